/*
 * Hosts a Unity AR mission screen. Mission and session values arrive as intent extras in onCreate
 * and are handed to the Unity scene as comma-joined text. The scene later reports whether the
 * answer was right through SetIsAnswer, and handleIsAnswer then picks an outcome: open the
 * photo-mission activity, submit the result to the server on a background thread, or end the scene
 * at once. Submission replies pass through mResponseHandler, which turns the HTTP status into a
 * message code for handler. handler tells Unity to quit and broadcasts the result, or opens the
 * multi-login alert, reading the static isAnswer shared by all these steps.
 */
package net.pelrolix.kcs;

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
	 * Scene launch values are copied from the intent in onCreate, and each is null if its extra is
	 * missing, which is why SendToUnityFilePathAndSceneName checks AutoStart before using it.
	 */
	public String filePath = "";
	public String sceneNum = "";
	public String bundleName = "";
	public String AutoStart = "";
	/**
	 * Stays empty until the two-argument SetIsAnswer stores a photo path, and runARPhotoActivity
	 * forwards it as arPhotoPath.
	 */
	public String picturePath = "";

	private String session;
	private String edu_code;			//교육과정 코드
	private String team_code;			//수행평가 코드
	private String mDBA_portfolio_url;	//포트폴리오 url
	/**
	 * Static, so the last reported answer is shared by handler, handleIsAnswer and
	 * runARPhotoActivity across instances; onCreate resets it to false for each new screen.
	 */
	public static boolean isAnswer;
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
	 * Read with a default of -1 when the extra is absent, then passed on unchanged to the photo
	 * activity.
	 */
	private int mServerType;
	private String downloadPrefixURL;
	private String prefixURL;
	private String qnaBodyImg;
	private String g_file_version;
	private String db_mission_code;
	private String all_mission_open;
	private String is_last_mission_without_point;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Context mContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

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
		g_mission_status = intent.getStringExtra("g_mission_status");
		war_mission_type = intent.getStringExtra("war_mission_type");
		war_mission_title = intent.getStringExtra("war_mission_title");
		mServerType = intent.getIntExtra("mServerType" , -1);
		downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
		prefixURL = intent.getStringExtra("prefixURL");
		qnaBodyImg = intent.getStringExtra("qnaBodyImg");
		g_file_version = intent.getStringExtra("g_file_version");
		db_mission_code = intent.getStringExtra("db_mission_code");
		all_mission_open = intent.getStringExtra("all_mission_open");
		is_last_mission_without_point = intent.getStringExtra("is_last_mission_without_point");

		CLog.d("ijk_dnp", "edu_code : " + edu_code + " /team_code : " + team_code +  " /mDBA_portfolio_url : " + mDBA_portfolio_url + " /mission_code : "+ mission_code 
			+ " /party_code : " + party_code + " /theme_type : " + theme_type + " /edu_join_code : " + edu_join_code + " /strPath : " + strPath
			+ " /g_mission_status : " + g_mission_status + " /war_mission_type : " + war_mission_type + " /war_mission_title : " + war_mission_title 
			+ " /mServerType : " + mServerType + " /downloadPrefixURL : " + downloadPrefixURL + " /prefixURL : " + prefixURL + " /qnaBodyImg : "
			+ qnaBodyImg + " /g_file_version : " + g_file_version + " /db_mission_code : " + db_mission_code);


		this.mContext = this;

		// Every extra is copied before super.onCreate, so the fields are already set for anything
		// the superclass startup calls back into.
		super.onCreate(savedInstanceState);
	}

	/**
	 * @method name	:	SendToUnityFilePathAndSceneName
	 * @param gameObjectName
	 * @param functionName
	 * @function	:	유니티로 다음 신의 파일위치, 신의 이름, 자동시작 파라미터 전송
	 */
	public void SendToUnityFilePathAndSceneName(String gameObjectName, String functionName)
	{
		CLog.d("ijk_dnp" , "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum + " bundleName is " + bundleName);
		// Example: filePath a/b, sceneNum 3 and bundleName main give "a/b,3,main", and with
		// AutoStart Y the message becomes "a/b,3,main,Y"; a null AutoStart is left off rather than
		// sent as the text null.
		if(AutoStart == null){
			UnityPlayer.UnitySendMessage(gameObjectName, functionName, filePath + "," + sceneNum + "," + bundleName);
		}else{
			UnityPlayer.UnitySendMessage(gameObjectName, functionName, filePath + "," + sceneNum + "," + bundleName + "," + AutoStart);
		}
	}

	/**
	 * @method name	:	SetIsAnswer
	 * @param _isAnswer	: 정답여부
	 * @function : 	유니티로 정답을 맞졌는지 확인하기 위해 상태변수 사용
	 */
	public void SetIsAnswer(boolean _isAnswer)
	{
		CLog.d("ijk_dnp" , "SetIsAnswer 1 is " + " " + _isAnswer);
		// The answer is stored before handleIsAnswer so that the handler and every broadcast
		// report this answer.
		isAnswer = _isAnswer;	
		handleIsAnswer();
	}
	/**
	 * @method name	:	SetIsAnswer
	 * @param _isAnswer	: 정답여부
	 * @param _path	: 사진 미션 파일 경로
	 * @function : 	유니티로 정답을 맞졌는지 확인하기 위해 상태변수 사용
	 */
	public void SetIsAnswer(boolean _isAnswer , String _path ) 
	{
		CLog.d("ijk_dnp" , "SetIsAnswer 2 is " + " " + _isAnswer + "/picturePath is " + _path);
		isAnswer = _isAnswer;	
		// The path is kept so runARPhotoActivity can pass it on when the mission type leads there.
		picturePath = _path;
		File pictureFile = new File(picturePath);
		handleIsAnswer();
	}

	/**
	 * @method name	:	InternalStoragePath
	 * @param gameObjectName
	 * @param functionName
	 * @function : 	이 함수 호출시 유니티쪽의 함수로 SD카드 경로를 넘겨준다.	
	 */
	private void InternalStoragePath(String gameObjectName , String functionName)  
	{
		// The path always ends in a slash so Unity can append a file name, and mkdirs creates any
		// missing parent folders on first use.
		String path= Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/arpicture/";
		File dirs = new File(path);
		if(!dirs.exists()){  
			dirs.mkdirs();	
		}
		UnityPlayer.UnitySendMessage(gameObjectName, functionName,path);
	}
	/**
	 * @method name	:	InternalStoragePath
	 * @param gameObjectName
	 * @param functionName
	 * @param path
	 * @function : 	이 함수 호출시 유니티쪽의 함수로 전달받은 경로를 넘겨준다.
	 */
	private void InternalStoragePath( String gameObjectName , String functionName , String path)
	{
		// Appends a slash, so "x/y" is sent as "x/y/", the same form the other overload sends.
		UnityPlayer.UnitySendMessage(gameObjectName,functionName,path + "/");
	}

	/**
	 * @method name : sendSubmitData
	 * @function : 제출 하는 함수
	 */
	protected void sendSubmitData()
	{
		// Network work runs off the main thread, and results reach the UI side only through
		// handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> pathArl = new ArrayList<String>();
				ArrayList<String> thumbPathArl = new ArrayList<String>();
				HTTP_Network mHTTP_Network_sendPostData = new HTTP_Network();
				// nAPI and responseHandler are set before requestPost so HTTP_Network can route
				// the reply to mResponseHandler.
				mHTTP_Network_sendPostData.nAPI = 30;
				mHTTP_Network_sendPostData.responseHandler = mResponseHandler;
				ArrayList<NameValuePair> sendPostData = null;
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				try 
				{
					sendPostData = new ArrayList<NameValuePair>();

					sendPostData.add(new BasicNameValuePair("session", session));
					sendPostData.add(new BasicNameValuePair("edu_code", edu_code));
					sendPostData.add(new BasicNameValuePair("team_code", team_code));

					String path = mDBA_portfolio_url;


					// The portfolio URL serves as both the image and the thumbnail, so the list
					// holds exactly one entry.
					pathArl.add(path);
					thumbPathArl.add(path);

					if (pathArl.size()>0)
					{
						for(int i=0; i < pathArl.size(); i++)
						{
							JSONObject jsonObject = new JSONObject();
							try 
							{
								jsonObject.put("work_img", pathArl.get(i));
								jsonObject.put("work_thum_img", thumbPathArl.get(i));

								jsonArray.put(jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						try 
						{
							jsonObj.put("work_list", jsonArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// For a portfolio URL U, mission_data is
					// {"work_list":[{"work_img":U,"work_thum_img":U}]}.
					sendPostData.add(new BasicNameValuePair("mission_data", jsonObj.toString()));

					String tempSubmitOpStr = getString(R.string.submit_op5);
					sendPostData.add(new BasicNameValuePair("mission_desc", tempSubmitOpStr.toString()));
					sendPostData.add(new BasicNameValuePair("mission_code", mission_code));
					sendPostData.add(new BasicNameValuePair("org_code", org_code));
					sendPostData.add(new BasicNameValuePair("party_code", party_code));
					sendPostData.add(new BasicNameValuePair("theme_type", theme_type));
					sendPostData.add(new BasicNameValuePair("edu_join_code", edu_join_code));

					// 모든 임무 개방 여부, 마지막 임무 포인트 지급여부
					sendPostData.add(new BasicNameValuePair("all_mission_open",all_mission_open));
					sendPostData.add(new BasicNameValuePair("is_last_mission_without_point", is_last_mission_without_point));

				} catch (Exception e) {e.printStackTrace();}

				CLog.d("ijk_war","Submit parmas" );
				String returnValue  = "";
				// Without a network the request is skipped and the same http_error value as a
				// failed request is used, which ends the scene with successCallAPI NO.
				if (PelrolixUtil.isNetworkAvailable(getApplicationContext()))
				{
					// strPath, taken from the intent, is the endpoint the submission is posted to.
					returnValue = mHTTP_Network_sendPostData.requestPost(strPath, sendPostData);
				}
				else
				{
					returnValue = "http_error";
				}
				CLog.d("ijk_war","Submit parmas returnValue is " + returnValue);

				// The null check guards against requestPost returning null; here only the literal
				// http_error sends code 3, and other outcomes are left to mResponseHandler.
				if ((returnValue != null) && returnValue.equals("http_error"))
				{
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Maps the HTTP status to handler codes: 200 with a body gives 1 for success, 444 gives 2 for
	 * the multi-login alert, and anything else gives 3. For example, status 500 sends 3 and then
	 * throws ClientProtocolException to the caller of handleResponse.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>()
	{
		@Override
		public String handleResponse(HttpResponse response) throws IOException
		{
			int status = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war" , "상태코드는 ? " + status);
			if(status == 200)
			{
				// A 200 reply without an entity is not counted as success and ends with code 3.
				if (response.getEntity() != null)
				{
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				else
				{
					if (status == 444)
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
			else if (status == 444)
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
				throw new ClientProtocolException("ijk_war Unexpected response status: " + status);
			}
			// Null is returned from every branch that does not throw, because the outcome travels
			// only through handler.
			return null;
		}

	};

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity,
	 * and handleMessage runs there rather than on the submit thread.
	 */
	final Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// Code 1 tells the BundleCtrl object to quit and broadcasts the result with
			// successCallAPI YES.
			if(msg.what == 1)
			{
				CLog.d("ijk_dnp","AR is ending. isAnswer is " + isAnswer);
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				intent.putExtra("isAnswer", isAnswer);
				intent.putExtra("successCallAPI" , "YES");
				sendBroadcast(intent);
			}
			else if (msg.what == 2)
			{
				// Code 2 opens the multi-login alert with gcm_type 444, matching the HTTP status
				// that produced it, and an empty message.
				Intent intentLoginAlert = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				intentLoginAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentLoginAlert.putExtra("gcm_type", "444");
				intentLoginAlert.putExtra("gcm_message", "");
				startActivity(intentLoginAlert);
			}
			else if (msg.what == 3)
			{
				// Code 3 performs the same shutdown as code 1 but reports successCallAPI NO.
				CLog.d("ijk_dnp","AR is ending. isAnswer is " + isAnswer);
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				intent.putExtra("isAnswer", isAnswer);
				intent.putExtra("successCallAPI" , "NO");
				sendBroadcast(intent);
			}
		}
	};
	
	private void runARPhotoActivity()
	{
		// Forwards every mission extra read in onCreate plus the answer and photo path; the Unity
		// scene values filePath, sceneNum, bundleName and AutoStart are not passed on.
		Intent intent = new Intent(this , WarMissionActivityPhotoAR.class);

		intent.putExtra("session", session);
		intent.putExtra("edu_code",edu_code);
		intent.putExtra("team_code",team_code);
		intent.putExtra("mDBA_portfolio_url",mDBA_portfolio_url);
		intent.putExtra("mission_code",mission_code);
		intent.putExtra("org_code",org_code);
		intent.putExtra("party_code",party_code);
		intent.putExtra("theme_type",theme_type);
		intent.putExtra("edu_join_code",edu_join_code);
		intent.putExtra("strPath",strPath);
		intent.putExtra("g_mission_status",g_mission_status);
		intent.putExtra("war_mission_type",war_mission_type);
		intent.putExtra("war_mission_title",war_mission_title);
		intent.putExtra("mServerType" ,mServerType);
		intent.putExtra("downloadPrefixURL" ,downloadPrefixURL );
		intent.putExtra("prefixURL" ,prefixURL);
		intent.putExtra("qnaBodyImg" ,qnaBodyImg);
		intent.putExtra("g_file_version" ,g_file_version);
		intent.putExtra("db_mission_code" ,db_mission_code);
		intent.putExtra("arPhotoPath" ,picturePath);
		intent.putExtra("isAnswer" , isAnswer);
		intent.putExtra("all_mission_open" , all_mission_open);
		intent.putExtra("is_last_mission_without_point" , is_last_mission_without_point);

		startActivity(intent);
	}

	/**
	 * 정답 여부와 임무 상태에 따라 사진 미션 실행, 제출 또는 AR 종료 결과 전송
	 */
	private void handleIsAnswer()
	{
		// A wrong answer ends with NO_TRY. A right answer opens the photo activity when
		// war_mission_type is 8, ends with NO_TRY when g_mission_status is 4, and otherwise
		// submits. Both strings must be non-null when the answer is right, because equals is
		// called on them.
		CLog.d("ijk_dnp" , "handleIsAnswer g_mission_status is " + " " + g_mission_status);
		if(isAnswer)
		{
			if(war_mission_type.equals("8"))
			{
				runARPhotoActivity();
			}
			else if(g_mission_status.equals("4"))
			{
				// Status 4 ends the scene without calling the server, so successCallAPI is NO_TRY
				// rather than YES or NO.
				CLog.d("ijk_dnp","AR is ending. isAnswer is " + isAnswer);
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				intent.putExtra("isAnswer", isAnswer);
				intent.putExtra("successCallAPI" , "NO_TRY");
				sendBroadcast(intent);
			}
			else
			{
				sendSubmitData();
			}
		}
		else
		{
			// A wrong answer is never submitted; Unity is told to quit and the result is broadcast
			// right away.
			CLog.d("ijk_dnp","AR is ending. isAnswer is " + isAnswer);
			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
			Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			intent.putExtra("isAnswer", isAnswer);
			intent.putExtra("successCallAPI" , "NO_TRY");
			sendBroadcast(intent);
		}

	}


}
