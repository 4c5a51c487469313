/*
 * Shows a mission-complete screen that has no gift. It plays an applause sound once if the shared
 * config allows sound, and both buttons simply close the screen. The text from the
 * "complete_message" extra replaces the layout's message only when it is present and not empty.
 * The MediaPlayer created in startMusic is released in onDestroy.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;

public class WarMissionCompleteNoGift extends Activity{
	
	private MediaPlayer mp;
	
	private Button btn_war_mission_approve;
	private Button btn_war_mission_back;

	private TextView tv_war_mission_complete_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.war_mission_complete_no_gift);
        
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
	        // Activity의 화면방향 Protrait : 세로방향으로 고정, Landscape : 가로방향으로 고정
			this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        
        // Sound plays only when PelrolixConfig reports that sound is on; otherwise mp stays null.
        if(PelrolixConfig.instance().playSound()) {
        	startMusic();
        }
        
        // 확인 버튼 클릭시
        btn_war_mission_approve = (Button)findViewById(R.id.btn_war_mission_approve);
        btn_war_mission_approve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // 선물 노수령 클릭시
        btn_war_mission_back = (Button)findViewById(R.id.btn_war_mission_back);
        btn_war_mission_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 선물 노 수령
				
				finish();
			}
		});

		Intent intent = getIntent();
		
        String complete_message = intent.getStringExtra("complete_message");
        
		tv_war_mission_complete_message = (TextView) findViewById(R.id.tv_war_mission_complete_message);
		
		// A null or empty extra leaves the text that the layout already defines.
		if(complete_message != null && !complete_message.equals("")) {
        	
        	tv_war_mission_complete_message.setText(complete_message);
        	
        }
        
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		// mp is null when sound was off or MediaPlayer.create failed, so release runs only on a
		// player that was actually created.
		if (mp != null) {
			mp.release();
		}	
	}

	private void startMusic() {
		// The null check keeps a single player per activity instance. create returns null when it
		// fails, which is why start is guarded by a second null check.
		if (mp == null) {
			mp = MediaPlayer.create(WarMissionCompleteNoGift.this, R.raw.applaus); // 재생할 파일 설정
			if (mp != null) {
				mp.setLooping(false); // 음악을 반복 재생하지 않는다.
				mp.start(); // 음악 시작
			}
		}
	}
	
}
