/*
 * Hosts the Unity AR scene for a mission and relays its outcome back to the rest of the app.
 * onCreate copies the mission's intent extras into fields, which Unity later reads through
 * SendToUnityFilePathAndSceneName and InternalStoragePath. When Unity reports a result through
 * SetIsAnswer, handleIsAnswer does one of three things: it opens the photo screen, posts the
 * answer to the server on a worker thread, or ends the scene and broadcasts the result at once.
 * Server replies pass through mResponseHandler into handler. The handler's message codes 1, 2 and
 * 3 choose between a result broadcast carrying YES or NO and a multi-login dialog.
 */
package net.pelrolix.gyeonggi;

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
 * The extras are read before UnityPlayerActivity's own onCreate runs, so every field is set before
 * the parent's setup starts.
 */
public class UnitySupportActivity extends UnityPlayerActivity {
	
	/**
	 * Static, so it holds the most recently created instance after onCreate and can outlive that
	 * activity.
	 */
	public static Context mContext;
	/**
	 * Static answer flag shared by every instance. Each onCreate resets it to false, and either
	 * SetIsAnswer overload sets it before any result is sent.
	 */
	public static boolean isAnswer;
	/**
	 * filePath and sceneNum come from the launching intent and reach Unity as one comma-joined
	 * string. picturePath stays empty until the two-argument SetIsAnswer runs.
	 */
	public String filePath = "";
	public String sceneNum = "";
	public String picturePath = "";
	
    /**
     * Mission and login data copied from the intent, passed on unchanged either to the server
     * request or to the photo screen.
     */
    private String mDBA_portfolio_url;
    private String mission_code;
    private String org_code;
    private String party_code;
    private String theme_type;
    private String edu_join_code;
    private String session;
    private String edu_code;
    private String team_code;
    private String strPath;
    private String g_mission_status;
    private String war_mission_type;
    private String war_mission_title;
    /**
     * Holds -1 when the launching intent has no mServerType extra.
     */
    private int mServerType;
    private String downloadPrefixURL;
    private String prefixURL;
    private String qnaBodyImg;
    private String g_file_version;
    private String db_mission_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Reset before the extras are read, so an answer left in the static field by an earlier AR
		// run is not reported for this one.
		isAnswer = false;
		
		Intent intent = getIntent();
		filePath = intent.getStringExtra("filePath");
		sceneNum = intent.getStringExtra("sceneNum");

		session = intent.getStringExtra("session");
		edu_code = intent.getStringExtra("edu_code");
		team_code	= intent.getStringExtra("team_code");
		mDBA_portfolio_url = intent.getStringExtra("mDBA_portfolio_url");
		mission_code = intent.getStringExtra("mission_code");
		org_code = intent.getStringExtra("org_code");
        party_code = intent.getStringExtra("party_code");
        theme_type = intent.getStringExtra("theme_type");
        edu_join_code = intent.getStringExtra("edu_join_code");
		strPath = intent.getStringExtra("strPath");
	    g_mission_status	= intent.getStringExtra("g_mission_status");  
	    war_mission_type = intent.getStringExtra("war_mission_type");
	    war_mission_title = intent.getStringExtra("war_mission_title");
	    mServerType = intent.getIntExtra("mServerType", -1);
		downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
		prefixURL = intent.getStringExtra("prefixURL");
		qnaBodyImg = intent.getStringExtra("qnaBodyImg");
		g_file_version = intent.getStringExtra("g_file_version");
		db_mission_code = intent.getStringExtra("db_mission_code");

		
		// The session value is masked in the log, while every other extra is logged as received,
		// including null.
		CLog.d("ijk_dnp", 
				"session : " + (session != null ? "<hidden>" : null) + 
				" /edu_code : " + edu_code +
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
		

		// Assigned before super.onCreate, so the static context is already set while the parent's
		// setup runs.
		mContext = this;

		super.onCreate(savedInstanceState);
	}

