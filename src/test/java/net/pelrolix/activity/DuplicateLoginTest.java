package net.pelrolix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import net.pelrolix.AppDriver;
import net.pelrolix.Host;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import soldelix.apiclass.PelrolixConfig;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 중복 로그인: 교육에 들어가 있는 학생의 계정이 다른 기기에서 로그인하면 (대역은 이전 세션을 밀어내고 444 로 답한다),
// 다음 요청(%, 좋아요, 미션 지도 탭과 포트폴리오 탭의 Category/getTeamPortfolioListForSelfGuide)에서 앱은 중복 로그인 알림을 연다.
// 알림은 닫을 수 없고, 확인은 앱을 끝낸다 (finishAffinity 다음 System.exit(0): 시험하는 JVM 이 끝나지 않도록 그 exit 만 가로챈다)
@RunWith(RobolectricTestRunner.class)
public class DuplicateLoginTest {

	@Test
	public void sessionReplacedByAnotherLoginEndsTheApp() throws Exception {
		BackendServer server = BackendServer.startForApp();
		try {
			// 새 프로세스처럼: 앞 테스트가 남긴 교육 목록(정적 값)이 있으면 Login 뒤의 CustomFragment 가 그 교육에 곧바로 들어간다
			PelrolixConfig.instance().getGlobalEC().clear();
			// Storage permission is granted beforehand so the download does not stop at a prompt.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			Activity home = AppDriver.loginAs("student1@haenyeo.example", "student1");
			// Waits for the loading dialog to close before tapping the education.
			assertTrue(AppDriver.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
			home.findViewById(R.id.iv_sch_mission).performClick();
			Activity download = AppDriver.follow(home);
			assertTrue(AppDriver.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(Host.awaitDownloads());
			CustomFragment edu = (CustomFragment) AppDriver.follow(download);
			String firstMission = server.store.find("missions", "mission_code", "2001").getString("mission_title");
			assertTrue(AppDriver.pumpUntil(() -> AppDriver.screen(edu).contains(firstMission)));

			JSONObject student = server.store.find("users", "user_id", "student1@haenyeo.example");
			// A login from another device replaces this student's session, so this app's next
			// request gets 444.
			server.store.login(student, "other-device");
			// %, 좋아요, 미션 지도 탭은 HCli 로 읽는다 (그 444 는 실패로 온다)
			for (int tab : new int[] { R.id.top_menu2, R.id.top_menu4, R.id.top_menu0 }) {
				edu.findViewById(tab).performClick();
				assertTrue(AppDriver.follow(edu) instanceof AlertDialogMultiLoginActivity);
			}
			// The portfolio tab uses another call, so it is checked apart. isShown makes sure the
			// tab can be reached.
			assertTrue(edu.findViewById(R.id.top_menu3).isShown());
			edu.findViewById(R.id.top_menu3).performClick();
			Activity a = AppDriver.follow(edu);
			assertTrue(a instanceof AlertDialogMultiLoginActivity);
			assertEquals("444", a.getIntent().getStringExtra("gcm_type"));
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.war_61), shadowOf(dlg).getTitle().toString());
			assertEquals(a.getString(R.string.war_58), shadowOf(dlg).getMessage().toString());
			assertFalse(shadowOf(dlg).isCancelable());

			// The negative button must end the process with status 0.
			assertEquals(0, exitStatusOf(() -> dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
			assertTrue(a.isFinishing());
		} finally {
			server.stop();
		}
	}

	// action 뒤 메인 루퍼를 돌리다 앱이 부른 System.exit 의 상태 (부르지 않으면 -1)
	private static int exitStatusOf(Runnable action) {
		// An array, so the anonymous class can write the status.
		int[] exit = { -1 };
		// Every permission is allowed except exit. checkExit records the status and throws, so the
		// JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			action.run();
			AppDriver.pump(100);
		} catch (RuntimeException e) {
			// System.exit 이 가로채인 것
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		return exit[0];
	}
}
