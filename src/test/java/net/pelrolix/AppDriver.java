package net.pelrolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import net.pelrolix.message.dto.AttachmentDto;

import soldelix.apiclass.PelrolixConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

// 테스트와 Start 가 함께 쓰는 진행 도우미: 앱이 스스로 띄우는 화면을 따라가고, 화면의 글을 읽는다. 앱에 없는 동작은 더하지 않는다.
public class AppDriver {

	// 기다림의 상한: 붐비는 기계에서도 넉넉하게. 조건이 서면 곧장 멈추므로 앱이 빠를 때는 들지 않는다
	public static final long PATIENCE = 60000;

	public static boolean pumpUntil(BooleanSupplier done) {
		return pumpUntil(done, PATIENCE);
	}

	public static Activity follow(Activity from) throws ClassNotFoundException {
		// Never stops early. When nothing starts, it returns null only after the full PATIENCE of
		// 60 seconds.
		return follow(from, () -> false);
	}

	// 지금부터 앱이 화면 대신 보이는 답: 새 토스트나, 새로 뜬 (진행 창이 아닌) 알림창
	public static BooleanSupplier shownInstead() {
		// The counts are taken when this is called, so only toasts and dialogs that appear later
		// count.
		int toasts = ShadowToast.shownToastCount();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		return () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return ShadowToast.shownToastCount() > toasts || d != before && d.isShowing() && !(d instanceof ProgressDialog);
		};
	}

	// 메인 루퍼를 (가상 시계를 실제 시간만큼 당기며) 돌리며 (백그라운드 스레드의 통신을 기다리며) 조건이 참이 될 때까지
	public static boolean pumpUntil(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Virtual time advances 20ms, then real time sleeps 20ms so background threads can
			// answer. The condition is checked at least once, even with a timeout of 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt is treated like a timeout.
				return false;
			}
		}
	}

	public static void pump(long ms) {
		// The condition is never true, so this always runs for the full ms.
		pumpUntil(() -> false, ms);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	// 앱이 띄운 다음 화면 (activity 또는 application 에서 startActivity 된 것)
	public static Intent nextStarted(Activity from) {
		// getNextStartedActivity consumes the intent, so each started screen is returned only
		// once.
		Intent i = from == null ? null : shadowOf(from).getNextStartedActivity();
		if (i == null)
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i;
	}

	// 다음 화면이 뜨거나 그 대신 instead 가 참이 될 때까지 기다려, 뜬 화면을 연다 (뜨지 않으면 null)
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from, BooleanSupplier instead) throws ClassNotFoundException {
		Intent[] next = new Intent[1];
		// The array carries the intent out of the lambda. If instead becomes true first, next[0]
		// stays null.
		if (!pumpUntil(() -> (next[0] = nextStarted(from)) != null || instead.getAsBoolean()))
			return null;
		// An implicit intent has no component, cannot be launched here, and gives null.
		if (next[0] == null || next[0].getComponent() == null)
			return null;
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		return launch(cls, next[0]);
	}

	// 화면의 이름과, 보이는 글과 단추
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + "\n");
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A GONE or INVISIBLE view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				sb.append(v instanceof android.widget.Button ? "  [" + t + "]\n" : "  " + t + "\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				texts(g.getChildAt(i), sb);
		}
	}

	// 로그인 화면에서 아이디/비밀번호를 넣고 로그인 단추를 눌러, 앱이 띄우는 홈 화면(CustomFragment)을 연다
	public static Activity loginAs(String id, String pw) throws ClassNotFoundException {
		Activity login = launch(net.pelrolix.login.Login.class, new Intent(RuntimeEnvironment.getApplication(), net.pelrolix.login.Login.class));
		((TextView) login.findViewById(R.id.login_et_id)).setText(id);
		((TextView) login.findViewById(R.id.login_et_pw)).setText(pw);
		login.findViewById(R.id.login_btn_login).performClick();
		// 앞선 화면들이 띄우고 남긴 것은 건너뛴다
		Activity home;
		do {
			home = follow(login);
		} while (home != null && !(home instanceof net.pelrolix.activity.CustomFragment));
		return home == null ? null : ready(home);
	}

	// 홈이 사용자의 소속과 교육 목록(H104)을 받아 서랍(프로필, 로그아웃)을 채우고 출결 서비스를 띄울 때까지 (mk_onInitListView)
	public static <T extends Activity> T ready(T home) {
		// The result is not checked. home is returned even after a timeout, and later assertions
		// fail instead.
		pumpUntil(() -> home.findViewById(R.id.profile_area).hasOnClickListeners());
		return home;
	}

	// 앱 프로세스를 새로 띄운 것처럼: 앞 테스트가 남긴 PelrolixConfig(세션, 교육 목록), FileProvider 의 경로 캐시,
	// LocalBroadcastManager(앞 테스트의 화면들이 등록한 수신자), 결제 서비스 대역의 결제를 버린다.
	// (Robolectric 은 테스트마다 저장소 자리를 새로 잡지만 앱의 static 값은 그대로 둔다)
	// (남아 있으면 로그인 뒤 홈이 앞서 고른 교육으로 곧장 들어가고, FileProvider 는 앞 테스트의 저장소 경로를 쓴다)
	public static void freshProcess() throws Exception {
		// The reflected names must match these classes' private static fields, or getDeclaredField
		// throws NoSuchFieldException.
		Field f = PelrolixConfig.class.getDeclaredField("PelrolixInstance");
		f.setAccessible(true);
		f.set(null, null);
		Field c = FileProvider.class.getDeclaredField("sCache");
		c.setAccessible(true);
		((Map<?, ?>) c.get(null)).clear();
		Field l = LocalBroadcastManager.class.getDeclaredField("mInstance");
		l.setAccessible(true);
		l.set(null, null);
		// 보고서 편집기가 마지막으로 본 미션 (새 프로세스에서는 0)
		Field m = net.pelrolix.fragment.MissionWorkFragment.class.getDeclaredField("mission_index");
		m.setAccessible(true);
		// 0 is boxed to Integer, and reflection unboxes it into the int field.
		m.set(null, 0);
		com.android.vending.billing.IInAppBillingService.Stub.clearForTest();
		// 첨부 폴더(AttachmentDto.COMMON_FOLDER, static final)는 처음 읽은 테스트의 저장소 자리에 머문다: 그 자리가 있게 한다
		new File(AttachmentDto.COMMON_FOLDER).mkdirs();
	}
}
