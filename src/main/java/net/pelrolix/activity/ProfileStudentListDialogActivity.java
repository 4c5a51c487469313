/*
 * Shows a parent's students in one list and, after an accepted student is tapped, that student's
 * accepted organization profiles in a second list, then finishes with a result for the caller.
 * onCreate reads the "fromWhere" and "session_parent_code" extras, and Init wires the views and
 * starts the student request. Each request runs on its own thread, and its ResponseHandler parses
 * the JSON and posts a message to the main-thread handler, which stores the list and builds a
 * fresh adapter. Tapping a paid, accepted organization posts SUCCESS_CHANGE_PROFILE. When opened
 * from login, that sends a change request whose reply decides whether to finish; otherwise the
 * organization's details go straight back through setResult. The two lists, both selected
 * positions and fromWhere are shared by the threads, the handler and the click listeners.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ProfileStudentListDialogActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Compared with the parsed auth_status and payment strings: an entry counts as accepted or
	 * paid only when its text parses to 1, for example "1".
	 */
	private static final int AUTH_ACCEPT = 1;
	
	/**
	 * Values for Message.what; each network reply or click posts one of these to the handler
	 * below.
	 */
	private final int HAS_DATA_PROFILE_LIST = 1;
	private final int NO_DATA_PROFILE_LIST = 2;
	private final int SUCCESS_CHANGE_PROFILE = 3;
	private final int HAS_DATA_PROFILE_STUDENT_LIST = 4;
	private final int NO_DATA_PROFILE_STUDENT_LIST = 5;
	private final int SET_STUDENT_OK = 6;
	private final int SET_STUDENT_STILL_REQUESTING = 7;
	private final int SET_STUDENT_ALLREADY_CONNECTED = 8;

	/**
	 * Result codes passed to setResult. 201 carries the chosen organization's fields, and 301 is
	 * sent with an empty Intent once the server confirms the change.
	 */
	private final int RESP_SELECT_ORG_OK = 201;
	private final int PARENT_RQUEST_SUCCESS = 301;
	
	TextView mTvOrgTitle;
	TextView mTvNoData;

	Button mTvOrgBack;

	ListView mLvOrgSelect;
	ListView mLvStudentSelect;
	ProfileOrgListAdapter mAdOrgSelect;
	ProfileStudentListAdapter mAdStudentSelect;
	
	Context mContext;
	/**
	 * Index into mProfileInfos, set by an organization click just before SUCCESS_CHANGE_PROFILE is
	 * posted and read by ReturnSuccessParent.
	 */
	int selectedRow;
	/**
	 * -1 means no student has been tapped yet, so the student adapter gives every accepted row the
	 * selectable background.
	 */
	int selectedRowForStudent = -1;	

	/**
	 * Each reply replaces these lists as a whole on the UI thread; each adapter holds a reference
	 * to the list it was built with.
	 */
	public ArrayList<ProfileInfo> mProfileInfos = null;
	public ArrayList<ProfileInfo> mProfileStudentInfos = null;
	
	/**
	 * Request code for StudentAddActivity; onActivityResult reloads the students only for this
	 * code with RESULT_OK.
	 */
	private final int REQ_ADD_STUDENT = 101;
	public String fromWhere;
	
	RelativeLayout rl_add_student;
	public String session_parent_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_profile_student_list_dialog);

		// On every API level except 26 the screen is locked to portrait.
		if (Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		}
		
		// fromWhere is compared with "Login" throughout the class, so the launching Intent must
		// supply it.
		Bundle extras = getIntent().getExtras();
		fromWhere = extras.getString("fromWhere");
		session_parent_code = extras.getString("session_parent_code");
		Init();

	}

	public void Init() {
		rl_add_student = (RelativeLayout)findViewById(R.id.rl_add_student);
		// The add-student row is made visible and clickable only when the dialog was opened from
		// login.
		if(fromWhere.equals("Login")){
			rl_add_student.setVisibility(View.VISIBLE);
			rl_add_student.setOnClickListener(this);
		}		
		
		mTvOrgTitle = ((TextView)this.findViewById(R.id.tv_org_title));
		mTvOrgTitle.setText(getString(R.string.profile_op42));

		mTvNoData = ((TextView)this.findViewById(R.id.tv_no_data));
		// The no-data text stays visible until an organization list arrives, because only
		// InitOrgListAdapter hides it; the student list arriving does not hide it.
		mTvNoData.setVisibility(View.VISIBLE);

		mLvOrgSelect = (ListView) this.findViewById(R.id.lv_newuser_org_select);
		mLvStudentSelect = (ListView) this.findViewById(R.id.lv_newuser_student_select);	

		mTvOrgBack = (Button)this.findViewById(R.id.org_back);
		mTvOrgBack.setOnClickListener(this);

		// The application context is handed to both adapters for inflating rows.
		mContext = getApplicationContext();
		
		// Only the student list is fetched at start; organizations load once an accepted student
		// is tapped.
		studentInfoListUp();
	}
	
	/**
	 * Builds a new adapter around the current mProfileInfos on every call instead of updating the
	 * old one, and hides the no-data text.
	 */
	public void InitOrgListAdapter() {
		mTvNoData.setVisibility(View.GONE);
		mAdOrgSelect = new ProfileOrgListAdapter(mContext, mProfileInfos);
		mLvOrgSelect.setAdapter(mAdOrgSelect);
		OrgListItemClickListener mOrgListItemClickListener = new OrgListItemClickListener();
		mLvOrgSelect.setOnItemClickListener(mOrgListItemClickListener);
	}
	
	public void InitStudentListAdapter() {
		mAdStudentSelect = new ProfileStudentListAdapter(mContext, mProfileStudentInfos);
		mLvStudentSelect.setAdapter(mAdStudentSelect);
		StudentListItemClickListener mStudentListItemClickListener = new StudentListItemClickListener();
		mLvStudentSelect.setOnItemClickListener(mStudentListItemClickListener);
	}

	@Override
	public void onClick(View v) {
		// Back closes the dialog without calling setResult.
		if (v == mTvOrgBack) {
			finish();
		}else if(v == rl_add_student){			
			// The parent session is passed on so the new student can be attached; the outcome
			// comes back through onActivityResult with REQ_ADD_STUDENT.
			Intent goSA = new Intent(ProfileStudentListDialogActivity.this, StudentAddActivity.class);
			goSA.putExtra("fromWhatActivity","StudentNameListActivityAfterLogInFail");
			goSA.putExtra("sessionParentCode", session_parent_code);
			startActivityForResult(goSA,REQ_ADD_STUDENT);			
		}
	}
	
	/**
	 * Runs on the UI thread after SUCCESS_CHANGE_PROFILE, so selectedRow must already index
	 * mProfileInfos. From login, it only sends the chosen user_org_code to the server, and
	 * finishing waits for that reply. Otherwise it returns five fields of the chosen profile with
	 * code 201 and finishes at once.
	 */
	public void ReturnSuccessParent() {
		if(fromWhere.equals("Login")){
			setStudent(mProfileInfos.get(selectedRow).mUserUserOrgCode);
		}else{
			ProfileInfo profileInfo = mProfileInfos.get(selectedRow);
			Intent selectOrg = new Intent();
			selectOrg.putExtra("OrgName", profileInfo.mUserOrgName);
			selectOrg.putExtra("PartyName", profileInfo.mUserPartyName);
			selectOrg.putExtra("UserOrgCode", profileInfo.mUserUserOrgCode);
			selectOrg.putExtra("TeacherName", profileInfo.mTeacherName);
			selectOrg.putExtra("StudentName", profileInfo.mUserName);
			
			setResult(RESP_SELECT_ORG_OK, selectOrg);				

			finish();
		}
	}
	
	/**
	 * The Intent carries no extras; the caller gets only the 301 code.
	 */
	public void ReturnSuccessSetParent() {
		Intent selectOrg = new Intent();				
		setResult(PARENT_RQUEST_SUCCESS, selectOrg);				
		finish();
	}
	
	/**
	 * The request runs off the UI thread. Its reply is parsed by mResponseHandlerSetStudent, which
	 * reports back only by posting to handler.
	 */
	public void setStudent(final String mOrgCode) {
		Thread netThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network mHttpNet = new HTTP_Network();
				
				mHttpNet.responseHandler = mResponseHandlerSetStudent;
				
				ArrayList<NameValuePair> nameValue = new ArrayList<NameValuePair>();
				
				nameValue.add(new BasicNameValuePair("type","changeProfileWhenPendingApproval"));		
				nameValue.add(new BasicNameValuePair("session",session_parent_code));
				nameValue.add(new BasicNameValuePair("user_org_code",mOrgCode));

				mHttpNet.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/changeProfileWhenPendingApproval.jsp"), nameValue);
			}
		});
		netThread.start();
	}

	/**
	 * The "result" value "0" leads to ReturnSuccessSetParent and finish, "100" shows the
	 * still-requesting toast and "101" the already-connected toast. Any other value, or a body
	 * that convJson rejects, posts nothing, so the dialog stays open. A non-200 status throws
	 * before the body is read.
	 */
	ResponseHandler<String> mResponseHandlerSetStudent = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();

			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}

			HttpEntity entity = response.getEntity();

			CLog.d("JH", "API mResponseHandlerSetStudent # Success / Status : " + status);

			if (entity != null) {		
				String data =  EntityUtils.toString(entity);
				// The decoded body is turned back into UTF-8 bytes because convJson takes a byte
				// array.
				byte res[] = data.getBytes(Charset.forName("UTF-8"));
				ParserJson paj = new ParserJson();
				
				if(paj.convJson(res) == true){
					String result = paj.parsingObject("result");
					if (result.equals("0")){
						Message msg = handler.obtainMessage();
						msg.what = SET_STUDENT_OK;
						handler.sendMessage(msg);

					}else if (result.equals("100")){
						Message msg = handler.obtainMessage();
						msg.what = SET_STUDENT_STILL_REQUESTING;
						handler.sendMessage(msg);
					}else if (result.equals("101")){
						Message msg = handler.obtainMessage();
						msg.what = SET_STUDENT_ALLREADY_CONNECTED;
						handler.sendMessage(msg);
					}
				}
			}
			return null;
		}
	};
	
	/**
	 * Parses the "profile_info" array and keeps only entries whose auth_status parses to 1. For
	 * example, entries with "1", "0" and "1" give a list of two and HAS_DATA_PROFILE_LIST. If all
	 * are filtered out, NO_DATA_PROFILE_LIST carries an empty list. If the array is absent,
	 * NO_DATA_PROFILE_LIST carries no object.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();

			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}

			HttpEntity entity = response.getEntity();

			CLog.d("JH", "API getProfileListWhenPendingApproval # Success / Status : " + status);

			if (entity != null) {
				String data =  EntityUtils.toString(entity);
				byte res[] = data.getBytes(Charset.forName("UTF-8"));
				ParserJson paj = new ParserJson();

				if(paj.convJson(res) == true){
					ArrayList<String> profileList = paj.parsingArray(paj.parsingObject("profile_info"));
					
					if (profileList != null) {
						ArrayList<ProfileInfo> infos = new ArrayList<ProfileInfo>();

						for(int i=0; i<profileList.size(); i++) {
							paj.chgJson(profileList.get(i));
							ProfileInfo profile = new ProfileInfo();
							// 유형 구분
							profile.mUserType = paj.parsingObject("user_type");
							// code
							profile.mUserCode = paj.parsingObject("user_code");
							// 학원코드
							profile.mUserOrgCode = paj.parsingObject("org_code");
							// 학원명
							profile.mUserOrgName = paj.parsingObject("org_name");
							// 당번원코드
							profile.mUserPartyCode = paj.parsingObject("party_code");
							// 당번원
							profile.mUserPartyName = paj.parsingObject("party_name");
							// 이름
							profile.mUserName = paj.parsingObject("user_name");
							// 이메일
							profile.mUserEmail = paj.parsingObject("user_email");
							//userOrgCode
							profile.mUserUserOrgCode = paj.parsingObject("user_org_code");
							//학적구분
							profile.mDefaultFlag = paj.parsingObject("user_org_now");
							//담임선생님
							profile.mTeacherName = paj.parsingObject("teacher_name");
							//결제여부
							profile.mPayment = paj.parsingObject("payment");
							// Defaults to accepted. If reading auth_status throws, for instance
							// because a null value makes toString fail, the default stays and the
							// entry is kept.
							profile.mAuthStatus = "1";
							try {
								profile.mAuthStatus = paj.parsingObject("auth_status").toString();
							}catch(Exception e) {
								Log.e("ProfileActivity", "자동수동파라미터에러 auth_status 존재하지 않음", e);
							}
							
							// parseInt throws on a non-numeric auth_status, and nothing in this
							// loop catches it.
							if(Integer.parseInt(profile.mAuthStatus)==AUTH_ACCEPT){
								infos.add(profile);
							}
						}

						if(infos.size()>0){
							Message msg = handler.obtainMessage();
							msg.what = HAS_DATA_PROFILE_LIST;
							msg.obj = infos;
							handler.sendMessage(msg);							
						}else{
							Message msg = handler.obtainMessage();
							msg.what = NO_DATA_PROFILE_LIST;
							msg.obj = infos;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.what = NO_DATA_PROFILE_LIST;
						handler.sendMessage(msg);
					}
				}
			}
			return null;
		}
	};

	/**
	 * Parses the "student_list" array without filtering, so pending students are listed too. Their
	 * "status" goes into mAuthStatus, which the adapter and the click listener test against
	 * AUTH_ACCEPT.
	 */
	ResponseHandler<String> mResponseHandlerForStudentList = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();

			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}

			HttpEntity entity = response.getEntity();

			CLog.d("JH", "API mResponseHandlerForStudentList # Success / Status : " + status);

			if (entity != null) {
				String data =  EntityUtils.toString(entity);
				byte res[] = data.getBytes(Charset.forName("UTF-8"));
				ParserJson paj = new ParserJson();

				if(paj.convJson(res) == true){
					ArrayList<String> profileList = paj.parsingArray(paj.parsingObject("student_list"));

					if (profileList != null) {
						ArrayList<ProfileInfo> studentInfos = new ArrayList<ProfileInfo>();
						
						for(int i=0; i<profileList.size(); i++) {
							paj.chgJson(profileList.get(i));
							ProfileInfo profile = new ProfileInfo();
							// code
							profile.mUserCode = paj.parsingObject("user_code");
							// 이름
							profile.mUserName = paj.parsingObject("user_name");
							// 이메일
							profile.mUserEmail = paj.parsingObject("user_email");							
							// 상태
							profile.mAuthStatus = paj.parsingObject("status");
							studentInfos.add(profile);
						}

						if(studentInfos.size()>0){
							Message msg = handler.obtainMessage();
							msg.what = HAS_DATA_PROFILE_STUDENT_LIST;
							msg.obj = studentInfos;
							handler.sendMessage(msg);							
						}else{
							Message msg = handler.obtainMessage();
							msg.what = NO_DATA_PROFILE_STUDENT_LIST;
							msg.obj = studentInfos;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.what = NO_DATA_PROFILE_STUDENT_LIST;
						handler.sendMessage(msg);
					}
				}
			}
			return null;
		}
	};
	
	/**
	 * Sends the tapped student's user code as "session". The parent code comes from the extras
	 * when opened from login, or else from the global session code with whitespace trimmed. The
	 * reply is handled by mResponseHandler.
	 */
	private void OrgInfoListUp(final String mStudentCode) {
		Thread netThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network mHttpNet = new HTTP_Network();
				mHttpNet.responseHandler = mResponseHandler;
				ArrayList<NameValuePair> nameValue = new ArrayList<NameValuePair>();
				nameValue.add(new BasicNameValuePair("type","getProfileList"));				
								
				nameValue.add(new BasicNameValuePair("session",mStudentCode));
				
				if(fromWhere.equals("Login")){
					nameValue.add(new BasicNameValuePair("parent_code",session_parent_code));
				}else{
					nameValue.add(new BasicNameValuePair("parent_code", PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
				}

				mHttpNet.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/getProfileList.jsp"), nameValue);
			}
		});
		netThread.start();
	}
	
	/**
	 * Called at start and again after a student is added; the reply goes to
	 * mResponseHandlerForStudentList.
	 */
	private void studentInfoListUp() {
		Thread netThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network mHttpNet = new HTTP_Network();
				mHttpNet.responseHandler = mResponseHandlerForStudentList;
				ArrayList<NameValuePair> nameValue = new ArrayList<NameValuePair>();
				nameValue.add(new BasicNameValuePair("type","getCurrentStudentListOfParent"));
				
				if(fromWhere.equals("Login")){
					nameValue.add(new BasicNameValuePair("parent_code",session_parent_code));
				}else{
					nameValue.add(new BasicNameValuePair("parent_code", PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
				}

				mHttpNet.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/getCurrentStudentListOfParent.jsp"), nameValue);
			}
		});
		netThread.start();
	}
	
	/**
	 * Created on the main thread as a field of the activity, so handleMessage runs on the UI
	 * thread; every list and view update from the network threads passes through here.
	 */
	final Handler handler = new Handler()
	{
		@Override 
		public void handleMessage(Message msg) {
			if (msg.what == HAS_DATA_PROFILE_LIST) {
				mProfileInfos = (ArrayList<ProfileInfo>) msg.obj;
				InitOrgListAdapter();
			} else if (msg.what == NO_DATA_PROFILE_LIST) {
				// An empty list replaces the old one but rebuilds the adapter only if one already
				// exists. That clears organizations left from a previously tapped student, while
				// on a first empty load the no-data text simply stays.
				if (msg.obj != null) {
					mProfileInfos = (ArrayList<ProfileInfo>) msg.obj;
					if (mAdOrgSelect != null) InitOrgListAdapter();
				}
				CLog.d("ijk","ProfileStudentListDialogActivity no list!!!");
			} else if (msg.what == SUCCESS_CHANGE_PROFILE) {
				ReturnSuccessParent();
			} else if (msg.what == HAS_DATA_PROFILE_STUDENT_LIST) {
				mProfileStudentInfos = (ArrayList<ProfileInfo>) msg.obj;
				InitStudentListAdapter();
			} else if (msg.what == NO_DATA_PROFILE_STUDENT_LIST) {
				if (msg.obj != null) {
					mProfileStudentInfos = (ArrayList<ProfileInfo>) msg.obj;
					// Same rule as for organizations: with no adapter yet, the empty list is
					// stored but nothing is drawn.
					if (mAdStudentSelect != null) InitStudentListAdapter();
				}
				CLog.d("ijk","ProfileStudentListDialogActivity no student!!! Error!!!");
			} else if (msg.what == SET_STUDENT_OK) {
				ReturnSuccessSetParent();
			} else if (msg.what == SET_STUDENT_STILL_REQUESTING) {
				Toast.makeText(getApplicationContext(), R.string.profile_op44, Toast.LENGTH_SHORT).show();
			} else if (msg.what == SET_STUDENT_ALLREADY_CONNECTED) {
				Toast.makeText(getApplicationContext(), R.string.profile_op45, Toast.LENGTH_SHORT).show();				
			}
		}
	};
	
	/**
	 * A row must have both auth_status and payment equal to 1. For example, auth "1" with payment
	 * "0" shows the waiting-payment toast, and auth "0" shows profile_op46. On success, the
	 * position is saved before the message is posted, so ReturnSuccessParent reads the right row.
	 */
	private class OrgListItemClickListener implements ListView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			ProfileInfo profile = mProfileInfos.get(position);
			
			if(Integer.parseInt(profile.mAuthStatus)==AUTH_ACCEPT){
				
				if(Integer.parseInt(profile.mPayment)==AUTH_ACCEPT){
					selectedRow = position;
					Message msg = handler.obtainMessage();
					msg.what = SUCCESS_CHANGE_PROFILE;
					handler.sendMessage(msg);
				}else{
					Toast.makeText(getApplicationContext(), R.string.studentname_op13, Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(getApplicationContext(), R.string.profile_op46, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * Only accepted students react; taps on pending rows are silently ignored. Recording the
	 * position and calling notifyDataSetChanged redraws the rows, so the tapped one loses the
	 * selectable background.
	 */
	private class StudentListItemClickListener implements ListView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			ProfileInfo profile = mProfileStudentInfos.get(position);
			if(Integer.parseInt(profile.mAuthStatus)==AUTH_ACCEPT){
				OrgInfoListUp(profile.mUserCode);				
				selectedRowForStudent = position;
				mAdStudentSelect.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Reads the same list object that mProfileInfos held when the adapter was built.
	 */
	private class ProfileOrgListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ProfileInfo> mArrOrgList;
		
		ProfileOrgListAdapter(Context m_Context, ArrayList<ProfileInfo> orgList) {
			mContext = m_Context;
			mArrOrgList = orgList;
		}
		
		public int getCount() {
		    return mArrOrgList.size();
		}
		
		public Object getItem(int position) {
		    return mArrOrgList.get(position);
		}
		
		public long getItemId(int position) {
		    return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				// Recycled row views are reused, so every field below is set on each call rather
				// than only on inflation.
				convertView = LinearLayout.inflate(mContext, R.layout.activity_profile_student_list_item_right, null);
			}
			
			// An IndexOutOfBoundsException while filling the row shows a toast, and the recycled
			// or blank view is returned as it is.
			try {

				ProfileInfo profile = mArrOrgList.get(position);

				TextView orgName;
				TextView orgCode;
				TextView orgAddr;

				orgName = (TextView) convertView.findViewById(R.id.tv_new_user_org_name);
				orgCode = (TextView) convertView.findViewById(R.id.tv_new_user_org_code);
				orgAddr = (TextView) convertView.findViewById(R.id.tv_new_usr_org_addr);

				orgName.setText(getString(R.string.profile_dialog7) + " " + profile.mTeacherName);
				orgCode.setText(getString(R.string.profile_dialog4) + " " + profile.mUserOrgName);
				orgAddr.setText(getString(R.string.profile_dialog5) + " " + profile.mUserPartyName);
				
				TextView mTvWaitPayment = (TextView)convertView.findViewById(R.id.tv_wait_payment);
				mTvWaitPayment.setText(getString(R.string.studentname_op13));
				// The waiting label is hidden only when payment parses to 1; any other number
				// shows it.
				if(Integer.parseInt(profile.mPayment)==AUTH_ACCEPT){
					mTvWaitPayment.setVisibility(View.INVISIBLE);
				}else{
					mTvWaitPayment.setVisibility(View.VISIBLE);
				}

			} catch(IndexOutOfBoundsException e) {
				Toast.makeText(getApplicationContext(), "Loading Error!", Toast.LENGTH_SHORT).show();
			}
			
			return convertView;
		}
	}
	
	private class ProfileStudentListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ProfileInfo> mArrStudentList;
		
		ProfileStudentListAdapter(Context m_Context, ArrayList<ProfileInfo> studentList) {
			mContext = m_Context;
			mArrStudentList = studentList;
		}
		
		public int getCount() {
		    return mArrStudentList.size();
		}
		
		public Object getItem(int position) {
		    return mArrStudentList.get(position);
		}
		
		public long getItemId(int position) {
		    return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LinearLayout.inflate(mContext, R.layout.activity_profile_student_list_item, null);
			}
			
			// Unlike the organization adapter, a bad position here is not caught.
			ProfileInfo profile = mArrStudentList.get(position);

			TextView studentName;
			TextView studentEmail;

			studentName = (TextView) convertView.findViewById(R.id.tv_new_user_org_name);
			studentEmail = (TextView) convertView.findViewById(R.id.tv_new_user_org_code);

			studentName.setText(getString(R.string.profile_dialog3) + " " + profile.mUserName);
			studentEmail.setText(getString(R.string.studentname_op4) + " " + profile.mUserEmail);
			
			TextView mTvWaitAccpet = (TextView)convertView.findViewById(R.id.tv_wait_accept);
			mTvWaitAccpet.setText(getString(R.string.studentname_op13));
			// An accepted row gets the selectable background unless it is the selected student,
			// whose background is not set here. A pending row shows the waiting label on a
			// transparent background.
			if(Integer.parseInt(profile.mAuthStatus)==AUTH_ACCEPT){
				mTvWaitAccpet.setVisibility(View.INVISIBLE);
				if(position!=selectedRowForStudent){
					convertView.setBackgroundResource(R.drawable.a_team_sel_btn_for_parent);
				}
			}else{
				mTvWaitAccpet.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(android.R.color.transparent);
			}
			
			return convertView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQ_ADD_STUDENT && resultCode==RESULT_OK){				
			Toast.makeText(getApplicationContext(), R.string.message_op10, Toast.LENGTH_SHORT).show();
			studentInfoListUp();
			}
		}
}
