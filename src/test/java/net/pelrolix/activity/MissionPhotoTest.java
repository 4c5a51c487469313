package net.pelrolix.activity;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import net.pelrolix.AppDriver;
import net.pelrolix.Host;
import net.pelrolix.R;
import net.pelrolix.jejuhaenyeo.UnitySupportActivity;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// 사진 미션(카메라), AR 미션(Unity 대역: 실행이 Unity 몫으로 활동의 메서드를 부른다), AR 사진:
// 사진은 AWS SDK 로 대역의 S3 에 올라가고(대역이 파일을 가진다) 그 주소로 제출된다.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MissionRun.ArgbBitmapFactory.class)
public class MissionPhotoTest {
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
		// sentMessages is static and outlives each test, so it is cleared here. That is what makes
		// index 0 this test's first message.
		UnityPlayer.sentMessages.clear();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 제출의 작품 그림이 대역의 S3 에 올라간 파일이다
	void assertUploaded(JSONObject submit, String dir) throws Exception {
		String url = submit.getJSONArray("work_list").getJSONObject(0).getString("work_img");
		// The storage key is the part of the URL from "insuser/" onward. substring throws if the
		// URL has no "insuser/".
		String key = url.substring(url.indexOf("insuser/"));
		// The folder name tells which kind of mission made the upload.
		assertTrue(key, key.contains("/" + dir + "/"));
		assertNotNull(server.store.files.get(key));
	}

	// 작품 보여주기의 초읽기 뒤 다음 → 완료 결과가 지도로
	static void finishTo(Activity m, CustomFragment map) {
		EduEntry.elapse(6);
		m.findViewById(R.id.war_btn_next).performClick();
		AppDriver.pump(100);
		assertTrue(m.isFinishing());
		EduEntry.returnResult(m, map);
	}

	@Test
	public void photoMissionUploadsTheCameraPictureAndSubmitsIt() throws Exception {
		// Missions 1 to 6 are seeded so that mission 7 is unlocked.
		MissionRun.submitted(server, "3", "2001", "2002", "2003", "2004", "2005", "2006");
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity m = MissionRun.tap(map, 7);
		View next = m.findViewById(R.id.war_btn_next);
		next.performClick();
		// A second "next" with no picture yet only shows the toast below and sends nothing.
		next.performClick();
		assertEquals("사진 파일을 찾을 수 없습니다.", EduEntry.toast());
		m.findViewById(R.id.iv_war_add_photo).performClick();
		EduEntry.choose(0);
		assertTrue(Host.allowPermissions(m)); // 카메라 권한을 묻는 창에서 "허용"
		// Hands a picture back as the camera's result.
		MissionRun.handBackPicture(m);
		next.performClick();
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2007") != null));
		assertUploaded(MissionRun.submitOf(server, "3", "2007"), "jejuminsok_img");
		finishTo(m, map);
		assertEquals("물옷 사진 미션을 완료했습니다!", EduEntry.toast());
		assertEquals("8", MissionRun.number(map, 8));
	}

	@Test
	public void arMissionSubmitsWhenUnitySaysRight() throws Exception {
		MissionRun.submitted(server, "3", "2001", "2002", "2003");
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity m = MissionRun.tap(map, 4);
		m.findViewById(R.id.war_btn_next).performClick();
		assertTrue(Host.allowPermissions(m)); // 카메라, 저장소 권한 "허용"
		UnitySupportActivity unity = (UnitySupportActivity) AppDriver.follow(m);
		// Unity 의 몫: 장면을 불러올 파일과 장면 번호를 묻고, 틀린 답이면 그대로, 맞은 답이면 활동에 알린다
		unity.SendToUnityFilePathAndSceneName("BundleCtrl", "LoadBundle");
		// Index 0 is the load request, which is valid only because the list was cleared in
		// start().
		String[] load = UnityPlayer.sentMessages.get(0);
		assertTrue(load[2], load[2].endsWith("/war_contents/101/1/android/,1,jejuhaenyeo"));
		// A wrong answer must send nothing, even after 300 ms of pumping.
		unity.SetIsAnswer(false);
		AppDriver.pump(300);
		assertNull(MissionRun.submitOf(server, "3", "2004"));
		unity.SetIsAnswer(true);
		assertTrue(AppDriver.pumpUntil(() -> m.findViewById(R.id.war_rl_result_success).getVisibility() == View.VISIBLE));
		assertNotNull(MissionRun.submitOf(server, "3", "2004"));
		// After a right answer, the last message Unity receives tells it to quit.
		assertArrayEquals(new String[] { "BundleCtrl", "WaitToQuitForJarManager", "tmpStr" }, UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
		// The test closes the Unity screen itself, then continues on the mission screen.
		unity.finish();
		m.findViewById(R.id.war_btn_next).performClick();
		finishTo(m, map);
		assertEquals("5", MissionRun.number(map, 5));
	}

	@Test
	public void arPhotoUploadsUnitysPictureAndSubmitsIt() throws Exception {
		MissionRun.submitted(server, "3", "2001", "2002", "2003", "2004", "2005", "2006", "2007");
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity m = MissionRun.tap(map, 8);
		m.findViewById(R.id.war_btn_next).performClick();
		assertTrue(Host.allowPermissions(m)); // 카메라, 저장소 권한 "허용"
		UnitySupportActivity unity = (UnitySupportActivity) AppDriver.follow(m);
		// Unity 의 몫: 사진을 둘 곳을 묻고, 거기에 찍은 사진을 두고, 맞은 답과 사진의 경로를 알린다
		ReflectionHelpers.callInstanceMethod(unity, "InternalStoragePath", ReflectionHelpers.ClassParameter.from(String.class, "ARCamera"),
				ReflectionHelpers.ClassParameter.from(String.class, "SetSavePath"));
		File picture = new File(UnityPlayer.sentMessages.get(0)[2], "ar_1.png");
		assertTrue(picture.getParentFile().isDirectory()); // 폴더는 앱이 만든다
		try (FileOutputStream o = new FileOutputStream(picture)) {
			o.write(MissionRun.picture());
		}
		// The path passed back must be the file that was just written.
		unity.SetIsAnswer(true, picture.getPath());
		Activity photo = AppDriver.follow(unity);
		assertTrue(photo instanceof WarMissionActivityPhotoAR);
		photo.findViewById(R.id.war_btn_next).performClick();
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2008") != null));
		assertUploaded(MissionRun.submitOf(server, "3", "2008"), "ar_photo_img");
		assertTrue(AppDriver.pumpUntil(() -> m.findViewById(R.id.war_rl_result_success).getVisibility() == View.VISIBLE));
		// The AR photo screen closes once the submit is stored and success is shown.
		assertTrue(photo.isFinishing());
		unity.finish();
		m.findViewById(R.id.war_btn_next).performClick();
		finishTo(m, map);
		assertEquals("해녀와 사진 찍기 미션을 완료했습니다!", EduEntry.toast());
	}
}
