/*
 * Hosts an AR mission inside Unity: onCreate copies the mission parameters from the launching
 * intent into fields, SendToUnityFilePathAndSceneName hands Unity the bundle location, and
 * SetIsAnswer records the answer and hands off to handleIsAnswer. That method opens a photo
 * activity, broadcasts a result straight away, or starts a background submit to the server.
 * mResponseHandler turns the server's HTTP status into a message code for handler, which runs on
 * the main thread. For codes 1 and 3 the handler tells Unity's BundleCtrl to quit and broadcasts
 * the result; for code 2 it opens a multi-login alert. onCreate must fill the fields before
 * SetIsAnswer, because handleIsAnswer reads them.
 */
package com.ixnovia.hyeonchungsa2;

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

public class UnitySupportActivity extends UnityPlayerActivity
{
    /**
     * Static; onCreate sets it to the running activity before super.onCreate is called.
     */
    public static Context mContext;
    /**
     * filePath, sceneNum, bundleName and AutoStart come from the launch intent and are joined with
     * commas for Unity by SendToUnityFilePathAndSceneName.
     */
    public String filePath = "";
    public String sceneNum = "";
    public String bundleName = "";
    public String AutoStart = "";
    /**
     * Set only by the two-argument SetIsAnswer and passed on as the arPhotoPath extra; the
     * one-argument variant leaves the previous value, which starts as "".
     */
    public String picturePath = "";
    /**
     * Static, so it is reset to false in each onCreate; the handler and every result broadcast
     * read it.
     */
    public static boolean isAnswer = false;

    /**
     * Copied from the launching intent in onCreate, then sent to the server in sendSubmitData or
     * passed to WarMissionActivityPhotoAR.
     */
    private String session;
    private String edu_code;
    private String team_code;
    private String mission_code;
    private String org_code;
    private String theme_type;
    private String party_code;
    private String edu_join_code;
    private String strPath;
    private String war_mission_type;
    private String war_mission_title;
    private String g_mission_status;
    /**
     * -1 when the launching intent has no mServerType extra.
     */
    private int mServerType;
    private String downloadPrefixURL;
    private String prefixURL;
    private String qnaBodyImg;
    private String g_file_version;
    private String db_mission_code;
    private String all_mission_open;
    private String is_last_mission_without_point;
    private String mDBA_portfolio_url;

