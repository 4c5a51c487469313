/*
 * Hosts a Unity AR scene and turns the answer it reports into an optional server submission plus a
 * result broadcast. onCreate copies mission and session extras into fields before the Unity player
 * starts. SendToUnityFilePathAndSceneName hands scene parameters to a named Unity object, and
 * SetIsAnswer records the outcome and calls handleIsAnswer. That method picks one of three paths:
 * open a photo activity, submit on a background thread, or quit Unity and broadcast "NO_TRY".
 * Submission results come back through mResponseHandler as message codes 1, 2 or 3, which the
 * main-thread handler turns into a quit-and-broadcast or a multi-login alert.
 */
package net.pelrolix.seodaemun;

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
	 * Static, so it survives across instances; onCreate resets it, both SetIsAnswer overloads set
	 * it, and every result broadcast and the photo activity read it.
	 */
	public static boolean isAnswer= false;
	/**
	 * Assigned to the running activity in onCreate and kept as a static reference until the next
	 * onCreate replaces it.
	 */
	public static Context mContext;
	
	/**
	 * These fields are overwritten from intent extras in onCreate, so each one is null when its
	 * extra is missing, not "".
	 */
	public String filePath = "";
	public String sceneNum = "";
	public String bundleName = "";
	public String AutoStart = "";
	/**
	 * Set only by the two-argument SetIsAnswer and forwarded to the photo activity as
	 * "arPhotoPath".
	 */
	public String picturePath="";
		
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
	 * Holds -1 when the launching intent carries no "mServerType" extra.
	 */
	private int mServerType; 
	private String downloadPrefixURL;
	private String prefixURL;
	private String qnaBodyImg;
	private String g_file_version;
	private String db_mission_code;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {		
		// The flag is static, so it is cleared here to keep a previous AR run's answer from
		// reaching this run's broadcasts.
		isAnswer = false;
		
		Intent intent = getIntent();

		filePath = intent.getStringExtra("filePath");
		sceneNum = intent.getStringExtra("sceneNum");
		bundleName= intent.getStringExtra("bundleName");
		AutoStart= intent.getStringExtra("AutoStart");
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
		
		CLog.d("ijk_dnp", 
				"edu_code : "+edu_code
				+" /team_code : "+team_code
				+" /mDBA_portfolio_url : "+mDBA_portfolio_url+" /mission_code : "+mission_code
				+" /party_code : "+party_code+" /theme_type : "+theme_type
				+" /edu_join_code : "+edu_join_code+" /strPath : "+strPath
				+" /g_mission_status : "+g_mission_status+" /war_mission_type : "+war_mission_type
				+" /war_mission_title : "+war_mission_title+" /mServerType : "+mServerType
				+" /downloadPrefixURL : "+downloadPrefixURL+" /prefixURL : "+prefixURL
				+" /qnaBodyImg : "+qnaBodyImg+" /g_file_version : "+g_file_version
				+" /db_mission_code : "+db_mission_code
				);
        
        mContext = this;
        super.onCreate(savedInstanceState);
    }
	/**
	 * Joins the fields with commas. For example, filePath "/a", sceneNum "2" and bundleName "b"
	 * give "/a,2,b" when AutoStart is null, and "/a,2,b,1" when AutoStart is "1". Any other null
	 * field is concatenated as the text "null".
	 */
	public void SendToUnityFilePathAndSceneName(String target, String method)
	{
    	CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is "+filePath+" sceneNum is "+sceneNum+" bundleName is "+bundleName);
    	
        if(AutoStart==null){
        	UnityPlayer.UnitySendMessage(target, method, filePath + "," + sceneNum + "," + bundleName);
    	}else{
            UnityPlayer.UnitySendMessage(target, method, filePath + "," + sceneNum + "," + bundleName+"," + AutoStart);
    	}
	}
	
	public void SetIsAnswer(boolean answer){
		
		CLog.d("ijk_dnp", "SetIsAnswer 1 is  "+answer);
		isAnswer = answer;
		
		handleIsAnswer();
	}
	
	/**
	 * picturePath is stored before handleIsAnswer runs, so runARPhotoActivity can forward it.
	 */
	public void SetIsAnswer(boolean answer, String _picturePath){
		
		CLog.d("ijk_dnp", "SetIsAnswer 2 is  "+answer+"/picturePath is "+_picturePath);
		isAnswer = answer;
		
		picturePath = _picturePath;
		
		File f = new File(picturePath);
		
		handleIsAnswer();
	}
	
	/**
	 * Builds an "arpicture" folder path under external storage and creates the folder when absent.
	 * Unity then receives the path with its trailing slash.
	 */
	private void InternalStoragePath(String target, String method) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/arpicture/";
		File folder = new File(path);
		if(!folder.exists()){
			folder.mkdirs();
		}
    	UnityPlayer.UnitySendMessage(target, method, path);
	}
	/**
	 * Sends the caller's path with "/" appended, matching the trailing slash of the other
	 * overload.
	 */
	private void InternalStoragePath(String target, String method, String picture_path) {
    	UnityPlayer.UnitySendMessage(target, method, picture_path+"/");
	}

	/**
	 * The POST runs on a new thread, because Android forbids network calls on the main thread.
	 * Outcomes reach the UI only as messages to handler, either from mResponseHandler or from the
	 * "http_error" check below.
	 */
	protected void sendSubmitData(){
		
		new Thread(new Runnable(){
			@Override
			public void run() {
			
				// Each list holds the single portfolio URL, so mission_data becomes
				// {"work_list":[{"work_img":url,"work_thum_img":url}]}.
				ArrayList mImages = new ArrayList();
				ArrayList mThumbImage= new ArrayList();	
			
				
				HTTP_Network hn = new HTTP_Network();
				hn.nAPI = 30;
				hn.responseHandler = mResponseHandler;
			
				JSONObject mjsonObj = new JSONObject();
				JSONArray work_list = new JSONArray();
			    
				ArrayList nameValuePairs= null;
				try {
					nameValuePairs = new ArrayList();
					nameValuePairs.add(new BasicNameValuePair("session",session));
					nameValuePairs.add(new BasicNameValuePair("edu_code",edu_code));
					nameValuePairs.add(new BasicNameValuePair("team_code",team_code));
						
					mImages.add(mDBA_portfolio_url);
					mThumbImage.add(mDBA_portfolio_url);
					
					for ( int i = 0 ; i < mImages.size() ; ++i ) {
						JSONObject listObj = new JSONObject();
						try {
							listObj.put("work_img", mImages.get(i));
							listObj.put("work_thum_img",  mThumbImage.get(i));
							work_list.put(listObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					try {
						mjsonObj.put("work_list", work_list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					nameValuePairs.add(new BasicNameValuePair("mission_data",mjsonObj.toString()));
					
				    // The mission description is a fixed localized string resource, not user
				    // input.
				    String t_submit = getString(R.string.submit_op5);
				    
					nameValuePairs.add(new BasicNameValuePair("mission_desc",t_submit.toString()));
					nameValuePairs.add(new BasicNameValuePair("mission_code",mission_code));
					nameValuePairs.add(new BasicNameValuePair("org_code",org_code));
					nameValuePairs.add(new BasicNameValuePair("party_code",party_code));
					nameValuePairs.add(new BasicNameValuePair("theme_type",theme_type));
					nameValuePairs.add(new BasicNameValuePair("edu_join_code",edu_join_code));
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				CLog.d("ijk_war", "Submit parmas");
				String result = "";
				
				// With no network the request is skipped, and result is set to the same
				// "http_error" marker that the check below treats as failure.
				if(PelrolixUtil.isNetworkAvailable(getApplicationContext()))
					result= hn.requestPost(strPath,nameValuePairs);
				else
					result = "http_error";
				CLog.d("ijk_war", "Submit parmas returnValue is " + result);
				
				// Any "http_error" result posts message 3, so Unity still quits and a "NO"
				// broadcast is sent. Other results are left to mResponseHandler.
				if(result!=null&&result.equals("http_error")){
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
				
				return;
				
			}}).start();
	}

    /**
     * Runs on the submitting thread and only posts message codes; it always returns null. Status
     * 200 with an entity gives 1, 444 gives 2, and any other status gives 3 and then throws. A 200
     * with a null entity falls to the final else and also gives 3.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>(){

	    public String handleResponse(HttpResponse response) throws IOException{
	    	int status_code = response.getStatusLine().getStatusCode();
	    	
	    	CLog.d("ijk_war", "상태코드는 ? "+status_code);
	    	
	    	
	    	
	    	if (status_code != 200 && status_code != 444) {
	    		Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
				throw new ClientProtocolException("ijk_war Unexpected response status: " + status_code);
			} else if(status_code == 200 && response.getEntity() != null) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			} else if (status_code == 444) {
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
     * Built with no explicit Looper, so it binds to the thread creating the activity. Its
     * handleMessage therefore runs there, where it may start activities and send broadcasts.
     */
    final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{				
			// Success: tells the Unity "BundleCtrl" object to quit, then broadcasts the answer
			// with successCallAPI "YES". Receivers tell the outcomes apart only by that extra
			// ("YES", "NO" or "NO_TRY").
			if(msg.what == 1) {
				CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);
				
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				
				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
		        intent.putExtra("isAnswer", isAnswer);
		        intent.putExtra("successCallAPI", "YES");
		        
		        sendBroadcast(intent);

			}
			else if(msg.what == 2) {
				// 중복 로그인 알림 화면 실행
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				// gcm_type "444" mirrors the HTTP status that produced message 2. The new-task
				// flag lets the alert start from the application-context intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");
				startActivity(intent);
			}
			else if(msg.what == 3){
				// Failure path: same quit and broadcast as code 1, but with successCallAPI "NO".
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
	 * Forwards every extra received in onCreate, plus the AR photo path and the answer, to
	 * WarMissionActivityPhotoAR. No quit message or broadcast is sent on this path.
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
	 * isAnswer false gives an immediate "NO_TRY" broadcast. If true, war_mission_type "8" opens
	 * the photo activity, g_mission_status "4" sends "NO_TRY" without contacting the server, and
	 * anything else submits. Both strings must be non-null when isAnswer is true, or equals throws
	 * NullPointerException.
	 */
	private void handleIsAnswer(){
		
		CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  "+g_mission_status);
		
		if(isAnswer){
			if(war_mission_type.equals("8")){
				runARPhotoActivity();
			}else{
				if(g_mission_status.equals("4")){
					CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);
					
					// Unity is told to quit before the broadcast, in the same order used by the
					// handler's paths.
					UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

					Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			        intent.putExtra("isAnswer", isAnswer);
			        intent.putExtra("successCallAPI", "NO_TRY");
			        
			        sendBroadcast(intent);
			        
				}else{
					sendSubmitData();
				}
			}
		}else{
			CLog.d("ijk_dnp", "AR is ending. isAnswer is "+isAnswer);
			
			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

			Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
	        intent.putExtra("isAnswer", isAnswer);
	        intent.putExtra("successCallAPI", "NO_TRY");
	        
	        sendBroadcast(intent);
		}
	}
	
}
