/*
 * Runs one short-answer mission as a sequence of pages: an optional intro image or video, one or
 * more description images, a fill-in-the-blank question, a success or fail page, optional
 * portfolio images, an optional outro, and finally a completion report to the server. onCreate
 * loads the mission row from SQLite, parses JSON maps of image file names into lists, wires the
 * views and picks the first page. After that, each page change runs through onClick, whether it
 * comes from the next and prev buttons, from horizontal swipes that click them, or from answer
 * options that click next. The WarState field and the per-list indexes record where the user is,
 * and currentMissionIndex drives the progress bar. Submission runs on a background thread and
 * reports back to the UI thread through handler messages 1, 2 and 3.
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
import android.text.Html;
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

import net.pelrolix.R;
import net.pelrolix.adapter.WarQnAShortDBAdapter;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.fragment.MissionListFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, next and prev buttons. The answer options have their
 * own anonymous listeners, which end by clicking next so that grading happens in the QUESTION
 * branch of onClick.
 */
public class WarMissionActivityShort extends Activity implements
		View.OnClickListener {

	private final String TAG = "WarMissionActivityShort";

	/**
	 * Pages of the mission flow. INTRO and OUTRO are the only states in which onPause saves the
	 * video position, onResume restores it, and a landscape rotation hides the title, menu and
	 * progress bars.
	 */
	private enum WarState {
		INTRO, DESC, QUESTION, SUCCESS, FAIL, PORTFOLIO, OUTRO
	}

	private WarState currentState;

	private ImageButton mBtn_back = null;
	private Button mBtn_next = null;
	private Button mBtn_seconds = null;
	/**
	 * Seconds the next button stays hidden on each portfolio page. The label first shows 5,
	 * handlerSecondCount then ticks it through 4, 3, 2, 1 and 0, and the tick that drops
	 * countSeconds to -1 hides the label, shows next and resets countSeconds to 5.
	 */
	private final int COUNT_SECONDS = 5;
	private int countSeconds = COUNT_SECONDS;
	private Button mBtn_prev = null;

	private VideoView mVideoView;
	private ImageView mMissionIntro;
	private ImageView mMissionOutro;
	private ImageView mMissionDesc;
	private ImageView mMissionPortfolio;
	private RelativeLayout mMissionSuccess;
	private LinearLayout mMissionQuestion;
	private LinearLayout mMissionQuestionOX;
	private LinearLayout mMissionQuestionLine;
	private LinearLayout mMissionQuestionShort;
	private RelativeLayout mMissionFail;

	private TextView mMissionAnswer_example_text;
	private TextView mMissionAnswer_short_1;
	private TextView mMissionAnswer_short_2;
	private TextView mMissionAnswer_short_3;
	private TextView mMissionAnswer_short_4;
	private TextView mMissionAnswer_short_5;
	private TextView mMissionAnswer_short_6;

	private RelativeLayout war_rl_title;
	private RelativeLayout war_rl_bottom_menu;
	private RelativeLayout war_rl_page_progress;
	private RelativeLayout war_rl_page_progress_bar_bg;
	private RelativeLayout war_rl_page_progress_bar_point;

	private LinearLayout war_iv_question_short_example_text_2_line;

	private TextView tv_title;

	/**
	 * Opened once by queryMissionShort and kept for the life of the activity.
	 */
	private WarQnAShortDBAdapter mDBA;
	private int mission_index;
	private String mission_code;
	/**
	 * The mDBA fields mirror cursor columns 0 to 19 of the mission row, in that order. If no row
	 * matches, they keep the defaults set by queryMissionShort: empty strings, and -1 for the int
	 * flags.
	 */
	private int mDBAIndex;
	private String mDBA_mission_code;
	/**
	 * Compared with 1 in onCreate: 1 sets the matching mIsIntro or mIsOutro flag, and any other
	 * value, including the -1 default, clears it.
	 */
	private int mDBA_has_intro;
	private int mDBA_intro_type;
	private int mDBA_has_closing;
	private int mDBA_closing_type;
	private String mDBA_intro_media;
	private String mDBA_closing_media;
	/**
	 * JSON object keyed "1", "2", and so on; onCreate turns it into explainArrary in key order.
	 * mDBA_correct_sample and mDBA_portfolio_img use the same format.
	 */
	private String mDBA_explain_image;
	private String mDBA_title;
	private String mDBA_description;
	private String mDBA_qnabody_img;
	private String mDBA_front_text;
	private String mDBA_end_text;
	private String mDBA_correct_sample;
	/**
	 * Compared with the tapped option text using an exact, case-sensitive equals to decide between
	 * SUCCESS and FAIL.
	 */
	private String mDBA_correct;
	private String mDBA_success_image;
	private String mDBA_fail_image;
	/**
	 * Sent as both the work image and the thumbnail of the single work_list entry in
	 * sendSubmitData.
	 */
	private String mDBA_portfolio_url;
	private String mDBA_portfolio_img;

	/**
	 * Bitmap decoded for the page on screen. Page changes typically recycle it before decoding the
	 * next file, and onDestroy recycles whatever is left.
	 */
	private Bitmap imageBitmap;
	private String pathImage;
	private File imgFile;

	/**
	 * Derived from the mDBA_has/type ints in onCreate. They choose between ImageView and VideoView
	 * for the intro and outro pages, and decide whether those pages count toward
	 * totalMissionCount.
	 */
	private boolean mIsIntroExisted;
	private boolean mIsIntroImage;
	private boolean mIsOutroExisted;
	private boolean mIsOutroImage;

	/**
	 * Position in explainArrary of the description image on screen. After the last description the
	 * next button leaves it equal to explainArrarySize, and the QUESTION prev branch decrements it
	 * to land back on the last image.
	 */
	private int explainArraryCurrentIndex;
	private List<String> explainArrary;
	private int explainArrarySize;

	private int correctSampleArraryCurrentIndex;
	/**
	 * Answer option texts. Options 1 to 3 always read indexes 0 to 2, and options 4 to 6 are
	 * filled only when there are exactly six entries.
	 */
	private List<String> correctSampleArrary;
	private int correctSampleArrarySize;

	/**
	 * Position in portfolioArrary of the portfolio image on screen. Next steps it up and prev
	 * steps it down, each time checking against the list bounds.
	 */
	private int portfolioArraryCurrentIndex;
	private List<String> portfolioArrary;
	private int portfolioArrarySize;
	/**
	 * Root layout whose touch listener turns horizontal swipes into next/prev clicks, or passes
	 * events to magnifyPortfolio on the portfolio page.
	 */
	private RelativeLayout bitmap_layout_war_mission;

	/**
	 * Text of the last tapped option. An empty string means no choice yet, and then the QUESTION
	 * branch only shows a toast and stays on the page.
	 */
	private String seletctedString = "";
	/**
	 * Set when a final completion step starts so that repeated next taps do not post it twice. The
	 * handler's message 1 clears it again, as do the failure paths in sendSubmitData and
	 * mResponseHandler.
	 */
	private boolean isSending = false;
	/**
	 * Video position in milliseconds, saved in onPause and sought back to in onResume while the
	 * intro or outro is showing.
	 */
	private int seekPosion = 0;

	/**
	 * Page count and the 1-based current page used by showPrgoressPage. For example, an intro, 3
	 * descriptions, the 2 question pages, 2 portfolio images and an outro give 9 pages.
	 */
	private int totalMissionCount;
	private int currentMissionIndex;

	/**
	 * X coordinate of the last ACTION_DOWN on the root layout. The up event measures the swipe
	 * distance from it.
	 */
	private float xAtDown = 0;

	/**
	 * Number of failed submissions made with doRetry set. Once it equals HTTP_RETRY_COUNT, the
	 * final step sends one more time with doRetry false instead of finishing straight away.
	 */
	private int httpFailCount = 0;
	/**
	 * True for the submit sent on a correct answer and for dialog retries: a failure then counts
	 * and may show the retry dialog. False for the final resend: a failure still finishes the
	 * mission through message 1.
	 */
	private boolean doRetry = false;
	/**
	 * Volatile because the worker thread clears it while the UI thread reads it. It is set before
	 * the thread starts, and the SUCCESS completion step waits until it is false.
	 */
	private volatile boolean isSubmitRunning = false;
	private final int HTTP_RETRY_COUNT = 2;
	/**
	 * While this is true on the last mission, next taps are ignored, so only the retry dialog can
	 * move the flow on.
	 */
	private boolean isShowingNetworkErrorPopup = false;

	/**
	 * Touch modes for portfolio magnification. handleTouchDown sets DRAG, a second finger sets
	 * ZOOM, and any finger lifting returns to NONE.
	 */
	private static final int NONE = 0; // 초기 상태
	private static final int DRAG = 1; // 드래그 상태
	private static final int ZOOM = 2; // 줌 상태

	/**
	 * Screen rectangle of the portfolio image, refreshed by getGlobalVisibleRect on every magnify
	 * touch. It is used to ignore touches above or left of the image and to make double-tap pivots
	 * relative to the image.
	 */
	private Rect recZoomLayout = new Rect();

	/**
	 * Times of the previous and the current ACTION_DOWN. A gap of at most MAX_DURATION between
	 * them is one of the double-tap conditions.
	 */
	private long oldTime = 0;
	private long newTime = 0;

	private int mode = NONE; // 현재 상태 저장 변수

	// 드래그 상태 시작 좌표
	private int posX1 = 0;
	/**
	 * posX2 and posY2 hold the latest move point. When it is more than dragMargin from posX1/posY1
	 * on either axis, the drag is applied and the point becomes the new posX1/posY1.
	 */
	private int posX2 = 0;
	private int posY1 = 0;
	private int posY2 = 0;
	// 더블 터치 시작 좌표
	private int posX1Double = 0;
	/**
	 * The double-tap down positions: the new one is compared with the previous one against
	 * doubleTapSensibility on each axis, then copied over it.
	 */
	private int posX2Double = 0;
	private int posY1Double = 0;
	private int posY2Double = 0;
	// 줌 상태에서 손가락 길이 저장 변수
	private float oldDist = 1f;
	/**
	 * Finger spacing now, compared with oldDist, which is the spacing when the last zoom step was
	 * applied. A step happens only when they differ by more than zoomMargin.
	 */
	private float newDist = 1f;

	/**
	 * Scale computed for the current pinch step and clamped to the range from zoomMinRatio to
	 * zoomMaxRatio before being applied to both axes.
	 */
	private float zoomRatio;

	// zoom 설정 값
	// 줌 최대 비율
	private static final float ZOOM_MAX_RATIO = 5f;
	/**
	 * A double tap on an unscaled image jumps straight to this scale, and pinching never goes
	 * beyond it.
	 */
	private float zoomMaxRatio = ZOOM_MAX_RATIO;
	// 줌 최소 비율
	private static final float ZOOM_MIN_RATIO = 1f;
	private float zoomMinRatio = ZOOM_MIN_RATIO;
	// 드래그 시작 값
	private float dragMargin = 20;
	// 드래그 민감도
	private float dragSensibility = 2.0f;
	// 줌 시작 값
	private float zoomMargin = 20;
	// 줌 민감도
	private float zoomSensibility = 500;
	// 더블 터치 민감도
	private float doubleTapSensibility = 50;
	// 더블 터치 최대 지속 시간
	private static final int MAX_DURATION = 200;

	/**
	 * Reads the mission index and code from the intent, loads the row, parses the three JSON image
	 * maps, and then shows either the intro or the first description. The option views and the
	 * progress total are set up last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_war_mission);

		bitmap_layout_war_mission = (RelativeLayout) findViewById(R.id.bitmap_layout_war_mission);
		bitmap_layout_war_mission.setClickable(true);
		// When magnification is enabled on the portfolio page, every touch goes to
		// magnifyPortfolio. Otherwise a video intro swallows touches, and a horizontal swipe of at
		// least 50 px clicks next or prev if that button is visible. setClickable lets the
		// layout's own handling claim the down event this listener passes on, so the matching up
		// event still arrives here.
		bitmap_layout_war_mission.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (PelrolixConfig.instance().getMagnifyPortfolio()
						&& currentState == WarState.PORTFOLIO) {
					magnifyPortfolio(event);
					return true;
				} else {
					// Returning true here consumes the event, so swipes cannot leave a video
					// intro; only the next button does.
					if (currentState == WarState.INTRO && mIsIntroExisted
							&& !mIsIntroImage) {
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// 손가락 처음으로 클릭했을때
						xAtDown = event.getX();
						CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is "
								+ xAtDown);
						return false;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						float x = event.getX();
						float xDelta = Math.abs(xAtDown - x);
						CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is "
								+ x);
						CLog.d("ijk",
								"act_war_mission onTouch ACTION_UP xDelta is "
										+ xDelta);
						// For example, a down at x=300 and an up at x=220 give an xDelta of 80.
						// That is a swipe, and because 220 is less than 300 the finger moved left,
						// which clicks next. A delta under 50 is treated as a tap and passed on.
						if (50 > xDelta) {
							CLog.d("ijk", "act_war_mission onTouch touch");
							return false;
						} else {
							if (x < xAtDown) {
								CLog.d("ijk",
										"act_war_mission onTouch move right");
								if (mBtn_next.getVisibility() == View.VISIBLE) {
									mBtn_next.performClick();
								}
							} else {
								CLog.d("ijk",
										"act_war_mission onTouch move left");
								if (mBtn_prev.getVisibility() == View.VISIBLE) {
									mBtn_prev.performClick();
								}
							}
						}
						// A handled swipe is consumed so that it does not also count as a click on
						// the layout.
						return true;
					} else {
						return true;
					}
				}
			}
		});

		Intent intent = getIntent();
		// Index into the global mission list, read by the title, the status checks and the submit
		// parameters. It defaults to -1 when the extra is missing.
		mission_index = intent.getIntExtra("war_mission_index", -1);
		mission_code = intent.getStringExtra("war_mission_code");

		// Must run before the JSON parsing and the flag checks below, because they read the fields
		// it fills.
		queryMissionShort(mission_code);

		try {
			// Keys are read as "1" up to the object's length. For example,
			// {"1":"a.png","2":"b.png"} gives size 2 and the list [a.png, b.png]. An empty or
			// malformed string throws, the catch only logs, and the list keeps its previous value,
			// which is null on first creation.
			JSONObject jObject = new JSONObject(mDBA_explain_image);
			explainArrarySize = jObject.length();

			explainArrary = new ArrayList<String>();

			for (int i = 0; i < explainArrarySize; i++) {

				explainArrary.add(jObject.getString(String.valueOf(i + 1)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONObject jObject = new JSONObject(mDBA_correct_sample);
			correctSampleArrarySize = jObject.length();

			correctSampleArrary = new ArrayList<String>();

			for (int i = 0; i < correctSampleArrarySize; i++) {

				correctSampleArrary.add(jObject.getString(String.valueOf(i + 1)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONObject jObject = new JSONObject(mDBA_portfolio_img);
			portfolioArrarySize = jObject.length();

			portfolioArrary = new ArrayList<String>();

			for (int i = 0; i < portfolioArrarySize; i++) {

				portfolioArrary.add(jObject.getString(String.valueOf(i + 1)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		tv_title = (TextView) findViewById(R.id.tv_title);

		// The title comes from the global mission list, not from the row's own title column.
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
		// Stays hidden until a portfolio page starts the countdown; it then replaces the next
		// button.
		mBtn_seconds.setVisibility(View.INVISIBLE);
		//다음 버튼 제어를 위한, 타이머 제어 버튼

		mBtn_prev = (Button) findViewById(R.id.war_btn_prev);
		mBtn_prev.setOnClickListener(this);
		mBtn_prev.setVisibility(View.INVISIBLE);

		mVideoView = (VideoView) findViewById(R.id.war_vv_surface_view);
		mMissionIntro = (ImageView) findViewById(R.id.war_iv_intro);
		mMissionOutro = (ImageView) findViewById(R.id.war_iv_outro);
		mMissionDesc = (ImageView) findViewById(R.id.war_lv_desc);
		mMissionPortfolio = (ImageView) findViewById(R.id.war_lv_portfolio);
		mMissionDesc.setVisibility(View.GONE);

		// Only the value 1 turns each flag on.
		if(mDBA_has_intro == 1){
			mIsIntroExisted = true;
		}else{
			mIsIntroExisted = false;
		}

		if(mDBA_intro_type == 1){
			mIsIntroImage = true;
		}else{
			mIsIntroImage = false;
		}

		if(mDBA_has_closing == 1){
			mIsOutroExisted = true;
		}else{
			mIsOutroExisted = false;
		}

		if(mDBA_closing_type == 1){
			mIsOutroImage = true;
		}else{
			mIsOutroImage = false;
		}

		// intro
		if (mIsIntroExisted)
		{
			// An intro page comes first when the row has one; otherwise the first description page
			// does.
			currentState = WarState.INTRO;

			if(mIsIntroImage) // image
			{
				mVideoView.setVisibility(View.GONE);

				// Intro media is a file name relative to getContentsPath. A missing file leaves
				// the view without an image instead of failing.
				pathImage = getContentsPath()+ mDBA_intro_media;
				imgFile = new File(pathImage);
				if (imgFile.exists()) {//내부메모리 파일 존재하는지 체크
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionIntro.setImageBitmap(imageBitmap);
				}
			}
			else	// video
			{
				mMissionIntro.setVisibility(View.GONE);
				pathImage = getContentsPath()+mDBA_intro_media;
				// A video intro starts playing at once and allows sensor rotation. Landscape then
				// triggers onConfigurationChanged to hide the chrome.
				setVideoView("file://"+pathImage);
				mVideoView.start();
				//스크린 전환 자동
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

		}
		// desc
		else
		{
			currentState = WarState.DESC;

			mVideoView.setVisibility(View.GONE);
			mMissionIntro.setVisibility(View.GONE);

			// Without an intro, the first description is page one, so prev stays hidden.
			pathImage = getContentsPath()+explainArrary.get(0);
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
		war_iv_question_short_example_text_2_line = (LinearLayout) findViewById(R.id.war_iv_question_short_example_text_2_line);
		war_iv_question_short_example_text_2_line.setVisibility(View.GONE);

		mMissionQuestionLine = (LinearLayout) findViewById(R.id.war_rl_question_line);
		mMissionQuestionLine.setVisibility(View.GONE);

		mMissionAnswer_example_text = (TextView) findViewById(R.id.war_iv_question_short_example_text);
		String sampleText = mDBA_front_text + " ______ "
				+ mDBA_end_text;

		mMissionAnswer_example_text.setText(sampleText);
		if (mDBA_front_text == null || mDBA_end_text == null
				|| (mDBA_front_text.equals("") && mDBA_end_text.equals(""))) {
			mMissionAnswer_example_text.setVisibility(View.INVISIBLE);
		}

		mMissionAnswer_short_1 = (TextView) findViewById(R.id.war_iv_question_short_1);
		mMissionAnswer_short_1.setSoundEffectsEnabled(false);
		mMissionAnswer_short_1.setText(correctSampleArrary.get(0));
		// Stores the option text, redraws the sentence with the choice underlined through
		// Html.fromHtml, then clicks next, so a single tap both answers and grades. Options 2 to 6
		// repeat this pattern.
		mMissionAnswer_short_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seletctedString = mMissionAnswer_short_1.getText().toString();
				String htmlText = mDBA_front_text + " <u>"
						+ seletctedString + "</u> "
						+ mDBA_end_text;

				mMissionAnswer_example_text.setText(Html
						.fromHtml(htmlText));
				mBtn_next.performClick();
			}
		});

		mMissionAnswer_short_2 = (TextView) findViewById(R.id.war_iv_question_short_2);
		mMissionAnswer_short_2.setSoundEffectsEnabled(false);
		mMissionAnswer_short_2.setText(correctSampleArrary.get(1));
		mMissionAnswer_short_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seletctedString = mMissionAnswer_short_2.getText()
						.toString();
				String htmlText = mDBA_front_text + " <u>"
						+ seletctedString + "</u> "
						+ mDBA_end_text;

				mMissionAnswer_example_text.setText(Html
						.fromHtml(htmlText));
				mBtn_next.performClick();
			}
		});

		mMissionAnswer_short_3 = (TextView) findViewById(R.id.war_iv_question_short_3);
		mMissionAnswer_short_3.setSoundEffectsEnabled(false);
		mMissionAnswer_short_3.setText(correctSampleArrary.get(2));
		mMissionAnswer_short_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seletctedString = mMissionAnswer_short_3.getText()
						.toString();
				String htmlText = mDBA_front_text + " <u>"
						+ seletctedString + "</u> "
						+ mDBA_end_text;

				mMissionAnswer_example_text.setText(Html
						.fromHtml(htmlText));
				mBtn_next.performClick();
			}
		});

		// Only a list of exactly six shows the second row of options; any other size leaves
		// options 4 to 6 unset.
		if(correctSampleArrarySize == 6){
			war_iv_question_short_example_text_2_line.setVisibility(View.VISIBLE);

			mMissionAnswer_short_4 = (TextView) findViewById(R.id.war_iv_question_short_4);
			mMissionAnswer_short_4.setSoundEffectsEnabled(false);
			mMissionAnswer_short_4.setText(correctSampleArrary.get(3));
			mMissionAnswer_short_4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seletctedString = mMissionAnswer_short_4.getText()
							.toString();
					String htmlText = mDBA_front_text + " <u>"
							+ seletctedString + "</u> "
							+ mDBA_end_text;

					mMissionAnswer_example_text.setText(Html
							.fromHtml(htmlText));
					mBtn_next.performClick();
				}
			});

			mMissionAnswer_short_5 = (TextView) findViewById(R.id.war_iv_question_short_5);
			mMissionAnswer_short_5.setSoundEffectsEnabled(false);
			mMissionAnswer_short_5.setText(correctSampleArrary.get(4));
			mMissionAnswer_short_5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seletctedString = mMissionAnswer_short_5.getText()
							.toString();
					String htmlText = mDBA_front_text + " <u>"
							+ seletctedString + "</u> "
							+ mDBA_end_text;

					mMissionAnswer_example_text.setText(Html
							.fromHtml(htmlText));
					mBtn_next.performClick();
				}
			});

			mMissionAnswer_short_6 = (TextView) findViewById(R.id.war_iv_question_short_6);
			mMissionAnswer_short_6.setSoundEffectsEnabled(false);
			mMissionAnswer_short_6.setText(correctSampleArrary.get(5));
			mMissionAnswer_short_6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seletctedString = mMissionAnswer_short_6.getText()
							.toString();
					String htmlText = mDBA_front_text + " <u>"
							+ seletctedString + "</u> "
							+ mDBA_end_text;

					mMissionAnswer_example_text.setText(Html
							.fromHtml(htmlText));
					mBtn_next.performClick();
				}
			});

		}



		mMissionSuccess = (RelativeLayout) findViewById(R.id.war_rl_result_success);
		mMissionSuccess.setVisibility(View.GONE);
		mMissionFail = (RelativeLayout) findViewById(R.id.war_rl_result_fail);
		mMissionFail.setVisibility(View.GONE);

		// The two unconditional increments count the question page and the answer page. Because of
		// them the total is at least 2, so the division in showPrgoressPage never divides by zero.
		totalMissionCount = 0;
		currentMissionIndex = 1;

		if (mIsIntroExisted)
			totalMissionCount++;
		totalMissionCount += explainArrarySize; // desc image size
		totalMissionCount++; // question image 1
		totalMissionCount++; // question image 2 ( answer )
		totalMissionCount += portfolioArrarySize; // portfolio size
		if (mIsOutroExisted)
			totalMissionCount++;
	}

	/**
	 * The progress width depends on the measured width of the bar background, which is 0 before
	 * layout. Redrawing on focus changes makes the first page's bar correct once the window is
	 * laid out.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		showPrgoressPage();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Every page change follows the same pattern: hide the current view, recycle the bitmap,
	 * decode the next file into the next view, adjust currentMissionIndex and redraw progress.
	 * Next and prev each branch on currentState.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtn_back) {
			finish();
		} else if (v == mBtn_next) {
			// Resets any portfolio magnification so that the next page does not open zoomed.
			if (PelrolixConfig.instance().getMagnifyPortfolio()) {
				clearZoomRatio();
			}

			// On the last mission, while the retry dialog is pending, next does nothing.
			if (isShowingNetworkErrorPopup && isLastMission())
				return;

			// INTRO to DESC: the image or video is torn down, orientation is locked to portrait,
			// and the first description is loaded. Prev becomes visible because the intro is now
			// behind.
			if (currentState == WarState.INTRO)	{

				if(mIsIntroImage) // image
				{
					mMissionIntro.setVisibility(View.GONE);
					mMissionIntro.setBackground(null);
					if (imageBitmap != null) imageBitmap.recycle();
					System.gc();
				}
				else	// video
				{
					mVideoView.stopPlayback();
					mVideoView.setVisibility(View.GONE);
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				currentState = WarState.DESC;

				currentMissionIndex++;
				showPrgoressPage();

				pathImage = getContentsPath()+explainArrary.get(0);
				explainArraryCurrentIndex = 0;
				imgFile = new File(pathImage);
				if (imgFile.exists()) {
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionDesc.setImageBitmap(imageBitmap);
				}

				mMissionDesc.setVisibility(View.VISIBLE);
				mBtn_prev.setVisibility(View.VISIBLE);

			}
			else if (currentState == WarState.DESC)
			{

				// Advances within the descriptions. Past the last one, the flow moves to the
				// question page.
				explainArraryCurrentIndex++;

				if (explainArraryCurrentIndex < explainArrarySize) {

					// Clearing the view first keeps it from drawing the bitmap that is about to be
					// recycled.
					mMissionDesc.setImageBitmap(null);
					if (imageBitmap != null) imageBitmap.recycle();

					pathImage = getContentsPath()+explainArrary.get(explainArraryCurrentIndex);
					imgFile = new File(pathImage);
					if (imgFile.exists()) {
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionDesc.setImageBitmap(imageBitmap);
					}

					mBtn_prev.setVisibility(View.VISIBLE);
					currentMissionIndex++;
					showPrgoressPage();

				} else {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					currentState = WarState.QUESTION;

					currentMissionIndex++;
					showPrgoressPage();

					mMissionDesc.setVisibility(View.GONE);

					if (imageBitmap != null) imageBitmap.recycle();

					mMissionDesc.setBackground(null);
					System.gc();

					// The question image is set as the background of the short-answer layout; the
					// option views are drawn on top of it.
					pathImage = getContentsPath()+mDBA_qnabody_img;
					imgFile = new File(pathImage);
					if (imgFile.exists()) {
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						BitmapDrawable background = new BitmapDrawable(imageBitmap);
						mMissionQuestionShort.setBackground(background);
					}

					mMissionQuestionShort.setVisibility(View.VISIBLE);

					mBtn_prev.setVisibility(View.VISIBLE);
				}

			}
			else if (currentState == WarState.QUESTION)
			{

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// An empty choice shows a toast and stays. An exact match with mDBA_correct goes
				// to SUCCESS, and anything else goes to FAIL. Both result pages hide prev.
				if( getSelectedAnswer().equals("")){
					Toast.makeText(
							WarMissionActivityShort.this,
							R.string.war_4,
							Toast.LENGTH_SHORT).show();
				}else if (getSelectedAnswer().equals(mDBA_correct)) {

					currentState = WarState.SUCCESS;

					currentMissionIndex++;
					showPrgoressPage();

					mMissionQuestionShort.setVisibility(View.GONE);

					if (imageBitmap != null) imageBitmap.recycle();

					mMissionQuestionShort.setBackground(null);
					System.gc();

					pathImage = getContentsPath()+mDBA_success_image;
					imgFile = new File(pathImage);
					if (imgFile.exists()) {
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						BitmapDrawable background = new BitmapDrawable(imageBitmap);
						mMissionSuccess.setBackground(background);
					}

					mMissionSuccess.setVisibility(View.VISIBLE);

					mBtn_prev.setVisibility(View.INVISIBLE);

					// The status string must parse as an integer. Only a mission not already at
					// status 4, which this code treats as completed, submits here. doRetry is
					// true, so failures count and can raise the retry dialog.
					if(Integer.parseInt((PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status)) != 4)
					{// 미션 완료 아닌 경우에만 정답처리
						doRetry = true;
						sendSubmitData();
					}

				} else {

					currentState = WarState.FAIL;
					currentMissionIndex++;
					showPrgoressPage();

					mMissionQuestionShort.setVisibility(View.GONE);

					if (imageBitmap != null) imageBitmap.recycle();

					mMissionQuestionShort.setBackground(null);
					System.gc();

					pathImage = getContentsPath()+mDBA_fail_image;
					imgFile = new File(pathImage);
					if (imgFile.exists()) {
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						BitmapDrawable background = new BitmapDrawable(imageBitmap);
						mMissionFail.setBackground(background);
					}

					mMissionFail.setVisibility(View.VISIBLE);

					mBtn_prev.setVisibility(View.INVISIBLE);
				}

			}
			else if (currentState == WarState.SUCCESS)
			{
				// Nothing follows the success page, so this is the final completion step. An
				// already completed mission only shows a toast and finishes. Otherwise, guarded by
				// isSending and isSubmitRunning, it either resends once without retry after two
				// failures or posts message 1 to finish right away.
				if (!mIsOutroExisted && portfolioArrarySize == 0) {

					if(Integer.parseInt((PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status)) == 4)
					{
						// 미션 완료
						String g_mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
						Toast.makeText(getApplicationContext(), getString(R.string.war_25,g_mission_title), Toast.LENGTH_SHORT).show();
						CLog.d("ijk_war", "war short 미션 "+g_mission_title + " 이미 완료한 경우");
						finish();
					} else {
						if(isSending==false && !isSubmitRunning)
						{
							isSending = true;

							if(httpFailCount == HTTP_RETRY_COUNT)
							{
								doRetry = false;
								// The failure path in the thread, or mResponseHandler on a
								// response with a body, posts message 1, so the activity finishes
								// either way.
								sendSubmitData();
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}

					return;
				}

				// Success leads straight to the outro when there are no portfolio images;
				// otherwise it leads to the first portfolio image.
				if (mIsOutroExisted && portfolioArrarySize == 0) {

					mBtn_prev.setVisibility(View.INVISIBLE);

					currentState = WarState.OUTRO;
					currentMissionIndex++;
					showPrgoressPage();

					mMissionSuccess.setVisibility(View.GONE);

					if (imageBitmap != null) imageBitmap.recycle();

					mMissionSuccess.setBackground(null);
					System.gc();

					if(mIsOutroImage) // image
					{
						mVideoView.setVisibility(View.GONE);

						pathImage = getContentsPath()+mDBA_closing_media;
						imgFile = new File(pathImage);
						if (imgFile.exists()) {
							imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							mMissionOutro.setImageBitmap(imageBitmap);
						}
					}
					else	// video
					{
						pathImage = getContentsPath()+mDBA_closing_media;
						setVideoView("file://"+pathImage);
						mVideoView.setVisibility(View.VISIBLE); //뷰 보임

						mVideoView.start(); //재생시작
						//스크린 전환 자동
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}

				} else {

					// The first portfolio page hides next and starts the countdown in
					// handlerSecondCount.
					currentState = WarState.PORTFOLIO;
					currentMissionIndex++;
					showPrgoressPage();

					mMissionSuccess.setVisibility(View.GONE);

					if (imageBitmap != null) imageBitmap.recycle();

					mMissionSuccess.setBackground(null);
					System.gc();

					pathImage = getContentsPath()+portfolioArrary.get(0);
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
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
					// 다음 버튼 타임 세컨드 제어

					if (PelrolixConfig.instance().getMagnifyPortfolio()) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.war_101), Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
			else if (currentState == WarState.FAIL)
			{

				// FAIL to QUESTION: the result page is replaced by the question again, so the
				// progress steps back one.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				currentState = WarState.QUESTION;
				currentMissionIndex--;
				showPrgoressPage();

				mMissionFail.setVisibility(View.GONE);

				if (imageBitmap != null) imageBitmap.recycle();

				mMissionFail.setBackground(null);
				System.gc();

				pathImage = getContentsPath()+mDBA_qnabody_img;
				imgFile = new File(pathImage);
				if (imgFile.exists()) {
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					BitmapDrawable background = new BitmapDrawable(imageBitmap);
					mMissionQuestionShort.setBackground(background);
				}
				mMissionQuestionShort.setVisibility(View.VISIBLE);

				mBtn_prev.setVisibility(View.VISIBLE);

			}
			else if (currentState == WarState.PORTFOLIO)
			{

				// Each further portfolio image restarts the countdown. After the last one, the
				// flow moves to the outro, or to the completion step when there is no outro.
				portfolioArraryCurrentIndex++;

				if (portfolioArraryCurrentIndex < portfolioArrarySize) {

					if (imageBitmap != null) imageBitmap.recycle();

					pathImage = getContentsPath()+portfolioArrary.get(portfolioArraryCurrentIndex);
					imgFile = new File(pathImage);
					if (imgFile.exists()) {
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionPortfolio.setImageBitmap(imageBitmap);
					}

					mBtn_next.setVisibility(View.INVISIBLE);

					mBtn_seconds.setVisibility(View.VISIBLE);
					mBtn_seconds.setText("" + countSeconds);
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
					// 다음 버튼 타임 세컨드 제어

					mBtn_prev.setVisibility(View.VISIBLE);
					currentMissionIndex++;
					showPrgoressPage();

				} else {

					mBtn_prev.setVisibility(View.INVISIBLE);

					if(mIsOutroExisted){

						currentState = WarState.OUTRO;
						currentMissionIndex++;
						showPrgoressPage();

						mMissionPortfolio.setVisibility(View.GONE);

						if (imageBitmap != null) imageBitmap.recycle();

						mMissionPortfolio.setBackground(null);
						System.gc();

						if(mIsOutroImage) // image
						{
							mVideoView.setVisibility(View.GONE);

							pathImage = getContentsPath()+mDBA_closing_media;
							imgFile = new File(pathImage);
							if (imgFile.exists()) {
								imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
								mMissionOutro.setImageBitmap(imageBitmap);
							}
						}
						else	// video
						{
							pathImage = getContentsPath()+mDBA_closing_media;
							setVideoView("file://"+pathImage);
							mVideoView.setVisibility(View.VISIBLE); //뷰 보임

							mVideoView.start(); //재생시작
							//스크린 전환 자동
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}

					}else{
						if(Integer.parseInt((PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status)) == 4)
						{
							// 미션 완료
							String g_mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
							Toast.makeText(getApplicationContext(), getString(R.string.war_25,g_mission_title), Toast.LENGTH_SHORT).show();
							CLog.d("ijk_war", "war short 미션 "+g_mission_title + " 이미 완료한 경우");
							finish();
						} else {
							// The same completion step as in SUCCESS, here guarded by isSending.
							if(isSending==false)
							{
								isSending = true;

								if(httpFailCount == HTTP_RETRY_COUNT)
								{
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
			}
			else if (currentState == WarState.OUTRO)
			{
				// Leaving the outro stops playback and locks portrait, then runs the completion
				// step.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				mVideoView.stopPlayback();
				mVideoView.setVisibility(View.GONE);

				if(Integer.parseInt((PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status)) == 4)
				{
					// 미션 완료
					String g_mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
					Toast.makeText(getApplicationContext(), getString(R.string.war_25,g_mission_title), Toast.LENGTH_SHORT).show();
					CLog.d("ijk_war", "war short 미션 "+g_mission_title + " 이미 완료한 경우");
					finish();
				} else {
					if(isSending==false)
					{
						isSending = true;

						if(httpFailCount == HTTP_RETRY_COUNT)
						{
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
			else
			{
				finish();
			}

		} else if (v == mBtn_prev) {

			// Prev never submits anything. It only walks back through DESC, QUESTION and PORTFOLIO
			// pages, and to INTRO from the first description.
			if (PelrolixConfig.instance().getMagnifyPortfolio()) {
				clearZoomRatio();
			}

			if (currentState == WarState.DESC)
			{

				// Steps back through the descriptions. Below index 0 the flow returns to the
				// intro, which prev can only reach when an intro exists, because prev is hidden on
				// the first description otherwise.
				explainArraryCurrentIndex--;

				if (explainArraryCurrentIndex >= 0) {

					mMissionDesc.setImageBitmap(null);
					if (imageBitmap != null) imageBitmap.recycle();

					pathImage = getContentsPath()+explainArrary.get(explainArraryCurrentIndex);
					imgFile = new File(pathImage);
					if (imgFile.exists()) {
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionDesc.setImageBitmap(imageBitmap);
					}

					if (explainArraryCurrentIndex == 0 && !mIsIntroExisted) {
						mBtn_prev.setVisibility(View.INVISIBLE);
					}
					currentMissionIndex--;
					showPrgoressPage();

				} else {

					// Returning to the intro reloads the image or restarts the video with sensor
					// rotation allowed.
					if(mIsIntroImage) // image
					{
						pathImage = getContentsPath()+mDBA_intro_media;
						imgFile = new File(pathImage);
						if (imgFile.exists()) {
							imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							mMissionIntro.setImageBitmap(imageBitmap);
						}
						mMissionIntro.setVisibility(View.VISIBLE);
					}
					else	// video
					{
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

			} else if (currentState == WarState.QUESTION)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				currentState = WarState.DESC;
				currentMissionIndex--;
				showPrgoressPage();

				mMissionQuestionShort.setVisibility(View.GONE);

				if (imageBitmap != null) imageBitmap.recycle();

				mMissionQuestionShort.setBackground(null);
				System.gc();

				// The index still equals explainArrarySize from leaving the last description. For
				// example, with 3 images it goes from 3 to 2, the last image.
				explainArraryCurrentIndex--;

				pathImage = getContentsPath()+explainArrary.get(explainArraryCurrentIndex);
				imgFile = new File(pathImage);
				if (imgFile.exists()) {
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionDesc.setImageBitmap(imageBitmap);
				}
				mMissionDesc.setVisibility(View.VISIBLE);

				// With no intro and a single description, that page is the first one, so prev is
				// hidden.
				if (!mIsIntroExisted && explainArrarySize == 1) {
					mBtn_prev.setVisibility(View.INVISIBLE);
				} else {
					mBtn_prev.setVisibility(View.VISIBLE);
				}

			} else if (currentState == WarState.PORTFOLIO) {
				// Steps back through the portfolio. The countdown is restarted in full, and prev
				// is hidden on the first image.
				portfolioArraryCurrentIndex--;

				if (portfolioArraryCurrentIndex >= 0) {

					if (imageBitmap != null) imageBitmap.recycle();

					pathImage = getContentsPath()+portfolioArrary.get(portfolioArraryCurrentIndex);
					imgFile = new File(pathImage);
					if (imgFile.exists()) {
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionPortfolio.setImageBitmap(imageBitmap);
					}

					mBtn_next.setVisibility(View.INVISIBLE);

					mBtn_seconds.setVisibility(View.VISIBLE);
					mBtn_seconds.setText("" + countSeconds);
					// removeMessages drops a tick still pending from the earlier page so that two
					// countdowns never run together. Setting countSeconds one above COUNT_SECONDS
					// makes the first tick show 5.
					handlerSecondCount.removeMessages(1);
					countSeconds = COUNT_SECONDS + 1; //최초 실행을 위해
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
					// 다음 버튼 타임 세컨드 제어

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
	 * Sets the progress fill width to the background width times the page over the total. For
	 * example, 600 px with page 3 of 9 gives 1800 / 9 = 200 px. Multiplying before dividing keeps
	 * the integer result from truncating to 0.
	 */
	private void showPrgoressPage() {
		CLog.d("ijk_war", "totalMissionCount is " + totalMissionCount
				+ " /currentMissionIndex is " + currentMissionIndex);
		int barPointWidth = war_rl_page_progress_bar_bg.getWidth()
				* currentMissionIndex / totalMissionCount;
		CLog.d("ijk_war",
				"war_rl_page_progress_bar_bg.getWidth() is "
						+ war_rl_page_progress_bar_bg.getWidth()
						+ "/barPointWidth is " + barPointWidth);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				barPointWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		war_rl_page_progress_bar_point.setLayoutParams(param);
	}

	/**
	 * Returns the stored option text. The QUESTION branch calls it for grading.
	 */
	@SuppressWarnings("unused")
	public String getSelectedAnswer() {
		return seletctedString;
	}

	/**
	 * Only the INTRO and OUTRO pages react to rotation: landscape hides the title, bottom menu and
	 * progress bar, and portrait shows them again. Other pages leave them as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		CLog.d("ijk_war",
				"WarMissionActivityShort onConfigurationChanged!!!!");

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
	 * Points the VideoView at a file URI and attaches a MediaController. Finishing playback locks
	 * portrait. Touching the video re-allows sensor rotation and returns false so that the
	 * controller still receives the touch.
	 */
	private void setVideoView(String aVideoFilePath) {

		mVideoView.setVideoURI(Uri.parse(aVideoFilePath));
		mVideoView.setMediaController(new MediaController(this));

		// 비디오뷰에 포커스 주기
		mVideoView.requestFocus();

		// 재생이 끝나면 세로 화면으로 고정
		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				});

		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				return false;
			}
		});
	}

	/**
	 * Builds the content folder as files dir + /soldelix/war_contents/ + edu code + / + file
	 * version + / + mission code + /. Callers append a bare file name from the row. For example, a
	 * mission code of M1 ends the path in /M1/.
	 */
	private String getContentsPath() {
		
		int g_edu_list_index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String g_version_code = PelrolixConfig.instance().getGlobalEC().get(g_edu_list_index).g_file_version;
		
		String string_path = getApplicationContext().getFilesDir() + "/soldelix/war_contents/";
		string_path += PelrolixConfig.instance().getGlobalEC().get(g_edu_list_index).g_edu_code;
		string_path += "/";
		string_path += g_version_code;
		string_path += "/";
		string_path += mission_code+"/";


		return string_path;
	}

	/**
	 * Resets every column field to its default, then copies each row the cursor returns. If
	 * several rows match, the last one wins. The cursor is closed afterwards, and a null cursor
	 * leaves the defaults.
	 */
	private void queryMissionShort(String missionCode) {

		// SQLite 사용
		if (mDBA == null) {
			mDBA = new WarQnAShortDBAdapter(getApplicationContext()).open();
		}

		Cursor curDB = mDBA.fetchdb(missionCode);

		mDBAIndex = 0;
		mDBA_mission_code = "";
		mDBA_has_intro = -1;
		mDBA_intro_type = -1;
		mDBA_has_closing = -1;
		mDBA_closing_type = -1;
		mDBA_intro_media = "";
		mDBA_closing_media = "";
		mDBA_explain_image = "";
		mDBA_title = "";
		mDBA_description = "";
		mDBA_qnabody_img = "";
		mDBA_front_text = "";
		mDBA_end_text = "";
		mDBA_correct_sample = "";
		mDBA_correct = "";
		mDBA_success_image = "";
		mDBA_fail_image = "";
		mDBA_portfolio_url = "";
		mDBA_portfolio_img = "";

		if (curDB != null) {

			CLog.d("ijk", "queryMissionShort missionCode is " + missionCode + "/count is "+curDB.getCount());

			if(curDB.getCount() > 0) //쿼리된것이 있을 때 실행
			{
				while (curDB.moveToNext()) {
					mDBAIndex = curDB.getInt(0);
					mDBA_mission_code = curDB.getString(1);
					mDBA_has_intro = curDB.getInt(2);
					mDBA_intro_type = curDB.getInt(3);
					mDBA_has_closing = curDB.getInt(4);
					mDBA_closing_type = curDB.getInt(5);
					mDBA_intro_media = curDB.getString(6);
					mDBA_closing_media = curDB.getString(7);
					mDBA_explain_image = curDB.getString(8);
					mDBA_title = curDB.getString(9);
					mDBA_description = curDB.getString(10);
					mDBA_qnabody_img = curDB.getString(11);
					mDBA_front_text = curDB.getString(12);
					mDBA_end_text = curDB.getString(13);
					mDBA_correct_sample = curDB.getString(14);
					mDBA_correct = curDB.getString(15);
					mDBA_success_image = curDB.getString(16);
					mDBA_fail_image = curDB.getString(17);
					mDBA_portfolio_url = curDB.getString(18);
					mDBA_portfolio_img = curDB.getString(19);
				}
			}
			curDB.close();
		}
	}

	/**
	 * Recycles the bitmap of the page that was showing when the activity ended.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageBitmap != null) imageBitmap.recycle();
	}

	/**
	 * Countdown tick for portfolio pages, posted once per second with what 1. Each tick lowers the
	 * count and shows it; once the count goes below 0 it resets the count and shows next instead
	 * of posting another tick.
	 */
	final Handler handlerSecondCount = new Handler() {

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
	 * Posts the completion on a new thread with mResponseHandler attached. If the network is
	 * unavailable, the request is skipped and treated as the "http_error" result. The outcome sets
	 * isShowingNetworkErrorPopup and may post handler message 1 or 3. isSubmitRunning is cleared
	 * at the end.
	 */
	@SuppressWarnings("unchecked")
	protected void sendSubmitData() {

		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {

				String result = null;
				ArrayList<String> image_url_list = new ArrayList<String>();
				ArrayList<String> thum_image_url_list = new ArrayList<String>();

				HTTP_Network network = new HTTP_Network();
				network.nAPI = 30;
				network.responseHandler = mResponseHandler;

				JSONObject mission_data = new JSONObject();
				JSONArray array_jsonArray = new JSONArray();

				List<BasicNameValuePair> postParams = null;
				try {
					postParams = new ArrayList<>();

					postParams.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
					postParams.add(new BasicNameValuePair("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
					postParams.add(new BasicNameValuePair("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code));

					// Builds mission_data as {"work_list":[{"work_img":url,"work_thum_img":url}]},
					// with the portfolio URL in both places.
					image_url_list.add(mDBA_portfolio_url);
					thum_image_url_list.add(mDBA_portfolio_url);

					for (int i = 0; i < image_url_list.size(); i++) {

						JSONObject array_Object = new JSONObject();

						try {
							array_Object.put("work_img", image_url_list.get(i));
							array_Object.put("work_thum_img", thum_image_url_list.get(i));
							array_jsonArray.put(array_Object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					try {
						mission_data.put("work_list", array_jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					postParams.add(new BasicNameValuePair("mission_data", mission_data.toString()));

					String work_desc =  getString(R.string.submit_op5);
					postParams.add(new BasicNameValuePair("mission_desc", work_desc.toString()));
					postParams.add(new BasicNameValuePair("mission_code", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code));
					postParams.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
					postParams.add(new BasicNameValuePair("party_code",PelrolixConfig.instance().getGlobalUC().g_party_code));
					postParams.add(new BasicNameValuePair("theme_type",PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type));
					postParams.add(new BasicNameValuePair("edu_join_code",PelrolixConfig.instance().getGlobalTC().g_edu_join_code));
					String allMissionOpen;
					if (PelrolixConfig.instance().allMissionOpen()) {
						allMissionOpen = "Y";
					} else {
						allMissionOpen = "N";
					}
					postParams.add(new BasicNameValuePair("all_mission_open", allMissionOpen));
					// Y only for the last mission in the global list. For example, index 4 in a
					// list of 5 gives Y.
					if(mission_index + 1 == PelrolixConfig.instance().getGloablEMC().size())
					{
						postParams.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));
					} else {
						postParams.add(new BasicNameValuePair("is_last_mission_without_point", "N"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				CLog.d("ijk_war", "Submit parmas");
				String REQUEST_URL = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/submitMissionForSelfGuide.jsp");

				if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
					result = network.requestPost(REQUEST_URL,postParams);
				}
				else {
					result = "http_error";
				}
				CLog.d("ijk_war", "Submit parmas returnValue is " + result);
				// Only the "http_error" result counts as a failure; any other result, including
				// null, is treated as delivered.
				if (result != null && result.equals("http_error"))
				{
					if(doRetry == true)
					{
						httpFailCount++;

						// With doRetry set, the first failure makes httpFailCount 1 and shows the
						// retry dialog. The second makes it 2 and shows no dialog, unless this is
						// the last mission, which keeps prompting.
						if(httpFailCount >= HTTP_RETRY_COUNT && !isLastMission())
						{
							isShowingNetworkErrorPopup = false;
						} else {
							isShowingNetworkErrorPopup = true;
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					} else {
						isSending = false;

						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
						isShowingNetworkErrorPopup = false;
					}
				} else {
					isShowingNetworkErrorPopup = false;
				}
				isSubmitRunning = false;
			}

		});
		// Set before the thread starts, so a next tap straight after the submit already sees a run
		// in progress.
		isSubmitRunning = true;
		th.start();
	}

	/**
	 * Status 444 posts message 2, which opens the multi-login alert. Any other status other than
	 * 200 clears isSending and throws. A 200 with a body posts message 1 only when doRetry is
	 * false. Returns null in every case.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws IOException {

			int responseCode = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war", "상태코드는 ? " + responseCode);
			if(responseCode == 444) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				return null;
			}
			if(responseCode != 200) {
				isSending = false;
				throw new ClientProtocolException(
						"ijk_war Unexpected response status: " + responseCode);
			}
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				if (doRetry == false)
				{
					Message msg = handler.obtainMessage();

					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				if(responseCode == 444) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					isSending = false;
				}
			}
			return null;
		}
	};

	/**
	 * Created on the UI thread, so worker-thread messages run here. Message 1 shows the completion
	 * toast, returns RES_WAR_MISSION_RESULT_OK with the mission index, and finishes. Message 2
	 * starts AlertDialogMultiLoginActivity. Message 3 shows the retry dialog.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				String g_mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
				Toast.makeText(getApplicationContext(), getString(R.string.war_26,g_mission_title), Toast.LENGTH_SHORT).show();
				CLog.d("ijk_war", "war short 미션 "+g_mission_title + " 완료");
				Intent i = new Intent();
				i.putExtra("war_mission_index", mission_index);
				setResult(MissionListFragment.RES_WAR_MISSION_RESULT_OK, i);
				finish();
				isSending = false;
			}
			else if(msg.what == 2) {
				// 다른 단말로 로그인으로 인해 로그아웃 시킨다.
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");
				startActivity(intent);
			} else if(msg.what == 3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityShort.this);

				// The dialog cannot be cancelled; its only button resubmits with doRetry true.
				builder.setMessage(R.string.war_82).setCancelable(false).setPositiveButton(
								R.string.war_83,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										doRetry = true;
										sendSubmitData();
									}
								});

				AlertDialog alertDlg = builder.create();
				alertDlg.show();
			}

		}
	};

	@Override
	protected void onPause() {
		// Only intro and outro pages can hold a playing video, so only they save the position and
		// pause.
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
				// Seeks back to the saved position but does not restart playback.
				mVideoView.seekTo(seekPosion);
			}
		}
	}
	
	/**
	 * Ignores touches above or left of the image. A down event counts as a double tap when it
	 * comes within 200 ms of the previous down and less than 50 px from it on each axis. For
	 * example, downs at (100,100) and (130,120), 150 ms apart, toggle the zoom. Every down also
	 * starts a drag.
	 */
	private void magnifyPortfolio(MotionEvent event) {
		mMissionPortfolio.getGlobalVisibleRect(recZoomLayout);

		final float yTop = recZoomLayout.top;
		final float xLeft = recZoomLayout.left;

		if (event.getX() < xLeft || event.getY() < yTop) {
			return;
		}

		// event 의 MotionEvent 종류
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			newTime = System.currentTimeMillis();
			posX2Double = (int) event.getX();
			posY2Double = (int) event.getY();

			CLog.d("zoom", "double tap timeDiff is " + (newTime - oldTime));
			CLog.d("zoom", "double tap xDiff is "
					+ Math.abs(posX2Double - posX1Double));
			CLog.d("zoom", "double tap yDiff is "
					+ Math.abs(posY2Double - posY1Double));

			if ((newTime - oldTime) <= MAX_DURATION
					&& Math.abs(posX2Double - posX1Double) < doubleTapSensibility
					&& Math.abs(posY2Double - posY1Double) < doubleTapSensibility) {
				CLog.d("zoom", "double tap  here!!!");
				doubleTapZoom(event);
			}

			oldTime = newTime;
			posX1Double = posX2Double;
			posY1Double = posY2Double;

			handleTouchDown(event);
			break;
		}

		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE: {
			handleTouchMove(event);
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			handleTouchPointDown(event);
			break;
		}
		}
	}
	
	/**
	 * At scale 1, the pivot is moved to the tap point relative to the image, clamped to its size,
	 * and the image jumps to zoomMaxRatio. At any other scale, the image returns to zoomMinRatio
	 * without moving the pivot.
	 */
	private void doubleTapZoom(MotionEvent event) {
		
		if (mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {
			float moveX = event.getX();
			float moveY = event.getY();

			float yTop = recZoomLayout.top;
			float yDiff = moveY - yTop;
			
			CLog.d("zoom", "double tap!!! moveY is " + moveY);
			CLog.d("zoom", "double tap!!! yTop is " + yTop);
			CLog.d("zoom", "double tap!!! yDiff is " + yDiff);

			moveX -= recZoomLayout.left;
			if (moveX > mMissionPortfolio.getWidth()) {
				moveX = mMissionPortfolio.getWidth();
			}
			if (moveX < 0) {
				moveX = 0;
			}

			if (yDiff > mMissionPortfolio.getHeight()) {
				yDiff = mMissionPortfolio.getHeight();
			}
			if (yDiff < 0) {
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

	// Touch Down
	private void handleTouchDown(MotionEvent event) {
		// x, y 좌표 얻어옴
		posX1 = (int) event.getX();
		posY1 = (int) event.getY();
		mode = DRAG;
		CLog.d("zoom", "mode=DRAG");
	}

	// Touch Move - Drag & Zoom In & Zoom Out
	private void handleTouchMove(MotionEvent event) {
		if (mode == DRAG) {
			// 움직인 x, y 좌표를 얻어옴
			posX2 = (int) event.getX();
			posY2 = (int) event.getY();

			// 일정거리 이상움직였을 때를 구분..
			if (Math.abs(posX2 - posX1) > dragMargin
					|| Math.abs(posY2 - posY1) > dragMargin) {
				float imgWidth = mMissionPortfolio.getWidth();
				float imgHeight = mMissionPortfolio.getHeight();

				float diffY = posY2 - posY1;
				float diffX = posX2 - posX1;
				CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);

				float moveX = mMissionPortfolio.getPivotX()
						- (diffX * dragSensibility)
						/ mMissionPortfolio.getScaleX();
				float moveY = mMissionPortfolio.getPivotY()
						- (diffY * dragSensibility)
						/ mMissionPortfolio.getScaleY();

				if (moveX > imgWidth) {
					moveX = imgWidth;
				}
				if (moveX < 0) {
					moveX = 0;
				}

				if (moveY > imgHeight) {
					moveY = imgHeight;
				}
				if (moveY < 0) {
					moveY = 0;
				}

				CLog.d("zoom", "moveX!!! moveX is " + moveX + "/moveY is " + moveY);

				mMissionPortfolio.setPivotX(moveX);
				mMissionPortfolio.setPivotY(moveY);

				// Set the location for the next event
				posX1 = posX2;
				posY1 = posY2;

				CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);

			}
		} else if (mode == ZOOM) {
			// pinch to zoomIn & zoomOut
			newDist = spacing(event);
			CLog.d("zoom", "newDist=" + newDist);
			CLog.d("zoom", "oldDist=" + oldDist);

			// zoomIn
			if (newDist - oldDist > zoomMargin) {
				// For example, a spacing growth of 100 px gives 100/500 = 0.2, so the scale goes
				// from 1.0 to 1.2. Updating oldDist makes the next step measure from this spacing.
				float zoomValue = (newDist - oldDist) / zoomSensibility;

				if (zoomValue > zoomMaxRatio) {
					zoomValue = zoomMaxRatio;
				}

				zoomRatio = mMissionPortfolio.getScaleX();
				zoomRatio += zoomValue;

				if (zoomRatio > zoomMaxRatio) {
					zoomRatio = zoomMaxRatio;
				}
				CLog.d("zoom", "zoom in!!! zoomRatio is " + zoomRatio);

				oldDist = newDist;

				// 줌인 할 때 줌위치도 드래그 위치와 같음.
				if (mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {
					float moveX = event.getX();
					float moveY = event.getY();

					if (moveX > mMissionPortfolio.getWidth()) {
						moveX = mMissionPortfolio.getWidth();
					}
					if (moveX < 0) {
						moveX = 0;
					}

					if (moveY > mMissionPortfolio.getHeight()) {
						moveY = mMissionPortfolio.getHeight();
					}
					if (moveY < 0) {
						moveY = 0;
					}

					mMissionPortfolio.setPivotX(moveX);
					mMissionPortfolio.setPivotY(moveY);
				}

				mMissionPortfolio.setScaleX(zoomRatio);
				mMissionPortfolio.setScaleY(zoomRatio);
			}
			// zoomOut
			else if (oldDist - newDist > zoomMargin) {
				// Shrinking mirrors growing: a drop of 100 px lowers the scale by 0.2, never below
				// zoomMinRatio.
				float zoomValue = (oldDist - newDist) / zoomSensibility;

				if (zoomValue > zoomMaxRatio) {
					zoomValue = zoomMaxRatio;
				}

				zoomRatio = mMissionPortfolio.getScaleX();
				zoomRatio -= zoomValue;

				if (zoomRatio < zoomMinRatio) {
					zoomRatio = zoomMinRatio;
				}
				CLog.d("zoom", "zoom out!!! zoomRatio is " + zoomRatio);
				oldDist = newDist;

				// 배율 1.0f 일경우 줌 피봇 기준이 되는 좌표 설정.
				if (mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {
					float moveX = event.getX();
					float moveY = event.getY();

					if (moveX > mMissionPortfolio.getWidth()) {
						moveX = mMissionPortfolio.getWidth();
					}
					if (moveX < 0) {
						moveX = 0;
					}

					if (moveY > mMissionPortfolio.getHeight()) {
						moveY = mMissionPortfolio.getHeight();
					}
					if (moveY < 0) {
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

	// 손가락 사이 거리 반환
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Touch Start
	private void handleTouchPointDown(MotionEvent event) {
		mode = ZOOM;

		// two-finger touch
		newDist = spacing(event);
		oldDist = spacing(event);
		CLog.d("zoom", "newDist=" + newDist);
		CLog.d("zoom", "oldDist=" + oldDist);

		CLog.d("zoom", "mode=ZOOM");
	}

	/**
	 * Resets the scale to 1 and leaves the pivot where it was.
	 */
	private void clearZoomRatio() {
		mMissionPortfolio.setScaleX(zoomMinRatio);
		mMissionPortfolio.setScaleY(zoomMinRatio);
	}

	/**
	 * True when this mission is the last entry in the global mission list, for example index 4 in
	 * a list of 5.
	 */
	private boolean isLastMission() {
		return PelrolixConfig.instance().getGloablEMC().size() == (this.mission_index + 1);
	}
}
