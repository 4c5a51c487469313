/*
 * Hosts the Unity AR scene for a mission and connects it to the app's mission flow. Launch data
 * arrives as intent extras in onCreate, is kept in fields, and is handed to Unity as one
 * comma-joined string or forwarded to the photo screen. When Unity reports the outcome through
 * SetIsAnswer, handleIsAnswer either opens the AR photo activity, ends the scene without
 * submitting, or posts the submission on a worker thread. The HTTP response handler turns the
 * status code into a message code (1, 2 or 3). The UI handler acts on that code by quitting the
 * Unity bundle and broadcasting the result, or by showing the multi-login dialog.
 */
package net.pelrolix.inchon;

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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {

	/**
	 * Scene launch values read from the intent; SendToUnityFilePathAndSceneName joins them for
	 * Unity, so they hold whatever the caller passed, including null.
	 */
	public String filePath = "";
	public String sceneNum = "";
	
	public String bundleName = "";
	/**
	 * Null when the launching intent has no AutoStart extra, which makes Unity receive three
	 * fields instead of four.
	 */
	public String AutoStart = "";
	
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
	
	/**
	 * Compared against "4" in handleIsAnswer to skip the submit call, so it must be non-null
	 * whenever an answer arrives for a mission whose type is not "8".
	 */
	private String g_mission_status;
	
	/**
	 * A value of "8" routes a correct answer to the AR photo screen instead of the submit API.
	 */
	private String war_mission_type;
	private String war_mission_title;
	
	private String downloadPrefixURL;
	private String prefixURL;
	private String qnaBodyImg;
	private String g_file_version;
	private String db_mission_code;

	/**
	 * Read with a default of -1, so -1 means the launching intent did not supply it.
	 */
	private int mServerType;

    /**
     * Static reference to the latest created instance, set in onCreate before the Unity player
     * starts.
     */
    public static Context mContext;
    
	/**
	 * Static and reset to false on every onCreate, so a previous run's answer is cleared; set only
	 * by SetIsAnswer.
	 */
	public static boolean isAnswer;
	
	public String picturePath = "";
	
    /**
     * Maps the submit response to handler message codes: 1 for a 200 with a body, 2 for status
     * 444, and 3 for everything else.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() 
    {
        @Override
        public String handleResponse(HttpResponse response) throws IOException
        {
            final int mStatusCode = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war",  "상태코드는 ? " + mStatusCode );
            
            // Any status other than 200 or 444 posts code 3 and then throws, so requestPost sees
            // the failure as a ClientProtocolException after the UI has already been told.
            if( mStatusCode != 200 && mStatusCode != 444 )
            {
                // 서버가 정상적으로 동작하지 않은 경우이다.
                Message message_error = handler.obtainMessage();
                message_error.what = 3;
                handler.sendMessage(message_error);
                throw new ClientProtocolException("ijk_war Unexpected response status: " + mStatusCode);
            }

            // A 200 with no entity falls through to the final else and posts code 3 without
            // throwing.
            if (mStatusCode == 200 && response.getEntity() != null)
            {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
            else if( mStatusCode == 444 )
            {
                // 단말기 아이디가 다른 아이디로 로그인 된 경우.
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            }
            else
            {
                Message message_else = handler.obtainMessage();
                message_else.what = 3;
                handler.sendMessage(message_else);
            }
            
            // The body is never read; the outcome travels only through the handler message.
            return null;
        }
    };
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		// Cleared before the extras are read so a stale static answer cannot leak into this
		// session's broadcasts.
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
		
		//war mission 현재 활동 유무
		g_mission_status = intent.getStringExtra("g_mission_status");
		war_mission_type = intent.getStringExtra("war_mission_type");
		war_mission_title = intent.getStringExtra("war_mission_title");
		
		// getIntExtra returns -1 when the extra is absent; the value is only logged and forwarded
		// to the photo activity.
		mServerType = intent.getIntExtra("mServerType", -1);
		downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
		prefixURL = intent.getStringExtra("prefixURL");
		
		qnaBodyImg = intent.getStringExtra("qnaBodyImg");
		g_file_version = intent.getStringExtra("g_file_version");
		db_mission_code = intent.getStringExtra("db_mission_code");
		
		CLog.d("ijk_dnp",  "edu_code : " +edu_code+" /team_code : " +team_code+" /mDBA_portfolio_url : " +mDBA_portfolio_url+" /mission_code : " +mission_code+" /party_code : " +party_code+" /theme_type : " +theme_type+" /edu_join_code : " +edu_join_code+" /strPath : " +strPath+" /g_mission_status : " +g_mission_status+" /war_mission_type : " +war_mission_type+" /war_mission_title : " +war_mission_title+" /mServerType : " +mServerType+" /downloadPrefixURL : " +downloadPrefixURL+" /prefixURL : " +prefixURL+" /qnaBodyImg : " +qnaBodyImg+" /g_file_version : " +g_file_version+" /db_mission_code : " +db_mission_code );
		// Set before super.onCreate so the static context exists by the time the Unity player is
		// created.
		mContext = this;
		
		// The parent is created last, so every field above is already filled when
		// UnityPlayerActivity sets up the player.
		super.onCreate(savedInstanceState);
	}
	
    /**
     * Sends the scene parameters to a Unity object as one comma-separated string, e.g. filePath
     * "a", sceneNum "2", bundleName "b" gives "a,2,b", or "a,2,b,Y" when AutoStart is "Y".
     */
    public void SendToUnityFilePathAndSceneName(String gameObjectName,String funcName)
    {
    	CLog.d("ijk_dnp",  "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum + " bundleName is " + bundleName);    
    	if(AutoStart == null){
    		UnityPlayer.UnitySendMessage(gameObjectName, funcName,filePath + "," +sceneNum + "," +bundleName );
    	}else{
    		UnityPlayer.UnitySendMessage(gameObjectName, funcName,filePath + "," +sceneNum + "," +bundleName + "," +AutoStart);
    	}
    }
    
    /**
     * Answer-only callback: stores the result in the static flag and starts the result handling,
     * leaving picturePath unchanged.
     */
    public void SetIsAnswer(boolean isAnswerFromuUnity)
    {
    	CLog.d("ijk_dnp",  "SetIsAnswer 1 is  " + isAnswerFromuUnity);
    	isAnswer = isAnswerFromuUnity;
    	
    	handleIsAnswer();
    }
    
    /**
     * Same as the one-argument form but also records the picture path, which runARPhotoActivity
     * later passes on as arPhotoPath.
     */
    public void SetIsAnswer(boolean isAnswerFromuUnity, String picturePathFromUnity)
    {
    	CLog.d("ijk_dnp",  "SetIsAnswer 2 is  " + isAnswerFromuUnity + "/picturePath is " + picturePathFromUnity);
    	isAnswer = isAnswerFromuUnity;
    	picturePath = picturePathFromUnity;

    	File file = new File(picturePath);
    	
    	handleIsAnswer();
    }
    
	// Sends the AR picture directory on external storage to Unity, creating it if needed.
	private void InternalStoragePath(String object, String functionName){
		
		// Fixed folder under the external storage root; the trailing slash is part of the string
		// Unity receives.
		String tmp_str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/arpicture/";
		
		File imgPath = new File(tmp_str);
        // mkdirs creates any missing parent folders too; its result is not checked, so Unity gets
        // the path whether or not creation succeeded.
        if(!imgPath.exists()){
        	imgPath.mkdirs();
        }
        
        UnityPlayer.UnitySendMessage(object, functionName, tmp_str);
	}

	/**
	 * Passes a caller-given path to Unity with a slash appended, e.g. "/x/y" becomes "/x/y/";
	 * nothing is created on disk.
	 */
	private void InternalStoragePath(String object, String functionName, String path){
		UnityPlayer.UnitySendMessage(object, functionName, path + "/");
	}
	
    /** 제출 API 호출. */   
    protected void sendSubmitData()
    {
            // The network call runs on a new thread so it does not block the UI; results return to
            // the UI thread only through handler messages.
            final Thread thread = new Thread(new Runnable() 
            {
                @Override
                public void run() 
                {
                	        
                	final ArrayList<String> imageURLs = new ArrayList<String>();
                	final ArrayList<String> thumbnailURLs = new ArrayList<String>();
                	
                    HTTP_Network network = new HTTP_Network();

                    ArrayList<NameValuePair> params = null;
                    String returnValue = "";
                    
                    // Sets the API number and the shared response handler before requestPost, so
                    // the response is routed through mResponseHandler.
                    network.nAPI = 30;
                    network.responseHandler = mResponseHandler;
                    
                    JSONObject json_missionList = new JSONObject();
                    JSONArray json_jsonDataArray = new JSONArray();

                    try
                    {
                        params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("session", session));
                        params.add( new BasicNameValuePair( "edu_code", edu_code ) ); 
                        params.add( new BasicNameValuePair( "team_code", team_code ) );
                        
                        // 들어가는 주소 배열
                        imageURLs.add( mDBA_portfolio_url );
                        thumbnailURLs.add( mDBA_portfolio_url );
                        
                        for( int i = 0 ; i < imageURLs.size() ; i++ )
                        {
                            // 작업 리스트
                        	JSONObject json = new JSONObject(); // 이미지 한개
                        	
                        	try
                        	{
                            	json.put("work_img", imageURLs.get( i ) );
                                json.put("work_thum_img", thumbnailURLs.get( i ) );
                                json_jsonDataArray.put(json);
                        	}
                        	catch ( JSONException e ) 
                        	{
                        		// A failed put only skips that entry; the request is still sent
                        		// with whatever was built.
                        		e.printStackTrace();
                        	}
                        }
                        
                        try
                        {
                        	json_missionList.put( "work_list", json_jsonDataArray );
                        }
                        catch ( JSONException e ) 
                        {
                            e.printStackTrace();
                        }
                        
                        params.add( new BasicNameValuePair( "mission_data", json_missionList.toString() ) );
                        
                        // The mission description is a fixed string resource, not text from Unity.
                        String l_str2 = getString( R.string.submit_op5 );
                        params.add( new BasicNameValuePair( "mission_desc", l_str2.toString()));
                        
                        params.add( new BasicNameValuePair( "mission_code", mission_code));   
                        params.add( new BasicNameValuePair( "org_code", org_code));   
                        params.add( new BasicNameValuePair( "party_code", party_code));   
                        params.add( new BasicNameValuePair( "theme_type", theme_type));   
                        params.add( new BasicNameValuePair( "edu_join_code", edu_join_code));   

                    }
                    catch( Exception e )
                    {
                        // Any failure while building params is logged and the request still goes
                        // out with the params collected so far, or with null params if the list
                        // was never created.
                        e.printStackTrace();
                    }

                    CLog.d("ijk_war",  "Submit parmas");
                    // With no network the request is skipped and "http_error" is used, which posts
                    // code 3 below just as a failed request would.
                    if (PelrolixUtil.isNetworkAvailable(getApplicationContext()) )
                    {
                        returnValue = network.requestPost(strPath, params);
                    }
                    else
                    {
                        returnValue = "http_error";
                    }   
                    CLog.d("ijk_war",  "Submit parmas returnValue is " + returnValue );
                    
                    // Other return values post nothing here; success and login conflicts are
                    // reported by mResponseHandler.
                    if( returnValue != null ) 
                    {
                        if( returnValue.equals( "http_error" ) )
                        {
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    }
                }
            });
            
            thread.start();
    }
    
	/** UI 를 처리하는 부분 */    
    final Handler handler = new Handler()
    {
	    @Override
	    public void handleMessage(Message msg)
	    {     	
	        // Code 1, a successful submit: Unity is told to close the bundle, then the result is
	        // broadcast with successCallAPI "YES".
	        if( msg.what == 1 )
	        {
	        	CLog.d("ijk_dnp",  "AR is ending. isAnswer is " + isAnswer);
	            UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
	            
	            Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
	            i.putExtra("isAnswer", isAnswer);
	            i.putExtra("successCallAPI", "YES");
	            sendBroadcast(i);
	        }
	        else if(msg.what == 2)
	        {
				// Code 2, status 444: opens the multi-login alert as a new task, marked with
				// gcm_type "444" and an empty message, without closing Unity or broadcasting a
				// result.
				Intent serviceIntent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				serviceIntent.putExtra("gcm_type", "444");
				serviceIntent.putExtra("gcm_message", "");

				startActivity( serviceIntent );
	        }
	        else if( msg.what == 3 )
	        {
	        	CLog.d("ijk_dnp",  "AR is ending. isAnswer is " + isAnswer);
	            UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
	            
	            Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
	            i.putExtra("isAnswer", isAnswer);
	            i.putExtra("successCallAPI", "NO");
	            sendBroadcast(i);
	        }
	    }
    };  
    
    /**
     * Forwards every launch extra unchanged plus the AR picture path and answer flag, so the photo
     * screen can continue the mission with the same session data.
     */
    private void runARPhotoActivity(){
		final Intent photoChooseIntent = new Intent( this, WarMissionActivityPhotoAR.class );
		
		photoChooseIntent.putExtra("session", session);
		photoChooseIntent.putExtra("edu_code", edu_code);
		photoChooseIntent.putExtra("team_code", team_code);
		photoChooseIntent.putExtra("mDBA_portfolio_url", mDBA_portfolio_url);
		photoChooseIntent.putExtra("mission_code", mission_code);
		photoChooseIntent.putExtra("org_code", org_code);
		photoChooseIntent.putExtra("party_code", party_code);
		photoChooseIntent.putExtra("theme_type", theme_type);
		photoChooseIntent.putExtra("edu_join_code", edu_join_code);
		photoChooseIntent.putExtra("strPath", strPath);
		photoChooseIntent.putExtra("g_mission_status", g_mission_status);
		photoChooseIntent.putExtra("war_mission_type", war_mission_type);
		photoChooseIntent.putExtra("war_mission_title", war_mission_title);
		photoChooseIntent.putExtra("mServerType", mServerType);
		photoChooseIntent.putExtra("downloadPrefixURL", downloadPrefixURL);
		photoChooseIntent.putExtra("prefixURL", prefixURL);
		photoChooseIntent.putExtra("qnaBodyImg", qnaBodyImg);
		photoChooseIntent.putExtra("g_file_version", g_file_version);
		photoChooseIntent.putExtra("db_mission_code", db_mission_code);
		
		photoChooseIntent.putExtra("arPhotoPath", picturePath);
		photoChooseIntent.putExtra("isAnswer", isAnswer);
		
		startActivity(photoChooseIntent);
    }
    
    
	/**
	 * Chooses among three outcomes of a Unity result: photo screen, end without submitting, or
	 * submit; only the submit path waits for a server reply before closing Unity.
	 */
	private void handleIsAnswer(){
		CLog.d("ijk_dnp",  "handleIsAnswer g_mission_status is  " + g_mission_status);
    	if(isAnswer == true){
			// equals is called on the field, so war_mission_type must be non-null whenever the
			// answer is true.
			if ( war_mission_type.equals("8") ){
				runARPhotoActivity();
    		}else if(g_mission_status.equals("4")){
            	CLog.d("ijk_dnp",  "AR is ending. isAnswer is " + isAnswer);
                UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
                
                Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
                i.putExtra("isAnswer", isAnswer);
                i.putExtra("successCallAPI", "NO_TRY");
                sendBroadcast(i);
    		}else{
    			// Shutdown and broadcast happen later in the handler, once the response or network
    			// check has produced a message code.
    			sendSubmitData();
    		}
    	}else{
        	CLog.d("ijk_dnp",  "AR is ending. isAnswer is " + isAnswer);
    		//임무완료되지 않고 ar이 종료되었을 경우. BundleCtrl의 WaitToQuitForJarManager로 메시지를 보냄
    		UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
            
            // A wrong answer ends the run the same way as status "4", with isAnswer false and
            // "NO_TRY".
            Intent i = new Intent("net.pelrolix.activity.unity.ar.mission.result");
            i.putExtra("isAnswer", isAnswer);
            i.putExtra("successCallAPI", "NO_TRY");
            sendBroadcast(i);
    	}
    }
}
