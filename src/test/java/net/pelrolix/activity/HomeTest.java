package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.intro.Intro;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// 홈 화면(CustomFragment 의 ThemeFragment): Intro 에서 손님으로 들어와 교육을 둘러보고, 새로 고치고, AR 안내를 한 번만 본다
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// Intro 가 띄우는 홈 화면; 교육 목록(H104 → H105)이 그려질 때까지
	private CustomFragment homeFromIntro() throws Exception {
		Intro intro = AppDriver.launch(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
		CustomFragment home = (CustomFragment) AppDriver.follow(intro);
		// The home is ready when the title ends with "(n)", where n is the number of stored
		// educations with party_code "1007".
		assertTrue(AppDriver.pumpUntil(() -> count(home).endsWith("(" + server.store.findAll("educations", "party_code", "1007").size() + ")")));
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String count(Activity a) {
		return text(a, R.id.tv_theme_list_title_lay);
	}

	// 손님이 보는 홈: 저장소의 교육 이름과 설명이 캐러셀에, 교육 수가 목록 제목에
	@Test
	public void guestSeesSeededEducationOnCarousel() throws Exception {
		JSONObject edu = server.store.find("educations", "edu_code", "101");
		CustomFragment home = homeFromIntro();
		String screen = AppDriver.screen(home);
		assertTrue(screen, screen.contains(edu.getString("edu_name")));
		assertTrue(screen, screen.contains(edu.getString("edu_exp")));
		// The title is war_65 followed by " (1)", for the one seeded education.
		assertEquals(home.getString(R.string.war_65) + " (1)", count(home));

		// n146 의 테마별 진도는 (손님에게는 숨은) 진도 목록으로 간다
		ListView progress = home.findViewById(R.id.lv_student_allprogress);
		// Header rows come first in the adapter, so the first theme row is at position header.
		int header = progress.getHeaderViewsCount();
		assertTrue(AppDriver.pumpUntil(() -> progress.getAdapter() != null && progress.getAdapter().getCount() == header + 1));
		String th = server.store.find("themes", "th_code", edu.getString("th_code")).getString("th_name");
		// Built with getView because the list is hidden from guests and has no drawn rows.
		assertTrue(AppDriver.texts(progress.getAdapter().getView(header, null, progress)).contains(th));
	}

	// 새로 고침: 처음 읽은 뒤 저장소에 더해진 교육이 목록에 나타나고, 오른쪽 화살표로 넘기면 보인다
	@Test
	public void refreshShowsEducationAddedAfterFirstLoad() throws Exception {
		CustomFragment home = homeFromIntro();
		assertTrue(home.findViewById(R.id.btn_refresh_mission).isShown());
		// Copied through JSON text so the new row does not share the stored object. Only the code,
		// name and description differ.
		JSONObject added = new JSONObject(server.store.find("educations", "edu_code", "101").toString())
				.put("edu_code", "102").put("edu_name", "숨비소리 길").put("edu_exp", "바닷가 길을 따라 걷는 교육");
		server.store.insert("educations", added);

		home.findViewById(R.id.btn_refresh_mission).performClick();
		assertTrue(AppDriver.pumpUntil(() -> count(home).endsWith("(2)")));
		home.findViewById(R.id.war_theme_right_arrow).performClick();
		assertEquals("숨비소리 길", text(home, R.id.sel_theme_title));
		assertEquals("바닷가 길을 따라 걷는 교육", text(home, R.id.sel_theme_desc));

		// 다시 고치면 첫 교육이 골라지고, 화살표는 그 자리에서 다시 넘긴다
		String first = server.store.find("educations", "edu_code", "101").getString("edu_name");
		// A refresh selects the first education again, and the arrow moves on from there.
		home.findViewById(R.id.btn_refresh_mission).performClick();
		assertTrue(AppDriver.pumpUntil(() -> text(home, R.id.sel_theme_title).equals(first)));
		home.findViewById(R.id.war_theme_right_arrow).performClick();
		assertEquals("숨비소리 길", text(home, R.id.sel_theme_title));
	}

	// AR 안내는 Intro 다음에 뜨고, '다시 보지 않기'를 체크하고 닫아야 다음 시작부터 뜨지 않는다
	@Test
	public void arWarningShownUntilTickedOnce() throws Exception {
		// The AR warning is the screen started after the home until it is ticked off.
		WarShowARWarning warn = (WarShowARWarning) AppDriver.follow(homeFromIntro());
		// Closing without ticking keeps the flag off, so it shows again on the next start.
		warn.findViewById(R.id.btn_war_mission_approve).performClick();
		assertTrue(warn.isFinishing());

		warn = (WarShowARWarning) AppDriver.follow(homeFromIntro());
		warn.findViewById(R.id.rl_war_approve_checkbox).performClick();
		warn.findViewById(R.id.btn_war_mission_approve).performClick();
		// Ticking and then closing stores is_show_ar_warning as true.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(warn).getBoolean("is_show_ar_warning", false));

		CustomFragment home = homeFromIntro();
		// Gives the home time to start the warning if it would. Either nothing started or another
		// screen passes.
		AppDriver.pump(500);
		Intent next = AppDriver.nextStarted(home);
		assertTrue(next == null || !WarShowARWarning.class.getName().equals(next.getComponent().getClassName()));
	}
}
