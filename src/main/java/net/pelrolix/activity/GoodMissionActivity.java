/*
 * Shows the works of one mission in a pager with a horizontal thumbnail strip, lets the user add a
 * "good" to the work on screen, and lists the links and files attached to the portfolio. On
 * creation it reads the intent extras, requests API 92 through HCli, and fetches attachments on a
 * worker thread. There, mResponseHandler parses the JSON into missionLinkArr and posts to the
 * main-thread handler, which builds the link list. Tapping an attachment opens a web address, or
 * reuses or downloads the file and then opens it by extension: audio plays in a draggable in-app
 * player, other types go to an outside viewer. The seek-bar thread reads isPlaying and mp under
 * the activity's monitor. The pager, fragment list and portfolio list are not built here; they are
 * read from fields filled from outside.
 */
package net.pelrolix.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MissionLink;
import soldelix.apiclass.MkCache;
import soldelix.apiclass.PortfolioGoodClass;
import soldelix.http.Apibox;
import soldelix.http.HCli;
import soldelix.parserjson.ParserJson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.adapter.GoodMissionAdapter;
import net.pelrolix.adapter.ViewPagerMissionWork;
import net.pelrolix.fragment.GoodMissionFragment;
import net.pelrolix.item.HorizontalListView;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import picasso.Picasso;
import picasso.Target;

public class GoodMissionActivity extends FragmentActivity implements View.OnClickListener {



	/**
	 * Confirmation value held for other classes; nothing in this activity reads it.
	 */
	public String getPfConfirm() {
		return mPfConfirm;
	}

	public void setPfConfirm(String pfConfirm) {
		this.mPfConfirm = pfConfirm;
	}

	public String getPfCode() {
		return mPfCode;
	}

	/**
	 * Set in Init from the "pfcode" extra and read by loadMissionLink's worker thread, so Init
	 * must run first.
	 */
	public void setPfCode(String pfCode) {
		this.mPfCode = pfCode;
	}


	private String mPfCode;
	private String mPfConfirm;
	public ArrayList<PortfolioGoodClass> getPFList() {
		return mPFList;
	}

	/**
	 * Source for GoodThumbAdapter; while it is null or empty the thumbnail strip shows no items.
	 */
	public void setPFList(ArrayList<PortfolioGoodClass> mPFList) {
		this.mPFList = mPFList;
	}

	private ArrayList<PortfolioGoodClass> mPFList;




	public ArrayList<Fragment> getArrPortfoioFragments() {
		return mArrPortfolioFrgments;
	}

	/**
	 * The fragment at index i must line up with pager page i, because the good button casts the
	 * fragment at the current page to GoodMissionFragment.
	 */
	public void setArrPortfolioFrgments(ArrayList<Fragment> PortfoioFrgments) {
		this.mArrPortfolioFrgments = PortfoioFrgments;
	}
	private ArrayList<Fragment> mArrPortfolioFrgments;

	/**
	 * Not assigned in this activity; while it is null, onClick ignores every button except close.
	 */
	public ViewPagerMissionWork mGoodMWVpager;
	public GoodMissionAdapter mGoodMWAdapter;

	public Button link_Btn;
    public ImageView iv_heart;

	/**
	 * Message codes for mProgressDialogHandler, which shows or dismisses the download dialog.
	 */
	private static final int DOWNLOAD_PROGRESS_DIALOG_SHOW = 400;
	private static final int DOWNLOAD_PROGRESS_DIALOG_HIDE = 500;
	ProgressDialog mDownloddProgressDialog;

	/**
	 * Request code passed to startActivityForResult for DownloadFiles; only result code
	 * REQ_DOWNLOAD_FILE_SUCCESS makes onActivityResult open the file.
	 */
	private static final int REQ_DOWNLOAD_FILE 			 = 800;
	private static final int REQ_DOWNLOAD_FILE_SUCCESS = 801;

	/**
	 * True while rl_link_list_area is hidden; each toggle shows or hides the area and flips the
	 * flag.
	 */
	private boolean LinkClick = true;
	/**
	 * Shared with MyThread: the polling loop runs only while this is true, and stopMusic and
	 * showDownloadFile clear it under the activity lock before releasing mp.
	 */
	private boolean isPlaying = false;

	/**
	 * Current top-left position of the floating music player, in screen pixels; set on open and
	 * updated while dragging.
	 */
	private int mParamsx = 0;
	private int mParamsy = 0;
	private int deviceWidth = 0;
	private int deviceHeight = 0;
	private int mMusicLayoutWidth = 0;
	private int mMusicLayoutHeight = 0;

	/**
	 * -1 means the drag bounds are not computed yet; the first ACTION_DOWN fills them from the
	 * screen and player sizes.
	 */
	private int MAX_X = -1;
	private int MAX_Y = -1;

