package net.pelrolix.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Store;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// 미션 지도 (MissionListFragment, H109): 교육의 미션이 지도에 놓이고, 차례대로만 열리며, 끝낸 미션은 끝난 표시다
@RunWith(RobolectricTestRunner.class)
public class MissionMapTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String number(Activity map, int n) {
		// String.valueOf turns the button text into a String. An empty string means the mission is
		// locked or finished.
		return String.valueOf(((Button) EduEntry.button(map, n)).getText());
	}

	@Test
	public void seededMissionsLockedInOrder() throws Exception {
		CustomFragment map = EduEntry.enter("student1@haenyeo.example", "student1", 0);
		assertEquals("1", number(map, 1));
		// Missions 2 to 8 are placed on the map but show no number while they are locked.
		for (int n = 2; n <= 8; n++) {
			assertEquals(View.VISIBLE, EduEntry.button(map, n).getVisibility());
			assertEquals("", number(map, n));
		}
		// The surprise mission stays hidden until its beacon has been opened.
		assertEquals(View.INVISIBLE, EduEntry.button(map, 9).getVisibility());
		assertTrue(AppDriver.screen(map).contains("해녀의 도구"));
	}

	// 앞서 끝낸 미션(대역의 제출)은 끝난 표시이고 다음 미션이 열린다; 잠긴 미션을 누르면 안내만 하고, 열린 미션은 그 미션 화면을 연다
	@Test
	public void clearedMissionOpensTheNext() throws Exception {
		// One submit row from user 3 for mission 2001 in edu 101 is enough to mark mission 1 as
		// finished.
		server.store.insert("submits", Store.row("user_code", "3", "edu_code", "101", "mission_code", "2001", "edu_miss_code", "3001",
				"work_list", new JSONArray(), "submit_time", "2024-05-01 09:00:00"));
		CustomFragment map = EduEntry.enter("student1@haenyeo.example", "student1", 0);
		assertEquals("", number(map, 1));
		assertEquals("2", number(map, 2));
		EduEntry.button(map, 3).performClick();
		assertEquals("이전 미션을 먼저 완료해 주세요.", EduEntry.toast());
		// Tapping a locked mission starts no activity.
		assertNull(AppDriver.nextStarted(map));
		EduEntry.button(map, 2).performClick();
		assertTrue(AppDriver.follow(map) instanceof WarMissionActivityOX);
	}

	private static View exhibit(Activity map, int n) {
		return map.findViewById(map.getResources().getIdentifier("iv_war_detail_view_button_" + n, "id", map.getPackageName()));
	}

	// 지도의 두 쪽(미션 / 전시 상세)은 서로의 단추를 감추고, 콘텐츠에 없는 전시 단추(교육 101 은 전시가 셋)는 어느 쪽에서도 보이지 않는다
	@Test
	public void tabsShowEitherMissionsOrTheContentsExhibits() throws Exception {
		CustomFragment map = EduEntry.enter("student1@haenyeo.example", "student1", 0);
		assertTrue(EduEntry.button(map, 1).isShown());
		for (int n = 1; n <= 30; n++)
			assertFalse("전시 " + n, exhibit(map, n).isShown());
		map.findViewById(R.id.iv_war_map_detail_view).performClick();
		assertFalse(EduEntry.button(map, 1).isShown());
		for (int n = 1; n <= 30; n++)
			assertEquals("전시 " + n, n <= 3, exhibit(map, n).isShown());
		map.findViewById(R.id.iv_war_map_mission).performClick();
		assertTrue(EduEntry.button(map, 1).isShown());
		assertFalse(exhibit(map, 1).isShown());
	}
}
