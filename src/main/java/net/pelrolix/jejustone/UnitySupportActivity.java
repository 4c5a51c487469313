/*
 * Bridges a Unity AR scene and the Android app: the activity copies mission and session values
 * from its launch intent, hands Unity a comma-joined asset string, and receives Unity's verdict
 * through SetIsAnswer. handleIsAnswer then opens a photo activity, submits the mission over HTTP
 * on a worker thread, or ends the scene at once. The HTTP response handler turns status codes into
 * message codes 1, 2 or 3 for the main-thread handler. That handler quits the Unity scene and
 * broadcasts the result, or opens the duplicate-login dialog. isAnswer and mContext are static, so
 * every instance shares them.
 */
package net.pelrolix.jejustone;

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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {

	/**
	 * Set to the newest instance in onCreate; being static, it keeps pointing at that activity
	 * after it is gone.
	 */
	public static Context mContext;
	public String filePath = "";    	// 경로
	public String sceneNum = ""; 		// 씬번호
	public String bundleName = "";		// 번들명
	/**
	 * Static, so it is reset in each onCreate; the handler reads it later, on the main thread,
	 * when building the result broadcast.
	 */
	public static boolean isAnswer = false;
	/**
	 * Only the two-argument SetIsAnswer fills this; otherwise "" is forwarded as arPhotoPath.
	 */
	public String picturePath = "";
	
	//api svc
	private String session,team_code,mDBA_portfolio_url,edu_code,mission_code,org_code,party_code,theme_type,edu_join_code;
	/**
	 * Falls back to -1 when the launch intent carries no "mServerType" extra.
	 */
	private int mServerType;
	private String strPath,g_mission_status,war_mission_type,war_mission_title;
	private String downloadPrefixURL,prefixURL,qnaBodyImg,g_file_version,db_mission_code;
	
	/**
	 * All extras are copied before super.onCreate runs. A missing string extra leaves its field
	 * null, and handleIsAnswer calls equals on war_mission_type and g_mission_status, so the
	 * caller must supply both.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Clears any verdict left in the static field by an earlier AR session.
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
		mServerType = intent.getIntExtra("mServerType",-1);
		downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
		prefixURL = intent.getStringExtra("prefixURL");
		qnaBodyImg = intent.getStringExtra("qnaBodyImg");
		g_file_version = intent.getStringExtra("g_file_version");
		db_mission_code = intent.getStringExtra("db_mission_code");
		
		CLog.d("ijk_dnp", "edu_code : "+edu_code+" /team_code : "+team_code+" /mDBA_portfolio_url : "+mDBA_portfolio_url
				+" /mission_code : "+mission_code+" /party_code : "+party_code+" /theme_type : "+theme_type+" /edu_join_code : "+edu_join_code
				+" /strPath : "+strPath+" /g_mission_status : "+g_mission_status+" /war_mission_type : "+war_mission_type
				+" /war_mission_title : "+war_mission_title+" /mServerType : "+mServerType+" /downloadPrefixURL : "+downloadPrefixURL
				+" /prefixURL : "+prefixURL+" /qnaBodyImg : "+qnaBodyImg+" /g_file_version : "+g_file_version+" /db_mission_code : "+db_mission_code);
		
		mContext = this;
		super.onCreate(savedInstanceState);
	}


	/**
	 * Joins the three launch values with commas into one message. For example, filePath
	 * "/data/ar", sceneNum "2" and bundleName "tree" become "/data/ar,2,tree", so a comma inside
	 * any value would shift the fields Unity reads.
	 */
	public void SendToUnityFilePathAndSceneName(String objName, String funcName) {       
		     CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is "+filePath+" sceneNum is "+sceneNum+" bundleName is "+bundleName);
		     UnityPlayer.UnitySendMessage(objName, funcName, filePath+","+sceneNum+","+bundleName); 
	}      

	/**
	 * Stores the verdict, then takes the same dispatch path as the two-argument overload.
	 */
	public void SetIsAnswer(boolean isAnswerTmp) {     	
	     	CLog.d("ijk_dnp", "SetIsAnswer 1 is  "+isAnswerTmp);      	
	     	isAnswer = isAnswerTmp;  
	     	handleIsAnswer();
	}   
	  
	/**
	 * Like the one-argument form, but also keeps the photo path so runARPhotoActivity can forward
	 * it.
	 */
	public void SetIsAnswer(boolean isAnswerTmp, String pictureTmpPath) {
	    	CLog.d("ijk_dnp", "SetIsAnswer 2 is  "+isAnswerTmp+"/picturePath is "+pictureTmpPath);   
	    	isAnswer = isAnswerTmp;   
	    	picturePath = pictureTmpPath;
	    	File fileTmp = new File(pictureTmpPath);
	    	handleIsAnswer();
	}        

	/**
	 * Builds <external storage>/soldelix/arpicture/, creates any missing directories with mkdirs,
	 * and sends the path, ending in a slash, to the named Unity object and method.
	 */
	private void InternalStoragePath(String objName, String funcName){
	    	String str = Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/"; 	  
	    	str = str + "arpicture/";  

		    File file = new File(str);     
		    if(!file.exists())     
		    	file.mkdirs();        
		  
		    UnityPlayer.UnitySendMessage(objName, funcName, str);     
	}   
	   
	/**
	 * Sends the given path with "/" appended, e.g. "/x" becomes "/x/"; unlike the two-argument
	 * form, it creates no directory.
	 */
	private void InternalStoragePath(String objName, String funcName, String pathTmp) {     
	     UnityPlayer.UnitySendMessage(objName, funcName, pathTmp+"/");    
	}
	

	/**
	 * Posts the mission on a new thread because Android forbids network calls on the main thread.
	 * The outcome returns only through Handler messages, never as a return value.
	 */
	protected void sendSubmitData() {
		Thread network_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String>	work_img_path			= new ArrayList<String>();
				ArrayList<String>	work_thumnail_img_path	= new ArrayList<String>();
				
				HTTP_Network http_network	= new HTTP_Network();
				
				http_network.nAPI				= 30;
				// Routes the HTTP response to mResponseHandler, which posts message 1, 2 or 3.
				http_network.responseHandler	= mResponseHandler;
				
				ArrayList<NameValuePair>	param	= null;
				
				JSONObject	json_obj	= new JSONObject();;
				JSONArray	json_array	= new JSONArray();;
				JSONObject	json_work_item;
				try {
					
					param	= new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("session", 	session));
					param.add(new BasicNameValuePair("edu_code",		edu_code));
					param.add(new BasicNameValuePair("team_code",	team_code));
					
					{
						work_img_path.add(mDBA_portfolio_url);
						work_thumnail_img_path.add(mDBA_portfolio_url);
					}
					
					for(int i=0; i<work_img_path.size(); i++)
					{
						json_work_item	= new JSONObject();
						try {
							json_work_item.put("work_img", work_img_path.get(i));
							json_work_item.put("work_thum_img", work_thumnail_img_path.get(i));
							json_array.put(json_work_item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					try {
						json_obj.put("work_list", json_array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					param.add(new BasicNameValuePair("mission_data", json_obj.toString()));
					
					String content			= getString(R.string.submit_op5);
					param.add(new BasicNameValuePair("mission_desc", 		content.toString()));
					
					param.add(new BasicNameValuePair("mission_code", mission_code));
					param.add(new BasicNameValuePair("org_code", 		org_code));
					param.add(new BasicNameValuePair("party_code", 		party_code));
					param.add(new BasicNameValuePair("theme_type", 		theme_type));
					param.add(new BasicNameValuePair("edu_join_code", 	edu_join_code));
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				CLog.d("ijk_war", "Submit parmas");
				String	result = null;
				// With no network, no request is made; "http_error" is set directly and becomes
				// message 3 below.
				if(PelrolixUtil.isNetworkAvailable(getApplicationContext()) == false)
				{
					result = "http_error";
				}
				else
				{
					result = http_network.requestPost(strPath, param);
				}
				CLog.d("ijk_war", "Submit parmas returnValue is "+result);
				// Only "http_error" posts message 3 here; any other result depends on
				// mResponseHandler having already posted a message.
				if(result != null && result.equals("http_error")) {					
					Message msg = handler.obtainMessage();
				    msg.what = 3;
				    handler.sendMessage(msg);		
				}
			}
		});
		
		network_thread.start();
	}

	/**
	 * Maps the status line to handler codes and always returns null. 444 gives 2; any other
	 * non-200 gives 3 and then throws. 200 with a body gives 1, and 200 without one gives 3.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			int resultCode = response.getStatusLine().getStatusCode(); // 상태코드 받음

			CLog.d("ijk_war", "상태코드는 ? " + resultCode);

			// The 444 check comes before the non-200 check, so a duplicate login shows the dialog
			// and does not end the scene as a failure.
			if ( resultCode == 444 )
			{//중복 로그인
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				return null;
			}

			// Posts 3 before throwing, so the UI still ends the scene even though the exception
			// stops this method.
			if ( resultCode != HttpStatus.SC_OK )
			{//상태코드가 200 이 아닌경우
				Message msg = null;
				msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
				throw new ClientProtocolException ( "ijk_war Unexpected response status: " + resultCode );
			}

			// 성공이면 로직
			HttpEntity entity = response.getEntity();
			// Success is judged only by the presence of a body; its content is never read.
			if ( entity != null ) 
			{
				Message msg = null;
				msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			else 
			{
				if(resultCode == 444) 
				{
					Message msg = null;
					msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				} 
				else 
				{
					Message msg = null;
					msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
			
			return null;
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread. The worker thread's messages are therefore handled where Unity calls and
	 * startActivity can run.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			
			 // Code 1 is a successful submit: Unity's BundleCtrl is told to quit, and the result
			 // is broadcast with successCallAPI "YES".
			 if(msg.what == 1) {
				 CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);          		
				 
				 UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				 
				 Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			     intent.putExtra("isAnswer", isAnswer);
			     intent.putExtra("successCallAPI", "YES");            
			     sendBroadcast(intent); 				
			 } else if(msg.what == 2) {
				 Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
	         	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         	 intent.putExtra("gcm_type", "444");    
	         	 intent.putExtra("gcm_message", "");
	         	 startActivity(intent);            				
			 }
			 else  if(msg.what == 3) {					
				 CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);          		
				 
				 UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				 
				 Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			     intent.putExtra("isAnswer", isAnswer);
			     intent.putExtra("successCallAPI", "NO");            
			     sendBroadcast(intent); 
			 }
		}
	};
	

	/**
	 * Forwards every launch extra plus arPhotoPath and isAnswer to the photo activity. This path
	 * neither quits Unity nor broadcasts a result.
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
		startActivity(intent);
	}


	/**
	 * Picks the outcome from the verdict and the mission strings. A correct answer with type "8"
	 * opens the photo activity. A correct answer with status "4" ends the scene with "NO_TRY" and
	 * no submit. Any other correct answer is submitted, and a wrong answer ends with "NO_TRY".
	 */
	private void handleIsAnswer() {
		CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  "+g_mission_status);          
		if(isAnswer) {
			if(war_mission_type.equals("8")) {
				runARPhotoActivity();
			} else {
				if(g_mission_status.equals("4")) {
					CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);          		
					UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");                      
					Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				    intent.putExtra("isAnswer", isAnswer);
				    intent.putExtra("successCallAPI", "NO_TRY");            
				    sendBroadcast(intent); 
				} else {
					// The result broadcast for this path comes later, from the handler, once the
					// request finishes.
					sendSubmitData();
				}
			}	
		} else {
			// A wrong answer never reaches the server; the scene ends at once with the same
			// broadcast as status "4".
			CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);        
			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");                      
			Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			intent.putExtra("isAnswer", isAnswer);
			intent.putExtra("successCallAPI", "NO_TRY");            
			sendBroadcast(intent); 
		}
	}
}
