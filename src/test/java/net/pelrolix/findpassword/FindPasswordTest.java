package net.pelrolix.findpassword;

import android.content.Intent;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.login.Login;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static net.pelrolix.login.AccountScreens.*;
import static org.junit.Assert.*;

// 비밀번호 찾기: 이메일로 토큰을 받고(user/makeFindPwdToken), 토큰을 확인한 뒤(checkFindPwdToken) 새 비밀번호로 바꾼다(changePwdWithToken)
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Refusals are written into this text view instead of a toast, so tests read the view.
	 */
	private static String response(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.find_password_response)).getText().toString();
	}

	// 메일로 갈 토큰(대역의 저장소에서 읽는다)을 넣고 새 비밀번호로 바꾸면, 그 비밀번호로 로그인된다
	@Test
	public void resetByMailedTokenThenLogIn() throws Exception {
		guestHome();
		Login login = AppDriver.launch(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class));
		click(login, R.id.login_btn_find_pw);
		FindPasswordSendToken send = open(login, FindPasswordSendToken.class);
		type(send, R.id.find_password_id, "student1@haenyeo.example");
		click(send, R.id.find_password_send_token_button);
		FindPasswordInputToken input = open(send, FindPasswordInputToken.class);
		assertEquals("입력하신 이메일로 인증번호를 보냈습니다.", ShadowToast.getTextOfLatestToast());
		type(input, R.id.find_password_id, server.store.find("pwd_tokens", "user_email", "student1@haenyeo.example").getString("token"));
		click(input, R.id.find_password_send_token_button);
		FindPasswordChangePassword change = open(input, FindPasswordChangePassword.class);
		type(change, R.id.find_password_id, "ocean2024");
		type(change, R.id.find_password_id_2, "ocean2024");
		click(change, R.id.find_password_send_token_button);
		// The toast is shown as the screen finishes, so wait for finishing before reading it.
		AppDriver.pumpUntil(change::isFinishing);
		assertEquals("비밀번호가 변경되었습니다. 새 비밀번호로 로그인해 주세요.", ShadowToast.getTextOfLatestToast());

		// Only a successful login proves the new password was stored and accepted.
		assertTrue(AppDriver.loginAs("student1@haenyeo.example", "ocean2024") instanceof CustomFragment);
	}

	// 없는 이메일과 틀린 토큰은 거절되고, 한 번 쓴 토큰은 다시 쓸 수 없다
	@Test
	public void unknownMailWrongAndUsedTokensAreRefused() throws Exception {
		guestHome();
		FindPasswordSendToken send = AppDriver.launch(FindPasswordSendToken.class, new Intent(RuntimeEnvironment.getApplication(), FindPasswordSendToken.class));
		type(send, R.id.find_password_id, "nobody@haenyeo.example");
		click(send, R.id.find_password_send_token_button);
		// pumpUntil's result is not checked. The assertEquals after it gives the readable failure.
		AppDriver.pumpUntil(() -> response(send).equals("가입되지 않은 이메일입니다."));
		assertEquals("가입되지 않은 이메일입니다.", response(send));

		type(send, R.id.find_password_id, "teacher@haenyeo.example");
		click(send, R.id.find_password_send_token_button);
		FindPasswordInputToken input = open(send, FindPasswordInputToken.class);
		String token = server.store.find("pwd_tokens", "user_email", "teacher@haenyeo.example").getString("token");
		// Pick a six-digit value that can never equal the real token.
		type(input, R.id.find_password_id, token.equals("000000") ? "111111" : "000000");
		click(input, R.id.find_password_send_token_button);
		AppDriver.pumpUntil(() -> response(input).equals("인증번호가 일치하지 않습니다."));
		assertEquals("인증번호가 일치하지 않습니다.", response(input));
		// With a 200 ms limit, open returns null when the change screen never appears.
		assertNull(open(input, FindPasswordChangePassword.class, 200));

		type(input, R.id.find_password_id, token);
		click(input, R.id.find_password_send_token_button);
		FindPasswordChangePassword change = open(input, FindPasswordChangePassword.class);
		type(change, R.id.find_password_id, "teacher22");
		type(change, R.id.find_password_id_2, "teacher22");
		click(change, R.id.find_password_send_token_button);
		AppDriver.pumpUntil(change::isFinishing);
		// The input screen still holds the token that was just used, so pressing again resends it.
		click(input, R.id.find_password_send_token_button);
		AppDriver.pumpUntil(() -> response(input).equals("이미 사용된 인증번호입니다."));
		assertEquals("이미 사용된 인증번호입니다.", response(input));
		// The reused token changed nothing: the password set in the step above is still the stored
		// one.
		assertEquals("teacher22", server.store.find("users", "user_id", "teacher@haenyeo.example").getString("user_pass"));
	}
}
