package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import net.pelrolix.AppDriver;
import net.pelrolix.Beacon.BeaconDisplay;
import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.R;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import soldelix.apiclass.PelrolixConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 비콘 지도 배치의 비율: 비콘의 좌표는 지도 그림(400x300)의 픽셀, 화면에는 (그림 크기 / 그려진 크기) 로 나눈 자리
@RunWith(RobolectricTestRunner.class)
public class BeaconDeployTest {
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// AdminMyThemeRegActivity 가 여는 것처럼: 기관의 지도와 비콘, 미션에 이미 놓인 비콘
	private Activity deploy(ArrayList<BeaconInfo> placed) {
		ArrayList<BeaconMap> maps = new ArrayList<BeaconMap>();
		maps.add(new BeaconMap("1", PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/map/1/thumb.png",
				PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/map/1/map.png", "해녀박물관 1층"));
		ArrayList<BeaconInfo> beacons = new ArrayList<BeaconInfo>();
		beacons.add(new BeaconInfo("3", "3", "0"));
		beacons.add(new BeaconInfo("4", "4", "0"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BeaconDeployActivity.class)
				.putParcelableArrayListExtra("map_list", maps).putParcelableArrayListExtra("beacon_list", beacons)
				.putParcelableArrayListExtra("beaconDpInfoList", placed).putExtra("clicked_mission_position", 0);
		return AppDriver.launch(BeaconDeployActivity.class, i);
	}

	/**
	 * Sends down, move and up as one gesture that shares the down time t, 50 ms apart. There is
	 * only one move, so the view sees a single jump from (x0, y0) to (x1, y1).
	 */
	static void drag(BeaconDisplay d, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		d.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		d.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	// 독의 첫 비콘을 지도 가운데에 끌어 놓으면 그림 좌표 (200, 150)
	@Test
	public void dropAtMapCenterIsImageCenter() throws Exception {
		Activity a = deploy(new ArrayList<BeaconInfo>());
		BeaconDisplay d = a.findViewById(R.id.beacon_mapview);
		assertTrue(AppDriver.pumpUntil(() -> d.getWidth() > 0 && loaded(d)));
		// The dock is taken as the bottom 64 dp of the view, and the map is drawn above it. For
		// example, with density 2 and height 1000, dockTop is 872.
		float density = a.getResources().getDisplayMetrics().density, dockTop = d.getHeight() - 64 * density;
		// Starts 32 dp in and 24 dp below the dock top, where the first dock beacon ("3") is
		// expected. It drops in the middle of the map area above the dock.
		drag(d, 32 * density, dockTop + 24 * density, d.getWidth() / 2f, dockTop / 2f);
		a.findViewById(R.id.btn_map_dp_ok).performClick();
		ArrayList<BeaconInfo> result = shadowOf(a).getResultIntent().getParcelableArrayListExtra("selected_beacon_list");
		assertEquals(1, result.size());
		assertEquals("3", result.get(0).getBeaconIndex());
		// A delta of 2 allows for rounding when the screen position is turned back into image
		// pixels.
		assertEquals(200, result.get(0).getBeaconX(), 2);
		assertEquals(150, result.get(0).getBeaconY(), 2);
		BeaconMap map = shadowOf(a).getResultIntent().getParcelableExtra("selected_map");
		assertEquals("1", map.getMap_index());
	}

	// 다시 배치할 때 미션의 비콘(그림 좌표 100, 75)은 화면에 그림 좌표 / 비율 자리에 놓인다
	@SuppressWarnings("unchecked")
	@Test
	public void redeployPlacesByRatio() throws Exception {
		BeaconInfo b = new BeaconInfo("4", "4", "1");
		b.setBeaconX(100);
		b.setBeaconY(75);
		ArrayList<BeaconInfo> placed = new ArrayList<BeaconInfo>();
		placed.add(b);
		Activity a = deploy(placed);
		BeaconDisplay d = a.findViewById(R.id.beacon_mapview);
		assertTrue(AppDriver.pumpUntil(() -> d.getWidth() > 0 && loaded(d)));
		float density = a.getResources().getDisplayMetrics().density, dockTop = d.getHeight() - 64 * density;
		// The 400x300 image is fitted into width by dockTop, keeping its shape. For example, width
		// 800 and dockTop 900 give min(2, 3) = 2, so (100, 75) shows at (200, 150).
		float scale = Math.min(d.getWidth() / 400f, dockTop / 300f);
		// Reads the private mItems by reflection. If that field is renamed, this fails with a
		// RuntimeException, not a failed assert.
		BeaconInfo shown = ((ArrayList<BeaconInfo>) field(d, "mItems")).get(0);
		assertEquals(100 * scale, shown.getCenterX(), 1.5);
		assertEquals(75 * scale, shown.getCenterY(), 1.5);
	}

	// 지도 그림을 받아 그렸는가 (그림은 그려지기만 하므로 뷰가 가진 값을 읽는다)
	private static Object field(BeaconDisplay d, String name) {
		try {
			java.lang.reflect.Field f = BeaconDisplay.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(d);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The map counts as ready only once mBitmap is set.
	 */
	static boolean loaded(BeaconDisplay d) {
		return field(d, "mBitmap") != null;
	}
}
