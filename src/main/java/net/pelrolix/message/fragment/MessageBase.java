/*
 * Hosts a messaging screen whose container R.id.ll_fragment shows either a team list child tagged
 * "Mission" or a personal list child tagged "Person", chosen by the isMisson flag. Tab clicks,
 * reload requests, local broadcasts, an activity result and search replies all end in
 * showFragment, which swaps in a freshly built child. Typing in the search box filters the current
 * child's adapter at once. requestRoomSearch instead posts the keyword on a worker thread, and
 * mResponseHandler parses the JSON reply into rows and shows them. The broadcast receiver is
 * registered in onCreateView and onResume and removed in onPause, and the static fields
 * searchString and mPagePosition are shared by every instance.
 */
package net.pelrolix.message.fragment;

import android.autil.v1.AJson;
import android.autil.v1.Parser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.adapter.MissionAdapter;
import net.pelrolix.adapter.PersonAdapter;
import net.pelrolix.message.act.FriendListActivity;
import net.pelrolix.message.dto.EduDto;
import net.pelrolix.message.dto.MissionDto;
import net.pelrolix.message.dto.PersonDto;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.message.util.NavigationTool;
import net.pelrolix.util.CLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MessageBase extends Fragment implements View.OnClickListener{


	private Button btn_search_edit;


	/**
	 * Read once when the fragment is constructed, whereas requestRoomSearch reads the prefix from
	 * config again on each call.
	 */
	private String mUrlPrefix = PelrolixConfig.instance().getPrefixURL();
	private final String TAG = "MessageBase";


	/**
	 * Static, so mk_set_page_position on any instance changes it for all of them; the broadcast
	 * receiver reloads only while it equals 1.
	 */
	public static int mPagePosition;

	private LayoutInflater mLayoutInflater;
	private View view;
	private ViewGroup mcontainer;

	private NavigationTool navigationTool = null;

	/**
	 * Rebuilt from scratch by isHttpConntion on each successful reply, one EduDto per list entry.
	 */
	public List<EduDto> listRows = new ArrayList<EduDto>();
	private List<MissionDto> listMissonRows = new ArrayList<MissionDto>();
	private List<PersonDto> listPersonRows = new ArrayList<PersonDto>();
	
	private List<MissionDto> searchlistMissonRows;

	private Button btnMission, btnPerson;
	private Button btnAdd;
	private Button btnReload;
	/**
	 * True for the team tab and false for the personal tab; it decides which rows a search reply
	 * is parsed into, which adapter the text watcher filters and which tag
	 * mk_onMessangerRemoveFragment removes.
	 */
	private boolean isMisson = true;
	private boolean isSearch = false;
	/**
	 * Sent as room_type in room searches: "0" for the team tab, "1" for the personal tab. onClick
	 * and mk_onMessangerRemoveFragment keep it in step with isMisson.
	 */
	private String mTabSel = "0";
	private String mType = "curEduList";
	/**
	 * Taken from the global user config when the fragment is built, so a later change of session
	 * code is not seen here.
	 */
	private String mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
	/**
	 * Sent as last_index by isHttpConntion; nothing in this class changes it from "0".
	 */
	private String index = "0";

	public static final int RESULT_BTN_ADD = 501;

	private EditText et_search;

	private String mSearchKeyword;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread. This lets
	 * mResponseHandler, running on a worker thread, reset the search box there; codes 1 and 2 both
	 * clear the text and restore the hint.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what == 1){
				et_search.setText("");
				et_search.setHint(R.string.msbase_op1);
			}else if (msg.what == 2){
				et_search.setText("");
				et_search.setHint(R.string.msbase_op1);
			}
		}
	};

	/**
	 * Runs on the worker thread started by requestRoomSearch and returns null in every case. A
	 * non-200 status is ignored, and a 200 status with no entity throws ClientProtocolException.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			int status = response.getStatusLine().getStatusCode();

			if (status == HttpStatus.SC_OK) {
				HttpEntity responseEntity = response.getEntity();
				
				CLog.d("JH","API 7 #Success Status : "+status);
				
				if (responseEntity == null) {
					throw new ClientProtocolException("Unexpected response status: " + status);
				}
				else {

					String responseBody = EntityUtils.toString(responseEntity);
					
					isSearch = true;
					hideKeybroad(et_search);
					if(isMisson) {
						searchlistMissonRows = new ArrayList<MissionDto>();
						listMissonRows.clear();
						// ParserJson.convJson takes bytes, so the body string is encoded back to
						// UTF-8 before parsing.
						byte[] charBuffer = responseBody.getBytes(Charset.forName("UTF-8"));
						CLog.d("JH", "MessageBase.mResponseHandler api 7  res "+new String(charBuffer));
						ParserJson parser = new ParserJson();
						if(parser.convJson(charBuffer)) {

							// "data" holds a JSON array. Each element is loaded into the same
							// parser with chgJson, so the field reads below apply to the current
							// row only.
							String resData  = parser.parsingObject("data");
							ArrayList<String> arrayRoom = parser.parsingArray(resData);
		
							if(arrayRoom != null) {
								int roomSize = arrayRoom.size();
								for(int j = 0; j < roomSize; j++) {
									parser.chgJson(arrayRoom.get(j));
									MissionDto item1 = new MissionDto();
									item1.last_user			= parser.parsingObject("last_user");
									item1.last_user_type	= parser.parsingObject("last_user_type");
									item1.team_name			= parser.parsingObject("team_name");
									item1.team_code			= parser.parsingObject("team_code");
									// Team rows store these two counts as ints, so
									// Integer.parseInt throws NumberFormatException on a
									// non-numeric value and no rows are shown. Personal rows keep
									// them as strings.
									item1.room_type_index	= Integer.parseInt(parser.parsingObject("room_type_index"));
									item1.remain_count		= Integer.parseInt(parser.parsingObject("remain_count"));
									item1.thumb				= parser.parsingObject("thumb_img");
									item1.last_text			= parser.parsingObject("last_text");
									item1.datetime			= parser.parsingObject("datetime");
									item1.room_title		= parser.parsingObject("room_title");
									item1.room_code			= parser.parsingObject("room_code");
									item1.room_type			= "0"; //임의로 넣음
		
									listMissonRows.add(item1);
		
								}
		
								// A team search with an empty or missing array does not show an
								// empty list; it sends message 1 so the search box is reset
								// instead.
								if(listMissonRows.size() > 0) {
									showFragment(true, listMissonRows, null);
								}else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}else {
						listPersonRows.clear();
						byte[] charBuffer = responseBody.getBytes(Charset.forName("UTF-8"));
						ParserJson parser = new ParserJson();
						if(parser.convJson(charBuffer)) {
							String sessionResInfo = parser.parsingObject("data");
		
							ArrayList<String> arrayRoom = parser.parsingArray(sessionResInfo);
		
							if(arrayRoom != null) {
								int roomSize = arrayRoom.size();
								for(int j = 0; j < roomSize; j++) {
									parser.chgJson(arrayRoom.get(j));
									PersonDto item2 = new PersonDto();
									item2.room_type			= parser.parsingObject("room_type");
									item2.room_code			= parser.parsingObject("room_code");
									item2.room_title		= parser.parsingObject("room_title");
		
									item2.remain_count		= parser.parsingObject("remain_count");
									item2.datetime			= parser.parsingObject("datetime");
									item2.last_user			= parser.parsingObject("last_user");
		
									item2.last_user_type	= parser.parsingObject("last_user_type");
		
									item2.last_text			= parser.parsingObject("last_text");
									item2.thumb				= parser.parsingObject("thumb_img");
		
									item2.room_type_index = parser.parsingObject("room_type_index");
		
									listPersonRows.add(item2);
								}
							}else {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								handler.sendMessage(msg);
							}
		
		
							if(listPersonRows.size() > 0) {
								showFragment(false, null, listPersonRows);
							}
						}
	
					}
				}
				return null;
			} else {
				return null;
			}

		}

	};


	/**
	 * Inflation must come before init, because init looks up every widget in view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mLayoutInflater = inflater;



		mcontainer = container;

		view = inflater.inflate(R.layout.message_main, container, false);


		registBR();
		init();


		return view;
	}


	/**
	 * Binds widgets and listeners to the current view. mk_onMessangerStart calls it again, and
	 * each call adds one more TextWatcher to et_search.
	 */
	public void init() {

		mSearchKeyword = null;


		navigationTool = new NavigationTool(getActivity(), R.id.ll_fragment);

		btn_search_edit = (Button) view.findViewById(R.id.btn_search_edit);
		et_search 	=	(EditText) view.findViewById(R.id.et_search);
		btnMission 	= (Button) view.findViewById(R.id.btn_mission);
		btnPerson 	= (Button) view.findViewById(R.id.btn_person);
		btnAdd		=  (Button) view.findViewById(R.id.btn_add);
		btnAdd.setVisibility(View.GONE);
		btnReload	=	 (Button) view.findViewById(R.id.btn_reload);

		btnMission.setOnClickListener(this);
		btnPerson.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btn_search_edit.setOnClickListener(this);
		btnReload.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stored in the static field so getSearchString and any instance can read the
				// latest text.
				searchString = s.toString();
				if(isMisson) {
					// The static adapter accessors return null until a child has built its
					// adapter, so filtering is skipped before then.
					MissionAdapter adapter = 	Mission.getmsAdapter();
					if(adapter!=null) {
						adapter.filter(searchString);
					}
				}else {
					PersonAdapter adapter = 	Person.getpsAdapter();
					if(adapter!=null) {
						adapter.filter(searchString);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	public static String searchString="";

	public String getSearchString(){
		return searchString;
	}

	/**
	 * Rebinds the widgets, shows the team tab with no search rows and clears the global start
	 * flag.
	 */
	public void mk_onMessangerStart() {
		this.init();

		showFragment(true, null, null);

		PelrolixConfig.instance().getGloablEMC().size();

		PelrolixConfig.instance().getGlobalCP().g_isMessangerStart = false;
	}


	public void mk_onMessangerReadraw() {
		reloadMessage();
	}

	public void mk_onMessangerRemoveKeyboard() {
		//키보드 사라지게,
		if(et_search != null) {
			hideKeybroad(et_search);
		}
	}

	/**
	 * Removes the child for the current tab, then resets the state to the team tab with no search.
	 * It does not add a new child.
	 */
	public void mk_onMessangerRemoveFragment() {
		String tag = "";
		if(isMisson) {
			tag = "Mission";

		}else {
			tag = "Person";
		}
		try {

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			if(fragmentManager != null) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				Fragment mFragment = fragmentManager.findFragmentByTag(tag);
				if(mFragment != null) {
					fragmentTransaction.remove(mFragment);
					// commitAllowingStateLoss lets this run after the activity has saved its state
					// without throwing IllegalStateException.
					fragmentTransaction.commitAllowingStateLoss();
				}
			}

		}catch (NullPointerException e) {
			// Reached when getActivity() returns null, as it does once the fragment is detached.
			e.printStackTrace();
		}

		isMisson = true;
		setButtonBackground(isMisson);
		et_search.setText("");

		isSearch = false;
		mTabSel = "0";
	}

	public void mk_et_search_set_text() {
		if(et_search!=null) {
			et_search.setText("");
		}
	}


	public void mk_set_page_position(int position) {
		mPagePosition = position;
	}


	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * The null check stops onCreateView followed by onResume from registering twice; unregistBR
	 * clears the field so the next onResume can register again.
	 */
	private void registBR() {
		if(mBroadcastReceiver != null) {
			return;
		}

		IntentFilter intentFilter = new IntentFilter ();
		intentFilter.addAction("GCMIntentService.BR_GCM_MESSAGE");//GCM

		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast reloads the list only when the studying edu code is not "0" and
				// mPagePosition is 1; otherwise it is dropped.
				if(!PelrolixConfig.instance().getCurrentStudyingEduCode().equals("0")) {
					if(mPagePosition == 1) {
						reloadMessage();
					}
				}

			}
		};

		// Uses the application context's LocalBroadcastManager, the same instance unregistBR later
		// unregisters from.
		LocalBroadcastManager.getInstance (getActivity().getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unregistBR() {
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
		mBroadcastReceiver = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		registBR();

	}

	@Override
	public void onPause() {
		super.onPause();
		unregistBR();
	}

	/**
	 * Posts the session, the selected education code and last_index to getEduList.jsp. On success
	 * it rebuilds listRows and, if any rows came back, redisplays the tab whose tag is currently
	 * attached. A reply with no rows leaves the screen as it is.
	 */
	private void isHttpConntion() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("type", mType);
		headers.put("session", mSession);
		// get() throws IndexOutOfBoundsException if the selected index lies outside the global
		// education list.
		headers.put("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code);
		headers.put("last_index", index);

		ConnClientR.connPostJson(TAG, getActivity(), mUrlPrefix+"Education/getEduList.jsp", headers, new ConnClientR.CallBack() {

			@Override
			public void onSuccess(Parser.Data data) {
				CLog.d("kcn", "MessageBase.onSuccess() data : "+data.getData());

				CLog.d("JH","API 26 #Success");
				listRows.clear();

				for(int i = 0; i < data.getListCnt(); i++) {
					listRows.add(new EduDto(AJson.parseJSONObject(data.getListData(), i)));
				}

				if(listRows.size() > 0) {
					if(getActivity().getSupportFragmentManager().findFragmentByTag("Mission") != null) {
						showFragment(true, null, null);
					}else {
						showFragment(false, null, null);
					}
				}
			}

			@Override
			public void onFail(String sMessage) {
				HttpController.DialogAlert(1, sMessage);
			}

			@Override
			public void onError(String sCode, Parser.Data data) {
				// Error replies are shown through the same alert as failures, with the code as the
				// message text.
				onFail(sCode);
			}
	
		});
	}


	/**
	 * The keyword goes into a field that the worker thread reads when it builds its request.
	 */
	private void requestRoomSearch(String sk) {
		mSearchKeyword = sk;
		new Thread(new Runnable() {
			@Override
			public void run() {

				HTTP_Network httpClient = new HTTP_Network();
				// The reply is handed to mResponseHandler on this worker thread, not on the main
				// thread.
				httpClient.responseHandler = mResponseHandler;
				httpClient.nAPI = 7;
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("type", "searchRoom"));
				nameValuePairs.add(new BasicNameValuePair("session", mSession));
				nameValuePairs.add(new BasicNameValuePair("input_text", mSearchKeyword));
				nameValuePairs.add(new BasicNameValuePair("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
				nameValuePairs.add(new BasicNameValuePair("room_type", mTabSel));

				String resUrlString = PelrolixConfig.instance().getPrefixURL()+"Chat/getSearchRoomList.jsp";
				httpClient.request(resUrlString, nameValuePairs);
			}
		}).start();
	}



	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {

			// Hides the keyboard before opening the friend list; a result of RESULT_BTN_ADD comes
			// back through onActivityResult.
			case R.id.btn_add:
				intent = new Intent(getActivity(), FriendListActivity.class);
				intent.putExtra("type", true);



				if(et_search!=null) {
					hideKeybroad(et_search);
				}
				startActivityForResult(intent, REQ_BTN_ADD);
				break;
			case R.id.btn_mission:
				// Acts only on a real tab switch, so tapping the team tab while it is active does
				// nothing.
				if(!isMisson) {
					isMisson = true;

					setButtonBackground(isMisson);
					et_search.setText("");
					showFragment(true, null, null);
					isSearch = false;

					mTabSel = "0";
				}
				break;
			case R.id.btn_person:

				if(isMisson) {
					// Demo mode and user type "3" are turned away with a toast before any state
					// changes, so the team tab stays selected.
					if(PelrolixConfig.instance().getGlobalCP().g_isDemo ) {
						Toast.makeText(getActivity(), R.string.msbase_op3, Toast.LENGTH_SHORT).show();
						return;
					}

					if(PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3")){
						Toast.makeText(getActivity(), R.string.message_op28, Toast.LENGTH_SHORT).show();
						return;
					}

					// Each switch into the personal tab starts with a new, empty g_POldMessageSize
					// map.
					PelrolixConfig.instance().getGlobalCP().g_POldMessageSize = new HashMap<String, String>();

					isMisson = false;

					setButtonBackground(isMisson);
					et_search.setText("");
					showFragment(false, null, null);
					isSearch = false;

					mTabSel = "1";
				}
				break;
			case R.id.btn_reload:
				reloadMessage();
				break;
		}
	}

	private static final int REQ_BTN_ADD = 500;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match: request 500 from the add button and result 501 from the friend
		// list. Only then is the personal list shown.
		if(requestCode==REQ_BTN_ADD && resultCode==RESULT_BTN_ADD) {
			showFragment(false, null, null);
		}
	}

	/**
	 * Clears both global refresh flags before rebuilding the child for the current tab.
	 */
	private void reloadMessage() {
		PelrolixConfig.instance().getGlobalCP().g_Message_refresh = false;
		PelrolixConfig.instance().getGlobalCP().g_Message_Prefresh = false;
		
		if(isMisson)
			showFragment(true, null, null);
		else
			showFragment(false, null, null);
	}

	private void hideKeybroad(EditText edt) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	private void setButtonBackground(boolean isMenuMission) {
	}
	
	/**
	 * Always builds a new child instance and replaces whatever is in R.id.ll_fragment under the
	 * tab's tag. Search replies pass their rows; every other caller passes null.
	 */
	private void showFragment(boolean isMenuMission, List<MissionDto> missionRows, List<PersonDto> personRows) {
		if(isMenuMission) { //팀 메세지
			Mission mission = new Mission(missionRows, this);

			try {

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				if(fragmentManager != null) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.ll_fragment, mission, "Mission");
					fragmentTransaction.commitAllowingStateLoss();
				}
			}catch (NullPointerException e) {
				e.printStackTrace();
			}

		}else { //개인 메세지
			Person person = new Person(personRows, this);
			try {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				if(fragmentManager != null) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.ll_fragment, person, "Person");
					fragmentTransaction.commitAllowingStateLoss();
				}
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}


}
