package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import soldelix.apiclass.EduPerson;
import soldelix.apiclass.PelrolixConfig;
import soldelix.http.Apibox;
import soldelix.http.HCli;

import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;

/**
 * 퀵모드 교육 설정: 교육을 만들기 전에 교육기관/소속과 팀 수를 고른다.
 * 소속 목록은 user/getUserInfoList (HCli 102, sub 2) -> Datahandling.processAPI_102_SW_2 -> SpinnerSetup().
 * 확인하면 "user_org_code"(EduPerson.getOrgCode), "party_code", "team_count" 를 RESULT_OK 로 돌려준다.
 */
public class QuickConfActivity extends Activity implements View.OnClickListener {

    /**
     * Public so the response handling can fill it before SpinnerSetup. Row i of the org spinner
     * corresponds to mPersonInfos.get(i).
     */
    public ArrayList<EduPerson> mPersonInfos = null;

    private Spinner mSpOrg;
    private Spinner mSpTeam;
    private Button btn_ok;
    private Button btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_conf);

        mSpOrg = (Spinner) findViewById(R.id.quick_sp_org);
        mSpTeam = (Spinner) findViewById(R.id.quick_sp_team);
        btn_ok = (Button) findViewById(R.id.quick_btn_ok);
        btn_ok.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.quick_btn_cancel);
        btn_cancel.setOnClickListener(this);

        // 교육기관/소속 정보 요청
        String[] args = new String[] { "type=getUserInfoList", "session=" + PelrolixConfig.instance().getGlobalUC().g_session_code };
        HCli hCli = new HCli();
        hCli.setURL(new Apibox().getAPI_URL(102, args, 2));
        // Until the list arrives and SpinnerSetup runs, the spinners are empty and OK returns
        // without a result.
        hCli.reqHTTP(102, this, 2);
    }

    // 교육기관 명, 소속 정보와 팀 수로 스피너를 구성
    public void SpinnerSetup() {
        List<String> orgList = new ArrayList<String>();
        if (mPersonInfos != null) {
            for (EduPerson person : mPersonInfos) {
                orgList.add(person.getOrgName() + " " + person.getPartyName());
            }
        }
        mSpOrg.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orgList));

        List<String> numTeam = new ArrayList<String>();
        // Team counts start at 1: a maximum of 4 gives "1" to "4". A maximum of zero or less
        // leaves the spinner empty, which blocks OK.
        for (int i = 0; i < PelrolixConfig.instance().getNumberOfMaxTeam(); i++) numTeam.add(Integer.toString(i + 1));
        mSpTeam.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, numTeam));
    }

    @Override
    public void onClick(View v) {
        if (v == btn_ok) {
            if (mPersonInfos == null || mPersonInfos.isEmpty() || mSpTeam.getSelectedItem() == null) {
                return;
            }
            // The spinner position indexes mPersonInfos directly, so both must keep the same order
            // and length.
            EduPerson person = mPersonInfos.get(mSpOrg.getSelectedItemPosition());
            Intent data = new Intent();
            data.putExtra("user_org_code", person.getOrgCode());
            data.putExtra("party_code", person.getPartyCode());
            // team_count is sent as the item's text, a decimal string.
            data.putExtra("team_count", mSpTeam.getSelectedItem().toString());
            setResult(RESULT_OK, data);
            finish();
        } else if (v == btn_cancel) {
            finish();
        }
    }
}
