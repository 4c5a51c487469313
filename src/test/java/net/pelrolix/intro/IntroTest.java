package net.pelrolix.intro;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.fragment.MyDialogFragment;
import net.pelrolix.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 시작과 버전 확인: 서버의 앱 버전(Manage/NowAppVersion)을 versionName 과 마디마다 수로 비교해 홈으로 가거나 업데이트를 묻는다
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	private static Intro launch() {
		return AppDriver.launch(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
	}

	// 서버 버전이 앱과 같으면 홈 화면으로 간다
	@Test
	public void sameServerVersionGoesHome() throws Exception {
		BackendServer server = BackendServer.startForApp();
		try {
			Intro intro = launch();
			Intent[] next = new Intent[1];
			// The one-slot array lets the lambda keep the intent it saw, since a lambda can only
			// capture effectively final locals.
			assertTrue(AppDriver.pumpUntil(() -> (next[0] = AppDriver.nextStarted(intro)) != null));
			assertEquals(CustomFragment.class.getName(), next[0].getComponent().getClassName());
			assertEquals("IntroClass", next[0].getStringExtra("from_where"));
			// Intro finishes itself after starting home, so Back does not return to it.
			assertTrue(intro.isFinishing());
		} finally {
			server.stop();
		}
	}

	// 서버 버전이 더 크면 (1.0.10 > 1.0.5, 글자로는 더 작다) 업데이트 알림창이 뜨고, 확인은 마켓을 연다; 홈으로는 가지 않는다
	@Test
	public void newerServerVersionAsksToUpdateFromMarket() throws Exception {
		BackendServer server = BackendServer.startForApp();
		try {
			// The setting goes in before launch because Intro asks the server for the version as
			// it starts.
			server.store.setSetting("app_version", "1.0.10");
			Intro intro = launch();
			assertTrue(AppDriver.pumpUntil(() -> intro.getFragmentManager().findFragmentByTag("dialog") instanceof MyDialogFragment));
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(intro.getString(R.string.com_03), shadowOf(dlg).getTitle().toString());
			assertEquals(intro.getString(R.string.com_04), shadowOf(dlg).getMessage().toString());
			// With the dialog up and nothing clicked, no screen has been started yet.
			assertNull(AppDriver.nextStarted(intro));

			dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent[] market = new Intent[1];
			assertTrue(AppDriver.pumpUntil(() -> (market[0] = AppDriver.nextStarted(intro)) != null));
			assertEquals(Intent.ACTION_VIEW, market[0].getAction());
			assertEquals(Uri.parse("market://details?id=" + intro.getPackageName()), market[0].getData());
			// Opening the market leaves Intro open, unlike the path to home.
			assertTrue(!intro.isFinishing());
		} finally {
			server.stop();
		}
	}

	// 서버에 닿지 않으면 Intro(intro_activity)는 네트워크 오류(war_82)를 알리고 머문다
	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		int port;
		// Port 0 gets a free port, and the socket closes when the try ends, so connections to that
		// port are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// This is set before launch so the first request goes to the dead port. It is not reset
		// afterwards.
		System.setProperty("pelrolix.server", "http://127.0.0.1:" + port + "/API/JSP_API_3/");
		Intro intro = launch();
		String error = intro.getString(R.string.war_82);
		assertTrue(AppDriver.pumpUntil(() -> error.equals(ShadowToast.getTextOfLatestToast())));
		// Waiting 1200 ms after the toast shows that no next screen is started late either.
		AppDriver.pump(1200);
		assertNull(AppDriver.nextStarted(intro));
		// The content root still holds Intro's own layout.
		assertTrue(((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
		assertTrue(!intro.isFinishing());
	}
}