	// called from the Unity plugin
	public void SendToUnityFilePathAndSceneName(String objName, String mesgName) {

		CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called " +
				"filePath is " + filePath + " sceneNum is " + sceneNum);
				// Example: filePath "a/b" and sceneNum "3" give the message "a/b,3". A missing
				// extra appears as the text null.
				UnityPlayer.UnitySendMessage(objName, mesgName, filePath+","+sceneNum);
	}

	// called from the Unity plugin
	public void SetIsAnswer(boolean tempIsAnswer) {

		CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + tempIsAnswer);
		// Stored in the static field because handleIsAnswer, the handler and runARPhotoActivity
		// all read it from there rather than from a parameter.
		isAnswer = tempIsAnswer;
		
		handleIsAnswer();
	}
	
	// called from the Unity plugin with the taken photo's path
	public void SetIsAnswer(boolean tempIsAnswer, String tempPicturePath) {

		CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + tempIsAnswer + "/picturePath is " + tempPicturePath);
		isAnswer = tempIsAnswer;
		
		// Kept so runARPhotoActivity can forward it as arPhotoPath.
		picturePath = tempPicturePath;
		File photoFile = new File(tempPicturePath); 
	    
		handleIsAnswer();
	}
	
	private void InternalStoragePath(String gameObjectName, String methodName) {
		
		// Builds an absolute folder path under external storage. For example, a root of /storage/x
		// becomes /storage/x/soldelix/arpicture/, trailing slash included.
		String storage = Environment.getExternalStorageDirectory().getAbsolutePath();

        // AR picture directory on external storage
        storage = storage + "/soldelix/arpicture/";


        File f = new File(storage);
        // mkdirs also creates any missing parent folders. Unity is sent the path whether or not
        // the folder already existed.
        if(!f.exists())
        {
            f.mkdirs();
        }

		UnityPlayer.UnitySendMessage(gameObjectName, methodName, storage);
	}
	
	private void InternalStoragePath(String gameObjectName, String methodName, String path) {
        // Sends the same kind of message as the other overload but with a caller-given base path,
        // adding a slash, so "p" is sent as "p/".
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, path+"/");
	}
	
	/**
	 * Turns the submit response into a handler message rather than a value: every path either
	 * returns null or throws.
	 */
	ResponseHandler< String > mResponseHandler = new ResponseHandler< String >(){
        	  public String handleResponse(
        	      final HttpResponse response) throws IOException {
	        	  
	        	  int statusCode = response.getStatusLine().getStatusCode();
	        	  CLog.d("ijk_war", "상태코드는 ? " + statusCode);
        	    	
	        	  // For a non-200 status, 444 posts message 2 and returns null. Any other status,
	        	  // for example 500, posts message 3 and then throws ClientProtocolException to
	        	  // whoever invoked the handler.
	        	  if(statusCode != HttpStatus.SC_OK) {
	        		  Message msg;
	        		  msg = handler.obtainMessage();
	        		  msg.what = (statusCode == 444) ? 2 : 3;
	        		  handler.sendMessage(msg);
	        		  if(statusCode == 444) {
	        			  return null;
	        		  }
	        		  
	        		  throw new ClientProtocolException("ijk_war " + "Unexpected response status: " + statusCode);
	        	   }
	        	
	        	  HttpEntity entity = response.getEntity();

	        	  // Reached only with status 200, so a missing body takes the else branch and
	        	  // posts message 3. A present body posts message 1 without being read.
	        	  if (entity != null) {
	        		  Message msg;
	        		  msg = handler.obtainMessage();
	        		  msg.what = 1;
	        		  handler.sendMessage(msg);
	        	  } else {
	        		  
	        		  if(statusCode == 444) {
	        			  Message msg;
	        			  msg = handler.obtainMessage();
	        			  msg.what = 2;
	        			  handler.sendMessage(msg);
	        		  }
	        		  else {
	        			  Message msg;
	        			  msg = handler.obtainMessage();
	        			  msg.what = 3;
	        			  handler.sendMessage(msg);
	        		  }
	        	  }
        	    
        	    return null;
        	  }
        	};
        	
      /**
       * Created while the activity is being constructed on the main thread, so messages posted
       * from the submit worker thread are handled there. Unity calls, broadcasts and activity
       * starts therefore run on the main thread.
       */
      final Handler handler = new Handler() {
    	public void handleMessage(Message msg) {

    	  // Message 1 means the server accepted the submission: Unity is told to quit and the
    	  // result is broadcast with successCallAPI YES.
    	  if(msg.what == 1) {
    		  CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
              UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
              
        	  Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
        	  i.putExtra("isAnswer", isAnswer);
        	  i.putExtra("successCallAPI", "YES");
        	  sendBroadcast(i);
    		  
    		  
    	  }
    	  //444 일때
          else if(msg.what == 2) {

	        	 // Message 2 (status 444) only opens the multi-login dialog. No result broadcast
	        	 // is sent on this path, and Unity is not told to quit.
	        	 Intent gcmPopup2 = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
	        	 gcmPopup2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	 gcmPopup2.putExtra("gcm_type", "444");
	        	 gcmPopup2.putExtra("gcm_message", "");
	        	 startActivity(gcmPopup2);
          }
    	  //통신에러일 때
          else if(msg.what == 3) {

        	  // Message 3 covers network or server failure. It shuts down the same way as message
        	  // 1 but sends successCallAPI NO, so receivers can tell a failed submit from a
        	  // successful one.
        	  CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
              UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
              
        	  Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
        	  i.putExtra("isAnswer", isAnswer);
        	  i.putExtra("successCallAPI", "NO");
        	  sendBroadcast(i);
          }
    	}
      }; 
    	
	protected void sendSubmitData(){

		// Network I/O runs off the main thread, and every outcome goes back to the UI through
		// handler.
		new Thread(new Runnable() {
			public void run() {
                List<String> arr_work_img= new ArrayList<String>();;
                List<String> arr_thum_work_img = new ArrayList<String>();;

                HTTP_Network network = new HTTP_Network();
                network.nAPI = 30;
                network.responseHandler = mResponseHandler;

                JSONObject missionJsonData = new JSONObject();
                JSONArray missionArrData = new JSONArray();

                ArrayList<NameValuePair> JsonData = null;

                try {
                    JsonData = new ArrayList<NameValuePair>();

                    JsonData.add(new BasicNameValuePair( "session", session ));
                    JsonData.add(new BasicNameValuePair( "edu_code", edu_code ));
                    JsonData.add(new BasicNameValuePair( "team_code", team_code ));

                    //썸네일과 원본 이미지 등록
                    arr_work_img.add(mDBA_portfolio_url);
                    arr_thum_work_img.add(mDBA_portfolio_url);


                    // Both lists hold the single portfolio URL, so the loop runs once.
                    // mission_data then becomes
                    // {"work_list":[{"work_img":url,"work_thum_img":url}]}.
                    for (int i = 0; i < arr_work_img.size(); i++) {
                        JSONObject fileJsonData = new JSONObject();
                        try {
                            fileJsonData.put("work_img", arr_work_img.get(i));
                            fileJsonData.put("work_thum_img", arr_thum_work_img.get(i));
                            missionArrData.put(fileJsonData);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }

                    try {
                        missionJsonData.put("work_list", missionArrData);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }

                    JsonData.add(new BasicNameValuePair( "mission_data", missionJsonData.toString() ));

                    // The description text comes from the string resource submit_op5, not from
                    // user input.
                    String tmpTitle = getString(R.string.submit_op5);
                    JsonData.add(new BasicNameValuePair( "mission_desc", tmpTitle.toString() ));
                    JsonData.add(new BasicNameValuePair( "mission_code", mission_code ));
                    JsonData.add(new BasicNameValuePair( "org_code", org_code ));
                    JsonData.add(new BasicNameValuePair( "party_code", party_code ));
                    JsonData.add(new BasicNameValuePair( "theme_type", theme_type ));
                    JsonData.add(new BasicNameValuePair( "edu_join_code", edu_join_code ));

                }catch(Exception e) {
                    // Exceptions are only logged, and the request below still runs with whatever
                    // parameters were added before the failure.
                    e.printStackTrace();
                }

				CLog.d("ijk_war", "Submit parmas");
				
                String ResultReq = null;
                // With no network the request is skipped, and the http_error marker sends the flow
                // down the same failure path that posts message 3.
                if(PelrolixUtil.isNetworkAvailable(getApplicationContext()))
    				ResultReq = network.requestPost( strPath, JsonData );
                else
                	ResultReq = "http_error";
                
             CLog.d("ijk_war", "Submit parmas returnValue is " + ResultReq);
 		    	
             // Only the http_error marker posts message 3 here. Any other result, including null,
             // posts nothing from this point.
             if(ResultReq != null && ResultReq.equals("http_error")) { 
				  Message msg;
			      msg = handler.obtainMessage();
				  msg.what = 3;
				  handler.sendMessage(msg);
			     }
			}
		}).start();
	}
        
	private void runARPhotoActivity() {
		// Forwards every extra received in onCreate, plus the photo path from Unity and the
		// current answer flag.
		Intent interNetIntent = new Intent(this, WarMissionActivityPhotoAR.class );
		
		interNetIntent.putExtra("session", session);
		interNetIntent.putExtra("edu_code", edu_code);
		interNetIntent.putExtra("team_code", team_code);
		interNetIntent.putExtra("mDBA_portfolio_url", mDBA_portfolio_url);
		interNetIntent.putExtra("mission_code", mission_code);
		interNetIntent.putExtra("org_code", org_code);
		interNetIntent.putExtra("party_code", party_code);
		interNetIntent.putExtra("theme_type", theme_type);
		interNetIntent.putExtra("edu_join_code", edu_join_code);								 
		interNetIntent.putExtra("strPath", strPath);
		interNetIntent.putExtra("g_mission_status", g_mission_status);
		interNetIntent.putExtra("war_mission_type", war_mission_type);
		interNetIntent.putExtra("war_mission_title", war_mission_title);
		interNetIntent.putExtra("mServerType", mServerType);
		interNetIntent.putExtra("downloadPrefixURL", downloadPrefixURL);
		interNetIntent.putExtra("prefixURL", prefixURL);
		interNetIntent.putExtra("qnaBodyImg", qnaBodyImg);
		interNetIntent.putExtra("g_file_version", g_file_version);
		interNetIntent.putExtra("db_mission_code", db_mission_code);		
		interNetIntent.putExtra("arPhotoPath", picturePath);
		interNetIntent.putExtra("isAnswer", isAnswer);
		startActivity(interNetIntent);
	}
	
    /**
     * Branch order matters: photo missions (type 8) take precedence over status 4, and only a
     * correct answer on any other mission reaches the server. equals is called on war_mission_type
     * whenever isAnswer is true, and on g_mission_status unless the type is 8, so those extras
     * must be present in those cases.
     */
    private void handleIsAnswer() {
    	CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status);
		if(isAnswer) {
			
			
			if(war_mission_type.equals("8")) {		
				runARPhotoActivity();
			}
			else if(g_mission_status.equals("4")) {
				  // Status 4 ends the scene without calling the server and reports NO_TRY.
				  CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
		          UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
		          
				  Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				  i.putExtra("isAnswer", isAnswer);
				  i.putExtra("successCallAPI", "NO_TRY");
				  
				  sendBroadcast(i);
			}
			// 순수 답 분기
			else {
				sendSubmitData();
			}
		}
		else {
			// A wrong answer never submits: it ends the Unity scene and broadcasts NO_TRY.
			CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
	          UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
	          
			  Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			  i.putExtra("isAnswer", isAnswer);
			  i.putExtra("successCallAPI", "NO_TRY");
			  
			  sendBroadcast(i);
		}
    }
}
