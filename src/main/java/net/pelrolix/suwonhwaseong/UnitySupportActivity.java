/*
 * Hosts a Unity AR scene for a mission: onCreate copies the mission context from the launching
 * Intent into fields, and the SendToUnity and InternalStoragePath methods pass strings to Unity
 * through UnityPlayer.UnitySendMessage. When a scene result arrives through SetIsAnswer, the
 * static isAnswer flag is stored first and handleIsAnswer then does one of three things: it opens
 * the AR photo activity, it broadcasts the result right away, or it submits the mission on a
 * worker thread. Server outcomes go from mResponseHandler to handler as message codes 1, 2 or 3.
 * Codes 1 and 3 tell the Unity object BundleCtrl to quit and broadcast the result, and code 2
 * opens the multi-login alert.
 */
package net.pelrolix.suwonhwaseong;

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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {
    /**
     * Every String field from here to db_mission_code is filled from the Intent extra of the same
     * name in onCreate. Any extra the caller omits stays null.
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
     * Holds -1 when the launching Intent has no "mServerType" extra.
     */
    private int mServerType;
    private String downloadPrefixURL;
    private String prefixURL;
    private String qnaBodyImg;
    private String g_file_version;
    private String db_mission_code;
    /**
     * Static, so the handler and the result broadcasts read the value last set by SetIsAnswer.
     * onCreate resets it to false so a new launch does not inherit the previous answer.
     */
    public static boolean isAnswer = false;
    public String filePath = "";
    public String sceneNum = "";
    /**
     * Stays empty unless the two-argument SetIsAnswer sets it. runARPhotoActivity forwards it as
     * "arPhotoPath".
     */
    public String picturePath = "";
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isAnswer = false;
        Intent unityIntent = getIntent();
        filePath = unityIntent.getStringExtra("filePath");
        sceneNum = unityIntent.getStringExtra("sceneNum");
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
        // The -1 default marks a missing server type, because an int extra cannot be null.
        mServerType = unityIntent.getIntExtra("mServerType", -1);
        downloadPrefixURL = unityIntent.getStringExtra("downloadPrefixURL");
        prefixURL = unityIntent.getStringExtra("prefixURL");
        qnaBodyImg = unityIntent.getStringExtra("qnaBodyImg");
        g_file_version = unityIntent.getStringExtra("g_file_version");
        db_mission_code = unityIntent.getStringExtra("db_mission_code");

        // Only the presence of the session is logged, as "null" or "***". All other values are
        // logged in full.
        CLog.d("ijk_dnp", "session : "+(session == null ? "null" : "***")+" /edu_code : "+edu_code+" /team_code : "+team_code+" /mDBA_portfolio_url : "+mDBA_portfolio_url+
                " /mission_code : "+mission_code+" /party_code : "+party_code+" /theme_type : "+theme_type+" /edu_join_code : "+edu_join_code+
                " /strPath : "+strPath+" /g_mission_status : "+g_mission_status+
                " /war_mission_type : "+war_mission_type+" /war_mission_title : "+war_mission_title+" /mServerType : "+mServerType+
                " /downloadPrefixURL : "+downloadPrefixURL+" /prefixURL : "+prefixURL+" /qnaBodyImg : "+qnaBodyImg+" /g_file_version : "+g_file_version+" /db_mission_code : "+db_mission_code);

        mContext = UnitySupportActivity.this;

        // All fields are read from the Intent before the Unity player is set up in the superclass,
        // so they are ready for any call that arrives during that setup.
        super.onCreate(savedInstanceState);
    }


    /**
     * 파일 경로와 장면 번호를 Unity로 전달한다.
     */
    public void SendToUnityFilePathAndSceneName(String gameObj, String method){
        CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum);
        // Unity receives a single comma-joined string. For example, filePath "/x/a.bundle" and
        // sceneNum "3" give "/x/a.bundle,3". A missing extra is concatenated as "null".
        UnityPlayer.UnitySendMessage(gameObj, method, filePath + "," + sceneNum);
    }

    /**
     * 사용자가 하나의 장면을 클리어 하였는지 클리어 하지 못하였는지에 대한 함수.
     */
    public void SetIsAnswer(boolean succeedToClearAScene){
        CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + succeedToClearAScene);
        // The flag must be stored before handleIsAnswer runs, because that method and the later
        // handler messages read the static field, not the parameter.
        UnitySupportActivity.isAnswer = succeedToClearAScene;
        handleIsAnswer();
    }

    /**
     * 사용자가 하나의 장면을 클리어 하였는지 클리어 하지 못하였는지에 대한 함수. 사용자가 촬영한 사진을 첨부한 함수.
     */
    public void SetIsAnswer(boolean succeedToClearAScene, String pathName){
        CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + succeedToClearAScene + "/picturePath is " + pathName);
        UnitySupportActivity.isAnswer = succeedToClearAScene;
        // Keeps the photo path so that runARPhotoActivity can pass it on when the mission type is
        // "8".
        picturePath = pathName;
        File file = new File(picturePath);
        handleIsAnswer();
    }

    /**
     * AR 사진 저장 폴더를 만들고 그 경로를 Unity로 전달한다.
     */
    private void InternalStoragePath(String gameObj, String method){
        // The directory sits under the external storage root and ends in a slash, so Unity can
        // append a file name directly.
        String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/arpicture/";
        File folderCheck = new File(str);

        if(!folderCheck.exists()){
            // The result of mkdirs is not checked, so the path is sent to Unity whether or not the
            // folder was created.
            folderCheck.mkdirs();
        }

        UnityPlayer.UnitySendMessage(gameObj, method, str);
    }

    /**
     * 주어진 경로 끝에 "/"를 붙여 Unity로 전달한다.
     */
    private void InternalStoragePath(String gameObj, String method, String str){
        // Always appends one slash. "abc" becomes "abc/", but "abc/" becomes "abc//".
        UnityPlayer.UnitySendMessage(gameObj, method, str+"/");
    }

    protected void sendSubmitData(){
        // The request runs off the main thread. Its outcome comes back only as handler messages,
        // so this method returns before the submission finishes.
        new Thread(new Runnable()
        {
            public void run() {
                ArrayList<String> imgList = new ArrayList<String>();
                ArrayList<String> imgThumList = new ArrayList<String>();

                HTTP_Network httpNetwork = new HTTP_Network();

                // The API number and mResponseHandler are set on the network object before
                // requestPost is called.
                httpNetwork.nAPI = 30;
                httpNetwork.responseHandler = mResponseHandler;

                JSONObject jsonData = new JSONObject();
                JSONArray workListArr = new JSONArray();

                List<NameValuePair> nameValuePairs = null;

                try {
                    nameValuePairs = new ArrayList<NameValuePair>();

                    nameValuePairs.add(new BasicNameValuePair("session", session));
                    nameValuePairs.add(new BasicNameValuePair("edu_code", edu_code));
                    nameValuePairs.add(new BasicNameValuePair("team_code", team_code));

                    // Both lists hold exactly one entry, the portfolio URL. Original and thumbnail
                    // are therefore the same image, and the loop runs once.
                    imgList.add(mDBA_portfolio_url);
                    imgThumList.add(mDBA_portfolio_url);

                    for(int i=0; i < imgList.size(); i++){
                        JSONObject imgTemp = new JSONObject();

                        try {
                            //원본 이미지
                            imgTemp.put("work_img", imgList.get(i));
                            //썸네일 이미지
                            imgTemp.put("work_thum_img", imgThumList.get(i));

                            workListArr.put(imgTemp);

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }

                    try {
                        // The result looks like {"work_list":[{"work_img":U,"work_thum_img":U}]},
                        // with U being mDBA_portfolio_url.
                        jsonData.put("work_list", workListArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String strJson = jsonData.toString();

                    nameValuePairs.add(new BasicNameValuePair("mission_data",strJson));

                    // The mission description is a fixed localized string resource, not user
                    // input.
                    String mMissionDesc = getString(R.string.submit_op5);
                    nameValuePairs.add(new BasicNameValuePair("mission_desc",mMissionDesc.toString()));

                    nameValuePairs.add(new BasicNameValuePair("mission_code", mission_code));

                    nameValuePairs.add(new BasicNameValuePair("org_code", org_code));
                    nameValuePairs.add(new BasicNameValuePair("party_code", party_code));
                    nameValuePairs.add(new BasicNameValuePair("theme_type", theme_type));
                    nameValuePairs.add(new BasicNameValuePair("edu_join_code", edu_join_code));

                } catch (Exception e) {
                    // If building the parameters throws, the request is still sent with whatever
                    // pairs were added up to that point.
                    e.printStackTrace();
                }

                String returnValue = null;

                CLog.d("ijk_war", "Submit parmas");
                //Network 체크
                if(PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
                    returnValue = httpNetwork.requestPost(strPath, nameValuePairs);
                } else {
                    returnValue = "http_error";
                }
                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);

                // Only the "http_error" return triggers code 3 here. Other outcomes are left to
                // mResponseHandler.
                if(returnValue != null && returnValue.equals("http_error")) {
                    Message histMessage = handler.obtainMessage();
                    histMessage.what = 3;
                    handler.sendMessage(histMessage); //핸들러로 메시지를 전송합니다.
                }
            }
        }).start();
    }

    /**
     * Maps the HTTP status to a handler code. 200 with a body gives 1. 444 gives 2. 200 without a
     * body gives 3. Any other status gives 3 and also throws.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {

            int nResponseCode = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? "+nResponseCode);
            // A 200 response with a null entity passes this test, fails the first inner test and
            // skips the 444 branch, so it ends in the else branch with code 3.
            if(nResponseCode == HttpStatus.SC_OK || nResponseCode == 444) {
                if(nResponseCode == HttpStatus.SC_OK && response.getEntity() != null) {
                    Message histMessage = handler.obtainMessage();
                    histMessage.what = 1;
                    handler.sendMessage(histMessage); //핸들러로 메시지를 전송합니다.

                } else if(nResponseCode == 444) {
                    Message histMessage = handler.obtainMessage();
                    histMessage.what = 2;
                    handler.sendMessage(histMessage); //핸들러로 메시지를 전송합니다.
                } else {
                    Message histMessage = handler.obtainMessage();
                    histMessage.what = 3;
                    handler.sendMessage(histMessage); //핸들러로 메시지를 전송합니다.
                }

                // Returns null on every handled status, so a caller gets no response text from
                // this handler.
                return null;

            }else {
                Message histMessage = handler.obtainMessage();
                histMessage.what = 3;
                handler.sendMessage(histMessage); //핸들러로 메시지를 전송합니다.
                // The error message is queued before the exception is thrown, so Unity and the
                // result listener are told even though the request fails.
                throw new ClientProtocolException("ijk_war Unexpected response status: " + nResponseCode);
            }
        }
    };

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity.
     * Messages sent from the worker thread are therefore handled there, where UI and broadcast
     * calls run.
     */
    final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Codes 1 and 3 differ only in successCallAPI, which is "YES" or "NO". Both quit the
            // Unity scene and report the current static isAnswer.
            if(msg.what == 1) {
                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                intent.putExtra("successCallAPI", "YES");
                sendBroadcast(intent);

            } else if(msg.what == 2) {
                // Code 2 comes from a 444 status. It opens the multi-login alert with gcm_type
                // "444" instead of broadcasting a result.
                Intent intent_logout = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                intent_logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_logout.putExtra("gcm_type", "444");
                intent_logout.putExtra("gcm_message", "");
                startActivity(intent_logout);
            } else if(msg.what == 3) { //3이면 오류
                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                intent.putExtra("successCallAPI", "NO");
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Passes on every mission field unchanged, plus the photo path and the answer flag.
     */
    private void runARPhotoActivity() {
        Intent intent = new Intent(UnitySupportActivity.this, WarMissionActivityPhotoAR.class);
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

        startActivity(intent);
    }

    /*
    - 미션 타입이 "8"이면 결과 사진 확인을 위해 별도의 액티비티로 호출
    - 미션 상태가 "4"이면 제출 없이 결과를 알림, 그 외에는 미션을 제출
     */
    private void handleIsAnswer() {
        //정답을 맞춘 경우
        CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status);
        // When the answer is correct, war_mission_type must be non-null. When the type is not "8",
        // g_mission_status must also be non-null, because equals is called on them directly.
        if(isAnswer){
            // Type "8" leaves the Unity scene running and broadcasts nothing. The photo activity
            // handles the result.
            if(war_mission_type.equals("8")){
                runARPhotoActivity();
            } else {
                // Status "4" sends no submission. The result is broadcast as "NO_TRY", just like a
                // wrong answer.
                if(g_mission_status.equals("4")) {
                    //BundleCtrl 로 확인 메시지를 보내야한다.
                    CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
                    UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                    Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                    intent.putExtra("isAnswer", isAnswer);
                    intent.putExtra("successCallAPI", "NO_TRY");
                    sendBroadcast(intent);
                } else {
                    sendSubmitData();
                }
            }
        }
        //정답을 맞추지 못한 경우
        else{
            //BundleCtrl 로 확인 메시지를 보내야한다.
            CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
            // A wrong answer always ends the scene without contacting the server, whatever the
            // mission type or status.
            UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
            Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
            intent.putExtra("isAnswer", isAnswer);
            intent.putExtra("successCallAPI", "NO_TRY");
            sendBroadcast(intent);
        }
    }

}
