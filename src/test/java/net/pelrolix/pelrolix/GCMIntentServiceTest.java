package net.pelrolix.pelrolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.AlertDialogActivity;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.intro.Intro;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import soldelix.apiclass.PelrolixConfig;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 푸시 받기, 푸시 켜기/끄기: GCM 이 건네는 메시지를 앱의 GCMIntentService 가 받아 알림, 알림창, 방송으로 보낸다
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private BackendServer server;
	private DeviceHost device;

	@Before
	public void setUp() throws Exception {
		device = new DeviceHost();
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		device.shutDown();
		server.stop();
	}

	// GCM 의 몫: 메시지(RECEIVE)나 등록 id(REGISTRATION)를, 매니페스트에서 그것을 받는 앱의 서비스에 건넨다
	static void gcm(String action, Intent extras) throws Exception {
		Intent i = new Intent(action).setPackage("net.pelrolix").putExtras(extras);
		// Resolves through the manifest, so the test fails if the app no longer declares a service
		// for this action.
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0);
		GCMIntentService s = (GCMIntentService) Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(GCMIntentService.class), i).create().get();
		// onHandleIntent is called directly on the test thread, so the push is handled before the
		// pump. The pump then runs the UI work it posted.
		s.onHandleIntent(i);
		AppDriver.pump(200);
	}

	static void push(String type, String... kv) throws Exception {
		Intent extras = new Intent().putExtra("pt", type);
		// kv holds key/value pairs. An odd count throws ArrayIndexOutOfBoundsException at the last
		// key.
		for (int i = 0; i < kv.length; i += 2)
			extras.putExtra(kv[i], kv[i + 1]);
		gcm("com.google.android.c2dm.intent.RECEIVE", extras);
	}

	// 학생으로 로그인해 홈이 준비될 때까지 (홈은 푸시 설정을 켠다)
	private Activity home(String id, String pw) throws Exception {
		Activity home = AppDriver.loginAs(id, pw);
		// Lets home's delayed start-up run, then waits until it has switched push on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(AppDriver.pumpUntil(() -> PreferenceManager.getDefaultSharedPreferences(home).getBoolean("push_setting_value", false)));
		// Makes home the front task, so pushes arrive while the app is in front.
		device.top(home);
		// Drains the activities home started itself, so later nextStarted calls only see what a
		// push starts.
		while (AppDriver.nextStarted(home) != null)
			;
		return home;
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	// 알림을 누르면 열리는 화면
	private static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void chatPushShowsAnAlertThatOpensTheRoom() throws Exception {
		Activity home = home("student1@haenyeo.example", "student1");
		push("6", "pm", "내일 9시에 모여요", "un", "이물결", "ut", "3", "rc", "77", "rt", "해녀반");

		Intent alert = AppDriver.nextStarted(home);
		assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
		Activity a = AppDriver.launch(AlertDialogActivity.class, alert);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("이물결 학부모: 내일 9시에 모여요", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.pump(100);
		// The positive button opens the room from the alert activity.
		Intent room = AppDriver.nextStarted(a);
		assertEquals("net.pelrolix.message.act.MessageActivity", room.getComponent().getClassName());
		assertEquals("77", room.getStringExtra("room_code"));
		assertFalse(room.getBooleanExtra("fromCommunity", true));

		// Chat pushes post under notification id 0.
		Notification n = notification(0);
		assertEquals("이물결 학부모: 내일 9시에 모여요", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("77", opens(n).getStringExtra("room_code"));
	}

	// 앱이 닫힌 뒤(세션 없음) 온 대화 푸시: 알림은 Intro 를 열고, Intro 가 띄운 홈이 그 대화방을 연다
	@Test
	public void chatPushAfterTheAppWasClosedOpensTheRoom() throws Exception {
		home("student1@haenyeo.example", "student1");
		// Drops the session as if the app had been closed, so the push arrives with no logged-in
		// home.
		AppDriver.freshProcess();
		push("6", "pm", "내일 9시에 모여요", "un", "이물결", "ut", "3", "rc", "77", "rt", "해녀반");
		Intent open = opens(notification(0));
		assertEquals(Intro.class.getName(), open.getComponent().getClassName());

		Activity home = AppDriver.follow(AppDriver.launch(Intro.class, open));
		assertEquals(CustomFragment.class, home.getClass());
		Intent[] room = new Intent[1];
		// Skips whatever else home starts until the room's MessageActivity appears.
		assertTrue(AppDriver.pumpUntil(() -> (room[0] = AppDriver.nextStarted(home)) != null && room[0].getComponent() != null
				&& room[0].getComponent().getClassName().equals("net.pelrolix.message.act.MessageActivity")));
		assertEquals("77", room[0].getStringExtra("room_code"));
		assertEquals("해녀반", room[0].getStringExtra("room_title"));
	}

	// 종류별로: 미션 평가(7)/제출(9)·커뮤니티(301)는 대화방, 자녀 연결 요청(11)은 학부모 목록, 99 는 공지 알림,
	// 2 는 교육 목록 새로 고침, 302 는 출결 알림(홈의 출석 글), 100~103 은 설정값만. 다섯 글자 이상의 이름은 네 글자와 ".." 로 줄인다
	@Test
	public void eachPushTypeEndsWhereTheCodeSendsIt() throws Exception {
		Activity home = home("student1@haenyeo.example", "student1");

		push("7", "en", "해녀의 물질 체험", "mn", "해녀의 도구", "rc", "78", "rt", "해녀반");
		// Names of five or more characters keep four. '해녀의 물질 체험' keeps '해녀의 ' (the space counts)
		// and then adds '..'.
		assertEquals("[해녀의 ..] 교육의 [해녀의 ..] 미션이 평가되었습니다.", notification(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("78", opens(notification(0)).getStringExtra("room_code"));
		// With the app in front, the evaluation push also starts an activity.
		assertNotNull(AppDriver.nextStarted(home));

		push("301", "pm", "반가워요", "un", "김해녀", "ut", "2", "rc", "9", "rt", "x");
		assertEquals("net.pelrolix.message.act.MessageActivity", opens(notification(0)).getComponent().getClassName());
		assertTrue(opens(notification(0)).getBooleanExtra("fromCommunity", false));
		// Community pushes ignore rt and use the fixed title 커뮤니티.
		assertEquals("커뮤니티", opens(notification(0)).getStringExtra("room_title"));

		push("11", "un", "이물결");
		assertEquals("이물결 님이 학부모로 연결을 요청했습니다.", notification(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("net.pelrolix.activity.ParentNameListActivity", opens(notification(0)).getComponent().getClassName());

		push("99", "pm", "박물관은 월요일에 쉽니다.");
		// The notice uses its own id, g_GcmPushNotiIndex, not 0.
		Notification notice = notification(PelrolixConfig.instance().getGlobalCP().g_GcmPushNotiIndex);
		assertEquals("공지사항", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("박물관은 월요일에 쉽니다.", notice.extras.getString(Notification.EXTRA_TEXT));
		// Drains the activities started so far, so the null check after push 100 only sees what
		// 100 starts.
		while (AppDriver.nextStarted(home) != null)
			;

		// Type 2 broadcasts the education refresh action.
		push("2", "pm", "");
		assertEquals("net.pelrolix.activity.refresh.education", lastBroadcast().getAction());
		push("100");
		// Type 100 stores its own code as the setting value and opens nothing.
		assertEquals("100", PreferenceManager.getDefaultSharedPreferences(home).getString("busan_setting_value", null));
		assertNull(AppDriver.nextStarted(home));

		push("302", "smt", "7", "ct", "2026-03-02 08:40:00", "un", "이바다", "rc", "9");
		assertEquals("7", lastBroadcast().getStringExtra("system_msg_type"));
		assertEquals("출석 오전 8시 40분", ((TextView) home.findViewById(R.id.attendance_status_text)).getText().toString());
	}

	private static Intent lastBroadcast() {
		java.util.List<Intent> l = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return l.get(l.size() - 1);
	}

	@Test
	public void pushToATeacherIsAToast() throws Exception {
		Activity home = home("teacher@haenyeo.example", "teacher1");
		push("9", "on", "제주", "pn", "해녀반", "un", "이바다", "mn", "숨비소리", "rc", "78");
		// For a teacher, the submission push starts nothing and shows only a toast.
		assertNull(AppDriver.nextStarted(home));
		assertTrue(ShadowToast.showedToast("[제주 해녀반] 이바다 님이 [숨비소리] 미션을 제출했습니다."));
	}

	// 홈은 푸시를 켜 두고(설정 단추도 켜짐), 서랍의 단추로 끄면 푸시가 와도 아무것도 띄우지 않는다
	@Test
	public void pushSwitchedOffShowsNothing() throws Exception {
		Activity home = home("student1@haenyeo.example", "student1");
		ToggleButton toggle = home.findViewById(R.id.push_setting_tb);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("push_setting_value", true));

		push("6", "pm", "안녕", "un", "이물결", "ut", "3", "rc", "77");
		// With push off, no activity starts and no notification appears under id 0.
		assertNull(AppDriver.nextStarted(home));
		assertNull(notification(0));
	}

	// GCM 이 등록 id 를 건네면(그것을 청하는 Intro.InitPushSetting 은 부르는 곳이 없다) 앱은 그것을 g_GcmRegitID 에 둔다 (Login 이 gcm_id 로 보낸다)
	@Test
	public void registrationIdIsKept() throws Exception {
		gcm("com.google.android.c2dm.intent.REGISTRATION", new Intent().putExtra("registration_id", "APA91b-device-1"));
		assertEquals("APA91b-device-1", PelrolixConfig.instance().getGlobalCP().g_GcmRegitID);
		// 매니페스트의 push.ExternalReceiver 도 GCM 의 메시지 방송을 받는다
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("net.pelrolix");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(receive));
	}
}
