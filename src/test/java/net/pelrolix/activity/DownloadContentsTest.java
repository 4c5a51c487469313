package net.pelrolix.activity;

import android.app.Activity;
import android.preference.PreferenceManager;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldelix.apiclass.PelrolixConfig;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// 교육 콘텐츠 내려받기와 교육 참가: 학생이 홈의 교육을 누르면 콘텐츠를 받아 풀고, 개인 팀으로 참가해 미션 지도를 연다
@RunWith(RobolectricTestRunner.class)
public class DownloadContentsTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static File contents(Activity a, String edu, String version) {
		// Contents are unpacked under files/soldelix/war_contents/<edu>/<version>, one folder per
		// version.
		return new File(a.getFilesDir(), "soldelix/war_contents/" + edu + "/" + version);
	}

	@Test
	public void downloadsContentsAndJoins() throws Exception {
		CustomFragment home = EduEntry.home("student1@haenyeo.example", "student1");
		Activity download = EduEntry.tap(home);
		assertTrue(download instanceof DownloadContents);
		CustomFragment map = (CustomFragment) EduEntry.download(download);
		assertNotNull(map);
		// The downloaded version is kept as an int in default preferences under the education
		// code. A value of -1 means it was never saved.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(map).getInt("101", -1));
		assertTrue(new File(contents(map, "101", "1"), "EduDB.sqlite").exists());
		assertTrue(new File(contents(map, "101", "1"), "map/map.png").exists());
		AppDriver.pumpUntil(() -> AppDriver.screen(map).contains("해녀의 도구"));
		JSONObject join = server.store.find("joins", "user_code", "3");
		assertEquals("101", join.optString("edu_code"));
		// The join uses the student's own team, found by user code "3".
		assertEquals(server.store.find("teams", "user_code", "3").optString("team_code"), join.optString("team_code"));
	}

	// 판이 같으면 다시 받지 않고 지도로 가며, 서버에 새 판이 올라오면 홈을 새로 고친 뒤 다시 받아 새 판을 적는다
	@Test
	public void newerVersionDownloadsAgain() throws Exception {
		CustomFragment map = EduEntry.enter("student1@haenyeo.example", "student1", 0);
		// The version is already stored, so the tap goes straight to the map and returns null.
		assertEquals(null, EduEntry.tap(map));
		JSONObject edu = server.store.find("educations", "edu_code", "101");
		// Raises the server's version of education 101 to 2 with a new zip path.
		edu.put("file_version", "2").put("file_address", "insuser/contents/101/2/101.zip");
		map.findViewById(R.id.btn_refresh_mission).performClick();
		// Waits until the refreshed list holds version 2; before that, the tap would still see
		// version 1.
		AppDriver.pumpUntil(() -> PelrolixConfig.instance().getGlobalEC().get(0).g_file_version.equals("2"));
		Activity download = EduEntry.tap(map);
		assertTrue(download instanceof DownloadContents);
		Activity again = EduEntry.download(download);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(again).getInt("101", -1));
		assertTrue(new File(contents(again, "101", "2"), "EduDB.sqlite").exists());
		// The old version folder is removed once the new one is in place.
		assertFalse(contents(again, "101", "1").exists());
	}

	// 팀 교육: 참가하지 않은 학생에게 팀 목록(H108)을 보여 주고, 고른 팀으로 참가한다(H107)
	@Test
	public void teamEducationJoinsPickedTeam() throws Exception {
		CustomFragment home = EduEntry.home("student5@haenyeo.example", "student5");
		EduEntry.next(home, 1);
		CustomFragment map = (CustomFragment) EduEntry.download(EduEntry.tap(home));
		Activity teams = AppDriver.follow(map);
		assertTrue(teams instanceof TeamSelectActivity);
		AppDriver.pumpUntil(() -> AppDriver.screen(teams).contains("숨비"));
		assertTrue(AppDriver.screen(teams).contains("숨비"));
		android.widget.ListView list = teams.findViewById(R.id.lv_team_select);
		// Picks the row at position 1, which must join team 732.
		list.performItemClick(list.getChildAt(1), 1, 1);
		EduEntry.press(android.content.DialogInterface.BUTTON_POSITIVE);
		EduEntry.returnResult(teams, map);
		// The join is sent only after the result comes back, so this waits for the row.
		AppDriver.pumpUntil(() -> server.store.find("joins", "user_code", "83") != null);
		assertEquals("732", server.store.find("joins", "user_code", "83").optString("team_code"));
	}
}
