package net.pelrolix.pelrolix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import net.pelrolix.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;


import static org.robolectric.Shadows.shadowOf;

// 푸시·비콘·결제 시험에서 기기(호스트)가 맡는 몫. Robolectric 은 startService/stopService 를 적어 두기만 하므로 앱이 시작한
// 서비스를 만들어 돌리고 멈춘 서비스를 없앤다. 기기의 맨 앞 화면(작업 목록)을 알려 주고, 기기 시계의 현지 시각은 시간대로 맞춘다.
public class DeviceHost {
	private final List<ServiceController<? extends Service>> running = new ArrayList<>();
	/**
	 * The default time zone at construction, restored by shutDown after localHour has changed it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	// 앱 프로세스를 새로 띄운 것처럼 앞 시험이 남긴 것을 버린다
	public DeviceHost() throws Exception {
		AppDriver.freshProcess();
	}

	// 앱이 가장 최근에 startService 한 cls 를 돌리고, 서비스가 스캔을 준비하는 1초를 흘린다. 시작하지 않았으면 null
	public <S extends Service> S runStarted(Class<S> cls) {
		Intent i, found = null;
		// Drains every recorded start and keeps the last one for cls. Starts of other services are
		// dropped.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				found = i;
		if (found == null)
			return null;
		// Flags 0, start id 1.
		ServiceController<S> c = Robolectric.buildService(cls, found).create().startCommand(0, 1);
		running.add(c);
		// 1100 ms covers the service's 1 s preparation with a margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return c.get();
	}

	// 앱이 stopService 한 서비스를 없앤다
	public void stopStopped() {
		Intent i;
		// Iterates a copy, because matching controllers are removed from running during the loop.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null)
			for (ServiceController<? extends Service> c : new ArrayList<>(running))
				if (i.getComponent().equals(new ComponentName(c.get(), c.get().getClass()))) {
					c.destroy();
					running.remove(c);
				}
	}

	// 기기의 맨 앞 작업의 화면
	public void top(Activity a) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(a, a.getClass());
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
	}

	// 지금이 기기 현지 시각으로 hour 시 30분이 되게 한다
	public void localHour(int hour) {
		// The offset that turns the current UTC time of day into hour:30. The double modulo keeps
		// it in [0, day), and it is then moved into ±12 h. For example, at 03:00 UTC with hour 23,
		// 20.5 h becomes -3.5 h, so local time is 23:30 of the previous day.
		long day = 86_400_000L, offset = ((hour * 3_600_000L + 1_800_000L - System.currentTimeMillis() % day) % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "device"));
	}

	/**
	 * Destroys services still running and restores the time zone. It must run after every test.
	 */
	public void shutDown() {
		for (ServiceController<? extends Service> c : running)
			c.destroy();
		running.clear();
		TimeZone.setDefault(zone);
	}
}
