/*
 * Hosts the Unity AR player for one mission, reading session and mission values from the launching
 * intent and reacting to results that Unity code reports through the public methods.
 * SendToUnityFilePathAndSceneName gives Unity its start arguments, and the InternalStoragePath
 * overloads send it a picture directory. When SetIsAnswer reports an answer, handleIsAnswer opens
 * the AR photo screen, posts a submission on a background thread, or ends at once. The
 * submission's outcome reaches the handler as message code 1, 2 or 3. Codes 1 and 3 and the
 * immediate-end paths tell Unity to quit and broadcast the mission result with isAnswer and a
 * successCallAPI flag, while code 2 opens AlertDialogMultiLoginActivity instead.
 */
package net.pelrolix.sciencecenter;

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

public class UnitySupportActivity extends UnityPlayerActivity
{
	/**
	 * These four start values are overwritten in onCreate and hold null when the intent lacks the
	 * extra, since getStringExtra returns null for a missing key.
	 */
	public String filePath = "";
	public String sceneNum = "";
	public String bundleName = "";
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
	private String g_mission_status;
	private String war_mission_type;
	private String war_mission_title;
	/**
	 * Holds -1 when the launching intent carries no mServerType extra.
	 */
	private int mServerType;
	private String downloadPrefixURL;
	private String prefixURL;
	private String qnaBodyImg;
	private String g_file_version;
	private String db_mission_code;
	/**
	 * Set only by the two-argument SetIsAnswer and forwarded to the photo screen as arPhotoPath.
	 */
	public String picturePath = "";
	
	/**
	 * Both fields are static, so they are shared by every instance: isAnswer is reset on each
	 * onCreate, and mContext points at the most recently created instance.
	 */
	public static boolean isAnswer;
	public static Context mContext;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        // isAnswer is static, so it is cleared here so that a result from an earlier run does not
        // carry into this one.
        isAnswer = false;
        
    	Intent i = getIntent();
    	filePath = i.getStringExtra("filePath");
    	sceneNum = i.getStringExtra("sceneNum");
    	bundleName = i.getStringExtra("bundleName");
    	AutoStart = i.getStringExtra("AutoStart");
    	
    	session = i.getStringExtra("session");
		edu_code = i.getStringExtra("edu_code");
        team_code = i.getStringExtra("team_code");
        mDBA_portfolio_url = i.getStringExtra("mDBA_portfolio_url");
        mission_code = i.getStringExtra("mission_code");
        org_code = i.getStringExtra("org_code");
        party_code = i.getStringExtra("party_code");
        theme_type = i.getStringExtra("theme_type");
        edu_join_code = i.getStringExtra("edu_join_code");
        strPath = i.getStringExtra("strPath");
        g_mission_status = i.getStringExtra("g_mission_status");
    	war_mission_type = i.getStringExtra("war_mission_type");
    	war_mission_title = i.getStringExtra("war_mission_title");
    	mServerType = i.getIntExtra("mServerType", -1);
    	downloadPrefixURL = i.getStringExtra("downloadPrefixURL");
    	prefixURL = i.getStringExtra("prefixURL");
    	qnaBodyImg = i.getStringExtra("qnaBodyImg");
    	g_file_version = i.getStringExtra("g_file_version");
    	db_mission_code = i.getStringExtra("db_mission_code");
    	
    	// The session value is logged only as "****" or "null", while the other values are logged
    	// as they are.
    	CLog.d("ijk_dnp", 
    			"session : "+(session == null ? "null" : "****") + 
    			" /edu_code : "+edu_code + 
    			" /team_code : "+team_code + 
    			" /mDBA_portfolio_url : "+mDBA_portfolio_url + 
    			" /mission_code : "+mission_code + 
    			" /party_code : "+party_code + 
    			" /theme_type : "+theme_type + 
    			" /edu_join_code : "+edu_join_code + 
    			" /strPath : "+strPath + 
    			" /g_mission_status : "+g_mission_status + 
    			" /war_mission_type : "+war_mission_type + 
    			" /war_mission_title : "+war_mission_title + 
    			" /mServerType : "+mServerType + 
    			" /downloadPrefixURL : "+downloadPrefixURL + 
    			" /prefixURL : "+prefixURL + 
    			" /qnaBodyImg : "+qnaBodyImg+
    			" /g_file_version : "+g_file_version+ 
    			" /db_mission_code : "+db_mission_code);
    	
        mContext = this;

