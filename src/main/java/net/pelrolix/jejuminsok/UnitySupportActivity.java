/*
 * Runs a Unity AR mission screen and reports whether the player answered correctly. onCreate
 * copies the mission context from the launching Intent into fields. Unity calls back into
 * SetIsAnswer, and handleIsAnswer then chooses one of three paths: open the AR photo screen,
 * submit the mission to the server on a worker thread, or end at once. Server results come back
 * through mResponseHandler as message codes 1, 2 or 3. The handler turns these into a Unity quit
 * call plus a result broadcast, or a multi-login dialog.
 */
package net.pelrolix.jejuminsok;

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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySupportActivity extends UnityPlayerActivity {

	/**
	 * These four values arrive through the Intent and are passed to Unity joined by commas in
	 * SendToUnityFilePathAndSceneName.
	 */
	public String filePath = "";
	public String sceneNum = "";
	public String bundleName = "";
	public String AutoStart = "";
	/**
	 * Stays "" until the two-argument SetIsAnswer stores the photo path, which runARPhotoActivity
	 * then forwards as arPhotoPath.
	 */
	public String picturePath = "";
	/**
	 * Holds -1 when the launching Intent carries no mServerType extra.
	 */
	private int mServerType;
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
	private String downloadPrefixURL;
	private String prefixURL;
	private String qnaBodyImg;
	private String g_file_version;
	private String db_mission_code;
	
	/**
	 * Static, so the value outlives any single activity instance and is shared by every instance.
	 */
	public static boolean isAnswer = false;
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset on each launch so a previous mission's answer does not carry over into the new
		// one.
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
		mServerType = intent.getIntExtra("mServerType",-1);
		downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
		prefixURL = intent.getStringExtra("prefixURL");
		qnaBodyImg = intent.getStringExtra("qnaBodyImg");
		g_file_version = intent.getStringExtra("g_file_version");
		db_mission_code = intent.getStringExtra("db_mission_code");
		
		// The session value is logged only as "***", or null when absent, while the other fields
		// are printed as they are.
		CLog.d("ijk_dnp",
			      "session : " + (session != null ? "***" : null)
			    + " /edu_code : " + edu_code
			    + " /team_code : " + team_code
			    + " /mDBA_portfolio_url : " + mDBA_portfolio_url
			    + " /mission_code : " + mission_code
			    + " /party_code : " + party_code
			    + " /theme_type : " + theme_type
			    + " /edu_join_code : " + edu_join_code
			    + " /strPath : " + strPath
			    + " /g_mission_status : " + g_mission_status
			    + " /war_mission_type : " + war_mission_type
			    + " /war_mission_title : " + war_mission_title
			    + " /mServerType : " + mServerType
			    + " /downloadPrefixURL : " + downloadPrefixURL
			    + " /prefixURL : " + prefixURL
			    + " /qnaBodyImg : " + qnaBodyImg
			    + " /g_file_version : " + g_file_version
			    + " /db_mission_code : " + db_mission_code
			);

		// Assigned before super.onCreate, so the static reference already points at this instance
		// while the parent's onCreate runs.
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	// 유니티 부를 때 자식 유니티의 경로 전달이 필요한 경우 사용
	
	public void SendToUnityFilePathAndSceneName(String objectName, String methodName) {
		CLog.d("ijk_dnp", "AR is starting. "
				+ "SendToUnityFilePathAndSceneName is called"
				+ " filePath is "
				+ filePath
				+ " sceneNum is "
				+ sceneNum
				+ " bundleName is "
				+ bundleName);
		
		// With filePath "a", sceneNum "2" and bundleName "b", Unity receives "a,2,b". If AutoStart
		// is "1", it receives "a,2,b,1".
		if(AutoStart == null) {
			UnityPlayer.UnitySendMessage(objectName, methodName, filePath
					+ "," + sceneNum + "," + bundleName);
		}else {
			UnityPlayer.UnitySendMessage(objectName, methodName, filePath
					+ "," + sceneNum + "," + bundleName + "," + AutoStart);
		}
		
	}

	// 유니티에서 호출되어 정답 여부(정답이면 true, 오답이면 false)를 저장하고 결과를 처리함
	public void SetIsAnswer(boolean isAnswer) {
		// Called from Unity for missions without a photo, so picturePath keeps its earlier value.
		CLog.d("ijk_dnp", "SetIsAnswer 1"
							+ " is  "
							+ isAnswer);

		// Writes the static field, not a per-instance copy.
		this.isAnswer = isAnswer;
		handleIsAnswer();

	}
	
	// 사진촬영일 때 정답 여부와 함께 사진 경로도 전달받음
	public void SetIsAnswer(boolean isAnswer, String picturePath) {
		CLog.d("ijk_dnp", "SetIsAnswer 2"
				+ " is  "
				+ isAnswer + "/picturePath is " + picturePath);

		// The answer and path must be stored before handleIsAnswer, because runARPhotoActivity
		// reads both.
		this.isAnswer = isAnswer;
		this.picturePath = picturePath;
		File photoFile = new File(picturePath);
		handleIsAnswer();

	}

	// 외부 저장소의 AR 사진 경로를 만들고 유니티에 전달
	private void InternalStoragePath(String objectName, String methodName) {
		// Gives Unity the directory for AR pictures, built as the external storage root plus
		// "/soldelix/arpicture/", with the trailing slash included.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ "soldelix"
				+ "/"
				+ "arpicture"
				+ "/";
		File ArPictureDirectory = new File(path);
		// mkdirs creates any missing parent directories too. Its result is not checked, so the
		// path is sent even if creation failed.
		if (!ArPictureDirectory.exists()) {
			ArPictureDirectory.mkdirs();
		}
		UnityPlayer.UnitySendMessage(objectName, methodName, path);
	}
	
	/**
	 * Adds only a trailing slash to the caller's path, so "x" reaches Unity as "x/". No directory
	 * is created here.
	 */
	private void InternalStoragePath(String objectName, String methodName, String path) {
		path = path + "/";
		UnityPlayer.UnitySendMessage(objectName, methodName, path);
	}


	protected void sendSubmitData() {

		// The POST runs on a separate thread because Android forbids network calls on the main
		// thread. Results return to the UI through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<String> warImgList = new ArrayList<String>();
				List<String> thumbImgList = new ArrayList<String>();// 썸네일 이미지 목록

				HTTP_Network network = new HTTP_Network();
				network.nAPI = 30;
				// The request is given mResponseHandler, which posts message codes to handler
				// instead of returning data.
				network.responseHandler = mResponseHandler;

				JSONObject mDataObject = new JSONObject();
				JSONArray mJWorkDataListArray = new JSONArray();

				ArrayList<NameValuePair> nameValuePairs = null;

				try {

					nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("session", session));
					nameValuePairs.add(new BasicNameValuePair("edu_code", edu_code));
					nameValuePairs.add(new BasicNameValuePair("team_code", team_code));

					// The list holds exactly one entry, the portfolio URL, which is reused as the
					// thumbnail below.
					warImgList.add(mDBA_portfolio_url);

					// 썸네일도 같은 이미지를 사용
					thumbImgList.add(mDBA_portfolio_url);

					JSONObject jWorkCodeImgObject;
					// With URL U, this loop and the put below produce mission_data of the form
					// {"work_list":[{"work_img":U,"work_thum_img":U}]}.
					for (int i = 0; i < warImgList.size(); i++) {
						jWorkCodeImgObject = new JSONObject();
						try {
							jWorkCodeImgObject.put("work_img", warImgList.get(i));
							jWorkCodeImgObject.put("work_thum_img", thumbImgList.get(i));
							mJWorkDataListArray.put(jWorkCodeImgObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					try {
						mDataObject.put("work_list", mJWorkDataListArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					nameValuePairs.add(new BasicNameValuePair("mission_data", mDataObject
							.toString()));

					// The mission description is a fixed string resource, not anything produced by
					// the Unity scene.
					String resultStr = UnitySupportActivity.this
							.getString(R.string.submit_op5);

					nameValuePairs
							.add(new BasicNameValuePair("mission_desc", resultStr
									.toString()));

					nameValuePairs.add(new BasicNameValuePair("mission_code",
							mission_code));
					nameValuePairs.add(new BasicNameValuePair("org_code", org_code));
					nameValuePairs
							.add(new BasicNameValuePair("party_code", party_code));
					nameValuePairs
							.add(new BasicNameValuePair("theme_type", theme_type));
					nameValuePairs
							.add(new BasicNameValuePair("edu_join_code", edu_join_code));

				} catch (Exception e) {
					e.printStackTrace();
				}

				CLog.d("ijk_war", "Submit parmas");
				
				String returnValue = null;
				// When there is no network, the request is skipped and treated like an HTTP error,
				// so the player still gets a result broadcast with successCallAPI "NO".
				if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
					returnValue = network.requestPost(strPath, nameValuePairs);
				} else {
					returnValue = "http_error";
				}
				CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);
				// Only the "http_error" result sends a message from here. Every other outcome is
				// signalled from mResponseHandler.
				if (returnValue != null && returnValue.equals("http_error")) {
					Message errorMessage = handler.obtainMessage();
					errorMessage.what = 3;
					handler.sendMessage(errorMessage);
				}


			}
		}).start();

	}

	/**
	 * Returns null in every branch. The outcome reaches the activity only through the message
	 * codes: 1 for success, 2 for a duplicate login (status 444), and 3 for failure.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			String getValue = null;
			int statusCode = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war", "상태코드는 ? " + statusCode);

			if (statusCode != 200) {
				// Status 444 opens the multi-login dialog without throwing, so the caller sees a
				// normal null return.
				if (statusCode == 444) {
					Message multiLoginMessage = handler.obtainMessage();
					multiLoginMessage.what = 2;
					handler.sendMessage(multiLoginMessage);
					return getValue;
				}
				// Any other non-200 status posts an error and then throws, so the message is sent
				// before the exception leaves this method.
				Message errorMessage = handler.obtainMessage();
				errorMessage.what = 3;
				handler.sendMessage(errorMessage);
				throw new ClientProtocolException(
						"ijk_war Unexpected response status: " + statusCode);
			} else {
				// A 200 response counts as success only if it carries a body.
				if (response.getEntity() != null) {
					Message successMessage = handler.obtainMessage();
					successMessage.what = 1;
					handler.sendMessage(successMessage);

					return getValue;
				} else {

					if (statusCode == 444) {
						Message successMessage = handler.obtainMessage();
						successMessage.what = 2;
						handler.sendMessage(successMessage);
						return getValue;
					}

					// A 200 response with no body is reported as a failure, with code 3.
					Message errorMessage = handler.obtainMessage();
					errorMessage.what = 3;
					handler.sendMessage(errorMessage);
					return getValue;
				}
			}

		}
	};

	/**
	 * Created as a field while the activity is constructed, so messages are handled on the thread
	 * that built the activity.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				CLog.d("ijk_dnp", "AR is ending. "
						+ "isAnswer is "
						+ isAnswer);
				
				// Message codes 1 and 3 both tell Unity's BundleCtrl object to quit. They differ
				// only in the successCallAPI extra, "YES" or "NO".
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				
				Intent intentForService = new Intent(
						"net.pelrolix.activity.unity.ar.mission.result");
				intentForService.putExtra("isAnswer", isAnswer);
				intentForService.putExtra("successCallAPI", "YES");
				sendBroadcast(intentForService);
				
			}else if (msg.what == 2) {
				// 중복로그인 메시지 창
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				// NEW_TASK is needed because the dialog is started from the application context
				// rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");
				startActivity(intent);


			} else if (msg.what == 3) {
				
				CLog.d("ijk_dnp", "AR is ending. "
						+ "isAnswer is "
						+ isAnswer);
				
				UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
				
				Intent intentForService = new Intent(
						"net.pelrolix.activity.unity.ar.mission.result");
				intentForService.putExtra("isAnswer", isAnswer);
				intentForService.putExtra("successCallAPI", "NO");
				sendBroadcast(intentForService);

			}
			
		}
	};
	
	private void runARPhotoActivity() {

		
		// Passes every mission extra received in onCreate through unchanged, plus the photo path
		// and answer, so the photo screen has the same mission context.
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
	 * Both mission strings are compared with equals called on them, so war_mission_type and
	 * g_mission_status must be non-null whenever the answer is correct.
	 */
	private void handleIsAnswer() {
		
		CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  "
				+ g_mission_status);
		
		if(isAnswer){
			// A correct answer on mission type "8" goes to the photo screen. No submission or
			// broadcast is made here for that case.
			if(war_mission_type.equals("8")) {
				runARPhotoActivity();
			}else {
				// Status "4" ends the mission with successCallAPI "NO_TRY" and sends nothing to
				// the server. Any other status submits the mission, and the result broadcast
				// follows from handler.
				if(g_mission_status.equals("4")){
					// 미션 완료 상태면 전송 없이 바로 결과를 알리고 종료
					CLog.d("ijk_dnp", "AR is ending. "
							+ "isAnswer is "
							+ isAnswer);

					UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

					Intent intentForService = new Intent(
							"net.pelrolix.activity.unity.ar.mission.result");
					intentForService.putExtra("isAnswer", isAnswer);
					intentForService.putExtra("successCallAPI", "NO_TRY");
					sendBroadcast(intentForService);
				}else {
					sendSubmitData();
				}
			}
		}else{
			// A wrong answer always ends the mission with "NO_TRY" and makes no server call,
			// whatever the mission type or status.
			CLog.d("ijk_dnp", "AR is ending. "
					+ "isAnswer is "
					+ isAnswer);

			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");

			Intent intentForService = new Intent(
					"net.pelrolix.activity.unity.ar.mission.result");
			intentForService.putExtra("isAnswer", isAnswer);
			intentForService.putExtra("successCallAPI", "NO_TRY");
			sendBroadcast(intentForService);
		}
	}
			
	
}
