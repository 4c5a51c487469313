package net.pelrolix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkService;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.DownloadFiles;
import net.pelrolix.activity.PortEduListActivity;
import net.pelrolix.activity.PortFolioActivity;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 나와 팀의 포트폴리오, 그 교육 고르기, 포트폴리오 하나 (작품, 공유, 공개, 첨부 내려받기)
@RunWith(RobolectricTestRunner.class)
public class PortFragmentTest {
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	static PortFragment portTab(CustomFragment home) {
		PortFragment f = home.getFragPortfolio();
		PortfolioTabs.tab(home, R.id.top_menu3, () -> PortfolioTabs.count(f.mPort_Ms_List) > 0);
		return f;
	}

	// 포트폴리오 목록의 항목을 눌러 PortFolioActivity 를 열고 작품이 올 때까지
	static PortFolioActivity open(CustomFragment home, PortFragment f, int position) throws Exception {
		PortfolioTabs.click(f.mPort_Ms_List, position);
		PortFolioActivity pf = (PortFolioActivity) AppDriver.follow(home);
		AppDriver.pumpUntil(() -> pf.mFolioAdater != null);
		return pf;
	}

	@Test
	public void myTeamPortfolios() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PortFragment f = portTab(home);
		String shown = AppDriver.texts(f.getView());
		// 최근 제출이 앞; 다른 팀(고해랑)의 것은 없다
		assertTrue(shown, shown.indexOf("▶ 물옷 사진 2024-05-02") < shown.indexOf("▶ 해녀의 도구 2024-05-02"));
		assertTrue(shown, shown.contains("공유됨") && shown.contains("공유 안 함") && shown.contains("박소라"));
		assertEquals(2, PortfolioTabs.count(f.mPort_Ms_List));
	}

	@Test
	public void pickEducation() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PortFragment f = portTab(home);
		f.mPort_Edu_Area.performClick();
		PortEduListActivity a = (PortEduListActivity) AppDriver.follow(home);
		AppDriver.pumpUntil(() -> PortfolioTabs.count(a.mPortEdu_ListView) > 0);
		assertTrue(AppDriver.screen(a), AppDriver.screen(a).contains("해녀의 물질 체험"));
		PortfolioTabs.click(a.mPortEdu_ListView, 0);
		AppDriver.pumpUntil(a::isFinishing);
		assertEquals("701", shadowOf(a).getResultIntent().getStringExtra("Teamcode"));
		Object before = f.adapter;
		PortfolioTabs.giveBack(home, a);
		AppDriver.pumpUntil(() -> f.adapter != before);
		assertEquals(2, PortfolioTabs.count(f.mPort_Ms_List));
	}

	@Test
	public void portfolioPagesAndSharing() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PortFolioActivity pf = open(home, portTab(home), 0);
		assertEquals("물옷 사진 2024-05-02", ((TextView) pf.findViewById(R.id.txt_title)).getText().toString());
		// 제출한 두 장이 쪽마다 보인다 (첫 쪽의 그림은 대역에서 받아 그린다)
		assertEquals(2, pf.mFolioAdater.getCount());
		assertTrue(pf.getPFList().get(1).getPfImgUrl().endsWith("insuser/portfolio/4/2007_2.jpg"));
		ImageView page = pf.getArrPortFolioFrgments().get(0).getView().findViewById(R.id.iv_portfolio);
		assertTrue(AppDriver.pumpUntil(() -> page.getDrawable() != null));
		String last = pf.getPFList().get(1).getPfImgUrl();
		pf.findViewById(R.id.sns_share_kakao).performClick();
		assertEquals(last, KakaoLinkService.lastShared.content.imageUrl);
		pf.findViewById(R.id.sns_share_facebook).performClick();
		assertEquals(last, ShareDialog.lastShared.contentUrl.toString());
		pf.findViewById(R.id.sns_share_etc).performClick();
		Intent chooser = shadowOf(pf).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(last));
		// 이미 공개한 포트폴리오
		pf.findViewById(R.id.portfolio_ok).performClick();
		assertEquals("이미 공유한 포트폴리오입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareMakesPortfolioPublic() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PortFragment f = portTab(home);
		PortFolioActivity pf = open(home, f, 1);
		assertEquals("N", server.store.find("submits", "pf_code", "9001").optString("share_yn"));
		pf.findViewById(R.id.portfolio_ok).performClick();
		AppDriver.pumpUntil(() -> "포트폴리오를 공유했습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Y", server.store.find("submits", "pf_code", "9001").optString("share_yn"));
		pf.findViewById(R.id.btn_exit).performClick();
		PortfolioTabs.giveBack(home, pf);
		AppDriver.pumpUntil(() -> !AppDriver.texts(f.getView()).contains("공유 안 함"));
		String shown = AppDriver.texts(f.getView());
		assertFalse(shown, shown.contains("공유 안 함"));
	}

	// 여는 사이 서버에서 포트폴리오가 지워졌다: 공유가 실패하면 실패를 알리고 공유한 것으로 두지 않는다
	@Test
	public void shareRefusedByServerStaysUnshared() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PortFolioActivity pf = open(home, portTab(home), 1);
		server.store.table("submits").remove(server.store.find("submits", "pf_code", "9001"));
		pf.findViewById(R.id.portfolio_ok).performClick();
		assertTrue(AppDriver.pumpUntil(() -> "포트폴리오를 공유하지 못했습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("N", shadowOf(pf).getResultIntent().getStringExtra("isShared"));
	}

	@Test
	public void attachmentDownloads() throws Exception {
		CustomFragment home = PortfolioTabs.enter("student2@haenyeo.example", "student2");
		PortFolioActivity pf = open(home, portTab(home), 0);
		AppDriver.pumpUntil(() -> pf.link_Btn.getVisibility() == View.VISIBLE);
		pf.link_Btn.performClick();
		ListView links = pf.findViewById(R.id.lv_link);
		View row = links.getAdapter().getView(0, null, links);
		assertEquals("해녀 물옷 안내", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.btn_preview).performClick();
		Activity dl = AppDriver.follow(pf);
		assertTrue(dl instanceof DownloadFiles);
		AppDriver.pumpUntil(dl::isFinishing);
		File file = new File(Environment.getExternalStorageDirectory(), "soldelix/donwload/mulot_guide.png");
		assertTrue(file.length() > 0);
		PortfolioTabs.giveBack(pf, dl);
		Intent view = shadowOf(pf).getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
	}
}
