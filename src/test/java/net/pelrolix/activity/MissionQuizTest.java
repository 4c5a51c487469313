package net.pelrolix.activity;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// 사지선다, OX, 단답, 선 잇기(그림 보기는 WarBogiImageView 로 크게): 지도에서 미션을 열어 틀린 답과 맞는 답을 내고(앱의 채점),
// 맞으면 제출(Education/submitMissionForSelfGuide)이 대역에 남고 지도는 그 미션을 끝낸 것으로, 다음 미션을 연 것으로 보인다.
@RunWith(RobolectricTestRunner.class)
public class MissionQuizTest {
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 문제 화면까지 (설명 한 장 → 문제)
	static View toQuestion(Activity m) {
		View next = m.findViewById(R.id.war_btn_next);
		next.performClick();
		// Returns the "next" button because the same button later dismisses a fail result and
		// moves the steps along.
		return next;
	}

	// 맞힌 뒤: 작품 보여주기의 초읽기가 끝나면 다음 → 미션 완료로 닫히고 지도에 결과가 돌아간다
	static void finishTo(Activity m, View next, CustomFragment map) {
		// The first "next" leaves the success result for the work display. After the countdown,
		// the second one completes the mission.
		next.performClick();
		EduEntry.elapse(6);
		next.performClick();
		AppDriver.pump(100);
		assertTrue(m.isFinishing());
		EduEntry.returnResult(m, map);
	}

	@Test
	public void fourChoiceWrongThenRightClearsAndOpensTheNext() throws Exception {
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		assertEquals("1", MissionRun.number(map, 1));
		Activity m = MissionRun.tap(map, 1);
		View next = toQuestion(m);
		assertTrue(AppDriver.screen(m).contains("테왁"));
		m.findViewById(R.id.war_rb_answer_2).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_fail).getVisibility());
		// Gives any asynchronous submit time to arrive, so the null check below shows that a wrong
		// answer sends nothing.
		AppDriver.pump(300);
		assertNull(MissionRun.submitOf(server, "3", "2001"));
		// "Next" after a fail returns to the question for another try.
		next.performClick();
		// Tapping an answer's text counts the same as tapping its radio button.
		m.findViewById(R.id.war_rb_answer_1_text).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_success).getVisibility());
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2001") != null));
		// Mission 2001 is submitted under edu_miss_code 3001.
		assertEquals("3001", MissionRun.submitOf(server, "3", "2001").getString("edu_miss_code"));
		finishTo(m, next, map);
		assertEquals("해녀의 도구 미션을 완료했습니다!", EduEntry.toast());
		assertEquals("", MissionRun.number(map, 1));
		assertEquals("2", MissionRun.number(map, 2));
		// Cleared missions are stored under a key built from the account and edu code 101, as
		// 0-based indexes, so mission 1 is stored as "[0]".
		assertEquals("[0]", PreferenceManager.getDefaultSharedPreferences(map).getString("student1@haenyeo.example_101_mission_clear_index", ""));
		// tap returns null for a locked mission because no screen opens.
		assertNull(MissionRun.tap(map, 3));
		assertEquals("이전 미션을 먼저 완료해 주세요.", EduEntry.toast());
		assertTrue(MissionRun.tap(map, 2) instanceof WarMissionActivityOX);
	}

	@Test
	public void oxJudgesOAsRight() throws Exception {
		MissionRun.submitted(server, "3", "2001");
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		assertEquals("2", MissionRun.number(map, 2));
		Activity m = MissionRun.tap(map, 2);
		View next = toQuestion(m);
		m.findViewById(R.id.war_iv_question_x).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_fail).getVisibility());
		next.performClick();
		m.findViewById(R.id.war_iv_question_o).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_success).getVisibility());
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2002") != null));
		finishTo(m, next, map);
		assertEquals("3", MissionRun.number(map, 3));
	}

	@Test
	public void shortAnswerJudgesTheChosenWord() throws Exception {
		MissionRun.submitted(server, "3", "2001", "2002");
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity m = MissionRun.tap(map, 3);
		View next = toQuestion(m);
		assertTrue(AppDriver.screen(m).contains("해녀들이 물질 전후에 불을 쬐며 쉬는 곳은 ______ 입니다."));
		// short_1 is the wrong word and short_2 is the right one.
		m.findViewById(R.id.war_iv_question_short_1).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_fail).getVisibility());
		next.performClick();
		m.findViewById(R.id.war_iv_question_short_2).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_success).getVisibility());
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2003") != null));
		finishTo(m, next, map);
		assertEquals("4", MissionRun.number(map, 4));
	}

	@Test
	public void lineMatchingJudgesEveryPair() throws Exception {
		MissionRun.submitted(server, "3", "2001", "2002", "2003", "2004", "2005");
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity m = MissionRun.tap(map, 6);
		View next = toQuestion(m);
		// 그림 보기는 눌러 크게 본다
		m.findViewById(R.id.war_left_bogi_3_image).performClick();
		Activity bogi = AppDriver.follow(m);
		assertTrue(bogi instanceof WarBogiImageView);
		// The enlarged view receives the image path of the matching option as an extra.
		assertTrue(bogi.getIntent().getStringExtra("bogiImage").endsWith("/101/1/2006/mangsari.png"));
		assertNotNull(((ImageView) bogi.findViewById(R.id.iv_war_mission_complete)).getDrawable());
		// Approving closes the enlarged view and returns to the question.
		bogi.findViewById(R.id.btn_war_mission_approve).performClick();
		assertTrue(bogi.isFinishing());
		match(m, R.id.war_left_bogi_1, R.id.war_right_bogi_2);
		match(m, R.id.war_left_bogi_2, R.id.war_right_bogi_1);
		// No verdict is shown while only two of the three pairs are joined.
		assertFalse(m.findViewById(R.id.war_rl_result_fail).getVisibility() == View.VISIBLE);
		match(m, R.id.war_left_bogi_3, R.id.war_right_bogi_3);
		// One wrong pair fails the whole question once all three are joined.
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_fail).getVisibility());
		next.performClick();
		match(m, R.id.war_left_bogi_1, R.id.war_right_bogi_1);
		match(m, R.id.war_left_bogi_2, R.id.war_right_bogi_2);
		match(m, R.id.war_left_bogi_3, R.id.war_right_bogi_3);
		assertEquals(View.VISIBLE, m.findViewById(R.id.war_rl_result_success).getVisibility());
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2006") != null));
		finishTo(m, next, map);
		assertEquals("7", MissionRun.number(map, 7));
	}

	// 왼쪽 보기를 누르고 오른쪽 보기를 눌러 선으로 잇는다
	static void match(Activity m, int left, int right) {
		m.findViewById(left).performClick();
		m.findViewById(right).performClick();
	}
}
