package net.pelrolix.message.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {

	// PersonAdapter/MissionAdapter: 기기 시각(ms)의 날짜와 서버 시각(초)의 날짜가 같으면 오늘(시각만), 다르면 날짜를 보인다
	@Test
	public void serverSecondsAndDeviceMillisCompareByDay() {
		Context c = RuntimeEnvironment.getApplication();
		long serverTime = 1700000000L;
		// 1,700,000,000 s on the server is 1,700,000,000,000 ms on the device. Both must format to
		// the same day, and one day earlier must format to a different one.
		String today = Const.getDataWithoutRatio(c, serverTime * 1000L, "yyyy-MM-dd");
		assertEquals(today, Const.getData(c, serverTime, "yyyy-MM-dd"));
		assertNotEquals(today, Const.getData(c, serverTime - 24 * 3600, "yyyy-MM-dd"));
	}
}
