package net.pelrolix.login;

/*
 * 로그인 화면 (회원 로그인, 저장된 비회원 아이디의 자동 로그인).
 *
 * 요청: POST PelrolixConfig.getPrefixURL() + "login/login.jsp" (HTTP_Network, form)
 *   type=login
 *   user_id     : 회원 아이디(이메일) 또는 비회원 아이디(pref "non member id")
 *   user_pw     : 비밀번호를 PelrolixUtil.encAES 로 암호화한 값 (비회원은 아이디가 곧 비밀번호, LoginNonMember 참고)
 *   device_id   : 블루투스 MAC (로그아웃과 같은 값, 어댑터가 없으면 "soldelixEmulator6164!")
 *   device_type : "0"
 *   app_type    : PelrolixConfig.get_manager_app_type()
 *   gcm_id      : PelrolixParam.g_GcmRegitID (없으면 "")
 * 응답(JSON):
 *   성공 {"result":"0", "result_desc":"", "type":"login",
 *         "data":{"session", "user_type", "user_email", "user_name", "org_code", "org_name",
 *                 "party_code", "party_name", "parent_code", "parent_user_name", "parent_user_email",
 *                 "has_group_code":"Y|N"}}
 *   거절 {"result":"(0 이 아닌 코드)", "result_desc":"(보여줄 문구)", "type":"login"}
 *        학부모의 자녀 연결이 아직 승인되지 않아 거절할 때는 "session_parent_code"(학부모 user_code)를 함께 준다.
 *        -> 승인된 자녀가 있으면(1106) ProfileStudentListDialogActivity(fromWhere=Login) 에서 자녀를 정한 뒤(결과 301) 다시 로그인한다.
 *           없으면(1103) StudentNameListActivityAfterLogInFail 에서 자녀들의 승인 상태를 보고 자녀를 더한다.
 *        현재 소속이 승인 전이라 거절할 때는 "session_user_code"(user_code)를 준다.
 *        -> ProfileOrgListDialogActivity(parentClass=Login) 에서 승인된 소속을 고른 뒤(결과 101) 다시 로그인한다.
 */

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.ProfileOrgListDialogActivity;
import net.pelrolix.activity.ProfileStudentListDialogActivity;
import net.pelrolix.activity.StudentNameListActivityAfterLogInFail;
import net.pelrolix.findpassword.FindPasswordSendToken;
import net.pelrolix.policy.Policy;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Login extends Activity implements View.OnClickListener {
	private static final int REQ_POLICY = 4000;
	private static final int WAR_GO_TO_POLICY_SUCCESS = 401;	// Policy -> Join 가입 완료
	private static final int REQ_PARENT_STUDENT = 4001;
	private static final int PARENT_RQUEST_SUCCESS = 301;		// ProfileStudentListDialogActivity 자녀 지정 완료
	private static final int REQ_PENDING_ORG = 4002;
	private static final int RESP_SELECT_ORG_OK = 101;			// ProfileOrgListDialogActivity 소속 지정 완료

	private EditText et_login_id;
	private EditText et_login_pw;
	private CheckBox cb_login_auto;
	private ProgressDialog HProgressDialog;
	private boolean isNonMember;
	private String userId;
	private String userPassword;

	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		public String handleResponse(final HttpResponse response)
				throws ClientProtocolException, IOException {

			// Runs on the network thread and reports only through handler (1 success, 2 refused).
			// It always returns null, so requestPost's result carries no body.
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				// requestPost 가 "http_error" 를 돌려주면 네트워크 오류로 처리
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				byte[] dataBytes_UTF8 = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));

				ParserJson parser = new ParserJson();
				String resp_result = null;
				String resp_result_desc = null;
				String parentCode = null;
				String userCode = null;
				// If the JSON doesn't parse, all four values stay null, and the response is
				// treated as a refusal with the generic message.
				if (parser.convJson(dataBytes_UTF8)) {
					resp_result = parser.parsingObject("result");
					resp_result_desc = parser.parsingObject("result_desc");
					parentCode = parser.parsingObject("session_parent_code");
					userCode = parser.parsingObject("session_user_code");
				}
				CLog.d("ijk", "Login result is " + resp_result + " / " + resp_result_desc);

				if ("0".equals(resp_result)) {
					// 로그인 성공: 앱 전체가 읽는 사용자 정보를 채운다
					parser.chgJson(parser.parsingObject("data"));
					PelrolixConfig.UserConf uc = PelrolixConfig.instance().getGlobalUC();
					// A key missing from the response keeps its previous value, so fields from an
					// earlier login can remain.
					uc.g_session_code = get(parser, "session", uc.g_session_code);
					uc.g_user_type = get(parser, "user_type", uc.g_user_type);
					uc.g_user_name = get(parser, "user_name", uc.g_user_name);
					uc.g_org_code = get(parser, "org_code", uc.g_org_code);
					uc.g_org_name = get(parser, "org_name", uc.g_org_name);
					uc.g_party_code = get(parser, "party_code", uc.g_party_code);
					uc.g_party_name = get(parser, "party_name", uc.g_party_name);
					uc.g_parent_code = get(parser, "parent_code", uc.g_parent_code);
					uc.g_parent_user_name = get(parser, "parent_user_name", uc.g_parent_user_name);
					uc.g_parent_user_email = get(parser, "parent_user_email", uc.g_parent_user_email);
					uc.g_has_group_code = get(parser, "has_group_code", uc.g_has_group_code);
					// If the response has no user_email, the id used to log in is stored.
					PelrolixConfig.instance().setEmailId(get(parser, "user_email", userId));
					handler.sendEmptyMessage(1);
				} else {
					Message mMessage = handler.obtainMessage();
					mMessage.what = 2;
					mMessage.obj = new String[] { resp_result_desc, parentCode, resp_result, userCode };
					handler.sendMessage(mMessage);
				}
			}
			return null;
		}
	};

	private static String get(ParserJson parser, String key, String old) {
		String value = parser.parsingObject(key);
		return value == null ? old : value;
	}

	/**
	 * Created on the UI thread, so messages run there. what: 1 success, 2 refusal with {desc,
	 * parentCode, result, userCode}, 3 network error, 4 encryption error. Every case dismisses the
	 * progress dialog first.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message mMessage) {
			dismissProgressDialog();
			if (mMessage.what == 1) {
				// A non-member login leaves the saved member id and password untouched.
				if (!isNonMember) {
					// 회원 로그인 정보 저장 (자동 로그인일 때만 비밀번호 보관)
					boolean auto = cb_login_auto.isChecked();
					PelrolixUtil.PreferenceUtil.setLoginId(Login.this, userId);
					// When auto login is off, an empty password is stored so onCreate won't log in
					// automatically next time.
					PelrolixUtil.PreferenceUtil.setLoginPw(Login.this, auto ? userPassword : "");
					PelrolixUtil.PreferenceUtil.setLoginAuto(Login.this, auto);
				}
				Intent intent = new Intent(getApplicationContext(), CustomFragment.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("from_where", "LoginClass");
				// 홈으로만 돌아간다: edu_list_index 는 결제와 콘텐츠를 확인한 뒤에 교육에 들어가는 화면들(DownloadContents 등)이 준다.
				// 여기서 주면 ThemeFragment 가 내려받지 않은 콘텐츠로 미션 지도를 연다. 교육은 홈에서 다시 눌러 들어간다
				startActivity(intent);
				finish();
			} else if (mMessage.what == 2) {
				String[] refused = (String[]) mMessage.obj;
				if (refused[0] == null || refused[0].equals("")) {
					Toast.makeText(getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), refused[0], Toast.LENGTH_SHORT).show();
				}
				// The 1103 check must come before the general parent-code check, or a parent with
				// no approved child would go to the student dialog. The org branch runs only when
				// there is no parent code.
				if (refused[1] != null && "1103".equals(refused[2])) {
					// 승인된 자녀가 없는 학부모: 자녀들의 승인 상태를 보고 자녀를 더한다
					Intent intent = new Intent(Login.this, StudentNameListActivityAfterLogInFail.class);
					intent.putExtra("session_parent_code", refused[1]);
					startActivity(intent);
				} else if (refused[1] != null && !refused[1].equals("")) {
					// 자녀 연결 승인 전인 학부모: 자녀를 정하고 다시 로그인
					Intent intent = new Intent(Login.this, ProfileStudentListDialogActivity.class);
					intent.putExtra("fromWhere", "Login");
					intent.putExtra("session_parent_code", refused[1]);
					startActivityForResult(intent, REQ_PARENT_STUDENT);
				} else if (refused[3] != null) {
					// 소속 승인 전: 승인된 소속을 고르고 다시 로그인
					Intent intent = new Intent(Login.this, ProfileOrgListDialogActivity.class);
					intent.putExtra("parentClass", "Login");
					intent.putExtra("session", refused[3]);
					startActivityForResult(intent, REQ_PENDING_ORG);
				}
			} else if (mMessage.what == 3) {
				Toast.makeText(getApplicationContext(), R.string.war_82, Toast.LENGTH_SHORT).show();
			} else if (mMessage.what == 4) {
				Toast.makeText(getApplicationContext(), "encAES_Error!!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		Intent i = getIntent();

		et_login_id = (EditText) findViewById(R.id.login_et_id);
		et_login_pw = (EditText) findViewById(R.id.login_et_pw);
		cb_login_auto = (CheckBox) findViewById(R.id.login_cb_auto);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
		findViewById(R.id.login_btn_join).setOnClickListener(this);
		findViewById(R.id.login_btn_find_pw).setOnClickListener(this);

		et_login_id.setText(PelrolixUtil.PreferenceUtil.getLoginId(this));
		et_login_pw.setText(PelrolixUtil.PreferenceUtil.getLoginPw(this));
		cb_login_auto.setChecked(PelrolixUtil.PreferenceUtil.getLoginAuto(this));

		String nonMemberId = PelrolixUtil.PreferenceUtil.getNonMemberId(this);
		// A saved non-member id takes precedence over member auto login. Member auto login needs
		// the box checked and both saved fields non-empty.
		if (i.getBooleanExtra("fromNonMember", false) && !nonMemberId.equals("")) {
			// 저장된 비회원 아이디로 바로 로그인 (비밀번호 = 아이디)
			SendData(nonMemberId, nonMemberId, true);
		} else if (cb_login_auto.isChecked() && !et_login_id.getText().toString().equals("")
				&& !et_login_pw.getText().toString().equals("")) {
			// 자동 로그인
			SendData(et_login_id.getText().toString(), et_login_pw.getText().toString(), false);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_btn_login) {
			// Only the id is trimmed. Spaces in the password are sent as typed.
			String inputId = et_login_id.getText().toString().trim();
			String inputPw = et_login_pw.getText().toString();
			if (inputId.equals("") || inputPw.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.login_empty, Toast.LENGTH_SHORT).show();
			} else {
				SendData(inputId, inputPw, false);
			}
		} else if (id == R.id.login_btn_join) {
			startActivityForResult(new Intent(this, Policy.class), REQ_POLICY);
		} else if (id == R.id.login_btn_find_pw) {
			startActivity(new Intent(this, FindPasswordSendToken.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This only fills the fields; it doesn't log in.
		if (requestCode == REQ_POLICY && resultCode == WAR_GO_TO_POLICY_SUCCESS && data != null) {
			// 가입한 아이디/비밀번호를 채워준다
			et_login_id.setText(data.getStringExtra("war_login_id"));
			et_login_pw.setText(data.getStringExtra("war_login_pw"));
		} else if ((requestCode == REQ_PARENT_STUDENT && resultCode == PARENT_RQUEST_SUCCESS)
				|| (requestCode == REQ_PENDING_ORG && resultCode == RESP_SELECT_ORG_OK)) {
			// Logs in again with the id, password and member flag saved by the last SendData.
			SendData(userId, userPassword, isNonMember);
		}
	}

	private void showProgressDialog() {
		// Created once and reused for every attempt.
		if (HProgressDialog == null) {
			HProgressDialog = new ProgressDialog(this);
			HProgressDialog.setMessage(getString(R.string.login_progress));
			HProgressDialog.setCancelable(false);
			HProgressDialog.setCanceledOnTouchOutside(false);
		}
		HProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (HProgressDialog != null) {
			HProgressDialog.dismiss();
		}
	}

	private void SendData(final String id, final String password, final boolean nonMember) {
		// Kept in fields so a retry after approval in onActivityResult can reuse them.
		userId = id;
		userPassword = password;
		isNonMember = nonMember;
		showProgressDialog();

		new Thread(new Runnable() {
			public void run() {
				HTTP_Network httpConn = new HTTP_Network();
				httpConn.responseHandler = mResponseHandler;
				httpConn.nAPI = 123;

				String userPasswordEncAES = PelrolixUtil.encAES(getApplicationContext(), password);
				// encAES reports failure by returning this string rather than throwing.
				if (userPasswordEncAES.equals("encAES_Error")) {
					handler.sendEmptyMessage(4);
					return;
				}

				BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
				// Without a Bluetooth adapter a fixed string is sent. If getAddress returns null,
				// the Wi-Fi MAC is used instead.
				String deviceId = (bta == null) ? "soldelixEmulator6164!" : bta.getAddress();
				if (deviceId == null) {
					deviceId = getMacAddr();
				}
				String gcmId = PelrolixConfig.instance().getGlobalCP().g_GcmRegitID;

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("type", "login"));
				nameValuePairs.add(new BasicNameValuePair("user_id", id));
				nameValuePairs.add(new BasicNameValuePair("user_pw", userPasswordEncAES));
				nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
				nameValuePairs.add(new BasicNameValuePair("device_type", "0"));
				nameValuePairs.add(new BasicNameValuePair("app_type", PelrolixConfig.get_manager_app_type()));
				nameValuePairs.add(new BasicNameValuePair("gcm_id", gcmId == null ? "" : gcmId));

				// Without a network the request is not sent, and ret stays "http_error", reported
				// as message 3. Success and refusal are reported from mResponseHandler instead.
				String ret = "http_error";
				if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
					ret = httpConn.requestPost(PelrolixConfig.instance().getPrefixURL() + "login/login.jsp", nameValuePairs);
				}
				if ("http_error".equals(ret)) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	// 기기 MAC 주소 (Wi-Fi wlan0), 알 수 없으면 "02:00:00:00:00:00"
	public static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				// If wlan0 has no hardware address, the search stops and the default is returned.
				if (macBytes == null) break;

				StringBuilder res = new StringBuilder();
				for (byte b : macBytes) {
					// Two uppercase hex digits per byte, negative bytes included. Bytes 0x0A, 0xFF
					// give "0A:FF:" before the last colon is removed.
					res.append(String.format("%02X:", b));
				}
				if (res.length() > 0) {
					res.deleteCharAt(res.length() - 1);
				}
				return res.toString();
			}
		} catch (Exception ex) {
			// Any exception also falls back to the default.
			CLog.d("ijk", "getMacAddr error " + ex.getMessage());
		}
		return "02:00:00:00:00:00";
	}
}
