package net.pelrolix.message.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.autil.v1.AJson;
import android.autil.v1.Parser;
import android.autil.v1.view.CustomAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.adapter.MissionAdapter;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.message.dto.MissionDto;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

/**
 * Lists mission chat rooms (room_type "0"). Rows are either passed to the constructor or fetched
 * from getRoomList once the activity exists.
 */
public class Mission extends Fragment{
	private ListView listView;
	public ProgressBar mLoadingProgressBar;
	private CustomAdapter<MissionDto> missionAdapter;
	private final int RESULT_MESSAGE_ACT = 8998;
	private String mUrlPrefix = PelrolixConfig.instance().getPrefixURL();
	/**
	 * Static, so the flag and scroll position outlive this instance and apply to the next list
	 * built after returning from MessageActivity.
	 */
	private static Boolean mFromMessageActivity = false;
	private static int mListViewPosition = 0;
	private final String TAG = "Mission";
	private List<MissionDto> listRows = new ArrayList<>();
	private boolean type = false;
	private String mType = "roomList";
	private String mEduCode;
	/**
	 * Read once when the fragment is created; a later session change is not picked up by this
	 * instance.
	 */
	private String mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
	private String mroom_type = "0";
	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	Context mContext;

	private MessageBase mMessageBase;

	public Mission() {
		// A null list leaves type false, so onActivityCreated fetches rooms from the server.
		this((List<MissionDto>) null);
	}

	@SuppressLint("ValidFragment")
	public Mission(List<MissionDto> List) {
		// mEduCode stays null when there are no edu entries or no edu is selected, and is then
		// sent as null.
		if(!PelrolixConfig.instance().getGlobalEC().isEmpty()) {
			if(PelrolixConfig.instance().getSelectedEduIndex() >= 0) {
				int index = PelrolixConfig.instance().getSelectedEduIndex();
				mEduCode = PelrolixConfig.instance().getGlobalEC().get(index).g_edu_code;
			}
		}

		// A supplied list sets type, which skips the network fetch. Rows are copied, so later
		// changes to the caller's list do not show here.
		if(List != null){
			type = true;
			listRows.clear();
			listRows.addAll(List);
		}
	}

	@SuppressLint("ValidFragment")
	public Mission(List<MissionDto> List, MessageBase fragment) {
		this(List);
		this.mMessageBase = fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		CLog.d("JH", "Mission.onAttach()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CLog.d("JH","Mission.onActivityCreated()");

		// Runs after onCreateView, so listView and the progress bar already exist for both
		// branches.
		if(!type){
			isHttpConntion();
		} else {
			initList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setContext(getActivity().getApplicationContext());
		View v = inflater.inflate(R.layout.frg_mission, container, false);

        listView = (ListView) v.findViewById(R.id.listv_mission);
        mLoadingProgressBar = (ProgressBar) v.findViewById(R.id.LoadingProgressBar);
        mLoadingProgressBar.setVisibility(View.GONE);

		return v;
	}
	
	public void isHttpConntion() {
		CLog.d("JH", "Mission.isHttpConntion()");

		CLog.d("kcn", "Mission.isHttpConntion()  g_EduListIndex:" + PelrolixConfig.instance().getGlobalCP().g_EduListIndex +
				", getGlobalEC().size() : " + PelrolixConfig.instance().getGlobalEC().size());
		// Without this check, get() below would throw for an out-of-range index. Returning here
		// shows no progress and no list.
		if(PelrolixConfig.instance().getGlobalCP().g_EduListIndex < 0 ||
				PelrolixConfig.instance().getGlobalCP().g_EduListIndex >= PelrolixConfig.instance().getGlobalEC().size())
			return;

		Map<String, String> param = new HashMap<>();
		param.put("type", mType);
		param.put("session", mSession);
		param.put("edu_code", mEduCode);
		param.put("room_type", mroom_type);
		
		// theme_type uses g_EduListIndex, checked above; th_code uses the selected edu index.
		String mTheme_type = PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex).g_edu_th_type;
		String mTh_code = PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_th_code;
		String mTeam_code = PelrolixConfig.instance().getGlobalTC().g_team_code;
		// parseInt throws NumberFormatException if the user type is not numeric.
		int mUser_type = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);

		param.put("th_code", mTh_code);
		param.put("theme_type", mTheme_type);
		// User types 2 and 3 send their own team; 0, 1 and 4 send "-1"; any other type sends no
		// team_code at all.
		if(mUser_type == 2 || mUser_type == 3) {
			param.put("team_code", mTeam_code);
		} else if (mUser_type == 0 || mUser_type == 1 || mUser_type == 4){
			param.put("team_code", "-1");
		}

		CLog.d("kcn", "Mission.isHttpConntion() api 1 getRoomList param : " + "type:" + mType + ", edu_code:" +
				mEduCode + ",room_type" + mroom_type + ", th_code:" + mTh_code + ", theme_type:" + mTheme_type + ", team_code:" + mTeam_code);

		String url = PelrolixUtil.jspConvertToDo(mUrlPrefix + "Chat/getRoomList.jsp");

		mLoadingProgressBar.setVisibility(View.VISIBLE);

		ConnClientR.connGetJson(TAG, getActivity(), url, param, false, new ConnClientR.CallBack() {
			@Override
			public void onSuccess(Parser.Data data) {
				mLoadingProgressBar.setVisibility(View.GONE);
				CLog.d("kcn", "Mission@ConnClientR.CallBack.onSuccess()" + "api 1 getRoomList res ");
				CLog.d("kcn", ".." + "api 1 getRoomList res      data : " + data.getData());
				CLog.d("JH", "API 1 #Mission Success ");
				// Must run before g_NewMessageSize is replaced below, so the previous counts
				// become the old snapshot.
				if (PelrolixConfig.instance().getGlobalCP().g_Message_refresh) {
					msChange();
				}
				// Rebuilt from scratch on every success. If two rows share a room code, the later
				// row's count wins.
				PelrolixConfig.instance().getGlobalCP().g_NewMessageSize = new HashMap<>();
				listRows.clear();
				// Zero rows still yields an empty adapter through initList.
				for (int i = 0; i < data.getListCnt(); i++) {
					listRows.add(new MissionDto(AJson.parseJSONObject(data.getListData(), i)));
				}
				if (listRows != null) {
					for (int i = 0; i < listRows.size(); i++) {
						PelrolixConfig.instance().getGlobalCP().g_NewMessageSize.put(listRows.get(i).getRoom_code(), listRows.get(i).getRemain_count());
					}
				}

				initList();
			}

			@Override
			public void onFail(String displayMessage) {
				mLoadingProgressBar.setVisibility(View.GONE);
				HttpController.DialogAlert(1, displayMessage);
			}

			@Override
			public void onError(String displayMessage, Parser.Data data) {
				mLoadingProgressBar.setVisibility(View.GONE);
				// Both failure paths end in the same alert.
				onFail(displayMessage);
			}
		});
	}	
	
