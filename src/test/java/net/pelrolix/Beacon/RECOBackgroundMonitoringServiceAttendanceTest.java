package net.pelrolix.Beacon;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.perples.recosdk.RECOBeaconManager;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.pelrolix.DeviceHost;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 출결: 학생이 홈에 있는 동안 출결 비콘 스캔 서비스가 돌고, 비콘을 만나면 attend/sendCommute 로 등원/하원이 남는다
@RunWith(RobolectricTestRunner.class)
public class RECOBackgroundMonitoringServiceAttendanceTest {
	/**
	 * The inserted beacon row and both beaconInRange calls use this uuid.
	 */
	private static final String UUID = "24DDF4118CF1440C87CDE368DAF9C93E";
	private BackendServer server;
	private DeviceHost device;

	@Before
	public void setUp() throws Exception {
		device = new DeviceHost();
		server = BackendServer.startForApp();
		// 기관 391 의 출결 비콘 (findUserParty 의 attendance_list)
		server.store.insert("attendance_beacons", Store.row("org_code", "391", "uuid", UUID, "major", "200", "minor", "1", "tag", "1"));
	}

	@After
	public void tearDown() {
		device.shutDown();
		server.stop();
	}

	@Test
	public void arrivalInTheMorningAndLeavingAfterNoonAreRecorded() throws Exception {
		device.localHour(9);
		Activity home = AppDriver.loginAs("student1@haenyeo.example", "student1");
		assertNotNull(device.runStarted(RECOBackgroundMonitoringServiceAttendance.class));

		// Major 200 and minor 1 match the inserted row, and 2.0 is the reported distance.
		RECOBeaconManager.beaconInRange(UUID, 200, 1, 2.0);
		assertTrue(AppDriver.pumpUntil(() -> commutes().size() == 1));
		// commute_type "0" is arrival and "1" is leaving, as the assertions below expect.
		assertEquals("0", commutes().get(0).optString("commute_type"));
		// Waits without asserting, so that on a timeout the assertEquals below reports the actual
		// text.
		AppDriver.pumpUntil(() -> "출석 오전 9시 30분".equals(text(home, R.id.attendance_status_text)));
		assertEquals("출석 오전 9시 30분", text(home, R.id.attendance_status_text));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" 9시 30분에 출석했습니다."));

		// 스캔은 멈췄다가, 정오의 하원 알람에 다시 켜진다
		device.stopStopped();
		device.localHour(12);
		AlarmManager am = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		// Fires only alarms whose intent targets a class ending in AttendanceAlarmServiceLeave.
		// Other scheduled alarms stay pending.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("AttendanceAlarmServiceLeave"))
				shadowOf(am).fireAlarm(a);
		// Gives the alarm's service time to start the scan service again.
		AppDriver.pump(100);
		assertNotNull(device.runStarted(RECOBackgroundMonitoringServiceAttendance.class));
		RECOBeaconManager.beaconInRange(UUID, 200, 1, 2.0);
		assertTrue(AppDriver.pumpUntil(() -> commutes().size() == 2));
		assertEquals("1", commutes().get(1).optString("commute_type"));
		AppDriver.pumpUntil(() -> "퇴실 오후 12시 30분".equals(text(home, R.id.attendance_leave_status_text)));
		assertEquals("퇴실 오후 12시 30분", text(home, R.id.attendance_leave_status_text));
	}

	private List<JSONObject> commutes() {
		// Finds rows by user_code "3", the same code as the row inserted in the second test.
		return server.store.findAll("commutes", "user_code", "3");
	}

	// 오늘 이미 등원했으면(findUserParty 의 attendance_go) 오전에는 스캔하지 않고, 홈은 등원 시각을 보인다
	@Test
	public void noScanInTheMorningAfterArrivalToday() throws Exception {
		device.localHour(10);
		// Takes the date from the JVM so the arrival row counts as today. The stored time is
		// yyyy_MM_dd_HH_mm_ss, here 08:05:00.
		String today = new java.text.SimpleDateFormat("yyyy_MM_dd").format(new java.util.Date());
		server.store.insert("commutes", Store.row("user_code", "3", "commute_type", "0", "commute_time", today + "_08_05_00"));
		Activity home = AppDriver.loginAs("student1@haenyeo.example", "student1");
		// No scan service starts, because today already has an arrival and it is morning.
		assertNull(device.runStarted(RECOBackgroundMonitoringServiceAttendance.class));
		AppDriver.pumpUntil(() -> "출석 오전 8시 5분".equals(text(home, R.id.attendance_status_text)));
		assertEquals("출석 오전 8시 5분", text(home, R.id.attendance_status_text));
		assertEquals("미확인", text(home, R.id.attendance_leave_status_text));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
