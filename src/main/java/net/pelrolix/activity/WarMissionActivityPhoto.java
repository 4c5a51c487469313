/*
 * Runs one photo-type mission as a step-by-step pager. The steps are an optional intro image or
 * video, a series of explanation images, a photo question where the learner attaches a camera or
 * gallery photo, optional portfolio pages with a timed Next button and pinch zoom, and an optional
 * outro. The step list comes from one local DB row, whose file-name JSON is resolved against a
 * per-course content folder. Next, Prev and horizontal swipes all move through currentState, while
 * currentMissionIndex over totalMissionCount drives the progress bar. On the question step the
 * screen is captured, saved and uploaded on a worker thread, and Handler messages report the
 * result, advance the steps and post the completion data.
 */
package net.pelrolix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.adapter.WarQnAPhotoDBAdapter;
import net.pelrolix.message.util.CUUtil;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.fragment.MissionListFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarMissionActivityPhoto extends Activity implements View.OnClickListener {
	private final String TAG = "WarMissionActivityPhoto";
	
	/**
	 * Holds the same value, 0, as the framework's Activity.RESULT_CANCELED. onActivityResult
	 * compares the camera result against it, so backing out of the camera leaves the stored photo
	 * as it was.
	 */
	public static final int RESULT_CANCELED = 0;
	
	// --------------------------------------------------------------------------------------------
	// 선언
	// --------------------------------------------------------------------------------------------
	private enum WarState {
        /**
         * Steps in display order. QUESTION is the photo step and is always part of the flow; the
         * other steps depend on the DB row flags and on the sizes of the two JSON lists.
         */
        INTRO, DESC, QUESTION, PORTFOLIO, OUTRO
    }
	/**
	 * Read by both button handlers, the swipe listener, the zoom routing, onConfigurationChanged
	 * and the pause/resume video handling. Every transition below updates it together with
	 * currentMissionIndex.
	 */
	private WarState currentState;
	
	private RelativeLayout bitmap_layout_war_mission;
	private TextView tv_title = null;
	private RelativeLayout war_rl_title = null;
	private RelativeLayout war_rl_bottom_menu = null;
	private RelativeLayout war_rl_page_progress = null;
	private RelativeLayout war_rl_page_progress_bar_bg  = null;
	/**
	 * Its width is set in showPrgoressPage to a share of the background bar's width, which draws
	 * the progress.
	 */
	private RelativeLayout war_rl_page_progress_bar_point = null;
	
	private ImageButton mBtn_back = null;
	private Button mBtn_next = null;
	private Button mBtn_seconds = null;
	/**
	 * Number of seconds a portfolio page stays on screen before Next reappears. See
	 * handlerSecondCount for the exact tick sequence.
	 */
	private final int COUNT_SECONDS = 5;
	/**
	 * Shared by the countdown handler, which decrements and resets it, and by Prev on portfolio
	 * pages, which restarts it.
	 */
	private int countSeconds = COUNT_SECONDS;
	private Button mBtn_prev = null;
	
	private String mission_code;
	private int mission_index;
	private int explainArrarySize;
	private int portfolioArrarySize;
	/**
	 * File names parsed from JSON objects keyed "1", "2", ... in that order. Paths are built by
	 * appending them to getContentsPath().
	 */
	private List<String> explainArrary;
	private List<String> portfolioArrary;
	/**
	 * After stepping forward off the last explanation page, the index equals the list size. Prev
	 * from the question step relies on that value to land on the last page.
	 */
	private int explainArraryCurrentIndex;
	private int portfolioArraryCurrentIndex;
	
	private VideoView mVideoView;
	private ImageView mMissionIntro;
	private ImageView mMissionOutro;
	private ImageView mMissionDesc;
	private ImageView mMissionPortfolio;
	private LinearLayout mMissionQuestion;
	private RelativeLayout mMissionQuestionPhoto;
	private LinearLayout mMissionQuestionOX;
	private LinearLayout mMissionQuestionShort;
	private LinearLayout mMissionQuestionLine;
	
	private Button vp_btn_war_input_photo;
	private TextView tv_btn_war_input_photo;
	private ImageView iv_war_add_photo;
	
	/**
	 * currentMissionIndex is 1-based and counts the page now shown. totalMissionCount is built
	 * once at the end of onCreate.
	 */
	private int totalMissionCount;
	private int currentMissionIndex;
	
	/**
	 * Set by selfCaptureFromSelection before the camera starts and read back in onActivityResult,
	 * because the capture intent returns no path of its own.
	 */
	private String mFilePathFromSelection = null;
	private Uri outputFileUriFromSelection;
	
	/**
	 * Copied from the DB row read by queryMissionPhoto. The integer flags use 1 for yes; they stay
	 * -1, and the strings stay empty, when no row was found.
	 */
	private WarQnAPhotoDBAdapter mDBA;
	private int mDBAIndex;
	private String mDBA_mission_code;
	private int mDBA_has_intro;
	private int mDBA_intro_type;
	private int mDBA_has_closing;
	private int mDBA_closing_type;
	private String mDBA_intro_media;
	private String mDBA_closing_media;
	private String mDBA_explain_image;
	private String mDBA_qnabody_img;
	private String mDBA_portfolio_img;
	/**
	 * Derived from the DB flags in onCreate and consulted by every transition that could enter or
	 * leave the intro or the outro.
	 */
	private boolean mIsIntroExisted;
	private boolean mIsIntroImage;
	private boolean mIsOutroExisted;
	private boolean mIsOutroImage;
	
	/**
	 * Holds whichever step image is on screen and is recycled before each replacement. pathImage
	 * and imgFile are scratch values that many methods overwrite.
	 */
	private Bitmap imageBitmap;
	private String pathImage;
	private File imgFile;
	/**
	 * Scaled and rotated preview of the attached photo, produced by setImage and shown in
	 * iv_war_add_photo.
	 */
	private Bitmap imageBitmapPhoto;
	
	private AlertDialog.Builder builder = null;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int PICK_FROM_GALLERY = 101;
	private final int CAPTURE_IMAGE_FROM_SELECTION = 701;
	
	/**
	 * URLs of the uploaded full image and thumbnail. uploadPhoto writes them and sendSubmitData
	 * puts them in the work_list JSON; they stay empty when the upload was given up.
	 */
	private String img_MyAWS3Urls = "";
	private String img_MyAWS3ThumUrls = "";
	
	/**
	 * Keeps a second completion submit from starting while one is in flight. It is cleared by the
	 * response handler, by message 1 and by a failed submit without retry.
	 */
	private boolean isSending = false;
	/**
	 * Video position saved in onPause and restored in onResume while an intro or outro is showing.
	 */
	private int seekPosion = 0;
	
	/**
	 * Set while the question step's capture and upload are running, so repeated Next taps are
	 * ignored. Handler messages 3, 5 and 6 clear it, and so does a failed save.
	 */
	private boolean isSendingForPhoto = false;
	
	/**
	 * Created for each upload on REAL and TEST servers and shut down in uploadPhoto once both
	 * files are sent.
	 */
	private TransferManager manager;
    private OSS oss;
    
    /**
     * X position of the last down event, compared with the up position to detect a swipe.
     */
    private float xAtDown = 0;
    /**
     * httpFailCount counts submit failures seen while doRetry is set. Once it equals
     * HTTP_RETRY_COUNT (2), the finishing paths send one more submit with doRetry cleared instead
     * of only closing.
     */
    private int httpFailCount = 0;
    private boolean doRetry = false;
    private final int HTTP_RETRY_COUNT = 2;
    private ProgressDialog HProgressDialog;
    /**
     * True while the submit-retry dialog is meant to be up. Next checks it on the last mission.
     */
    private boolean isShowingNetworkErrorPopup  = false;
    /**
     * Counts upload failures across retries within this activity. Below HTTP_RETRY_COUNT the user
     * gets a retry dialog; at or above it, the step moves on without the upload.
     */
    private int uploadFailCount = 0;
    
    // --------------------------------------------------------------------------------------------
 	// 줌
 	// --------------------------------------------------------------------------------------------
    private static final int NONE = 0;
    /**
     * Gesture modes for the portfolio zoom. DRAG moves the pivot with one finger and ZOOM scales
     * with two.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode;
    /**
     * Filled with the portfolio view's on-screen bounds each time a zoom touch arrives, and used
     * to clamp and offset the pivot.
     */
    private Rect recZoomLayout = new Rect();
    private int posX1;
	private int posX2;
	private int posY1;
	private int posY2;
	/**
	 * Finger spacing when the last accepted pinch step happened, and spacing now. Both are in
	 * pixels and are set by spacing().
	 */
	private float oldDist = 1.0f;
	private float newDist = 1.0f;
	private float zoomRatio;
	private static final float ZOOM_MAX_RATIO = 5.0f;
	private static final float ZOOM_MIN_RATIO = 1.0f;
	/**
	 * Longest gap in milliseconds between two down events that still counts as a double tap.
	 */
	private static final int MAX_DURATION = 200;
	private long oldTime = 0;
	private long newTime = 0;
	/**
	 * Position of the previous down event (the "1" values) and the current one (the "2" values),
	 * compared for double-tap detection.
	 */
	private int posX1Double;
	private int posX2Double;
	private int posY1Double;
	private int posY2Double;
	
	/**
	 * dragMargin and zoomMargin are dead zones in pixels. dragSensibility multiplies pivot
	 * movement. zoomSensibility is the change in finger spacing, in pixels, that adds 1.0 to the
	 * scale. doubleTapSensibility is the largest distance between two taps on either axis.
	 */
	private float zoomMaxRatio = ZOOM_MAX_RATIO;
	private float zoomMinRatio = ZOOM_MIN_RATIO;
	private float dragMargin = 20;
	private float dragSensibility = 2;
	private float zoomMargin = 20;
	private float zoomSensibility = 500;
	private float doubleTapSensibility = 50;
	
	// --------------------------------------------------------------------------------------------
	// onCreate
	// --------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 타이틀바 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_war_mission);
        
		// --------------------------------------------------------------------------------------------
		// 미션 정보 구하기
		// --------------------------------------------------------------------------------------------
        Intent intent = getIntent();
		// Defaults to -1 when the extra is absent. The index is used directly on the global
		// mission list, so the caller must pass a valid position.
		mission_index = intent.getIntExtra("war_mission_index", -1);
		mission_code = intent.getStringExtra("war_mission_code");
		
		// Must run before the JSON parsing below, which reads the strings this query fills in.
		queryMissionPhoto(mission_code);
		
		// --------------------------------------------------------------------------------------------
		// 설명/포트폴리오 배열 생성
		// --------------------------------------------------------------------------------------------
		try {
			// The JSON object's keys are 1-based page numbers stored as strings. For example,
			// {"1":"a.png","2":"b.png"} yields [a.png, b.png], and a gap in the numbering throws
			// at the missing key. If the text does not parse, the error is only logged and the
			// size stays 0.
			JSONObject explainArraryJSONArray = new JSONObject(mDBA_explain_image);
			explainArrarySize  = explainArraryJSONArray.length();
			explainArrary = new ArrayList<String>();
			for(int i = 0; i < explainArrarySize; i++) {
				int offset = i + 1;
				String fileName = explainArraryJSONArray.getString(String.valueOf(offset));
				explainArrary.add(fileName);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		
		try {
			// Portfolio pages use the same keyed format. A size of 0 makes doAfterFinishingUpload
			// skip the portfolio step entirely.
			JSONObject portfolioArraryJSONArray = new JSONObject(mDBA_portfolio_img);
			portfolioArrarySize  = portfolioArraryJSONArray.length();
			portfolioArrary = new ArrayList<String>();
			for(int i = 0; i < portfolioArrarySize; i++) {
				int offset = i + 1;
				String fileName = portfolioArraryJSONArray.getString(String.valueOf(offset));
				portfolioArrary.add(fileName);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		
		bitmap_layout_war_mission = (RelativeLayout)findViewById(R.id.bitmap_layout_war_mission);
		bitmap_layout_war_mission.setClickable(true);
		// Turns horizontal swipes on the whole mission layout into Next and Prev taps. The layout
		// is made clickable so that it takes the gesture from its first down event on.
		bitmap_layout_war_mission.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// --------------------------------------------------------------------------------------------
				// 포트폴리오 확대 가능인 경우
				// --------------------------------------------------------------------------------------------
				if(PelrolixConfig.instance().getMagnifyPortfolio() == true && currentState == WarState.PORTFOLIO) {
					magnifyPortfolio(event);
					return true;
				}

                // While an intro video is showing, touches are consumed here, so a swipe cannot
                // skip it.
                if(currentState == WarState.INTRO && mIsIntroExisted && !mIsIntroImage){
                    return true;
                }

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					xAtDown = event.getX();
					CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is " + xAtDown);
					// Returning false lets the clickable layout's own handling take the down
					// event, so the matching up event still reaches this listener.
					return false;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					float x = event.getX();
					float xDelta = Math.abs(xAtDown - x);
					
					CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is " + x);
					CLog.d("ijk", "act_war_mission onTouch ACTION_UP xDelta is " + xDelta);
					// Movements under 50 pixels count as taps and pass through unconsumed.
					if(50 > xDelta){
						CLog.d("ijk", "act_war_mission onTouch touch");
						return false;
					}
					
					// A finger moving left (for example, down at 300 and up at 200) acts as Next;
					// moving right acts as Prev. Each fires only when that button is visible, so
					// swipes obey the same limits as the buttons, including the portfolio
					// countdown.
					if(x < xAtDown){
						CLog.d("ijk", "act_war_mission onTouch move right");
						if(mBtn_next.getVisibility() == View.VISIBLE){
							mBtn_next.performClick();
						}

					}else{
						CLog.d("ijk", "act_war_mission onTouch move left");
						if(mBtn_prev.getVisibility() == View.VISIBLE){
							mBtn_prev.performClick();
						}
					}
				}
				return true;
			}
		});

		tv_title = (TextView)findViewById(R.id.tv_title);
		// The title comes from the global mission list at mission_index, the same entry later used
		// for status checks and submit fields.
		String mission_title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
		tv_title.setText(mission_title);
		war_rl_title = (RelativeLayout)findViewById(R.id.war_rl_title);
		war_rl_bottom_menu = (RelativeLayout)findViewById(R.id.war_rl_bottom_menu);
		war_rl_page_progress = (RelativeLayout)findViewById(R.id.war_rl_page_progress);
		war_rl_page_progress_bar_bg = (RelativeLayout)findViewById(R.id.war_rl_page_progress_bar_bg);
		war_rl_page_progress_bar_point = (RelativeLayout)findViewById(R.id.war_rl_page_progress_bar_point);
		
		mBtn_back = (ImageButton)findViewById(R.id.war_btn_back);
		mBtn_back.setOnClickListener(this);
		
		mBtn_next = (Button)findViewById(R.id.war_btn_next);
		mBtn_next.setOnClickListener(this);
		mBtn_seconds = (Button)findViewById(R.id.war_btn_seconds);
		mBtn_seconds.setVisibility(View.INVISIBLE);
		mBtn_prev = (Button)findViewById(R.id.war_btn_prev);
		mBtn_prev.setOnClickListener(this);
		mBtn_prev.setVisibility(View.INVISIBLE);
		
		mVideoView = (VideoView)findViewById(R.id.war_vv_surface_view);
		mMissionIntro = (ImageView)findViewById(R.id.war_iv_intro);
		mMissionOutro = (ImageView)findViewById(R.id.war_iv_outro);
		mMissionDesc = (ImageView)findViewById(R.id.war_lv_desc);
		mMissionPortfolio = (ImageView)findViewById(R.id.war_lv_portfolio);
		mMissionDesc.setVisibility(View.GONE);
		
		// Only the value 1 sets each flag. The -1 defaults from a missing row read as false.
		if(mDBA_has_intro == 1) {
			mIsIntroExisted = true;
		} else {
			mIsIntroExisted = false;
		}
		if(mDBA_intro_type == 1) {
			mIsIntroImage = true;
		} else {
			mIsIntroImage = false;
		}
		if(mDBA_has_closing == 1) {
			mIsOutroExisted = true;
		} else {
			mIsOutroExisted = false;
		}
		if(mDBA_closing_type == 1) {
			mIsOutroImage = true;
		} else {
			mIsOutroImage = false;
		}
		
		// Picks the first step. An intro shows either an image or the video; otherwise explanation
		// page 0 is shown directly.
		if(mIsIntroExisted) {
			currentState = WarState.INTRO;
			if(mIsIntroImage) {
				mVideoView.setVisibility(View.GONE);
				pathImage = getContentsPath() + mDBA_intro_media;
				imgFile = new  File(pathImage);
				if(imgFile.exists()){
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionIntro.setImageBitmap(imageBitmap);
				}
			} else {
				mMissionIntro.setVisibility(View.GONE);
				pathImage = getContentsPath() + mDBA_intro_media;
				setVideoView("file://" + pathImage);
				mVideoView.start();
				// Sensor orientation lets the intro video be watched in landscape;
				// onConfigurationChanged then hides the title, menu and progress bars.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				
			}
		} else {
			// Without an intro there is nothing before the first explanation page, so Prev stays
			// hidden.
			currentState = WarState.DESC;
			mVideoView.setVisibility(View.GONE);
			mMissionIntro.setVisibility(View.GONE);
			pathImage = getContentsPath() + explainArrary.get(0);
			explainArraryCurrentIndex = 0;
			imgFile = new  File(pathImage);
			if(imgFile.exists()){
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
		mMissionQuestionPhoto = (RelativeLayout) findViewById(R.id.war_rl_question_photo);
		mMissionQuestionPhoto.setVisibility(View.GONE);
		vp_btn_war_input_photo = (Button)findViewById(R.id.vp_btn_war_input_photo);
		vp_btn_war_input_photo.setOnClickListener(this);
		vp_btn_war_input_photo.setVisibility(View.VISIBLE);
		tv_btn_war_input_photo = (TextView)findViewById(R.id.tv_btn_war_input_photo);
		tv_btn_war_input_photo.setOnClickListener(this);
		tv_btn_war_input_photo.setVisibility(View.VISIBLE);
		iv_war_add_photo = (ImageView)findViewById(R.id.iv_war_add_photo);
		iv_war_add_photo.setOnClickListener(this);
		iv_war_add_photo.setVisibility(View.INVISIBLE);
		
		// Restores a photo attached in an earlier session, which savePhotoPath stores per course
		// and mission. The value "not_found" means none was saved, and a stored path whose file is
		// gone is ignored.
		pathImage = getPhotoPath();
		if(!pathImage.equals("not_found")){
			imgFile = new  File(pathImage);
			if(imgFile.exists()){
				setImage();
				iv_war_add_photo.setImageBitmap(imageBitmapPhoto);
				iv_war_add_photo.setScaleType(ScaleType.FIT_CENTER);
				iv_war_add_photo.setVisibility(View.VISIBLE);
				vp_btn_war_input_photo.setVisibility(View.INVISIBLE);
			}
		}
		
		// --------------------------------------------------------------------------------------------
		// 맨처음 진행 상태를 보여 준다.
		// --------------------------------------------------------------------------------------------
		// intro desc 퀴즈 포토폴리오 아웃트로
		
		totalMissionCount = 0;
		// Counts one page per intro, explanation image, question step, portfolio image and outro.
		// For example, an intro, three explanations, two portfolio images and an outro give 1 + 3
		// + 1 + 2 + 1 = 8. The question step is always counted, so the total is at least 1 and
		// showPrgoressPage never divides by zero.
		currentMissionIndex = 1;
		if(mIsIntroExisted) {
			totalMissionCount++;
		} 
		
		totalMissionCount += explainArrarySize;
		
		totalMissionCount++;
		
		totalMissionCount += portfolioArrarySize;
		
		if(mIsOutroExisted) {
			totalMissionCount++;
		}
		
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The progress bar is first drawn here rather than in onCreate, because views have no
		// measured width until layout has run and getWidth would return 0 earlier.
		showPrgoressPage();
		super.onWindowFocusChanged(hasFocus);
	}
	
	// --------------------------------------------------------------------------------------------
	// onClick
	// --------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// Tapping the preview, the add button or its label all open the same camera-or-gallery
		// chooser, which replaces the attached photo.
		if(v == iv_war_add_photo) {
			showChoiceList();
		} else if(v == vp_btn_war_input_photo) {
			showChoiceList();				
		} else if(v == tv_btn_war_input_photo) {
			showChoiceList();				
			   
		} else if(v == mBtn_back) {
			finish();
		} else if(v == mBtn_next) {
			// Any zoom is reset before leaving the page, so the next image starts unscaled.
			if(PelrolixConfig.instance().getMagnifyPortfolio() == true) {
				clearZoomRatio();
			}
			
			// When the submit-retry dialog is up and this is the last mission in the list, Next
			// does nothing, which leaves the dialog as the only way forward.
			if(isShowingNetworkErrorPopup == true){
				if(isLastMission() == true){
					return;
				}
			}
			
			// Leaving the intro frees its bitmap or stops the video, locks portrait and shows
			// explanation page 0. Prev becomes visible because the intro can be revisited.
			if(currentState == WarState.INTRO) {
				if(mIsIntroImage) {
					mMissionIntro.setVisibility(View.GONE);
					mMissionIntro.setBackground(null);
					if(imageBitmap != null) {
						imageBitmap.recycle();
					}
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
				imgFile = new  File(pathImage);
				if(imgFile.exists()){
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionDesc.setImageBitmap(imageBitmap);
				}
				mMissionDesc.setVisibility(View.VISIBLE);
				mBtn_prev.setVisibility(View.VISIBLE);
			} else if(currentState == WarState.DESC) {
				// The index is advanced before the bounds check, so after the last page it equals
				// explainArrarySize. The question branch of Prev relies on that.
				explainArraryCurrentIndex++;
				if(explainArraryCurrentIndex < explainArrarySize) {
					mMissionDesc.setImageBitmap(null);
					if(imageBitmap != null) {
						imageBitmap.recycle();
					}
					pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
					imgFile = new  File(pathImage);
					if(imgFile.exists()){
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionDesc.setImageBitmap(imageBitmap);
					}	
					mBtn_prev.setVisibility(View.VISIBLE);
					currentMissionIndex++;
					showPrgoressPage();
				} else {//사진 문서
					// Past the last explanation page the flow enters the photo question, releasing
					// the explanation bitmap first.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					currentState = WarState.QUESTION;
					currentMissionIndex++;
					showPrgoressPage();
					mMissionDesc.setVisibility(View.GONE);
					if(imageBitmap != null) {
						imageBitmap.recycle();
					}
					mMissionDesc.setBackground(null);
					System.gc();
					
					// The question body is set as the background of the photo layout. That puts it
					// inside the drawing cache captured when the answer is submitted.
					pathImage = getContentsPath() +  mDBA_qnabody_img;
					imgFile = new  File(pathImage);
					if(imgFile.exists()) {
						imageBitmap =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						BitmapDrawable bitmapDrawable = new BitmapDrawable(imageBitmap);
						mMissionQuestionPhoto.setBackground(bitmapDrawable);
					}
					
					mMissionQuestionPhoto.setVisibility(View.VISIBLE);
					mBtn_prev.setVisibility(View.VISIBLE);
				}
			} else if(currentState == WarState.QUESTION) {
				// Blocks double taps while a capture and upload are in progress. Every exit below
				// that does not start an upload clears the flag again.
				if(isSendingForPhoto == true){
					return;
				}else{
					isSendingForPhoto = true;
				}

                // A mission whose status code is 4 skips the upload and moves straight on. The
                // finishing paths treat the same code by showing war_25 and closing without a
                // submit.
                int task_code = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);
				if (task_code == 4) {
					doAfterFinishingUpload();
					isSendingForPhoto = false;
				} else {
					pathImage = getPhotoPath();
					imgFile = new  File(pathImage);

					// A missing preference and a stored path whose file was deleted both block the
					// step, with the war_72 toast.
					if(pathImage.equals("not_found") || imgFile.exists() == false){
						isSendingForPhoto = false;
						Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.war_72) , Toast.LENGTH_SHORT);
						toast.show();
					}else{
						// The whole mission layout, question background plus the attached photo
						// preview, is rendered into the drawing cache. Copying it to a separate
						// ARGB_8888 bitmap gives an independent image to save.
						bitmap_layout_war_mission.setDrawingCacheEnabled(true);
	
						pBitmap = bitmap_layout_war_mission.getDrawingCache();
	
						try {
							pBitmap = pBitmap.copy(Bitmap.Config.ARGB_8888, false);
							// Any exception from copying or saving ends the attempt quietly and
							// releases the guard, so Next can be tapped again.
							filePathUpload = savePhoto(pBitmap);
						} catch(Exception e){
							isSendingForPhoto = false;
							return;
						}
	
						int bitmapWidth;
						int bitmapHeight;
						// Thumbnails are a quarter of the layout size except on the LOCAL server.
						// For a 1080 x 1920 layout that gives 270 x 480.
						if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.LOCAL) {
							bitmapWidth = bitmap_layout_war_mission.getWidth();
							bitmapHeight = bitmap_layout_war_mission.getHeight();
						} else {
							bitmapWidth = bitmap_layout_war_mission.getWidth() / 4;
							bitmapHeight = bitmap_layout_war_mission.getHeight() / 4;
						}
						pBitmapThumb = Bitmap.createScaledBitmap(pBitmap, bitmapWidth, bitmapHeight, true);
						filePathThumbUpload = savePhotoThumb(pBitmapThumb);
	
						// Both bitmaps are released once written to files. Only the file paths are
						// needed afterwards, by the upload and by the retry dialog in message 5.
						pBitmap.recycle();
						pBitmapThumb.recycle();
	
						// The upload runs on a worker thread behind a modal spinner, and its
						// outcome arrives as handler message 3, 5 or 6.
						if(filePathUpload != null) {
							uploadPhotoThread(filePathUpload, filePathThumbUpload);
						}
					}
				}
			} else if(currentState == WarState.PORTFOLIO) {
				// Each new portfolio page hides Next and starts the countdown, so every page must
				// stay up for the full wait before it can be left.
				portfolioArraryCurrentIndex++;
				if(portfolioArraryCurrentIndex < portfolioArrarySize) {
					if(imageBitmap != null) {
						imageBitmap.recycle();
					}
					pathImage = getContentsPath() + portfolioArrary.get(portfolioArraryCurrentIndex);
					imgFile = new  File(pathImage);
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
				} else {//포트폴리오 종료
					// After the last portfolio page Prev is hidden, so the portfolio cannot be
					// re-entered from the outro.
					mBtn_prev.setVisibility(View.INVISIBLE);
					
					if(mIsOutroExisted) {// Outro영상 있는 경우
						currentState = WarState.OUTRO;
						currentMissionIndex++;
						showPrgoressPage();
						mMissionPortfolio.setVisibility(View.GONE);
						if(imageBitmap != null) {
							imageBitmap.recycle();
						}
						mMissionPortfolio.setBackground(null);
						System.gc();
						
						if(mIsOutroImage){
							mVideoView.setVisibility(View.GONE);
							pathImage = getContentsPath() + mDBA_closing_media;
							imgFile = new  File(pathImage);
							if(imgFile.exists()) {
								imageBitmap =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
								
								mMissionOutro.setImageBitmap(imageBitmap);
							}
						} else {
							pathImage = getContentsPath() + mDBA_closing_media;
							setVideoView("file://" + pathImage);
							mVideoView.setVisibility(View.VISIBLE);
							mVideoView.start();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
						
					} else {//완료 상태에 따라 러닝 종료 처리
						// Status 4 shows war_25 and closes without submitting. Otherwise, message
						// 1 closes with a success result unless earlier submits already failed
						// HTTP_RETRY_COUNT times. In that case one more submit is sent with
						// doRetry cleared, and its success or network error then posts message 1.
						if (Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status) == 4) {
							String missionTitle = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
							Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.war_25,missionTitle), Toast.LENGTH_SHORT);
							toast.show();
							CLog.d("ijk_war", "war four 미션 " + missionTitle + " 이미 완료한 경우");
							
							finish();
						} else {
							// isSending stops a second finish from being started by repeated taps
							// while one is pending.
							if (isSending == true) {
								return;
							}else{
								isSending = true;
							}

							if(httpFailCount == HTTP_RETRY_COUNT){
								doRetry = false;
								sendSubmitData();
								return;
							}

							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}
			} else if(currentState == WarState.OUTRO) {
				// Leaving the outro restores portrait and stops any video, then applies the same
				// finishing rule as the end of the portfolio pages.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mVideoView.stopPlayback();
				mVideoView.setVisibility(View.GONE);
				
				//완료 상태에 따라 러닝 종료 처리
				if (Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status) == 4) {
					String missionTitle = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.war_25, missionTitle), Toast.LENGTH_SHORT);
					toast.show();
					CLog.d("ijk_war", "war four 미션 " + missionTitle + " 이미 완료한 경우");
					
					finish();
				} else {
					if (isSending == true) {
						return;
					}else{
						isSending = true;
					}

					if(httpFailCount == HTTP_RETRY_COUNT){
						doRetry = false;
						sendSubmitData();
						return;
					}

					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				finish();
			}
		} else if(v == mBtn_prev) {
			// Zoom is reset on Prev as well, for the same reason as on Next.
			if(PelrolixConfig.instance().getMagnifyPortfolio() == true) {
				clearZoomRatio();
			}
			
			if(currentState == WarState.DESC) {
				explainArraryCurrentIndex--;
				if(explainArraryCurrentIndex >= 0) {
					mMissionDesc.setImageBitmap(null);
					if(imageBitmap != null) {
						imageBitmap.recycle();
					}
					
					pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);				
					imgFile = new  File(pathImage);
					if(imgFile.exists()){
						imageBitmap =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionDesc.setImageBitmap(imageBitmap);
					}
					
					// On page 0, Prev disappears only when there is no intro to go back to.
					if(explainArraryCurrentIndex == 0) {
						if(mIsIntroExisted == false) {
							mBtn_prev.setVisibility(View.INVISIBLE);
						}
					}
					
					currentMissionIndex--;
					showPrgoressPage();
				} else {//인트로 영상 보이기
					// Going back before page 0 shows the intro again. The image is decoded again
					// because it was recycled on the way forward; the video view is restarted and
					// shown with sensor rotation allowed.
					if(mIsIntroImage) {
						pathImage = getContentsPath() + mDBA_intro_media;
						imgFile = new  File(pathImage);
						if(imgFile.exists()) {
							imageBitmap =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							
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
			} else if(currentState == WarState.QUESTION) {
				// explainArraryCurrentIndex still equals the page count from stepping off the last
				// page, so decrementing lands on the last explanation. With three pages it goes
				// from 3 to 2.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				currentState = WarState.DESC;
				currentMissionIndex--;
				showPrgoressPage();
				mMissionQuestionPhoto.setVisibility(View.GONE);
				if(imageBitmap != null) {
					imageBitmap.recycle();
				}
				mMissionQuestionPhoto.setBackground(null);
				System.gc();
				
				explainArraryCurrentIndex--;
				pathImage = getContentsPath() + explainArrary.get(explainArraryCurrentIndex);
				imgFile = new  File(pathImage);
				if(imgFile.exists()){
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionDesc.setImageBitmap(imageBitmap);
				}
				
				mMissionDesc.setVisibility(View.VISIBLE);
				// Prev stays hidden only when there is no intro and the single explanation page is
				// the first page of the mission.
				if(mIsIntroExisted == false) {
					if(explainArrarySize == 1) {
						mBtn_prev.setVisibility(View.INVISIBLE);
					} else {
						mBtn_prev.setVisibility(View.VISIBLE);
					}
				} else {
					mBtn_prev.setVisibility(View.VISIBLE);
				}
			} else if(currentState == WarState.PORTFOLIO) {
				// Prev is hidden on portfolio page 0, so this path stops at the first portfolio
				// page.
				portfolioArraryCurrentIndex--;
				if(portfolioArraryCurrentIndex >= 0) {
					if(imageBitmap != null) {
						imageBitmap.recycle();
					}
					pathImage = getContentsPath() + portfolioArrary.get(portfolioArraryCurrentIndex);
					imgFile = new  File(pathImage);
					if(imgFile.exists()){
						imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						mMissionPortfolio.setImageBitmap(imageBitmap);
					}
					mBtn_next.setVisibility(View.INVISIBLE);
					mBtn_seconds.setVisibility(View.VISIBLE);
					mBtn_seconds.setText(""+countSeconds);
					// Pending ticks are removed and the count set one above COUNT_SECONDS. The
					// first tick a second later then shows 5, and only one countdown chain runs.
					handlerSecondCount.removeMessages(1);
					countSeconds = COUNT_SECONDS + 1;
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
					
					if(portfolioArraryCurrentIndex == 0) {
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
	
	// --------------------------------------------------------------------------------------------
	// 프로그레스 화면 보여주기 
	// --------------------------------------------------------------------------------------------
	private void showPrgoressPage(){
		// Sizes the progress point to the current step. Multiplying before dividing keeps integer
		// precision: an 800-pixel background at step 3 of 8 gives 800 * 3 / 8 = 300 pixels.
		CLog.d("ijk_war", "totalMissionCount is " + totalMissionCount + " /currentMissionIndex is " + currentMissionIndex);

		int progress_bar = war_rl_page_progress_bar_bg.getWidth() * currentMissionIndex / totalMissionCount;

		CLog.d("ijk_war", "war_rl_page_progress_bar_bg.getWidth() is " + war_rl_page_progress_bar_bg.getWidth() + "/barPointWidth is " + progress_bar);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(progress_bar,RelativeLayout.LayoutParams.MATCH_PARENT);
		war_rl_page_progress_bar_point.setLayoutParams(lp);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the intro and outro switch to full screen in landscape. Other steps are locked to
		// portrait by the transitions, so their chrome is left alone.
		CLog.d("ijk_war", "WarMissionActivityPhoto onConfigurationChanged!!!!");
		
		// 디바이스의 화면이 가로로 바뀌었울때 처리
		if(currentState == WarState.INTRO || currentState == WarState.OUTRO) {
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
	
	// --------------------------------------------------------------------------------------------
	// 가로 세로 비디오 플레이어 설정
	// --------------------------------------------------------------------------------------------
	private void setVideoView(String videoPath) {
		mVideoView.setVideoURI(Uri.parse(videoPath));
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
			@Override  
			public void onCompletion(MediaPlayer arg0) {
				// When the video ends, the screen locks back to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}  
		});
		
		mVideoView.setOnTouchListener(new View.OnTouchListener() {  
	        @Override  
	        public boolean onTouch(View view, MotionEvent motionEvent) {  
	        	// Touching the video allows rotation again after completion locked it. Returning
	        	// false leaves the touch to the video view itself, so the controls still appear.
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	        	return false;
	        }  
	    });
	}
	
	// --------------------------------------------------------------------------------------------
	// 컨탠츠 위치 구하기
	// --------------------------------------------------------------------------------------------
	private String getContentsPath() {
		int g_index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String version = PelrolixConfig.instance().getGlobalEC().get(g_index).g_file_version;
		
		String pathMissionContents = getApplicationContext().getFilesDir()+"/soldelix/war_contents/"+PelrolixConfig.instance().getGlobalEC().get(g_index).g_edu_code;
		String pathMissionContents2 = pathMissionContents + "/" + version;
		String pathMissionContents3 = pathMissionContents2 + "/" + mission_code +"/";
		
		return pathMissionContents3;
	}
	
	// --------------------------------------------------------------------------------------------
	// db를 조회한다.
	// --------------------------------------------------------------------------------------------
	private void queryMissionPhoto(String charMissionCode) {
		// The DB adapter is opened once and kept in mDBA for the rest of the activity.
		if(mDBA == null) {
			mDBA = new WarQnAPhotoDBAdapter(getApplicationContext()).open();
		}
		
		// key로 검색
		Cursor mCursor = mDBA.fetchdb(charMissionCode);
		
		// 각각의 값을 초기화함. 
		mDBAIndex = 0;
		// Defaults are set first, so a missing row leaves empty strings and -1 flags instead of
		// values from an earlier query.
		mDBA_mission_code = "";
		mDBA_has_intro = -1;
		mDBA_intro_type = -1;
		mDBA_has_closing = -1;
		mDBA_closing_type = -1;
		mDBA_intro_media = "";
		mDBA_closing_media = "";
		mDBA_explain_image = ""; 
		mDBA_qnabody_img = ""; 
		mDBA_portfolio_img = "";
		
		if (mCursor != null) {
			CLog.d("ijk", "queryMissionPhoto missionCode is " + charMissionCode + "/count is " + mCursor.getCount());
			if(mCursor.getCount() > 0) {
				// Columns are read by position, 0 to 10. If several rows match the code, the
				// values of the last one remain.
				while (mCursor.moveToNext()) {
					mDBAIndex = mCursor.getInt(0);
					mDBA_mission_code = mCursor.getString(1);
					mDBA_has_intro = mCursor.getInt(2);
					mDBA_intro_type = mCursor.getInt(3);
					mDBA_has_closing = mCursor.getInt(4);
					mDBA_closing_type = mCursor.getInt(5);
					mDBA_intro_media = mCursor.getString(6);
					mDBA_closing_media = mCursor.getString(7);
					mDBA_explain_image = mCursor.getString(8); 
					mDBA_qnabody_img = mCursor.getString(9); 
					mDBA_portfolio_img = mCursor.getString(10);
				}
			} 
			
			mCursor.close();
		}
	}

	// --------------------------------------------------------------------------------------------
	// 메모리제거
	// --------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the pixel memory of every bitmap field that was assigned during the activity's
		// life.
		if(imageBitmap != null) {
			imageBitmap.recycle();
		}
		if(pBitmap != null){
			pBitmap.recycle();
		}
		if(pBitmapThumb != null){
			pBitmapThumb.recycle();
		}
		if(imageBitmapPhoto != null){
			imageBitmapPhoto.recycle();
		}
	}
	
	// --------------------------------------------------------------------------------------------
	// 완료 데이터 전송
	// --------------------------------------------------------------------------------------------
	// HTTP Response
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		// handleResponse
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			//response status code
			int responseCode = response.getStatusLine().getStatusCode();
			// Runs on the submit worker thread, so any UI work is handed to the handler. A 200
			// with a body reports success, 444 opens the multi-login alert through message 2, and
			// any other status clears isSending and throws.
			CLog.d("ijk_war", "상태코드는 ? " + responseCode);
			
			// traffic check
			switch (responseCode) {
			case 200:
				// response null Check
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					isSending = false;
					return null;
				}
				
				// A 200 on a submit sent with doRetry set posts nothing, so the screen stays where
				// the calling path left it.
				if(doRetry == false){
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				break;
				
			case 444 :
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				break;
				
			default:
				isSending = false;
				throw new ClientProtocolException("ijk_war Unexpected response status: " + responseCode);
			}

			return null;
		}
	};
		
	// Handler
	final Handler handler = new Handler() {
		// Main-thread dispatcher for the worker threads. Message 1 finishes with
		// RES_WAR_MISSION_RESULT_OK and the mission index, 2 opens the multi-login alert, 3
		// continues after a given-up upload, 4 offers a submit retry, 5 offers an upload retry,
		// and 6 continues after a finished upload and posts the completion data.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				String missionTitle = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.war_26, missionTitle) , Toast.LENGTH_SHORT);
				toast.show();
				CLog.d("ijk_war", "war four 미션 " + missionTitle + " 완료");
				Intent intent = new Intent();
				intent.putExtra("war_mission_index", mission_index);
				setResult(MissionListFragment.RES_WAR_MISSION_RESULT_OK, intent);
				finish();
				
				isSending = false;
			}else if(msg.what == 2){
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");
				startActivity(intent);
			}else if(msg.what == 3){	
				if (HProgressDialog != null) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				// Reached when uploads have failed HTTP_RETRY_COUNT times. The step advances with
				// the image URLs left as they were.
				doAfterFinishingUpload();
				isSendingForPhoto = false;
			}else if(msg.what == 4){
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(WarMissionActivityPhoto.this);
				builder.setMessage(R.string.war_82).setCancelable(false)
					.setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog cannot be cancelled. Its only button resubmits with
							// doRetry set, so another failure goes through httpFailCount again.
							doRetry = true;
							sendSubmitData();
						}
					});
				builder.create().show();
			}else if(msg.what == 5){
				if (HProgressDialog != null) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				isSendingForPhoto = false;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(WarMissionActivityPhoto.this);
				builder.setMessage(R.string.war_82).setCancelable(false)
					.setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retries with the file paths kept from the last capture.
							// uploadFailCount keeps counting across retries, so the next failure
							// reaches HTTP_RETRY_COUNT and takes the message 3 path.
							if(filePathUpload != null) {
								uploadPhotoThread(filePathUpload, filePathThumbUpload);
							}
						}
					});
				builder.create().show();
			}else if(msg.what == 6){
				if (HProgressDialog != null) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				// Advances the steps first, then posts the completion with doRetry set. A network
				// error on that post raises the retry dialog instead of closing the screen.
				doAfterFinishingUpload();
				isSendingForPhoto = false;
				doRetry = true;
				sendSubmitData();
			} 
		}
	};
	
	// --------------------------------------------------------------------------------------------
	// Http 통신 부분
	// --------------------------------------------------------------------------------------------
	protected void sendSubmitData() {
		// Http Request
		Thread dataThread = new Thread(new Runnable() {
			// Builds the completion form on a worker thread: session, course, team and mission
			// codes; a mission_data JSON shaped like {"work_list":[{"work_img":...,
			// "work_thum_img":...}]}; the mission description text; and flags for
			// all-missions-open and last mission.
			public void run() {
				ArrayList<String> img_MyAWS3Urls_ = new ArrayList<String>();
				ArrayList<String> img_MyAWS3ThumUrls_ = new ArrayList<String>();
				HTTP_Network network = new HTTP_Network();
				network.nAPI = 30;
				network.responseHandler = mResponseHandler;
				
				JSONObject json = new JSONObject();
				JSONArray workArray = new JSONArray();
				
				// setting data
				List<NameValuePair> params = null;
					
					try {
						params = new ArrayList<NameValuePair>();
						
						// 사용자 Session Code
						params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
						params.add(new BasicNameValuePair("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
						params.add(new BasicNameValuePair("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code));

						// Exactly one image pair is sent, the one from the latest upload, so
						// work_list always holds a single node.
						img_MyAWS3Urls_.add(img_MyAWS3Urls);
						img_MyAWS3ThumUrls_.add(img_MyAWS3ThumUrls);
						
						for(int i = 0; i < img_MyAWS3Urls_.size(); i++) {
							JSONObject node = new JSONObject();
							try {
								node.put("work_img", img_MyAWS3Urls_.get(i));
								node.put("work_thum_img", img_MyAWS3ThumUrls_.get(i));
								workArray.put(node);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						try {
							json.put("work_list", workArray);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						params.add(new BasicNameValuePair("mission_data", json.toString()));
						String mission_desc = getString(R.string.submit_op5);
						
						params.add(new BasicNameValuePair("mission_desc", mission_desc.toString()));
						
						params.add(new BasicNameValuePair("mission_code", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code));
						params.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));	
						params.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));	
						
						params.add(new BasicNameValuePair("theme_type", PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type));	
						
						params.add(new BasicNameValuePair("edu_join_code", PelrolixConfig.instance().getGlobalTC().g_edu_join_code));	
						
						String all_mission_open = PelrolixConfig.instance().allMissionOpen() ? "Y" : "N";
						params.add(new BasicNameValuePair("all_mission_open", all_mission_open));
						
						int missionIndex = mission_index;
						int missionListSize = PelrolixConfig.instance().getGloablEMC().size();
						// The flag is Y when this mission is the final entry of the global list.
						// For index 4 in a list of 5, 4 + 1 == 5 gives Y.
						if((missionIndex +1) == missionListSize) {
							params.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));	
						} else {
							params.add(new BasicNameValuePair("is_last_mission_without_point", "N"));	
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					CLog.d("ijk_war", "Submit parmas");
					String strURL = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/submitMissionForSelfGuide.jsp");			
					
					String result = null;
					// Without a network the request is skipped and handled exactly like a result
					// of http_error.
					if(PelrolixUtil.isNetworkAvailable(getApplicationContext()) == true){
						result = network.requestPost(strURL, params);	
					} else {
						result = "http_error";
					}
					
					CLog.d("ijk_war", "Submit parmas returnValue is " + result);
					// With doRetry set, each http_error adds to httpFailCount. The first failure
					// shows the retry dialog; from the second on, the popup flag is cleared
					// without a dialog, except on the last mission, where the dialog keeps
					// returning.
					if(result != null && result.equals("http_error")){
						// new AlertDialog
						if(doRetry == true){
							httpFailCount++;
							if(httpFailCount >= HTTP_RETRY_COUNT && isLastMission() == false){
								isShowingNetworkErrorPopup  = false;
							}else{
								isShowingNetworkErrorPopup  = true;
								
								Message msg = handler.obtainMessage();
								msg.what = 4;
								handler.sendMessage(msg);
							} 
						}else{
							// Without doRetry, a failed submit still closes the screen through
							// message 1, with the success toast and result.
							isSending = false;
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
							
							isShowingNetworkErrorPopup  = false;
						}
					}else{
						isShowingNetworkErrorPopup  = false;
					}		
			}
		});
		dataThread.start();
	}
	
	@Override
	protected void onPause() {
		if(currentState == WarState.INTRO || currentState == WarState.OUTRO) {
			if(mVideoView != null) {
				// The position is saved before pausing so onResume can seek back to it. Only the
				// steps that can show video are handled.
				seekPosion = mVideoView.getCurrentPosition();
				mVideoView.pause();
			}
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(currentState == WarState.INTRO || currentState == WarState.OUTRO) {
			if(mVideoView != null) {
				// Seeks to the saved position without starting playback.
				mVideoView.seekTo(seekPosion);
			}
		}
	}

	// --------------------------------------------------------------------------------------------
	// 사진 선택 및 업로드
	// --------------------------------------------------------------------------------------------
	private Bitmap pBitmap;
	private Bitmap pBitmapThumb;
	
	private String filePathUpload;
	private String filePathThumbUpload;
	
	public void showChoiceList() {
		// Item 0 takes a new photo and item 1 picks one from the gallery; on API 23 and up, each
		// first checks its runtime permission. The empty listeners only let the dialog close.
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.photo_select_dialog_title);
		builder.setItems(R.array.photo_select_dialog_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				if (pos == 0) {
					if (Build.VERSION.SDK_INT >= 23) {
						checkVerifyPermission();
					} else {
						selfCaptureFromSelection();
					}
				} else if (pos == 1) {
					if (Build.VERSION.SDK_INT >= 23) {
						checkVerifyPermissionPic();
					} else {
						showPicUI();
					}
				}
			}
		});
		builder.setNegativeButton(R.string.profile_op8, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// AlertDialog.Buider가 화면에 보여지면 더이상 작동할 내용이 없기 때문에,
				// 예/아니오 둘중 어떤 버튼을 눌러도 AlertDialog가 화면에서 제거되도록 빈 함수로 처리.
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// AlertDialog가 화면에 보여질 때 취소버튼이 눌리면 빈 함수로 처리하면,
				// AlertDialog가 화면에서 제거되도록 빈 함수로 처리.
			}
		});
		builder.show();
	}
	
	@TargetApi(23)
	public void checkVerifyPermission() {
		// If the user has denied the camera before, an explanation dialog comes first; otherwise
		// the system prompt is shown directly. Request code 1 routes the answer back to the camera
		// in onRequestPermissionsResult.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
				CLog.d("ijk_war", "deny was true");
				showPermissionRequestDialog();
			} else {
				CLog.d("ijk_war", "deny was false");
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			}
		} else {
			selfCaptureFromSelection();
		}
	}
	
	@TargetApi(23)
	private void showPermissionRequestDialog() {
		// The explanation dialog cannot be cancelled, and its only button asks for the permission
		// again.
		AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityPhoto.this).setIcon(R.drawable.inslogo100)
				.setTitle(R.string.com_03).setMessage(R.string.war_98)
				.setCancelable(false).setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
					}
				});
		builder.create().show();
	}
	
	@TargetApi(23)
	public void checkVerifyPermissionPic() {
		// Same flow as the camera check, for storage, under request code 2, which leads to the
		// gallery picker.
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				CLog.d("ijk_war", "deny was true");
				showPermissionRequestDialogPic();
			} else {
				CLog.d("ijk_war", "deny was false");
				requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			showPicUI();
		}
	}
	
	@TargetApi(23)
	private void showPermissionRequestDialogPic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityPhoto.this).setIcon(R.drawable.inslogo100)
				.setTitle(R.string.com_03).setMessage(R.string.war_99)
				.setCancelable(false).setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}
				});
		builder.create().show();
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
    		@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted entry starts the matching action. Only one permission is requested at a
        // time, so the action runs at most once, and a denial does nothing.
        if(requestCode == 1){
        	if(grantResults.length > 0){
                for(int i=0; i < grantResults.length; i++){
                    CLog.d("ijk_war", "grantResults["+i+"] is " + grantResults[i]);
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        selfCaptureFromSelection();
                    }
                }
            }
        } else if (requestCode == 2) {
        	if(grantResults.length > 0){
                for(int i=0; i < grantResults.length; i++){
                    CLog.d("ijk_war", "grantResults["+i+"] is " + grantResults[i]);
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        showPicUI();
                    }
                }
            }
        }
    }
	
	public void selfCaptureFromSelection() {
		// Portrait is locked before the camera opens, so the return lands in the same layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = new Intent();
		Uri outputFileUri;
		String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		String photoDir = sdDir + File.separator + "soldelix" + File.separator + "takepicture";
		String prefix = 	 android.text.format.DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
		
		
		// The file name has one-second resolution, so two captures within the same second share a
		// path.
		mFilePathFromSelection = photoDir + File.separator + prefix + ".png";
		
		// mkdir creates only one level, so the soldelix folder is created before takepicture
		// inside it.
		File folder = new File(sdDir + File.separator + "soldelix");
		if (folder.exists() == false) {
			folder.mkdir();
		}

		folder = new File(photoDir);
		if (folder.exists() == false) {
			folder.mkdir();
		}


		File outFile = new File(mFilePathFromSelection);
		outputFileUri = Uri.fromFile(outFile);
		outputFileUriFromSelection = outputFileUri;
		
		// 사진 촬영
		if (Build.VERSION.SDK_INT >= 23) {
			Uri fileProviderUri = FileProvider.getUriForFile(getApplicationContext(), PelrolixConfig.instance().getFileUriProvider(),
					outFile);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri);
			
		} else {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			
		}
		
		
		startActivityForResult(intent, CAPTURE_IMAGE_FROM_SELECTION);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery path relies on data being present rather than on resultCode. Returning with
		// nothing picked leaves the photo unchanged.
		if (requestCode == PICK_FROM_GALLERY) {
			if (data != null) {
				Uri mDataUri = data.getData();
				// CUUtil.getPath turns the picked content URI into a file path; a null path skips
				// the update. The stored path then points at the gallery's own file.
				pathImage = CUUtil.getPath(getApplicationContext(), mDataUri);
				
				if(pathImage != null) {
					imgFile = new  File(pathImage);
					if(imgFile.exists()){
						setImage();
						
						iv_war_add_photo.setImageBitmap(imageBitmapPhoto);
						iv_war_add_photo.setScaleType(ScaleType.FIT_CENTER);
						iv_war_add_photo.setVisibility(View.VISIBLE);
						vp_btn_war_input_photo.setVisibility(View.INVISIBLE);
						
						savePhotoPath(pathImage);
					}
				}
				
			}
			return;
		} else if (requestCode == CAPTURE_IMAGE_FROM_SELECTION && resultCode != RESULT_CANCELED) {
			// The photo is read back from the path chosen before launch, rotated upright according
			// to its EXIF orientation and written back over the file. Later reads and the upload
			// therefore see upright pixels; setImage builds the preview from the rewritten file.
			pathImage = mFilePathFromSelection;
			if(pathImage != null) {
				imgFile = new  File(pathImage);
				if(imgFile.exists()){
                    imageBitmap = null;
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					
					ExifInterface exif = null;
					try {
						exif = new ExifInterface(imgFile.getAbsolutePath());
					} catch (IOException e) {
						e.printStackTrace();
					}
					int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL; 

					int exifDegrees = CUUtil.exifOrientationToDegrees(exifOrientation);
					
					imageBitmap = CUUtil.rotate(imageBitmap, exifDegrees);
					replaceGalleryFileForOrientation(imageBitmap, pathImage);
					setImage();
					iv_war_add_photo.setImageBitmap(imageBitmapPhoto);
					iv_war_add_photo.setScaleType(ScaleType.FIT_CENTER);
					iv_war_add_photo.setVisibility(View.VISIBLE);
					vp_btn_war_input_photo.setVisibility(View.INVISIBLE);
					
					savePhotoPath(pathImage);
				}
			} 
			
			// A media scan is requested whenever the camera was not cancelled, so the new file
			// shows up in the gallery.
			allGellaryToImgFile(getApplicationContext(), outputFileUriFromSelection);		
		}
	}
	
	/**
	 * Overwrites p_file_path with the bitmap as a JPEG at quality 100. It is used after EXIF
	 * rotation so the stored file matches what is shown.
	 */
	public void replaceGalleryFileForOrientation(Bitmap p_bitmap, String p_file_path) { //회전 변경된 비트맵으로 기존 파일 대체
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(p_file_path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		p_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		System.gc();
		
		try {
			fout.flush();
			fout.close();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void setImage() {		
		// Fits the photo into a box given by two dimension resources, keeping its aspect ratio. A
		// landscape 4000 x 3000 image in a 950 x 1100 box scales by 950 / 4000 = 0.2375 to 950 x
		// 712; a portrait 3000 x 4000 image scales by 1100 / 4000 = 0.275 to 825 x 1100.
		float targetWidth = (float)(getResources().getDimensionPixelSize(R.dimen.w_950px));		
		float targetHeight = (float)(getResources().getDimensionPixelSize(R.dimen.h_1100px));
		
		if(targetWidth > 0 && targetHeight > 0) {			
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of this full-size
			// decode.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
	        options.inSampleSize = 1;
	        Bitmap realImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
			
			float aspectRatio = 1.0f;	        

	        // outWidth and outHeight are filled by the decode itself, and the longer side decides
	        // which target dimension is kept exactly.
	        if(options.outWidth >= options.outHeight) {
	        	aspectRatio = targetWidth / (float)options.outWidth;
	        	targetHeight = (int)((float)options.outHeight * aspectRatio);
	        } else {
	        	aspectRatio = targetHeight / (float)options.outHeight;
	        	targetWidth = (int)((float)options.outWidth * aspectRatio);
	        }
	        
	        imageBitmapPhoto = Bitmap.createScaledBitmap(realImage, (int)targetWidth, (int)targetHeight, true);
	        
	        ExifInterface exif = null;
			try {
				exif = new ExifInterface(imgFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL; 

			int exifDegrees = CUUtil.exifOrientationToDegrees(exifOrientation);
			// Rotation is applied after scaling, so the scaled size is computed on the unrotated
			// image and the axes swap for 90 and 270 degrees.
			imageBitmapPhoto = CUUtil.rotate(imageBitmapPhoto, exifDegrees);
	        realImage.recycle();
		}
	}
	
	private void allGellaryToImgFile(Context _context, Uri _uri) {
		// On API 19 and up only the given file is scanned; older releases get a media-mounted
		// broadcast for the whole external storage.
		if (Build.VERSION.SDK_INT >= 19) {
			Intent mediaScanIntent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri contentUri = _uri;
	        mediaScanIntent.setData(contentUri);
	        _context.sendBroadcast(mediaScanIntent);
		} else {
			_context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}
	
	private void showPicUI() {
		callGalleryForInputImage(PICK_FROM_GALLERY);
	}
	
	private void callGalleryForInputImage(int requestCode) {
		// Opens the system image picker over external images; the result comes back to
		// onActivityResult under the given request code.
		Intent picIntent = new Intent(android.content.Intent.ACTION_PICK);
		picIntent.setType("vnd.android.cursor.dir/image");
		picIntent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(picIntent, requestCode);
	}
	
	private void savePhotoPath(String p_path) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor editor = pref.edit();
		int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		// The key combines course code, course list index and mission index, so each mission in
		// each course remembers its own photo path across launches.
		editor.putString("war_mission_photo_activity_path_" + PelrolixConfig.instance().getGlobalEC().get(index).g_edu_code + "_" + index + "_" + mission_index, p_path);
		editor.commit();
	}
	
	private String getPhotoPath() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		// Returns "not_found" when no path was ever saved for this key; callers test for that
		// exact string.
		String result = pref.getString("war_mission_photo_activity_path_" + PelrolixConfig.instance().getGlobalEC().get(index).g_edu_code + "_" + index + "_" + mission_index, "not_found");
		
		return result;
	}
	
	/**
	 * Writes the captured screen as a JPEG at quality 100 into soldelix/temp on external storage,
	 * asks the media scanner to index it and returns the path. Exceptions reach the Next handler,
	 * which clears the submit guard.
	 */
	@SuppressWarnings("deprecation")
	public String savePhoto(Bitmap bitmap) throws Exception {
    	String screenImageFileName = "savePhotoMission_" + 	 android.text.format.DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString() + ".png";
    	FileOutputStream fout = null;
    	String filePathToMediaScanner = null;
     
    	try	{
    		// Both directory levels are created one at a time, since mkdir does not create
    		// parents.
    		File insediDir =   new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix");
    	    if(!insediDir.exists()) {
    	        insediDir.mkdir();
    	    }
    	    
    	    File insediTempDir =   new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp");
    	    if(!insediTempDir.exists()) {
    	        insediTempDir.mkdir();
    	    }
    	    
    	    filePathToMediaScanner = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp/" + screenImageFileName;
    	    fout = new  FileOutputStream( filePathToMediaScanner);
    	} catch(FileNotFoundException e) {
    		e.printStackTrace();
    	}
    	
    	CLog.d("ijk", "savePhoto fout " + fout);
        if(fout == null) {
        	CLog.d("JH", "fout = Null");
        }

        CLog.d("ijk", "savePhoto success is " + bitmap.compress(Bitmap.CompressFormat.JPEG,100, fout));
        System.gc();
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePathToMediaScanner)));
        
        try {
        	fout.flush();
            fout.close();
            System.gc();
        }catch (IOException e) {
			e.printStackTrace();
			
		}
        
        return filePathToMediaScanner;
    }
    
    /**
     * Same steps as savePhoto for the thumbnail, at JPEG quality 90 and under a
     * savePhotoMissionThumb_ name.
     */
    public String savePhotoThumb(Bitmap bitmap) {
    	String screenImageFileName = "savePhotoMissionThumb_" + 	 android.text.format.DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString() + ".png";
    	FileOutputStream fout = null;
    	String filePathToMediaScanner = null;
     
    	try	{
    		File insediDir =   new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix");
    	    if(!insediDir.exists()) {
    	        insediDir.mkdir();
    	    }
    	    
    	    File insediTempDir =   new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp");
    	    if(!insediTempDir.exists()) {
    	        insediTempDir.mkdir();
    	    }
    	    
    	    filePathToMediaScanner = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp/" + screenImageFileName;
    	    fout = new  FileOutputStream( filePathToMediaScanner);
    	} catch(FileNotFoundException e) {
    		e.printStackTrace();
    	}
    	
    	CLog.d("ijk", "savePhotoThumb fout " + fout);
        if(fout == null) {
        	CLog.d("JH", "fout = Null");
        }

        CLog.d("ijk", "savePhotoThumb success is " + bitmap.compress(Bitmap.CompressFormat.JPEG,90, fout));
        System.gc();
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePathToMediaScanner)));
        
        try {
        	fout.flush();
            fout.close();
            System.gc();
        }catch (IOException e) {
			e.printStackTrace();
			
		}
        
        return filePathToMediaScanner;
    }
    
    /**
     * Shows a non-cancelable spinner on the UI thread, then runs uploadPhoto on a new thread.
     * uploadPhoto ends by posting message 3, 5 or 6, and each of those dismisses the spinner.
     */
    public void uploadPhotoThread(final String pOriginPath, final String pThumbPath) {
    	
    	HProgressDialog = new ProgressDialog(WarMissionActivityPhoto.this);
		HProgressDialog.setIcon(R.drawable.inslogo100);
		HProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		HProgressDialog.setTitle(R.string.war_71);
		HProgressDialog.setMessage(getString(R.string.submit_op3));
		HProgressDialog.setCancelable(false);
		HProgressDialog.show();
    	
    	Thread dataThread = new Thread(new Runnable() {
			public void run() {
				// upload to AWS3
				uploadPhoto(pOriginPath, pThumbPath);
			}
    	});
		
		dataThread.start();
    }
    
    /**
     * On REAL and TEST servers both files go to the insuser bucket through the AWS S3
     * TransferManager under session-based folders, and their URLs are built from the download
     * prefix with the same key. Other servers post each file as multipart field images to
     * fileupload.jsp with upload_type=temp. On the S3 path, each failure raises uploadFailCount
     * and posts 5 below HTTP_RETRY_COUNT or 3 at it; reaching the end posts 6.
     */
    public void uploadPhoto(String pOriginPath, String pThumbPath) {
    	// 이미지 저장을 위한 변수 초기화
		String dir_session = PelrolixConfig.instance().getGlobalUC().g_session_code + "/";
		String dir_user = dir_session + "jejuminsok_img/";
		String dir_user_thumb = dir_session + "jejuminsok_thumb_img/";		
		String dir_temp = dir_session + "temp/";
		String dir_temp_thumb = dir_session + "temp/";
  
        String urlPrefix = "";
        String urlPrefixThumb = "";

        // 사진 업로드 처리
	  	if(PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL || PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST ) {
	  		// The network is checked before creating the transfer manager and again before each
	  		// file, so losing the connection midway counts as a failure.
	  		if(PelrolixUtil.isNetworkAvailable(getApplicationContext()) == false){
	  			CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
	  			
	  			uploadFailCount++;
				if(uploadFailCount >= HTTP_RETRY_COUNT){
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 5;
					handler.sendMessage(msg);
				}
				
	  			return;
	  		}

	  		try {
		  		urlPrefix = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + dir_user;
		  		urlPrefixThumb = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + dir_user_thumb;
		  								
  		        // If creating the manager throws, the attempt ends through the same failure
  		        // counting as a network loss.
  		        manager =  PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());
            		       	
	        } catch (Exception e) {
	        	CLog.d("ijk_war", "aws s3 upload fail because network is not available");
	  			uploadFailCount++;
				if(uploadFailCount >= HTTP_RETRY_COUNT){
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 5;
					handler.sendMessage(msg);
				}
				
	  			return;
	        }
	  	} else {
	  		urlPrefix = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + dir_temp;
            urlPrefixThumb = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + dir_temp_thumb;
	  	}

        // Both paths are required; if either is null, no file is sent and the flow goes straight
        // to message 6.
        if((pOriginPath != null) && (pThumbPath != null)) {
        	String fileName = "photo_mission" + android.text.format.DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
            String imgFileName = fileName + ".png";
            if(PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL || PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST ) {
	            if(PelrolixUtil.isNetworkAvailable(getApplicationContext()) == false){ 
	            	CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
		  			uploadFailCount++;
					if(uploadFailCount >= HTTP_RETRY_COUNT){
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}
					
		  			return;
	            }

	            // AWS S3 업로드
	            try {
		            // waitForCompletion blocks this worker thread until the S3 transfer ends and
		            // throws if it failed, which sends the flow to the failure counting below.
		            Upload upload = manager.upload("insuser", dir_user + imgFileName,  new File(pOriginPath));
		            img_MyAWS3Urls = urlPrefix + imgFileName;
		            
		            upload.isDone();
		            upload.waitForCompletion();
		            
	            } catch (Exception e) {
		        	CLog.d("ijk_war", "aws s3 upload fail because network is not available");
		  			uploadFailCount++;
					if(uploadFailCount >= HTTP_RETRY_COUNT){
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}
					
		  			return;
		        }
            } else {
	            if (Build.VERSION.SDK_INT > 9) {
	                // The permissive StrictMode policy is set on this worker thread only, for the
	                // plain HTTP upload.
	                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	                StrictMode.setThreadPolicy(policy);
	            }

	            try {
                    String sessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;
                    HttpClient client = new DefaultHttpClient();                                
                    HttpPost postRequest = new HttpPost(PelrolixConfig.instance().getPrefixURL().toString() + "upload/fileupload.jsp?session=" + sessionCode + "&upload_type=temp");
    	                            
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    
                    File file = new File(pOriginPath);
                    
                    // The file is renamed in its own folder to the generated upload name, so the
                    // server receives that name and the stored URL is built from the same one.
                    String path = file.getCanonicalPath().substring(0, file.getCanonicalPath().lastIndexOf("/") + 1);  
                    File file2 = new File(path + imgFileName);
                    file.renameTo(file2);
                    
                    FileBody fbFile = new FileBody(file2);// file
                    
                    img_MyAWS3Urls = urlPrefix + imgFileName;
                
                    mpEntity.addPart("images", fbFile);
                    postRequest.setEntity(mpEntity);
                            
                    client.execute(postRequest);
                } catch (IOException e) {
                    // Failures on this path are only logged, and the flow still continues to the
                    // thumbnail and then to message 6.
                    e.printStackTrace();
          		}
            }
            
            // The thumbnail name gets its own timestamp and the photo_mission_thum prefix, so it
            // differs from the full image's name.
            String fileNameThumb = "photo_mission_thum" + android.text.format.DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
            String imgFileNameThumb = fileNameThumb + ".png";
            if(PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL || PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST ) {
	            if(PelrolixUtil.isNetworkAvailable(getApplicationContext()) == false){ 
	            	CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
		  			uploadFailCount++;
					if(uploadFailCount >= HTTP_RETRY_COUNT){
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}
					
		  			return;
	            }

	            try {
	            	Upload upload_thumb = manager.upload("insuser", dir_user_thumb + imgFileNameThumb, new File(pThumbPath));
	            	img_MyAWS3ThumUrls = urlPrefixThumb + imgFileNameThumb;
	                
	                upload_thumb.waitForCompletion();
	            } catch (Exception e) {
		        	CLog.d("ijk_war", "aws s3 upload fail because network is not available");
		  			uploadFailCount++;
					if(uploadFailCount >= HTTP_RETRY_COUNT){
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}
					
		  			return;
		        }
            } else {
	            try {
                    String sessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;
                    HttpClient client = new DefaultHttpClient();                                
                    HttpPost postRequest = new HttpPost(PelrolixConfig.instance().getPrefixURL().toString() + "upload/fileupload.jsp?session=" + sessionCode + "&upload_type=temp");
    	                            
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    File file = new File(pThumbPath);
                    
                    String path = file.getCanonicalPath().substring(0, file.getCanonicalPath().lastIndexOf("/") + 1);  
                    File file2 = new File(path + imgFileNameThumb);
                    file.renameTo(file2);
                    
                    FileBody fbFile = new FileBody(file2);// file
                    
                    img_MyAWS3ThumUrls = urlPrefixThumb + imgFileNameThumb;
                
                    mpEntity.addPart("images", fbFile);
                    postRequest.setEntity(mpEntity);
                            
                    client.execute(postRequest);
                } catch (IOException e) {
                    e.printStackTrace();
          		}
            }
        }
        
        if(PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL || PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST ) {
        	// The transfer manager exists only on REAL and TEST, so it is shut down only there,
        	// after both uploads.
        	manager.shutdownNow();
        }

		// Reached after both files were handled, or when a path was missing. Message 6 then
		// advances the step and posts the completion.
		Message msg = handler.obtainMessage();
		msg.what = 6;
		handler.sendMessage(msg);
    }
    
    // --------------------------------------------------------------------------------------------
    // 사진 첨부 이후 완료 처리 
    // --------------------------------------------------------------------------------------------
	private void doAfterFinishingUpload() {
		// Leaves the question step. With no outro and no portfolio the mission ends here; with an
		// outro but no portfolio the outro is shown; otherwise portfolio page 0 opens with its
		// countdown.
		if(mIsOutroExisted == false && portfolioArrarySize == 0) {
			int task_code = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);
			if (task_code == 4) {
				String missionTitle = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.war_25,missionTitle), Toast.LENGTH_SHORT);
				toast.show();
				CLog.d("ijk_war", "war four 미션 " + missionTitle + " 이미 완료한 경우");
				finish();
			} else {
				if (isSending == true) {
					return;
				}else{
					isSending = true;
				}

				// Same finishing rule as the end of the portfolio pages: normally message 1 closes
				// the screen, and after HTTP_RETRY_COUNT failed submits one more submit is sent
				// without retry.
				if(httpFailCount == HTTP_RETRY_COUNT){
					doRetry = false;
					sendSubmitData();
					return;
				}

				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}else {
			// Entering the outro from the question step hides Prev, releases the question
			// background and shows the outro image or video.
			if(mIsOutroExisted == true && portfolioArrarySize == 0) {
				mBtn_prev.setVisibility(View.INVISIBLE);
				currentState = WarState.OUTRO;
				currentMissionIndex++;
				showPrgoressPage();
				mMissionQuestionPhoto.setVisibility(View.GONE);
				if(imageBitmap != null) {
					imageBitmap.recycle();
				}
				mMissionQuestionPhoto.setBackground(null);
				System.gc();
				
				if(mIsOutroImage){
					mVideoView.setVisibility(View.GONE);
					pathImage = getContentsPath() + mDBA_closing_media;
					imgFile = new  File(pathImage);
					if(imgFile.exists()) {
						imageBitmap =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						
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
				// Entering the portfolio hides Prev on page 0 and replaces Next with the
				// countdown, so the first page also has to wait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				currentState = WarState.PORTFOLIO;
				currentMissionIndex++;
				showPrgoressPage();
				mMissionQuestionPhoto.setVisibility(View.GONE);
				if(imageBitmap != null) {
					imageBitmap.recycle();
				}
				mMissionQuestionPhoto.setBackground(null);
				System.gc();
				
				mBtn_prev.setVisibility(View.INVISIBLE);
				pathImage = getContentsPath() + portfolioArrary.get(0);
				explainArraryCurrentIndex = 0;
				imgFile = new  File(pathImage);
				if(imgFile.exists()){
					imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mMissionPortfolio.setImageBitmap(imageBitmap);
				}	
				mMissionPortfolio.setVisibility(View.VISIBLE);
				mBtn_next.setVisibility(View.INVISIBLE);
				mBtn_seconds.setVisibility(View.VISIBLE);
				mBtn_seconds.setText(""+countSeconds);
				handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
				
				// When zoom is enabled, a toast with war_101 is shown as the portfolio begins.
				if(PelrolixConfig.instance().getMagnifyPortfolio() == true) {
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.war_101), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
		
		
	}
	
	// --------------------------------------------------------------------------------------------
	// 초 카운트
	// --------------------------------------------------------------------------------------------
	final Handler handlerSecondCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ticks once per second. Starting from 5, the button shows 4, 3, 2, 1 and 0; on the
			// sixth tick the count drops below zero, resets to COUNT_SECONDS, and Next replaces
			// the countdown button, about six seconds after the page opened.
			if(msg.what == 1){
				countSeconds--;
				if(countSeconds < 0) {
					countSeconds = COUNT_SECONDS;
					mBtn_seconds.setVisibility(View.INVISIBLE);
					mBtn_next.setVisibility(View.VISIBLE);
				} else {
					mBtn_seconds.setText(""+countSeconds);
					handlerSecondCount.sendEmptyMessageDelayed(1, 1000);
				}
			} 
		}
	};
    
    // --------------------------------------------------------------------------------------------
	// 포트폴리오 확대
	// --------------------------------------------------------------------------------------------
	private void magnifyPortfolio(MotionEvent event) {
		// Routes portfolio touches into drag, pinch and double-tap zoom by changing the view's
		// pivot and scale. The on-screen bounds are read first.
		mMissionPortfolio.getGlobalVisibleRect(recZoomLayout);
		float imageViewTop = recZoomLayout.top;
		float imageViewleft = recZoomLayout.left;
		
       // 이미지를 허용된 범위 밖에서 터치 하였을 대 처리 루틴
       if (event.getX() < imageViewleft || event.getY() < imageViewTop) {
           // Touches left of or above the view's on-screen bounds are dropped before any gesture
           // state changes.
           return;
       }

       int action = event.getAction();
       switch (action & MotionEvent.ACTION_MASK) {
           case MotionEvent.ACTION_DOWN:
               // 두번 타치를 위한 루틴
               newTime = System.currentTimeMillis();
			    posX2Double = (int) event.getX();
				posY2Double = (int) event.getY();
				
				CLog.d("zoom", "double tap timeDiff is " + (newTime - oldTime));
				CLog.d("zoom", "double tap xDiff is " + Math.abs(posX2Double-posX1Double));
				CLog.d("zoom", "double tap yDiff is " + Math.abs(posY2Double-posY1Double));
				// Two down events count as a double tap when they are at most 200 ms apart and
				// under 50 pixels apart on both axes.
				if (newTime - oldTime <= MAX_DURATION ) {
					if (Math.abs(posX2Double-posX1Double) < doubleTapSensibility && Math.abs(posY2Double-posY1Double) < doubleTapSensibility) {
						CLog.d("zoom", "double tap  here!!!");
						doubleTapZoom(event);
					}
				}
			// Each down becomes the reference for the next one, whether or not it completed a
			// double tap, and it also starts a drag.
			oldTime = newTime;
			posX1Double = posX2Double;
			posY1Double = posY2Double;
			
               handleTouchDown(event);
               break;
           case MotionEvent.ACTION_MOVE:
               handleTouchMove(event);
               break;
           case MotionEvent.ACTION_UP:
               mode = NONE;
               break;
           case MotionEvent.ACTION_POINTER_UP:
               mode = NONE;
               break;
           case MotionEvent.ACTION_POINTER_DOWN:
               handleTouchPointDown(event);
               break;
       }
	}
	
	/**
	 * Toggles between unscaled and zoomMaxRatio (5). Zooming in puts the pivot at the tap point
	 * relative to the view, clamped to its size, so that point stays in place; a tap 100 pixels
	 * right of and 40 below the view's corner gives pivot (100, 40). Zooming out keeps the pivot
	 * as it is.
	 */
	private void doubleTapZoom(MotionEvent event){
		if(mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {
	    	 
		    	float moveX = event.getX();
		    	float moveY = event.getY();
		    	
		    	float yTop = recZoomLayout.top;
		    	
		    	float yDiff = moveY - yTop;
		    	CLog.d("zoom", "double tap!!! moveY is " + moveY);
		    	CLog.d("zoom", "double tap!!! yTop is " + yTop);
		    	CLog.d("zoom", "double tap!!! yDiff is " + yDiff);
		    	
		    	float moveX2 = moveX - recZoomLayout.left;
		    	
		    	if(moveX2 > mMissionPortfolio.getWidth()){
					moveX2 = mMissionPortfolio.getWidth();
				}
				if(moveX2 < 0){
					moveX2 = 0;
				}
				
				if(yDiff > mMissionPortfolio.getHeight()){
					yDiff = mMissionPortfolio.getHeight();
				}
				if(yDiff < 0){
					yDiff = 0;
				}
				

				mMissionPortfolio.setPivotX(moveX2);
        		mMissionPortfolio.setPivotY(yDiff);
	    		mMissionPortfolio.setScaleX(zoomMaxRatio);
				mMissionPortfolio.setScaleY(zoomMaxRatio);
       } else {
    	   mMissionPortfolio.setScaleX(zoomMinRatio);
		   mMissionPortfolio.setScaleY(zoomMinRatio);
       }
	}
   
	/**
	 * Records where a one-finger drag starts and switches to DRAG mode.
	 */
	private void handleTouchDown(MotionEvent event) {
		posX1 = (int) event.getX();
		posY1 = (int) event.getY();
		mode = DRAG;
		CLog.d("zoom", "mode=DRAG");
	}

	/**
	 * In DRAG mode, moving the pivot against the finger pans the zoomed image. In ZOOM mode, the
	 * finger spacing changes the scale.
	 */
	private void handleTouchMove(MotionEvent event) {
		if (mode == DRAG) {
			posX2 = (int) event.getX();
			posY2 = (int) event.getY();
			
			if (Math.abs(posX2-posX1) > dragMargin || Math.abs(posY2-posY1) > dragMargin) {
				
				float diffX = posX2 - posX1;
				float diffY = posY2 - posY1;
				
				CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);
				
				// The pivot moves opposite to the finger, slowed by the current scale. At scale 5,
				// a 50-pixel move right shifts the pivot by 2 * 50 / 5 = 20 pixels left, clamped
				// to the view's width and height.
				float moveX = mMissionPortfolio.getPivotX() - dragSensibility * diffX / mMissionPortfolio.getScaleX();
				float moveY = mMissionPortfolio.getPivotY() - dragSensibility * diffY / mMissionPortfolio.getScaleY();
				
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
				
				CLog.d("zoom", "moveX!!! moveX is " + moveX + "/moveY is " + moveY);
				mMissionPortfolio.setPivotX(moveX);
				mMissionPortfolio.setPivotY(moveY);
				
				// The reference point is updated only after a move beyond dragMargin, so small
				// jitter builds up until it passes the margin.
				posX1 = posX2;
				posY1 = posY2;
				
				CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);
		    }
		} else if (mode == ZOOM) {
			// oldDist changes only when a step is taken, so a slow pinch builds up distance until
			// it exceeds zoomMargin.
			newDist = spacing(event);
			CLog.d("zoom", "newDist=" + newDist);
			CLog.d("zoom", "oldDist=" + oldDist);
			
			// Spreading from 200 to 450 pixels is a change of 250, above the margin of 20. The
			// step is 250 / 500 = 0.5, so scale 1.0 becomes 1.5; the result is capped at
			// zoomMaxRatio.
			if (newDist - oldDist > zoomMargin) {
				float zoomStep = (newDist - oldDist) / zoomSensibility;
                if(zoomStep > zoomMaxRatio){
                  zoomStep = zoomMaxRatio;
                }
                
    			zoomRatio = mMissionPortfolio.getScaleX();
    			zoomRatio = zoomRatio + zoomStep;
    			if(zoomRatio > zoomMaxRatio){
    				zoomRatio = zoomMaxRatio;
    			}
    			
				CLog.d("zoom", "zoom in!!! zoomRatio is " + zoomRatio);

				oldDist = newDist;
				
				 // The pivot follows the fingers only when zooming starts from the unscaled view;
				 // later steps keep the existing pivot.
				 if(mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {
		    	 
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
				// Pinching in mirrors zooming in: 450 down to 200 pixels lowers the scale by 0.5,
				// floored at zoomMinRatio.
				float zoomStep = (oldDist - newDist) / zoomSensibility;
                if(zoomStep > zoomMaxRatio){
                  zoomStep = zoomMaxRatio;
                }
                
    			zoomRatio = mMissionPortfolio.getScaleX();
    			zoomRatio = zoomRatio - zoomStep;
    			if(zoomRatio < zoomMinRatio){
    				zoomRatio = zoomMinRatio;
    			}
    			
				CLog.d("zoom", "zoom out!!! zoomRatio is " + zoomRatio);

				oldDist = newDist;
				
				 if(mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {
		    	 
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
	
    /** 두 손가락 사이의 거리를 계산 */
    private float spacing(MotionEvent event) {
        // Uses pointers 0 and 1, so at least two fingers must be down, which ZOOM mode ensures
        // after a second pointer lands. Fingers at (0, 0) and (300, 400) are 500 pixels apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
	private void handleTouchPointDown(MotionEvent event) {
		// Both distances start equal, so the first move is measured against the spread at the
		// moment the second finger landed.
		mode = ZOOM;	
		newDist = spacing(event);
		oldDist = spacing(event);
		CLog.d("zoom", "newDist=" + newDist);
		CLog.d("zoom", "oldDist=" + oldDist);
		CLog.d("zoom", "mode=ZOOM");
	}
	
	private void clearZoomRatio() {
		// Only the scale is reset; the pivot stays where it was until the next zoom sets it.
		mMissionPortfolio.setScaleX(zoomMinRatio);
		mMissionPortfolio.setScaleY(zoomMinRatio);
	}
	
	/**
	 * True when this mission is the final entry of the global mission list, for example index 4 in
	 * a list of 5.
	 */
	private boolean isLastMission(){
		int missionListSize = PelrolixConfig.instance().getGloablEMC().size();
		if(missionListSize == mission_index + 1){
			return true;
		}else{
			return false;
		}
	}

}
