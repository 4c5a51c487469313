package net.pelrolix.login;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.intro.Intro;
import net.pelrolix.server.BackendServer;
import net.pelrolix.util.PelrolixUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soldelix.apiclass.PelrolixConfig;

import static net.pelrolix.login.AccountScreens.*;
import static org.junit.Assert.*;

// 로그아웃 (CustomFragment.sendLogOut, login/logout): 서랍은 숨겨져 있으므로 서랍의 s_logout 단추가 하는 일을 홈에서 부른다
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 로그아웃하면 기기의 세션이 끝나고, 자동 로그인이 꺼지며, 앱은 Intro 부터 다시 시작한다
	@Test
	public void logoutEndsSessionTurnsOffAutoLoginAndRestartsAtIntro() throws Exception {
		guestHome();
		Login login = loginScreen();
		type(login, R.id.login_et_id, "student2@haenyeo.example");
		type(login, R.id.login_et_pw, "student2");
		// Auto login is turned on so the test can show that logout turns it off.
		click(login, R.id.login_cb_auto);
		click(login, R.id.login_btn_login);
		CustomFragment home = AppDriver.ready(open(login, CustomFragment.class));
		// The session code is read before logout, since the global one is replaced afterwards.
		String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
		assertTrue(PelrolixUtil.PreferenceUtil.getLoginAuto(RuntimeEnvironment.getApplication()));

		// s_logout sits in a hidden drawer, but performClick still runs its listener.
		click(home, R.id.s_logout);
		assertNotNull(open(home, Intro.class));
		assertFalse(PelrolixUtil.PreferenceUtil.getLoginAuto(RuntimeEnvironment.getApplication()));
		// The session row is kept, marked "out", and no longer maps to a user.
		assertEquals("out", server.store.find("sessions", "session", session).getString("state"));
		assertNull(server.store.userOfSession(session));
	}
}
