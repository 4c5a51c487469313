/*
 * Hosts an AR scene run by Unity and carries its outcome back to Android. onCreate copies the
 * launching intent's extras into fields. Unity then calls the public methods to get its start data
 * and to report whether the mission was answered, and handleIsAnswer routes that result. Photo
 * missions move to a photo screen, unanswered or status "4" missions end at once, and the rest are
 * posted to the server on a worker thread. The server reply becomes handler messages on the main
 * thread, which ask Unity to quit and broadcast the result; isAnswer is static and shared by every
 * instance.
 */
package net.pelrolix.war;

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

import org.apache.http.HttpEntity;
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
     * Set in onCreate, so it points at the most recently created instance.
     */
    public static Context mContext = null;
    /**
     * Mission and submit parameters copied from the intent in onCreate and forwarded to the server
     * request and the photo screen; strPath is the address passed to requestPost.
     */
    private String session, edu_code, team_code, mDBA_portfolio_url, mission_code, org_code, party_code, theme_type, edu_join_code, strPath;
    /**
     * The defaults are replaced in onCreate by the intent values, which are null when an extra is
     * absent; picturePath changes only in the photo overload of SetIsAnswer.
     */
    public String filePath = "", sceneNum = "", picturePath = "";

    /**
     * Result reported by Unity. It is static, so all instances share it, and onCreate resets it to
     * false so a previous run's answer does not carry over.
     */
    static public boolean isAnswer = false;

    private String g_mission_status;   //g_mission_status
    private String war_mission_type; //미션타입
    private String db_mission_code; //mission_code
    private int mServerType;  //mServerType
    private String downloadPrefixURL;//downloadPrefixURL
    private String prefixURL;//prefixURL
    private String war_mission_title;//war_mission_title
    private String qnaBodyImg;//qnaBodyImg
    private String g_file_version;//g_file_version


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isAnswer = false;

        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        sceneNum = intent.getStringExtra("sceneNum");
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
        war_mission_type = intent.getStringExtra("war_mission_type");//미션타입
        war_mission_title = intent.getStringExtra("war_mission_title");//war_mission_title
        // -1 when the extra is missing.
        mServerType = intent.getIntExtra("mServerType", -1);//mServerType
        downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");//downloadPrefixURL
        prefixURL = intent.getStringExtra("prefixURL");//prefixURL
        qnaBodyImg = intent.getStringExtra("qnaBodyImg");//qnaBodyImg
        g_file_version = intent.getStringExtra("g_file_version");//g_file_version
        db_mission_code = intent.getStringExtra("db_mission_code");//db_mission_code

        CLog.d("ijk_dnp", "edu_code : " + edu_code + " /team_code : " + team_code + " /mDBA_portfolio_url : " + mDBA_portfolio_url
                + " /mission_code : " + mission_code + " /party_code : " + party_code + " /theme_type : " + theme_type
                + " /edu_join_code : " + edu_join_code + " /strPath : " + strPath
                + " /g_mission_status : " + g_mission_status + " /war_mission_type : " + war_mission_type
                + " /war_mission_title : " + war_mission_title
                + " /mServerType : " + mServerType+ " /downloadPrefixURL : " + downloadPrefixURL + " /prefixURL : " + prefixURL
                + " /qnaBodyImg : " + qnaBodyImg + " /g_file_version : " + g_file_version + " /db_mission_code : " + db_mission_code);

        // The fields and mContext are assigned before super.onCreate, so they are already set
        // while the inherited onCreate runs.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * 초기에 unity 쪽에서 데이터를 받아오기 위해서 호출
     *
     * @param unityGameObjectName
     * @param unityMethodName
     */
    public void SendToUnityFilePathAndSceneName(String unityGameObjectName, String unityMethodName) {
        CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum);
        // Unity receives one string, the file path and scene number joined by a comma, e.g.
        // "/data/ar/pack,2"; a missing extra appears as "null".
        UnityPlayer.UnitySendMessage(unityGameObjectName, unityMethodName, filePath + "," + sceneNum);
    }

    /**
     * AR 이 끝나고 난후 액티비티에서 완료가 됬는지 안됬는지 여부를 이 메소드로 받아온다.
     *
     * @param _isAnswer
     */
    public void SetIsAnswer(boolean _isAnswer) {
        CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + _isAnswer);
        isAnswer = _isAnswer;
        // Without a picture argument, the photo screen gets whatever picturePath last held: ""
        // unless an earlier photo call set it.
        handleIsAnswer();
    }

    //사진용
    public void SetIsAnswer(boolean _isAnswer, String _picturePath) {
        CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + _isAnswer + "/picturePath is " + _picturePath);

        isAnswer = _isAnswer;
        // Kept so runARPhotoActivity can pass it on as arPhotoPath when the mission type is "8".
        picturePath = _picturePath;

        File file = new File(picturePath);

        handleIsAnswer();
    }


    /**
     * Builds the arpicture folder path under external storage and creates it, with any missing
     * parents, when absent. It then sends the path, ending in a slash, to the named Unity object
     * and method.
     */
    private void InternalStoragePath( String unityGameObjectName, String unityMethodName ) {
        String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/arpicture/";

        File file = new File( SDPath );
        if( !file.exists() ) {
            file.mkdirs();
        }

        UnityPlayer.UnitySendMessage(unityGameObjectName, unityMethodName, SDPath);
    }

    private void InternalStoragePath( String unityGameObjectName, String unityMethodName, String sdcardPath ) {
        // Appends a slash so the receiver gets a directory path, e.g. "/sdcard/x" becomes
        // "/sdcard/x/".
        UnityPlayer.UnitySendMessage( unityGameObjectName , unityMethodName, sdcardPath + "/");
    }

    /**
     * Turns the submit request's HTTP status into a handler message. A 200 with a body gives 1, a
     * 200 with no entity gives 3, 444 gives 2, and any other status gives 3 and then throws
     * ClientProtocolException. The body is never read, and null is returned.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        public String handleResponse(HttpResponse response) throws IOException {
            Message msg;
            int status = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? " + status );
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } else {
                    if( status == 444 ) {
                        msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    else {
                        msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }

            } else if (status == 444) {
                msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
                // The failure message is queued before the throw, so the main thread still reports
                // NO even though the exception leaves this method.
                throw new ClientProtocolException("ijk_war Unexpected response status: " + status);
            }
            return null;
        }
    };

    /**
     * Created on the thread that constructs the activity, so messages from the submit thread and
     * from the response handler are handled on that thread, where the Unity and broadcast calls
     * are made. Outcomes 1 and 3 differ only in successCallAPI, YES or NO; outcome 2 opens the
     * multi-login dialog instead and leaves Unity running.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 상태 체크
            if (msg.what == 1) {

                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
                // Asks the BundleCtrl object in Unity to run WaitToQuitForJarManager before the
                // result is broadcast.
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                // Receivers of this action get isAnswer and successCallAPI; YES means the
                // submission got a 200 with a body.
                Intent intent  = new Intent("net.pelrolix.activity.unity.ar.mission.result" );
                intent.putExtra( "isAnswer", isAnswer );
                intent.putExtra( "successCallAPI", "YES" );
                sendBroadcast( intent );
            }

            // 중복로그인 안내 화면을 띄워야 하는 경우
            if (msg.what == 2) {
                Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                // Needed because the activity is started from the application context, which is
                // not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 444 marks the duplicate-login case, the same status that mResponseHandler maps
                // to message 2.
                intent.putExtra("gcm_type", "444");
                intent.putExtra("gcm_message", "");
                startActivity(intent);
            }

            // 제출 실패인 경우
            else if( msg.what == 3 ) {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                Intent intent  = new Intent("net.pelrolix.activity.unity.ar.mission.result" );
                intent.putExtra( "isAnswer", isAnswer );
                intent.putExtra( "successCallAPI", "NO" );
                sendBroadcast( intent );
            }


        }
    };

    /**
     * Network I/O runs on a new thread because Android rejects it on the main thread, and the
     * outcome comes back only through handler messages.
     */
    protected void sendSubmitData() {
        // 네트워크 사용시 메인 쓰레드와 다른 쓰레드를 생성해 쓰레드를 이용해 작업을 수행한다.
        Thread background = new Thread(new Runnable() {

            public void run() {
                ArrayList<String> org = new ArrayList<String>();
                ArrayList<String> thum = new ArrayList<String>();

                String returnValue = null;

                HTTP_Network http_Network = new HTTP_Network();
                http_Network.nAPI = 30;
                // The response goes to mResponseHandler, which posts message 1, 2 or 3.
                http_Network.responseHandler = mResponseHandler;

                JSONObject jWorkList = new JSONObject();
                JSONArray jWorkData = new JSONArray();

                ArrayList<BasicNameValuePair> nameValuePairs = null;
                try {
                    // Add your data
                    nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("session", session));
                    nameValuePairs.add(new BasicNameValuePair("edu_code", edu_code));
                    nameValuePairs.add(new BasicNameValuePair("team_code", team_code));

                    // One work entry, using the portfolio URL as both image and thumbnail, so
                    // mission_data becomes {"work_list":[{"work_img":url,"work_thum_img":url}]}.
                    org.add(mDBA_portfolio_url);
                    thum.add(mDBA_portfolio_url);

                    //이미지들을 묶어만든 json 리스트를 하나의 json 오브젝트에 넣음
                    for (int i = 0; i < org.size(); i++) {
                        JSONObject jWorkImg = new JSONObject();
                        try {
                            jWorkImg.put("work_img", org.get(i));
                            jWorkImg.put("work_thum_img", thum.get(i));
                            jWorkData.put(jWorkImg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        jWorkList.put("work_list", jWorkData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    nameValuePairs.add(new BasicNameValuePair("mission_data", jWorkList.toString()));
                    String sDesc = getString(R.string.submit_op5);
                    nameValuePairs.add(new BasicNameValuePair("mission_desc", sDesc.toString()));
                    nameValuePairs.add(new BasicNameValuePair("mission_code", mission_code));
                    nameValuePairs.add(new BasicNameValuePair("org_code", org_code));
                    nameValuePairs.add(new BasicNameValuePair("party_code", party_code));
                    nameValuePairs.add(new BasicNameValuePair("theme_type", theme_type));
                    nameValuePairs.add(new BasicNameValuePair("edu_join_code", edu_join_code));

                } catch (Exception e) {
                    // An exception while building the list is only logged, and the request is
                    // still posted with the pairs added so far.
                    e.printStackTrace();
                }
                CLog.d("ijk_war", "Submit parmas" );
                // When offline, the post is skipped and the same "http_error" value a failed
                // request returns is used instead.
                if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
                    returnValue = http_Network.requestPost(strPath, nameValuePairs);
                } else {
                    returnValue = "http_error";
                }

                CLog.d("ijk_war", "Submit parmas returnValue is "  + returnValue);

                // Only "http_error" triggers message 3 here; any other value, including null,
                // sends nothing from this thread.
                if (returnValue != null) {
                    if (returnValue.equals("http_error")) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }

                }
            }
        });
        background.start();
    }

    /**
     * Forwards every mission extra plus the picture path and answer to the photo screen. Unlike
     * the other branches, it neither asks Unity to quit nor broadcasts a result.
     */
    private void runARPhotoActivity(){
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
        intent.putExtra("war_mission_type", war_mission_type);//미션타입
        intent.putExtra("war_mission_title", war_mission_title);//war_mission_title
        intent.putExtra("mServerType", mServerType);//mServerType
        intent.putExtra("downloadPrefixURL", downloadPrefixURL);//downloadPrefixURL
        intent.putExtra("prefixURL", prefixURL);//prefixURL
        intent.putExtra("qnaBodyImg",qnaBodyImg);//qnaBodyImg
        intent.putExtra("g_file_version", g_file_version);//g_file_version
        intent.putExtra("db_mission_code", db_mission_code);//db_mission_code

        intent.putExtra("arPhotoPath", picturePath);
        intent.putExtra("isAnswer", isAnswer);
        startActivity(intent);
    }

    /**
     * Decides how the AR run ends. An answered type "8" opens the photo screen. An answered type
     * "3" with status "4" broadcasts NO_TRY without submitting, while status "2" calls
     * sendSubmitData. An unanswered run always broadcasts NO_TRY.
     */
    private void handleIsAnswer(){
        CLog.d("ijk_dnp","handleIsAnswer g_mission_status is  " + g_mission_status);
        if(isAnswer){
            if(war_mission_type.equals("8")){ runARPhotoActivity(); }
            else{
                // Status "4" skips the server call, so the broadcast says NO_TRY even though
                // isAnswer is true.
                if(g_mission_status.equals("4")){
                    CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
                    UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                    Intent intent  = new Intent("net.pelrolix.activity.unity.ar.mission.result" );
                    intent.putExtra( "isAnswer", isAnswer );
                    intent.putExtra( "successCallAPI", "NO_TRY" );
                    sendBroadcast( intent );
                }else{
                    sendSubmitData();
                }

            }
        }else{
            CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
            UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

            Intent intent  = new Intent("net.pelrolix.activity.unity.ar.mission.result" );
            intent.putExtra( "isAnswer", isAnswer );
            intent.putExtra( "successCallAPI", "NO_TRY" );
            sendBroadcast( intent );
        }
    }
}
