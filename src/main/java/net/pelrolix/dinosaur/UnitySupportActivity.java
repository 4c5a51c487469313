/*
 * Hosts the Unity player for an AR mission and takes the mission context from the launching
 * Intent's extras in onCreate, before the superclass starts. Public methods send Unity file or
 * storage paths through UnityPlayer.UnitySendMessage and receive the answer result through
 * SetIsAnswer. handleIsAnswer then does one of three things: it opens the AR photo activity,
 * broadcasts a "NO_TRY" result, or posts the submission on a background thread. The HTTP outcome
 * becomes a Handler message code: 1 and 3 tell the Unity object BundleCtrl to quit and broadcast
 * YES or NO, and 2 opens the multi-login dialog. The static isAnswer is shared state; it is
 * written by SetIsAnswer and read when each result is built.
 */
package net.pelrolix.dinosaur;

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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {
    /**
     * Mission context copied from the Intent extras; these values are passed on unchanged to the
     * submit request and to the AR photo activity.
     */
    private String strPath, session, edu_code, team_code, mDBA_portfolio_url, mission_code, org_code, party_code, theme_type, edu_join_code, g_mission_status, war_mission_type, war_mission_title, downloadPrefixURL, prefixURL, qnaBodyImg, g_file_version, db_mission_code;
    private int mServerType;
    /**
     * Set to the newest instance in each onCreate, so static callers reach the most recently
     * created activity.
     */
    public static Context mContext;
    /**
     * Static, so it holds the latest answer from SetIsAnswer; the Handler and handleIsAnswer read
     * it when they build the result broadcast.
     */
    public static boolean isAnswer = false;
    public String filePath = "";
	public String sceneNum = "";
    public String bundleName = "";

    public String picturePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Reset first so an answer from an earlier run cannot leak into this run's broadcast.
    	isAnswer = false;
    	Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
    	sceneNum = intent.getStringExtra("sceneNum");
        bundleName = intent.getStringExtra("bundleName");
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
        // Falls back to -1 when the launching Intent has no "mServerType" extra.
        mServerType = intent.getIntExtra("mServerType", -1);
        downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
        prefixURL = intent.getStringExtra("prefixURL");
        qnaBodyImg = intent.getStringExtra("qnaBodyImg");
        g_file_version = intent.getStringExtra("g_file_version");
        db_mission_code = intent.getStringExtra("db_mission_code");

        // The session value is masked, so the log shows only whether it was present.
        CLog.d("ijk_dnp",
                "session : "+(session == null ? "null" : "****")+" /edu_code : "+edu_code+" /team_code : "+team_code+" /mDBA_portfolio_url : "+mDBA_portfolio_url+" /mission_code : "+mission_code+
                " /party_code : "+party_code+" /theme_type : "+theme_type+" /edu_join_code : "+edu_join_code+" /strPath : "+strPath+" /g_mission_status : "+g_mission_status+
                " /war_mission_type : "+war_mission_type+" /war_mission_title : "+war_mission_title+" /mServerType : "+mServerType+" /downloadPrefixURL : "+downloadPrefixURL+
                " /prefixURL : "+prefixURL+" /qnaBodyImg : "+qnaBodyImg+" /g_file_version : "+ g_file_version+" /db_mission_code : "+db_mission_code);

      // Assigned before super.onCreate so mContext is already set while the superclass's onCreate
      // runs.
      mContext = this;
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Sends one string in the order filePath, sceneNum, bundleName, joined by commas, for example
     * "maps/a,3,dino"; a null field shows up as the text "null".
     */
    public void SendToUnityFilePathAndSceneName(String targetObjectName, String targetMethodName ){
    	 CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called " + "filePath is " +filePath+ " sceneNum is "+ sceneNum+" bundleName is " +bundleName);
    	 UnityPlayer.UnitySendMessage(targetObjectName, targetMethodName, filePath+","+sceneNum+","+bundleName);
    }
    
    /**
     * Records the answer and runs the same decision path as the two-argument overload, leaving
     * picturePath unchanged.
     */
    public void SetIsAnswer(boolean is_answer ){

    	CLog.d("ijk_dnp", "SetIsAnswer 1 is  " +is_answer );
        isAnswer = is_answer;
        handleIsAnswer();
   }
    
    /**
     * picturePath has to be stored before handleIsAnswer, because runARPhotoActivity reads it as
     * the "arPhotoPath" extra.
     */
    public void SetIsAnswer(boolean is_answer, String image_file_path ){

    	CLog.d("ijk_dnp", "SetIsAnswer 2 is  " +is_answer + "/picturePath is "+image_file_path);
        isAnswer = is_answer;
        picturePath = image_file_path;
        File mapReportImg = new File(image_file_path);

        handleIsAnswer();


    }



    /**
     * Creates the arpicture folder under external storage if it is missing, then sends Unity its
     * absolute path, which already ends in a slash.
     */
    private void InternalStoragePath(String targetObjectName, String targetMethodName){
		String extStorePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/arpicture/";
		File extStore_path = new File(extStorePath);
		
		if (!extStore_path.exists()){
			extStore_path.mkdirs();
		}

		UnityPlayer.UnitySendMessage(targetObjectName, targetMethodName, extStorePath);
	}
	
	/**
	 * Sends the caller's path with a slash appended, for example "/x/pics" becomes "/x/pics/";
	 * nothing is checked or created on disk.
	 */
	private void InternalStoragePath(String targetObjectName, String targetMethodName, String filePath){
	
		UnityPlayer.UnitySendMessage(targetObjectName, targetMethodName, filePath+"/");
	}


    /**
     * The request runs on a new thread because Android does not allow network I/O on the main
     * thread; results return to the UI only through handler messages.
     */
    protected void sendSubmitData(){

        Thread t = new Thread( new Runnable() {
            @Override
            public void run() {
                ArrayList<String> imgList1 = new ArrayList<String>();
                ArrayList<String> imgList2 = new ArrayList<String>();
                HTTP_Network pHttp_conn = new HTTP_Network();

                pHttp_conn.nAPI = 30;
                // The response handler is attached before requestPost so that server replies can
                // be mapped to Handler codes.
                pHttp_conn.responseHandler=mResponseHandler;

                JSONObject data = new JSONObject();
                JSONArray jArr = new JSONArray();

                List<NameValuePair> nameValuePairs = null;
                // If anything in this block throws, nameValuePairs is posted with only the pairs
                // added so far.
                try{
                    nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("session", session));
                    nameValuePairs.add(new BasicNameValuePair("edu_code", edu_code));
                    nameValuePairs.add(new BasicNameValuePair("team_code", team_code));
                    // Both lists hold the same single URL, so mission_data becomes
                    // {"work_list":[{"work_img":U,"work_thum_img":U}]}, where U is
                    // mDBA_portfolio_url.
                    imgList1.add(mDBA_portfolio_url);
                    imgList2.add(mDBA_portfolio_url);

                    for (int i = 0; i<imgList1.size(); i++){
                        JSONObject innerData = new JSONObject();
                        try {
                            innerData.put("work_img", imgList1.get(i));
                            innerData.put("work_thum_img", imgList2.get(i));

                            jArr.put(innerData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        data.put("work_list", jArr);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nameValuePairs.add(new BasicNameValuePair("mission_data", data.toString()));
                    // The mission description comes from a string resource, so it follows the
                    // device locale.
                    String describe = (String) getString(R.string.submit_op5);
                    nameValuePairs.add(new BasicNameValuePair("mission_desc", describe.toString()));
                    nameValuePairs.add(new BasicNameValuePair("mission_code", mission_code));
                    nameValuePairs.add(new BasicNameValuePair("org_code", org_code));
                    nameValuePairs.add(new BasicNameValuePair("party_code", party_code));
                    nameValuePairs.add(new BasicNameValuePair("theme_type", theme_type));
                    nameValuePairs.add(new BasicNameValuePair("edu_join_code", edu_join_code));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                String ret = null;
                CLog.d("ijk_war", "Submit parmas");
                // When there is no network, the request is skipped and the result is set to
                // "http_error", so the failure path below is the same for offline and for a failed
                // request.
                if(PelrolixUtil.isNetworkAvailable(getApplicationContext()))
                {
                    ret =pHttp_conn.requestPost(strPath, nameValuePairs);
                }
                else
                {
                    ret = "http_error";
                }
                CLog.d("ijk_war", "Submit parmas returnValue is "+ret);
                // Only "http_error" posts a message from here; replies that reach mResponseHandler
                // post their own codes.
                if(ret != null) {
                    if (ret.equals("http_error")){
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }}
        });
        t.start();
    }


    /**
     * Reports the result of the mission submit request to the handler.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

        // Maps the status to a code: any status other than 200 or 444 gives 3 and throws; 444
        // gives 2; 200 with a body gives 1; 200 with no body gives 3. For example, status 500
        // posts 3 and then throws ClientProtocolException. The method always returns null.
        @Override
        public String handleResponse(HttpResponse response)
                throws IOException {
            int status = response.getStatusLine().getStatusCode();

            CLog.d("ijk_war", "상태코드는 ? "+status);
            if (status != 200 && status != 444) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
                throw new ClientProtocolException("ijk_war Unexpected response status: " + status);
            }
            HttpEntity entity = response.getEntity();
            if (entity != null && status != 444) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }else if (status == 444) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);

            }else{
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            }

            return null;
        }
    };


    /**
     * Created while the activity is constructed, so it uses the main thread's Looper; this lets
     * handleMessage start activities and send broadcasts that come from the worker thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes 1 and 3 both ask BundleCtrl to quit, passing a placeholder argument, and
            // broadcast the result; they differ only in successCallAPI, which is "YES" for 1 and
            // "NO" for 3.
            if(msg.what == 1){
                CLog.d("ijk_dnp", "AR is ending. isAnswer is "+ isAnswer );

                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                intent.putExtra("successCallAPI", "YES");
                sendBroadcast(intent);




            }else if(msg.what == 2){
                // Code 2, from status 444, opens the multi-login dialog instead of ending the AR
                // scene; FLAG_ACTIVITY_NEW_TASK is added because the Intent is built from the
                // application context.
                Intent intent = new Intent(getApplicationContext() , AlertDialogMultiLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gcm_type", "444");
                intent.putExtra("gcm_message", "");
                startActivity(intent);

            }else if (msg.what == 3){
                CLog.d("ijk_dnp", "AR is ending. isAnswer is "+ isAnswer );

                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                intent.putExtra("successCallAPI", "NO");
                sendBroadcast(intent);

            }
        }
    };



    /**
     * Passes on every mission extra received in onCreate, plus the captured picture path and the
     * answer, so the photo activity can continue the submission.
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

    /**
     * Decision table: answered with war_mission_type "8" opens the photo activity; not answered
     * broadcasts NO_TRY; answered with g_mission_status "4" broadcasts NO_TRY and sends no
     * request; any other answered case submits. war_mission_type must be non-null whenever
     * isAnswer is true, and g_mission_status must be non-null in the answered, non-"8" case, or
     * equals throws a NullPointerException.
     */
    private void handleIsAnswer (){

        CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " +g_mission_status );

        if (isAnswer && war_mission_type.equals("8")){
            runARPhotoActivity();

        }else {
            if (!isAnswer) {

                CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                intent.putExtra("isAnswer", isAnswer);
                intent.putExtra("successCallAPI", "NO_TRY");
                sendBroadcast(intent);

            } else {

                if (g_mission_status.equals("4")) {
                    CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

                    UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

                    Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                    intent.putExtra("isAnswer", isAnswer);
                    intent.putExtra("successCallAPI", "NO_TRY");
                    sendBroadcast(intent);

                } else {
                    // The submission result arrives later through handler, so nothing is broadcast
                    // here.
                    sendSubmitData();
                }
            }
        }
    }

}