	/**
	 * Raw touch point at ACTION_DOWN and the player position at that moment; each move adds the
	 * finger offset to PREV_X and PREV_Y.
	 */
	private float START_X, START_Y;
	private int PREV_X, PREV_Y;


	private String mEduMissState;
	public void setEduMissState(String mEduMissState) { this.mEduMissState = mEduMissState; }

	/**
	 * File target set when an attachment is tapped and read later by showDownloadFile, possibly
	 * after a return from DownloadFiles.
	 */
	private String Save_Path;
	private String File_Name;
	private String Title_Name;

	private ListView lv_link;
	private RelativeLayout rl_link_list_area;
	private RelativeLayout rl_media_player;
	private TextView textView1;
	private TextView tv_music_seekbar_left;
	private TextView tv_music_seekbar_right;

	private Intent view_adminwork_intent;

	/**
	 * Player for the current audio attachment; it is replaced on each audio open and released by
	 * stopMusic or before a new track.
	 */
	private MediaPlayer mp;
	private SeekBar sb;
	private Button bStart, bStop;
	/**
	 * Position read by the play button just before it resumes playback.
	 */
	private int pos;

	TextView txt_title;
	Button btn_close;

	ImageView iv_bg;

	Button btn_good_count_up;
	public ImageView iv_popup;
	HorizontalListView lv_good_list;

	private Intent good_mission_intent;
	/**
	 * Chosen in Init from the "good_yn" extra: "Y" means false, and any other value means true.
	 */
	public boolean isAvailableGoodCountUp = false;

	String TAG = "GoodMissionActivity";
	
	public int getPositionFromList() {
		return positionFromList;
	}

	/**
	 * Read from the "miss_position" extra, or 0 if the extra is absent.
	 */
	public int positionFromList = 0;

	/**
	 * Rebuilt on the worker thread by mResponseHandler, then handed to LinkInputAdapter on the
	 * main thread.
	 */
	private ArrayList<MissionLink> missionLinkArr;
	public LinkInputAdapter adapter;

