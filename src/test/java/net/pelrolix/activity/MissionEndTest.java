package net.pelrolix.activity;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.perples.recosdk.RECOBeaconManager;

import net.pelrolix.AppDriver;
import net.pelrolix.Beacon.RECOBackgroundMonitoringService;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Handler;
import net.pelrolix.server.Reply;
import net.pelrolix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 돌발(비콘) 미션: RECO 대역에 그 미션의 비콘이 가깝다고 알리면 앱이 대역에 비콘 열림을 알리고(setActivateEduBeaconStatus) 돌발 미션을 띄운다.
// 마지막 미션 뒤 교육 끝(WarMissionCompleteNoGift, 이벤트가 있으면 WarMissionCompleteEventUrl 과 user/setUserPhoneNum).
// 제출이 444 로 답을 받으면 중복 로그인 종료, 다른 실패면 다시 보내기를 묻는다.
@RunWith(RobolectricTestRunner.class)
public class MissionEndTest {
	/**
	 * Beacon identifier that both range reports below use; the map only reacts to this identifier
	 * with the major and minor values 101 and 1.
	 */
	static final String UUID = "24DDF4118CF1440C87CDE368DAF9C93E";
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 사지선다 미션 화면에서 n 번을 답한다 (설명 → 문제 → 답)
	static void answerFour(Activity m, int n) {
		m.findViewById(R.id.war_btn_next).performClick();
		// n is 1-based and must be 1 to 4, because ids[n - 1] throws for any other value.
		int[] ids = { R.id.war_rb_answer_1, R.id.war_rb_answer_2, R.id.war_rb_answer_3, R.id.war_rb_answer_4 };
		m.findViewById(ids[n - 1]).performClick();
	}

	// 맞힌 뒤 작품 보여주기를 지나 완료로 닫히고, 결과가 띄운 화면으로
	static void finishTo(Activity m, Activity parent) {
		m.findViewById(R.id.war_btn_next).performClick();
		// The second "next" only works once the work display's countdown has run out, so six units
		// pass first.
		EduEntry.elapse(6);
		m.findViewById(R.id.war_btn_next).performClick();
		AppDriver.pump(100);
		assertTrue(m.isFinishing());
		EduEntry.returnResult(m, parent);
	}

	/**
	 * Scans every beacon_opens row for user 3. It is true on the first row with this edu_miss_code
	 * and false when there is none.
	 */
	boolean opened(String eduMissCode) {
		for (org.json.JSONObject r : server.store.findAll("beacon_opens", "user_code", "3"))
			if (r.optString("edu_miss_code").equals(eduMissCode))
				return true;
		return false;
	}