	/**
	 * Last room opened from any Mission instance; msChange uses it to pin that room's count.
	 */
	private static String mSelRoomcode;
	private static int mSelRemain;

	/**
	 * Copies the current counts into g_OldMessageSize. The last opened room keeps the count it had
	 * when clicked. Does nothing while g_NewMessageSize is empty.
	 */
	public void msChange() {
		CLog.d("kcn", "Mission.msChange()");
		if(!PelrolixConfig.instance().getGlobalCP().g_NewMessageSize.isEmpty()) {
			if (mSelRoomcode != null) {
				PelrolixConfig.instance().getGlobalCP().g_NewMessageSize.remove(mSelRoomcode);
				PelrolixConfig.instance().getGlobalCP().g_NewMessageSize.put(mSelRoomcode, mSelRemain);
			}
			PelrolixConfig.instance().getGlobalCP().g_OldMessageSize.clear();
			PelrolixConfig.instance().getGlobalCP().g_OldMessageSize.putAll(PelrolixConfig.instance().getGlobalCP().g_NewMessageSize);
		}
	}

	/**
	 * Static, so getmsAdapter returns whichever adapter the most recent initList built.
	 */
	public static MissionAdapter msAdapter;
	public void initList() {
		CLog.d("kcn", "Mission.initList()");
		msAdapter = new MissionAdapter(mContext, listRows);

		// Filter with the current search text before attaching, so the list never shows unfiltered
		// rows first.
		if (mMessageBase != null) {
			String searchStr = mMessageBase.getSearchString();
			msAdapter.filter(searchStr);
		}

		listView.setAdapter(msAdapter);
		// Scroll is restored only once, after a qualifying return from MessageActivity.
		if (mFromMessageActivity) {
			mFromMessageActivity = false;
			listView.setSelection(mListViewPosition);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				mSelRoomcode = listRows.get(position).getRoom_code();
				mSelRemain = listRows.get(position).getRemain_count();
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				intent.putExtra("room_code", listRows.get(position).getRoom_code());
				intent.putExtra("room_title", listRows.get(position).getRoom_title());
				intent.putExtra("type", "true");
				mListViewPosition = position;
				// 600 is matched in onActivityResult to tell this screen's result apart.
				startActivityForResult(intent, REQ_GO_TO_MESSAGE_MISSION);
			}
		});
	}

	private static final int REQ_GO_TO_MESSAGE_MISSION = 600;
	private static final int RESULT_GO_TO_MESSAGE = 900;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_GO_TO_MESSAGE_MISSION) {
			// Only result 900 triggers a redraw and the scroll restore; other results leave the
			// list as it is.
			if (resultCode == RESULT_GO_TO_MESSAGE) {
				if (mMessageBase != null) {
					mMessageBase.mk_onMessangerReadraw();
				}
				mFromMessageActivity = true;
			}
		}
	}

	public static MissionAdapter getmsAdapter() {
		return msAdapter;
	}

	public void setContext(Context context){
		mContext = context;
	}
}
