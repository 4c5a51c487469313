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
import android.widget.RelativeLayout;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.adapter.PersonAdapter;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.message.dto.PersonDto;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.util.CLog;

/**
 * Lists person chat rooms (room_type "1"). Shows an empty view when the server returns none.
 */
public class Person extends Fragment{
	private ListView listView;
	public ProgressBar mLoadingProgressBar;
	private CustomAdapter<PersonDto> personAdapter;
	private String mUrlPrefix = PelrolixConfig.instance().getPrefixURL();
	private static Boolean mFromMessageActivity = false;
	private static int mListViewPosition = 0;
	private final String TAG = "Person";
	private List<PersonDto> listRows = new ArrayList<>();
	private boolean type = false;
	private String mType = "roomList";
	private String mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
	private String mEduCode;
	private String mroom_type = "1";
	private String mThemeCode;
	private String mTeamCode;

	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

	private RelativeLayout rl_nodata;
	Context mContext;
	private MessageBase mMessageBase;

	public Person() {
		// A null list leaves type false, so rooms are fetched in onActivityCreated.
		this((List<PersonDto>) null);
	}

	@SuppressLint("ValidFragment")
	public Person(List<PersonDto> List) {
		// With no edu entries, the edu, theme and team codes stay null and are sent that way.
		if(!PelrolixConfig.instance().getGlobalEC().isEmpty()) {
			mEduCode = PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code;
			mThemeCode = PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_th_code;
			mTeamCode = PelrolixConfig.instance().getGlobalTC().g_team_code;
		}

		// A supplied list sets type and is copied. Nothing in this class displays it.
		if (null != List) {
			type = true;
			listRows.clear();
			listRows.addAll(List);
		}
	}

