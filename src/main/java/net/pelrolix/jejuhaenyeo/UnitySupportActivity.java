/*
 * Hosts the Unity AR mission scene and keeps the mission context it was launched with. onCreate
 * copies the launch extras into fields. Unity later calls SetIsAnswer, and handleIsAnswer then
 * either opens the photo AR screen, broadcasts a result without submitting, or posts the portfolio
 * URL to the server on a background thread. mResponseHandler turns the server reply into message
 * code 1, 2 or 3, and the Handler acts on that code: it tells Unity to quit and broadcasts the
 * outcome, or it opens the multi-login alert. The static isAnswer is shared by all of these steps.
 */
package net.pelrolix.jejuhaenyeo;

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

public class UnitySupportActivity extends UnityPlayerActivity {
	/**
	 * Static, so handleIsAnswer, runARPhotoActivity and the Handler all read the same value.
	 * onCreate resets it to false at each launch.
	 */
	public static boolean isAnswer;
	public String filePath = ""; // 유니티 SendMessage로 파일의 위치를 전달할 때 사용한다.(기본 값은 "")
	public String sceneNum = ""; // 유니티 SendMessage로 Scene번호를 전달할 때 사용한다. (기본 값은 "")
	public String bundleName = ""; // 유니티 SendMessage로 번들 이름을 전달할 때 사용한다. (기본 값은 "")
	public String picturePath = ""; // PhotoAR 미션일 때 사진의 경로를 전달 받을 때 사용한다. (기본 값은 "")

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
	 * Reads as -1 when the launch intent carries no such extra.
	 */
	private int mServerType;
	private String downloadPrefixURL;
	private String prefixURL;
	private String qnaBodyImg;
	private String g_file_version;
	private String db_mission_code;

	/**
	 * Points at the current instance from onCreate onward and is replaced by each new launch.
	 */
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isAnswer = false;
		Intent intent = getIntent(); /*
									 * 전달할 데이터를 받을 Intent
									 */

		filePath = intent.getStringExtra("filePath");
		// getStringExtra returns null for any absent key and so overwrites the "" defaults above.
		// For example, a missing bundleName makes SendToUnityFilePathAndSceneName send
		// "path,3,null".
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
		mServerType = intent.getIntExtra("mServerType", -1);
		downloadPrefixURL = intent.getStringExtra("downloadPrefixURL");
		prefixURL = intent.getStringExtra("prefixURL");
		qnaBodyImg = intent.getStringExtra("qnaBodyImg");
		g_file_version = intent.getStringExtra("g_file_version");
		db_mission_code = intent.getStringExtra("db_mission_code");

		CLog.d("ijk_dnp",
				"edu_code : " + edu_code
						+ " /team_code : " + team_code
						+ " /mDBA_portfolio_url : " + mDBA_portfolio_url
						+ " /mission_code : " + mission_code + " /party_code : "
						+ party_code + " /theme_type : " + theme_type
						+ " /edu_join_code : " + edu_join_code + " /strPath : "
						+ strPath + " /g_mission_status : " + g_mission_status
						+ " /war_mission_type : " + war_mission_type
						+ " /war_mission_title : " + war_mission_title
						+ " /mServerType : " + mServerType
						+ " /downloadPrefixURL : " + downloadPrefixURL
						+ " /prefixURL : " + prefixURL + " /qnaBodyImg : "
						+ qnaBodyImg + " /g_file_version : " + g_file_version
						+ " /db_mission_code : " + db_mission_code);

		// The fields and the static context are set before super.onCreate, so they are already in
		// place while it runs.
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	// 유니티 오브젝트(LayerName)의 메서드(methodName)로 filePath, sceneNum, bundleName을
	// 쉼표로 이어서 전달한다.
	public void SendToUnityFilePathAndSceneName(String LayerName,
			String methodName) {
		CLog.d("ijk_dnp",
				"AR is starting. SendToUnityFilePathAndSceneName is called filePath is "
						+ filePath + " sceneNum is " + sceneNum
						+ " bundleName is " + bundleName);
		// Unity receives one comma-joined string. For example, filePath "a/b", sceneNum "3" and
		// bundleName "x" give "a/b,3,x". A comma inside any of the values would make the parts
		// ambiguous.
		UnityPlayer.UnitySendMessage(LayerName, methodName, filePath + ","
				+ sceneNum + "," + bundleName);
	}

	/**
	 * Entry for a result without a picture. It stores the answer in the shared static and sends
	 * the ending through handleIsAnswer.
	 */
	public void SetIsAnswer(boolean isAnswer) {
		CLog.d("ijk_dnp", "SetIsAnswer 1 is  " + isAnswer);
		UnitySupportActivity.isAnswer = isAnswer;

		handleIsAnswer();
	}

