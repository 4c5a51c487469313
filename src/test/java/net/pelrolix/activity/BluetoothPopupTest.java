package net.pelrolix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import net.pelrolix.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 블루투스를 켜 달라는 창 (앱에서 띄우는 곳은 없다): 켜기는 블루투스를 켜고, 취소는 그대로 닫는다
@RunWith(RobolectricTestRunner.class)
public class BluetoothPopupTest {
	// 창을 띄워 단추 하나를 누른다. 창은 닫힌다
	private static void answer(int button) {
		BluetoothPopup a = AppDriver.launch(BluetoothPopup.class, new Intent(RuntimeEnvironment.getApplication(), BluetoothPopup.class));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("블루투스", shadowOf(d).getTitle().toString());
		assertEquals("미션을 진행하려면 블루투스를 켜야 합니다. 블루투스를 켜시겠습니까?", shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		// Pumps so the click handler can finish the popup before isFinishing is checked.
		AppDriver.pump(50);
		assertTrue(a.isFinishing());
	}

	@Test
	public void turnOnEnablesBluetooth() {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// Starts from disabled so the negative answer can be shown to leave it off.
		bt.disable();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(bt.isEnabled());
		// Each answer launches a new popup, because the previous one has finished.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(bt.isEnabled());
	}
}
