/*
 * Lets the user pick a supervising teacher and register it as a new profile, then returns the
 * teacher, org and party names to the caller. The search button sends the typed name to
 * TeacherNameListActivity. When that screen answers with its OK code, the fields are filled from
 * the shared config that the list screen wrote. Confirm posts an addNewProfile request on a new
 * thread, using the org and party names and codes held in that shared config rather than the text
 * fields. mProfileAddHandler then sets RESULT_OK with the field texts and finishes when the
 * server's result is "0".
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import picasso.Picasso;
import picasso.Target;

public class TeacherAddActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys under which setUpResult returns the three field texts to the caller.
     */
    public static final String REQ_KEY_TEACHER ="teacher";
    public static final String REQ_KEY_ORG ="org";
    public static final String REQ_KEY_PARTY ="party";

    /**
     * Request code for the teacher search and the two result codes it can answer with; 3113 must
     * equal the OK code that TeacherNameListActivity sets when it is called with caller "profile".
     */
    private final int REQ_TEACHER_SEARCH_ORG = 3110;
    private final int RESP_TEACHER_SEARCH_ORG_CANCEL = 3112;
    private final int RESP_STUDENT_SEARCH_ORG_OK = 3113;

    // view
    ImageView iv_bg;

    // 지도교사
    EditText et_teacher;

    // 학교명
    EditText et_party;

    // 학과명
    TextView et_org;

    // 지도교사 검색 버튼
    RelativeLayout rl_teacher_search;

    // 취소 버튼
    RelativeLayout rl_cancel;

    // 확인 버튼
    RelativeLayout rl_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_add);

        initView();

    }

    private void initView() {

        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        et_teacher = (EditText) findViewById(R.id.et_teacher);

        et_party = (EditText) findViewById(R.id.et_party);

        et_org = (TextView) findViewById(R.id.et_org);

        rl_teacher_search = (RelativeLayout) findViewById(R.id.rl_teacher_search);
        rl_teacher_search.setOnClickListener(this);

        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(this);

        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        rl_confirm.setOnClickListener(this);

    }

    /**
     * Builds the result from the current text of the three fields, so the caller gets whatever is
     * on screen, including edits typed after a search; it runs only after the server answers "0".
     */
    private void setUpResult() {
        Intent it = new Intent();

        it.putExtra(REQ_KEY_TEACHER,et_teacher.getText().toString());
        it.putExtra(REQ_KEY_ORG,et_org.getText().toString());
        it.putExtra(REQ_KEY_PARTY,et_party.getText().toString());

        setResult(RESULT_OK,it);
    }

    /**
     * Creates a Picasso Target that puts a loaded bitmap into iv_bg, and stores it as the view's
     * tag so the view keeps a reference to it.
     */
    private void setBackground() {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                CLog.d("kcn","TeacherAddActivity.target.onBitmapLoaded()");
                iv_bg.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                CLog.d("kcn","TeacherAddActivity.target.onBitmapFailed()");

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                CLog.d("kcn","TeacherAddActivity.target.onPrepareLoad()");

            }
        };

        iv_bg.setTag(target);
    }

    /**
     * Removes the image so the bitmap is no longer held by the view while the activity is stopped.
     */
    private void clearBackground() {
        iv_bg.setImageDrawable(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        CLog.d("kcn","TeacherAddActivity.onStart()");

        setBackground();

    }

    /**
     * onStop clears the image and onStart builds the target again, so the pair runs on every stop
     * and start cycle.
     */
    @Override
    public void onStop() {
        super.onStop();

        CLog.d("kcn","TeacherAddActivity.onStop()");

        clearBackground();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_teacher_search: //지도교사 검색
                searchTeacher();
                break;

            case R.id.rl_cancel:
                finish();
                break;

            case R.id.rl_confirm:
                addTeacher();
                break;

        }

    }


    private void searchTeacher() {


        // At least two characters are needed after trimming; for example " K " trims to "K" with
        // length 1, so only a toast appears and no search starts.
        final String tSearch = et_teacher.getText().toString().trim();
        if (tSearch.length() < 2) {
            Toast.makeText(getApplicationContext(), R.string.profile_op10, Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), TeacherNameListActivity.class);
            i.putExtra("keyword", tSearch);
            // The caller "profile" makes the list screen answer with its 3113/3114 codes instead
            // of its login codes.
            i.putExtra("caller", "profile");
            startActivityForResult(i, REQ_TEACHER_SEARCH_ORG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the OK code fills the fields; cancel, RESULT_CANCELED from the list's back button
        // or any other code leaves them unchanged.
        if (requestCode == REQ_TEACHER_SEARCH_ORG) {

            switch (resultCode) {
                case RESP_TEACHER_SEARCH_ORG_CANCEL:
                    break;
                case RESP_STUDENT_SEARCH_ORG_OK:
                    // Reads the values that the list screen's row click stored in the shared
                    // config before it returned.
                    et_teacher.setText(PelrolixConfig.instance().getGlobalCP().g_JoinTeacherName);
                    et_org.setText(PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgName);
                    et_party.setText(PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyName);

                    break;
            }
        }

    }

    /**
     * The request runs on a new thread. Its org and party values come from the shared config, so
     * they reflect the last teacher chosen in the list screen, not edits typed into the fields.
     */
    private void addTeacher() {

        new Thread() {
            @Override
            public void run() {
                HTTP_Network httpManager = new HTTP_Network();
                httpManager.responseHandler = mProfileAddHandler;

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("type", "addNewProfile"));
                // Only the session code is trimmed; every other value is sent as stored.
                params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code.trim()));
                params.add(new BasicNameValuePair("user_type", PelrolixConfig.instance().getGlobalUC().g_user_type));
                params.add(new BasicNameValuePair("org_name", PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgName));
                params.add(new BasicNameValuePair("party_name", PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyName));
                params.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgCode));
                params.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyCode));
                String m_url = PelrolixConfig.instance().getPrefixURL();
                String addUrl = m_url + "user/addNewProfile.jsp";
                httpManager.request(addUrl, params);
            }
        }.start();

    }


    /**
     * Rejects any status other than 200 by throwing ClientProtocolException, then parses the body
     * as JSON and acts on its "result" field. "0" returns the field texts as RESULT_OK and closes.
     * "1205" closes without setting a result, so the caller gets RESULT_CANCELED. Any other value,
     * a body that fails to parse or a null entity leaves the screen open.
     */
    ResponseHandler<String> mProfileAddHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {

            int nResult = response.getStatusLine().getStatusCode();
            if (nResult != HttpStatus.SC_OK) {
                throw new ClientProtocolException("Unexpected response status: " + nResult);
            }

            HttpEntity responseEntity = response.getEntity();
            CLog.d("JH", "API 128 # Success / Status : " + nResult);

            if (responseEntity != null) {

                String responseString = EntityUtils.toString(responseEntity);

                // The string is turned back into UTF-8 bytes because convJson takes a byte array.
                byte[] temp = responseString.getBytes(Charset.forName("UTF-8"));
                ParserJson profileJson = new ParserJson();

                if (profileJson.convJson(temp)) {
                    String resultStr = profileJson.parsingObject("result");

                    if (resultStr != null && resultStr.length() > 0) {
                        if (resultStr.compareTo("0") == 0) {
                            setUpResult();
                            finish();
                        }
                    }

                    if ("1205".equals(resultStr)) {
                       finish();
                    }
                }

            }
            // Returns null on every path; the outcome reaches the caller only through setResult
            // and finish.
            return null;
        }

    };


}
