package net.pelrolix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Button;

import net.pelrolix.AppDriver;
import net.pelrolix.intro.Intro;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Store;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

// 미션 일의 도우미: 학생으로 교육 101 의 미션 지도를 열고(EduEntry), 미션 단추를 누르고, 대역의 제출 기록을 읽는다.
// 기기의 몫도 맡는다: 카메라/갤러리 대신 그림 파일을 결과로 돌려주고, 끝낸 화면을 닫고, 맨 위 화면을 알린다.
public class MissionRun {

	// 앱을 켜고(Intro 가 화면 크기 등을 정한다; 손님 홈으로 가는 대신) 로그인 → 홈의 첫 교육(101) → 콘텐츠 내려받기 → 미션 지도가 그려진 CustomFragment
	public static CustomFragment openMap(String id, String pw) throws Exception {
		Activity intro = AppDriver.launch(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
		// Intro has to hand off to its next screen before logging in, because EduEntry.enter
		// starts from that state.
		AppDriver.pumpUntil(() -> AppDriver.nextStarted(intro) != null);
		return EduEntry.enter(id, pw, 0);
	}

	// 대역에 남은 그 사용자의 그 미션 제출 (없으면 null)
	public static JSONObject submitOf(BackendServer server, String userCode, String missionCode) {
		// Only the first matching submit is returned, in findAll order. Later submits for the same
		// mission are ignored.
		for (JSONObject r : server.store.findAll("submits", "user_code", userCode))
			if (r.optString("mission_code").equals(missionCode))
				return r;
		return null;
	}

	// 앞서 낸 제출 (대역의 기록: 지도는 이 미션들을 끝낸 것으로 받는다)
	public static void submitted(BackendServer server, String userCode, String... missionCodes) {
		for (String code : missionCodes) {
			// Every code must exist in missions. Otherwise mi is null and the next line throws
			// NullPointerException.
			JSONObject mi = server.store.find("missions", "mission_code", code);
			// edu_code and edu_miss_code are copied from the mission row, so the submit carries
			// the same codes as its mission.
			server.store.insert("submits", Store.row("user_code", userCode, "edu_code", mi.optString("edu_code"), "mission_code", code,
					"edu_miss_code", mi.optString("edu_miss_code"), "work_list", new JSONArray(), "submit_time", "2024-05-01 09:00:00"));
		}
	}

	// 지도의 n 번째 미션 단추의 글 (열린 미션은 번호, 끝낸 미션은 빈 글)
	public static String number(CustomFragment map, int n) {
		return ((Button) EduEntry.button(map, n)).getText().toString();
	}

	// 지도에서 n 번째 미션을 눌러, 앱이 띄운 미션 화면을 연다 (화면 대신 알림창이나 토스트를 보이면 null)
	public static Activity tap(CustomFragment map, int n) throws Exception {
		// This is captured before the click, so only a dialog or toast that appears after it
		// counts as shown instead.
		BooleanSupplier instead = AppDriver.shownInstead();
		EduEntry.button(map, n).performClick();
		return AppDriver.follow(map, instead);
	}

	// 기기의 몫: 맨 위에서 돌고 있는 화면 (ActivityManager.getRunningTasks)
	public static void foreground(Activity top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top.getComponentName();
		shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	// 기기의 몫: 끝낸(finish) 화면을 닫는다 (onPause → onStop → onDestroy, 창을 뗀다)
	public static void close(Activity a) {
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		// Pause, stop and destroy run in the order the system calls them.
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		i.callActivityOnDestroy(a);
		a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
		AppDriver.pump(100);
	}

	// 기기의 몫: 카메라(ACTION_IMAGE_CAPTURE)는 EXTRA_OUTPUT 에 사진을 쓰고 RESULT_OK, 갤러리(ACTION_PICK)는 고른 그림 파일의 주소를 돌려준다
	public static void handBackPicture(Activity from) throws Exception {
		// The request must come from the for-result queue so that receiveResult can match it to
		// its request code.
		Intent req = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity(); // 앱이 띄운 카메라/갤러리 (다음 화면을 따라갈 때 남지 않게)
		Intent result = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(req.getAction())) {
			// In the camera case, the picture goes to the file the app named and the result intent
			// stays empty.
			Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (OutputStream o = new FileOutputStream(fileOf(out))) {
				o.write(picture());
			}
		} else
			result.setData(Uri.fromFile(galleryPicture()));
		shadowOf(from).receiveResult(req, Activity.RESULT_OK, result);
		AppDriver.pump(200);
	}

	// 앱이 준 주소의 파일 (file: 이거나, 앱의 FileProvider 가 res/xml/provider_paths 로 내준 content: 주소)
	static File fileOf(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return new File(uri.getPath());
		// getPathStrategy is private in FileProvider, so it is reached by reflection. It uses the
		// roots configured for this authority to map the content path back to a file.
		Object paths = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
				ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
				ReflectionHelpers.ClassParameter.from(String.class, uri.getAuthority()));
		return ReflectionHelpers.callInstanceMethod(paths, "getFileForUri", ReflectionHelpers.ClassParameter.from(Uri.class, uri));
	}

	// 기기의 갤러리에 있는 사진 한 장
	static File galleryPicture() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/gallery_1.png");
		// The DCIM directory may not exist yet. The result of mkdirs is not checked, so a failure
		// only shows when the stream opens.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(picture());
		}
		return f;
	}

	// 카메라가 찍은 것 같은 그림 (40x30 PNG)
	static byte[] picture() {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 is ignored.
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		return o.toByteArray();
	}

	// Robolectric 의 기본(legacy) 그래픽은 RGB_565 그림을 캔버스에 그리지 못하고(DataBufferUShort 를 DataBufferInt 로 읽는다),
	// Linux/Arm 에는 native 그래픽이 없다: 사진을 쓰는 테스트는 앱이 RGB_565 로 풀라는 그림을 ARGB_8888 로 푼다 (색 깊이만 다르다).
	@Implements(BitmapFactory.class)
	public static class ArgbBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeFile(String path, BitmapFactory.Options o) {
			// Only RGB_565 requests change, and the caller's Options object is modified in place.
			// Null options and other configs pass through unchanged.
			if (o != null && o.inPreferredConfig == Bitmap.Config.RGB_565)
				o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return ShadowBitmapFactory.decodeFile(path, o);
		}
	}
}
