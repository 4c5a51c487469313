/*
 * Main screen: a theme list in the main frame, four edu pages in a pager (mission list, percent,
 * portfolio, good list) behind top tabs, and a side drawer whose entries depend on user type. Most
 * state lives in the PelrolixConfig singleton, which sndMainReqHTTP reads to build server queries
 * and which the beacon checks update when a mission beacon is seen. Beacon events flow from a
 * monitoring service, through a broadcast receiver, into the check methods and then beaconAlramUp,
 * which records the hit and opens DolbalActivity. Attendance uses daily alarms at 00:00 and 12:00
 * that restart a second monitoring service; each detection sends a commute record, and its reply
 * reaches the UI handler, which shows a dialog, sets the day's flag and stops detection.
 * mk_onInitListView must run before the attendance and drawer methods, because it finds their
 * views and registers the receivers.
 */
package net.pelrolix.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.PelrolixConfig.EduConf;
import soldelix.apiclass.PelrolixConfig.EduMissionConf;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MkCache;
import soldelix.apiclass.ScheduledMissionClass;
import soldelix.http.Apibox;
import soldelix.http.HCli;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.pelrolix.Beacon.BeaconMissionInfo;
import net.pelrolix.Beacon.RECOBackgroundMonitoringService;
import net.pelrolix.Beacon.RECOBackgroundMonitoringServiceAttendance;
import net.pelrolix.R;
import net.pelrolix.adapter.CustomFragMentPagerAdapter;
import net.pelrolix.adapter.DrawerAdapter;
import net.pelrolix.adapter.ViewPagerMissionWork;
import net.pelrolix.fragment.GoodListFragment;
import net.pelrolix.fragment.MissionListFragment;
import net.pelrolix.fragment.PercentFragment;
import net.pelrolix.fragment.PortFragment;
import net.pelrolix.fragment.ThemeFragment;
import net.pelrolix.intro.Intro;
import net.pelrolix.item.DrawerListItem;
import net.pelrolix.message.fragment.MessageBase;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import picasso.Picasso;
import picasso.Target;

