package net.pelrolix.activity;

import android.app.Activity;
import android.widget.EditText;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 단체 코드로 유료 교육 열기 (WarAddGroupCode, Education/groupCodeValidation), 산 단체 코드 보기 (WarGroupCodeView)
@RunWith(RobolectricTestRunner.class)
public class GroupCodeTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// 단체반 학생의 홈에서 첫 교육(유료 교육 102)을 누르고 결제 방법에서 "단체 코드 입력"을 고른 화면
	private static Activity groupCodeScreen(CustomFragment home) throws Exception {
		// The paid education opens a payment choice dialog, not a screen, so tap returns null.
		assertNull(EduEntry.tap(home));
		// Item 1 of the payment list leads to the group code screen.
		EduEntry.choose(1);
		return AppDriver.follow(home);
	}

	// 코드를 넣고 확인: 앱이 토스트로 답하거나 다음 화면을 띄울 때까지
	private static void enter(Activity screen, String code) {
		// Taken before typing, so only an answer to this confirm counts.
		BooleanSupplier answered = AppDriver.shownInstead();
		((EditText) screen.findViewById(R.id.et_add_group_code)).setText(code);
		screen.findViewById(R.id.btn_confirm).performClick();
		// Stops at a toast or dialog, or at a started screen. A silent screen would leave it
		// waiting until the time runs out.
		AppDriver.pumpUntil(() -> answered.getAsBoolean() || shadowOf(screen).peekNextStartedActivity() != null);
	}

	@Test
	public void groupCodeOpensPaidEducation() throws Exception {
		CustomFragment home = EduEntry.home("student5@haenyeo.example", "student5");
		Activity screen = groupCodeScreen(home);
		assertTrue(screen instanceof WarAddGroupCode);
		enter(screen, "HN3000A");
		Activity download = AppDriver.follow(screen);
		assertTrue(download instanceof DownloadContents);
		CustomFragment map = (CustomFragment) EduEntry.download(download);
		AppDriver.pumpUntil(() -> AppDriver.screen(map).contains("이어도 사나"));
		JSONObject join = server.store.find("joins", "user_code", "83");
		assertEquals("102", join.optString("edu_code"));
		// The join keeps the code used in edu_join_code.
		assertEquals("HN3000A", join.optString("edu_join_code"));
	}

	// 빈 코드, 없는 코드, 다른 교육의 코드, 인원이 찬 코드는 받지 않고 교육도 열리지 않는다
	@Test
	public void wrongGroupCodesAreRefused() throws Exception {
		CustomFragment home = EduEntry.home("student5@haenyeo.example", "student5");
		Activity screen = groupCodeScreen(home);
		enter(screen, "");
		assertEquals("단체 코드를 입력해 주세요.", EduEntry.toast());
		// A refused code leaves the screen open, so the same screen takes every try.
		enter(screen, "NOCODE");
		assertEquals("유효하지 않은 단체 코드입니다.", EduEntry.toast());
		enter(screen, "HN101");
		assertEquals("다른 교육의 단체 코드입니다.", EduEntry.toast());
		enter(screen, "HN3000B");
		assertEquals("이미 사용된 단체 코드입니다.", EduEntry.toast());
		// After all four codes, no screen was started and no join was saved.
		assertNull(AppDriver.nextStarted(screen));
		assertNull(server.store.find("joins", "user_code", "83"));
	}

	@Test
	public void boughtGroupCodesAreListed() throws Exception {
		CustomFragment home = EduEntry.home("student1@haenyeo.example", "student1");
		home.findViewById(R.id.ib_main_group_code).performClick();
		Activity list = AppDriver.follow(home);
		assertTrue(list instanceof WarGroupCodeView);
		AppDriver.pumpUntil(() -> AppDriver.screen(list).contains("BADA0001"));
		String s = AppDriver.screen(list);
		// Each bought code is shown with its remaining places and its education name.
		assertTrue(s, s.contains("단체 코드: BADA0001") && s.contains("남은 인원: 5") && s.contains("해녀 노래 단체 체험"));
	}
}
