/*
 * Shows a pager of portfolio pages for one portfolio code, lets the user switch a page into an
 * edit mode with text, gallery, pen and eraser tools, and lists the attachments linked to that
 * portfolio. onCreate reads the portfolio code, starts API request 92 through HCli and a
 * background POST for the attachment list, then wires the views in Init. The attachment response
 * is parsed on the network thread and handed to the main thread through handler, which fills
 * LinkInputAdapter. Tapping a list row opens a web link, or downloads a file through DownloadFiles
 * and then opens it or plays it in a draggable floating audio panel. Playback state is shared
 * between the UI thread and MyThread through isPlaying and mp, guarded by the activity's monitor.
 */
package net.pelrolix.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarel.editor.PhotoSortrView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MissionLink;
import soldelix.apiclass.PortfolioClass;
import soldelix.http.Apibox;
import soldelix.http.HCli;
import soldelix.parserjson.ParserJson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.adapter.AdminMissionWorkAdapter;
import net.pelrolix.adapter.ViewPagerMissionWork;
import net.pelrolix.fragment.AdminMissionWorkFragment;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Acts as the single click listener for the navigation, edit-tool and link-list views registered
 * in Init and setUpLinkLv.
 */
public class AdminMissionWorkActivity extends FragmentActivity implements OnClickListener{

	public static final int RESP_ADMIN_MISSION_WORK = 1701;

	/**
	 * Never assigned in this class; onClick ignores every click while it is null, and onDestroy
	 * sets it back to null.
	 */
	public ViewPagerMissionWork mAdminMWVpager;
	public AdminMissionWorkAdapter mMWAdapter;
	private ArrayList<PortfolioClass> mPFList;
	
	private String mPfCode;
	
	/**
	 * Indexed by pager position; every edit action casts the entry at the current page to
	 * AdminMissionWorkFragment, so each entry must be of that type.
	 */
	private ArrayList<Fragment> mArrPortfolioFrgments;


	/**
	 * Compared with "4" for user types 0, 1 and 4 to decide whether the switch button is locked
	 * and whether the assessment button is restyled; a null value makes those comparisons throw.
	 */
	private String mEduMissState;
	public String mpUserType;
	private String mPfConfirm;
	
	public Button back_Btn;
	public Button left_Btn, right_Btn;
	public Button switch_Btn, assess_Btn;
	public Button text_Btn, gallery_Btn, pen_Btn, eraser_Btn;
	
	
	
	public TextView tv_title;
	
	DisplayMetrics metrics;


	/**
	 * True while the link list is hidden; every toggle of rl_link_list_area flips it so the next
	 * toggle does the opposite.
	 */
	private boolean LinkClick = true;
	/**
	 * Read by MyThread under the activity's monitor; setting it to false is what ends the
	 * progress-polling loop.
	 */
	private boolean isPlaying = false;
	private SeekBar sb;
	private TextView tv_music_seekbar_left, tv_music_seekbar_right;
	private MediaPlayer mp;
	private Button bStart, bStop;
	private int pos;
	private RelativeLayout rl_link_list_area, rl_media_player;
	private TextView textView1; 
	

	/**
	 * Current top-left position of the floating audio panel in pixels, updated while it is
	 * dragged.
	 */
	private int mParamsx = 0, mParamsy = 0;
	private int deviceWidth = 0, deviceHeight = 0;
	private int mMusicLayoutWidth = 0;
	private int mMusicLayoutHeight = 0;
	/**
	 * Raw touch point at ACTION_DOWN; each move is measured from here rather than from the
	 * previous move event.
	 */
	private float START_X, START_Y;
	/**
	 * Panel position at ACTION_DOWN, to which the drag offset is added.
	 */
	private int PREV_X, PREV_Y;
	/**
	 * -1 means the drag limits have not been computed yet; setMaxPosition fills them on the first
	 * touch.
	 */
	private int MAX_X = -1, MAX_Y = -1;

	private ArrayList<MissionLink> missionLinkArr;
	public LinkInputAdapter adapter;
	
	private ListView lv_link;
	public Button link_Btn;
	
	/**
	 * Parsed once when the activity object is built; a non-numeric user type string makes
	 * construction throw NumberFormatException.
	 */
	int mUserType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
	
	/**
	 * Toggle state of the pen button: true means the next press turns pen mode on.
	 */
	public boolean p_clicks = true;
	/**
	 * Toggle state of the text button: true means the next press opens the keyboard.
	 */
	public boolean TextOnOff= true;
	/**
	 * Toggle state of the eraser button: true means the next press starts erasing.
	 */
	public boolean del_clicks= true;
	/**
	 * True while the page is in view mode; switch_onoff flips it each time the switch button is
	 * pressed.
	 */
	protected boolean sw_OnOff= true;