    /**
     * Never reads the response body and returns null. Non-200 statuses become message 2 (status
     * 444) or message 3 (any other status). A 200 status becomes message 1 when an entity is
     * present, otherwise message 3.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

        public String handleResponse(HttpResponse response) throws IOException {

            // 상태 코드 확인
            int status = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? "+status);
            if (status != 200) {

                Message msg = handler.obtainMessage();
                // Example: 444 gives 2 and returns without throwing; 500 gives 3 and then reaches
                // the throw below.
                msg.what = (status == 444) ? 2 : 3;
                handler.sendMessage(msg);
                if (status == 444) {
                    return null;
                }

                // The message is queued before the exception is raised, so the handler still
                // reports the failure whatever the caller of handleResponse does with the
                // exception.
                throw new ClientProtocolException("ijk_war Unexpected response status: " + status);
            }

            // Only a 200 status reaches this point. An entity means success (1); with no entity
            // the else branch sends 3.
            if (response.getEntity() != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }// end if
            else {
                if (status == 444) {

                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {

                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            }
            return null;
        }// end handleResponse

    };// end ResponseHandler

    /**
     * Built with the no-argument Handler constructor during activity construction, so it uses the
     * main thread's Looper. Messages posted from the submit thread therefore run here on the UI
     * thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Code 1 means the submit API succeeded: quit the Unity bundle and broadcast the
            // answer with successCallAPI "YES".
            if (msg.what == 1) {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent notifyIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                notifyIntent.putExtra("isAnswer", isAnswer);
                notifyIntent.putExtra("successCallAPI", "YES");
                sendBroadcast(notifyIntent);
            } else if (msg.what == 2) {
                Intent intent = new Intent (getApplicationContext(), AlertDialogMultiLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gcm_type", "444");
                intent.putExtra("gcm_message", "");
                startActivity(intent);
            } else if (msg.what == 3) {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent notifyIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                notifyIntent.putExtra("isAnswer", isAnswer);
                notifyIntent.putExtra("successCallAPI", "NO");
                sendBroadcast(notifyIntent);
            }
        }// end handleMessage()

    };// end hanlder

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared first because the static value could still hold the answer from an earlier
        // instance.
        this.isAnswer = false;
        Intent intent = getIntent();
        this.filePath = intent.getStringExtra("filePath");
        this.sceneNum = intent.getStringExtra("sceneNum");
        this.bundleName = intent.getStringExtra("bundleName");
        this.AutoStart = intent.getStringExtra("AutoStart");
        this.session = intent.getStringExtra("session");
        this.edu_code = intent.getStringExtra("edu_code");
        this.team_code = intent.getStringExtra("team_code");
        this.mDBA_portfolio_url = intent.getStringExtra("mDBA_portfolio_url");
        this.mission_code = intent.getStringExtra("mission_code");
        this.org_code = intent.getStringExtra("org_code");
        this.party_code = intent.getStringExtra("party_code");
        this.theme_type = intent.getStringExtra("theme_type");
        this.edu_join_code = intent.getStringExtra("edu_join_code");
        this.strPath = intent.getStringExtra("strPath");
        this.g_mission_status = intent.getStringExtra("g_mission_status");
        this.war_mission_type = intent.getStringExtra("war_mission_type");
        this.war_mission_title = intent.getStringExtra("war_mission_title");
        // Int extra with a default of -1; the other extras are strings and are null when absent.
        this.mServerType = intent.getIntExtra("mServerType", -1);
        this.downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
        this.prefixURL = intent.getStringExtra("prefixURL");
        this.qnaBodyImg = intent.getStringExtra("qnaBodyImg");
        this.g_file_version = intent.getStringExtra("g_file_version");
        this.db_mission_code = intent.getStringExtra("db_mission_code");
        this.all_mission_open = intent.getStringExtra("all_mission_open");
        this.is_last_mission_without_point = intent.getStringExtra("is_last_mission_without_point");

        // the session token is masked so it never reaches the log
        CLog.d("ijk_dnp","session : "+ (this.session == null ? "null" : "***") + " /edu_code : "+ this.edu_code + " /team_code : "+ this.team_code +
                " /mDBA_portfolio_url : "+this.mDBA_portfolio_url + " /mission_code : "+this.mission_code +
                " /party_code : "+ this.party_code + " /theme_type : "+this.theme_type +" /edu_join_code : "+this.edu_join_code +
                " /strPath : "+this.strPath +" /g_mission_status : "+this.g_mission_status +
                " /war_mission_type : "+this.war_mission_type +" /war_mission_title : "+this.war_mission_title +
                " /mServerType : "+this.mServerType +" /downloadPrefixURL : "+this.downloadPrefixURL +
                " /prefixURL : "+this.prefixURL +" /qnaBodyImg : "+this.qnaBodyImg +
                " /g_file_version : "+this.g_file_version +" /db_mission_code : "+this.db_mission_code );

        // All fields are set before super.onCreate runs.
        this.mContext = this;
        super.onCreate(savedInstanceState);
    }

    //-----------------//
    // Public Methods  //
    //-----------------//

    public void SendToUnityFilePathAndSceneName(String gameObject, String methodName) {
        CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is "+this.filePath+" sceneNum is "+this.sceneNum+" bundleName is "+this.bundleName);
        // Example: filePath "/a", sceneNum "3", bundleName "b" gives "/a,3,b". With AutoStart "1"
        // it gives "/a,3,b,1". Only a null AutoStart drops the fourth part; "" still adds a
        // trailing comma.
        if (AutoStart == null)
            UnityPlayer.UnitySendMessage(gameObject, methodName, filePath+","+sceneNum+","+bundleName);
        else
            UnityPlayer.UnitySendMessage(gameObject, methodName, filePath+","+sceneNum+","+bundleName+","+AutoStart);
    }

    /**
     * Keeps the current picturePath and goes straight to the shared answer handling.
     */
    public void SetIsAnswer(boolean result) {
        CLog.d("ijk_dnp", "SetIsAnswer 1 is  "+result);
        this.isAnswer = result;
        handleIsAnswer();
    }

    /**
     * Stores the picture path before handleIsAnswer, so a type "8" mission passes it on to the
     * photo activity.
     */
    public void SetIsAnswer(boolean result, String picturePath) {
        CLog.d("ijk_dnp", "SetIsAnswer 2 is  "+result+ "/picturePath is "+picturePath);
        this.isAnswer = result;
        this.picturePath = picturePath;

        File file = new File(picturePath);


        handleIsAnswer();
    }

