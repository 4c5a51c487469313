package net.pelrolix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.PercentEduActivity;
import net.pelrolix.activity.PercentTeamActivity;
import net.pelrolix.adapter.ViewPagerPercentListAdapter;
import net.pelrolix.item.PercentListItem;
import net.pelrolix.item.PercentTeamListItem;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// 팀별 진행률 탭, 그 교육 바꾸기, 한 팀의 미션별 진행률; 진행률은 제출에서 센다
@RunWith(RobolectricTestRunner.class)
public class PercentFragmentTest {
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	static List<String> rows(PercentFragment f) {
		List<String> l = new ArrayList<>();
		// mArrPercent is read through the list's own adapter, which must be a
		// ViewPagerPercentListAdapter.
		for (PercentListItem i : ((ViewPagerPercentListAdapter) f.mlv_PercentList.getAdapter()).mArrPercent)
			l.add(i.getmTeamTitle() + " " + i.getmProgressRate());
		return l;
	}

	@Test
	public void teamProgressTab() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PercentFragment f = home.getFragPercent();
		PortfolioTabs.tab(home, R.id.top_menu2, () -> PortfolioTabs.count(f.mlv_PercentList) > 0);
		// 고해랑 팀은 9 미션 중 5, 박소라 팀은 2를 냈다: 높은 순
		assertEquals("[고해랑 팀 55, 박소라 팀 22]", rows(f).toString());
		String shown = AppDriver.texts(f.getView());
		assertTrue(shown, shown.contains("고해랑 조") && shown.contains("55") && shown.contains("22"));
	}

	@Test
	public void switchEducation() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PercentFragment f = home.getFragPercent();
		PortfolioTabs.tab(home, R.id.top_menu2, () -> PortfolioTabs.count(f.mlv_PercentList) > 0);
		f.getView().findViewById(R.id.area_percent_arr).performClick();
		Activity edu = AppDriver.follow(home);
		assertTrue(edu instanceof PercentEduActivity);
		ListView lv = edu.findViewById(R.id.listv_edu);
		AppDriver.pumpUntil(() -> PortfolioTabs.count(lv) > 0);
		assertTrue(AppDriver.screen(edu), AppDriver.screen(edu).contains("해녀의 물질 체험"));
		lv.getAdapter().getView(0, null, lv).performClick();
		assertTrue(edu.isFinishing());
		// Same identity rule as the like list: wait for a new list object, not changed contents.
		Object before = f.adapter.mArrPercent;
		PortfolioTabs.giveBack(home, edu);
		AppDriver.pumpUntil(() -> f.adapter.mArrPercent != before);
		// Choosing the first row stores its education code globally. Later tabs read it from
		// there.
		assertEquals("101", PelrolixConfig.instance().getGlobalPC().g_selected_educode);
		assertEquals("[고해랑 팀 55, 박소라 팀 22]", rows(f).toString());
	}

	@Test
	public void teamDetail() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PercentFragment f = home.getFragPercent();
		PortfolioTabs.tab(home, R.id.top_menu2, () -> PortfolioTabs.count(f.mlv_PercentList) > 0);
		// 목록의 팀 하나(고해랑 팀)를 골라 상세를 연다 (PercentTeamActivity 를 띄우는 곳은 앱에 없다)
		PercentListItem team = f.adapter.mArrPercent.get(0);
		// The detail screen finds the team through this global index, parsed from the team code. A
		// non-numeric code would throw here.
		PelrolixConfig.instance().setSelectedPercentTeamIndex(Integer.parseInt(team.getmTeamCode()));
		PercentTeamActivity a = AppDriver.launch(PercentTeamActivity.class, new Intent(RuntimeEnvironment.getApplication(), PercentTeamActivity.class));
		AppDriver.pumpUntil(() -> a.adapter != null);
		List<String> rates = new ArrayList<>();
		for (int i = 0; i < a.adapter.getCount(); i++) {
			PercentTeamListItem m = (PercentTeamListItem) a.adapter.getItem(i);
			rates.add(m.getmPercentTeamMissionCode() + ":" + m.getmPercentTeamProgressRate());
		}
		// Each mission is 100 if the team submitted it and 0 if not. Five 100s of nine give the 55
		// in the list.
		assertEquals("[2001:100, 2002:100, 2003:100, 2004:0, 2005:0, 2006:0, 2007:100, 2008:100, 2009:0]", rates.toString());
		assertTrue(AppDriver.screen(a), AppDriver.screen(a).contains("해녀의 도구"));
	}

	// 팀의 진행률 = 팀이 낸 서로 다른 미션 수 / 교육의 미션 수; 같은 미션을 다시 내도 한 번, 목록은 높은 순
	@Test
	public void progressCountsDistinctSubmittedMissions() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PercentFragment f = home.getFragPercent();
		// 2004 is sent twice to check that duplicates count once. Submitting before opening the
		// tab puts them in the first load.
		for (String m : new String[] { "2002", "2003", "2004", "2004", "2005" })
			PortfolioTabs.submit(m, "insuser/portfolio/4/" + m + ".jpg");
		PortfolioTabs.tab(home, R.id.top_menu2, () -> PortfolioTabs.count(f.mlv_PercentList) > 0);
		// This team had 2 missions, plus 4 distinct new ones makes 6. 600 / 9 = 66, which now
		// ranks above 55.
		assertEquals("[박소라 팀 66, 고해랑 팀 55]", rows(f).toString());
	}
}
