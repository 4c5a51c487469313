package net.pelrolix.fragment;

import android.app.Activity;
import android.widget.ListView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.GoodMissionActivity;
import net.pelrolix.activity.GoodOrgActivity;
import net.pelrolix.item.GoodListItem;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 공개된 작품 목록(인기순/최신순/내 것), 기관으로 거르기, 작품 상세와 좋아요
@RunWith(RobolectricTestRunner.class)
public class GoodListTest {
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	static GoodListFragment goodTab(CustomFragment home) {
		GoodListFragment f = home.getFragGoodList();
		// The tab loads its list asynchronously. The adapter exists only after the first response.
		PortfolioTabs.tab(home, R.id.top_menu4, () -> f.adapter != null);
		return f;
	}

	// 목록: pf_code:좋아요 수:내가 눌렀는지
	static List<String> rows(GoodListFragment f) {
		List<String> l = new ArrayList<>();
		for (GoodListItem i : f.adapter.mArrGood)
			l.add(i.getmGoodPFolio() + ":" + i.getmGoodCount() + ":" + i.getmGoodyn());
		return l;
	}

	static void press(GoodListFragment f, int buttonId) {
		// Compared by identity: the list counts as reloaded only when a new list object is
		// assigned to mArrGood.
		Object before = f.adapter.mArrGood;
		f.getView().findViewById(buttonId).performClick();
		AppDriver.pumpUntil(() -> f.adapter.mArrGood != before);
	}

	// 공개한 작품만; 인기순은 좋아요 많은 순(같으면 최근), 최신순은 낸 때의 역순, '내 것'은 내 작품만 (H100 의 네 갈래: 처음/다시 × 모두/내 것)
	@Test
	public void sortOrdersAndMine() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		GoodListFragment f = goodTab(home);
		// 9006 has 2 likes including this student's (Y), so it leads. 9002 with 0 comes last.
		assertEquals("[9006:2:Y, 9007:1:N, 9002:0:N]", rows(f).toString());
		assertTrue(AppDriver.texts(f.getView()).contains("고해랑"));
		press(f, R.id.btn_the_latest);
		assertEquals("[9002:0:N, 9007:1:N, 9006:2:Y]", rows(f).toString());
		press(f, R.id.btn_good_my);
		// Only 9002 belongs to this student.
		assertEquals("[9002:0:N]", rows(f).toString());
		press(f, R.id.btn_popularity);
		// Switching sort while on "mine" stays on mine, which covers the repeat × mine branch.
		assertEquals("[9002:0:N]", rows(f).toString());
	}

	@Test
	public void filterByOrganisation() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		GoodListFragment f = goodTab(home);
		f.getView().findViewById(R.id.area_good_arr).performClick();
		Activity org = AppDriver.follow(home);
		assertTrue(org instanceof GoodOrgActivity);
		ListView lv = org.findViewById(R.id.listv_good);
		AppDriver.pumpUntil(() -> PortfolioTabs.count(lv) == 2);
		String shown = AppDriver.texts(lv.getAdapter().getView(0, null, lv)) + AppDriver.texts(lv.getAdapter().getView(1, null, lv));
		assertTrue(shown, shown.contains("해녀박물관") && shown.contains("김해녀") && shown.contains("해녀학교 바다반"));
		// Pick whichever row is the other organisation. Row order is not fixed.
		int other = AppDriver.texts(lv.getAdapter().getView(0, null, lv)).contains("해녀학교 바다반") ? 0 : 1;
		lv.getAdapter().getView(other, null, lv).performClick();
		// A row click finishes the picker at once, with no confirm step.
		assertTrue(org.isFinishing());
		Object before = f.adapter.mArrGood;
		// The fragment reloads only when the picker's result is handed back.
		PortfolioTabs.giveBack(home, org);
		AppDriver.pumpUntil(() -> f.adapter.mArrGood != before);
		// 다른 소속에는 이 테마의 교육이 없어 공개된 작품도 없다
		assertEquals("[]", rows(f).toString());
		assertEquals("jejuhaenyeo 해녀학교 바다반", f.txt_good_title.getText().toString());
		// 정렬을 바꿔도 고른 소속에 머문다
		press(f, R.id.btn_the_latest);
		assertEquals("[]", rows(f).toString());
		assertEquals("jejuhaenyeo 해녀학교 바다반", f.txt_good_title.getText().toString());
	}

	@Test
	public void detailAndLike() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		GoodListFragment f = goodTab(home);
		PortfolioTabs.click(f.mlv_GoodList, 1);
		GoodMissionActivity gm = (GoodMissionActivity) AppDriver.follow(home);
		AppDriver.pumpUntil(() -> gm.mGoodMWAdapter != null);
		assertEquals(1, gm.mGoodMWAdapter.getCount());
		assertTrue(gm.getPFList().get(0).getPfImgUrl().endsWith("insuser/portfolio/71/2008.jpg"));
		gm.findViewById(R.id.good_count_up).performClick();
		// 9007 had one like. Two rows means this press was stored once.
		AppDriver.pumpUntil(() -> server.store.findAll("portfolio_goods", "pf_code", "9007").size() == 2);
		// RESULT_OK tells the list to refresh when the result is given back.
		AppDriver.pumpUntil(() -> shadowOf(gm).getResultCode() == Activity.RESULT_OK);
		// 두 번째 누름은 앱이 막는다
		gm.findViewById(R.id.good_count_up).performClick();
		assertEquals("이미 좋아요를 누른 작품입니다.", ShadowToast.getTextOfLatestToast());
		PortfolioTabs.giveBack(home, gm);
		// Row 1 is 9007 in popularity order, now 2 likes and marked as liked.
		assertEquals("9007:2:Y", rows(f).get(1));
	}
}