    /**
     * Builds the arpicture folder under the external storage root, creates it and any missing
     * parents if absent, and sends the path to Unity with its trailing slash.
     */
    private void InternalStoragePath(String gameObject, String methodName) {

        String strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String strFilePath = strSDCardPath + "/soldelix/arpicture/";

        File file = new File(strFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        UnityPlayer.UnitySendMessage(gameObject, methodName, strFilePath);
    }

    /**
     * This overload creates no directory; it sends Unity the given path with "/" appended.
     */
    private void InternalStoragePath(String gameObject, String methodName, String strWritablePath) {

        UnityPlayer.UnitySendMessage(gameObject, methodName, strWritablePath+"/");
    }

    /**
     * Runs the submit on a new thread so the network call stays off the UI thread. The outcome
     * reaches handler either through mResponseHandler or through the "http_error" check at the
     * end.
     */
    protected void sendSubmitData() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Each list holds one element, the portfolio URL. mission_data therefore becomes
                // {"work_list":[{"work_img":U,"work_thum_img":U}]}, with U as both image and
                // thumbnail.
                ArrayList<String> qnaBodyImgUrl = new ArrayList();
                ArrayList<String> qnaThumbImg = new ArrayList();

                HTTP_Network n = new HTTP_Network();
                n.nAPI = 30;
                // With this handler set, the HTTP status decides which message (1, 2 or 3) is
                // posted.
                n.responseHandler = mResponseHandler;

                JSONObject localJObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                ArrayList<BasicNameValuePair> localArrayList = null;

                try {
                    // 기본적인 파라메타 입력
                    localArrayList = new ArrayList();
                    localArrayList.add(new BasicNameValuePair("session", session));
                    localArrayList.add(new BasicNameValuePair("edu_code", edu_code));
                    localArrayList.add(new BasicNameValuePair("team_code", team_code));

                    qnaBodyImgUrl.add(mDBA_portfolio_url);
                    qnaThumbImg.add(mDBA_portfolio_url);

                    for (int i = 0; i < qnaBodyImgUrl.size(); i++) {

                        JSONObject localJsonObject = new JSONObject();
                        try {
                            localJsonObject.put("work_img", qnaBodyImgUrl.get(i));
                            localJsonObject.put("work_thum_img", qnaThumbImg.get(i));
                            jsonArray.put(localJsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }// for

                    try {
                        localJObject.put("work_list", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    localArrayList.add(new BasicNameValuePair("mission_data", localJObject.toString()));

                    // mission_desc is fixed text from the submit_op5 string resource, not data
                    // from Unity.
                    String strMissionOp = getString(R.string.submit_op5);
                    localArrayList.add(new BasicNameValuePair("mission_desc", strMissionOp.toString()));
                    localArrayList.add(new BasicNameValuePair("mission_code", mission_code));
                    localArrayList.add(new BasicNameValuePair("org_code", org_code));
                    localArrayList.add(new BasicNameValuePair("party_code", party_code));
                    localArrayList.add(new BasicNameValuePair("theme_type", theme_type));
                    localArrayList.add(new BasicNameValuePair("edu_join_code", edu_join_code));
                    localArrayList.add(new BasicNameValuePair("all_mission_open", all_mission_open));
                    localArrayList.add(new BasicNameValuePair("is_last_mission_without_point", is_last_mission_without_point));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                CLog.d("ijk_war", "Submit parmas");

                String returnValue = "";
                // When there is no network, no request is made and the same "http_error" path as a
                // failed request is used.
                if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
                    returnValue = n.requestPost(strPath, localArrayList);
                } else {
                    returnValue = "http_error";
                }

                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);
                // Only "http_error" posts code 3 here. Any other return value relies on
                // mResponseHandler having already posted its message.
                if (returnValue != null) {
                    if (returnValue.equals("http_error")) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        thread.start(); // 쓰레드 시작
    }

    /**
     * Passes every mission field, plus the picture path as arPhotoPath and the answer, to
     * WarMissionActivityPhotoAR. Unity is not told to quit and no result broadcast is sent from
     * here.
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
     * Decides the outcome. A correct answer with type "8" opens the photo activity. A correct
     * answer with status "4" broadcasts "NO_TRY" without a server call. Any other correct answer
     * is submitted. A wrong answer broadcasts "NO_TRY".
     */
    private void handleIsAnswer() {
        CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  "+g_mission_status);
        if (isAnswer) {
            // The type is checked before the status, so a type "8" mission opens the photo
            // activity even when g_mission_status is "4".
            if (war_mission_type.equals("8")) {
                runARPhotoActivity();

            } else if (g_mission_status.equals("4")) {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent notifyIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                notifyIntent.putExtra("isAnswer", isAnswer);
                notifyIntent.putExtra("successCallAPI", "NO_TRY");
                sendBroadcast(notifyIntent);
            } else {
                // Submit 하자.
                sendSubmitData();
            }
        } else {
            // A wrong answer never contacts the server. Unity quits and receivers get isAnswer
            // false with "NO_TRY".
            CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);
            UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
            Intent notifyIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
            notifyIntent.putExtra("isAnswer", isAnswer);
            notifyIntent.putExtra("successCallAPI", "NO_TRY");
            sendBroadcast(notifyIntent);
        }
    }
}
