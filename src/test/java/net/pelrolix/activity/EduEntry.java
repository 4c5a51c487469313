package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.Host;
import net.pelrolix.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import soldelix.apiclass.PelrolixConfig;

import static org.robolectric.Shadows.shadowOf;

// 교육 들어가기의 도우미: 로그인한 홈에서 교육을 골라 누르고, 콘텐츠 내려받기 화면을 사용자처럼 지난다.
public class EduEntry {

	// (새로 시작한 앱에서) 로그인 → 교육 목록을 받고 준비 창이 닫힌 홈(CustomFragment)
	public static CustomFragment home(String id, String pw) throws Exception {
		// Clears the static education list and shortest path so the home starts as if the app were
		// just launched.
		PelrolixConfig.instance().getGlobalEC().clear();
		PelrolixConfig.instance().getShortestPath().clear();
		Activity home = AppDriver.loginAs(id, pw);
		AppDriver.pumpUntil(() -> !PelrolixConfig.instance().getGlobalEC().isEmpty());
		elapse(3); // 홈은 교육 목록을 받고 3초 뒤부터 누름을 받는다
		AppDriver.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return (CustomFragment) home;
	}

	// 홈의 오른쪽 화살표로 다음 교육으로 (n 번)
	public static void next(Activity home, int n) {
		for (int i = 0; i < n; i++)
			home.findViewById(R.id.war_theme_right_arrow).performClick();
		AppDriver.pump(100);
	}

	// 홈의 교육 그림을 눌러 앱이 띄우는 화면 (화면 대신 알림창이나 토스트를 보이거나, 받아 둔 콘텐츠로 곧장 지도에 가면 null)
	public static Activity tap(Activity home) throws Exception {
		// Taken before the click, so only dialogs or toasts shown after the tap count.
		BooleanSupplier instead = AppDriver.shownInstead();
		TextView title = home.findViewById(R.id.top_title); // 지도에 가면 앱이 교육 이름을 적는다 (setGoEduFromMain)
		// Cleared so that a non-empty title means the map was reached.
		title.setText("");
		home.findViewById(R.id.iv_sch_mission).performClick();
		return AppDriver.follow(home, () -> instead.getAsBoolean() || title.length() > 0);
	}

	// 내려받기 안내에 "확인", 저장소 권한 "허용", 기기가 내려받기를 마치면 앱이 여는 다음 화면
	public static Activity download(Activity downloadContents) throws Exception {
		press(DialogInterface.BUTTON_POSITIVE);
		Host.allowPermissions(downloadContents);
		Host.awaitDownloads();
		return AppDriver.follow(downloadContents);
	}

	// 로그인부터 미션 지도까지 (homeIndex 번째 교육)
	public static CustomFragment enter(String id, String pw, int homeIndex) throws Exception {
		CustomFragment home = home(id, pw);
		next(home, homeIndex);
		CustomFragment map = (CustomFragment) download(tap(home));
		// The map is ready only when the mission fragment has its view and button 1 is visible.
		AppDriver.pumpUntil(() -> map.getFragMisson() != null && map.getFragMisson().getView() != null
				&& button(map, 1).getVisibility() == View.VISIBLE);
		return map;
	}

	// 지도의 n 번째 미션 단추
	public static View button(Activity map, int n) {
		// Looks up the button by the name iv_war_button_<n>. getIdentifier gives 0 for an unknown
		// name.
		return map.findViewById(map.getResources().getIdentifier("iv_war_button_" + n, "id", map.getPackageName()));
	}

	// 기기의 몫: 끝난 화면의 결과를 그 화면을 띄운 화면에 돌려준다
	public static void returnResult(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.pump(200);
	}

	public static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		AppDriver.pump(100);
	}

	// 목록 대화상자의 n 번째 항목
	public static void choose(int n) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
		AppDriver.pump(100);
	}

	public static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" when no alert dialog has been shown.
		return d == null ? "" : shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void elapse(int seconds) {
		// Moves the main looper's clock forward without real waiting, running delayed tasks that
		// fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	public static String text(Activity a, int id) {
		return String.valueOf(((android.widget.TextView) a.findViewById(id)).getText());
	}

}
