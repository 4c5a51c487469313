/*
 * Lets the user enter a group code and joins a self-guided education session in two server round
 * trips. A confirm tap stores the code in groupCode and calls callCheckGroupCodeForSelfGuide,
 * whose response handler posts a result number to handlerGroupCheck. On success, isContentsExist
 * decides whether to open DownloadContents or to call callTakePartTeamForSelfGuide. That call's
 * response goes through handlerWar, which resets the mission index and opens CustomFragment. Both
 * requests and checks read the shared PelrolixConfig singleton at g_EduListIndex, and isSending
 * with the progress bar marks a pending request.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import soldelix.apiclass.PelrolixConfig;
import soldelix.parserjson.ParserJson;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.Header;

public class WarAddGroupCode extends Activity implements View.OnClickListener{
	
	RelativeLayout btn_confirm;
	RelativeLayout btn_cancel;
	
	private Button btn_log_in_back;	
	private Button bt_non_member_ok;
	
	EditText et_add_group_code;
	
	ProgressBar mLoadingProgressBar;
	
	/**
	 * Set on each confirm tap, then read by both request builders and passed to DownloadContents,
	 * so it holds the last submitted code rather than what the field now shows.
	 */
	String groupCode;
	/**
	 * True from the moment a request is sent until its response handler runs, so repeated taps in
	 * that window send nothing.
	 */
	boolean isSending = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(PelrolixConfig.instance().getGUIStye()==1)
			setContentView(R.layout.war_add_group_code_new_gui_1);
		else
			setContentView(R.layout.war_add_group_code);
		
		// Must run after setContentView, because it looks the views up in the inflated layout.
		initButton();
	}
	
	/**
	 * All four controls are looked up without a null check, so whichever layout onCreate chose
	 * must contain every one of these ids, or the setOnClickListener call throws.
	 */
	void initButton(){
		
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.LoadingProgressBar);
		mLoadingProgressBar.setVisibility(View.GONE);
		
		btn_confirm = (RelativeLayout) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		btn_cancel = (RelativeLayout) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		et_add_group_code = (EditText) findViewById(R.id.et_add_group_code);
		
		bt_non_member_ok = (Button)findViewById(R.id.bt_non_member_ok);
		bt_non_member_ok.setOnClickListener(this);

		btn_log_in_back = (Button) findViewById(R.id.btn_log_in_back);
		btn_log_in_back.setOnClickListener(this);
    	
	}

	public void onClick(View v){
		switch(v.getId()){
		// Both confirm controls take the same path, so either layout's button starts the check.
		case R.id.btn_confirm:
		case R.id.bt_non_member_ok:
			
			groupCode = et_add_group_code.getText().toString();
			
			// Only an exact empty string is rejected, so a code of spaces is still sent to the
			// server.
			if( groupCode.equals("") )
				Toast.makeText(getApplicationContext(), R.string.war_49, Toast.LENGTH_SHORT).show();
			else {
				
				if( !isSending ){
					
					// edit 창 키보드 내리기
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_add_group_code.getWindowToken(), 0);
					
					CLog.d("ijk_war", "send group code!!!");
					
					// The progress bar stays visible until AsyncHttpResponseHandlerForGroupCheck
					// hides it on success or on failure.
					mLoadingProgressBar.setVisibility(View.VISIBLE);
					isSending = true;
					
					callCheckGroupCodeForSelfGuide();
				}
					
			}
			
			break;
		case R.id.btn_cancel:
		case R.id.btn_log_in_back:
			
			finish();
			
			break;
		}
	}

	/**
	 * Returns true only when the stored content for the current education matches its expected
	 * file version, and for audio-guide entries also the device language. For example, with a
	 * stored version of 3, g_file_version "3", audio "Y", a stored language "en" and device
	 * language "en", it returns true. With a stored language "fr" it returns false.
	 */
	private boolean isContentsExist(){

		boolean exist = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		String eduCode = "";
		int version = -1;
		int file_version = -1;

		//EDU 컨텐츠 버전 확인
		int edu_index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		// Integer.parseInt throws NumberFormatException if g_file_version is not numeric, and
		// nothing here catches it.
		file_version = Integer.parseInt(PelrolixConfig.instance().getGlobalEC().get(edu_index).g_file_version);//File Version

		//EDU 컨텐츠 로케일 정보 및 버전 확인
		eduCode = PelrolixConfig.instance().getGlobalEC().get(edu_index).g_edu_code;
		// A value of -1 means no version was ever stored under this edu code, which always counts
		// as missing content.
		version = prefs.getInt(eduCode, -1);

		String currentLanguage = getResources().getConfiguration().locale.getLanguage(); //현재 단말기설정 언어
		String loadLanguage = prefs.getString( eduCode + "_Current_Language", "No"); //다운로드한 컨텐츠의 언어


		CLog.d("ijk_war", "eduCode is " + eduCode + "/version is " + version);
		CLog.d("ijk_war", "currentLanguage is " + currentLanguage + "/loadLanguage is " + loadLanguage);

		//AudioGuide 여부에 따라 EDU 별 파일 버전 및 언어 체크
		int mSelectedEduIndex = PelrolixConfig.instance().getSelectedEduIndex();
		String is_audio= "Not Ready";
		// With no selected index, is_audio stays "Not Ready", so only the version is compared. The
		// audio flag comes from getSelectedEduIndex, while the version and code come from
		// g_EduListIndex.
		if( mSelectedEduIndex != -1 ) {
			is_audio = PelrolixConfig.instance().getGlobalEC().get(mSelectedEduIndex).g_is_audio_guide;
		}


		if(is_audio.equals("Y")){
			//컨텐츠 버전 및 언어를 동시에 체크하여 다르면 다운로드 수행.
			if( version != -1 &&  !loadLanguage.equals("No") ){
				if( version == file_version && loadLanguage.equals(currentLanguage) ){
					exist = true;
				}
			}
		}else{
			if( version != -1 ){
				if( version == file_version )
					exist = true;
			}
		}

		return exist;

	}

	/**
	 * Builds the join request from the session and user codes, the current education entry and
	 * groupCode. When a shortest path exists, it also records that path as a custom course for
	 * this education in the local lists and in the global entry.
	 */
	private void callTakePartTeamForSelfGuide(){
		AsyncHttpClient client = new AsyncHttpClient();

		String session = "session="+PelrolixConfig.instance().getGlobalUC().g_session_code;
		String org_code = "org_code="+PelrolixConfig.instance().getGlobalUC().g_org_code;
		String party_code = "party_code="+PelrolixConfig.instance().getGlobalUC().g_party_code;
		String user_org_code = "user_org_code="+PelrolixConfig.instance().getGlobalUC().g_user_org_code;

		String edu_code = "";
		String theme_type = "";
		String course_custom_sequence = "course_custom_sequence=";
		String course_custom_yn = "";

		int EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;

		edu_code = "edu_code="+PelrolixConfig.instance().getGlobalEC().get(EduListIndex).g_edu_code;
		theme_type = "theme_type="+PelrolixConfig.instance().getGlobalEC().get(EduListIndex).g_edu_th_type;

		String edu_join_code = "edu_join_code="+groupCode;

		// The path is joined with commas, so a path of [3, 1, 4] sends
		// course_custom_sequence=3,1,4.
		int nSize = PelrolixConfig.instance().getShortestPath().size();
		if(nSize>0){
			String mCustomSequence = "";
			for( int i=0; i<nSize; i++ ) {
				mCustomSequence += String.valueOf( PelrolixConfig.instance().getShortestPath().get(i) );
				if( i != nSize-1)
					mCustomSequence += ",";
			}
			course_custom_sequence += mCustomSequence;

			int custom_len = PelrolixConfig.instance().getCourseCustomYnLocal().size();

			//초기화 길이를 체크해서 부족하면 먼저 길이 맞춰줌
			if(EduListIndex>=custom_len){
				for(int j=custom_len;j<=EduListIndex;j++) {
					PelrolixConfig.instance().getCourseCustomYnLocal().add("");
					PelrolixConfig.instance().getCourseCustomSequenceLocal().add(null);
				}
			}

			PelrolixConfig.instance().getCourseCustomYnLocal().set(EduListIndex, "Y");

			// A separate list is built, so the stored sequence does not change if getShortestPath
			// changes later.
			ArrayList<Integer> mCustomSequenceList = new ArrayList<Integer>();
			for(int i = 0; i<PelrolixConfig.instance().getShortestPath().size();i++){
				mCustomSequenceList.add(PelrolixConfig.instance().getShortestPath().get(i));
			}
			PelrolixConfig.instance().getCourseCustomSequenceLocal().set(EduListIndex, mCustomSequenceList);

			//해당 EduIndex 전역변수 갱신.
			PelrolixConfig.instance().getGlobalEC().get(EduListIndex).g_course_custom_yn = "Y";
			PelrolixConfig.instance().getGlobalEC().get(EduListIndex).g_course_custom_sequence = mCustomSequenceList;

			course_custom_yn = "course_custom_yn=Y";
		}else{
			// With an empty path, nothing is stored locally, and the request still carries
			// course_custom_sequence= with an empty value.
			course_custom_yn = "course_custom_yn=N";
		}


		String[] params = {"type=takePartTeamForSelfGuide", session, org_code, party_code, user_org_code, edu_code, theme_type, edu_join_code, course_custom_yn, course_custom_sequence};

		String temp = PelrolixConfig.instance().getPrefixURL() + "Education/takePartTeamForSelfGuide.jsp?"
				+ params[0]+"&"
				+ params[1]+"&"
				+ params[2]+"&"
				+ params[3]+"&"
				+ params[4]+"&"
				+ params[5]+"&"
				+ params[6]+"&"
				+ params[7]+"&"
				+ params[8]+"&"
				+ params[9];

		// The response goes to AsyncHttpResponseHandlerForWar, which reports through handlerWar.
		client.get(PelrolixUtil.jspConvertToDo(temp), new AsyncHttpResponseHandlerForWar());
	}


	/**
	 * Sends only the session, the edu code and groupCode. The result arrives in
	 * AsyncHttpResponseHandlerForGroupCheck.
	 */
	private void callCheckGroupCodeForSelfGuide(){

		AsyncHttpClient client = new AsyncHttpClient();

		String session = "session="+PelrolixConfig.instance().getGlobalUC().g_session_code;
		String edu_code = "";

		int EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		edu_code = "edu_code="+PelrolixConfig.instance().getGlobalEC().get(EduListIndex).g_edu_code;

		String edu_join_code = "edu_join_code="+groupCode;

		String[] params = {session, edu_code, edu_join_code};

		String temp = PelrolixConfig.instance().getPrefixURL() + "Education/groupCodeValidation.jsp?"
				+ params[0]+"&"
				+ params[1]+"&"
				+ params[2];

		client.get(PelrolixUtil.jspConvertToDo(temp), new AsyncHttpResponseHandlerForGroupCheck());
	}

	// edu_code에 해당되는 mission_clear_index 초기화
	private void initializeMissionClearIndex(){

		// The key combines email id and edu code, so each user and education has a separate index,
		// cleared here to an empty string.
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

		String emailId = PelrolixConfig.instance().getEmailId();
		int edu_index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String prefsKey = emailId + "_" + PelrolixConfig.instance().getGlobalEC().get(edu_index).g_edu_code + "_mission_clear_index";

		CLog.d("ijk_msg", "initializeMissionClearIndex and " + prefsKey + " -> " );

		prefs.putString(prefsKey, "");
		// commit writes synchronously before handlerWar starts the next activity.
		prefs.commit();
	}

	/**
	 * Receives the message numbers from AsyncHttpResponseHandlerForWar: 1 joins and leaves this
	 * screen, and 2 to 6 show a toast and stay here so the user can retry.
	 */
	final Handler handlerWar = new Handler(){

		@Override
		public void handleMessage(final Message msg) {

			if(msg.what==1){
				initializeMissionClearIndex(); //mission_clear_index
				Intent intent = new Intent(getApplicationContext(), CustomFragment.class);
				intent.putExtra("from_where", "LoginClass");
				intent.putExtra("edu_list_index", PelrolixConfig.instance().getGlobalCP().g_EduListIndex);
				startActivity(intent);
				finish();
			}else if(msg.what==2){
				Toast.makeText(getApplicationContext(), R.string.war_15, Toast.LENGTH_SHORT).show();
			}else if(msg.what==3){
				Toast.makeText(getApplicationContext(), R.string.war_16, Toast.LENGTH_SHORT).show();
			}else if(msg.what==4){
				Toast.makeText(getApplicationContext(), R.string.war_17, Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// Message 5 covers any result string that the response handler does not recognise.
				Toast.makeText(getApplicationContext(), "error!!!", Toast.LENGTH_SHORT).show();
			}else if(msg.what==6){
				Toast.makeText(getApplicationContext(), R.string.war_73, Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Receives the numbers from AsyncHttpResponseHandlerForGroupCheck. Only 1 continues, either
	 * toward a download or toward the join request.
	 */
	final Handler handlerGroupCheck = new Handler(){

		@Override
		public void handleMessage(final Message msg) {

			if(msg.what==1){

				//먼저 해당 그룹 코드에 해당하는 EduCode 먼저 다운로드. 없으면 받고. 있으면 참여.
				//1. EduCode Contents 다운로드 여부 확인하여 없으면 다운로드 페이지로 이동
				if( !isContentsExist() ) {
					// The group code is passed along, so the download screen gets the code without
					// it being re-entered.
					Intent intent = new Intent(getApplicationContext(), DownloadContents.class);
					intent.putExtra("group_code", groupCode);
					startActivity(intent);

					finish();

				}else{ //2. EduCode Contents 다운로드 되어 있으면 시작
					CLog.d("ijk_war", "call callTakePartTeamForSelfGuide!!!");

					// The response handler hides the progress bar and clears isSending right after
					// posting this message, so both are set again here for the join request.
					mLoadingProgressBar.setVisibility(View.VISIBLE);
					isSending = true;

					callTakePartTeamForSelfGuide();
				}

			}else if(msg.what==2){
				Toast.makeText(getApplicationContext(), R.string.war_15, Toast.LENGTH_SHORT).show();
			}else if(msg.what==3){
				Toast.makeText(getApplicationContext(), R.string.war_16, Toast.LENGTH_SHORT).show();
			}else if(msg.what==4){
				Toast.makeText(getApplicationContext(), R.string.war_81, Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				Toast.makeText(getApplicationContext(), "error!!!", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Maps the join result strings to handlerWar messages: "0" to 1, "101" to 2, "102" to 3, "103"
	 * to 4, "104" to 6, and anything else to 5.
	 */
	public class AsyncHttpResponseHandlerForWar extends AsyncHttpResponseHandler {

		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

			CLog.d("ijk_war", "callTakePartTeamForSelfGuide AsyncHttpResponseHandlerForWar Request SUCCESS!!! statusCode : " + arg0);
			CLog.d("ijk_war", "callTakePartTeamForSelfGuide AsyncHttpResponseHandlerForWar Request SUCCESS!!! arg2 : " + new String(arg2).trim());

			// A status other than 200, or a body that convJson rejects, posts no message, so the
			// user only sees the progress bar disappear.
			if(arg0==200){
				ParserJson pj = new ParserJson();
				if(pj.convJson(arg2)){ //result
					String result = pj.parsingObject("result");

					CLog.d("ijk_war", "callTakePartTeamForSelfGuide result is " + result);

					if(result.equals("0")){
						handlerWar.sendEmptyMessage(1);
					}else if(result.equals("101")){
						handlerWar.sendEmptyMessage(2);
					}else if(result.equals("102")){
						handlerWar.sendEmptyMessage(3);
					}else if(result.equals("103")){
						handlerWar.sendEmptyMessage(4);
					}else if(result.equals("104")){
						handlerWar.sendEmptyMessage(6);
					}else {
						handlerWar.sendEmptyMessage(5);
					}
				}
			}
			// This runs after the message is queued but before handlerWar handles it, because
			// sendEmptyMessage only posts to the queue.
			mLoadingProgressBar.setVisibility(View.GONE);
			isSending = false;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			mLoadingProgressBar.setVisibility(View.GONE);
			isSending = false;
			CLog.d("ijk_war", "callTakePartTeamForSelfGuide AsyncHttpResponseHandlerForWar Request Fail!!! statusCode : "+arg0);
		}

	}

	/**
	 * Maps the validation result strings to handlerGroupCheck messages: "0" to 1, "101" to 2,
	 * "102" to 3, "105" to 4, and anything else to 5.
	 */
	public class AsyncHttpResponseHandlerForGroupCheck extends AsyncHttpResponseHandler {

		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

			CLog.d("ijk_war", "callCheckGroupCodeForSelfGuide AsyncHttpResponseHandlerForWar Request SUCCESS!!! statusCode : " + arg0);
			CLog.d("ijk_war", "callCheckGroupCodeForSelfGuide AsyncHttpResponseHandlerForWar Request SUCCESS!!! arg2 : " + new String(arg2).trim());

			if(arg0==200){
				ParserJson pj = new ParserJson();
				if(pj.convJson(arg2)){ //result
					String result = pj.parsingObject("result");

					CLog.d("ijk_war", "callCheckGroupCodeForSelfGuide result is " + result);

					if(result.equals("0")){
						handlerGroupCheck.sendEmptyMessage(1);
					}else if(result.equals("101")){
						handlerGroupCheck.sendEmptyMessage(2);
					}else if(result.equals("102")){
						handlerGroupCheck.sendEmptyMessage(3);
					}else if(result.equals("105")){
						handlerGroupCheck.sendEmptyMessage(4);
					}else {
						handlerGroupCheck.sendEmptyMessage(5);
					}
				}
			}
			mLoadingProgressBar.setVisibility(View.GONE);
			isSending = false;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			mLoadingProgressBar.setVisibility(View.GONE);
			isSending = false;
			CLog.d("ijk_war", "callCheckGroupCodeForSelfGuide AsyncHttpResponseHandlerForWar Request Fail!!! statusCode : "+arg0);
		}

	}

}
