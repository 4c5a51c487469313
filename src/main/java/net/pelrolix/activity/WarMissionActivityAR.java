/*
 * Runs one AR mission as a sequence of pages: an optional intro (image or video), one or more
 * explanation images, the AR question run in UnitySupportActivity, a success page, optional
 * portfolio images and an optional outro. onCreate reads the mission's row from the local database
 * through queryMissionAR, parses the explanation and portfolio image lists from JSON, and counts
 * the pages for the progress bar. After that, the next and previous buttons and horizontal swipes
 * move currentState and currentMissionIndex together. The AR result returns through a
 * permission-protected broadcast that jumps to the success page. Finishing the sequence either
 * reports completion through the main-thread handler or submits the mission on a background
 * thread, with retry pop-ups on network errors. On portfolio pages, a config switch turns touches
 * into pan, pinch-zoom and double-tap zoom.
 */
package net.pelrolix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.Beacon.BeaconMissionInfo;
import net.pelrolix.R;
import net.pelrolix.adapter.WarQnAARDBAdapter;
import net.pelrolix.jejuhaenyeo.UnitySupportActivity;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.fragment.MissionListFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the back, next and previous buttons share one onClick, which
 * tells them apart by view identity. Swipes reach the same code through performClick.
 */
public class WarMissionActivityAR extends Activity implements OnClickListener {

    /**
     * Action the AR result receiver is registered for; onReceive reads the boolean extra isAnswer
     * and the string extra successCallAPI from it.
     */
    public static final String BROADCAST_UNITY_AR_MISSION_RESULT = "net.pelrolix.activity.unity.ar.mission.result";
    // 앱 자신(서명이 같은 앱)만 가진 권한: 결과 방송은 Unity 화면이 보낸 것만 받는다
    public static final String PERMISSION_UNITY_AR_MISSION_RESULT = "net.pelrolix.permission.UNITY_AR_MISSION_RESULT";

    private final String TAG = "WarMissionActivityAR";

    private TextView tv_title;
    /**
     * The title bar, bottom menu and progress container are hidden in landscape while an intro or
     * outro is shown. The bar_bg width is the full scale and bar_point is resized to the share of
     * pages reached.
     */
    private RelativeLayout war_rl_title, war_rl_bottom_menu, war_rl_page_progress, war_rl_page_progress_bar_bg,
            war_rl_page_progress_bar_point;

    private ImageButton mBtn_back = null;
    /**
     * mBtn_seconds takes the place of mBtn_next during the per-page countdown on portfolio pages,
     * so a portfolio image can't be skipped before the timer ends.
     */
    private Button mBtn_next = null, mBtn_seconds = null;
    /**
     * Countdown start value in seconds; handlerSecondCount lowers countSeconds by one on each
     * tick.
     */
    private final int COUNT_SECONDS = 5;
    private int countSeconds = COUNT_SECONDS;
    private Button mBtn_prev = null;
    /**
     * Guards the completion paths against a second submit while one is in progress; it is cleared
     * on error paths and after the saved-mission message is handled.
     */
    private boolean isSending = false;
    /**
     * Index into the global mission list from getGloablEMC(), used for the title, status, code and
     * theme of this mission and to detect the last mission.
     */
    private int mission_index;
    /**
     * Key for the database lookup and also the last folder of the content path that every page
     * image and video is read from.
     */
    private String mission_code;
    private String war_mission_type;
    private VideoView mVideoView;
    private RelativeLayout bitmap_layout_war_mission;
    /**
     * Video position saved in onPause and restored with seekTo in onResume, only while an intro or
     * outro is showing.
     */
    private int seekPosion = 0;
    /**
     * X position of the last ACTION_DOWN on the page layout, compared with the ACTION_UP x to tell
     * a swipe from a tap.
     */
    private float xAtDown = 0;
    /**
     * Counts failed submits, but only those made with doRetry set; completion paths compare it
     * with HTTP_RETRY_COUNT to decide whether to send one final non-retry submit.
     */
    private int httpFailCount = 0;
    /**
     * True for submits started from the AR result receiver or the error pop-up. On HTTP error such
     * a submit counts a failure and may show the pop-up; on HTTP success the response handler
     * posts the finish message only when this is false.
     */
    private boolean doRetry = false;
    private final int HTTP_RETRY_COUNT = 2;
    /**
     * Set while the submit-error pop-up is shown. If this is the last mission, the next button is
     * ignored until a later submit clears the flag.
     */
    private boolean isShowingNetworkErrorPopup = false;
    /**
     * Page counts for the progress bar: totalMissionCount is fixed in onCreate, and
     * currentMissionIndex is 1-based and moves with every page change.
     */
    private int totalMissionCount;
    private int currentMissionIndex;
    /**
     * Page order of the mission; QUESTION_AR is declared but never assigned in this class, so the
     * AR step is represented by leaving DESC and coming back through the broadcast.
     */
    private enum WarState {
        INTRO, DESC, QUESTION_AR, SUCCESS, PORTFOLIO, OUTRO
    }
    private WarState currentState;

    private ImageView mMissionIntro, mMissionOutro, mMissionDesc, mMissionPortfolio;
    private RelativeLayout mMissionSuccess;
    private LinearLayout mMissionQuestion, mMissionQuestionOX, mMissionQuestionShort, mMissionQuestionLine;

    /**
     * Derived in onCreate from the database flags: has_intro/has_closing 1 means present, and
     * intro_type/closing_type 1 means image, otherwise video.
     */
    private boolean mIsIntroExisted, mIsOutroExisted, mIsIntroImage, mIsOutroImage;
    /**
     * Shared by every page change: pathImage and imgFile name the file being loaded, and
     * imageBitmap holds the last decoded page image, which is usually recycled before the next
     * decode.
     */
    private File imgFile;
    private String pathImage;
    private Bitmap imageBitmap;
    /**
     * Explanation image file names in page order, parsed from the JSON object in the explain_image
     * column; the size field is the object's key count.
     */
    private List<String> explainArrary;
    private int explainArrarySize;
    private int explainArraryCurrentIndex;
    /**
     * Portfolio image file names in page order, parsed like the explanation list;
     * portfolioArraryCurrentIndex starts at 0 from field initialisation.
     */
    private List<String> portfolioArrary;
    private int portfolioArrarySize;
    private int portfolioArraryCurrentIndex;

    /**
     * Screen rectangle of the portfolio image, refreshed on each magnify touch and used to ignore
     * touches above or left of it and to make double-tap positions relative to it.
     */
    private Rect recZoomLayout = new Rect();
    private long oldTime = 0, newTime = 0;
    /**
     * Gesture mode for the portfolio zoom: DRAG after one finger goes down, ZOOM after a second
     * finger, NONE after a finger lifts.
     */
    private int mode = NONE;
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    /**
     * Two ACTION_DOWN events at most this many milliseconds apart, and close enough in position,
     * count as a double tap.
     */
    private static final int MAX_DURATION = 200;
    private int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0;
    private int posX1Double = 0, posX2Double = 0, posY1Double = 0, posY2Double = 0;
    private float oldDist = 1, newDist = 1;
    private float zoomRatio;
    /**
     * Scale is kept between 1 and 5. A drag step must exceed 20 px and moves the pivot by twice
     * the finger distance divided by the scale. A pinch step must change the finger spacing by
     * more than 20 px and adds spacing change / 500 to the scale. A double tap must land within 50
     * px of the previous tap.
     */
    private float zoomMaxRatio = 5, zoomMinRatio = 1;
    private float dragMargin = 20, dragSensibility = 2;
    private float zoomMargin = 20, zoomSensibility = 500;
    private float doubleTapSensibility = 50;
    /**
     * Records whether the AR side reported a successful server call (successCallAPI "YES"). With
     * status already "4", completion then goes through the saved-mission message instead of the
     * already-done toast.
     */
    private boolean isSuccessCallAPI = false;

