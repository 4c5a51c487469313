/*
 * Shows the signed-in user's profile entries from the server, lets the user switch the current
 * one, and sends that change. onCreate binds the views and starts API 127 on a worker thread. Its
 * response handler parses the JSON into mProfileInfos and posts a message to the main-thread
 * Handler, which fills the text views from the entry flagged as current. Picking an entry in a
 * list dialog sets updatedUserOrgCode and mIsUpdate; OK then sends API 129, and a result of 0
 * shows a loading screen, sets RESP_PROFILE_ADD_OK and finishes. Labels and shown fields depend on
 * the global user type, handled as "2", "3" and everything else.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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

import picasso.Picasso;
import picasso.Target;

/**********************************************************************
 @주요 기능		: 개인 정보 조회 및 기관정보 추가
 ***********************************************************************/

public class ProfileActvity extends Activity implements View.OnClickListener {

	/**
	 * Result code set just before finishing after a change succeeded, so an activity that started
	 * this one for a result can tell the change was saved.
	 */
	public static final int RESP_PROFILE_ADD_OK	=	1411;
	
	/****************************************************************************
	 * 전역변수/상수 정의
	 ***************************************************************************/
	
	private final int REQ_ADD_ORG = 2000;
	/**
	 * Request codes for the add screens launched from onClick; onActivityResult only shows a toast
	 * for them on RESULT_OK.
	 */
	private final int REQ_ADD_TEACHER = 2001;
	private final int REQ_ADD_STUDENT = 2002;
	
	/**
	 * The list dialog must return the custom code 101, not RESULT_OK, for its selection to be
	 * applied; any other result code is ignored by onActivityResult.
	 */
	private static final int PROFILE_ACCEPT_ORG_LIST_RQUEST = 100;
	private static final int PROFILE_ACCEPT_ORG_LIST_RQUEST_SUCCESS = 101;
	
	/**
	 * Same pairing for the student list dialog: code 200 out, and only result 201 is applied.
	 */
	private static final int PROFILE_ACCEPT_STUDENT_LIST_RQUEST = 200;
	private static final int PROFILE_ACCEPT_STUDENT_LIST_RQUEST_SUCCESS = 201;
	
	private CustomFragment mRefMain = null;

	/*** Message 및  Request & Result 식별 */
	private final int WHAT_GET_PROFILE_FLW  		 = 1;
	/**
	 * Values of Message.what that the handler below dispatches on; the HTTP response handlers send
	 * them from the worker thread so all view changes run on the main thread.
	 */
	private final int WHAT_ERROR_PROFILE_FLW 		 = 2;
	private final int WHAT_CHANGE_PROFILE_FLW		 = 3;
	private final int WHAT_ORG_SEARCH_FLW	 		 = 4;
	private final int WHAT_TEACHER_SEARCH_FLW	 	 = 5;
	private final int WHAT_NOT_ACCEPT_FLW			 = 6;
	
	
     /**
      * Read from global config once, when the activity object is built; it is compared as a string
      * against "2" and "3" in init, the handler, ShowSelectOrgDialog and onActivityResult.
      */
     public String mUsercode = PelrolixConfig.instance().getGlobalUC().g_user_type;
	 /**
	  * Filled by mProfileListHandler on the worker thread and read by the handler on the main
	  * thread; null until the first response with a profile_info array, then cleared and refilled
	  * in place on later ones.
	  */
	 public ArrayList<ProfileInfo> mProfileInfos = null;				//통신 - 프로파일 목록
	 
	 /**
	  * Index in mProfileInfos of the entry matched by the search branches of the handler.
	  */
	 private int mSelectedOrgIndex = 0;
	 private int mCurOrg = 0;
	 /**
	  * Becomes true once the user has chosen an entry; it decides whether OK sends API 129 or just
	  * closes, and it stops a later profile-list response from overwriting the views.
	  */
	 private boolean mIsUpdate = false;
	
	 /**
	  * The user_org_code sent with API 129; set from a dialog's "UserOrgCode" extra or from the
	  * matched entry's mUserUserOrgCode.
	  */
	 String updatedUserOrgCode;
	 