public class CustomFragment extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created with no Looper argument while the activity is constructed, so it runs on the main
	 * thread. The response handlers post what codes here so that views are changed only from this
	 * thread. Code 1 shows the profile id, 2 clears it, and 3 and 4 report a go or leave time that
	 * was recorded.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// mUserInfo was replaced just before this message was sent, and it holds the
			// user_email of the last element of the parsed profile list.
			if (msg.what == 1) {
				s_userid.setText(mUserInfo.getUser_id());
				CLog.d("JH", "User ID : " + mUserInfo.getUser_id().toString());
			} else if (msg.what == 2) {
				s_userid.setText("");
			} else if (msg.what == 3) {
				// commuteTimeUTC is the millisecond time that the attendance receiver stored just
				// before it sent the request. The dialog therefore shows the moment of detection,
				// not the moment of the response.
				Date visitTime = new Date(commuteTimeUTC);
				String currentYear;
				String currentMonth;
				String currentDay;
				String currentMeridiem;
				String currentHour12;
				String currentHour24;
				String currentMinute;
				
				// Pattern H gives 0–23 and K gives 0–11. Below, currentHour12 takes the K value
				// and currentHour24 the H value, so at 15:07 they are 3 and 15.
				SimpleDateFormat yearSDF = new SimpleDateFormat("yyyy");
				SimpleDateFormat monthSDF = new SimpleDateFormat("M");
				SimpleDateFormat daySDF = new SimpleDateFormat("d");
				SimpleDateFormat meridiemSDF = new SimpleDateFormat("a");
				SimpleDateFormat hour12SDF = new SimpleDateFormat("H");
				SimpleDateFormat hour24SDF = new SimpleDateFormat("K");
				SimpleDateFormat minuteSDF = new SimpleDateFormat("m");
				
				currentYear = yearSDF.format(visitTime);
				currentMonth = monthSDF.format(visitTime);
				currentDay = daySDF.format(visitTime);
				currentMeridiem = meridiemSDF.format(visitTime);
				currentHour12 = hour24SDF.format(visitTime);
				currentHour24 = hour12SDF.format(visitTime);
				currentMinute = minuteSDF.format(visitTime);
				// themef_op28 receives six arguments in order: year, month, day, the am/pm marker
				// from pattern a, the 0–11 hour and the minute.
				String attendanceText = String.format(getString(R.string.themef_op28), currentYear, currentMonth, currentDay, currentMeridiem, currentHour12, currentMinute);
				CLog.d("ijk", "AttendanceAlarmService!!! go time is " + attendanceText);
				attendanceDialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.inslogo100)
				.setTitle(getString(R.string.themef_op27))
				.setMessage(attendanceText)
				.setPositiveButton(getString(R.string.profile_op7), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				// Marking go as recorded and stopping the attendance service together end
				// detection for the morning. attendanceBeaconService_off also clears
				// isSendingCommuteAPI, so a later leave detection can send.
				PelrolixConfig.instance().getGlobalUC().g_attendance_go = "1";
				attendanceBeaconService_off();
				String attendance_status_set_text = getString(R.string.themef_op30);
				String currentHour = currentHour24;
				// Turns the 0–23 hour into a marker plus a 12-hour value. 15 gives the csf_op24
				// text and 3; 12 gives csf_op24 and 12; 9 gives csf_op23 and 9; 0 stays 0 with
				// csf_op23.
				int hourInt = Integer.parseInt(currentHour);
				String ampm = "";
				if (hourInt >= 12) {
					ampm = mContext.getString(R.string.csf_op24);
					if (!(hourInt < 13)) {
						hourInt -= 12;
					}
				} else {
					ampm = mContext.getString(R.string.csf_op23);
				}
				String attendance_status_show_text = String.format(attendance_status_set_text, ampm, Integer.toString(hourInt), currentMinute);
				attendance_status_text.setText(attendance_status_show_text);
				
			} else if (msg.what == 4) {
				// Same formatting as code 3, but for a leave record, and it ends in the drawer's
				// leave line.
				Date visitTime = new Date(commuteTimeUTC);
				String currentYear;
				String currentMonth;
				String currentDay;
				String currentMeridiem;
				String currentHour12;
				String currentHour24;
				String currentMinute;
				
				SimpleDateFormat yearSDF = new SimpleDateFormat("yyyy");
				SimpleDateFormat monthSDF = new SimpleDateFormat("M");
				SimpleDateFormat daySDF = new SimpleDateFormat("d");
				SimpleDateFormat meridiemSDF = new SimpleDateFormat("a");
				SimpleDateFormat hour12SDF = new SimpleDateFormat("H");
				SimpleDateFormat hour24SDF = new SimpleDateFormat("K");
				SimpleDateFormat minuteSDF = new SimpleDateFormat("m");
				
				currentYear = yearSDF.format(visitTime);
				currentMonth = monthSDF.format(visitTime);
				currentDay = daySDF.format(visitTime);
				currentMeridiem = meridiemSDF.format(visitTime);
				currentHour12 = hour24SDF.format(visitTime);
				currentHour24 = hour12SDF.format(visitTime);
				// At noon K yields 0 while H yields 12, so the dialog hour is set to 12. At
				// midnight both are 0 and the value is kept.
				if (currentHour12.equals("0")&&currentHour24.equals("12")) {
					currentHour12 = "12";
				}
				currentMinute = minuteSDF.format(visitTime);
				String attendanceText = String.format(getString(R.string.themef_op29), currentYear, currentMonth, currentDay, currentMeridiem, currentHour12, currentMinute);
				CLog.d("ijk", "AttendanceAlarmService!!! leave time is " + attendanceText);
				attendanceDialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.inslogo100)
				.setTitle(getString(R.string.themef_op27))
				.setMessage(attendanceText)
				.setPositiveButton(getString(R.string.profile_op7), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				// startAttendanceService reads this flag to decide whether detection is restarted
				// in the afternoon.
				PelrolixConfig.instance().getGlobalUC().g_attendance_leave = "1";
				attendanceBeaconService_off();
				String attendance_leave_status_set_text = getString(R.string.themef_op31);

				String currentHour = currentHour24;
				int hourInt = Integer.parseInt(currentHour);
				String ampm = "";				
				if (hourInt >= 12) {
					ampm = mContext.getString(R.string.csf_op24);
					if (!(hourInt < 13)) {
						hourInt -= 12;
					}
				} else {
					ampm = mContext.getString(R.string.csf_op23);
				}
				String attendance_leave_status_show_text = String.format(attendance_leave_status_set_text,ampm, Integer.toString(hourInt), currentMinute);
				attendance_leave_status_text.setText(attendance_leave_status_show_text);
			}
		} // handleMessage
	};
	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;
	/**
	 * Request code for the Bluetooth enable prompt in BluetoothSetting. onActivityResult has no
	 * branch for this value.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private UserInfo mUserInfo;
	private GoodListFragment mFragGoodList;
	private PercentFragment mFragPercent;
	private MessageBase mFragMessage;
	private MissionListFragment mFragMisson;
	private PortFragment mFragPort;

	/**
	 * Hosted in R.id.main outside the pager. The refresh button, the refresh broadcast, drawer
	 * entries and edu entry all call into it.
	 */
	public ThemeFragment mFragTheme;

	private LinearLayout top_audio_guide_lay;
	private LinearLayout menu0;
	private LinearLayout menu2;
	private LinearLayout menu3;
	private LinearLayout menu4;
	/**
	 * room_code, room_title and push_type are read from the launch extras in onCreate and passed
	 * on to ThemeFragment.setPushAction.
	 */
	String room_code;
	String room_title;
	String push_type;// 푸시 타입
	public DrawerLayout drawerLayout;
	public View drawerView;
	ImageView drawer_menu;
	/**
	 * Launch-origin extra. Only the value IntroClass can open the AR warning screen in onCreate.
	 */
	public String fromWhere;
	/**
	 * -1 when the extra is absent.
	 */
	public int edu_list_index;
	/**
	 * Drawer labels, chosen by user type in mk_onInitListView. The click handler's position cases
	 * follow the layout of whichever array is chosen.
	 */
	public String[] mLeftMenuDrawerStringArr;
	public ToggleButton pushToggleButton;
	
	/**
	 * All request codes must stay distinct from each other and from REQ_ALARMUP, because
	 * onActivityResult branches on the value alone.
	 */
	private final int REQ_EDU_MANAGEMENT = 1422;
	private final int REQ_CREATOR_ACTIVITY = 1400;
	private final int REQ_PROFILE_ADD = 1410;
	
    /**
     * Filled in mk_onInitListView with one placeholder item per drawer label.
     */
    private ArrayList<DrawerListItem> drawer_data = new ArrayList<DrawerListItem>();

	/**
	 * Callbacks for the logout response. On failure and on success, auto-login is turned off and
	 * Intro is restarted with a cleared task.
	 */
	public class JsonHttpResponseHandler extends TextHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			CLog.d("ijk", "sendLogOut response fail!!!");
			PelrolixUtil.PreferenceUtil.setLoginAuto(CustomFragment.this, false);
			restartIntro();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				CLog.d("ijk", new StringBuilder().append("sendLogOut response").append(" result:")
						.append(jsonObject.getInt("result")).append("/result_desc:")
						.append(jsonObject.getString("result_desc")).append("/type:")
						.append(jsonObject.getString("type")).toString());
				PelrolixUtil.PreferenceUtil.setLoginAuto(CustomFragment.this, false);
				restartIntro();
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Holds the profile id filled in by mResponseHandler and read by handler code 1.
	 */
	private class UserInfo{
		String user_id;

		public void setUser_id(String user_id){
			this.user_id = user_id;
		}

		public String getUser_id(){
			return this.user_id;
		}
	}

	/**
	 * Constructing these receivers with this activity is what stores the activity in their static
	 * customF fields.
	 */
	private AttendanceAlarmServiceGo attendanceAlarmGo;
	private AttendanceAlarmServiceLeave attendanceAlarmLeave;

	/**
	 * Fired once a day near 00:00 by the repeating alarm from registerAlarmForAttendanceGo. For
	 * user type 2 it restarts attendance detection if it has stopped and resets both go and leave
	 * flags to "0" for the new day. For types 2 and 3 it also resets both status lines to
	 * csf_op19.
	 */
	public static class AttendanceAlarmServiceGo extends BroadcastReceiver {

		/**
		 * Static, so instances made with the no-argument constructor still reach the activity last
		 * passed to the one-argument constructor. It is null until startAttendanceService builds a
		 * receiver, and while null onReceive does nothing.
		 */
		public static CustomFragment customF;

		public AttendanceAlarmServiceGo (){}

		public AttendanceAlarmServiceGo (CustomFragment f1){
			customF = f1;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			CLog.d("ijk", "AttendanceAlarmService!!! Go!!! onReceive~ customF is " + customF);
			if (!(customF==null)) {
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2")) {
					customF.attendanceBeaconServiceOnAfterCheck();
					PelrolixConfig.instance().getGlobalUC().g_attendance_go = "0";
					PelrolixConfig.instance().getGlobalUC().g_attendance_leave = "0";
				}
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2") ||
						PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3")) {
					customF.initializeAttedanceText();
				}
			}
		}
	}

	/**
	 * Fired once a day near 12:00. For user type 2 it only restarts attendance detection when the
	 * service is not running. It leaves the flags alone, so a leave can still be recorded in the
	 * afternoon.
	 */
	public static class AttendanceAlarmServiceLeave extends BroadcastReceiver {

		public static CustomFragment customF;

		public AttendanceAlarmServiceLeave (){}

		public AttendanceAlarmServiceLeave (CustomFragment f1){
			customF = f1;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			CLog.d("ijk", "AttendanceAlarmService!!! Leave!!! onReceive~ customF is " + customF);
			if (!(customF==null)) {
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2")) {
					customF.attendanceBeaconServiceOnAfterCheck();
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With session code "0" the activity finishes before any layout is set or any receiver is
		// registered. onDestroy still runs after that, and its unregister helpers swallow the
		// exceptions this causes.
		if ("0".equals(PelrolixConfig.instance().getGlobalUC().g_session_code)) {
			finish();
			return;
		}
		Intent i = getIntent();
		push_type = i.getStringExtra("push_type");
		room_code = i.getStringExtra("room_code");
		room_title = i.getStringExtra("room_title");
		fromWhere = i.getStringExtra("from_where");
		edu_list_index = i.getIntExtra("edu_list_index", -1);
		isGcmPush = i.getBooleanExtra("from_gcm_push", false);
		gcmType = i.getStringExtra("gcm_type");
		gcmMessage = i.getStringExtra("gcm_message");
		gcmEventUrl = i.getStringExtra("event_url");
		mContext = this;
		// Stores a device class in global config before any layout or fragment is created.
		setDeviceTypeOnGloablCP();
		// initMainLayout sets the content view, and every findViewById below depends on it having
		// run first.
		initMainLayout();
		mFragTheme = new ThemeFragment();
		mFragTheme.setRefMain(this);
		mFragTheme.setPushAction(push_type, room_code, room_title);
		// ThemeFragment fills R.id.main, the frame that is shown on the main screen and hidden by
		// setGoEduFromMain while an edu is open.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.main, mFragTheme);
		t.commit();
		mMainFragment =  (FrameLayout) findViewById(R.id.main);
		ib_go_home = (ImageButton) findViewById(R.id.ib_go_home);
		ib_go_home.setOnClickListener(this);
		// The order of the pager defines the page indices used everywhere else: 0 mission list, 1
		// percent, 2 portfolio, 3 good list. callOnPageSelected, menu_selector and the top tab
		// clicks all rely on this order.
		fragments = new ArrayList<Fragment>();
		mFragMisson = new MissionListFragment();
		mFragMisson.setmRefMain(this);
		fragments.add(mFragMisson);
		// The message fragment is not added to the pager but is still created, because
		// callOnPageSelected and the home button call it.
		mFragMessage = new MessageBase();
		mFragPercent = new PercentFragment();
		mFragPercent.setmRefMain(this);
		fragments.add(mFragPercent);
		mFragPort = new PortFragment();
		mFragPort.setmRefMain(this);
		fragments.add(mFragPort);
		mFragGoodList = new GoodListFragment();
		mFragGoodList.setmRefMain(this);
		fragments.add(mFragGoodList);
		vp = (ViewPagerMissionWork) findViewById(R.id.vp);
		vp.setPagingEnabled(false);
		CustomFragMentPagerAdapter adapter = new CustomFragMentPagerAdapter(getSupportFragmentManager(), mContext, fragments);
		vp.setAdapter(adapter);
		// With four fragments the limit is 3, so every page stays alive. Switching pages then only
		// triggers the reload calls in callOnPageSelected.
		vp.setOffscreenPageLimit(fragments.size() - 1);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				callOnPageSelected(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		vp.setCurrentItem(0);
		top_title = (TextView) findViewById(R.id.top_title);
		// Needs top_title, drawer_menu and the refresh button to exist already. top_title is
		// looked up on the line above; the other two are found in initMainLayout.
		setGoMainFromEdu();
		// The multi-login dialog activity starts only when the launch came from a push and both
		// the type and message extras are present.
		if (isGcmPush) {
			if (!(gcmType==null)) {
				if (!(gcmMessage==null)) {
					Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("gcm_type", gcmType);
					intent.putExtra("gcm_message", gcmMessage);
					intent.putExtra("event_url", gcmEventUrl);
					startActivity(intent);
				}
			}
		}
		// The warning screen opens only when all three conditions hold: the launch came from
		// IntroClass, the config asks for the warning, and the is_show_ar_warning preference is
		// still false. The empty branch covers every other case.
		if (!(fromWhere.equals("IntroClass") && 
				PelrolixConfig.instance().getShowARWarning()
				&& (!Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_show_ar_warning", false)))
			)) {
		} else {
			Intent warShowARWarningActivity = new Intent(getApplicationContext(), WarShowARWarning.class);
			startActivity(warShowARWarningActivity);
		}
	}

	/**
	 * Writes to the attendance views found in mk_onInitListView. For user types 2 and 3 it first
	 * fills both status lines, either from stored times or with the csf_op19 placeholder. It then
	 * uses the first attendance entry to decide row visibility, detection state and the daily
	 * alarms.
	 */
	public void startAttendanceService() {
		if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2") ||
				PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3")) {
			// A flag of "1" means a time was recorded, so the stored time string is formatted with
			// themef_op31. Otherwise the placeholder is shown.
			if (PelrolixConfig.instance().getGlobalUC().g_attendance_leave.equals("1")) {
				String passedCommuteTimeUTC = PelrolixConfig.instance().getGlobalUC().g_attendance_leave_time;
				String passedTypeMessage = getString(R.string.themef_op31);
				String leave_status_msg_recv = PelrolixUtil.getAttendanceMessage(getApplicationContext(), passedCommuteTimeUTC, passedTypeMessage, 2);
				attendance_leave_status_text.setText(leave_status_msg_recv);

			} else {
				attendance_leave_status_text.setText(R.string.csf_op19);
			}
			if (PelrolixConfig.instance().getGlobalUC().g_attendance_go.equals("1")) {
				String passedCommuteTimeUTC = PelrolixConfig.instance().getGlobalUC().g_attendance_go_time;
				String passedTypeMessage = getString(R.string.themef_op30);
				String go_status_msg_recv = PelrolixUtil.getAttendanceMessage(getApplicationContext(), passedCommuteTimeUTC, passedTypeMessage, 2);
				attendance_status_text.setText(go_status_msg_recv);
			} else {
				attendance_status_text.setText(R.string.csf_op19);
			}
		}

		// Only the first entry is examined, because the loop ends with break after one pass. An
		// empty list changes nothing.
		Iterator<BeaconMissionInfo> ait = PelrolixConfig.instance().getGloablATC().getAttendanceInfoList().iterator();
		while (ait.hasNext()) {
			BeaconMissionInfo bmi = ait.next();
			// An empty puuid hides the attendance rows and, for user type 2, stops detection.
			if (bmi.getPuuid().equals("")) {
				rl_attendance.setVisibility(View.GONE);
				rl_attendance_divider.setVisibility(View.GONE);
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2")) {
					attendanceBeaconService_off();
				}
			} else {
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2") ||
						PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3")) {
					rl_attendance.setVisibility(View.VISIBLE);
					rl_attendance_divider.setVisibility(View.VISIBLE);
				}
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2")) {
					// Hours 0–11 count as am. Detection starts unless that half-day's event is
					// already recorded: at 9:00 with go at "1" it stays off, and at 15:00 with
					// leave at "0" it starts.
					long now = System.currentTimeMillis();
					Date date = new Date(now);
					SimpleDateFormat sdfHour = new SimpleDateFormat("H"); // 0~23
					String timeMeridiem = "";
					int time24 = Integer.parseInt(sdfHour.format(date));
					if (time24 >= 0 && time24 <= 11) {
						timeMeridiem = "am";
					} else {
						timeMeridiem = "pm";
					}
					if ((PelrolixConfig.instance().getGlobalUC().g_attendance_go.equals("1") && timeMeridiem.equals("am"))
							||  (PelrolixConfig.instance().getGlobalUC().g_attendance_leave.equals("1") && timeMeridiem.equals("pm"))) {
					} else {
						attendanceBeaconService_on();
					}
				}
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("2") ||
						PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3")) {
					// Each construction stores this activity in the receiver's static field. The
					// alarm registration that follows is what makes the receivers fire.
					attendanceAlarmGo = new AttendanceAlarmServiceGo(CustomFragment.this);
					attendanceAlarmLeave = new AttendanceAlarmServiceLeave(CustomFragment.this);
					registerAlarmForAttendanceGo();
					registerAlarmForAttendanceLeave();
				}
			}
			break;
		}

	}

	/**
	 * Called by the go alarm receiver at the start of each day.
	 */
	public void initializeAttedanceText() {
		attendance_status_text.setText(R.string.csf_op19);
		attendance_leave_status_text.setText(R.string.csf_op19);
	}

	/**
	 * Runs on every pager selection. It hides the refresh button (only setGoMainFromEdu shows it
	 * again), updates the tab highlight, tells the message fragment the position, closes its
	 * keyboard and reloads the selected page's data.
	 */
	public void callOnPageSelected(int position) {
		btn_refresh_mission.setVisibility(View.INVISIBLE);
		menu_selector(position);
		mFragMessage.mk_set_page_position(position);
		switch (position) {
		case 0:
			mFragMessage.mk_onMessangerRemoveKeyboard();
			getFragMisson().mk_onDisplayMissionStatus();
			break;
		case 1:
			mFragMessage.mk_onMessangerRemoveKeyboard();
			// Page 1 sets call flow 1 before the percent fragment loads. While the flow stays at
			// 1, any API 34 request that is built adds team, page and length parameters.
			PelrolixConfig.instance().getGlobalPC().g_callflow_index = 1;
			mFragPercent.mk_onDisplayPercentForSelectedEdu();
			break;
		case 2:
			mFragMessage.mk_onMessangerRemoveKeyboard();
			mFragPort.mk_onNowEduMyPortfolio();
			break;
		case 3:
			mFragMessage.mk_onMessangerRemoveKeyboard();
			mFragGoodList.mk_onDisplayGoodListForOrg();
			break;
		}
	}

	/**
	 * Screens that are not extra-large get type 3. On extra-large screens the first two characters
	 * of Build.MODEL decide the type. Le or SM give 2, LG gives 1, and a model name shorter than
	 * two characters gives 2. Any other prefix leaves the previous value in place.
	 */
	private void setDeviceTypeOnGloablCP() {
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			String strModel = Build.MODEL;
			String strMFC = "";
			if (strModel.length() < 2) {
				PelrolixConfig.instance().getGlobalCP().g_DeviceType = 2;
			} else {
				strMFC = strModel.substring(0, 2);// 앞의 2자리 문자열만 추출
				if (strMFC.compareTo("Le") == 0)
					PelrolixConfig.instance().getGlobalCP().g_DeviceType = 2;
				else if (strMFC.compareTo("SM") == 0)
					PelrolixConfig.instance().getGlobalCP().g_DeviceType = 2;
				else if (strMFC.compareTo("LG") == 0)
					PelrolixConfig.instance().getGlobalCP().g_DeviceType = 1;
			}
		} else {
			PelrolixConfig.instance().getGlobalCP().g_DeviceType = 3;
		}
	}

	public MessageBase getFragmentMessageBase() {
		return mFragMessage;
	}

	public MissionListFragment getFragMisson() {
		return mFragMisson;
	}

	public GoodListFragment getFragGoodList() {
		return mFragGoodList;
	}

	public PercentFragment getFragPercent() {
		return mFragPercent;
	}

	public PortFragment getFragPortfolio() {
		return mFragPort;
	}

	private ArrayList<ScheduledMissionClass> mSchMissionInfos = null;

	public void setmSchMissionInfo(ArrayList<ScheduledMissionClass> a) {
		mSchMissionInfos = a;
	}

	/**
	 * Turns an API number and a sub-switch into key=value argument strings. Apibox then builds the
	 * request path, and HCli sends it with refObj as the object that receives the result. sw
	 * selects the variant for APIs 100 and 107. Unknown API numbers and unlisted sw values pass a
	 * null argv on to getAPI_URL.
	 */
	public void sndMainReqHTTP(int apiNum, Object refObj, int sw) {
		CLog.d("kcn", "CustomFragment.sndMainReqHTTP()  apinum=" + apiNum + ", sw=" + sw);

		HCli hcli = new HCli();
		Apibox api3 = new Apibox();
		String tURL;
		String[] argv;
		// Every argument list carries the session code as its session entry.
		String strParam1 = "session=" + PelrolixConfig.instance().getGlobalUC().g_session_code;

		switch (apiNum) {
		case 17:
			argv = new String[] { "type=themeList", strParam1, "last_index=0" };
			break;
		case 24:
			PelrolixConfig.instance().setSelectedThemeCode("9"); // 9번으로 고정
			argv = new String[] { "type=missionList", strParam1, "theme_code=" + PelrolixConfig.instance().getSelectedThemeCode(), "last_index=0" };
			break;
		case 34:
		    // These locals are declared in this case, but they share the switch body's scope, so
		    // later cases also assign and use them. Each case assigns them before reading.
		    String strParam2, strParam3, strParam4, strParam5, strParam6;
			strParam2 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code;
			// The call flow index picks the variant. 0 and any unlisted value send only the edu
			// code. 1 also records that code as the selected one and adds team, page and length. 2
			// sends the code recorded by an earlier flow-1 request.
			switch (PelrolixConfig.instance().getGlobalPC().g_callflow_index) {
			case 0:
				strParam3 = "";
				strParam4 = "";
				strParam5 = "";
				break;
			case 1:
				PelrolixConfig.instance().getGlobalPC().g_selected_educode = ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code;
				strParam2 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code;
				strParam3 = "team_code=" + PelrolixConfig.instance().getGlobalTC().g_team_code;
				// The page number comes from the percent fragment's own counter, and mPageLength
				// is 25. A returned count of 2 gives the strings page=2 and length=25.
				mPageNumber = mFragPercent.getCountforPageNumber();
				strParam4 = "page="+mPageNumber;
				strParam5 = "length="+mPageLength;
				break;
			case 2:
				strParam2 = "edu_code=" + PelrolixConfig.instance().getGlobalPC().g_selected_educode;
				strParam3 = "";
				strParam4 = "";
				strParam5 = "";
				break;

			default:
				strParam3 = "";
				strParam4 = "";
				strParam5 = "";
				break;
			}
			// Parameters that are not used stay in argv as empty strings rather than being left
			// out.
			argv = new String[] { "type=TeamProgressForSelfGuide", strParam1, strParam2, strParam3,strParam4,strParam5 };
			CLog.d("kcn", "CustomFragment.sndMainReqHTTP()  34 param : " + strParam2);
			break;

		case 90:
			argv = new String[] { "type=getNowEdu", strParam1 };
			break;
		case 91:
			argv = new String[] { strParam1 };
			break;
		// All four sw values build the same query from the good list fragment's state. sw 1 and 2
		// send flag=0, sw 3 and 4 send flag=1, and any other sw gives a null argv.
		case 100:
			if (sw == 1){
				mPageNumber = mFragGoodList.getCountforPageNumber();
				String strParamPage ="page="+mPageNumber;
				strParam2 ="length="+mPageLength;
				strParam3 = "org_code=" + mFragGoodList.getOrgCode();
				strParam4 = "party_code="+mFragGoodList.getPartyCode();
				strParam5 = "sort_order=" + mFragGoodList.getOrder();
				// Chooses the edu entry with g_EduListIndex, not getSelectedEduIndex.
				strParam6 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex)).g_edu_code;
				String strParam7 = "team_code=" + PelrolixConfig.instance().getGlobalTC().g_team_code;
				argv = new String[] { "type=getGoodPortfolioListForSelfGuide", strParam1, strParam3, "flag=0",strParamPage,strParam2,strParam4, strParam5, strParam6,strParam7  };
				CLog.d("kcn", "CustomFragment.sndMainReqHTTP() api 100 #1 : type=getGoodPortfolioListForSelfGuide / " + strParam3 + " / flag=0");
			} else if (sw == 2) {
				mPageNumber = mFragGoodList.getCountforPageNumber();
				String strParamPage ="page="+mPageNumber;
				strParam2 ="length="+mPageLength;
				strParam3 = "org_code=" + mFragGoodList.getOrgCode();
				strParam4 = "party_code="+mFragGoodList.getPartyCode();
				strParam5 = "sort_order=" + mFragGoodList.getOrder();
				strParam6 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex)).g_edu_code;
				String strParam7 = "team_code=" + PelrolixConfig.instance().getGlobalTC().g_team_code;
				argv = new String[] { "type=getGoodPortfolioListForSelfGuide", strParam1, strParam3, "flag=0",strParamPage,strParam2,strParam4, strParam5, strParam6,strParam7 };
				CLog.d("kcn", "CustomFragment.sndMainReqHTTP() api 100 #2 : type=getGoodPortfolioListForSelfGuide / " + strParam3 + " / flag=0");
			} else if (sw == 3) {
				mPageNumber = mFragGoodList.getCountforPageNumber();
				String strParamPage ="page="+mPageNumber;
				strParam2 ="length="+mPageLength;
				strParam3 = "org_code=" + mFragGoodList.getOrgCode();
				strParam4 = "party_code="+mFragGoodList.getPartyCode();
				strParam5 = "sort_order=" + mFragGoodList.getOrder();
				strParam6 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex)).g_edu_code;
				String strParam7 = "team_code=" + PelrolixConfig.instance().getGlobalTC().g_team_code;
				argv = new String[] { "type=getGoodPortfolioListForSelfGuide", strParam1, strParam3, "flag=1",strParamPage,strParam2,strParam4, strParam5, strParam6,strParam7  };
				CLog.d("kcn", "CustomFragment.sndMainReqHTTP() api 100 #3 : type=getGoodPortfolioListForSelfGuide / " + strParam3 + " / flag=1");
			} else if (sw == 4) {
				mPageNumber = mFragGoodList.getCountforPageNumber();
				String strParamPage ="page="+mPageNumber;
				strParam2 ="length="+mPageLength;
				strParam3 = "org_code=" + mFragGoodList.getOrgCode();
				strParam4 = "party_code="+mFragGoodList.getPartyCode();
				strParam5 = "sort_order=" + mFragGoodList.getOrder();
				strParam6 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex)).g_edu_code;
				String strParam7 = "team_code=" + PelrolixConfig.instance().getGlobalTC().g_team_code;
				argv = new String[] { "type=getGoodPortfolioListForSelfGuide", strParam1, strParam3, "flag=1",strParamPage,strParam2,strParam4, strParam5, strParam6,strParam7  };
				CLog.d("kcn", "CustomFragment.sndMainReqHTTP() api 100 #4 : type=getGoodPortfolioListForSelfGuide / " + strParam3 + " / flag=1");
			} else {
				argv = null;
			}
			break;
		case 104:
			// device_time is the local time in getTimeFormat's underscore form.
			strParam2 = "device_time=" + getTimeFormat(System.currentTimeMillis());
			argv = new String[] { "type=findUserParty", strParam1, strParam2 };
			CLog.d("kcn", "CustomFragment.sndMainReqHTTP() api 104 : " + strParam2);
			break;
		case 105:
			strParam2 = "org_code=" + PelrolixConfig.instance().getGlobalUC().g_org_code;
			strParam3 = "party_code=" + PelrolixConfig.instance().getGlobalUC().g_party_code;
			strParam4 = "user_org_code=" + PelrolixConfig.instance().getGlobalUC().g_user_org_code;
			// device_lang is the language code of the current configuration's locale.
			strParam5 = "device_lang=" + getResources().getConfiguration().locale.getLanguage();
			CLog.d("JH", "org_code ? " + PelrolixConfig.instance().getGlobalUC().g_org_code);
			CLog.d("JH", "party_code ? " + PelrolixConfig.instance().getGlobalUC().g_party_code);
			argv = new String[] { "type=findUserEducation", strParam1, strParam2, strParam3, strParam4, strParam5 };
			break;
		case 106:
			CLog.d("kcn", "CustomFragment.sndMainReqHTTP() API 106. 교육 참가여부  Education/takePartEducation.jsp");
			int ndx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
			strParam2 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_edu_code;
			strParam3 = "user_org_code=" + PelrolixConfig.instance().getGlobalUC().g_user_org_code;
			strParam4 = "theme_type=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_edu_th_type;
			argv = new String[] { "type=takePartEducation", strParam1, strParam2, strParam3, strParam4 };
			break;

		// Joins a team for the edu at g_EduListIndex. Both variants send the shortest path as a
		// custom course order and write that order into local config and the EduConf entry. sw 1
		// also sends team_code; sw 2 leaves it out.
		case 107:
			if (sw == 1) {
				strParam2 = "org_code=" + PelrolixConfig.instance().getGlobalUC().g_org_code;
				strParam3 = "party_code=" + PelrolixConfig.instance().getGlobalUC().g_party_code;
				strParam4 = "user_org_code=" + PelrolixConfig.instance().getGlobalUC().g_user_org_code;
				int ndx107 = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
				strParam5 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_edu_code;
				strParam6 = "team_code=" + PelrolixConfig.instance().getGlobalTC().g_team_code;
				String strParam7 = "theme_type=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_edu_th_type;
				String strParam8 = "edu_join_code=" + PelrolixConfig.instance().getGlobalTC().g_edu_join_code;
				String strParam9;
				String strParam10;

				int cnt = PelrolixConfig.instance().getShortestPath().size();

				// A path of [3, 1, 4] becomes course_custom_sequence=3,1,4 with
				// course_custom_yn=Y. An empty path sends N with an empty sequence and leaves
				// local config untouched.
				if(cnt > 0){
					String strCustomSequence = "";
					for(int i = 0; i < cnt; i++){
						strCustomSequence = strCustomSequence + String.valueOf(PelrolixConfig.instance().getShortestPath().get(i));
						if(i != cnt - 1){
							strCustomSequence = strCustomSequence + ",";
						}
					}
					strParam9 = "course_custom_sequence=" + strCustomSequence;
					int cntCustomSequenceYnArray = PelrolixConfig.instance().getCourseCustomYnLocal().size();

					// Pads both parallel local lists up to index ndx107 so that the set calls
					// below stay in range. With size 1 and index 3, entries 1 to 3 are added.
					if(ndx107 >= cntCustomSequenceYnArray){
						for(int i = cntCustomSequenceYnArray; i <= ndx107; i++){
							PelrolixConfig.instance().getCourseCustomYnLocal().add("");
							PelrolixConfig.instance().getCourseCustomSequenceLocal().add(null);
						}
					}
					PelrolixConfig.instance().getCourseCustomYnLocal().set(ndx107, "Y");
					// The path is copied into a new list, so later changes to the shortest-path
					// list do not change the saved order.
					ArrayList<Integer> comparedArray = new ArrayList<Integer>();
					for(int i = 0; i < PelrolixConfig.instance().getShortestPath().size(); i++){
						comparedArray.add(PelrolixConfig.instance().getShortestPath().get(i));
					}
					PelrolixConfig.instance().getCourseCustomSequenceLocal().set(ndx107, comparedArray);
					((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_course_custom_yn = "Y";
					((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_course_custom_sequence = comparedArray;

					strParam10 = "course_custom_yn=Y";

				}else{
					strParam10 = "course_custom_yn=N";
					strParam9 = "course_custom_sequence=";
				}

				argv = new String[] { "type=takePartTeamForSelfGuide", strParam1, strParam2, strParam3, strParam4,
						strParam5, strParam6, strParam7, strParam8, strParam10, strParam9 };
			} else if (sw == 2) {
				strParam2 = "org_code=" + PelrolixConfig.instance().getGlobalUC().g_org_code;
				strParam3 = "party_code=" + PelrolixConfig.instance().getGlobalUC().g_party_code;
				strParam4 = "user_org_code=" + PelrolixConfig.instance().getGlobalUC().g_user_org_code;
				int ndx107 = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
				strParam5 = "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_edu_code;
				strParam6 = "theme_type=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_edu_th_type;
				String strParam7 = "edu_join_code=" + PelrolixConfig.instance().getGlobalTC().g_edu_join_code;
				String strParam8;
				String strParam9;

				// Same sequence building and local storage as sw 1, with yn and sequence in the
				// last two slots of argv.
				int cnt = PelrolixConfig.instance().getShortestPath().size();
				if(cnt > 0){
					String strCustomSequence = "";
					for(int i = 0; i < cnt; i++){
						strCustomSequence = strCustomSequence + String.valueOf(PelrolixConfig.instance().getShortestPath().get(i));
						if(i != cnt - 1){
							strCustomSequence = strCustomSequence + ",";
						}
					}
					strParam8 = "course_custom_sequence=" + strCustomSequence;
					int cntCustomSequenceYnArray = PelrolixConfig.instance().getCourseCustomYnLocal().size();

					if(ndx107 >= cntCustomSequenceYnArray){
						for(int i = cntCustomSequenceYnArray; i <= ndx107; i++){
							PelrolixConfig.instance().getCourseCustomYnLocal().add("");
							PelrolixConfig.instance().getCourseCustomSequenceLocal().add(null);
						}
					}
					PelrolixConfig.instance().getCourseCustomYnLocal().set(ndx107, "Y");
					ArrayList<Integer> comparedArray = new ArrayList<Integer>();
					for(int i = 0; i < PelrolixConfig.instance().getShortestPath().size(); i++){
						comparedArray.add(PelrolixConfig.instance().getShortestPath().get(i));
					}
					PelrolixConfig.instance().getCourseCustomSequenceLocal().set(ndx107, comparedArray);
					((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_course_custom_yn = "Y";
					((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx107)).g_course_custom_sequence = comparedArray;

					strParam9 = "course_custom_yn=Y";
				}else{
					strParam9 = "course_custom_yn=N";
					strParam8 = "course_custom_sequence=";
				}

				argv = new String[] { "type=takePartTeamForSelfGuide", strParam1, strParam2, strParam3, strParam4,
						strParam5, strParam6, strParam7, strParam9, strParam8 };
			} else {
				argv = null;
			}
			break;
		case 108:
			CLog.d("kcn", "CustomFragment.sndMainReqHTTP() API 108. 교육 새로 참가했을 때(isteam=0) 교육에 대한 팀코드 및 정보 받아오기  Education/choiceEduTeam.jsp");
			int ndx108 = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
			argv = new String[] { "type=choiceEduTeam", strParam1, "edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx108)).g_edu_code };
			break;
		case 109:
			CLog.d("kcn", "CustomFragment.sndMainReqHTTP() API 109. 팀과 방까지 참여 후, 해당 교육의 미션리스트 보여주기  Education/choiceEduMissionList.jsp");
			// Uses getSelectedEduIndex, while APIs 106 to 108 use g_EduListIndex.
			int ndx109 = PelrolixConfig.instance().getSelectedEduIndex();
			argv = new String[] { "type=choiceEduMissionListForSelfGuide", strParam1,
					"edu_code=" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx109)).g_edu_code,
					"team_code=" + PelrolixConfig.instance().getGlobalTC().g_team_code };
			break;

			default:
				argv = null;
				break;
		}
		// getAPI_URL receives argv as it stands, including null.
		String jspPath = api3.getAPI_URL(apiNum, argv, sw);
		hcli.setRefObject(refObj);

		// Only these five APIs pass their path through jspConvertToDo. The others keep the path
		// that getAPI_URL returned.
		if (apiNum == 109 || apiNum == 100 || apiNum == 104 || apiNum == 107 || apiNum == 34) {
			jspPath = PelrolixUtil.jspConvertToDo(jspPath);
		}
		CLog.d("kcn", "tURL : " + jspPath);
		CLog.d("JH", "API Num : " + apiNum);
		hcli.setURL(jspPath);
		hcli.reqHTTP(apiNum, refObj, sw);

	}

	/**
	 * Back always asks for confirmation. Confirming ends the whole process with System.exit(0);
	 * the negative button only closes the dialog. The method returns false for every key, back
	 * included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(this).setIcon(R.drawable.inslogo100)
						.setTitle(R.string.csf_op1).setMessage(R.string.csf_op2)
						.setPositiveButton(R.string.csf_op3, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								System.exit(0);
							}
						}).setNegativeButton(R.string.csf_op4, null).show();
			break;
		}
		return false;
	}

	public void initMainLayout() {
		// requestWindowFeature must be called before setContentView, or the platform throws.
		// setBackground and InitButton then need the views from this layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_p);
		iv_bg02 = (ImageView) findViewById(R.id.iv_bg02);
		title_lay = (RelativeLayout) findViewById(R.id.title_lay);
		setBackground();
		InitButton(0);
		// Page 0 is highlighted before the pager exists, matching its initial item.
		menu_selector(0);
	}

	/**
	 * Loads bg_main through MkCache into an anonymous target that sets the bitmap on iv_bg02. The
	 * failure and placeholder callbacks do nothing, so a failed load leaves the image empty. It is
	 * called from initMainLayout and from every onResume, and clearBackground undoes it in onStop.
	 */
	private void setBackground() {
		Target t = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
				iv_bg02.setImageBitmap(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		// Storing the target as the view's tag keeps a strong reference to it while the load is
		// pending.
		iv_bg02.setTag(t);
		MkCache.getMkCahceInstance(mContext).load(R.drawable.bg_main).into(t);
	}

	private void clearBackground() {
		iv_bg02.setImageDrawable(null);
	}

	/**
	 * One listener serves the refresh button, drawer button, home button, profile area, logout
	 * button and the four top tabs. The tabs map to pager pages as top_menu0 to 0, top_menu2 to 1,
	 * top_menu3 to 2 and top_menu4 to 3; there is no top_menu1.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh_mission:
			// Same pair of calls as the refresh-education broadcast receiver.
			mFragTheme.refreshStudentProgress();
			mFragTheme.mk_refreshMainEduList();
			break;
		case R.id.drawer_menu:
			// drawerLayout is set only in mk_onInitListView, so before that the drawer button does
			// nothing.
			if (!(drawerLayout==null)) {
				drawerLayout.openDrawer(drawerView);
			}
			break;
		case R.id.ib_go_home:
			// Going home closes the keyboard, restores the main frame, stops mission beacon
			// monitoring and resets the mission view's zoom.
			mFragMessage.mk_onMessangerRemoveKeyboard();
			setGoMainFromEdu();
			BeaconService_off();
			mFragMisson.clearZoomRatio();
			break;
		case R.id.profile_area:
			Intent i = new Intent();
			i.setClass(getApplicationContext(), ProfileActvity.class);
			startActivityForResult(i, REQ_PROFILE_ADD);
			break;
		case R.id.s_logout:
			sendLogOut();
			break;
		case R.id.top_menu0:
			CLog.v("pelrolix", "CustomFragment onClick top menu 0");
			menu_selector(0);
			setCurrentInflateItem(0);
			break;

		case R.id.top_menu2:
			CLog.v("pelrolix", "CustomFragment onClick top menu 2");
			menu_selector(1);
			setCurrentInflateItem(1);
			break;

		case R.id.top_menu3:
			CLog.v("pelrolix", "CustomFragment onClick top menu 3");
			menu_selector(2);
			setCurrentInflateItem(2);
			break;

		case R.id.top_menu4:
			CLog.v("pelrolix", "CustomFragment onClick top menu 4");
			menu_selector(3);
			setCurrentInflateItem(3);
			break;
		}
	}

	FrameLayout mMainFragment;
	ImageButton ib_go_home;
	TextView top_title;
	public ViewPagerMissionWork vp;
	private List<Fragment> fragments;

	/**
	 * Switches from the main list to the edu pages. It hides the main frame and the drawer button,
	 * shows the home button, and titles the screen with the selected edu's name. With a negative
	 * selected index there is no name, so the theme fragment is asked to enter the checked edu and
	 * the title is left as it was.
	 */
	public void setGoEduFromMain() {
		setRefreshMissionBtnVisibility(View.GONE);
		mMainFragment.setVisibility(View.GONE);
		ib_go_home.setVisibility(View.VISIBLE);
		drawer_menu.setVisibility(View.GONE);
		if (PelrolixConfig.instance().getSelectedEduIndex() >= 0) {
			String mEduName = ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_name;
			top_title.setText(mEduName);
		} else {
			mFragTheme.enterCheckedEdu();
		}
		// GUI style 1 shows title_lay only inside an edu, and setGoMainFromEdu hides it again.
		if (PelrolixConfig.instance().getGUIStye() == 1) {
			title_lay.setVisibility(View.VISIBLE);
		}
	}

	 /**
	  * drawerLayout must already be set by mk_onInitListView, or closeDrawers is called on null.
	  */
	 public void goAssessment() {
		 mFragTheme.call_reqTeamSelect(2);
		 drawerLayout.closeDrawers();
	 }

	/**
	 * Reverses setGoEduFromMain. drawer_menu becomes INVISIBLE here rather than GONE, so it keeps
	 * its space in the title bar.
	 */
	public void setGoMainFromEdu() {
		mMainFragment.setVisibility(View.VISIBLE);
		ib_go_home.setVisibility(View.GONE);
		drawer_menu.setVisibility(View.INVISIBLE);
		// One fixed prefix URL gets a fixed literal title; any other prefix uses the war_61
		// string.
		if (PelrolixConfig.instance().getPrefixURL().equals("https://test.server.example/API/JSP_API_3/")) {
			top_title.setText("테스트 서버");
		} else {
			top_title.setText(getString(R.string.war_61));
		}
		setRefreshMissionBtnVisibility(View.VISIBLE);
		if (PelrolixConfig.instance().getGUIStye() == 1) {
			title_lay.setVisibility(View.GONE);
		}
	}

	/**
	 * Jumps to a page without animation. Values 0 to 3 match real pages and update the tab
	 * highlight. 4 calls menu_selector with a value it has no case for, so every tab shows its
	 * icon. 5 to 8 only move the pager. With four fragments, ViewPager clamps any index above 3 to
	 * the last page.
	 */
	public void setCurrentInflateItem(int which) {
		if (which == 0) {
			vp.setCurrentItem(0, false);
			menu_selector(0);
		} else if (which == 1) {
			vp.setCurrentItem(1, false);
			menu_selector(1);
		} else if (which == 2) {
			vp.setCurrentItem(2, false);
			menu_selector(2);
		} else if (which == 3) {
			vp.setCurrentItem(3, false);
			menu_selector(3);
		} else if (which == 4) {
			vp.setCurrentItem(4, false);
			menu_selector(4);
		} else if (which == 5) {
			vp.setCurrentItem(5, false);
		} else if (which == 6) {
			vp.setCurrentItem(6, false);
		} else if (which == 7) {
			vp.setCurrentItem(7, false);
		} else if (which == 8) {
			vp.setCurrentItem(8, false);
		}
	}

	/**
	 * Looked up only in the visible branch of setRefreshMissionBtnVisibility.
	 */
	Button btn_refresh_mission;

	/**
	 * Layout 0 also wires the drawer button. The final call is what finds the refresh button, so
	 * it must come before any call that hides the button.
	 */
	public void InitButton(int layout) {

		if (layout == 0) {
			drawer_menu = (ImageView) findViewById(R.id.drawer_menu);
			drawer_menu.setOnClickListener(this);
		}
		top_audio_guide_lay = (LinearLayout) findViewById(R.id.top_audio_guide_lay);
		menu0 = (LinearLayout) findViewById(R.id.top_menu0);
		menu0.setOnClickListener(this);
		menu2 = (LinearLayout) findViewById(R.id.top_menu2);
		menu2.setOnClickListener(this);
		menu3 = (LinearLayout) findViewById(R.id.top_menu3);
		menu3.setOnClickListener(this);
		menu4 = (LinearLayout) findViewById(R.id.top_menu4);
		menu4.setOnClickListener(this);
		setRefreshMissionBtnVisibility(View.VISIBLE);
	}

	/**
	 * GONE is turned into INVISIBLE, so the button keeps its space. Only the visible branch looks
	 * the button up, which is why the first call must pass a visible value; InitButton does this.
	 */
	private void setRefreshMissionBtnVisibility(int which) {
		if (which == View.GONE) {
			btn_refresh_mission.setVisibility(View.INVISIBLE);
		} else {
			btn_refresh_mission = (Button) findViewById(R.id.btn_refresh_mission);
			btn_refresh_mission.setOnClickListener(this);
			btn_refresh_mission.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A profile screen result refreshes party info with API 104 only on RESP_PROFILE_ADD_OK.
		// Edu management always refreshes it after closing the drawer. The creator screens only
		// close the drawer.
		if (requestCode == REQ_CREATOR_ACTIVITY) {
			drawerLayout.closeDrawers();
		} else if (requestCode == REQ_PROFILE_ADD) {
			if(resultCode == ProfileActvity.RESP_PROFILE_ADD_OK) {
				sndMainReqHTTP(104, mFragTheme, 1);
			}
		} else if (requestCode == REQ_EDU_MANAGEMENT) {
			drawerLayout.closeDrawers();
			sndMainReqHTTP(104, mFragTheme, 1);
		} else if (requestCode == REQ_ALARMUP) {
			// Takes the beacon list extra from getIntent(), the intent that started this activity,
			// and removes that list's first entry from the alarmed-beacon list by equals.
			ArrayList<BeaconMissionInfo> a = getIntent().getParcelableArrayListExtra("beaconDpInfoList");
			if (!(a==null)) {
				if (!(a.isEmpty())) {
					BeaconMissionInfo bmi = a.get(0);
					mAlaramUpedBeacon.remove(bmi);
				}
			}
		}
	}

	/**
	 * Reloads the background released in onStop, resumes music when sound is on, and restarts
	 * beacon monitoring when isBeaconServiceRunning says it should run but ActivityManager no
	 * longer lists the service.
	 */
	public void onResume() {
		super.onResume();
		setBackground();
		if (PelrolixConfig.instance().playSound()) {
			resumeMusic();
		}
		if (isBeaconServiceRunning(RECOBackgroundMonitoringService.class)){
			CLog.d("ijk_RecoSDK_bg_service", "resume check - RUN");
		} else {
			if (isBeaconServiceRunning) {
				CLog.d("ijk_RecoSDK_bg_service", "resume check - No RUN / Service ON / Sleep");
				BeaconService_on();
			} else {
				CLog.d("ijk_RecoSDK_bg_service", "resume check - No RUN / Service OFF");
			}
		}
	}

	/**
	 * Pauses music only when sound is on, mirroring onResume.
	 */
	public void onPause() {
		super.onPause();
		if (PelrolixConfig.instance().playSound()) {
			pauseMusic();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		clearBackground();
	}

	/**
	 * Unregisters the three receivers from mk_onInitListView, stops attendance detection and
	 * releases the player, then calls super.
	 */
	public void onDestroy() {
		unregisterPushInitializeReceiver();
		unregisterRefreshEducationReceiver();
		attendanceBeaconService_off();
		unregisterAttendanceReceiver();
		if (!(mp == null))
			mp.release();

		super.onDestroy();
	}

	/**
	 * Created lazily by startMusic or resumeMusic. MediaPlayer.create returns null when it fails,
	 * hence the null checks.
	 */
	private MediaPlayer mp = null;

	private void startMusic() {
		if (mp == null) {
			mp = MediaPlayer.create(mContext, R.raw.sport_01_loop);
			if (!(mp == null)) {
				mp.setLooping(true);
				mp.start();
			}
		}
	}

	/**
	 * Restarts an existing paused player at its own position, or creates a new looping one when
	 * none exists.
	 */
	private void resumeMusic() {
		if (!(mp == null)) {
			if (!mp.isPlaying()) {
				int pos = mp.getCurrentPosition();
				mp.seekTo(pos);// 이곳에서의 START는 RESUME의 개념과 같다.
				mp.start();
			}
		} else {
			mp = MediaPlayer.create(mContext, R.raw.sport_01_loop);
			if (!(mp == null)) {
				mp.setLooping(true);
				mp.start();
			}
		}
	}

	private void pauseMusic() {
		if (!(mp == null))
			mp.pause();
	}

	public void onStart() {
		super.onStart();
	} // onStart()

	/**
	 * Sets up the drawer, profile header, attendance rows and push toggle, and registers the push,
	 * refresh and attendance receivers. Each call adds another set of items to drawer_data.
	 */
	public void mk_onInitListView() {

		((RelativeLayout) findViewById(R.id.profile_area)).setOnClickListener(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locked closed so the user cannot swipe the drawer open. openDrawer from the drawer
		// button still opens it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		((Button) findViewById(R.id.s_logout)).setOnClickListener(this);
		// Starts the profile request. Its result comes back through the handler as code 1 or 2 and
		// writes to s_userid.
		sendUserInfo();
		s_userid = (TextView) findViewById(R.id.s_userid);
		TextView s_userorg = (TextView) findViewById(R.id.s_userorg);
		TextView s_username = (TextView) findViewById(R.id.s_username);
		// User type 3 shows its own name in the org slot and g_parent_user_name below it. Other
		// types show the org name and the user name.
		if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3")) {
			s_userorg.setText(PelrolixConfig.instance().getGlobalUC().g_user_name);
			s_username.setText(PelrolixConfig.instance().getGlobalUC().g_parent_user_name);
		} else {
			s_userorg.setText(PelrolixConfig.instance().getGlobalUC().g_org_name);
			s_username.setText(PelrolixConfig.instance().getGlobalUC().g_user_name);
		}
		drawerView = (View) findViewById(R.id.drawer);
		ListView drawerList = (ListView) findViewById((R.id.drawer_list));
		attendance_status_text = (TextView) findViewById(R.id.attendance_status_text);
		attendance_leave_status_text = (TextView) findViewById(R.id.attendance_leave_status_text);
		rl_attendance = (RelativeLayout) findViewById(R.id.rl_attendance);
		rl_attendance_divider = (RelativeLayout) findViewById(R.id.rl_attendance_divider);
		// The attendance rows start hidden. startAttendanceService shows them when the first
		// attendance entry has a puuid.
		rl_attendance.setVisibility(View.GONE);
		rl_attendance_divider.setVisibility(View.GONE);
		
		registerPushInitializeReceiver();
		pushToggleButton = (ToggleButton) findViewById(R.id.push_setting_tb);
		// The toggle starts from push_setting_value, which is false when nothing was saved.
		// broadcastReceiverForPush can change it later.
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Boolean push_setting_value = share.getBoolean("push_setting_value", false);
		CLog.d("ijk", "GCMIntentService push setting value is " + push_setting_value);
		pushToggleButton.setChecked(push_setting_value);
		pushToggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both branches also set is_push_setting_initialized, so the preference records
				// that the toggle has been used.
				if (pushToggleButton.isChecked()) {
					SharedPreferences push_setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = push_setting.edit();
					editor.putBoolean("push_setting_value", true);
					editor.putBoolean("is_push_setting_initialized", true);
					editor.commit();
					CLog.d("ijk", "GCMIntentService push setting is checked!!");
				} else {
					SharedPreferences push_setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = push_setting.edit();
					editor.putBoolean("push_setting_value", false);
					editor.putBoolean("is_push_setting_initialized", true);
					editor.commit();
					CLog.d("ijk", "GCMIntentService push setting is unchecked!!");
				}
			}
		});
		
		registerRefreshEducationReceiver();
		registerAttendanceReceiver();
		
		// parseInt throws if g_user_type is not numeric.
		final int iUserType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
		
        // Types 0, 1 and 4 get the management array, type 3 gets drawer_list_name_for_parent, and
        // every other type gets drawer_list_name. The click handler uses the same split, so the
        // array layouts and the position cases must change together.
        if (iUserType == 0||iUserType == 1||iUserType == 4) {
        	mLeftMenuDrawerStringArr = getResources().getStringArray(R.array.drawer_list_manage);
        } else {
        	if (iUserType == 3) {//부모계정
        		mLeftMenuDrawerStringArr = getResources().getStringArray(R.array.drawer_list_name_for_parent);
        	} else {
		    	mLeftMenuDrawerStringArr = getResources().getStringArray(R.array.drawer_list_name);
        	}
        }

		for (int i = 0; i < mLeftMenuDrawerStringArr.length; i++) {
			drawer_data.add(new DrawerListItem("a", 1, true));
		}

	    DrawerAdapter adapter = new DrawerAdapter(this, R.layout.drawer_list_item1, mLeftMenuDrawerStringArr);
		drawerList.setAdapter(adapter);

		drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
				// Management positions: 0 opens AdminEduQuickModeActivity; 1 opens
				// AdminEduManageActivity only when the edu list is non-empty; 2 and 3 open the
				// creator lists; 4 to 8 call call_reqTeamSelect with position minus 3; 9 opens the
				// profile.
				if (iUserType== 1||iUserType == 0||iUserType == 4) {// 관리 메뉴
					switch (position) {
					case 0:
						Intent profile = new Intent();
						profile.setClass(getApplicationContext(), AdminEduQuickModeActivity.class);
						startActivity(profile);
						break;
					case 1:
						if (!PelrolixConfig.instance().getGlobalEC().isEmpty()) {
							Intent creator = new Intent();
							creator.setClass(getApplicationContext(), AdminEduManageActivity.class);
							startActivityForResult(creator, REQ_EDU_MANAGEMENT);
						} else {
							Toast.makeText(mContext, R.string.csf_op5, Toast.LENGTH_LONG).show();
						}
						break;
					case 2:
						Intent open = new Intent();
						open.setClass(getApplicationContext(), AdminBasicEduListActivity.class);
						startActivityForResult(open, REQ_CREATOR_ACTIVITY);
						break;
					case 3:
						Intent privat = new Intent();
						privat.setClass(getApplicationContext(), AdminMyEduListActivity.class);
						startActivityForResult(privat, REQ_CREATOR_ACTIVITY);
						break;
					case 4:
						mFragTheme.call_reqTeamSelect(1);
						drawerLayout.closeDrawers();
						break;
					case 5:
						mFragTheme.call_reqTeamSelect(2);
						drawerLayout.closeDrawers();
						break;
					case 6:
						mFragTheme.call_reqTeamSelect(3);
						drawerLayout.closeDrawers();
						break;
					case 7:
						mFragTheme.call_reqTeamSelect(4);
						drawerLayout.closeDrawers();
						break;
					case 8:
						mFragTheme.call_reqTeamSelect(5);
						drawerLayout.closeDrawers();
						break;
					case 9:
						Intent i = new Intent();
						i.setClass(getApplicationContext(), ProfileActvity.class);
						startActivityForResult(i, REQ_PROFILE_ADD);
						drawerLayout.closeDrawers();
						break;

						default:
							break;
					}
					
				} else {
					// Other types: positions 0 to 4 call call_reqTeamSelect with position plus 1,
					// 5 opens the profile without closing the drawer, and 6 opens
					// ParentNameListActivity.
					switch (position) {
					case 0:
						mFragTheme.call_reqTeamSelect(1);
						drawerLayout.closeDrawers();
						break;
					case 1:
						mFragTheme.call_reqTeamSelect(2);
						drawerLayout.closeDrawers();
						break;
					case 2:
						mFragTheme.call_reqTeamSelect(3);
						drawerLayout.closeDrawers();
						break;
					case 3:
						mFragTheme.call_reqTeamSelect(4);
						drawerLayout.closeDrawers();
						break;
					case 4:
						mFragTheme.call_reqTeamSelect(5);
						drawerLayout.closeDrawers();
						break;
					case 5:
						Intent i = new Intent();
						i.setClass(getApplicationContext(), ProfileActvity.class);
						startActivityForResult(i, REQ_PROFILE_ADD);
						break;
					case 6:
						Intent parentNameIntent = new Intent();
						parentNameIntent.setClass(getApplicationContext(), ParentNameListActivity.class);
						startActivity(parentNameIntent);
						drawerLayout.closeDrawers();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Shows every tab icon and hides every label, then swaps icon for label on the selected tab
	 * only. Values outside 0 to 3 leave all icons showing. The views are looked up again on each
	 * call.
	 */
	public void menu_selector(int which) {
		ImageView iv0 = (ImageView) findViewById(R.id.top_menu0_img);
		TextView tv0 = (TextView) findViewById(R.id.top_menu0_txt);
		ImageView iv2 = (ImageView) findViewById(R.id.top_menu2_img);
		TextView tv2 = (TextView) findViewById(R.id.top_menu2_txt);
		ImageView iv3 = (ImageView) findViewById(R.id.top_menu3_img);
		TextView tv3 = (TextView) findViewById(R.id.top_menu3_txt);
		ImageView iv4 = (ImageView) findViewById(R.id.top_menu4_img);
		TextView tv4 = (TextView) findViewById(R.id.top_menu4_txt);
		iv0.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.VISIBLE);
		iv3.setVisibility(View.VISIBLE);
		iv4.setVisibility(View.VISIBLE);
		tv0.setVisibility(View.GONE);
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);

		switch (which) {
		case 0:
			iv0.setVisibility(View.GONE);
			tv0.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv2.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv3.setVisibility(View.GONE);
			tv3.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv4.setVisibility(View.GONE);
			tv4.setVisibility(View.VISIBLE);
			break;
		}
	}

	private String mSessionCode; // session code

	public String getSessionCode() {
		return mSessionCode;
	}

	public void setSessionCode(String code) {
		mSessionCode = code;
	}

	/**
	 * Posts getProfileList with the trimmed session code on a new thread. mResponseHandler parses
	 * the reply and reports to the UI handler.
	 */
	public void sendUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				HTTP_Network cn = new HTTP_Network();
				cn.nAPI = 127;
				cn.responseHandler = mResponseHandler;
				ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
				parm.add(new BasicNameValuePair("type", "getProfileList"));
				parm.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
				String url = PelrolixConfig.instance().getPrefixURL()+"user" + "/" + "getProfileList.jsp";
				cn.request(url, parm);
			}
		}).start();
	}

    /**
     * Both fields are set by the attendance receiver just before sendUserAttend. The attendance
     * response handler reads the type to choose handler code 3 or 4, and that code reads the time.
     */
    private String commuteTypeGlobal;
	private long commuteTimeUTC;

	/**
	 * Sends one commute record on a new thread. cTime is getTimeFormat output, and commuteType is
	 * "0" for go and "1" for leave. isSendingCommuteAPI lets only the first of repeated detections
	 * through; attendanceBeaconService_off or a non-200 reply clears it.
	 */
	public void sendUserAttend(final String cTime, final String commuteType) {
    	new Thread(new Runnable() {
			public void run() {
				HTTP_Network cn = new HTTP_Network();
				cn.nAPI = 1001;
				cn.responseHandler = mResponseHandlerAttendance;
				ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
				parm.add(new BasicNameValuePair("type", "sendCommute"));
				parm.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
				parm.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
				parm.add(new BasicNameValuePair("commute_type", commuteType));
				parm.add(new BasicNameValuePair("commute_time", cTime));
				String url = PelrolixConfig.instance().getPrefixURL()+"attend" + "/" + "sendCommute.jsp";
				url = PelrolixUtil.jspConvertToDo(url);
				if (!isSendingCommuteAPI) {
					isSendingCommuteAPI = true;
					CLog.d("ijk", "sendCommute api call!!!!");
					cn.request(url, parm);
				}
			}
		}).start();
    }

    private String mEduMissionCode;

    /**
     * Asks the user to turn Bluetooth on when there is no adapter or the adapter is disabled.
     */
    public void BluetoothSetting() {
    	mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    	mBluetoothAdapter = mBluetoothManager.getAdapter();
    	if ((mBluetoothAdapter == null) || (!(mBluetoothAdapter.isEnabled()))) {
    		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    	}
    }

    /**
     * Receives beacon display events for mission detection. It exists only between
     * BeaconService_on and BeaconService_off.
     */
    private BroadcastReceiver broadcastReceiver = null;

    /**
     * Listens for the same action, but for attendance detection. Both receivers can be registered
     * at once, and then each gets every event.
     */
    private BroadcastReceiver broadcastReceiverAttendance = null;

    /**
     * Does nothing when the monitoring service is already listed as running. Otherwise it records
     * that monitoring is wanted. For one special beacon system name it only logs; for any other it
     * registers broadcastReceiver for display events and starts RECOBackgroundMonitoringService.
     * onResume uses the recorded flag to call this again after the service has stopped.
     */
    public void BeaconService_on() {
    	if (isBeaconServiceRunning(RECOBackgroundMonitoringService.class)) {
		} else {
			CLog.d("ijk_RecoSDK_bg_service", "BeaconService_on");
			isBeaconServiceRunning = true;
			if (PelrolixConfig.instance().getBeaconSystemName().equals("Tamra")) {
				CLog.d("ijk_TamraSDK", "addObserver!!");
			} else {
				if (broadcastReceiver == null) {
					broadcastReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							checkBeaconIdForReco(intent);
						}
					};
				}
				registerReceiver(broadcastReceiver, new IntentFilter("net.pelrolix.Beacon.displayevent"));
				startService(new Intent(getApplicationContext(), RECOBackgroundMonitoringService.class));
			}
		}
    }

    /**
     * Clears the wanted flag first so onResume will not restart monitoring. It then stops the
     * service if listed, and unregisters and drops the receiver so the next BeaconService_on
     * registers a fresh one.
     */
    public void BeaconService_off() {
    	CLog.d("ijk_RecoSDK_bg_service", "BeaconService_off");
		isBeaconServiceRunning = false;
		if (PelrolixConfig.instance().getBeaconSystemName().equals("Tamra")) {
			CLog.d("ijk_TamraSDK", "removeObserver!!");
		} else {
	    	if (isBeaconServiceRunning(RECOBackgroundMonitoringService.class)) {
	    		stopService(new Intent(getApplicationContext(), RECOBackgroundMonitoringService.class));
	    	}
	    	if (broadcastReceiver != null) {
	    		unregisterReceiver(broadcastReceiver);
	    		broadcastReceiver = null;
	    	}
		}
    }

    /**
     * Registers the attendance receiver and starts RECOBackgroundMonitoringServiceAttendance. The
     * local hour classifies each display event: hours 0 to 11 send a go record if g_attendance_go
     * is "0", and any later hour sends a leave record if g_attendance_leave is "0". After a record
     * succeeds, handler code 3 or 4 sets that flag to "1" and calls attendanceBeaconService_off,
     * which ends further events.
     */
    public void attendanceBeaconService_on() {
		if (broadcastReceiverAttendance == null) {
			broadcastReceiverAttendance = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					CLog.d("ijk", "attendanceBeaconService_on onReceive!!!");
					long now = System.currentTimeMillis();
					Date date = new Date(now);
					SimpleDateFormat sdfHour = new SimpleDateFormat("H"); // 0~23
					String timeMeridiem = "";
					if (Integer.parseInt(sdfHour.format(date)) >= 0 && Integer.parseInt(sdfHour.format(date)) <= 11) {
						timeMeridiem = "am";
					} else {
						timeMeridiem = "pm";
					}
					if (timeMeridiem.equals("am")) {
						if (PelrolixConfig.instance().getGlobalUC().g_attendance_go.equals("0")) {
							CLog.d("ijk", "sendUserAttend!!! time is " + now + " commuteType is " + "0");
							// Both shared fields must be set before the request, so that the
							// response handler and handler code 3 use this event's type and time.
							commuteTimeUTC = now;
							commuteTypeGlobal = "0";
							sendUserAttend(getTimeFormat(now), "0");
						}
					} else {
						if (PelrolixConfig.instance().getGlobalUC().g_attendance_leave.equals("0")) {
							CLog.d("ijk", "sendUserAttend!!! time is " + now + " commuteType is " + "1");
							commuteTimeUTC = now;
							commuteTypeGlobal = "1";
							sendUserAttend(getTimeFormat(now), "1");
						}
					}				
				}
			};
		}
		registerReceiver(broadcastReceiverAttendance, new IntentFilter("net.pelrolix.Beacon.displayevent"));
	    startService(new Intent(getApplicationContext(), RECOBackgroundMonitoringServiceAttendance.class));
    }

    /**
     * Each step checks before it acts, so calling this with nothing running changes only the
     * sending flag. Clearing that flag lets the next detection send again.
     */
    public void attendanceBeaconService_off() {
    	if (isBeaconServiceRunning(RECOBackgroundMonitoringServiceAttendance.class)) {
    		stopService(new Intent(getApplicationContext(), RECOBackgroundMonitoringServiceAttendance.class));
    	}
    	if (broadcastReceiverAttendance != null) {
    		unregisterReceiver(broadcastReceiverAttendance);
    		broadcastReceiverAttendance = null;
    	}
    	isSendingCommuteAPI = false;
    }
    
    /**
     * Starts detection only when the attendance service is not already listed as running.
     */
    public void attendanceBeaconServiceOnAfterCheck() {
		if (!(isBeaconServiceRunning(RECOBackgroundMonitoringServiceAttendance.class))) {
			attendanceBeaconService_on();
		}
    }
    
    /**
     * Schedules AttendanceAlarmServiceGo daily, starting from the next 00:00 local time. RTC
     * alarms use wall-clock time and do not wake the device, and setInexactRepeating lets the
     * system shift delivery. Registering the same PendingIntent again replaces the earlier alarm
     * instead of adding a second one.
     */
    public void registerAlarmForAttendanceGo() {
		Intent intent = new Intent(this, AttendanceAlarmServiceGo.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		long firstTime = setTriggerTime(0, 0);
		showAttendanceTime(firstTime, "Go");
		AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.RTC,
				firstTime, AlarmManager.INTERVAL_DAY, sender);
	}

    /**
     * Same as the go alarm, but first fires at the next 12:00 and targets
     * AttendanceAlarmServiceLeave. The two intents name different components, so sharing request
     * code 0 does not make them the same PendingIntent.
     */
    public void registerAlarmForAttendanceLeave() {
		Intent intent = new Intent(this, AttendanceAlarmServiceLeave.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		long firstTime = setTriggerTime(12, 0);
		showAttendanceTime(firstTime, "Leave");
		AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.RTC,
				firstTime, AlarmManager.INTERVAL_DAY, sender);
	}

    // next moment (now or later) at which the clock shows whichHour:whichMinute
    private long setTriggerTime(int whichHour, int whichMinute) {
    	long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat sdfHour = new SimpleDateFormat("H"); // 0~23
		SimpleDateFormat sdfMinute = new SimpleDateFormat("m"); // 0~59
		String curHour = sdfHour.format(date);
		String curMinute = sdfMinute.format(date);
		int curHourInt = Integer.parseInt(curHour);
		int curMinuteInt = Integer.parseInt(curMinute);

		// The seconds and milliseconds of now are kept, so the result falls inside the target
		// minute rather than at its start. In the same hour: an equal minute returns now, a later
		// target minute adds the difference, and an earlier one moves a day ahead. For example, at
		// 12:05 with a 12:00 target the result is now + 24 h − 5 min.
		if (curHourInt == whichHour) {
			if (curMinuteInt == whichMinute) {
				return now;
			} else if (curMinuteInt < whichMinute) {
				long secDiffer = (long)((whichMinute - curMinuteInt) * 60 * 1000);
				return now + secDiffer;
			} else {
				long nextDay = now + ((long)86400000);
				return nextDay - (long)((curMinuteInt - whichMinute) * 60 * 1000);
			}
		} else if (curHourInt < whichHour) {
			// Target later today: add the hour gap, then correct by the minute gap. At 10:30 with
			// a 12:00 target that is now + 2 h − 30 min.
			long htmlTime = now + (long)((whichHour - curHourInt)*60*60*1000);
			if (curMinuteInt == whichMinute) {
				return htmlTime;
			} else if (curMinuteInt < whichMinute) {
				long secDiffer = (long)((whichMinute - curMinuteInt) * 60 * 1000);
				return htmlTime + secDiffer;
			} else {
				return htmlTime - (long)((curMinuteInt - whichMinute) * 60 * 1000);
			}
		} else {
			// Target hour already passed: add 24 h minus the hour gap, then correct the minutes.
			// At 14:20 with a 12:00 target that is now + 22 h − 20 min, which is 12:00 tomorrow.
			long temp24 = now + (long)((24-(curHourInt-whichHour))*60*60*1000);
			if (curMinuteInt == whichMinute) {
				return temp24;
			} else if (curMinuteInt < whichMinute) {
				long secDiffer = (long)((whichMinute - curMinuteInt) * 60 * 1000);
				return temp24 + secDiffer;
			} else {
				return temp24 - (long)((curMinuteInt - whichMinute) * 60 * 1000);
			}
		}
    }

    /**
     * Logs the computed first trigger as year/month/day plus hour and minute. It has no effect on
     * scheduling.
     */
    private void showAttendanceTime(long firstTime, String goOrLeave) {
		Date tempDate = new Date(firstTime);
		SimpleDateFormat tempSDF = new SimpleDateFormat("yyyy");
		String tempDateString = tempSDF.format(tempDate);
		tempSDF = new SimpleDateFormat("M");
		tempDateString += "/";
		tempDateString += tempSDF.format(tempDate);
		tempSDF = new SimpleDateFormat("d");
		tempDateString += "/";
		tempDateString += tempSDF.format(tempDate);
		tempSDF = new SimpleDateFormat("H");
		tempDateString += " ";
		tempDateString += tempSDF.format(tempDate);
		tempDateString += "h";
		tempSDF = new SimpleDateFormat("m");
		tempDateString += " ";
		tempDateString += tempSDF.format(tempDate);
		tempDateString += "m";
		CLog.d("ijk", "AttendanceAlarmService register!!! " + goOrLeave + " " + tempDateString);
    }

    /**
     * Compares the class name with every service that ActivityManager lists as running.
     */
    private boolean isBeaconServiceRunning(Class<?> classObj) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(Integer.MAX_VALUE)) {
			if (classObj.getName().equals(serviceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
 
    /**
     * Whether monitoring should be running, as opposed to what ActivityManager reports.
     * BeaconService_on sets it and BeaconService_off clears it.
     */
    private boolean isBeaconServiceRunning = false;

    /**
     * Records in the default preferences that a detail-view beacon was found. The key joins the
     * email id, the edu code of the g_EduListIndex edu and the view index: email E, code C and
     * index 2 give E_C_bt_detected_2.
     */
    private void saveDetailViewBtDetect(int detailViewIndex) {
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sf.edit();
		String strUserId = PelrolixConfig.instance().getEmailId();
		int ndx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String eduCode = ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_edu_code;
		String strKey = strUserId + "_" + eduCode + "_" + "bt_detected" + "_" + detailViewIndex;
		editor.putString(strKey, "Yes");
		editor.commit();
    }

	/**
	 * Returns "Yes" once the key is saved and "NotFound" before that. Each detail view therefore
	 * fires at most once per user and edu, even across restarts.
	 */
	private String getDetailViewBtDetect(int detailViewIndex) {
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String strUserId = PelrolixConfig.instance().getEmailId();
		int ndx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String eduCode = ((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_edu_code;
		String strKey = strUserId + "_" + eduCode + "_" + "bt_detected" + "_" + detailViewIndex;
		return sf.getString(strKey, "NotFound");
	}

    /**
     * The same once-only marker for a tag id, keyed only by email id and tag, so it does not
     * depend on the current edu.
     */
    private void saveTamraBeaconDetect(long beaconTagID) {
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sf.edit();
		String strUserId = PelrolixConfig.instance().getEmailId();
		String strKey = strUserId + "_" + beaconTagID;
		editor.putString(strKey, "Yes");
		editor.commit();
    }

	private String getTamraBeaconDetect(long beaconTagID) {
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String strUserId = PelrolixConfig.instance().getEmailId();
		String strKey = strUserId + "_" + beaconTagID;
		return sf.getString(strKey, "NotFound");
	}

	/**
	 * Handles a beacon event given as UUID, major and minor. It acts only when g_isExpiration is
	 * not "2" and the side is "inside". A matching detail-view beacon fires once, gated by its
	 * saved marker, and a matching beacon of a beacon mission opens that mission once. Both paths
	 * skip beaconAlramUp when the beacon is already in mAlaramUpedBeacon.
	 */
	private void updateInfo(Intent intent) {
		String side = intent.getStringExtra("SIDE");
		String strUUID = intent.getStringExtra("UUID");
		String strMajor = intent.getStringExtra("MAJOR");
		String strMinor = intent.getStringExtra("MINOR");
		CLog.d("ijk_jejuminsok", "side is " + side + " /strUUID is " + strUUID + " /strMajor is " + strMajor + " /strMinor is " + strMinor);
		if (PelrolixConfig.instance().getGlobalTC().g_isExpiration.equals("2")) {
			CLog.d("ijk_jejuminsok", "updateInfo but expired so do not handle bt event!!!");
		} else {
			BeaconMissionInfo bmi;
			bmi = new BeaconMissionInfo(strUUID, strMajor, strMinor);
			if (side.equals("inside")) {
				for (int i = 0; i < PelrolixConfig.instance().getGloablEMC_Detail_View().size(); i++) {
					ArrayList<BeaconMissionInfo> beaconMissionInfoList = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC_Detail_View().get(i)).getBeaconMssionInfoList();
					for (int j = 0; j < beaconMissionInfoList.size(); j++) {
						BeaconMissionInfo listBmi = beaconMissionInfoList.get(j);
						// Matching relies on BeaconMissionInfo.equals against a new object built
						// from the three strings.
						if (listBmi.equals(bmi)) {
							if (getDetailViewBtDetect(listBmi.getDolbalIndex()).equals("NotFound")) {
								CLog.d("ijk_jejuminsok", "go!! strMinor is " + strMinor);
								saveDetailViewBtDetect(listBmi.getDolbalIndex());
								if (!mAlaramUpedBeacon.contains(bmi)) {
									beaconAlramUp(listBmi, ((EduMissionConf) PelrolixConfig.instance().getGloablEMC_Detail_View().get(i)).g_mission_edu_miss_code);
								}
							}
						}
					}
				}
				for(int i = 0; i < PelrolixConfig.instance().getGloablEMC().size(); i++){
					if("1".equals(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isbeacon)){
						ArrayList<BeaconMissionInfo> beaconMissionInfoList = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).getBeaconMssionInfoList();
						for(int j = 0; j < beaconMissionInfoList.size(); j++){
							BeaconMissionInfo listBmi = beaconMissionInfoList.get(j);
							if(listBmi.equals(bmi)){
								// g_mission_isopen is set before the alarm, so a repeated event
								// for an already opened mission does nothing. The list adapter is
								// then refreshed to show the change.
								if(!((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isopen){
									((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isopen = true;
									mFragMisson.adapter.notifyDataSetChanged();
									if (!mAlaramUpedBeacon.contains(bmi)) {
										beaconAlramUp(listBmi, ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_edu_miss_code);
									}
								}
							}
						}
					}
				}
			}
		}
	}
    
    /**
     * Variant keyed by a numeric tag id, compared as text with each beacon's
     * getBeacon_beacon_jeju_id and gated by accuracy. A detail view fires when accuracy is at most
     * the edu's g_detail_view_accuracy, and a mission when it is at most g_dolbal_accuracy. With a
     * threshold of 3, an accuracy of 2.4 passes and 5.0 is ignored.
     */
    private void checkBeaconId(long beaconTagID, double beaconBTMAccuracy) {
		if (PelrolixConfig.instance().getGlobalTC().g_isExpiration.equals("2")) {
			CLog.d("ijk_TamraSDK", "updateInfo but expired so do not handle bt event!!!");
		} else {
			for (int i = 0; i < PelrolixConfig.instance().getGloablEMC_Detail_View().size(); i++) {
				ArrayList<BeaconMissionInfo> a = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC_Detail_View().get(i)).getBeaconMssionInfoList();
				for (int j = 0; j < a.size(); j++) {
					BeaconMissionInfo bmi = a.get(j);
					if ((Long.toString(beaconTagID)).equals(bmi.getBeacon_beacon_jeju_id())) {
						int ndx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
						// The thresholds are strings in EduConf and are parsed on each match, so a
						// non-numeric value makes parseInt throw.
						int detailViewAccuracyInt = Integer.parseInt(((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_detail_view_accuracy) ;
						if (beaconBTMAccuracy <= detailViewAccuracyInt) {
							if (getDetailViewBtDetect(bmi.getDolbalIndex()).equals("NotFound")) {
							    saveDetailViewBtDetect(bmi.getDolbalIndex());
								CLog.d("ijk_TamraSDK", "DetailView!! beaconTagID is " + beaconTagID);
								beaconAlramUp(bmi, ((EduMissionConf) PelrolixConfig.instance().getGloablEMC_Detail_View().get(i)).g_mission_edu_miss_code);
							}
						}
					}
				}
			}
			for(int i = 0; i < PelrolixConfig.instance().getGloablEMC().size(); i++) {
				if ("1".equals(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isbeacon)){ 
					ArrayList<BeaconMissionInfo> a = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).getBeaconMssionInfoList();
					for(int j = 0; j < a.size(); j++){
						BeaconMissionInfo bmi = a.get(j);
						if ((Long.toString(beaconTagID)).equals(bmi.getBeacon_beacon_jeju_id())) {
							int ndx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
							int dolbalAccuracyInt = Integer.parseInt(((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_dolbal_accuracy);
							if (beaconBTMAccuracy <= dolbalAccuracyInt) {
								if (!((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isopen) {
									((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isopen = true;
									CLog.d("ijk_TamraSDK", "Dolbal Beacon!! beaconTagID is " + beaconTagID);
									beaconAlramUp(bmi, ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_edu_miss_code);
								}
							}
		 				}
					}
				}
			}
		}
    }
    
	/**
	 * The receiver path for RECOBackgroundMonitoringService events. It matches by UUID, major and
	 * minor and applies the same accuracy thresholds as checkBeaconId. The side extra is only
	 * logged here.
	 */
	private void checkBeaconIdForReco(Intent intent) {
		String side = intent.getStringExtra("SIDE");
		String strUUID = intent.getStringExtra("UUID");
		String strMajor = intent.getStringExtra("MAJOR");
		String strMinor = intent.getStringExtra("MINOR");
		// A missing ACCURACY extra counts as 1000, so such an event passes only where the
		// threshold is at least 1000.
		double beaconAccuracy = intent.getDoubleExtra("ACCURACY", 1000);
		CLog.d("ijk_RecoSDK", "beaconAccuracy is " + beaconAccuracy + "/side is " + side + " /strUUID is " + strUUID + " /strMajor is " + strMajor + " /strMinor is " + strMinor);

		if (PelrolixConfig.instance().getGlobalTC().g_isExpiration.equals("2")) {
			CLog.d("ijk_RecoSDK", "updateInfo but expired so do not handle bt event!!!");
		} else {
			BeaconMissionInfo bmi;
			bmi = new BeaconMissionInfo(strUUID, strMajor, strMinor);
			for (int i = 0; i < PelrolixConfig.instance().getGloablEMC_Detail_View().size(); i++) {
				ArrayList<BeaconMissionInfo> beaconMissionInfoList = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC_Detail_View().get(i)).getBeaconMssionInfoList();
				for (int j = 0; j < beaconMissionInfoList.size(); j++) {
					BeaconMissionInfo listBmi = beaconMissionInfoList.get(j);
					if (listBmi.equals(bmi)) {
						int ndx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
						int detailViewAccuracyInt = Integer.parseInt(((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_detail_view_accuracy) ;
						CLog.d("ijk_RecoSDK", "beaconAccuracy is " + beaconAccuracy);
						CLog.d("ijk_RecoSDK", "detailViewAccuracyInt is " + detailViewAccuracyInt);
						CLog.d("ijk_RecoSDK", "getDetailViewBtDetect(bmi.getDolbalIndex()) is " + getDetailViewBtDetect(listBmi.getDolbalIndex()));
						if (beaconAccuracy <= detailViewAccuracyInt) {
							if (getDetailViewBtDetect(listBmi.getDolbalIndex()).equals("NotFound")) {
							    saveDetailViewBtDetect(listBmi.getDolbalIndex());
								beaconAlramUp(listBmi, ((EduMissionConf) PelrolixConfig.instance().getGloablEMC_Detail_View().get(i)).g_mission_edu_miss_code);
							}
						}
					}
				}
			}
			for(int i = 0; i < PelrolixConfig.instance().getGloablEMC().size(); i++){
				if("1".equals(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isbeacon)){
					ArrayList<BeaconMissionInfo> beaconMissionInfoList = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).getBeaconMssionInfoList();
					for(int j = 0; j < beaconMissionInfoList.size(); j++){
						BeaconMissionInfo listBmi = beaconMissionInfoList.get(j);
						if(listBmi.equals(bmi)){
							int ndx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
							int dolbalAccuracyInt = Integer.parseInt(((EduConf) PelrolixConfig.instance().getGlobalEC().get(ndx)).g_dolbal_accuracy); 
							if (beaconAccuracy <= dolbalAccuracyInt) {
								if(!((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isopen){
									((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_isopen = true;
									beaconAlramUp(listBmi, ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_edu_miss_code);
								}
							}
						}
					}
				}
			}
		}
	}
    
	/**
	 * Replaces the list with a new empty one, so every beacon can alarm again. A null list stays
	 * null.
	 */
	public void clearAlaramUpedBeacon() {
		if (!(mAlaramUpedBeacon==null)) {
			mAlaramUpedBeacon = new ArrayList<BeaconMissionInfo>();
		}
	}

	/**
	 * First broadcasts the finish action named after BeaconDeployConfirmActivity. For beacons that
	 * are not detail views, it reports the mission to the server and sets the mission button at
	 * the beacon's index to state 1. If the foreground activity is one of the listed classes, the
	 * beacon is queued in getDolbalBeaconAfterARFinish. Otherwise DolbalActivity opens in Dolbal
	 * or DetailView mode, with a vibration or a sound.
	 */
	public void beaconAlramUp(BeaconMissionInfo bmi, String eduMissionCode) {
		sendBroadcast(new Intent("net.pelrolix.activity.finish.BeaconDeployConfirmActivity"));
		if (!(bmi.getDolbalOrDetailView().equals("DetailView"))) {
			sendBeaconStatus(eduMissionCode);
			mFragMisson.setMissionButtonState(bmi.getDolbalIndex(), 1, -1);
		}
		CLog.d("ijk_war", "CustomFragment beaconAlramUp!!! " + bmi.getBeacon_index() + " /eduMissionCode is " + eduMissionCode);
		// Each comparison queries ActivityManager again through getCurrentTopActivity. For an
		// activity not in this list, the beacon screen is launched over it.
		if (getCurrentTopActivity().equals("net.pelrolix.war.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.jejuminsok.UnitySupportActivity")
				|| getCurrentTopActivity().equals("net.pelrolix.inchon.UnitySupportActivity")
				|| getCurrentTopActivity().equals("net.pelrolix.suwonhwaseong.UnitySupportActivity")
				|| getCurrentTopActivity().equals("net.pelrolix.gyeonggi.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.jobworld.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.seodaemun.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.sciencecenter.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.tour.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.jejustone.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.jejuhaenyeo.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.dinosaur.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("net.pelrolix.samdasoo.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("com.ixnovia.hyeonchungsa2.UnitySupportActivity") 
				|| getCurrentTopActivity().equals("com.seldevex.onyang.UnitySupportActivity")
				|| getCurrentTopActivity().equals("net.pelrolix.un.UnitySupportActivity")
				|| getCurrentTopActivity().equals("net.pelrolix.kcs.UnitySupportActivity")) {
			PelrolixConfig.instance().getDolbalBeaconAfterARFinish().add(bmi);
		} else {
			// Any value other than Dolbal, DetailView included, opens the detail view.
			if (bmi.getDolbalOrDetailView().equals("Dolbal")) {
				startDolbalActivity(bmi.getDolbalIndex());
				handleVibeAndBeep();
			} else {
				startDetailViewActivity(bmi.getDolbalIndex());
				handleVibeAndBeep();
			}
		}
	}

	/**
	 * Follows the ringer mode: silent does nothing, vibrate runs notiVibe, and normal plays the
	 * default notification sound.
	 */
	private void handleVibeAndBeep() {
		AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				notiVibe();
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				notiBeep();
				break;
			default:
				break;
		}
	}

    public void notiBeep() {
        // Exceptions, including one from a null ringtone, are caught and printed, so a failure to
        // play does not reach the beacon alarm code.
        try{
        	Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
			ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notiVibe() {
    	Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 500 ms.
		v.vibrate(500);
    }
    
	/**
	 * Both launchers open DolbalActivity. They differ in the DolbalOrDetailView extra, and the
	 * detail view also gets DetailViewFromBTDetect=Yes.
	 */
	private void startDolbalActivity(int dolbalIndex) {
		Intent intent = new Intent(getApplicationContext(), DolbalActivity.class);
		intent.putExtra("DolbalOrDetailView", "Dolbal");
		intent.putExtra("DolbalIndex", dolbalIndex);
		startActivity(intent);

	}
	
	private void startDetailViewActivity(int dolbalIndex) {
		Intent intent = new Intent(getApplicationContext(), DolbalActivity.class);
		intent.putExtra("DolbalIndex", dolbalIndex);
		intent.putExtra("DolbalOrDetailView", "DetailView");
		intent.putExtra("DetailViewFromBTDetect", "Yes");
		startActivity(intent);

	}
	
	/**
	 * Returns the class name of the top activity of the most recent task, from getRunningTasks(1).
	 * It assumes that list is non-empty.
	 */
	public String getCurrentTopActivity() {
		String topActivityName = "";
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		topActivityName = componentInfo.getClassName();
		CLog.d("ijk_jejuminsok", "CustomFragment topactivityname is " + topActivityName);
		return topActivityName;
	}
	
	/**
	 * Beacons whose alarm should not repeat. updateInfo checks it, onActivityResult removes from
	 * it and clearAlaramUpedBeacon resets it.
	 */
	ArrayList<BeaconMissionInfo> mAlaramUpedBeacon = new ArrayList<BeaconMissionInfo>();

	private static final int REQ_ALARMUP = 3000;

	/**
	 * Posts a logout with this device's Bluetooth address as device_id, or a fixed literal when
	 * the device has no adapter. JsonHttpResponseHandler then turns auto-login off and restarts
	 * Intro.
	 */
	void sendLogOut() {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("type", "logout");
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		String myDeviceAddress;
		if (mBluetoothAdapter == null) {
			myDeviceAddress = "soldelixEmulator6164!";
		} else {
			myDeviceAddress = mBluetoothAdapter.getAddress();
		}
		CLog.d("ijk", "Logout bt mac is " + myDeviceAddress);
		params.put("device_id", myDeviceAddress);
		String url = PelrolixConfig.instance().getPrefixURL()+"login" + "/" + "logout.jsp";
		url = PelrolixUtil.jspConvertToDo(url);
		client.post(url, params, new JsonHttpResponseHandler());
		CLog.d("ijk", "sendLogOut request!!!");
	}

	/**
	 * Parses the getProfileList reply. A non-200 status throws ClientProtocolException to the
	 * caller. On valid JSON, each element of profile_info overwrites the id with its user_email,
	 * so the last one wins, and code 1 is posted. A null array posts code 2. Invalid JSON or an
	 * empty body posts nothing. Returns null in every case.
	 */
	final ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();

			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			HttpEntity entity = response.getEntity();
			if(entity != null) {
				String result = EntityUtils.toString(entity);
				byte[] outGwKey =  result.getBytes(Charset.forName("UTF-8"));
				ParserJson pj = new ParserJson();

				if(pj.convJson(outGwKey)) {
					String parsedString = pj.parsingObject("profile_info");

					ArrayList<String> parsedArray = pj.parsingArray(parsedString);

					if(parsedArray != null){
						mUserInfo = new UserInfo();
						for(int i = 0; i < parsedArray.size(); i++){
							pj.chgJson(parsedArray.get(i));
							mUserInfo.setUser_id(pj.parsingObject("user_email"));
						}
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}
			return null;
		}
	};
	
	/**
	 * Parses the sendCommute reply. A non-200 status clears isSendingCommuteAPI before throwing,
	 * so the next detection can retry. Result "0" posts code 3 for a go record or code 4 for a
	 * leave record, chosen by commuteTypeGlobal. Results 100 and 101 are only logged and leave the
	 * sending flag set, so no further request goes out until attendanceBeaconService_off.
	 */
	final ResponseHandler<String> mResponseHandlerAttendance = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				isSendingCommuteAPI = false;
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			HttpEntity entity = response.getEntity();
			CLog.d("JH", "API 1001 Success # status : " + status);
			if(entity != null) {
				String result = EntityUtils.toString(entity);
				byte[] outGwKey =  result.getBytes(Charset.forName("UTF-8"));
				ParserJson pj = new ParserJson();
				if (pj.convJson(outGwKey)) {
					String parsedString = pj.parsingObject("result");
					if (parsedString.equals("0")) {
						if (commuteTypeGlobal.equals("0")) {
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					} else if (parsedString.equals("100")) {
						CLog.d("ijk", "sendCommute api call!!!! this is not student.");
					} else if (parsedString.equals("101")) {
						CLog.d("ijk", "sendCommute api call!!!! already registered.");
					}
				}
			}
			return null;
		}
	};

	/**
	 * Page counter last sent by API 34 or 100, and the fixed page size of 25.
	 */
	private int mPageNumber = 0;
	private int mPageLength = 25;
    
	/**
	 * Formats a millisecond time in the device time zone as yyyy_MM_dd_HH_mm_ss with zero padding,
	 * so 9:05:07 in the morning ends in 09_05_07. It supplies device_time and commute_time.
	 */
	private String getTimeFormat(long time) {
		Date currentTime = new Date(time);
		String currentYear;
		String currentMonth;
		String currentDay;
		String currentHour;
		String currentMinute;
		String currentSecond;
		SimpleDateFormat yearSDF = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthSDF = new SimpleDateFormat("MM");
		SimpleDateFormat daySDF = new SimpleDateFormat("dd");
		SimpleDateFormat hourSDF = new SimpleDateFormat("HH");
		SimpleDateFormat minuteSDF = new SimpleDateFormat("mm");
		SimpleDateFormat secondSDF = new SimpleDateFormat("ss");
		currentYear = yearSDF.format(currentTime);
		currentMonth = monthSDF.format(currentTime);
		currentDay = daySDF.format(currentTime);
		currentHour = hourSDF.format(currentTime);
		currentMinute = minuteSDF.format(currentTime);
		currentSecond = secondSDF.format(currentTime);
		
		return currentYear + "_"
				+ currentMonth + "_"
				+ currentDay + "_"
				+ currentHour + "_"
				+ currentMinute + "_"
				+ currentSecond;
	}
	
	/**
	 * Logs the setActivateEduBeaconStatus reply by result code. Codes 0, 100, 101 and 999 have
	 * their own labels and any other code gets a generic one. A non-200 status throws, and bad
	 * JSON is printed and ignored.
	 */
	ResponseHandler<String> mResponseHandlerForBeacon = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();
			CLog.d("ijk", "alarm up!!! response status is " + status);
			if (status != HttpStatus.SC_OK) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			HttpEntity entity = response.getEntity();
			if(entity != null) {
				String returnValue = EntityUtils.toString(entity);
				try {
					JSONObject object = new JSONObject(returnValue);
					String resultValue = object.getString("result");
					if (resultValue.equals("0")) {
						CLog.d("ijk", "alarm up!!! response result is " + resultValue + " 성공");
					} else if (resultValue.equals("100")) {
						CLog.d("ijk", "alarm up!!! response result is " + resultValue + " 권한오류");
					} else if (resultValue.equals("101")) {
						CLog.d("ijk", "alarm up!!! response result is " + resultValue + " 교육미션 없음");
					} else if (resultValue.equals("999")) {
						CLog.d("ijk", "alarm up!!! response result is " + resultValue + " 서버 에러");
					} else {
						CLog.d("ijk", "alarm up!!! response result is " + resultValue + " 정의되지 않은 에러");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	};
	
	/**
	 * Reports a triggered beacon mission on a new thread. Without a network the request is skipped
	 * and the value becomes http_error. The value is only logged either way.
	 */
	public void sendBeaconStatus(final String missionCode) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HTTP_Network cn = new HTTP_Network();
				cn.nAPI = 241;
				cn.responseHandler = mResponseHandlerForBeacon;
				ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
				parm.add(new BasicNameValuePair("type", "setActivateEduBeaconStatus"));
				parm.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
				parm.add(new BasicNameValuePair("edu_miss_code", missionCode));
				String returnValue = "";
				String strPath = PelrolixConfig.instance().getPrefixURL()+"Education" + "/" + "setActivateEduBeaconStatus.jsp";
				strPath = PelrolixUtil.jspConvertToDo(strPath);
				CLog.d("ijk", "alarm up!!! sendBeaconStatus strPath is " + strPath);
				if(PelrolixUtil.isNetworkAvailable(getApplicationContext())){
					returnValue = cn.requestPost(strPath, parm);
				} else {
					returnValue = "http_error";
				}
				CLog.d("ijk_war", "setActivateEduBeaconStatus parmas returnValue is " + returnValue);
				if(returnValue != null){
					if(!returnValue.equals("http_error")){
						
					}
				}
			}
		} );
		thread.start();
	}
	
	/**
	 * With no selected edu (-1), both guides count as not ready and the tabs show. An audio guide
	 * hides all four tabs and puts its image on the top bar; failing that, a map guide does the
	 * same with its own image; otherwise the tabs show and the bar background is cleared. Audio
	 * takes precedence when both are Y.
	 */
	public void showAudioTitleImage() {
		int selectedEduIndex = PelrolixConfig.instance().getSelectedEduIndex();
		String isAudioGuide = "Not Ready";
		String isMapGuide = "Not Ready";
		if (!(selectedEduIndex == -1)) {
			isAudioGuide = ((EduConf) PelrolixConfig.instance().getGlobalEC().get(selectedEduIndex)).g_is_audio_guide;
			isMapGuide = ((EduConf) PelrolixConfig.instance().getGlobalEC().get(selectedEduIndex)).g_is_map_guide;
		}
		if (isAudioGuide.equals("Y")) {
			menu0.setVisibility(View.INVISIBLE);
			menu2.setVisibility(View.INVISIBLE);
			menu3.setVisibility(View.INVISIBLE);
			menu4.setVisibility(View.INVISIBLE);
			top_audio_guide_lay.setBackgroundResource(R.drawable.war_audio_guide);
		} else if (isMapGuide.equals("Y")) {
			menu0.setVisibility(View.INVISIBLE);
			menu2.setVisibility(View.INVISIBLE);
			menu3.setVisibility(View.INVISIBLE);
			menu4.setVisibility(View.INVISIBLE);
			top_audio_guide_lay.setBackgroundResource(R.drawable.war_map_guide);
		} else {
			menu0.setVisibility(View.VISIBLE);
			menu2.setVisibility(View.VISIBLE);
			menu3.setVisibility(View.VISIBLE);
			menu4.setVisibility(View.VISIBLE);
			top_audio_guide_lay.setBackground(null);
		}
	}
	
	private TextView s_userid;
    private TextView attendance_status_text;
    private TextView attendance_leave_status_text;
    private String gcmType;
    private String gcmMessage;
    private String gcmEventUrl;
    private boolean isGcmPush;

    private AlertDialog attendanceDialog;

    private RelativeLayout title_lay;
    
    ImageView iv_bg02;
	
    private RelativeLayout rl_attendance;
    private RelativeLayout rl_attendance_divider;
    private boolean isSendingCommuteAPI = false;

    /**
     * Every touch goes to the mission fragment first, whatever page is showing, and is then
     * dispatched normally. The fragment's result does not change the return value.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mFragMisson!=null){
            mFragMisson.dispatchTouchEvent(ev);
        }

    	return super.dispatchTouchEvent(ev);
    }
    
	/**
	 * Keeps the push toggle in step with a value broadcast elsewhere; the value is false when the
	 * extra is missing.
	 */
	private BroadcastReceiver broadcastReceiverForPush = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Boolean pushSettingUpdatedValue = arg1.getBooleanExtra("push_setting_value", false);
			CLog.d("ijk", "onReceive push setting is initialized!!! The value is " + pushSettingUpdatedValue);
			pushToggleButton.setChecked(pushSettingUpdatedValue);
		}
	};
	
	public static final String BROADCAST_PUSH_INITIALIZE_ACTION = "net.pelrolix.activity.push.initialize";
	private void registerPushInitializeReceiver() {
		IntentFilter filter = new IntentFilter(BROADCAST_PUSH_INITIALIZE_ACTION);
		registerReceiver(broadcastReceiverForPush, filter);
	}
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * The catch lets onDestroy complete when mk_onInitListView never ran, and the two helpers
	 * below do the same.
	 */
	private void unregisterPushInitializeReceiver() {
		try {
			unregisterReceiver(broadcastReceiverForPush);
		} catch (Exception e) {
		}
	}
	
	/**
	 * CLEAR_TASK takes effect only together with NEW_TASK. With both set, every activity in the
	 * task is finished before Intro starts.
	 */
	private void restartIntro() {
		Intent intent = new Intent(getApplicationContext(), Intro.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Performs the same refresh as the refresh button.
	 */
	private BroadcastReceiver broadcastReceiverForRefreshEducation = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			CLog.d("ijk", "onReceive broadcastReceiverForRefresh!!!");
			mFragTheme.refreshStudentProgress();
			mFragTheme.mk_refreshMainEduList();
		}
	};
	
	/**
	 * Attendance update driven by a push. system_msg_type 7 fills the go line and 8 fills the
	 * leave line, both from commute_time; other types change nothing. Unlike the beacon path, it
	 * does not touch the go and leave flags.
	 */
	private BroadcastReceiver broadcastReceiverForAttendance = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			CLog.d("ijk", "onReceive broadcastReceiverForAttedance!!!");
			String gcmType = arg1.getStringExtra("system_msg_type");
			String temp = arg1.getStringExtra("commute_time");
			if (gcmType.equals("7")) {
				String leave_status_msg_recv = PelrolixUtil.getAttendanceMessage(getApplicationContext(), temp, getString(R.string.themef_op30), 2);
				attendance_status_text.setText(leave_status_msg_recv);
			}
			if (gcmType.equals("8")) {
				String leave_status_msg_recv = PelrolixUtil.getAttendanceMessage(getApplicationContext(), temp, getString(R.string.themef_op31), 2);
				attendance_leave_status_text.setText(leave_status_msg_recv);
			}
		}
	};
	
	public static final String BROADCAST_REFRESH_EDUCATION_ACTION = "net.pelrolix.activity.refresh.education";
	private void registerRefreshEducationReceiver() {
		IntentFilter filter = new IntentFilter(BROADCAST_REFRESH_EDUCATION_ACTION);
		registerReceiver(broadcastReceiverForRefreshEducation, filter);
	}
	private void unregisterRefreshEducationReceiver() {
		try {
			unregisterReceiver(broadcastReceiverForRefreshEducation);
		} catch (Exception e) {
		}
	}
	
	public static final String BROADCAST_ATTENDANCE = "net.pelrolix.activity.attendance";
	private void registerAttendanceReceiver() {
		IntentFilter filter = new IntentFilter(BROADCAST_ATTENDANCE);
		registerReceiver(broadcastReceiverForAttendance, filter);
	}
	private void unregisterAttendanceReceiver() {
		try {
			unregisterReceiver(broadcastReceiverForAttendance);
		} catch (Exception e) {
		}
	}
}
