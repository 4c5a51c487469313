package net.pelrolix.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import net.pelrolix.AppDriver;
import net.pelrolix.Host;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 전시 상세와 오디오 가이드 (JejuMinsokDetailView), 영상 (JejuMinsokVideoView),
// 지도 가이드 크게 보기 (WarMapGuideMagnify)와 오디오 가이드 교육의 확대 안내 (WarZoomNoti)
@RunWith(RobolectricTestRunner.class)
public class ExhibitDetailTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
		Host.playsMediaFiles(3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// 미션 지도에서 "전시 상세" 쪽으로 바꿔 n 번째 전시 단추를 누른 화면
	private static Activity detail(int n) throws Exception {
		CustomFragment map = EduEntry.enter("student1@haenyeo.example", "student1", 0);
		map.findViewById(R.id.iv_war_map_detail_view).performClick();
		// Detail buttons are looked up by the name iv_war_detail_view_button_<n>.
		View button = map.findViewById(map.getResources().getIdentifier("iv_war_detail_view_button_" + n, "id", map.getPackageName()));
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Activity d = AppDriver.follow(map);
		assertTrue(d instanceof JejuMinsokDetailView);
		return d;
	}

	@Test
	public void audioGuidePlaysExhibitSound() throws Exception {
		Activity d = detail(1);
		assertTrue(AppDriver.screen(d).contains("테왁은 물 위에서 몸을 의지하는 박 도구"));
		assertEquals(3000, ((SeekBar) d.findViewById(R.id.seekBar1)).getMax());
		View play = d.findViewById(R.id.button1);
		// Before the click the button shows the stop image, and after it the play image.
		assertEquals(R.drawable.war_detail_view_stop, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.war_detail_view_play, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void videoOpensFullScreen() throws Exception {
		Activity d = detail(2);
		View magnify = d.findViewById(R.id.iv_war_mission_surface_magnify);
		assertEquals(View.VISIBLE, magnify.getVisibility());
		magnify.performClick();
		Activity video = AppDriver.follow(d);
		assertTrue(video instanceof JejuMinsokVideoView);
		VideoView v = video.findViewById(R.id.surface_view);
		// The video comes from the unpacked contents of education 101, version 1.
		assertTrue(shadowOf(v).getVideoPath().endsWith("war_contents/101/1/beacon_detail_view/detail_2.mp4"));
		assertTrue(v.isPlaying());
	}

	@Test
	public void mapGuideMagnifiesAndTurnsPages() throws Exception {
		Activity d = detail(3);
		View surface = d.findViewById(R.id.iv_war_mission_surface);
		long t = SystemClock.uptimeMillis();
		// A down and up at the same spot within 50 ms acts as a tap and opens the magnifier.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Activity magnify = AppDriver.follow(d);
		assertTrue(magnify instanceof WarMapGuideMagnify);
		ImageView page = magnify.findViewById(R.id.war_lv_portfolio);
		// Pages are named detail_3_<page>, and the right arrow goes from page 1 to page 2.
		assertTrue(shown(page).endsWith("detail_3_1.png"));
		magnify.findViewById(R.id.vp_btn_right_m).performClick();
		assertTrue(shown(page).endsWith("detail_3_2.png"));
	}

	@Test
	public void audioGuideEducationShowsZoomHint() throws Exception {
		CustomFragment home = EduEntry.home("student5@haenyeo.example", "student5");
		// For this student, the education at index 3 shows the zoom hint right after download.
		EduEntry.next(home, 3);
		CustomFragment map = (CustomFragment) EduEntry.download(EduEntry.tap(home));
		Activity hint = AppDriver.follow(map);
		assertTrue(hint instanceof WarZoomNoti);
		hint.findViewById(R.id.btn_war_mission_approve).performClick();
		assertTrue(hint.isFinishing());
	}

	private static String shown(ImageView v) {
		// Compares the file the bitmap was decoded from, as recorded by Robolectric.
		return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromPath();
	}
}
