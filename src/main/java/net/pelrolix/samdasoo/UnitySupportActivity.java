/*
 * Hosts a Unity AR mission scene and connects it to the rest of the app. onCreate copies the
 * mission context from the launching Intent into fields. Helper methods send scene parameters and
 * storage paths to a named Unity object and method, and SetIsAnswer receives the answer.
 * handleIsAnswer then opens the AR photo screen, ends the scene without submitting, or posts the
 * result to the server on a background thread. Server outcomes pass from mResponseHandler to
 * handler as codes 1, 2 or 3, and handler tells Unity to quit and broadcasts the mission result.
 */
package net.pelrolix.samdasoo;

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

public class UnitySupportActivity extends UnityPlayerActivity
{
	/**
	 * Scene parameters taken from the launching Intent; SendToUnityFilePathAndSceneName joins them
	 * into one string for Unity.
	 */
	public String filePath = "";
	public String sceneNum = "";
	public String bundleName = "";
	public String AutoStart = "";
	/**
	 * Set by the two-argument SetIsAnswer and forwarded as arPhotoPath; it stays empty when only
	 * the one-argument overload was called.
	 */
	public String picturePath = "";

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Context mContext;

	/**
	 * Static, so it outlives any single instance; onCreate resets it, and handler and
	 * runARPhotoActivity read it when reporting.
	 */
	public static boolean isAnswer = false;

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

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// Reset first so the answer from an earlier AR session does not carry over into this one.
		UnitySupportActivity.isAnswer = false;

		Intent intent = getIntent();
		filePath = intent.getStringExtra("filePath");
		sceneNum = intent.getStringExtra("sceneNum");
		bundleName = intent.getStringExtra("bundleName");
		AutoStart = intent.getStringExtra("AutoStart");

		this.session = intent.getStringExtra("session");
		this.edu_code = intent.getStringExtra("edu_code");
		this.team_code = intent.getStringExtra("team_code");
		this.mDBA_portfolio_url = intent.getStringExtra("mDBA_portfolio_url");
		this.mission_code = intent.getStringExtra("mission_code");
		this.org_code = intent.getStringExtra("org_code");
		this.party_code = intent.getStringExtra("party_code");
		this.theme_type = intent.getStringExtra("theme_type");
		this.edu_join_code = intent.getStringExtra("edu_join_code");
		this.strPath = intent.getStringExtra("strPath");
		this.g_mission_status = intent.getStringExtra("g_mission_status");
		this.war_mission_type = intent.getStringExtra("war_mission_type");
		this.war_mission_title = intent.getStringExtra("war_mission_title");
		// Defaults to -1 when the extra is missing.
		this.mServerType = intent.getIntExtra("mServerType", -1);
		this.downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
		this.prefixURL = intent.getStringExtra("prefixURL");
		this.qnaBodyImg = intent.getStringExtra("qnaBodyImg");
		this.g_file_version = intent.getStringExtra("g_file_version");
		this.db_mission_code = intent.getStringExtra("db_mission_code");
		this.all_mission_open = intent.getStringExtra("all_mission_open");
		this.is_last_mission_without_point = intent.getStringExtra("is_last_mission_without_point");

		CLog.d("ijk_dnp", "edu_code : " + edu_code + " /team_code : " + team_code
				+ " /mDBA_portfolio_url : " + mDBA_portfolio_url + " /mission_code : " + mission_code
				+ " /party_code : " + party_code + " /theme_type : " + theme_type + " /edu_join_code : " + edu_join_code
				+ " /strPath : " + strPath + " /g_mission_status : " + g_mission_status + " /war_mission_type : "
				+ war_mission_type + " /war_mission_title : " + war_mission_title + " /mServerType : " + mServerType
				+ " /downloadPrefixURL : " + downloadPrefixURL + " /prefixURL : " + prefixURL + " /qnaBodyImg : "
				+ qnaBodyImg + " /g_file_version : " + g_file_version + " /db_mission_code : " + db_mission_code);
		// All extras and mContext are assigned before super.onCreate, so they are already in place
		// while the parent's onCreate runs.
		mContext = this;

