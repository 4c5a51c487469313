/*
 * Runs one line-matching mission read from a local database row: an optional intro image or video,
 * explanation images, a question where each left bogi is linked to a right bogi by two taps or by
 * a dragged line, a success or fail page, optional portfolio images and an optional outro.
 * onCreate loads the row through queryMissionLine, parses its JSON columns into lists and wires
 * the views. onClick then steps through WarState and moves currentMissionIndex for the progress
 * bar. selectBogi and checkBogiSelectWithLine fill selectedAnswerList, which getSelectedAnswer
 * grades. sendSubmitData posts the result on a worker thread and reports back through handler.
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
import soldelix.apiclass.PelrolixConfig.EduConf;
import soldelix.apiclass.PelrolixConfig.EduMissionConf;
import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.adapter.WarQnALineDBAdapter;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.fragment.MissionListFragment;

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
 * The activity itself is the click listener only for the back, next and previous buttons. Every
 * other view gets an anonymous listener inside onCreate.
 */
public class WarMissionActivityLine extends Activity implements
        View.OnClickListener {

    private final String TAG = "WarMissionActivityLine";

    /**
     * Position of this mission in PelrolixConfig's global EduMissionConf list, taken from the
     * war_mission_index extra, with -1 when the extra is absent. The title, the status check
     * before completing, the submitted mission_code and isLastMission all index that list with it,
     * so the caller must pass a valid position.
     */
    private int mission_index;

    /**
     * Pages of the mission. Going forward the order is INTRO, DESC, QUESTION, then SUCCESS or
     * FAIL, then PORTFOLIO and OUTRO when present. FAIL leads back to QUESTION, and prev steps
     * back only from DESC, QUESTION and PORTFOLIO.
     */
    private enum WarState {
        INTRO, DESC, QUESTION, SUCCESS, FAIL, PORTFOLIO, OUTRO
    }

    /**
     * The page on screen. onClick branches on it for next and prev, and the root touch listener
     * uses it to enable zoom or block swipes. onConfigurationChanged, onPause and onResume act
     * only while it is INTRO or OUTRO, the two states that can show video.
     */
    private WarState currentState;

    private WarQnALineDBAdapter mDBA;

    /**
     * 1-based number of the page on screen, out of totalMissionCount; showPrgoressPage turns the
     * pair into the progress bar width. Each forward page change adds one and each backward change
     * subtracts one. FAIL going back to QUESTION also subtracts one, because the success and fail
     * pages share one slot.
     */
    private int currentMissionIndex;
    private int totalMissionCount;

    /**
     * Columns of the mission row as copied by queryMissionLine. The numeric ones are reset to -1
     * and the text ones to empty text before the cursor is read, so a mission with no row keeps
     * those defaults.
     */
    private int mDBAIndex;
    private String mDBA_mission_code;
    /**
     * Flag and type columns count as true only when they equal 1. onCreate turns them into the
     * mIsIntro and mIsOutro booleans.
     */
    private int mDBA_has_intro;
    private int mDBA_intro_type;
    private int mDBA_has_closing;
    private int mDBA_closing_type;

    /**
     * File names here are relative to getContentsPath(). The explain, portfolio, bogi, answer and
     * type columns hold JSON objects keyed "1", "2" and so on, which onCreate unpacks into the
     * matching lists.
     */
    private String mDBA_intro_media;
    private String mDBA_closing_media;
    private String mDBA_explain_image;
    private String mDBA_qnabody_img;
    private String mDBA_left_bogi;
    private String mDBA_right_bogi;
    private String mDBA_correct_answer;
    private String mDBA_success_image;
    private String mDBA_fail_image;
    /**
     * Sent as both work_img and work_thum_img in the single work_list entry built by
     * sendSubmitData; nothing on screen uses it.
     */
    private String mDBA_portfolio_url;
    private String mDBA_portfolio_img;
    /**
     * Per-item kind for each side. An entry equal to "0" shows the bogi's content from
     * leftBogiArray or rightBogiArray as text; any other entry loads that content as an image file
     * name.
     */
    private String mDBA_left_bogi_type;
    private String mDBA_right_bogi_type;

    /**
     * Root layout. Its touch listener routes portfolio touches to magnifyPortfolio when
     * magnification is on, and otherwise turns horizontal swipes into next or prev clicks.
     */
    private RelativeLayout bitmap_layout_war_mission;
    private RelativeLayout war_rl_title;
    private RelativeLayout war_rl_bottom_menu;
    /**
     * Progress bar: showPrgoressPage sets the point view's width to a fraction of the background
     * view's width.
     */
    private RelativeLayout war_rl_page_progress;
    private RelativeLayout war_rl_page_progress_bar_bg;
    private RelativeLayout war_rl_page_progress_bar_point;

    private ImageButton mBtn_back = null;
    /**
     * Next drives the whole forward flow. Besides user taps, it is clicked from code by swipes and
     * by the automatic advance once every left slot is matched.
     */
    private Button mBtn_next = null;
    /**
     * Countdown shown in place of next on portfolio pages. handlerSecondCount updates its text and
     * swaps next back in when the count runs out.
     */
    private Button mBtn_seconds = null;
    /**
     * Starting value of the portfolio countdown. With 5, the button shows 5, then 4 down to 0, one
     * second apart. The tick that takes the count below 0 restores next, so next returns six
     * seconds after the page opened.
     */
    private final int COUNT_SECONDS = 5;
    /**
     * Live countdown value. It is reset to COUNT_SECONDS only when it drops below 0, which is also
     * the only moment next reappears, so a portfolio page opened with next starts counting from 5.
     */
    private int countSeconds = COUNT_SECONDS;
    /**
     * Prev is hidden on the first page of the flow, on the result pages, on the outro and on the
     * first portfolio image.
     */
    private Button mBtn_prev = null;

    /**
     * Set once in onCreate from the has and type columns. An intro or outro is an image when its
     * type is 1 and a video otherwise.
     */
    private boolean mIsIntroExisted;
    private boolean mIsIntroImage;
    private boolean mIsOutroExisted;
    private boolean mIsOutroImage;

    /**
     * Full-page image views; each shows whatever imageBitmap holds while its page is on screen.
     */
    private ImageView mMissionIntro;
    /**
     * Plays the intro or outro when its type is not 1. setVideoView configures it before each
     * start.
     */
    private VideoView mVideoView;
    private ImageView mMissionDesc;
    /**
     * Playback position saved in onPause and sought to in onResume while an intro or outro is
     * showing.
     */
    private int seekPosion = 0;

    /**
     * Scratch path and file reused by every image load. Each load joins getContentsPath() with a
     * file name and decodes only if the file exists, so a missing file leaves the view without a
     * new image.
     */
    private String pathImage;
    private File imgFile;
    /**
     * Explanation image names in key order, with explainArraryCurrentIndex pointing at the one on
     * screen. When the flow leaves the last image for the question, the index is left equal to
     * explainArrarySize, so prev can step back to the last image.
     */
    private List<String> explainArrary;
    private int explainArraryCurrentIndex;
    private int explainArrarySize;
    /**
     * Portfolio image names. portfolioArraryCurrentIndex begins at its default 0 and is moved by
     * next and prev on portfolio pages.
     */
    private List<String> portfolioArrary;
    private int portfolioArraryCurrentIndex;
    private int portfolioArrarySize;
    /**
     * Bitmap of the current full-page image. Page changes recycle it before decoding the next
     * file, and onDestroy recycles whatever it holds at the end.
     */
    private Bitmap imageBitmap;
    /**
     * Decoded bogi images. They are created in onCreate only for image-type items whose file
     * exists, and onDestroy recycles each one that is not null.
     */
    private Bitmap imageBitmapLeftBogi1;
    private Bitmap imageBitmapLeftBogi2;
    private Bitmap imageBitmapLeftBogi3;
    private Bitmap imageBitmapLeftBogi4;
    private Bitmap imageBitmapRightBogi1;
    private Bitmap imageBitmapRightBogi2;
    private Bitmap imageBitmapRightBogi3;
    private Bitmap imageBitmapRightBogi4;
    /**
     * Bogi contents per side in key order: either text to display or an image file name, depending
     * on the matching type entry.
     */
    private List<String> leftBogiArray;
    private int leftBogiArraySize;
    private List<String> rightBogiArray;
    private int rightBogiArraySize;
    /**
     * Expected match per left slot. Entry i is the 1-based number of the right bogi that left bogi
     * i+1 must be linked to, stored as text; getSelectedAnswer parses each entry with
     * Integer.parseInt.
     */
    private List<String> correctAnswerArray;
    private int correctAnswerArraySize;

    /**
     * Type entries per side. onCreate reads entries 0 to 2 of each list, so each type object needs
     * at least three keys.
     */
    private List<String> leftBogiTypeArray;
    private int leftBogiTypeArraySize;
    private List<String> rightBogiTypeArray;
    private int rightBogiTypeArraySize;

    /**
     * Portfolio image. magnifyPortfolio, doubleTapZoom and handleTouchMove change its scale and
     * pivot. clearZoomRatio resets the scale on every next or prev while magnification is on.
     */
    private ImageView mMissionPortfolio;
    /**
     * Question containers. onCreate hides all four, and the flow only shows the line variant,
     * whose background becomes the question body image.
     */
    private LinearLayout mMissionQuestion;
    private LinearLayout mMissionQuestionOX;
    private LinearLayout mMissionQuestionShort;
    private LinearLayout mMissionQuestionLine;

    /**
     * Bogi identities. NOTHING marks an empty slot, and getIndexForBogiList maps LEFT_n and
     * RIGHT_n alike to n-1.
     */
    private enum BogiList {
        NOTHING,
        LEFT_1, LEFT_2, LEFT_3,
        RIGHT_1, RIGHT_2, RIGHT_3
    }

    /**
     * Matches made so far. Slot i belongs to left bogi i+1 and holds the RIGHT_n it is linked to,
     * or NOTHING. onCreate adds one NOTHING per right type entry. The matching code clears a right
     * bogi's old slot before storing it in a new one.
     */
    private ArrayList<BogiList> selectedAnswerList = new ArrayList<BogiList>();

    /**
     * Tap targets for two-tap matching. Their background drawable shows whether the bogi is
     * matched or currently picked.
     */
    private ImageButton mMission_left_bogi_1;
    /**
     * Anchor views whose global rects give the line endpoints. A committed line runs from the
     * right edge of a left anchor to the left edge of a right anchor, both at the anchor's top.
     */
    private View mMission_left_bogi_1_line;
    private ImageButton mMission_left_bogi_2;
    private View mMission_left_bogi_2_line;
    private ImageButton mMission_left_bogi_3;
    private View mMission_left_bogi_3_line;
    private ImageButton mMission_right_bogi_1;
    private View mMission_right_bogi_1_line;
    private ImageButton mMission_right_bogi_2;
    private View mMission_right_bogi_2_line;
    private ImageButton mMission_right_bogi_3;
    private View mMission_right_bogi_3_line;

    /**
     * Whole-row containers, hit-tested as drop targets when a drag is released over the opposite
     * side.
     */
    private RelativeLayout war_left_bogi_1_rl;
    private RelativeLayout war_left_bogi_2_rl;
    private RelativeLayout war_left_bogi_3_rl;
    private RelativeLayout war_right_bogi_1_rl;
    private RelativeLayout war_right_bogi_2_rl;
    private RelativeLayout war_right_bogi_3_rl;

    /**
     * Text and image views of each bogi. Only the view that matches the type entry gets content
     * and listeners.
     */
    private TextView mMission_left_bogi_1_text;
    private ImageView mMission_left_bogi_1_image;
    private TextView mMission_left_bogi_2_text;
    private ImageView mMission_left_bogi_2_image;
    private TextView mMission_left_bogi_3_text;
    private ImageView mMission_left_bogi_3_image;
    private TextView mMission_right_bogi_1_text;
    private TextView mMission_right_bogi_2_text;
    private TextView mMission_right_bogi_3_text;
    private ImageView mMission_right_bogi_1_image;
    private ImageView mMission_right_bogi_2_image;
    private ImageView mMission_right_bogi_3_image;

    /**
     * Draws the committed lines: setPosition stores one line per left slot, and all zeros clears
     * that slot's line. The _line canvas draws the path of a drag in progress and is reset on
     * release.
     */
    private WarMissionActivityLineMyCanvas war_rl_question_draw_canvas;
    private WarMissionActivityLineMyCanvasLine war_rl_question_draw_canvas_line;

    /**
     * Success and fail pages. Each is shown with its image as the layout background.
     */
    private RelativeLayout mMissionSuccess;
    private RelativeLayout mMissionFail;

    /**
     * First tap of a two-tap match, or NOTHING once a match completes. Its initial value is null,
     * which selectBogi treats like NOTHING because it only compares against specific constants.
     */
    private BogiList previousSelectedBogiIndex;

    /**
     * Set when a final next starts the completion step, so repeated next clicks do nothing.
     * Handler message 1 clears it, and so do submit outcomes that do not finish the activity.
     */
    private boolean isSending = false;
    /**
     * Mission code from the intent. It selects the database row and the content folder in
     * getContentsPath.
     */
    private String mission_code;

    /**
     * Shows the g_mission_title of the mission at mission_index.
     */
    private TextView tv_title;

    // portfolio touch event control
    private float xAtDown = 0;
    // last selected from radio button instead of image drag
    private boolean isLastSelect = true;

    /**
     * Number of failed submissions made while doRetry was true. Reaching HTTP_RETRY_COUNT changes
     * what the final next does and whether the retry dialog appears.
     */
    private int httpFailCount = 0;
    /**
     * Submit mode. It is true for the early submit on the success page and for dialog retries;
     * then an OK reply does not finish the activity, and an http_error counts toward
     * httpFailCount. It is false for the final attempt, where an OK reply with a body or an
     * http_error posts handler message 1.
     */
    private boolean doRetry = false;
    /**
     * True from just before the submit thread starts until its run ends. It is volatile because
     * the worker writes it while the UI thread reads it in the success-page completion check.
     */
    private volatile boolean isSubmitRunning = false;
    /**
     * Failure count after which the final next submits once more in non-retry mode instead of
     * finishing directly.
     */
    private final int HTTP_RETRY_COUNT = 2;
    /**
     * Set while a retry dialog has been requested. While it is set on the last mission, next does
     * nothing.
     */
    private boolean isShowingNetworkErrorPopup = false;

    //----zoom
    private final static int NONE = 0;
    /**
     * Touch modes for magnifyPortfolio: DRAG after one finger goes down, ZOOM after a second
     * finger, and NONE after any finger lifts.
     */
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    /**
     * Scale limits for the portfolio image. A double tap jumps between them, and pinching stays
     * within them.
     */
    private final static float ZOOM_MAX_RATIO = 5.0f;
    private final static float ZOOM_MIN_RATIO = 1.0f;
    /**
     * Longest gap, in milliseconds, between two ACTION_DOWN events for them to count as a double
     * tap.
     */
    private final static int MAX_DURATION = 200;

    /**
     * Global visible rect of the portfolio view. It is refreshed at the start of every
     * magnifyPortfolio call and reused by doubleTapZoom.
     */
    private Rect recZoomLayout = new Rect();
    /**
     * Finger positions for dragging. handleTouchMove measures the move from posX1/posY1 to
     * posX2/posY2, then makes the new point the reference.
     */
    private int posX1, posX2, posY1, posY2;
    // for double tap detection
    private int posX1Double, posX2Double, posY1Double, posY2Double;
    /**
     * Finger spacing at the last applied zoom step and on the current move. oldDist only changes
     * after a step is applied, so a slow pinch builds up until it passes zoomMargin.
     */
    private float oldDist = 1f;
    private float newDist = 1f;
    /**
     * Working scale that handleTouchMove computes from the view's current scale.
     */
    private float zoomRatio;
    private float zoomMaxRatio = ZOOM_MAX_RATIO;
    private float zoomMinRatio = ZOOM_MIN_RATIO;

    /**
     * A drag needs more than 20 px on one axis before the pivot moves. Each step then shifts the
     * pivot by 2 times the finger move, divided by the current scale.
     */
    private float dragMargin = 20f;
    private float dragSensibility = 2f;

    /**
     * A zoom needs the finger spacing to change by more than 20 px. The scale then changes by that
     * change divided by 500, so spreading two fingers from 200 px to 300 px adds 0.2.
     */
    private float zoomMargin = 20f;
    private float zoomSensibility = 500f;

    /**
     * Current touch mode: NONE, DRAG or ZOOM.
     */
    private int mode = NONE;

    // for double tap detection
    private long oldTime = 0;
    /**
     * Times of the previous and current ACTION_DOWN, used for double-tap detection.
     */
    private long newTime = 0;
    /**
     * Largest distance in pixels, on each axis, allowed between the two taps of a double tap.
     */
    private float doubleTapSensibility = 50f;
    //----zoom

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every findViewById below needs this layout, so it must be set before them.
        setContentView(R.layout.act_war_mission);

        bitmap_layout_war_mission = (RelativeLayout) findViewById(R.id.bitmap_layout_war_mission);
        // A clickable layout consumes ACTION_DOWN in its own onTouchEvent, so it stays the touch
        // target. The later ACTION_UP then still reaches this listener even though the listener
        // returns false for ACTION_DOWN.
        bitmap_layout_war_mission.setClickable(true);
        bitmap_layout_war_mission.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // zoom on portfolio
                if (PelrolixConfig.instance().getMagnifyPortfolio()) {
                    // With magnification on, every event on a portfolio page goes to
                    // magnifyPortfolio and is consumed, so swipes do not change pages there.
                    if (currentState == WarState.PORTFOLIO) {
                        magnifyPortfolio(event);
                        return true;
                    }
                }
                // While an intro video is shown, every event is consumed without paging, so a
                // swipe cannot skip the video.
                if (currentState == WarState.INTRO && mIsIntroExisted && !mIsIntroImage) {
                    return true;
                }
                // swipe to move between pages
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Remember where the finger went down; the swipe direction is decided on
                    // release.
                    xAtDown = event.getX();
                    CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is " + xAtDown);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float xDelta = x - xAtDown;

                    CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is " + x);
                    CLog.d("ijk", "act_war_mission onTouch ACTION_UP xDelta is " + Math.abs(xDelta));
                    // Moves shorter than 50 px count as taps and are passed on. For example, down
                    // at x=300 and up at x=220 gives a delta of 80, a swipe to the left that
                    // clicks next. Up at x=280 gives 20 and is treated as a tap.
                    if (50 > Math.abs(xDelta)) {
                        CLog.d("ijk", "act_war_mission onTouch touch");
                        return false;
                    }

                    if (x < xAtDown)
                        /* Swipe to left (next) */
                    {
                        CLog.d("ijk", "act_war_mission onTouch move right");
                        // Only a visible next is clicked, so a swipe cannot skip the portfolio
                        // countdown or act while next is hidden.
                        if (mBtn_next.getVisibility() == View.VISIBLE)
                            mBtn_next.performClick();
                    } else
                        /* Swipe to right (previous) */
                    {
                        CLog.d("ijk", "act_war_mission onTouch move left");
                        // Prev is likewise clicked only when visible, which keeps swipes from
                        // going back where the flow hides prev.
                        if (mBtn_prev.getVisibility() == View.VISIBLE)
                            mBtn_prev.performClick();
                    }
                    return true;
                }
                // Other actions, such as ACTION_MOVE, are consumed.
                return true;
            }
        });


        Intent intent = getIntent();

        // Extras set by the caller. The index picks the global mission entry; the code picks the
        // database row and the content folder.
        mission_index = intent.getIntExtra("war_mission_index", -1);
        mission_code = intent.getStringExtra("war_mission_code");

        // Must run before the JSON parsing below, which reads the mDBA_ fields this call fills.
        queryMissionLine(mission_code);

        String jsonString_explain_image = mDBA_explain_image;

        try {
            // Unpacks {"1":a,"2":b,...} into a list in key order: length() counts the keys and
            // getString fetches "1" to "n". For example, {"1":"d1.png","2":"d2.png"} gives size 2
            // and [d1.png, d2.png]. If the text is not a JSON object, the catch only logs and the
            // list stays null. If a key in the run is missing, the list stops short while the size
            // still holds the key count.
            JSONObject jsonObj_explain_image = new JSONObject(jsonString_explain_image);
            explainArrarySize = jsonObj_explain_image.length();
            explainArrary = new ArrayList<String>();
            for (int i = 0; i < explainArrarySize; i++) {
                String index = String.valueOf(i + 1);
                String explainImage = jsonObj_explain_image.getString(index);
                explainArrary.add(explainImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString_portfolio_img = mDBA_portfolio_img;

        try {
            // Same unpacking for portfolio images. An empty object gives size 0, which the SUCCESS
            // branch of onClick uses to skip the portfolio pages.
            JSONObject jsonObj_portfolio_img = new JSONObject(jsonString_portfolio_img);
            portfolioArrarySize = jsonObj_portfolio_img.length();
            portfolioArrary = new ArrayList<String>();
            for (int i = 0; i < portfolioArrarySize; i++) {
                String index = String.valueOf(i + 1);
                String portfolioImage = jsonObj_portfolio_img.getString(index);
                portfolioArrary.add(portfolioImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString_left_bogi = mDBA_left_bogi;

        try {
            // Left bogi contents. Entries 0 to 2 are read below in both the text and the image
            // case, so the object needs at least three keys.
            JSONObject jsonObj_left_bogi = new JSONObject(jsonString_left_bogi);
            leftBogiArraySize = jsonObj_left_bogi.length();
            leftBogiArray = new ArrayList<String>();
            for (int i = 0; i < leftBogiArraySize; i++) {
                String index = String.valueOf(i + 1);
                String portfolioImage = jsonObj_left_bogi.getString(index);
                leftBogiArray.add(portfolioImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString_right_bogi = mDBA_right_bogi;

        try {
            // Right bogi contents, unpacked the same way. rightBogiArraySize also bounds both
            // drop-target loops in checkBogiSelectWithLine.
            JSONObject jsonObj_right_bogi = new JSONObject(jsonString_right_bogi);
            rightBogiArraySize = jsonObj_right_bogi.length();
            rightBogiArray = new ArrayList<String>();
            for (int i = 0; i < rightBogiArraySize; i++) {
                String index = String.valueOf(i + 1);
                String portfolioImage = jsonObj_right_bogi.getString(index);
                rightBogiArray.add(portfolioImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString_correct_answer = mDBA_correct_answer;

        try {
            // Expected answers, one per left slot, compared in getSelectedAnswer.
            JSONObject jsonObj_correct_answer = new JSONObject(jsonString_correct_answer);
            correctAnswerArraySize = jsonObj_correct_answer.length();
            correctAnswerArray = new ArrayList<String>();
            for (int i = 0; i < correctAnswerArraySize; i++) {
                String index = String.valueOf(i + 1);
                String portfolioImage = jsonObj_correct_answer.getString(index);
                correctAnswerArray.add(portfolioImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString_left_bogi_type = mDBA_left_bogi_type;

        try {
            JSONObject jsonObj_left_bogi_type = new JSONObject(jsonString_left_bogi_type);
            leftBogiTypeArraySize = jsonObj_left_bogi_type.length();
            leftBogiTypeArray = new ArrayList<String>();
            for (int i = 0; i < leftBogiTypeArraySize; i++) {
                String index = String.valueOf(i + 1);
                String portfolioImage = jsonObj_left_bogi_type.getString(index);
                leftBogiTypeArray.add(portfolioImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString_right_bogi_type = mDBA_right_bogi_type;

        try {
            // Right type entries. rightBogiTypeArraySize also decides how many slots
            // selectedAnswerList gets below.
            JSONObject jsonObj_right_bogi_type = new JSONObject(jsonString_right_bogi_type);
            rightBogiTypeArraySize = jsonObj_right_bogi_type.length();
            rightBogiTypeArray = new ArrayList<String>();
            for (int i = 0; i < rightBogiTypeArraySize; i++) {
                String index = String.valueOf(i + 1);
                String portfolioImage = jsonObj_right_bogi_type.getString(index);
                rightBogiTypeArray.add(portfolioImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        tv_title = (TextView) findViewById(R.id.tv_title);
        // Needs a valid mission_index, and the cast requires the global list to hold
        // EduMissionConf entries.
        tv_title.setText(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title);

        war_rl_title = (RelativeLayout) findViewById(R.id.war_rl_title);
        war_rl_bottom_menu = (RelativeLayout) findViewById(R.id.war_rl_bottom_menu);

        // Progress views; the bar is sized in showPrgoressPage once the views have a width.
        war_rl_page_progress = (RelativeLayout) findViewById(R.id.war_rl_page_progress);
        war_rl_page_progress_bar_bg = (RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_bg);
        war_rl_page_progress_bar_point = (RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_point);

        mBtn_back = (ImageButton) findViewById(R.id.war_btn_back);
        mBtn_back.setOnClickListener(this);
        mBtn_next = (Button) findViewById(R.id.war_btn_next);
        mBtn_next.setOnClickListener(this);
        mBtn_seconds = (Button) findViewById(R.id.war_btn_seconds);
        // The countdown button only appears on portfolio pages.
        mBtn_seconds.setVisibility(View.INVISIBLE);
        mBtn_prev = (Button) findViewById(R.id.war_btn_prev);
        mBtn_prev.setOnClickListener(this);
        // Prev starts hidden and is shown once there is a page to go back to.
        mBtn_prev.setVisibility(View.INVISIBLE);

        mVideoView = (VideoView) findViewById(R.id.war_vv_surface_view);
        mMissionIntro = (ImageView) findViewById(R.id.war_iv_intro);
        // mMissionOutro is declared further down the class; the position of a field does not
        // matter in Java.
        mMissionOutro = (ImageView) findViewById(R.id.war_iv_outro);
        mMissionDesc = (ImageView) findViewById(R.id.war_lv_desc);
        mMissionPortfolio = (ImageView) findViewById(R.id.war_lv_portfolio);

        // The explanation view starts hidden and is shown below only when there is no intro.
        mMissionDesc.setVisibility(View.GONE);

        // Any value other than 1, including the -1 left when no row was found, means there is no
        // intro.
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

        // Choose the first page: the intro if the row has one, otherwise the first explanation
        // image.
        if (mIsIntroExisted) {
            currentState = WarState.INTRO;
            if (mIsIntroImage) {
                mVideoView.setVisibility(View.GONE);

                // Image intro: hide the video and decode the file into the shared imageBitmap.
                pathImage = getContentsPath() + mDBA_intro_media;
                imgFile = new File(pathImage);
                if (imgFile.exists()) {

                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                    mMissionIntro.setImageBitmap(imageBitmap);
                }
            } else {
                mMissionIntro.setVisibility(View.GONE);

                pathImage = getContentsPath() + mDBA_intro_media;
                setVideoView("file://" + pathImage);
                mVideoView.start();
                // Let the sensor rotate the screen while video plays. onConfigurationChanged hides
                // the title, menu and progress bar in landscape, and leaving the video locks
                // portrait again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            // No intro: start on explanation 1, which needs at least one explain entry.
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
            // Without an intro, the first explanation has no page before it.
            mBtn_prev.setVisibility(View.INVISIBLE);

        }

        // All question containers start hidden; the line variant is shown on entering QUESTION.
        mMissionQuestion = (LinearLayout) findViewById(R.id.war_rl_question);
        mMissionQuestion.setVisibility(View.GONE);

        mMissionQuestionOX = (LinearLayout) findViewById(R.id.war_rl_question_ox);
        mMissionQuestionOX.setVisibility(View.GONE);

        mMissionQuestionShort = (LinearLayout) findViewById(R.id.war_rl_question_short);
        mMissionQuestionShort.setVisibility(View.GONE);

        mMissionQuestionLine = (LinearLayout) findViewById(R.id.war_rl_question_line);
        mMissionQuestionLine.setVisibility(View.GONE);

        // One empty slot per right type entry; three entries give [NOTHING, NOTHING, NOTHING]. The
        // slot count is how many matches getSelectedAnswer waits for.
        for (int i = 0; i < rightBogiTypeArraySize; i++) {
            selectedAnswerList.add(i, BogiList.NOTHING);
        }

        war_rl_question_draw_canvas = (WarMissionActivityLineMyCanvas) findViewById(R.id.war_rl_question_draw_canvas);

        // Live drag preview, fed by every bogi touch listener below.
        war_rl_question_draw_canvas_line = (WarMissionActivityLineMyCanvasLine) findViewById(R.id.war_rl_question_draw_canvas_line);

        // Left bogi 1. A click on the button starts or completes a two-tap match; its touch
        // listener draws a drag line and tests where the finger is released.
        mMission_left_bogi_1_line = (View) findViewById(R.id.war_left_bogi_1_line);
        mMission_left_bogi_1 = (ImageButton) findViewById(R.id.war_left_bogi_1);
        war_left_bogi_1_rl = (RelativeLayout) findViewById(R.id.war_left_bogi_1_rl);
        mMission_left_bogi_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBogi(BogiList.LEFT_1);
            }
        });
        mMission_left_bogi_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Event coordinates are relative to the touched view. Adding the view's screen
                // position and subtracting the status bar height puts them in the same space as
                // the hit-test boxes and line endpoints, which also subtract the status bar
                // height.
                int[] locationOnScreen = new int[2];
                mMission_left_bogi_1.getLocationOnScreen(locationOnScreen);

                int statusBarSize = getStatusBarSize();

                int action = event.getAction();
                float currentX = event.getX() + locationOnScreen[0];
                float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Down starts a new preview path at the finger.
                        war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Each move extends the preview to the finger.
                        war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        war_rl_question_draw_canvas_line.pathReset();
                        // On release the preview is erased, and a release over a right container
                        // links left slot 0 to that right bogi.
                        checkBogiSelectWithLine(true, BogiList.LEFT_1, currentX, currentY);
                        break;
                    default:
                        break;
                }

                // Returning false lets the button's own handling run, so a short tap still fires
                // the click listener.
                return false;
            }
        });
        mMission_left_bogi_1_text = (TextView) findViewById(R.id.war_left_bogi_1_text);
        mMission_left_bogi_1_image = (ImageView) findViewById(R.id.war_left_bogi_1_image);

        // Type "0" shows text; any other type treats the entry as an image file name.
        if (leftBogiTypeArray.get(0).equals("0")) {
            // Text items accept the same tap and drag as the button.
            mMission_left_bogi_1_text.setText("" + leftBogiArray.get(0));
            mMission_left_bogi_1_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBogi(BogiList.LEFT_1);
                }
            });
            mMission_left_bogi_1_text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int[] locationOnScreen = new int[2];
                    mMission_left_bogi_1_text.getLocationOnScreen(locationOnScreen);

                    int statusBarSize = getStatusBarSize();

                    int action = event.getAction();
                    float currentX = event.getX() + locationOnScreen[0];
                    float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            war_rl_question_draw_canvas_line.pathReset();
                            checkBogiSelectWithLine(true, BogiList.LEFT_1, currentX, currentY);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        } else {
            // Image items get content and listeners only if the file exists; otherwise the image
            // view gets neither.
            pathImage = getContentsPath() + leftBogiArray.get(0);
            imgFile = new File(pathImage);
            if (imgFile.exists()) {

                imageBitmapLeftBogi1 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmapLeftBogi1);
                mMission_left_bogi_1_image.setImageDrawable(bgDrawable);

                mMission_left_bogi_1_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an image opens WarBogiImageView with the full file path instead
                        // of selecting the bogi; only the button and text views select on tap.
                        Intent intent = new Intent(getApplicationContext(), WarBogiImageView.class);
                        intent.putExtra("bogiImage", getContentsPath() + leftBogiArray.get(0));
                        startActivity(intent);
                    }
                });

                // Dragging from the image still draws and tests a line, as dragging from the
                // button does.
                mMission_left_bogi_1_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int[] locationOnScreen = new int[2];
                        mMission_left_bogi_1_image.getLocationOnScreen(locationOnScreen);

                        int statusBarSize = getStatusBarSize();

                        int action = event.getAction();
                        float currentX = event.getX() + locationOnScreen[0];
                        float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                war_rl_question_draw_canvas_line.pathReset();
                                checkBogiSelectWithLine(true, BogiList.LEFT_1, currentX, currentY);
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
            }
        }


        // Left bogi 2 is wired like left bogi 1, but for slot 1 and the list entries at index 1.
        mMission_left_bogi_2_line = (View) findViewById(R.id.war_left_bogi_2_line);
        mMission_left_bogi_2 = (ImageButton) findViewById(R.id.war_left_bogi_2);
        war_left_bogi_2_rl = (RelativeLayout) findViewById(R.id.war_left_bogi_2_rl);
        mMission_left_bogi_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBogi(BogiList.LEFT_2);
            }
        });
        mMission_left_bogi_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationOnScreen = new int[2];
                mMission_left_bogi_2.getLocationOnScreen(locationOnScreen);

                int statusBarSize = getStatusBarSize();

                int action = event.getAction();
                float currentX = event.getX() + locationOnScreen[0];
                float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        war_rl_question_draw_canvas_line.pathReset();
                        checkBogiSelectWithLine(true, BogiList.LEFT_2, currentX, currentY);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        mMission_left_bogi_2_text = (TextView) findViewById(R.id.war_left_bogi_2_text);
        mMission_left_bogi_2_image = (ImageView) findViewById(R.id.war_left_bogi_2_image);

        // Needs a second entry in both left lists.
        if (leftBogiTypeArray.get(1).equals("0")) {
            mMission_left_bogi_2_text.setText("" + leftBogiArray.get(1));
            mMission_left_bogi_2_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBogi(BogiList.LEFT_2);
                }
            });
            mMission_left_bogi_2_text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int[] locationOnScreen = new int[2];
                    mMission_left_bogi_2_text.getLocationOnScreen(locationOnScreen);

                    int statusBarSize = getStatusBarSize();

                    int action = event.getAction();
                    float currentX = event.getX() + locationOnScreen[0];
                    float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            war_rl_question_draw_canvas_line.pathReset();
                            checkBogiSelectWithLine(true, BogiList.LEFT_2, currentX, currentY);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        } else {
            pathImage = getContentsPath() + leftBogiArray.get(1);
            imgFile = new File(pathImage);
            if (imgFile.exists()) {

                imageBitmapLeftBogi2 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmapLeftBogi2);
                mMission_left_bogi_2_image.setImageDrawable(bgDrawable);
                mMission_left_bogi_2_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WarBogiImageView.class);
                        intent.putExtra("bogiImage", getContentsPath() + leftBogiArray.get(1));
                        startActivity(intent);
                    }
                });
                mMission_left_bogi_2_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int[] locationOnScreen = new int[2];
                        mMission_left_bogi_2_image.getLocationOnScreen(locationOnScreen);

                        int statusBarSize = getStatusBarSize();

                        int action = event.getAction();
                        float currentX = event.getX() + locationOnScreen[0];
                        float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                war_rl_question_draw_canvas_line.pathReset();
                                checkBogiSelectWithLine(true, BogiList.LEFT_2, currentX, currentY);
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
            }
        }


        // Left bogi 3 takes slot 2 and the list entries at index 2.
        mMission_left_bogi_3_line = (View) findViewById(R.id.war_left_bogi_3_line);
        war_left_bogi_3_rl = (RelativeLayout) findViewById(R.id.war_left_bogi_3_rl);
        mMission_left_bogi_3 = (ImageButton) findViewById(R.id.war_left_bogi_3);
        mMission_left_bogi_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBogi(BogiList.LEFT_3);
            }
        });
        mMission_left_bogi_3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationOnScreen = new int[2];
                mMission_left_bogi_3.getLocationOnScreen(locationOnScreen);

                int statusBarSize = getStatusBarSize();

                int action = event.getAction();
                float currentX = event.getX() + locationOnScreen[0];
                float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        war_rl_question_draw_canvas_line.pathReset();
                        checkBogiSelectWithLine(true, BogiList.LEFT_3, currentX, currentY);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        mMission_left_bogi_3_text = (TextView) findViewById(R.id.war_left_bogi_3_text);
        mMission_left_bogi_3_image = (ImageView) findViewById(R.id.war_left_bogi_3_image);

        // Needs a third entry in both left lists.
        if (leftBogiTypeArray.get(2).equals("0")) {
            mMission_left_bogi_3_text.setText("" + leftBogiArray.get(2));
            mMission_left_bogi_3_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBogi(BogiList.LEFT_3);
                }
            });
            mMission_left_bogi_3_text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int[] locationOnScreen = new int[2];
                    mMission_left_bogi_3_text.getLocationOnScreen(locationOnScreen);

                    int statusBarSize = getStatusBarSize();

                    int action = event.getAction();
                    float currentX = event.getX() + locationOnScreen[0];
                    float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            war_rl_question_draw_canvas_line.pathReset();
                            checkBogiSelectWithLine(true, BogiList.LEFT_3, currentX, currentY);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        } else {
            pathImage = getContentsPath() + leftBogiArray.get(2);
            imgFile = new File(pathImage);
            if (imgFile.exists()) {

                imageBitmapLeftBogi3 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmapLeftBogi3);
                mMission_left_bogi_3_image.setImageDrawable(bgDrawable);
                mMission_left_bogi_3_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WarBogiImageView.class);
                        intent.putExtra("bogiImage", getContentsPath() + leftBogiArray.get(2));
                        startActivity(intent);
                    }
                });
                mMission_left_bogi_3_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int[] locationOnScreen = new int[2];
                        mMission_left_bogi_3_image.getLocationOnScreen(locationOnScreen);

                        int statusBarSize = getStatusBarSize();

                        int action = event.getAction();
                        float currentX = event.getX() + locationOnScreen[0];
                        float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                war_rl_question_draw_canvas_line.pathReset();
                                checkBogiSelectWithLine(true, BogiList.LEFT_3, currentX, currentY);
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });

            }
        }

        // Right bogi 1. The wiring mirrors the left side, but releases pass isLeft false, so the
        // hit test runs over the left containers.
        mMission_right_bogi_1_line = (View) findViewById(R.id.war_right_bogi_1_line);
        mMission_right_bogi_1 = (ImageButton) findViewById(R.id.war_right_bogi_1);
        war_right_bogi_1_rl = (RelativeLayout) findViewById(R.id.war_right_bogi_1_rl);
        mMission_right_bogi_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBogi(BogiList.RIGHT_1);
            }
        });
        mMission_right_bogi_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationOnScreen = new int[2];
                mMission_right_bogi_1.getLocationOnScreen(locationOnScreen);

                int statusBarSize = getStatusBarSize();

                int action = event.getAction();
                float currentX = event.getX() + locationOnScreen[0];
                float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        war_rl_question_draw_canvas_line.pathReset();
                        // A drag from right bogi 1 released over a left container links that left
                        // slot to RIGHT_1.
                        checkBogiSelectWithLine(false, BogiList.RIGHT_1, currentX, currentY);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        mMission_right_bogi_1_text = (TextView) findViewById(R.id.war_right_bogi_1_text);
        mMission_right_bogi_1_image = (ImageView) findViewById(R.id.war_right_bogi_1_image);
        // Right item 1 is text when its type entry is "0".
        if (rightBogiTypeArray.get(0).equals("0")) {
            mMission_right_bogi_1_text.setText("" + rightBogiArray.get(0));
            mMission_right_bogi_1_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBogi(BogiList.RIGHT_1);
                }
            });
            mMission_right_bogi_1_text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int[] locationOnScreen = new int[2];
                    mMission_right_bogi_1_text.getLocationOnScreen(locationOnScreen);

                    int statusBarSize = getStatusBarSize();

                    int action = event.getAction();
                    float currentX = event.getX() + locationOnScreen[0];
                    float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            war_rl_question_draw_canvas_line.pathReset();
                            checkBogiSelectWithLine(false, BogiList.RIGHT_1, currentX, currentY);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        } else {
            pathImage = getContentsPath() + rightBogiArray.get(0);
            imgFile = new File(pathImage);
            if (imgFile.exists()) {

                imageBitmapRightBogi1 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmapRightBogi1);
                mMission_right_bogi_1_image.setImageDrawable(bgDrawable);
                // Right images also open the full image on tap rather than selecting.
                mMission_right_bogi_1_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WarBogiImageView.class);
                        intent.putExtra("bogiImage", getContentsPath() + rightBogiArray.get(0));
                        startActivity(intent);
                    }
                });
                mMission_right_bogi_1_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int[] locationOnScreen = new int[2];
                        mMission_right_bogi_1_image.getLocationOnScreen(locationOnScreen);

                        int statusBarSize = getStatusBarSize();

                        int action = event.getAction();
                        float currentX = event.getX() + locationOnScreen[0];
                        float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                war_rl_question_draw_canvas_line.pathReset();
                                checkBogiSelectWithLine(false, BogiList.RIGHT_1, currentX, currentY);
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
            }
        }

        // Right bogi 2 uses index 1 of the right lists.
        mMission_right_bogi_2_line = (View) findViewById(R.id.war_right_bogi_2_line);
        mMission_right_bogi_2 = (ImageButton) findViewById(R.id.war_right_bogi_2);
        war_right_bogi_2_rl = (RelativeLayout) findViewById(R.id.war_right_bogi_2_rl);
        mMission_right_bogi_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBogi(BogiList.RIGHT_2);
            }
        });
        mMission_right_bogi_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationOnScreen = new int[2];
                mMission_right_bogi_2.getLocationOnScreen(locationOnScreen);

                int statusBarSize = getStatusBarSize();

                int action = event.getAction();
                float currentX = event.getX() + locationOnScreen[0];
                float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        war_rl_question_draw_canvas_line.pathReset();
                        checkBogiSelectWithLine(false, BogiList.RIGHT_2, currentX, currentY);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        mMission_right_bogi_2_text = (TextView) findViewById(R.id.war_right_bogi_2_text);
        mMission_right_bogi_2_image = (ImageView) findViewById(R.id.war_right_bogi_2_image);
        if (rightBogiTypeArray.get(1).equals("0")) {
            mMission_right_bogi_2_text.setText("" + rightBogiArray.get(1));
            mMission_right_bogi_2_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBogi(BogiList.RIGHT_2);
                }
            });
            mMission_right_bogi_2_text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int[] locationOnScreen = new int[2];
                    mMission_right_bogi_2_text.getLocationOnScreen(locationOnScreen);

                    int statusBarSize = getStatusBarSize();

                    int action = event.getAction();
                    float currentX = event.getX() + locationOnScreen[0];
                    float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            war_rl_question_draw_canvas_line.pathReset();
                            checkBogiSelectWithLine(false, BogiList.RIGHT_2, currentX, currentY);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        } else {
            pathImage = getContentsPath() + rightBogiArray.get(1);
            imgFile = new File(pathImage);
            if (imgFile.exists()) {

                imageBitmapRightBogi2 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmapRightBogi2);
                mMission_right_bogi_2_image.setImageDrawable(bgDrawable);
                mMission_right_bogi_2_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WarBogiImageView.class);
                        intent.putExtra("bogiImage", getContentsPath() + rightBogiArray.get(1));
                        startActivity(intent);
                    }
                });
                mMission_right_bogi_2_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int[] locationOnScreen = new int[2];
                        mMission_right_bogi_2_image.getLocationOnScreen(locationOnScreen);

                        int statusBarSize = getStatusBarSize();

                        int action = event.getAction();
                        float currentX = event.getX() + locationOnScreen[0];
                        float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                war_rl_question_draw_canvas_line.pathReset();
                                checkBogiSelectWithLine(false, BogiList.RIGHT_2, currentX, currentY);
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
            }
        }

        // Right bogi 3 uses index 2 of the right lists.
        mMission_right_bogi_3_line = (View) findViewById(R.id.war_right_bogi_3_line);
        mMission_right_bogi_3 = (ImageButton) findViewById(R.id.war_right_bogi_3);
        war_right_bogi_3_rl = (RelativeLayout) findViewById(R.id.war_right_bogi_3_rl);
        mMission_right_bogi_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBogi(BogiList.RIGHT_3);
            }
        });
        mMission_right_bogi_3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationOnScreen = new int[2];
                mMission_right_bogi_3.getLocationOnScreen(locationOnScreen);

                int statusBarSize = getStatusBarSize();

                int action = event.getAction();
                float currentX = event.getX() + locationOnScreen[0];
                float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        war_rl_question_draw_canvas_line.pathReset();
                        checkBogiSelectWithLine(false, BogiList.RIGHT_3, currentX, currentY);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        mMission_right_bogi_3_text = (TextView) findViewById(R.id.war_right_bogi_3_text);
        mMission_right_bogi_3_image = (ImageView) findViewById(R.id.war_right_bogi_3_image);


        if (rightBogiTypeArray.get(2).equals("0")) {
            mMission_right_bogi_3_text.setText("" + rightBogiArray.get(2));
            mMission_right_bogi_3_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBogi(BogiList.RIGHT_3);
                }
            });
            mMission_right_bogi_3_text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int[] locationOnScreen = new int[2];
                    mMission_right_bogi_3_text.getLocationOnScreen(locationOnScreen);

                    int statusBarSize = getStatusBarSize();

                    int action = event.getAction();
                    float currentX = event.getX() + locationOnScreen[0];
                    float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            war_rl_question_draw_canvas_line.pathReset();
                            checkBogiSelectWithLine(false, BogiList.RIGHT_3, currentX, currentY);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        } else {
            pathImage = getContentsPath() + rightBogiArray.get(2);
            imgFile = new File(pathImage);
            if (imgFile.exists()) {

                imageBitmapRightBogi3 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmapRightBogi3);
                mMission_right_bogi_3_image.setImageDrawable(bgDrawable);

                mMission_right_bogi_3_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WarBogiImageView.class);
                        intent.putExtra("bogiImage", getContentsPath() + rightBogiArray.get(2));
                        startActivity(intent);
                    }
                });
                mMission_right_bogi_3_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int[] locationOnScreen = new int[2];
                        mMission_right_bogi_3_image.getLocationOnScreen(locationOnScreen);

                        int statusBarSize = getStatusBarSize();

                        int action = event.getAction();
                        float currentX = event.getX() + locationOnScreen[0];
                        float currentY = event.getY() + locationOnScreen[1] - statusBarSize;

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                war_rl_question_draw_canvas_line.pathMoveTo(currentX, currentY);
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                war_rl_question_draw_canvas_line.pathLineTo(currentX, currentY);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                war_rl_question_draw_canvas_line.pathReset();
                                checkBogiSelectWithLine(false, BogiList.RIGHT_3, currentX, currentY);
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
            }
        }

        // The result pages stay hidden until the question is answered.
        mMissionSuccess = (RelativeLayout) findViewById(R.id.war_rl_result_success);
        mMissionSuccess.setVisibility(View.GONE);
        mMissionFail = (RelativeLayout) findViewById(R.id.war_rl_result_fail);
        mMissionFail.setVisibility(View.GONE);

        // Count the pages for the progress bar: the intro if any, each explanation, the question,
        // one shared result page, each portfolio image and the outro if any. For example, an
        // intro, 3 explanations, 2 portfolio images and no outro give 1+3+1+1+2 = 8, so the
        // question is page 5 of 8.
        totalMissionCount = 0;
        // The first page is page 1, whichever page it is.
        currentMissionIndex = 1;

        if (mIsIntroExisted) {
            totalMissionCount++;
        }
        totalMissionCount = totalMissionCount + explainArrarySize;
        // Slot for the question page.
        totalMissionCount++;

        // Slot shared by the success and fail pages.
        totalMissionCount++;
        totalMissionCount = totalMissionCount + portfolioArrarySize;
        if (mIsOutroExisted) {
            totalMissionCount++;
        }
    }

    /**
     * Views have no width yet during onCreate, so the progress bar is sized here, each time the
     * window gains or loses focus after onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        showPrgoressPage();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {

        // Back finishes without setting a result.
        if (v == mBtn_back) {
            //前ページへ戻る
            finish();
        } else if (v == mBtn_next) {

            // clear zoom ratio
            if (PelrolixConfig.instance().getMagnifyPortfolio()) {
                // Drop any portfolio zoom so the next page opens at scale 1.
                clearZoomRatio();
            }

            //if network is error, user can't go to next mission
            if (isShowingNetworkErrorPopup) {
                // Once a submit failure has raised the retry dialog on the last mission, next does
                // nothing; only back or the dialog's retry button moves on.
                if (isLastMission())
                    return;
            }

            //次のページへ
            if (currentState == WarState.INTRO) { //インロ出力中
                // Leave the intro: hide the image and free its bitmap, or stop the video.
                if (mIsIntroImage) {
                    mMissionIntro.setVisibility(View.GONE);
                    mMissionIntro.setBackground(null);
                    // Recycling frees the pixel memory at once; System.gc only suggests a
                    // collection.
                    if (imageBitmap != null) imageBitmap.recycle();
                    System.gc();
                } else {
                    // A video intro is stopped rather than paused; going back calls start on the
                    // same view.
                    mVideoView.stopPlayback();
                    mVideoView.setVisibility(View.GONE);
                }
                // Lock portrait again, since the video may have rotated the screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentState = WarState.DESC;
                // The page count moves with every forward page change.
                currentMissionIndex++;
                showPrgoressPage();

                // Open explanation 1.
                pathImage = getContentsPath() + explainArrary.get(0);
                explainArraryCurrentIndex = 0;
                imgFile = new File(pathImage);
                if (imgFile.exists()) {

                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                    mMissionDesc.setImageBitmap(imageBitmap);
                }

                mMissionDesc.setVisibility(View.VISIBLE);
                // Prev now leads back to the intro.
                mBtn_prev.setVisibility(View.VISIBLE);

            } else if (currentState == WarState.DESC) { //説明出力中
                // Advance within the explanations, or past the last one into the question. With 3
                // images, index 0→1 and 1→2 show images, while 2→3 reaches the question and leaves
                // the index at 3, which prev from QUESTION decrements to 2.
                explainArraryCurrentIndex++;
                if (explainArraryCurrentIndex < explainArrarySize) {
                    // Detach the bitmap from the view before recycling it, so the view never draws
                    // a recycled bitmap.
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

                } else {
                    // Show the layer of committed lines for the question.
                    war_rl_question_draw_canvas.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    currentState = WarState.QUESTION;
                    currentMissionIndex++;
                    showPrgoressPage();
                    mMissionDesc.setVisibility(View.GONE);
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    mMissionDesc.setBackground(null);
                    System.gc();

                    // Load the question body image as the line layout's background.
                    pathImage = getContentsPath() + mDBA_qnabody_img;
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {

                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmap);
                        mMissionQuestionLine.setBackground(bgDrawable);
                    }
                    mMissionQuestionLine.setVisibility(View.VISIBLE);
                    mBtn_prev.setVisibility(View.VISIBLE);
                }

            } else if (currentState == WarState.QUESTION) { //問題出力中
                // restore click sound muted by automatic next click
                mBtn_next.setSoundEffectsEnabled(true);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Outcome from getSelectedAnswer: 0 keeps the user on the question with the war_4
                // toast, 1 goes to SUCCESS and any other value goes to FAIL. Each call grades the
                // list again.
                if (getSelectedAnswer() == 0) {
                    Toast.makeText(this, R.string.war_4, Toast.LENGTH_SHORT).show();
                } else if (getSelectedAnswer() == 1) {
                    // Hide the lines layer; the matches themselves stay in selectedAnswerList.
                    war_rl_question_draw_canvas.setVisibility(View.INVISIBLE);
                    currentState = WarState.SUCCESS;
                    // Success and fail take the slot after the question.
                    currentMissionIndex++;
                    showPrgoressPage();
                    mMissionQuestionLine.setVisibility(View.GONE);
                    if (imageBitmap != null)
                        imageBitmap.recycle();

                    mMissionQuestionLine.setBackground(null);
                    System.gc();

                    pathImage = getContentsPath() + mDBA_success_image;
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {

                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmap);
                        mMissionSuccess.setBackground(bgDrawable);

                    }

                    mMissionSuccess.setVisibility(View.VISIBLE);
                    // There is no way back from a result page.
                    mBtn_prev.setVisibility(View.INVISIBLE);
                    // Unless the mission's status parses to 4, the result is submitted right away
                    // in retry mode. An OK reply then does not finish the activity, while an error
                    // raises httpFailCount and may raise the retry dialog. The user can keep
                    // moving through the remaining pages meanwhile.
                    int mission_status = Integer.parseInt(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status);
                    if (mission_status != 4) {
                        doRetry = true;
                        sendSubmitData();
                    }
                } else {
                    //[OK] 答えが正しいくないなら。。
                    war_rl_question_draw_canvas.setVisibility(View.INVISIBLE);
                    // Restore the click sound in case the automatic advance turned it off.
                    mBtn_next.setSoundEffectsEnabled(true);
                    currentState = WarState.FAIL;
                    currentMissionIndex++;
                    showPrgoressPage();
                    mMissionQuestionLine.setVisibility(View.GONE);
                    if (imageBitmap != null)
                        imageBitmap.recycle();

                    mMissionQuestionLine.setBackground(null);
                    System.gc();

                    pathImage = getContentsPath() + mDBA_fail_image;
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {

                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmap);
                        mMissionFail.setBackground(bgDrawable);

                    }

                    mMissionFail.setVisibility(View.VISIBLE);
                    mBtn_prev.setVisibility(View.INVISIBLE);
                    // Clear every match and line so the retried question starts empty.
                    initializeBogi();

                }
            } else if (currentState == WarState.SUCCESS) { //[OK] 答えが正しいなら...ポートフォリオとか あるなら。見てた後で。。
                // Leaving success. With neither an outro nor portfolio images, this page is the
                // end and the mission completes here; with only an outro, go to it; otherwise show
                // the portfolio first.
                if ((mIsOutroExisted == false) && (portfolioArrarySize == 0)) { //動画がナシだったら。。
                    int four_mission_status = Integer.parseInt(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status);
                    // Status 4 finishes with the war_25 toast, without a result or a submission.
                    if (four_mission_status == 4) {
                        String four_mission_title = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                        Toast.makeText(getApplicationContext(), getString(R.string.war_25, four_mission_title), Toast.LENGTH_SHORT).show();
                        CLog.d("ijk_war", "war four 미션 " + four_mission_title + " 이미 완료한 경우");
                        finish();
                    } else {
                        // Only one completion runs at a time, and none starts while the early
                        // submit thread is still running.
                        if (!isSending && !isSubmitRunning) {
                            isSending = true;
                            // After HTTP_RETRY_COUNT failures, submit once more with doRetry
                            // false; that attempt posts message 1 on an OK reply with a body or on
                            // http_error. Otherwise handler message 1 finishes the activity
                            // directly, without another request.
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
                    // Stay on the success page; the handler does the finishing.
                    return;
                } else if ((mIsOutroExisted == true) && (portfolioArrarySize == 0)) { //動画あり and ポートフォリオがナシだったら...そして動画だけ。
                    // Outro only: there is no way back from here.
                    mBtn_prev.setVisibility(View.INVISIBLE);
                    currentState = WarState.OUTRO;
                    currentMissionIndex++;
                    showPrgoressPage();

                    mMissionSuccess.setVisibility(View.GONE);
                    if (imageBitmap != null)
                        imageBitmap.recycle();

                    mMissionSuccess.setBackground(null);

                    System.gc();

                    // An image outro is decoded like the intro image; a video outro reuses the
                    // intro's VideoView.
                    if (mIsOutroImage) {
                        mVideoView.setVisibility(View.GONE);

                        pathImage = getContentsPath() + mDBA_closing_media;
                        imgFile = new File(pathImage);
                        if (imgFile.exists()) {

                            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                            mMissionOutro.setImageBitmap(imageBitmap);
                        }
                    } else {
                        // A video outro plays with sensor rotation, like the intro.
                        pathImage = getContentsPath() + mDBA_closing_media;
                        setVideoView("file://" + pathImage);
                        mVideoView.setVisibility(View.VISIBLE);
                        mVideoView.start();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }

                } else {
                    // Entry 0 is shown. portfolioArraryCurrentIndex still holds its default 0
                    // here, because PORTFOLIO is entered only once, from SUCCESS.
                    currentState = WarState.PORTFOLIO;
                    currentMissionIndex++;
                    showPrgoressPage();
                    mMissionSuccess.setVisibility(View.GONE);
                    if (imageBitmap != null)
                        imageBitmap.recycle();

                    mMissionSuccess.setBackground(null);
                    System.gc();

                    pathImage = getContentsPath() + (String) portfolioArrary.get(0);
                    explainArraryCurrentIndex = 0;
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {

                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        mMissionPortfolio.setImageBitmap(imageBitmap);
                    }

                    mMissionPortfolio.setVisibility(View.VISIBLE);
                    // Start the countdown: next is hidden and replaced by the seconds button until
                    // handlerSecondCount brings next back.
                    mBtn_next.setVisibility(View.INVISIBLE);
                    mBtn_seconds.setVisibility(View.VISIBLE);
                    mBtn_seconds.setText("" + countSeconds);
                    // The first tick comes after one second.
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);

                    // With magnification on, show the war_101 toast.
                    if (PelrolixConfig.instance().getMagnifyPortfolio())
                        Toast.makeText(getApplicationContext(), getString(R.string.war_101), Toast.LENGTH_SHORT).show();
                }
            } else if (currentState == WarState.FAIL) { //[FAIL] ドラッグを繰り返し見せる
                // Retry the question: return to the question page, which is the slot before the
                // result page.
                war_rl_question_draw_canvas.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentState = WarState.QUESTION;
                // The question and the result page are consecutive slots, so stepping back keeps
                // the bar in step with the earlier forward increment.
                currentMissionIndex--;
                showPrgoressPage();
                mMissionFail.setVisibility(View.GONE);
                if (imageBitmap != null)
                    imageBitmap.recycle();

                mMissionFail.setBackground(null);
                System.gc();

                // Reload the question body image, which was recycled when the result page opened.
                pathImage = getContentsPath() + mDBA_qnabody_img;
                imgFile = new File(pathImage);
                if (imgFile.exists()) {

                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                    BitmapDrawable bgDrawable = new BitmapDrawable(imageBitmap);
                    mMissionQuestionLine.setBackground(bgDrawable);
                }

                mMissionQuestionLine.setVisibility(View.VISIBLE);
                // Prev on the question leads to the last explanation.
                mBtn_prev.setVisibility(View.VISIBLE);

            } else if (currentState == WarState.PORTFOLIO) { //ポートフォリオ

                // Advance through the portfolio images; past the last one, go to the outro or
                // complete the mission. With 2 images, 0→1 shows image 2 and 1→2 leaves the
                // portfolio.
                portfolioArraryCurrentIndex++;
                if (portfolioArraryCurrentIndex < portfolioArrarySize) {

                    if (imageBitmap != null) imageBitmap.recycle();
                    pathImage = getContentsPath() + (String) portfolioArrary.get(portfolioArraryCurrentIndex);
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {

                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        mMissionPortfolio.setImageBitmap(imageBitmap);
                    }
                    // Each new portfolio page restarts the countdown from countSeconds. The count
                    // is back at COUNT_SECONDS because next had to be visible to get here.
                    mBtn_next.setVisibility(View.INVISIBLE);
                    mBtn_seconds.setVisibility(View.VISIBLE);
                    mBtn_seconds.setText("" + countSeconds);
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                    // Earlier portfolio images can be revisited.
                    mBtn_prev.setVisibility(View.VISIBLE);
                    currentMissionIndex++;
                    showPrgoressPage();
                } else {
                    // There is no prev on the outro or after completion.
                    mBtn_prev.setVisibility(View.INVISIBLE);

                    // Past the last image: show the outro if there is one.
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
                        // Completion after the portfolio: status 4 finishes without submitting;
                        // otherwise isSending guards a single attempt, and httpFailCount chooses
                        // between a final submit and finishing directly.
                        int four_mission_status = Integer.parseInt(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status);
                        if (four_mission_status == 4) {
                            String four_mission_title = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                            Toast.makeText(getApplicationContext(), getString(R.string.war_25, four_mission_title), Toast.LENGTH_SHORT).show();
                            CLog.d("ijk_war", "war four 미션 " + four_mission_title + " 이미 완료한 경우");
                            finish();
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
                // End of the outro: restore portrait, stop any video, then complete the mission as
                // on the other final pages.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoView.stopPlayback();
                mVideoView.setVisibility(View.GONE);

                int four_mission_status = Integer.parseInt(((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status);
                if (four_mission_status == 4) {
                    String four_mission_title = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                    Toast.makeText(getApplicationContext(), getString(R.string.war_25, four_mission_title), Toast.LENGTH_SHORT).show();
                    CLog.d("ijk_war", "war four 미션 " + four_mission_title + " 이미 완료한 경우");
                    finish();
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

        } else if (v == mBtn_prev) {

            // clear zoom ratio
            if (PelrolixConfig.instance().getMagnifyPortfolio()) {
                // Clear zoom here too, so an earlier portfolio image opens unscaled.
                clearZoomRatio();
            }

            //前ページへ戻る
            if (currentState == WarState.DESC) { //説明出力中
                // Step back through the explanations, or from explanation 1 to the intro. The -1
                // case is only reachable with an intro, since without one prev is hidden on
                // explanation 1.
                explainArraryCurrentIndex--;
                if (explainArraryCurrentIndex >= 0) {
                    // Detach before recycling, as on the forward path.
                    mMissionDesc.setImageBitmap(null);
                    if (imageBitmap != null)
                        imageBitmap.recycle();
                    pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {

                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        mMissionDesc.setImageBitmap(imageBitmap);
                    }

                    // Without an intro, explanation 1 is the first page, so prev disappears there.
                    if ((explainArraryCurrentIndex == 0) && (mIsIntroExisted == false)) {
                        mBtn_prev.setVisibility(View.INVISIBLE);
                    }

                    currentMissionIndex--;
                    showPrgoressPage();
                } else {
                    // Return to the intro: decode the image again, or call start on the same
                    // VideoView with sensor rotation.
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
                    // Back on the intro page.
                    currentState = WarState.INTRO;
                    currentMissionIndex--;
                    showPrgoressPage();
                    mMissionDesc.setVisibility(View.GONE);

                    mMissionDesc.setBackground(null);
                    System.gc();

                    // No page comes before the intro.
                    mBtn_prev.setVisibility(View.INVISIBLE);

                }
            } else if (currentState == WarState.QUESTION) { // ミッションへ戻る
                // Back from the question to the last explanation; the matches made so far stay in
                // selectedAnswerList.
                war_rl_question_draw_canvas.setVisibility(View.INVISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentState = WarState.DESC;
                currentMissionIndex--;
                showPrgoressPage();
                mMissionQuestionLine.setVisibility(View.GONE);
                if (imageBitmap != null)
                    imageBitmap.recycle();

                mMissionQuestionLine.setBackground(null);
                System.gc();

                // explainArraryCurrentIndex equals explainArrarySize on the question page, so this
                // lands on the last explanation.
                explainArraryCurrentIndex--;

                pathImage = getContentsPath() + (String) explainArrary.get(explainArraryCurrentIndex);
                imgFile = new File(pathImage);
                if (imgFile.exists()) {

                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                    mMissionDesc.setImageBitmap(imageBitmap);
                }

                mMissionDesc.setVisibility(View.VISIBLE);

                // Prev stays only if an earlier page exists: another explanation or the intro.
                if ((mIsIntroExisted == false) && (explainArrarySize == 1)) {
                    mBtn_prev.setVisibility(View.INVISIBLE);
                } else {
                    mBtn_prev.setVisibility(View.VISIBLE);
                }
            } else if (currentState == WarState.PORTFOLIO) {
                // Step back through the portfolio images. Prev is hidden on the first one, so the
                // success page is not revisited.
                portfolioArraryCurrentIndex--;
                if (portfolioArraryCurrentIndex >= 0) {

                    if (imageBitmap != null) imageBitmap.recycle();
                    pathImage = getContentsPath() + (String) portfolioArrary.get(portfolioArraryCurrentIndex);
                    imgFile = new File(pathImage);
                    if (imgFile.exists()) {

                        imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        mMissionPortfolio.setImageBitmap(imageBitmap);
                    }
                    // The countdown restarts on a revisited image as well.
                    mBtn_next.setVisibility(View.INVISIBLE);
                    mBtn_seconds.setVisibility(View.VISIBLE);
                    mBtn_seconds.setText("" + countSeconds);

                    // remove duplicated countdown
                    handlerSecondCount.removeMessages(1);

                    // restart portfolio countdown
                    countSeconds = 6;
                    // The pending tick is removed first, so only one countdown runs. Starting from
                    // 6, the first tick shows 5, and next returns on the seventh tick, which takes
                    // the count below 0 and resets it to COUNT_SECONDS.
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);

                    // Prev disappears on the first portfolio image.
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
     * Sizes the progress point to bgWidth * currentMissionIndex / totalMissionCount in integer
     * arithmetic; multiplying first keeps the fraction. A 600 px background on page 5 of 8 gives
     * 3000 / 8 = 375 px, where 5 / 8 first would give 0. After onCreate, totalMissionCount is at
     * least 2 because of the question and result slots.
     */
    private void showPrgoressPage() {
        CLog.d("ijk_war", "totalMissionCount is " + totalMissionCount + " /currentMissionIndex is " + currentMissionIndex);
        int width_bar_point = war_rl_page_progress_bar_bg.getWidth() * currentMissionIndex / totalMissionCount;
        CLog.d("ijk_war", "war_rl_page_progress_bar_bg.getWidth() is " + war_rl_page_progress_bar_bg.getWidth() + "/barPointWidth is " + width_bar_point);
        // New layout params replace the old ones; the point keeps the parent's full height and
        // only its width changes.
        RelativeLayout.LayoutParams layoutParams_bar_point = new RelativeLayout.LayoutParams(width_bar_point, ViewGroup.LayoutParams.MATCH_PARENT);
        war_rl_page_progress_bar_point.setLayoutParams(layoutParams_bar_point);
    }


    /**
     * Grades selectedAnswerList: returns 0 while any slot is NOTHING, 2 at the first slot whose
     * right number differs from correctAnswerArray, and 1 otherwise. With answers
     * {"1":"2","2":"3","3":"1"}, [RIGHT_2, RIGHT_3, RIGHT_1] gives 2, 3, 1 and returns 1, while
     * [RIGHT_2, RIGHT_1, RIGHT_3] fails at slot 2 and returns 2.
     */
    public int getSelectedAnswer() {
        int selectedAnswer = 1; // correct
        for (int i = 0; i < selectedAnswerList.size(); i++) {
            if (selectedAnswerList.get(i) == BogiList.NOTHING) {
                return 0; // not answered yet
            }
        }

        // getIndexForBogiList is 0-based and the stored answers are 1-based, hence a + 1.
        // correctAnswerArray needs at least one entry per slot.
        for (int i = 0; i < selectedAnswerList.size(); i++) {
            int a = getIndexForBogiList(selectedAnswerList.get(i));
            if ((a + 1) != Integer.parseInt(correctAnswerArray.get(i))) {
                return 2; // wrong answer
            }
        }

        return selectedAnswer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CLog.d("ijk_war", "WarMissionActivityLine onConfigurationChanged!!!!");

        // On intro and outro pages, landscape gives the video the whole screen by hiding the
        // title, the menu and the progress bar; portrait shows them again. Other pages leave them
        // as they are.
        if (currentState == WarState.INTRO || currentState == WarState.OUTRO) {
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

    /**
     * Outro image view, assigned in onCreate.
     */
    private ImageView mMissionOutro;

    /**
     * Prepares mVideoView for a content file URI; callers start playback afterwards. A new
     * MediaController and new listeners are attached on each call.
     */
    private void setVideoView(String videoLink) {
        mVideoView.setVideoURI(Uri.parse(videoLink));
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Lock portrait when the video ends.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the video turns sensor rotation back on. Returning false keeps the
                // VideoView's own touch handling, such as showing the controller.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return false;
            }
        });
    }

    /**
     * Created on the UI thread along with the activity, so messages posted from the submit thread
     * are handled on the UI thread. Message 1 completes the mission, 2 opens the multi-login
     * screen and 3 asks whether to retry.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Complete: return the mission index with RES_WAR_MISSION_RESULT_OK to the caller,
            // close the activity and allow sending again.
            if (msg.what == 1) { // mission complete
                String mission_title = ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_title;
                Toast.makeText(getApplicationContext(), getString(R.string.war_26, mission_title), Toast.LENGTH_SHORT).show();
                CLog.d("ijk_war", "war four 미션 " + mission_title + " 완료");
                Intent intent = new Intent();
                intent.putExtra("war_mission_index", mission_index);
                setResult(MissionListFragment.RES_WAR_MISSION_RESULT_OK, intent);
                finish();
                isSending = false;
            } else if (msg.what == 2) { // multi login
                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gcm_type", "444");
                intent.putExtra("gcm_message", "");
                startActivity(intent);
            } else if (msg.what == 3) { // network error, ask to retry
                // Non-cancelable dialog whose only button retries the submit in retry mode; each
                // failure that posts message 3 shows a new dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityLine.this);
                builder.setMessage(R.string.war_82).setCancelable(false)
                        .setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doRetry = true;
                                sendSubmitData();
                            }
                        });
                builder.create().show();
            }
        }
    };

    /*----------------------------------------------------------------*/
    /*---------------------- android life cycle ----------------------*/
    /*----------------------------------------------------------------*/
    @Override
    protected void onDestroy() {
        // Free every decoded bitmap that is not null.
        super.onDestroy();
        if (imageBitmap != null) imageBitmap.recycle();

        if (imageBitmapLeftBogi1 != null) imageBitmapLeftBogi1.recycle();
        if (imageBitmapLeftBogi2 != null) imageBitmapLeftBogi2.recycle();
        if (imageBitmapLeftBogi3 != null) imageBitmapLeftBogi3.recycle();
        if (imageBitmapLeftBogi4 != null) imageBitmapLeftBogi4.recycle();

        if (imageBitmapRightBogi1 != null) imageBitmapRightBogi1.recycle();
        if (imageBitmapRightBogi2 != null) imageBitmapRightBogi2.recycle();
        if (imageBitmapRightBogi3 != null) imageBitmapRightBogi3.recycle();
        if (imageBitmapRightBogi4 != null) imageBitmapRightBogi4.recycle();
    }

    /**
     * Loads the row for missionCode into the mDBA_ fields by column position 0 to 18. The defaults
     * are set first, so a null or empty cursor leaves -1 flags and empty text.
     */
    private void queryMissionLine(String missionCode) {

        // The adapter is opened once and then kept in mDBA.
        if (mDBA == null) {
            mDBA = new WarQnALineDBAdapter(getApplicationContext()).open();
        }

        Cursor mMissionLineData = mDBA.fetchdb(missionCode);

        mDBAIndex = 0;
        mDBA_mission_code = "";
        mDBA_has_intro = -1;
        mDBA_intro_type = -1;
        mDBA_has_closing = -1;
        mDBA_closing_type = -1;

        mDBA_intro_media = "";
        mDBA_closing_media = "";
        mDBA_explain_image = "";
        mDBA_qnabody_img = "";
        mDBA_left_bogi = "";
        mDBA_right_bogi = "";
        mDBA_correct_answer = "";
        mDBA_success_image = "";
        mDBA_fail_image = "";
        mDBA_portfolio_url = "";
        mDBA_portfolio_img = "";

        mDBA_left_bogi_type = "";
        mDBA_right_bogi_type = "";


        if (mMissionLineData != null) {
            CLog.d("ijk", "queryMissionLine missionCode is " + missionCode + "/count is " + mMissionLineData.getCount());
            if (mMissionLineData.getCount() > 0) {
                // Each row overwrites the fields, so when the cursor holds several rows the last
                // one wins.
                while (mMissionLineData.moveToNext()) {
                    mDBAIndex = mMissionLineData.getInt(0); // id
                    mDBA_mission_code = mMissionLineData.getString(1);
                    mDBA_has_intro = mMissionLineData.getInt(2);
                    mDBA_intro_type = mMissionLineData.getInt(3);
                    mDBA_has_closing = mMissionLineData.getInt(4);
                    mDBA_closing_type = mMissionLineData.getInt(5);
                    mDBA_intro_media = mMissionLineData.getString(6);
                    mDBA_closing_media = mMissionLineData.getString(7);
                    mDBA_explain_image = mMissionLineData.getString(8);
                    mDBA_qnabody_img = mMissionLineData.getString(9);
                    mDBA_left_bogi = mMissionLineData.getString(10);
                    mDBA_right_bogi = mMissionLineData.getString(11);
                    mDBA_correct_answer = mMissionLineData.getString(12);
                    mDBA_success_image = mMissionLineData.getString(13);
                    mDBA_fail_image = mMissionLineData.getString(14);
                    mDBA_portfolio_url = mMissionLineData.getString(15);
                    mDBA_portfolio_img = mMissionLineData.getString(16);
                    mDBA_left_bogi_type = mMissionLineData.getString(17);
                    mDBA_right_bogi_type = mMissionLineData.getString(18);

                }
            }
            // The cursor is closed here; the adapter stays open.
            mMissionLineData.close();
        }

    }

    /**
     * Handles one countdown tick per message and schedules the next one a second later, until the
     * count drops below 0 and next comes back. Callers start it with sendEmptyMessageDelayed(1,
     * 1000).
     */
    final Handler handlerSecondCount = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                countSeconds--;
                if (countSeconds < 0) {
                    countSeconds = COUNT_SECONDS;
                    mBtn_seconds.setVisibility(View.INVISIBLE);
                    mBtn_next.setVisibility(View.VISIBLE);
                } else {
                    mBtn_seconds.setText("" + countSeconds);
                    handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };


    /**
     * Given to HTTP_Network for the submit call; the status code decides the outcome. 200 with a
     * body posts message 1 unless in retry mode, 200 without a body clears isSending, 444 posts
     * message 2, and any other code clears isSending and throws ClientProtocolException.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            int respStatus = response.getStatusLine().getStatusCode();
            CLog.d("ijk_war", "상태코드는 ? " + respStatus);
            Message msg;
            // Multi login guard
            switch (respStatus) {
                case HttpStatus.SC_OK:
                    if (response.getEntity() != null) {
                        // In retry mode a success stays silent; completion waits for the final
                        // next.
                        if (!doRetry) {
                            msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        return null;
                    } else {
                        // Without a body, another completion attempt is allowed.
                        isSending = false;
                        return null;
                    }
                // Code 444 posts message 2, which opens the multi-login screen.
                case 444: // multi login
                    msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    return null;
                default:
                    isSending = false;
                    // Any other code allows sending again and raises an exception inside the
                    // request call.
                    throw new ClientProtocolException("ijk_war Unexpected response status: " + respStatus);
            }
        }
    };

    /**
     * Posts the mission result on a new thread, since Android does not allow network calls on the
     * UI thread. Callers set doRetry before calling. isSubmitRunning is set before the thread
     * starts and cleared when its run ends.
     */
    protected void sendSubmitData() {
        Thread makeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = null;

                ArrayList<String> work_imgArr = new ArrayList<String>();
                ArrayList<String> work_thum_imgArr = new ArrayList<String>();

                HTTP_Network request = new HTTP_Network();
                request.nAPI = 30;

                request.responseHandler = mResponseHandler;

                // ------- 수행내역
                JSONObject fileData = new JSONObject();
                // mission_data becomes {"work_list":[{"work_img":u,"work_thum_img":u}]}, where u
                // is the row's portfolio_url; both lists hold only that entry.
                JSONArray work_list = new JSONArray();

                try {
                    params = new ArrayList<NameValuePair>();
                    // Session, education and team codes come from the global config; edu_code uses
                    // the selected education index.
                    params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
                    params.add(new BasicNameValuePair("edu_code", ((EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code));
                    params.add(new BasicNameValuePair("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code));

                    work_imgArr.add(mDBA_portfolio_url);
                    work_thum_imgArr.add(mDBA_portfolio_url);

                    /** Mission Data JSON **/
                    for (int i = 0; i < work_imgArr.size(); i++) {
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("work_img", (String) work_imgArr.get(i));
                            jObject.put("work_thum_img", (String) work_thum_imgArr.get(i));

                            work_list.put(jObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        fileData.put("work_list", work_list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    params.add(new BasicNameValuePair("mission_data", fileData.toString()));

                    String submit_str5 = getString(R.string.submit_op5);
                    params.add(new BasicNameValuePair("mission_desc", submit_str5.toString()));
                    // mission_code comes from the global mission entry, not from the intent's
                    // code.
                    params.add(new BasicNameValuePair("mission_code", ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_code));
                    params.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
                    params.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));
                    params.add(new BasicNameValuePair("theme_type", ((EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_theme_type));
                    params.add(new BasicNameValuePair("edu_join_code", PelrolixConfig.instance().getGlobalTC().g_edu_join_code));

                    String check_ALL_MISSION_OPEN;
                    // all_mission_open is "Y" or "N", from the config flag.
                    if (PelrolixConfig.instance().allMissionOpen()) {
                        check_ALL_MISSION_OPEN = "Y";
                    } else {
                        check_ALL_MISSION_OPEN = "N";
                    }

                    params.add(new BasicNameValuePair("all_mission_open", check_ALL_MISSION_OPEN));

                    int max_mission_index = PelrolixConfig.instance().getGloablEMC().size();
                    // Set to "Y" only for the final entry of the global mission list, the same
                    // test isLastMission uses.
                    if ((mission_index + 1) == max_mission_index) {
                        params.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));
                    } else {
                        params.add(new BasicNameValuePair("is_last_mission_without_point", "N"));
                    }

                } catch (Exception e) {
                    // A failure while building params is only logged; the request still goes out
                    // with whatever was added before it.
                    e.printStackTrace();
                }
                CLog.d("ijk_war", "Submit parmas");

                // Endpoint under the configured URL prefix, converted by
                // PelrolixUtil.jspConvertToDo before posting.
                String url = PelrolixConfig.instance().getPrefixURL() + "Education/submitMissionForSelfGuide.jsp";
                url = PelrolixUtil.jspConvertToDo(url);

                String tag_network_return = "";
                // Without a network the result is treated as http_error and nothing is sent.
                if(PelrolixUtil.isNetworkAvailable(getApplicationContext())){
                    tag_network_return = request.requestPost(url, params);
                }
                else {
                    tag_network_return = "http_error";
                }

                CLog.d("ijk_war", "Submit parmas returnValue is " + tag_network_return);
                // Handling of http_error. In retry mode each failure counts: below
                // HTTP_RETRY_COUNT the retry dialog is raised, and at or past it the dialog is
                // raised only on the last mission. For example, a first failure makes the count 1
                // and shows the dialog; a failed retry makes it 2, after which the final next
                // submits once more in non-retry mode.
                if ((tag_network_return != null) && (tag_network_return.equals("http_error"))) {
                    if (doRetry) {
                        httpFailCount++;
                        if (httpFailCount >= HTTP_RETRY_COUNT) {
                            if (isLastMission()) {
                                isShowingNetworkErrorPopup = true;
                                Message msg = handler.obtainMessage();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                isShowingNetworkErrorPopup = false;
                            }
                        } else {
                            isShowingNetworkErrorPopup = true;
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // Final attempt failed: finish anyway through message 1, as after a
                        // success.
                        isSending = false;
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);

                        isShowingNetworkErrorPopup = false;
                    }
                } else {
                    // Any other result clears the network-error flag.
                    isShowingNetworkErrorPopup = false;
                }
                // The run is over; the success-page completion check may now proceed.
                isSubmitRunning = false;
            }
        });

        // Set on the UI thread before start, so the check in onClick sees it at once.
        isSubmitRunning = true;
        makeThread.start();

    }

    /**
     * True when this mission is the final entry of the global mission list.
     */
    private boolean isLastMission() {
        return PelrolixConfig.instance().getGloablEMC().size() == mission_index + 1;
    }

    @Override
    protected void onPause() {
        // On intro and outro pages, remember the video position and pause, so onResume can seek
        // back to it.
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
        // video
        if (currentState == WarState.INTRO || currentState == WarState.OUTRO) {
            // Seeks only; playback is not restarted here.
            if (mVideoView != null) mVideoView.seekTo(seekPosion);
        }
    }

    /**
     * Returns the top of the window's visible display frame, used as the status bar height. Screen
     * coordinates minus this value give the positions used for hit tests and lines; a top of 48
     * turns a screen y of 500 into 452.
     */
    private int getStatusBarSize() {
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Two-tap matching: the first tap picks a bogi on one side and highlights it, and a tap on the
     * other side links the pair and draws the line. Anchor rects are read again on each call, so
     * the endpoints follow the current layout.
     */
    private void selectBogi(BogiList clickedButtonNumber) {
        ArrayList<Rect> mLeftBogiLine = new ArrayList<Rect>();
        ArrayList<Rect> mRightBogiLine = new ArrayList<Rect>();

        Rect mMission_left_bogi_line = new Rect();
        mMission_left_bogi_1_line.getGlobalVisibleRect(mMission_left_bogi_line);
        mLeftBogiLine.add(mMission_left_bogi_line);

        Rect mMission_left_bogi_line_2 = new Rect();
        mMission_left_bogi_2_line.getGlobalVisibleRect(mMission_left_bogi_line_2);
        mLeftBogiLine.add(mMission_left_bogi_line_2);

        Rect mMission_left_bogi_line_3 = new Rect();
        mMission_left_bogi_3_line.getGlobalVisibleRect(mMission_left_bogi_line_3);
        mLeftBogiLine.add(mMission_left_bogi_line_3);


        Rect mMission_right_bogi_1_line_a = new Rect();
        mMission_right_bogi_1_line.getGlobalVisibleRect(mMission_right_bogi_1_line_a);
        mRightBogiLine.add(mMission_right_bogi_1_line_a);

        Rect mMission_right_bogi_2_line_a = new Rect();
        mMission_right_bogi_2_line.getGlobalVisibleRect(mMission_right_bogi_2_line_a);
        mRightBogiLine.add(mMission_right_bogi_2_line_a);

        Rect mMission_right_bogi_3_line_a = new Rect();
        mMission_right_bogi_3_line.getGlobalVisibleRect(mMission_right_bogi_3_line_a);
        mRightBogiLine.add(mMission_right_bogi_3_line_a);

        // Line endpoints are the anchor rects shifted up by the status bar height.
        int statusBarSize = getStatusBarSize();

        switch (clickedButtonNumber) {
            case LEFT_1:
            case LEFT_2:
            case LEFT_3:
                // A right bogi was picked first: link it to this left slot, replacing whatever the
                // slot held. That right bogi was already freed from every other slot when it was
                // picked.
                if (previousSelectedBogiIndex == BogiList.RIGHT_1 || previousSelectedBogiIndex == BogiList.RIGHT_2 || previousSelectedBogiIndex == BogiList.RIGHT_3) {
                    int rightSelectIndex = getIndexForBogiList(previousSelectedBogiIndex);
                    int leftSelectIndex = getIndexForBogiList(clickedButtonNumber);
                    if (selectedAnswerList.get(leftSelectIndex) != BogiList.NOTHING) {
                        war_rl_question_draw_canvas.setPosition(leftSelectIndex, 0, 0, 0, 0);
                        selectedAnswerList.set(leftSelectIndex, BogiList.NOTHING);
                    }

                    // The slot now stores the right bogi. Its canvas line runs from the left
                    // anchor's right edge to the right anchor's left edge.
                    selectedAnswerList.set(leftSelectIndex, previousSelectedBogiIndex);

                    war_rl_question_draw_canvas.setPosition(leftSelectIndex,
                            mLeftBogiLine.get(leftSelectIndex).right,
                            mLeftBogiLine.get(leftSelectIndex).top - statusBarSize,
                            mRightBogiLine.get(rightSelectIndex).left,
                            mRightBogiLine.get(rightSelectIndex).top - statusBarSize);
                    war_rl_question_draw_canvas.invalidate();
                    // Recolour every button from the list, then forget the first tap.
                    setRadioButtonState();

                    previousSelectedBogiIndex = BogiList.NOTHING;

                } else { // Logic 1 : check double press
                    // First tap on a left bogi: clear its existing match, show the war_62 toast,
                    // highlight only this button and remember it. Tapping two left bogis in a row
                    // simply moves the pick.
                    int selectBogIndex = getIndexForBogiList(clickedButtonNumber);
                    if (selectedAnswerList.get(selectBogIndex) != BogiList.NOTHING) {
                        war_rl_question_draw_canvas.setPosition(selectBogIndex, 0, 0, 0, 0);
                        selectedAnswerList.set(selectBogIndex, BogiList.NOTHING);
                        war_rl_question_draw_canvas.invalidate();
                    }

                    Toast.makeText(getApplicationContext(), R.string.war_62, Toast.LENGTH_SHORT).show();
                    setRadioButtonState();
                    setRadioButton(true, getIndexForBogiList(clickedButtonNumber), true);
                    previousSelectedBogiIndex = clickedButtonNumber;
                }
                break;
            case RIGHT_1:
            case RIGHT_2:
            case RIGHT_3:
                // A left bogi was picked first: take this right bogi out of any slot that holds
                // it, so it ends up in one slot only, then link it to the picked left slot.
                if (previousSelectedBogiIndex == BogiList.LEFT_1 || previousSelectedBogiIndex == BogiList.LEFT_2 || previousSelectedBogiIndex == BogiList.LEFT_3) {
                    int leftSelectIndex = getIndexForBogiList(previousSelectedBogiIndex);
                    for (int i = 0; i < selectedAnswerList.size(); i++) {
                        if (selectedAnswerList.get(i) == clickedButtonNumber) {
                            war_rl_question_draw_canvas.setPosition(i, 0, 0, 0, 0);
                            selectedAnswerList.set(i, BogiList.NOTHING);
                            break;
                        }
                    }

                    selectedAnswerList.set(leftSelectIndex, clickedButtonNumber);

                    war_rl_question_draw_canvas.setPosition(leftSelectIndex,
                            mLeftBogiLine.get(leftSelectIndex).right,
                            mLeftBogiLine.get(leftSelectIndex).top - statusBarSize,
                            mRightBogiLine.get(getIndexForBogiList(clickedButtonNumber)).left,
                            mRightBogiLine.get(getIndexForBogiList(clickedButtonNumber)).top - statusBarSize);
                    war_rl_question_draw_canvas.invalidate();
                    setRadioButtonState();

                    previousSelectedBogiIndex = BogiList.NOTHING;

                } else { // Logic 1 : check double press
                    // First tap on a right bogi: free it from any slot, show the war_63 toast,
                    // highlight it and remember it.
                    for (int i = 0; i < selectedAnswerList.size(); i++) {
                        if (selectedAnswerList.get(i) == clickedButtonNumber) {
                            war_rl_question_draw_canvas.setPosition(i, 0, 0, 0, 0);
                            selectedAnswerList.set(i, BogiList.NOTHING);
                            war_rl_question_draw_canvas.invalidate();
                            break;
                        }

                    }
                    Toast.makeText(getApplicationContext(), R.string.war_63, Toast.LENGTH_SHORT).show();
                    setRadioButtonState();
                    setRadioButton(false, getIndexForBogiList(clickedButtonNumber), true);
                    previousSelectedBogiIndex = clickedButtonNumber;
                }

                break;
            default:
                break;
        }

        // go to the next page automatically once every left bogi is matched
        isLastSelect = true;
        // Once no slot is NOTHING, click next without sound. The QUESTION branch then grades the
        // answer, moves to success or fail and turns the sound back on.
        for (int i = 0; i < selectedAnswerList.size(); i++) {
            if (selectedAnswerList.get(i) == BogiList.NOTHING) {
                isLastSelect = false;
                break;
            }
        }
        if (isLastSelect) {
            mBtn_next.setSoundEffectsEnabled(false);
            mBtn_next.performClick();

        }
    }

    /**
     * Slot or anchor index of a bogi: 0, 1 or 2 for either side. NOTHING and null give -1.
     */
    private int getIndexForBogiList(BogiList clickedButtonNumber) {
        if (clickedButtonNumber == BogiList.LEFT_1 || clickedButtonNumber == BogiList.RIGHT_1) {
            return 0;
        } else if (clickedButtonNumber == BogiList.LEFT_2 || clickedButtonNumber == BogiList.RIGHT_2) {
            return 1;
        } else if (clickedButtonNumber == BogiList.LEFT_3 || clickedButtonNumber == BogiList.RIGHT_3) {
            return 2;
        }

        return -1;
    }

    /**
     * Switches one button's background between the on and off drawables; an index other than 0, 1
     * or 2 changes nothing.
     */
    private void setRadioButton(boolean isLeftBogi, int bogiIndex, boolean isSelected) {
        if (isLeftBogi) {
            if (isSelected) {
                if (bogiIndex == 0) {
                    mMission_left_bogi_1.setBackgroundResource(R.drawable.radiobtn_on_war);
                } else if (bogiIndex == 1) {
                    mMission_left_bogi_2.setBackgroundResource(R.drawable.radiobtn_on_war);
                } else if (bogiIndex == 2) {
                    mMission_left_bogi_3.setBackgroundResource(R.drawable.radiobtn_on_war);
                }
            } else {
                if (bogiIndex == 0) {
                    mMission_left_bogi_1.setBackgroundResource(R.drawable.radiobtn_off_war);
                } else if (bogiIndex == 1) {
                    mMission_left_bogi_2.setBackgroundResource(R.drawable.radiobtn_off_war);
                } else if (bogiIndex == 2) {
                    mMission_left_bogi_3.setBackgroundResource(R.drawable.radiobtn_off_war);
                }
            }
        } else { // right bogi
            if (isSelected) {
                if (bogiIndex == 0) {
                    mMission_right_bogi_1.setBackgroundResource(R.drawable.radiobtn_on_war);
                } else if (bogiIndex == 1) {
                    mMission_right_bogi_2.setBackgroundResource(R.drawable.radiobtn_on_war);
                } else if (bogiIndex == 2) {
                    mMission_right_bogi_3.setBackgroundResource(R.drawable.radiobtn_on_war);
                }
            } else {
                if (bogiIndex == 0) {
                    mMission_right_bogi_1.setBackgroundResource(R.drawable.radiobtn_off_war);
                } else if (bogiIndex == 1) {
                    mMission_right_bogi_2.setBackgroundResource(R.drawable.radiobtn_off_war);
                } else if (bogiIndex == 2) {
                    mMission_right_bogi_3.setBackgroundResource(R.drawable.radiobtn_off_war);
                }
            }
        }
    }

    /**
     * Redraws all buttons from selectedAnswerList: every button goes off first, then each filled
     * slot turns on its left button and its right bogi's button. [RIGHT_3, NOTHING, RIGHT_1] turns
     * on left 1 with right 3 and left 3 with right 1. This also clears the highlight of a pending
     * first tap, which selectBogi sets again afterwards when needed.
     */
    private void setRadioButtonState() {
        for (int i = 0; i < selectedAnswerList.size(); i++) { //init all state as unchecked
            setRadioButton(true, i, false);
            setRadioButton(false, i, false);
        }

        for (int i = 0; i < selectedAnswerList.size(); i++) {
            if (selectedAnswerList.get(i) != BogiList.NOTHING) {
                setRadioButton(true, i, true);
                setRadioButton(false, getIndexForBogiList(selectedAnswerList.get(i)), true);
            }
        }
    }

    /**
     * Empties every slot, clears its canvas line and turns all buttons off.
     */
    private void initializeBogi() {
        for (int i = 0; i < selectedAnswerList.size(); i++) {
            war_rl_question_draw_canvas.setPosition(i, 0, 0, 0, 0);
            selectedAnswerList.set(i, BogiList.NOTHING);
        }
        setRadioButtonState();
    }

    /**
     * Finishes a drag; x and y are the release point in screen coordinates adjusted for the status
     * bar. The opposite side's containers are hit-tested in order, and the first one that contains
     * the point is linked to currentBogi under the same slot rules as selectBogi.
     */
    private void checkBogiSelectWithLine(boolean isLeft, BogiList currentBogi, float x, float y) {
        ArrayList<Rect> mLeftBogiLine = new ArrayList<Rect>();
        ArrayList<Rect> mRightBogiLine = new ArrayList<Rect>();

        // Left Bogi Line
        Rect mMission_left_bogi_line = new Rect();
        mMission_left_bogi_1_line.getGlobalVisibleRect(mMission_left_bogi_line);
        mLeftBogiLine.add(mMission_left_bogi_line);

        Rect mMission_left_bogi_line_2 = new Rect();
        mMission_left_bogi_2_line.getGlobalVisibleRect(mMission_left_bogi_line_2);
        mLeftBogiLine.add(mMission_left_bogi_line_2);

        Rect mMission_left_bogi_line_3 = new Rect();
        mMission_left_bogi_3_line.getGlobalVisibleRect(mMission_left_bogi_line_3);
        mLeftBogiLine.add(mMission_left_bogi_line_3);


        // Right Bogi Line
        Rect mMission_right_bogi_1_line_a = new Rect();
        mMission_right_bogi_1_line.getGlobalVisibleRect(mMission_right_bogi_1_line_a);
        mRightBogiLine.add(mMission_right_bogi_1_line_a);

        Rect mMission_right_bogi_2_line_a = new Rect();
        mMission_right_bogi_2_line.getGlobalVisibleRect(mMission_right_bogi_2_line_a);
        mRightBogiLine.add(mMission_right_bogi_2_line_a);

        Rect mMission_right_bogi_3_line_a = new Rect();
        mMission_right_bogi_3_line.getGlobalVisibleRect(mMission_right_bogi_3_line_a);
        mRightBogiLine.add(mMission_right_bogi_3_line_a);


        int statusBarSize = getStatusBarSize();

        int[] gloiVi = new int[2];

        // Dragged from a left bogi: test the right containers, where any index of 2 or more means
        // the third container.
        if (isLeft) {
            BogiList currentRightBogi = BogiList.NOTHING;
            int currentLeftBogiIndex = getIndexForBogiList(currentBogi);
            for (int i = 0; i < rightBogiArraySize; i++) {

                int width, height;

                if (i == 0) {
                    war_right_bogi_1_rl.getLocationOnScreen(gloiVi);
                    width = war_right_bogi_1_rl.getWidth();
                    height = war_right_bogi_1_rl.getHeight();
                    currentRightBogi = BogiList.RIGHT_1;
                } else if (i == 1) {
                    war_right_bogi_2_rl.getLocationOnScreen(gloiVi);
                    width = war_right_bogi_2_rl.getWidth();
                    height = war_right_bogi_2_rl.getHeight();
                    currentRightBogi = BogiList.RIGHT_2;
                } else {
                    war_right_bogi_3_rl.getLocationOnScreen(gloiVi);
                    width = war_right_bogi_3_rl.getWidth();
                    height = war_right_bogi_3_rl.getHeight();
                    currentRightBogi = BogiList.RIGHT_3;
                }

                // Inclusive hit box. A container at screen (400, 300), 200 by 80 px, with a 48 px
                // status bar spans x 400 to 600 and y 252 to 332, so a release at (450, 290) hits
                // it.
                int minX = gloiVi[0];
                int maxX = gloiVi[0] + width;
                int minY = gloiVi[1] - statusBarSize;
                int maxY = gloiVi[1] - statusBarSize + height;

                if (x >= minX && x <= maxX && y >= minY && y <= maxY) {

                    // Free the target right bogi from any other slot first.
                    for (int j = 0; j < selectedAnswerList.size(); j++) {
                        if (selectedAnswerList.get(j) == currentRightBogi) { //RIGHTから削除・除去
                            war_rl_question_draw_canvas.setPosition(j, 0, 0, 0, 0);
                            selectedAnswerList.set(j, BogiList.NOTHING);
                            break;
                        }
                    }

                    // The dragged left slot now holds the right bogi, replacing its previous
                    // match.
                    selectedAnswerList.set(currentLeftBogiIndex, currentRightBogi);

                    war_rl_question_draw_canvas.setPosition(currentLeftBogiIndex,
                            mLeftBogiLine.get(currentLeftBogiIndex).right,
                            mLeftBogiLine.get(currentLeftBogiIndex).top - statusBarSize,
                            mRightBogiLine.get(getIndexForBogiList(currentRightBogi)).left,
                            mRightBogiLine.get(getIndexForBogiList(currentRightBogi)).top - statusBarSize);
                    war_rl_question_draw_canvas.invalidate();
                    setRadioButtonState();
                    previousSelectedBogiIndex = BogiList.NOTHING;

                    // Same automatic advance as in selectBogi once every slot is filled.
                    isLastSelect = true;
                    for (int j = 0; j < selectedAnswerList.size(); j++) {
                        if (selectedAnswerList.get(j) == BogiList.NOTHING) {
                            isLastSelect = false;
                            break;
                        }
                    }

                    if (isLastSelect) {
                        mBtn_next.setSoundEffectsEnabled(false);
                        mBtn_next.performClick();

                    }
                    // Stop at the first hit.
                    break;
                }
            }

        } else {
            // Dragged from a right bogi: test the left containers, with the loop count taken from
            // rightBogiArraySize.
            BogiList currentLeftBogi = BogiList.NOTHING;
            for (int i = 0; i < rightBogiArraySize; i++) {

                int width, height;

                if (i == 0) {
                    war_left_bogi_1_rl.getLocationOnScreen(gloiVi);
                    width = war_left_bogi_1_rl.getWidth();
                    height = war_left_bogi_1_rl.getHeight();
                    currentLeftBogi = BogiList.LEFT_1;
                } else if (i == 1) {
                    war_left_bogi_2_rl.getLocationOnScreen(gloiVi);
                    width = war_left_bogi_2_rl.getWidth();
                    height = war_left_bogi_2_rl.getHeight();
                    currentLeftBogi = BogiList.LEFT_2;
                } else {
                    war_left_bogi_3_rl.getLocationOnScreen(gloiVi);
                    width = war_left_bogi_3_rl.getWidth();
                    height = war_left_bogi_3_rl.getHeight();
                    currentLeftBogi = BogiList.LEFT_3;
                }

                int minX = gloiVi[0];
                int maxX = gloiVi[0] + width;
                int minY = gloiVi[1] - statusBarSize;
                int maxY = gloiVi[1] - statusBarSize + height;

                if (x >= minX && x <= maxX && y >= minY && y <= maxY) {

                    for (int j = 0; j < selectedAnswerList.size(); j++) {
                        // Free the dragged right bogi from whichever slot holds it, then store it
                        // in the slot of the left container that was hit.
                        if (selectedAnswerList.get(j) == currentBogi) { //LEFTから削除・除去
                            war_rl_question_draw_canvas.setPosition(j, 0, 0, 0, 0);
                            selectedAnswerList.set(j, BogiList.NOTHING);
                            break;
                        }
                    }


                    int currentLeftBogIndex = getIndexForBogiList(currentLeftBogi);
                    int currentRightBogIndex = getIndexForBogiList(currentBogi);

                    selectedAnswerList.set(currentLeftBogIndex, currentBogi);

                    war_rl_question_draw_canvas.setPosition(currentLeftBogIndex,
                            mLeftBogiLine.get(getIndexForBogiList(currentLeftBogi)).right,
                            mLeftBogiLine.get(getIndexForBogiList(currentLeftBogi)).top - statusBarSize,
                            mRightBogiLine.get(currentRightBogIndex).left,
                            mRightBogiLine.get(currentRightBogIndex).top - statusBarSize);
                    war_rl_question_draw_canvas.invalidate();
                    setRadioButtonState();
                    previousSelectedBogiIndex = BogiList.NOTHING;

                    isLastSelect = true;
                    for (int j = 0; j < selectedAnswerList.size(); j++) {
                        if (selectedAnswerList.get(j) == BogiList.NOTHING) {
                            isLastSelect = false;
                            break;
                        }
                    }

                    if (isLastSelect) {
                        mBtn_next.setSoundEffectsEnabled(false);
                        mBtn_next.performClick();

                    }
                    break;
                }
            }
        }
    }

    /**
     * Zoom and pan for the portfolio image, driven by the root layout's touch events. Events whose
     * x or y lies before the left or top of the portfolio rect are ignored.
     */
    private void magnifyPortfolio(MotionEvent e) {
        mMissionPortfolio.getGlobalVisibleRect(recZoomLayout);
        float yTop = recZoomLayout.top;
        float xLeft = recZoomLayout.left;

        if (e.getX() < xLeft || e.getY() < yTop)
            return;

        //move, zoom
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            // ACTION_MASK strips the pointer index, so the second-finger actions
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP are matched.
            case MotionEvent.ACTION_DOWN:
                // for double tap detection
                newTime = System.currentTimeMillis();
                posX2Double = (int) e.getX();
                posY2Double = (int) e.getY();

                CLog.d("zoom", "double tap timeDiff is " + (newTime - oldTime));
                CLog.d("zoom", "double tap xDiff is " + Math.abs(posX2Double - posX1Double));
                CLog.d("zoom", "double tap yDiff is " + Math.abs(posY2Double - posY1Double));

                // A double tap is a down within MAX_DURATION of the previous down and less than
                // doubleTapSensibility away on each axis. Downs at (300,400) and (320,410) 150 ms
                // apart qualify; the same downs 250 ms apart do not.
                if (newTime - oldTime <= MAX_DURATION && Math.abs(posX2Double - posX1Double) < doubleTapSensibility && Math.abs(posY2Double - posY1Double) < doubleTapSensibility) {
                    CLog.d("zoom", "double tap " + " here!!!");
                    doubleTapZoom(e);
                }

                // This down becomes the reference for the next one.
                oldTime = newTime;
                posX1Double = posX2Double;
                posY1Double = posY2Double;

                // Every down also starts a drag from this point.
                handleTouchDown(e);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handleTouchPointDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends dragging or zooming until the next down.
                mode = NONE;
                break;
        }
    }

    //--------------double tap zoom-----------------
    private void doubleTapZoom(MotionEvent e) {

        // At scale 1, zoom to the maximum around the tapped point, taken relative to the portfolio
        // rect and clamped inside the view; at any other scale, return to the minimum. With a rect
        // top of 200 and left of 0, a tap at (300,500) gives the pivot (300,300).
        if (mMissionPortfolio.getScaleX() == 1 && mMissionPortfolio.getScaleY() == 1) {

            float moveX = e.getX();
            float moveY = e.getY();

            float yTop = recZoomLayout.top;
            float yDiff = moveY - yTop;

            CLog.d("zoom", "double tap!!!" + " moveY is " + moveY);
            CLog.d("zoom", "double tap!!!" + " yTop is " + yTop);
            CLog.d("zoom", "double tap!!!" + " yDiff is " + yDiff);

            float xLeft = recZoomLayout.left;
            float xDiff = moveX - xLeft;

            float moveX2 = xDiff;
            if (moveX2 > mMissionPortfolio.getWidth())
                moveX2 = mMissionPortfolio.getWidth();
            if (moveX2 < 0)
                moveX2 = 0;

            float moveY2 = yDiff;
            if (moveY2 > mMissionPortfolio.getHeight())
                moveY2 = mMissionPortfolio.getHeight();
            if (moveY2 < 0)
                moveY2 = 0;

            mMissionPortfolio.setPivotX(moveX2);
            mMissionPortfolio.setPivotY(moveY2);

            mMissionPortfolio.setScaleX(zoomMaxRatio);
            mMissionPortfolio.setScaleY(zoomMaxRatio);
        } else {
            // Zooming out keeps the last pivot.
            mMissionPortfolio.setScaleX(zoomMinRatio);
            mMissionPortfolio.setScaleY(zoomMinRatio);
        }
    }

    /**
     * Start of a drag: record the reference point.
     */
    private void handleTouchDown(MotionEvent e) {
        posX1 = (int) e.getX(); //terminal.x
        posY1 = (int) e.getY(); //terminal.y
        mode = DRAG;
        CLog.d("zoom", "mode=DRAG");
    }

    /**
     * DRAG pans by moving the pivot against the finger. At scale 5, a 50 px move to the right
     * shifts the pivot left by 2 × 50 / 5 = 20 px, clamped to the view's width and height.
     */
    private void handleTouchMove(MotionEvent e) {
        if (mode == DRAG) {

            posX2 = (int) e.getX(); //terminal.x
            posY2 = (int) e.getY(); //terminal.y

            if (Math.abs(posX2 - posX1) > dragMargin || Math.abs(posY2 - posY1) > dragMargin) {
                float x = posX2 - posX1;
                float y = posY2 - posY1;

                CLog.d("zoom", "drag!!!" + " diffX is " + x + "/diffY is " + y);

                // With the image scaled up, lowering the pivot shifts the image right, so the
                // image follows the finger.
                float moveX = mMissionPortfolio.getPivotX() - dragSensibility * x / mMissionPortfolio.getScaleX();
                float moveY = mMissionPortfolio.getPivotY() - dragSensibility * y / mMissionPortfolio.getScaleY();

                if (moveX > mMissionPortfolio.getWidth())
                    moveX = mMissionPortfolio.getWidth();

                if (moveX < 0)
                    moveX = 0;

                if (moveY > mMissionPortfolio.getHeight())
                    moveY = mMissionPortfolio.getHeight();

                if (moveY < 0)
                    moveY = 0;

                CLog.d("zoom", "moveX!!!" + " moveX is " + moveX + "/moveY is " + moveY);
                mMissionPortfolio.setPivotX(moveX);
                mMissionPortfolio.setPivotY(moveY);

                // The reference advances only after a move beyond the margin, so small moves add
                // up.
                posX1 = posX2;
                posY1 = posY2;

                CLog.d("zoom", "drag!!!" + " diffX is " + x + "/diffY is " + y);
            }

        } else if (mode == ZOOM) {
            // ZOOM: compare the current finger spacing with oldDist.
            newDist = spacing(e);
            CLog.d("zoom", "newDist=" + newDist);
            CLog.d("zoom", "oldDist=" + oldDist);

            // Spreading: add (newDist - oldDist) / 500 to the current scale, capped at the
            // maximum. Going from 200 px to 300 px adds 0.2, so scale 1 becomes 1.2.
            if (newDist - oldDist > zoomMargin) { // zooming
                float tmpRatio = (float) ((newDist - oldDist) / zoomSensibility);
                if (tmpRatio > zoomMaxRatio)
                    tmpRatio = zoomMaxRatio;

                zoomRatio = mMissionPortfolio.getScaleX();
                zoomRatio += tmpRatio;

                if (zoomRatio > zoomMaxRatio)
                    zoomRatio = zoomMaxRatio;

                CLog.d("zoom", "zoom in!!!" + " zoomRatio is " + zoomRatio);

                oldDist = newDist;

                // When zooming starts from scale 1, the pivot is placed at the first finger,
                // clamped to the view size.
                if (mMissionPortfolio.getScaleX() == 1 && mMissionPortfolio.getScaleY() == 1) {
                    float moveX = e.getX();
                    float moveY = e.getY();

                    if (moveX > mMissionPortfolio.getWidth())
                        moveX = mMissionPortfolio.getWidth();

                    if (moveX < 0)
                        moveX = 0;

                    if (moveY > mMissionPortfolio.getHeight())
                        moveY = mMissionPortfolio.getHeight();

                    if (moveY < 0)
                        moveY = 0;

                    mMissionPortfolio.setPivotX(moveX);
                    mMissionPortfolio.setPivotY(moveY);
                }
                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);

            }

            // Pinching: subtract the same kind of ratio, floored at the minimum. Going from 300 px
            // to 200 px takes 1.2 back to 1.0.
            if (oldDist - newDist > zoomMargin) { // zooming
                float tmpRatio = (float) ((oldDist - newDist) / zoomSensibility);
                if (tmpRatio > zoomMaxRatio)
                    tmpRatio = zoomMaxRatio;

                zoomRatio = mMissionPortfolio.getScaleX();
                zoomRatio -= tmpRatio;

                if (zoomRatio < zoomMinRatio)
                    zoomRatio = zoomMinRatio;

                CLog.d("zoom", "zoom out!!!" + " zoomRatio is " + zoomRatio);

                oldDist = newDist;

                if (mMissionPortfolio.getScaleX() == 1 && mMissionPortfolio.getScaleY() == 1) {
                    float moveX = e.getX();
                    float moveY = e.getY();

                    if (moveX > mMissionPortfolio.getWidth())
                        moveX = mMissionPortfolio.getWidth();

                    if (moveX < 0)
                        moveX = 0;

                    if (moveY > mMissionPortfolio.getHeight())
                        moveY = mMissionPortfolio.getHeight();

                    if (moveY < 0)
                        moveY = 0;

                    mMissionPortfolio.setPivotX(moveX);
                    mMissionPortfolio.setPivotY(moveY);
                }
                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);
            }
        }
    }

    // traditional distance calculation method between two points (Pythagorean theorem)
    private float spacing(MotionEvent e) {
        // Needs two pointers; it is only called in ZOOM, after a second finger is down.
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * A second finger switches to ZOOM and sets both distances to the current spacing, so zooming
     * starts from no change.
     */
    private void handleTouchPointDown(MotionEvent e) {
        mode = ZOOM;
        newDist = spacing(e);
        oldDist = spacing(e);
        CLog.d("zoom", "newDist=" + newDist);
        CLog.d("zoom", "oldDist=" + oldDist);
        CLog.d("zoom", "mode=ZOOM");
    }

    /**
     * Back to scale 1; the pivot stays where it was.
     */
    private void clearZoomRatio() {
        mMissionPortfolio.setScaleX(zoomMinRatio);
        mMissionPortfolio.setScaleY(zoomMinRatio);
    }

    private String getContentsPath() {

        int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String g_file_version = ((EduConf) PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex)).g_file_version;

        String root_path_without_version = getApplicationContext().getFilesDir() + "/soldelix/war_contents/" + ((EduConf) PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex)).g_edu_code;
        String root_path = root_path_without_version + "/" + g_file_version;


        return root_path + "/" + mission_code + "/";
    }

}
