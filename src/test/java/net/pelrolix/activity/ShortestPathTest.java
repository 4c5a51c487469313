package net.pelrolix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import net.pelrolix.AppDriver;
import net.pelrolix.Host;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import soldelix.apiclass.PelrolixConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.pelrolix.login.AccountScreens.rows;

// 코스 교육: 추천 코스나 나만의 코스(WarShortestPathList → PortEduListActivityWarShortestPathList)를 고르면
// 코스 DB(SC_ShortestPath.sqlite)로 가장 짧은 길을 찾아 그 차례로 교육에 참가한다
@RunWith(RobolectricTestRunner.class)
public class ShortestPathTest {
	private BackendServer server;
	/**
	 * This is kept in a field so the test can pass a result back to the course list after the
	 * mission list closes.
	 */
	private Activity courses;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void click(ListView list, int position) {
		// Pump first so the list has laid out its rows. getChildAt(position) matches the adapter
		// position only while the list is scrolled to the top.
		AppDriver.pump(100);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	// 단체반 학생의 홈에서 코스 교육(104)을 눌러 코스 목록의 position 번째를 고른 미션 목록 (안내 창을 닫고 목록을 받은 뒤)
	private Activity courseList(CustomFragment home, int position) throws Exception {
		EduEntry.next(home, 2);
		courses = EduEntry.tap(home);
		assertTrue(courses instanceof WarShortestPathList);
		click(courses.findViewById(R.id.lv_newuser_student_select), position);
		Activity missions = AppDriver.follow(courses);
		// This closes the notice shown over the mission list.
		EduEntry.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.pumpUntil(() -> ((ListView) missions.findViewById(R.id.portedu_listv)).getAdapter() != null);
		return missions;
	}

	// 코스 만들기 → 확인 → 저장소 허용 → 기기가 코스 DB 를 받으면 앱이 길을 찾아 그 결과로 닫힌다 (결과 창은 isShowingRnDResultPopup 일 때만)
	private static void makeCourse(Activity missions) throws Exception {
		EduEntry.press(DialogInterface.BUTTON_POSITIVE);
		// Permission is granted first, then the download. The app finds the route only after the
		// course DB arrives.
		Host.allowPermissions(missions);
		Host.awaitDownloads();
		AppDriver.pumpUntil(missions::isFinishing);
	}

	@Test
	public void recommendedCourseEntersInRouteOrder() throws Exception {
		CustomFragment home = EduEntry.home("student5@haenyeo.example", "student5");
		Activity missions = courseList(home, 1);
		assertTrue(AppDriver.screen(missions).contains("(2/3)"));
		missions.findViewById(R.id.btn_edu_reg_ok).performClick();
		makeCourse(missions);
		// Results go back innermost first: the mission list to the course list, then the course
		// list to home.
		EduEntry.returnResult(missions, courses);
		EduEntry.returnResult(courses, home);
		assertEquals(Arrays.asList(3, 1, 4), PelrolixConfig.instance().getShortestPath());
		CustomFragment map = (CustomFragment) EduEntry.download(AppDriver.follow(home));
		AppDriver.pumpUntil(() -> server.store.find("joins", "user_code", "83") != null);
		// The route is stored joined by commas, in route order.
		assertEquals("3,1,4", server.store.find("joins", "user_code", "83").optString("course_custom_sequence"));
		// 지도의 미션 목록(목록 보기)은 길 차례다
		AppDriver.pumpUntil(() -> rows(map, R.id.SchMissionList).contains("해녀 배 전시") && rows(map, R.id.SchMissionList).contains("물옷 전시"));
		String rows = rows(map, R.id.SchMissionList);
		assertTrue(rows, rows.indexOf("해녀 배 전시") < rows.indexOf("물옷 전시"));
	}

	// 나만의 코스: 전시를 열어 보고 고른 뒤 "최단 거리 순"으로 만들면, 입구에서 가장 가까운 전시부터 가장 짧은 차례로 돌고 출구(4)에서 끝난다
	@Test
	public void customCourseStartsNearestAndTakesShortestOrder() throws Exception {
		CustomFragment home = EduEntry.home("student5@haenyeo.example", "student5");
		Activity missions = courseList(home, 0);
		ListView list = missions.findViewById(R.id.portedu_listv);
		// This opens and confirms the first two exhibits, which gives the "(2/3)" count checked
		// below.
		for (int position : new int[] { 0, 1 }) {
			click(list, position);
			Activity detail = AppDriver.follow(missions);
			assertTrue(detail instanceof AdminEduModifyActivityWarShortestPathList);
			detail.findViewById(R.id.edu_modify_ok).performClick();
			EduEntry.returnResult(detail, missions);
		}
		assertTrue(AppDriver.screen(missions).contains("(2/3)"));
		missions.findViewById(R.id.btn_edu_reg_ok).performClick();
		EduEntry.choose(0);
		makeCourse(missions);
		// The route starts at 2, goes to 1 and ends at the exit, 4.
		assertEquals(Arrays.asList(2, 1, 4), PelrolixConfig.instance().getShortestPath());
	}
}
