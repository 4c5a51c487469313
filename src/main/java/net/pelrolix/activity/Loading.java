/*
 * Shows an indeterminate progress dialog with a title and message taken from the launching intent,
 * then closes the dialog and the activity itself after a delay. The "title", "desc" and "time"
 * string extras are read in onCreate, and "time" is the delay in milliseconds.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import net.pelrolix.R;

public class Loading extends Activity{

	private String strTitle,strDesc;
	private int iMilisec;
	private ProgressDialog mProgressDialog;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		
		// Portrait is requested on every version except API 26.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		strTitle = getIntent().getStringExtra("title").toString();
		strDesc = getIntent().getStringExtra("desc").toString();
		// The "time" extra must be a decimal integer string, or parseInt throws a
		// NumberFormatException.
		iMilisec = Integer.parseInt(getIntent().getStringExtra("time").toString());
		
		// Created in onCreate on the main thread, so the delayed runnable also runs on the UI
		// thread.
		mHandler = new Handler();
		
		runOnUiThread(new Runnable() {
			
			public void run() {
				
				mProgressDialog = ProgressDialog.show(Loading.this,
						strTitle, strDesc, true);
				
				mProgressDialog.setIcon(R.drawable.inslogo100);
				
				mHandler.postDelayed(new Runnable() {
					
					public void run() {
						try {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, iMilisec);

			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.gc();
	}

}
