/*
 * Plays the video whose path arrives in the mDBA_media_file_path extra, with standard playback
 * controls and sensor-driven orientation, and closes itself when the video ends.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import net.pelrolix.R;

public class JejuMinsokVideoView extends Activity {

    private VideoView mVideoView;
    /**
     * Playback position in ms, saved in onPause and restored in onResume so the video continues
     * where it was left.
     */
    private int seekPosion = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.jejuminsok_video_view);
        mVideoView = (VideoView) findViewById(R.id.surface_view);

        Intent intent = getIntent();
        String pathVideo = intent.getStringExtra("mDBA_media_file_path");

        mVideoView.setVideoPath(pathVideo);
        MediaController vidControl = new MediaController(this);
        mVideoView.setMediaController(vidControl);
        mVideoView.requestFocus();

        // Playback starts right away, without waiting for a tap on the controls.
        mVideoView.start();

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onPause() {
        seekPosion = mVideoView.getCurrentPosition();
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mVideoView.seekTo(seekPosion);
        super.onResume();
    }
}