	@Test
	public void surpriseMissionOpensWhenItsBeaconIsInRange() throws Exception {
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		assertEquals(View.INVISIBLE, EduEntry.button(map, 9).getVisibility());
		// 앱이 시작한 비콘 서비스를 기기가 만든다 (Robolectric 은 startService 를 적어 두기만 한다)
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RECOBackgroundMonitoringService.class.getName(), started.getComponent().getClassName());
		// Building the service from the recorded intent lets it see what the app passed. It is
		// created by hand, so the test must destroy it at the end.
		Service service = Robolectric.buildService(RECOBackgroundMonitoringService.class, started).create().startCommand(0, 1).get();
		EduEntry.elapse(1);
		MissionRun.foreground(map);
		RECOBeaconManager.beaconInRange(UUID, 101, 1, 9.0); // 아직 멀다 (정확도 기준 3m)
		AppDriver.pump(300);
		// Checking here proves that the far report alone started no screen, before the near report
		// at 1.5 is sent.
		assertNull(AppDriver.nextStarted(map));
		RECOBeaconManager.beaconInRange(UUID, 101, 1, 1.5);
		Activity dolbal = AppDriver.follow(map);
		assertTrue(dolbal instanceof DolbalActivity);
		// The app reports the open to the backend asynchronously, so the test waits until the row
		// for mission 3009 appears.
		assertTrue(AppDriver.pumpUntil(() -> opened("3009")));
		assertEquals(View.VISIBLE, EduEntry.button(map, 9).getVisibility());
		assertEquals("돌발 미션 / 돌발 미션이 나타났습니다! 지금 도전하시겠습니까?", EduEntry.dialog());
		EduEntry.press(DialogInterface.BUTTON_POSITIVE);
		Activity four = AppDriver.follow(dolbal);
		answerFour(four, 3);
		// The answer is only judged right once the submit for mission 2009 is stored.
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2009") != null));
		finishTo(four, dolbal);
		assertTrue(dolbal.isFinishing());
		// An empty number on button 9 means the map shows the surprise mission as finished.
		assertEquals("", MissionRun.number(map, 9));
		// The service was built by the test rather than by the app, so the test also tears it
		// down.
		service.onDestroy();
	}

	// 앞의 미션을 모두 내고 돌발 미션의 비콘도 열린 학생이 지도에서 마지막 미션을 끝낸다: 앱이 띄우는 끝 화면
	Activity clearLastMission() throws Exception {
		// Marks missions 1 to 8 as submitted and mission 9's beacon as opened, so button 9 is
		// visible and unlocked without going through the beacon flow.
		MissionRun.submitted(server, "3", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008");
		server.store.insert("beacon_opens", Store.row("user_code", "3", "edu_miss_code", "3009"));
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		// Mission 8 showing no number confirms that the seeded rows were read before button 9 is
		// tapped.
		assertEquals("", MissionRun.number(map, 8));
		Activity four = MissionRun.tap(map, 9);
		answerFour(four, 3);
		finishTo(four, map);
		// Returns the screen the map opens after it receives the last mission's result.
		return AppDriver.follow(map);
	}

	@Test
	public void lastMissionEndsTheEducation() throws Exception {
		Activity end = clearLastMission();
		assertTrue(end instanceof WarMissionCompleteNoGift);
		end.findViewById(R.id.btn_war_mission_approve).performClick();
		assertTrue(end.isFinishing());
	}

	@Test
	public void eventAfterTheLastMissionTakesAPhoneNumber() throws Exception {
		// The end screen takes the event path only when event_exist is "Y". The text shown on that
		// screen comes from event_info, which is stored as a JSON string.
		server.store.find("educations", "edu_code", "101").put("event_exist", "Y")
				.put("event_info", "{\"enable\":\"Y\",\"url\":\"insuser/edu/101/event.png\",\"text\":\"전화번호를 남기면 해녀 기념품을 보내 드립니다.\"}");
		Activity end = clearLastMission();
		assertTrue(end instanceof WarMissionCompleteEventUrl);
		assertTrue(AppDriver.screen(end).contains("전화번호를 남기면 해녀 기념품을 보내 드립니다."));
		end.findViewById(R.id.btn_war_mission_approve).performClick();
		// Approving with an empty phone field only shows a toast, and the screen stays open.
		assertEquals("전화번호를 입력해 주세요.", EduEntry.toast());
		((EditText) end.findViewById(R.id.et_war_mission_phone)).setText("010-1234-5678");
		end.findViewById(R.id.btn_war_mission_approve).performClick();
		assertTrue(AppDriver.pumpUntil(end::isFinishing));
		assertEquals("이벤트 응모가 완료되었습니다.", EduEntry.toast());
		assertEquals("010-1234-5678", server.store.user("3").getString("user_phone_num"));
	}

	@Test
	public void submitAnswered444EndsInTheDuplicateLoginExit() throws Exception {
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity four = MissionRun.tap(map, 1);
		// Logging the same user in from another device before the answer makes the submit come
		// back with 444.
		server.store.login(server.store.user("3"), "other-device");
		answerFour(four, 1);
		Activity exit = AppDriver.follow(four);
		assertTrue(exit instanceof AlertDialogMultiLoginActivity);
		assertEquals("444", exit.getIntent().getStringExtra("gcm_type"));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// After a 444 reply nothing is stored for mission 2001.
		assertNull(MissionRun.submitOf(server, "3", "2001"));
	}

	@Test
	public void failedSubmitOffersTheRetry() throws Exception {
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity four = MissionRun.tap(map, 1);
		String key = "Education/submitMissionForSelfGuide";
		// The real handler is kept so it can be put back before the retry.
		Handler submit = server.endpoints.get(key);
		// Every submit fails with 500 while this handler is in place.
		server.endpoints.put(key, (req, s) -> Reply.status(500));
		answerFour(four, 1);
		assertTrue(AppDriver.pumpUntil(() -> EduEntry.dialog().endsWith(" / 전송에 실패했습니다.")));
		// The real handler is restored before "retry" is pressed, so the resend is stored.
		server.endpoints.put(key, submit);
		EduEntry.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2001") != null));
	}
}