    /**
     * Registered with a permission and a null scheduler, so onReceive runs on the main thread and
     * can change views directly.
     */
    private BroadcastReceiver broadcastReceiverForUnityARMissionResult = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as a wrong answer; in that case nothing changes and the user
            // stays on the explanation page.
            boolean isAnswer = intent.getBooleanExtra("isAnswer", false);
            String successCallAPI = intent.getStringExtra("successCallAPI");
            CLog.d("ijk_dnp", "onReceive broadcastReceiverForUnityARMissionResult!!! isAnswer is " + isAnswer);
            // The AR screen may leave the device in another orientation, so this locks back to
            // portrait before the success page is shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isAnswer) {
                currentState = WarState.SUCCESS;

                // Two steps, because the AR question counts as one page and the success page as
                // the next. For example, with an intro and two explanation pages the index is 3 on
                // the last explanation page, the question is 4, and the success page is 5.
                currentMissionIndex++;
                currentMissionIndex++;

                showPrgoressPage();
                mMissionDesc.setVisibility(View.GONE);
                mMissionDesc.setBackground(null);
                System.gc();
                // The success image is set as the layout background, not as an ImageView bitmap;
                // later page changes clear it with setBackground(null).
                pathImage = getContentsPath() + mDBA_success_image;
                imgFile = new File(pathImage);
                if (imgFile.exists()) {
                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    BitmapDrawable drawable = new BitmapDrawable(imageBitmap);
                    mMissionSuccess.setBackground(drawable);
                }
                mMissionSuccess.setVisibility(View.VISIBLE);
                // The previous button is hidden so that the user can't page back into the
                // explanation pages and run the AR step again.
                mBtn_prev.setVisibility(View.INVISIBLE);

