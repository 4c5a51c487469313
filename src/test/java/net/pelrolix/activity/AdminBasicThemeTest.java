package net.pelrolix.activity;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// 기본 테마 둘러보기, 기본 테마로 교육 만들기 (교사 홈의 기본 테마 단추에서)
@RunWith(RobolectricTestRunner.class)
public class AdminBasicThemeTest {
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
	public void browseAndRegisterBasicTheme() throws Exception {
		Activity list = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_basic);
		GridView grid = list.findViewById(R.id.gv_smart_adventure);
		assertTrue(AppDriver.pumpUntil(() -> grid.getChildCount() > 0));
		assertTrue(AppDriver.screen(list).contains("제주 바다 생물 탐험"));
		list.findViewById(R.id.iv_school).performClick();
		assertTrue(AppDriver.pumpUntil(() -> AppDriver.screen(list).contains("해녀 노래와 말")));
		list.findViewById(R.id.iv_smart_adventure).performClick();
		AppDriver.pump(100);

		grid.getChildAt(0).performClick();
		Activity reg = AppDriver.follow(list);
		android.view.ViewGroup pager = reg.findViewById(R.id.vp_mission_list);
		assertTrue(AppDriver.pumpUntil(() -> AdminTestSupport.itemWithText(pager, "바다 생물 사진") != null
				&& ((android.widget.Spinner) reg.findViewById(R.id.spin_edureg_team)).getAdapter() != null));
		AdminTestSupport.itemWithText(pager, "바다 생물 고르기").performClick();
		AdminTestSupport.itemWithText(pager, "바다 생물 사진").performClick();
		assertEquals("(2/3)", ((TextView) reg.findViewById(R.id.selected_item_num)).getText().toString());
		AdminTestSupport.type(reg, R.id.tv_edu_reg_title, "바다 생물 탐험 1반");
		// 팀 교육이 골라져 있고, 팀 수로 4 를 고른다
		assertTrue(((android.widget.RadioButton) reg.findViewById(R.id.rb_team)).isChecked());
		((android.widget.Spinner) reg.findViewById(R.id.spin_edureg_team)).setSelection(3);
		reg.findViewById(R.id.btn_edu_reg_ok).performClick();
		assertEquals("Loading", AppDriver.nextStarted(reg).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertTrue(AppDriver.pumpUntil(() -> server.store.find("educations", "edu_name", "바다 생물 탐험 1반") != null));

		JSONObject edu = server.store.find("educations", "edu_name", "바다 생물 탐험 1반");
		List<JSONObject> missions = server.store.findAll("missions", "edu_code", edu.getString("edu_code"));
		assertEquals(2, missions.size());
		assertEquals("바다 생물 고르기", missions.get(0).getString("mission_title"));
		assertEquals("2601", missions.get(0).getString("th_miss_code"));
		// 테마 미션에 붙은 링크는 교육 미션의 링크가 된다
		JSONObject link = server.store.find("mission_links", "edu_miss_code", missions.get(0).getString("edu_miss_code"));
		assertNotNull(link);
		assertEquals("http://www.service.example/sea", link.getString("edu_link"));
		assertTrue(server.store.findAll("mission_links", "edu_miss_code", missions.get(1).getString("edu_miss_code")).isEmpty());
		assertEquals("391", edu.getString("org_code"));
		assertEquals("1007", edu.getString("party_code"));
		assertEquals("team", edu.getString("team_type"));
		assertEquals("4", edu.getString("team_total"));

		assertTrue(AdminTestSupport.studentEducations().contains("바다 생물 탐험 1반"));
	}

	// 교사 홈 → 기본 테마 → 첫 테마의 등록 화면 (미션과 팀 수 목록이 올 때까지)
	private static Activity openFirstTheme() throws Exception {
		Activity list = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_basic);
		GridView grid = list.findViewById(R.id.gv_smart_adventure);
		assertTrue(AppDriver.pumpUntil(() -> grid.getChildCount() > 0));
		grid.getChildAt(0).performClick();
		Activity reg = AppDriver.follow(list);
		android.view.ViewGroup pager = reg.findViewById(R.id.vp_mission_list);
		assertTrue(AppDriver.pumpUntil(() -> AdminTestSupport.itemWithText(pager, "바다 생물 사진") != null
				&& ((android.widget.Spinner) reg.findViewById(R.id.spin_edureg_team)).getAdapter() != null));
		return reg;
	}

	// 미션을 고르지 않으면 등록하지 않는다 (앱의 확인)
	@Test
	public void registerWithoutMissionIsRefused() throws Exception {
		Activity reg = openFirstTheme();
		int before = server.store.table("educations").size();
		reg.findViewById(R.id.btn_edu_reg_ok).performClick();
		assertEquals(reg.getString(R.string.regact_op2), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		AppDriver.pump(300);
		assertEquals(before, server.store.table("educations").size());
	}

	// 고르는 사이 서버에서 테마의 미션이 빠졌다: 등록이 실패하면 실패를 알린다
	@Test
	public void registrationRefusedByServerIsReported() throws Exception {
		Activity reg = openFirstTheme();
		AdminTestSupport.itemWithText(reg.findViewById(R.id.vp_mission_list), "바다 생물 고르기").performClick();
		AdminTestSupport.type(reg, R.id.tv_edu_reg_title, "바다 생물 탐험 2반");
		server.store.table("theme_missions").remove(server.store.find("theme_missions", "mission_code", "2601"));
		reg.findViewById(R.id.btn_edu_reg_ok).performClick();
		assertTrue(AppDriver.pumpUntil(() -> reg.getString(R.string.war_82).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(server.store.find("educations", "edu_name", "바다 생물 탐험 2반"));
	}
}
