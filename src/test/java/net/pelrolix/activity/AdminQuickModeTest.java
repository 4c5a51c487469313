package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 빠른 수업: 쪽을 찍어 활동지로 테마와 미션을 만들고(S3 에 올린다), 이어서 교육으로 등록한다
@RunWith(RobolectricTestRunner.class)
public class AdminQuickModeTest {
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
	public void quickModeBuildsThemeAndEducation() throws Exception {
		Activity quick = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_quick);
		// 카메라의 몫: 앱이 정한 자리에 찍은 쪽을 두고 성공으로 답한다
		Intent capture = AppDriver.nextStarted(quick);
		// The photo is written where the app reads it after capture: soldelix/selftheme.png under
		// external storage.
		AdminTestSupport.picture(new File(Environment.getExternalStorageDirectory(), "soldelix/selftheme.png"));
		// No data intent is sent. The app reads the file at its own path.
		shadowOf(quick).receiveResult(capture, Activity.RESULT_OK, null);
		AppDriver.pump(100);
		assertNotNull(quick.findViewById(R.id.edit_lay).getBackground());

		// 갤러리에서 사진 한 장을 더한다
		quick.findViewById(R.id.btn_add).performClick();
		// Item 1 of the add dialog leads to the gallery pick answered on the next line.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AdminTestSupport.pickPicture(quick, "haenyeo.png");

		quick.findViewById(R.id.btn_submit).performClick();
		Activity reg = AppDriver.follow(quick);
		assertEquals("AdminMyThemeRegActivity", reg.getClass().getSimpleName());
		// Opening the registration screen finishes the quick screen.
		assertTrue(quick.isFinishing());

		JSONObject theme = server.store.find("themes", "th_name", "빠른 수업");
		JSONObject mission = server.store.find("theme_missions", "th_code", theme.getString("th_code"));
		assertEquals("빠른 미션", mission.getString("mission_title"));
		JSONObject sheet = server.store.find("worksheets", "mission_code", mission.getString("mission_code"));
		assertNotNull(server.store.files.get(sheet.getString("work_img").replaceFirst("^http://[^/]+/", "")));

		ViewGroup pager = reg.findViewById(R.id.vp_mission_list);
		assertTrue(AppDriver.pumpUntil(() -> AdminTestSupport.itemWithText(pager, "빠른 미션") != null
				&& ((android.widget.Spinner) reg.findViewById(R.id.spin_edureg_team)).getAdapter() != null));
		AdminTestSupport.itemWithText(pager, "빠른 미션").performClick();
		reg.findViewById(R.id.btn_edu_reg_ok).performClick();
		// optString is used in the lambda because getString throws the checked JSONException.
		assertTrue(AppDriver.pumpUntil(() -> server.store.find("educations", "th_code", theme.optString("th_code")) != null));
		String name = server.store.find("educations", "th_code", theme.getString("th_code")).getString("edu_name");
		// The education name starts with the theme name followed by "(".
		assertTrue(name.startsWith("빠른 수업("));
		assertTrue(AdminTestSupport.studentEducations().contains(name));
	}
}