                // The AR side reports with "YES" that its own server call succeeded. The local
                // status is then set to "4", the value the saved-mission message also writes.
                if (successCallAPI.equals("YES")) { // 서버 성공 api 성공
                    isSuccessCallAPI = true;
                    PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status = "4";
                } else { // 서버 에러 체크
                    isSuccessCallAPI = false;
                    // Status not yet "4" means the submit is not recorded, so the submit is resent
                    // from here as a retry run. A failure then counts toward httpFailCount and may
                    // show the pop-up.
                    if (Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status) != 4) {
                        doRetry = true;
                        sendSubmitData();
                    }
                }
            }
        }
    };
    /**
     * Columns of the mission's database row, filled in column order by queryMissionAR; the ints
     * default to -1 and the strings to empty when no row is found.
     */
    private String mDBA_arfile_name;
    private String mDBA_success_image;
    private String mDBA_portfolio_url;
    private String mDBA_portfolio_img;
    private String mDBA_mission_code;
    private int mDBAIndex;
    private int mDBA_has_intro;
    private int mDBA_intro_type;
    private int mDBA_has_closing;
    private int mDBA_closing_type;
    private String mDBA_intro_media;
    private String mDBA_closing_media;
    private String mDBA_explain_image;
    private String mDBA_title;
    private String mDBA_description;
    private String mDBA_qnabody_img;
    private String mDBA_qna_image;
    /**
     * Database adapter, opened lazily on the first query and kept for the life of the activity.
     */
    private WarQnAARDBAdapter mDBA;


    /**
     * Builds the page sequence from the database row and the intent extras, then shows the first
     * page: the intro if there is one, otherwise the first explanation image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, so this call has to come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_war_mission);

        bitmap_layout_war_mission = (RelativeLayout) findViewById(R.id.bitmap_layout_war_mission);
        // Clickable means the layout itself consumes ACTION_DOWN after the listener returns false,
        // so the later ACTION_UP still reaches the listener and the swipe can be measured.
        bitmap_layout_war_mission.setClickable(true);

        bitmap_layout_war_mission.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Portfolio pages with magnify enabled feed every event to the zoom logic. An
                // intro video takes the empty branch and only consumes events, so swipes don't
                // leave a playing intro.
                if (PelrolixConfig.instance().getMagnifyPortfolio() && currentState == WarState.PORTFOLIO) {
                    magnifyPortfolio(event);
                    return true;
                } else if (currentState == WarState.INTRO && mIsIntroExisted && !mIsIntroImage) {
                } else {
                    // Returns false on DOWN so the view's own touch handling still runs; the
                    // returned value has no effect on swipe detection.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        xAtDown = event.getX();
                        CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is " + xAtDown);
                        return false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        float xAtUp = event.getX();
                        float xDelta = Math.abs(xAtDown - xAtUp);
                        CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is " + xAtUp);
                        CLog.d("ijk", "act_war_mission onTouch ACTION_UP xDelta is " + xDelta);

                        // Horizontal movement under 50 px counts as a tap and is not handled as a
                        // swipe.
                        if (50 > xDelta) {
                            CLog.d("ijk", "act_war_mission onTouch touch");
                            return false;
                        } else {
                            // A finger moving left acts as next and a finger moving right acts as
                            // previous. Each only fires when the matching button is visible, so
                            // swipes follow the same limits as the buttons, such as during the
                            // portfolio countdown.
                            if (xAtUp < xAtDown) {
                                CLog.d("ijk", "act_war_mission onTouch move right");
                                if (mBtn_next.getVisibility() == View.VISIBLE)
                                    mBtn_next.performClick();
                            } else {
                                CLog.d("ijk", "act_war_mission onTouch move left");
                                if (mBtn_prev.getVisibility() == View.VISIBLE)
                                    mBtn_prev.performClick();
                            }
                        }
                    }

                }
                return true;
            }
        });

        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing; every later global mission lookup uses this
        // value directly.
        mission_index = intent.getIntExtra("war_mission_index", -1);
        mission_code = intent.getStringExtra("war_mission_code");
        war_mission_type = intent.getStringExtra("war_mission_type");

        // Must run before the JSON parsing below, which reads the explain_image and portfolio_img
        // strings that this query fills.
        queryMissionAR(mission_code);

        try {
            // The column holds an object with keys counted from 1, for example
            // {"1":"a.png","2":"b.png"}, which gives a size of 2 and the list [a.png, b.png]. A
            // parse error is only logged.
            JSONObject explainArraryData = new JSONObject(mDBA_explain_image);
            explainArrarySize = explainArraryData.length();
            explainArrary = new ArrayList<String>();
            for (int i=0; i<explainArrarySize;i++) {
                explainArrary.add(explainArraryData.getString(String.valueOf(i+1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject portfolioArraryData = new JSONObject(mDBA_portfolio_img);
            portfolioArrarySize = portfolioArraryData.length();
            portfolioArrary = new ArrayList<String>();
            for (int i=0; i<portfolioArrarySize;i++) {
                portfolioArrary.add(portfolioArraryData.getString(String.valueOf(i+1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title comes from the global mission list, not from the title column of the database
        // row.
        tv_title.setText(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title);

        war_rl_title = (RelativeLayout) findViewById(R.id.war_rl_title);
        war_rl_bottom_menu = (RelativeLayout) findViewById(R.id.war_rl_bottom_menu);
        war_rl_page_progress = (RelativeLayout) findViewById(R.id.war_rl_page_progress);
        war_rl_page_progress_bar_bg = (RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_bg);
        war_rl_page_progress_bar_point = (RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_point);

        mBtn_back = (ImageButton) findViewById(R.id.war_btn_back);
        mBtn_back.setOnClickListener(this);

        mBtn_next = (Button) findViewById(R.id.war_btn_next);
        mBtn_next.setOnClickListener(this);

        mBtn_seconds = (Button) findViewById(R.id.war_btn_seconds);
        mBtn_seconds.setVisibility(View.INVISIBLE);

        mBtn_prev = (Button) findViewById(R.id.war_btn_prev);
        mBtn_prev.setOnClickListener(this);
        mBtn_prev.setVisibility(View.INVISIBLE);

        mVideoView = (VideoView) findViewById(R.id.war_vv_surface_view);
        mMissionIntro = (ImageView) findViewById(R.id.war_iv_intro);
        mMissionOutro = (ImageView) findViewById(R.id.war_iv_outro);
        mMissionDesc = (ImageView) findViewById(R.id.war_lv_desc);
        mMissionPortfolio = (ImageView) findViewById(R.id.war_lv_portfolio);
        mMissionDesc.setVisibility(View.GONE);

        // The column comments give the encodings; the -1 default for a missing row makes both
        // flags false.
        if (mDBA_has_intro == 1) { //0:NO 1:YES
            mIsIntroExisted = true;
        } else {
            mIsIntroExisted = false;
        }
        if (mDBA_intro_type == 1) { //0:VIDEO 1:IMAGE
            mIsIntroImage = true;
        } else {
            mIsIntroImage = false;
        }
        if (mDBA_has_closing == 1) { //0:NO 1:YES
            mIsOutroExisted = true;
        } else {
            mIsOutroExisted = false;
        }
        if (mDBA_closing_type == 1) { //0:VIDEO 1:IMAGE
            mIsOutroImage = true;
        } else {
            mIsOutroImage = false;
        }
        // With an intro, the first page is that image or video. The other view is hidden so that
        // only one of the two fills the page.
        if (mIsIntroExisted) {
            currentState = WarState.INTRO;
            if (mIsIntroImage) {
                mVideoView.setVisibility(View.GONE);
                pathImage = getContentsPath() + mDBA_intro_media;
                imgFile = new File(pathImage);
                if (imgFile.exists()) {
                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    mMissionIntro.setImageBitmap(imageBitmap);
                }
            } else {
                mMissionIntro.setVisibility(View.GONE);
                pathImage = getContentsPath() + mDBA_intro_media;
                // The content path is absolute, so the file scheme turns it into a URI for the
                // VideoView.
                setVideoView("file://" + pathImage);
                mVideoView.start();
                // Sensor orientation lets the user turn the device to watch the video in
                // landscape; onConfigurationChanged then hides the surrounding bars.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            // Without an intro, the first page is explanation image 0, and previous stays hidden
            // because no earlier page exists.
            currentState = WarState.DESC;
            mVideoView.setVisibility(View.GONE);
            mMissionIntro.setVisibility(View.GONE);

            pathImage = getContentsPath() + explainArrary.get(0);
            explainArraryCurrentIndex = 0;
            imgFile = new File(pathImage);
            if (imgFile.exists()) {
                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                mMissionDesc.setImageBitmap(imageBitmap);
            }
            mMissionDesc.setVisibility(View.VISIBLE);
            mBtn_prev.setVisibility(View.INVISIBLE);
        }
        mMissionQuestion = (LinearLayout) findViewById(R.id.war_rl_question);
        mMissionQuestion.setVisibility(View.GONE);
        mMissionQuestionOX = (LinearLayout) findViewById(R.id.war_rl_question_ox);
        mMissionQuestionOX.setVisibility(View.GONE);
        mMissionQuestionShort = (LinearLayout) findViewById(R.id.war_rl_question_short);
        mMissionQuestionShort.setVisibility(View.GONE);
        mMissionQuestionLine = (LinearLayout) findViewById(R.id.war_rl_question_line);
        mMissionQuestionLine.setVisibility(View.GONE);
        mMissionSuccess = (RelativeLayout) findViewById(R.id.war_rl_result_success);
        mMissionSuccess.setVisibility(View.GONE);

        // Counts one page per step. For example, an intro, 3 explanation images, question,
        // success, 2 portfolio images and an outro give 1+3+1+1+2+1 = 9 pages.
        totalMissionCount = 0;
        currentMissionIndex = 1;
        if (mIsIntroExisted) {
            totalMissionCount++;
        }
        totalMissionCount += explainArrarySize; // desc
        totalMissionCount++; // question
        totalMissionCount++; // success
        totalMissionCount += portfolioArrarySize; // portfolio
        if (mIsOutroExisted) {
            totalMissionCount++;
        }

        // Registered last and unregistered in onDestroy, so AR results are received for the whole
        // life of the activity, even while UnitySupportActivity is in front.
        registerRefreshUnityARReceiver();
    }

    /**
     * The progress bar width comes from getWidth, which is 0 before layout. Redrawing on focus
     * gives the first page a real bar once the window is shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        showPrgoressPage();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * next and previous each switch on currentState; each branch updates the visible views,
     * imageBitmap, the page indices and the progress bar together.
     */
    @Override
    public void onClick(View v) {

        if (v == mBtn_back) {
            finish();
        }else if (v == mBtn_next) {
            // Resets the portfolio scale before any page change, so the next image is not shown
            // zoomed.
            if (PelrolixConfig.instance().getMagnifyPortfolio()) {
                clearZoomRatio();
            }
            // While the error pop-up is up on the last mission, next does nothing, leaving the
            // pop-up's retry as the only way forward.
            if (isShowingNetworkErrorPopup) {
                if (PelrolixConfig.instance().getGloablEMC().size() == mission_index + 1) { // last mission
                    return;
                }
            }

            // Intro to first explanation page: releases the intro image or stops the video,
            // returns to portrait and loads explanation image 0.
            if (currentState == WarState.INTRO) {
                if (mIsIntroImage) {
                    mMissionIntro.setVisibility(View.GONE);
                    mMissionIntro.setBackground(null);
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    System.gc();
                } else {
                    mVideoView.stopPlayback();
                    mVideoView.setVisibility(View.GONE);
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                currentState = WarState.DESC;
                currentMissionIndex++;
                showPrgoressPage();

                pathImage = getContentsPath() + explainArrary.get(0);
                explainArraryCurrentIndex = 0;
                imgFile = new File(pathImage);
                if (imgFile.exists()) {
                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    mMissionDesc.setImageBitmap(imageBitmap);
                }
                mMissionDesc.setVisibility(View.VISIBLE);
                // Previous is shown here because an intro exists to go back to.
                mBtn_prev.setVisibility(View.VISIBLE);
            } else if (currentState == WarState.DESC) {
                // Moves to the next explanation image. Past the last one, it starts the AR step
                // instead.
                explainArraryCurrentIndex++;
                if (explainArraryCurrentIndex < explainArrarySize) {
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {
                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        mMissionDesc.setImageBitmap(imageBitmap);
                    }
                    mBtn_prev.setVisibility(View.VISIBLE);
                    currentMissionIndex++;
                    showPrgoressPage();
                } else {
                    // Steps back to the last valid explanation index. After returning from AR
                    // without a result, next launches AR again and previous shows the page before.
                    explainArraryCurrentIndex--;
                    // Camera and storage are runtime permissions from Android M; older versions
                    // grant them at install, so AR starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkVerifyPermission();
                    } else {
                        startAR();
                    }
                }
            } else if (currentState == WarState.QUESTION_AR) {
                // Do Nothing
            } else if (currentState == WarState.SUCCESS) {
                // Nothing follows the success page, so this is the completion point.
                if (!mIsOutroExisted && portfolioArrarySize == 0) {

                    // Status "4" is already recorded. If the AR side reported a successful call,
                    // the saved-mission message finishes with a result; otherwise the already-done
                    // toast is shown and the screen finishes without setting a result.
                    if (Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status) == 4) {
                        if (isSuccessCallAPI) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
                            Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
                            CLog.d("ijk_war", "war AR 미션 " + mission_title + " 이미 완료한 경우");
                            finish();
                        }
                    } else {
                        // The mission is not recorded yet. After two failed retries, one more
                        // submit goes out with doRetry false; both its success and its error path
                        // post the saved-mission message. With fewer failures, that message is
                        // posted at once.
                        if (!isSending) {
                            isSending = true;
                            if (httpFailCount == HTTP_RETRY_COUNT) {
                                doRetry = false;
                                sendSubmitData();
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else {
                    // An outro follows directly: the success background is released and the
                    // closing image or video is loaded.
                    if (mIsOutroExisted && portfolioArrarySize == 0) {
                        mBtn_prev.setVisibility(View.INVISIBLE);
                        currentState = WarState.OUTRO;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionSuccess.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionSuccess.setBackground(null);
                        System.gc();

                        if (mIsOutroImage) {
                            mVideoView.setVisibility(View.GONE);
                            pathImage = getContentsPath() + mDBA_closing_media;
                            imgFile = new File(pathImage);
                            if (imgFile.exists()) {
                                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                mMissionOutro.setImageBitmap(imageBitmap);
                            }
                        } else {
                            pathImage = getContentsPath() + mDBA_closing_media;
                            setVideoView("file://" + pathImage);
                            mVideoView.setVisibility(View.VISIBLE);
                            mVideoView.start();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    } else {
                        // Portfolio pages follow. The first image is loaded and next is replaced
                        // by the countdown, which shows next again when it ends.
                        currentState = WarState.PORTFOLIO;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionSuccess.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionSuccess.setBackground(null);
                        System.gc();

                        pathImage = getContentsPath() + portfolioArrary.get(0);
                        explainArraryCurrentIndex = 0;
                        imgFile = new File(pathImage);
                        if (imgFile.exists()) {
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            mMissionPortfolio.setImageBitmap(imageBitmap);
                        }
                        mMissionPortfolio.setVisibility(View.VISIBLE);
                        mBtn_next.setVisibility(View.INVISIBLE);
                        mBtn_seconds.setVisibility(View.VISIBLE);
                        mBtn_seconds.setText("" + countSeconds);
                        // First tick one second from now; handlerSecondCount keeps rescheduling
                        // itself until the count passes 0.
                        handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                        if (PelrolixConfig.instance().getMagnifyPortfolio()) {
                            // The war_101 message is shown only when magnify is on, on the first
                            // portfolio page.
                            Toast.makeText(getApplicationContext(), getString(R.string.war_101) ,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (currentState == WarState.PORTFOLIO) {
                // Moves to the next portfolio image and restarts the countdown from the current
                // count. Past the last one, it goes to the outro or to completion.
                portfolioArraryCurrentIndex++;
                if (portfolioArraryCurrentIndex < portfolioArrarySize) {
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    pathImage = getContentsPath() + portfolioArrary.get(portfolioArraryCurrentIndex);
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {
                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        mMissionPortfolio.setImageBitmap(imageBitmap);
                    }
                    mBtn_next.setVisibility(View.INVISIBLE);
                    mBtn_seconds.setVisibility(View.VISIBLE);
                    mBtn_seconds.setText("" + countSeconds);
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                    mBtn_prev.setVisibility(View.VISIBLE);
                    currentMissionIndex++;
                    showPrgoressPage();
                } else {
                    mBtn_prev.setVisibility(View.INVISIBLE);
                    if (mIsOutroExisted) {
                        currentState = WarState.OUTRO;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionPortfolio.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionPortfolio.setBackground(null);
                        System.gc();

                        if (mIsOutroImage) {
                            mVideoView.setVisibility(View.GONE);
                            pathImage = getContentsPath() + mDBA_closing_media;
                            imgFile = new File(pathImage);
                            if (imgFile.exists()) {
                                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                mMissionOutro.setImageBitmap(imageBitmap);
                            }
                        } else {
                            pathImage = getContentsPath() + mDBA_closing_media;
                            setVideoView("file://" + pathImage);
                            mVideoView.setVisibility(View.VISIBLE);
                            mVideoView.start();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    } else {
                        // Same completion logic as on the success page, used when the last
                        // portfolio page has no outro after it.
                        if (Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status) == 4) {
                            if (isSuccessCallAPI) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
                                Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
                                CLog.d("ijk_war", "war AR 미션 " + mission_title + " 이미 완료한 경우");
                                finish();
                            }
                        } else {
                            if (!isSending) {
                                isSending = true;
                                if (httpFailCount == HTTP_RETRY_COUNT) {
                                    doRetry = false;
                                    sendSubmitData();
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            } else if (currentState == WarState.OUTRO) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoView.stopPlayback();
                mVideoView.setVisibility(View.GONE);
                if (Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status) == 4) {
                    if (isSuccessCallAPI) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
                        Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
                        CLog.d("ijk_war", "war AR 미션 " + mission_title + " 이미 완료한 경우");
                        finish();
                    }
                } else {
                    if (!isSending) {
                        isSending = true;
                        if (httpFailCount == HTTP_RETRY_COUNT) {
                            doRetry = false;
                            sendSubmitData();
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                }
            } else {
                finish();
            }
        }else if (v == mBtn_prev) {
            if (PelrolixConfig.instance().getMagnifyPortfolio()) {
                clearZoomRatio();
            }
            if (currentState == WarState.DESC) {
                // Steps back through the explanation images; moving before image 0 returns to the
                // intro page.
                explainArraryCurrentIndex--;
                if (explainArraryCurrentIndex >= 0) {
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {
                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        mMissionDesc.setImageBitmap(imageBitmap);
                    }
                    // The button stays visible on image 0 when an intro exists, because one more
                    // press returns to it.
                    if (explainArraryCurrentIndex == 0 && !mIsIntroExisted) {
                        mBtn_prev.setVisibility(View.INVISIBLE);
                    }
                    currentMissionIndex--;
                    showPrgoressPage();
                } else {
                    // Back to the intro: reloads the intro image, or shows the video view again
                    // with rotation unlocked.
                    if (mIsIntroImage) {
                        pathImage = getContentsPath() + mDBA_intro_media;
                        imgFile = new File(pathImage);
                        if (imgFile.exists()) {
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            mMissionIntro.setImageBitmap(imageBitmap);
                        }
                        mMissionIntro.setVisibility(View.VISIBLE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        mVideoView.start();
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                    currentState = WarState.INTRO;
                    currentMissionIndex--;
                    showPrgoressPage();
                    mMissionDesc.setVisibility(View.GONE);
                    mMissionDesc.setBackground(null);
                    System.gc();
                    mBtn_prev.setVisibility(View.INVISIBLE);
                }
            } else if (currentState == WarState.QUESTION_AR) {
                // Do Nothing
            } else if (currentState == WarState.PORTFOLIO) {
                // Steps back through the portfolio images and restarts the countdown. An index
                // below 0 changes nothing, because the button is hidden on image 0.
                portfolioArraryCurrentIndex--;
                if (portfolioArraryCurrentIndex >= 0) {
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    pathImage = getContentsPath() + portfolioArrary.get(portfolioArraryCurrentIndex);
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {
                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        mMissionPortfolio.setImageBitmap(imageBitmap);
                    }
                    mBtn_next.setVisibility(View.INVISIBLE);
                    mBtn_seconds.setVisibility(View.VISIBLE);
                    mBtn_seconds.setText("" + countSeconds);
                    // Drops any pending tick so that only one countdown runs.
                    handlerSecondCount.removeMessages(1);
                    // One above the start value, because the first tick decrements before it
                    // displays: 6 becomes 5 after one second, then 4, down to 0, and the tick
                    // after that shows next.
                    countSeconds = COUNT_SECONDS+1;
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                    // Portfolio image 0 hides previous, so the user can't page back to the success
                    // page.
                    if (portfolioArraryCurrentIndex <= 0) {
                        mBtn_prev.setVisibility(View.INVISIBLE);
                    } else {
                        mBtn_prev.setVisibility(View.VISIBLE);
                    }
                    currentMissionIndex--;
                    showPrgoressPage();
                }
            }
        }
    }

    /**
     * Opens the AR screen with the scene name, the shared AR content folder and the session, team,
     * mission and server values. These are the same values sendSubmitData posts, plus the current
     * mission status and the submit URL.
     */
    private void startAR() {
        Intent arIntnet = new Intent(WarMissionActivityAR.this, UnitySupportActivity.class);
        // AR assets come from the shared android folder of the content version, not from the
        // per-mission folder used for page images.
        arIntnet.putExtra("filePath", "file://" + getContentsPathForAR());
        arIntnet.putExtra("sceneNum", mDBA_arfile_name);
        arIntnet.putExtra("bundleName", "jejuhaenyeo");
        arIntnet.putExtra("session", PelrolixConfig.instance().getGlobalUC().g_session_code);
        arIntnet.putExtra("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code);
        arIntnet.putExtra("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code);
        arIntnet.putExtra("mDBA_portfolio_url", mDBA_portfolio_url);
        arIntnet.putExtra("mission_code", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code);
        arIntnet.putExtra("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code);
        arIntnet.putExtra("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code);
        arIntnet.putExtra("theme_type", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type);
        arIntnet.putExtra("edu_join_code", PelrolixConfig.instance().getGlobalTC().g_edu_join_code);
        arIntnet.putExtra("all_mission_open", PelrolixConfig.instance().allMissionOpen() ? "Y" : "N");
        // Same test as isLastMission: this mission is the last entry of the global list.
        if ((mission_index + 1) == PelrolixConfig.instance().getGloablEMC().size()) { // last mission
            arIntnet.putExtra("is_last_mission_without_point", "Y");
        } else {
            arIntnet.putExtra("is_last_mission_without_point", "N");
        }
        arIntnet.putExtra("strPath", PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/submitMissionForSelfGuide.jsp"));
        arIntnet.putExtra("g_mission_status", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);
        arIntnet.putExtra("war_mission_type", war_mission_type);
        arIntnet.putExtra("war_mission_title", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title);
        // Server type as an int: REAL gives 1, TEST gives 2, and any other value gives 3.
        arIntnet.putExtra("mServerType", PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL ? 1 : PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST ? 2 : 3);
        arIntnet.putExtra("downloadPrefixURL", PelrolixConfig.instance().getDownloadPrefixURL());
        arIntnet.putExtra("prefixURL", PelrolixConfig.instance().getPrefixURL().toString());
        arIntnet.putExtra("qnaBodyImg", mDBA_qnabody_img);
        int gCpEduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String file_version = PelrolixConfig.instance().getGlobalEC().get(gCpEduListIndex).g_file_version;
        arIntnet.putExtra("g_file_version", file_version);
        arIntnet.putExtra("db_mission_code", mission_code);
        startActivity(arIntnet);
    }

    /**
     * Starts AR when both permissions are granted. If the user denied them before, an explanation
     * dialog is shown first; otherwise the system request is made directly with request code 1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkVerifyPermission() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startAR();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            CLog.d("ijk_war", "deny was true");
            showPermissionRequestDialog();
        } else {
            CLog.d("ijk_war", "deny was false");
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionRequestDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setIcon(R.drawable.inslogo100);
        alertBuilder.setTitle(R.string.com_03);
        alertBuilder.setMessage(R.string.war_97)
                .setCancelable(false)
                .setPositiveButton(R.string.log_op3,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Starts AR only when every requested permission is granted. On a denial or a cancelled
     * request nothing happens, and the user stays on the last explanation page and can press next
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 1:
                // An empty result array stands for a cancelled request and is treated like a
                // denial.
                if (grantResults.length > 0) {
                    boolean checkGrantResults = true;
                    for (int i=0;i<grantResults.length; i++) {
                        CLog.d("ijk_war", "grantResults[" + i + "] is " + grantResults[i]);
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            checkGrantResults = false;
                            break;
                        }
                    }
                    if (checkGrantResults) {
                        startAR();
                    }
                }
                break;
        }
    }

    /**
     * Sets the bar width to bg width × current / total, multiplying first so integer division
     * doesn't truncate to 0. For example, 900 px × 3 / 9 = 300 px, whereas 3 / 9 first would give
     * 0.
     */
    private void showPrgoressPage() {
        CLog.d("ijk_war", "totalMissionCount is " + totalMissionCount + " /currentMissionIndex is " + currentMissionIndex);
        int barPointWidth = war_rl_page_progress_bar_bg.getWidth() * currentMissionIndex / totalMissionCount;
        CLog.d("ijk_war", "war_rl_page_progress_bar_bg.getWidth() is " + war_rl_page_progress_bar_bg.getWidth() + "/barPointWidth is " + barPointWidth);
        RelativeLayout.LayoutParams barPointLayoutParams = new RelativeLayout.LayoutParams(barPointWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        war_rl_page_progress_bar_point.setLayoutParams(barPointLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CLog.d("ijk_war", "WarMissionActivityAR onConfigurationChanged!!!!");
        // Only intro and outro pages can be in landscape. There the bars are hidden so the media
        // fills the screen, and shown again in portrait.
        if (currentState == WarState.INTRO || currentState == WarState.OUTRO) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//land scape
                war_rl_title.setVisibility(View.GONE);
                war_rl_bottom_menu.setVisibility(View.GONE);
                war_rl_page_progress.setVisibility(View.GONE);
            } else {
                war_rl_title.setVisibility(View.VISIBLE);
                war_rl_bottom_menu.setVisibility(View.VISIBLE);
                war_rl_page_progress.setVisibility(View.VISIBLE);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Prepares the video view for a file URI with playback controls. The caller must call start()
     * itself.
     */
    private void setVideoView (String url) {
        mVideoView.setVideoURI(Uri.parse(url));
        MediaController mediaController = new MediaController(this);
        mVideoView.setMediaController(mediaController);
        mVideoView.requestFocus();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Returns to portrait when the video ends, so the following pages are laid out
                // upright.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the video unlocks rotation again, for example after completion
                // locked it. Returning false lets the media controller still get the touch.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return false;
            }
        });
    }

    private String getContentsPath() {
        int gCpEduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String file_version = PelrolixConfig.instance().getGlobalEC().get(gCpEduListIndex).g_file_version;
        return getApplicationContext().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(gCpEduListIndex).g_edu_code + "/" + file_version + "/" + mission_code + "/";
    }

    private String getContentsPathForAR() {
        int gCpEduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String file_version = PelrolixConfig.instance().getGlobalEC().get(gCpEduListIndex).g_file_version;
        return getApplicationContext().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(gCpEduListIndex).g_edu_code + "/" + file_version + "/android/";
    }

    /**
     * Resets every row field to its default, then copies the columns of the cursor in index order.
     * If several rows come back, the last one wins; if none do, the defaults stay.
     */
    private void queryMissionAR(String mCode) {
        if (mDBA == null)
            mDBA = new WarQnAARDBAdapter(getApplicationContext()).open();
        Cursor cursor = mDBA.fetchdb(mCode);

        mDBAIndex = 0; mDBA_mission_code = ""; mDBA_has_intro = -1; mDBA_intro_type = -1;
        mDBA_has_closing = -1; mDBA_closing_type = -1; mDBA_intro_media = ""; mDBA_closing_media = "";
        mDBA_explain_image = ""; mDBA_title = ""; mDBA_description = ""; mDBA_qnabody_img = "";
        mDBA_qna_image = ""; mDBA_arfile_name = ""; mDBA_success_image = "";
        mDBA_portfolio_url = ""; mDBA_portfolio_img = "";

        if (cursor != null) {
            CLog.d("ijk", "queryMissionAR missionCode is " + mCode + "/count is " + cursor.getCount());
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    mDBAIndex = cursor.getInt(0);
                    mDBA_mission_code = cursor.getString(1);
                    mDBA_has_intro = cursor.getInt(2);
                    mDBA_intro_type = cursor.getInt(3);
                    mDBA_has_closing = cursor.getInt(4);
                    mDBA_closing_type = cursor.getInt(5);
                    mDBA_intro_media = cursor.getString(6);
                    mDBA_closing_media = cursor.getString(7);
                    mDBA_explain_image = cursor.getString(8);
                    mDBA_title = cursor.getString(9);
                    mDBA_description = cursor.getString(10);
                    mDBA_qnabody_img = cursor.getString(11);
                    mDBA_qna_image = cursor.getString(12);
                    mDBA_arfile_name = cursor.getString(13);
                    mDBA_success_image = cursor.getString(14);
                    mDBA_portfolio_url = cursor.getString(15);
                    mDBA_portfolio_img = cursor.getString(16);
                }
            }
            // The cursor is closed here; the adapter stays open in mDBA.
            cursor.close();
        }
    }

    /**
     * Unregisters the AR receiver and recycles the last page bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRefreshUnityARReceiver();
        if (imageBitmap != null)
            imageBitmap.recycle();
    }

    private void registerRefreshUnityARReceiver() {
        IntentFilter filter = new IntentFilter(BROADCAST_UNITY_AR_MISSION_RESULT);
        registerReceiver(broadcastReceiverForUnityARMissionResult, filter, PERMISSION_UNITY_AR_MISSION_RESULT, null);
    }

    private void unregisterRefreshUnityARReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed so destruction always completes.
            unregisterReceiver(broadcastReceiverForUnityARMissionResult);
        } catch(Exception e){

        }
    }

    /**
     * Posts the mission submission on a new thread, because network calls are not allowed on the
     * main thread. The result goes back to the UI only through handler messages, sent from here or
     * from mResponseHandler.
     */
    protected void sendSubmitData() {
        Thread  sendThread = new Thread(new Runnable() {
            public void run() {
                ArrayList<String> originArray = new ArrayList<String>();
                ArrayList<String> thumbArray = new ArrayList<String>();
                ArrayList<NameValuePair> params = null;

                HTTP_Network req = new HTTP_Network();
                req.nAPI = 30;
                // The response handler runs on this sending thread during requestPost; it only
                // posts messages and sets isSending.
                req.responseHandler = mResponseHandler;

                JSONObject jData = new JSONObject();
                JSONArray jArray = new JSONArray();
                try {
                    params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
                    params.add(new BasicNameValuePair("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
                    params.add(new BasicNameValuePair("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code));

                    // One work entry, with the portfolio URL as both image and thumbnail.
                    // mission_data becomes {"work_list":[{"work_img":url,"work_thum_img":url}]}.
                    originArray.add(mDBA_portfolio_url);
                    thumbArray.add(mDBA_portfolio_url);

                    for (int n = 0; n < originArray.size(); n++) {
                        JSONObject row = new JSONObject();
                        try {
                            row.put("work_img", originArray.get(n));
                            row.put("work_thum_img", thumbArray.get(n));
                            jArray.put(row);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        jData.put("work_list", jArray);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    params.add(new BasicNameValuePair("mission_data", jData.toString()));
                    String mission_desc = WarMissionActivityAR.this.getString(R.string.submit_op5);
                    params.add(new BasicNameValuePair("mission_desc", mission_desc.toString()));
                    params.add(new BasicNameValuePair("mission_code", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code));
                    params.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
                    params.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));
                    params.add(new BasicNameValuePair("theme_type", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type));
                    params.add(new BasicNameValuePair("edu_join_code", PelrolixConfig.instance().getGlobalTC().g_edu_join_code));
                    String allMissionOpen = PelrolixConfig.instance().allMissionOpen() ? "Y" : "N";
                    params.add(new BasicNameValuePair("all_mission_open", allMissionOpen));
                    if ((mission_index + 1) == PelrolixConfig.instance().getGloablEMC().size()) { // last mission
                        params.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));
                    } else {
                        params.add(new BasicNameValuePair("is_last_mission_without_point", "N"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Log parameters
                CLog.d("ijk_war", "Submit parmas");

                // checking network connection
                String strPath = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/submitMissionForSelfGuide.jsp");
                String returnValue;
                // Without a network, no request is made and the result is handled exactly like an
                // HTTP error.
                if (PelrolixUtil.isNetworkAvailable(WarMissionActivityAR.this.getApplicationContext()))
                    returnValue = req.requestPost(strPath, params);
                else returnValue = "http_error";
                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);
                // On a retry run each failure is counted. The pop-up appears while fewer than two
                // failures have happened, or on every failure for the last mission. Example for a
                // non-last mission: the receiver's retry fails (count 1, pop-up), the pop-up retry
                // fails (count 2, no pop-up); the next completion press then sees 2 and sends the
                // final non-retry submit.
                if (returnValue != null && returnValue.equals("http_error")) { // HTTP ERROR
                    if (doRetry) {
                        httpFailCount++;
                        if (httpFailCount < HTTP_RETRY_COUNT || isLastMission()) {
                            isShowingNetworkErrorPopup = true;
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        } else {
                            isShowingNetworkErrorPopup = false;
                        }
                    } else {
                        // A non-retry submit that fails still finishes locally: isSending is
                        // cleared and the saved-mission message is posted.
                        isSending = false;
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);

                        isShowingNetworkErrorPopup = false;
                    }
                } else {
                    isShowingNetworkErrorPopup = false;
                }
            }
        });
        sendThread.start();
    }

    /**
     * True when this mission is the last entry of the global mission list.
     */
    private boolean isLastMission() {
        return PelrolixConfig.instance().getGloablEMC().size() == mission_index + 1;
    }

    /**
     * Turns the HTTP status into handler messages. 200 with a body posts the saved-mission message
     * only for non-retry submits; 444 posts the duplicate-login message; other codes clear
     * isSending and throw.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        public String handleResponse(HttpResponse res) throws IOException {
            int status = res.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? " + status);
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = res.getEntity();
                if (entity != null) { // Success
                    if (!doRetry) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } else if (status == 444) { // 중복 로그인
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else { // Error
                    isSending = false;
                    return null;
                }
            } else if (status == 444) { // 중복 로그인
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                isSending = false;
                // Throws for any other status, so requestPost decides what the caller receives.
                throw new ClientProtocolException("ijk_war Unexpected response status: " + status);
            }
            return null;
        }
    };

    // what: 1 = mission saved, 2 = duplicated login, 3 = submit error pop-up
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Records status "4" in the global list, shows war_26 with the title, and returns
            // RES_WAR_MISSION_RESULT_OK with the mission index before finishing.
            if (msg.what == 1) {
                PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status = "4";
                String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
                Toast.makeText(getApplicationContext(), getString(R.string.war_26, mission_title), Toast.LENGTH_SHORT).show();
                CLog.d("ijk_war", "war AR 미션 " + mission_title + " 완료");
                Intent intent = new Intent();
                intent.putExtra("war_mission_index", mission_index);
                setResult(MissionListFragment.RES_WAR_MISSION_RESULT_OK, intent);
                finish();
                isSending = false;
            } else if (msg.what == 2) { // 중복 로그인
                Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                // Started from the application context, which has no task of its own, so the
                // new-task flag is needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gcm_type", "444");
                intent.putExtra("gcm_message", "");
                startActivity(intent);
            } else if (msg.what == 3) {
                // A non-cancelable dialog whose only button starts a submit as a retry run, which
                // either succeeds or comes back here through the failure count.
                AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityAR.this);
                builder.setMessage(R.string.war_82)
                        .setCancelable(false)
                        .setPositiveButton(R.string.war_83,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        doRetry = true;
                                        sendSubmitData();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    /**
     * Saves the video position and pauses, only on intro or outro pages, where a video may be
     * playing.
     */
    @Override
    protected void onPause() {
        if (currentState == WarState.INTRO || currentState == WarState.OUTRO) {
            if (mVideoView != null) {
                seekPosion = mVideoView.getCurrentPosition();
                mVideoView.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentState == WarState.INTRO || currentState == WarState.OUTRO) {
            if (mVideoView != null) {
                // Restores the saved position; playback is not restarted here.
                mVideoView.seekTo(seekPosion);
            }
        }
        CLog.d("ijk_jejuminsok", "WarMissionActivityAR onResume");
        // Runs each time the screen becomes visible again, for example after returning from the AR
        // screen.
        checkDolbalBeacon();
    }

    /**
     * Opens one DolbalActivity per queued beacon entry, in Dolbal or DetailView mode as the entry
     * says. The shared list is then cleared so the entries open only once.
     */
    private void checkDolbalBeacon () {
        int limitSize = PelrolixConfig.instance().getDolbalBeaconAfterARFinish().size();
        if (limitSize > 0) {
            ArrayList<BeaconMissionInfo> beaconArray = PelrolixConfig.instance().getDolbalBeaconAfterARFinish();
            for (int i = 0; i < limitSize; i ++) {
                BeaconMissionInfo beaconInfo = beaconArray.get(i);
                CLog.d("ijk_jejuminsok", "Dolbal beacon after AR : size is " + limitSize + " /i is " + i + " /tag is " + beaconInfo.getBeacon_index() + " /index is " + beaconInfo.getDolbalIndex());
                if (beaconInfo.getDolbalOrDetailView().equals("Dolbal")) {
                    startDobalActivity (beaconInfo.getDolbalIndex());
                } else {
                    startDetailViewActivity (beaconInfo.getDolbalIndex());
                }
            }
            beaconArray.clear();
        }
    }

    private void startDobalActivity (int dolbalIndex) {
        // Opens DolbalActivity in Dolbal mode for the given index.
        Intent i = new Intent(getApplicationContext(), DolbalActivity.class);
        i.putExtra("DolbalOrDetailView", "Dolbal");
        i.putExtra("DolbalIndex", dolbalIndex);
        startActivity(i);
    }

    private void startDetailViewActivity (int detailViewIndex) {
        // Opens DolbalActivity in DetailView mode; the extra DetailViewFromBTDetect is always
        // "Yes" here.
        Intent i = new Intent(getApplicationContext(), DolbalActivity.class);
        i.putExtra("DolbalOrDetailView", "DetailView");
        i.putExtra("DolbalIndex", detailViewIndex);
        i.putExtra("DetailViewFromBTDetect", "Yes");
        startActivity(i);
    }

    /**
     * Gesture dispatcher for the portfolio image: one finger pans, two fingers pinch, and a quick
     * second tap toggles the zoom. Touches above or left of the image's visible rectangle are
     * ignored.
     */
    private void magnifyPortfolio(MotionEvent event) {
        mMissionPortfolio.getGlobalVisibleRect(recZoomLayout);
        int yTop = recZoomLayout.top;
        int xLeft = recZoomLayout.left;
        if (event.getX() < xLeft || event.getY() < yTop) {
            return;
        }
        // Masking removes the pointer index bits, so a second finger arrives as
        // ACTION_POINTER_DOWN and not as an unknown action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                newTime = System.currentTimeMillis();
                posX2Double = (int) event.getX();
                posY2Double = (int) event.getY();
                CLog.d("zoom", "double tap timeDiff is " + (newTime - oldTime));
                CLog.d("zoom", "double tap xDiff is " + Math.abs(posX2Double - posX1Double));
                CLog.d("zoom", "double tap yDiff is " + Math.abs(posY2Double - posY1Double));
                // For example, a first down at 1000 ms at (100,100) and a second at 1150 ms at
                // (120,110) differ by 150 ≤ 200 ms, 20 < 50 px and 10 < 50 px, so this counts as a
                // double tap.
                if (newTime - oldTime <= MAX_DURATION
                        && Math.abs(posX2Double - posX1Double) < doubleTapSensibility
                        && Math.abs(posY2Double - posY1Double) < doubleTapSensibility) {
                    CLog.d("zoom", "double tap  here!!!");
                    doubleTapZoom(event);
                }
                // Stores this down as the reference for the next one, so each tap is compared only
                // with the tap just before it.
                oldTime = newTime;
                posX1Double = posX2Double;
                posY1Double = posY2Double;
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handleTouchPointDown(event);
                break;
            default:
                break;
        }
    }

    /**
     * At scale 1, zooms to 5 around the tapped point made relative to the image rectangle and
     * clamped to the view size. At any other scale it resets to 1 and leaves the pivot as it was.
     */
    private void doubleTapZoom(MotionEvent event) {
        if (mMissionPortfolio.getScaleX() == 1 && mMissionPortfolio.getScaleY() == 1) {
            float moveX = event.getX();
            float moveY = event.getY();
            float yTop = recZoomLayout.top;
            float xLeft = recZoomLayout.left;
            CLog.d("zoom", "double tap!!! moveY is " + moveY);
            CLog.d("zoom", "double tap!!! yTop is " + yTop);
            CLog.d("zoom", "double tap!!! yDiff is " + (moveY - yTop));
            float x = moveX - xLeft;
            float y = moveY - yTop;
            if (x > mMissionPortfolio.getWidth()) {
                x = mMissionPortfolio.getWidth();
            }
            if (x < 0) {
                x = 0;
            }
            if (y > (mMissionPortfolio.getHeight())) {
                y = mMissionPortfolio.getHeight();
            }
            if (y < 0) {
                y = 0;
            }
            mMissionPortfolio.setPivotX(x);
            mMissionPortfolio.setPivotY(y);
            mMissionPortfolio.setScaleX(zoomMaxRatio);
            mMissionPortfolio.setScaleY(zoomMaxRatio);
        } else {
            mMissionPortfolio.setScaleX(zoomMinRatio);
            mMissionPortfolio.setScaleY(zoomMinRatio);
        }
    }

    /**
     * Starts a drag from the current finger position, including after a double-tap zoom.
     */
    private void handleTouchDown(MotionEvent event) {
        posX1 = (int) event.getX();
        posY1 = (int) event.getY();
        mode = DRAG;
        CLog.d("zoom", "mode=DRAG");
    }

    /**
     * Drag pans by moving the pivot against the finger, divided by the scale. For example, at
     * scale 5 a 30 px move right shifts the pivot left by 30 × 2 / 5 = 12 px. The pivot is clamped
     * to the view bounds.
     */
    private void handleTouchMove(MotionEvent event) {
        if (mode == DRAG) {
            posX2 = (int) event.getX();
            posY2 = (int) event.getY();
            if (Math.abs(posX2 - posX1) > dragMargin
                    || Math.abs(posY2 - posY1) > dragMargin) {
                float diffX = posX2 - posX1;
                float diffY = posY2 - posY1;
                CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);
                float moveX = mMissionPortfolio.getPivotX() - (diffX * dragSensibility / mMissionPortfolio.getScaleX());
                float moveY = mMissionPortfolio.getPivotY() - (diffY * dragSensibility / mMissionPortfolio.getScaleY());
                if (moveX > mMissionPortfolio.getWidth()) {
                    moveX = mMissionPortfolio.getWidth();
                }
                if (moveX < 0) {
                    moveX = 0;
                }
                if (moveY > (mMissionPortfolio.getHeight())) {
                    moveY = mMissionPortfolio.getHeight();
                }
                if (moveY < 0) {
                    moveY = 0;
                }
                CLog.d("zoom", "moveX!!! moveX is " + moveX + "/moveY is " + moveY);
                mMissionPortfolio.setPivotX(moveX);
                mMissionPortfolio.setPivotY(moveY);
                // The base is only moved after an accepted step, so small moves add up until one
                // passes the 20 px margin.
                posX1 = posX2;
                posY1 = posY2;
                CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);
            }
        } else if (mode == ZOOM) {
            // Pinch changes the scale by the spacing change / 500 once it exceeds 20 px. For
            // example, a spacing going from 300 to 350 adds 0.1 to the current scale, capped at 5.
            newDist = spacing(event);
            CLog.d("zoom", "newDist=" + newDist);
            CLog.d("zoom", "oldDist=" + oldDist);
            if (newDist - oldDist > zoomMargin) {
                float scale = (newDist - oldDist) / zoomSensibility;
                if (scale > zoomMaxRatio) {
                    scale = zoomMaxRatio;
                }
                zoomRatio = mMissionPortfolio.getScaleX() + scale;
                if (zoomRatio > zoomMaxRatio) {
                    zoomRatio = zoomMaxRatio;
                }
                CLog.d("zoom", "zoom in!!! zoomRatio is " + zoomRatio);
                // The reference spacing is moved to the current one, so each step is measured from
                // the last applied step.
                oldDist = newDist;
                // The pivot follows the fingers only when zooming starts from scale 1; later steps
                // keep the existing pivot, so the zoom stays anchored.
                if (mMissionPortfolio.getScaleX() == 1 && mMissionPortfolio.getScaleY() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    if (x > mMissionPortfolio.getWidth()) {
                        x = mMissionPortfolio.getWidth();
                    }
                    if (x < 0) {
                        x = 0;
                    }
                    if (y > mMissionPortfolio.getHeight()) {
                        y = mMissionPortfolio.getHeight();
                    }
                    if (y < 0) {
                        y = 0;
                    }
                    mMissionPortfolio.setPivotX(x);
                    mMissionPortfolio.setPivotY(y);
                }
                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);
            } else if (oldDist - newDist > zoomMargin) {
                // Pinching inward lowers the scale by the same rule, down to a minimum of 1.
                float scale = (oldDist - newDist) / zoomSensibility;
                if (scale > zoomMaxRatio) {
                    scale = zoomMaxRatio;
                }
                zoomRatio = mMissionPortfolio.getScaleX() - scale;
                if (zoomRatio < zoomMinRatio) {
                    zoomRatio = zoomMinRatio;
                }
                CLog.d("zoom", "zoom out!!! zoomRatio is " + zoomRatio);
                oldDist = newDist;
                if (mMissionPortfolio.getScaleX() == 1 && mMissionPortfolio.getScaleY() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    if (x > mMissionPortfolio.getWidth()) {
                        x = mMissionPortfolio.getWidth();
                    }
                    if (x < 0) {
                        x = 0;
                    }
                    if (y > mMissionPortfolio.getHeight()) {
                        y = mMissionPortfolio.getHeight();
                    }
                    if (y < 0) {
                        y = 0;
                    }
                    mMissionPortfolio.setPivotX(x);
                    mMissionPortfolio.setPivotY(y);
                }
                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);
            }
        }
    }

    /**
     * Distance between pointer 0 and pointer 1; it is called only in ZOOM mode, which a second
     * finger going down starts.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Enters pinch mode with both distances equal, so the first move measures its change from the
     * moment the second finger went down.
     */
    private void handleTouchPointDown(MotionEvent event) {
        mode = ZOOM;
        newDist = spacing(event);
        oldDist = spacing(event);
        CLog.d("zoom", "newDist=" + newDist);
        CLog.d("zoom", "oldDist=" + oldDist);
        CLog.d("zoom", "mode=ZOOM");
    }

    /**
     * Resets only the scale; the pivot keeps its last value for the next zoom.
     */
    private void clearZoomRatio() {
        mMissionPortfolio.setScaleX(zoomMinRatio);
        mMissionPortfolio.setScaleY(zoomMinRatio);
    }

    /**
     * One-second countdown for portfolio pages: each tick shows the new count and schedules the
     * next tick. From 5 the button shows 4, 3, 2, 1, 0, and on the sixth tick the count drops
     * below 0 and next appears.
     */
    final Handler handlerSecondCount = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                countSeconds--;
                if (countSeconds < 0) {
                    // Resets to the start value so the next portfolio page counts from 5 again.
                    countSeconds = 5;
                    mBtn_seconds.setVisibility(View.INVISIBLE);
                    mBtn_next.setVisibility(View.VISIBLE);
                } else {
                    mBtn_seconds.setText("" + countSeconds);
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };
}
