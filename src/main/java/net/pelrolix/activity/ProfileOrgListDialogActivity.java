/*
 * Shows the user's profile (organization) list in a dialog-style screen and returns the chosen
 * entry to the screen that opened it. onCreate calls Init, which sets mCaller from the
 * "parentClass" extra and then calls OrgInfoListUp. OrgInfoListUp fetches the list on a worker
 * thread, ProfileInfoParser fills mProfileInfos, and mResponseHandler posts a message to handler,
 * which builds the adapter. Clicking an accepted row stores selectedRow. For the login caller it
 * then sends a change-profile request whose outcome comes back through handler; otherwise it goes
 * straight to ReturnSuccessParent. mProfileInfos and selectedRow are shared by the worker threads
 * and the UI.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.ProfileInfo;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ProfileOrgListDialogActivity extends Activity implements
		OnClickListener {
	/**
	 * Message codes handled by handler: HAS and NO come from the list fetch, SUCCESS and FAIL from
	 * a row selection or from the change-profile reply.
	 */
	private final int HAS_DATA_PROFILE_LIST = 1;
	private final int NO_DATA_PROFILE_LIST = 2;
	private final int SUCCESS_CHANGE_PROFILE = 3;
	private final int FAIL_CHANGE_PROFILE = 4;
	/**
	 * Compared with each row's parsed mAuthStatus; only rows whose status parses to 1 can be
	 * selected.
	 */
	private static final int AUTH_ACCEPT = 1;
	/**
	 * 소속 선택 페이지 응답
	 */
	private final int RESP_SELECT_ORG_OK = 101;

	/**
	 * 컨텐츠를 제공하는 목록
	 */
	ListView mLvOrgSelect;
	/**
	 * 타이틀
	 */
	TextView mTvOrgTitle;
	/**
	 * 데이터가 없을 경우
	 */
	TextView mTvNoData;

	/**
	 * 컨텐츠를 표기해주는 어댑터
	 */
	ProfileOrgListAdapter mAdOrgSelect;

	Button mTvOrgBack;
	Context mContext;
	String parentsClass;
	/**
	 * Filled by ProfileInfoParser on the network thread; the adapter keeps this same list
	 * reference.
	 */
	public ArrayList<ProfileInfo> mProfileInfos = null;
	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

	/**
	 * Index into mProfileInfos set on click and read later by callChangeProfile and
	 * ReturnSuccessParent.
	 */
	int selectedRow;

	private int mCaller; // 로그인 화면에서 호출시:1

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile_org_list_dialog);
		// The portrait lock is applied on every API level except 26 (O).
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Init();
	}

	public void Init() {
		// 인텐트 셋팅
		parentsClass = getIntent().getStringExtra("parentClass");
		// 타이틀 셋팅
		mTvOrgTitle = (TextView) findViewById(R.id.tv_org_title);

		final String user_type = PelrolixConfig.instance().getGlobalUC().g_user_type;
		// Integer.parseInt throws if g_user_type is not numeric; user types 2 and 3 get the
		// profile_dialog2 title here and the alternate row layout in getView.
		if (Integer.parseInt(user_type) == 2
				|| Integer.parseInt(user_type) == 3) {
			mTvOrgTitle.setText(getString(R.string.profile_dialog2));
		} else {
			mTvOrgTitle.setText(getString(R.string.profile_dialog1));
		}

		// 데이터 없음
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
		mTvNoData.setVisibility(View.GONE);
		// 콘텐츠 목록
		mLvOrgSelect = (ListView) findViewById(R.id.lv_newuser_org_select);
		// 취소
		mTvOrgBack = (Button) findViewById(R.id.org_back);
		mTvOrgBack.setOnClickListener(this);
		// 컨텍스트 보관
		mContext = getApplicationContext();

		// compareTo throws NullPointerException when the "parentClass" extra is absent, so callers
		// must pass it; only the exact value "Login" gives mCaller 1.
		if ("Login".trim().compareTo(parentsClass) == 0) {
			mCaller = 1;
		} else {
			mCaller = 2;
		}

		// Called after every view is looked up, because the handler may build the adapter as soon
		// as the reply arrives.
		OrgInfoListUp();
	}

	/**
	 * 콘텐츠를 표시해주는 어댑터 구성
	 */

	public void InitOrgListAdapter() {

		// Only reached on HAS_DATA_PROFILE_LIST, so mProfileInfos is non-null and has at least one
		// entry here.
		mAdOrgSelect = new ProfileOrgListAdapter(mContext, mProfileInfos);

		// 목록의 어댑터를 설정한다.
		mLvOrgSelect.setAdapter(mAdOrgSelect);

		// 리스너를 등록한다.
		OrgListItemClickListener listItemListener = new OrgListItemClickListener();
		mLvOrgSelect.setOnItemClickListener(listItemListener);
	}

	/**
	 * 클릭 이벤트 처리.
	 * 
	 * @param v
	 *            이벤트가 발생된 버튼 등의 뷰 객체
	 */
	@Override
	public void onClick(View v) {
		// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
		if (v == mTvOrgBack) {
			this.finish();
		}
	}

	/**
	 * Both branches use result code 101; only the non-login caller also receives the selected
	 * row's names and user_org_code as extras.
	 */
	public void ReturnSuccessParent() {
		if (mCaller == 1) {
			setResult(RESP_SELECT_ORG_OK);
		} else {
			ProfileInfo pi = mProfileInfos.get(selectedRow);

			Intent intent = new Intent();
			intent.putExtra("OrgName", pi.mUserOrgName);
			intent.putExtra("PartyName", pi.mUserPartyName);
			intent.putExtra("UserOrgCode", pi.mUserUserOrgCode);
			intent.putExtra("TeacherName", pi.mTeacherName);

			setResult(RESP_SELECT_ORG_OK, intent);
		}
		// 화면 종료
		this.finish();
	}

	/**
	 * 콘텐츠 클릭을 위한 SoC 구성
	 */
	private class OrgListItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {

			// A non-numeric auth_status makes parseInt throw here; any other number shows the
			// profile_op46 toast and nothing is selected.
			if (Integer.parseInt(mProfileInfos.get(position).mAuthStatus) == AUTH_ACCEPT) {
				selectedRow = position;
				if (mCaller == 1) {
					callChangeProfile();
				} else {
					// The non-login path makes no server call; posting SUCCESS_CHANGE_PROFILE
					// routes the click to ReturnSuccessParent through handleMessage.
					Message message = handler.obtainMessage();
					message.what = SUCCESS_CHANGE_PROFILE;
					handler.sendMessage(message);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.profile_op46, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 콘텐츠 정보 입력을 위한 Adapter SoC 구성
	 * 
	 */
	private class ProfileOrgListAdapter extends BaseAdapter {
		private ArrayList<ProfileInfo> mArrOrgList;
		@SuppressWarnings("unused")
		private Context mContext;

		/**
		 * 생성자
		 * 
		 * @param context
		 *            컨텍스트
		 * @param arrSubItem
		 *            정보가 담겨있는 ArrayList
		 */
		ProfileOrgListAdapter(Context context, ArrayList<ProfileInfo> arrSubItem) {
			// This stored context is the one used to inflate row layouts in getView.
			mContext = context;
			mArrOrgList = arrSubItem;
		}

		@Override
		public int getCount() {
			return mArrOrgList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrOrgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CLog.d("ijk", "ProfileOrgListDialogActivity getView!! position "
					+ position);
			// Views are recycled, so every text, background and visibility below is set each time
			// to keep stale values from showing.
			View v = convertView;
			if (v == null) {
				v = LinearLayout.inflate(mContext,
						R.layout.activity_profile_org_list_item, null);
			}

			ProfileInfo item = (ProfileInfo) mArrOrgList.get(position);

			TextView tvNewUserOrgName = (TextView) v
					.findViewById(R.id.tv_new_user_org_name);

			TextView tvNewUserOrgCode = (TextView) v
					.findViewById(R.id.tv_new_user_org_code);

			TextView tvNewUserOrgAddr = (TextView) v
					.findViewById(R.id.tv_new_usr_org_addr);

			TextView tvTvWaitAccept = (TextView) v
					.findViewById(R.id.tv_wait_accept);

			tvTvWaitAccept.setText(getString(R.string.studentname_op13));

			LinearLayout llProfileList = (LinearLayout) v
					.findViewById(R.id.ll_profile_list);

			final String user_type = PelrolixConfig.instance().getGlobalUC().g_user_type;
			// User types 2 and 3 show teacher name, org name and party name on three lines; other
			// types show the org name, a blank second line and the party name.
			if (Integer.parseInt(user_type) == 2
					|| Integer.parseInt(user_type) == 3) {
				llProfileList
						.setBackgroundResource(R.drawable.a_team_sel_btn_for_teacher);
				tvNewUserOrgName.setText(getString(R.string.profile_dialog3)+" "+item.mTeacherName);
				tvNewUserOrgCode.setText(getString(R.string.profile_dialog4)+" "+item.mUserOrgName);
						
				tvNewUserOrgAddr.setText(getString(R.string.profile_dialog5)+" "+item.mUserPartyName);
			} else {
				llProfileList.setBackgroundResource(R.drawable.a_team_sel_btn);
				tvNewUserOrgName.setText(getString(R.string.profile_dialog4)+" "+item.mUserOrgName);
				// Cleared explicitly because a recycled row may still hold text from the other
				// layout.
				tvNewUserOrgCode.setText("");
				tvNewUserOrgAddr.setText(getString(R.string.profile_dialog5)+" "+item.mUserPartyName);
			}

			// INVISIBLE rather than GONE keeps the label's space, so accepted and pending rows
			// have the same layout.
			if (Integer.parseInt(item.mAuthStatus) == AUTH_ACCEPT) {
				tvTvWaitAccept.setVisibility(View.INVISIBLE);
			} else {
				tvTvWaitAccept.setVisibility(View.VISIBLE);
			}

			return v;
		}
	}

	/**
	 * 핸들러
	 */
	final Handler handler = new Handler() {

		// Runs on the looper the handler was bound to when the activity was constructed, so
		// adapter and finish calls happen there, not on worker threads.
		public void handleMessage(Message msg) {

			if (msg.what == HAS_DATA_PROFILE_LIST) {
				InitOrgListAdapter();
			} else if (msg.what == NO_DATA_PROFILE_LIST) { // 각각의 메시지에 따라서 핸들러가 처리한다.
				// Only logged; mTvNoData stays GONE and the list stays empty.
				Log.d("1",
						"검색된 데이터가 존재하지 않음 ProfileOrgListDialogActivity");
			} else if (msg.what == SUCCESS_CHANGE_PROFILE) {
				ReturnSuccessParent();
			}else if (msg.what == FAIL_CHANGE_PROFILE) { // 각각의 메시지에 따라서 핸들러가 처리한다.
				// Only logged; the screen stays open so the user can try another row.
				Log.d("1",
						"프로필 업데이트 실패 changeProfileWhenPendingApprovalchange");
			}
		}
	};

	private void OrgInfoListUp() {
		// The request runs on a new thread each time; its reply is handed to mResponseHandler,
		// which reports back only through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HTTP_Network myHTTP = new HTTP_Network();
				myHTTP.responseHandler = mResponseHandler;
				String url;
				if (mCaller == 1) {
					// The login caller uses the pending-approval endpoint with the "session"
					// intent extra; others use the global session code.
					url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()
							+ "user/getProfileListWhenPendingApproval.jsp");
					ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
					data.add(new BasicNameValuePair("type",
							"getProfileListWhenPendingApproval"));

					data.add(new BasicNameValuePair("session", getIntent()
							.getStringExtra("session")));

					myHTTP.request(url, data);
				} else {
					url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()
							+ "user/getProfileList.jsp");

					ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
					data.add(new BasicNameValuePair("type", "getProfileList"));

					data.add(new BasicNameValuePair("session",
							PelrolixConfig.instance().getGlobalUC().g_session_code
									.toString().trim()));

					myHTTP.request(url, data);
				}
			}
		}).start();
	}

	private class ProfileInfoParser {

		ParserJson objJson;

		/**
		 * 응답 데이터를 파싱한다.
		 * 
		 * @return JSON 변환 실패시 null, 목록이 있으면 true
		 */
		public Boolean parse(byte[] receiveData) {
			// Result has three states: null when convJson fails, false when there is no
			// profile_info array or it is empty, true when at least one profile was read.
			boolean isSuccess = false;

			objJson = new ParserJson();

			// 파싱
			if (objJson.convJson(receiveData) == false) {
				return null;
			}

			// 프로필 목록 배열로 파싱
			ArrayList<String> arrList = objJson
					.parsingArray(objJson.parsingObject("profile_info"));
			if (arrList != null) {
				// Reusing the existing list keeps the adapter's reference valid; clear drops
				// entries from an earlier fetch before refilling.
				if (mProfileInfos != null) {
					mProfileInfos.clear();
				} else {
					mProfileInfos = new ArrayList<ProfileInfo>();
				}
				for (int i = 0; i < arrList.size(); i++) {
					// chgJson points objJson at this element, so the parsingObject calls below
					// read its fields.
					objJson.chgJson(arrList.get(i));

					ProfileInfo pi = new ProfileInfo();

					pi.mUserType = objJson.parsingObject("user_type");
					pi.mUserCode = objJson.parsingObject("user_code");
					pi.mUserOrgCode = objJson.parsingObject("org_code");
					pi.mUserOrgName = objJson.parsingObject("org_name");
					pi.mUserPartyCode = objJson.parsingObject("party_code");
					pi.mUserPartyName = objJson.parsingObject("party_name");
					pi.mUserName = objJson.parsingObject("user_name");
					pi.mUserEmail = objJson.parsingObject("user_email");
					pi.mUserUserOrgCode = objJson.parsingObject("user_org_code");
					pi.mDefaultFlag = objJson.parsingObject("user_org_now");
					pi.mTeacherName = objJson.parsingObject("teacher_name");

					// Defaults to accepted; if reading auth_status throws, the row keeps this
					// value and stays selectable.
					pi.mAuthStatus = AUTH_ACCEPT+"";

					try {
						pi.mAuthStatus = objJson.parsingObject("auth_status")
								.toString();
					} catch (Exception e) {
						Log.e("ProfileActivity",
								"자동수동파라미터에러 auth_status 존재하지 않음", e);
					}

					mProfileInfos.add(pi);
				}
				if (mProfileInfos.size() > 0) {
					isSuccess = true;
				}
			}

			return isSuccess;
		}
	};

	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse res) throws IOException {

			int status = res.getStatusLine().getStatusCode();
			// A non-200 status throws before parsing, so no handler message is sent and the list
			// stays empty.
			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: "
						+ status);
			}

			HttpEntity resEntity = res.getEntity();
			CLog.d("JH",
					"API getProfileListWhenPendingApproval # Success / Status : "
							+ status);

			if (resEntity != null) {

				String strResult = EntityUtils.toString(resEntity);
				// EntityUtils.toString decodes with the entity's declared charset, falling back to
				// ISO-8859-1, before the text is re-encoded as UTF-8 for the parser.
				byte[] receiveData = strResult.getBytes(Charset.forName("UTF-8"));

				ProfileInfoParser parser = new ProfileInfoParser();

				// A null result means the JSON conversion failed, and nothing is posted.
				Boolean parsed = parser.parse(receiveData);
				// JSON 변환에 실패하면 아무 메시지도 보내지 않는다.
				if (parsed != null) {
					// 파싱 성공
					if (parsed) {
						Message message = handler.obtainMessage();
						message.what = HAS_DATA_PROFILE_LIST;
						handler.sendMessage(message);
					}
					// 데이터 없음
					else {
						Message message = handler.obtainMessage();
						message.what = NO_DATA_PROFILE_LIST;
						handler.sendMessage(message);
					}
				}
			}
			// The return value is not used; results travel only through handler messages.
			return null;
		}
	};

	/**
	 * Only reached when mCaller is 1; it sends the selected row's user_org_code with the "session"
	 * intent extra.
	 */
	private void callChangeProfile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network netObj = new HTTP_Network();
				netObj.responseHandler = callChangeProfileHandler;

				// selectedRow is assigned before this thread starts, so the row read here is the
				// one that was clicked.
				ProfileInfo pi = mProfileInfos.get(selectedRow);

				String url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()
						+ "user/changeProfileWhenPendingApproval.jsp");

				ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("type",
						"changeProfileWhenPendingApproval"));

				data.add(new BasicNameValuePair("session", getIntent()
						.getStringExtra("session")));

				data.add(new BasicNameValuePair("user_org_code",
						pi.mUserUserOrgCode));

				netObj.request(url, data);

			}
		}).start();
	}

	ResponseHandler callChangeProfileHandler = new ResponseHandler() {

		@Override
		public Object handleResponse(HttpResponse res) throws IOException {

			int status = res.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: "
						+ status);
			}

			HttpEntity resEntity = res.getEntity();
			CLog.d("JH",
					"API changeProfileWhenPendingApproval # Success / Status : "
							+ status);
			if (resEntity != null) {
				String strResult = EntityUtils.toString(resEntity);

				try {
					JSONObject obj = new JSONObject(strResult);

					// A result of zero or below counts as success: "result":"0" posts
					// SUCCESS_CHANGE_PROFILE and closes the screen, while "1" posts
					// FAIL_CHANGE_PROFILE.
					int done = Integer.parseInt(obj.getString("result"));
					if (done > 0) {
						Message message = handler.obtainMessage();
						message.what = FAIL_CHANGE_PROFILE;
						handler.sendMessage(message);
					} else {
						Message message = handler.obtainMessage();
						message.what = SUCCESS_CHANGE_PROFILE;
						handler.sendMessage(message);
					}

				} catch (Exception e) {
					Message message = handler.obtainMessage();
					message.what = FAIL_CHANGE_PROFILE;
					handler.sendMessage(message);
				}

			} else {
				// An empty response body is also reported as a failed change.
				Message message = handler.obtainMessage();
				message.what = FAIL_CHANGE_PROFILE;
				handler.sendMessage(message);
			}
			return null;
		}
	};
}
