/*
 * Runs one quiz-style mission as a page-by-page state machine. The pages are an optional intro
 * (image or video), one or more explanation images, a four-choice question, a success or fail
 * page, optional portfolio images and an optional outro. onCreate loads the mission row through
 * queryMissionFour, parses the image lists, wires the views and picks the first state. After that,
 * every transition goes through onClick, whether from the next/prev buttons or from horizontal
 * swipes that press those buttons. currentState, currentMissionIndex and the single shared
 * imageBitmap must be updated together on each step. The result is posted from a worker thread in
 * sendSubmitData, and the UI-thread handler finishes the activity, starts a multi-login screen or
 * shows a retry dialog.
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
import net.pelrolix.adapter.WarQnAFourDBAdapter;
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
 * Acts as the click listener for the back, next and prev buttons. The answer views and swipes also
 * funnel into the same onClick by calling performClick on the next button.
 */
public class WarMissionActivityFour extends Activity implements View.OnClickListener{

	private final String TAG = WarMissionActivityFour.class.getSimpleName();
	
	private ImageButton mBtn_back = null;
	private Button mBtn_next = null;
	private Button mBtn_seconds = null;
	
	/**
	 * Length of the portfolio countdown. Each tick of handlerSecondCount lowers countSeconds by
	 * one and shows it, and the next button returns only when it drops below zero. Starting from
	 * 5, the labels 4, 3, 2, 1, 0 appear and next comes back on the sixth tick, about six seconds
	 * after the page opens.
	 */
	private final int COUNT_SECONDS = 5;      // 초기값
	private int countSeconds = COUNT_SECONDS; // 변동값
	
	private Button mBtn_prev = null;
	private VideoView mVideoView = null;
	private ImageView mMissionIntro = null;
	private ImageView mMissionOutro = null;
	private ImageView mMissionDesc = null;
	private ImageView mMissionPortfolio = null;

	private RelativeLayout mMissionSuccess = null;
	private RelativeLayout mMissionFail = null;

	private LinearLayout mMissionQuestion = null;
	private LinearLayout mMissionQuestionOX = null;
	private LinearLayout mMissionQuestionShort = null;
	private LinearLayout mMissionQuestionLine = null;
	private ImageButton mMissionAnswer_1 = null;
	private TextView	mMissionAnswer_1_text = null;
	private ImageButton mMissionAnswer_2 = null;
	private TextView	mMissionAnswer_2_text = null;
	private ImageButton mMissionAnswer_3 = null;
	private TextView	mMissionAnswer_3_text = null;
	private ImageButton mMissionAnswer_4 = null;
	private TextView	mMissionAnswer_4_text = null;
	
	/**
	 * Holds 0 until an answer view is tapped, then 1 to 4. The QUESTION branch of onClick compares
	 * it with the parsed mDBA_correct.
	 */
	private int mSelectedAnswer = 0;
	/**
	 * Set just before the final completion step and cleared by the handler or the response
	 * handler. It stops repeated next presses or swipes from queuing several completion messages.
	 */
	private boolean isSending = false;
	
	/**
	 * Playback position in milliseconds, saved by onPause and restored by onResume, while an intro
	 * or outro video is on screen.
	 */
	private int seekPosion = 0;

	/**
	 * Position of this mission in the global mission list. It indexes getGloablEMC() for the
	 * title, status, code and theme type, and isLastMission uses it too.
	 */
	private int mission_index;
	private String mission_code;

	/**
	 * Opened lazily on the first queryMissionFour call and reused afterwards.
	 */
	private WarQnAFourDBAdapter mDBA;
	/**
	 * The fields from here down hold one row copied column by column in queryMissionFour. The
	 * defaults are "" or -1 when the cursor is null or empty.
	 */
	private int mDBAIndex;
	private String mDBA_mission_code;
	private int mDBA_has_intro;
	private int mDBA_intro_type;
	private int mDBA_has_closing;
	private int mDBA_closing_type;
	/**
	 * File names relative to getContentsPath(). They are concatenated onto that directory before
	 * each decode or video URI.
	 */
	private String mDBA_intro_media;
	private String mDBA_closing_media;
	/**
	 * A JSON object whose keys are "1", "2", … and whose values are explanation image file names.
	 * onCreate parses it into explainArrary.
	 */
	private String mDBA_explain_image;
	/**
	 * Used as a layout switch rather than shown as a title. When it equals "1" the vertical answer
	 * layout is used; any other value uses mMissionQuestion.
	 */
	private String mDBA_title;
	private String mDBA_description;
	private String mDBA_qnabody_img;
	private String mDBA_select1;
	private String mDBA_select2;
	private String mDBA_select3;
	private String mDBA_select4;
	/**
	 * Text form of the correct choice number. It must parse as an int, because Integer.parseInt
	 * runs on it when an answer is judged.
	 */
	private String mDBA_correct;
	private String mDBA_success_image;
	private String mDBA_fail_image;
	
	/**
	 * Sent to the server as both the work image and its thumbnail in sendSubmitData.
	 */
	private String mDBA_portfolio_url;
	private String mDBA_portfolio_img;
	

	/**
	 * Each flag is true only when its column equals exactly 1. The -1 defaults therefore mean no
	 * intro or outro, shown as video.
	 */
	private boolean mIsIntroExisted;
	private boolean mIsIntroImage;
	private boolean mIsOutroExisted;
	private boolean mIsOutroImage;
	
	/**
	 * Page counters for the progress bar. The total is fixed in onCreate, and the current index
	 * starts at 1 and moves by one on every forward or backward step.
	 */
	private int totalMissionCount;
	private int currentMissionIndex;
	private RelativeLayout war_rl_page_progress_bar_bg;
	private RelativeLayout war_rl_page_progress_bar_point;
	private RelativeLayout war_rl_title;
	private RelativeLayout war_rl_bottom_menu;
	private RelativeLayout war_rl_page_progress;
	
	/**
	 * X position of the last ACTION_DOWN on the main layout. The matching ACTION_UP compares
	 * against it to tell a tap from a swipe.
	 */
	private float xAtDown = 0;

	private RelativeLayout bitmap_layout_war_mission;
	/**
	 * Gesture modes for the portfolio zoom. handleTouchDown sets DRAG, handleTouchPointDown sets
	 * ZOOM and any finger lift resets to NONE.
	 */
	private final static int NONE = 0;
	private final static int DRAG = 1;
	private final static int ZOOM = 2;
	/**
	 * Longest gap in milliseconds between two downs that still counts as a double tap.
	 */
	private final static int MAX_DURATION = 200;

	/**
	 * The one bitmap currently decoded for whichever page is showing. Most transitions recycle it
	 * before decoding the next page's file into it.
	 */
	private Bitmap imageBitmap;
	private WarState currentState;

	/**
	 * Declaration order matches the forward flow. FAIL loops back to QUESTION, and PORTFOLIO and
	 * OUTRO are skipped when they have no content.
	 */
	private enum WarState{
		INTRO,		
		DESC,		// 미션설명
		QUESTION,	// 4지선다 문제
		SUCCESS,	// 성공페이지
		FAIL,		// 실패페이지
		PORTFOLIO,  // 작품 보여주기
		OUTRO;		
	}

	private File imgFile;
	private String pathImage;

	/**
	 * Built in onCreate from the JSON maps in key order "1".."n". The matching index tracks which
	 * image is on screen and moves with next/prev.
	 */
	private List<String> explainArrary;
	private int explainArraryCurrentIndex;
	private int explainArrarySize;

	private List<String> portfolioArrary;
	private int portfolioArraryCurrentIndex;
	private int portfolioArrarySize;

	private TextView tv_title;
	
	
	/**
	 * Labels for the alternative vertical answer layout, used when mDBA_title is "1". Tapping one
	 * records the choice without changing any radio background.
	 */
	private TextView war_rg_question_radio_4_vertical_1;
	private TextView war_rg_question_radio_4_vertical_2;
	private TextView war_rg_question_radio_4_vertical_3;
	private TextView war_rg_question_radio_4_vertical_4;
	private LinearLayout war_rl_question_4_vertical;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, otherwise the platform rejects
		// the feature request.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);				

