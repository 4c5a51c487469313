/*
 * Lets the user add an organization and party to their profile, where the organization must first
 * be chosen through OrgNameListActivity. Search and confirm both start that picker with the typed
 * keyword; the picker's choice comes back through the global PelrolixConfig fields, which
 * onActivityResult copies into mSearchedSchoolCode and mSearchedSchoolName. Confirm submits only
 * while the field still holds exactly that picked name. It then posts an addNewProfile request on
 * a new thread, and mProfileAddHandler reads the JSON "result": on "0" it returns the field texts
 * to the caller and finishes, and on "2001" it uses the Handler to show a toast.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class OrgAddActivity extends Activity implements View.OnClickListener {
    public static final String REQ_KEY_ORG = "org";
    public static final String REQ_KEY_PARTY = "party";

    /**
     * Request code for the picker; OrgAddActivity accepts the picker's return only when it matches
     * this and the result equals RESP_TEACHER_SEARCH_ORG_OK.
     */
    private final int REQ_TEACHER_SEARCH_ORG = 3110;
    /**
     * Must equal the success code OrgNameListActivity sets for any caller other than "login"
     * (3111), since onActivityResult compares against it.
     */
    private final int RESP_TEACHER_SEARCH_ORG_OK = 3111;
    private final int RESP_STDUDENT_SEARCH_ORG_CANCEL = 3114;

    ImageView iv_bg;
    EditText et_org;
    EditText et_party;
    RelativeLayout rl_search;
    RelativeLayout rl_cancel;
    RelativeLayout rl_confirm;

    /**
     * Set only from a completed picker selection; null until then, which makes addOrg reopen the
     * search instead of submitting.
     */
    private String mSearchedSchoolName;
    private String mSearchedSchoolCode;

    /**
     * Response handler given to HTTP_Network for the addNewProfile request; it branches on the
     * server's "result" value and always returns null.
     */
    ResponseHandler<String> mProfileAddHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            int status = response.getStatusLine().getStatusCode();

            ParserJson parserJson = null;
            String strResult = null;

            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                CLog.d("JH","API 128 #Success / Status : "+ status);

                if (entity != null) {
                    byte[] data = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));

                    // Json Converting Result
                    parserJson = new ParserJson();
                    if (parserJson.convJson(data)) {
                        strResult = parserJson.parsingObject("result");
                        if (strResult != null && strResult.length() > 0) {
                            // Result "0" means the profile was added, so the entered org and party
                            // go back to the caller before this screen closes.
                            if(strResult.compareTo("0") == 0) {
                                // succeed
                                setUpResult();
                                finish();
                            }
                        }
                        if (strResult != null && strResult.length() > 0) {
                            // Result "2001" is not handled inline; it is posted as message 1 so
                            // the toast is shown by the Handler.
                            if(strResult.compareTo("2001") == 0) {
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            } else {
                // Any non-200 status aborts parsing and surfaces as an exception to the HTTP layer
                // instead of a result.
                throw new ClientProtocolException("Unexpected response status: " + status);
            }
            return null;
        }
    };

    /**
     * Created with the no-argument constructor in a field initializer, so it binds to the Looper
     * of the thread that builds the activity; message 1 shows the profile_op41 toast.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 ) {
                Toast.makeText(getApplicationContext(), R.string.profile_op41, Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_add);

        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        et_party = (EditText) findViewById(R.id.et_party);
        et_org = (EditText) findViewById(R.id.et_org);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);

        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(this);
        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        rl_confirm.setOnClickListener(this);
    }

    /**
     * Packs the current text of both fields, not the picker's stored values, under REQ_KEY_ORG and
     * REQ_KEY_PARTY with RESULT_OK.
     */
    private void setUpResult() {
        Intent retIntent = new Intent();
        retIntent.putExtra(REQ_KEY_ORG, et_org.getText().toString());
        retIntent.putExtra(REQ_KEY_PARTY, et_party.getText().toString());
        setResult(RESULT_OK, retIntent);
    }

    /**
     * Builds a Target that would put a loaded bitmap into iv_bg and stores it as the view's tag,
     * which keeps a strong reference to it for as long as the view holds the tag.
     */
    private void setBackground() {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                iv_bg.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        iv_bg.setTag(target);

    }

    /**
     * Called from onStop so the background image is released while the activity is not visible;
     * onStart sets it up again.
     */
    private void clearBackground() {
        iv_bg.setImageDrawable(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        setBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        clearBackground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                searchOrg();
                break;
            case R.id.rl_cancel:
                finish();
                break;
            case R.id.rl_confirm:
                addOrg();
                break;
        }
    }

    private void searchOrg() {
        // 선생님은 프로파일 추가할 때, 학교 코드를 가져올 수 있도록 한다.
        String keyword = et_org.getText().toString().trim();

        // Keywords shorter than two characters after trimming only show a toast; for example "A"
        // stops here, while "AB" opens the picker.
        if (keyword.length() < 2) {
            Toast.makeText(getApplicationContext(), R.string.profile_op9, Toast.LENGTH_SHORT).show();
        } else {
            Intent newUserOrgSelectIntent = new Intent();
            newUserOrgSelectIntent.setClass(getApplicationContext(), OrgNameListActivity.class);
            newUserOrgSelectIntent.putExtra("keyword", keyword);
            // OrgNameListActivity 창에 들어가기 전에 불리는 메소드 분기를 위한 변수를 보내준다.
            newUserOrgSelectIntent.putExtra("caller", "profile");
            startActivityForResult(newUserOrgSelectIntent, REQ_TEACHER_SEARCH_ORG);
        }
    }

    @Override
    protected void onActivityResult(int nResultCode, int nResultResult, Intent intent) {
        // Only a successful pick is handled; a back press or a cancel code leaves the previous
        // selection and field text unchanged.
        if (nResultCode == REQ_TEACHER_SEARCH_ORG && nResultResult == RESP_TEACHER_SEARCH_ORG_OK) {

            mSearchedSchoolCode = PelrolixConfig.instance().getGlobalCP().g_JoinOrgCode;
            mSearchedSchoolName = PelrolixConfig.instance().getGlobalCP().g_JoinOrgName;

            // The field is overwritten with the exact picked name so that the equality check in
            // addOrg passes until the user edits it.
            et_org.setText(PelrolixConfig.instance().getGlobalCP().g_JoinOrgName);

        }
    }

    private void addOrg() {
        // If the text was edited after picking, e.g. picked "North High" then typed "North High2",
        // the names differ and the search runs again instead of submitting.
        if (mSearchedSchoolName == null || !mSearchedSchoolName.equals(et_org.getText().toString())) {
            searchOrg();
            return;
        }
        // The request runs off the calling thread; its outcome is delivered only through
        // mProfileAddHandler.
        new Thread() {
            public void run() {
                HTTP_Network HttpNet = new HTTP_Network();
                HttpNet.responseHandler = mProfileAddHandler;
                ArrayList<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("type", "addNewProfile"));
                params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
                params.add(new BasicNameValuePair("user_type", PelrolixConfig.instance().getGlobalUC().g_user_type));

                // 학교명은 선생님 새로 추가 시, 학교 검색 결과로 대입한다.
                params.add(new BasicNameValuePair("org_name", mSearchedSchoolName));
                // 입력한 값을 파티 이름으로 대입한다.
                params.add(new BasicNameValuePair("party_name", et_party.getText().toString()));
                // 학교 코드 역시 학교 검색 결과로 대입한다.
                params.add(new BasicNameValuePair("school_code", mSearchedSchoolCode));

                HttpNet.request(PelrolixConfig.instance().getPrefixURL() + "user/addNewProfile.jsp", params);
            }
        }.start();
    }

}
