/*
 * Registers an education from a theme. It fetches the theme's title, description and thumbnail,
 * shows the theme's missions as a horizontally paged strip of cells, and lets the user check
 * missions and attach links and a beacon placement to the one that is current. arrayMapping turns
 * mMissionListItems into mThumbImageInfoList, and updateUI shows it. mCurrentMissPos picks the
 * entry that the pager, both link grids and onActivityResult read and change. Network work runs on
 * background threads and returns to the main thread through Handler instances or runOnUiThread. On
 * submit, sendSubmitData posts the checked missions with their links and beacons as JSON form
 * fields, and the activity finishes with a result code chosen by its caller tag.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.EduPerson;
import soldelix.apiclass.GalleryItem;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MissionLink;
import soldelix.apiclass.MkCache;
import soldelix.http.Apibox;
import soldelix.http.HCli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconLink;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.R;
import net.pelrolix.item.MissionListItem;
import net.pelrolix.item.MyLink;
import net.pelrolix.item.ThemeDetailResponse;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the screen's fixed buttons share the single onClick switch;
 * mission cells and link rows set their own listeners.
 */
public class AdminMyThemeRegActivity extends Activity implements OnClickListener  {

	//====================================================
	// variables for BEACON
	//====================================================
	ArrayList<BeaconInfo> mOrgBeaconInfoList = null;
	/**
	 * Both lists stay null until requestBeaconInfo gets an HTTP 200 reply. They then hold every
	 * beacon and map of the user's org and are reused for later deploy requests, with each
	 * beacon's state switched between "0" and "1" as missions take or release it.
	 */
	ArrayList<BeaconMap>  mOrgBeaconMapList = null;

	Button btn_mission_link_tab;
	Button btn_beacon_link_tab;

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, so they must
	 * differ from each other and from REQ_DOWNLOAD_FILE.
	 */
	public static final int REQ_BEACON_DEPLOY = 0x7c;
	public static final int REQ_INPUT_MISSION_LINK = 0x7d;

	/**
	 * Holds the result Intent from the beacon deploy screen between onActivityResult and
	 * addBeaconLink; it is reset to null before each new deploy request and on every mission cell
	 * tap.
	 */
	Intent mResultIntent;
	//====================================================
	// variables for BEACON
	//====================================================

	private static final int RESP_MYTHEME_CANCLE 	= 5994;
	/**
	 * Custom result codes passed to setResult according to mWhoCallMe, so a caller can tell a
	 * cancel from a normal or quick registration.
	 */
	private static final int RESP_MYTHEME_REG 		= 5891;
	private static final int RESP_QUICKTHEME_REG    = 6891;

	/**
	 * Message codes for mProgressDialogHandler; worker threads send them so that dialogs and
	 * toasts are shown on the main thread.
	 */
	private static final int WHAT_PROGRESS_DIALOG_HIDE 	= 200;
	private static final int WHAT_PROGRESS_DIALOG_SHOW 	= 100;
	private static final int WHAT_PROGRESS_DIALOG_TOAST = 300;

	private static final int DOWNLOAD_PROGRESS_DIALOG_SHOW = 400;
	private static final int DOWNLOAD_PROGRESS_DIALOG_HIDE = 500;
	
	/**
	 * REQ_DOWNLOAD_FILE is the request code for DownloadFiles; the file is opened only when that
	 * screen returns the result code REQ_DOWNLOAD_FILE_SUCCESS.
	 */
	private static final int REQ_DOWNLOAD_FILE = 800;
	private static final int REQ_DOWNLOAD_FILE_SUCCESS = 801;

	/**
	 * Read once when the class is loaded; when true, the user-info request sends the literal
	 * session value "1" instead of the stored session code.
	 */
	private static final boolean MOD_FLAG = PelrolixConfig.instance().getModeFrag();

	ProgressDialog mProgressDialog;
	ProgressDialog mDownloddProgressDialog;
	/**
	 * Missions of the theme; nothing in this class assigns it, and arrayMapping reads it to build
	 * mThumbImageInfoList.
	 */
	public ArrayList<MissionListItem> mMissionListItems;
	/**
	 * One GalleryItem per mission, in the same order as mMissionListItems. Pager positions and
	 * mCurrentMissPos index into it, and each item carries the checked flag, links and beacon
	 * placement that sendSubmitData posts.
	 */
	ArrayList<GalleryItem> mThumbImageInfoList;

	/**
	 * Set when a file link row is tapped and read again by showDownloadFile, including after
	 * DownloadFiles returns, so both must keep their values in between.
	 */
	private String File_Name, Save_Path;
	private String mMyThemeCode;
	/**
	 * Caller tag from the "caller" extra; it selects the result code on submit and on back, and it
	 * is compared without a null check.
	 */
	private String mWhoCallMe;  //AdminMyEduListFragment | FrgCreateMyMission | AdminEduQuickModeActivity

	EditText mEvPersonNum;

	// View Resource
	RelativeLayout mTeamMode_Lay;
	RelativeLayout mPersonMode_Lay;
	RelativeLayout mPersonMode_Lay_dumy;
	RadioGroup Rg_Mode_Sel;

	ImageView iv_edu_thum;
	EditText mTvEduTitle;
	EditText mTvEduDesc;

	TextView mTvOrg;
	TextView mTvParty;
	TextView selected_item_num;
	ImageButton  btn_del_miss_title;

	ImageButton mBtnCancel;
	
	Button mBtnReg;

	Spinner mSpTeam;
	ArrayAdapter<String> mSpTeamAdapter;

	/**
	 * Team count as spinner text, from "1" up to the configured maximum; overwritten from the
	 * spinner when Register is pressed.
	 */
	private String mSelectedNumberofTeam = "1";
	private String mEdu_type = "0";		// 0: team, 1: personal

	ViewPager vp_mission_list;
	MissionAdapter mMissionAdapter;

	ImageView iv_bg;

	MissionLinkAdapter missionLinkAdapter;
	GridView lv_mission_link;
	BeaconLinkAdapter beaconLinkAdapter;
	GridView lv_beacon_link;
	
	LinearLayout link_title_lay;
	LinearLayout beacon_title_lay;

	boolean mIsLinkEditable = false;

	/**
	 * Index into mThumbImageInfoList of the mission whose links and beacons are shown and edited,
	 * or -1 when there is none; getCurrentGalleryItem returns null for -1.
	 */
	int mCurrentMissPos;

