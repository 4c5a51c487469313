/*
 * Hosts a Unity AR scene and reports each answer the scene gives back to the app. Extras from the
 * launching Intent are copied into fields in onCreate, and every later step reads those fields.
 * When Unity reports an answer through SetIsAnswer, handleIsAnswer either closes the scene with a
 * broadcast, opens the photo AR activity, or submits the mission on a worker thread. The HTTP
 * response is turned into a numeric Message, and the Handler acts on it on the thread that created
 * the activity: it quits Unity and broadcasts the outcome, or opens a multi-login alert.
 */
package net.pelrolix.jobworld;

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
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.activity.AlertDialogMultiLoginActivity;
import net.pelrolix.activity.WarMissionActivityPhotoAR;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every close path calls UnitySendMessage on BundleCtrl.WaitToQuitForJarManager. It then
 * broadcasts the action net.pelrolix.activity.unity.ar.mission.result with isAnswer and
 * successCallAPI set to YES (server accepted), NO (request failed) or NO_TRY (nothing was
 * submitted).
 */
public class UnitySupportActivity extends UnityPlayerActivity {
    /**
     * These four values come from the Intent and are joined into the comma-separated string sent
     * to Unity by SendToUnityFilePathAndSceneName.
     */
    public String filePath = "";
    public String sceneNum = "";
    public String bundleName = "";
    public String AutoStart = "";

    /**
     * Set only by the two-argument SetIsAnswer, and passed on as arPhotoPath when the photo AR
     * activity is started.
     */
    public String picturePath = "";

    /**
     * Mission context copied from the launching Intent; it is reused both as POST parameters and
     * as extras forwarded to WarMissionActivityPhotoAR.
     */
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

    /**
     * getIntExtra falls back to -1 when the launcher supplies no server type.
     */
    private int mServerType;
    private String downloadPrefixURL;
    private String prefixURL;
    private String qnaBodyImg;
    private String g_file_version;
    private String db_mission_code;

    /**
     * Static, so the last answer reported by Unity is what the Handler reads later, when it builds
     * the result broadcast.
     */
    public static boolean isAnswer;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset before anything else, so an earlier session's answer is never reported for this
        // scene.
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
        mServerType = intent.getIntExtra("mServerType", -1);
        downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
        prefixURL = intent.getStringExtra("prefixURL");
        qnaBodyImg = intent.getStringExtra("qnaBodyImg");
        g_file_version = intent.getStringExtra("g_file_version");
        db_mission_code = intent.getStringExtra("db_mission_code");

        CLog.d("ijk_dnp", "edu_code : " + edu_code + " /team_code : " + team_code +
                " /mDBA_portfolio_url : " + mDBA_portfolio_url +
                " /mission_code : " + mission_code + " /party_code : " + party_code +
                " /theme_type : " + theme_type + " /edu_join_code : " + edu_join_code +
                " /strPath : " + strPath + " /g_mission_status : " + g_mission_status +
                " /war_mission_type : " + war_mission_type + " /war_mission_title : " + war_mission_title +
                " /mServerType : " + mServerType + " /downloadPrefixURL : " + downloadPrefixURL +
                " /prefixURL : " + prefixURL + " /qnaBodyImg : " + qnaBodyImg +
                " /g_file_version : " + g_file_version + " /db_mission_code : " + db_mission_code);

        // The fields and mContext are filled before super.onCreate, so they are ready before the
        // parent activity sets up the Unity player.
        mContext = this;

