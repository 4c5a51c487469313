package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.pelrolix.DeviceHost;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import soldelix.apiclass.PelrolixConfig;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Google Play 인앱 결제. enableInApp() 가 false 라서 앱은 이 화면을 띄우지 않는다: 시험은 showPayment() 가 enableInApp() 이
// true 일 때처럼 홈(ThemeFragment)에서 요청 900 으로 띄운다. 결제 서비스(대역)는 결제되지 않았다고 답하고, 시험이 스스로 결제를 주었을 때만
// 결제되었다고 답한다. 그때 Payment/regPaymentInfoForSelfGuide 가 결제를 남기고 교육이 열린다.
@RunWith(RobolectricTestRunner.class)
public class WarPaymentInAppActivityTest {
	private BackendServer server;
	private DeviceHost device;

	@Before
	public void setUp() throws Exception {
		device = new DeviceHost();
		server = BackendServer.startForApp();
		// The price makes education 101 a paid one, and the payment record must carry this same
		// amount (see the paid_amount check below).
		server.store.find("educations", "edu_code", "101").put("edu_price", "3000");
	}

	@After
	public void tearDown() {
		device.shutDown();
		server.stop();
	}

	// 학생이 홈에서 유료 교육을 누르면 결제 방법을 묻는다. 결제를 고르면 showPayment() 로 간다
	private CustomFragment choosePay() throws Exception {
		CustomFragment home = (CustomFragment) AppDriver.loginAs("student1@haenyeo.example", "student1");
		// Advance the virtual clock 3 s. Home buttons do not respond until the ready dialog has
		// closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The click below needs the education list loaded. Until then the home has nothing to
		// open.
		assertTrue(AppDriver.pumpUntil(() -> !PelrolixConfig.instance().getGlobalEC().isEmpty()));
		home.findViewById(R.id.iv_sch_mission).performClick();
		assertTrue(AppDriver.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "결제 방법 선택".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppDriver.pump(100);
		// Drain every activity the home has started so far, so the next nextStarted(home) returns
		// only the payment screen.
		while (AppDriver.nextStarted(home) != null)
			;
		return home;
	}

	// showPayment() 가 enableInApp() 가 true 일 때 하는 대로
	private static Intent showInAppPayment(CustomFragment home, String sku) {
		Intent i = new Intent(home, WarPaymentInAppActivity.class);
		if (sku != null)
			i.putExtra("what_item", sku);
		// Request code 900 must match what the home checks in onActivityResult. The result comes
		// back as 901 on success or 902 on failure.
		home.mFragTheme.startActivityForResult(i, 900);
		// The started intent is later passed back to receiveResult, so the result is tied to this
		// request.
		return AppDriver.nextStarted(home);
	}

	@Test
	public void paidPurchaseIsRegisteredAndOpensTheEducation() throws Exception {
		CustomFragment home = choosePay();
		String sku = "jejuhaenyeo_edu_101";
		// 사용자가 Play 에서 결제했다
		IInAppBillingService.Stub.grantPurchaseForTest(sku, new JSONObject().put("orderId", "GPA.1").put("packageName", "net.pelrolix")
				.put("productId", sku).put("purchaseState", 0).put("purchaseToken", "token-101").toString(), "signature");

		Intent pay = showInAppPayment(home, sku);
		WarPaymentInAppActivity a = AppDriver.launch(WarPaymentInAppActivity.class, pay);
		// The activity asks Play for the purchase through an IntentSender. Nothing can be answered
		// before that request exists.
		assertTrue(AppDriver.pumpUntil(() -> shadowOf(a).getLastIntentSenderRequest() != null));
		// Play 의 결제 화면(기기의 몫): 결제된 결과를 돌려준다
		ShadowActivity.IntentSenderRequest buy = shadowOf(a).getLastIntentSenderRequest();
		buy.send();
		Intent play = AppDriver.nextStarted(a);
		// Hand Play's reply back under the request code the activity chose, or the activity would
		// not treat it as its purchase.
		shadowOf(a).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, play);
		assertTrue(AppDriver.pumpUntil(a::isFinishing));
		// 901 is the success code the home turns into the "payment complete" toast further down.
		assertEquals(901, shadowOf(a).getResultCode());

		JSONObject paid = server.store.find("payments", "user_code", "3");
		assertEquals("3000", paid.getString("paid_amount"));
		assertEquals("android_in_app", paid.getString("pay_method"));

		// 준 결제는 그 한 번의 결제에만 쓰인다: 다시 사면 Play 결제 화면은 취소로 답하고 결제 등록은 그대로 하나다
		WarPaymentInAppActivity again = AppDriver.launch(WarPaymentInAppActivity.class, showInAppPayment(home, sku));
		assertTrue(AppDriver.pumpUntil(() -> shadowOf(again).getLastIntentSenderRequest() != null));
		ShadowActivity.IntentSenderRequest buyAgain = shadowOf(again).getLastIntentSenderRequest();
		buyAgain.send();
		// getIntExtra defaults to 0, which Play Billing uses for OK. A missing extra therefore
		// fails this check instead of passing as a cancel.
		assertEquals(1, AppDriver.nextStarted(again).getIntExtra("RESPONSE_CODE", 0));
		assertEquals(1, server.store.findAll("payments", "user_code", "3").size());

		// 홈으로 돌아가면 결제된 교육으로 들어간다 (콘텐츠 내려받기)
		shadowOf(home).receiveResult(pay, 901, null);
		assertEquals("결제가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.pumpUntil(() -> {
			Intent next = AppDriver.nextStarted(home);
			return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(DownloadContents.class.getName());
		}));
	}

	// 결제되지 않음: showPayment() 처럼 상품 없이 띄우면 오류 701 로 닫고, 상품이 있어도 결제 서비스가 결제되지 않았다고 답하면
	// Play 결제 화면이 취소로 답하고 결제 등록은 없다
	@Test
	public void withoutAPurchaseNothingIsRegistered() throws Exception {
		// 앞 시험이 주고 쓰지 않은 결제는 새 프로세스(다음 시험)에 남지 않는다
		IInAppBillingService.Stub.grantPurchaseForTest("jejuhaenyeo_edu_101", new JSONObject().put("productId", "jejuhaenyeo_edu_101")
				.put("purchaseState", 0).put("purchaseToken", "token-left").toString(), "signature");
		// Without the fresh process, the grant above would let the purchase below succeed.
		AppDriver.freshProcess();
		CustomFragment home = choosePay();
		// A null SKU leaves out what_item, which is the case that ends with error 701.
		Intent pay = showInAppPayment(home, null);
		WarPaymentInAppActivity a = AppDriver.launch(WarPaymentInAppActivity.class, pay);
		assertTrue(AppDriver.pumpUntil(a::isFinishing));
		assertEquals("결제 중 오류가 발생했습니다. (오류 코드: 701)", ShadowToast.getTextOfLatestToast());
		assertEquals(902, shadowOf(a).getResultCode());
		shadowOf(home).receiveResult(pay, 902, null);
		assertEquals("결제에 실패했습니다.", ShadowToast.getTextOfLatestToast());

		WarPaymentInAppActivity b = AppDriver.launch(WarPaymentInAppActivity.class, showInAppPayment(home, "jejuhaenyeo_edu_101"));
		assertTrue(AppDriver.pumpUntil(() -> shadowOf(b).getLastIntentSenderRequest() != null));
		ShadowActivity.IntentSenderRequest buy = shadowOf(b).getLastIntentSenderRequest();
		buy.send();
		Intent play = AppDriver.nextStarted(b);
		assertEquals(1, play.getIntExtra("RESPONSE_CODE", 0));
		// A cancelled reply must also finish with 902, not 901.
		shadowOf(b).callOnActivityResult(buy.requestCode, Activity.RESULT_CANCELED, play);
		assertTrue(AppDriver.pumpUntil(b::isFinishing));
		assertEquals(902, shadowOf(b).getResultCode());
		// No payment row at all, not just an unpaid one.
		assertNull(server.store.find("payments", "user_code", "3"));
	}
}