	/**
	 * Hides the good popup once its animation ends, so it flashes only once for each tap.
	 */
	Animation.AnimationListener alphaListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation arg0) {
			iv_popup.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationStart(Animation arg0) {
		}
	};
	/**
	 * Runs on loadMissionLink's worker thread. It turns each element of the "data" array into a
	 * MissionLink and tells the main handler what to do, because views may only be touched on the
	 * main thread.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws IOException {

			// Any status other than 200 throws ClientProtocolException, and no message is sent, so
			// link_Btn stays hidden as set in Init.
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				String result = null;

				HttpEntity entity = response.getEntity();
				// Replaced before parsing, so a reply with no entity or with JSON that fails
				// convJson leaves an empty list and posts no message.
				missionLinkArr = new ArrayList<MissionLink>();
				if (entity != null) {
					result = EntityUtils.toString(entity).trim();

					byte[] bytes = result.getBytes(Charset.forName("UTF-8"));
					final ParserJson parser = new ParserJson();

					if (parser.convJson(bytes)) {
						// "data" is parsed as an array of JSON strings; a null result means there
						// is no link list and posts message 2.
						ArrayList<String> data = parser.parsingArray(parser.parsingObject("data"));
						
						
						if(data != null){
						for (int i = 0; i < data.size(); i++) {
							// Repoints the same parser at one array element, so the field reads
							// that follow apply to that element only.
							parser.chgJson(data.get(i));
							
							String attachCode = parser.parsingObject("attach_code");
							String url = parser.parsingObject("pf_link");
							String title = parser.parsingObject("pf_link_title");
							String group = parser.parsingObject("pf_group");
							String type = parser.parsingObject("pf_link_type");
							MissionLink mission = new MissionLink(title, url, group, attachCode, type);
							missionLinkArr.add(mission);
						}
						
						// what 1 means the list was filled; the handler then builds the adapter
						// and shows the link button.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
						}else{
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}
			} else {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			// The parsed data goes out through missionLinkArr and the handler, so the return value
			// carries nothing.
			return null;
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main thread and may touch views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
	
			if(msg.what == 1){
				setUpLinkLv();
			}else if(msg.what == 2){
				// No attachment array came back, so the link button is hidden.
				link_Btn.setVisibility(View.GONE);
			}
		}
	};

	// 다운로드 진행 다이얼로그 표시/숨김
	Handler mProgressDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == DOWNLOAD_PROGRESS_DIALOG_SHOW) {
				// Keeps the dialog in mDownloddProgressDialog so that the hide message and onStop
				// can dismiss it.
				mDownloddProgressDialog = ProgressDialog.show(GoodMissionActivity.this, null, getString(R.string.regact_op29));
			} else if (msg.what == DOWNLOAD_PROGRESS_DIALOG_HIDE && mDownloddProgressDialog != null) {
				mDownloddProgressDialog.dismiss();
			}
		}
	};


	/**
	 * Init must come before loadMissionLink, which reads the pf code that Init stores from the
	 * intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_mission);

		// On every SDK level except 26, the screen is locked to portrait.
		if (!(Build.VERSION.SDK_INT == 26)) {
			// 세로방향 고정
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		Init();
		
		good_mission_intent = getIntent();
		
		// 참여작품 데이터 요청
		sndReqHTTP(92, this, 2);
		
		loadMissionLink();
		
	}
	/**
	 * Looks up the views and wires their listeners, then reads the extras "miss_name",
	 * "miss_position", "good_yn" and "pfcode". "good_yn" must be present, since equals is called
	 * on it directly.
	 */
	public void Init()
    {
		
		iv_bg = (ImageView) findViewById(R.id.iv_bg);

		btn_close = (Button) findViewById(R.id.btn_exit);
		btn_close.setOnClickListener(this);

		btn_good_count_up = (Button)findViewById(R.id.good_count_up);
		btn_good_count_up.setOnClickListener(this);

		iv_popup = (ImageView)findViewById(R.id.good_popup);
		iv_popup.setVisibility(View.GONE);
		// --- 좋아요 버튼 ----------------------------------------------------
		iv_heart = (ImageView)findViewById(R.id.iv_good_heart);

		lv_good_list = (HorizontalListView)findViewById(R.id.good_work_img_lv);
		GoodThumbAdapter adapter = new GoodThumbAdapter(GoodMissionActivity.this);
		lv_good_list.setAdapter(adapter);
		// Tapping a thumbnail jumps the pager to the same index, so thumbnails and pages must
		// share one order.
		lv_good_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mGoodMWVpager.setCurrentItem(position);
			}
		});

		Intent intent = getIntent();
		String miss_name = intent.getStringExtra("miss_name");

		/**
		 * 참여작품 제목
		 */
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(miss_name);

		positionFromList = intent.getIntExtra("miss_position", 0);
		String good_yn = intent.getStringExtra("good_yn");
		if (good_yn.equals("Y")) {
			iv_heart.setBackgroundResource(R.drawable.good_sticker_heart);
			isAvailableGoodCountUp = false;
		} else {
			iv_heart.setBackgroundResource(R.drawable.good_box_heart);
			isAvailableGoodCountUp = true;
		}
		
		setPfCode(getIntent().getStringExtra("pfcode"));

		link_Btn = (Button)findViewById(R.id.btn_edit_link);
		// Kept hidden until the attachment reply holds a link array.
		link_Btn.setVisibility(View.GONE);

		lv_link = (ListView)findViewById(R.id.lv_link);
		
		rl_link_list_area = (RelativeLayout)findViewById(R.id.rl_link_list_area);
		rl_link_list_area.setVisibility(View.GONE);
		rl_link_list_area.setOnClickListener(this);
		
		rl_media_player = (RelativeLayout)findViewById(R.id.rl_media_player);
		rl_media_player.setVisibility(View.GONE);
		rl_media_player.setOnClickListener(this);
		
		textView1 = (TextView)findViewById(R.id.textView1);

		tv_music_seekbar_left = (TextView)findViewById(R.id.tv_music_seekbar_left);
		tv_music_seekbar_right = (TextView)findViewById(R.id.tv_music_seekbar_right);
		
		sb = (SeekBar) findViewById(R.id.seekBar1);
		
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// progress is in milliseconds. Example: 125000 gives 125 seconds; (125 % 3600) /
				// 60 = 2 and 125 % 60 = 5, so the label reads "02:05" (minutes and seconds).
				int nCurPos = progress / 1000;
			    int nCurHour = ((nCurPos % 86400) % 3600) / 60;
			    int nCurMin = (nCurPos % 3600) % 60;
			    String strCurPos = String.format("%02d:%02d", nCurHour, nCurMin);
			    tv_music_seekbar_left.setText(strCurPos);
			    
				if (fromUser) {
					// Only drags by the user move the player; updates from MyThread also arrive
					// here but must not seek.
					mp.seekTo(progress);
				}
				
				// Within 300 ms of the end, playback is treated as finished: it rewinds to 0 and
				// pauses, and clearing isPlaying ends MyThread. Example: max 180000, progress
				// 179700 triggers this.
				if (progress + 300 >= seekBar.getMax()) {
					isPlaying = false;
					seekBar.setProgress(0);
					mp.seekTo(0);
					mp.pause();
				}
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		

		bStart = (Button) findViewById(R.id.button1);
		bStop = (Button) findViewById(R.id.button4);
		
		bStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Works as a play/pause toggle. Resuming starts a new MyThread because the old one
			    // exits once isPlaying goes false.
			    if(!isPlaying) {
			    	pos = mp.getCurrentPosition();
			    	mp.seekTo(pos);   
			    	mp.start();
			    	isPlaying = true;
			    	MyThread thread = new MyThread();
			    	thread.start();
			    }
			    else{
			    	mp.pause();
			    	isPlaying = false;
			    }
			}
		});
		
		bStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopMusic();
			}
		});
    }

	/**
	 * Loads the full-screen background through MkCache when the activity becomes visible;
	 * clearBackground drops it again in onStop.
	 */
	private void setBackground(){
		Target mTarget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				iv_bg.setImageBitmap(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};

		// The Target is stored as the view's tag, which keeps a reference to it while the view
		// exists.
		iv_bg.setTag(mTarget);
		MkCache.getMkCahceInstance(getApplicationContext()).load(R.drawable.eduadminpop_bg).into(iv_bg);
	}

	private void clearBackground() {
		iv_bg.setImageDrawable(null);
	}

	/**
	 * onStart() 에서 전체 화면 이미지를 나타냄
	 */
	@Override
	public void onStart() {
		// Paired with onStop, so the background image is held only while the activity is visible.
		super.onStart();
		setBackground();
	}

	/**
	 * onStop() 에서 전체 화면 이미지를 지우고 다운로드 진행 다이얼로그를 닫음
	 */
	@Override
	public void onStop() {
		// The download dialog is dismissed here too, so it does not outlive the visible activity.
		super.onStop();
		clearBackground();
		if (mDownloddProgressDialog != null)
		{
			mDownloddProgressDialog.dismiss();
		}
	}

	/**
	 * 재생 중인 위치를 시크바에 반영하는 Thread
	 *
	 */
	class MyThread extends Thread {
		
		/**
		 * Polls the player position in a tight loop and pushes it to the seek bar. The check and
		 * read share the lock used by stopMusic and showDownloadFile, so mp is never read after
		 * one of them has cleared isPlaying and released it.
		 */
		public void run() {
			
			while(isPlaying) {
				int current;
				synchronized (GoodMissionActivity.this) {
					if (!isPlaying) {
						break;
					}
					current = mp.getCurrentPosition();
				}
				sb.setProgress(current);
			}
		}
	}

	/**
	 * Builds the URL for API nAPI from Apibox, passing the session code and the selected
	 * good-mission index as pf_code only for API 92; other API numbers get null parameters. HCli
	 * then sends the request with objRef as the object it refers back to.
	 */
	public void sndReqHTTP(int nAPI, Object objRef, int nAS) {
		CLog.d("kcn", "GoodMissionActivity.sndReqHTTP(apinum?"+ nAPI +", sw?"+ nAS +")");
		
		HCli hcli = new HCli();
		Apibox mAPIBox = new Apibox();

		/**
		 * 작품 가져오기
		 */
		String session = "session="+ PelrolixConfig.instance().getGlobalUC().g_session_code;

		int nFolderIndex = PelrolixConfig.instance().getSelectedGoodMissionIndex();
		CLog.v(TAG, "GoodMissionActivity selected PfCode :" + nFolderIndex);

		// The pf_code sent here is the index from PelrolixConfig, not the "pfcode" extra that
		// loadMissionLink uses.
		String strPoint = "pf_code=" + nFolderIndex;
		
		String pstr[];
		if (nAPI == 92) {
			pstr = new String[] {session, strPoint};
		} else {
			pstr = null;
		}
		
		String apiUrl = mAPIBox.getAPI_URL(nAPI, pstr, nAS);		
		if(nAPI == 92)
		{
			apiUrl = PelrolixUtil.jspConvertToDo(apiUrl);
		}
		
		hcli.setRefObject(objRef);
		hcli.setURL(apiUrl);
		hcli.reqHTTP(nAPI, objRef, nAS);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses audio when the activity leaves the foreground; clearing isPlaying also ends the
		// seek-bar thread.
		if (isPlaying) {
			mp.pause();
			isPlaying = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		 mGoodMWVpager = null;
		 if (mGoodMWVpager != null) {
			 mGoodMWVpager.removeAllViews();
	        }
		 mGoodMWVpager = null;
		 
		 // Empties and drops the fragment list so that its fragments are no longer reachable from
		 // this activity.
		 if (mArrPortfolioFrgments != null) {
			 mArrPortfolioFrgments.clear();
			 mArrPortfolioFrgments = null;
		 }
	        System.gc();
	        
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		// Close is handled before the pager check, so it works even when mGoodMWVpager is null.
		if (v.getId() == R.id.btn_exit) {
			finish();
			return;
		}
			
		if(mGoodMWVpager == null) { return; }
		
		// Current pager page, used as the index into mArrPortfolioFrgments for the good action.
		int current = mGoodMWVpager.getCurrentItem();
		
		switch (v.getId()) {
		case R.id.btn_edit_link:
		// The link button and a tap on the open list area both toggle the same overlay.
		case R.id.rl_link_list_area: {
			if(LinkClick){
				rl_link_list_area.setVisibility(View.VISIBLE);
				LinkClick = false;
			}else{
				rl_link_list_area.setVisibility(View.GONE);
				LinkClick = true;
			}
		}
			break;
		case R.id.good_count_up: {//좋아요 카운트
			if (isAvailableGoodCountUp) {
				// Users whose g_user_type is "3" get a message and cannot send a good.
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3")) {
						Toast.makeText(getApplicationContext(), R.string.message_op28, Toast.LENGTH_SHORT).show();
					return;
				}
				GoodMissionFragment tempEIF = (GoodMissionFragment) mArrPortfolioFrgments
						.get(current);
				// The fragment on screen sends the good request; the popup animation then plays,
				// and alphaListener hides it when done.
				tempEIF.sendAPI();

				iv_popup.setVisibility(View.VISIBLE);
				Animation fadeOut = AnimationUtils.loadAnimation(this,
						R.anim.anim_good);
				iv_popup.startAnimation(fadeOut);

				fadeOut.setAnimationListener(alphaListener);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.goodfrag_op2), Toast.LENGTH_SHORT).show();
			}
		} // case R.id.good_count_up:
			break;
		default: {

		}
			break;
		}
	}
	
	//미션 첨부한 링크를 받아옴