		super.onCreate(savedInstanceState);

	}

	public void SendToUnityFilePathAndSceneName(String _object, String _method)
	{
		CLog.d("ijk_dnp", "AR is starting. SendToUnityFilePathAndSceneName is called filePath is " + filePath + " sceneNum is " + sceneNum + " bundleName is " + this.bundleName);

		// Sends one comma-joined string, with AutoStart added as a fourth field only when it is
		// present. Example: filePath "a", sceneNum "3", bundleName "b" and AutoStart "1" give
		// "a,3,b,1"; with AutoStart null the result is "a,3,b".
		if (AutoStart == null)
		{
			UnityPlayer.UnitySendMessage(_object, _method, filePath + "," + sceneNum + "," + bundleName);
		}
		else
		{
			UnityPlayer.UnitySendMessage(_object, _method, filePath + "," + sceneNum + "," + bundleName + "," + AutoStart);
		}
	}

	// 유니티 호출시
	public void SetIsAnswer(boolean IsAnswer)
	{
		CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + IsAnswer);
		// Stores the answer in the shared static flag before handleIsAnswer reads it.
		UnitySupportActivity.isAnswer = IsAnswer;
		handleIsAnswer();
	}

	public void SetIsAnswer(boolean IsAnswer, String path)
	{
		CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + IsAnswer + "/picturePath is " + path);

		UnitySupportActivity.isAnswer = IsAnswer;
		// Keeps the photo path so runARPhotoActivity can pass it on as arPhotoPath.
		picturePath = path;

		File file = new File(picturePath);

		handleIsAnswer();
	}

	// 유니티 호출시
	private void InternalStoragePath(String _object, String _method)
	{
		// Creates the AR picture folder under external storage if it is missing, then sends the
		// path, ending in a slash, to the given Unity object and method.
		String mystoragePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/soldelix/arpicture/";
		File file = new File(mystoragePath);
		if (!file.exists())
		{
			file.mkdirs();
		}

		UnityPlayer.UnitySendMessage(_object, _method, mystoragePath);
	}

	private void InternalStoragePath(String _object, String _method, String path)
	{
		// Overload that sends the supplied path with a slash appended, without touching storage.
		UnityPlayer.UnitySendMessage(_object, _method, path + "/");
	}

	// 중요
	protected void sendSubmitData()
	{
		// The POST runs on a new thread so network work stays off the main thread; results come
		// back through mResponseHandler and handler.
		new Thread(new Runnable()
		{
			public void run()
			{
				// 이미지 url 수신 변수 선언
				List<String> work_images_list = new ArrayList<String>();
				List<String> work_thumimages_list = new ArrayList<String>();

				// 웹 전송을 위한 클라이언트 생성
				final HTTP_Network network = new HTTP_Network();
				network.nAPI = 30;
				// mResponseHandler receives the server response to the request posted below.
				network.responseHandler = mResponseHandler;

				// 작성된 워크리스트들을 담을 리스트, 웹 전송시 JSON 형태로 전송 예정
				JSONArray works = new JSONArray();
				JSONObject data = new JSONObject();
				List<NameValuePair> params = null;
				try
				{
					// 전송 파라미터 변수 값 세팅
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("session", session));
					params.add(new BasicNameValuePair("edu_code", edu_code));
					params.add(new BasicNameValuePair("team_code", team_code));

					// 전송 대기열에 저장된 이미지 Url을 웹 전송 대기열로 전환
					work_images_list.add(mDBA_portfolio_url);
					work_thumimages_list.add(mDBA_portfolio_url);

					// 대기열 만큼 loop를 돌며 JSON생성
					for (int i = 0; i < work_images_list.size(); i++)
					{
						// 리스트에서 URL 추출
						JSONObject widx = new JSONObject();

						// Item<list> 를 JSON으로 변환
						try
						{
							widx.put("work_img", work_images_list.get(i));
							widx.put("work_thum_img", work_thumimages_list.get(i));
							works.put(widx);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					// JobList를 JSON으로 변환
					try
					{
						data.put("work_list", works);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					params.add(new BasicNameValuePair("mission_data", data.toString()));

					// 임의의 미션 설명 전송
					String mission_desc = getString(R.string.submit_op5);

					params.add(new BasicNameValuePair("mission_desc", mission_desc.toString()));
					params.add(new BasicNameValuePair("mission_code", mission_code));
					params.add(new BasicNameValuePair("org_code", org_code));
					params.add(new BasicNameValuePair("party_code", party_code));
					params.add(new BasicNameValuePair("theme_type", theme_type));
					params.add(new BasicNameValuePair("edu_join_code", edu_join_code));
					params.add(new BasicNameValuePair("all_mission_open", all_mission_open));
					params.add(new BasicNameValuePair("is_last_mission_without_point", is_last_mission_without_point));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				CLog.d("ijk_war", "Submit parmas");
				// 웹 전송 시작, HTTP_Network에서 웹 전송 API 호출
				// 처리 완료시 핸들러로 데이터 리턴
				String returnValue = "http_error";
				// Without a network connection no request is made, and returnValue stays
				// "http_error", which leads to error code 3 below.
				if (PelrolixUtil.isNetworkAvailable(getApplicationContext()))
				{
					returnValue = network.requestPost(strPath, params);
				}else{
					returnValue = "http_error";
				}


				CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);

				// Only an "http_error" return reports failure from this thread; any other return
				// value sends nothing from here.
				if (returnValue != null && returnValue.equals("http_error"))
				{
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	// Post 전송 요청 후 서버에서 받은 값이 여기로 넘어옵니다.
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>()
	{
		// Maps the HTTP status to a handler code. Status 444 gives 2, any other non-200 gives 3
		// and then throws, and 200 gives 1 when there is a body and 3 when there is none. The body
		// is never read, and every path that does not throw returns null.
		public String handleResponse(HttpResponse response) throws IOException
		{
			// 전송 상태 코드 값을 읽어 들입니다.
			int status = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war", "상태코드는 ? " + status);

			// 444 is tested before the non-200 check, because otherwise it would be reported as a
			// plain error.
			if (status == 444)
			{
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				return null;
			}

			if (status != HttpStatus.SC_OK)
			{
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
				// The exception leaves handleResponse after code 3 has already been queued.
				throw new ClientProtocolException("ijk_war Unexpected response status: " + status);
			}

			// 서버로부터 전달 된 메시지 값을 HttpEntity타입으로 전달 받습니다.
			HttpEntity entity = response.getEntity();

			if (entity != null)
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
					return null;
				}

				// 값이 없을 경우 오류로 보고 Handler로 전송 합니다.
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);

			}

			return null;
		}
	};

	// 워크리스트에 대한 핸들러
	final Handler handler = new Handler()
	{
		// Built with the no-argument Handler constructor on the thread that created the activity,
		// so these branches run on that thread's Looper and not on the submit thread.
		public void handleMessage(Message msg)
		{
			// Code 1: the server accepted the submission; Unity is told to quit and the result is
			// broadcast with successCallAPI YES.
			if (msg.what == 1)
			{
				// 정상적 웹 전송 상태 수신 완료 후 결과 브로드캐스트

				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				intent.putExtra("isAnswer", isAnswer);
				intent.putExtra("successCallAPI", "YES");
				sendBroadcast(intent);
			}
			else if (msg.what == 2)
			{
				// Code 2, from status 444, opens AlertDialogMultiLoginActivity with gcm_type 444.
				// NEW_TASK is needed because the activity is started from the application context.
				// This branch neither quits Unity nor broadcasts.
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");

				startActivity(intent);

			}
			else if (msg.what == 3)
			{
				// Code 3, for a network or server failure: Unity is told to quit and
				// successCallAPI NO is broadcast.
				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				// 정보 전송 에러 핸들러

				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				intent.putExtra("isAnswer", isAnswer);
				intent.putExtra("successCallAPI", "NO");

				sendBroadcast(intent);

			}

		}

	};

	private void runARPhotoActivity()
	{
		// Forwards every mission extra received in onCreate to the AR photo screen, along with the
		// photo path and the answer.
		Intent intent = new Intent(this, WarMissionActivityPhotoAR.class);
		intent.putExtra("session", this.session);
		intent.putExtra("edu_code", this.edu_code);
		intent.putExtra("team_code", this.team_code);
		intent.putExtra("mDBA_portfolio_url", this.mDBA_portfolio_url);
		intent.putExtra("mission_code", this.mission_code);
		intent.putExtra("org_code", this.org_code);
		intent.putExtra("party_code", this.party_code);
		intent.putExtra("theme_type", this.theme_type);
		intent.putExtra("edu_join_code", this.edu_join_code);
		intent.putExtra("strPath", this.strPath);
		intent.putExtra("g_mission_status", this.g_mission_status);
		intent.putExtra("war_mission_type", this.war_mission_type);
		intent.putExtra("war_mission_title", this.war_mission_title);
		intent.putExtra("mServerType", this.mServerType);
		intent.putExtra("downloadPrefixURL", this.downloadPrefixURL);
		intent.putExtra("prefixURL", this.prefixURL);
		intent.putExtra("qnaBodyImg", this.qnaBodyImg);
		intent.putExtra("g_file_version", this.g_file_version);
		intent.putExtra("db_mission_code", this.db_mission_code);
		intent.putExtra("arPhotoPath", this.picturePath);
		intent.putExtra("isAnswer", isAnswer);
		intent.putExtra("all_mission_open", all_mission_open);
		intent.putExtra("is_last_mission_without_point", this.is_last_mission_without_point);

		startActivity(intent);
	}

	private void handleIsAnswer()
	{
		CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status);

		if (isAnswer)
		{
			// war_mission_type must be non-null when isAnswer is true, and g_mission_status must
			// be too unless the type is 8, because equals is called on them. Type 8 opens the AR
			// photo screen without quitting Unity or broadcasting. Otherwise, mission status 4
			// ends the scene with NO_TRY, and any other status submits to the server.
			if (war_mission_type.equals("8"))
			{
				runARPhotoActivity();
			}
			else if (g_mission_status.equals("4"))
			{
				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

				// 미션 상태가 4인 경우 결과를 전송하지 않음
				Intent it = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				it.putExtra("isAnswer", isAnswer);
				it.putExtra("successCallAPI", "NO_TRY");
				sendBroadcast(it);

			}
			else
				sendSubmitData();
		}
		else
		{
			// A wrong answer is never submitted: Unity is told to quit and NO_TRY is broadcast.
			CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);

			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

			Intent it = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			it.putExtra("isAnswer", isAnswer);
			it.putExtra("successCallAPI", "NO_TRY");
			sendBroadcast(it);

		}
	}
}
