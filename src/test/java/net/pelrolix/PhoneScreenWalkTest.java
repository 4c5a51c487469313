/*
 * Drives real activities under Robolectric with synthetic finger touches aimed at each target's
 * centre. Each touch first checks that the target is visible, has a size and lies inside the decor
 * view, and then checks that the press actually reached it. The walk must keep its order: warning,
 * home tabs, guest login. One backend server serves the whole walk.
 */
package net.pelrolix;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.WarShowARWarning;
import net.pelrolix.login.AccountScreens;
import net.pelrolix.login.Login;
import net.pelrolix.login.LoginNonMember;
import net.pelrolix.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 360x740 dp 전화기에서 처음 화면부터 손가락으로: AR 안내를 닫고, 홈의 탭을 바꾸고, 교육을 눌러 손님 이름으로 들어간다.
// 누르는 것마다 크기가 있고, 화면 안에 있고, 그 자리를 누르면 그것이 눌린다 (다른 것에 가려지지 않는다)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

	/**
	 * Searches depth first and stops at the first pressed view, so a press landing on a child of
	 * the target still counts as reaching it.
	 */
	private static boolean pressedWithin(View v) {
		if (v.isPressed())
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (pressedWithin(((ViewGroup) v).getChildAt(i)))
					return true;
		return false;
	}

	// 화면 a 에서 id 의 한가운데를 손가락으로 누르고 뗀다
	private static void touch(Activity a, int id) {
		View v = a.findViewById(id), root = a.getWindow().getDecorView();
		String name = a.getResources().getResourceEntryName(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		assertTrue(name + " is 0 px", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		// Bounds are in window pixels against the decor view. With a 1080 px wide root, a view at
		// x 1050 and 40 px wide ends at 1090, so it fails.
		assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
		// Float halves keep odd sizes exact: a width of 101 puts x at the left edge plus 50.5.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock lets a delayed press state, such as one inside a scrolling parent,
		// be applied before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Read before ACTION_UP, because the up event clears the pressed state.
		boolean reached = pressedWithin(v);
		// Reuses the down time t, so the up belongs to the same gesture.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();	// 뗀 뒤에 오는 클릭
		assertTrue(name + " is not reached by a touch", reached);
	}

	@Test
	public void guestWalksFromTheStartByTouch() throws Exception {
		BackendServer server = BackendServer.startForApp();
		try {
			CustomFragment home = AccountScreens.guestHome();
			WarShowARWarning warn = AccountScreens.open(home, WarShowARWarning.class);
			touch(warn, R.id.rl_war_approve_checkbox);
			touch(warn, R.id.btn_war_mission_approve);
			// The warning must be finishing before home is touched.
			assertTrue(warn.isFinishing());

			touch(home, R.id.top_menu2);
			// Pager items are zero-based: top_menu2 gives 1 and top_menu4 gives 3.
			assertEquals(1, home.vp.getCurrentItem());
			touch(home, R.id.top_menu4);
			assertEquals(3, home.vp.getCurrentItem());
			touch(home, R.id.iv_sch_mission);

			LoginNonMember nm = AccountScreens.open(home, LoginNonMember.class);
			// The field is touched to prove it is reachable, then its text is set directly.
			touch(nm, R.id.et_non_member_name);
			((TextView) nm.findViewById(R.id.et_non_member_name)).setText("홍길동");
			touch(nm, R.id.bt_non_member_ok);
			assertNotNull(AccountScreens.open(AccountScreens.open(nm, Login.class), CustomFragment.class));
		} finally {
			// Runs even when an assertion throws, so the server never outlives the test.
			server.stop();
		}
	}
}