public void loadMissionLink(){
		
		// The network call runs off the main thread. HTTP_Network posts type, session and pf_code,
		// and mResponseHandler handles the reply on this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network httpNetwork = new HTTP_Network();
				httpNetwork.responseHandler = mResponseHandler;
				httpNetwork.nAPI = 139;
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			
				String strURL1 = PelrolixConfig.instance().getPrefixURL();
				String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
				String pfcode = getPfCode();
				
				String url = strURL1
						+ "Education/getPortfolioAttachment.jsp";
				
				postParameters.add(new BasicNameValuePair("type","getPortfolioAttachment"));
				postParameters.add(new BasicNameValuePair("session",session));
				postParameters.add(new BasicNameValuePair("pf_code",pfcode));
			
				// The attachment address is passed through the same jspConvertToDo step that
				// sndReqHTTP applies to API 92.
				url = PelrolixUtil.jspConvertToDo(url);
				
				httpNetwork.requestPost(url,postParameters);
			}
		}).start();
	}
//미션 첨부 링크 리스트 셋팅
		private void setUpLinkLv(){
		
			// Called only from the handler on the main thread after message 1, once missionLinkArr
			// is complete.
			ArrayList<MissionLink> arrayList = missionLinkArr;
			adapter = new LinkInputAdapter(getApplicationContext(),arrayList);
			lv_link.setAdapter(adapter);
			// The button becomes visible only after its list has an adapter, and its clicks go to
			// onClick's toggle.
			link_Btn.setVisibility(View.VISIBLE);
			// 링크 목록 버튼
			
			link_Btn.setOnClickListener(this);
		}
		/**
		 * 링크어탭터
		 *
		 */
		
		private class LinkInputAdapter extends BaseAdapter {
			/**
			 * Binds MissionLink rows. Type "0" opens a web address when previewed, type "2" is
			 * laid out as a file with its address hidden, and every type other than "0" goes down
			 * the download path.
			 */
			Context context_;
			LayoutInflater inflater_;
			ArrayList<MissionLink> missionLinkArr;

			public LinkInputAdapter(Context context,ArrayList<MissionLink> missionLinkArr) {
				this.context_ = context;
				this.inflater_ = LayoutInflater.from(context_);
				this.missionLinkArr = missionLinkArr;
			}

			public View getView(final int position, View contentView,
					ViewGroup paramViewGroup) {

				CLog.d("ijk", "MissionWorkActivity getView!! position " + position);

				View convertView = null;
				// A fresh row is inflated for every position; contentView is not reused.
				convertView = inflater_.inflate(R.layout.item_mission_link_list_for_link, paramViewGroup, false);

				ImageButton ib_delete = (ImageButton) convertView.findViewById(R.id.btn_delete);
				RelativeLayout rl_preview = (RelativeLayout) convertView.findViewById(R.id.btn_preview);
				
				TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				TextView tv_url = (TextView) convertView.findViewById(R.id.tv_url);

				MissionLink missionLink = missionLinkArr.get(position);
				tv_title.setText(missionLink.getTitle());
				tv_url.setText(missionLink.getUrl());
				ImageView linkImg = (ImageView)convertView.findViewById(R.id.iv_link_icon);
				
				// File attachments hide the address line and center the icon; the other types show
				// the address and place the icon under a top margin.
				if(missionLinkArr.get(position).getType().equals("2")){
					tv_url.setVisibility(View.GONE);
					String file_name = missionLinkArr.get(position).getUrl();
					String fileNameWithOutExt = new File(file_name).getName();
					//확장자 구하기
					int file_ext = fileNameWithOutExt.lastIndexOf(".");
					String file_ext_name = fileNameWithOutExt.substring(file_ext + 1);

					RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
					imgParam.addRule(RelativeLayout.CENTER_VERTICAL);
					imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linkImg.setLayoutParams(imgParam);
		
				}else{
					tv_url.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
					imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					imgParam.topMargin = getResources().getDimensionPixelSize(R.dimen.h_25px);
					linkImg.setLayoutParams(imgParam);
				}
				
				
				// Rows in this screen are view-only, so the delete button is always hidden.
				ib_delete.setVisibility(View.GONE);
				
				rl_preview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(missionLinkArr.get(position).getType().equals("0")){
							String url = missionLinkArr.get(position).getUrl();

							Uri result;
							if (url.contains("http")) {
								result = Uri.parse(url);
							} else {
								result = Uri.parse("http://" + url);
							}

							Intent intent = new Intent(Intent.ACTION_VIEW, result);
							startActivity(intent);
						}else{
							String strSDPath      = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix";
							// Save_Path, File_Name and Title_Name are stored in activity fields
							// because showDownloadFile may run later, from onActivityResult.
							Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/donwload";
								String file_link = missionLinkArr.get(position).getUrl();
								//서버로 부터 내려온 원본 파일명을 구한다.
								File_Name = new File(file_link).getName();
								Title_Name = missionLinkArr.get(position).getTitle();

								File file1 = new File(strSDPath);

								if( !file1.exists() ) // 원하는 경로에 폴더가 있는지 확인
								{
									// mkdir creates one level only, so the parent folder must be
									// made before the download folder below it.
									file1.mkdir();
								}

								File file2 = new File(Save_Path);

								if( !file2.exists() ) // 원하는 경로에 폴더가 있는지 확인
								{
									file2.mkdir();
								}

								//기존폴더에 동일한 파일명이 존재를 하는지 여부를 체크한다.
								File dFile = new File(Save_Path + "/" + File_Name);

								//존재하지 않는다면
								if (!dFile.exists())
								{
									//파일을 다운로드한다.
									Intent intent = new Intent(getApplicationContext(), DownloadFiles.class);
									intent.putExtra("download_files_url", file_link);
									// DownloadFiles gets the server link; when it returns
									// REQ_DOWNLOAD_FILE_SUCCESS, onActivityResult opens the file.
									startActivityForResult(intent, REQ_DOWNLOAD_FILE);
								}
									//존재를 한다면 바로 파일을 열어서 보여준다.
								else
								{
									showDownloadFile();
								}
								return;
						}
					}
				});
				return convertView;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public int getCount() {
				// A null or empty list gives a count of 0, so the list stays empty.
				if(missionLinkArr == null || missionLinkArr.isEmpty()) {
					return 0;
				} else {
					return missionLinkArr.size();
				}
			}
			@Override
			public Object getItem(int position) {
				return missionLinkArr.get(position);
			}

		}//end of LinkAdapter


	/**
	 * Feeds the horizontal thumbnail strip from mPFList, loading each work image through MkCache
	 * at the w_140px by h_176px size.
	 */
	public class GoodThumbAdapter extends BaseAdapter
	{
		Context mContext;
		int imageWidth_;
		int imageHeight_;

		GoodThumbAdapter(Context c)
		{
			mContext = c;
			imageWidth_ = mContext.getResources().getDimensionPixelOffset(R.dimen.w_140px);
			imageHeight_ = mContext.getResources().getDimensionPixelOffset(R.dimen.h_176px);

		}
		@Override
		public int getCount() {
			if (mPFList == null || mPFList.isEmpty()) {
				return 0;
			}
			return mPFList.size();
		}
		@Override
		public Object getItem(int position) {
			if (mPFList == null || mPFList.isEmpty()) {
				return null;
			}
			return mPFList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rtnView = convertView;
		
				// A new thumbnail view is inflated on every call, even when convertView is given.
				LayoutInflater inflater = LayoutInflater.from(mContext);
				rtnView = inflater.inflate(R.layout.item_good_work_thumb, parent, false);
			
			ImageView iv = (ImageView) rtnView.findViewById(R.id.iv_good_thumb);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			PortfolioGoodClass pgc = mPFList.get(position);

			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			mOptions.inJustDecodeBounds = false;
			mOptions.inSampleSize = 6;
			mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			mOptions.inPurgeable = true;
			mOptions.inDither = true;

			// The resize takes the dimensions read once in the constructor.
			MkCache.getMkCahceInstance(getApplicationContext()).load(pgc.getPfImgUrl()).resize(imageWidth_, imageHeight_).into(iv);

			return rtnView;
		}
		
	}
		
		
	/**
	 * Opens the file at Save_Path/File_Name, choosing the handler by the text after the last dot,
	 * matched case-insensitively. Example: "song.MP3" gives "MP3", which selects the audio branch.
	 * A name with no dot gives lastIndexOf -1, so the whole name is treated as the extension.
	 */
	private void showDownloadFile()
	{
		File file = new File(Save_Path + "/" + File_Name);
		
		int file_ext = File_Name.lastIndexOf(".");
		String file_ext_name = File_Name.substring(file_ext + 1);
		
		if (file_ext_name.equalsIgnoreCase("mp3") || 
				file_ext_name.equalsIgnoreCase("ac3")
				 || file_ext_name.equalsIgnoreCase("wav")
				)
		{
			// Any earlier track is stopped and released under the lock before MediaPlayer.create
			// replaces mp, so MyThread never reads a released player.
			synchronized (this) {
				isPlaying = false;
				if (mp != null) {
					mp.release();
				}
			}
			// Flips the link list area the same way a link-button tap does, updating LinkClick to
			// match.
			if(LinkClick){
				rl_link_list_area.setVisibility(View.VISIBLE);
				LinkClick = false;
			}else{
				rl_link_list_area.setVisibility(View.GONE);
				LinkClick = true;
			}
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			 deviceWidth = displaymetrics.widthPixels;
			 deviceHeight = displaymetrics.heightPixels;
			rl_media_player.setVisibility(View.VISIBLE);//뮤직 레이아웃 보여줌
			
			mMusicLayoutWidth = getResources().getDimensionPixelSize(R.dimen.w_600px);
			mMusicLayoutHeight = getResources().getDimensionPixelSize(R.dimen.h_200px);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(mMusicLayoutWidth, mMusicLayoutHeight);
			rl_media_player.setLayoutParams(rlParams);
			
			// Places the player at the right edge and h_200px above the bottom. Example: on a
			// 1080-wide screen with a 600-wide player, x = 480.
			mParamsx = deviceWidth - mMusicLayoutWidth;
			mParamsy = deviceHeight - mMusicLayoutHeight - getResources().getDimensionPixelSize(R.dimen.h_200px);
			
			rl_media_player.setX(mParamsx);
			rl_media_player.setY(mParamsy);
			rl_media_player.setAlpha(1);
			// The player can be dragged from here on; mViewTouchListener keeps it inside the
			// screen.
			rl_media_player.setOnTouchListener(mViewTouchListener);
			
			textView1.setText(Title_Name);
			startMusic(Uri.fromFile(file));
		}
		else if (file_ext_name.equalsIgnoreCase("mp4")
				|| file_ext_name.equalsIgnoreCase("3gp")
				|| file_ext_name.equalsIgnoreCase("mov")
				|| file_ext_name.equalsIgnoreCase("mpeg"))
		{
			Intent intent = new Intent();
		
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// Every branch from here on hands the file to an outside app by MIME type, and shows a
			// toast if no app can take the intent.
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
			
		} else if (file_ext_name.equalsIgnoreCase("jpg") 
				|| file_ext_name.equalsIgnoreCase("jpeg")
				|| file_ext_name.equalsIgnoreCase("gif")
				|| file_ext_name.equalsIgnoreCase("png")
				|| file_ext_name.equalsIgnoreCase("bmp")
				)
		{
			Intent intent = new Intent();
			
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
			
		} else if (file_ext_name.equalsIgnoreCase("txt") 
				 || file_ext_name.equalsIgnoreCase("text")
				  || file_ext_name.equalsIgnoreCase("rtf")
				) {
			Intent intent = new Intent();
			
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "text/*");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
		} else if (file_ext_name.equalsIgnoreCase("doc") 
				|| file_ext_name.equalsIgnoreCase("docx")
				) {
			Intent intent = new Intent();
		
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/msword");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
		} else if (file_ext_name.equalsIgnoreCase("xls")
				|| file_ext_name.equalsIgnoreCase("xlsx") 
				 || file_ext_name.equalsIgnoreCase("csv")
				 ) {
			Intent intent = new Intent();
		
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
		} else if (file_ext_name.equalsIgnoreCase("ppt") 
				|| file_ext_name.equalsIgnoreCase("pptx")
				) {
			Intent intent = new Intent();
			
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
		} else if (file_ext_name.equalsIgnoreCase("pdf")) {
			Intent intent = new Intent();
		
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
		} else if (file_ext_name.equalsIgnoreCase("zip") 
				|| file_ext_name.equalsIgnoreCase("gzip")
				) {
			Intent intent = new Intent();
			
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/zip");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}
		} else if (file_ext_name.equalsIgnoreCase("html")) {
			Intent intent = new Intent();
		
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "text/html");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}

		} else if (file_ext_name.equalsIgnoreCase("hwp")) {
			Intent intent = new Intent();
		
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/haansofthwp");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
			}

		} else {
			// The extension matched no branch, so the file is not opened.
			Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void startMusic(Uri url) {
		
		// MediaPlayer.create returns null when the file cannot be prepared; that case hides the
		// player and shows a message.
		mp = MediaPlayer.create(getApplicationContext(), url);
		
		if (mp == null) {
			rl_media_player.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
		} else {
			
			mp.setLooping(false);
			mp.start();
			int totTime = mp.getDuration();
			// The seek bar counts in milliseconds, so progress and mp positions can be passed
			// between them directly.
			sb.setMax(totTime);
			
			isPlaying = true;
			MyThread thread = new MyThread();
			thread.start();
			
			tv_music_seekbar_left.setText("00:00:00");
			// Same minutes-and-seconds split as the seek listener. Example: 200000 ms gives 200 s,
			// which reads "03:20".
			int nTotSec = totTime / 1000;
		    int nHour = ((nTotSec % 86400) % 3600) / 60;
		    int nMin = (nTotSec % 3600) % 60;
		    String strPlayTime = String.format("%02d:%02d", nHour, nMin);
			tv_music_seekbar_right.setText(strPlayTime);
		}
	}

	private void stopMusic() {
		// Clears isPlaying and releases mp under the lock MyThread holds while reading the
		// position. The player panel is hidden even when no track was loaded.
		synchronized (this) {
			isPlaying = false;
			rl_media_player.setVisibility(View.GONE);
			if (mp != null) {
				mp.release();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back stops any audio before the default back handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopMusic();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		
			int action = event.getAction();
			
			switch (action) {
			// 손가락이 상,하 좌,우 로 움직임일 때.
			case MotionEvent.ACTION_MOVE:
				// The new position is the position at touch-down plus the finger's raw offset.
				// Example: PREV_X 480 with a 30 px move gives 510, which is then clamped.
				int MOVE_X = (int) (event.getRawX() - START_X);
				int MOVE_Y = (int) (event.getRawY() - START_Y);

				mParamsx = PREV_X + MOVE_X;
				mParamsy = PREV_Y + MOVE_Y;

				optimizePosition();
				v.setX(mParamsx);
				v.setY(mParamsy);

				break;
			case MotionEvent.ACTION_DOWN:
				// 위치 최대값을 한번만 셋팅하기 위한 것.
				if (MAX_X == -1) {
					// Bounds are computed once, at the first touch, from the screen and player
					// sizes stored by showDownloadFile.
					setMaxPosition();
				}

				START_X = event.getRawX();
				START_Y = event.getRawY();
				PREV_X = mParamsx;
				PREV_Y = mParamsy;
				break;
			}
			
			// Returning true consumes the touch, so the panel keeps receiving the move events that
			// follow.
			return true;
		}
	};
	
	//스크린 상에 보이는 위치의 최대값을 셋팅한다.
	private void setMaxPosition() {
		// The largest x and y at which the whole player stays on screen.
		MAX_X = deviceWidth - mMusicLayoutWidth;
		MAX_Y = deviceHeight - mMusicLayoutHeight;
	}

	//애니메이션을 위한 좌표적합을 하는 메소드
	private void optimizePosition() {
		//좌 우
		if (mParamsx > MAX_X) {
			// Upper bounds are applied before lower ones, so if the player is wider or taller than
			// the screen (MAX below 0), the lower clamp wins and the position becomes 0.
			mParamsx = MAX_X;
		}
		//상 하
		if (mParamsy > MAX_Y) {
			mParamsy = MAX_Y;
		}

		//좌 우
		if (mParamsx < 0) {
			mParamsx = 0;
		}
		//상 하
		if (mParamsy < 0) {
			mParamsy = 0;
		}
	}
	

/**
 * Only a DownloadFiles result of REQ_DOWNLOAD_FILE_SUCCESS opens the file; any other result code,
 * such as a cancel, is ignored.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	super.onActivityResult(requestCode, resultCode, data);
	
	switch(requestCode)
	{
		case REQ_DOWNLOAD_FILE:
			{
				switch(resultCode)
				{
					case REQ_DOWNLOAD_FILE_SUCCESS:
						{
							showDownloadFile();
						}
						break;
				}
			}
			break;
	}
}

}
