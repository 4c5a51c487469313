package net.pelrolix.login;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.intro.Intro;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

// 계정 테스트들이 함께 쓰는 화면 조작: 앱이 띄운 화면 중 원하는 것을 열고, 그 결과를 띄운 화면에 돌려준다
public class AccountScreens {
	/**
	 * Maps each screen that open launched to the intent that started it, so returnTo can pass that
	 * intent back as the request. It is static and never cleared.
	 */
	private static final Map<Activity, Intent> started = new HashMap<>();

	// 손님으로 시작한 홈 화면 (Intro → CustomFragment).
	// 기기의 몫: 안드로이드 6 이상의 기기는 앱에 블루투스 주소를 02:00:00:00:00:00 으로 보인다 (Robolectric 은 null). 로그인과 로그아웃은 이 값을 기기 아이디로 보낸다
	public static CustomFragment guestHome() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
		Activity intro = AppDriver.launch(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
		CustomFragment home = open(intro, CustomFragment.class);
		AppDriver.pumpUntil(() -> AppDriver.screen(home).contains("해녀의 물질 체험"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));	// ThemeFragment 는 3초 뒤에 누를 수 있게 된다 (contentsReady)
		return home;
	}

	// 로그인 화면 (ThemeFragment 와 LoginNonMember 가 여는 것)
	public static Login loginScreen() {
		return AppDriver.launch(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class));
	}

	// 로그인 화면에 아이디/비밀번호를 넣고 로그인을 누른다
	public static Login logIn(String id, String pw) {
		Login login = loginScreen();
		type(login, R.id.login_et_id, id);
		type(login, R.id.login_et_pw, pw);
		click(login, R.id.login_btn_login);
		return login;
	}

	// 손님으로 시작해 로그인한 사용자의 홈
	public static CustomFragment homeOf(String id, String pw) throws Exception {
		guestHome();
		return AppDriver.ready(open(logIn(id, pw), CustomFragment.class));
	}

	// 앱이 띄운 화면들 가운데 cls 를 (다른 것은 건너뛰고) 연다. 없으면 null
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		return open(from, cls, AppDriver.PATIENCE);
	}

	public static <T extends Activity> T open(Activity from, Class<T> cls, long ms) {
		Intent[] hit = new Intent[1];
		AppDriver.pumpUntil(() -> {
			// Drains every intent started since the last call and skips other screens. If several
			// match, the last one wins.
			for (Intent i; (i = AppDriver.nextStarted(from)) != null; )
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
					hit[0] = i;
			return hit[0] != null;
		}, ms);
		// null when no matching screen is started within ms.
		if (hit[0] == null)
			return null;
		T a = AppDriver.launch(cls, hit[0]);
		started.put(a, hit[0]);
		return a;
	}

	// 끝난 화면의 결과를 그 화면을 띄운 화면의 onActivityResult 로
	public static void returnTo(Activity child, Activity parent) {
		// Waits for the child to finish so its result code and data are final.
		AppDriver.pumpUntil(child::isFinishing);
		// started.get(child) is null for a screen that open did not launch.
		shadowOf(parent).receiveResult(started.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// 100 ms gives the parent time to act on the result.
		AppDriver.pump(100);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	// 목록이 채워지길 기다려 pos 번째 줄을 누른다
	public static void clickRow(Activity a, int listId, int pos) {
		ListView l = a.findViewById(listId);
		AppDriver.pumpUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > pos);
		// Builds a fresh row view from the adapter, so this also works for rows off screen.
		View row = l.getAdapter().getView(pos, null, l);
		l.performItemClick(row, pos, l.getAdapter().getItemId(pos));
	}

	// 목록의 줄마다 보이는 글
	public static String rows(Activity a, int listId) {
		ListView l = a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		// A list with no adapter gives an empty string. Whitespace is collapsed per row so tests
		// can match with contains.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			sb.append(AppDriver.texts(l.getAdapter().getView(i, null, l)).replaceAll("\\s+", " ").trim()).append('\n');
		return sb.toString();
	}
}
