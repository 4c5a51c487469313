package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import net.pelrolix.AppDriver;
import net.pelrolix.Host;
import net.pelrolix.R;
import net.pelrolix.fragment.MissionListFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

// 미션 일의 도우미: 학생으로 들어가 교육을 눌러 콘텐츠를 받고(DownloadContents, 기기의 내려받기는 Host) 미션 지도를 연다.
// 기기의 몫도 맡는다: 끝난 화면의 결과를 연 화면에 돌려주고, 카메라/갤러리 대신 그림 파일을 결과로 돌려준다.
public class MissionRun {

	// 로그인 → 홈의 교육 그림 → 콘텐츠 내려받기 → 미션 지도가 그려진 CustomFragment
	public static CustomFragment openMap(String id, String pw) throws Exception {
		Activity home = AppDriver.loginAs(id, pw);
		AppDriver.pump(1000);
		home.findViewById(R.id.iv_sch_mission).performClick();
		Activity download = AppDriver.follow(home, 3000);
		AppDriver.pump(300);
		Dialog ask = ShadowAlertDialog.getLatestDialog();
		if (ask instanceof AlertDialog && ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE) != null)
			((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.pump(300);
		Host.completeDownloads();
		CustomFragment map = (CustomFragment) AppDriver.follow(download, 5000);
		AppDriver.pumpUntil(() -> button(map, 1).getVisibility() == View.VISIBLE, 5000);
		return map;
	}

	public static MissionListFragment fragment(CustomFragment map) {
		return map.getFragMisson();
	}

	// 지도의 n 번째 미션 단추 (iv_war_button_n)
	public static Button button(CustomFragment map, int n) {
		View v = fragment(map).getView();
		return (Button) v.findViewById(v.getResources().getIdentifier("iv_war_button_" + n, "id", v.getContext().getPackageName()));
	}

	// 지도에서 n 번째 미션을 눌러, 앱이 띄운 미션 화면을 연다
	public static Activity tap(CustomFragment map, int n) throws Exception {
		button(map, n).performClick();
		return AppDriver.follow(map, 2000);
	}

	// 기기의 몫: 끝난(finish) 화면의 결과를 그 화면을 띄운 화면에 돌려준다
	public static void returnResult(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.pump(100);
	}

	// 가상 시계를 seconds 초 당긴다 (작품 보여주기의 초읽기 등)
	public static void elapse(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	// 앱이 띄운 목록 대화상자의 n 번째 항목 (카메라 0, 갤러리 1 ...)
	public static void chooseItem(int n) {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		d.clickOnItem(n);
		AppDriver.pump(100);
	}

	public static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppDriver.pump(100);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// 기기의 몫: 카메라(ACTION_IMAGE_CAPTURE)는 EXTRA_OUTPUT 에 사진을 쓰고 RESULT_OK, 갤러리(ACTION_PICK)는 고른 그림 파일의 주소를 돌려준다
	public static void handBackPicture(Activity from) throws Exception {
		Intent req = shadowOf(from).getNextStartedActivityForResult().intent;
		Intent result = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(req.getAction())) {
			Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (OutputStream o = from.getContentResolver().openOutputStream(out)) {
				o.write(picture());
			}
		} else
			result.setData(Uri.fromFile(galleryPicture()));
		shadowOf(from).receiveResult(req, Activity.RESULT_OK, result);
		AppDriver.pump(200);
	}

	// 기기의 갤러리에 있는 사진 한 장
	static File galleryPicture() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/gallery_1.png");
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(picture());
		}
		return f;
	}

	// 카메라가 찍은 것 같은 그림 (40x30 PNG)
	static byte[] picture() {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		return o.toByteArray();
	}
}
