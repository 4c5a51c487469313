/*
 * Hosts the Unity AR mission scene and turns its right-or-wrong result into a broadcast or a
 * follow-up screen. onCreate copies the mission context from the launching Intent into fields. The
 * public methods send scene parameters to Unity through UnitySendMessage and record the answer.
 * handleIsAnswer then either opens the photo AR screen, broadcasts the result without submitting,
 * or starts sendSubmitData. In that last case the HTTP response is mapped to message codes 1 to 3,
 * and handler acts on them on the main thread. isAnswer and mContext are static, so every instance
 * shares them.
 */
package net.pelrolix.tour;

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
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {

    /**
     * Shared result flag that handler and handleIsAnswer copy into the result broadcast; being
     * static, it keeps its value between activity instances until onCreate resets it.
     */
    public static boolean isAnswer = false;

    /**
     * Assigned the newest instance in onCreate, so it points at whichever activity was created
     * last.
     */
    public static Context mContext;

    /**
     * These three values are joined with commas and handed to Unity by
     * SendToUnityFilePathAndSceneName.
     */
    public String filePath = "";
    public String sceneNum = "";
    public String bundleName = "";
    /**
     * Filled only by the two-argument SetIsAnswer and forwarded as arPhotoPath by
     * runARPhotoActivity.
     */
    public String picturePath = "";

    /**
     * Mission context copied from the launching Intent; it is either posted as request parameters
     * in sendSubmitData or forwarded unchanged by runARPhotoActivity.
     */
    private String session;
    private String edu_code;
    private String team_code;
    private String mission_code;
    private String org_code;
    private String party_code;
    private String theme_type;
    private String edu_join_code;
    private String strPath;
    private String mDBA_portfolio_url;
    private String g_mission_status;
    private String war_mission_type;
    private String war_mission_title;
    private String downloadPrefixURL;
    private String prefixURL;
    private String qnaBodyImg;
    private String g_file_version;
    private String db_mission_code;

    /**
     * Holds -1 when the launching Intent has no mServerType extra.
     */
    private int mServerType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Resets the static flag first so a result from an earlier run is not reported again.
        isAnswer = false;

        // getStringExtra returns null for any extra the caller did not supply.
        Intent unityIntent = getIntent();
        filePath = unityIntent.getStringExtra("filePath");
        sceneNum = unityIntent.getStringExtra("sceneNum");
        bundleName = unityIntent.getStringExtra("bundleName");
        session = unityIntent.getStringExtra("session");
        edu_code = unityIntent.getStringExtra("edu_code");
        team_code = unityIntent.getStringExtra("team_code");
        mDBA_portfolio_url = unityIntent.getStringExtra("mDBA_portfolio_url");
        mission_code = unityIntent.getStringExtra("mission_code");
        org_code = unityIntent.getStringExtra("org_code");
        party_code = unityIntent.getStringExtra("party_code");
        theme_type = unityIntent.getStringExtra("theme_type");
        edu_join_code = unityIntent.getStringExtra("edu_join_code");
        strPath = unityIntent.getStringExtra("strPath");
        g_mission_status = unityIntent.getStringExtra("g_mission_status");
        war_mission_type = unityIntent.getStringExtra("war_mission_type");
        war_mission_title = unityIntent.getStringExtra("war_mission_title");
        mServerType = unityIntent.getIntExtra("mServerType",-1);
        downloadPrefixURL = unityIntent.getStringExtra("downloadPrefixURL");
        prefixURL = unityIntent.getStringExtra("prefixURL");
        qnaBodyImg = unityIntent.getStringExtra("qnaBodyImg");
        g_file_version = unityIntent.getStringExtra("g_file_version");
        db_mission_code = unityIntent.getStringExtra("db_mission_code");

        CLog.d("ijk_dnp","edu_code : "+edu_code + " /team_code : "+team_code +
                " /mDBA_portfolio_url : "+mDBA_portfolio_url +" /mission_code : "+mission_code + " /party_code : "+party_code+
                " /theme_type : "+theme_type+" /edu_join_code : "+edu_join_code +" /strPath : "+strPath +
                " /g_mission_status : "+g_mission_status+" /war_mission_type : "+war_mission_type+" /war_mission_title : "+war_mission_title +
                " /mServerType : "+mServerType+" /downloadPrefixURL : "+downloadPrefixURL+" /prefixURL : "+prefixURL+
                " /qnaBodyImg : "+qnaBodyImg+" /g_file_version : "+g_file_version+" /db_mission_code : "+db_mission_code);

        mContext = this;


        // The base onCreate runs only after every field and mContext have been set.
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends one comma-joined string; for example filePath "a/b", sceneNum "3" and bundleName "x"
     * give "a/b,3,x". A null field appears as the text "null".
     */
    public void SendToUnityFilePathAndSceneName(String gameObjectName, String methodName) {

        CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum + " bundleName is " + bundleName);
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, filePath + "," + sceneNum + "," + bundleName);
    }

    /**
     * Leaves picturePath unchanged, so runARPhotoActivity forwards whatever path was stored
     * before.
     */
    public void SetIsAnswer(boolean aIsAnswer) {
        CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + aIsAnswer);

        isAnswer = aIsAnswer;
        handleIsAnswer();
    }

    /**
     * Stores the picture path before deciding, because runARPhotoActivity reads picturePath as
     * arPhotoPath.
     */
    public void SetIsAnswer(boolean aIsAnswer, String _picturePath) {
        CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + aIsAnswer + "/picturePath is " + _picturePath);
        isAnswer = aIsAnswer;
        picturePath = _picturePath;
        File path = new File(_picturePath);
        handleIsAnswer();
    }

    /**
     * Creates the arpicture folder and any missing parents under external storage, then sends
     * Unity the path with its trailing slash.
     */
    private void InternalStoragePath(String gameObjectName, String methodName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "soldelix/arpicture/";

        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        UnityPlayer.UnitySendMessage(gameObjectName, methodName, path);
    }

    /**
     * Adds a slash and sends the path on, for example "/x/y" becomes "/x/y/". Unlike the
     * two-argument form, it does not create the folder.
     */
    private void InternalStoragePath(String gameObjectName, String methodName, String path) {

        UnityPlayer.UnitySendMessage(gameObjectName, methodName, path + "/");
    }

    /**
     * Maps the HTTP status to handler codes: 1 for 200 with an entity, 2 for 444, and 3 for any
     * other case, including 200 without an entity. It never returns the body; each path returns
     * null or throws.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        public String handleResponse(HttpResponse response)
                throws ClientProtocolException, IOException {
            int status = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? " + status);
            if (status == HttpStatus.SC_OK) {

                if (response.getEntity() != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;

                    handler.sendMessage(message);
                } else {
                    if (status == 444) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {

                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }

            } else if (status == 444) {
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);

                // Code 3 is already queued before this throw, so handler still runs the failure
                // broadcast even though the caller receives an exception.
                throw new ClientProtocolException("ijk_war Unexpected response status: " + status);

            }

            return null;
        }

    };

    /**
     * Built without an explicit Looper, so it binds to the thread that creates the activity. Unity
     * messages, broadcasts and startActivity therefore run there, not on the network thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                // Asks Unity's BundleCtrl object to run WaitToQuitForJarManager before the result
                // is broadcast.
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent broadIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                broadIntent.putExtra("isAnswer", isAnswer);
                // YES marks a submission that the server accepted with status 200 and a body.
                broadIntent.putExtra("successCallAPI", "YES");
                sendBroadcast(broadIntent);

            } else if (msg.what == 2) {

                // Status 444 opens the multi-login dialog in a new task. Unity is not told to quit
                // and no result is broadcast on this path.
                Intent i = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("gcm_type", "444");
                i.putExtra("gcm_message", "");
                startActivity(i);
            } else if (msg.what == 3) {


                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent broadIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                broadIntent.putExtra("isAnswer", isAnswer);
                // NO marks a submission that was attempted but failed or could not reach the
                // server.
                broadIntent.putExtra("successCallAPI", "NO");
                sendBroadcast(broadIntent);

            }
        }
    };

    /**
     * The request runs on its own thread, because Android does not allow network calls on the main
     * thread. The result comes back only through messages posted to handler.
     */
    protected void sendSubmitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Both lists hold the one portfolio URL, so mission_data becomes
                // {"work_list":[{"work_img":U,"work_thum_img":U}]}, where U is mDBA_portfolio_url.
                ArrayList<String> mWork_img = new ArrayList<String>();
                ArrayList<String> mWork_thum_img = new ArrayList<String>();

                HTTP_Network net = new HTTP_Network();
                net.nAPI = 30;
                ArrayList<BasicNameValuePair> params = null;

                // Connects the network helper to mResponseHandler, which posts codes 1 to 3 to
                // handler.
                net.responseHandler = mResponseHandler;
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject jobj;



                try {
                    params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("session", session));
                    params.add(new BasicNameValuePair("edu_code", edu_code));
                    params.add(new BasicNameValuePair("team_code", team_code));

                    mWork_img.add(mDBA_portfolio_url);
                    mWork_thum_img.add(mDBA_portfolio_url);

                    for(int i=0;i<mWork_img.size();i++)
                    {
                        jobj = new JSONObject();
                        try {
                            jobj.put("work_img", mWork_img.get(i));
                            jobj.put("work_thum_img", mWork_thum_img.get(i));
                            jsonArray.put(jobj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        jsonObject.put("work_list", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    params.add(new BasicNameValuePair("mission_data", jsonObject.toString()));

                    // The mission description is a fixed localized string resource, not user
                    // input.
                    String mission_desc = getString(R.string.submit_op5);
                    params.add(new BasicNameValuePair("mission_desc", mission_desc.toString()));
                    params.add(new BasicNameValuePair("mission_code", mission_code));
                    params.add(new BasicNameValuePair("org_code", org_code));
                    params.add(new BasicNameValuePair("party_code", party_code));
                    params.add(new BasicNameValuePair("theme_type", theme_type));
                    params.add(new BasicNameValuePair("edu_join_code", edu_join_code));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CLog.d("ijk_war", "Submit parmas");

                String returnValue = "";

                // When no network is available, the request is skipped and treated as
                // "http_error".
                if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
                    returnValue = net.requestPost(strPath, params);
                } else {
                    returnValue = "http_error";
                }


                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);

                // Only "http_error" posts code 3 here. Any other return value leaves reporting to
                // mResponseHandler.
                if (returnValue != null && returnValue.equals("http_error")) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }

            }
        }).start();

    }

    /**
     * Starts the photo AR screen with the full mission context plus the picture path and answer
     * flag; this activity stays open.
     */
    private void runARPhotoActivity() {
        Intent i = new Intent(this, WarMissionActivityPhotoAR.class);
        i.putExtra("session", session);
        i.putExtra("edu_code", edu_code);
        i.putExtra("team_code", team_code);
        i.putExtra("mDBA_portfolio_url", mDBA_portfolio_url);
        i.putExtra("mission_code", mission_code);
        i.putExtra("org_code", org_code);
        i.putExtra("party_code", party_code);
        i.putExtra("theme_type", theme_type);
        i.putExtra("edu_join_code", edu_join_code);
        i.putExtra("strPath", strPath);
        i.putExtra("g_mission_status", g_mission_status);
        i.putExtra("war_mission_type", war_mission_type);
        i.putExtra("war_mission_title", war_mission_title);
        i.putExtra("mServerType", mServerType);
        i.putExtra("downloadPrefixURL", downloadPrefixURL);
        i.putExtra("prefixURL", prefixURL);
        i.putExtra("qnaBodyImg", qnaBodyImg);
        i.putExtra("g_file_version", g_file_version);
        i.putExtra("db_mission_code", db_mission_code);
        i.putExtra("arPhotoPath", picturePath);
        i.putExtra("isAnswer", isAnswer);
        startActivity(i);
    }

    /**
     * If the answer is wrong, the result is broadcast as NO_TRY. If it is right, war_mission_type
     * "8" opens the photo AR screen. Otherwise g_mission_status "4" broadcasts NO_TRY without
     * submitting, and any other status submits. The type is checked first, so type 8 with status 4
     * still opens the photo AR screen.
     */
    private void handleIsAnswer() {

            CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status);

            // 정답일 경우에만 submit을 한다.
            if (isAnswer) {

                // 미션 타입 8번 포토 AR일 경우 포토 AR화면으로 이동한다.

                if(war_mission_type.equals("8") ) {
                    runARPhotoActivity();
                }
                else if (g_mission_status.equals("4")) {
                    CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

                    UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                    Intent broadIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                    broadIntent.putExtra("isAnswer", isAnswer);
                    // NO_TRY tells the receiver that no submission was attempted.
                    broadIntent.putExtra("successCallAPI", "NO_TRY");
                    sendBroadcast(broadIntent);
                } else {
                    sendSubmitData();
                }
            } else {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent broadIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                broadIntent.putExtra("isAnswer", isAnswer);
                // A wrong answer is broadcast with NO_TRY, since only right answers are ever
                // submitted.
                broadIntent.putExtra("successCallAPI", "NO_TRY");
                sendBroadcast(broadIntent);
            }
        }

}