	/**
	 * Runs on the thread started by loadMissionLink, so it only builds missionLinkArr and posts a
	 * message; the views are touched later by handler on the main thread.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
	public String handleResponse(HttpResponse response) throws IOException {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			HttpEntity entity = response.getEntity();
			
			// The list is replaced before parsing, so an empty body or a parse failure leaves an
			// empty list and posts no message at all.
			missionLinkArr = new ArrayList<MissionLink>();

			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				byte[] bytes = response_str.getBytes(Charset.forName("UTF-8"));
				ParserJson parserJson = new ParserJson();
				// If the JSON cannot be converted nothing is posted, so the link button keeps the
				// GONE state Init gave it.
				if(parserJson.convJson(bytes)){
					String result_list_str = parserJson.parsingObject("data");
					// Each element of the "data" array is a JSON object string that chgJson loads
					// in turn before its fields are read.
					ArrayList<String> lists = parserJson.parsingArray(result_list_str);
					
					if (lists != null) {
						for (int i = 0; i < lists.size(); i++) {
							parserJson.chgJson(lists.get(i));
							
							String pf_attach_code	   = parserJson.parsingObject("attach_code");
							String pf_link			   = parserJson.parsingObject("pf_link");
							String pf_link_title	   = parserJson.parsingObject("pf_link_title");
							String pf_group			   = parserJson.parsingObject("pf_group");
							String pf_link_type 	   = parserJson.parsingObject("pf_link_type");
							
							// An absent field ends up as whatever parsingObject returns; getView
							// later calls equals on the type, so it expects a non-null value.
							MissionLink link = new MissionLink(pf_link_title, pf_link, pf_group, pf_attach_code, pf_link_type);
							missionLinkArr.add(link);
							
						}
						
						// Message 1 asks the main thread to build the list view; message 2 hides
						// the link button when no "data" array was found.
						final Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
						
					}else{
						final Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					
					
				}
			}
		} else {
			// Any status other than 200 is raised as ClientProtocolException to the caller of the
			// handler.
			throw new ClientProtocolException("Unexpected response status: " + statusCode);
		}
		
		// The result travels through missionLinkArr and handler messages, so the return value
		// carries nothing.
		return null;
	}
	};

    /**
     * Request code passed to DownloadFiles; onActivityResult matches it.
     */
    private static final int REQ_DOWNLOAD_FILE = 800;
    /**
     * Result code DownloadFiles must return for the downloaded file to be opened.
     */
    private static final int REQ_DOWNLOAD_FILE_SUCCESS = 801;
    /**
     * Folder and name of the file chosen in the link list; showDownloadFile reads them, including
     * after DownloadFiles returns.
     */
    private String Save_Path;
    private String File_Name;
    private String Title_Name;
    private static final int DOWNLOAD_PROGRESS_DIALOG_SHOW = 400;
    private static final int DOWNLOAD_PROGRESS_DIALOG_HIDE = 500;
    ProgressDialog mDownloddProgressDialog;
    /**
     * Message 400 shows a blocking progress dialog and 500 dismisses it; onStop also dismisses it.
     */
    Handler mProgressDialogHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		if (msg.what == DOWNLOAD_PROGRESS_DIALOG_SHOW) {
    			mDownloddProgressDialog = ProgressDialog.show(AdminMissionWorkActivity.this, null, getString(R.string.regact_op29));
    		} else if (msg.what == DOWNLOAD_PROGRESS_DIALOG_HIDE){
    			if (mDownloddProgressDialog != null) {
        			mDownloddProgressDialog.dismiss();
        		}
    		}
    	};
    };

    public ArrayList<Fragment> getArrPortfoioFragments() {
		return mArrPortfolioFrgments;
	}
	public void setArrPortfolioFrgments(ArrayList<Fragment> mArrPortfolioFrgments) {
		this.mArrPortfolioFrgments = mArrPortfolioFrgments;
	}
	
	public String getMpUserType() {
		return mpUserType;
	}
	public void setUserType(String userType) {
		this.mpUserType = userType;
	}
	
	public String getEduMissState() {
		return mEduMissState;
	}
	/**
	 * User types 2 and 3 always lose the switch button; types 0, 1 and 4 lose it only when the
	 * state is "4". switch_Btn must already be set by Init, or this throws.
	 */
	public void setEduMissState(String eduMissState) {
		this.mEduMissState = eduMissState;
		if(mUserType == 2 || mUserType == 3) {
			switch_Btn.setClickable(false);
		}else if(mUserType == 1 || mUserType == 0 || mUserType == 4) {
			if(getEduMissState().equals("4")) {
				switch_Btn.setClickable(false);
			}
		}
		
	}
	public String getPfConfirm() {
		return mPfConfirm;
	}
	public void setPfConfirm(String mPfConfirm) {
		this.mPfConfirm = mPfConfirm;
	}
	
	
	public ArrayList<PortfolioClass> getPFList() {
		return mPFList;
	}
	public void setPFList(ArrayList<PortfolioClass> mPFList) {
		this.mPFList = mPFList;
	}
	
	public String getPfCode() {
		return mPfCode;
	}
	public void setPfCode(String mPfCode) {
		this.mPfCode = mPfCode;
		
	}

	/**
	 * The order matters: the portfolio code must be stored before sndReqHTTP and loadMissionLink
	 * read it, and the intent must carry a "pfcode" extra or getExtras() is null here.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_admin_mission_work);
        
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        setPfCode(getIntent().getExtras().getString("pfcode"));
        
        // Init runs after the requests start, but the link list is only built from a handler
        // message processed after onCreate returns, so lv_link is ready by then.
        sndReqHTTP(92, this, 1);
        
        loadMissionLink();
        Init();
    }

	/* 초기화 */
	public void Init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        
        back_Btn = (Button) findViewById(R.id.btn_cancel);
        back_Btn.setOnClickListener(this);

        link_Btn = (Button) findViewById(R.id.btn_edit_link);
        link_Btn.setVisibility(View.GONE);

        lv_link = (ListView) findViewById(R.id.lv_link);
        rl_link_list_area = (RelativeLayout) findViewById(R.id.rl_link_list_area);
        rl_link_list_area.setVisibility(View.GONE);
        rl_link_list_area.setOnClickListener(this);
        
        switch_Btn = (Button) findViewById(R.id.btn_imagepopup);
        switch_Btn.setOnClickListener(this);
        
        
        assess_Btn = (Button) findViewById(R.id.btn_send);
        assess_Btn.setOnClickListener(this);
        
		text_Btn = (Button) findViewById(R.id.btn_edit01);
		text_Btn.setOnClickListener(this);
		
		gallery_Btn = (Button) findViewById(R.id.btn_edit02);
		gallery_Btn.setOnClickListener(this);
		
		pen_Btn = (Button) findViewById(R.id.btn_edit03);
		pen_Btn.setOnClickListener(this);
		
		eraser_Btn = (Button) findViewById(R.id.btn_edit04);
		eraser_Btn.setOnClickListener(this);
		
		// User types 2 and 3 never see the assessment button; other types see it greyed until edit
		// mode restyles it.
		if(mUserType  == 2  || mUserType  == 3) {
			assess_Btn.setVisibility(View.GONE);
		}else {
			assess_Btn.setBackgroundResource(R.drawable.bt_positive_on);
	        assess_Btn.setTextColor(Color.GRAY);
		}
		
		assess_Btn.setClickable(false);
		text_Btn.setClickable(false);
		gallery_Btn.setClickable(false);
		pen_Btn.setClickable(false);
		eraser_Btn.setClickable(false);
		assess_Btn.setClickable(false);
		
		// Both arrows start hidden; set_vp_Btn decides which to show from the page index and
		// count.
		left_Btn = (Button) findViewById(R.id.vp_btn_left_m);
		left_Btn.setOnClickListener(this);
		left_Btn.setVisibility(View.GONE);
		right_Btn = (Button) findViewById(R.id.vp_btn_right_m);
		right_Btn.setOnClickListener(this);
		right_Btn.setVisibility(View.GONE);
		
		
		// The audio panel stays hidden until showDownloadFile opens an audio file.
		rl_media_player = (RelativeLayout) findViewById(R.id.rl_media_player);
		rl_media_player.setVisibility(View.GONE);
		rl_media_player.setOnClickListener(this);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		tv_music_seekbar_left = (TextView) findViewById(R.id.tv_music_seekbar_left);
		tv_music_seekbar_right = (TextView) findViewById(R.id.tv_music_seekbar_right);
		
		sb = (SeekBar) findViewById(R.id.seekBar1);
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
        	@Override
        	public void onStopTrackingTouch(SeekBar seekBar) {
        		// SeekBar를 건드리기를 멈추었을 때
        	}
        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) {
        		// SeekBar를 건드렸을 때
        	}
        	// Progress is in milliseconds; the label shows minutes and seconds, e.g. 125000 gives
        	// i_count 125, count_t 125, count_h 2, count_m 5 and "02:05". Whole hours are dropped,
        	// so 3725 s also shows "02:05".
        	@Override
        	public void onProgressChanged(SeekBar seekBar, int progress,
        			boolean fromUser) {
        		// SeekBar의 값이 바뀌었을 때
        		int i_count = (progress / 1000);
        		int count_t = i_count % 3600;
        		int count_h = count_t / 60;
        		int count_m = i_count % 60;
        		String ts = String.format("%02d:%02d", count_h, count_m);
        		tv_music_seekbar_left.setText(ts);
        		// Only user drags seek the player; progress set by MyThread must not seek, or
        		// playback would stutter.
        		if(fromUser)
        			mp.seekTo(progress);
        		// Within 300 ms of the end counts as finished: the bar and player return to the
        		// start and isPlaying false stops MyThread.
        		if(progress + 300 >= seekBar.getMax()){
        			isPlaying = false;
        			seekBar.setProgress(0);
        			mp.seekTo(0);
        			mp.pause();
        		}
        	}
        });
        bStart = (Button)findViewById(R.id.button1);
		bStop = (Button)findViewById(R.id.button4);
		
		// Toggles play and pause; each resume starts a new MyThread because the previous one exits
		// as soon as isPlaying turns false.
		bStart.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(isPlaying==false){
					pos = mp.getCurrentPosition();
			          mp.seekTo(pos);
					mp.start();
					isPlaying = true;
					MyThread my = new MyThread();
					my.start();
				} else{
					mp.pause();
					isPlaying = false;
				}
			}
		});
		
		bStop.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				stopMusic();
			}
		});
	}

	/** API 호출해주는 메소드 **/
	public void sndReqHTTP(int n_api, Object ref_object, int n_sw) {
		CLog.d("kcn", "AdminMissionWorkActivity.sndReqHTTP(apinum?" + n_api + ", sw?" + n_sw + ")");
		String[] params = null;
		String t_URL = null;
		HCli hcli = new HCli();
		Apibox apibox = new Apibox();
		StringBuffer jsp_params = new StringBuffer();
		jsp_params.append("session=" + PelrolixConfig.instance().getGlobalUC().g_session_code);
		String session_value = jsp_params.toString();
		String pf_code = getPfCode();
		
		switch (n_api) {
		case 92:
			params = new String[2];
			params[0] = session_value;
			params[1] = "pf_code=" + pf_code;
			break;
		}
		t_URL = apibox.getAPI_URL(n_api, params, n_sw);
		if (n_api == 92) {
			t_URL = PelrolixUtil.jspConvertToDo(t_URL);
		}
		CLog.d("kcn", "tURL:" + t_URL);
		hcli.setRefObject(ref_object);
		hcli.setURL(t_URL);
		hcli.reqHTTP(n_api, ref_object, n_sw);
	}
	
	// 화면 좌우 버튼 띄우고 감추는 함수
	public void set_vp_Btn() {
		if (mAdminMWVpager.getCurrentItem() == 0 && mMWAdapter.getCount() >= 2) {
			left_Btn.setVisibility(View.GONE);
			right_Btn.setVisibility(View.VISIBLE);
		} else if(mAdminMWVpager.getCurrentItem() > 0){
			if (mAdminMWVpager.getCurrentItem() + 1 == mMWAdapter.getCount()) {
				right_Btn.setVisibility(View.GONE);
				left_Btn.setVisibility(View.VISIBLE);
			} else {
				right_Btn.setVisibility(View.VISIBLE);
				left_Btn.setVisibility(View.VISIBLE);
			}
		} 
		
		// Replaces any listener set by an earlier call, so calling this repeatedly does not stack
		// listeners.
		mAdminMWVpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {

				// Fewer than two pages leaves nothing to scroll to, so both arrows are hidden.
				if (mMWAdapter.getCount() >= 2) {
					if (position != 0) {
						left_Btn.setVisibility(View.VISIBLE);
						if (position+1 == mMWAdapter.getCount()) {
							right_Btn.setVisibility(View.GONE);
						} else {
							right_Btn.setVisibility(View.VISIBLE);
						}
					} else if (position == 0) {
						left_Btn.setVisibility(View.GONE);
						right_Btn.setVisibility(View.VISIBLE);
					}
				}else {
					left_Btn.setVisibility(View.GONE);
					right_Btn.setVisibility(View.GONE);
				}
			}
		});
    }
	
	/**
	 * Applies only to the fragment on the current page; the other pages keep their own pen flag.
	 */
	public void setPenMode(boolean pen) {
		int curItem = mAdminMWVpager.getCurrentItem();
		AdminMissionWorkFragment amwf;
		amwf = (AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem);
		amwf.DrawView.mIsPenModeNow = pen;
	}
	
	// 각종 버튼 클릭 액션
	public void onClick(View v) {
		if (mAdminMWVpager == null)
			return;
		
		AdminMissionWorkFragment amwf;
		int curItem = mAdminMWVpager.getCurrentItem();
		
		switch (v.getId()) {
       /* 왼쪽 이동 버튼 ------------*/
		case R.id.vp_btn_left_m:
			// No bounds check here; the arrows are only visible when a neighbouring page exists.
			mAdminMWVpager.setCurrentItem(curItem - 1, true);
			break;
		/* 오른쪽 이동 버튼--------*/	
		case R.id.vp_btn_right_m:
			mAdminMWVpager.setCurrentItem(curItem + 1, true);
			break;
		case R.id.btn_cancel: 
			finish();
			break;
		case R.id.btn_imagepopup:
			amwf = (AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.setType(null, false);
			// Passes the field's current value; switch_onoff flips the field itself, so each press
			// alternates between entering and leaving edit mode.
			switch_onoff(sw_OnOff,curItem);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_popup();
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).removeEditorText();
			TextOnOff=true;
			p_clicks=true;
			amwf.DrawView.mIsPenModeNow = false;
			del_clicks=true;
			break;
		case R.id.btn_send:
			amwf = (AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.setType(null, false);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_reg(); // 보내기 버튼
			break;

		// First press sets the text mode "BTN" and opens the keyboard; the next press returns the
		// drawing view to MOVE and removes the editor text.
		case R.id.btn_edit01:	
			amwf = (AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.setType(null, false);
			p_clicks=true;
			amwf.DrawView.mIsPenModeNow = false;
			del_clicks=true;
			if (TextOnOff) {
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.NULL;
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).setTEXT_MD("BTN");
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).showKeyboardUI(); // 글쓰는 버튼
				TextOnOff = false;
			}
			else {
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.MOVE;
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).removeEditorText();
				TextOnOff = true;
			}
			break;
		case R.id.btn_edit02:
			amwf = (AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.setType(null, false);
			TextOnOff=true;
			p_clicks=true;
			amwf.DrawView.mIsPenModeNow = false;
			del_clicks=true;
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_gallery(); // 갤러리로 가는 버튼
			break;
		case R.id.btn_edit03:
			amwf = (AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.setType(null, false);
			TextOnOff=true;
			del_clicks=true;
			// While the pen is on, text, gallery and eraser stay non-clickable so only the pen
			// button can end pen mode.
			if (p_clicks) {
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.setVisibility(View.VISIBLE);
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.NULL;
				text_Btn.setClickable(false);
				gallery_Btn.setClickable(false);
				eraser_Btn.setClickable(false);
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).removeEditorText();
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).showEditUI(false);
				p_clicks = false;
				amwf.DrawView.mIsPenModeNow = true;
			}
			else {
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.MOVE;
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.setVisibility(View.GONE);
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.removeAllViews();
				text_Btn.setClickable(true);
				gallery_Btn.setClickable(true);
				eraser_Btn.setClickable(true);
				p_clicks = true;
				amwf.DrawView.mIsPenModeNow = false;
			}

			break;
		case R.id.btn_edit04:
			amwf = (AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem);
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.setType(null, false);
			TextOnOff=true;
			p_clicks=true;
			amwf.DrawView.mIsPenModeNow = false;
			// While erasing, pen, gallery and text stay non-clickable; the second press clears
			// edit_Layout and re-enables them.
			if (del_clicks) {
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.NULL;
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.setVisibility(View.VISIBLE);
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_del();
				pen_Btn.setClickable(false);
				gallery_Btn.setClickable(false);
				text_Btn.setClickable(false);
				del_clicks = false;
			}
			else {
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.MOVE;
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.setVisibility(View.GONE);
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.removeAllViews();
				pen_Btn.setClickable(true);
				gallery_Btn.setClickable(true);
				text_Btn.setClickable(true);
				del_clicks = true;
			}
			break;
		// Shows or hides the attachment list and flips LinkClick.
		case R.id.btn_edit_link:// 전체 링크 보기
			if(LinkClick) {
				rl_link_list_area.setVisibility(View.VISIBLE);
				LinkClick = false;
			}else{
				rl_link_list_area.setVisibility(View.GONE);
				LinkClick = true;
			}
			break;
		// Tapping the list area itself toggles it the same way, which hides an open list.
		case R.id.rl_link_list_area:
			if(LinkClick) {
				rl_link_list_area.setVisibility(View.VISIBLE);
				LinkClick = false;
			}else{
				rl_link_list_area.setVisibility(View.GONE);
				LinkClick = true;
			}
			break;
		
		}
	}	
	
	/**
	 * The parameter shadows the field: true enters edit mode (paging off, arrows hidden, tools
	 * enabled, field set false), false leaves it (arrows restored, tools disabled, zoom reset,
	 * field set true).
	 */
	private void switch_onoff(boolean sw_OnOff,int curItem) {
		if (sw_OnOff) {
			mAdminMWVpager.setPagingEnabled(false);
			left_Btn.setVisibility(View.GONE);
			right_Btn.setVisibility(View.GONE);

			text_Btn.setBackgroundResource(R.drawable.btn_edit01_selector);
			text_Btn.setClickable(true);
			gallery_Btn.setBackgroundResource(R.drawable.btn_edit02_selector);
			gallery_Btn.setClickable(true);
			pen_Btn.setBackgroundResource(R.drawable.btn_edit03_selector);
			pen_Btn.setClickable(true);
			eraser_Btn.setBackgroundResource(R.drawable.btn_edit04_selector);
			eraser_Btn.setClickable(true);

			// Only user types 0, 1 and 4 get the active assessment style, and only when the
			// mission state is not "4"; clickability is enabled for every type.
			if(mUserType  == 1 || mUserType== 0 || mUserType== 4) {
				if(!getEduMissState().equals("4")) {
					assess_Btn.setBackgroundResource(R.drawable.btn_assessment_selector);
					assess_Btn.setTextColor(Color.WHITE);
				}
			}

			assess_Btn.setClickable(true);
			switch_Btn.setBackgroundResource(R.drawable.btn_imagepopup_stop_selector);

			this.sw_OnOff = false;
			((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.MOVE;

		}
		else {
			// Arrows are recomputed from the current page because entering edit mode hid both.
			set_vp_Btn();
			if( ((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout != null ) {
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.removeAllViews();
				((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_Layout.setVisibility(View.GONE);
			}

			mAdminMWVpager.setPagingEnabled(true);
			text_Btn.setClickable(false);
			gallery_Btn.setClickable(false);
			pen_Btn.setClickable(false);
			eraser_Btn.setClickable(false);
			if(mUserType  == 1 || mUserType== 0 || mUserType== 4) {
				if(!getEduMissState().equals("4")) {
					assess_Btn.setBackgroundResource(R.drawable.bt_positive_on);
					assess_Btn.setTextColor(Color.GRAY);
				}
			}
			
			assess_Btn.setClickable(false);
			switch_Btn.setBackgroundResource(R.drawable.btn_imagepopup_selector);
			
			this.sw_OnOff = true;
            ((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.mUIType = PhotoSortrView.NULL;
            ((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_lay.setScaleX(1f);
            ((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).edit_lay.setScaleY(1f);
            ((AdminMissionWorkFragment) mArrPortfolioFrgments.get(curItem)).DrawView.setScaleAsDefaultValue();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		mMWAdapter = null;
		if(mAdminMWVpager != null)
			mAdminMWVpager.removeAllViews();
		mAdminMWVpager = null;
		if(mArrPortfolioFrgments != null){
			mArrPortfolioFrgments.clear();
			mArrPortfolioFrgments = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * The POST runs on a new thread; mResponseHandler, assigned to the network object, parses the
	 * reply there. The .jsp URL is converted by jspConvertToDo like the API 92 URL.
	 */
	public void loadMissionLink() {
		new Thread(new Runnable() {
				public void run() {
					HTTP_Network network = new HTTP_Network();
		
					network.responseHandler = mResponseHandler;
					network.nAPI = 139;
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					String prefix = PelrolixConfig.instance().getPrefixURL();
		
					String session_code = PelrolixConfig.instance().getGlobalUC().g_session_code;
					String pf_code = getPfCode();
		
					String url =  prefix + "Education/getPortfolioAttachment.jsp";
					list.add(new BasicNameValuePair("type", "getPortfolioAttachment"));
					list.add(new BasicNameValuePair("session", session_code));
					list.add(new BasicNameValuePair("pf_code", pf_code));
					network.requestPost(PelrolixUtil.jspConvertToDo(url), list);
				}
		}).start();
	}
	
	/**
	 * Only reached through message 1, once the list has been parsed; the link button is shown and
	 * wired here rather than in Init.
	 */
	private void setUpLinkLv() {
		ArrayList<MissionLink> arr = this.missionLinkArr;
		
		adapter = new LinkInputAdapter(getApplicationContext(),arr);
        lv_link.setAdapter(adapter);
		
        link_Btn.setVisibility(View.VISIBLE);
        link_Btn.setOnClickListener(this);
	}
	
	/**
	 * Created on the main thread during construction, so its messages run on the UI thread where
	 * views may be changed.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			
			if(msg.what == 1){
				setUpLinkLv();
			}else if(msg.what == 2){
				// 리스트가 없다
				link_Btn.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Keeps the list it was given; rows are inflated anew on every getView call and convertView is
	 * not reused.
	 */
	private class LinkInputAdapter extends BaseAdapter {

		Context context_;
		LayoutInflater inflater_;
		ArrayList<MissionLink> missionLinkArr;

		public LinkInputAdapter(Context context, ArrayList<MissionLink> missionLinkArr) {
			context_ = context;
			inflater_ = LayoutInflater.from(context_);
			this.missionLinkArr = missionLinkArr;
		}

		@Override
		public int getCount() {
			// A null or empty list yields no rows.
			if (missionLinkArr == null || missionLinkArr.isEmpty())
				return 0;
			else
				return missionLinkArr.size();
		}

		@Override
		public Object getItem(int position) {
			return missionLinkArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			CLog.d("ijk", "MissionWorkActivity getView!! position " + position);
			
			View view = inflater_.inflate(R.layout.item_mission_link_list_for_link, parent, false);	
			ImageButton btn_del = (ImageButton) view.findViewById(R.id.btn_delete);
			
			RelativeLayout rl_preview = (RelativeLayout) view.findViewById(R.id.btn_preview);
			
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
			MissionLink missionLink = missionLinkArr.get(position);
			
			tv_title.setText(missionLink.getTitle());
			tv_url.setText(missionLink.getUrl());
			
			
			ImageView link_icon = (ImageView) view.findViewById(R.id.iv_link_icon);

			// Type "2" rows are files: the URL line is hidden and the icon is centred in the row.
			if(missionLinkArr.get(position).getType().equals("2")){
				tv_url.setVisibility(View.GONE);	
				String downUrl = missionLinkArr.get(position).getUrl();
				File file = new File(downUrl);
				String display_name = file.getName();
				int nPos = display_name.lastIndexOf(".");
				String ext = display_name.substring(nPos+1);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
					link_icon.setLayoutParams(params);
			}else{
				tv_url.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.topMargin = getResources().getDimensionPixelSize(R.dimen.h_25px);
				link_icon.setLayoutParams(params);
			}
			
			btn_del.setVisibility(View.GONE);
			rl_preview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(missionLinkArr.get(position).getType().equals("0")) { // 링크
						String missionLink_url = missionLinkArr.get(position).getUrl();
						Uri uri = null;
						if(!missionLink_url.contains("http")){
							uri = Uri.parse("http://"+missionLink_url);
						}else{
							uri = Uri.parse(missionLink_url);
						}

						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
					}else { //링크가 아니라면
						String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/soldelix";
						Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/soldelix/donwload";
						String missionLink_url = missionLinkArr.get(position).getUrl();
						File file = new File(missionLinkArr.get(position).getUrl());
						File_Name = file.getName();	
						Title_Name = missionLinkArr.get(position).getTitle();
						File folder = new File(rootPath);
						// The parent folder is created first because mkdir creates only one
						// directory level.
						if(!folder.exists()){
							folder.mkdir();
						}
				
						folder = new File(Save_Path);
						if(!folder.exists()){
							folder.mkdir();
						}	 
						File mFileLink = new File(Save_Path +"/"+ File_Name);

						// A file already in the download folder is reused; otherwise DownloadFiles
						// fetches it and onActivityResult opens it on success.
						if(!mFileLink.exists()){
							Intent download_files_intent = new Intent(getApplicationContext(), DownloadFiles.class);
							download_files_intent.putExtra("download_files_url", missionLink_url);
							startActivityForResult(download_files_intent, REQ_DOWNLOAD_FILE);
						}else{
							showDownloadFile();
						}
					}
				}
			});

			return view;
		}
	}
	
	/**
	 * Dismisses the progress dialog so it is not left attached when the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mDownloddProgressDialog != null) {
			mDownloddProgressDialog.dismiss();
		}
	}
	
	/**
	 * The action is chosen from the text after the last dot, ignoring case: "song.MP3" plays in
	 * the panel, "a.pdf" opens as application/pdf. A name without a dot gives lastIndexOf -1, so
	 * the whole name is treated as the extension and usually ends in the unsupported toast.
	 */
	private void showDownloadFile(){

		String SavePath;
		SavePath = Save_Path+"/"+File_Name;
		
		File file = new File(SavePath);

			int nPos = File_Name.lastIndexOf(".");
			String ext = File_Name.substring(nPos+1);
			if(ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("ac3") || ext.equalsIgnoreCase("wav")){
				// Stops MyThread's loop and releases any previous player under the same lock
				// MyThread uses, so it never polls a released player.
				synchronized (this) {
					isPlaying = false;
					if(mp != null)
						mp.release();
				}
				// The list was open when the row was tapped, so this toggle normally hides it
				// before the player appears.
				if(LinkClick) {
					rl_link_list_area.setVisibility(View.VISIBLE);
					LinkClick = false;
				}else{
					rl_link_list_area.setVisibility(View.GONE);
					LinkClick = true;
				}


				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				deviceWidth = metrics.widthPixels;
				deviceHeight = metrics.heightPixels;

				rl_media_player.setVisibility(View.VISIBLE);

				mMusicLayoutWidth = getResources().getDimensionPixelSize(R.dimen.w_600px);
				mMusicLayoutHeight = getResources().getDimensionPixelSize(R.dimen.h_200px);

				RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(mMusicLayoutWidth, mMusicLayoutHeight);
				rl_media_player.setLayoutParams(layoutparams);

				// Places the panel at the right edge and above the bottom, e.g. a 1080 px wide
				// screen and a 600 px panel give x = 480; y leaves an extra h_200px gap.
				mParamsx = deviceWidth - mMusicLayoutWidth;

				mParamsy = deviceHeight - mMusicLayoutHeight - getResources().getDimensionPixelSize(R.dimen.h_200px);

				rl_media_player.setX(mParamsx);
				rl_media_player.setY(mParamsy);
				rl_media_player.setAlpha(1);
				// The panel is draggable; the limits are computed on its first touch from the
				// sizes stored just above.
				rl_media_player.setOnTouchListener(mViewTouchListener);

				textView1.setText(Title_Name);
				startMusic(Uri.fromFile(file));
				return;
			}else {
				// Non-audio files are opened by another app with a MIME type picked from the
				// extension.
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_VIEW);

				if(ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("mpeg")){
					intent.setDataAndType(Uri.fromFile(file), "video/*");
				}else if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp") ){
					intent.setDataAndType(Uri.fromFile(file), "image/*");
				}else if(ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text") || ext.equalsIgnoreCase("rtf")){
					intent.setDataAndType(Uri.fromFile(file), "text/*");
				}else if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx") ){
					intent.setDataAndType(Uri.fromFile(file), "application/msword");
				}else if(ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")|| ext.equalsIgnoreCase("csv")){
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
				}else if(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")){
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");			
				}else if(ext.equalsIgnoreCase("pdf")){
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				}else if(ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("gzip")){
					intent.setDataAndType(Uri.fromFile(file), "application/zip");
				}else if(ext.equalsIgnoreCase("html")){
					intent.setDataAndType(Uri.fromFile(file), "text/html");
				}else if(ext.equalsIgnoreCase("hwp")){ //한글파일 셋업
					intent.setDataAndType(Uri.fromFile(file), "application/haansofthwp");
				}else {
					// Unknown extensions stop here with a toast instead of launching an untyped
					// intent.
					Toast.makeText(getApplicationContext(), R.string.regact_op30, 
							Toast.LENGTH_SHORT).show();
					return;
				}

				// ActivityNotFoundException means no installed app handles the type; the user sees
				// a toast instead.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), R.string.regact_op32, 
							Toast.LENGTH_SHORT).show();
				} 
			}
	}

	/**
	 * MediaPlayer.create returns null if the file cannot be prepared; the panel is then hidden
	 * again. On success the seek bar's maximum is the duration in ms, e.g. 185000 gives s_total
	 * 185, m_total 3, s 5 and "03:05".
	 */
	private void startMusic(Uri fileUri){
		mp = MediaPlayer.create(getApplicationContext(), fileUri);
		if(mp == null){
			rl_media_player.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), R.string.regact_op30, 
					Toast.LENGTH_SHORT).show();
			return;
		} else{
			mp.setLooping(false);
			mp.start();
			int i_count = mp.getDuration();
			sb.setMax(i_count);
			isPlaying = true;
			MyThread my = new MyThread(); 
			my.start();

			tv_music_seekbar_left.setText("00:00:00");
			int s_total = (i_count / 1000);
			int m_total = s_total % 3600 / 60;
			int s = s_total % 60;
			String ts = String.format("%02d:%02d", m_total, s);
			tv_music_seekbar_right.setText(ts);
		}
	}

	/**
	 * Holds the lock while clearing isPlaying and releasing, so MyThread sees the stop before it
	 * could poll the released player.
	 */
	private void stopMusic(){
		synchronized (this) {
			isPlaying = false;
			rl_media_player.setVisibility(View.GONE);
			if(mp != null)
				mp.release();
		}
	}

	/**
	 * Back stops and hides playback before the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			stopMusic();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Pausing clears isPlaying, which also ends MyThread; bStart resumes from the paused position.
	 */
	@Override
	protected void onPause() {
		if(isPlaying){
			mp.pause();
			isPlaying = false;
		}
		super.onPause();
	}
	
	/**
	 * Opens the file only when DownloadFiles reports success with REQ_DOWNLOAD_FILE_SUCCESS; other
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		if(requestCode == REQ_DOWNLOAD_FILE && resultCode == REQ_DOWNLOAD_FILE_SUCCESS){
			showDownloadFile();			
		}
	}
	
	/**
	 * Polls the player position without pausing; the isPlaying check and the position read sit in
	 * one synchronized block so a stop cannot come between them.
	 */
	class MyThread extends Thread{ 
		public void run() {
			while(true){
				int current;
				synchronized (AdminMissionWorkActivity.this) {
					if(!isPlaying)
						break;
					current = mp.getCurrentPosition();
				}
				sb.setProgress(current);
			}
		}
	}
	
	/**
	 * Drags the panel by the offset from the touch-down point, e.g. START_X 500 moved to 560 with
	 * PREV_X 480 gives 540, then clamped to MAX_X.
	 */
	private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Limits are computed lazily so they use the screen and panel sizes set by
					// showDownloadFile.
					if(MAX_X == -1) {
						setMaxPosition();
					}
					START_X = event.getRawX();
					START_Y = event.getRawY();
					PREV_X = mParamsx;
					PREV_Y = mParamsy;
					break;

				case MotionEvent.ACTION_UP:

					break;
				case MotionEvent.ACTION_MOVE:
					int x_diff_move = (int) (event.getRawX() - START_X);
					int y_diff_move = (int) (event.getRawY() - START_Y);
					mParamsx = PREV_X + x_diff_move;
					mParamsy = PREV_Y + y_diff_move;

					optimizePosition();

					v.setX(mParamsx);
					v.setY(mParamsy);

					break;
			}
			// Returning true consumes ACTION_DOWN, which is needed for the later MOVE events to
			// arrive.
			return true;
		}
	};
	
	/**
	 * The largest coordinates that keep the whole panel on screen, e.g. 1080 - 600 = 480 for x.
	 */
	private void setMaxPosition()
	{
		MAX_X = deviceWidth - mMusicLayoutWidth;
		MAX_Y = deviceHeight - mMusicLayoutHeight;
	}
	
	/**
	 * Clamps the position into 0..MAX on each axis; the upper limits are applied before the lower
	 * ones, so 0 wins if a limit is negative.
	 */
	private void optimizePosition()
	{
		if(mParamsx > MAX_X)
			mParamsx = MAX_X;
		if(mParamsy > MAX_Y)
			mParamsy = MAX_Y;
		if(mParamsx < 0)
			mParamsx = 0;
		if(mParamsy < 0)
			mParamsy = 0;

	}
}
