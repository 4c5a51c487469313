/*
 * Loads the user's organization and party entries from the server, shows them in a list, and
 * returns the one the user taps as the activity result. In onCreate a delayed task first binds an
 * adapter to the shared listRows list and then sends a POST request. The success callback refills
 * listRows in place and notifies the adapter. Tapping an authorized row writes the selection into
 * the global config, puts it in a RESULT_OK intent and finishes; the back button finishes without
 * setting a result.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.autil.v1.Parser;
import android.autil.v1.view.CustomAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.GoodOrgData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
활동 정보 선택 화면 페이지

 */

public class GoodOrgActivity extends Activity implements View.OnClickListener{
	/**
	 * Passed as the request tag to ConnClientR as well as used for naming.
	 */
	private static final String TAG = "GoodOrgActivity";
    Button mTeacher_Back;
    /**
     * Read once when the activity object is created, so later changes to the configured prefix do
     * not affect this screen.
     */
    private String mUrlPrefix = PelrolixConfig.instance().getPrefixURL();
    private CustomAdapter< GoodOrgData > GoodAdapter;
    private ListView mListview = null;
    /**
     * Backing list owned by the adapter; the network callback clears and refills this same
     * instance, so it must not be reassigned or the adapter would keep showing the old list.
     */
    private List< GoodOrgData > listRows = new ArrayList<GoodOrgData>();
    public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_good_org);

        // Portrait is forced on every API level except 26, where the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mTeacher_Back = (Button)findViewById(R.id.teacher_back);
        mTeacher_Back.setOnClickListener(this);

        mListview = (ListView)findViewById(R.id.listv_good);
        
        // setAdapter must run before isHttpConntion so GoodAdapter is non-null when onSuccess
        // calls notifyDataSetChanged. The catch only guards posting the task; exceptions inside
        // run() happen 500 ms later and are not caught here.
        try{
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    setAdapter();
                    isHttpConntion();
                }
            }, 500);
        }catch(Exception e){
        }
	}

    @Override
    public void onClick(View v) {
        if( v == mTeacher_Back ) { finish(); }
    }

    private void isHttpConntion() {
        String url          = PelrolixUtil.jspConvertToDo( mUrlPrefix + "user/getUserPartyCode.jsp" );
        Map mapin           = new HashMap();
        String strsession   = PelrolixConfig.instance().getGlobalUC().g_session_code;

        // The request carries only a type selector and the session code from the global user
        // config.
        mapin.put("type", "getUserOrganization");
        mapin.put("session", strsession);
        ConnClientR.connPostJson( TAG, this, url, mapin, new ConnClientR.CallBack() {
            @Override
            public void onSuccess(Parser.Data result) {
                CLog.v("kcn", "GoodMissionActivity   data : " + result.getData());
                CLog.d("JH", "API 112 Success");
                // Clearing first keeps a repeated response from duplicating rows; if parsing fails
                // partway, rows added before the failure stay and are shown.
                listRows.clear();

                try {
                    // A missing profile_info key throws JSONException, leaving the list empty; the
                    // adapter is still notified below.
                    JSONArray orgarray = result.getData().getJSONArray("profile_info");
                    for(int i=0; i<orgarray.length(); i++){
                        JSONObject loop = orgarray.getJSONObject(i);
                        listRows.add( new GoodOrgData( loop ) );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GoodAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFail(String result) {
                HttpController.DialogAlert(1, result);
            }

            @Override
            public void onError(String result, Parser.Data data) {
                try {
                    // Result code 1999 only shows result_desc as a toast; any other code shows the
                    // toast and also calls onFail, which raises the alert dialog. If result_desc
                    // is absent, the exception is caught and onFail is skipped.
                    if (data.getData().getInt("result") == 1999) {
                        Toast.makeText(GoodOrgActivity.this, data.getData().getString("result_desc"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GoodOrgActivity.this, data.getData().getString("result_desc"), Toast.LENGTH_SHORT).show();
                        onFail(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only delegates; it is reached from both the back button and a row selection.
     */
    @Override
    public void finish() {
        super.finish();
    }

    private void setAdapter() {
        GoodAdapter  = new CustomAdapter<GoodOrgData>(this, R.layout.act_good_org_item, listRows, new CustomAdapter.ListRowManager< GoodOrgData >() {
            @Override
            public View getListRowView(List<GoodOrgData> ldata, CustomAdapter.ViewHolder holder, int position, View convertView, ViewGroup parent) {

                final GoodOrgData selGood = ldata.get(position);
                // Views are looked up on every bind with no ViewHolder caching, so each call
                // re-finds all four fields.
                RelativeLayout mRlgood  = (RelativeLayout)convertView.findViewById(R.id.rl_good);

                TextView mTitle  = (TextView)convertView.findViewById(R.id.tv_good_name);
                TextView mChTitle  = (TextView)convertView.findViewById(R.id.tv_good_org_name);
                TextView mPartName  = (TextView)convertView.findViewById(R.id.tv_good_party_name);
                TextView mAuthstr  = (TextView)convertView.findViewById(R.id.tv_good_status);
                mTitle.setText(""+getString(R.string.teachname_op2)+" "+selGood.getUser_name());
                mChTitle.setText(""+getString(R.string.teachname_op3)+" "+selGood.getOrg_name());
                mPartName.setText(""+getString(R.string.teachname_op4)+" "+selGood.getParty_name());
                // Status "1" leaves the status text empty; any other value shows the
                // studentname_op13 label. A null status would throw here.
                if( selGood.getAuth_status().equals("1")) {
                    mAuthstr.setText("");
                }else{
                    mAuthstr.setText((getString(R.string.studentname_op13)));
                }

                // Only rows with auth status "1" can be selected and returned as the result
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( selGood.getAuth_status().equals("1")) {
                        // String.valueOf turns a null field into the text "null", so an entry with
                        // no org code is returned as "null" rather than null.
                        String orgCode = String.valueOf(selGood.getOrg_code());
                        String orgName = String.valueOf(selGood.getOrg_name());
                        String partyName = String.valueOf(selGood.getParty_name());
                        String partCode = String.valueOf(selGood.getParty_code());
                        // Party name, org code and org name are stored globally, but the party
                        // code is only sent back through the intent.
                        PelrolixConfig.instance().getGlobalPC().g_selected_partyname = partyName;
                        PelrolixConfig.instance().getGlobalPC().g_selected_orgcode = orgCode;
                        PelrolixConfig.instance().getGlobalPC().g_selected_orgname = orgName;

                            Intent intent = new Intent();
                            intent.putExtra("sel_Orgname", orgName);
                            intent.putExtra("sel_Orgcode", orgCode);
                            intent.putExtra("sel_Partyname", partyName);
                            intent.putExtra("sel_Partycode", partCode);
                            // The caller reads the choice from the sel_Orgname, sel_Orgcode,
                            // sel_Partyname and sel_Partycode extras.
                            setResult(RESULT_OK, intent);
                            finish();


                    }
                    }
                });

                return convertView;
            }
        });
        // Attached inside the delayed task, so the list stays empty for the first 500 ms.
        mListview.setAdapter(GoodAdapter);
    }
}
