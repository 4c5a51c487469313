/*
 * Shows one image file whose path arrives in the "bogiImage" intent extra, with two buttons that
 * both close the screen. The decoded bitmap is kept in a field so onDestroy can recycle it.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

import net.pelrolix.R;

public class WarBogiImageView extends Activity {

	private ImageView iv_war_mission_complete;
	private Button btn_war_mission_back;
	private Button btn_war_mission_approve;

	private String pathImage;
	private File imgFile;
	private Bitmap imageBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.war_bogi_image_view);
		
		// The portrait lock is skipped on API level 26 only, and every other version gets it.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		iv_war_mission_complete = (ImageView)findViewById(R.id.iv_war_mission_complete);
		
		// The extra must be present, because the File constructor throws NullPointerException for
		// a null path.
		pathImage = getIntent().getStringExtra("bogiImage");
		imgFile = new File(pathImage);
		
		// If the file is absent, nothing is decoded and imageBitmap stays null, so onDestroy skips
		// the recycle.
		if(imgFile.exists()) {
			
			imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());			
			BitmapDrawable draw = new BitmapDrawable(imageBitmap);
			iv_war_mission_complete.setImageDrawable(draw);
		}
		
		btn_war_mission_approve = (Button)findViewById(R.id.btn_war_mission_approve);
		btn_war_mission_approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_war_mission_back = (Button)findViewById(R.id.btn_war_mission_back);
		btn_war_mission_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 메모리 누수를 막기 위해 비트맵 해제
		if (imageBitmap != null)
			imageBitmap.recycle();
	}
}
