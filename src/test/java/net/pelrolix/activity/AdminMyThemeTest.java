package net.pelrolix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.Beacon.BeaconDisplay;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import soldelix.apiclass.MyThemeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// 나의 테마 목록/삭제/만들기 (활동지 편집기), 나의 테마로 교육 만들기: 미션 링크, 지도에 비콘과 비콘 링크
@RunWith(RobolectricTestRunner.class)
public class AdminMyThemeTest {
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits for the title. If it never appears the result is null, and the caller's findViewById
	 * throws.
	 */
	private static View myTheme(Activity list, String title) {
		ListView lv = list.findViewById(R.id.lv_mytheme_listview);
		AppDriver.pumpUntil(() -> AdminTestSupport.itemWithText(lv, title) != null);
		return AdminTestSupport.itemWithText(lv, title);
	}

	@Test
	public void deleteMyTheme() throws Exception {
		Activity list = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_myth);
		myTheme(list, "우리 반 해녀 탐구").findViewById(R.id.btn_edu_del).performClick();
		AdminTestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
		ListView lv = list.findViewById(R.id.lv_mytheme_listview);
		// After the positive button, the list drops to one entry and theme 611 is gone from the
		// store.
		assertTrue(AppDriver.pumpUntil(() -> lv.getAdapter().getCount() == 1));
		assertNull(server.store.find("themes", "th_code", "611"));
	}

	@Test
	public void createMyThemeWithWorksheet() throws Exception {
		Activity list = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_myth);
		ListView lv = list.findViewById(R.id.lv_mytheme_listview);
		// Waits until the list has more than one row, so the register item inside it exists.
		AppDriver.pumpUntil(() -> lv.getChildCount() > 1);
		lv.findViewById(R.id.iv_mytheme_reg).performClick();
		Activity create = AppDriver.follow(list);
		AdminTestSupport.type(create, R.id.et_theme_title, "바다 지킴이");
		AdminTestSupport.type(create, R.id.et_theme_desc, "바닷가 쓰레기 줍기 활동");
		AdminTestSupport.type(create, R.id.et_mission_title, "주운 쓰레기 기록");
		create.findViewById(R.id.btn_add_mission).performClick();
		// Answers the gallery pick started by btn_add_mission. The sheet editor opens only after
		// that.
		AdminTestSupport.pickPicture(create, "beach.png");

		// 활동지 편집기: 고른 사진 위에서 편집을 켜고 저장하면 활동지와 썸네일이 미션에 붙는다
		Activity sheet = AppDriver.follow(create);
		assertEquals("AdminMyWorkSheetActivity", sheet.getClass().getSimpleName());
		View editLay = sheet.findViewById(R.id.edit_lay);
		assertTrue(AppDriver.pumpUntil(() -> editLay.getBackground() != null));
		sheet.findViewById(R.id.btn_imagepopup).performClick();
		// Send is clickable only after editing is turned on over the picture.
		assertTrue(sheet.findViewById(R.id.btn_send).isClickable());
		// 펜 판을 연 채로 저장한다: 판은 그림 위에 놓이고, 그림 자리는 줄지 않는다
		sheet.findViewById(R.id.btn_edit03).performClick();
		AppDriver.pump(100);
		// With the pen panel open, the picture area keeps a non-zero height.
		assertTrue(editLay.getHeight() > 0);
		sheet.findViewById(R.id.btn_send).performClick();
		assertTrue(AppDriver.pumpUntil(sheet::isFinishing));

		create.findViewById(R.id.btn_my_theme_register).performClick();
		assertTrue(AppDriver.pumpUntil(create::isFinishing));
		// The list screen gets the create screen's result and finishes itself.
		AdminTestSupport.returnResult(list, create);
		assertTrue(list.isFinishing());

		JSONObject theme = server.store.find("themes", "th_name", "바다 지킴이");
		assertEquals("my", theme.getString("th_kind"));
		List<JSONObject> missions = server.store.findAll("theme_missions", "th_code", theme.getString("th_code"));
		assertEquals(1, missions.size());
		assertEquals("주운 쓰레기 기록", missions.get(0).getString("mission_title"));
		JSONObject sheetRow = server.store.find("worksheets", "mission_code", missions.get(0).getString("mission_code"));
		String key = sheetRow.getString("work_img").replaceFirst("^http://[^/]+/", "");
		assertNotNull(server.store.files.get(key));

		// 다시 연 나의 테마 목록에 있다 (목록의 항목들)
		Activity again = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_myth);
		ListView lv2 = again.findViewById(R.id.lv_mytheme_listview);
		assertTrue(AppDriver.pumpUntil(() -> {
			// Reads the adapter's items rather than the visible rows, so entries scrolled out of
			// view still count.
			for (int i = 0; i < lv2.getAdapter().getCount(); i++)
				if (lv2.getAdapter().getItem(i) instanceof MyThemeClass && ((MyThemeClass) lv2.getAdapter().getItem(i)).getThemeTitle().equals("바다 지킴이"))
					return true;
			return false;
		}));
	}

	@Test
	public void registerMyThemeWithBeaconAndLinks() throws Exception {
		Activity list = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_myth);
		myTheme(list, "우리 반 해녀 탐구").findViewById(R.id.btn_edu_create).performClick();
		Activity reg = AppDriver.follow(list);
		ViewGroup pager = reg.findViewById(R.id.vp_mission_list);
		assertTrue(AppDriver.pumpUntil(() -> AdminTestSupport.itemWithText(pager, "해녀 인터뷰") != null
				&& ((android.widget.Spinner) reg.findViewById(R.id.spin_edureg_team)).getAdapter() != null));
		AdminTestSupport.itemWithText(pager, "해녀 도구 그리기").performClick();

		// 미션 링크
		reg.findViewById(R.id.btn_mission_link_tab).performClick();
		Activity link = AppDriver.follow(reg);
		addLink(link, "http://www.service.example/haenyeo/tools", "해녀 도구 이야기");
		// The result goes back through a Parcel copy, as on a device.
		AdminTestSupport.returnResult(reg, link);

		// 지도에 비콘을 놓고 비콘 링크를 단다
		reg.findViewById(R.id.btn_beacon_link_tab).performClick();
		Activity deploy = AppDriver.follow(reg);
		BeaconDisplay d = deploy.findViewById(R.id.beacon_mapview);
		// Waits until the map is laid out with no text drawn and the beacon list exists, and only
		// then drags.
		assertTrue(AppDriver.pumpUntil(() -> d.getWidth() > 0 && AppDriver.texts(d).isEmpty() && deploy.findViewById(R.id.lv_beacon_map) != null));
		AppDriver.pumpUntil(() -> BeaconDeployTest.loaded(d));
		// The dock is the bottom 64 dp strip. With density 2 and height 1000, dockTop is 872, and
		// the drag runs from (64, 920) to (width/2, 436).
		float density = deploy.getResources().getDisplayMetrics().density, dockTop = d.getHeight() - 64 * density;
		BeaconDeployTest.drag(d, 32 * density, dockTop + 24 * density, d.getWidth() / 2f, dockTop / 2f);
		deploy.findViewById(R.id.btn_add_beacon_link).performClick();
		Activity beaconLink = AppDriver.follow(deploy);
		addLink(beaconLink, "http://www.service.example/haenyeo/tewak", "테왁 만들기");
		AdminTestSupport.returnResult(deploy, beaconLink);
		deploy.findViewById(R.id.btn_map_dp_ok).performClick();
		AdminTestSupport.returnResult(reg, deploy);

		AdminTestSupport.type(reg, R.id.tv_edu_reg_title, "해녀 탐구 2반");
		// 팀 교육: 팀 수로 4 를 고른다
		assertTrue(((android.widget.RadioButton) reg.findViewById(R.id.rb_team)).isChecked());
		((android.widget.Spinner) reg.findViewById(R.id.spin_edureg_team)).setSelection(3);
		reg.findViewById(R.id.btn_edu_reg_ok).performClick();
		assertTrue(AppDriver.pumpUntil(() -> server.store.find("educations", "edu_name", "해녀 탐구 2반") != null));

		JSONObject edu = server.store.find("educations", "edu_name", "해녀 탐구 2반");
		String code = edu.getString("edu_code");
		assertEquals("team", edu.getString("team_type"));
		assertEquals("4", edu.getString("team_total"));
		JSONObject mission = server.store.find("missions", "edu_code", code);
		assertEquals("2611", mission.getString("th_miss_code"));
		assertEquals("tools", server.store.find("mission_links", "edu_miss_code", mission.getString("edu_miss_code")).getString("edu_link").replaceAll(".*/", ""));
		JSONObject placed = server.store.find("mission_beacons", "edu_miss_code", mission.getString("edu_miss_code"));
		// Keeps the last beacon listed for the education.
		JSONObject beacon = null;
		for (JSONObject b : server.store.findAll("beacons", "edu_code", code))
			beacon = b;
		assertEquals(placed.getString("beacon_index"), beacon.getString("beacon_index"));
		assertEquals("200", beacon.getString("x"));
		assertEquals("insuser/map/1/map.png", edu.getString("map_img"));
		assertEquals("테왁 만들기", server.store.find("beacon_links", "edu_code", code).getString("beacon_link_title"));
		assertNotNull(server.store.find("worksheets", "mission_code", mission.getString("mission_code")));

		assertTrue(AdminTestSupport.studentEducations().contains("해녀 탐구 2반"));
	}

	// 링크 입력 화면: 주소를 열고, 제목을 붙여 더하고, 확인
	private static void addLink(Activity a, String url, String title) {
		AdminTestSupport.type(a, R.id.et_webview_url_input, url);
		a.findViewById(R.id.btn_webview_url_input).performClick();
		ListView lv = a.findViewById(R.id.lv_link);
		// The add row appears only after the URL is loaded into the list.
		AppDriver.pumpUntil(() -> lv.findViewById(R.id.rl_add_link) != null);
		((TextView) lv.findViewById(R.id.et_search_word)).setText(title);
		lv.findViewById(R.id.rl_add_link).performClick();
		// Pumps before confirming, so the added link is in the list.
		AppDriver.pump(100);
		lv.findViewById(R.id.btn_footer_confirm).performClick();
	}
}
