package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 학부모가 자녀(학생) 계정을 연결한다. (TeacherAddActivity 의 학생판)
 * extra "fromWhatActivity", "sessionParentCode"(로그인 전 학부모 코드, 없으면 현재 세션)
 * 자녀 검색은 StudentNameListActivity(caller=profile), 연결은 user/addNewProfile(child_code).
 */
public class StudentAddActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the child search. The search screen answers with 3313 when a child was
     * picked.
     */
    private final int REQ_PARENT_SEARCH_STUDENT = 3310;
    private final int RESP_PARENT_SEARCH_ORG_OK = 3313;

    // 자녀 이름
    EditText et_student;

    // 선택한 자녀
    TextView tv_student;

    Button btn_search;
    Button btn_cancel;
    Button btn_confirm;

    private String sessionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_add);

        // A parent code passed in before login takes precedence; otherwise the current session
        // code is used.
        sessionCode = getIntent().getStringExtra("sessionParentCode");
        if (sessionCode == null) {
            sessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;
        }
        CLog.d("kcn", "StudentAddActivity from " + getIntent().getStringExtra("fromWhatActivity"));

        // Cleared on entry so that a child picked on an earlier visit cannot be linked. Confirm
        // stays blocked until the search sets it again.
        PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserCode = null;

        et_student = (EditText) findViewById(R.id.student_add_et_name);
        tv_student = (TextView) findViewById(R.id.student_add_tv_selected);
        btn_search = (Button) findViewById(R.id.student_add_btn_search);
        btn_search.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.student_add_btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.student_add_btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_search) { //자녀 검색
            String sSearch = et_student.getText().toString().trim();
            // A search needs at least two characters after trimming.
            if (sSearch.length() < 2) {
                Toast.makeText(getApplicationContext(), R.string.profile_op10, Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), StudentNameListActivity.class);
                i.putExtra("keyword", sSearch);
                i.putExtra("caller", "profile");
                startActivityForResult(i, REQ_PARENT_SEARCH_STUDENT);
            }
        } else if (v == btn_cancel) {
            finish();
        } else if (v == btn_confirm) {
            if (PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserCode == null) {
                Toast.makeText(getApplicationContext(), R.string.student_add_select, Toast.LENGTH_SHORT).show();
            } else {
                addStudent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked child arrives through the global config, not through the result Intent. Only
        // the name and email are shown here.
        if (requestCode == REQ_PARENT_SEARCH_STUDENT && resultCode == RESP_PARENT_SEARCH_ORG_OK) {
            tv_student.setText(PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserName + " ("
                    + PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserEmail + ")");
        }
    }

    private void addStudent() {
        // The request runs off the main thread, and mProfileAddHandler reports back only by
        // posting to handler.
        new Thread() {
            @Override
            public void run() {
                HTTP_Network httpManager = new HTTP_Network();
                httpManager.responseHandler = mProfileAddHandler;

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("type", "addNewProfile"));
                params.add(new BasicNameValuePair("session", sessionCode.trim()));
                params.add(new BasicNameValuePair("user_type", "3"));
                params.add(new BasicNameValuePair("child_code", PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserCode));
                httpManager.request(PelrolixConfig.instance().getPrefixURL() + "user/addNewProfile.jsp", params);
            }
        }.start();
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 links the child and returns RESULT_OK. 2 (server result 1205) closes without a
            // result. 3 shows the server message and keeps the screen open.
            if (msg.what == 1) {
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 2) {
                finish();
            } else if (msg.what == 3 && msg.obj != null) {
                Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    ResponseHandler<String> mProfileAddHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {

            int nResult = response.getStatusLine().getStatusCode();
            // A status other than 200 throws before anything is posted, so this code shows no
            // message for it.
            if (nResult != HttpStatus.SC_OK) {
                throw new ClientProtocolException("Unexpected response status: " + nResult);
            }

            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                byte[] temp = EntityUtils.toString(responseEntity).getBytes(Charset.forName("UTF-8"));
                ParserJson profileJson = new ParserJson();

                // An empty entity or a body that is not JSON posts nothing, and the screen stays
                // as it is.
                if (profileJson.convJson(temp)) {
                    String resultStr = profileJson.parsingObject("result");
                    if ("0".equals(resultStr)) {
                        handler.sendEmptyMessage(1);
                    } else if ("1205".equals(resultStr)) {
                        handler.sendEmptyMessage(2);
                    } else {
                        // The handler shows no toast when obj is null.
                        handler.obtainMessage(3, profileJson.parsingObject("result_desc")).sendToTarget();
                    }
                }
            }
            // Outcomes reach the screen only through handler messages.
            return null;
        }
    };
}
