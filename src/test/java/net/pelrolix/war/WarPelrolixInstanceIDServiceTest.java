package net.pelrolix.war;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Firebase 가 토큰이 바뀌었다고 알리면 매니페스트의 WarPelrolixInstanceIDService 가 받아 새 토큰을 읽고(서버로 보내는 곳은 비어 있다) 끝난다
@RunWith(RobolectricTestRunner.class)
public class WarPelrolixInstanceIDServiceTest {
	@Test
	public void tokenRefreshReachesTheAppsService() {
		Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("net.pelrolix");
		// Resolved through the manifest, so the test fails if the service no longer declares this
		// action.
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0);
		assertEquals(WarPelrolixInstanceIDService.class.getName(), r.serviceInfo.name);
		WarPelrolixInstanceIDService s = Robolectric.buildService(WarPelrolixInstanceIDService.class, event).create().startCommand(0, 1).get();
		// The service must stop itself after handling the event.
		assertTrue(shadowOf(s).isStoppedBySelf());
	}
}
