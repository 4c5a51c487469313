package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import soldelix.apiclass.PelrolixConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// 제출한 보고서 미션을 평가한다: 표시한 그림, 점수, 말을 올리고 학생에게 알린다. 학생의 포트폴리오는 평가한 그림을 보인다
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1600dp") // 평가 화면은 단추들 아래에 작품을 둔다: 태블릿 화면
public class AdminAssessmentTest {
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
	public void assessSubmittedReport() throws Exception {
		// 학생 1 이 보고서 미션(2005)에 두 쪽을 낸 제출물
		server.store.insert("submits", Store.row("pf_code", "1", "user_code", "3", "edu_code", "101", "mission_code", "2005", "edu_miss_code", "3005",
				"team_code", "", "theme_type", "1", "submit_time", "2024-05-01 10:00:00", "work_list", new JSONArray()
						.put(Store.row("work_img", "insuser/3/report/p1.png", "work_thum_img", "insuser/3/report/t1.png"))
						.put(Store.row("work_img", "insuser/3/report/p2.png", "work_thum_img", "insuser/3/report/t2.png"))));
		// Each page image is stored under the same key its work_list entry names, so the work
		// screen can fetch it.
		for (String page : new String[] { "p1", "p2" })
			server.store.files.put("insuser/3/report/" + page + ".png", java.nio.file.Files.readAllBytes(AdminTestSupport.picture(page + ".png").toPath()));
		AdminTestSupport.teacherHome();
		// 채팅의 제출 말풍선이 여는 것처럼 (MissionActionViewClickListenerImpl)
		Activity work = AppDriver.launch(AdminMissionWorkActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdminMissionWorkActivity.class)
				.putExtra("path", PelrolixConfig.instance().getPrefixURL()).putExtra("pfcode", "1"));
		// The count is checked only after the fragments exist. 2 matches the two work_list
		// entries.
		assertTrue(AppDriver.pumpUntil(() -> ((AdminMissionWorkActivity) work).getArrPortfoioFragments() != null));
		assertEquals(2, ((AdminMissionWorkActivity) work).getPFList().size());
		View editLay = work.findViewById(R.id.edit_lay);
		// The background of edit_lay is the loaded page. The buttons are clicked only once it is
		// set.
		assertTrue(AppDriver.pumpUntil(() -> editLay.getBackground() != null));
		work.findViewById(R.id.btn_imagepopup).performClick();
		work.findViewById(R.id.btn_send).performClick();
		// Sending from the work screen opens the assessment screen, which is checked by name.
		Activity assess = AppDriver.follow(work);
		assertEquals("AdminAssessmentActivity", assess.getClass().getSimpleName());
		AppDriver.pump(500);
		AdminTestSupport.type(assess, R.id.et_result_submit_score, "85");
		AdminTestSupport.type(assess, R.id.et_result_submit_explain, "도구 그림이 자세해요.");
		assess.findViewById(R.id.btn_result_submit_send).performClick();
		assertTrue(AppDriver.pumpUntil(assess::isFinishing));

		JSONObject pf = server.store.find("submits", "pf_code", "1");
		// Every value is compared as a string, including the state and the score.
		assertEquals("4", pf.getString("edu_miss_state"));
		assertEquals("85", pf.getString("edu_miss_score"));
		assertEquals("도구 그림이 자세해요.", pf.getString("pf_desc"));
		assertEquals(2, pf.getJSONArray("assess_imgs").length());
		String img = pf.getJSONArray("assess_imgs").getString(0);
		assertNotNull(server.store.files.get(img.replaceFirst("^http://[^/]+/", "")));
		JSONObject push = server.store.find("pushes", "push_type", "assessment");
		assertEquals("3", push.getString("to_user_code"));

		// 학생의 포트폴리오 (PortFragment 가 여는 것처럼)
		AppDriver.loginAs("student1@haenyeo.example", "student1");
		Activity folio = AppDriver.launch(PortFolioActivity.class, new Intent(RuntimeEnvironment.getApplication(), PortFolioActivity.class)
				.putExtra("teamcode", "").putExtra("pfcode", "1").putExtra("title", "나의 해녀 보고서"));
		assertTrue(AppDriver.pumpUntil(() -> ((PortFolioActivity) folio).getPFList() != null));
		// The student's first portfolio picture is the first assessed image, not the submitted
		// page.
		assertEquals(img, ((PortFolioActivity) folio).getPFList().get(0).getPfImgUrl());
		assertEquals("Y", ((PortFolioActivity) folio).getPfConfirm());
	}
}