		setContentView(R.layout.act_war_mission);
		bitmap_layout_war_mission = (RelativeLayout)findViewById(R.id.bitmap_layout_war_mission);
		bitmap_layout_war_mission.setClickable(true);
		// Routes touches on the whole mission layout. On the portfolio page with magnification
		// enabled they feed the zoom code. Otherwise a horizontal swipe acts as pressing next or
		// prev.
		bitmap_layout_war_mission.setOnTouchListener(new View.OnTouchListener() 
		{	

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Every event is consumed here, so swipes cannot page through portfolio images
				// while zoom is enabled. Only the buttons navigate then.
				if(PelrolixConfig.instance().getMagnifyPortfolio() && currentState==WarState.PORTFOLIO){
					magnifyPortfolio(event);
					return true;
				}
				else{
	                // While an intro video is playing, all touches are swallowed, so a swipe
	                // cannot leave the video page.
	                if (currentState == WarState.INTRO && mIsIntroExisted && !mIsIntroImage) return true;

					  if (event.getAction() == MotionEvent.ACTION_DOWN) {
					        //손가락을 눌렀을 때
					        xAtDown = event.getX();
					        CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is "+xAtDown);
                            // Returning false lets the layout handle the down itself. Because the
                            // layout was made clickable it keeps the gesture, so the matching
                            // ACTION_UP still reaches this listener.
                            return false;
					    } else if (event.getAction() == MotionEvent.ACTION_UP) {
					        //손가락을 뗏을 때
					        float xAtUp = event.getX();
					        float xDelta = Math.abs(xAtDown - xAtUp);

                            CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is "+xAtUp);
                            CLog.d("ijk", "act_war_mission onTouch ACTION_UP xDelta is "+xDelta);

							// Horizontal travel under 50 px counts as a tap and is left to normal
							// handling. For example, down at x=120 and up at x=150 gives 30.
							// Vertical travel is never measured.
							if(50 > xDelta){
                                CLog.d("ijk", "act_war_mission onTouch touch");
                                // 터치
                                return false;
							}else{
								// A finger moving leftward (up x below down x) means next. For
								// example, down at 300 and up at 180 presses next. Both directions
								// press a button only when it is visible, so a swipe obeys the
								// same rules as the buttons, including the hidden next button
								// during the portfolio countdown.
								if (xAtUp < xAtDown) {
                                    CLog.d("ijk", "act_war_mission onTouch move right");

									// 오른쪽 방향으로 준경우
                                    if(mBtn_next.getVisibility()==View.VISIBLE)
                                        mBtn_next.performClick();
								} else {
                                    CLog.d("ijk", "act_war_mission onTouch move left");

									// 왼쪽 방향으로 준경우
                                    if(mBtn_prev.getVisibility()==View.VISIBLE)
                                        mBtn_prev.performClick();
								}
							}
					    }
						// Moves and other actions are consumed so that nothing else reacts
						// mid-swipe.
						return true;
				}
				
			}
		});
		
		Intent intent = getIntent();
		// Falls back to -1 when the extra is absent. The value is later used directly as a list
		// index.
		mission_index = intent.getIntExtra("war_mission_index", -1);
		mission_code = intent.getStringExtra("war_mission_code");

		// Must run before the JSON parsing below, because it fills mDBA_explain_image,
		// mDBA_portfolio_img and every other mDBA_ field.
		queryMissionFour(mission_code);
		
		// 미션 설명 역할의 여러장의 이미지;;
		JSONObject jsonObject;
		try {

			// Keys are read as "1" through the object's length. The loop pre-increments i, so with
			// {"1":"a.png","2":"b.png"} the size is 2 and the list is [a.png, b.png]. On a parse
			// failure the trace is printed, the list stays unassigned and the size stays 0.
			jsonObject = new JSONObject(mDBA_explain_image);

			explainArrarySize = jsonObject.length();
			explainArrary = new ArrayList<String>();
			for(int i=0; i<explainArrarySize;){
				explainArrary.add(jsonObject.getString(String.valueOf(++i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 작품 보여주기 역할의 여러장의 이미지;; 
		JSONObject jsonObject2;
		try {

			// Same key scheme as the explanation images. A size of 0 makes the SUCCESS step skip
			// the portfolio pages entirely.
			jsonObject2 = new JSONObject(mDBA_portfolio_img);

			portfolioArrarySize = jsonObject2.length();
			portfolioArrary = new ArrayList<String>();
			for(int i=0; i<portfolioArrarySize;){
				portfolioArrary.add(jsonObject2.getString(String.valueOf(++i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title comes from the global mission list rather than the database row.
		tv_title.setText(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title);
		war_rl_title = (RelativeLayout) findViewById(R.id.war_rl_title);
		war_rl_bottom_menu = (RelativeLayout) findViewById(R.id.war_rl_bottom_menu);
		war_rl_page_progress = (RelativeLayout) findViewById(R.id.war_rl_page_progress);
		
		war_rl_page_progress_bar_bg =(RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_bg);
		war_rl_page_progress_bar_point =(RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_point);

		mBtn_back = (ImageButton)findViewById(R.id.war_btn_back);
		mBtn_back.setOnClickListener(this);

		mBtn_next = (Button)findViewById(R.id.war_btn_next);
		mBtn_next.setOnClickListener(this);
		mBtn_seconds = (Button)findViewById(R.id.war_btn_seconds);
		// The seconds button replaces next only during a portfolio countdown. Prev starts hidden
		// because the first page has nothing before it.
		mBtn_seconds.setVisibility(View.INVISIBLE);
		mBtn_prev = (Button)findViewById(R.id.war_btn_prev);
		mBtn_prev.setOnClickListener(this);
		mBtn_prev.setVisibility(View.INVISIBLE);

		mVideoView = (VideoView)findViewById(R.id.war_vv_surface_view);

		mMissionIntro = (ImageView)findViewById(R.id.war_iv_intro);
		mMissionOutro = (ImageView)findViewById(R.id.war_iv_outro);
		mMissionDesc = (ImageView)findViewById(R.id.war_lv_desc);
		mMissionPortfolio = (ImageView)findViewById(R.id.war_lv_portfolio);
		
		// Starts hidden and is shown below only when there is no intro, so the first explanation
		// image becomes the first page.
		mMissionDesc.setVisibility(View.GONE);
		
		// 인트로 여부
		if(mDBA_has_intro == 1){
			mIsIntroExisted = true;
		}else{
			mIsIntroExisted = false;
		}

		// 인트로 이미지 여부
		if(mDBA_intro_type == 1){
			mIsIntroImage = true;
		}else{
			mIsIntroImage = false;
		}

		// 아웃트로 여부
		if(mDBA_has_closing == 1){
			mIsOutroExisted = true;
		}else{
			mIsOutroExisted = false;
		}

		// 아웃트로 이미지 여부
		if(mDBA_closing_type == 1){
			mIsOutroImage = true;
		}else{
			mIsOutroImage = false;
		}

		// Intro 프리젠팅(비디오 또는 이미지 보여주기)
		if(mIsIntroExisted){
			currentState = WarState.INTRO;
			if(mIsIntroImage){
				// video 아닌 이미지
				mVideoView.setVisibility(View.GONE);
				// If the file is missing, no bitmap is decoded and the view stays empty, but the
				// page still counts in the flow.
				pathImage = getContentsPath() + mDBA_intro_media;
				imgFile = new File(pathImage);
				if(imgFile.exists()){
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
			// Explanation index 0 is shown first here, which needs explainArrary to hold at least
			// one entry.
			currentState = WarState.DESC;
			mVideoView.setVisibility(View.GONE);
			mMissionIntro.setVisibility(View.GONE);
			pathImage = getContentsPath() + explainArrary.get(0);
			explainArraryCurrentIndex = 0;
			imgFile = new File(pathImage);
			if(imgFile.exists()){
				imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				mMissionDesc.setImageBitmap(imageBitmap);
			}
			mMissionDesc.setVisibility(View.VISIBLE);

			mBtn_prev.setVisibility(View.INVISIBLE);
		}


		//////// 퀴즈
		
		mMissionQuestion = (LinearLayout)findViewById(R.id.war_rl_question);	
		// Only the four-choice layouts are used; the OX, short-answer and line-matching containers
		// stay hidden for the whole mission.
		mMissionQuestion.setVisibility(View.GONE);
		mMissionQuestionOX = (LinearLayout)findViewById(R.id.war_rl_question_ox);		// 미사용
		mMissionQuestionOX.setVisibility(View.GONE);
		mMissionQuestionShort = (LinearLayout)findViewById(R.id.war_rl_question_short);	// 미사용
		mMissionQuestionShort.setVisibility(View.GONE);
		mMissionQuestionLine = (LinearLayout)findViewById(R.id.war_rl_question_line);	// 미사용
		mMissionQuestionLine.setVisibility(View.GONE);
		mMissionAnswer_1 = (ImageButton)findViewById(R.id.war_rb_answer_1);
		mMissionAnswer_1.setSoundEffectsEnabled(false);
		// Each answer icon and its label behave the same way. They light the chosen radio, turn
		// the other three off, store the choice number and press next, so a single tap submits the
		// answer through the QUESTION branch.
		mMissionAnswer_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_on_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_off_war);
				mSelectedAnswer = 1;
				mBtn_next.performClick();
			}
		});
		
		mMissionAnswer_1_text = (TextView)findViewById(R.id.war_rb_answer_1_text);
		mMissionAnswer_1_text.setSoundEffectsEnabled(false);
		// Concatenating with "" turns the column value into text, including when the column was
		// null.
		mMissionAnswer_1_text.setText("" + mDBA_select1);
		
		// The label is a second tap target for the same choice as its radio icon.
		mMissionAnswer_1_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_on_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_off_war);
				mSelectedAnswer = 1;
				mBtn_next.performClick();
			}
		});
		
		mMissionAnswer_2 = (ImageButton)findViewById(R.id.war_rb_answer_2);
		mMissionAnswer_2.setSoundEffectsEnabled(false);
		// Same pattern for choice 2: this radio on, the others off, then an immediate submit.
		mMissionAnswer_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_on_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_off_war);
				mSelectedAnswer = 2;
				mBtn_next.performClick();
			}
		});
		mMissionAnswer_2_text = (TextView)findViewById(R.id.war_rb_answer_2_text);
		mMissionAnswer_2_text.setSoundEffectsEnabled(false);
		mMissionAnswer_2_text.setText("" + mDBA_select2);
		mMissionAnswer_2_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_on_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_off_war);
				mSelectedAnswer = 2;
				mBtn_next.performClick();
			}
		});
		mMissionAnswer_3 = (ImageButton)findViewById(R.id.war_rb_answer_3);
		mMissionAnswer_3.setSoundEffectsEnabled(false);
		// Choice 3 radio; selecting it also submits.
		mMissionAnswer_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_on_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_off_war);
				mSelectedAnswer = 3;
				mBtn_next.performClick();
			}
		});
		mMissionAnswer_3_text = (TextView)findViewById(R.id.war_rb_answer_3_text);
		mMissionAnswer_3_text.setSoundEffectsEnabled(false);
		mMissionAnswer_3_text.setText("" + mDBA_select3);
		mMissionAnswer_3_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_on_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_off_war);
				mSelectedAnswer = 3;
				mBtn_next.performClick();
			}
		});
		mMissionAnswer_4 = (ImageButton)findViewById(R.id.war_rb_answer_4);
		mMissionAnswer_4.setSoundEffectsEnabled(false);
		// Choice 4 radio; selecting it also submits.
		mMissionAnswer_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_on_war);
				mSelectedAnswer = 4;
				mBtn_next.performClick();
			}
		});
		mMissionAnswer_4_text = (TextView)findViewById(R.id.war_rb_answer_4_text);
		mMissionAnswer_4_text.setSoundEffectsEnabled(false);
		mMissionAnswer_4_text.setText("" + mDBA_select4);
		mMissionAnswer_4_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMissionAnswer_1.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_2.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_3.setBackgroundResource(R.drawable.radiobtn_off_war);
				mMissionAnswer_4.setBackgroundResource(R.drawable.radiobtn_on_war);
				mSelectedAnswer = 4;
				mBtn_next.performClick();
			}
		});	

		// The success and fail pages stay hidden until an answer is judged.
		mMissionSuccess = (RelativeLayout)findViewById(R.id.war_rl_result_success);
		mMissionSuccess.setVisibility(View.GONE);
		mMissionFail = (RelativeLayout)findViewById(R.id.war_rl_result_fail);
		mMissionFail.setVisibility(View.GONE);

		// 상단 진행 페이지
		totalMissionCount = 0;
		// The counter starts at 1 so that the first page already fills part of the bar.
		currentMissionIndex = 1;

		// Intro
		if(mIsIntroExisted) totalMissionCount++;

		// 본문 설명
		totalMissionCount += explainArrarySize;

		// 문제
		totalMissionCount++;

		// 성공
		totalMissionCount++;
		
		// 작품보여주기
		totalMissionCount += portfolioArrarySize;

		// Outro
		if(mIsOutroExisted) totalMissionCount++;
		
		
		// Hidden until the QUESTION state decides between this layout and mMissionQuestion based
		// on mDBA_title.
		war_rl_question_4_vertical = (LinearLayout)findViewById(R.id.war_rl_question_4_vertical);
		war_rl_question_4_vertical.setVisibility(View.GONE);
        war_rg_question_radio_4_vertical_1 = (TextView)findViewById(R.id.war_rg_question_radio_4_vertical_1);
        war_rg_question_radio_4_vertical_1.setText(""+mDBA_select1);
        // Unlike the radio layout, these labels only record the choice and submit; they give no
        // selected look.
        war_rg_question_radio_4_vertical_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelectedAnswer = 1;
				mBtn_next.performClick();
			}
		});
        war_rg_question_radio_4_vertical_2 = (TextView)findViewById(R.id.war_rg_question_radio_4_vertical_2);
        war_rg_question_radio_4_vertical_2.setText(""+mDBA_select2);
        war_rg_question_radio_4_vertical_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelectedAnswer = 2;
				mBtn_next.performClick();
			}
		});
        war_rg_question_radio_4_vertical_3 = (TextView)findViewById(R.id.war_rg_question_radio_4_vertical_3);
        war_rg_question_radio_4_vertical_3.setText(""+mDBA_select3);
        war_rg_question_radio_4_vertical_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelectedAnswer = 3;
				mBtn_next.performClick();
			}
		});
        war_rg_question_radio_4_vertical_4 = (TextView)findViewById(R.id.war_rg_question_radio_4_vertical_4);
        war_rg_question_radio_4_vertical_4.setText(""+mDBA_select4);
        war_rg_question_radio_4_vertical_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelectedAnswer = 4;
				mBtn_next.performClick();
			}
		});
        
        
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The bar width depends on the measured background width, which is still 0 during
		// onCreate. Redrawing it here, once the window has focus, gives it its real size.
		showPrgoressPage();
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v){

		if(v == mBtn_back){
			// Leaves without setting a result, so no completion is reported to the caller.
			finish();
		}else if(v == mBtn_next){
			// 다음 버튼

			if(PelrolixConfig.instance().getMagnifyPortfolio()){
				// Any navigation resets the portfolio scale to 1, so the next or previous page
				// never opens magnified.
				clearZoomRatio();
			}
			
			// While the retry dialog is being shown for the last mission, next is ignored. The
			// flag is written by the submit thread.
			if(isShowingNetworkErrorPopup && isLastMission()) return ; 
			
			// Leaving the intro: release the image or stop the video, force portrait, then show
			// explanation image 0. Prev is made visible so the user can return to the intro.
			if(currentState == WarState.INTRO){
				if(mIsIntroImage){
					mMissionIntro.setVisibility(View.GONE);
					mMissionIntro.setBackground(null);
					if (imageBitmap!= null){
						imageBitmap.recycle();
					}
					System.gc(); //가비지 컬렉션 호출	
				}
				else{
					mVideoView.stopPlayback();
					mVideoView.setVisibility(View.GONE);
				}
				// Undoes the sensor orientation that an intro video may have enabled.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// 다음 화면으로 이동
				currentState = WarState.DESC;

				currentMissionIndex++;
				showPrgoressPage();
				
				pathImage = getContentsPath() + explainArrary.get(0);
				explainArraryCurrentIndex = 0;
				imgFile = new File(pathImage);
				if(imgFile.exists()){
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionDesc.setImageBitmap(imageBitmap);
				}
				mMissionDesc.setVisibility(View.VISIBLE);

				mBtn_prev.setVisibility(View.VISIBLE);

			}else if(currentState == WarState.DESC){

				// Steps through the explanation images. With 3 images the index goes 0→1→2, and
				// the next press sets it to 3, which fails the bounds check and moves to QUESTION.
				// The index stays at 3, and prev from QUESTION relies on that.
				explainArraryCurrentIndex++;
				if(explainArraryCurrentIndex < explainArrarySize){
					if (imageBitmap!= null){
						// The bitmap is detached from the view before it is recycled, so the view
						// never draws a recycled bitmap.
						mMissionDesc.setImageBitmap(null);
						imageBitmap.recycle();
						imageBitmap = null;
					}
					pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
					imgFile = new File(pathImage);
					if(imgFile.exists()){
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionDesc.setImageBitmap(imageBitmap);
					}
					mBtn_prev.setVisibility(View.VISIBLE);
					currentMissionIndex++;
					showPrgoressPage();
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					// 다음 화면으로 이동
					currentState = WarState.QUESTION;
					currentMissionIndex++;
					showPrgoressPage();
					
					mMissionDesc.setVisibility(View.GONE);
					if (imageBitmap!= null){
						imageBitmap.recycle();
					}
					mMissionDesc.setBackground(null);
					System.gc(); //가비지 컬렉션 호출					
					// The question image becomes the background of whichever answer layout is
					// active. The other layout is set INVISIBLE.
					pathImage = getContentsPath() + mDBA_qnabody_img;
					imgFile = new File(pathImage);
					BitmapDrawable ob;
					if(imgFile.exists()){
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						ob = new BitmapDrawable(imageBitmap);
						if(mDBA_title!=null && mDBA_title.equals("1")){
							war_rl_question_4_vertical.setBackground(ob);	
						}
						else{
							mMissionQuestion.setBackground(ob);
						}
					}
					
					if(mDBA_title!=null && mDBA_title.equals("1")){
						mMissionQuestion.setVisibility(View.INVISIBLE);
						war_rl_question_4_vertical.setVisibility(View.VISIBLE);	
					}
					else{
						mMissionQuestion.setVisibility(View.VISIBLE);
						war_rl_question_4_vertical.setVisibility(View.INVISIBLE);
					}
					mBtn_prev.setVisibility(View.VISIBLE);
				}
			}else if(currentState == WarState.QUESTION){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// With no choice recorded, a toast is shown and the state does not change.
				if(getSelectedAnswer() == 0){
					Toast.makeText(this, R.string.war_4, Toast.LENGTH_SHORT).show();
				}
				else{
					// For example, mDBA_correct "3" and a choice of 3 go to SUCCESS; any other
					// choice goes to FAIL.
					if(getSelectedAnswer() == Integer.parseInt(mDBA_correct)){
						// 정답
						currentState = WarState.SUCCESS;
						currentMissionIndex++;
						showPrgoressPage();
	
						mMissionQuestion.setVisibility(View.GONE);
						war_rl_question_4_vertical.setVisibility(View.GONE);
						if (imageBitmap!= null){
							imageBitmap.recycle();
						}
						mMissionQuestion.setBackground(null);
						war_rl_question_4_vertical.setBackground(null);
						System.gc(); //가비지 컬렉션 호출		
						
						pathImage = getContentsPath() + mDBA_success_image;
						imgFile = new File(pathImage);
						BitmapDrawable ob1;
						if(imgFile.exists()){
							imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							ob1 = new BitmapDrawable(imageBitmap);
							mMissionSuccess.setBackground(ob1);
						}
						mMissionSuccess.setVisibility(View.VISIBLE);
						mBtn_prev.setVisibility(View.INVISIBLE);
						
						
						// If the mission status is not 4, the result is submitted right away with
						// doRetry true. A failed post then shows the retry dialog. A 200 reply
						// sends no finish message, so the flow continues to the portfolio or outro
						// pages.
						int g_mission_status = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);
						
						if(!(g_mission_status==4)){		
							// 데이터/경험치 전송 및 미션 완료 처리 후 미션 선택 페이지로 이동
							doRetry = true;
							sendSubmitData();
						}
						
					}else{
						// 오답
						currentState = WarState.FAIL;
						currentMissionIndex++;
						showPrgoressPage();
	
						mMissionQuestion.setVisibility(View.GONE);
						war_rl_question_4_vertical.setVisibility(View.GONE);
						if (imageBitmap!= null){
							imageBitmap.recycle();
						}
						mMissionQuestion.setBackground(null);
						war_rl_question_4_vertical.setBackground(null);
						System.gc(); //가비지 컬렉션 호출		
						
						
	
						pathImage = getContentsPath() + mDBA_fail_image;
						imgFile = new File(pathImage);
						BitmapDrawable ob1;
						if(imgFile.exists()){
							imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							ob1 = new BitmapDrawable(imageBitmap);
							mMissionFail.setBackground(ob1);
						}

						mMissionFail.setVisibility(View.VISIBLE);
						mBtn_prev.setVisibility(View.INVISIBLE);
					}
				}
				
			}else if(currentState == WarState.SUCCESS){
				// With neither portfolio pages nor an outro, success is the last page, so next
				// here completes the mission.
				if(!mIsOutroExisted && portfolioArrarySize==0){
					// 작품보여주기 OFF, 에필로그 OFF -> 미션완료

					// 데이터/경험치 전송 및 미션 완료 처리 후 미션 선택 페이지로 이동
					
					int g_mission_status = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);
					
					// A status of 4 skips submitting. The activity finishes without setting a
					// result.
					if(g_mission_status==4){
						// 기 완료 미션 
						String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
						Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
						CLog.d("ijk_war", "war four 미션 "+mission_title+" 이미 완료한 경우");
						finish();
					}
					else if(!isSending && !isSubmitRunning){
						// Completion takes one of two routes. If the early submit failed exactly
						// HTTP_RETRY_COUNT times, the result is posted again with doRetry false,
						// and the thread then finishes the activity whatever the outcome.
						// Otherwise message 1 finishes the activity at once with a success result.
						isSending = true;
						if(httpFailCount == HTTP_RETRY_COUNT){
							doRetry = false;
							sendSubmitData();
						}else{
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}else{
					
					// With an outro but no portfolio, success leads straight to the outro. Prev is
					// hidden, so the user cannot go back from there.
					if(mIsOutroExisted && portfolioArrarySize==0){
						// 작품보여주기 OFF, 에필로그 ON -> 에필로그 실행
						mBtn_prev.setVisibility(View.INVISIBLE);
						
						currentState = WarState.OUTRO;
						currentMissionIndex++;
						showPrgoressPage();
						
						mMissionSuccess.setVisibility(View.GONE);
						if (imageBitmap!= null){
							imageBitmap.recycle();
						}
						mMissionSuccess.setBackground(null);
						System.gc(); //가비지 컬렉션 호출
						// The outro reuses the intro's logic: decode an image, or play a video
						// with sensor rotation enabled.
						if(mIsOutroImage){
							// Outro 프리젠팅(비디오 또는 이미지 보여주기)
							// video 아닌 이미지
							mVideoView.setVisibility(View.GONE);
							pathImage = getContentsPath() + mDBA_closing_media;
							imgFile = new File(pathImage);
							if(imgFile.exists()){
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
					}
					else{
						// 작품보여주기 ON, 에필로그 ?
						currentState = WarState.PORTFOLIO;
						currentMissionIndex++;
						showPrgoressPage();
						
						mMissionSuccess.setVisibility(View.GONE);
						if (imageBitmap!= null){
							imageBitmap.recycle();
						}
						mMissionSuccess.setBackground(null);
						System.gc(); //가비지 컬렉션 호출		
						
						
						pathImage = getContentsPath() + portfolioArrary.get(0);
						explainArraryCurrentIndex = 0;
						imgFile = new File(pathImage);
						if(imgFile.exists()){
							imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							mMissionPortfolio.setImageBitmap(imageBitmap);
						}
						
						mMissionPortfolio.setVisibility(View.VISIBLE);
						mBtn_next.setVisibility(View.INVISIBLE);
						mBtn_seconds.setVisibility(View.VISIBLE);
						mBtn_seconds.setText(""+countSeconds);
						// The first tick arrives one second later. After that, handlerSecondCount
						// schedules itself until the count runs out.
						handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
						
						if(PelrolixConfig.instance().getMagnifyPortfolio()){
							Toast.makeText(getApplicationContext(), getString(R.string.war_101), Toast.LENGTH_SHORT).show();						
						}
						
					}
				}

			}else if(currentState == WarState.FAIL){
				// From the fail page, next returns to the same question: the counter goes back one
				// and the question background is decoded again.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				currentState = WarState.QUESTION;
				currentMissionIndex--;
				showPrgoressPage();
				
				mMissionFail.setVisibility(View.GONE);
				if (imageBitmap!= null){
					imageBitmap.recycle();
				}
				mMissionFail.setBackground(null);
				System.gc(); //가비지 컬렉션 호출	


				pathImage = getContentsPath() + mDBA_qnabody_img;
				imgFile = new File(pathImage);
				BitmapDrawable ob;
				if(imgFile.exists()){
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					ob = new BitmapDrawable(imageBitmap);
					if(mDBA_title!=null && mDBA_title.equals("1")){
						war_rl_question_4_vertical.setBackground(ob);	
					}
					else{
						mMissionQuestion.setBackground(ob);
					}
				}
				
				if(mDBA_title!=null && mDBA_title.equals("1")){
					mMissionQuestion.setVisibility(View.INVISIBLE);
					war_rl_question_4_vertical.setVisibility(View.VISIBLE);	
				}
				else{
					mMissionQuestion.setVisibility(View.VISIBLE);
					war_rl_question_4_vertical.setVisibility(View.INVISIBLE);
				}
				mBtn_prev.setVisibility(View.VISIBLE);

				
			}else if(currentState == WarState.PORTFOLIO){

				// Pages forward through portfolio images. Each new image restarts the countdown
				// from countSeconds, which the handler resets to COUNT_SECONDS after the previous
				// countdown ended.
				portfolioArraryCurrentIndex++;
				if(portfolioArraryCurrentIndex < portfolioArrarySize){
					if (imageBitmap!= null){
						imageBitmap.recycle();
					}
					pathImage = getContentsPath() + portfolioArrary.get(portfolioArraryCurrentIndex);
					imgFile = new File(pathImage);
					if(imgFile.exists()){
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionPortfolio.setImageBitmap(imageBitmap);
					}
					mBtn_next.setVisibility(View.INVISIBLE);
					mBtn_seconds.setVisibility(View.VISIBLE);
					mBtn_seconds.setText(""+countSeconds);
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);					
					
					mBtn_prev.setVisibility(View.VISIBLE);
					currentMissionIndex++;
					showPrgoressPage();
				}else{
					
					// Past the last portfolio image, the flow goes to the outro if there is one;
					// otherwise it completes the mission.
					mBtn_prev.setVisibility(View.INVISIBLE);					
					
					if(mIsOutroExisted){
						// 에필로그 ON -> 에필로그 실행
						
						currentState = WarState.OUTRO;
						currentMissionIndex++;
						showPrgoressPage();
						
						mMissionPortfolio.setVisibility(View.GONE);
						if (imageBitmap!= null){
							imageBitmap.recycle();
						}
						mMissionPortfolio.setBackground(null);
						System.gc(); //가비지 컬렉션 호출
						if(mIsOutroImage){
							// Outro 프리젠팅(비디오 또는 이미지 보여주기)
							// video 아닌 이미지
							mVideoView.setVisibility(View.GONE);
							pathImage = getContentsPath() + mDBA_closing_media;
							imgFile = new File(pathImage);
							if(imgFile.exists()){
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
					}
					else{
					
						// 데이터/경험치 전송 및 미션 완료 처리 후 미션 선택 페이지로 이동
						int g_mission_status = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);
						
						if(g_mission_status==4){
							// 기 완료 미션 
							String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
							Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
							CLog.d("ijk_war", "war four 미션 "+mission_title+" 이미 완료한 경우");
							finish();
						}					
						else if(!isSending){
							isSending = true;
							if(httpFailCount == HTTP_RETRY_COUNT){
								doRetry = false;
								sendSubmitData();
							}else{
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}
					
				}				

			}else if(currentState == WarState.OUTRO){
				// The outro is always the last page. Next stops playback, returns to portrait and
				// completes the mission.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mVideoView.stopPlayback();
				mVideoView.setVisibility(View.GONE);
				
				// 데이터/경험치 전송 및 미션 완료 처리 후 미션 선택 페이지로 이동
				int g_mission_status = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);
				
				if(g_mission_status==4){
					// 기 완료 미션 
					String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
					Toast.makeText(getApplicationContext(), getString(R.string.war_25, mission_title), Toast.LENGTH_SHORT).show();
					CLog.d("ijk_war", "war four 미션 "+mission_title+" 이미 완료한 경우");
					finish();
				}
				
				else if(!isSending){
					isSending = true;
					if(httpFailCount == HTTP_RETRY_COUNT){
						doRetry = false;
						sendSubmitData();
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}

			}else{
				finish();
			}
		}
		
		else if(v == mBtn_prev){
			// 이전 버튼

			if(PelrolixConfig.instance().getMagnifyPortfolio()){
				clearZoomRatio();
			}			
			
			 // Steps back through the explanation images. Once the index drops below 0, the intro
			 // is restored.
			 if(currentState == WarState.DESC){
				 // 초기화면이나 설명페이지에서는 State를 INTRO 혹은 DESC로 바꾸어주는 역할
				explainArraryCurrentIndex--;
				if(explainArraryCurrentIndex >= 0){
					
					mMissionDesc.setImageBitmap(null);
					if (imageBitmap!= null){
						imageBitmap.recycle();
					}
					pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
					imgFile = new File(pathImage);
					if(imgFile.exists()){
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionDesc.setImageBitmap(imageBitmap);
					}
					// Prev is hidden on the first explanation image only when there is no intro to
					// return to.
					if(explainArraryCurrentIndex == 0 && !mIsIntroExisted){
						mBtn_prev.setVisibility(View.INVISIBLE);
					}
					currentMissionIndex--;
					showPrgoressPage();
				}else{
					
                    // Returning to the intro decodes the intro image again, or calls start on the
                    // video view again.
                    if(mIsIntroImage){

                        pathImage = getContentsPath() + mDBA_intro_media;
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
					System.gc(); //가비지 컬렉션 호출		

					mBtn_prev.setVisibility(View.INVISIBLE);


				}
			}else if (currentState == WarState.QUESTION){
				// Back from the question: the index left at the explanation count is decremented,
				// which shows the last explanation image. With 3 images it goes from 3 to 2.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				currentState = WarState.DESC;
				currentMissionIndex--;
				showPrgoressPage();

				mMissionQuestion.setVisibility(View.GONE);
				war_rl_question_4_vertical.setVisibility(View.GONE);
				
				if (imageBitmap!= null){
					imageBitmap.recycle();
				}
				mMissionQuestion.setBackground(null);
				war_rl_question_4_vertical.setBackground(null);
				System.gc(); //가비지 컬렉션 호출	


				explainArraryCurrentIndex--;

				pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
				imgFile = new File(pathImage);
				if(imgFile.exists()){
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionDesc.setImageBitmap(imageBitmap);
				}
				mMissionDesc.setVisibility(View.VISIBLE);

				// Prev is hidden only when that image is both the sole explanation page and has no
				// intro before it.
				if(!mIsIntroExisted && explainArrarySize == 1){
					mBtn_prev.setVisibility(View.INVISIBLE);
				}
				else{
					mBtn_prev.setVisibility(View.VISIBLE);
				}

				
			}else if(currentState == WarState.PORTFOLIO){
				// Steps back through portfolio images. When the index would go below 0, nothing
				// changes, and prev is already hidden at index 0.
				portfolioArraryCurrentIndex--;
				
				if(portfolioArraryCurrentIndex >= 0){

					if (imageBitmap!= null){
						imageBitmap.recycle();
					}
					
					pathImage = getContentsPath() + portfolioArrary.get(portfolioArraryCurrentIndex);

					imgFile = new File(pathImage);
					if(imgFile.exists()){
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionPortfolio.setImageBitmap(imageBitmap);
					}
					mBtn_next.setVisibility(View.INVISIBLE);
					mBtn_seconds.setVisibility(View.VISIBLE);
					mBtn_seconds.setText(""+countSeconds);
					// Pending ticks are cancelled so that only one countdown runs. countSeconds is
					// set one above the start because the first tick decrements before displaying,
					// so it shows 5.
					handlerSecondCount.removeMessages(1);
					countSeconds = COUNT_SECONDS+1;
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);						
					
					if(portfolioArraryCurrentIndex<=0){
						mBtn_prev.setVisibility(View.INVISIBLE);
					}
					else{
						mBtn_prev.setVisibility(View.VISIBLE);
					}
					currentMissionIndex--;
					showPrgoressPage();
				}
			}

		}
	}

	/**
	 * Sets the filled part of the bar to bgWidth * current / total using integer division. For
	 * example, width 600 on page 3 of 9 gives 200 px. The total is at least 2 because the question
	 * and success pages are always counted.
	 */
	private void showPrgoressPage(){
		CLog.d("ijk_war", "totalMissionCount is " + totalMissionCount
						+ " /currentMissionIndex is " + currentMissionIndex);

		int barPointWidth = (war_rl_page_progress_bar_bg.getWidth() * currentMissionIndex)
				/ totalMissionCount;

		CLog.d("ijk_war", "war_rl_page_progress_bar_bg.getWidth() is "
						+ war_rl_page_progress_bar_bg.getWidth()
						+ "/barPointWidth is "
						+ barPointWidth);

		// Replaces the point view's layout params with new ones that set only the width and a
		// parent-matching height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barPointWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		war_rl_page_progress_bar_point.setLayoutParams(lp);
	}

	
	public int getSelectedAnswer(){
		return mSelectedAnswer;
	}
	
	/**
	 * Counts failed posts from the worker thread. Completion resubmits only when this equals
	 * HTTP_RETRY_COUNT exactly.
	 */
	private int httpFailCount = 0;
	private final int HTTP_RETRY_COUNT = 2;
	
	/**
	 * Created as an activity field, so it runs on the main thread. The worker thread sends it
	 * messages. Message 1 finishes with a success result, 2 opens the multi-login screen and 3
	 * shows the retry dialog.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 1){
				// 최종결과 done!
				

				String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
				Toast.makeText(getApplicationContext(), getString(R.string.war_26, mission_title), Toast.LENGTH_SHORT).show();
				CLog.d("ijk_war", "war four 미션 "+mission_title+" 완료");
				
				// 데이터/경험치 전송 및 미션 완료 처리 후 미션 선택 페이지로 이동
				Intent msgData = new Intent();
				msgData.putExtra("war_mission_index", mission_index);
				// The caller gets the mission index back together with RES_WAR_MISSION_RESULT_OK.
				setResult(MissionListFragment.RES_WAR_MISSION_RESULT_OK, msgData);
				finish();
				
				// Cleared after finish so that a later completion attempt is not blocked.
				isSending = false;
				
			}else if(msg.what == 2){
				// 다중 로그인
				
				Intent goLoginIntent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				// NEW_TASK is added because the activity is started from the application context
				// rather than from this activity.
				goLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				/* gcm data */
				goLoginIntent.putExtra("gcm_type", "444"); // 다중 로그인
				goLoginIntent.putExtra("gcm_message", "");
				
				startActivity(goLoginIntent);
			} else if(msg.what == 3){

                // The dialog cannot be cancelled, so its one button is the only way out. The
                // button posts the result again with doRetry true, and each failure raises
                // httpFailCount again.
                AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityFour.this);
                builder.setMessage(R.string.war_82)
                        .setCancelable(false)
                        .setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener() {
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
	 * Countdown ticker for the portfolio pages. It reschedules itself every second until the count
	 * goes negative, then resets the count and swaps the seconds button back to next.
	 */
	final Handler handlerSecondCount = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				countSeconds--;
				if(countSeconds<0){
					// 종료
					countSeconds = COUNT_SECONDS;
					mBtn_seconds.setVisibility(View.INVISIBLE);
					mBtn_next.setVisibility(View.VISIBLE);
				}else{
					mBtn_seconds.setText(""+countSeconds);
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		CLog.d("ijk_war", "WarMissionActivityFour onConfigurationChanged!!!!");
		
		
		// Only the intro and outro may rotate. In landscape the title, bottom menu and progress
		// bar are hidden so the media fills the screen, and portrait shows them again.
		if(currentState == WarState.INTRO || currentState == WarState.OUTRO){
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				war_rl_title.setVisibility(View.GONE);
				war_rl_bottom_menu.setVisibility(View.GONE);
				war_rl_page_progress.setVisibility(View.GONE);
			}else{
				war_rl_title.setVisibility(View.VISIBLE);
				war_rl_bottom_menu.setVisibility(View.VISIBLE);
				war_rl_page_progress.setVisibility(View.VISIBLE);
			}
		}
		super.onConfigurationChanged(newConfig);
		
	}

	/**
	 * Sets up playback of a local file. When the video ends the screen is locked back to portrait.
	 * Touching the video re-enables sensor rotation and returns false so the media controller
	 * still gets the touch.
	 */
	private void setVideoView(String videoUri) {
		mVideoView.setVideoURI(Uri.parse(videoUri));
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				return false;
			}
		});
	}

	/**
	 * Builds the mission's content directory from the app's files directory. The result looks like
	 * <filesDir>/soldelix/war_contents/<edu_code>/<file_version>/<mission_code>/, and the trailing
	 * slash lets callers append file names directly.
	 */
	private String getContentsPath(){

        int list_index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String file_version = PelrolixConfig.instance().getGlobalEC().get(list_index).g_file_version;


        String bg_path = getApplicationContext().getFilesDir()+"/soldelix/war_contents/"+
                PelrolixConfig.instance().getGlobalEC().get(list_index).g_edu_code;

        String contents_path = bg_path + "/" + file_version;

        return contents_path + "/" + mission_code + "/";

	}

	/**
	 * Resets every mDBA_ field to its default and then copies columns 0 to 20 from each row. If
	 * the cursor returns several rows, the last row's values are kept. The cursor is closed after
	 * reading.
	 */
	private void queryMissionFour(String missionCode) {
		
		if(mDBA==null){
			mDBA = new WarQnAFourDBAdapter(getApplicationContext()).open();	
		}		
		
		Cursor c = mDBA.fetchdb(missionCode);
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
		mDBA_select1 = "";
		mDBA_select2 = "";
		mDBA_select3 = "";
		mDBA_select4 = "";
		mDBA_correct = "";
		mDBA_success_image = "";
		mDBA_fail_image = "";
		
		mDBA_portfolio_url = "";
		mDBA_portfolio_img = "";

		if (c != null) {
			CLog.d("ijk", "queryMissionFour missionCode is " + missionCode 
							+ "/count is " + c.getCount());
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					mDBAIndex = c.getInt(0);
					mDBA_mission_code = c.getString(1);
					mDBA_has_intro = c.getInt(2);
					mDBA_intro_type = c.getInt(3);
					mDBA_has_closing = c.getInt(4);
					mDBA_closing_type = c.getInt(5);
					mDBA_intro_media = c.getString(6);
					mDBA_closing_media = c.getString(7);
					mDBA_explain_image = c.getString(8);
					mDBA_title = c.getString(9);
					mDBA_description = c.getString(10);
					mDBA_qnabody_img = c.getString(11);
					mDBA_select1 = c.getString(12);
					mDBA_select2 = c.getString(13);
					mDBA_select3 = c.getString(14);
					mDBA_select4 = c.getString(15);
					mDBA_correct = c.getString(16);
					mDBA_success_image = c.getString(17);
					mDBA_fail_image = c.getString(18);
					
					mDBA_portfolio_url = c.getString(19);
					mDBA_portfolio_img = c.getString(20);
				}
			}
			c.close();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Recycles whatever page bitmap is still held when the activity goes away.
		if (imageBitmap!= null){
			imageBitmap.recycle();
		}
	}

	/**
	 * Posts the mission result on a new thread. It builds the form fields, sends a POST when the
	 * device has a network and decides from the returned string whether to retry, show the dialog
	 * or finish. isSubmitRunning is set on the calling thread before start and cleared by the
	 * worker when it ends.
	 */
	protected void sendSubmitData(){
		
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// form fields
				
				ArrayList<String> imageList = new ArrayList<String>();
				ArrayList<String> imageListThumbs = new ArrayList<String>();
				
				HTTP_Network httpNetwork = new HTTP_Network();
				// Selects the API number passed to HTTP_Network. The response itself is given to
				// mResponseHandler.
				httpNetwork.nAPI = 30;
				httpNetwork.responseHandler = mResponseHandler;
				
				JSONObject jsonMission = new JSONObject();
				JSONArray jWorkName = new JSONArray();
				List formparams = null;
				try {

					// Request params
					formparams = new ArrayList();
					formparams.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
					formparams.add(new BasicNameValuePair("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
					formparams.add(new BasicNameValuePair("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code));

					// 일단 1개로 짜기 (포트폴리오 하나임)
					imageList.add(mDBA_portfolio_url);

					imageListThumbs.add(mDBA_portfolio_url);

					for(int i=0; i<imageList.size(); i++){
						JSONObject  jObject = new JSONObject();
						try {
							jObject.put("work_img", imageList.get(i));
							jObject.put("work_thum_img", imageListThumbs.get(i));
							jWorkName.put(jObject);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					try {
						jsonMission.put("work_list", jWorkName);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					formparams.add(new BasicNameValuePair("mission_data", jsonMission.toString()));

					// 미션 결과문 (임의)
					String result = getString(R.string.submit_op5);
					formparams.add(new BasicNameValuePair("mission_desc", result.toString()));

					// 미션 코드
					formparams.add(new BasicNameValuePair("mission_code", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code));

					// 단체코드
					formparams.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));

					// 파트코드
					formparams.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));

					// 미션 타입
					formparams.add(new BasicNameValuePair("theme_type", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type));

					// 수업참여코드
					formparams.add(new BasicNameValuePair("edu_join_code", PelrolixConfig.instance().getGlobalTC().g_edu_join_code));
					
					
					// 전체 미션 오픈 여부
					String all_mission_open_yn="N";
					// Sends Y or N depending on the global all-missions-open setting.
					if(PelrolixConfig.instance().allMissionOpen()) {
						all_mission_open_yn="Y";
					}
					formparams.add(new BasicNameValuePair("all_mission_open", all_mission_open_yn));
					
					
					// 마지막 미션 여부
					if(mission_index+1 == PelrolixConfig.instance().getGloablEMC().size()){
						formparams.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));
					}else{
						formparams.add(new BasicNameValuePair("is_last_mission_without_point", "N"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				CLog.d("ijk_war", "Submit parmas");
                String url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()+"Education/submitMissionForSelfGuide.jsp");

				String returnValue="";
				
				// Having no network is treated the same as a failed request, by using the same
				// "http_error" marker.
				if(PelrolixUtil.isNetworkAvailable(getApplicationContext())){
					returnValue=httpNetwork.requestPost(url, formparams);
				}else{
					returnValue="http_error";
				}
				
				CLog.d("ijk_war", "Submit parmas returnValue is " + returnValue);

				// Only the "http_error" marker counts as failure here. Any other return value just
				// clears the dialog flag.
				if(returnValue != null && returnValue.equals("http_error")){
					
					if(doRetry){
						
						// For example, the first failure makes the count 1 and shows the dialog.
						// The second makes it 2: for a mission other than the last, the dialog is
						// skipped and the final completion step resubmits once. The last mission
						// keeps getting the dialog.
						httpFailCount++;
						if(httpFailCount >= HTTP_RETRY_COUNT && !isLastMission()){
							// 재시도 횟수 초과, 마지막 미션 아님 -> 팝업 안 띄움
							
							isShowingNetworkErrorPopup = false;
						}
						else{
							// 재시도 팝업
							isShowingNetworkErrorPopup = true;
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
					else{
						
						// 미션 완료
						isSending = false;
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
						
						isShowingNetworkErrorPopup = false;
					}
					
				}
				else{
					isShowingNetworkErrorPopup = false;
				}
				isSubmitRunning = false;
			}
		});
		
		isSubmitRunning = true;
		th.start();
	}
	
	/**
	 * When true, a post is a background attempt: failure may show the retry dialog, and a 200
	 * reply does not end the activity. When false, the post is the final one and finishes the
	 * activity either way.
	 */
	private boolean doRetry = false;
	/**
	 * Volatile because the worker thread writes it and the UI thread reads it in the success-page
	 * guard.
	 */
	private volatile boolean isSubmitRunning = false;
	private boolean isShowingNetworkErrorPopup=false;
	/**
	 * True when mission_index is the last position in the global mission list. The retry dialog
	 * and the next-button block depend on this.
	 */
	private boolean isLastMission(){
		int missionListSize = PelrolixConfig.instance().getGloablEMC().size();
		return missionListSize == mission_index + 1;
	}
	/**
	 * Interprets the HTTP reply. A 200 with a body finishes the mission only when doRetry is
	 * false. 444 opens the multi-login screen. Any other status clears isSending and throws
	 * ClientProtocolException.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>(){
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
		{
			int statusCode = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war", "상태코드는 ? " + statusCode);
			
			
			if (statusCode == 200)
			{
				HttpEntity responseEntity = response.getEntity();
				
				if (responseEntity == null)
				{
					// A 200 reply without a body clears isSending and returns without finishing.
					isSending = false;
					return null;
				}
				
				if(!doRetry){
					// 미션 완료
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
			else if(statusCode == 444){
				// 다중 로그인
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
			else
			{
				isSending = false;
				throw new ClientProtocolException("ijk_war Unexpected response status: " + statusCode);
			}

			return null;
		}
	};

	@Override
	protected void onPause() {
		// Only the intro and outro can hold a video, so only they save the playback position and
		// pause.
		if(currentState == WarState.INTRO || currentState == WarState.OUTRO){
			if(mVideoView!=null){
				seekPosion = mVideoView.getCurrentPosition();
				mVideoView.pause();
			}
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Restores the saved position in the video. Playback is not restarted here.
		if(currentState == WarState.INTRO || currentState == WarState.OUTRO){
			if(mVideoView!=null){
				mVideoView.seekTo(seekPosion);
			}	
		}
	}
	
	/* 작품보여주기 줌 인 아웃 */
	private final static float ZOOM_MAX_RATIO = 5f;
	/**
	 * Scale limits for the portfolio image: 1 is the normal size and 5 is the maximum. The double
	 * tap jumps straight between the two.
	 */
	private final static float ZOOM_MIN_RATIO = 1f;
	/**
	 * Reused on every event to hold the portfolio view's on-screen bounds.
	 */
	private Rect recZoomLayout = new Rect();

	/**
	 * Times of the previous and current down, compared against MAX_DURATION to spot a double tap.
	 */
	private long oldTime = 0;
	private long newTime = 0;
	
	private int mode = NONE;
	private int posX1 = 0, posX2 = 0;
	private int posY1 = 0, posY2 = 0;

	/**
	 * Positions of the previous and current down, used with doubleTapSensibility to require both
	 * taps in nearly the same place.
	 */
	private int posX1Double = 0, posX2Double = 0;
	private int posY1Double = 0, posY2Double = 0;
	/**
	 * Finger spacing when the zoom began or when the scale last changed. Each scale step resets
	 * oldDist to the new spacing.
	 */
	private float oldDist = 1f;
	private float newDist = 1f;

	private float zoomRatio;
	private float zoomMaxRatio = ZOOM_MAX_RATIO;
	private float zoomMinRatio = ZOOM_MIN_RATIO;
	
	/**
	 * A drag must move more than 20 px on an axis before the pivot shifts. The sensitivity doubles
	 * the pivot shift relative to the finger movement.
	 */
	private float dragMargin = 20f;
	private float dragSensibility = 2.0f;
	
	/**
	 * The spread must change by more than 20 px, and that change is divided by 500 to give the
	 * scale step. For example, spreading by 120 px adds 0.24 to the scale.
	 */
	private float zoomMargin = 20f;
	private float zoomSensibility = 500f;
	
	// 더블탭 감도
	private float doubleTapSensibility = 50f;
	
	/**
	 * Entry point for portfolio touches. It ignores events left of or above the portfolio's
	 * on-screen bounds, detects a double tap on each down, then dispatches by action to drag,
	 * pinch or reset.
	 */
	private void magnifyPortfolio(MotionEvent touch) {

		mMissionPortfolio.getGlobalVisibleRect(recZoomLayout);

		// 터치 좌표 획득
		float yTop = recZoomLayout.top;
		float xLeft = recZoomLayout.left;

		float moveX = touch.getX();
		float moveY = touch.getY();

		if (moveX < xLeft || moveY < yTop) {
			return;
		}
		
		// Masking strips the pointer index bits, so second-finger downs and ups match the POINTER
		// cases.
		switch (touch.getAction() & MotionEvent.ACTION_MASK) 
		{
			// 드래그 처리
			case MotionEvent.ACTION_DOWN:
				newTime = System.currentTimeMillis();
				posX2Double = (int) touch.getX();
				posY2Double = (int) touch.getY();
				
				CLog.d("zoom", "double tap timeDiff is "
						+ (newTime - oldTime));
				CLog.d("zoom", "double tap xDiff is "
						+ Math.abs(posX2Double - posX1Double));
				CLog.d("zoom", "double tap yDiff is "
						+ Math.abs(posY2Double - posY1Double));

				// For example, downs 150 ms apart and 20 px apart on each axis count as a double
				// tap; 250 ms or a 60 px offset does not.
				if (newTime - oldTime <= MAX_DURATION && 
						Math.abs(posX2Double - posX1Double) < doubleTapSensibility && 
							Math.abs(posY2Double - posY1Double) < doubleTapSensibility) {
					
					CLog.d("zoom", "double tap  here!!!");
					doubleTapZoom(touch);
				}

				// Every down becomes the reference for the next one, whether or not it completed a
				// double tap.
				oldTime = newTime;
				posX1Double = posX2Double;
				posY1Double = posY2Double;
				
				handleTouchDown(touch);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				handleTouchMove(touch);
				break;
				// 2개 이상의 손가락이 터치 됐을때
			case MotionEvent.ACTION_POINTER_DOWN:
				handleTouchPointDown(touch);
				break;	
		}
	}
	
	// 더블 탭 확대
	private void doubleTapZoom(MotionEvent touch){
		if(mMissionPortfolio.getScaleX()==1f && mMissionPortfolio.getScaleY()==1f){
			
			float moveX = touch.getX();
			float moveY = touch.getY();			
						
			// 확대 기준 좌표 구하기  pivot을 터치 좌표를 기준으로 해야함.
			float yTop = recZoomLayout.top;
			float yDiff = moveY - yTop;
			CLog.d("zoom", "double tap!!! moveY is "+moveY);
			CLog.d("zoom", "double tap!!! yTop is "+yTop);
			CLog.d("zoom", "double tap!!! yDiff is "+yDiff);	
			float pivotX = moveX - recZoomLayout.left;						

			// 기준 최대 최소선
			if(pivotX>mMissionPortfolio.getWidth()){
				pivotX = mMissionPortfolio.getWidth();
			}
			if(pivotX<0){
				pivotX = 0;
			}
			if(yDiff>mMissionPortfolio.getHeight()){
				yDiff = mMissionPortfolio.getHeight();
			}
			if(yDiff<0){
				yDiff = 0;
			}

			mMissionPortfolio.setPivotX(pivotX);
			mMissionPortfolio.setPivotY(yDiff);
			
			mMissionPortfolio.setScaleX(zoomMaxRatio);
			mMissionPortfolio.setScaleY(zoomMaxRatio);
						
		}
		// 축소 재 원상복구
		else{

			mMissionPortfolio.setScaleX(zoomMinRatio);
			mMissionPortfolio.setScaleY(zoomMinRatio);

		}		
	}

	// 드래그
	private void handleTouchDown(MotionEvent touch) {
		posX1 = (int) touch.getX();
		posY1 = (int) touch.getY();
		mode = DRAG;
		CLog.d("zoom", "mode=DRAG");
	}

	/**
	 * In DRAG, the pivot moves opposite to the finger by 2 × movement / scale. For example, at
	 * scale 5 a 30 px move shifts the pivot by 12, and the pivot is clamped to the view. In ZOOM,
	 * the change in finger spacing raises or lowers the scale within 1 to 5.
	 */
	private void handleTouchMove(MotionEvent touch) {
		if (mode == DRAG) {
			posX2 = (int) touch.getX();
			posY2 = (int) touch.getY();

			// dragMargin 이상 움직일때
			if (Math.abs(posX2 - posX1) > dragMargin
					|| Math.abs(posY2 - posY1) > dragMargin) {

				float diffX = posX2 - posX1;
				float diffY = posY2 - posY1;
				CLog.d("zoom", "drag!!! diffX is "+diffX+"/diffY is "+diffY);
				
				float moveX = mMissionPortfolio.getPivotX() - (dragSensibility * diffX) / mMissionPortfolio.getScaleX();
				float moveY = mMissionPortfolio.getPivotY() - (dragSensibility * diffY) / mMissionPortfolio.getScaleY();
				if(moveX>mMissionPortfolio.getWidth()){
					moveX = mMissionPortfolio.getWidth();
				}
				if(moveX<0){
					moveX = 0;
				}
				if(moveY>mMissionPortfolio.getHeight()){
					moveY = mMissionPortfolio.getHeight();
				}
				if(moveY<0){
					moveY = 0;
				}
				CLog.d("zoom", "moveX!!! moveX is "+moveX+"/moveY is "+moveY);
				
				mMissionPortfolio.setPivotX(moveX);
				mMissionPortfolio.setPivotY(moveY);
				
				// The start point moves only after a shift, so small moves add up until they pass
				// dragMargin.
				posX1 = posX2;
				posY1 = posY2;

				CLog.d("zoom", "drag!!! diffX is "+diffX+"/diffY is "+diffY);
			}
		} else if (mode == ZOOM) {
			newDist = spacing(touch);
			CLog.d("zoom", "newDist=" + newDist);
			CLog.d("zoom", "oldDist=" + oldDist);

			// 두손가락이 멀어질때, 확대
			if (newDist - oldDist > zoomMargin) {
				float temp = (newDist - oldDist) / zoomSensibility;

				if (temp > zoomMaxRatio) {
					temp = zoomMaxRatio;
				}

				zoomRatio = mMissionPortfolio.getScaleX();
				zoomRatio += temp;

				if (zoomRatio > zoomMaxRatio) {
					zoomRatio = zoomMaxRatio;
				}
				CLog.d("zoom", "zoom in!!! zoomRatio is "+zoomRatio);

				oldDist = newDist;

				// 확대 기준 좌표 구하기
				if(mMissionPortfolio.getScaleX()==1f && mMissionPortfolio.getScaleY()==1f){
					float moveX = touch.getX();
					float moveY = touch.getY();

					// 기준 최대 최소선
					if(moveX>mMissionPortfolio.getWidth()){
						moveX = mMissionPortfolio.getWidth();
					}
					if(moveX<0){
						moveX = 0;
					}
					if(moveY>mMissionPortfolio.getHeight()){
						moveY = mMissionPortfolio.getHeight();
					}
					if(moveY<0){
						moveY = 0;
					}

					mMissionPortfolio.setPivotX(moveX);
					mMissionPortfolio.setPivotY(moveY);
					
				}


				mMissionPortfolio.setScaleX(zoomRatio);
				mMissionPortfolio.setScaleY(zoomRatio);
			} // 줌인

			// 두손가락이 가까워 질때, 축소
			else if (oldDist - newDist > zoomMargin) {
				float temp = (oldDist - newDist) / zoomSensibility;

				if (temp > zoomMaxRatio) {
					temp = zoomMaxRatio;
				}

				zoomRatio = mMissionPortfolio.getScaleX();
				zoomRatio -= temp;

				if (zoomRatio < zoomMinRatio) {
					zoomRatio = zoomMinRatio;
				}

				CLog.d("zoom", "zoom out!!! zoomRatio is "+zoomRatio);

				oldDist = newDist;

				// 확대 기준 좌표 구하기
				if(mMissionPortfolio.getScaleX()==1f && mMissionPortfolio.getScaleY()==1f){
					float moveX = touch.getX();
					float moveY = touch.getY();

					// 기준 최대 최소선
					if(moveX>mMissionPortfolio.getWidth()){
						moveX = mMissionPortfolio.getWidth();
					}
					if(moveX<0){
						moveX = 0;
					}
					if(moveY>mMissionPortfolio.getHeight()){
						moveY = mMissionPortfolio.getHeight();
					}
					if(moveY<0){
						moveY = 0;
					}

					mMissionPortfolio.setPivotX(moveX);
					mMissionPortfolio.setPivotY(moveY);
					
				}

				mMissionPortfolio.setScaleX(zoomRatio);
				mMissionPortfolio.setScaleY(zoomRatio);
			} // 줌아웃
		}
	}

	/**
	 * Straight-line distance between the first two pointers. For example, offsets of 3 and 4 give
	 * 5. The event must hold at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 확대
	private void handleTouchPointDown(MotionEvent touch) {
		mode = ZOOM;
		newDist = spacing(touch);
		oldDist = spacing(touch);
		CLog.d("zoom", "newDist=" + newDist);
		CLog.d("zoom", "oldDist=" + oldDist);
		CLog.d("zoom", "mode=ZOOM");
	}
	
	/**
	 * Resets only the scale; the pivot is kept for the next zoom.
	 */
	private void clearZoomRatio(){
		mMissionPortfolio.setScaleX(zoomMinRatio);
		mMissionPortfolio.setScaleY(zoomMinRatio);
	}
}
