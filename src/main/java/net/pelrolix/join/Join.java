/*
 * Runs a sign-up screen that collects a user type, an affiliation picked through a search, a name,
 * an email-style ID and a password, validates them and posts them to the server. The radio group
 * sets mUser_level to 1, 2 or 3, which decides which search panel is shown, which list activity is
 * launched, what checkUserInfo requires and which fields SendData builds. Selections made in the
 * list activities are read back in onActivityResult from the shared getGlobalCP() fields, not from
 * the returned Intent. Confirming runs checkUserInfo, then SendData on a worker thread;
 * mResponseHandler either calls finishRegistration or posts a toast through handler.
 */
package net.pelrolix.join;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MkCache;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.Loading;
import net.pelrolix.activity.OrgNameListActivity;
import net.pelrolix.activity.StudentNameListActivity;
import net.pelrolix.activity.TeacherNameListActivity;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import picasso.Picasso;
import picasso.Target;

public class Join extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	final String TAG = "pelrolix";

	/**
	 * Each REQ_ code is paired with the RESP_..._OK value that onActivityResult compares against;
	 * any other result code for that request leaves the screen as it was.
	 */
	private final int REQ_SELECT_ORG = 3100;
	private final int RESP_SELECT_ORG_OK = 3101;
	private final int RESP_SELECT_ORG_CANCEL = 3102;
	
	private final int REQ_SELECT_TEACHER_ORG = 3200;
	private final int RESP_SELECT_TEACHER_OK = 3201;
	private final int RESP_SELECT_TEACHER_CANCEL = 3202;
	
	private final int REQ_SELECT_STUDENT_ORG = 3300;
	private final int RESP_SELECT_STUDENT_OK = 3301;
	private final int RESP_SELECT_STUDENT_CANCEL = 3302;
	
	
	RadioGroup rg_user_type;
	EditText et_join_party;
	EditText et_join_name;
	EditText et_join_email;
	EditText et_join_pass;
	EditText et_join_pass_2;
	RelativeLayout rl_cancel_btn;
	RelativeLayout rl_confirm_btn;

	ImageView login_pw_eye;
	/**
	 * True while the password field shows plain text; flipped only by the login_pw_eye branch of
	 * onClick.
	 */
	boolean isEyeOn = false;

	/**
	 * Per the comments in SendData: 1 is teacher, 2 is student, 3 is parent. It stays 0 only until
	 * initButton sets it to 2.
	 */
	private int mUser_level = 0;

	/**
	 * Of these four panels, each handler that switches them makes exactly one visible and the
	 * other three invisible.
	 */
	LinearLayout mll_org_search;
	LinearLayout mll_teacher_search;
	LinearLayout mll_student_search;
	LinearLayout mll_selected_org;
	
	EditText et_join_org;
	EditText et_join_teacher;
	EditText et_join_student;	
	
	TextView et_join_selected_org;

	RelativeLayout btn_teacher_search_edit;
	RelativeLayout btn_student_search_edit;
	RelativeLayout btn_org_search_edit;
	
	TextView tv_org_title;
	TextView tv_org_title_des;	
	
	ImageView iv_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/* new worldwar gui #1 */
		if(PelrolixConfig.instance().getGUIStye() == 1){
			setContentView(R.layout.join_new_gui_1);
		}else{
			setContentView(R.layout.join);
		}
		// Must follow setContentView, since it looks up views in the inflated layout.
		initButton();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQ_SELECT_ORG){
			
			if(resultCode == RESP_SELECT_ORG_OK){
				
				mll_org_search.setVisibility(View.INVISIBLE);
				mll_teacher_search.setVisibility(View.INVISIBLE);
				mll_student_search.setVisibility(View.INVISIBLE);
				mll_selected_org.setVisibility(View.VISIBLE);
				
				et_join_selected_org.setText(PelrolixConfig.instance().getGlobalCP().g_JoinOrgName);
				
				// A teacher still types the affiliation, so focus goes to that field rather than
				// to the name.
				et_join_party.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_join_party, InputMethodManager.SHOW_FORCED);
			}
			
		}else if(requestCode == REQ_SELECT_TEACHER_ORG){
			if(resultCode == RESP_SELECT_TEACHER_OK){
				
				mll_org_search.setVisibility(View.INVISIBLE);
				mll_teacher_search.setVisibility(View.INVISIBLE);
				mll_student_search.setVisibility(View.INVISIBLE);
				mll_selected_org.setVisibility(View.VISIBLE);
				
				// 교사 검색시 선택된 교사 이름을 표시
				et_join_selected_org.setText(PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgName + ", " + PelrolixConfig.instance().getGlobalCP().g_JoinTeacherName);
				
				// 소속은 선생님의 소속으로 그대로 들어가게
				et_join_party.setText(PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyName);
				// The party is copied from the chosen teacher and locked. SendData for level 2
				// sends g_JoinTeacherPartyName anyway, not this field's text.
				et_join_party.setEnabled(false);
				
				
				// The affiliation is already filled, so focus skips to the name field.
				et_join_name.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_join_name, InputMethodManager.SHOW_FORCED);
				
			}
		}
		else if(requestCode == REQ_SELECT_STUDENT_ORG)
		{
			if(resultCode == RESP_SELECT_STUDENT_OK){
				
				mll_org_search.setVisibility(View.INVISIBLE);
				mll_teacher_search.setVisibility(View.INVISIBLE);
				mll_student_search.setVisibility(View.INVISIBLE);
				mll_selected_org.setVisibility(View.VISIBLE);
				
				et_join_selected_org.setText(PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserName); 
				
				// For a parent the party field only displays the student's organizations: SendData
				// for level 3 sends an empty party_name.
				et_join_party.setText(PelrolixConfig.instance().getGlobalCP().g_JoinStudentOrgNameList);
				et_join_party.setEnabled(false);
				
				et_join_name.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_join_name, InputMethodManager.SHOW_FORCED);
				
			}
		}
	}
	
	/**
	 * Looks up all views and attaches listeners, then presets the student level and seeds the join
	 * fields of the shared config. It must run after setContentView.
	 */
	void initButton() {
		
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		
		rl_cancel_btn = (RelativeLayout) findViewById(R.id.rl_cancel_btn);
		rl_cancel_btn.setOnClickListener(this);
		rl_confirm_btn = (RelativeLayout) findViewById(R.id.rl_confirm_btn);
		rl_confirm_btn.setOnClickListener(this);

		rg_user_type = (RadioGroup) findViewById(R.id.rg_user_type);
		rg_user_type.setOnCheckedChangeListener(this);

		et_join_party = (EditText) findViewById(R.id.et_join_subgroup_name);
		et_join_name = (EditText) findViewById(R.id.et_join_name);
		et_join_email = (EditText) findViewById(R.id.et_join_email);
		login_pw_eye = (ImageView) findViewById(R.id.login_pw_eye);
		login_pw_eye.setOnClickListener(this);

		et_join_pass = (EditText) findViewById(R.id.et_join_pass_first);
		et_join_pass_2 = (EditText) findViewById(R.id.et_join_pass_first_2nd);

		et_join_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				et_join_pass.getText().length();
			}
		});

		
		et_join_org = (EditText) findViewById(R.id.et_org_search);
		et_join_teacher = (EditText) findViewById(R.id.et_teacher_search);
		et_join_student = (EditText) findViewById(R.id.et_student_search);
		et_join_selected_org = (TextView) findViewById(R.id.et_join_selected_org_name);
		
		// Tapping the selected name reopens the search panel that matches the current level; see
		// the et_join_selected_org_name case in onClick.
		et_join_selected_org.setOnClickListener(this);
		
		mll_org_search = (LinearLayout) findViewById(R.id.ll_new_user_org);		
		mll_teacher_search = (LinearLayout) findViewById(R.id.ll_teacher_search);
		mll_selected_org = (LinearLayout) findViewById(R.id.ll_new_user_selected_org);
		mll_student_search = (LinearLayout) findViewById(R.id.ll_student_search);
		
		// The starting state shows only the selected-name panel. The check call below may replace
		// it.
		mll_org_search.setVisibility(View.INVISIBLE);
		mll_teacher_search.setVisibility(View.INVISIBLE);
		mll_student_search.setVisibility(View.INVISIBLE);
		
		mll_selected_org.setVisibility(View.VISIBLE);
		
		btn_teacher_search_edit = (RelativeLayout) findViewById(R.id.btn_newuser_teacher_search_edit);
		btn_teacher_search_edit.setOnClickListener(this);

		btn_student_search_edit = (RelativeLayout) findViewById(R.id.btn_newuser_student_search_edit);
		btn_student_search_edit.setOnClickListener(this);
		
		btn_org_search_edit = (RelativeLayout) findViewById(R.id.btn_newuser_org_search_edit);
		btn_org_search_edit.setOnClickListener(this);
		
		tv_org_title = (TextView) findViewById(R.id.tv_org_title);
		tv_org_title_des = (TextView) findViewById(R.id.tv_org_title_des);
		// The listener is already attached, so if this changes the checked button onCheckedChanged
		// runs, sets level 2 and shows the teacher search panel. If the layout already checks this
		// button, no callback fires and the panels stay as set above.
		rg_user_type.check(R.id.rb_student);
		
		
		// Set explicitly so the level is 2 even when check() fires no callback.
		mUser_level = 2;	// 디폴트는 학생 선택
		// Seeds the values a student sign-up sends and validates (g_JoinOrgName, the teacher org
		// code and the party fields) from the manager settings. A student can therefore submit
		// before any teacher search, as long as these getters return usable values.
		PelrolixConfig.instance().getGlobalCP().g_JoinOrgName = PelrolixConfig.get_manager_org_name();
		PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyName = PelrolixConfig.get_manager_party_name();
		PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgCode = PelrolixConfig.get_manager_org_code();
		PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyCode = PelrolixConfig.get_manager_party_code();
		
	}
	
	/**
	 * Only GUI style 1 loads a background, through the MkCache loader straight into iv_bg. The
	 * Target's callbacks only log, except onBitmapLoaded, which also sets the bitmap. The Target
	 * is kept in the view's tag.
	 */
	private void setBackground(){
		
		Target target = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable drawable) {
				CLog.d("kcn", "Join.target.onPrepareLoad()");
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				CLog.d("kcn", "Join.target.onBitmapLoaded()");
				iv_bg.setImageBitmap(bitmap);
			}
			
			@Override
			public void onBitmapFailed(Drawable drawable) {
				CLog.d("kcn", "Join.target.onBitmapFailed()");
			}
		};
		
		iv_bg.setTag(target);
		if(PelrolixConfig.instance().getGUIStye() == 1){
			MkCache.getMkCahceInstance(getApplicationContext()).load(R.drawable.war_bg_main_theme).into(iv_bg);
		}
	}
	
	/**
	 * Paired with setBackground: onStart loads the image and onStop drops it, so it is reloaded
	 * each time the screen becomes visible again.
	 */
	private void clearBackground(){
		iv_bg.setImageDrawable(null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		CLog.d("kcn", "Join.onStart()");
		
		setBackground();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		CLog.d("kcn", "Join.onStop()");
		
		clearBackground();
		
		
	}
	
	/**
	 * Created when the activity is constructed, so its messages run on the main thread. The worker
	 * thread in SendData and mResponseHandler post toasts here. what 1 shows a fixed string
	 * resource, what 2 shows the String in obj, and any other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), R.string.join_op1, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				String message = (String) msg.obj;
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	

	/**
	 * Starts the Loading screen with a title, a description and a "time" extra passed as the
	 * string "1000". It then returns the ID and password to the caller and closes.
	 * mResponseHandler calls it only when the server result is "0".
	 */
	public void finishRegistration()
	{
		Intent loadingIntent = new Intent();
		loadingIntent.putExtra("title", getString(R.string.join_op2));
		loadingIntent.putExtra("desc", getString(R.string.join_op3));
		loadingIntent.putExtra("time", "1000");
		loadingIntent.setClass(this, Loading.class);
		startActivity(loadingIntent);
		
		// 회원가입 완료후 ID/PW 셋팅을 위해
		Intent intent = new Intent();
		intent.putExtra("war_login_id", et_join_email.getText().toString());
		// Returns the password exactly as typed, untrimmed and not encrypted, so the caller can
		// fill its login fields.
		intent.putExtra("war_login_pw", et_join_pass.getText().toString());
		
		setResult(RESULT_OK, intent);		// ID/PW 값과 함께 종료
		
		this.finish();
	}
	
	/**
	 * Rejects any status other than 200 by throwing ClientProtocolException. With no entity it
	 * does nothing. The return value is always null, so all outcomes are handled here as side
	 * effects.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			String result = null;
			String result_desc = null;

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				throw new ClientProtocolException("Unexpected response status: " + statusCode);
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String recvMessage = EntityUtils.toString(entity);
				// ParserJson takes bytes, so the body is re-encoded as UTF-8 before parsing.
				byte[] buffer = recvMessage.getBytes(Charset.forName("UTF-8"));
				
				ParserJson pj = new ParserJson();
				// If parsing fails, result and result_desc stay null. A null result falls to the
				// final branch, which posts a null message.
				if (pj.convJson(buffer)) {
					result = pj.parsingObject("result");
					result_desc = pj.parsingObject("result_desc");
				}
				// "0" finishes sign-up. "1104" gets its own fixed toast (what 1). Any other code
				// shows the server's result_desc (what 2).
				if ("0".equals(result)) {
					finishRegistration();
				} else if ("1104".equals(result)) {
					
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = result_desc;
					handler.sendMessage(msg);
				}
			}
			
			return null;
		}
	};

	/**
	 * Builds the form on a new thread because requestPost does network I/O. Only levels 1 to 3 add
	 * fields, and the password is always sent encrypted.
	 */
	@SuppressWarnings("deprecation")
	private void SendData() {
		new Thread(new Runnable() {
			public void run() {
				
				HTTP_Network netWork = new HTTP_Network();
				
				netWork.responseHandler = mResponseHandler;
				netWork.nAPI = 126;

				ArrayList<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
				
				// 패스워드 AES 암호화(회원가입)
				String userPassword = et_join_pass.getText().toString();
				CLog.d("ijk_ct_encAES", "before encAES");
				
				String userPasswordEncAES = PelrolixUtil.encAES(getApplicationContext(), userPassword);
				// encAES reports failure through this sentinel string. The user gets a toast and
				// the thread returns before any request is sent.
				if(userPasswordEncAES.equals("encAES_Error")){
					
					// 회원가입 실패 예외처리
					handler.obtainMessage(2, "encAES_Error!!").sendToTarget();
					return;
				}
				
				CLog.d("ijk_ct_encAES", "after encAES");
				
				// Teacher: the organization name and code come from the org search stored in the
				// shared config, and the party comes from the editable field, trimmed.
				if(mUser_level == 1){					//교사
					nameValue.add(new BasicNameValuePair("type", "addNewUser"));
					nameValue.add(new BasicNameValuePair("user_type", "1"));
					nameValue.add(new BasicNameValuePair("org_name",
							PelrolixConfig.instance().getGlobalCP().g_JoinOrgName));
					nameValue.add(new BasicNameValuePair("party_name", et_join_party.getText().toString().trim()));
					nameValue.add(new BasicNameValuePair("user_name", et_join_name.getText().toString()));
					nameValue.add(new BasicNameValuePair("user_id", et_join_email.getText().toString()));
					
					// 암호화를 한 사용자 패스워드를 전송한다.
					nameValue.add(new BasicNameValuePair("user_pass", userPasswordEncAES));
					
					nameValue.add(new BasicNameValuePair("school_code",
							PelrolixConfig.instance().getGlobalCP().g_JoinOrgCode.toString().trim()));
					
					
				}else if(mUser_level == 2){				//학생
					// Student: the party name, org code and party code all come from the teacher
					// fields of the shared config, which initButton seeds and a teacher pick can
					// set.
					nameValue.add(new BasicNameValuePair("type", "addNewUser"));
					nameValue.add(new BasicNameValuePair("user_type", "2"));
					nameValue.add(new BasicNameValuePair("org_name",
							PelrolixConfig.instance().getGlobalCP().g_JoinOrgName));
					nameValue.add(new BasicNameValuePair("party_name", PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyName));
					nameValue.add(new BasicNameValuePair("user_name", et_join_name.getText().toString()));
					nameValue.add(new BasicNameValuePair("user_id", et_join_email.getText().toString()));
					
					// 암호화를 한 사용자 패스워드를 전송한다.
					nameValue.add(new BasicNameValuePair("user_pass", userPasswordEncAES));
					
					nameValue.add(new BasicNameValuePair("org_code",
							PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgCode.toString().trim()));
					nameValue.add(new BasicNameValuePair("party_code",
							PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyCode.toString().trim()));
					
				}else if(mUser_level == 3){		//학부모
					// Parent: organization, party and school are sent empty. child_code carries
					// the chosen student's code.
					nameValue.add(new BasicNameValuePair("type", "addNewUser"));
					nameValue.add(new BasicNameValuePair("user_type", "3"));
					nameValue.add(new BasicNameValuePair("org_name", ""));
					nameValue.add(new BasicNameValuePair("party_name", ""));
					nameValue.add(new BasicNameValuePair("user_name", et_join_name.getText().toString()));
					nameValue.add(new BasicNameValuePair("user_id", et_join_email.getText().toString()));
					
					// 암호화를 한 사용자 패스워드를 전송한다.
					nameValue.add(new BasicNameValuePair("user_pass", userPasswordEncAES));
					
					nameValue.add(new BasicNameValuePair("school_code", ""));
					nameValue.add(new BasicNameValuePair("child_code", PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserCode));		// 선택한 자식계정 코드
				}
				// Posts to the config's URL prefix plus this path. mResponseHandler, attached
				// above, processes the reply.
				netWork.requestPost(PelrolixConfig.instance().getPrefixURL()+"user/addNewUser.jsp", nameValue);
			}
		}).start();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_teacher:
			mUser_level = 1;
			
			mll_org_search.setVisibility(View.VISIBLE);
			mll_teacher_search.setVisibility(View.INVISIBLE);
			mll_student_search.setVisibility(View.INVISIBLE);

			mll_selected_org.setVisibility(View.INVISIBLE);
			et_join_party.setEnabled(true);
			
			tv_org_title_des.setText(R.string.join_op23);
			tv_org_title.setText(R.string.join_op38);
			
			break;
		case R.id.rb_student:
			mUser_level = 2;
			
			mll_org_search.setVisibility(View.INVISIBLE);
			mll_teacher_search.setVisibility(View.VISIBLE);
			mll_student_search.setVisibility(View.INVISIBLE);
			mll_selected_org.setVisibility(View.INVISIBLE);
			et_join_party.setEnabled(false);
			tv_org_title_des.setText(R.string.join_op22);
			tv_org_title.setText(R.string.join_op43);
			
			break;
		case R.id.rb_parent:
			mUser_level = 3;
			
			mll_org_search.setVisibility(View.INVISIBLE);
			mll_teacher_search.setVisibility(View.INVISIBLE);
			mll_student_search.setVisibility(View.VISIBLE);
			
			mll_selected_org.setVisibility(View.INVISIBLE);
			et_join_party.setEnabled(false);
			
			tv_org_title_des.setText(R.string.join_op45);
			tv_org_title.setText(R.string.join_op46);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cancel_btn:
			finish();
			break;
		case R.id.rl_confirm_btn:
			// Validation runs on the main thread. Only a full pass starts the network thread.
			if (checkUserInfo()) {
				SendData();
			}
			break;
		
		case R.id.btn_newuser_org_search_edit:
			String org_name = et_join_org.getText().toString().trim();
			// The keyword is trimmed and must have at least 2 characters: " a " becomes "a",
			// length 1, so a toast is shown and no search starts.
			if(org_name.length() < 2)
			{
				Toast.makeText(getApplicationContext(), R.string.join_op7, Toast.LENGTH_SHORT).show();
			}	
			else
			{	
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), OrgNameListActivity.class);
				intent.putExtra("keyword", org_name);
				// Tells the list activity which screen called it. The teacher and student searches
				// pass the same value.
				intent.putExtra("caller", "login"); // 호출 구분을 위한 값
				startActivityForResult(intent, REQ_SELECT_ORG);
			}
			break;
			
		case R.id.btn_newuser_teacher_search_edit:
			
			String teacher_name = et_join_teacher.getText().toString().trim();
			if(teacher_name.length() < 2){
				Toast.makeText(getApplicationContext(), R.string.join_op8, Toast.LENGTH_SHORT).show();
			}	
			else
			{	
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), TeacherNameListActivity.class);
				intent.putExtra("keyword", teacher_name);
				intent.putExtra("caller", "login"); // 호출 구분을 위한 값
				startActivityForResult(intent, REQ_SELECT_TEACHER_ORG);
			}
			break;
			
		case R.id.btn_newuser_student_search_edit:
			String student_name = et_join_student.getText().toString().trim();
			if(student_name.length() < 2){
				Toast.makeText(getApplicationContext(), R.string.join_op47, Toast.LENGTH_SHORT).show();
			}	
			else
			{
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), StudentNameListActivity.class);
				intent.putExtra("keyword", student_name);
				intent.putExtra("caller", "login");
				startActivityForResult(intent, REQ_SELECT_STUDENT_ORG);
			}
			break;
			
		case R.id.et_join_selected_org_name:
			
			// Level 0 is treated like a teacher, so the org search panel is shown.
			if(mUser_level == 0 || mUser_level == 1){
				
				mll_org_search.setVisibility(View.VISIBLE);
				mll_teacher_search.setVisibility(View.INVISIBLE);
				mll_student_search.setVisibility(View.INVISIBLE);
				
				mll_selected_org.setVisibility(View.INVISIBLE);
				
				
			}else if(mUser_level == 2){
				
				mll_org_search.setVisibility(View.INVISIBLE);
				mll_teacher_search.setVisibility(View.VISIBLE);
				mll_student_search.setVisibility(View.INVISIBLE);

				mll_selected_org.setVisibility(View.INVISIBLE);
				
			}else if(mUser_level == 3){
								
				mll_org_search.setVisibility(View.INVISIBLE);
				mll_teacher_search.setVisibility(View.INVISIBLE);
				mll_student_search.setVisibility(View.VISIBLE);
				mll_selected_org.setVisibility(View.INVISIBLE);
			}
			
			break;
			
		case R.id.login_pw_eye:
			// Only et_join_pass switches between masked and plain text. The confirm field keeps
			// its own input type.
			if (isEyeOn) {
				login_pw_eye
						.setBackgroundResource(R.drawable.login_pw_eye_off);
				isEyeOn = false;

				et_join_pass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			} else {
				login_pw_eye.setBackgroundResource(R.drawable.login_pw_eye_on);
				isEyeOn = true;

				et_join_pass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_NORMAL);
			}
			break;
		}
	}
	/**
	 * Runs the checks in a fixed order. The first failure shows a toast, focuses the related field
	 * where one is given and returns false. Level-specific selection checks come first, then the
	 * common name, email and password rules.
	 */
	private boolean checkUserInfo() {
		
		if(mUser_level == 1)
		{
			// A null org code means no organization has been picked. onDestroy resets it to null.
			if(PelrolixConfig.instance().getGlobalCP().g_JoinOrgCode==null)
			{
				Toast.makeText(getApplicationContext(), R.string.profile_op6, Toast.LENGTH_SHORT).show();
				et_join_org.requestFocus();
				return false;
			}
			
			if(et_join_party.getText().toString().trim().length() == 0)
			{
				Toast.makeText(getApplicationContext(), R.string.join_op13, Toast.LENGTH_SHORT).show();
				et_join_party.requestFocus();
				return false;
			}
			
		}
		
		if(mUser_level == 2)
		{
			// initButton seeds this from the manager org code, so the check fails only if that
			// getter returned null.
			if(PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgCode == null)
			{
				Toast.makeText(getApplicationContext(), R.string.join_op11, Toast.LENGTH_SHORT).show();
				et_join_teacher.requestFocus();
				return false;
			}
			
		}
		
		if(mUser_level == 3)
		{
			// A parent must have chosen a student, which onDestroy also resets.
			if(PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserName == null)
			{
				Toast.makeText(getApplicationContext(), R.string.join_op45, Toast.LENGTH_SHORT).show();
				et_join_student.requestFocus();
				return false;
			}
		}
		
		// Checked for every level, including parents, whose request sends an empty org_name.
		if(PelrolixConfig.instance().getGlobalCP().g_JoinOrgName.equals(""))
		{
			Toast.makeText(getApplicationContext(), R.string.join_op11, Toast.LENGTH_SHORT).show();
			
			return false;
		}
		
		// The name is not trimmed, so a value of only spaces passes.
		if (et_join_name.getText().toString().toString().equals("")) {
			Toast.makeText(getApplicationContext(), R.string.join_op14, Toast.LENGTH_SHORT).show();
			et_join_name.requestFocus();
			return false;
		}
		// Requires just an "@" somewhere in the trimmed text: "a@b" passes, "ab" fails.
		if (!et_join_email.getText().toString().trim().matches(".*@.*")) {
			Toast.makeText(getApplicationContext(), R.string.join_op15, Toast.LENGTH_SHORT).show();
			et_join_email.requestFocus();
			return false;
		}

		// Splits characters into digits and everything else. Both counts must be non-zero:
		// "abcdefg" fails with no digits, "abc1234" has 4 digits and 3 others and passes.
		int num_count = 0;
		int eng_count = 0;
		
		String pass_input = et_join_pass.getText().toString().trim();
		for (int i = 0; i < pass_input.length(); i++) {
			char ch = pass_input.charAt(i);
			
			if (('0' <= ch) && (ch <= '9'))
			{	num_count++;	} 
			else
			{	eng_count++;	}
		}
		if(num_count == 0 || eng_count == 0) {
			Toast.makeText(getApplicationContext(), R.string.join_op16, Toast.LENGTH_SHORT).show();
			et_join_pass.requestFocus();
			return false;
		}
		
		// Length is checked after the composition rule, on the trimmed text: "abc123" passes
		// composition but fails here with 6 characters.
		if (pass_input.length() < 7) {
			Toast.makeText(getApplicationContext(), R.string.join_op17, Toast.LENGTH_SHORT).show();
			et_join_pass.requestFocus();
			return false;
		}
		
		
		// The confirmation is compared with the untrimmed password text, so any spaces in the
		// first field must be repeated exactly.
		if(et_join_pass_2.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), R.string.war_6, Toast.LENGTH_SHORT).show();
			et_join_pass_2.requestFocus();
			return false;
		}else if(!et_join_pass_2.getText().toString().equals(et_join_pass.getText().toString())){
			Toast.makeText(getApplicationContext(), R.string.war_7, Toast.LENGTH_SHORT).show();
			et_join_pass_2.requestFocus();
			return false;
		}

		return true;
	}
	
	@Override
	protected void onDestroy() {
		
		PelrolixConfig.instance().getGlobalCP().g_JoinOrgCode = null;
		PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgCode = null;
		PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserName = null;
	
		super.onDestroy();
	}

}
