package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.intro.Intro;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import soldelix.apiclass.PelrolixConfig;

import static org.robolectric.Shadows.shadowOf;

// 교사/관리자 일의 테스트가 함께 쓰는 진행: 교사로 로그인한 홈 화면, 대화상자 단추, 학생이 보는 교육 목록
class AdminTestSupport {

	// 메인 루퍼의 가상 시계만 당긴다 (앱의 지연 메시지)
	static void idle(long ms) {
		// Only the main looper's virtual clock moves. No real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// 앱을 시작(Intro: 화면 크기 등)하고 교사로 로그인해 홈(CustomFragment)이 교육을 받고 누를 수 있게 될 때까지
	// (ThemeFragment 는 3초 뒤에 누름을 받는다)
	static Activity teacherHome() throws Exception {
		Activity intro = AppDriver.launch(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
		// Waits until Intro starts its next screen, then logs in instead of following it.
		AppDriver.pumpUntil(() -> AppDriver.nextStarted(intro) != null); // 손님 홈 대신 로그인한다
		Activity home = AppDriver.loginAs("teacher@haenyeo.example", "teacher1");
		// A non-empty global education list means the home screen has received its educations.
		AppDriver.pumpUntil(() -> !PelrolixConfig.instance().getGlobalEC().isEmpty());
		// 3500 ms of virtual time passes the 3 second delay before ThemeFragment accepts clicks.
		idle(3500);
		return home;
	}

	// 홈의 교사 단추를 눌러 앱이 여는 화면
	static Activity open(Activity home, int buttonId) throws Exception {
		home.findViewById(buttonId).performClick();
		return AppDriver.follow(home);
	}

	static void clickDialog(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks on the most recent dialog. The pump lets the click handler's posted work run.
		d.getButton(which).performClick();
		AppDriver.pump(100);
	}

	// 학생 1 로 로그인해 홈 화면이 받은 교육 이름들
	static List<String> studentEducations() throws Exception {
		// Cleared before login, so the list read later holds only the student's educations.
		PelrolixConfig.instance().getGlobalEC().clear();
		Activity home = AppDriver.loginAs("student1@haenyeo.example", "student1");
		TextView count = home.findViewById(R.id.tv_theme_list_title_lay); // 앱이 목록을 받을 때마다 "교육 (n)" 을 적는다
		AppDriver.pumpUntil(() -> count.length() > 0);
		// 앞 화면들의 늦은 답이 섞이지 않도록, 학생의 홈을 새로 고쳐 그 목록을 읽는다
		PelrolixConfig.instance().getGlobalEC().clear();
		// The text is cleared so the wait below ends only on the reply to this refresh.
		count.setText("");
		home.findViewById(R.id.btn_refresh_mission).performClick();
		AppDriver.pumpUntil(() -> count.length() > 0);
		List<String> names = new ArrayList<String>();
		for (PelrolixConfig.EduConf e : PelrolixConfig.instance().getGlobalEC())
			names.add(e.g_edu_name);
		return names;
	}

	// 자식 화면이 끝나며 남긴 결과를 그 화면을 연 화면에 돌려준다 (앱의 startActivityForResult 의 짝).
	// 기기에서처럼 결과는 Parcel 을 거친 사본이다 (Robolectric 은 인텐트의 객체를 그대로 넘긴다)
	static void returnResult(Activity parent, Activity child) {
		Intent result = shadowOf(child).getResultIntent();
		if (result != null) {
			Parcel p = Parcel.obtain();
			result.writeToParcel(p, 0);
			p.setDataPosition(0);
			// Round-trips through a Parcel, so the parent gets a copy and not the child's objects.
			result = Intent.CREATOR.createFromParcel(p);
			// Lets the parent read extras whose classes come from the app.
			result.setExtrasClassLoader(parent.getClassLoader());
			p.recycle();
		}
		// The child's own starting intent is passed as the request the result answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result);
		AppDriver.pump(100);
	}

	// 글이 text 인 TextView 를 품은, root 바로 아래의 뷰 (목록/페이저의 한 칸)
	static View itemWithText(ViewGroup root, String text) {
		// Only direct children are returned, but each one's text is gathered from all its
		// descendants.
		for (int i = 0; i < root.getChildCount(); i++)
			if (AppDriver.texts(root.getChildAt(i)).contains(text))
				return root.getChildAt(i);
		return null;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	// 카메라나 갤러리가 돌려주는 사진 파일 (기기의 몫)
	static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 320x240 solid-colour PNG. PNG is lossless, so the quality of 100 does not change the
		// output.
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static File picture(String name) throws Exception {
		// Named pictures go into the app's external files directory, with parent folders created.
		return picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name));
	}

	// 갤러리에서 고른 사진으로 답한다 (앱이 ACTION_PICK 으로 연 화면의 몫)
	static void pickPicture(Activity a, String name) throws Exception {
		Intent pick = AppDriver.nextStarted(a);
		// The picked picture is passed as a file URI in the result data.
		Intent data = new Intent().setData(Uri.fromFile(picture(name)));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
		AppDriver.pump(100);
	}
}
