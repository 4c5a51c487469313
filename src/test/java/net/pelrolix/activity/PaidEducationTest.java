package net.pelrolix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// 유료 교육: 결제 화면 (결제 전에는 잠긴 채), 기간이 끝난 교육은 다시 결제, 묶음 입장권 안내와 사용 확인
@RunWith(RobolectricTestRunner.class)
public class PaidEducationTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void unpaidEducationOpensPaymentAndStaysLocked() throws Exception {
		CustomFragment home = EduEntry.home("student5@haenyeo.example", "student5");
		// An unpaid education opens no screen; null here means a dialog was shown instead.
		assertNull(EduEntry.tap(home));
		assertTrue(EduEntry.dialog().startsWith("결제 방법 선택"));
		EduEntry.choose(0);
		Activity pay = AppDriver.follow(home);
		assertTrue(pay instanceof WarPaymentActivity);
		String s = AppDriver.screen(pay);
		assertTrue(s, s.contains("해녀 노래 단체 체험") && s.contains("결제 금액: 3000원"));
		// Closing without paying must come back as a failure, and the education stays locked.
		pay.findViewById(R.id.payment_btn_close).performClick();
		EduEntry.returnResult(pay, home);
		assertEquals("결제에 실패했습니다.", EduEntry.toast());
		assertNull(EduEntry.tap(home));
		assertTrue(EduEntry.dialog().startsWith("결제 방법 선택"));
		// A failed payment must not create a join row for the user.
		assertNull(server.store.find("joins", "user_code", "83"));
	}

	@Test
	public void expiredEducationAsksToPayAgain() throws Exception {
		CustomFragment map = EduEntry.enter("student4@haenyeo.example", "student4", 0);
		EduEntry.button(map, 1).performClick();
		AppDriver.pumpUntil(() -> EduEntry.dialog().startsWith("이용 기간 만료"));
		// This is asserted again because the result of pumpUntil is ignored above.
		assertTrue(EduEntry.dialog().startsWith("이용 기간 만료"));
		EduEntry.press(DialogInterface.BUTTON_POSITIVE);
		EduEntry.choose(0);
		assertTrue(AppDriver.follow(map) instanceof WarPaymentActivity);
	}

	@Test
	public void bundledTicketIsConfirmedOnce() throws Exception {
		CustomFragment map = EduEntry.enter("student3@haenyeo.example", "student3", 0);
		View ticket = map.findViewById(R.id.iv_war_union_pay);
		assertEquals(View.VISIBLE, ticket.getVisibility());
		ticket.performClick();
		Activity noti = AppDriver.follow(map);
		assertTrue(noti instanceof WarUnionPayNoti);
		assertTrue(AppDriver.screen(noti).contains("단체"));
		noti.findViewById(R.id.btn_war_mission_approve).performClick();
		AppDriver.pumpUntil(noti::isFinishing);
		assertEquals("입장권 사용이 처리되었습니다.", EduEntry.toast());
		// The confirmation is stored as Y on the user's join row.
		assertEquals("Y", server.store.find("joins", "user_code", "81").optString("ticket_confirm_yn"));
		EduEntry.returnResult(noti, map);
		// After confirming, the ticket loses its click listener, so it cannot be used a second
		// time.
		assertTrue(!ticket.hasOnClickListeners());
	}
}
