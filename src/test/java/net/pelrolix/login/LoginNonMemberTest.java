package net.pelrolix.login;

import android.app.Application;

import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.server.BackendServer;
import net.pelrolix.util.PelrolixUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soldelix.apiclass.PelrolixConfig;

import static net.pelrolix.login.AccountScreens.*;
import static org.junit.Assert.*;

// 비회원 로그인: 손님이 홈에서 교육을 누르면 이름만으로 가입(user/addNewUser)하고 Login 이 그 아이디로 로그인한다
@RunWith(RobolectricTestRunner.class)
public class LoginNonMemberTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void guestJoinsByNameAndNextStartLogsInWithSavedId() throws Exception {
		CustomFragment home = guestHome();
		click(home, R.id.iv_sch_mission);
		LoginNonMember nm = open(home, LoginNonMember.class);
		type(nm, R.id.et_non_member_name, "홍길동");
		click(nm, R.id.bt_non_member_ok);
		// LoginNonMember starts Login, and Login in turn starts home.
		assertNotNull(open(open(nm, Login.class), CustomFragment.class));
		JSONObject user = server.store.find("users", "user_name", "홍길동");
		assertEquals("2", user.getString("user_type"));
		assertEquals("1007", server.store.profileNow(user).getString("party_code"));
		// The session now held by the app belongs to the new user on the server.
		assertEquals(user, server.store.userOfSession(PelrolixConfig.instance().getGlobalUC().g_session_code));

		// 다음 시작: 홈에서 교육을 누르면 Login 이 저장된 아이디로 스스로 로그인한다 (새로 가입하지 않는다)
		home = guestHome();
		click(home, R.id.iv_sch_mission);
		assertNotNull(open(open(home, Login.class), CustomFragment.class));
		// The second start added no user with this name.
		assertEquals(1, server.store.findAll("users", "user_name", "홍길동").size());
		assertEquals(user, server.store.userOfSession(PelrolixConfig.instance().getGlobalUC().g_session_code));
	}

	// 빈 이름은 앱이 거절하고(요청 없음), 비회원 아이디는 "jh_a_" + 기기 주소 + "_" + yyMMddHHmmss, 비밀번호는 아이디와 같다
	@Test
	public void emptyNameIsRefusedAndIdIsPrefixDeviceTime() throws Exception {
		CustomFragment home = guestHome();
		click(home, R.id.iv_sch_mission);
		LoginNonMember nm = open(home, LoginNonMember.class);
		// The count is taken before the click to show that an empty name sends no request.
		int users = server.store.table("users").size();
		click(nm, R.id.bt_non_member_ok);
		assertEquals("이름을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(users, server.store.table("users").size());

		// Taken before the click; the id's time must fall between this and a second reading taken
		// after. yyMMddHHmmss is a fixed 12 digits, so string order is time order.
		String before = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		type(nm, R.id.et_non_member_name, "김바다");
		click(nm, R.id.bt_non_member_ok);
		assertNotNull(open(nm, Login.class));
		JSONObject user = server.store.find("users", "user_name", "김바다");
		// (.+) holds the device address part, which the pattern does not check.
		Matcher m = Pattern.compile("jh_a_(.+)_(\\d{12})").matcher(user.getString("user_id"));
		assertTrue(user.getString("user_id"), m.matches());
		assertTrue(m.group(2).compareTo(before) >= 0 && m.group(2).compareTo(new SimpleDateFormat("yyMMddHHmmss").format(new Date())) <= 0);
		assertEquals(user.getString("user_id"), user.getString("user_pass"));
		Application app = RuntimeEnvironment.getApplication();
		// This saved id is what the next start logs in with.
		assertEquals(user.getString("user_id"), PelrolixUtil.PreferenceUtil.getNonMemberId(app));
	}
}