        super.onCreate(savedInstanceState);
    }
    
    /**
     * Builds one comma-joined argument for Unity. For example, filePath "a", sceneNum "2" and
     * bundleName "b" give "a,2,b" when AutoStart is null, and "a,2,b,1" when AutoStart is "1". A
     * null filePath, sceneNum or bundleName is concatenated as the text "null".
     */
    public void SendToUnityFilePathAndSceneName(String UnityGameObjectName, String UnityFunctionName)
    {
    	CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is "+sceneNum+" bundleName is "+bundleName);

    	if(AutoStart == null)
    	{
    		UnityPlayer.UnitySendMessage(UnityGameObjectName, UnityFunctionName, filePath+","+sceneNum+","+bundleName);
    	}
    	else
    	{
    		UnityPlayer.UnitySendMessage(UnityGameObjectName, UnityFunctionName, filePath+","+sceneNum+","+bundleName+","+AutoStart);
    	}
    }
    
    /**
     * Keeps whatever picturePath was stored before, so a following photo screen receives the
     * earlier path or the empty string.
     */
    public void SetIsAnswer(boolean isAnswer)
    {
    	CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + isAnswer);
    	this.isAnswer = isAnswer;
    	
    	handleIsAnswer();
    }
    
    public void SetIsAnswer(boolean isAnswer, String picturePath)
    {
    	CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + isAnswer + "/picturePath is " + picturePath);
    	// The path must be stored before handleIsAnswer runs, because runARPhotoActivity reads it
    	// from this field.
    	this.isAnswer = isAnswer;
    	this.picturePath = picturePath;

    	File destinationFile = new File(picturePath);
    	
    	handleIsAnswer();
    }
    
    /**
     * Builds the soldelix/arpicture folder path under external storage with a trailing slash,
     * creates the folders when they are missing, and sends the path to the given Unity object and
     * function.
     */
    private void InternalStoragePath(String UnityGameObjectName, String UnityFunctionName)
    {
    	String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/arpicture"+"/";
		File file =  new File(fullPath);
		if( !file.exists() )
			file.mkdirs();
		
		UnityPlayer.UnitySendMessage(UnityGameObjectName, UnityFunctionName, fullPath);
    }
    
    /**
     * Unlike the two-argument overload, this one creates no folder and only appends a slash to the
     * given path.
     */
    private void InternalStoragePath(String UnityGameObjectName, String UnityFunctionName, String picturePath)
    {
		UnityPlayer.UnitySendMessage(UnityGameObjectName, UnityFunctionName, picturePath+"/");
    }
    
    /**
     * Network I/O runs on a new thread because Android rejects network calls on the main thread.
     * Results come back only through handler messages, either from mResponseHandler or from the
     * offline check below.
     */
    protected void sendSubmitData()
	{
	    new Thread(new Runnable() 
	    {
        @Override
        public void run()
        {
        	ArrayList<String> img_urls = new ArrayList<String>();
			ArrayList<String> thumb_img_urls = new ArrayList<String>();
			
			HTTP_Network network = new HTTP_Network();
			network.nAPI = 30;
			// requestPost passes the server response to mResponseHandler, which turns the status
			// code into a handler message.
			network.responseHandler = mResponseHandler;
			
			JSONObject postParams = new JSONObject();
			JSONArray work_list_array = new JSONArray();
			
			ArrayList<NameValuePair> params = null;
			try
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("session", session));
				params.add(new BasicNameValuePair("edu_code", edu_code));
				params.add(new BasicNameValuePair("team_code", team_code));

				// Each list gets exactly one entry, mDBA_portfolio_url, so mission_data becomes
				// {"work_list":[{"work_img":url,"work_thum_img":url}]}.
				img_urls.add(mDBA_portfolio_url);
				thumb_img_urls.add(mDBA_portfolio_url);
				
				// Image and thumbnail entries are paired by index, so both lists must keep the
				// same length.
				for (int i = 0; i < img_urls.size(); i++) 
				{
					JSONObject mission_work_obj = new JSONObject();
					try 
					{
						mission_work_obj.put("work_img", img_urls.get(i));
						mission_work_obj.put("work_thum_img", thumb_img_urls.get(i));
						work_list_array.put(mission_work_obj);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
							
				try 
				{
					postParams.put("work_list", work_list_array);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				params.add(new BasicNameValuePair("mission_data", postParams.toString()));
				
				// mission_desc is the text of string resource submit_op5, not a value from the
				// intent.
				String resourceString = getString(R.string.submit_op5);			
				params.add(new BasicNameValuePair("mission_desc", resourceString.toString()));
				params.add(new BasicNameValuePair("mission_code", mission_code));
				params.add(new BasicNameValuePair("org_code", org_code));
				params.add(new BasicNameValuePair("party_code", party_code));
				params.add(new BasicNameValuePair("theme_type", theme_type));
				params.add(new BasicNameValuePair("edu_join_code", edu_join_code));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			String returnValue;
			CLog.d("ijk_war", "Submit parmas");
			// When there is no network, the request is never sent and "http_error" leads to
			// message 3, which has the same effect as a failed request. Any other return value
			// sends no message here.
			if (PelrolixUtil.isNetworkAvailable(getApplicationContext()) == true)
				returnValue = network.requestPost(strPath, params);
			else
				returnValue = "http_error";

			CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);

			if (returnValue != null)
			{
				if (returnValue.equals("http_error"))
				{
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
        }
     }).start();
	}
    
    /**
     * 
     * 서버 응답 코드에 따라 결과를 핸들러로 전달한다 
     */

	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() 
	{
		@Override
		public String handleResponse(HttpResponse response) throws IOException 
		{
			// Maps the status code to a handler message: 200 with an entity gives 1, 200 without
			// an entity gives 3, 444 gives 2, and any other code gives 3 and then throws. For
			// example, 500 posts message 3 and raises ClientProtocolException.
			int responseCode = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war", "상태코드는 ? " + responseCode);
			
			if(responseCode == 200)
			{
				if (response.getEntity() != null)
				{
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} 
				else
				{
					if(responseCode == 444)
					{
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					else
					{
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			else if(responseCode == 444)
			{
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
			else
			{
				// The message is posted before the throw, so the handler learns of the failure
				// whatever the caller does with the exception.
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
				
				throw new ClientProtocolException("ijk_war Unexpected response status: " + responseCode);
			}

			// The body is never read here, because the outcome is passed on only through the
			// handler.
			return null;
		}
	};
    
	/**
	 * The handler is built while the activity is constructed, so it dispatches on that thread's
	 * looper and lets the network thread reach the Unity and broadcast calls.
	 */
	final Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Code 1 means the server accepted the submission. Unity's BundleCtrl object is told
			// to run WaitToQuitForJarManager, and the result is broadcast with successCallAPI
			// "YES".
			if (msg.what == 1)
			{			
				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				
				Intent warInGameFinishIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				warInGameFinishIntent.putExtra("isAnswer", isAnswer);
				warInGameFinishIntent.putExtra("successCallAPI", "YES");
				sendBroadcast(warInGameFinishIntent);
			}
			else if( msg.what == 2 )
			{
				// Code 2 sends no result broadcast and does not tell Unity to quit; it only opens
				// AlertDialogMultiLoginActivity with gcm_type "444". The activity starts with
				// FLAG_ACTIVITY_NEW_TASK, and its intent is built from the application context.
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");
				startActivity(intent);
			}
			else if (msg.what == 3)
			{
				// Code 3 covers a failed or offline submission, so the same quit and broadcast
				// steps run, but successCallAPI is "NO".
				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				
				Intent warInGameFinishIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				warInGameFinishIntent.putExtra("isAnswer", isAnswer);
				warInGameFinishIntent.putExtra("successCallAPI", "NO");
				sendBroadcast(warInGameFinishIntent);
			}
		}
	};
	
	/**
	 * Forwards every intent value unchanged, plus the picture path and the answer. This path
	 * neither tells Unity to quit nor broadcasts a result.
	 */
	private void runARPhotoActivity()
    {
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
     * A false isAnswer ends at once with "NO_TRY". A true one opens the photo screen when
     * war_mission_type is "8", ends with "NO_TRY" when g_mission_status is "4", and submits in
     * every other case. war_mission_type must be non-null whenever isAnswer is true, and
     * g_mission_status must also be non-null when the type is not "8", since equals is called on
     * them.
     */
    private void handleIsAnswer()
    {
    	CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status);

		if(isAnswer)
    	{
    		if(war_mission_type.equals("8"))
    		{
    			runARPhotoActivity();
    		}
    		else
    		{
    			if(g_mission_status.equals("4"))
    			{    	    	
    				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
    				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
    				
    				Intent warInGameFinishIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
    				warInGameFinishIntent.putExtra("isAnswer", isAnswer);
    				// "NO_TRY" marks that no request was made, unlike "NO", which the handler
    				// sends after a failed or offline submission.
    				warInGameFinishIntent.putExtra("successCallAPI", "NO_TRY");
    				sendBroadcast(warInGameFinishIntent);
    			}
    			else
    			{
    				sendSubmitData();
    			}
    		} 		
    	}
    	else
    	{
    		CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
    		UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
    		
    		Intent warInGameFinishIntent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			warInGameFinishIntent.putExtra("isAnswer", isAnswer);
			warInGameFinishIntent.putExtra("successCallAPI", "NO_TRY");
			sendBroadcast(warInGameFinishIntent);
    	}
    }
}
