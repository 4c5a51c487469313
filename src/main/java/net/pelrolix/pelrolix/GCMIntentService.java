/*
 * Receives push messages from the GCM service, turns each payload into display text and then
 * alerts the user with sound or vibration, an alert screen or toast, and a system notification.
 * onMessage runs on a worker thread. It parses the extras into instance fields, builds gcm_msg
 * from the push type "pt", plays a sound or vibrates, and then calls showMessage. showMessage
 * hands a message to the main-thread handler and waits until the handler has finished. The handler
 * reads the same shared fields to decide between an alert, a toast, a notification and a local
 * broadcast. Registration only stores the returned registration ID in the global config.
 */
package net.pelrolix.pelrolix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import soldelix.apiclass.PelrolixConfig;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.pelrolix.R;
import net.pelrolix.activity.AlertDialogActivity;
import net.pelrolix.activity.ParentNameListActivity;
import net.pelrolix.intro.Intro;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * GCM SERVER PUSH 수신하기 위한 서비스 정의 클래스
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Filled by onMessage for the current push and later read on the main thread by the handler
     * and setNotification, so each message overwrites the previous one's values.
     */
    String gcm_msg			= null;
    String push_type		= null;
	/**
	 * Read once when the service is constructed, so a later change to the global user type does
	 * not reach the handler's alert-versus-toast choice.
	 */
	String mUserType        = PelrolixConfig.instance().getGlobalUC().g_user_type;
	/**
	 * Copied from the "push_setting_value" preference on every onMessage, defaulting to false, so
	 * alerts stay off until that preference has been set to true.
	 */
	private Boolean bPushValue 	= false; // 푸시 셋팅값
	private AlertDialog.Builder dlg			= null;

	String org_name 		= null;
	String party_name	 	= null;
	String user_name	 	= null;
	String edu_code 		= null;
	String room_code 		= null;
	String room_title 		= null;
	String edu_name 		= null;
	String mission_name 	= null;
	
	/**
	 * Wrap names in square brackets inside the formatted messages, for example "[" + org_name + "
	 * " + party_name + "]".
	 */
	String leftMark         = "[";
	String rightMark        = "]";
 
	/**
	 * Action of the local broadcast that the handler sends for push types 301, 6, 7 and 9, so
	 * in-app screens can refresh their messages.
	 */
	public static final String BR_GCM_MESSAGE = "GCMIntentService.BR_GCM_MESSAGE";

	/* MESSAGE HANDLER AND CALLBACK */
	final Handler handler = new Handler(){
     	@Override
         public void handleMessage(Message msg) {
     		// what 1 comes from mResponseHandler after an HTTP 200 with a body, and only shows the
     		// current gcm_msg as a short toast when it is not empty.
     		if(msg.what == 1) {// 메세지 전송 완료 후
     			if(gcm_msg != null && !gcm_msg.equals(""))
					Toast.makeText(getApplicationContext(), gcm_msg, Toast.LENGTH_SHORT).show();
     		}else if(msg.what == 2) {
				// Types 2, 3 and 100 to 103 only update state or lists, so they are never shown. A
				// push for the room already open in MessageActivity is also skipped, and nothing
				// shows when the user has turned pushes off.
				if(bPushValue && !getRoomCodeIsSameWithMessageActivity() && !push_type.equals("2") && !push_type.equals("3")
    					  && !push_type.equals("100") && !push_type.equals("101") && !push_type.equals("102") && !push_type.equals("103")) {
				  	if(mUserType.equals("2") || mUserType.equals("3")) { // user_type 강사, 학부모 = Alert 으로 알림
						Intent intentNoti = new Intent(getApplicationContext(), AlertDialogActivity.class);
						intentNoti.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentNoti.putExtra("gcm_type", push_type);
						intentNoti.putExtra("gcm_message", gcm_msg);
						intentNoti.putExtra("room_code", room_code);
						intentNoti.putExtra("room_title", room_title);
						startActivity(intentNoti);
			
					} else { // 원생, 일반사용자
						if(gcm_msg != null && !gcm_msg.equals(""))
							Toast.makeText(getApplicationContext(), gcm_msg, Toast.LENGTH_LONG).show();
					}

					// Notices (type 99) go through setNotificationForNotice, which gives each one
					// a new ID so they stack; every other type reuses ID 0 and replaces the last
					// one.
					if(push_type.equals("99")) {
						setNotificationForNotice(getApplicationContext(), getString(R.string.gcm_op6), gcm_msg);
					}else {
						setNotification(getApplicationContext(), getString(R.string.gcm_op2), gcm_msg);
					}
				}
				
				// Runs whatever the push setting is, so an open screen still refreshes for these
				// chat types even when alerts are off.
				if(push_type.equals("301") || push_type.equals("6") || push_type.equals("7") || push_type.equals("9")) {
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(BR_GCM_MESSAGE));
				}
				// Releases the worker thread blocked in showMessage; it must stay at the end so
				// onMessage returns only after the shared fields have been read.
				if(msg.obj instanceof CountDownLatch)
					((CountDownLatch) msg.obj).countDown();
     		}
         }
     };
 
	//Create a new response handler.
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		// Only status 200 counts as success, and a toast is posted only when there is also a body;
		// any other status throws ClientProtocolException, and the method always returns null.
		public String handleResponse(HttpResponse response) throws IOException  {
			int nStatusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity;
			
			switch (nStatusCode) {
			case HttpStatus.SC_OK:
				entity = response.getEntity();
				if (entity != null) {
					//1.전송에 작업에 성공한 경우 메세지 핸들러에 성공 알림
					
					Message message =  new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
				break;
			default:
				throw new ClientProtocolException("Unexpected response status: "
						+ nStatusCode);
			}
			return null;
		}
	};
	
	/**
	 * The push project ID from the global config is passed to the base class as the GCM sender ID.
	 */
	public GCMIntentService() {
		super(PelrolixConfig.instance().getPushProjectID());		
		CLog.d("kcn", "GCMIntentService GCM서비스 생성자 실행");
	}

	/**
	 * @desc 디바이스 Notification 등록
	 * @param context
	 * @param title
	 * @param msg
	 */
	@SuppressLint("NewApi")
	private void setNotification(Context context,String title,String msg)
	{
		// The tap target depends on login state. A session code of "0" opens Intro and passes the
		// room extras along for types that point at a room. Otherwise the intent goes straight to
		// a chat room, the community room, or the parent list.
		try {
			NotificationManager noti = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			CLog.d("ijk", "GCMIntentService setNotification gcm_msg is "+gcm_msg);
			Intent notificationIntent = null;

			String myNum = PelrolixConfig.instance().getGlobalUC().g_session_code;
			CLog.d("ijk", "push and g_session_code is " + myNum);

			if(myNum.equals("0") ){
				notificationIntent = new Intent(context, Intro.class);
				if(push_type.equals("6") || push_type.equals("7") || push_type.equals("9") || push_type.equals("11") || push_type.equals("301") || push_type.equals("302") ){
					notificationIntent.putExtra("push_type", push_type);
					notificationIntent.putExtra("room_code", room_code);
					notificationIntent.putExtra("room_title", room_title);
				}	
			}else{
				if(push_type.equals("6") || push_type.equals("7") || push_type.equals("9")){
					notificationIntent = new Intent(context, MessageActivity.class);
					notificationIntent.putExtra("room_code", room_code);
					notificationIntent.putExtra("room_title", room_title);
				    notificationIntent.putExtra("type", "true");
					notificationIntent.putExtra("fromCommunity", false);
				}else if(push_type.equals("11")){
					notificationIntent = new Intent(context, ParentNameListActivity.class);
				}else if(push_type.equals("301") || push_type.equals("302")){
					notificationIntent = new Intent(context, MessageActivity.class);
					notificationIntent.putExtra("room_code", room_code);
					notificationIntent.putExtra("room_title", room_title);
				    notificationIntent.putExtra("type", "true");
					notificationIntent.putExtra("fromCommunity", true);					
				}else{
					// For types with no screen of their own, such as 4, 11 while logged out, or
					// 12, the notification gets an intent without a target.
					notificationIntent = new Intent();
				}	
			}
			
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of stacking a second copy.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
			// newest room extras are the ones delivered on tap.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			Notification.Builder builder = new Notification.Builder(context)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText(msg)
				.setTicker(msg);

			// The title falls back to gcm_op1 when no message text arrived, while the body still
			// shows msg.
			if(gcm_msg == null) {
				builder.setContentTitle(getString(R.string.gcm_op1));
			}else{
				builder.setContentTitle(title);
			}
			Notification notification = builder
				.build();
			// AUTO_CANCEL removes the notification once it is tapped. The fixed ID 0 in notify
			// means each new chat push replaces the previous one.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.notify(0, notification);
        } catch (Exception e) {
        	CLog.e("kcn", "GCMIntentService [setNotification] Exception : " + e.getMessage());
        }
	}

	/**
	 * @desc 디바이스 Notification 등록
	 * @param context
	 * @param title
	 * @param msg
	 */
	@SuppressLint("NewApi")
	private void setNotificationForNotice(Context context,String title,String msg)
	{
		try {
			NotificationManager noti = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

			// A notice without text still shows gcm_op1 as its body; BigTextStyle lets long notice
			// text expand.
			if(msg == null) msg = getString(R.string.gcm_op1);

			Notification notification = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(msg)
				.setSmallIcon(R.drawable.ic_launcher)
				.setStyle(new Notification.BigTextStyle().bigText(msg))
				.build();

			CLog.d("ijk", "GCMIntentService setNotification for Notice gcm_msg is "+msg);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The global index is raised before notify, so successive notices get IDs 1, 2, 3 and
			// so on and stay visible side by side.
			PelrolixConfig.instance().getGlobalCP().g_GcmPushNotiIndex += 1;
			noti.notify(PelrolixConfig.instance().getGlobalCP().g_GcmPushNotiIndex, notification);
        } catch (Exception e) {
        	CLog.e("kcn", "GCMIntentService [setNotification] Exception : " + e.getMessage());
        }
	}
	/* Gcm등록 */
	@Override
	protected void onRegistered(Context context, String g_GcmRegitID) {
		//gcm등록
		CLog.d("kcn", "GCMIntentService.onRegistered()");
		// The registration ID is kept only in memory in the global config.
		PelrolixConfig.instance().getGlobalCP().g_GcmRegitID = g_GcmRegitID;
	}
 
	@Override
	protected void onUnregistered(Context context, String regId) {
        CLog.d("GCMIntentService", "해지ID:"+regId);
	}
 
	@Override
	protected void onMessage(Context context, Intent intent) {
		CLog.d("kcn", "GCMIntentService.onMessage()");
		// Every field below is read with getExtras() and the short keys "pt", "pm", "on", "pn",
		// "un", "en", "mn", "ec", "rc" and "rt".
		push_type = intent.getExtras().getString("pt");
		
		//get Push settings value
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The same preference file also receives "busan_setting_value" for types 100 to 103
		// further down.
		bPushValue = pref.getBoolean("push_setting_value", false);
        CLog.d("ijk", "GCMIntentService onMessage!!! push setting value is " +bPushValue + " push_type is "+push_type);
		// parseInt throws NumberFormatException if the stored user type is not numeric. Both
		// branches read the raw text from "pm" and differ only in their log line.
		int nUserType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
		if(nUserType == 1 || nUserType == 4) { // 원생, 일반사용자
		    gcm_msg = intent.getExtras().getString("pm");
		    CLog.d("kcn", "GCMIntentService.onMessage() nUserType == 1, pushasessmsg: :" + gcm_msg);
	    } else { // 강사, 학부모
	        gcm_msg = intent.getExtras().getString("pm");
        	CLog.d("kcn", "GCMIntentService.onMessage() nUserType == 2, pushasessmsg: :" + gcm_msg);
	    }
	    
	    org_name = intent.getExtras().getString("on");
	    party_name = intent.getExtras().getString("pn");
	    user_name = intent.getExtras().getString("un");
		edu_name = intent.getExtras().getString("en");
		mission_name = intent.getExtras().getString("mn");

		// Display names are shortened to at most four characters plus "..", so the bracketed
		// messages stay short.
		org_name = addSpot(org_name,5);
		party_name = addSpot(party_name,5);
		user_name = addSpot(user_name,5);
		edu_name = addSpot(edu_name,5);
		mission_name = addSpot(mission_name,5);
		
		edu_code = intent.getExtras().getString("ec");
		room_code = intent.getExtras().getString("rc");
		room_title = intent.getExtras().getString("rt");
		room_title = addSpot(room_title,5);

		// Community pushes show a fixed room title from message_op33 in place of the one sent.
		if(push_type.equals("301") || push_type.equals("302"))
			room_title = getString(R.string.message_op33);

		// Each branch rewrites gcm_msg into display text or runs a side effect. A type not listed
		// here keeps the raw "pm" text.
		if(push_type.equals("4")){
			gcm_msg = getString(R.string.gcm_op10, leftMark+org_name+" "+party_name+rightMark+" "+user_name, leftMark+edu_name+rightMark);
		}else if(push_type.equals("9")){
			gcm_msg = getString(R.string.gcm_op11, leftMark+org_name+" "+party_name+rightMark+" "+user_name, leftMark+mission_name+rightMark);
		}else if(push_type.equals("6")){
			// For type 6 the "ut" value picks a role label for the prefix. Any "ut" other than 1
			// to 4 leaves gcm_msg unchanged.
			String q_user_type = intent.getExtras().getString("ut");

			if(q_user_type.equals("1") || q_user_type.equals("4")) { // 원생, 일반사용자
				gcm_msg = user_name +" " + getString(R.string.join_op4) +": "+gcm_msg;
			}else if(q_user_type.equals("2")) { // 강사
				gcm_msg = user_name +" " + getString(R.string.join_op5) +": "+gcm_msg;
			}else if(q_user_type.equals("3")) { // 학부모
				gcm_msg = user_name +" " + getString(R.string.join_op44) +": "+gcm_msg;
			}
		}else if(push_type.equals("2")){
			sendBroadcast(new Intent("net.pelrolix.activity.refresh.education")); // 최신 공지사항 리스트 갱신
		}else if(push_type.equals("3")){
			//nothing
		}else if(push_type.equals("7")){
			gcm_msg = getString(R.string.gcm_op12, leftMark+edu_name+rightMark, leftMark+mission_name+rightMark);
		}else if(push_type.equals("100") || push_type.equals("101") || push_type.equals("102") || push_type.equals("103")){ //update push value
			SharedPreferences pre_setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = pre_setting.edit();
			edit.putString("busan_setting_value", push_type);
			edit.commit();
		}else if(push_type.equals("99")){ // notice
		}else if(push_type.equals("11")){
			gcm_msg = user_name + " " +getString(R.string.gcm_op7);
		}else if(push_type.equals("300")) { // 조직으로 자동 가입 & 이관 & 기본방 가입 (정지항목 해제)
		}else if(push_type.equals("301")) { // 일반멤버 커뮤니티 가입
			String q_user_type = intent.getExtras().getString("ut");
			if(q_user_type.equals("1") || q_user_type.equals("4")) { // 원생, 일반사용자
				gcm_msg = user_name +" " + getString(R.string.join_op4) +": "+gcm_msg;
			}else if(q_user_type.equals("2")) { // 강사
				gcm_msg = user_name +" " + getString(R.string.join_op5) +": "+gcm_msg;
			}else if(q_user_type.equals("3")) { // 학부모
				gcm_msg = user_name +" " + getString(R.string.join_op44) +": "+gcm_msg;
			}
		}else if(push_type.equals("302")) { // (알림센터) 원하 수신 / 거부
			// Values "7" and "8" of "smt" pick the accept or reject text. The attendance broadcast
			// is sent for any value, together with the raw "ct" time.
			String str_system_msg_type = intent.getExtras().getString("smt");
			String str_common_time = intent.getExtras().getString("ct");

			if(str_system_msg_type.equals("7")) { //수신 
				gcm_msg = PelrolixUtil.getAttendanceMessage(getApplicationContext(), str_common_time, user_name +" " + getString(R.string.join_op5) +": "+ getString(R.string.themef_op28), 1);
			}else if(str_system_msg_type.equals("8")) { // 거부 
				gcm_msg = PelrolixUtil.getAttendanceMessage(getApplicationContext(), str_common_time,user_name +" " + getString(R.string.join_op5) +": "+ getString(R.string.themef_op29),1);
			}

			Intent intentAttendance = new Intent("net.pelrolix.activity.attendance");
			intentAttendance.putExtra("system_msg_type", str_system_msg_type);
			intentAttendance.putExtra("commute_time", str_common_time);
			sendBroadcast(intentAttendance); // 등하원 확인 알림
		}else if(push_type.equals("12")) { // (원하 수신) 답변
			// Only the exact string "true" gives the gcm_op8 text; any other value gives gcm_op9.
			String result = intent.getExtras().getString("rs");
			if(result.equals("true")) {
				gcm_msg = user_name +" " + getString(R.string.gcm_op8); // ok
			}else {
				gcm_msg = user_name +" " + getString(R.string.gcm_op9); // no
			}
		}
		
		//Add the sound response when GCM messages recevied
		if(bPushValue && !getRoomCodeIsSameWithMessageActivity() && !push_type.equals("2")  && !push_type.equals("3")) { // push val true
			// Unlike the handler's check, types 100 to 103 are not excluded here, so they still
			// beep or vibrate when the push setting is on. Silent mode does nothing.
			AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			int iRingermode = am.getRingerMode();
			switch(iRingermode){
			case AudioManager.RINGER_MODE_SILENT:
				//do nothing
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				notiVibe();
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				notiBeep();
				break;
			}
		}

		// Must come after all fields are set, because the handler reads them when the queued
		// message runs.
		showMessage();
	}

	/**
	 * Returns true only when the room MessageActivity shows matches room_code for the same kind of
	 * push: types 6, 7 and 9 need a non-community room, and 301 and 302 need a community one. Any
	 * other type gives false.
	 */
	public boolean getRoomCodeIsSameWithMessageActivity(){
		boolean result = false;

		if(room_code != null){
			if(getCurrentTopActivity().equals("net.pelrolix.message.act.MessageActivity")) {
				ActivityStack act = ActivityStack.getInstance();
				Activity mActivity = act.getForegroundActivity();

				if(mActivity != null){
					MessageActivity activity  = (MessageActivity) mActivity;

					String activity_room_code = activity.getMessageRoomCode();
					boolean activity_fromCommunity = activity.getMessageFromCoummunity();

					if((push_type.equals("6") || push_type.equals("7") || push_type.equals("9")) && activity_fromCommunity == false){
						if(activity_room_code.equals(room_code)){
							result = true;
						}
					}else if((push_type.equals("301") || push_type.equals("302")) && activity_fromCommunity == true){
						if(activity_room_code.equals(room_code)){
							result = true;
						}
					}
				}
			}
		}

		return result;
	}


    /**
     * Plays the default notification sound once; any failure is only printed, so a missing
     * ringtone does not stop the push.
     */
    public void notiBeep() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
	 * 진동
	 * 노트선언
	 * <uses-permission android:name="android.permission.VIBRATE"/>
	 */
	public void notiVibe() {
		// Vibrates for 1000 milliseconds, which needs the VIBRATE permission noted above.
		Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibe.vibrate(1000);

	}
 
	@Override
	protected void onError(Context context, String s) {
        CLog.d("kcn", "GCMIntentService.onError()");
	}

	public void showMessage(){
		// The latch is counted down by the handler at the end of its what 2 branch.
		final CountDownLatch latch = new CountDownLatch(1);
		//1.메세지 전송을 백그라운드로 띄우기 위해 쓰레드로 처리
		new Thread(
				new Runnable() {
					public void run() {
						Message message =  new Message();
						message.what = 2;
						message.obj = latch;
						handler.sendMessage(message);
					}
				}
		).start();
		// Waiting only off the main thread matters, because awaiting on the main looper would
		// block the very handler that releases the latch. An interrupt ends the wait and keeps the
		// thread's interrupt flag set.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				latch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public String getCurrentTopActivity(){
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// Only the top task is queried; with no task the method returns an empty string, which
		// never matches the MessageActivity name.
		String topActivityName = taskInfo.isEmpty() ? "" : taskInfo.get(0).topActivity.getClassName();
		CLog.d("ijk", "GCMIntentService.onMessage() topactivityname is "+topActivityName);

		return topActivityName;
	}

	/**
	 * Values of length or longer keep length minus one characters plus "..". With length 5,
	 * "Sunflower" becomes "Sunf.." and "abcde" becomes "abcd..", while "abcd" and null pass
	 * through unchanged.
	 */
	private String addSpot(String str, int length){
		String changeStr = str;

		if(str != null && str.length() >= length){
			String temp = str.substring(0, length-1);

			temp = temp+"..";

			changeStr = temp;
		}

		return changeStr;
	}
}
