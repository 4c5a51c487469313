package net.pelrolix.login;

import android.view.View;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import soldelix.apiclass.PelrolixConfig;

import static net.pelrolix.login.AccountScreens.*;
import static org.junit.Assert.*;

// 회원 로그인 (login/login)
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 교사가 자동 로그인을 켜고 로그인하면 홈에 소속의 교육과 교사 단추가 보이고, 다음에 Login 이 열리면 스스로 로그인한다
	@Test
	public void teacherLogsInAndIsLoggedInAutomaticallyNextTime() throws Exception {
		guestHome();
		Login login = loginScreen();
		type(login, R.id.login_et_id, "teacher@haenyeo.example");
		type(login, R.id.login_et_pw, "teacher1");
		// Turns on auto login, which the second half of the test relies on.
		click(login, R.id.login_cb_auto);
		click(login, R.id.login_btn_login);
		CustomFragment home = open(login, CustomFragment.class);
		// Waits for the home content before its screen text is read.
		AppDriver.pumpUntil(() -> AppDriver.screen(home).contains("해녀의 물질 체험"));
		assertTrue(AppDriver.screen(home), AppDriver.screen(home).contains("선생님 모드"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_btn_box_teacher).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_btn_box_student).getVisibility());
		// The app's session code maps to the teacher on the server.
		assertEquals("2", server.store.userOfSession(PelrolixConfig.instance().getGlobalUC().g_session_code).getString("user_code"));

		guestHome();
		Login again = loginScreen();
		// Nothing is typed here; reaching home proves Login logged in on its own with the saved
		// account.
		assertNotNull(open(again, CustomFragment.class));
		// "1" is the teacher's user_type, as JoinTest also shows.
		assertEquals("1", PelrolixConfig.instance().getGlobalUC().g_user_type);
	}

	// 틀린 비밀번호와 없는 아이디는 서버의 문구로 거절되고 Login 에 남는다; 학생의 홈에는 교사 단추가 없다
	@Test
	public void wrongPasswordIsRefusedAndStudentHasNoTeacherButtons() throws Exception {
		guestHome();
		Login login = logIn("student1@haenyeo.example", "wrong11");
		AppDriver.pumpUntil(() -> "비밀번호가 맞지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Only the id changes; the password is still the wrong one.
		type(login, R.id.login_et_id, "nobody@haenyeo.example");
		click(login, R.id.login_btn_login);
		AppDriver.pumpUntil(() -> "등록되지 않은 아이디입니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("등록되지 않은 아이디입니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// 300 ms is enough to show that home is not opened.
		assertNull(open(login, CustomFragment.class, 300));
		// Failed logins leave the manager's initial session code in place.
		assertEquals(PelrolixConfig.get_manager_initial_session_code(), PelrolixConfig.instance().getGlobalUC().g_session_code);

		type(login, R.id.login_et_id, "student1@haenyeo.example");
		type(login, R.id.login_et_pw, "student1");
		click(login, R.id.login_btn_login);
		CustomFragment home = open(login, CustomFragment.class);
		assertEquals(View.GONE, home.findViewById(R.id.rl_btn_box_teacher).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_btn_box_student).getVisibility());
	}
}
