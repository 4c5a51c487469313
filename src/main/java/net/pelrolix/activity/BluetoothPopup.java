/*
 * Asks the user, through a dialog that cannot be dismissed without a choice, whether to turn
 * Bluetooth on, then closes itself either way. The positive button enables the default adapter
 * unless it is already on or turning on; the negative button just finishes.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import net.pelrolix.R;

public class BluetoothPopup extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_contents);
		
		// Build 26 (Android 8) 
		if (Build.VERSION.SDK_INT != 26) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}		
		
		showWarningDialog();
	}

	private void showWarningDialog() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.inslogo100);
		alertbox.setTitle(R.string.war_67);
		// setCancelable(false) keeps Back and outside taps from dismissing the dialog, so one of
		// the two buttons must be chosen.
		alertbox.setMessage(R.string.war_68)
				.setCancelable(false)
				.setPositiveButton(R.string.manage_op4,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startBT();
							}
						})
				.setNegativeButton(R.string.manage_op5,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});

		AlertDialog alert = alertbox.create();
		alert.show();
	}

	private void startBT() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Enables only when a default adapter exists and is neither on nor turning on; the screen
		// finishes whether or not enable was called.
		if (adapter != null && adapter.getState() != BluetoothAdapter.STATE_TURNING_ON
				&& adapter.getState() != BluetoothAdapter.STATE_ON) {
			adapter.enable();
		}

		finish();

	}

}