	/**
	 * This variant also records the picture path, which runARPhotoActivity later forwards as
	 * arPhotoPath.
	 */
	public void SetIsAnswer(boolean isAnswer, String path) {
		CLog.d("ijk_dnp", "SetIsAnswer 2 is  " + isAnswer + "/picturePath is "
				+ path);
		UnitySupportActivity.isAnswer = isAnswer;
		this.picturePath = path;

		File file = new File(path);

		handleIsAnswer();
	}

	/**
	 * Makes sure the arpicture folder under external storage exists, creating any missing parent
	 * directories. It then sends the folder's absolute path, which ends in a slash, to the named
	 * Unity object method.
	 */
	private void InternalStoragePath(String LayerName, String methodName) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/soldelix/arpicture/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		UnityPlayer.UnitySendMessage(LayerName, methodName, path);

	}

	/**
	 * Sends only the given name with a slash appended, so "shots" becomes "shots/". Unlike the
	 * other overload, it creates no directory.
	 */
	private void InternalStoragePath(String LayerName, String methodName,
			String fileName) {
		UnityPlayer.UnitySendMessage(LayerName, methodName, fileName + "/");
	}

	/**
	 * The POST runs on a new thread. Its outcome reaches handler as message codes, either through
	 * mResponseHandler or, for the "http_error" marker, as code 3 sent directly from this thread.
	 */
	protected void sendSubmitData() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String returnValue = null;
				List<NameValuePair> params = null;
				ArrayList<String> mWorkimg = new ArrayList<String>(); // 이미지 URL
																		// 리스트
				ArrayList<String> mWorkThumimg = new ArrayList<String>(); // 이미지
																			// Thumnail
																			// URL
																			// 리스트
				HTTP_Network mWebNet = new HTTP_Network();
				mWebNet.nAPI = 30;
				// mResponseHandler is the code that turns the HTTP status into messages 1 to 3.
				mWebNet.responseHandler = mResponseHandler;

				JSONObject p_data = new JSONObject();
				JSONArray p_mission_data_worklist = new JSONArray();

				try {
					params = new ArrayList<NameValuePair>();

					{
						params.add(new BasicNameValuePair("session", session));
						params.add(new BasicNameValuePair("edu_code", edu_code));
						params.add(new BasicNameValuePair("team_code",
								team_code));

						// 포트폴리오 URL 하나를 Json형식의 스트링으로 보낸다.
						mWorkimg.add(mDBA_portfolio_url);
						// Both lists get the same single URL, so the loop below runs once and
						// work_list becomes [{"work_img":url,"work_thum_img":url}].
						mWorkThumimg.add(mDBA_portfolio_url);

						for (int i = 0; i < mWorkimg.size(); i++) {
							JSONObject tmp = new JSONObject();

							try {
								tmp.put("work_img", mWorkimg.get(i));
								tmp.put("work_thum_img", mWorkThumimg.get(i));
								p_mission_data_worklist.put(tmp);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						try {
							p_data.put("work_list", p_mission_data_worklist);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// mission_data is sent as the JSON text {"work_list":[...]}, not as
						// separate form fields.
						params.add(new BasicNameValuePair("mission_data", p_data
								.toString()));

						// The description comes from a string resource, so it follows the device
						// locale.
						String mission_desc = getString(R.string.submit_op5);

						params.add(new BasicNameValuePair("mission_desc",
								mission_desc.toString()));
						params.add(new BasicNameValuePair("mission_code",
								mission_code));
						params.add(new BasicNameValuePair("org_code", org_code));
						params.add(new BasicNameValuePair("party_code",
								party_code));
						params.add(new BasicNameValuePair("theme_type",
								theme_type));
						params.add(new BasicNameValuePair("edu_join_code",
								edu_join_code));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				CLog.d("ijk_war", "Submit parmas");

				// With no network, no request is attempted. The same "http_error" marker that the
				// next check looks for is used, so both failures end in message 3.
				if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
					returnValue = mWebNet.requestPost(strPath, params);
				} else {
					returnValue = "http_error";
				}
				CLog.d("ijk_war", "Submit parmas returnValue is "
						+ returnValue);

				// Only the "http_error" marker is handled here; any other return value, null
				// included, sends nothing from this thread.
				if (returnValue != null && returnValue.equals("http_error")) {
					Message message = handler.obtainMessage(); // Handler
																// 받아올 Message
																// 객체 생성
					message.what = 3; // what은 메시지를 보내는 쪽에서 Message를 구분하기 위한 값..
					handler.sendMessage(message); // 핸들러로 메시지 전송
				}
			}
		});
		thread.start();

	};

	/**
	 * Maps the HTTP status to handler messages: 444 gives 2, any other non-200 status gives 3 and
	 * throws, and 200 gives 1 when there is a body or 3 when there is none. The body itself is
	 * never read, and the method returns null unless it throws.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response)
				throws IOException {
			int statusCode = response.getStatusLine().getStatusCode();

			CLog.d("ijk_war", "상태코드는 ? " + statusCode);

			// Status 444 is checked before the non-200 test, so it opens the multi-login alert
			// instead of being reported as a failed submit.
			if (statusCode == 444) {
				Message message = handler.obtainMessage(); // Handler 받아올
															// Message 객체 생성
				message.what = 2; // what은 메시지를 보내는 쪽에서 Message를 구분하기 위한 값..
				handler.sendMessage(message); // 핸들러로 메시지 전송
				return null;
			}
			if (statusCode != HttpStatus.SC_OK) {
				Message message = handler.obtainMessage(); // Handler 받아올
															// Message 객체 생성
				message.what = 3; // what은 메시지를 보내는 쪽에서 Message를 구분하기 위한 값..
				handler.sendMessage(message); // 핸들러로 메시지 전송
				throw new ClientProtocolException(
						"ijk_war Unexpected response status: " + statusCode);
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				Message message = handler.obtainMessage(); // Handler 받아올
															// Message 객체 생성
				message.what = 1; // what은 메시지를 보내는 쪽에서 Message를 구분하기 위한 값..
				handler.sendMessage(message); // 핸들러로 메시지 전송
			} else {
				if (statusCode == 444) {
					Message message = handler.obtainMessage(); // Handler 받아올
																// Message 객체
																// 생성
					message.what = 2; // what은 메시지를 보내는 쪽에서 Message를 구분하기 위한 값..
					handler.sendMessage(message); // 핸들러로 메시지 전송
				} else {
					Message message = handler.obtainMessage(); // Handler 받아올
																// Message 객체
																// 생성
					message.what = 3; // what은 메시지를 보내는 쪽에서 Message를 구분하기 위한 값..
					handler.sendMessage(message); // 핸들러로 메시지 전송
				}
			}
			return null;
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to that thread's looper and handleMessage runs there. Code 1 means the submit was accepted,
	 * 2 means status 444, and 3 means failure.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
				// Unity is told to quit its bundle before the result broadcast. successCallAPI YES
				// tells the receiver that the server accepted the submit.
				UnityPlayer.UnitySendMessage("BundleCtrl",
						"WaitToQuitForJarManager", "tmpStr");
				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				intent.putExtra("isAnswer", isAnswer);
				intent.putExtra("successCallAPI", "YES");
				sendBroadcast(intent);
			} else if (msg.what == 2) {
				// Code 2 opens the multi-login alert with gcm_type "444" and an empty message.
				// Unity is left running and no result broadcast is sent.
				final Intent intent_multiLogin = new Intent(
						UnitySupportActivity.this
								.getApplicationContext(),
						AlertDialogMultiLoginActivity.class);
				intent_multiLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent_multiLogin.putExtra("gcm_type", "444");
				intent_multiLogin.putExtra("gcm_message", "");
				startActivity(intent_multiLogin);
			} else if (msg.what == 3) {
				CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
				UnityPlayer.UnitySendMessage("BundleCtrl",
						"WaitToQuitForJarManager", "tmpStr");
				// Same ending as code 1 but with successCallAPI NO, so the receiver can tell a
				// failed or unreachable submit from an accepted one.
				Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
				intent.putExtra("isAnswer", isAnswer);
				intent.putExtra("successCallAPI", "NO");
				sendBroadcast(intent);
			}
		};
	};

	/**
	 * Passes the whole launch context to the photo AR screen, adding the picture path from
	 * SetIsAnswer and the answer flag. Unlike the other endings, it neither tells Unity to quit
	 * nor broadcasts a result.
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
	 * If not answered, it broadcasts NO_TRY. If answered with war_mission_type "8", it opens the
	 * photo AR screen. If answered with g_mission_status "4", it broadcasts NO_TRY without
	 * contacting the server. Any other answered case submits.
	 */
	private void handleIsAnswer() {
		CLog.d("ijk_dnp", "handleIsAnswer g_mission_status is  " + g_mission_status);
		if (isAnswer) {
			// equals is called on the field itself, so war_mission_type and g_mission_status must
			// have been present as extras in the launch intent.
			if (war_mission_type.equals("8")) {
				runARPhotoActivity();
			} else {
				if (g_mission_status.equals("4")) {
					CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
					UnityPlayer.UnitySendMessage("BundleCtrl",
							"WaitToQuitForJarManager", "tmpStr");
					Intent intent = new Intent(
							"net.pelrolix.activity.unity.ar.mission.result");
					intent.putExtra("isAnswer", isAnswer);
					// NO_TRY tells the receiver that no submit was attempted, as opposed to YES or
					// NO, which follow a request.
					intent.putExtra("successCallAPI", "NO_TRY");
					sendBroadcast(intent);
				} else {
					sendSubmitData();
				}
			}

		} else {
			CLog.d("ijk_dnp", "AR is ending. isAnswer is " + isAnswer);
			UnityPlayer.UnitySendMessage("BundleCtrl",
					"WaitToQuitForJarManager", "tmpStr");
			Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			intent.putExtra("isAnswer", isAnswer);
			intent.putExtra("successCallAPI", "NO_TRY");
			sendBroadcast(intent);
		}
	}

}
