package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;
import net.pelrolix.util.CLog;

/**
 * 결제 화면 (인앱 결제를 쓰지 않을 때, showPayment()).
 * 선택한 교육의 이름과 가격을 보여주고 결제 페이지(get_manager_payment_url)로 보낸다.
 * 결제 여부는 결제 서버가 정하므로 여기서는 교육을 열어주지 않는다 (닫으면 REQ_WAR_PAY_IS_EXIT).
 */
public class WarPaymentActivity extends Activity implements View.OnClickListener {

    /**
     * 902 means no valid course was selected; 903 means the user closed the screen.
     */
    private final int REQ_WAR_PAY_IS_FAIL = 902;
    private final int REQ_WAR_PAY_IS_EXIT = 903;

    private Button btn_pay;
    private Button btn_close;
    private PelrolixConfig.EduConf mEdu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.war_payment);

        int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        // The index comes from global state. When it is out of range, the screen finishes at once
        // with 902 instead of reading the list.
        if (index < 0 || index >= PelrolixConfig.instance().getGlobalEC().size()) {
            setResult(REQ_WAR_PAY_IS_FAIL);
            finish();
            return;
        }
        mEdu = PelrolixConfig.instance().getGlobalEC().get(index);

        ((TextView) findViewById(R.id.payment_tv_edu_name)).setText(mEdu.g_edu_name);
        ((TextView) findViewById(R.id.payment_tv_price)).setText(getString(R.string.payment_price, mEdu.g_edu_price));

        btn_pay = (Button) findViewById(R.id.payment_btn_pay);
        btn_pay.setOnClickListener(this);
        btn_close = (Button) findViewById(R.id.payment_btn_close);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_pay) {
            // 결제 페이지로 이동 (교육 코드, 사용자 코드 전달)
            Uri uri = Uri.parse(PelrolixConfig.get_manager_payment_url()).buildUpon()
                    .appendQueryParameter("edu_code", mEdu.g_edu_code)
                    .appendQueryParameter("user_code", PelrolixConfig.instance().getGlobalUC().g_session_code)
                    .build();
            CLog.d("ijk_war", "WarPaymentActivity go to " + uri);
            // Paying sets no result and leaves this screen open. The caller hears 903 only on
            // close, or RESULT_CANCELED on back.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (v == btn_close) {
            setResult(REQ_WAR_PAY_IS_EXIT);
            finish();
        }
    }
}
