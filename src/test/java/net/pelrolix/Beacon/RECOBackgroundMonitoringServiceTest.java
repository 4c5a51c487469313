package net.pelrolix.Beacon;

import android.content.Intent;

import com.perples.recosdk.RECOBeaconManager;

import net.pelrolix.AppDriver;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.DolbalActivity;
import net.pelrolix.activity.MissionRun;
import net.pelrolix.pelrolix.DeviceHost;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 미션 지도가 열려 있는 동안 미션 비콘과 전시 비콘을 찾는다: 범위 안에 든 비콘은 net.pelrolix.Beacon.displayevent 로 알려지고,
// 교육의 정확도 기준(돌발 a_dolbal_accuracy 3m, 전시 a_audio_accuracy 2m) 안이면 돌발 미션이나 전시 설명을 연다
@RunWith(RobolectricTestRunner.class)
public class RECOBackgroundMonitoringServiceTest {
	/**
	 * Every beaconInRange call in this class uses this uuid with major 101.
	 */
	private static final String UUID = "24DDF4118CF1440C87CDE368DAF9C93E";
	private BackendServer server;
	private DeviceHost device;
	private CustomFragment map;

	@Before
	public void setUp() throws Exception {
		device = new DeviceHost();
		server = BackendServer.startForApp();
		map = MissionRun.openMap("student1@haenyeo.example", "student1");
		device.top(map);
		// 지도의 H109 가 비콘 미션을 주면 CustomFragment.BeaconService_on 이 서비스를 시작한다
		assertNotNull(device.runStarted(RECOBackgroundMonitoringService.class));
		// Drains the screens started during login and map opening, so later nextStarted calls
		// return only what a beacon opened.
		while (AppDriver.nextStarted(map) != null)
			;
	}

	@After
	public void tearDown() {
		device.shutDown();
		server.stop();
	}

	private Intent inRange(int minor, double meters) {
		RECOBeaconManager.beaconInRange(UUID, 101, minor, meters);
		// After 300ms, returns the screen the beacon opened, or null if none opened.
		AppDriver.pump(300);
		return AppDriver.nextStarted(map);
	}

	// 열린 화면이 보이는 알림창의 글
	private static String dialogOf(Intent screen) {
		// Launches the screen so it shows its dialog, then reads the newest dialog.
		AppDriver.launch(DolbalActivity.class, screen);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Intent lastBroadcast() {
		List<Intent> l = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Searches from the end, so the newest displayevent is returned.
		for (int i = l.size() - 1; i >= 0; i--)
			if ("net.pelrolix.Beacon.displayevent".equals(l.get(i).getAction()))
				return l.get(i);
		return null;
	}

	@Test
	public void beaconsInRangeOpenTheSurpriseMissionAndTheExhibit() throws Exception {
		Intent dolbal = inRange(1, 1.5);
		assertEquals(1.5, lastBroadcast().getDoubleExtra("ACCURACY", 0), 0);
		assertEquals(DolbalActivity.class.getName(), dolbal.getComponent().getClassName());
		assertEquals("Dolbal", dolbal.getStringExtra("DolbalOrDetailView"));
		assertEquals(8, dolbal.getIntExtra("DolbalIndex", -1)); // 아홉째 미션 2009
		// Opening the surprise mission records its mission code in beacon_opens.
		assertTrue(AppDriver.pumpUntil(() -> server.store.find("beacon_opens", "edu_miss_code", "3009") != null));

		Intent exhibit = inRange(2, 1.0);
		assertEquals(DolbalActivity.class.getName(), exhibit.getComponent().getClassName());
		assertEquals("DetailView", exhibit.getStringExtra("DolbalOrDetailView"));
		assertEquals(0, exhibit.getIntExtra("DolbalIndex", -1));
		assertEquals("돌발 미션이 나타났습니다! 지금 도전하시겠습니까?", dialogOf(dolbal));
		assertEquals("테왁과 망사리 전시 앞입니다.", dialogOf(exhibit));
	}

	// 기준보다 멀면 알려지기만 하고 아무것도 열지 않는다. 기준과 같으면 연다. 한 번 연 전시는 다시 열지 않는다
	@Test
	public void onlyBeaconsWithinTheAccuracyThresholdCount() throws Exception {
		// 3.5m is past the 3m surprise threshold, so the beacon is only broadcast and nothing is
		// recorded.
		assertNull(inRange(1, 3.5));
		assertEquals("1", lastBroadcast().getStringExtra("MINOR"));
		assertNull(server.store.find("beacon_opens", "edu_miss_code", "3009"));
		assertNull(inRange(2, 2.5));

		// A distance exactly at the threshold opens: 3.0 for the surprise mission, 2.0 for the
		// exhibit.
		assertNotNull(inRange(1, 3.0));
		assertNotNull(inRange(2, 2.0));
		// Closer still, but this exhibit has already opened once.
		assertNull(inRange(2, 1.0));
	}
}