	/**
	 * Person records whose org and party names fill the labels in spinnerSetup; nothing in this
	 * class assigns it.
	 */
	public ArrayList<EduPerson> mPersonInfos = null;

	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	/**
	 * Individual count sent as team_total in personal mode; on submit it is set from the
	 * configured maximum number of individuals.
	 */
	private String mSelectedNumberofPerson = "0";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_basic_reg_theme);	

		// The theme code is also stored globally, and init loads the mission data only when that
		// global code and the global caller tag both differ from "-1".
		mMyThemeCode = getIntent().getStringExtra("themecode");
		PelrolixConfig.instance().getGlobalRC().g_theme_code = mMyThemeCode;

		init();
	}

	private void init() {

		// mCurrentMissPos starts at -1, so the refreshMissLinkAdapter call below returns early and
		// the link grid gets no adapter until a mission is tapped.
		mWhoCallMe       = getIntent().getStringExtra("caller");
		mCurrentMissPos = -1;

		// Starts with an empty list so that the pager adapter, the counter and the lookups work
		// before any missions arrive.
		mThumbImageInfoList = new ArrayList<GalleryItem>();

		mTeamMode_Lay  = (RelativeLayout)findViewById(R.id.team_num_lay);
		mPersonMode_Lay  = (RelativeLayout)findViewById(R.id.person_num_lay);
		mPersonMode_Lay.setVisibility(View.INVISIBLE);
		mPersonMode_Lay_dumy  = (RelativeLayout)findViewById(R.id.person_num_lay_dumy);
		mPersonMode_Lay_dumy.setVisibility(View.INVISIBLE);

		Rg_Mode_Sel = (RadioGroup)findViewById(R.id.tv_edureg_mode);
		Rg_Mode_Sel.setOnCheckedChangeListener(mRgChangeListener);
		// Checking the button can fire mRgChangeListener, attached just above, which sets the
		// layout visibilities for the chosen mode.
		if(mEdu_type.equals("0")) {((RadioButton)Rg_Mode_Sel.getChildAt(1)).setChecked(true);}

		mEvPersonNum = (EditText)findViewById(R.id.et_person_num);

		vp_mission_list = (ViewPager)findViewById(R.id.vp_mission_list);
		vp_mission_list.setPageMargin ( getResources().getDimensionPixelSize(R.dimen.w_15px) );

		iv_bg = (ImageView)findViewById(R.id.iv_bg);

		btn_del_miss_title = (ImageButton)findViewById(R.id.btn_del_miss_title);
		btn_del_miss_title.setOnClickListener(this);

		beacon_title_lay = (LinearLayout)findViewById(R.id.beacon_title_lay);
		link_title_lay = (LinearLayout)findViewById(R.id.link_title_lay);

		mBtnCancel = (ImageButton)findViewById(R.id.btn_edu_reg_cancel);
		mBtnCancel.setOnClickListener(this);
		
		mBtnReg = (Button)findViewById(R.id.btn_edu_reg_ok);
		mBtnReg.setOnClickListener(this);

		mTvOrg   = (TextView)findViewById(R.id.tv_edureg_org);
		mTvParty = (TextView)findViewById(R.id.tv_edureg_party);
		mSpTeam  = (Spinner)findViewById(R.id.spin_edureg_team);
		selected_item_num = (TextView)findViewById(R.id.selected_item_num);
		mTvEduTitle = (EditText)findViewById(R.id.tv_edu_reg_title);
		mTvEduDesc  = (EditText)findViewById(R.id.tv_edu_reg_desc);
		iv_edu_thum = (ImageView)findViewById(R.id.iv_edu_thum);
		iv_edu_thum.setAdjustViewBounds(true);
		iv_edu_thum.setScaleType(ScaleType.FIT_XY);
		
		lv_mission_link = (GridView)findViewById(R.id.lv_mission_link);
		refreshMissLinkAdapter(getCurrentGalleryItem());

		//====================================================
		// 비콘 페이지 리스트목록
		//====================================================
		lv_beacon_link = (GridView)findViewById(R.id.lv_beacon_link);
		// getCurrentGalleryItem is null here, so the beacon adapter starts empty and its getCount
		// hides the beacon grid and title.
		refreshBeaconLinkAdapter(getCurrentGalleryItem());

		//====================================================
		// 미션과 비콘 탭 추가버튼
		//====================================================
		btn_mission_link_tab = (Button)findViewById(R.id.btn_mission_link_tab);
		btn_mission_link_tab.setOnClickListener(this);

		btn_beacon_link_tab = (Button)findViewById(R.id.btn_beacon_link_tab);
		btn_beacon_link_tab.setOnClickListener(this);

		// Both link sections start hidden; the adapters' getCount shows them again once the
		// current mission has links or a beacon map.
		lv_beacon_link.setVisibility(View.GONE);
		beacon_title_lay.setVisibility(View.GONE);
		
		lv_mission_link.setVisibility(View.GONE);
		link_title_lay.setVisibility(View.GONE);

		updateSelectedItemNum();

		// Starts the theme detail request on a worker thread; the result arrives later through
		// handler.
		displayEduInfoDefault();
		if (PelrolixConfig.instance().getGlobalRC().g_theme_code.compareTo("-1") != 0
				&& PelrolixConfig.instance().getGlobalRC().g_theme_whocallme.compareTo("-1") != 0) {
			loadDataList();
		}
	}
	
	/**
	 * Called from onStop to drop the background image.
	 */
	private void clearBackground() {
		iv_bg.setImageDrawable(null); 
	}

	@Override
	public void onStart() {
		super.onStart();

		setBackground(); 
	}

	/**
	 * Does nothing while no mission is current, so the grid keeps its previous adapter; otherwise
	 * a fresh adapter copies the item's links.
	 */
	private void refreshMissLinkAdapter(GalleryItem item) {
		if(mCurrentMissPos < 0) return;
		missionLinkAdapter = new MissionLinkAdapter(this, item);
		lv_mission_link.setAdapter(missionLinkAdapter);		
	}

	/**
	 * Unlike the mission link variant, this always replaces the adapter, even for a null item,
	 * which gives an empty list and hides the beacon section.
	 */
	private void refreshBeaconLinkAdapter(GalleryItem item) {
		beaconLinkAdapter = new BeaconLinkAdapter(this, item);
		lv_beacon_link.setAdapter(beaconLinkAdapter);
	}

    /**
     * Reads the theme code again from the intent and stops if it is absent. Otherwise it posts a
     * themeDetail request with theme_type "1" from a background thread, and
     * mThemeDetailResponseHandler parses the reply.
     */
    public void displayEduInfoDefault() {

        mMyThemeCode = getIntent().getStringExtra("themecode");
        if (mMyThemeCode == null) return;


        new Thread(new Runnable() {
            @Override
            public void run() {
                HTTP_Network net = new HTTP_Network();
                net.nAPI = 18; // 테마정보 파싱.
                net.responseHandler = mThemeDetailResponseHandler;

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("type", "themeDetail"));
                params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
                params.add(new BasicNameValuePair("theme_code", mMyThemeCode));
                params.add(new BasicNameValuePair("theme_type", "1"));

                String url = PelrolixConfig.instance().getPrefixURL() + "Category/getThemeDetail.jsp";
                net.request(url, params);

            }   //f.run()
        }).start();
    }

    //====================================================
    // param : session, theme_code, theme_type
    //====================================================
    private void loadDataList() {
        // Asks HCli, through API number 101 and request type 2, for the theme data; this activity
        // is passed as the reference object.
        sndEduRegReqHTTP(101, this, 2);
    }

    public void mk_onMyOrgPartyInfo() {
        // Takes the same path with API number 102 and request type 3, which sends
        // type=getUserInfoList instead of the theme arguments.
        sndEduRegReqHTTP(102, this, 3);
    }

    public void mk_onSpinnerHolding() {
        // Disabling the spinner keeps the team count fixed at its current selection.
        mSpTeam.setEnabled(false);
    }

    /**
     * Builds the labels and the team spinner. OrgList gets every person's org name, and PartyList
     * gets, for each person, the party names of all persons with the same org code, so two persons
     * A and B in one org give A, B, A, B. Only index 0 of each list is shown, so mPersonInfos must
     * hold at least one entry.
     */
    public void spinnerSetup() {
        List<String> OrgList = new ArrayList<String>();
        List<String> PartyList = new ArrayList<String>();
        List<String> NumTeam = new ArrayList<String>();

        int mNumberOfMaxTeam = PelrolixConfig.instance().getNumberOfMaxTeam();

        // With a configured maximum of 3, the spinner offers "1", "2" and "3"; the chosen text
        // later becomes team_total.
        for (int i = 0; i < mNumberOfMaxTeam; i++) NumTeam.add(Integer.toString(i + 1));

        if (mPersonInfos != null) {
            for (int i = 0; i < mPersonInfos.size(); i++) {

                OrgList.add(mPersonInfos.get(i).getOrgName());

                for (int j = 0; j < mPersonInfos.size(); j++) {
                    if (mPersonInfos.get(i).getOrgCode().compareTo(mPersonInfos.get(j).getOrgCode()) == 0) {
                        PartyList.add(mPersonInfos.get(j).getPartyName());
                    }
                }
            }
        }

        // 스피너 Prompt 설정
        String sel = getString(R.string.regbasic_op1);
        mSpTeam.setPrompt(sel);

        // Org Spinner 설정값 출력
        mTvOrg.setText(OrgList.get(0));

        // 등록소속사업자 설정값 출력
        mTvParty.setText(PartyList.get(0));

        // 팀수
        mSpTeamAdapter = new ArrayAdapter<String>(this, R.layout.edureg_spinner, NumTeam);
        // Spinner에 Adapter설정하기
        mSpTeam.setAdapter(mSpTeamAdapter);

        // spinner의 선택이벤트 처리용
        mSpTeam.setOnItemSelectedListener(new TeamOnItemSelctedListener());

    }

    /**
     * Selection changes need no action here, because onClick reads mSpTeam.getSelectedItem at
     * submit time.
     */
    private class TeamOnItemSelctedListener implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    }

    /**
     * Appends one unchecked, non-beacon GalleryItem per mission and copies each MyLink into a
     * MissionLink. Each call adds to the entries already in mThumbImageInfoList, and updateUI must
     * follow to show them.
     */
    public void arrayMapping()  {

        if (mMissionListItems != null) {
            for (int i=0; i < mMissionListItems.size(); i++) {
                GalleryItem item = new GalleryItem();
                item.setCheckedState(false);
                item.setBitmap(null);
                item.setIsBeacon(false);
                item.setMissionInfo(mMissionListItems.get(i));

                for (MyLink theLink : mMissionListItems.get(i).getMyLink()) {
                    item.addMissionLink( new MissionLink(theLink.getTitle(), theLink.getUrl(), theLink.getType() ) );
                }

                mThumbImageInfoList.add(item);
            }
        }
    }


    /**
     * Rebuilds the link grid for the current mission, if there is one.
     */
    public void refreshMissLinkAdapterForFileNLink() {
        GalleryItem item = getCurrentGalleryItem();
        if ( item != null ) refreshMissLinkAdapter(item);
    }

	/**
	 * Creates a new pager adapter over mThumbImageInfoList and refreshes the counter; call it
	 * after arrayMapping.
	 */
	public void updateUI() {     
        mMissionAdapter = new MissionAdapter (this);
        vp_mission_list.setAdapter(mMissionAdapter);
        updateSelectedItemNum();
	}

    /**
     * Shows the checked count over the total; for example, 2 checked out of 5 missions gives
     * "(2/5)".
     */
    private void updateSelectedItemNum() {
        if ( mThumbImageInfoList == null) {
            selected_item_num.setText("");
        } else {

            int selectedNum = getSelectedMissionItemsByGalleryList().size();
            int totalNum    = mThumbImageInfoList.size();

            String itemNum = "(" + selectedNum + "/" + totalNum + ")";
            selected_item_num.setText(itemNum);
        }
    }


    //====================================================
    // sndEduRegReqHTTP() -> getUserInfoList / theme detail
    // param: session, theme_code, theme_type;
    //====================================================
    public void sndEduRegReqHTTP(final int apiNum, Object refObj, final int reqType) {
        // Builds "key=value" argument strings for apiNum and lets Apibox build the URL from them
        // and reqType. Number 101 sends theme_type, session and theme_code; 102 replaces them with
        // the user-info type and a session; any other number passes null arguments.
        HCli hCli = new HCli();
        Apibox apiBox = new Apibox();

        String  ur;
        String[] args;
        String default_theme_code = "theme_code="+mMyThemeCode;
        String session = "session="+PelrolixConfig.instance().getGlobalUC().g_session_code;

        args = new String[] { "theme_type=1", session, default_theme_code };

        switch(apiNum) {
            case 101:
                ur = apiBox.getAPI_URL(apiNum, args, reqType);
                break;

            case 102:
            {   String type = "type=getUserInfoList";
                if(MOD_FLAG == true) {
                    // In the mode flagged by MOD_FLAG, the session argument is the fixed value
                    // "1".
                    args = new String[] { type, "session=1" };
                } else {
                    args = new String[] { type, "session="+PelrolixConfig.instance().getGlobalUC().g_session_code };
                }

                ur = apiBox.getAPI_URL(apiNum, args, reqType);
            }
            break;

            default:
                ur = apiBox.getAPI_URL(apiNum, null, reqType);
                break;
        }

        hCli.setRefObject(refObj);
        // Only the theme data URL goes through PelrolixUtil.jspConvertToDo before it is set on the
        // client.
        if ( apiNum == 101 ) { ur = PelrolixUtil.jspConvertToDo(ur); }
        hCli.setURL(ur);
        hCli.reqHTTP(apiNum, refObj, reqType);
    }

    //====================================================
	// theme detail result
	//====================================================
	final Handler handler = new Handler() {

        // handler is created with the activity on the main thread, so handleMessage runs there
        // even though mThemeDetailResponseHandler posts from the network thread. Only what == 1
        // carrying a ThemeDetailResponse is handled, and a null object is ignored.
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 1) {

                ThemeDetailResponse resp = (ThemeDetailResponse)msg.obj;
                if(resp == null) return;

                String themeTitle = resp.getTheme_title();
                String themeDesc  = resp.getTheme_desc();

                // The title gets the current date and time in "yyyy-MM-dd hh:mm:ss" form (12-hour
                // "hh") appended in parentheses; a theme titled Park becomes " Park(" plus that
                // time plus ")".
                String time = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()).toString();
                mTvEduTitle.setText( " " + themeTitle + "("+time+")");
                mTvEduDesc.setText(themeDesc);

                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = false;
				File sourceFile = new File( resp.getTheme_thum_img() );
                if ( sourceFile.length() < 1000000 ) {
                	option.inSampleSize = 1;
                } else {
                	option.inSampleSize = 4;
                }

                option.inPreferredConfig  = Config.RGB_565;
                option.inPurgeable = true;
                option.inDither = true;

				// The thumbnail is loaded by its path or URL through MkCache into iv_edu_thum at
				// 280 by 184.
				MkCache.getMkCahceInstance( getApplicationContext() )
						.load( resp.getTheme_thum_img() )
						.resize( 280, 184 )
						.into( iv_edu_thum );
            }
        }
    };

	/**
	 * Runs on the thread that performs the request. Any status other than 200 throws
	 * ClientProtocolException. A missing entity or a JSON error posts nothing, so the screen keeps
	 * its empty fields, and the method always returns null.
	 */
	ResponseHandler<String> mThemeDetailResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)throws ClientProtocolException, IOException {
			int code = response.getStatusLine().getStatusCode();
			if(code !=  HttpStatus.SC_OK) {    
				throw new ClientProtocolException("Unexpected response status: " + code);
			}

			// entity
			HttpEntity entity = response.getEntity();

			// entity 가 null 이 아니면 실제 결과 데이터가 있는 경우.
			if (entity != null) {

				// 전체 결과 스트링
				String result = EntityUtils.toString(entity);

				JSONObject json;
				try {
					json = new JSONObject(result);
					JSONArray json_array_result = json.getJSONArray("data");
					// Only the first element of the data array is used; an empty array or a
					// missing key throws JSONException, which is caught below.
					JSONObject jo = json_array_result.getJSONObject(0);

					ThemeDetailResponse data = new ThemeDetailResponse();
					data.setTheme_thum_img(jo.getString("theme_thum_img"));
					data.setTheme_opt_link(jo.getString("theme_opt_link"));
					data.setTheme_img(jo.getString("theme_img"));
					data.setTheme_type(jo.getString("theme_type"));
					data.setTheme_desc(jo.getString("theme_desc"));
					data.setTheme_reg_org(jo.getString("theme_reg_org"));
					data.setTheme_reg_date(jo.getString("theme_reg_date"));
					data.setTheme_title(jo.getString("theme_title"));
					data.setTheme_use_count(jo.getString("theme_use_count"));
					data.setTheme_data_link(jo.getString("theme_data_link"));
					data.setTheme_diff(jo.getInt("theme_diff"));
					data.setTheme_cate(jo.getInt("theme_cate"));

					// The parsed object goes to the main thread through handler, because views
					// must not be touched on this thread.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	};

	@Override
	public void onClick(View v) {  
		// Dispatches the screen's fixed buttons by view id.
		switch (v.getId()) {
		case R.id.btn_del_miss_title:
			mTvEduTitle.setText("");
			break;

		case R.id.btn_mission_link_tab:
			// Needs a current mission; the link editor receives that mission's existing links, and
			// its result replaces them in onActivityResult.
			if(getCurrentGalleryItem() != null) {
				Intent intent = new Intent(this, MissionLinkInputActivity.class);
				intent.putParcelableArrayListExtra("existing list", mThumbImageInfoList.get(mCurrentMissPos).getMissionLinks());
				startActivityForResult(intent, REQ_INPUT_MISSION_LINK);
			} else {
				Toast.makeText(this,  R.string.regact_op2, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.btn_beacon_link_tab:
			if(getCurrentGalleryItem() != null) {
				// Passing true lets requestBeaconDeploy fetch the org's beacons first when none
				// are cached.
				requestBeaconDeploy(true);
			} else {
				Toast.makeText(this,  R.string.regact_op2, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_edu_reg_cancel:
			onBackPressed();
			break;
			
		case R.id.btn_edu_reg_ok:
			// Registration needs at least one checked mission; otherwise a toast is shown and
			// nothing is sent.
			if(getSelectedMissionItemsByGalleryList().size() == 0) {
				Toast.makeText(this, R.string.regact_op2, Toast.LENGTH_SHORT).show();
				break;
			}

			// The count is taken now because sendSubmitData reads these fields from its own
			// thread.
			if ( mEdu_type.equals("0")) {   // group
				mSelectedNumberofTeam  = mSpTeam.getSelectedItem().toString();
			} else if ( mEdu_type.equals("1")) {   // personal
				mSelectedNumberofPerson = String.valueOf(PelrolixConfig.instance().getNumberOfMaxIndividual());
			}

			// The post runs on its own thread. The Loading screen is started and this activity
			// finishes without waiting for the server's answer, so a failure is reported only by
			// the toast in sendSubmitData.
			sendSubmitData();

			Intent intent = new Intent();

			intent.putExtra("title", getString(R.string.regact_op3));
			intent.putExtra("desc", getString(R.string.regact_op4));
			intent.putExtra("time", "3000");
			intent.setClass(this, Loading.class);

			this.startActivity(intent);

			PelrolixConfig.instance().getGlobalCP().g_isThemeEduListRefesh = true;
			// Result code by caller: AdminMyEduListFragment and unknown callers get RESULT_OK,
			// FrgCreateMyMission gets RESP_MYTHEME_REG, and AdminEduQuickModeActivity gets
			// RESP_QUICKTHEME_REG.
			if (mWhoCallMe.compareTo("AdminMyEduListFragment") == 0) {
				setResult(RESULT_OK);  //디폴트 테마등록
			} else if (mWhoCallMe.compareTo("FrgCreateMyMission") == 0) {
				setResult(RESP_MYTHEME_REG);   //나의테마 등록
			} else if (mWhoCallMe.compareTo("AdminEduQuickModeActivity") == 0) {
				setResult(RESP_QUICKTHEME_REG); //퀵테마 등록
			} else {
				setResult(RESULT_OK);
			}
			finish();
			break;
		}
	}  //f.onClick

	//====================================================
	// request Beacon Deploy
	//====================================================
	private void requestBeaconInfo() {
		// Fetches the org's beacons and maps on a worker thread while the progress dialog is up.
		// On status 200 it replaces both cached lists, with every beacon in state "0", and hands
		// over to requestBeaconDeploy(false). The dialog is hidden whatever the status.
		new Thread(new Runnable() {
			@Override
			public void run() {

				mProgressDialogHandler.sendEmptyMessage(WHAT_PROGRESS_DIALOG_SHOW);

				HTTP_Network net = new HTTP_Network();
				net.nAPI = 141;
				String weburl = PelrolixConfig.instance().getPrefixURL();
				String api_url = "Beacon/getBeaconManage.jsp";

				String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
				String org_code =  PelrolixConfig.instance().getGlobalUC().g_org_code;
				net.responseHandler = new ResponseHandler<String>() {

					@Override
					public String handleResponse(HttpResponse response) throws IOException {
						String result = null;
						int code = response.getStatusLine().getStatusCode();
						if(code == HttpStatus.SC_OK) {
							result = EntityUtils.toString(response.getEntity());
							// The body is encoded to UTF-8 bytes and decoded back as UTF-8 before
							// JSON parsing.
							byte[] bytes = result.getBytes( Charset.forName("UTF-8"));

							//-------------------------------------
							// make dataset
							//-------------------------------------
							mOrgBeaconInfoList = new ArrayList<BeaconInfo>();
							mOrgBeaconMapList = new ArrayList<BeaconMap>();

							try {
								JSONObject root = new JSONObject( new String(bytes, "UTF-8") );

								JSONArray jarray_beacon = root.getJSONArray("beacon_manage_list");
								JSONArray jarray_map = root.getJSONArray("beacon_map_list");

								for (int i = 0; i < jarray_beacon.length(); i++) {

									JSONObject jo = jarray_beacon.getJSONObject(i);
									String beacon_index = jo.getString("beacon_index");
									String beacon_tag = jo.getString("beacon_tag");

									BeaconInfo mBeaconInfo = new BeaconInfo(beacon_index, beacon_tag, "0");

									mOrgBeaconInfoList.add(mBeaconInfo);
								}

								for (int i = 0; i < jarray_map.length(); i++) {
									JSONObject jo = jarray_map.getJSONObject(i);
									String mapTitle = jo.getString("title");
									String mapthumbUrl = jo.getString("map_thum_url");
									String index = jo.getString("map_index");
									String mapUrl = jo.getString("map_image_url");

									BeaconMap mBeaconMap = new BeaconMap(index, mapthumbUrl, mapUrl, mapTitle);
									mOrgBeaconMapList.add(mBeaconMap);
								}

								// Passing false stops a second fetch: if the org has no beacons or
								// no maps, the user gets a toast instead of another request.
								requestBeaconDeploy(false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mProgressDialogHandler.sendEmptyMessage(WHAT_PROGRESS_DIALOG_HIDE);
						return result;
					}
				};

				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("type", "getBeaconManage"));
				params.add(new BasicNameValuePair("session", session));
				params.add(new BasicNameValuePair("org_code", org_code));

				String url = weburl + api_url;
				net.request(url, params);
				CLog.d("kcn", "AdminMyThemeRegActivity 141 param org_code:"+org_code);
			}
		}).start();
	}	//f.requestBeaconInfo()

	/**
	 * Opens BeaconDeployActivity for the current mission with the cached maps and beacons. If
	 * nothing is cached or no mission is current, a tab tap (true) triggers requestBeaconInfo,
	 * which calls back here with false; a call with false only shows a toast.
	 */
	private void requestBeaconDeploy(final boolean isFromBtnTabBeacon) {

		if ( mOrgBeaconInfoList == null || mOrgBeaconMapList == null
				|| mOrgBeaconInfoList.isEmpty() || mOrgBeaconMapList.isEmpty()
				|| getCurrentGalleryItem() == null) {
			if (isFromBtnTabBeacon) {
				requestBeaconInfo();
				return;
			} else {
				runOnUiThread(new Runnable() { @Override
				public void run() { Toast.makeText(AdminMyThemeRegActivity.this, R.string.regact_op25, Toast.LENGTH_SHORT).show(); } });
				return;
			}
		}

		// Beacons already placed on this mission are set back to state "0" in the cached list
		// before it is passed on; setBeaconUsingInfo sets the chosen ones to "1" after the screen
		// returns.
		for (BeaconInfo orgBeaconInfo : mOrgBeaconInfoList) {
			for (BeaconInfo dpBeaconInfo : getCurrentGalleryItem().getBeaconInfoList()) {
				if ( orgBeaconInfo.equals(dpBeaconInfo) ) {
					orgBeaconInfo.setBeacon_state("0");
				}
			}
		}

		// Cleared so that addBeaconLink can only use the Intent delivered for this request.
		mResultIntent = null;
		Intent intent = new Intent(this, BeaconDeployActivity.class);
		intent.putParcelableArrayListExtra("map_list", mOrgBeaconMapList);
		intent.putParcelableArrayListExtra("beacon_list",  mOrgBeaconInfoList);
		intent.putParcelableArrayListExtra("beaconDpInfoList",  getCurrentGalleryItem().getBeaconInfoList());
		intent.putExtra("selected_map",   getCurrentGalleryItem().getBeaconmap());
		// Passes the current mission's existing placement and map, plus its index, to the deploy
		// screen.
		intent.putExtra("clicked_mission_position", mCurrentMissPos);
		startActivityForResult(intent,  REQ_BEACON_DEPLOY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// A beacon deploy result is kept in mResultIntent for addBeaconLink, then the pager is
		// redrawn to show the beacon icon.
		if ( requestCode == REQ_BEACON_DEPLOY) {
			if( resultCode ==  RESULT_OK) {
				mResultIntent = data;
				addBeaconLink();
				mMissionAdapter.notifyDataSetChanged();
			}
		} else if ( requestCode == REQ_INPUT_MISSION_LINK) {
			if( resultCode ==  RESULT_OK) {
				// The list returned under "url" replaces all links of the current mission; an
				// empty list removes them.
				ArrayList<MyLink> linkList =  data.getParcelableArrayListExtra("url");
				if(mThumbImageInfoList != null) {
					mThumbImageInfoList.get(mCurrentMissPos).clearMissionLinks();
					for(MyLink link : linkList) {
						MissionLink myLink = new MissionLink(link.getTitle(), link.getUrl(), link.getType() );
						mThumbImageInfoList.get(mCurrentMissPos).addMissionLink(myLink);
					}
				}
				refreshMissLinkAdapter(getCurrentGalleryItem());
				mMissionAdapter.notifyDataSetChanged();
			}
		} else if ( requestCode == REQ_DOWNLOAD_FILE && resultCode == REQ_DOWNLOAD_FILE_SUCCESS) {
			// Opens the file named by File_Name in Save_Path, both set when the file row was
			// tapped.
			showDownloadFile();
		}
	}	

	@Override
	protected void onStop() {
		super.onStop();

		// Dialogs are dismissed on stop so that none stays attached to a window that is going
		// away.
		if(mProgressDialog != null) mProgressDialog.dismiss();
		if(mDownloddProgressDialog != null) mDownloddProgressDialog.dismiss();

		clearBackground();
	}

	@Override
	public void onBackPressed() {
		// The gallery is cleared before finishing. Callers other than FrgCreateMyMission get
		// whatever result was set before, which is RESULT_CANCELED if none was set.
		if(vp_mission_list.getAdapter() != null) {
			mThumbImageInfoList.clear();
			mMissionAdapter.notifyDataSetChanged();
		}
		if (mWhoCallMe.compareTo("FrgCreateMyMission") == 0) {
			setResult(RESP_MYTHEME_CANCLE);  //나의테마 등록 cancle
		}
		finish();
	}

	/**
	 * Created on the main thread with the activity, so dialogs and toasts requested by worker
	 * threads are shown there. The progress dialog can be cancelled, and its cancel listener does
	 * nothing, so a cancel only hides the dialog.
	 */
	Handler mProgressDialogHandler = new Handler() {  
		public void handleMessage(Message msg) {         
			super.handleMessage(msg);  

			if(msg.what == WHAT_PROGRESS_DIALOG_SHOW) {
				// Each SHOW message creates a new dialog, and only the latest one is kept in
				// mProgressDialog for HIDE and onStop.
				mProgressDialog = ProgressDialog.show(AdminMyThemeRegActivity.this, null, null);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});  
			} else if(msg.what == WHAT_PROGRESS_DIALOG_HIDE) {
				if(mProgressDialog != null) mProgressDialog.dismiss();
			} else if(msg.what == WHAT_PROGRESS_DIALOG_TOAST) {
				Toast.makeText(getApplicationContext(),  R.string.amswork_op18, Toast.LENGTH_SHORT).show();
			} else if(msg.what == DOWNLOAD_PROGRESS_DIALOG_SHOW) {
				mDownloddProgressDialog = ProgressDialog.show(AdminMyThemeRegActivity.this, null, getString(R.string.regact_op29));
			} else if(msg.what == DOWNLOAD_PROGRESS_DIALOG_HIDE) {
				if(mDownloddProgressDialog != null) mDownloddProgressDialog.dismiss();
			}
		};  
	};

    protected void sendSubmitData() {
		
		// Builds the addMyEducation form and posts it on a new thread. Each checked mission adds a
		// mission_data entry with miss_code and miss_name, an edu_link_data entry with its links,
		// and a beacon_data entry with each placed beacon's index, the mission's map index, its
		// link list and its x and y.
		Thread t = new Thread() {

			@SuppressWarnings("deprecation")
			public void run() {
				Looper.prepare();

				HttpClient client = new DefaultHttpClient();
				HttpPost post;

				List<NameValuePair> params = null;
				HttpParams httpParams;

				try {  
					String title = mTvEduTitle.getText().toString();
					String desc  = mTvEduDesc.getText().toString();

					JSONObject json_mission_list = new JSONObject();
					JSONArray jarray_mission      = new JSONArray();
					JSONArray jarray_link         = new JSONArray();
					JSONArray jarray_beacon       = new JSONArray();
					JSONObject json_edu_link      = new JSONObject();
					JSONObject json_beacon_data = new JSONObject();

					params = new ArrayList<NameValuePair>();
					params.add(		new BasicNameValuePair("type", "addMyEducation")	) ;
					params.add(		new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code)	) ;
					params.add(		new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code )	) ;
					params.add(		new BasicNameValuePair("user_org_code", PelrolixConfig.instance().getGlobalUC().g_user_org_code )	) ;
					params.add(		new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code)	) ;
					params.add(		new BasicNameValuePair("cat_code", "4")	) ;
					params.add(		new BasicNameValuePair("th_code", mMyThemeCode)	) ;
					params.add(		new BasicNameValuePair("edu_name", title)	) ;
					params.add(		new BasicNameValuePair("edu_exp", desc)	) ;
					params.add(		new BasicNameValuePair("edu_order", "0")	) ;
					params.add(		new BasicNameValuePair("theme_type", "1")	) ;
					params.add(		new BasicNameValuePair("team_type", mEdu_type)	) ;
					// team_total is the spinner's team count in team mode and the individual count
					// in personal mode.
					if( mEdu_type.equals("0") )
						params.add(		new BasicNameValuePair("team_total", mSelectedNumberofTeam)	) ;
					else if ( mEdu_type.equals("1") )
						params.add(		new BasicNameValuePair("team_total", mSelectedNumberofPerson)	) ;

                    //----------------------------------------------------
					// 선택된 미션만 전송
                    //----------------------------------------------------
					ArrayList<GalleryItem> selItems = getSelectedMissionItemsByGalleryList();
					for (int nIndex=0; nIndex < selItems.size(); nIndex++) {
						JSONObject json_mission = new JSONObject();
						JSONArray jarray_mission_links =  new JSONArray();
						JSONArray jarray_beacon_manage_list = new JSONArray();

						JSONObject json_mission_links = new JSONObject();
						JSONObject json_beacon_manage = new JSONObject();

						// A JSON error in one mission is printed and the loop moves on to the next
						// mission, so any parts already put for that mission stay in the output.
						try {
							json_mission.put("miss_code", 	selItems.get(nIndex).getMissionInfo().getMissionCode());
							json_mission.put("miss_name", 	selItems.get(nIndex).getMissionInfo().getmMissionTitle());
							jarray_mission.put(json_mission);


							for (MissionLink theLink : selItems.get(nIndex).getMissionLinks()) {
								JSONObject json_mission_link      = new JSONObject();
								// Links with an empty title are left out of the post.
								if ( theLink.getTitle().equals("") == false ) {
									json_mission_link.put("edu_link_title", 	theLink.getTitle()); 
									json_mission_link.put("edu_link", 	theLink.getUrl());
									json_mission_link.put("edu_link_type", 	theLink.getType()); //0:링크 1:파일
									jarray_mission_links.put(json_mission_link);
								}
							}

							for (BeaconInfo theBeacon : selItems.get(nIndex).getBeaconInfoList()) {
								JSONObject json_beacon_manage_list = new JSONObject();
								json_beacon_manage_list.put("beacon_index", 	theBeacon.getBeaconIndex()); 
								// The map index comes from the mission's beacon map, so a mission
								// with placed beacons must also have a map.
								json_beacon_manage_list.put("map_index", 	selItems.get(nIndex).getBeaconmap().getMap_index());
								json_beacon_manage_list.put("beacon_link_list", 	parsingBeaconLinkListToJSONArray(theBeacon.getBeaconLinkList()));
								json_beacon_manage_list.put("x", 	theBeacon.getBeaconX());
								json_beacon_manage_list.put("y", 	theBeacon.getBeaconY()); 
								jarray_beacon_manage_list.put(json_beacon_manage_list); 
							} 

							json_mission_links.put("miss_code", selItems.get(nIndex).getMissionInfo().getMissionCode());
							json_beacon_manage.put("miss_code", selItems.get(nIndex).getMissionInfo().getMissionCode());

							json_mission_links.put("link_list", jarray_mission_links); 
							json_beacon_manage.put("beacon_list", jarray_beacon_manage_list);

							jarray_link.put(json_mission_links);
							jarray_beacon.put(json_beacon_manage);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					try {
						json_mission_list.put("mission_list", 	jarray_mission);	
						json_edu_link.put("link_data", jarray_link);
						json_beacon_data.put("beacon_data", jarray_beacon);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Each JSON block is sent as a string form field; for example, mission_data
					// carries {"mission_list":[{"miss_code":…,"miss_name":…}]}.
					params.add( new BasicNameValuePair("mission_data", json_mission_list.toString() )  );
					params.add( new BasicNameValuePair("edu_link_data", json_edu_link.toString() )  );
					params.add( new BasicNameValuePair("beacon_data", json_beacon_data.toString() )  );

					// Post 방식 사용
					httpParams = client.getParams();

					// 타임아웃 설정 (1/1000초)
					// client 의 접속에서 연결이 되는 시간
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);

					// 타임아웃 설정 (1/1000초)
					// data packet 이 전송 되는 시간
					HttpConnectionParams.setSoTimeout(httpParams, 5000);


					// post 설정
					String prefixUrl = PelrolixConfig.instance().getPrefixURL();
					String postURL = prefixUrl + "Education/addMyEducation.jsp";
										
			    	post = new HttpPost(postURL);

					// post 데이터 세팅
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
									
		        	HttpResponse res = client.execute(post);
					
		        	 int resCode = res.getStatusLine().getStatusCode();

		        	 CLog.d("kcn", "AdminMyThemeRegActivity api 119 result status : "+resCode);
		        	 // Success means the reply JSON has result "0". Any other value, a missing key
		        	 // or a non-JSON body leads to the failure toast, whatever the HTTP status.
		        	 if (!"0".equals(new JSONObject(EntityUtils.toString(res.getEntity())).optString("result")))
		        		 throw new IOException("addMyEducation " + resCode);
					
				} catch (Exception e) {
					e.printStackTrace();
					// Toasts need the main thread, so the failure message is posted there.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.war_82, Toast.LENGTH_SHORT).show();
						}
					});
				}
				// The connection manager is shut down after both success and failure.
				client.getConnectionManager().shutdown();
				// The looper prepared at the start is quit before loop() is entered, so loop()
				// returns at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}; 		
		
		t.start(); 
	}

	/**
	 * Returns a new list of the checked gallery items in pager order; it is empty when the gallery
	 * list is null or nothing is checked.
	 */
	private ArrayList<GalleryItem> getSelectedMissionItemsByGalleryList() {
		ArrayList<GalleryItem> selItems = new ArrayList<GalleryItem>();

        if ( mThumbImageInfoList == null) return selItems;

        for(GalleryItem item : mThumbImageInfoList)
            if (item.getCheckedState()) selItems.add(item);

        return selItems;
    }

	/**
	 * Pager adapter over mThumbImageInfoList, with one cell per mission showing its thumbnail,
	 * title and its link and beacon icons.
	 */
	class MissionAdapter extends PagerAdapter {

		private LayoutInflater m_LayoutInflater;

		public MissionAdapter(Context context) {
			m_LayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { 
			return mThumbImageInfoList.size();
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes a fifth of the pager width, so five missions are visible at once.
			return 0.2f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View v = m_LayoutInflater.inflate(R.layout.item_gallery_cell, container, false);
			ImageView iv_image = (ImageView) v.findViewById(R.id.iv_submit_gvImage);
			iv_image.setAdjustViewBounds(true);
			iv_image.setScaleType(ScaleType.FIT_XY);

			ImageView chk_image = (ImageView) v.findViewById(R.id.chk_submit_check);
			ImageView btn_beacon = (ImageView) v.findViewById(R.id.btn_beacon);
			ImageView btn_mission = (ImageView) v.findViewById(R.id.btn_link );
			TextView tv_mission_title = (TextView) v.findViewById(R.id.mission_title);
			
			// Cell content is read from the item when the page is built; a change only shows after
			// notifyDataSetChanged, which rebuilds the pages.
			final GalleryItem it = mThumbImageInfoList.get(position);

			injectThumb(position, iv_image);
			tv_mission_title.setText( it.getMissionInfo().getmMissionTitle() );
			if(it.isMissionLinkExist()) {
				btn_mission.setVisibility(View.VISIBLE);
			} else {
				btn_mission.setVisibility(View.GONE);
			}
			
			if(it.isBeanconMssion()) {
				btn_beacon.setVisibility(View.VISIBLE);
			} else {
				btn_beacon.setVisibility(View.GONE);
			}
			// Tapping toggles the check. Checking makes the mission current and loads its links
			// and beacon. Unchecking clears both grids and sets mCurrentMissPos to -1 even if
			// other missions stay checked: with 1 and 3 checked and 3 current, tapping 1 leaves 3
			// checked but no mission current.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mResultIntent = null;

					if(mCurrentMissPos == -1) {
						mCurrentMissPos = position;
					}
					
					if(mThumbImageInfoList.get(position).getCheckedState()) {
						mThumbImageInfoList.get(position).setCheckedState(false);
						mIsLinkEditable = false;
						lv_mission_link.setAdapter(null);
						lv_beacon_link.setAdapter(null);
						mCurrentMissPos = -1;
					} else {
						mCurrentMissPos = position;
						mThumbImageInfoList.get(position).setCheckedState(true);
						mIsLinkEditable = true;
						refreshMissLinkAdapter(getCurrentGalleryItem());
						refreshBeaconLinkAdapter(getCurrentGalleryItem());
					}
					MissionAdapter.this.notifyDataSetChanged();
					updateSelectedItemNum();
				}

			});
			
			// Pages are matched to positions through the returned view by isViewFromObject, not by
			// their index in the container.
			container.addView(v, 0);

			return v;    
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView( (View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) { 
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) { 
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// which is how check and icon changes get drawn.
			return POSITION_NONE; //notifydata -  item 개수가 변경된 경우 updae
		}

		/**
		 * Loads the mission thumbnail by its path or URL through MkCache into the cell at 194 by
		 * 248.
		 */
		private void injectThumb(int position, ImageView img) {

			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = false;
			File sourceFile = new File( mThumbImageInfoList.get(position).getMissionInfo().getmMissionThumb() );
			CLog.d("JH", "나의테마 썸이미지 URL : "+ mThumbImageInfoList.get(position).getMissionInfo().getmMissionThumb());
			if ( sourceFile.length() < 1000000 ) {
				option.inSampleSize = 1;
			} else {
				option.inSampleSize = 4;
			}

			option.inPreferredConfig  = Config.RGB_565;
			option.inPurgeable = true;
			option.inDither = true;

			
			if(mDeviceType == 3) {
				MkCache.getMkCahceInstance( getApplicationContext() )
						.load( mThumbImageInfoList.get(position).getMissionInfo().getmMissionThumb() )
						.resize( 194, 248 )
						.into( img );
			} else {
				MkCache.getMkCahceInstance( getApplicationContext() )
						.load( mThumbImageInfoList.get(position).getMissionInfo().getmMissionThumb() )
						.resize( 194, 248 )
						.into( img );
			}
		} 
	} //MissionAdapter

	/**
	 * Grid adapter for the current mission's links. It keeps its own copy of the list, filled by
	 * changeList, so it reflects the GalleryItem only after changeList runs again.
	 */
	class MissionLinkAdapter extends BaseAdapter {

		ArrayList<MissionLink>  m_list;
		LayoutInflater m_inflater;
		Context m_context;

		public MissionLinkAdapter(Context context, GalleryItem item){
			this.m_context = context;
			m_inflater = LayoutInflater.from(this.m_context);

			if(item != null)
				changeList(item.getMissionLinks());
		}

		public void changeList(ArrayList<MissionLink> list) {
			if(m_list == null) m_list = new ArrayList<MissionLink> ();
			m_list.clear();
			
			if(list != null)
				m_list.addAll(list);
		}

		@Override
		public int getCount() {
			// getCount also shows or hides the grid and its title, so an empty list hides the
			// whole link section.
			if(m_list == null || m_list.isEmpty()) {
				lv_mission_link.setVisibility(View.GONE);
				link_title_lay.setVisibility(View.GONE);
				return 0;
			}
			lv_mission_link.setVisibility(View.VISIBLE);
			link_title_lay.setVisibility(View.VISIBLE);
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {   
			LinkHolder holder;
			// Every call inflates a new row and ignores convertView, so the holder set as tag is
			// never reused.
			convertView = m_inflater.inflate(R.layout.item_mission_link_list_for_link, parent, false);
			holder = new LinkHolder();
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvUrl = (TextView)convertView.findViewById(R.id.tv_url);
			holder.delete = (ImageButton)convertView.findViewById(R.id.btn_delete);
			holder.delete.setVisibility(View.VISIBLE);
			
			holder.tvUrl.setText( m_list.get(position).getUrl() );
			holder.tvTitle.setText( m_list.get(position).getTitle() );
			holder.iv_link_icon = (ImageView)convertView.findViewById(R.id.iv_link_icon);
			
			
			
			// Type "1" is a file: the URL text is hidden and the icon is centred vertically. Other
			// types show the URL and place the icon below a top margin.
			if(m_list.get(position).getType().equals("1")) { //file icon
				holder.tvUrl.setVisibility(View.GONE);
				String URL = m_list.get(position).getUrl();
        		String Extension = "";
        		int Nlast = -1;
        		int Elast = -1;
        		File file = new File(URL);
				Extension = file.getName();
				
				Nlast = Extension.lastIndexOf(".") + 1;
        		Elast = Extension.length();
				Extension = Extension.substring(Nlast, Elast);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px),getResources().getDimensionPixelSize(R.dimen.h_50px));
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.iv_link_icon.setLayoutParams(params);
			} else {
				holder.tvUrl.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px),getResources().getDimensionPixelSize(R.dimen.h_50px));
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.topMargin = getResources().getDimensionPixelSize(R.dimen.h_25px);
				holder.iv_link_icon.setLayoutParams(params);
			}
			convertView.setTag(holder);		   
			
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Removes the link from the current mission and reloads the copy from the same
					// mission. If the link has a nonzero with-beacon value, the mission's beacon
					// map and placements are cleared as well.
					GalleryItem curItem = getCurrentGalleryItem();
					MissionLink item = m_list.get(position);
					if(curItem != null)
						curItem.deleteMissionLink(item);

					changeList(mThumbImageInfoList.get(mCurrentMissPos).getMissionLinks());
					notifyDataSetChanged();	

					if(item.getWithBeacon() != 0) {
						if(curItem != null) {
							curItem.setBeaconInfoList(null);
							curItem.setBeaconmap(null);
							curItem.setIsBeacon(false);
						}
					}
					mMissionAdapter.notifyDataSetChanged();
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_list.get(position).getType().equals("0")) {
						String url = m_list.get(position).getUrl();
						if (!url.contains("http"))
							url = "http://" + url;
						
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						// The file goes to soldelix/donwload under external storage, with the last
						// path segment of the URL as its name. The parent folder is made first
						// because mkdir creates only one level.
						String Folder_Name = "";
						Folder_Name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "soldelix";
						Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "soldelix/donwload";
		
						String URL = m_list.get(position).getUrl();
		
						File file = new File(URL);
						File_Name = file.getName();
						
						File dir = new File(Folder_Name);
						if (!dir.exists()) {
							dir.mkdir();
						}
						
						File dir2 = new File(Save_Path);
						if (!dir2.exists()) {
							dir2.mkdir();
						}
						
						File fp = new File(Save_Path+"/"+File_Name);
		
			            // 기존 파일이 있는 경우
			            if (fp.exists()) {
			            	showDownloadFile();
			            } else { // 기존 파일이 없는 경우
			                // Otherwise DownloadFiles fetches the file, and onActivityResult opens
			                // it when REQ_DOWNLOAD_FILE_SUCCESS comes back.
			                Intent it = new Intent(getApplicationContext(), DownloadFiles.class);
			                it.putExtra("download_files_url", URL);
		
			                startActivityForResult(it, REQ_DOWNLOAD_FILE);
			            }
		
					}
				}
			});
			
			return convertView;
		}

	}
	
	static class LinkHolder {
		TextView tvTitle, tvUrl;
		ImageView iv_link_icon;
		ImageButton delete;
	}

	/**
	 * Returns the item at mCurrentMissPos, or null when no mission is current or the list is null
	 * or empty; a non-negative position is assumed to be in range.
	 */
	private GalleryItem getCurrentGalleryItem() {
		if(mCurrentMissPos < 0) return null;
		if(mThumbImageInfoList == null) return null;
		if(mThumbImageInfoList.isEmpty()) return null;

		return mThumbImageInfoList.get(mCurrentMissPos);
	}

	/**
	 * Grid adapter for the current mission's beacon placement; it has at most one row.
	 */
	class BeaconLinkAdapter extends BaseAdapter {

		LayoutInflater mInflater_;
		Context mContext_;
		ArrayList<GalleryItem> mGalleryItemForBeacon_;

		BeaconLinkAdapter(Context context, GalleryItem item){
			this.mContext_ = context;
			this.mInflater_ = LayoutInflater.from(this.mContext_);
			saveGalleryItem(item);
		}

		/**
		 * An item without a beacon map leaves the list empty, so the section stays hidden.
		 */
		private void saveGalleryItem(GalleryItem item) {
			mGalleryItemForBeacon_ = new ArrayList<GalleryItem>();
			if( item == null || item.getBeaconmap() == null) {
				return;
			}
			mGalleryItemForBeacon_.add(item);
		}

		@Override
		public int getCount() {
			// Returns 1 and shows the beacon section only when the item has a map and a non-null
			// beacon list; otherwise it returns 0 and hides the section.
			if(mGalleryItemForBeacon_ == null || mGalleryItemForBeacon_.size() == 0) {
				lv_beacon_link.setVisibility(View.GONE);
				beacon_title_lay.setVisibility(View.GONE);
				return 0;
			}

			if( mGalleryItemForBeacon_.get(0) == null
					|| mGalleryItemForBeacon_.get(0).getBeaconInfoList() == null ) {
				lv_beacon_link.setVisibility(View.GONE);
				beacon_title_lay.setVisibility(View.GONE);
				return 0;
			}
			lv_beacon_link.setVisibility(View.VISIBLE);
			beacon_title_lay.setVisibility(View.VISIBLE);
			return 1;
		}

		@Override
		public Object getItem(int i) { return mGalleryItemForBeacon_.get(i); }

		@Override
		public long getItemId(int i) { return i; }

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {   

			ArrayList<BeaconInfo> b_item = mGalleryItemForBeacon_.get(position).getBeaconInfoList();

			BeaconLinkHolder holder;
			// Rows are recycled through the BeaconLinkHolder tag.
			if (convertView == null) {
				holder = new BeaconLinkHolder();
				convertView = mInflater_.inflate(R.layout.item_beacon_link_at_reg, parent, false);
				holder.beacon_link_summ =(TextView) convertView.findViewById(R.id.beacon_link_summ);
				holder.beacon_summ =(TextView) convertView.findViewById(R.id.beacon_summ);
				holder.map_thumb = (ImageView)convertView.findViewById(R.id.map_thumb);
				holder.btn_delete = (ImageButton)convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (BeaconLinkHolder)convertView.getTag();
			}
			MkCache.getMkCahceInstance( getApplicationContext() )
					.load( mGalleryItemForBeacon_.get(position).getBeaconmap().getMapthumb_url() )
					.resize( 157, 110 )
					.into( holder.map_thumb );

			final String mapTitle = mGalleryItemForBeacon_.get(position).getBeaconmap().getMapTitle();
			// The summary is a resource label followed by the beacon count; with 4 beacons it is
			// that label plus "4".
			int size = mGalleryItemForBeacon_.get(position).getBeaconInfoList().size();
			final String beaconSumm = mContext_.getString(R.string.beacon_op28) + size;
			final GalleryItem galleryItem = mGalleryItemForBeacon_.get(position);
			
			holder.beacon_link_summ.setText(mapTitle);
			holder.beacon_summ.setText(beaconSumm);

			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{

					// A tap opens BeaconDeployConfirmActivity with the map and beacons; it is not
					// started for a result, so nothing here changes afterwards.
					Intent intent = new Intent(mContext_, BeaconDeployConfirmActivity.class);
					intent.putExtra("selected_map", galleryItem.getBeaconmap() );
					intent.putParcelableArrayListExtra("beaconDpInfoList",  galleryItem.getBeaconInfoList() );

					startActivity(intent);	

				}
			});
			
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					//기관에서 등록한 비콘 리스트의 상태를 0으로 되돌려 놓는다
		            for (BeaconInfo orgBeaconInfo : mOrgBeaconInfoList) {
		                for (BeaconInfo dpBeaconInfo : mGalleryItemForBeacon_.get(position).getBeaconInfoList()) {
		                    if ( orgBeaconInfo.equals(dpBeaconInfo) ) {
		                        orgBeaconInfo.setBeacon_state("0");
		                    }
		                }
		            }

					// Clears the current mission, which is the item this adapter was built for
					// when the mission was selected, then builds a new adapter that is empty.
					GalleryItem curItem = getCurrentGalleryItem();
					if(curItem != null) {
						curItem.setBeaconInfoList(null);
						curItem.setBeaconmap(null);
						curItem.setIsBeacon(false);
					}
					mMissionAdapter.notifyDataSetChanged();
					refreshBeaconLinkAdapter(curItem);
		        }
			});
			return convertView;
		}

	}

	static class BeaconLinkHolder {
		TextView beacon_link_summ, beacon_summ;
		ImageButton btn_delete;
		ImageView map_thumb;
	}

	// intent 값 담기
	private void saveBeaconDpInfo(GalleryItem item, Intent data) {

		// Copies the chosen beacons and map from the deploy result into the item and marks it as a
		// beacon mission; matching cached beacons then get state "1".
		ArrayList<BeaconInfo> b_list = data.getParcelableArrayListExtra("selected_beacon_list");
		BeaconMap map = data.getParcelableExtra("selected_map");

		item.setBeaconInfoList(b_list);
		item.setBeaconmap(map);
		item.setIsBeacon(true);

		setBeaconUsingInfo(b_list);
	}

	/**
	 * Sets state "1" on each cached org beacon that equals one in b_list; matching relies on
	 * BeaconInfo.equals.
	 */
	private void setBeaconUsingInfo(ArrayList<BeaconInfo> b_list) {
		for (BeaconInfo orgBeaconInfo : mOrgBeaconInfoList) {
			for (BeaconInfo dpBeaconInfo : b_list) {
				if ( orgBeaconInfo.equals(dpBeaconInfo) ) {
					orgBeaconInfo.setBeacon_state("1");
				}
			}
		}
	}

	/**
	 * Applies mResultIntent to the current mission only if that mission is still checked, then
	 * refreshes both grids, the pager and the counter.
	 */
	private void addBeaconLink() {
		if(mCurrentMissPos < 0) return;

		GalleryItem item = getCurrentGalleryItem();

		if ( item != null && item.getCheckedState() ) {
			saveBeaconDpInfo(item, mResultIntent);

			refreshMissLinkAdapter(getCurrentGalleryItem());
			refreshBeaconLinkAdapter(getCurrentGalleryItem());
		}
		mMissionAdapter.notifyDataSetChanged();
		updateSelectedItemNum();
	}

	/**
	 * Turns beacon links into objects with link_name and link_url; a null list gives an empty
	 * array.
	 */
	public JSONArray parsingBeaconLinkListToJSONArray (ArrayList<BeaconLink> link_list) throws JSONException {

		//----------------------------------
		//beaconlink_list to JSONArray
		//----------------------------------
		JSONArray notice_list = new JSONArray();

		if(link_list == null)
			return notice_list;

		for ( BeaconLink link : link_list ) {

			JSONObject json_notice = new JSONObject();
			json_notice.put("link_name", link.getTitle());
			json_notice.put("link_url", link.getUrl());

			notice_list.put(json_notice);
		}

		return notice_list;
	}

	/**
	 * Picks a MIME type from the extension after the last dot, compared case-insensitively:
	 * "report.PDF" gives "PDF" and application/pdf. A name without a dot uses the whole name as
	 * its extension. Unknown extensions show a toast and return without starting anything.
	 */
	private void showDownloadFile() {

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File file = new File(Save_Path + "/" + File_Name);
		int Nlast = -1;
		String Extension = "";
		
		Nlast = File_Name.lastIndexOf(".");
    	Extension = File_Name.substring(Nlast + 1);
		
		
        if (Extension.equalsIgnoreCase("mp3") || Extension.equalsIgnoreCase("ac3")
        		|| Extension.equalsIgnoreCase("wav")) {
            intent.setDataAndType(Uri.fromFile(file), "audio/*");

        } else if (Extension.equalsIgnoreCase("mp4") || 
        		Extension.equalsIgnoreCase("3gp") || Extension.equalsIgnoreCase("mov") 
        		|| Extension.equalsIgnoreCase("mpeg")) {
            intent.setDataAndType(Uri.fromFile(file), "video/*");

        } else if (Extension.equalsIgnoreCase("jpg") || Extension.equalsIgnoreCase("jpeg") ||
        		Extension.equalsIgnoreCase("gif") || Extension.equalsIgnoreCase("png") ||
        		Extension.equalsIgnoreCase("bmp")) {
            intent.setDataAndType(Uri.fromFile(file), "image/*");

        } else if (Extension.equalsIgnoreCase("txt") || Extension.equalsIgnoreCase("text")
        		|| Extension.equalsIgnoreCase("rtf")) {
            intent.setDataAndType(Uri.fromFile(file), "text/*");

        } else if (Extension.equalsIgnoreCase("doc") || Extension.equalsIgnoreCase("docx")) {
            intent.setDataAndType(Uri.fromFile(file), "application/msword");

        } else if (Extension.equalsIgnoreCase("xls") || Extension.equalsIgnoreCase("xlsx") ||
        		Extension.equalsIgnoreCase("csv")) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");

        } else if (Extension.equalsIgnoreCase("ppt") || Extension.equalsIgnoreCase("pptx")) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");

        } else if (Extension.equalsIgnoreCase("pdf")) {
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");

        } else if (Extension.equalsIgnoreCase("zip") || Extension.equalsIgnoreCase("gzip")) {
            intent.setDataAndType(Uri.fromFile(file), "application/zip");
        } else if (Extension.equalsIgnoreCase("html")) {
        	intent.setDataAndType(Uri.fromFile(file), "text/html");
        } else if (Extension.equalsIgnoreCase("hwp")) {
            intent.setDataAndType(Uri.fromFile(file), "application/haansofthwp");

        } else {
            Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
            return;
        }

		// When no installed app handles the type, ActivityNotFoundException is caught and a toast
		// is shown.
		try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Switches between team and personal mode. Team shows the team count layout and sets mEdu_type
	 * to "0"; person hides it, shows the person layout and sets "1". Any other id changes nothing.
	 */
	private OnCheckedChangeListener mRgChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == R.id.rb_team) {
				mTeamMode_Lay.setVisibility(View.VISIBLE);
				mPersonMode_Lay_dumy.setVisibility(View.INVISIBLE);
				mEdu_type = "0";
			} else if (checkedId == R.id.rb_person) {
				mTeamMode_Lay.setVisibility(View.GONE);
				mPersonMode_Lay_dumy.setVisibility(View.VISIBLE);
				mEdu_type = "1";
			}
			
		}
	};
	


	/**
	 * Has an empty body, so the call in onStart has no effect.
	 */
	private void setBackground() {
	}

}
