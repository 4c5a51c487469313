/*
 * Shows one detail entry, looked up by the index passed in the intent, according to its stored
 * media type: an image alone, an image with sound, a video on a SurfaceView, or a swipeable image
 * list with a dot indicator. queryDetailView must run first, since every later step in onCreate
 * reads the mDBA fields it fills. Audio and video share one MediaPlayer, play button and seek bar,
 * and a background thread copies the playback position into the seek bar while isPlaying is true.
 * Playback pauses on the close buttons, the back key or a stop broadcast, and the player is
 * released in onDestroy.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import java.io.File;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.adapter.WarTableDetailViewDBAdapter;
import net.pelrolix.util.CLog;
import net.pelrolix.util.CircleAnimIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class JejuMinsokDetailView extends Activity implements SurfaceHolder.Callback {
    /**
     * Values of the single detail row read by queryDetailView; the media type selects the layout
     * branch in onCreate (0, 1, 2 or 3), and it stays -1 when no row was found, in which case none
     * of those branches runs.
     */
    @SuppressWarnings("unused")
    private int mDBAIndex, mDBA_media_type, mDBA_xpoint_dummy, mDBA_ypoint_dummy, mDBA_tag;
    /**
     * String columns of the same row; the file names are relative to getContentsPath(), and
     * mDBA_image_list holds a JSON object of image file names used for media type 3.
     */
    private String mDBA_media_file_name, mDBA_explain_text,
            mDBA_beacon_uuid, mDBA_major, mDBA_minor, mDBA_message_text, mDBA_image_file_name, mDBA_sound_file_name,
            mDBA_image_list;

    private WarTableDetailViewDBAdapter mDBA;

    private SeekBar sb;
    /**
     * Created by setUriSound for type 1 and in surfaceCreated for type 2; the other types never
     * create a player.
     */
    private MediaPlayer mp;
    private Button bStart;
    private Button btn_war_mission_approve;
    private Button btn_war_mission_back;
    private TextView tv_detail_view_text;
    private TextView audio_guide_fix_top;
    private TextView tv_music_seekbar_left, tv_music_seekbar_right;
    private ImageView iv_war_mission_complete;

    private Bitmap imageBitmap;

    /**
     * Playback position in milliseconds, saved whenever playback is paused and used to restore the
     * video position when the surface is created again.
     */
    private int pos;
    /**
     * Read by MyThread on another thread, hence volatile; clearing it ends that thread's polling
     * loop.
     */
    private volatile boolean isPlaying = false;

    private String pathImage;
    private File imgFile;

    private ImageButton iv_war_mission_surface_magnify;

    private int detail_view_db_index;

    /**
     * Action of the broadcast that pauses playback here; the receiver is registered at the end of
     * onCreate and removed in onDestroy.
     */
    private static final String BROADCAST_DETAIL_VIEW_STOP_CURRENT_MUSIC = "net.pelrolix.activity.detail.view.stop.current.music";


    private SurfaceView mPreview;
    private SurfaceHolder mHolder;
    private TextView mPreviewText;

    /**
     * Index of the image shown for media type 3; setImageList keeps it within 0 to
     * imageListArraySize - 1.
     */
    private int imageListIndex = 0;
    private int imageListArraySize;
    private RelativeLayout rl_media_player;
    private Button vp_btn_left_m;
    private Button vp_btn_right_m;
    private CircleAnimIndicator circleAnimIndicator;
    private ArrayList<String> imageListArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jejuminsok_detail_view);
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        iv_war_mission_complete = (ImageView) findViewById(R.id.iv_war_mission_complete);

        // Defaults to -1 when the extra is absent; the value is looked up as a string key in
        // queryDetailView.
        detail_view_db_index = getIntent().getIntExtra("detail_view_db_index", -1);

        queryDetailView(Integer.toString(detail_view_db_index));

        audio_guide_fix_top=(TextView)findViewById(R.id.audio_guide_fix_top);
        // The guide flags come from the currently selected education entry; the audio guide wins
        // over the map guide when both are "Y".
        int selectedEduIndex = PelrolixConfig.instance().getSelectedEduIndex();
        String g_is_audio_guide = PelrolixConfig.instance().getGlobalEC().get(selectedEduIndex).g_is_audio_guide;
        String g_is_map_guide = PelrolixConfig.instance().getGlobalEC().get(selectedEduIndex).g_is_map_guide;

        if(g_is_audio_guide.equals("Y")){//오디오가이드 사용 교육명 이면
            audio_guide_fix_top.setText(""+mDBA_message_text);
        }else if(g_is_map_guide.equals("Y")){//맵가이드 사용 교육명 이면
            audio_guide_fix_top.setText(getString(R.string.war_153));
        }else {
            audio_guide_fix_top.setText(getString(R.string.jejuminsok_5));
        }

        tv_music_seekbar_left = (TextView) findViewById(R.id.tv_music_seekbar_left);
        tv_music_seekbar_right = (TextView) findViewById(R.id.tv_music_seekbar_right);
        sb = (SeekBar) findViewById(R.id.seekBar1);
        sb.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        bStart = (Button) findViewById(R.id.button1);
        bStart.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // For video, the gray placeholder and text that surfaceCreated shows after
                // rebuilding the player are removed before playback resumes. A new MyThread is
                // started because the previous one ended when isPlaying was cleared.
                if (!isPlaying) {
                    if (mDBA_media_type == 2) {
                        mPreview.setBackground(null);
                        mPreviewText.setVisibility(View.INVISIBLE);
                    }

                    pos = mp.getCurrentPosition();
                    mp.seekTo(pos);
                    mp.start();
                    isPlaying = true;
                    bStart.setBackgroundResource(R.drawable.war_detail_view_stop);
                    new MyThread().start();
                } else {
                    mp.pause();
                    isPlaying = false;
                    bStart.setBackgroundResource(R.drawable.war_detail_view_play);
                }
            }
        });
        btn_war_mission_approve = (Button) findViewById(R.id.btn_war_mission_approve);
        btn_war_mission_approve.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMp();
                JejuMinsokDetailView.this.finish();
            }
        });
        btn_war_mission_back = (Button) findViewById(R.id.btn_war_mission_back);
        btn_war_mission_back.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMp();
                JejuMinsokDetailView.this.finish();
            }
        });

        // The touch listener is attached only for the image list, where the SurfaceView serves as
        // a plain image holder.
        mPreview = (SurfaceView) findViewById(R.id.iv_war_mission_surface);
        if (mDBA_media_type == 3) {
            // horizontal swipe switches images, a tap opens the magnified map guide
            mPreview.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    CLog.d("ijk_msg", "onTouch!!! event is " + event);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // posX2 starts equal to posX1, so a tap without any MOVE event gives a
                            // move of 0 and opens the map guide.
                            posX1 = (int) event.getX();
                            posX2 = posX1;
                            break;
                        case MotionEvent.ACTION_UP:
                            float move = posX2 - posX1;
                            CLog.d("ijk_msg", "onTouch!!! move is " + move);

                            // A drag longer than wipeMargin (50 px) changes the image: a rightward
                            // drag (positive move) goes back and a leftward one goes forward. For
                            // example, DOWN at x=300 and a last MOVE at x=220 give a move of -80,
                            // so the next image is shown, while a 30 px drag counts as a tap.
                            if (Math.abs(move) > wipeMargin) {
                                if (move > 0) {
                                    imageListIndex--;
                                } else {
                                    imageListIndex++;
                                }
                                setImageList(imageListIndex);
                            } else {
                                runMapGuideActivity();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            posX2 = (int) event.getX();
                            break;
                    }
                    return true;
                }
            });
        }

        mPreviewText = (TextView) findViewById(R.id.iv_war_mission_surface_text);
        mPreviewText.setVisibility(View.INVISIBLE);

        iv_war_mission_surface_magnify = (ImageButton) findViewById(R.id.iv_war_mission_surface_magnify);
        iv_war_mission_surface_magnify.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The video path is rebuilt on each tap and handed to JejuMinsokVideoView for
                // full-screen playback.
                pathImage = getContentsPath() + mDBA_media_file_name;
                intent.putExtra("mDBA_media_file_path", pathImage);
                intent.setClass(getApplicationContext(), JejuMinsokVideoView.class);
                startActivity(intent);
            }
        });

        rl_media_player = (RelativeLayout) findViewById(R.id.rl_media_player);
        tv_detail_view_text = (TextView) findViewById(R.id.tv_detail_view_text);
        tv_detail_view_text.setText(mDBA_explain_text);
        vp_btn_left_m = (Button) findViewById(R.id.vp_btn_left_m);
        vp_btn_left_m.setVisibility(View.INVISIBLE);
        vp_btn_right_m = (Button) findViewById(R.id.vp_btn_right_m);
        vp_btn_right_m.setVisibility(View.INVISIBLE);

        // Video: the player is built only once the surface exists, in surfaceCreated, so nothing
        // plays at this point.
        if (mDBA_media_type == 2) {
            iv_war_mission_surface_magnify.setVisibility(View.VISIBLE);

            mHolder = mPreview.getHolder();
            mHolder.addCallback(this);

        } else if (mDBA_media_type == 1) {
            iv_war_mission_surface_magnify.setVisibility(View.INVISIBLE);
            // Image with sound: the picture becomes the surface background when its file exists,
            // then the sound file is loaded and played at once.
            pathImage = getContentsPath() + mDBA_image_file_name;
            imgFile = new File(pathImage);
            if (imgFile.exists()) {
                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(imageBitmap);

                mPreview.setBackground(drawable);
            }
            pathImage = getContentsPath() + mDBA_sound_file_name;
            imgFile = new File(pathImage);
            // MediaPlayer.create yields null when the file cannot be played, and startMedia then
            // shows a toast instead of starting.
            setUriSound(Uri.fromFile(imgFile));

            startMedia();

        } else if (mDBA_media_type == 0) {
            iv_war_mission_surface_magnify.setVisibility(View.INVISIBLE);
            pathImage = getContentsPath() + mDBA_image_file_name;
            imgFile = new File(pathImage);
            if (imgFile.exists()) {
                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(imageBitmap);

                mPreview.setBackground(drawable);
            }
            // Image only: the player controls are hidden.
            rl_media_player.setVisibility(View.GONE);
        } else if (mDBA_media_type == 3) {

            try {
                // imageListArraySize is the number of keys; getString throws if any key from 1 to
                // that count is absent. For example, {"1":"a.jpg","2":"b.jpg"} gives a size of 2
                // and the list [a.jpg, b.jpg].
                JSONObject jsonObject = new JSONObject(mDBA_image_list);
                imageListArraySize = jsonObject.length();

                // image list keys are "1".."n"
                imageListArray = new ArrayList<>();
                int index = 0;
                while (index < imageListArraySize) {
                    index++;
                    imageListArray.add(jsonObject.getString(String.valueOf(index)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            circleAnimIndicator = (CircleAnimIndicator) findViewById(R.id.circleAnimIndicator);
            initIndicator();

            iv_war_mission_surface_magnify.setVisibility(View.INVISIBLE);
            rl_media_player.setVisibility(View.GONE);
            // Starts at the first image; the arrow buttons move one step either way, and
            // setImageList ignores steps past either end.
            imageListIndex = 0;
            setImageList(imageListIndex);
            vp_btn_left_m.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageListIndex--;
                    setImageList(imageListIndex);
                }
            });

            vp_btn_right_m.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageListIndex++;
                    setImageList(imageListIndex);
                }
            });
        }

        // Registered for every media type, matching the unconditional unregister in onDestroy.
        registerDetailViewButtonStopMusicReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pauses playback and finishes, then still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pauseMp();
            finish();
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Passes the whole image list with the current index so the magnified view opens on the image
     * being shown.
     */
    private void runMapGuideActivity(){
        Intent intent = new Intent();
        intent.putExtra("mDBA_image_file_path", imageListArray);
        intent.putExtra("mDBA_image_file_index", imageListIndex);
        intent.setClass(getApplicationContext(), WarMapGuideMagnify.class);
        startActivity(intent);
    }

    private void initIndicator(){
        float itemMarginDimen = getApplicationContext().getResources().getDimension(R.dimen.w_15px);
        circleAnimIndicator.setItemMargin((int)itemMarginDimen);
        circleAnimIndicator.setAnimDuration(300);

        float dotHeightMarginDimen = getApplicationContext().getResources().getDimension(R.dimen.h_30px);
        // With zero or one image no dots are created, since there is nothing to page through.
        if(imageListArraySize <= 1){
            circleAnimIndicator.createDotPanel(0, R.drawable.edit_color_white_on, R.drawable.edit_color_orange_on, (int)dotHeightMarginDimen, (int)dotHeightMarginDimen);
        }else{
            circleAnimIndicator.createDotPanel(imageListArraySize, R.drawable.edit_color_white_on, R.drawable.edit_color_orange_on, (int)dotHeightMarginDimen, (int)dotHeightMarginDimen);
        }
    }

    /**
     * Bounds are checked on the field imageListIndex, which every caller has just set to the same
     * value as imageIndex. Out of range, the index is pulled back to the nearest end and the
     * method returns without redrawing, so the current image stays; for example, with 3 images a
     * step to 3 resets the index to 2 and image 2 remains.
     */
    private void setImageList(int imageIndex) {
        int imageListArrayLastIndex = imageListArraySize - 1;

        if (imageListIndex < 0) {
            imageListIndex = 0;
            return;
        }
        if (imageListIndex > imageListArrayLastIndex) {
            imageListIndex = imageListArrayLastIndex;
            return;
        }
        circleAnimIndicator.selectDot(imageListIndex);

        // Clearing the background first means a missing file leaves the surface blank instead of
        // showing the previous image.
        mPreview.setBackground(null);
        pathImage = getContentsPath() + imageListArray.get(imageIndex);
        imgFile = new File(pathImage);
        if (imgFile.exists()) {
            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            Drawable drawable = new BitmapDrawable(imageBitmap);
            mPreview.setBackground(drawable);
        }
    }

    /**
     * Touch x coordinates of the DOWN event and of the latest MOVE event, plus the minimum
     * horizontal drag in pixels that counts as a swipe.
     */
    private int posX1 = 0;
    private int posX2 = 0;
    private float wipeMargin = 50;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        CLog.d("ijk_jejuminsok", "JejuMinsokDetailView surfaceChanged!!");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CLog.d("ijk_jejuminsok", "JejuMinsokDetailView surfaceDestroyed!!");
    }

    /**
     * Runs each time the video surface is created. The first time, it creates, prepares and starts
     * the player. Later, it rebuilds the same player on the new surface, starts it, then seeks to
     * the saved pos and pauses, covering the surface in gray with a text until play is pressed.
     * Any failure is shown as a toast carrying the exception message.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CLog.d("ijk_jejuminsok", "JejuMinsokDetailView surfaceCreated!!");
        if (mp == null) {
            mp = new MediaPlayer();
            try {
                pathImage = getContentsPath() + mDBA_media_file_name;
                mp.setDataSource(pathImage);
                mp.setDisplay(holder);
                mp.prepare();
                startMedia();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            // reset() returns the existing player to its idle state so that a new data source can
            // be set.
            mp.reset();
            try {
                pathImage = getContentsPath() + mDBA_media_file_name;
                mp.setDataSource(pathImage);
                mp.setDisplay(holder);
                mp.prepare();
                startMedia();
                mPreview.setBackgroundColor(getResources().getColor(R.color.gray));
                mPreviewText.setVisibility(View.VISIBLE);
                mp.seekTo(pos);
                mp.pause();
                isPlaying = false;
                bStart.setBackgroundResource(R.drawable.war_detail_view_play);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * MediaPlayer.create returns a player that is already prepared, so startMedia can start it
     * directly.
     */
    private void setUriSound(Uri downUri) {
        mp = MediaPlayer.create(this.getApplicationContext(), downUri);
    }

    /**
     * Starts playback and sets up the seek bar: its max is the duration in ms, and MyThread fills
     * in the progress. The right label shows only minutes and seconds; for example, 125000 ms is
     * 125 s and shows 02:05, and the hours are dropped, so 3725000 ms also shows 02:05.
     */
    private void startMedia() {
        if (mp == null) {
            Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
            return;
        }
        mp.setLooping(false);
        mp.start();

        int length = mp.getDuration();

        sb.setMax(length);
        isPlaying = true;
        new MyThread().start();
        bStart.setBackgroundResource(R.drawable.war_detail_view_stop);
        tv_music_seekbar_left.setText("00:00:00");
        int minute = (length / 1000) % 3600 / 60;
        int second = (length / 1000) % 60;
        String text = String.format("%02d:%02d", minute, second);
        tv_music_seekbar_right.setText(text);
    }

    /**
     * Releasing while holding the activity lock keeps MyThread from being inside
     * getCurrentPosition at that moment, and the cleared flag stops the thread before its next
     * read.
     */
    private void stopMusic() {
        synchronized (this) {
            isPlaying = false;
            if (mp != null) {
                mp.release();
            }
        }
    }


    /**
     * Polls the player position into the seek bar for as long as isPlaying stays true.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            while (isPlaying) {
                int cur;
                synchronized (JejuMinsokDetailView.this) {
                    // Checked again under the lock because stopMusic may have released the player
                    // between the loop test and this point.
                    if (!isPlaying) {
                        break;
                    }
                    cur = mp.getCurrentPosition();
                }
                sb.setProgress(cur);
            }
        }
    }

    /**
     * Updates the elapsed-time label on every progress change, whether the change comes from the
     * user or from MyThread; only user drags move the player.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int minute = (progress / 1000) % 3600 / 60;
            int second = (progress / 1000) % 60;
            String text = String.format("%02d:%02d", minute, second);

            tv_music_seekbar_left.setText(text);

            if (fromUser) {
                mp.seekTo(progress);
            }

            // rewind and stop when playback is near the end
            if ((progress + 300) >= seekBar.getMax()) {
                // Being within 300 ms of the end counts as finished. With a 60000 ms track,
                // progress 59750 gives 60050 >= 60000, so isPlaying is cleared (ending MyThread),
                // the bar and the player go back to 0, and the play icon returns.
                isPlaying = false;
                bStart.setBackgroundResource(R.drawable.war_detail_view_play);
                seekBar.setProgress(0);
                mp.seekTo(0);
                mp.pause();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }


    @Override
    protected void onPause() {
        CLog.d("ijk_jejuminsok", "JejuMinsokDetailView onPause!!");
        super.onPause();
    }

    /**
     * Saves the position before pausing so that surfaceCreated can restore it; it does nothing
     * when not playing, so a second call has no further effect.
     */
    private void pauseMp() {
        if (isPlaying) {
            pos = mp.getCurrentPosition();
            mp.pause();
            isPlaying = false;
            bStart.setBackgroundResource(R.drawable.war_detail_view_play);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the decoded bitmap, releases the player and removes the stop receiver as the
        // activity ends.
        super.onDestroy();

        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        stopMusic();

        unregisterDetailViewButtonStopMusicReceiver();
    }

    /**
     * Every field is reset first, so a missing row leaves empty strings and -1 instead of earlier
     * values. Columns are read by position 0 to 13, and if the cursor holds several rows, the last
     * one wins.
     */
    private void queryDetailView(String query_db_index) {
        if (mDBA == null) mDBA = new WarTableDetailViewDBAdapter(getApplicationContext()).open();
        Cursor cursor = mDBA.fetchdb(query_db_index);
        mDBAIndex = 0;
        mDBA_media_type = -1;
        mDBA_media_file_name = "";
        mDBA_image_file_name = "";
        mDBA_sound_file_name = "";
        mDBA_explain_text = "";
        mDBA_beacon_uuid = "";
        mDBA_major = "";
        mDBA_minor = "";
        mDBA_message_text = "";
        mDBA_tag = -1;
        mDBA_xpoint_dummy = -1;
        mDBA_ypoint_dummy = -1;
        mDBA_image_list = "";

        if (cursor != null) {
            CLog.d("ijk", "queryDetailView sequence is " + query_db_index + "/count is " + cursor.getCount());

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    mDBAIndex = cursor.getInt(0);
                    mDBA_media_type = cursor.getInt(1);
                    mDBA_media_file_name = cursor.getString(2);
                    mDBA_image_file_name = cursor.getString(3);
                    mDBA_sound_file_name = cursor.getString(4);
                    mDBA_explain_text = cursor.getString(5);

                    mDBA_beacon_uuid = cursor.getString(6);
                    mDBA_major = cursor.getString(7);
                    mDBA_minor = cursor.getString(8);
                    mDBA_message_text = cursor.getString(9);

                    mDBA_tag = cursor.getInt(10);

                    mDBA_xpoint_dummy = cursor.getInt(11);
                    mDBA_ypoint_dummy = cursor.getInt(12);
                    mDBA_image_list = cursor.getString(13);
                }
            }
            cursor.close();

        }
    }

    private String getContentsPath() {
        int _index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String g_file_version = PelrolixConfig.instance().getGlobalEC().get(_index).g_file_version;
        String path_str = getApplicationContext().getFilesDir() + "/soldelix/war_contents/"
                + PelrolixConfig.instance().getGlobalEC().get(_index).g_edu_code;
        path_str += "/" + g_file_version;
        path_str += "/beacon_detail_view/";

        return path_str;
    }

    private void registerDetailViewButtonStopMusicReceiver(){
        IntentFilter filter = new IntentFilter(BROADCAST_DETAIL_VIEW_STOP_CURRENT_MUSIC);
        registerReceiver(broadcastReceiverForDetailViewButtonStopMusic, filter);
    }

    /**
     * Exceptions are swallowed so that a receiver which is not registered does not abort
     * onDestroy.
     */
    private void unregisterDetailViewButtonStopMusicReceiver() {
        try {
            unregisterReceiver(broadcastReceiverForDetailViewButtonStopMusic);
        } catch (Exception localException) {
        }
    }

    // pauses the current music when another screen sends the stop broadcast
    private BroadcastReceiver broadcastReceiverForDetailViewButtonStopMusic = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            CLog.d("ijk", "onReceive broadcastReceiverForDetailViewButtonStopMusic!!!");
            // Acts only while playing; pos is saved so that a later surface rebuild resumes from
            // this point.
            if(isPlaying){
                pos = mp.getCurrentPosition();
                mp.pause();
                isPlaying = false;
                bStart.setBackgroundResource(R.drawable.war_detail_view_play);
            }
        }
    };
}
