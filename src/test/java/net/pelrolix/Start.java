package net.pelrolix;

import android.app.Activity;
import android.content.Intent;

import net.pelrolix.intro.Intro;
import net.pelrolix.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 프로그램 시작: 백엔드 대역을 띄우고 앱을 그쪽으로 돌린 뒤, Intro 부터 앱이 스스로 띄우는 화면을 따라가며 화면마다 글을 찍는다.
// mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.startForApp();
		try {
			Activity a = AppDriver.launch(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
			while (a != null) {
				AppDriver.pump(1500);
				System.out.println(AppDriver.screen(a));
				// The deadline is reset for each screen. The loop ends when follow gives null.
				long quiet = System.currentTimeMillis() + 5000; // 앱이 5초 안에 다음 화면을 띄우지 않으면 끝
				a = AppDriver.follow(a, () -> System.currentTimeMillis() > quiet);
			}
		} finally {
			// Stopped in finally, so the server also stops when a screen throws.
			server.stop();
		}
	}
}