        super.onCreate(savedInstanceState);
    }

    /**
     * Sends the scene's launch parameters as one string. With filePath "p", sceneNum "3" and
     * bundleName "b" the payload is "p,3,b". If AutoStart is "x", the payload is "p,3,b,x".
     */
    public void SendToUnityFilePathAndSceneName(String GameObject, String strMethodName) {
        CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath +
                " sceneNum is " + sceneNum +
                " bundleName is " + bundleName);
        // A missing AutoStart extra leaves the field null; the three-part form then avoids
        // appending the text "null".
        if(AutoStart == null){
            UnityPlayer.UnitySendMessage(GameObject, strMethodName, filePath + "," + sceneNum + "," + bundleName);
        }else{
            UnityPlayer.UnitySendMessage(GameObject, strMethodName, filePath + "," + sceneNum + "," + bundleName + "," + AutoStart);
        }

    }

    /**
     * Answer report without a photo: records the answer, then runs the same dispatch as the
     * two-argument form.
     */
    public void SetIsAnswer(boolean _isAnswer) {
        CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + _isAnswer);
        isAnswer = _isAnswer;
        handleIsAnswer();
    }

    /**
     * Answer report that also carries a picture path, which is used later if handleIsAnswer starts
     * the photo AR activity.
     */
    public void SetIsAnswer(boolean _isAnswer, String _picturePath) {
        CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + _isAnswer + "/picturePath is " + _picturePath);
        isAnswer = _isAnswer;
        picturePath = _picturePath;
        new File(picturePath);
        handleIsAnswer();
    }

    /**
     * Ensures the arpicture folder under external storage exists, then sends its absolute path
     * (ending in a slash) to the given Unity object and method.
     */
    private void InternalStoragePath(String GameObject, String strMethodName) {
        String arPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/arpicture/";
        File file = new File(arPath);
        if(!file.exists()){
            file.mkdirs();
        }
        UnityPlayer.UnitySendMessage(GameObject, strMethodName, arPath);
    }

    /**
     * Sends the given path back to Unity with a trailing slash and creates no directory.
     */
    private void InternalStoragePath(String GameObject, String strMethodName, String aa) {
            UnityPlayer.UnitySendMessage(GameObject, strMethodName, aa + "/");
    }

    /**
     * The POST runs on a new thread because it blocks on the network. The result reaches the UI
     * only through handler messages: 1 is success, 2 is status 444, 3 is failure.
     */
    protected void sendSubmitData(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> arrTmpImgURL = new ArrayList<>();
                ArrayList<String> arrTmpImgThumbURL = new ArrayList<>();

                HTTP_Network mNetwork = new HTTP_Network();
                // Attaching mResponseHandler means the HTTP status is interpreted in
                // handleResponse and posted to handler as a message code.
                mNetwork.nAPI = 30;
                mNetwork.responseHandler = mResponseHandler;

                // 서버로 전송할 데이터 JSON결 형태로 처리
                JSONObject jObj = new JSONObject();
                JSONArray jArr = new JSONArray();
                List<NameValuePair> paramList = null;

                try {
                    paramList = new ArrayList<>();
                    paramList.add(new BasicNameValuePair("session", session));
                    paramList.add(new BasicNameValuePair("edu_code", edu_code));
                    paramList.add(new BasicNameValuePair("team_code", team_code));

                    // Both lists hold exactly one entry, the portfolio URL, so the loop below adds
                    // one work item. mission_data becomes
                    // {"work_list":[{"work_img":U,"work_thum_img":U}]}, where U is
                    // mDBA_portfolio_url.
                    arrTmpImgURL.add(mDBA_portfolio_url);
                    arrTmpImgThumbURL.add(mDBA_portfolio_url);

                    for (int i = 0; i < arrTmpImgURL.size(); i++) {
                        JSONObject tmpData = new JSONObject();
                        try {
                            tmpData.put("work_img", arrTmpImgURL.get(i));
                            tmpData.put("work_thum_img", arrTmpImgThumbURL.get(i));
                            jArr.put(tmpData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        jObj.put("work_list", jArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramList.add(new BasicNameValuePair("mission_data", jObj.toString()));

                    // The mission description is a fixed string resource, not text entered by the
                    // user.
                    String parmaSubmit_op5 = getString(R.string.submit_op5);
                    paramList.add(new BasicNameValuePair("mission_desc", parmaSubmit_op5.toString()));
                    paramList.add(new BasicNameValuePair("mission_code", mission_code));
                    paramList.add(new BasicNameValuePair("org_code", org_code));
                    paramList.add(new BasicNameValuePair("party_code", party_code));
                    paramList.add(new BasicNameValuePair("theme_type", theme_type));
                    paramList.add(new BasicNameValuePair("edu_join_code", edu_join_code));

                }
                catch (Exception eqa) {
                    eqa.printStackTrace();
                }

                CLog.d("ijk_war", "Submit parmas");
                String returnValue = "";
                // Without a network connection no request is made, and the same "http_error" value
                // as a failed request is used, so the scene still closes with successCallAPI NO.
                if(PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
                    returnValue = mNetwork.requestPost(
                            strPath, paramList);
                }else {
                    returnValue = "http_error";
                }

                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);

                // Only the exact "http_error" value sends message 3 from here; any other outcome
                // is reported by mResponseHandler.
                if(returnValue!=null){
                    if(returnValue.equals("http_error")){
                        Message nMsg = handler.obtainMessage();
                        nMsg.what = 3;
                        handler.sendMessage(nMsg);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Runs on the worker thread inside requestPost, so it only posts messages and leaves all UI
     * and Unity calls to handler.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        // 처리 결과값 String타입
        public String handleResponse(HttpResponse response) throws IOException {
            // 서버로부터 받은 응답 해더값 처리 (에러 발생시 상태코드값 처리)
            int status = response.getStatusLine().getStatusCode();

            CLog.d("ijk_war", "상태코드는 ? " + status);

            // Status 444 sends message 2 (the multi-login alert) and returns null without
            // throwing. Any other non-200 status sends message 3 and then throws
            // ClientProtocolException.
            if (status != HttpStatus.SC_OK) {
                Message nMsg = handler.obtainMessage();
                nMsg.what = (status == 444) ? 2 : 3;
                handler.sendMessage(nMsg);
                if (status == 444) {
                    return null;
                }

                throw new ClientProtocolException("ijk_war Unexpected response status: " + status);
            }

            // 데이터를 제대로 받았을 경우
            HttpEntity entity = response.getEntity();
            // Only a 200 response reaches this point, so a response with a body sends message 1
            // (success). A 200 response without a body sends message 3.
            if (entity != null) {
                Message nMsg = handler.obtainMessage();
                nMsg.what = 1;
                handler.sendMessage(nMsg);
            } else {
                if(status == 444){
                    Message nMsg = handler.obtainMessage();
                    nMsg.what = 2;
                    handler.sendMessage(nMsg);
                }else{
                    Message nMsg = handler.obtainMessage();
                    nMsg.what = 3;
                    handler.sendMessage(nMsg);
                }
            }

            return null;
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the activity. That
     * thread is where the Unity calls, sendBroadcast and startActivity run.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //정상적으로 전송한 경우
                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                // Unity is told to quit first, and then the broadcast carries the result back to
                // the app.
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");//유니티를 한번 거쳐서 이벤트를 보내줌
                Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                i.putExtra("isAnswer", isAnswer);
                i.putExtra("successCallAPI", "YES");
                sendBroadcast(i);
            } else if(msg.what == 2){
                Intent nInt = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                nInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nInt.putExtra("gcm_type", "444");
                nInt.putExtra("gcm_message", "");
                startActivity(nInt);
            } else if (msg.what == 3) {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");//유니티를 한번 거쳐서 이벤트를 보내줌
                Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                i.putExtra("isAnswer", isAnswer);
                i.putExtra("successCallAPI", "NO");
                sendBroadcast(i);
            }
        }
    };

    /**
     * Forwards every mission field received in onCreate, plus the captured photo path and the
     * answer, so the photo activity can carry on with the same mission context.
     */
    private void runARPhotoActivity(){
        Intent nInt = new Intent(this, WarMissionActivityPhotoAR.class);

        nInt.putExtra("session", session);
        nInt.putExtra("edu_code", edu_code);
        nInt.putExtra("team_code", team_code);
        nInt.putExtra("mDBA_portfolio_url", mDBA_portfolio_url);
        nInt.putExtra("mission_code", mission_code);
        nInt.putExtra("org_code", org_code);
        nInt.putExtra("party_code", party_code);
        nInt.putExtra("theme_type", theme_type);
        nInt.putExtra("edu_join_code", edu_join_code);
        nInt.putExtra("strPath", strPath);
        nInt.putExtra("g_mission_status", g_mission_status);
        nInt.putExtra("war_mission_type", war_mission_type);
        nInt.putExtra("war_mission_title", war_mission_title);
        nInt.putExtra("mServerType", mServerType);
        nInt.putExtra("downloadPrefixURL", downloadPrefixURL);
        nInt.putExtra("prefixURL", prefixURL);
        nInt.putExtra("qnaBodyImg", qnaBodyImg);
        nInt.putExtra("g_file_version", g_file_version);
        nInt.putExtra("db_mission_code", db_mission_code);

        nInt.putExtra("arPhotoPath", picturePath);
        nInt.putExtra("isAnswer", isAnswer);

        startActivity(nInt);
    }

    /**
     * Chooses what happens after Unity reports an answer. A wrong answer closes with NO_TRY. A
     * right answer on mission type "8" opens the photo AR activity without closing the scene. A
     * right answer with status "4" closes with NO_TRY. Any other right answer is submitted to the
     * server.
     */
    private void handleIsAnswer(){
        CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status);
        if(isAnswer) {
            if(war_mission_type.equals("8")){
                runARPhotoActivity();
            }
            else {
                // Status "4" means the game was already cleared, so nothing is submitted and the
                // scene closes with NO_TRY.
                if (g_mission_status.equals("4")) {  //게임 이미 클리어 했을때
                    CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                    UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");//유니티를 한번 거쳐서 이벤트를 보내줌
                    Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                    i.putExtra("isAnswer", isAnswer);
                    i.putExtra("successCallAPI", "NO_TRY");
                    sendBroadcast(i);
                } else {
                    sendSubmitData();
                }
            }
        }else{
            CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
            UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");//유니티를 한번 거쳐서 이벤트를 보내줌
            Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
            i.putExtra("isAnswer", isAnswer);
            i.putExtra("successCallAPI", "NO_TRY");
            sendBroadcast(i);
        }
    }
}
