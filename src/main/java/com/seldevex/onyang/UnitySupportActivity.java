/*
 * Hosts the Unity AR player, feeds it launch parameters from the starting intent, and reacts when
 * Unity reports whether the user's answer was correct. Unity calls back through the public
 * methods: SendToUnityFilePathAndSceneName hands over the scene settings, and each SetIsAnswer
 * overload records the result and runs handleIsAnswer. That method either opens the AR photo
 * screen, posts the result to the server on a worker thread, or broadcasts the result at once.
 * Server replies reach the main-thread handler as codes 1–3, which close the Unity bundle and
 * broadcast the result or show the multi-login dialog.
 */
package com.seldevex.onyang;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {
	
	/**
	 * Filled from the launching intent in onCreate and joined into the comma-separated message
	 * sent to Unity; a missing extra becomes null.
	 */
	public String filePath = "";
	public String sceneNum = "";
	public String bundleName = "";
	public String AutoStart = "";
	
	/**
	 * Set only by the two-argument SetIsAnswer and forwarded as "arPhotoPath" to the AR photo
	 * screen.
	 */
	public String picturePath = "";
	
	/**
	 * Static, so the last result is shared across instances; onCreate resets it to false for each
	 * new launch.
	 */
	public static boolean isAnswer;
	public static Context mContext;

	//성공/실패 결과를 전송하기 위한 intent에 담을 자원이다.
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset first so a result from an earlier AR session never leaks into this one.
		isAnswer = false;
		
		// 건네 받은 intent를 추출한다.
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
        // -1 marks an intent that carried no server type.
        mServerType = intent.getIntExtra("mServerType", -1);
        downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
        prefixURL = intent.getStringExtra("prefixURL");
        qnaBodyImg = intent.getStringExtra("qnaBodyImg");
        g_file_version = intent.getStringExtra("g_file_version");
        db_mission_code = intent.getStringExtra("db_mission_code");
        all_mission_open = intent.getStringExtra("all_mission_open");
        is_last_mission_without_point = intent.getStringExtra("is_last_mission_without_point");

		CLog.d("ijk_dnp", 
				"edu_code : " + edu_code +
				" /team_code : " + team_code +
				" /mDBA_portfolio_url : " + mDBA_portfolio_url +
				" /mission_code : " + mission_code +
				" /party_code : " + party_code +
				" /theme_type : " + theme_type +
				" /edu_join_code : " + edu_join_code +
				" /strPath : " + strPath +
				" /g_mission_status : " + g_mission_status +
				" /war_mission_type : " + war_mission_type +
				" /war_mission_title : " + war_mission_title +
				" /mServerType : " + mServerType +
				" /downloadPrefixURL : " + downloadPrefixURL +
				" /prefixURL : " + prefixURL +
				" /qnaBodyImg : " + qnaBodyImg +
				" /g_file_version : " + g_file_version +
				" /db_mission_code : " + db_mission_code
				);
		
		// Published as a static context before super.onCreate, so it is set before the Unity
		// player setup in the superclass runs.
		mContext = this;
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Unity calls this to pull its start parameters, which are read back by splitting on commas.
	 */
	public void SendToUnityFilePathAndSceneName(String GameObject, String MethodName)
	{
		CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum + " bundleName is " + bundleName);
		// Without AutoStart the message has three fields, e.g. filePath "a", sceneNum "2",
		// bundleName "b" gives "a,2,b"; with AutoStart "1" it gives "a,2,b,1".
		if(AutoStart == null ){
			UnityPlayer.UnitySendMessage(GameObject, MethodName, filePath+","+sceneNum+","+bundleName);
		}else{
			UnityPlayer.UnitySendMessage(GameObject, MethodName, filePath+","+sceneNum+","+bundleName+","+AutoStart);
		}
	}
	
	public void SetIsAnswer(boolean isAnswer)
	{
		CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + isAnswer );
		UnitySupportActivity.isAnswer = isAnswer;
		// Runs the branching in handleIsAnswer right away, so the answer flag must be set before
		// the call.
		handleIsAnswer();
	}
	
	public void SetIsAnswer(boolean isAnswer, String picturePath)
	{
		CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + isAnswer + "/picturePath is " + picturePath );
		UnitySupportActivity.isAnswer = isAnswer;
		// Stored before handleIsAnswer so runARPhotoActivity can pass this path on.
		this.picturePath = picturePath;
		new File(picturePath);
		handleIsAnswer();
	}
	
	/**
	 * Builds a folder path under the external storage root, creates the folder and any missing
	 * parents if needed, and returns the path to Unity with a trailing slash.
	 */
	private void InternalStoragePath(String GameObject, String MethodName)
	{
		String folder = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/soldelix/arpicture/"; 
		File folderFile = new File(folder);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		
		UnityPlayer.UnitySendMessage(GameObject, MethodName, folder);
	}
	
	/**
	 * Does not touch the file system; it only appends "/" to the given folder and sends it to the
	 * named Unity object.
	 */
	private void InternalStoragePath(String GameObject, String MethodName, String folder)
	{
		UnityPlayer.UnitySendMessage(GameObject, MethodName, folder + "/");
	}
	
	/**
	 * Posts the mission result to strPath. It runs on a new thread because Android forbids network
	 * calls on the main thread, and outcomes reach the UI only through handler messages.
	 */
	protected void sendSubmitData() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> arrResultUrl = new ArrayList<String>();
                ArrayList<String> arrResultUrl_small = new ArrayList<String>();

                HTTP_Network aHttp_Network = new HTTP_Network();
                aHttp_Network.nAPI = 30;
                // The network object is given mResponseHandler, whose status checks turn the
                // server reply into handler codes 1, 2 or 3.
                aHttp_Network.responseHandler = mResponseHandler;

                JSONObject mission_data = new JSONObject();
                JSONArray mArr_Work = new JSONArray();				//작업들 모음

                ArrayList<BasicNameValuePair> nameValuePairs = null;

                try {
                    nameValuePairs = new ArrayList<BasicNameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("session", session));
                    nameValuePairs.add(new BasicNameValuePair("edu_code", edu_code));
                    nameValuePairs.add(new BasicNameValuePair("team_code", team_code));

                    // Both lists hold the single portfolio URL, so the loop below runs once and
                    // the same URL serves as original and thumbnail.
                    arrResultUrl.add(mDBA_portfolio_url);
                    arrResultUrl_small.add(mDBA_portfolio_url);

                    for (int i=0; i<arrResultUrl.size(); i++) {
                        JSONObject oItemWork = new JSONObject();	//work항목 값 셋팅
                        try {
                            oItemWork.put("work_img", arrResultUrl.get(i));				//원본 이미지 url
                            oItemWork.put("work_thum_img", arrResultUrl_small.get(i));	//축소 이미지 url
                            mArr_Work.put(oItemWork);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }	//--end of for()


                    try {
                        mission_data.put("work_list", mArr_Work);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For URL U this sends {"work_list":[{"work_img":U,"work_thum_img":U}]} as a
                    // JSON string.
                    nameValuePairs.add(new BasicNameValuePair("mission_data", mission_data.toString()));

                    String submitDesc = getString(R.string.submit_op5);
                    nameValuePairs.add(new BasicNameValuePair("mission_desc", submitDesc.toString()));
                    nameValuePairs.add(new BasicNameValuePair("mission_code", mission_code));
                    nameValuePairs.add(new BasicNameValuePair("org_code", org_code));
                    nameValuePairs.add(new BasicNameValuePair("party_code", party_code));
                    nameValuePairs.add(new BasicNameValuePair("theme_type", theme_type));
                    nameValuePairs.add(new BasicNameValuePair("edu_join_code", edu_join_code));
                    nameValuePairs.add(new BasicNameValuePair("all_mission_open", all_mission_open));
                    nameValuePairs.add(new BasicNameValuePair("is_last_mission_without_point", is_last_mission_without_point));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                CLog.d("ijk_war", "Submit parmas");
                String returnValue = "";
                // With no network the request is skipped and treated like an HTTP error, so the
                // user still gets a code 3 result instead of no reply.
                if(PelrolixUtil.isNetworkAvailable(getApplicationContext())){
                    returnValue = aHttp_Network.requestPost(strPath, nameValuePairs);
                }else{
                    returnValue = "http_error";
                }
                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);
                // Only the "http_error" marker is turned into a failure message here; other return
                // values are left to mResponseHandler.
                if(returnValue != null && returnValue.equals("http_error")) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });

        thread.start();
    }
	
	/**
	 * Copies every mission extra into the AR photo screen's intent, adding the picture path and
	 * answer flag. This activity is not finished.
	 */
	private void runARPhotoActivity() {
		Intent aIntent = new Intent(this, WarMissionActivityPhotoAR.class);
		aIntent.putExtra("session", session);
		aIntent.putExtra("edu_code", edu_code);
		aIntent.putExtra("team_code", team_code);
		aIntent.putExtra("mDBA_portfolio_url", mDBA_portfolio_url);
		aIntent.putExtra("mission_code", mission_code);
		aIntent.putExtra("org_code", org_code);
		aIntent.putExtra("party_code", party_code);
		aIntent.putExtra("theme_type", theme_type);
		aIntent.putExtra("edu_join_code", edu_join_code);
		aIntent.putExtra("strPath", strPath);
		aIntent.putExtra("g_mission_status", g_mission_status);
		aIntent.putExtra("war_mission_type", war_mission_type);
		aIntent.putExtra("war_mission_title", war_mission_title);
		aIntent.putExtra("mServerType", mServerType);
		aIntent.putExtra("downloadPrefixURL", downloadPrefixURL);
		aIntent.putExtra("prefixURL", prefixURL);
		aIntent.putExtra("qnaBodyImg", qnaBodyImg);
		aIntent.putExtra("g_file_version", g_file_version);
		aIntent.putExtra("db_mission_code", db_mission_code);
		aIntent.putExtra("arPhotoPath", picturePath);
		aIntent.putExtra("isAnswer", isAnswer);
		aIntent.putExtra("all_mission_open", all_mission_open);
		aIntent.putExtra("is_last_mission_without_point", is_last_mission_without_point);
        startActivity(aIntent);
	}
	
  	/**
  	 * Converts the HTTP status into a handler code: 200 with a body gives 1, 200 without a body
  	 * gives 3, 444 gives 2, and any other status gives 3 and then throws ClientProtocolException.
  	 */
  	ResponseHandler<String> mResponseHandler =
        	new ResponseHandler<String>(){
            @Override
            public String handleResponse(HttpResponse response)
                    throws IOException {
            	
            	
            	int statusCode = response.getStatusLine().getStatusCode();
            	CLog.d("ijk_war", "상태코드는 ? " + statusCode);
            	
            	
            	if (statusCode == 200) {
           			HttpEntity entity = response.getEntity();

           			if (entity != null) {
           				Message msg = handler.obtainMessage();
           				msg.what = 1;
           				handler.sendMessage(msg);
           			}
           			else {
           				if(statusCode == 444) {
           					Message msg = handler.obtainMessage();
           					msg.what = 2;
           					handler.sendMessage(msg);
           				}
               			else {
               				Message msg = handler.obtainMessage();
               				msg.what = 3;
               				handler.sendMessage(msg);
               			}
           			}
           			// Returns null because callers learn the outcome only through the handler
           			// message, not the return value.
           			return null;
           		} 
            	else if (statusCode == 444) {
            		Message msg = handler.obtainMessage();
            		msg.what = 2;
            		handler.sendMessage(msg);
            		return null;
            	}
            	else {
            		Message msg = handler.obtainMessage();
            		msg.what = 3;
            		handler.sendMessage(msg);
            		
            		throw new ClientProtocolException(
                                "ijk_war Unexpected response status: " + statusCode);
            	}
            	
            }
       };
    
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * start activities and message Unity safely from worker-thread posts.
     */
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	// Code 1 tells Unity to wrap up the bundle and broadcasts the answer with
        	// successCallAPI "YES".
        	if (msg.what == 1) {
        		CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
    			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
    			
    			Intent aIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
		    	aIntent.putExtra("isAnswer", isAnswer);
		    	aIntent.putExtra("successCallAPI", "YES");
		    	sendBroadcast(aIntent);
        	}
        	else if(msg.what == 2){
    			Intent aIntent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
        		aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		aIntent.putExtra("gcm_type","444");
        		aIntent.putExtra("gcm_message", "");
        		startActivity(aIntent);
        	}
        	else if (msg.what == 3) {
        		CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
    			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
    			
        		Intent aIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
		    	aIntent.putExtra("isAnswer", isAnswer);
		    	aIntent.putExtra("successCallAPI", "NO");
		    	sendBroadcast(aIntent);
        	}
        }
    };
	
	/**
	 * A correct answer with war_mission_type "8" goes to the photo screen, one with
	 * g_mission_status "4" reports "NO_TRY" without contacting the server, and any other correct
	 * answer is submitted. A wrong answer always reports "NO_TRY".
	 */
	private void handleIsAnswer() {
		CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status );
		if (isAnswer) {
			// war_mission_type must be non-null whenever the answer is correct, and
			// g_mission_status must be non-null when the type is not "8", or equals throws.
			if(war_mission_type.equals("8")) {
				// 정답 후 바로 AR 사진 제출 화면으로 이동
				runARPhotoActivity();
			}else if(g_mission_status.equals("4")){
    			CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
    			// Every branch that ends the session sends this same message to BundleCtrl before
    			// broadcasting, so the Unity side shuts down in a consistent order.
    			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
    			Intent aIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
		    	aIntent.putExtra("isAnswer", isAnswer);
		    	aIntent.putExtra("successCallAPI", "NO_TRY");
		    	sendBroadcast(aIntent);
			}
			else {
	    		// The result broadcast for this branch is sent later from the handler, once the
	    		// server replies or the request fails.
	    		sendSubmitData(); 
			}
		}else{
			CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer );
			// The answer is wrong, so no submit is attempted and "NO_TRY" is sent at once.
			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
			Intent aIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
	    	aIntent.putExtra("isAnswer", isAnswer);
	    	aIntent.putExtra("successCallAPI", "NO_TRY");
	    	sendBroadcast(aIntent);
		}
	}
}
