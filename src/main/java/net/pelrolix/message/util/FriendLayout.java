/*
 * Builds a friend-picker panel: it inflates frg_friendlist and, after a 200 ms delay, fetches the
 * course's users and teams into listRows. When mType is false it then fetches the members of
 * mRoomCode and marks the matching rows as already picked. Tapping a row adds or removes it in
 * listCheck, and that list drives both the row highlight and the chip strip in chatGroup. The
 * start button reports the picks to the owner's Handler: what=1 with listCheck in team mode, or in
 * room mode a server add request followed by what=3. Back sends what=0. No views are wired until
 * the first list response arrives, because init() and setAdapter() run only from that callback.
 */
package net.pelrolix.message.util;

import android.autil.v1.AJson;
import android.autil.v1.Parser;
import android.autil.v1.view.CustomAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.message.dto.UserDto;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.json.JSONException;

public class FriendLayout extends LinearLayout {
	private final String TAG = "FriendLayout";
	private LayoutInflater mInflater = null;
	private Context mContext = null;

	/**
	 * Every user and team row of the course, with user_data rows first and then team_data rows; it
	 * is the backing list handed to chattubgAdapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	private List<UserDto> listRows = new ArrayList<UserDto>();

	/**
	 * Members already in mRoomCode; it is used only to pre-mark matching entries of listRows.
	 */
	private List<UserDto> listRoomRows = new ArrayList<UserDto>();

	/**
	 * Rebuilt on each team-list response and null before the first one, so every
	 * notifyDataSetChanged call depends on that response having arrived.
	 */
	private CustomAdapter<UserDto> chattubgAdapter;

	private Button btnBack, btn_start;
	private TextView txt_message_title = null;
	private LinearLayout chatGroup;

	private Handler mHandler = null;
	private ListView listView;
	private boolean mType = true; // True:팀 False:방
	/**
	 * Room code posted by both the room-member request and the add-member request.
	 */
	private String mRoomCode = null;

	/**
	 * Picked entries, shared by the row views, the chip strip and the start button; room members
	 * found by the lookup have isCheck() true and are locked, while entries tapped by the user
	 * have isNow() true.
	 */
	private ArrayList<UserDto> listCheck = new ArrayList<UserDto>();

	/**
	 * Value of the "type" field posted with the team-list request; mRoomType plays the same role
	 * for the room-member request.
	 */
	private String mTeamType = "msgSenderList";
	private String mRoomType = "roomUserList";
	/**
	 * Both values are read once when the object is built; the add request re-reads the course code
	 * from the config instead of using edu_code.
	 */
	private String mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
	private String edu_code = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC()
			.get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code;

