package net.pelrolix.activity;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

// 반의 진도 보기: 교사가 교육에 들어갔다가 홈에서 평가(진도) 단추를 누르면 교육의 진도 탭이 학생 팀들의 진도를 보인다
@RunWith(RobolectricTestRunner.class)
public class AdminClassProgressTest {
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void reviewClassProgress() throws Exception {
		CustomFragment map = EduEntry.enter("teacher@haenyeo.example", "teacher1", 0);
		map.findViewById(R.id.ib_go_home).performClick();
		AppDriver.pump(300);
		// 교사 홈에서 감춰진 평가 단추 (서랍 메뉴 4–8 과 같은 call_reqTeamSelect)
		map.findViewById(R.id.btn_assessment).performClick();
		// Page 1 of the pager is the progress tab. The test waits for both the tab and a team
		// name.
		assertTrue(AppDriver.pumpUntil(() -> map.vp.getCurrentItem() == 1 && AppDriver.screen(map).contains("고해랑")));
		// The whole screen text is also the assertion message, so a failure shows what was
		// displayed.
		String screen = AppDriver.screen(map);
		// seed 의 제출: 고해랑 팀 5/9 미션, 박소라 팀 2/9 미션
		assertTrue(screen, screen.contains("55") && screen.contains("박소라") && screen.contains("22"));
	}
}
