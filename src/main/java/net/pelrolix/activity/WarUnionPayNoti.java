/*
 * Shows a ticket-use notice whose text depends on a global type code and, when the launching
 * intent sets api_call_enable to "Y", confirms the ticket with the server. The approve button
 * starts sendUnionPay on a worker thread and posts form data. The reply is read by
 * mResponseHandler, which reports results only by sending numbered messages to handler on the main
 * thread: 1 for success, 2 for HTTP 444 and 3 for a network error. isSending stops repeat requests
 * while one is pending. Every failure path clears it so the user can retry.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WarUnionPayNoti extends Activity {
    /**
     * Passed to setResult on success, so the caller receives 801 as the result code.
     */
    private final int REQ_WAR_UNION_PAY_IS_SUCCESS = 801;
    
    private Button btn_war_mission_approve;
    private TextView tv_war_union_info;
    private ImageView iv_war_mission_complete;
    private String api_call_enable;
    /**
     * Written from the click listener, the response handler and the main-thread handler. It goes
     * true before a request starts and back to false on each failure path.
     */
    private boolean isSending = false;
    private Button mTvOrgBack;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.war_union_pay_noti);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Not use setRequestedOrientation() for only Android 8.0 (API level 26).
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        api_call_enable = this.getIntent().getStringExtra("api_call_enable");
        
        tv_war_union_info = (TextView) findViewById(R.id.tv_war_union_info);
        // Codes "1" and "2" give a single base string. "3" to "11" pair one of three base strings
        // with one of three bracketed suffixes. For example, "6" yields war_117 + " (" + war_120 +
        // ")". Any other code falls back to war_113.
        String tmpStr = PelrolixConfig.instance().getGlobalTC().g_is_union_pay;
        String information = "";
        // 유형 코드별 안내 문구 선택
        if (tmpStr.equals("1")) {
            information = getString(R.string.war_117);
        } else if (tmpStr.equals("2")) {
            information = getString(R.string.war_115);
        } else if (tmpStr.equals("3")) {
            information = getString(R.string.war_116) + " (" + getString(R.string.war_120) + ")";
        } else if (tmpStr.equals("4")) {
            information = getString(R.string.war_116) + " (" + getString(R.string.war_121) + ")";
        } else if (tmpStr.equals("5")) {
            information = getString(R.string.war_116) + " (" + getString(R.string.war_122) + ")";
        } else if (tmpStr.equals("6")) {
            information = getString(R.string.war_117) + " (" + getString(R.string.war_120) + ")";
        } else if (tmpStr.equals("7")) {
            information = getString(R.string.war_117) + " (" + getString(R.string.war_121) + ")";
        } else if (tmpStr.equals("8")) {
            information = getString(R.string.war_117) + " (" + getString(R.string.war_122) + ")";
        } else if (tmpStr.equals("9")) {
            information = getString(R.string.war_115) + " (" + getString(R.string.war_120) + ")";
        } else if (tmpStr.equals("10")) {
            information = getString(R.string.war_115) + " (" + getString(R.string.war_121) + ")";
        } else if (tmpStr.equals("11")) {
            information = getString(R.string.war_115) + " (" + getString(R.string.war_122) + ")";
        } else {
            information = getString(R.string.war_113);
        }
        tv_war_union_info.setText(information);
        
        iv_war_mission_complete = (ImageView) findViewById(R.id.iv_war_mission_complete);
        api_call_enable.equals("N");
        
        btn_war_mission_approve = (Button) findViewById(R.id.btn_war_mission_approve);
        btn_war_mission_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "Y" sends the request. "N" or any other value just closes
                // the screen.
                if (api_call_enable.equals("Y")) {
                    if (!isSending) {
                        // 입장권 사용 처리를 한다.
                        CLog.d("ijk_war", "sendUnionPay");
                        // The flag is set before the thread starts, so taps made while a request
                        // is pending do nothing. On success it is never cleared because the
                        // activity finishes.
                        isSending = true;
                        sendUnionPay();
                    }
                } else {
                    // 닫기 처리만 한다.
                    WarUnionPayNoti.this.finish();
                }
            }
        });
        
        mTvOrgBack = (Button) findViewById(R.id.org_back);
        mTvOrgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarUnionPayNoti.this.finish();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // While a ticket confirmation is allowed, the default back handling is not run.
        if (api_call_enable.equals("Y")) {
            
            // 백키 처리 금지.
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Builds the session and code-use parameters and posts them on a new thread, so the network
     * call stays off the main thread. mResponseHandler is given to HTTP_Network as its response
     * handler. This method itself only reacts to the "http_error" return value.
     */
    protected void sendUnionPay() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                String returnValue = "";
                HTTP_Network http_network = new HTTP_Network();
                http_network.nAPI = 30;
                http_network.responseHandler = mResponseHandler;
                ArrayList<NameValuePair> param = null;
                try {
                    param = new ArrayList<NameValuePair>();
                    param.add(new BasicNameValuePair("type", "Education/ticketConfirm"));
                    param.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
                    param.add(new BasicNameValuePair("code_use_no", PelrolixConfig.instance().getGlobalTC().g_code_use_number));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                CLog.d("ijk_war", "call Education/ticketConfirm");
                String url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/ticketConfirm.jsp");
                // With no network, no request is made and the same "http_error" value is used.
                // That leads to message 3, which shows the error toast and clears isSending.
                if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
                    returnValue = http_network.requestPost(url, param);
                } else {
                    returnValue = "http_error";
                }
                
                CLog.d("ijk_war", "call Education/ticketConfirm returnValue is " + returnValue);
                // A null return or any value other than "http_error" posts nothing here. The
                // outcome is then left to mResponseHandler.
                if (returnValue != null) {
                    if (returnValue.equals("http_error")) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        t.start();
    }
    
    /**
     * Always returns null, so it reports results only through isSending and handler messages.
     * Status 200 with result "0" sends message 1. Status 200 with no entity, unparseable JSON or
     * any other result code only clears isSending, with no toast. Status 444 sends message 2. Any
     * other status clears the flag and throws ClientProtocolException.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        public String handleResponse(HttpResponse response) throws IOException {
            String tmpStr = "";
            int status = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? " + status);
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String value = "";
                byte[] buf = null;
                if (entity == null) {
                    // 입장권사용 async 체크 값을 해제하여 재시도가 가능하게 한다.
                    isSending = false;
                    return null;
                } else {
                    value = EntityUtils.toString(entity);
                    // The body is turned back into UTF-8 bytes because ParserJson.convJson takes a
                    // byte array.
                    buf = value.getBytes(Charset.forName("UTF-8"));
                }
                
                ParserJson j = new ParserJson();
                if (!j.convJson(buf)) {
                    // 입장권사용 async 체크 값을 해제하여 재시도가 가능하게 한다.
                    isSending = false;
                    return null;
                }
                
                // "999" and every other non-"0" result are handled the same way; only the log text
                // differs.
                tmpStr = j.parsingObject("result");
                CLog.d("ijk_war", "Education/ticketConfirm.jsp response tmpStr" + ":" + tmpStr + "/result_desc:" + j.parsingObject("result_desc"));
                
                // 성공했을때 처리 하도록 한다.
                if (tmpStr.equals("0")) {
                    // 성공 case 정리
                    CLog.d("ijk_war", "Education/ticketConfirm.jsp Success!!");
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else if (tmpStr.equals("999")) {
                    // 실패 case 정리
                    CLog.d("ijk_war", "Education/ticketConfirm.jsp 999 error");
                    
                    // 입장권사용 async 체크 값을 해제하여 재시도가 가능하게 한다.
                    isSending = false;
                } else {
                    // 실패 case 정리
                    CLog.d("ijk_war", "Education/ticketConfirm.jsp error!!!");
                    
                    // 입장권사용 async 체크 값을 해제하여 재시도가 가능하게 한다.
                    isSending = false;
                }
            } else if (status == 444) { // 중복 로그인 안내 화면을 띄운다.
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                // 입장권사용 async 체크 값을 해제하여 재시도가 가능하게 한다.
                isSending = false;
                throw new ClientProtocolException("ijk_war Education/ticketConfirm Unexpected response status: " + status);
            }
            return null;
        }
    };
    
    /**
     * Created with the no-argument constructor when the activity is built, so handleMessage runs
     * on the main thread. That lets it show toasts, set the result and start activities for the
     * worker thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) { // Education/ticketConfirm.jsp 성공
                CLog.d("ijk_war", "입장권 사용 처리 완료");
                Toast.makeText(WarUnionPayNoti.this.getApplicationContext(), R.string.war_114, Toast.LENGTH_SHORT).show();
                // 입장권 사용 처리 성공의 경우 ResultCode를 넣어 이를 알려주자.
                setResult(REQ_WAR_UNION_PAY_IS_SUCCESS);
                // setResult(REQ_WAR_UNION_PAY_IS_SUCCESS) is called before finish() so the caller
                // gets 801 in its result.
                finish();
            } else if (msg.what == 2) { // 중복 로그인 안내 화면을 띄운다.
                // 입장권사용 async 체크 값을 해제하여 재시도가 가능하게 한다.
                isSending = false;
                
                // exception API callback 에러처리
                Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "444" extra matches the HTTP status that triggered this message.
                intent.putExtra("gcm_type", "444");
                intent.putExtra("gcm_message", "");
                startActivity(intent);
            } else if (msg.what == 3) {
                // Message 3 covers both no network and an "http_error" return.
                Toast.makeText(WarUnionPayNoti.this.getApplicationContext(), R.string.war_82, Toast.LENGTH_SHORT).show();
                CLog.d("ijk_war", "sendUnionPay fail");
                // 입장권사용 async 체크 값을 해제하여 재시도가 가능하게 한다.
                isSending = false;
            }
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 뒤로 가기시 처리
        // The back key finishes the activity on key-down, before the event reaches
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