	/**
	 * new Handler() binds to the constructing thread's Looper, so the deferred list request runs
	 * on that thread 200 ms after construction.
	 */
	public FriendLayout(Context context, Handler mHandler, boolean isType, String mRoomCode) {
		super(context);
		this.mHandler = mHandler;
		this.mContext = context;
		this.mType = isType;
		this.mRoomCode = mRoomCode;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.frg_friendlist, null, false);
		addView(layout);
		try {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isHttpTeamConntion();
				}
			}, 200);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends only entries picked in this session (isNow true); an entry with a non-zero user code
	 * counts as a user, otherwise a non-zero team code counts as a team. On success the whole
	 * listCheck, pre-existing members included, goes to the Handler as what=3; a failure or error
	 * shows alert kind 1.
	 */
	private void isHttpUserAddConntion() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "addRoomUser");
		hashMap.put("session", mSession);
		hashMap.put("room_code", mRoomCode);
		hashMap.put("edu_code", ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC()
				.get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code);

		// Codes are comma-joined: picks of users 12 and 40 and team 7 give user_code "12,40" and
		// team_code "7", and a kind with no pick stays null in the map.
		String user_code = null, team_code = null;
		for (int i = 0; i < listCheck.size(); i++) {
			if (listCheck.get(i).isNow()) {
				if (listCheck.get(i).getUser_code() != 0) {
					if (user_code == null) {
						user_code = "" + listCheck.get(i).getUser_code();
					} else {
						user_code = user_code + "," + listCheck.get(i).getUser_code();
					}
				} else if (listCheck.get(i).getTeam_code() != 0) {
					if (team_code == null) {
						team_code = "" + listCheck.get(i).getTeam_code();
					} else {
						team_code = team_code + "," + listCheck.get(i).getTeam_code();
					}
				}
			}
		}
		hashMap.put("user_code", user_code);
		hashMap.put("team_code", team_code);

		String Urls = PelrolixConfig.instance().getPrefixURL()+ "Chat/addUserRoom.jsp";
		
		ConnClientR.connPostJson(TAG, mContext, Urls, hashMap, new ConnClientR.CallBack() {

			@Override
			public void onSuccess(Parser.Data data) {
				CLog.d("JH", "API 9 # Success");
				Message msg = new Message();
				msg.obj = FriendLayout.this.listCheck;
				msg.what = 3;
				FriendLayout.this.mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(String type) {
				HttpController.DialogAlert(1, type);
			}

			@Override
			public void onError(String cpFlag, Parser.Data err) {
				onFail(cpFlag);
			}
		});

	}

	/**
	 * Posts to the getEduUser URL after jspConvertToDo rewrites it. On success it first wires the
	 * views and builds a new adapter over the cleared listRows, so each response fully replaces
	 * the list.
	 */
	public void isHttpTeamConntion() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", mTeamType);
		hashMap.put("session", mSession);
		hashMap.put("edu_code", edu_code); // 교육과정 코드 추가
		
		String localUrl = PelrolixConfig.instance().getPrefixURL() + "Chat/getEduUser.jsp";
		 localUrl = PelrolixUtil.jspConvertToDo(localUrl);
		ConnClientR.connPostJson(TAG, mContext, localUrl, hashMap, new ConnClientR.CallBack() {

			@Override
			public void onSuccess(Parser.Data data) {
				CLog.d("JH", "API 4 # Success");
				init();
				
				listRows.clear();
				setAdapter();
				

				// A JSONException stops parsing but keeps the rows already added.
				try {
					for (int i = 0; i < data.getData().getJSONArray("user_data").length(); i++) {
						listRows.add(new UserDto(AJson.parseJSONObject(data.getData().getJSONArray("user_data"), i)));
					}
					for (int i = 0; i < data.getData().getJSONArray("team_data").length(); i++) {
						listRows.add(new UserDto(AJson.parseJSONObject(data.getData().getJSONArray("team_data"), i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// In room mode the refresh is left to the member lookup, which needs listRows
				// filled before it can mark the existing members.
				if (!mType) {
					isHttpRoomConntion();
				} else {
					chattubgAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(String type) {
				HttpController.DialogAlert(1, type);
			}

			@Override
			public void onError(String cpFlag, Parser.Data err) {
				onFail(cpFlag);
			}
		});

	}

	public void isHttpRoomConntion() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", mRoomType);
		hashMap.put("session", mSession);
		hashMap.put("room_code", mRoomCode);

		String Urls = PelrolixConfig.instance().getPrefixURL()+ "Chat/getRoomUser.jsp";
		
		ConnClientR.connPostJson(TAG, getContext(), Urls, hashMap, new ConnClientR.CallBack() {

			@Override
			public void onSuccess(Parser.Data data) {
				listRoomRows.clear();

				try {
					for (int i = 0; i < data.getData().getJSONArray("user_data").length(); i++) {
						listRoomRows.add(new UserDto(AJson.parseJSONObject(data.getData().getJSONArray("user_data"), i)));
					}
					for (int i = 0; i < data.getData().getJSONArray("team_data").length(); i++) {
						listRoomRows.add(new UserDto(AJson.parseJSONObject(data.getData().getJSONArray("team_data"), i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both codes must match: member (team 3, user 15) marks only the row with team 3
				// and user 15, not the team-3 row whose user code is 0.
				for (int i = 0; i < listRoomRows.size(); i++) {
					for (int j = 0; j < listRows.size(); j++) {
						if (listRoomRows.get(i).getTeam_code() == listRows.get(j).getTeam_code()) {
							if (listRoomRows.get(i).getUser_code() == listRows.get(j).getUser_code()) {
								listRows.get(j).setCheck(true);
								listCheck.add(listRows.get(j));
							}
						}
					}
				}

				// The chip strip is redrawn so pre-marked members appear; their chips have no
				// cancel button because isCheck() is true.
				chattubgAdapter.notifyDataSetChanged();
				setChatGroupView();
			}

			@Override
			public void onFail(String type) {
				HttpController.DialogAlert(1, type);
			}

			@Override
			public void onError(String cpFlag, Parser.Data err) {
				onFail(cpFlag);
			}
		});

	}

	/**
	 * Must run before setAdapter and setChatGroupView, which use listView and chatGroup. The start
	 * button's tag records the mode as a boxed Integer: 0 for team, 1 for room.
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.listv_chatting);
		chatGroup = (LinearLayout) findViewById(R.id.area_chat_group);
		txt_message_title = (TextView) findViewById(R.id.txt_message_title);
		btn_start = (Button) findViewById(R.id.btn_start);
		if (mType) {
			btn_start.setTag(0);
		} else {
			btn_start.setTag(1);
		}
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(0);
			}
		});
		btn_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// With nothing picked, the button only shows the message_op18 toast.
				if (listCheck.size() == 0) {
					Toast.makeText(mContext, R.string.message_op18, Toast.LENGTH_SHORT).show();
				} else {
					// Room mode sends the add request only if some entry has isNow() true; if only
					// locked members are picked, it behaves like back and sends what=0.
					if (!view.getTag().equals(0)) {
						boolean added = false;
						for (int i = 0; i < listCheck.size(); i++) {
							if (listCheck.get(i).isNow()) {
								isHttpUserAddConntion();
								added = true;
								break;
							}
						}
						if (!added) {
							mHandler.sendEmptyMessage(0);
						}
					} else {
						// Team mode hands the live listCheck list, not a copy, to the Handler as
						// what=1.
						Message msg = new Message();
						msg.obj = listCheck;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		setChatGroupView();
	}

	/**
	 * Rebuilds every chip from listCheck order. The label falls back to the team title when the
	 * user name is null or empty. Cancel removes the entry from listCheck and its chip, then
	 * refreshes the list so the row shows unchecked.
	 */
	private void setChatGroupView() {
		chatGroup.removeAllViews();
		for (int i = 0; i < listCheck.size(); i++) {
			final RelativeLayout view = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frg_top_cell_chatting, null);

			ImageButton btnCancel = (ImageButton) view.findViewById(R.id.btn_cancel);
			btnCancel.setTag(listCheck.get(i));
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			if (listCheck.get(i).getUser_name() == null || listCheck.get(i).getUser_name().equals("")) {
				txt_name.setText(listCheck.get(i).getTeam_title());
			} else {
				txt_name.setText(listCheck.get(i).getUser_name());
			}
			if (listCheck.get(i).isCheck()) {
				btnCancel.setVisibility(View.GONE);
			} else {
				btnCancel.setVisibility(View.VISIBLE);
			}
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserDto userDto = (UserDto) v.getTag();
					listCheck.remove(userDto);
					chatGroup.removeView(view);
					chattubgAdapter.notifyDataSetChanged();
				}
			});
			chatGroup.addView(view);
		}
	}

	/**
	 * Row views are reused through viewCache, so the background, checked state and tag are reset
	 * before listCheck is applied. A row with no user name shows its team title, with the literal
	 * "팀" replaced by the string message_op2.
	 */
	private void setAdapter() {
		chattubgAdapter = new CustomAdapter<UserDto>(mContext, R.layout.frg_cell_friendlist, listRows, new CustomAdapter.ListRowManager<UserDto>() {

			@Override
			public View getListRowView(List<UserDto> listRow, CustomAdapter.ViewHolder holder, int index, View viewCache, ViewGroup parent) {
				final UserDto userDto = listRow.get(index);
				TextView teamName = (TextView) viewCache.findViewById(R.id.txt_leader);
				final CheckBox cb_check = (CheckBox) viewCache.findViewById(R.id.cb_check);
				final RelativeLayout frg_cell_item = (RelativeLayout) viewCache.findViewById(R.id.frg_cell_items);
				frg_cell_item.setBackgroundResource(R.drawable.message_box_men);
				cb_check.setClickable(false);
				cb_check.setFocusable(false);

				if (userDto.getUser_name() == null || userDto.getUser_name().equals("")) {
					if (userDto.getTeam_title() != null && !userDto.getTeam_title().equals("")) {
						teamName.setText(userDto.getTeam_title().replace("팀", mContext.getString(R.string.message_op2)));
					}
				} else {
					teamName.setText(userDto.getUser_name());
				}
				cb_check.setChecked(false);
				cb_check.setButtonDrawable(R.drawable.selector_check);
				// The checkbox tag marks whether the row responds to taps: true by default, and
				// false when the row matches a locked member. A row matching a user-picked entry
				// is shown checked with the "on" background instead.
				cb_check.setTag(true);
				if (listCheck != null) {
					if(listCheck.size()>0){
					for (int i = 0; i < listCheck.size(); i++) {
						// 팀체크
						if (userDto.getTeam_code() == listCheck.get(i).getTeam_code()) {
							// 유저 체크
							if (userDto.getUser_code() == listCheck.get(i).getUser_code()) {
								if(listCheck.get(i).isCheck()){
									cb_check.setTag(false);
								}else{
									cb_check.setChecked(true);
									frg_cell_item.setBackgroundResource(R.drawable.message_box_men_on);
								}
							}
						}
					}
				}else{
					cb_check.setChecked(false);
				}
			}
				viewCache.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a checked row removes it from listCheck; tapping an unchecked
						// row sets isNow and appends it. Both paths redraw the chip strip.
						if ((Boolean) cb_check.getTag()) {
							if (cb_check.isChecked()) {
								listCheck.remove(userDto);
								cb_check.setChecked(false);
								frg_cell_item.setBackgroundResource(R.drawable.message_box_men);
								setChatGroupView();
							} else {
								userDto.setNow(true);
								listCheck.add(userDto);
								cb_check.setChecked(true);
								frg_cell_item.setBackgroundResource(R.drawable.message_box_men_on);
								setChatGroupView();
							}
						}
					}
				});
				
				return viewCache;

			}
		});
		listView.setAdapter(chattubgAdapter);
	}

	ArrayList<String> list = new ArrayList<String>();

}
