package net.pelrolix.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.item.ProgressEduTeacher;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// 홈의 현황판: 학생의 진도와 포트폴리오 순위, 교사의 교육별 진도 (단추는 숨겨져 있어 그 단추의 동작을 부른다)
@RunWith(RobolectricTestRunner.class)
public class ProgressDashboardTest {
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	static Activity home(String id, String pw) throws Exception {
		return PortfolioTabs.home(id, pw);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void studentProgressAndRanking() throws Exception {
		Activity home = home("student2@haenyeo.example", "student2");
		// The button is GONE, but performClick still runs its listener.
		assertEquals(View.GONE, home.findViewById(R.id.btn_student_allprog).getVisibility());
		home.findViewById(R.id.btn_student_allprog).performClick();
		ListView lv = home.findViewById(R.id.lv_student_allprogress);
		// The adapter count includes header views. Wait for a row beyond them.
		AppDriver.pumpUntil(() -> PortfolioTabs.count(lv) > lv.getHeaderViewsCount());
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		// 박소라 2/9 미션, 제출한 두 사람(2/9, 5/9)의 평균
		assertEquals("해녀의 바다", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// This student submitted 2 of 9 missions, so 2 × 100 / 9 = 22.
		assertEquals(22, ((SeekBar) row.findViewById(R.id.sb_my_progress)).getProgress());
		// The average of 22.2 and 55.6 is 38.9, shown as 38 because the fraction is dropped.
		assertEquals(38, ((SeekBar) row.findViewById(R.id.sb_avg_progress)).getProgress());

		home.findViewById(R.id.btn_student_pfranking).performClick();
		AppDriver.pumpUntil(() -> !text(home, R.id.tv_student_pf_rangking_first_miss_name).isEmpty());
		assertEquals("물옷 사진 고해랑 2", text(home, R.id.tv_student_pf_rangking_first_miss_name) + " "
				+ text(home, R.id.tv_student_pf_rangking_first_user_name) + " " + text(home, R.id.tv_student_pf_rangking_first_good));
		assertEquals("해녀와 사진 찍기 1", text(home, R.id.tv_student_pf_rangking_second_miss_name) + " " + text(home, R.id.tv_student_pf_rangking_second_good));
		// Only two public works exist, so the third slot stays empty.
		assertEquals("", text(home, R.id.tv_student_pf_rangking_third_miss_name));
	}

	@Test
	public void teacherProgress() throws Exception {
		Activity home = home("teacher@haenyeo.example", "teacher1");
		home.findViewById(R.id.btn_teacher_allprog).performClick();
		ListView lv = home.findViewById(R.id.lv_teacher_allprogress);
		AppDriver.pumpUntil(() -> PortfolioTabs.count(lv) > lv.getHeaderViewsCount());
		ProgressEduTeacher t = (ProgressEduTeacher) lv.getAdapter().getItem(lv.getHeaderViewsCount());
		// 두 팀(22%, 55%), 평균 38.5: 이상 1, 미만 1
		assertEquals("해녀의 바다 2 1 1", t.getTh_name() + " " + t.getTeam_count() + " " + t.getAvg_High_Count() + " " + t.getAvg_Low_Count());
		assertTrue(AppDriver.texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains("해녀의 바다"));
	}

	// 순위는 공개된 작품의 좋아요 수로: 좋아요(한 사람에 한 번)가 늘면 순위가 바뀌고, 같으면 먼저 낸 작품이 앞
	@Test
	public void rankingFollowsLikes() throws Exception {
		Activity home = home("student1@haenyeo.example", "student1");
		PortfolioTabs.like("9007");
		// The same user liking twice is stored once.
		PortfolioTabs.like("9007");
		// 9007 had one like. Two rows means only one of the two likes above was kept.
		assertEquals(2, server.store.findAll("portfolio_goods", "pf_code", "9007").size());
		home.findViewById(R.id.btn_student_pfranking).performClick();
		AppDriver.pumpUntil(() -> !text(home, R.id.tv_student_pf_rangking_first_miss_name).isEmpty());
		assertEquals("물옷 사진 2", text(home, R.id.tv_student_pf_rangking_first_miss_name) + " " + text(home, R.id.tv_student_pf_rangking_first_good));
		// Both works now have 2 likes. The one submitted earlier stays first.
		assertEquals("해녀와 사진 찍기 2", text(home, R.id.tv_student_pf_rangking_second_miss_name) + " " + text(home, R.id.tv_student_pf_rangking_second_good));
	}
}
