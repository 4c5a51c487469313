/*
 * Shows one of two confirmation popups over an otherwise empty screen, chosen by a string extra,
 * for the item at the zero-based index passed in the launching intent. The mission path reads the
 * mission row at that index plus one, records the index in the shared PelrolixConfig, and starts a
 * mission screen chosen by mission type, waiting for its result. The detail path reads the
 * detail-view row at index plus one, shows its message, and saves and broadcasts a per-user,
 * per-course blink state for that index. Both paths broadcast a stop-music action before moving
 * on, and each popup ends this activity once it has done its work.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;
import net.pelrolix.adapter.WarTableDetailViewDBAdapter;
import net.pelrolix.adapter.WarTableMissionDBAdapter;
import net.pelrolix.util.CLog;
import net.pelrolix.fragment.MissionListFragment;

public class DolbalActivity extends Activity {

	/**
	 * Zero-based index from the "DolbalIndex" extra, -1 if absent; both database lookups add one,
	 * so index 0 reads row 1.
	 */
	private int dolbalIndex;
	/**
	 * Read only on the detail-view path; the negative button compares it with "Yes".
	 */
	private String DetailViewFromBTDetect;

	/**
	 * Opened lazily on first query and kept for later queries.
	 */
	private WarTableMissionDBAdapter mDBA;
	private int mDBA_no;
	private int mDBAIndex;
	private int mDBA_mission_sequence;
	private String mDBA_mission_code;
	private String mDBA_mission_type;

	/**
	 * The same code is passed to every startActivityForResult call and checked in
	 * onActivityResult, so all mission types share one result path.
	 */
	private final int REQ_WAR_MISSION_DOLBAL=3000;//미션 데이터베이스 액티비티 요청 식별자

	//detailView 관련
	private WarTableDetailViewDBAdapter mDBADetailView;
	private int mDBA_media_type;
	private String mDBA_media_file_name;
	private String mDBA_image_file_name;
	private String mDBA_sound_file_name;
	private String mDBA_explain_text;
	private String mDBA_beacon_uuid;
	private String mDBA_major;
	private String mDBA_minor;
	private String mDBA_message_text;
	private int mDBA_tag;
	/**
	 * Sent before a mission or the detail view opens so that audio already playing can be stopped.
	 */
	private static final String BROADCAST_DETAIL_VIEW_STOP_CURRENT_MUSIC = "net.pelrolix.activity.detail.view.stop.current.music";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dolbal_layout);

		if (Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Intent intent = getIntent();
		String dolbalOrDetailView = intent.getStringExtra("DolbalOrDetailView");
		dolbalIndex = intent.getIntExtra("DolbalIndex",-1);

		// Exactly "Dolbal" selects the mission popup; any other value goes to the detail-view
		// popup.
		if (dolbalOrDetailView.equals("Dolbal"))
			showDolbalPopup();
		else
		{
			DetailViewFromBTDetect = intent.getStringExtra("DetailViewFromBTDetect");
			showDetailViewPopup();
		}
	}

	//streetDB 테이블에서 정상적으로 미션을 완료했을때 실행되는 팝업
	public void showDolbalPopup()
	{

		// A non-cancelable dialog, so the activity closes only through one of its two buttons.
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(R.string.jejuminsok_1);
		alert_confirm.setMessage(R.string.jejuminsok_2);
		alert_confirm.setPositiveButton(R.string.jejuminsok_4, //확인버튼
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
									int which) {
						//선택된 미션으로 이동하여 시작
						queryMissionTable(dolbalIndex+1);
						// queryMissionTable must run first because it fills mDBA_mission_type and
						// mDBA_mission_code. The stored zero-based index is read back by
						// startMissionActivityType as "war_mission_index".
						PelrolixConfig.instance().setSelectedMissionIndex(dolbalIndex);
						startMissionActivityType(mDBA_mission_type,mDBA_mission_code);

						//미션 시작될때 현재 실행중인 모든 음원 중지 시키기
						Intent broadcastIntent = new Intent(BROADCAST_DETAIL_VIEW_STOP_CURRENT_MUSIC);
						sendBroadcast(broadcastIntent);
					}
				});
		//Cancel 버튼 클릭시
		alert_confirm.setNegativeButton(R.string.jejuminsok_3,new DialogInterface.OnClickListener()
		{ @Override public void onClick(DialogInterface arg0, int arg1) { finish(); } });
		// Back and outside taps do not dismiss it. Without this the activity could stay open with
		// no dialog showing.
		alert_confirm.setCancelable(false);
		alert_confirm.show();
	}
	//eduDB-> streetDB(DetailView)에서 bluetooth detect된 상태에서의 처리
	public void showDetailViewPopup() {
		//dolbal에 해당하는 detailView 데이터베이스 정보 획득
		queryDetailView(Integer.toString(dolbalIndex + 1));
		//레이아웃 구성
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(R.string.jejuminsok_5);
		// The text is set by queryDetailView just above, and is empty if no row matched.
		alert_confirm.setMessage(mDBA_message_text);
		//detail view 버튼 블링크 표시
		saveDetailViewButtonBlink(dolbalIndex, 1);
		// Saves state 1 as soon as the popup is built; confirming overwrites it with 2.
		alert_confirm.setPositiveButton(R.string.jejuminsok_7, //확인버튼
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						//detail view 열기
						saveDetailViewButtonBlink(dolbalIndex, 2);
						//프래그먼트 버튼 변경을 위해 broadcastView에서 값을 가져갈 수 있도록 sendBroadcast 전송
						Intent intent = new Intent("net.pelrolix.activity.detail.view.blink");
						// Receivers get the zero-based index with state 2, matching the value just
						// saved.
						intent.putExtra("detail_view_button_index", dolbalIndex);
						intent.putExtra("detail_view_button_blink", 2);
						sendBroadcast(intent);

						//기존 재생중인 음원 멈추게 하기
						Intent intent3 = new Intent(BROADCAST_DETAIL_VIEW_STOP_CURRENT_MUSIC);
						sendBroadcast(intent3);

						//detailView 열기
						Intent intent2 = new Intent();
						// The detail screen gets the one-based row number, for example dolbalIndex
						// 4 becomes 5.
						intent2.putExtra("detail_view_db_index", dolbalIndex+1);
						intent2.setClass(getApplicationContext(), JejuMinsokDetailView.class);
						startActivity(intent2);
						finish();
					}
				});


		// Cancel leaves the saved state at 1 and rebroadcasts 1 only for the beacon-detected case.
		alert_confirm.setNegativeButton(R.string.jejuminsok_3,new DialogInterface.OnClickListener()
		{ @Override public void onClick(DialogInterface arg0, int arg1)
		{
			//함수 호출시 YES라는 string값을 가지고 있을때만(즉, Beacon Detect된 상태라면
			if (DetailViewFromBTDetect.equals("Yes"))
			{
				//프래그먼트 버튼 변경을 위해 broadcastView에서 값을 가져갈 수 있도록 sendBroadcast 전송
				Intent intent = new Intent("net.pelrolix.activity.detail.view.blink");
				intent.putExtra("detail_view_button_index", dolbalIndex);
				intent.putExtra("detail_view_button_blink", 1);
				sendBroadcast(intent);
			}
			finish();
		} });
		alert_confirm.setCancelable(false);
		alert_confirm.show();
	}

	/**
	 * Key example: email "a", course code "E1", index 3 gives "a_E1_index_3_state". The course
	 * code is looked up through the config's current course list index, so it needs that list to
	 * be filled.
	 */
	private void saveDetailViewButtonBlink(int detailViewButtonIndex, int detailViewButtonBlinkState)
	{
		SharedPreferences pref;
		SharedPreferences.Editor ed;
		String key;

		pref =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		ed = pref.edit();
		String email = PelrolixConfig.instance().getEmailId();
		int eduIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String eduCode = PelrolixConfig.instance().getGlobalEC().get(eduIndex).g_edu_code;

		key = email+ "_" + eduCode + "_index_" + detailViewButtonIndex + "_state";
		ed.putInt(key, detailViewButtonBlinkState);
		// commit writes synchronously and returns only once the value is stored.
		ed.commit();
	}

	/**
	 * Resets the mission fields to -1 or empty, then copies columns 0 to 3 from each cursor row.
	 * If several rows match, the last one wins.
	 */
	private void queryMissionTable(int index)
	{
		if (mDBA == null)
			mDBA = new WarTableMissionDBAdapter(getApplicationContext()).open();
		Cursor c = mDBA.fetchdb(index);

		mDBAIndex = -1;
		mDBA_mission_sequence = -1;
		mDBA_mission_code = "";
		mDBA_mission_type = "";

		if (c != null) {
			CLog.d("ijk_war", "DolbalActivity queryMissionTable seuqence is "+index+"/count is "+c.getCount() );
			if(c.getCount() > 0) {
				while (c.moveToNext()) {
					mDBAIndex = c.getInt(0);
					mDBA_mission_sequence = c.getInt(1);
					mDBA_mission_code = c.getString(2);
					mDBA_mission_type = c.getString(3);
				}
			}
			c.close();
		}
	}

	/**
	 * Picks the target screen from the type string. Every known type waits for a result under
	 * REQ_WAR_MISSION_DOLBAL.
	 */
	private void startMissionActivityType(String str, String code) {
		//data 전송을 위해서 intent 객체 생성
		Intent intent = new Intent();
		intent.putExtra("war_mission_code", code);
		intent.putExtra("war_mission_index", PelrolixConfig.instance().getSelectedMissionIndex());

		//타입에 따른 액티비티 처리
		switch(str)
		{
			case "1" : //1 사지선다
				intent.setClass(getApplicationContext(), WarMissionActivityFour.class);
				startActivityForResult(intent, REQ_WAR_MISSION_DOLBAL);
				break;
			case "2" : //2 OX
				intent.setClass(getApplicationContext(), WarMissionActivityOX.class);
				startActivityForResult(intent, REQ_WAR_MISSION_DOLBAL);
				break;
			case "3" : //3 단답형 입력
				intent.setClass(getApplicationContext(), WarMissionActivityShort.class);
				startActivityForResult(intent, REQ_WAR_MISSION_DOLBAL);
				break;
			case "4" : //4 인증샷 촬영
			// Types "4" and "8" share one screen, so the type is passed as an extra for it to tell
			// them apart.
			case "8" : //8 AR 체험
				intent.setClass(getApplicationContext(), WarMissionActivityAR.class);
				intent.putExtra("war_mission_type", str);
				startActivityForResult(intent, REQ_WAR_MISSION_DOLBAL);
				break;
			case "5" : //5 로드뷰 체험
				intent.setClass(getApplicationContext(), MissionWorkActivity.class);
				intent.putExtra("isWar", true);
				startActivityForResult(intent, REQ_WAR_MISSION_DOLBAL);
				break;
			case "6" : //6 주관식 입력
				intent.setClass(getApplicationContext(), WarMissionActivityLine.class);
				startActivityForResult(intent, REQ_WAR_MISSION_DOLBAL);
				break;
			case "7" : //7 팀원인증샷
				intent.setClass(getApplicationContext(), WarMissionActivityPhoto.class);
				startActivityForResult(intent, REQ_WAR_MISSION_DOLBAL);
				break;
			// This also covers the empty type left by queryMissionTable when no row was found: a
			// toast is shown and the activity ends.
			default:
				Toast.makeText(getApplicationContext(),R.string.war_30,Toast.LENGTH_SHORT).show();
				finish();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		CLog.d("ijk_jejuminsok", "DolbalActivity onActivityResult requestCode is "+requestCode+" /resultCode is "+ resultCode);
		// Any result for this request ends the activity. Only the OK code, with a valid index,
		// also broadcasts completion.
		if (requestCode == REQ_WAR_MISSION_DOLBAL)
		{
			//result 값이 2001 = 활동완료, 그 외에는 액티비티 종료만
			if (resultCode == MissionListFragment.RES_WAR_MISSION_RESULT_OK)
			{
				// The index comes back from the mission screen, which received it as
				// "war_mission_index". -1 means it was missing, and no broadcast is sent.
				int index = data.getIntExtra("war_mission_index",-1);
				CLog.d("ijk_jejuminsok", "DolbalActivity onActivityResult index is "+index);
				if (index != -1)
				{
					//완료된 index값을 broadcast로 전송하여 tableview를 다시 작성할 수 있도록 함
					Intent intent = new Intent("net.pelrolix.activity.dolbal.finish");
					intent.putExtra("dolbal_finish_index", index);
					sendBroadcast(intent);
				}
			}
			finish();
		}
	}

	/**
	 * Like queryMissionTable, but the adapter takes the row number as a string, and columns 0 to
	 * 10 fill the detail fields. The last matching row wins.
	 */
	private void queryDetailView(String index)
	{
		if (mDBADetailView == null)
			mDBADetailView = new WarTableDetailViewDBAdapter(getApplicationContext()).open();
		Cursor c = mDBADetailView.fetchdb(index);

		// Defaults kept when the cursor is null or empty, so the message shown is then an empty
		// string.
		mDBA_no = 0;
		mDBA_media_type = -1;
		mDBA_media_file_name = "";
		mDBA_image_file_name = "";
		mDBA_sound_file_name = "";
		mDBA_explain_text = "";
		mDBA_beacon_uuid = "";
		mDBA_major = "";
		mDBA_minor = "";
		mDBA_message_text = "";
		mDBA_tag = -1;

		if (c != null) {
			CLog.d("ijk", "queryDetailView sequence is "+index+"/count is "+c.getCount() );
			if(c.getCount() > 0) {
				while (c.moveToNext()) {
					mDBA_no = c.getInt(0);
					mDBA_media_type	= c.getInt(1);
					mDBA_media_file_name =c.getString(2);
					mDBA_image_file_name = c.getString(3);
					mDBA_sound_file_name = c.getString(4);
					mDBA_explain_text = c.getString(5);
					mDBA_beacon_uuid = c.getString(6);
					mDBA_major = c.getString(7);
					mDBA_minor = c.getString(8);
					mDBA_message_text = c.getString(9);
					mDBA_tag = c.getInt(10);
				}
			}
			c.close();
		}
	}
}