	@SuppressLint("ValidFragment")
	public Person(List<PersonDto> List, MessageBase fragment) {
		this(List);
		this.mMessageBase = fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setContext(getActivity().getApplicationContext());
		View v = inflater.inflate(R.layout.frg_person, container, false);

        listView = (ListView) v.findViewById(R.id.listv_person);
		rl_nodata = (RelativeLayout) v.findViewById(R.id.rl_nodata);
		rl_nodata.setVisibility(View.GONE);

        mLoadingProgressBar = (ProgressBar) v.findViewById(R.id.LoadingProgressBar);
        mLoadingProgressBar.setVisibility(View.GONE);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!type) {
			// Fetches only when getGloablEMC has entries; otherwise the list is never filled.
			if(PelrolixConfig.instance().getGloablEMC().size() > 0){
				isHttpConntion();
			}
		}
	}

	public void isHttpConntion() {
		CLog.d("kcn","Person.isHttpConnection()");
		
		Map<String, String> param = new HashMap<>();
		param.put("type", mType);
		param.put("session", mSession);
		param.put("edu_code", mEduCode);
		param.put("room_type", mroom_type);
		param.put("th_code", mThemeCode);
		param.put("team_code", mTeamCode);
		String mTheme_type = PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex).g_edu_th_type;
		param.put("theme_type", mTheme_type);
		
		mLoadingProgressBar.setVisibility(View.VISIBLE);

		// Posted to the .jsp path unchanged, unlike Mission's GET through jspConvertToDo.
		ConnClientR.connPostJson(TAG, getActivity(), mUrlPrefix + "Chat/getRoomList.jsp", param, false, new ConnClientR.CallBack() {
			@Override
			public void onSuccess(Parser.Data data) {
				mLoadingProgressBar.setVisibility(View.GONE);
				CLog.d("kcn", "Person@ConnClientR.CallBack.onSuccess()" );
				CLog.d("kcn", ".." + "      data : " + data.getData());
				CLog.d("JH", "API 1 #Person Success ");

				// No rows clears the list, detaches the adapter and shows rl_nodata.
				// g_PNewMessageSize and the old snapshot are left as they were.
				if(data.getListCnt() == 0){
					listRows.clear();
					listView.setAdapter(null);
					rl_nodata.setVisibility(View.VISIBLE);
				}else{
					rl_nodata.setVisibility(View.GONE);

					// Must run before g_PNewMessageSize is replaced below, so the previous counts
					// become the old snapshot.
					if (PelrolixConfig.instance().getGlobalCP().g_Message_Prefresh) {
						msChange();
					}
					// Rebuilt on each non-empty result. A repeated room code keeps the later row's
					// count.
					PelrolixConfig.instance().getGlobalCP().g_PNewMessageSize = new HashMap<>();
					listRows.clear();
					for (int i = 0; i < data.getListCnt(); i++) {
						listRows.add(new PersonDto(AJson.parseJSONObject(data.getListData(), i)));
					}
					if (listRows != null) {
						for (int i = 0; i < listRows.size(); i++) {
							PelrolixConfig.instance().getGlobalCP().g_PNewMessageSize.put(listRows.get(i).getRoom_code(), listRows.get(i).getRemain_count());
						}
					}
					InitList();
				}
			}

			@Override
			public void onFail(String displayMessage) {
				mLoadingProgressBar.setVisibility(View.GONE);
				HttpController.DialogAlert(getActivity(), 1, displayMessage);
			}

			@Override
			public void onError(String displayMessage, Parser.Data data) {
				mLoadingProgressBar.setVisibility(View.GONE);
				onFail(displayMessage);
			}
		});
	}
	
	private static String mSelRoomcode;
	/**
	 * Last room opened from any Person instance; msChange pins its count in the snapshot.
	 */
	private static String mSelRemain;

	public void InitList() {
		CLog.d("kcn","Person.initList()");
		psAdapter = new PersonAdapter(mContext, listRows);

		if (mMessageBase != null) {
			String searchStr = mMessageBase.getSearchString();
			// Filter before attaching, so only matching rows are shown.
			psAdapter.filter(searchStr);
		}

		listView.setAdapter(psAdapter);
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
				// 700 distinguishes this screen's result from Mission's 600.
				startActivityForResult(intent, REQ_GO_TO_MESSAGE_PERSON);
			}
		});
	}

	private static final int REQ_GO_TO_MESSAGE_PERSON = 700;
	private static final int RESULT_GO_TO_MESSAGE = 900;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_GO_TO_MESSAGE_PERSON) {
			if (resultCode == RESULT_GO_TO_MESSAGE) {
				if (mMessageBase != null) {
					mMessageBase.mk_onMessangerReadraw();
				}
				mFromMessageActivity = true;
			}
		}
	}
	
	public void msChange() {
		CLog.d("kcn","Person.msChange()");
		if (!PelrolixConfig.instance().getGlobalCP().g_NewMessageSize.isEmpty()) {
			if (mSelRoomcode != null) {
				PelrolixConfig.instance().getGlobalCP().g_PNewMessageSize.remove(mSelRoomcode);
				PelrolixConfig.instance().getGlobalCP().g_PNewMessageSize.put(mSelRoomcode, mSelRemain);
			}
			PelrolixConfig.instance().getGlobalCP().g_POldMessageSize.clear();
			// putAll throws NullPointerException on a null map, hence the check.
			if(PelrolixConfig.instance().getGlobalCP().g_PNewMessageSize != null) {
				PelrolixConfig.instance().getGlobalCP().g_POldMessageSize.putAll(PelrolixConfig.instance().getGlobalCP().g_PNewMessageSize);
			}
		}
	}

	/**
	 * Static, so getpsAdapter returns the adapter from the most recent InitList.
	 */
	public static PersonAdapter psAdapter;

	public static PersonAdapter getpsAdapter() {
		return psAdapter;
	}

	/**
	 * Width is 300 for device types 1 to 3 and 0 for any other type. The type is read once at
	 * creation.
	 */
	public int ImgWidgh() {
		int width = 0;

		if(mDeviceType == 1){
			width = 300;
		}else if(mDeviceType == 2){
			width = 300;
		}else if(mDeviceType == 3){
			width = 300;
		}

		return width;
	}

	/**
	 * Height is 390 for device type 2, 300 for types 1 and 3, and 0 otherwise.
	 */
	public int ImgHeight() {
		int height = 0;

		if(mDeviceType == 1){
			height = 300;
		}else if(mDeviceType == 2){
			height = 390;
		}else if(mDeviceType == 3){
			height = 300;
		}

		return height;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
