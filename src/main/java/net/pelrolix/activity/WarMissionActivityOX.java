/*
 * Runs one O/X quiz mission as a series of full-screen pages. The pages are an optional intro
 * image or video, explanation images, an O/X question (unless the question image column holds
 * "auto_pass"), a success or fail screen, optional portfolio images gated by a countdown, and an
 * optional outro, after which completion is reported to a server. onCreate reads the mission's
 * database row through queryMissionOX, parses the image lists and shows the first page; after
 * that, next and prev page changes go through onClick, which switches on the WarState in
 * currentState, swaps the shared imageBitmap and redraws the progress bar. Outside portfolio zoom
 * and intro video, swipes on the root layout and taps on the O and X images become clicks on the
 * prev and next buttons. Submission runs on a background thread in sendSubmitData and reports back
 * to the UI thread as messages to handler, which finishes with a result, opens a login alert or
 * offers a retry dialog.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import net.pelrolix.R;
import net.pelrolix.adapter.WarQnAOXDBAdapter;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.fragment.MissionListFragment;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for back, next and prev, so a single onClick dispatcher holds every
 * page transition. The answer images and the swipe handling do not change state themselves; they
 * call performClick on mBtn_next or mBtn_prev and reuse that dispatcher.
 */
public class WarMissionActivityOX extends Activity implements
                                    View.OnClickListener{

    private final String TAG = "WarMissionActivityOX";
    private ImageButton mBtn_back = null;
    private Button mBtn_next = null;
    private Button mBtn_seconds = null;
    /**
     * Countdown start value for a portfolio page. handlerSecondCount shows 5, 4, 3, 2, 1, 0 once a
     * second and, on the tick that would reach -1, resets the value and shows mBtn_next. So next
     * reappears about six seconds after the page opens.
     */
    private final int COUNT_SECONDS = 5;
    /**
     * Changed only by handlerSecondCount and by the prev handler for portfolio pages, which sets
     * it one above COUNT_SECONDS so the first tick shows the full count.
     */
    private int countSeconds = COUNT_SECONDS;
    private Button mBtn_prev = null;

    /**
     * Intro and outro images share imageBitmap with every other page, so a page's image is
     * recycled before the next one is decoded.
     */
    private ImageView mMissionIntro;
    private ImageView mMissionOutro;

    private VideoView mVideoView;
    // 동영상 위치를 백업(멈춘 위치 저장)
    private int seekPosion;


    private LinearLayout mMissionQuestion;
    private LinearLayout mMissionQuestionOX;
    private ImageView mMissionAnswer_o;
    private ImageView mMissionAnswer_x;

    private LinearLayout mMissionQuestionShort;
    private LinearLayout mMissionQuestionLine;

    private RelativeLayout mMissionSuccess;
    private RelativeLayout mMissionFail;

    /**
     * Opened lazily in queryMissionOX and reused if the query runs again.
     */
    private WarQnAOXDBAdapter mDBA;
    private int mDBAIndex;
    private int mission_index;
    private String mission_code;

    /**
     * Chosen answer: -1 means none, 0 means O, 1 means X. It is compared as an int with
     * mDBA_correct. Only the O and X listeners assign it, so a choice made before a FAIL screen is
     * still set when the question is shown again.
     */
    private int isOorX = -1;
    // true 그림, flase 동영상
    private boolean mIsIntroExisted;
    /**
     * True only when mDBA_intro_type is 1; any other value, including the -1 default, plays
     * mDBA_intro_media as a video.
     */
    private boolean mIsIntroImage;
    private boolean mIsOutroExisted;
    private boolean mIsOutroImage;

    private String mDBA_mission_code;

    /**
     * These fields mirror columns 2 to 16 of the mission row. queryMissionOX resets them to -1 or
     * "" first, so they keep those defaults when no row is found.
     */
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
    private String mDBA_correct;
    private String mDBA_success_image;
    private String mDBA_fail_image;

    /**
     * File names of the explanation pages in display order. explainArraryCurrentIndex is the page
     * shown and runs one past the last page while the question is shown.
     */
    private List<String> explainArrary;
    private int explainArraryCurrentIndex;
    private int explainArrarySize;

    private ImageView mMissionDesc;
    private ImageView mMissionPortfolio;
    private String mDBA_portfolio_url;
    private String mDBA_portfolio_img;
    /**
     * Portfolio image names, parsed like explainArrary. A size of 0 makes the success screen skip
     * the portfolio pages entirely.
     */
    private List<String> portfolioArrary;
    private int portfolioArraryCurrentIndex;
    private int portfolioArrarySize;

    /**
     * Page count used as the progress bar's denominator, filled in at the end of onCreate.
     * currentMissionIndex is the 1-based page number, moved by exactly one on each transition.
     */
    private int totalMissionCount = 0;
    private int currentMissionIndex = 1;
    private RelativeLayout war_rl_title;
    private RelativeLayout war_rl_bottom_menu;
    private RelativeLayout war_rl_page_progress;
    private RelativeLayout war_rl_page_progress_bar_bg;
    private RelativeLayout war_rl_page_progress_bar_point;

    private File imgFile;
    private String pathImage;
    /**
     * The single decoded bitmap on screen. Each transition recycles it before decoding the next
     * file, and onDestroy recycles the last one.
     */
    private Bitmap imageBitmap;

    private TextView tv_title;

    /**
     * Values of mode: NONE after fingers lift, DRAG after the first finger goes down, ZOOM after a
     * second finger goes down.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // 더블탭으로 인식하는 최대 간격(ms)
    private static final int MAX_DURATION = 200;

    /**
     * Set on the UI thread before the final submit or finish step, so repeated taps on next do not
     * start it twice. The response handler and message 1 of handler clear it.
     */
    private boolean isSending = false;

    /**
     * X position of the last ACTION_DOWN on the root layout; the ACTION_UP distance from it
     * decides between a tap and a swipe.
     */
    private float xAtDown = 0;
    // 전송 실패 횟수
    private int httpFailCount = 0;
    // 다시 시도하는 버튼을 눌렀냐 말았냐
    private boolean doRetry = false;
    /**
     * Written by the submit thread and read by onClick on the UI thread, hence volatile. It is set
     * before the thread starts and cleared when the thread finishes.
     */
    private volatile boolean isSubmitRunning = false;
    // 최대 재시도 횟수
    private final int HTTP_RETRY_COUNT = 2;
    // 네트워크 오류 팝업 표시 중 여부
    private boolean isShowingNetworkErrorPopup = false;
    /**
     * Root layout whose touch listener, set in onCreate, routes touches to zoom, swipe or nothing
     * depending on currentState.
     */
    private RelativeLayout bitmap_layout_war_mission;
    // 현재 진행 상태
    private WarState currentState;

    // 시안 컨셉 - 확대된 포트폴리오의 영향을 미치는 곳을 제한하기 위해
    private Rect recZoomLayout = new Rect();

    // for double tap
    private long oldTime = 0l;
    private long newTime = 0l;

    // for move and zoom
    private int mode = NONE;
    /**
     * posX1/posY1 hold the last applied drag point and posX2/posY2 the current one; the Double
     * fields hold the previous and current ACTION_DOWN points for double-tap detection.
     */
    private int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0;
    private int posX1Double = 0, posX2Double = 0, posY1Double = 0, posY2Double = 0;
    /**
     * Finger spacing for pinch zoom. oldDist moves to newDist only after a zoom step is applied,
     * so small spacing changes add up until they pass zoomMargin.
     */
    private float oldDist = 1f;
    private float newDist = 1f;

    // 시안 컨셉 - 줌 최대, 최소값(배율)
    private static final float ZOOM_MAX_RATIO = 5f;
    /**
     * Scale bounds: double tap and pinch-out stop at 5x, and pinch-in and clearZoomRatio return to
     * 1x.
     */
    private static final float ZOOM_MIN_RATIO = 1f;
    // 시안 컨셉 - 별것 아닌 드래그 보정
    private float dragMargin = 20f;
    // 시안 컨셉 - 드래그 감도
    private float dragSensibility = 2f;
    // 시안 컨셉 - 별것 아닌 줌 보정
    private float zoomMargin = 20f;
    // 시안 컨셉 - 줌 감도 - 작을 수록 고감도
    private float zoomSensibility = 500f;

    // 시안 컨셉 - 더블탭 감도 - 탭의 위치가 이내일 경우 더블탭 인식
    private float doubleTapSensibility = 50f;

    private float zoomMaxRatio = ZOOM_MAX_RATIO;
    private float zoomMinRatio = ZOOM_MIN_RATIO;
    /**
     * Scale being computed during a pinch, starting from the image's current scaleX.
     */
    private float zoomRatio;

    /**
     * The order matters here: queryMissionOX must fill the mDBA_* fields before the JSON lists and
     * intro/outro flags are derived from them, and totalMissionCount is computed last from those
     * results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_war_mission);

        bitmap_layout_war_mission = (RelativeLayout) findViewById(R.id.bitmap_layout_war_mission);
        // Being clickable lets the layout's own touch handling claim an ACTION_DOWN that this
        // listener declines, so the matching ACTION_UP still arrives here for swipe detection.
        bitmap_layout_war_mission.setClickable(true);
        bitmap_layout_war_mission.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // With magnify enabled on a portfolio page, every touch is handed to the zoom
                // logic and consumed, so swipes do not turn pages there; the buttons still do.
                if(PelrolixConfig.instance().getMagnifyPortfolio() == true && currentState == WarState.PORTFOLIO){
                    magnifyPortfolio(motionEvent);
                    return true;
                }else{
                    // While an intro video is showing, touches on the layout are consumed without
                    // swipe handling.
                    if(currentState == WarState.INTRO &&
                            mIsIntroExisted == true && mIsIntroImage == false){
                        return true;
                    }else{
                        // Returning false on the down event lets the clickable layout process it
                        // too; the position is kept for the up event.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            xAtDown = motionEvent.getX();
                            CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is " + xAtDown);
                            return false;
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            float x = motionEvent.getX();
                            float xDelta = Math.abs(xAtDown - x);
                            CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is " + x);
                            CLog.d("ijk", "act_war_mission onTouch ACTION_UP xDelta is " + xDelta);

                            // A horizontal movement under 50 px counts as a tap. For example, down
                            // at 300 and up at 330 gives a delta of 30, a tap. Up at 200 gives 100
                            // with x below xAtDown, so the finger moved left and next is clicked.
                            if (50 > xDelta) {
                                CLog.d("ijk", "act_war_mission onTouch touch");
                                return false;
                            } else {
                                // A leftward finger movement goes forward and a rightward one goes
                                // back, each only when that button is visible. A hidden button
                                // therefore also blocks the matching swipe, such as during the
                                // portfolio countdown.
                                if (x < xAtDown) {
                                    CLog.d("ijk", "act_war_mission onTouch move right");
                                    if (mBtn_next.getVisibility() == View.VISIBLE) {
                                        mBtn_next.performClick();
                                    }
                                } else {
                                    CLog.d("ijk", "act_war_mission onTouch move left");
                                    if (mBtn_prev.getVisibility() == View.VISIBLE) {
                                        mBtn_prev.performClick();
                                    }
                                }
                            }
                        }
                    }
                }
                // Move and other actions are consumed without effect.
                return true;
            }
        });

        Intent intent = getIntent();
        // Index into the global mission list in PelrolixConfig, used for the title, status checks
        // and submit parameters. It is -1 when the extra is absent.
        mission_index = intent.getIntExtra("war_mission_index", -1);
        // Selects both the database row and the content folder built by getContentsPath.
        mission_code = intent.getStringExtra("war_mission_code");

        // Fills the mDBA_* fields the rest of onCreate reads.
        queryMissionOX(mission_code);

        // The explanation column is a JSON object keyed "1", "2", and so on. length() gives the
        // count and the loop reads the keys in numeric order into a 0-based list; for example,
        // {"1":"a.png","2":"b.png"} becomes [a.png, b.png]. If parsing throws at the constructor,
        // the size stays 0 and the list stays null.
        try {
            JSONObject explainArraryObj = new JSONObject(mDBA_explain_image);
            explainArrarySize = explainArraryObj.length();
            explainArrary = new ArrayList<String>();
            for (int i = 0; i < explainArrarySize; i++) {
                explainArrary.add(explainArraryObj.getString(String.valueOf(i + 1)));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Same key scheme for portfolio images. A parse failure at the constructor leaves
        // portfolioArrarySize at 0, which routes success past the portfolio.
        try {
            JSONObject portfolioArraryObj = new JSONObject(mDBA_portfolio_img);
            portfolioArrarySize = portfolioArraryObj.length();
            portfolioArrary = new ArrayList<String>();
            for (int i = 0; i < portfolioArrarySize; i++) {
                portfolioArrary.add(portfolioArraryObj.getString(String.valueOf(i + 1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv_title = (TextView)findViewById(R.id.tv_title);
        // The title comes from the global mission config at mission_index, not from the database
        // row.
        tv_title.setText(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title);

        war_rl_title = (RelativeLayout)findViewById(R.id.war_rl_title);
        war_rl_bottom_menu = (RelativeLayout)findViewById(R.id.war_rl_bottom_menu);

        war_rl_page_progress = (RelativeLayout)findViewById(R.id.war_rl_page_progress);
        war_rl_page_progress_bar_bg = (RelativeLayout)findViewById(R.id.war_rl_page_progress_bar_bg);
        war_rl_page_progress_bar_point = (RelativeLayout)findViewById(R.id.war_rl_page_progress_bar_point);

        mBtn_back = (ImageButton) findViewById(R.id.war_btn_back);
        mBtn_back.setOnClickListener(this);

        mBtn_next = (Button) findViewById(R.id.war_btn_next);
        mBtn_next.setOnClickListener(this);
        mBtn_seconds = (Button) findViewById(R.id.war_btn_seconds);
        // Hidden until a portfolio page starts its countdown, which also hides mBtn_next.
        mBtn_seconds.setVisibility(View.INVISIBLE);
        mBtn_prev = (Button) findViewById(R.id.war_btn_prev);
        mBtn_prev.setOnClickListener(this);
        // Starts hidden because the first page shown has nothing before it.
        mBtn_prev.setVisibility(View.INVISIBLE);

        mVideoView = (VideoView) findViewById(R.id.war_vv_surface_view);

        mMissionIntro = (ImageView) findViewById(R.id.war_iv_intro);
        mMissionOutro = (ImageView) findViewById(R.id.war_iv_outro);


        mMissionDesc = (ImageView) findViewById(R.id.war_lv_desc);
        mMissionPortfolio = (ImageView) findViewById(R.id.war_lv_portfolio);
        mMissionDesc.setVisibility(View.GONE);

        // The database stores these switches as ints and only 1 counts as true, so the -1 defaults
        // of a missing row mean no intro, no outro and video type.
        if (mDBA_has_intro == 1) {
            mIsIntroExisted = true;
        } else {
            mIsIntroExisted = false;
        }

        if (mDBA_intro_type == 1) {
            mIsIntroImage = true;
        } else {
            mIsIntroImage = false;
        }

        if (mDBA_has_closing == 1) {
            mIsOutroExisted = true;
        } else {
            mIsOutroExisted = false;
        }

        if (mDBA_closing_type == 1) {
            mIsOutroImage = true;
        } else {
            mIsOutroImage = false;
        }

        // The first page is the intro if one exists, otherwise explanation page 0.
        if(mIsIntroExisted){
            currentState = WarState.INTRO;
            if(mIsIntroImage){
                mVideoView.setVisibility(View.GONE);
                pathImage = getContentsPath() + mDBA_intro_media;
                imgFile = new File(pathImage);

                // A missing file is not reported; the view simply stays empty. The same applies at
                // every decode below.
                if (imgFile.exists()) {
                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    mMissionIntro.setImageBitmap(imageBitmap);
                }
            }else{
                mMissionIntro.setVisibility(View.GONE);
                pathImage = getContentsPath() + mDBA_intro_media;
                setVideoView("file://" + pathImage);
                mVideoView.start();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }else{
            // Without an intro, explanation page 0 is the first page, so prev stays hidden.
            currentState = WarState.DESC;

            mVideoView.setVisibility(View.GONE);
            mMissionIntro.setVisibility(View.GONE);

            pathImage = getContentsPath()+ explainArrary.get(0);
            explainArraryCurrentIndex = 0;

            imgFile = new File(pathImage);

            if(imgFile.exists()){
                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                mMissionDesc.setImageBitmap(imageBitmap);
            }

            mMissionDesc.setVisibility(View.VISIBLE);
            mBtn_prev.setVisibility(View.INVISIBLE);
        }


        // The question containers start hidden; of these, only mMissionQuestionOX is shown by the
        // transitions below.
        mMissionQuestion = (LinearLayout) findViewById(R.id.war_rl_question);
        mMissionQuestion.setVisibility(View.GONE);

        mMissionQuestionOX = (LinearLayout) findViewById(R.id.war_rl_question_ox);
        mMissionQuestionOX.setVisibility(View.GONE);
        mMissionQuestionShort = (LinearLayout) findViewById(R.id.war_rl_question_short);
        mMissionQuestionShort.setVisibility(View.GONE);
        mMissionQuestionLine = (LinearLayout) findViewById(R.id.war_rl_question_line);
        mMissionQuestionLine.setVisibility(View.GONE);

        mMissionAnswer_o = (ImageView) findViewById(R.id.war_iv_question_o);
        mMissionAnswer_o.setSoundEffectsEnabled(false);
        // One tap marks O as pressed, resets the X image, records 0 and immediately advances
        // through next. Choosing and submitting the answer is therefore a single tap.
        mMissionAnswer_o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMissionAnswer_o
                        .setBackgroundResource(R.drawable.war_ox_o_pressed);
                mMissionAnswer_x.setBackgroundResource(R.drawable.war_ox_x);
                isOorX = 0;
                mBtn_next.performClick();
            }
        });
        // Mirror of the O listener, recording 1 for X.
        mMissionAnswer_x = (ImageView) findViewById(R.id.war_iv_question_x);
        mMissionAnswer_x.setSoundEffectsEnabled(false);
        mMissionAnswer_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMissionAnswer_o.setBackgroundResource(R.drawable.war_ox_o);
                mMissionAnswer_x
                        .setBackgroundResource(R.drawable.war_ox_x_pressed);
                isOorX = 1;
                mBtn_next.performClick();
            }
        });

        mMissionSuccess = (RelativeLayout) findViewById(R.id.war_rl_result_success);
        mMissionSuccess.setVisibility(View.GONE);
        mMissionFail = (RelativeLayout) findViewById(R.id.war_rl_result_fail);
        mMissionFail.setVisibility(View.GONE);

        // Page count: intro (if present) + explanation pages + the question (unless auto_pass) +
        // one result page + portfolio pages + outro (if present). For example, intro, 3
        // explanations, a question, 2 portfolio images and no outro give 1+3+1+1+2 = 8. The result
        // page is always counted, so the total is at least 1.
        totalMissionCount = 0;
        currentMissionIndex = 1;

        if(mIsIntroExisted){
            totalMissionCount++;
        }

        totalMissionCount += explainArrarySize;

        // "auto_pass" in the question column means there is no question: finishing the
        // explanations goes straight to the success screen.
        if(!mDBA_qnabody_img.equals("auto_pass")) {
            totalMissionCount++;
        }

        totalMissionCount++;
        totalMissionCount += portfolioArrarySize;

        if(mIsOutroExisted){
            totalMissionCount++;
        }
    }

    /**
     * Runs once the window has focus, after layout, when the progress background has a measured
     * width; the bar is first drawn here rather than in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        showPrgoressPage();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Page state machine. Next moves forward according to currentState, prev steps back on DESC,
     * QUESTION and PORTFOLIO pages, and each step hides the old view, recycles imageBitmap,
     * decodes the new file and moves currentMissionIndex by one.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtn_back) {
            finish();
        } else if (v == mBtn_next) {
            // Any page change resets the portfolio scale, so a zoomed image is not carried into
            // the next page.
            if(PelrolixConfig.instance().getMagnifyPortfolio() == true){
                clearZoomRatio();
            }

            // While the retry dialog is marked as showing for the last mission, next does nothing;
            // for other missions it carries on.
            if (isShowingNetworkErrorPopup) {
                if (isLastMission()) {
                    return;
                }
            }

            // INTRO to DESC: the intro image is released or the video stopped, then explanation
            // page 0 is shown with prev visible, since the intro lies behind it.
            if (currentState == WarState.INTRO) {
                if(mIsIntroImage){
                    mMissionIntro.setVisibility(View.GONE);
                    mMissionIntro.setBackground(null);
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    // System.gc is only a request to collect the recycled bitmap's memory before
                    // the next decode.
                    System.gc();
                }else{
                    mVideoView.stopPlayback();
                    mVideoView.setVisibility(View.GONE);
                }

                // Locks portrait again after the sensor orientation allowed during the video.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // 문제 설명 시작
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
                mBtn_prev.setVisibility(View.VISIBLE);

            }else if(currentState == WarState.DESC){
                // The index is incremented first and then checked against the size. For example,
                // with 3 pages and index 2, the index becomes 3, which is not below 3, so the
                // explanations are finished.
                explainArraryCurrentIndex++;
                if(explainArraryCurrentIndex < explainArrarySize) {
                    // 문제 설명 진행중
                    mMissionDesc.setImageBitmap(null);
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
                }else{
                    // 문제 설명 끝
                    if(mDBA_qnabody_img.equals("auto_pass")){
                        currentState = WarState.SUCCESS;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionDesc.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionDesc.setBackground(null);

                        System.gc();
                        pathImage = getContentsPath() + mDBA_success_image;

                        imgFile = new File(pathImage);

                        if (imgFile.exists()) {
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            BitmapDrawable bd = new BitmapDrawable(imageBitmap);
                            mMissionSuccess.setBackground(bd);
                        }
                        mMissionSuccess.setVisibility(View.VISIBLE);

                        mBtn_prev.setVisibility(View.INVISIBLE);
                        // Unless the mission status is 4, the result is submitted at once with
                        // doRetry true. A 200 reply then does not finish the activity, and a
                        // failure counts toward httpFailCount and may show the retry dialog, while
                        // the success screen stays up.
                        if (Integer.parseInt(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status) != 4) {
                            doRetry = true;
                            sendSubmitData();
                        }
                    }else{
                        // Explanations are finished and a question exists: the O/X question image
                        // becomes the background of mMissionQuestionOX, and prev stays available
                        // to go back to the last explanation.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        currentState = WarState.QUESTION;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionDesc.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionDesc.setBackground(null);

                        System.gc();

                        pathImage = getContentsPath() + mDBA_qnabody_img;

                        imgFile = new File(pathImage);

                        if (imgFile.exists()) {
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                            BitmapDrawable bd = new BitmapDrawable(imageBitmap);
                            mMissionQuestionOX.setBackground(bd);
                        }
                        mMissionQuestionOX.setVisibility(View.VISIBLE);
                        mBtn_prev.setVisibility(View.VISIBLE);
                    }

                }
            }else if(currentState == WarState.QUESTION){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // With no answer chosen, a toast is shown and the page stays; this happens only on
                // a plain next tap, since the O and X taps set isOorX first.
                if (getSelectedAnswer() == -1) {
                    Toast.makeText(WarMissionActivityOX.this, R.string.war_20, Toast.LENGTH_SHORT).show();
                } else {

                    // The stored correct answer is parsed as an int and compared with isOorX; for
                    // example, "0" with O tapped leads to SUCCESS.
                    if (getSelectedAnswer() == Integer.parseInt(mDBA_correct)) {

                        currentState = WarState.SUCCESS;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionQuestionOX.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionQuestionOX.setBackground(null);

                        System.gc();
                        pathImage = getContentsPath() + mDBA_success_image;

                        imgFile = new File(pathImage);

                        if (imgFile.exists()) {
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                            BitmapDrawable bd = new BitmapDrawable(imageBitmap);
                            mMissionSuccess.setBackground(bd);
                        }
                        mMissionSuccess.setVisibility(View.VISIBLE);

                        mBtn_prev.setVisibility(View.INVISIBLE);
                        // Same early submit as the auto-pass path, skipped when the mission status
                        // is 4.
                        if (Integer.parseInt(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status) != 4) {
                            doRetry = true;
                            sendSubmitData();
                        }
                    } else {
                        // A wrong answer shows the fail screen without submitting; next from FAIL
                        // returns to the question.
                        currentState = WarState.FAIL;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionQuestionOX.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionQuestionOX.setBackground(null);

                        System.gc();
                        pathImage = getContentsPath() + mDBA_fail_image;

                        imgFile = new File(pathImage);

                        if (imgFile.exists()) {
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                            BitmapDrawable bd = new BitmapDrawable(imageBitmap);
                            mMissionFail.setBackground(bd);
                        }
                        mMissionFail.setVisibility(View.VISIBLE);

                        mBtn_prev.setVisibility(View.INVISIBLE);
                    }
                }
            }else if(currentState == WarState.SUCCESS){
                // After success there are three routes: with neither outro nor portfolio, finish;
                // with an outro but no portfolio, show the outro; with portfolio pages, show them,
                // and they lead to the outro if one exists.
                if((!mIsOutroExisted)&& (portfolioArrarySize == 0)){
                    // Status 4 finishes with the war_25 toast and no result set, so nothing is
                    // submitted.
                    if (Integer.parseInt(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status) == 4) {
                        String mission_title = ((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                        Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
                        CLog.d("ijk_war", "war ox 미션 " + mission_title + " 이미 완료한 경우");
                        finish();
                    } else {
                        // Skipped while the early submit thread is still running. If two submits
                        // have failed, it submits again with doRetry false, so success or failure
                        // both end in message 1. Otherwise it posts message 1 directly, which
                        // shows the completion toast, sets the result and finishes without a new
                        // request.
                        if (!isSending && !isSubmitRunning) {
                            isSending = true;
                            if(httpFailCount == HTTP_RETRY_COUNT){
                                doRetry = false;
                                sendSubmitData();
                            }else{
                                Message handlerMessage = handler.obtainMessage();
                                handlerMessage.what = 1;
                                handler.sendMessage(handlerMessage);
                            }
                        }
                    }
                }else if(mIsOutroExisted && (portfolioArrarySize == 0)){
                    // The outro replaces the success screen; prev is hidden because the result
                    // page cannot be revisited.
                    mBtn_prev.setVisibility(View.INVISIBLE);
                    currentState = WarState.OUTRO;
                    currentMissionIndex++;
                    showPrgoressPage();
                    mMissionSuccess.setVisibility(View.GONE);

                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    mMissionSuccess.setBackground(null);

                    System.gc();
                    if(mIsOutroImage){
                        mVideoView.setVisibility(View.GONE);
                        pathImage = getContentsPath() + mDBA_closing_media;

                        imgFile = new File(pathImage);

                        if (imgFile.exists()) {
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            mMissionOutro.setImageBitmap(imageBitmap);
                        }
                    }else{
                        pathImage = getContentsPath() + mDBA_closing_media;
                        // The outro video uses the same setVideoView listeners as the intro, and
                        // the sensor orientation lets it go landscape.
                        setVideoView("file://" + pathImage);
                        mVideoView.setVisibility(View.VISIBLE);
                        mVideoView.start();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }else{
                    // First portfolio page. Next is hidden and the countdown starts, so the user
                    // has to wait before moving on; prev stays hidden from the success screen.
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
                    mBtn_seconds.setText(countSeconds + "");
                    // The first tick arrives after one second and each tick schedules the next
                    // until the count runs out.
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);

                    if(PelrolixConfig.instance().getMagnifyPortfolio() == true){
                        Toast.makeText(getApplicationContext(), getString(R.string.war_101), Toast.LENGTH_SHORT).show();
                    }
                }
            }else if(currentState == WarState.FAIL){
                // FAIL back to QUESTION: the page number drops by one, so a retried answer lands
                // on the same result page number.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentState = WarState.QUESTION;
                currentMissionIndex--;
                showPrgoressPage();
                mMissionFail.setVisibility(View.GONE);

                if (imageBitmap != null)
                    imageBitmap.recycle();
                mMissionFail.setBackground(null);

                System.gc();

                pathImage = getContentsPath() + mDBA_qnabody_img;

                imgFile = new File(pathImage);

                if (imgFile.exists()) {
                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    BitmapDrawable bd = new BitmapDrawable(imageBitmap);
                    mMissionQuestionOX.setBackground(bd);
                }

                mMissionQuestionOX.setVisibility(View.VISIBLE);

                mBtn_prev.setVisibility(View.VISIBLE);

            }else if(currentState == WarState.PORTFOLIO){
                // Increment-then-check, as with explanations. Next is only visible once the
                // previous countdown has reset countSeconds to COUNT_SECONDS, so each new page
                // shows the full count.
                portfolioArraryCurrentIndex++;
                if(portfolioArraryCurrentIndex < portfolioArrarySize) {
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
                    mBtn_seconds.setText(countSeconds + "");
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                    mBtn_prev.setVisibility(View.VISIBLE);
                    currentMissionIndex++;
                    showPrgoressPage();
                }else{
                    // Past the last portfolio page: go to the outro if present, otherwise run the
                    // same finish step as the success screen, guarded here by isSending only.
                    mBtn_prev.setVisibility(View.INVISIBLE);
                    if(mIsOutroExisted){
                        currentState = WarState.OUTRO;
                        currentMissionIndex++;
                        showPrgoressPage();
                        mMissionPortfolio.setVisibility(View.GONE);

                        if (imageBitmap != null)
                            imageBitmap.recycle();
                        mMissionPortfolio.setBackground(null);

                        System.gc();
                        if(mIsOutroImage){
                            mVideoView.setVisibility(View.GONE);
                            pathImage = getContentsPath() + mDBA_closing_media;

                            imgFile = new File(pathImage);

                            if (imgFile.exists()) {
                                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                mMissionOutro.setImageBitmap(imageBitmap);
                            }
                        }else{
                            pathImage = getContentsPath() + mDBA_closing_media;
                            setVideoView("file://" + pathImage);
                            mVideoView.setVisibility(View.VISIBLE);
                            mVideoView.start();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }else{
                        if (Integer.parseInt(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status) == 4) {
                            String mission_title = ((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                            Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
                            CLog.d("ijk_war", "war ox 미션 " + mission_title + " 이미 완료한 경우");
                            finish();
                        } else {
                            if (!isSending) {
                                isSending = true;
                                if(httpFailCount == HTTP_RETRY_COUNT){
                                    doRetry = false;
                                    sendSubmitData();
                                }else{
                                    Message handlerMessage = handler.obtainMessage();
                                    handlerMessage.what = 1;
                                    handler.sendMessage(handlerMessage);
                                }
                            }
                        }
                    }
                }
            }else if(currentState == WarState.OUTRO){
                // Leaving the outro stops any video and locks portrait before finishing or
                // submitting.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoView.stopPlayback();
                mVideoView.setVisibility(View.GONE);
                if (Integer.parseInt(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status) == 4) {
                    String mission_title = ((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                    Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
                    CLog.d("ijk_war", "war ox 미션 " + mission_title + " 이미 완료한 경우");
                    finish();
                } else {
                    if (!isSending) {
                        isSending = true;
                        // After two failed submits it resends with doRetry false; otherwise
                        // message 1 finishes directly.
                        if(httpFailCount == HTTP_RETRY_COUNT){
                            doRetry = false;
                            sendSubmitData();
                        }else{
                            Message handlerMessage = handler.obtainMessage();
                            handlerMessage.what = 1;
                            handler.sendMessage(handlerMessage);
                        }
                    }
                }

            }else{
                // All seven WarState values are handled above, so this runs only while
                // currentState is null.
                finish();
            }
        } else if (v == mBtn_prev) {
            // Back moves also reset the portfolio zoom.
            if(PelrolixConfig.instance().getMagnifyPortfolio() == true){
                clearZoomRatio();
            }

            // DESC back: the index is decremented and, if it is still 0 or more, that explanation
            // page is shown. Prev is hidden on page 0 only when there is no intro to return to. At
            // -1, the intro is shown again.
            if (currentState == WarState.DESC) {
                explainArraryCurrentIndex--;
                if(explainArraryCurrentIndex >= 0){
                    mMissionDesc.setImageBitmap(null);
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    pathImage = getContentsPath()+ explainArrary.get(explainArraryCurrentIndex);

                    imgFile = new File(pathImage);

                    if(imgFile.exists()){
                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        mMissionDesc.setImageBitmap(imageBitmap);
                    }
                    if((explainArraryCurrentIndex == 0) && (mIsIntroExisted == false)){
                        mBtn_prev.setVisibility(View.INVISIBLE);
                    }
                    currentMissionIndex--;
                    showPrgoressPage();
                }else{
                    // Going back to an image intro decodes it again; for a video intro the
                    // orientation is unlocked and playback is started again.
                    if(mIsIntroImage){
                        pathImage = getContentsPath()+ mDBA_intro_media;
                        imgFile = new File(pathImage);

                        if(imgFile.exists()){
                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            mMissionIntro.setImageBitmap(imageBitmap);
                        }
                        mMissionIntro.setVisibility(View.VISIBLE);
                    }else{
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
            } else if(currentState == WarState.QUESTION){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentState = WarState.DESC;
                currentMissionIndex--;
                showPrgoressPage();
                mMissionQuestionOX.setVisibility(View.GONE);

                if (imageBitmap != null)
                    imageBitmap.recycle();
                mMissionQuestionOX.setBackground(null);

                System.gc();

                explainArraryCurrentIndex--;
                pathImage = getContentsPath()+ explainArrary.get(explainArraryCurrentIndex);

                imgFile = new File(pathImage);

                if(imgFile.exists()){
                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    mMissionDesc.setImageBitmap(imageBitmap);
                }

                mMissionDesc.setVisibility(View.VISIBLE);
                // Prev is hidden only when the single explanation page is also the first page
                // overall.
                if((mIsIntroExisted == false) && (explainArrarySize == 1)){
                    mBtn_prev.setVisibility(View.INVISIBLE);
                }else{
                    mBtn_prev.setVisibility(View.VISIBLE);
                }
            } else if(currentState == WarState.PORTFOLIO){
                // Portfolio back. Prev is hidden on page 0, so the index should not go below 0
                // here.
                portfolioArraryCurrentIndex--;
                if(portfolioArraryCurrentIndex >= 0) {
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
                    mBtn_seconds.setText(countSeconds + "");
                    // Cancels the pending tick and sets the count to COUNT_SECONDS + 1. The label
                    // still shows the old value until the first tick, one second later, shows
                    // COUNT_SECONDS.
                    handlerSecondCount.removeMessages(1);
                    countSeconds = COUNT_SECONDS + 1;
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                    if(portfolioArraryCurrentIndex <= 0){
                        mBtn_prev.setVisibility(View.INVISIBLE);
                    }else{
                        mBtn_prev.setVisibility(View.VISIBLE);
                    }
                    currentMissionIndex--;
                    showPrgoressPage();
                }
            }
        }
    }

    /**
     * Bar width is the background width × currentMissionIndex / totalMissionCount in integer math,
     * multiplying before dividing. For example, 600 px at page 3 of 8 gives 1800 / 8 = 225 px. The
     * divisor is never zero because the result page is always counted.
     */
    private void showPrgoressPage(){
        CLog.d("ijk_war", "totalMissionCount is " + totalMissionCount + " /currentMissionIndex is " + currentMissionIndex);
        int barPointWidth = war_rl_page_progress_bar_bg.getWidth() * currentMissionIndex/ totalMissionCount;
        CLog.d("ijk_war", "war_rl_page_progress_bar_bg.getWidth() is " + war_rl_page_progress_bar_bg.getWidth() + "/barPointWidth is " + barPointWidth);
        RelativeLayout.LayoutParams barLayoutParm = new RelativeLayout.LayoutParams(barPointWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        war_rl_page_progress_bar_point.setLayoutParams(barLayoutParm);

    }

    /**
     * 선택한 답이 o 인지 x 인지 반환한다.
     *
     * @return int 값이 0일 경우 o를, 1일 경우 x를 선택한 경우. 선택하지 않았으면 -1.
     */
    public int getSelectedAnswer() {
        // Reflects the last O or X tap; see isOorX.
        return isOorX;
    }

    /**
     * Only on intro and outro pages: landscape hides the title, bottom menu and progress so the
     * video fills the screen, and portrait shows them again. Other pages keep their layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CLog.d("ijk_war", "WarMissionActivityOX onConfigurationChanged!!!!");

        if(currentState == WarState.INTRO || currentState == WarState.OUTRO){
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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

    private void setVideoView(String path){
        mVideoView.setVideoURI(Uri.parse(path));
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        // When the video ends, portrait is locked again.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // Touching the video unlocks the sensor orientation. Returning false leaves the touch to
        // the VideoView and its MediaController.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return false;
            }
        });
    }

    /**
     * Builds <files dir>/soldelix/war_contents/<edu_code>/<file_version>/<mission_code>/ with a
     * trailing slash, so callers can append a file name from the database directly.
     */
    private String getContentsPath(){
        int eduIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;

        String versionCode = ((PelrolixConfig.EduConf)PelrolixConfig.instance().getGlobalEC().get(eduIndex)).g_file_version;

        String path = "";

        path = getApplicationContext().getFilesDir() + "/soldelix/war_contents/" + ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(eduIndex)).g_edu_code;
        path += "/" + versionCode +"/"+ mission_code + "/";

        return path;
    }

    /**
     * The adapter is opened once and reused. Fields are reset to defaults before reading, then
     * each cursor row is copied by column position 0 to 16, so with several rows the last row's
     * values remain. The cursor is closed whether or not it had rows.
     */
    private void queryMissionOX(String missionCode) {
        if (mDBA == null) {
            mDBA = new WarQnAOXDBAdapter(getApplicationContext())
                    .open();
        }

        String where = missionCode;

        Cursor c = mDBA.fetchdb(where);

        mDBAIndex = 0;
        mDBA_mission_code = "";
        mDBA_has_intro = -1;
        mDBA_intro_type =-1;
        mDBA_has_closing=-1;
        mDBA_closing_type=-1;
        mDBA_intro_media="";
        mDBA_closing_media="";
        mDBA_explain_image="";
        mDBA_title="";
        mDBA_description="";
        mDBA_qnabody_img="";
        mDBA_correct="";
        mDBA_success_image="";
        mDBA_fail_image="";
        mDBA_portfolio_url="";
        mDBA_portfolio_img="";

        if(c != null){
            CLog.d("ijk", "queryMissionOX missionCode is " + missionCode + "/count is " + c.getCount());
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    mDBAIndex = c.getInt(0);
                    mDBA_mission_code = c.getString(1);
                    mDBA_has_intro = c.getInt(2);
                    mDBA_intro_type =c.getInt(3);
                    mDBA_has_closing=c.getInt(4);
                    mDBA_closing_type=c.getInt(5);
                    mDBA_intro_media=c.getString(6);
                    mDBA_closing_media=c.getString(7);
                    mDBA_explain_image=c.getString(8);
                    mDBA_title=c.getString(9);
                    mDBA_description=c.getString(10);
                    mDBA_qnabody_img=c.getString(11);
                    mDBA_correct=c.getString(12);
                    mDBA_success_image=c.getString(13);
                    mDBA_fail_image=c.getString(14);
                    mDBA_portfolio_url=c.getString(15);
                    mDBA_portfolio_img=c.getString(16);
                }
            }
            c.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageBitmap != null)
            imageBitmap.recycle();
    }


    /**
     * Interprets the submit response. On 200 with a body, only a submit with doRetry false posts
     * message 1 to finish. 444 posts message 2 for the login alert. Any other status clears
     * isSending and throws ClientProtocolException. A 200 with no body clears isSending.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

        @Override
        public String handleResponse(HttpResponse response)
                throws IOException {
            int nHTTPStatus = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? " + nHTTPStatus);
            if (nHTTPStatus == 200) { // success
                if (response.getEntity() == null) {
                    isSending = false;
                    return null;
                } else {

                    if(doRetry == false){
                        Message handlerMessage = handler.obtainMessage();
                        handlerMessage.what = 1;
                        handler.sendMessage(handlerMessage);
                    }

                }
            } else if(nHTTPStatus == 444){
                Message handlerMessage = handler.obtainMessage();
                handlerMessage.what = 2;
                handler.sendMessage(handlerMessage);
            } else { // server error
                isSending = false;

                throw new ClientProtocolException(
                        "ijk_war Unexpected response status: " + nHTTPStatus);
            }

            return null;
        }
    };

    /**
     * isSubmitRunning is set on the calling thread before the worker starts, so onClick sees it at
     * once. The worker builds form parameters, posts them unless the device is offline, and turns
     * an "http_error" result into retry handling.
     */
    protected void sendSubmitData(){
        isSubmitRunning = true;
        new Thread(new Runnable() {
            public void run() {
                List<String> uploadFile = new ArrayList<String> ();
                List<String> uploadThemImg = new ArrayList<String> ();

                HTTP_Network hNetwork = new HTTP_Network();
                hNetwork.nAPI = 30;
                hNetwork.responseHandler = mResponseHandler;

                JSONObject submitJSONObject = new JSONObject();
                JSONObject fileJSONObject = null;
                JSONArray fileJSONArray =new JSONArray();

                List<NameValuePair> nameValuePairs = null;

                try {
                    // Created first inside the try, so the request is still sent with the
                    // parameters added before any exception below.
                    nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("session",
                            PelrolixConfig.instance().getGlobalUC().g_session_code));

                    nameValuePairs.add(new BasicNameValuePair("edu_code",
                            ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code));

                    nameValuePairs.add(new BasicNameValuePair("team_code",
                            PelrolixConfig.instance().getGlobalTC().g_team_code));

                    // Submit 파일을 미션 별로 담는다.

                    uploadFile.add(mDBA_portfolio_url);
                    uploadThemImg.add(mDBA_portfolio_url);

                    for (int i = 0; i < uploadFile.size(); i++) {
                        fileJSONObject = new JSONObject();
                        try {
                            fileJSONObject.put("work_img", uploadFile.get(i));
                            fileJSONObject.put("work_thum_img",
                                    uploadThemImg.get(i));

                            fileJSONArray.put(fileJSONObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        submitJSONObject.put("work_list", fileJSONArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    nameValuePairs.add(new BasicNameValuePair("mission_data", submitJSONObject.toString()));

                    String mission_desc = getString(R.string.submit_op5);
                    nameValuePairs.add(new BasicNameValuePair("mission_desc", mission_desc.toString()));

                    nameValuePairs
                            .add(new BasicNameValuePair(
                                    "mission_code",
                                    ((PelrolixConfig.EduMissionConf) PelrolixConfig
                                            .instance().getGloablEMC()
                                            .get(mission_index)).g_mission_code));

                    nameValuePairs
                            .add(new BasicNameValuePair(
                                    "org_code",
                                    PelrolixConfig.instance().getGlobalUC().g_org_code));

                    nameValuePairs
                            .add(new BasicNameValuePair(
                                    "party_code",
                                    PelrolixConfig.instance().getGlobalUC().g_party_code));

                    nameValuePairs
                            .add(new BasicNameValuePair(
                                    "theme_type",
                                    ((PelrolixConfig.EduMissionConf) PelrolixConfig
                                            .instance().getGloablEMC()
                                            .get(mission_index)).g_mission_theme_type));
                    nameValuePairs
                            .add(new BasicNameValuePair(
                                    "edu_join_code",
                                    PelrolixConfig.instance().getGlobalTC().g_edu_join_code));

                    String allMissionOpen = PelrolixConfig.instance()
                            .allMissionOpen() ? "Y" : "N";
                    nameValuePairs.add(new BasicNameValuePair("all_mission_open",
                            allMissionOpen));

                    // "Y" when mission_index is the last position in the global mission list, the
                    // same test as isLastMission.
                    if(mission_index + 1 == PelrolixConfig.instance().getGloablEMC().size()){
                        nameValuePairs.add(new BasicNameValuePair("is_last_mission_without_point",
                                "Y"));
                    }else{
                        nameValuePairs.add(new BasicNameValuePair("is_last_mission_without_point",
                                "N"));
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                CLog.d("ijk_war", "Submit parmas");
                String callurl = PelrolixConfig.instance().getPrefixURL()
                        + "Education/submitMissionForSelfGuide.jsp";

                callurl = PelrolixUtil.jspConvertToDo(callurl);

                String returnValue = "";

                // With no network the request is skipped and the result is treated exactly like a
                // failed post.
                if(PelrolixUtil.isNetworkAvailable(getApplicationContext()) == true){
                    returnValue = hNetwork.requestPost(callurl, nameValuePairs);
                }else{
                    returnValue = "http_error";
                }
                CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);
                // For a doRetry submit, each failure raises httpFailCount. From the second failure
                // on, a non-last mission gets no dialog, and the next tap on next resends with
                // doRetry false. Otherwise message 3 shows the retry dialog. For example, failure
                // 1 shows the dialog; failure 2 on a middle mission does not; on the last mission
                // every failure does.
                if((returnValue != null) && (returnValue.equals("http_error"))){
                    if(doRetry == true){
                        httpFailCount++;
                        if((httpFailCount >= HTTP_RETRY_COUNT) && (isLastMission() == false)){
                            isShowingNetworkErrorPopup = false;
                        }else{
                            isShowingNetworkErrorPopup = true;
                            Message handlerMessage = handler.obtainMessage();
                            handlerMessage.what = 3;
                            handler.sendMessage(handlerMessage);
                        }
                    }else {
                        // A failed final submit with doRetry false still ends the mission through
                        // message 1.
                        isSending = false;
                        Message handlerMessage = handler.obtainMessage();
                        handlerMessage.what = 1;
                        handler.sendMessage(handlerMessage);
                        isShowingNetworkErrorPopup = false;
                    }
                }else{
                    isShowingNetworkErrorPopup = false;
                }
                // Cleared on every path through the worker, after the failure handling.
                isSubmitRunning = false;
            }
        }).start();
    }

    /**
     * Built on the main thread, so messages sent from the submit thread are handled on the UI
     * thread. Message 1 finishes with RES_WAR_MISSION_RESULT_OK and the mission index, message 2
     * opens the multi-login alert, and message 3 shows the retry dialog.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                String mission_title = ((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                Toast.makeText(getApplicationContext(), getString(R.string.war_26, mission_title), Toast.LENGTH_SHORT).show();
                CLog.d("ijk_war", "war ox 미션 " + mission_title + " 완료");

                Intent it = new Intent();
                it.putExtra("war_mission_index",mission_index);
                setResult(MissionListFragment.RES_WAR_MISSION_RESULT_OK, it);
                finish();

                isSending = false;
            } else if(msg.what == 2){
                Intent i = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                // Required because the activity is started from the application context rather
                // than from an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("gcm_type", "444");
                i.putExtra("gcm_message", "");
                startActivity(i);
            } else if(msg.what == 3){
                AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityOX.this);
                // Not cancelable, so its single button, which resubmits with doRetry true, is the
                // only way to close it.
                builder.setMessage(R.string.war_82)
                        .setCancelable(false)
                        .setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                doRetry = true;
                                sendSubmitData();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    @Override
    protected void onPause()
    {
        // Only intro and outro pages can hold a playing video, so only there is the playback
        // position saved and the video paused.
        if(currentState == WarState.INTRO || currentState == WarState.OUTRO){
            if(mVideoView != null) {
                // 동영상 위치를 백업
                seekPosion = mVideoView.getCurrentPosition();
                // 동영상 중지
                mVideoView.pause();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Seeks back to the saved position; start() is not called here.
        if(currentState == WarState.INTRO || currentState == WarState.OUTRO){
            if(mVideoView != null) {
                // 멈춘 위치로 이동
                mVideoView.seekTo(seekPosion);
            }
        }
    }

    /**
     * Ignores touches left of or above the image's visible rectangle. ACTION_DOWN first tests for
     * a double tap against the previous down and then starts a drag, a second finger switches to
     * pinch zoom, and any finger lifting ends both.
     */
    private void magnifyPortfolio(MotionEvent event){

        mMissionPortfolio.getGlobalVisibleRect(recZoomLayout);

        float yTop = recZoomLayout.top;
        float xTop = recZoomLayout.left;

        if(event.getX() < xTop || event.getY() < yTop){
            // 시안 컨셉 - 확대된 포트폴리오의 영향을 미치는 곳을 제한하기 위한 부분
        }else{
            int mEvent = event.getAction();

            switch (mEvent & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    newTime = System.currentTimeMillis();

                    posX2Double= (int) event.getX();
                    posY2Double= (int) event.getY();

                    CLog.d("zoom", "double tap timeDiff is " + (newTime - oldTime));
                    CLog.d("zoom", "double tap xDiff is " + Math.abs(posX2Double - posX1Double));
                    CLog.d("zoom", "double tap yDiff is " + Math.abs(posY2Double - posY1Double));

                    // Two downs at most 200 ms apart and within 50 px on both axes count as a
                    // double tap; for example, (100,200) then (120,230) 150 ms later differ by 20
                    // and 30.
                    if((newTime - oldTime) <= MAX_DURATION &&
                            (Math.abs(posX2Double - posX1Double) < doubleTapSensibility) &&
                            (Math.abs(posY2Double - posY1Double) < doubleTapSensibility)){
                        CLog.d("zoom", "double tap  here!!!");
                        doubleTapZoom(event);
                    }


                    // Stored for every down, so each tap is compared with the one just before it.
                    oldTime = newTime;
                    posX1Double = posX2Double;
                    posY1Double = posY2Double;

                    handleTouchDown(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    handleTouchPointDown(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    handleTouchMove(event);
                    break;
            }
        }
    }

    /**
     * At 1x the tap point becomes the pivot and the image jumps to 5x; at any other scale it
     * returns to 1x. The pivot is the tap point minus the rectangle's left/top, clamped to the
     * image size. For example, with the top at 100, a tap at y=400 gives a pivot y of 300.
     */
    private void doubleTapZoom(MotionEvent event){
        if (mMissionPortfolio.getScaleX() == 1f && mMissionPortfolio.getScaleY() == 1f) {

            float moveX = event.getX();
            float moveY = event.getY();
            float yTop = recZoomLayout.top;
            float yDiff = moveY - yTop;

            CLog.d("zoom", "double tap!!! moveY is "+  moveY);
            CLog.d("zoom", "double tap!!! yTop is "+  yTop);
            CLog.d("zoom", "double tap!!! yDiff is "+  yDiff);

            moveX = moveX - recZoomLayout.left;

            if(moveX > mMissionPortfolio.getWidth()){
                moveX = mMissionPortfolio.getWidth();
            }

            if(moveX < 0){
                moveX = 0;
            }

            if(yDiff > mMissionPortfolio.getHeight()){
                yDiff = mMissionPortfolio.getHeight();
            }

            if(yDiff < 0){
                yDiff = 0;
            }

            mMissionPortfolio.setPivotX(moveX);
            mMissionPortfolio.setPivotY(yDiff);

            mMissionPortfolio.setScaleX(zoomMaxRatio);
            mMissionPortfolio.setScaleY(zoomMaxRatio);
        } else {
            mMissionPortfolio.setScaleX(zoomMinRatio);
            mMissionPortfolio.setScaleY(zoomMinRatio);
        }
    }

    /**
     * Records the drag start point; mode stays DRAG until a second finger or a finger lift changes
     * it.
     */
    private void handleTouchDown(MotionEvent event) {
        posX1 = (int) event.getX();
        posY1 = (int) event.getY();
        mode = DRAG;

        CLog.d("zoom", "mode="+ "DRAG");
    }

    /**
     * A drag moves the pivot opposite to the finger by diff × dragSensibility / scale, clamped to
     * the image bounds; for example, at 5x a 50 px move shifts the pivot by 50 × 2 / 5 = 20 px.
     * Moves of 20 px or less are ignored, and the start point only advances when a step is
     * applied.
     */
    private void handleTouchMove(MotionEvent event) {
        if (mode == DRAG) {
            posX2 = (int) event.getX();
            posY2 = (int) event.getY();

            if (Math.abs(posX2 - posX1) > dragMargin
                    || Math.abs(posY2 - posY1) > dragMargin) {

                float diffX = posX2 - posX1;
                float diffY = posY2 - posY1;

                CLog.d("zoom", "drag!!! diffX is "+ diffX + "/diffY is " + diffY);

                float moveX = mMissionPortfolio.getPivotX() - ((diffX*dragSensibility) / mMissionPortfolio.getScaleX());
                float moveY = mMissionPortfolio.getPivotY() - ((diffY*dragSensibility) / mMissionPortfolio.getScaleY());

                if(moveX > mMissionPortfolio.getWidth()){
                    moveX = mMissionPortfolio.getWidth();
                }

                if(moveX < 0){
                    moveX = 0;
                }

                if(moveY > mMissionPortfolio.getHeight()){
                    moveY = mMissionPortfolio.getHeight();
                }

                if(moveY < 0){
                    moveY = 0;
                }

                CLog.d("zoom", "moveX!!! moveX is "+ moveX + "/moveY is " + moveY);

                mMissionPortfolio.setPivotX(moveX);
                mMissionPortfolio.setPivotY(moveY);

                posX1 = posX2;
                posY1 = posY2;

                CLog.d("zoom", "drag!!! diffX is "+ diffX + "/diffY is " + diffY);
            }
        } else if (mode == ZOOM) {
            // Spreading the fingers by more than zoomMargin adds (newDist − oldDist) /
            // zoomSensibility to the scale, capped at 5x; for example, spacing from 100 to 200
            // adds 0.2. The pivot is set to the finger point only while the image is still at 1x.
            newDist = spacing(event);
            CLog.d("zoom", "newDist="+ newDist);
            CLog.d("zoom", "oldDist="+ oldDist);
            if (newDist - oldDist > zoomMargin) {
                float scale = (newDist - oldDist) / zoomSensibility;
                if(scale > zoomMaxRatio){
                    scale = zoomMaxRatio;
                }
                zoomRatio = mMissionPortfolio.getScaleX();
                zoomRatio += scale;

                if(zoomRatio > zoomMaxRatio){
                    zoomRatio = zoomMaxRatio;
                }

                CLog.d("zoom", "zoom in!!! zoomRatio is "+ zoomRatio);
                oldDist = newDist;

                if (mMissionPortfolio.getScaleX() == 1f && mMissionPortfolio.getScaleY() == 1f) {

                    float moveX = event.getX();
                    float moveY = event.getY();

                    if(moveX > mMissionPortfolio.getWidth()){
                        moveX = mMissionPortfolio.getWidth();
                    }

                    if(moveX < 0){
                        moveX = 0;
                    }

                    if(moveY > mMissionPortfolio.getHeight()){
                        moveY = mMissionPortfolio.getHeight();
                    }

                    if(moveY < 0){
                        moveY = 0;
                    }

                    mMissionPortfolio.setPivotX(moveX);
                    mMissionPortfolio.setPivotY(moveY);
                }

                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);

            } else if (oldDist - newDist > zoomMargin) {
                float scale = (oldDist - newDist) / zoomSensibility;
                if(scale > zoomMaxRatio){
                    scale = zoomMaxRatio;
                }
                zoomRatio = mMissionPortfolio.getScaleX();
                zoomRatio -= scale;
                if(zoomRatio < zoomMinRatio){
                    zoomRatio = zoomMinRatio;
                }
                CLog.d("zoom", "zoom out!!! zoomRatio is "+ zoomRatio);
                oldDist = newDist;

                if (mMissionPortfolio.getScaleX() == 1f && mMissionPortfolio.getScaleY() == 1f) {

                    float moveX = event.getX();
                    float moveY = event.getY();

                    if(moveX > mMissionPortfolio.getWidth()){
                        moveX = mMissionPortfolio.getWidth();
                    }

                    if(moveX < 0){
                        moveX = 0;
                    }

                    if(moveY > mMissionPortfolio.getHeight()){
                        moveY = mMissionPortfolio.getHeight();
                    }

                    if(moveY < 0){
                        moveY = 0;
                    }
                    mMissionPortfolio.setPivotX(moveX);
                    mMissionPortfolio.setPivotY(moveY);
                }

                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);
            }
        }
    }

    /**
     * Euclidean distance between the first two pointers; for example, (0,0) and (30,40) give 50.
     * It reads pointer index 1, so it needs two fingers down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Both distances start equal, so the first move is measured from the spacing at the moment the
     * second finger landed.
     */
    private void handleTouchPointDown(MotionEvent event) {
        mode = ZOOM;
        newDist = spacing(event);
        oldDist = spacing(event);
        CLog.d("zoom", "newDist="+ newDist);
        CLog.d("zoom", "oldDist="+ oldDist);
        CLog.d("zoom", "mode="+ "ZOOM");
    }

    /**
     * Resets only the scale; the pivot stays where the last gesture left it.
     */
    private void clearZoomRatio(){
        mMissionPortfolio.setScaleX(zoomMinRatio);
        mMissionPortfolio.setScaleY(zoomMinRatio);
    }

    /**
     * True when mission_index is the final position of the global mission list.
     */
    private boolean isLastMission(){
        return PelrolixConfig.instance().getGloablEMC().size() == mission_index + 1;
    }

    final Handler handlerSecondCount = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message-1 tick lowers the count and shows it until it drops below 0. At that
            // point the count is reset for the next page, the seconds button is hidden and next is
            // shown.
            if (msg.what == 1) {
                countSeconds--;
                if(countSeconds < 0){
                    countSeconds = COUNT_SECONDS;
                    mBtn_seconds.setVisibility(View.INVISIBLE);
                    mBtn_next.setVisibility(View.VISIBLE);
                }else{
                    mBtn_seconds.setText(countSeconds + "");
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Pages of the mission flow. Only onCreate and onClick assign currentState, and the touch,
     * configuration and pause handlers read it.
     */
    private enum WarState {
        INTRO, DESC, QUESTION, SUCCESS, FAIL, PORTFOLIO, OUTRO
    }
}
