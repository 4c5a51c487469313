/*
 * Hosts a Unity AR mission screen and connects it to the app's mission submission. onCreate copies
 * the mission context from the launching Intent into fields. SendToUnityFilePathAndSceneName hands
 * the scene setup to Unity as one comma-joined string. SetIsAnswer stores the result and calls
 * handleIsAnswer, which either opens the AR photo screen, posts a submission on a worker thread,
 * or tells Unity to quit and broadcasts the result. Submission outcomes travel from
 * mResponseHandler or the worker thread as what codes 1, 2 or 3 to handler, which does the Unity,
 * broadcast and dialog work.
 */
package net.pelrolix.un;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.AlertDialogMultiLoginActivity;
import net.pelrolix.activity.WarMissionActivityPhotoAR;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {
    /**
     * Static, so it is shared by every instance; onCreate clears it, and handler, handleIsAnswer
     * and runARPhotoActivity read it when they report the result.
     */
    public static boolean isAnswer = false;
    public String filePath = "";
    public String sceneNum = "";
    public String bundleName = "";
    public String AutoStart = "";
    private String session;
    private String edu_code;
    private String team_code;
    private String mDBA_portfolio_url;
    private String mission_code;

    private String org_code;
    private String party_code;
    private String theme_type;
    private String edu_join_code;
    private String strPath;
    private String g_mission_status;
    private String war_mission_type;
    private String war_mission_title;
    private int mServerType;
    private String downloadPrefixURL;
    private String prefixURL;
    private String qnaBodyImg;
    private String g_file_version;
    private String db_mission_code;
    private String all_mission_open;
    private String is_last_mission_without_point;

    /**
     * Only the two-argument SetIsAnswer sets this; otherwise runARPhotoActivity forwards the empty
     * string as arPhotoPath.
     */
    public String picturePath = "";

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Context mContext = null;

    @Override
    protected void onCreate(Bundle bundle) {
        // Cleared before any extras are read, so a result left by an earlier instance cannot leak
        // into this session.
        isAnswer = false;

        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        sceneNum = intent.getStringExtra("sceneNum");
        bundleName = intent.getStringExtra("bundleName");
        AutoStart = intent.getStringExtra("AutoStart");

        session = intent.getStringExtra("session");
        edu_code = intent.getStringExtra("edu_code");
        team_code = intent.getStringExtra("team_code");
        mDBA_portfolio_url = intent.getStringExtra("mDBA_portfolio_url");
        mission_code = intent.getStringExtra("mission_code");
        org_code = intent.getStringExtra("org_code");
        party_code = intent.getStringExtra("party_code");
        theme_type = intent.getStringExtra("theme_type");
        edu_join_code = intent.getStringExtra("edu_join_code");
        strPath = intent.getStringExtra("strPath");
        g_mission_status = intent.getStringExtra("g_mission_status");
        war_mission_type = intent.getStringExtra("war_mission_type");
        war_mission_title = intent.getStringExtra("war_mission_title");
        // Defaults to -1 when the extra is absent; absent string extras leave their fields null.
        mServerType = intent.getIntExtra("mServerType", -1);

        downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
        prefixURL = intent.getStringExtra("prefixURL");
        qnaBodyImg = intent.getStringExtra("qnaBodyImg");
        g_file_version = intent.getStringExtra("g_file_version");
        db_mission_code = intent.getStringExtra("db_mission_code");
        all_mission_open = intent.getStringExtra("all_mission_open");
        is_last_mission_without_point = intent.getStringExtra("is_last_mission_without_point");

        CLog.d("ijk_dnp", "edu_code : " + edu_code + " /team_code : " + team_code + " /mDBA_portfolio_url : " + mDBA_portfolio_url + " /mission_code : " + mission_code + " /party_code : " + party_code + " /theme_type : " + theme_type + " /edu_join_code : " + edu_join_code + " /strPath : " + strPath + " /g_mission_status : " + g_mission_status + " /war_mission_type : " + war_mission_type + " /war_mission_title : " + war_mission_title + " /mServerType : " + mServerType + " /downloadPrefixURL : " + downloadPrefixURL + " /prefixURL : " + prefixURL + " /qnaBodyImg : " + qnaBodyImg + " /g_file_version : " + g_file_version + " /db_mission_code : " + db_mission_code);

        // Assigned before super.onCreate, so mContext already points at this activity while the
        // parent class sets up.
        mContext = this;
        super.onCreate(bundle);
    }

    /**
     * str and str2 are the Unity target object and method for UnitySendMessage. For example,
     * filePath "a", sceneNum "3" and bundleName "b" give "a,3,b", and AutoStart "1" adds a fourth
     * field: "a,3,b,1". A null field is concatenated as the text "null".
     */
    public void SendToUnityFilePathAndSceneName(String str, String str2) {
        CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum + " bundleName is " + bundleName);

        if (AutoStart == null) {
            UnityPlayer.UnitySendMessage(str, str2, filePath + "," + sceneNum + "," + bundleName);
        } else {
            UnityPlayer.UnitySendMessage(str, str2, filePath + "," + sceneNum + "," + bundleName + "," + AutoStart);
        }
    }

    /**
     * Records the answer, then routes it through handleIsAnswer.
     */
    public void SetIsAnswer(boolean _isAnswer) {
        CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + _isAnswer);
        isAnswer = _isAnswer;
        handleIsAnswer();
    }

    /**
     * Same as the one-argument form, but it also keeps the photo path that runARPhotoActivity
     * passes on.
     */
    public void SetIsAnswer(boolean _isAnswer, String _picturePath) {
        CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + _isAnswer + "/picturePath is " + _picturePath);
        isAnswer = _isAnswer;
        picturePath = _picturePath;

        File imgfile = new File(picturePath);
        handleIsAnswer();
    }

    /**
     * Builds the arpicture folder path under external storage, creates it if it does not exist,
     * and sends that path with its trailing slash to the given Unity object and method.
     */
    private void InternalStoragePath(String str, String str2) {
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/arpicture/";
        File file = new File(fullPath);
        if (!file.exists()) file.mkdirs();
        UnityPlayer.UnitySendMessage(str, str2, fullPath);
    }

    /**
     * Sends a caller-supplied directory with a slash appended, so "/x/y" becomes "/x/y/".
     */
    private void InternalStoragePath(String str, String str2, String str3) {
        UnityPlayer.UnitySendMessage(str, str2, str3 + "/");
    }

    /**
     * Runs on a new thread so the blocking POST stays off the UI thread. Results come back only as
     * Messages posted to handler.
     */
    protected void sendSubmitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BasicNameValuePair> list = null;
                ArrayList<String> listImg = new ArrayList<String>();
                ArrayList<String> listImgThum = new ArrayList<String>();

                HTTP_Network httpNetwork = new HTTP_Network();
                // The request uses API number 30 and routes the HTTP response to mResponseHandler.
                httpNetwork.nAPI = 30;
                httpNetwork.responseHandler = mResponseHandler;

                JSONObject jsonObjMain = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                try {
                    list = new ArrayList<BasicNameValuePair>();
                    list.add(new BasicNameValuePair("session", session));
                    list.add(new BasicNameValuePair("edu_code", edu_code));
                    list.add(new BasicNameValuePair("team_code", team_code));

                    // Both lists hold just the portfolio URL, so the loop builds one entry:
                    // {"work_list":[{"work_img":u,"work_thum_img":u}]}.
                    listImg.add(mDBA_portfolio_url);
                    listImgThum.add(mDBA_portfolio_url);

                    for (int i = 0; i < listImg.size(); i++) {
                        JSONObject jsonObjWOrk = new JSONObject();
                        try {
                            jsonObjWOrk.put("work_img", listImg.get(i));
                            jsonObjWOrk.put("work_thum_img", listImgThum.get(i));
                            jsonArray.put(jsonObjWOrk);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    try {
                        jsonObjMain.put("work_list", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    list.add(new BasicNameValuePair("mission_data", jsonObjMain.toString()));

                    // The description is a fixed string resource, not user input.
                    String missionDesc = getString(R.string.submit_op5);
                    list.add(new BasicNameValuePair("mission_desc", missionDesc.toString()));

                    list.add(new BasicNameValuePair("mission_code", mission_code));
                    list.add(new BasicNameValuePair("org_code", org_code));
                    list.add(new BasicNameValuePair("party_code", party_code));
                    list.add(new BasicNameValuePair("theme_type", theme_type));
                    list.add(new BasicNameValuePair("edu_join_code", edu_join_code));
                    list.add(new BasicNameValuePair("all_mission_open", all_mission_open));
                    list.add(new BasicNameValuePair("is_last_mission_without_point", is_last_mission_without_point));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                CLog.d("ijk_war", "Submit parmas");

                String returnValue;

                // When no network is available, the POST is skipped and "http_error" is used
                // instead, which leads to message 3 below.
                if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
                    returnValue = httpNetwork.requestPost(strPath, list);
                } else
                    returnValue = "http_error";

                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);

                // Only the literal "http_error" posts a message from this thread; any other value,
                // including null, posts nothing here.
                if (returnValue != null) {
                    if (returnValue.equals("http_error")) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }  // end run
        }).start();
    }

    /**
     * Maps the HTTP status to a handler code. A 200 response with an entity gives 1, 444 gives 2,
     * and a 200 response without an entity gives 3. Any other status posts 3 and then throws
     * ClientProtocolException. It returns null when it does not throw.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        public String handleResponse(HttpResponse response) throws IOException {

            int resCode = response.getStatusLine().getStatusCode();

            CLog.d("ijk_war", "상태코드는 ? " + resCode);

            if (resCode != 200 && resCode != 444) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
                throw new ClientProtocolException("ijk_war Unexpected response status: " + resCode);
            }

            if (resCode != 444 && response.getEntity() != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            } else if (resCode == 444) {
                //444
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            }

            return null;
        }
    };

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the activity. Code 1 reports success, 2 opens the multi-login dialog, and 3
     * reports failure.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //데이터 전송이 성공이거나 잘 갔을 때

                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

                //여기서 보낸 후 callback으로 받은 quit를 활용
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                // Success is broadcast with successCallAPI "YES"; code 3 sends the same action
                // with "NO", and handleIsAnswer uses "NO_TRY" when no request is made.
                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                intent.putExtra("successCallAPI", "YES");
                sendBroadcast(intent);

            } else if (msg.what == 2) {
                //444가 뜬 경우
                Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                // NEW_TASK is needed because the intent is built from the application context
                // rather than from this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gcm_type", "444");
                intent.putExtra("gcm_message", "");
                startActivity(intent);

            } else if (msg.what == 3) {
                //데이터 전송이 실패했을 때

                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

                //여기서 보낸 후 callback으로 받은 quit를 활용
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                // This is the same quit and broadcast as code 1, differing only in "NO", so
                // receivers can tell a failed submission from a successful one.
                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                intent.putExtra("successCallAPI", "NO");
                sendBroadcast(intent);
            }
        }
    };


    /**
     * Forwards the whole mission context plus the photo path and answer to the AR photo screen.
     * filePath, sceneNum, bundleName and AutoStart are not forwarded.
     */
    private void runARPhotoActivity() {
        Intent intent = new Intent(this, WarMissionActivityPhotoAR.class);
        intent.putExtra("session", session);
        intent.putExtra("edu_code", edu_code);
        intent.putExtra("team_code", team_code);
        intent.putExtra("mDBA_portfolio_url", mDBA_portfolio_url);
        intent.putExtra("mission_code", mission_code);
        intent.putExtra("org_code", org_code);
        intent.putExtra("party_code", party_code);
        intent.putExtra("theme_type", theme_type);
        intent.putExtra("edu_join_code", edu_join_code);
        intent.putExtra("strPath", strPath);
        intent.putExtra("g_mission_status", g_mission_status);
        intent.putExtra("war_mission_type", war_mission_type);
        intent.putExtra("war_mission_title", war_mission_title);
        intent.putExtra("mServerType", mServerType);
        intent.putExtra("downloadPrefixURL", downloadPrefixURL);
        intent.putExtra("prefixURL", prefixURL);
        intent.putExtra("qnaBodyImg", qnaBodyImg);
        intent.putExtra("g_file_version", g_file_version);
        intent.putExtra("db_mission_code", db_mission_code);
        intent.putExtra("arPhotoPath", picturePath);
        intent.putExtra("isAnswer", isAnswer);
        intent.putExtra("all_mission_open", all_mission_open);
        intent.putExtra("is_last_mission_without_point", is_last_mission_without_point);
        startActivity(intent);
    }

    /**
     * The branch order decides the outcome. A correct answer with war_mission_type "8" always
     * opens the photo screen, even if g_mission_status is "4". Only a correct answer outside those
     * two cases reaches sendSubmitData.
     */
    private void handleIsAnswer() {

        CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status );

        if (isAnswer) {
            //정답 처리가 되면 백그라운드에서 정답제출 전송

            //사진미션 8번일 때
            if(war_mission_type.equals("8")) {
                // No submission is sent here; the photo screen receives isAnswer and the mission
                // context instead.
                runARPhotoActivity();

                //시도 제출일 때
            } else if(g_mission_status.equals("4")) {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

                //여기서 보낸 후 callback으로 받은 quit를 활용
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                // "NO_TRY" tells receivers that no submission request was attempted.
                intent.putExtra("successCallAPI", "NO_TRY");
                sendBroadcast(intent);

            } else { //모드 제출에 대해서

                // This is the only branch that contacts the server; the quit and the broadcast
                // happen later in handler, after the response or the network check.
                sendSubmitData();
            }

        } else {
            //오답일 때 데이터 전송 하지 말고 quit만 받아서 액티비티 종료

            //여기서 보낸 후 callback으로 받은 quit를 활용
            CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

            // A wrong answer follows the same quit-and-broadcast path as status "4", without any
            // network call.
            UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

            Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
            intent.putExtra("isAnswer", isAnswer);
            intent.putExtra("successCallAPI", "NO_TRY");
            sendBroadcast(intent);
        }
    }
}