	/****************************************************************************
	 * UI 정의 
	 ***************************************************************************/
    
     TextView mTv_SelectedOrg;
     TextView mTv_SelectedParty;
     TextView mTv_Profile_Name;
     TextView mTv_Profile_Email;
     /**
      * These four layouts act as buttons; init registers this activity as their listener and
      * onClick tells them apart by view id.
      */
     RelativeLayout bt_profile_ok;
     
     RelativeLayout rl_cancel;
     RelativeLayout rl_userinfor_icon_change;
     
     RelativeLayout rl_add_org;
     TextView tv_add_org;
     TextView tv_org_title;
     TextView tv_org_title_desc;
     
     TextView mTv_UserType;
     
     ImageView iv_bg;
     
    /****************************************************************************
	 * 기본활동(Default Activity)영역
	 ***************************************************************************/


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can no longer be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile_actvity);
		
		// init has to run first because initDefaultPersonalInfo uses the text views it looks up.
		init();
		initDefaultPersonalInfo();
	}
	

	/** @Method	: onStart() - Activity 가 Visible 관련 Method */
	@Override
	public void onStart() {
		// The background Target is attached each time the activity becomes visible and the image
		// is dropped again in onStop.
		super.onStart();
		
		// 배경 이미지 설정
		setBackground();
	}
	
	/** @Method	: onStop() - Activity 가 Invisible 관련 Method */
	@Override
	public void onStop() {
		super.onStop();
		
		// 배경 이미지 해제
		clearBackground();
	}
	
	/** @Method	: setBackgound() - 배경 이미지 로드용 Target 을 ImageView 태그로 설정 */
	private void setBackground() {

		// Only a successful load changes the view; failure and prepare callbacks do nothing, so
		// iv_bg keeps what it already shows.
		Target target = new Target() {
			@Override
			public void onBitmapFailed(Drawable drawable) { }
			@Override
			public void onPrepareLoad(Drawable drawable) { }
			
			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
				
				iv_bg.setImageBitmap(bmp);
			}
		};
		
		// Only attaches the Target to the view's tag; no image request is started in this method.
		iv_bg.setTag(target);
		
	}
	
	/** @Method	: clearBackgound() - Activity에 이미지 제거 (백그라운드 설정) */
	private void clearBackground() {
		// Removes the drawable while the activity is hidden; the next onStart attaches a fresh
		// Target but loads nothing by itself.
		iv_bg.setImageDrawable(null);
	}

	/****************************************************************************
	 * 이벤트 리스너 Method 영역
	 ***************************************************************************/

	/**********************************************************************
	 @메소드명	: init
	 @메소드설명	: 화면 구성요소 초기화
	 **********************************************************************/
	public void init() {
		// findViewById searches the content view, so this only works after setContentView in
		// onCreate.
		mTv_UserType = (TextView)findViewById(R.id.tv_profile_user_type);
		iv_bg = (ImageView)findViewById(R.id.iv_bg);
		mTv_SelectedOrg = (TextView)findViewById(R.id.tv_profile_selected_org);
		mTv_SelectedParty = (TextView)findViewById(R.id.tv_profile_selected_party);
		mTv_Profile_Name = (TextView)findViewById(R.id.tv_profile_name);
		mTv_Profile_Email = (TextView)findViewById(R.id.tv_profile_email);
		bt_profile_ok = (RelativeLayout)findViewById(R.id.bt_profile_ok);
		bt_profile_ok.setOnClickListener(this);
		rl_cancel = (RelativeLayout)findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);
		rl_userinfor_icon_change = (RelativeLayout)findViewById(R.id.rl_userinfor_icon_change);
		rl_userinfor_icon_change.setOnClickListener(this);
		rl_add_org = (RelativeLayout)findViewById(R.id.rl_add_org);
		rl_add_org.setOnClickListener(this);
		tv_add_org = (TextView)findViewById(R.id.tv_add_org);
		tv_org_title = (TextView)findViewById(R.id.tv_org_title);
		tv_org_title_desc = (TextView)findViewById(R.id.tv_org_title_desc);
		
		// The user type picks one of three text sets for the add button and the org title; any
		// value other than "2" or "3", such as "1", gets the third set.
		if (mUsercode.equals("2")){
			tv_add_org.setText(getString(R.string.profile_op37));
			tv_org_title.setText(getString(R.string.join_op43));
			tv_org_title_desc.setText(getString(R.string.profile_op39));
		}else if (mUsercode.equals("3")){
			tv_add_org.setText(getString(R.string.profile_op38));
			tv_org_title.setText(getString(R.string.join_op46));
			tv_org_title_desc.setText(getString(R.string.profile_op40));
		}else{
			tv_add_org.setText(getString(R.string.profile_op33));
			tv_org_title.setText(getString(R.string.join_op38));
			tv_org_title_desc.setText(getString(R.string.profile_op29));
		}
			
		
	}

	
	/**********************************************************************
	 @메소드명	: initDefaultPersonalInfo
	 @메소드설명	: 개인정보 초기화
	 **********************************************************************/
	public void initDefaultPersonalInfo() {
		
		// The three fields only display data here; they are filled later from the profile list.
		mTv_UserType.setEnabled(false);
		mTv_Profile_Name.setEnabled(false);
		mTv_Profile_Email.setEnabled(false); // Profile ui 설정 
		
		// Results arrive asynchronously: mProfileListHandler parses them and posts
		// WHAT_GET_PROFILE_FLW, which fills these views.
		queryProfile(127);
	}

	
	/**********************************************************************
	 @메소드명	: updateProfileOK
	 @메소드설명	: 업데이트 처리 및 완료
	 **********************************************************************/
	public void updateProfileOK() {

		// Loading receives its title, description and a "time" value passed as the string "3000",
		// not an int.
		Intent intent = new Intent();
		intent.putExtra("title",getString(R.string.profile_op1));
		intent.putExtra("desc", getString(R.string.profile_op2));
		intent.putExtra("time", "3000");
		intent.setClass(getApplicationContext(), Loading.class);
		startActivity(intent);	// 수정 완료 후 Loading 화면 출력
		
		// The result must be set before finish to reach the caller; Loading was already started,
		// so it stays on screen after this activity closes.
		setResult(RESP_PROFILE_ADD_OK);
		this.finish();
	}

	/*********************************************************************
	 @메소드명	: queryProfile
	 @메소드설명	: 소속기관 목록 조회 (127) 및 소속기관 변경 (129)
	 ********************************************************************/
	private void queryProfile(int sw) {
		// Network access runs off the main thread, which Android does not allow to do network I/O;
		// the response handlers therefore talk to the UI only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {

				 HTTP_Network mNetwork = new HTTP_Network();
				 // sw selects both the endpoint and the response handler; a value other than 127
				 // or 129 builds the HTTP_Network object but sends nothing.
				 mNetwork.nAPI = sw;	// API 번호
				 
				 switch(mNetwork.nAPI) {
				 case 127:	 
					
					 mNetwork.responseHandler = mProfileListHandler;
					 {
					 ArrayList<NameValuePair> requestTemp = new ArrayList<NameValuePair>();
					 requestTemp.add(new BasicNameValuePair("type","getProfileList"));
					 
					 // Both APIs authenticate with the trimmed session code kept in the global
					 // config.
					 requestTemp.add(new BasicNameValuePair("session",PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
					 
					 // API 127 uses the prefix plus the .jsp path directly, while API 129 passes
					 // its URL through PelrolixUtil.jspConvertToDo first.
					 mNetwork.request(PelrolixConfig.instance().getPrefixURL()+"user/getProfileList.jsp", requestTemp);
					 break;
					 }
				 case 129:
					 mNetwork.responseHandler = mProfileModHandler;
					 {
						 ArrayList<NameValuePair> requestTemp = new ArrayList<NameValuePair>();
						 requestTemp.add(new BasicNameValuePair("type","changeProfile"));
						 requestTemp.add(new BasicNameValuePair("session",PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
						 // Comes from the dialog result or a search match; both paths also set
						 // mIsUpdate, which UpdateProfile checks before getting here.
						 requestTemp.add(new BasicNameValuePair("user_org_code",updatedUserOrgCode.trim()));
						 mNetwork.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()+"user/changeProfile.jsp"), requestTemp);
					 }
					 
					 break;
					 
				 }

			}
		}).start();
	}

	/**********************************************************************
	 @메소드명	: UpdateProfile
	 @메소드설명	: 소속기관정보 수정 버튼이 클릭되었을 때
	 **********************************************************************/
	public void UpdateProfile() {

		// Without a selection OK just closes, sending no request and setting no
		// RESP_PROFILE_ADD_OK result.
		if(mIsUpdate) {
			queryProfile(129);
			
		} else {
			finish();
		}
	}
	
	
	/**********************************************************************
	 * @메소드명 : ShowSelectOrgDialog
	 * @메소드설명 : 소속 선택창 이동 
	 **********************************************************************/
	private void ShowSelectOrgDialog() {
		
		// User type "3" gets the student list with its own request code; every other type gets the
		// org list. The request code chosen here decides which branch of onActivityResult applies
		// the result.
		if(mUsercode.equals("3")) {
			Intent intent = new Intent(this, ProfileStudentListDialogActivity.class);
			intent.putExtra("fromWhere", "Profile");
			startActivityForResult(intent, PROFILE_ACCEPT_STUDENT_LIST_RQUEST);
			
		} 
		else {
			Intent intent = new Intent(this, ProfileOrgListDialogActivity.class);
			intent.putExtra("parentClass", "ProfileActivity");
			startActivityForResult(intent, PROFILE_ACCEPT_ORG_LIST_RQUEST);
		}
		
	}
	
	
	/****************************************************************************
	 * Handler 영역
	 ***************************************************************************/

	final Handler handler = new Handler() {
		// Created with no Looper argument during field initialization, so it is bound to the main
		// thread that builds the activity and runs all UI updates there.
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_GET_PROFILE_FLW){
				// Fills the views from every entry whose user_org_now parses to 1, so if several
				// are flagged the last one wins and if none is, the layout text stays. A
				// non-numeric flag throws NumberFormatException here.
				for(int i=0; i < mProfileInfos.size(); i++){
					if(Integer.parseInt(mProfileInfos.get(i).mDefaultFlag) == 1){
						// Example: an entry with org "A", party "B" and teacher "T" shows "T" over
						// "A, B" for type "2"; type "3" shows the student name over "T, A, B";
						// other types show "A" over "B".
						if (mUsercode.equals("2")){
							mTv_UserType.setText(R.string.profile_op4);
							mTv_SelectedOrg.setText(mProfileInfos.get(i).mTeacherName);
							mTv_SelectedParty.setText(mProfileInfos.get(i).mUserOrgName + ", " + mProfileInfos.get(i).mUserPartyName);
						} else if (mUsercode.equals("3")){
							mTv_UserType.setText(R.string.join_op44);
							mTv_SelectedOrg.setText(mProfileInfos.get(i).mStudentName);
							mTv_SelectedParty.setText(mProfileInfos.get(i).mTeacherName  + ", " +mProfileInfos.get(i).mUserOrgName + ", " + mProfileInfos.get(i).mUserPartyName);
						} else {
							mTv_UserType.setText(R.string.profile_op3);
							mTv_SelectedOrg.setText(mProfileInfos.get(i).mUserOrgName);
							mTv_SelectedParty.setText(mProfileInfos.get(i).mUserPartyName);
						}
						mTv_Profile_Name.setText(mProfileInfos.get(i).mUserName);
						mTv_Profile_Email.setText(mProfileInfos.get(i).mUserEmail);
					}
				}
				
			} else if (msg.what == WHAT_ERROR_PROFILE_FLW){
				// Posted when the list response has no profile_info array.
				Toast.makeText(getApplicationContext(), R.string.profile_op5, Toast.LENGTH_SHORT).show();
			} else if (msg.what == WHAT_CHANGE_PROFILE_FLW){
				// Posted when API 129 returns result 0.
				updateProfileOK();
			} else if (msg.what == WHAT_ORG_SEARCH_FLW){
				// Looks for the first entry whose org and party names equal the texts currently
				// shown, using exact string equality; with no match mIsUpdate is still set but
				// updatedUserOrgCode keeps its old value.
				mIsUpdate = true;
				String mSelectedOrg;
				String mSelectedParty;
				for(int i=0; i < mProfileInfos.size(); i++){
					mSelectedOrg = mTv_SelectedOrg.getText().toString();
					mSelectedParty = mTv_SelectedParty.getText().toString();
					
					
					if(mProfileInfos.get(i).mUserOrgName.equals(mSelectedOrg)  && mProfileInfos.get(i).mUserPartyName.equals(mSelectedParty) ){
						
						 // Only a user_type of 1 gives the profile_op3 label; any other number
						 // gives profile_op4.
						 if(Integer.parseInt(mProfileInfos.get(i).mUserType) == 1){
							mTv_UserType.setText(R.string.profile_op3);
						 } else{
							 mTv_UserType.setText(R.string.profile_op4);
						 }
						
						updatedUserOrgCode = mProfileInfos.get(i).mUserUserOrgCode; 
		
						
						mSelectedOrgIndex = i;
						mTv_SelectedOrg.setText(mProfileInfos.get(i).mUserOrgName);
						mTv_SelectedParty.setText(mProfileInfos.get(i).mUserPartyName);
						mTv_Profile_Name.setText(mProfileInfos.get(i).mUserName);
						mTv_Profile_Email.setText(mProfileInfos.get(i).mUserEmail);
						
						// Returning here stops at the first match, so later entries with the same
						// names are never picked.
						return;
					}
				}
			} else if (msg.what == WHAT_TEACHER_SEARCH_FLW){	
				// Same matching as the branch above, but the org name must also equal the global
				// g_JoinTeacherOrgName, and the views are written in the type "2" layout of
				// teacher name over "org, party".
				mIsUpdate = true;
				String mSelectedOrg;
				String mSelectedParty;
				for(int i=0; i < mProfileInfos.size(); i++){
					String mJoinTeacherOrgName =	PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgName;
					mSelectedOrg = mTv_SelectedOrg.getText().toString();
					mSelectedParty = mTv_SelectedParty.getText().toString();
					
					if(mProfileInfos.get(i).mUserOrgName.equals(mJoinTeacherOrgName) && mProfileInfos.get(i).mUserOrgName.equals(mSelectedOrg)  && mProfileInfos.get(i).mUserPartyName.equals(mSelectedParty) ){
						
						
						 if(Integer.parseInt(mProfileInfos.get(i).mUserType) == 1){
							mTv_UserType.setText(R.string.profile_op3);
						 } else{
							 mTv_UserType.setText(R.string.profile_op4); 
						 }
						
						updatedUserOrgCode = mProfileInfos.get(i).mUserUserOrgCode; 
		
						
						mSelectedOrgIndex = i;
						mTv_SelectedOrg.setText(mProfileInfos.get(i).mTeacherName);
						mTv_SelectedParty.setText(mProfileInfos.get(i).mUserOrgName + ", " + mProfileInfos.get(i).mUserPartyName);
						
						mTv_Profile_Name.setText(mProfileInfos.get(i).mUserName);
						mTv_Profile_Email.setText(mProfileInfos.get(i).mUserEmail);
						
						return;
					}
				}
				
			}	else if(msg.what == WHAT_NOT_ACCEPT_FLW){
				// Posted when API 129 returns result 100.
				Toast.makeText(getApplicationContext(), getString(R.string.studentname_op13), Toast.LENGTH_SHORT).show();
			}
  	    }
    };
    
    
    /**
     * Runs on the request's worker thread; any status other than 200 throws
     * ClientProtocolException before the body is read.
     */
    ResponseHandler<String>mProfileListHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse result) throws IOException {
			
			int status = result.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			HttpEntity entity = result.getEntity();
			
			CLog.d("JH", "API 127 # Success / Status : " + status);
			
			if (entity != null) {
				// The body is read as a String and re-encoded as UTF-8 bytes because convJson
				// takes a byte array.
				byte[] data = EntityUtils.toString(entity).getBytes(
						Charset.forName("UTF-8"));
				
				ParserJson mParserJson = new ParserJson();
				// If the entity is null or the JSON fails to parse, no message is posted, so the
				// screen keeps its current text and no toast appears.
				if( mParserJson.convJson ( data ) ) {
					ArrayList<String> profileList = mParserJson.parsingArray (mParserJson.parsingObject ( "profile_info" ) );
					if(profileList != null) {
						
						// The list object is reused rather than replaced, so the handler always
						// reads the same instance.
						if (mProfileInfos != null){
							mProfileInfos.clear();
						} else {
							mProfileInfos = new ArrayList<ProfileInfo>();
						}

						for(int i = 0; i < profileList.size(); i++){
							// Points the parser at the i-th array element, so the parsingObject
							// calls below read keys of that element only.
							mParserJson.chgJson ( profileList.get(i) );
							ProfileInfo mProfileInfo = new ProfileInfo();
							
							mProfileInfo.mUserType = mParserJson.parsingObject ( "user_type" );
							mProfileInfo.mUserCode = mParserJson.parsingObject ( "user_code" );
							mProfileInfo.mUserOrgCode = mParserJson.parsingObject ( "org_code" );
							mProfileInfo.mUserOrgName = mParserJson.parsingObject ( "org_name" );
							mProfileInfo.mUserPartyCode = mParserJson.parsingObject ( "party_code" );
							mProfileInfo.mUserPartyName = mParserJson.parsingObject ( "party_name" );
							mProfileInfo.mUserName = mParserJson.parsingObject ( "user_name" );
							mProfileInfo.mUserEmail = mParserJson.parsingObject ( "user_email" );
							// user_org_code goes into mUserUserOrgCode, separate from org_code in
							// mUserOrgCode; the former is the value API 129 sends.
							mProfileInfo.mUserUserOrgCode = mParserJson.parsingObject ("user_org_code");
							// user_org_now becomes mDefaultFlag, which the handler parses to find
							// the current entry.
							mProfileInfo.mDefaultFlag = mParserJson.parsingObject("user_org_now");
							mProfileInfo.mTeacherName = mParserJson.parsingObject("teacher_name");
							mProfileInfo.mStudentName = mParserJson.parsingObject("student_name");
							mProfileInfo.mParentName  = mParserJson.parsingObject("parent_name");
							// Every parsed entry gets the same mAuthStatus of "1".
							mProfileInfo.mAuthStatus = "1";
							
							
							mProfileInfos.add(mProfileInfo);
						}
						// After the user has picked an entry the list is still refreshed, but the
						// views are not overwritten.
						if (!mIsUpdate){
							Message msg = handler.obtainMessage();
							msg.what = WHAT_GET_PROFILE_FLW;
							handler.sendMessage(msg);
						}
						
					} else {
						
						Message msg = handler.obtainMessage();
						msg.what = WHAT_ERROR_PROFILE_FLW;
						handler.sendMessage(msg);
						
					}
				}
			}
			// The data reaches the UI through mProfileInfos and handler messages, not through this
			// return value.
			return null;
		}
    };
    
    
    ResponseHandler<String>mProfileModHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse result) throws IOException {
			
			int status = result.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			HttpEntity entity = result.getEntity();
			
			CLog.d("JH", "API 129 # Success / Status : " + status);
			 
			
			if (entity != null) {
				byte[] data = EntityUtils.toString(entity).getBytes(
						Charset.forName("UTF-8"));
				
				ParserJson mParserJson = new ParserJson();
				if( mParserJson.convJson ( data ) ) {
					
					 // Parsed as an int, so a non-numeric result throws NumberFormatException on
					 // the worker thread. Only 0 and 100 lead to a message; other codes are
					 // silently dropped.
					 int nResult = Integer.parseInt(mParserJson.parsingObject("result"));
					
					if (nResult == 0){
						Message msg = handler.obtainMessage();
						msg.what = WHAT_CHANGE_PROFILE_FLW;
						handler.sendMessage(msg);
					}
					if (nResult == 100){
						Message msg = handler.obtainMessage();
						msg.what = WHAT_NOT_ACCEPT_FLW;
						handler.sendMessage(msg);
					}
					
				}
			}
			return null;
		}
    };
    
    
    @Override
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.bt_profile_ok:
				UpdateProfile();
				break;
			case R.id.rl_add_org:
				// Parses the global user type as an int, while other methods compare strings, so a
				// value such as "02" counts as 2 here but fails equals("2") elsewhere.
				int mTypeJoin = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
				if (mTypeJoin == 2){
					Intent i = new Intent(this,TeacherAddActivity.class);
					startActivityForResult(i, REQ_ADD_TEACHER);
				} else if (mTypeJoin == 3) {
					Intent i = new Intent(this,StudentAddActivity.class);
					i.putExtra("fromWhatActivity", "ProfileActvity");
					startActivityForResult(i, REQ_ADD_STUDENT); 
				} else {
					Intent i = new Intent(this,OrgAddActivity.class);
					startActivityForResult(i,REQ_ADD_ORG);
				}
				break;
			case R.id.rl_cancel:
				// Closes without calling setResult, so the caller gets RESULT_CANCELED.
				finish();
				break;
			case R.id.rl_userinfor_icon_change:
				ShowSelectOrgDialog();
				break;
			default:
				break;
		}
	}
    
    
	/**********************************************************************
	 @메소드명	: onActivityResult
	 @메소드설명	: ACTIVITY RESULT
	 **********************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three add results only show a toast; this method does not rerun queryProfile, so the
		// new entry is not listed on this screen.
		if(requestCode == REQ_ADD_ORG) { 
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getApplicationContext(), R.string.message_op10, Toast.LENGTH_SHORT).show();
			} 
		} else if (requestCode == REQ_ADD_TEACHER){
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getApplicationContext(), R.string.message_op10, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQ_ADD_STUDENT){
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getApplicationContext(), R.string.message_op10, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PROFILE_ACCEPT_ORG_LIST_RQUEST) {
			// Only the dialog's custom success code applies the selection; setting mIsUpdate makes
			// the next OK send API 129.
			if (resultCode == PROFILE_ACCEPT_ORG_LIST_RQUEST_SUCCESS) {
				mIsUpdate = true;
				// For type "3" an org result leaves the views unchanged but still takes the
				// UserOrgCode below.
				if(mUsercode.equals("2")){
					mTv_SelectedOrg.setText(data.getStringExtra("TeacherName"));
					mTv_SelectedParty.setText(data.getStringExtra("OrgName") + ", " + data.getStringExtra("PartyName"));
				} else if(mUsercode.equals("3")){
					// Nothing
				} else {
					mTv_SelectedOrg.setText(data.getStringExtra("OrgName"));
					mTv_SelectedParty.setText(data.getStringExtra("PartyName"));
				}
				updatedUserOrgCode = data.getStringExtra("UserOrgCode");
			}
		} else if (requestCode == PROFILE_ACCEPT_STUDENT_LIST_RQUEST){
			if (resultCode == PROFILE_ACCEPT_STUDENT_LIST_RQUEST_SUCCESS){
				mIsUpdate = true;
				// A student result only rewrites the views for type "3", showing student name over
				// "teacher, org, party".
				if(mUsercode.equals("3")){
					mTv_SelectedOrg.setText(data.getStringExtra("StudentName"));
					mTv_SelectedParty.setText(data.getStringExtra("TeacherName") + ", " + data.getStringExtra("OrgName") + ", " + data.getStringExtra("PartyName"));
				} 
				updatedUserOrgCode = data.getStringExtra("UserOrgCode");
			}
		}
	}
}
