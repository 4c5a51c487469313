/*
 * Lets an administrator build an education from a theme by picking missions, attaching links and
 * beacon deployments to them, and submitting the result. Theme details are fetched on a worker
 * thread and handed to the UI thread through a weakly referenced Handler. The mission list request
 * goes through sndEduRegReqHTTP with this activity as its reference object. Missions live as
 * GalleryItem objects in mThumbImageInfoList, which drives the ViewPager and submission. Tapping a
 * cell toggles its checked state and sets mCurrentMissPos, which the link grid, beacon grid and
 * the link and beacon editors all read. On confirm, the checked items are serialized into three
 * JSON form fields and posted on a background thread while the activity finishes at once.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.lang.ref.WeakReference;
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
 * Screen for registering a basic-theme education; it is also the click listener for its own
 * buttons, dispatched by view id in onClick.
 */
@SuppressWarnings("deprecation")
public class AdminBasicThemeRegActivity extends Activity implements OnClickListener {
    // ===========================================================
    // static, final
    // ===========================================================
    public static final int REQ_BEACON_DEPLOY = 124;
    public static final int REQ_INPUT_MISSION_LINK = 125;

    /**
     * Result code passed to setResult after a submit, not a request code.
     */
    private static final int REP_BASIC_REG = 1301;
    /**
     * Request code for DownloadFiles; onActivityResult treats only REQ_DOWNLOAD_FILE_SUCCESS as
     * the result code for a finished download, not RESULT_OK.
     */
    private static final int REQ_DOWNLOAD_FILE = 800;
    private static final int REQ_DOWNLOAD_FILE_SUCCESS = 801;
    /**
     * Handler message codes that show and hide the download progress dialog.
     */
    private static final int DOWNLOAD_PROGRESS_DIALOG_SHOW = 400;
    private static final int DOWNLOAD_PROGRESS_DIALOG_HIDE = 500;

    /**
     * Handler message codes for the general progress dialog and a toast; the theme detail result
     * uses the literal code 1 instead.
     */
    private static final int WHAT_PROGRESS_DIALOG_SHOW = 100;
    private static final int WHAT_PROGRESS_DIALOG_HIDE = 200;
    private static final int WHAT_PROGRESS_DIALOG_TOAST = 300;

    // ===========================================================
    // Fields
    // ===========================================================

    // Download
    private String File_Name, Save_Path;

    // Main
    ViewPager vp_mission_list;
    /**
     * Index into mThumbImageInfoList of the mission being edited, or -1 when none;
     * getCurrentGalleryItem, the link and beacon editors and their results all depend on it.
     */
    int mCurrentMissPos;
    ImageView iv_bg;
    EditText mTvEduTitle;
    EditText mTvEduDesc;
    ImageView iv_edu_thum;

    // Spinner
    TextView mTvOrg;
    TextView mTvParty;
    Spinner mSpTeam;
    TextView selected_item_num;
    ArrayAdapter<String> mSpTeamAdapter;
    ImageButton mBtnCancel;
    Button mBtnReg;
    RadioGroup Rg_Mode_Sel;
    RelativeLayout mTeamMode_Lay;
    RelativeLayout mPersonMode_Lay;
    RelativeLayout mPersonMode_Lay_dumy;
    EditText mEvPersonNum;

    /**
     * Theme code read from the "themecode" intent extra; it is sent with both the theme detail
     * request and the mission list request (code 101).
     */
    private String mMyThemeCode;

    ImageButton btn_del_miss_title;

    /** title layer  */
    LinearLayout beacon_title_lay, link_title_lay;

    /** Mission */
    MissionAdapter mMissionAdapter;
    /**
     * Raw mission data that arrayMapping turns into GalleryItem entries.
     */
    public ArrayList<MissionListItem> mMissionListItems;
    /**
     * Shared model for the pager, both link grids, the selected-count label and the submit
     * payload.
     */
    ArrayList<GalleryItem> mThumbImageInfoList;
    boolean mIsLinkEditable = false;

    /** Link */
    GridView lv_mission_link;
    MissionLinkAdapter missionLinkAdapter;

    /** Beacon */
    GridView lv_beacon_link;
    BeaconLinkAdapter beaconLinkAdapter;

    /** Tab */
    Button btn_mission_link_tab;
    Button btn_beacon_link_tab;

    /**
     * Holds the BeaconDeployActivity result until addBeaconLink consumes it through
     * saveBeaconDpInfo; it is cleared before each deploy launch and on every cell tap.
     */
    Intent mResultIntent;

    /**
     * Values sent as "team_total"; only the one matching mEdu_type is sent.
     */
    private String mSelectedNumberofTeam = "1";
    private String mSelectedNumberofPerson = "0";

    /**
     * Registration mode: "0" means teams and "1" means individuals. The radio listener sets it,
     * and onClick and sendSubmitData read it.
     */
    private String mEdu_type = "0";

    /**
     * Person records read by spinnerSetup to fill the organization and party labels.
     */
    public ArrayList<EduPerson> mPersonInfos = null;

    /** Device Type */
    public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

    /**
     * Organization beacons and maps fetched by requestBeaconInfo on a worker thread. Each
     * BeaconInfo's state is set to "1" when deployed on a mission and back to "0" when released.
     */
    ArrayList<BeaconInfo> mOrgBeaconInfoList = null;
    ArrayList<BeaconMap> mOrgBeaconMapList = null;

    /** Progress */
    ProgressDialog mProgressDialog, mDownloddProgressDialog;

    /** Handler */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Keeps only a weak reference to the activity, so a queued message does not keep it alive;
     * once the activity has been collected, messages are dropped.
     */
    static class MyHandler extends Handler {
	private final WeakReference<AdminBasicThemeRegActivity> mActivity;

	MyHandler(AdminBasicThemeRegActivity activity) {
	    mActivity = new WeakReference<AdminBasicThemeRegActivity>(activity);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
	    AdminBasicThemeRegActivity activity = mActivity.get();
	    if (activity != null) {
		activity.handleMessage(msg);
	    }
	}
    }

    // ===========================================================
    // Lifecycle
    // ===========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView, so this order is required.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	setContentView(R.layout.act_basic_reg_theme);

	init();

    }

    private void init() {

	// Nothing is selected yet, so getCurrentGalleryItem returns null until a pager cell is tapped.
	mCurrentMissPos = -1; // not checked at initial time

	mThumbImageInfoList = new ArrayList<GalleryItem>();

	mTeamMode_Lay = (RelativeLayout) findViewById(R.id.team_num_lay);
	mPersonMode_Lay = (RelativeLayout) findViewById(R.id.person_num_lay);
	// The person-count layout stays invisible in both modes; person mode only swaps in the dummy
	// layout.
	mPersonMode_Lay.setVisibility(android.view.View.INVISIBLE);
	mPersonMode_Lay_dumy = (RelativeLayout) findViewById(R.id.person_num_lay_dumy);
	mPersonMode_Lay_dumy.setVisibility(android.view.View.INVISIBLE);
	Rg_Mode_Sel = (RadioGroup) findViewById(R.id.tv_edureg_mode);
	// The listener is registered before the default check below, so that check runs
	// mRgChangeListener if it changes the checked state.
	Rg_Mode_Sel.setOnCheckedChangeListener(mRgChangeListener);
	// mEdu_type is still "0" here, so the second radio child is always checked at startup.
	if (mEdu_type.equals("0")) {
	    ((RadioButton) Rg_Mode_Sel.getChildAt(1)).setChecked(true);
	}

	mEvPersonNum = (EditText) findViewById(R.id.et_person_num);

	vp_mission_list = (ViewPager)findViewById(R.id.vp_mission_list);
	vp_mission_list.setPageMargin(getResources().getDimensionPixelSize(R.dimen.w_15px));

	iv_bg = (ImageView) findViewById(R.id.iv_bg);

	btn_del_miss_title = (ImageButton) findViewById(R.id.btn_del_miss_title);
	btn_del_miss_title.setOnClickListener(this);
	beacon_title_lay = (LinearLayout) findViewById(R.id.beacon_title_lay);
	link_title_lay = (LinearLayout) findViewById(R.id.link_title_lay);

	mBtnCancel = (ImageButton) findViewById(R.id.btn_edu_reg_cancel);
	mBtnCancel.setOnClickListener(this);
	mBtnReg = (Button) findViewById(R.id.btn_edu_reg_ok);
	mBtnReg.setOnClickListener(this);

	mTvOrg = (TextView) findViewById(R.id.tv_edureg_org);
	mTvParty = (TextView) findViewById(R.id.tv_edureg_party);
	mSpTeam = (Spinner) findViewById(R.id.spin_edureg_team);
	selected_item_num = (TextView) findViewById(R.id.selected_item_num);

	mTvEduTitle = (EditText) findViewById(R.id.tv_edu_reg_title);
	mTvEduDesc = (EditText) findViewById(R.id.tv_edu_reg_desc);

	iv_edu_thum = (ImageView) findViewById(R.id.iv_edu_thum);
	iv_edu_thum.setAdjustViewBounds(true);
	iv_edu_thum.setScaleType(ScaleType.FIT_XY);

	lv_mission_link = (GridView) findViewById(R.id.lv_mission_link);
	// mCurrentMissPos is -1 here, so mItem is null. refreshMissLinkAdapter then returns without
	// setting an adapter, while the beacon grid gets an adapter whose count is 0.
	GalleryItem mItem = getCurrentGalleryItem();
	refreshMissLinkAdapter(mItem);

	lv_beacon_link = (GridView) findViewById(R.id.lv_beacon_link);
	refreshBeaconLinkAdapter(mItem);

	btn_mission_link_tab = (Button) findViewById(R.id.btn_mission_link_tab);
	btn_mission_link_tab.setOnClickListener(this);
	btn_beacon_link_tab = (Button) findViewById(R.id.btn_beacon_link_tab);
	btn_beacon_link_tab.setOnClickListener(this);

	// Both grids and their title layers start hidden; each adapter's getCount later shows them
	// when it has rows.
	lv_beacon_link.setVisibility(View.GONE);
	beacon_title_lay.setVisibility(View.GONE);
	lv_mission_link.setVisibility(View.GONE);
	link_title_lay.setVisibility(View.GONE);

	// With the empty list this shows "(0/0)".
	updateSelectedItemNum();

	// 3. Displaying Default Information
	displayEduInfoDefault();

	// The mission list is requested only when both global theme fields differ from the "-1" value.
	if (PelrolixConfig.instance().getGlobalRC().g_theme_code.compareTo("-1") != 0
		&& PelrolixConfig.instance().getGlobalRC().g_theme_whocallme.compareTo("-1") != 0) {
	    loadDataList();
	}


    }

    private void clearBackground() {
	iv_bg.setImageDrawable(null);
    }

    @Override
    public void onStart() {
	super.onStart();

	setBackground();

    }

    private void refreshMissLinkAdapter(GalleryItem item) {
	// With no current mission the grid keeps whatever adapter it had.
	if(mCurrentMissPos < 0) return;

	// A new adapter is built each time, so the grid re-reads the item's current link list.
	missionLinkAdapter = new MissionLinkAdapter(AdminBasicThemeRegActivity.this, item);
	lv_mission_link.setAdapter(missionLinkAdapter);
    }

    private void refreshBeaconLinkAdapter(GalleryItem item) {
	// A null item or one without a beacon map gives an adapter with count 0, which hides the
	// beacon grid.
	beaconLinkAdapter = new BeaconLinkAdapter(AdminBasicThemeRegActivity.this, item);
	lv_beacon_link.setAdapter(beaconLinkAdapter);
    }

    /**
     * Runs on the UI thread via MyHandler. Code 1 carries the ThemeDetailResponse posted by
     * mThemeDetailResponseHandler.
     */
    public void handleMessage(android.os.Message msg) {

	if (msg.what == 1) {

	    ThemeDetailResponse theme = (ThemeDetailResponse) msg.obj;

	    if (theme != null) {

		String title = theme.getTheme_title();
		String desc = theme.getTheme_desc();
		// The default title is the theme title with a leading space and the current time appended
		// in parentheses; "hh" is a 12-hour clock with no AM/PM marker.
		String date = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()).toString();
		mTvEduTitle.setText(" " + title + "(" + date + ")");
		mTvEduDesc.setText(desc);

		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = false;

		File file_for_set = new File(theme.getTheme_thum_img());
		if (file_for_set.length() < 1000000) {
		    options.inSampleSize = 1;
		} else {
		    options.inSampleSize = 4;
		}

		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inDither = true;

		// The theme thumbnail is loaded from the theme_thum_img value through MkCache, resized to
		// 280x184.
		MkCache.getMkCahceInstance(getApplicationContext())
			.load(theme.getTheme_thum_img())
			.resize(280, 184)
			.into(iv_edu_thum);
	    }

	} else if (msg.what == WHAT_PROGRESS_DIALOG_SHOW) {
	    // Shown with no title or message. Cancelling only dismisses the dialog because the cancel
	    // listener is empty; the request keeps running.
	    mProgressDialog = ProgressDialog.show(this, null, null);
	    mProgressDialog.setCancelable(true);
	    mProgressDialog.setOnCancelListener(new OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	    });
	} else if (msg.what == WHAT_PROGRESS_DIALOG_HIDE) {
	    if (mProgressDialog != null) {
		mProgressDialog.dismiss();
	    }
	} else if (msg.what == WHAT_PROGRESS_DIALOG_TOAST) {
	    Toast.makeText(getApplicationContext(), R.string.amswork_op18, Toast.LENGTH_SHORT).show();
	} else if (msg.what == DOWNLOAD_PROGRESS_DIALOG_SHOW) {
	    mDownloddProgressDialog = ProgressDialog.show(this, null, getString(R.string.regact_op29));
	} else if (msg.what == DOWNLOAD_PROGRESS_DIALOG_HIDE) {
	    if (mDownloddProgressDialog != null) {
		mDownloddProgressDialog.dismiss();
	    }
	}
    }

    /** 1. Print the Title and Description */
    public void displayEduInfoDefault() {

	// Without the "themecode" extra nothing is fetched and the title and description keep their
	// layout defaults.
	mMyThemeCode = getIntent().getStringExtra("themecode");

	// 1. Parameter Value Check
	if (mMyThemeCode == null) {
	    return;
	}
	// The network call runs off the UI thread; mThemeDetailResponseHandler parses the reply on
	// this thread and posts the result as message code 1.
	new Thread(new Runnable() {
	    @Override
	    public void run() {

		HTTP_Network task = new HTTP_Network();

		// The "API 18" log line in mThemeDetailResponseHandler refers to this request.
		task.nAPI = 18;
		task.responseHandler = mThemeDetailResponseHandler;

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("type", "themeDetail"));
		nameValuePairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
		nameValuePairs.add(new BasicNameValuePair("theme_code", mMyThemeCode));
		nameValuePairs.add(new BasicNameValuePair("theme_type", "0"));

		String url = PelrolixConfig.instance().getPrefixURL() + "Category/getThemeDetail.jsp";

		task.request(url, nameValuePairs);

	    }
	}).start();

    }

    private void loadDataList() {

	// 99 + 2 is code 101, the mission list request; sndEduRegReqHTTP adds theme_type, session and
	// theme_code for it.
	sndEduRegReqHTTP(99 + 2, this, 1);
    }

    /** My Organization Info. Calling */
    public void mk_onMyOrgPartyInfo() {
	// 99 + 3 is code 102, the user info list request.
	sndEduRegReqHTTP(99 + 3, this, 1);
    }

    public void mk_onSpinnerHolding() {
	mSpTeam.setEnabled(false);
    }

    /**
     * Before this runs, mPersonInfos must hold at least one entry, because the labels read index 0
     * of org_list and party_list. The team list holds "1" to the configured maximum; a maximum of
     * 3 gives "1","2","3".
     */
    public void spinnerSetup() {

	List<String> org_list = new ArrayList<String>();
	List<String> party_list = new ArrayList<String>();
	List<String> team_list = new ArrayList<String>();

	int i;

	// Team Spinner
	for (i = 0; i < PelrolixConfig.instance().getNumberOfMaxTeam(); i++) {
	    team_list.add(Integer.toString(i + 1));
	}

	// Collecting Organization List
	if (mPersonInfos != null) {
	    for (i = 0; i < mPersonInfos.size(); i++) {
		org_list.add(mPersonInfos.get(i).getOrgName());

		// Party List for each Organization
		for (int j = 0; j < mPersonInfos.size(); j++) {
		    if (mPersonInfos.get(i).getOrgCode().compareTo(mPersonInfos.get(j).getOrgCode()) == 0) {
			party_list.add(mPersonInfos.get(j).getPartyName());
		    }
		}
	    }
	}

	mSpTeam.setPrompt(getString(R.string.regbasic_op1));

	// 1. Organization Setup
	mTvOrg.setText(org_list.get(0));

	// 2. Party Setup
	mTvParty.setText(party_list.get(0));

	// 3. Spinner Team List Setup
	mSpTeamAdapter = new ArrayAdapter<String>(this, R.layout.edureg_spinner, team_list);
	mSpTeam.setAdapter(mSpTeamAdapter);
	// The listener does nothing; the team count is read from getSelectedItem when the register
	// button is pressed.
	mSpTeam.setOnItemSelectedListener(new TeamOnItemSelctedListener());

    }

    /**
     * Appends one unchecked, non-beacon GalleryItem per mission and copies each MyLink into a
     * MissionLink. A second call appends duplicates rather than replacing the list.
     */
    public void arrayMapping() {

	if (mMissionListItems == null)
	    return;

	for (int i = 0; i < mMissionListItems.size(); i++) {

	    GalleryItem item = new GalleryItem();
	    item.setCheckedState(false);
	    item.setBitmap(null);
	    item.setIsBeacon(false);
	    item.setMissionInfo(mMissionListItems.get(i));

	    for(MyLink myLink : mMissionListItems.get(i).getMyLink()){
		MissionLink link = new MissionLink(myLink.getTitle(), myLink.getUrl(), myLink.getType());

		item.addMissionLink(link);
	    }

	    mThumbImageInfoList.add(item);
	}
    }

    public void refreshMissLinkAdapterForFileNLink() {
	GalleryItem mItem = getCurrentGalleryItem();
	if (mItem == null)
	    return;

	refreshMissLinkAdapter(mItem);
    }

    /** Mission Gallery View Update */
    public void updateUI() {
	// A fresh adapter is set each time; because getItemPosition returns POSITION_NONE, later
	// notifyDataSetChanged calls rebuild every page.
	mMissionAdapter = new MissionAdapter(AdminBasicThemeRegActivity.this);
	vp_mission_list.setAdapter(mMissionAdapter);
	updateSelectedItemNum();
    }

    /** Selected mission number. */
    private void updateSelectedItemNum() {

	if (mThumbImageInfoList == null) {
	    selected_item_num.setText("");
	    return;
	}

	// Shown as "(selected/all)"; for example, 2 checked of 5 missions gives "(2/5)".
	int all = mThumbImageInfoList.size();
	int selected = getSelectedMissionItemsByGalleryList().size();

	String numText = "(" + selected + "/" + all + ")";
	selected_item_num.setText(numText);
    }

    /** Course Registration request */
    public void sndEduRegReqHTTP(int p_prg, Object ref, int nCurrentItem) {

	HCli cli = new HCli();
	Apibox api_box = new Apibox();

	String eduregAPIURL = null;

	String account = "session=" + PelrolixConfig.instance().getGlobalUC().g_session_code;

	switch (p_prg) {

	case 99 + 2:
	    eduregAPIURL = api_box
		    .getAPI_URL(
			    p_prg,
			    new String[] { "theme_type=0", account, "theme_code=" + mMyThemeCode },
			    nCurrentItem);
	    break;
	case 99 + 3:
	    eduregAPIURL = api_box.getAPI_URL(p_prg, new String[] {
		    "type=getUserInfoList", "session=" + PelrolixConfig.instance().getGlobalUC().g_session_code },
		    nCurrentItem);
	    break;
	default:
	    eduregAPIURL = api_box.getAPI_URL(p_prg, null, nCurrentItem);
	    break;

	}

	// The same ref object is stored on the client and also passed to reqHTTP.
	cli.setRefObject(ref);

	if (p_prg == 99 + 2) {
	    cli.setURL(PelrolixUtil.jspConvertToDo(eduregAPIURL));
	} else {
	    cli.setURL(eduregAPIURL);
	}

	cli
		.reqHTTP(p_prg, ref, nCurrentItem);
    }

    private OnCheckedChangeListener mRgChangeListener = new OnCheckedChangeListener() {
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	    // Team mode shows the team spinner layout; person mode removes it (GONE) and shows the
	    // dummy layout in its place.
	    if (checkedId == R.id.rb_team) {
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


    @Override
    public void onClick(View v) {
	switch (v.getId()) {

	// Registration needs at least one checked mission. sendSubmitData runs on its own thread, and
	// the activity finishes right after starting the loading screen, so a failed post only shows
	// the war_82 toast.
	case R.id.btn_edu_reg_ok:
	    if (getSelectedMissionItemsByGalleryList().size() == 0) {
		Toast.makeText(this, R.string.regact_op2, Toast.LENGTH_SHORT).show();
		return;
	    }
	    if (mEdu_type.equals("0")) {
		mSelectedNumberofTeam = mSpTeam.getSelectedItem().toString();
	    } else if (mEdu_type.equals("1")) {

		// In person mode the count sent is always the configured maximum number of individuals,
		// not a user input.
		mSelectedNumberofPerson = String
			.valueOf(PelrolixConfig.instance().getNumberOfMaxIndividual());

	    }

	    sendSubmitData();

	    Intent loading = new Intent();
	    loading.putExtra("title", getString(R.string.regbasic_op3));
	    loading.putExtra("desc", getString(R.string.regbasic_op4));
	    loading.putExtra("time", "3000");
	    loading.setClass(this, Loading.class);
	    this.startActivity(loading);


	    // Global flag set so the education list knows to refresh.
	    PelrolixConfig.instance().getGlobalCP().g_isThemeEduListRefesh = true;

	    setResult(REP_BASIC_REG);
	    finish();

	    break;
	case R.id.btn_edu_reg_cancel:
	    onBackPressed();
	    break;
	case R.id.btn_del_miss_title: // Clear Edittext box
	    mTvEduTitle.setText("");
	    break;
	case R.id.btn_mission_link_tab: // Add Link btn
	    // getCurrentGalleryItem returned non-null, so mCurrentMissPos is a valid index here.
	    GalleryItem mItem = getCurrentGalleryItem();
	    if(mItem != null){
		Intent linkIntent = new Intent(this, MissionLinkInputActivity.class);
		linkIntent.putParcelableArrayListExtra("existing list"
			, mThumbImageInfoList.get(mCurrentMissPos).getMissionLinks());
		startActivityForResult(linkIntent, REQ_INPUT_MISSION_LINK);
	    }else{
		Toast.makeText(this, R.string.regact_op2, Toast.LENGTH_SHORT).show();
	    }
	    break;

	case R.id.btn_beacon_link_tab:
	    GalleryItem cItem = getCurrentGalleryItem();
	    if(cItem != null){
		// true lets requestBeaconDeploy fetch the organization's beacons first when none are
		// loaded yet.
		requestBeaconDeploy(true);
	    }else{
		Toast.makeText(this, R.string.regact_op2, Toast.LENGTH_SHORT).show();
	    }

	    break;
	}
    }

    /**
     * Returns null when no mission is current or the list is null or empty; otherwise it indexes
     * the list with mCurrentMissPos.
     */
    private GalleryItem getCurrentGalleryItem(){

	if(mCurrentMissPos < 0){
	    return null;
	}

	if(mThumbImageInfoList == null){
	    return null;
	}

	if(mThumbImageInfoList.isEmpty()){
	    return null;
	}

	return mThumbImageInfoList.get(mCurrentMissPos);
    }

    /**
     * Runs the beacon request on a worker thread and parses it on that same thread. Both lists are
     * replaced before parsing, so a JSON error leaves them partly filled. A non-200 status leaves
     * them as they were. The progress dialog is hidden whatever the status.
     */
    private void requestBeaconInfo(){

	 new Thread(new Runnable() {
	    @Override
	    public void run() {

		handler.sendEmptyMessage(WHAT_PROGRESS_DIALOG_SHOW);


		  HTTP_Network task = new HTTP_Network();

		  task.nAPI = 141;

		  String url = PelrolixConfig.instance().getPrefixURL() + "Beacon/getBeaconManage.jsp";

		  String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
		  String org_code = PelrolixConfig.instance().getGlobalUC().g_org_code;

		  task.responseHandler = new ResponseHandler<String>(){

		      @Override
		      public String handleResponse(HttpResponse resp) throws IOException {

			      String entStr = null;

			      int statusCode = resp.getStatusLine().getStatusCode();
			      if (statusCode == HttpStatus.SC_OK) {
				  HttpEntity entity = resp.getEntity();

				  entStr = EntityUtils.toString(entity);

				  Charset charset = Charset.forName("UTF-8");
				  byte[] buf = entStr.getBytes(charset);

				  mOrgBeaconInfoList = new ArrayList<BeaconInfo>();
				  mOrgBeaconMapList = new ArrayList<BeaconMap>();

				  try {
				      JSONObject json = new JSONObject(new String(buf, "UTF-8"));

				      JSONArray beaconJsonArray = json.getJSONArray("beacon_manage_list");
				      JSONArray mapJsonArray = json.getJSONArray("beacon_map_list");

				      JSONObject jsonobj;
				      for(int i = 0; i < beaconJsonArray.length(); i++){ // beacon info
					  jsonobj = beaconJsonArray.getJSONObject(i);

					  String beacon_index = jsonobj.getString("beacon_index");
					  String beacon_tag = jsonobj.getString("beacon_tag");

					  // Every fetched beacon starts with state "0".
					  BeaconInfo beaconInfo = new BeaconInfo(beacon_index, beacon_tag, "0");
					  mOrgBeaconInfoList.add(beaconInfo);
				      }

				      for(int i = 0; i < mapJsonArray.length(); i++){ // map info
					  jsonobj = mapJsonArray.getJSONObject(i);

					  String title = jsonobj.getString("title");
					  String thumb = jsonobj.getString("map_thum_url");
					  String index = jsonobj.getString("map_index");
					  String image = jsonobj.getString("map_image_url");

					  BeaconMap beaconMap = new BeaconMap(index, thumb, image, title);
					  mOrgBeaconMapList.add(beaconMap);
				      }

				      // After a successful parse, this opens the deploy screen, or shows a toast
				      // if the server sent empty lists; passing false prevents a second fetch.
				      requestBeaconDeploy(false);

				  } catch (JSONException e) {
				      e.printStackTrace();
				  }
			      }

			      handler.sendEmptyMessage(WHAT_PROGRESS_DIALOG_HIDE);

			      return entStr;
		      }
		  };

		  ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		  nameValuePairs.add(new BasicNameValuePair("type", "getBeaconManage"));
		  nameValuePairs.add(new BasicNameValuePair("session", session));
		  nameValuePairs.add(new BasicNameValuePair("org_code", org_code));

		  task.request(url, nameValuePairs);
	    }
	}).start();
    }

    /** For Beacon Deploy */
    private void requestBeaconDeploy(boolean isCallToServer){

	if(mOrgBeaconInfoList == null ||
		mOrgBeaconMapList == null ||
		mOrgBeaconInfoList.isEmpty() ||
		mOrgBeaconMapList.isEmpty() ){

	    if(isCallToServer){
		requestBeaconInfo();

	    }else{
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			Toast.makeText(AdminBasicThemeRegActivity.this, R.string.regact_op25, Toast.LENGTH_SHORT).show();
		    }
		});
	    }

	}else{


	    if(getCurrentGalleryItem() == null){
	    	return;
	    }

	    // Disable Already paired info.
	    for(BeaconInfo org : mOrgBeaconInfoList ){
		for(BeaconInfo sel : getCurrentGalleryItem().getBeaconInfoList()){
		    if(org.equals(sel)){
			org.setBeacon_state("0");
		    }
		}
	    }

	    // Cleared so that addBeaconLink can only see the result of this launch.
	    mResultIntent = null;
	    Intent intent = new Intent(this, BeaconDeployActivity.class);
	    intent.putParcelableArrayListExtra("map_list", mOrgBeaconMapList);
	    intent.putParcelableArrayListExtra("beacon_list", mOrgBeaconInfoList);

	    intent.putParcelableArrayListExtra("beaconDpInfoList"
		    ,getCurrentGalleryItem().getBeaconInfoList()); // 이전에 등록된 비콘 정보

	    intent.putExtra("selected_map"
		    , getCurrentGalleryItem().getBeaconmap()); // 이전에 등록된 맵 정보
	    intent.putExtra("clicked_mission_position", mCurrentMissPos);

	    startActivityForResult(intent, REQ_BEACON_DEPLOY);
	}
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	if(requestCode == REQ_BEACON_DEPLOY){
	    if(resultCode == RESULT_OK){
		mResultIntent = data;
		addBeaconLink();

		mMissionAdapter.notifyDataSetChanged();

	    }
	}else if(requestCode == REQ_INPUT_MISSION_LINK){
	    if(resultCode == RESULT_OK){

		ArrayList<MyLink> linkList = data.getParcelableArrayListExtra("url");
		if(mThumbImageInfoList != null){
		    // The returned "url" list replaces the mission's links entirely; mCurrentMissPos must
		    // still point at the mission the editor was opened for.
		    mThumbImageInfoList.get(mCurrentMissPos).clearMissionLinks();

		    for(MyLink myLink : linkList){
			MissionLink link = new MissionLink(myLink.getTitle(), myLink.getUrl(), myLink.getType());

			mThumbImageInfoList.get(mCurrentMissPos).addMissionLink(link);
		    }
		}

		refreshMissLinkAdapter(getCurrentGalleryItem());
		mMissionAdapter.notifyDataSetChanged();
	    }
	}else if(requestCode == REQ_DOWNLOAD_FILE){
	    if(resultCode == REQ_DOWNLOAD_FILE_SUCCESS){
		showDownloadFile();
	    }
	}

    }

    @Override
    protected void onStop() {
	super.onStop();

	// Both progress dialogs are dismissed when the activity stops, since worker threads may have
	// left one open.
	if(mProgressDialog != null){
	    mProgressDialog.dismiss();
	}

	if(mDownloddProgressDialog != null){
	    mDownloddProgressDialog.dismiss();
	}

	clearBackground();
    }

    @Override
    public void onBackPressed() {
	// The adapter is null if updateUI never ran. Otherwise the list is emptied and the pager told,
	// before finishing, so it drops its pages.
	if(vp_mission_list.getAdapter() != null){
	    mThumbImageInfoList.clear();
	    mMissionAdapter.notifyDataSetChanged();
	}
	finish();
    }

    // ===========================================================
    // submit request
    // ===========================================================
    protected void sendSubmitData() {

	new Thread() {
	    public void run() {
		Looper.prepare(); // For Preparing Message Pool

		HttpClient client = new DefaultHttpClient();

		// POST
		try {

		    String title = mTvEduTitle.getText().toString();

		    String desc = mTvEduDesc.getText().toString();

		    JSONObject mJsonExecMission = new JSONObject();
		    JSONArray mJsonExecMiss = new JSONArray();
		    JSONArray mJsonExecEduLink = new JSONArray();
		    JSONArray mJsonExecBeaconDeploy = new JSONArray();
		    JSONObject mJsonExecLink = new JSONObject();
		    JSONObject mJsonExecBeacon = new JSONObject();

		    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		    params.add(new BasicNameValuePair("type", "addEducation"));
		    params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
		    params.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
		    params.add(new BasicNameValuePair("user_org_code", PelrolixConfig.instance().getGlobalUC().g_user_org_code));

		    params.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));
		    params.add(new BasicNameValuePair("cat_code", PelrolixConfig.instance().getGlobalRC().g_theme_cate_code));
		    params.add(new BasicNameValuePair("th_code", PelrolixConfig.instance().getGlobalRC().g_theme_code));
		    params.add(new BasicNameValuePair("edu_name", title));
		    params.add(new BasicNameValuePair("edu_exp", desc));
		    params.add(new BasicNameValuePair("edu_order", "0"));
		    params.add(new BasicNameValuePair("theme_type", "0"));

		    params.add(new BasicNameValuePair("team_type", mEdu_type));
		    if (mEdu_type.equals("0")) {

			params.add(new BasicNameValuePair("team_total", mSelectedNumberofTeam));

		    } else if (mEdu_type.equals("1")) {

			params.add(new BasicNameValuePair("team_total", mSelectedNumberofPerson));

		    }

		    // Additional Mission JSON Array List (With Mission Link Info.)
		    ArrayList<GalleryItem> mItems = getSelectedMissionItemsByGalleryList();
		    // A JSONException inside one mission skips the rest of that mission only. Its
		    // mission_list entry is already added by then, so it can appear there without link or
		    // beacon data.
		    for (int i = 0; i < mItems.size(); i++) {

			try {
			    JSONObject mJsonExecMission_tmp = new JSONObject();
			    JSONArray mJsonExecEduLink_tmp = new JSONArray();
			    JSONArray mJsonExecBeaconDeploy_tmp = new JSONArray();
			    JSONObject mJsonExecBeacon_tmp = new JSONObject();
			    JSONObject mJsonExecLink_tmp = new JSONObject();

			    mJsonExecMission_tmp.put("miss_code", mItems.get(i).getMissionInfo().getMissionCode());
			    mJsonExecMission_tmp.put("miss_name", mItems.get(i).getMissionInfo().getmMissionTitle());
			    mJsonExecMiss.put(mJsonExecMission_tmp);

			    for (MissionLink link : mItems.get(i).getMissionLinks()) {

				JSONObject mJsonExecEduLink_linkTmp = new JSONObject();
				// Links with an empty title are left out; a null title is still sent, since
				// "".equals(null) is false.
				if (!"".equals(link.getTitle())) {
				    mJsonExecEduLink_linkTmp.put("edu_link_title", link.getTitle());
				    mJsonExecEduLink_linkTmp.put("edu_link", link.getUrl());
				    mJsonExecEduLink_linkTmp.put("edu_link_type", link.getType());
				    mJsonExecEduLink_tmp.put(mJsonExecEduLink_linkTmp);
				}

			    }

			    for(BeaconInfo beacon : mItems.get(i).getBeaconInfoList() ){
				JSONObject bObj = new JSONObject(); // beacon info

				bObj.put("beacon_index", beacon.getBeaconIndex());
				// Every beacon of a mission carries that mission's single map index.
				bObj.put("map_index", mItems.get(i).getBeaconmap().getMap_index());

				// Each beacon's own links are nested as an array of {link_name, link_url}.
				JSONArray bArr = parsingBeaconLinkListToJSONArray(beacon.getBeaconLinkList());
				bObj.put("beacon_link_list", bArr);

				bObj.put("x", beacon.getBeaconX());
				bObj.put("y", beacon.getBeaconY());

				mJsonExecBeaconDeploy_tmp.put(bObj);
			    }

			    mJsonExecLink_tmp.put("miss_code", mItems.get(i).getMissionInfo().getMissionCode());
			    mJsonExecBeacon_tmp.put("miss_code", mItems.get(i).getMissionInfo().getMissionCode());

			    mJsonExecLink_tmp.put("link_list", mJsonExecEduLink_tmp);
			    mJsonExecBeacon_tmp.put("beacon_list", mJsonExecBeaconDeploy_tmp);

			    mJsonExecEduLink.put(mJsonExecLink_tmp);
			    mJsonExecBeaconDeploy.put(mJsonExecBeacon_tmp);


			} catch (JSONException e) {
			    e.printStackTrace();
			}

		    }



		    try {
			mJsonExecMission.put("mission_list", mJsonExecMiss); // Mission Info (Title, Miss Code)
			mJsonExecLink.put("link_data", mJsonExecEduLink);
			mJsonExecBeacon.put("beacon_data", mJsonExecBeaconDeploy);

		    } catch (JSONException e) {
			e.printStackTrace();
		    }

		    params.add(new BasicNameValuePair("mission_data", mJsonExecMission.toString()));
		    params.add(new BasicNameValuePair("edu_link_data", mJsonExecLink.toString()));
		    params.add(new BasicNameValuePair("beacon_data", mJsonExecBeacon.toString()));

		    CLog.d("JH", "API 65s : " + params.size() + " params");

		    // Connection timeouts
		    HttpParams httpParams = client.getParams();
		    // Connect and read timeouts are both 5000 ms.
		    HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 5seconds
		    HttpConnectionParams.setSoTimeout(httpParams, 5000);

		    String url = PelrolixConfig.instance().getPrefixURL() + "Education/addEducation.jsp";

		    HttpPost post = new HttpPost(url);

		    // Form fields, including the JSON strings, are URL-encoded as UTF-8.
		    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		    HttpResponse resp = client.execute(post);

		    String body = EntityUtils.toString(resp.getEntity());

		    CLog.d("kcn", "AdminBasicThemeRegActivity api 65 result status : "+
			    resp.getStatusLine().getStatusCode());
		    // Success requires the reply's "result" field to be "0". Any other value, a non-JSON
		    // body or a network error reaches the catch below and shows the war_82 toast on the UI
		    // thread.
		    if (!"0".equals(new JSONObject(body).optString("result")))
			throw new IOException(body);

		} catch (Exception e) {
		    e.printStackTrace();
		    runOnUiThread(new Runnable() {
			public void run() {
			    Toast.makeText(getApplicationContext(), R.string.war_82, Toast.LENGTH_SHORT).show();
			}
		    });
		}

		// Releases the client's connections once the request has finished or failed.
		client.getConnectionManager().shutdown();
		Looper.myLooper().quit();
		Looper.loop();
	    };
	}.start();

    }

    /**
     * Empty; the spinner's choice is read only at submit time.
     */
    private class TeamOnItemSelctedListener implements OnItemSelectedListener {
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
    }

    /**
     * Runs on the theme detail request thread. A non-200 status throws, and a null entity posts
     * nothing. Only the first element of "data" is used; a missing key makes getString or getInt
     * throw, so no message is posted. Always returns null.
     */
    ResponseHandler<String> mThemeDetailResponseHandler = new ResponseHandler<String>() {
	@Override
	public String handleResponse(HttpResponse resp) throws IOException {

	    int statusCode = resp.getStatusLine().getStatusCode();
	    if (statusCode != HttpStatus.SC_OK) {
		throw new ClientProtocolException("Unexpected response status: " + statusCode);
	    }

	    HttpEntity entity = resp.getEntity();

	    CLog.d("JH", "API 18 # Success : " + statusCode);

	    if (entity != null) {
		String entityStr = EntityUtils.toString(entity);

		try {

		    /** Theme Info. parsing for header Info. */
		    JSONObject json = new JSONObject(entityStr);

		    JSONObject dataObj = json.getJSONArray("data").getJSONObject(0);

		    ThemeDetailResponse theme = new ThemeDetailResponse();

		    theme.setTheme_thum_img(dataObj.getString("theme_thum_img"));
		    theme.setTheme_opt_link(dataObj.getString("theme_opt_link"));
		    theme.setTheme_img(dataObj.getString("theme_img"));
		    theme.setTheme_type(dataObj.getString("theme_type"));
		    theme.setTheme_desc(dataObj.getString("theme_desc"));
		    theme.setTheme_reg_org(dataObj.getString("theme_reg_org"));
		    theme.setTheme_reg_date(dataObj.getString("theme_reg_date"));
		    theme.setTheme_title(dataObj.getString("theme_title"));
		    theme.setTheme_use_count(dataObj.getString("theme_use_count"));
		    theme.setTheme_data_link(dataObj.getString("theme_data_link"));
		    // theme_diff and theme_cate are read as integers; the rest are strings.
		    theme.setTheme_diff(dataObj.getInt("theme_diff"));
		    theme.setTheme_cate(dataObj.getInt("theme_cate"));

		    // handler/message pair for UI update

		    Message msg = handler.obtainMessage();
		    msg.what = 1;
		    msg.obj = theme;
		    handler.sendMessage(msg);

		} catch (JSONException e) {
		    e.printStackTrace();
		}

	    }

	    return null;
	}
    };

    /** Mission Adapter */
    class MissionAdapter extends PagerAdapter {

	private  LayoutInflater m_LayoutInflater = null;

	// 생성자, 초기화
	public MissionAdapter(Context c) {
	    m_LayoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
	    return mThumbImageInfoList.size();
	}

	@Override
	public void destroyItem(ViewGroup pager, int position, Object view) {
	    pager.removeView((View) view);
	}

	/**
	 * Each page's tap handler closes over its position and toggles that mission's checked state.
	 */
	public Object instantiateItem(ViewGroup pager, final int position) {
	    View v = m_LayoutInflater.inflate(
		    R.layout.item_gallery_cell, pager,
		    false);
	    ImageView iv_img = (ImageView)v.findViewById(R.id.iv_submit_gvImage);
	    iv_img.setAdjustViewBounds(true);
	    iv_img.setScaleType(ScaleType.FIT_XY);
	    ImageView chk = (ImageView) v.findViewById(R.id.chk_submit_check);
	    ImageView beacon = (ImageView)v.findViewById(R.id.btn_beacon);
	    ImageView link = (ImageView)v.findViewById(R.id.btn_link);
	    TextView missionTitle = (TextView) v.findViewById(R.id.mission_title);

	    // Model Set
	    GalleryItem item = mThumbImageInfoList.get(position);

	    // Set Thumbnail
	    injectThumb(position, iv_img);
	    missionTitle.setText(item.getMissionInfo().getmMissionTitle());
	    // The link and beacon icons reflect the item's current links and beacon flag; they update
	    // on notifyDataSetChanged because every page is rebuilt.
	    if(item.isMissionLinkExist()){
		link.setVisibility(View.VISIBLE);
	    }else{
		link.setVisibility(View.GONE);
	    }

	    if(item.isBeanconMssion()){
		beacon.setVisibility(View.VISIBLE);
	    }else{
		beacon.setVisibility(View.GONE);
	    }

	    // Event Handling
	    v.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		    mResultIntent = null;
		    if(mCurrentMissPos == -1){ // 초기 값
			mCurrentMissPos = position;
		    }

		    // Example: tap position 0, so it is checked and current; tap position 2, so it is
		    // checked and current while 0 stays checked; tap 2 again, so it is unchecked, both
		    // grids are emptied and mCurrentMissPos becomes -1 although 0 is still checked.
		    if (mThumbImageInfoList.get(position).getCheckedState()) { // 새로 들어온 것이 아님
			mThumbImageInfoList.get(position).setCheckedState(false);
			mIsLinkEditable = false;

			lv_mission_link.setAdapter(null);
			lv_beacon_link.setAdapter(null);
			mCurrentMissPos = -1;

		    } else {
			mCurrentMissPos = position;
			mThumbImageInfoList.get(position).setCheckedState(true); // 새로 들어옴
			mIsLinkEditable = true;

			GalleryItem gItem = getCurrentGalleryItem();
			refreshMissLinkAdapter(gItem);

			refreshBeaconLinkAdapter(gItem);


		    }

		    notifyDataSetChanged();

		    updateSelectedItemNum();

		}
	    });

	    // Adding Object to Pager by Position
	    pager.addView(v, 0);
	    return v;
	}

	@Override
	public boolean isViewFromObject(View pager, Object view) {
	    return (pager == view);
	}

	@Override
	public int getItemPosition(Object object) {
	    // Makes every notifyDataSetChanged re-create all pages, so checked state and icons are
	    // redrawn.
	    return POSITION_NONE;
	}

	@Override
	public float getPageWidth(int position) {
	    // Each page takes a fifth of the pager width, so five missions fit on screen.
	    return (float) 0.2;
	}

	private void injectThumb(int position, ImageView obj)
	{
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = false;

	    File file_for_set = new File(mThumbImageInfoList.get(position).getMissionInfo()
		    .getmMissionThumb());

	    CLog.d("kcn", "기본 테마 썸이미지 URL : "+ mThumbImageInfoList.get(position).getMissionInfo()
		    .getmMissionThumb());
	    if (file_for_set.length() < 1000000) {
		options.inSampleSize = 1;
	    }
	    else {
		options.inSampleSize = 4;
	    }

	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inPurgeable = true;
	    options.inDither = true;

	    // The mission thumbnail is loaded through MkCache at 194x248; both device-type branches
	    // use the same size.
	    if (mDeviceType == 3) {

		MkCache.getMkCahceInstance(getApplicationContext())
		.load(mThumbImageInfoList.get(position).getMissionInfo()
			.getmMissionThumb())
			.resize(194,248)
			.into(obj);

	    } else {
		MkCache.getMkCahceInstance(getApplicationContext())
		.load(mThumbImageInfoList.get(position).getMissionInfo()
			.getmMissionThumb())
			.resize(194,248)
			.into(obj);
	    }
	}
    }

    /** Mission/Beacon Link Adapter */
    class MissionLinkAdapter extends BaseAdapter {

	LayoutInflater m_inflater;
	Context m_context;
	ArrayList<MissionLink> m_list;

	public MissionLinkAdapter(Context c, GalleryItem mItem) {
	    m_context = c;
	    m_inflater = LayoutInflater.from(m_context);

	    if(mItem != null){
		changeList(mItem.getMissionLinks());
	    }
	}

	/**
	 * Replaces the contents in place; a null list leaves it empty.
	 */
	public void changeList(ArrayList<MissionLink> list) {
	    if(m_list == null){
		m_list = new ArrayList<MissionLink>();
	    }

	    m_list.clear();

	    if(list != null){
		m_list.addAll(list);
	    }
	}

	@Override
	public int getCount() {

	    if(m_list == null || m_list.isEmpty()){
		lv_mission_link.setVisibility(View.GONE);
		link_title_lay.setVisibility(View.GONE);
		return 0;
	    }else{
		lv_mission_link.setVisibility(View.VISIBLE);
		link_title_lay.setVisibility(View.VISIBLE);
		return m_list.size();
	    }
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
	public View getView(final int position, View v, ViewGroup parent) {

	    LinkHolder holder = null;

	    if (v == null) {
		v = m_inflater.inflate(R.layout.item_mission_link_list_for_link,
			parent, false);
		holder = new LinkHolder();
		holder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
		holder.tvUrl = (TextView) v.findViewById(R.id.tv_url);
		holder.delete = (ImageButton) v.findViewById(R.id.btn_delete);

		v.setTag(holder);

	    }else{
		holder = (LinkHolder)v.getTag();
	    }

	    // Visibility
	    holder.delete.setVisibility(View.VISIBLE);

	    holder.tvUrl.setText(m_list.get(position).getUrl());
	    holder.tvTitle.setText(m_list.get(position).getTitle());

	    // The icon view is looked up on every bind, including for recycled views.
	    holder.iv_link_icon = (ImageView)v.findViewById(R.id.iv_link_icon);

	    // Type "1" is a file attachment: the URL text is hidden and the icon is centered. Other
	    // types show the URL, with the icon centered horizontally under a h_25px top margin.
	    if(m_list.get(position).getType().equals("1")){ //File attach
		holder.tvUrl.setVisibility(View.GONE);
		// Real filename
		String downURL = m_list.get(position).getUrl();
		File fileName_temp = new File(downURL);

		String fileName_all = fileName_temp.getName();

		int Dot = fileName_all.lastIndexOf(".");
		fileName_all.substring(Dot + 1);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
			getResources().getDimensionPixelSize(R.dimen.h_50px),
			getResources().getDimensionPixelSize(R.dimen.h_50px));

		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		holder.iv_link_icon.setLayoutParams(param);

	    }else{ // URl
		holder.tvUrl.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
			getResources().getDimensionPixelSize(R.dimen.h_50px),
			getResources().getDimensionPixelSize(R.dimen.h_50px));
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);

		int top = getResources().getDimensionPixelSize(R.dimen.h_25px);
		param.topMargin = top;

		holder.iv_link_icon.setLayoutParams(param);
	    }

	    v.setTag(holder);

	    // Removes the link from the current mission and reloads m_list from it. A link whose
	    // getWithBeacon is non-zero also clears the mission's beacon map, beacon list and beacon
	    // flag; the pager is then refreshed so the icons update.
	    holder.delete.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

		    GalleryItem const_item = getCurrentGalleryItem();

		    if(const_item == null){
			return;
		    }

		    // delete selected link item  by position
		    MissionLink link = m_list.get(position);
		    const_item.deleteMissionLink(link);

		    changeList(mThumbImageInfoList.get(mCurrentMissPos).getMissionLinks());

		    notifyDataSetChanged();

		    if(link.getWithBeacon() != 0){ // 비콘과 연계된 미션 링크
			const_item.setBeaconInfoList(null);
			const_item.setBeaconmap(null);
			const_item.setIsBeacon(false);
		    }

		    mMissionAdapter.notifyDataSetChanged();



		}
	    });

	    v.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		    if(m_list.get(position).getType().equals("0")){
			String temp_url = m_list.get(position).getUrl();

			if(!temp_url.contains("http")){
			    temp_url = "http://" + temp_url;
			}

			Uri uri = Uri.parse(temp_url);
			Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);

			startActivity(mIntent);
		    }else{

			// mkdir creates only the last directory, so the parent folder is made before the
			// download folder.
			String strSDpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix";

			// Stored in fields because showDownloadFile reads them later, including after
			// DownloadFiles returns. The file name is the last path segment of the link URL.
			Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/donwload";
			String downURL = m_list.get(position).getUrl();
			File fileName_temp = new File(downURL);

			File_Name = fileName_temp.getName();

			File myDirectory = new File(strSDpath);
			if (!myDirectory.exists()){
			    myDirectory.mkdir();
			}

			myDirectory = new File(Save_Path);
			if (!myDirectory.exists()){
			    myDirectory.mkdir();
			}

			String SD_path = Save_Path + "/" + File_Name;
			File file = new File(SD_path);
			// An existing file is opened directly; otherwise DownloadFiles is started and its
			// success result opens it.
			if (!file.exists()){
			    Intent intent = new Intent(getApplicationContext(),
				    DownloadFiles.class);
			    intent.putExtra("download_files_url", downURL);
			    startActivityForResult(intent, REQ_DOWNLOAD_FILE);
			}else{
			    showDownloadFile();
			}
		    }
		}
	    });

	    return v;
	}
    }

    /**
     * Caches a link row's views in the row's tag so recycled rows skip findViewById.
     */
    static class LinkHolder {
	TextView tvTitle;
	TextView tvUrl;
	ImageButton delete;
	ImageView iv_link_icon;
    }

    /** Beacon Adapter */
    class BeaconLinkAdapter extends BaseAdapter{

	Context mContext_;
	LayoutInflater mInflater_;
	ArrayList<GalleryItem> mGalleryItemForBeacon_;


	BeaconLinkAdapter(Context c, GalleryItem mItem){
	    mContext_ = c;
	    mInflater_ = LayoutInflater.from(mContext_);
	    saveGalleryItem(mItem);
	}

	private void saveGalleryItem(GalleryItem mItem){
	    mGalleryItemForBeacon_ = new ArrayList<GalleryItem>();

	    if(mItem != null){
		if(mItem.getBeaconmap() != null ){
		    mGalleryItemForBeacon_.add(mItem);
		}
	    }
	}

	@Override
	public int getCount() {

	    if(mGalleryItemForBeacon_ == null || mGalleryItemForBeacon_.size() == 0 ){
		lv_beacon_link.setVisibility(View.GONE);
		beacon_title_lay.setVisibility(View.GONE);
		return 0;
	    }

	    if(mGalleryItemForBeacon_.get(0) == null ){
		lv_beacon_link.setVisibility(View.GONE);
		beacon_title_lay.setVisibility(View.GONE);
		return 0;
	    }

	    if(mGalleryItemForBeacon_.get(0).getBeaconInfoList() == null ){
		lv_beacon_link.setVisibility(View.GONE);
		beacon_title_lay.setVisibility(View.GONE);
		return 0;
	    }

	    lv_beacon_link.setVisibility(View.VISIBLE);
	    beacon_title_lay.setVisibility(View.VISIBLE);
	    return 1;
	}

	@Override
	public Object getItem(int pos) {
	    return mGalleryItemForBeacon_.get(pos);
	}

	@Override
	public long getItemId(int pos) {
	    return pos;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
	    BeaconLinkHolder holder = null;
	    ArrayList<BeaconInfo> infoList = mGalleryItemForBeacon_.get(position).getBeaconInfoList();

	    if(v == null){
		holder = new BeaconLinkHolder();
		v = mInflater_.inflate(R.layout.item_beacon_link_at_reg, parent, false);

		holder.beacon_link_summ = (TextView)v.findViewById(R.id.beacon_link_summ);
		holder.beacon_summ = (TextView)v.findViewById(R.id.beacon_summ);
		holder.map_thumb = (ImageView)v.findViewById(R.id.map_thumb);
		holder.btn_delete = (ImageButton)v.findViewById(R.id.btn_delete);

		v.setTag(holder);
	    }else{
		holder = (BeaconLinkHolder)v.getTag();
	    }

	    MkCache.getMkCahceInstance(getApplicationContext())
		    .load(mGalleryItemForBeacon_.get(position).getBeaconmap().getMapthumb_url())
		    .resize(175,110)
		    .into(holder.map_thumb);

	    String map = mGalleryItemForBeacon_.get(position).getBeaconmap().getMapTitle();

	    final GalleryItem galleryItem = mGalleryItemForBeacon_.get(position);

	    holder.beacon_link_summ.setText(map);
	    // The summary is the beacon_op28 text followed by the number of deployed beacons.
	    holder.beacon_summ.setText(mContext_.getString(R.string.beacon_op28) + infoList.size());


	    // Tapping the row opens a read-only confirm screen with the mission's map and deployed
	    // beacons.
	    v.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    Intent confirm = new Intent(mContext_, BeaconDeployConfirmActivity.class);

		    confirm.putExtra("selected_map", galleryItem.getBeaconmap());
		    confirm.putParcelableArrayListExtra("beaconDpInfoList"
			    , galleryItem.getBeaconInfoList());

		    startActivity(confirm);
		}
	    });

	    holder.btn_delete.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

		    // restore beacon state of the deployed beacons
		    for(BeaconInfo org : mOrgBeaconInfoList ){
			for(BeaconInfo sel : mGalleryItemForBeacon_.get(position).getBeaconInfoList()){
			    if(org.equals(sel)){
				org.setBeacon_state("0");
			    }
			}
		    }

		    getCurrentGalleryItem().setBeaconInfoList(null);
		    getCurrentGalleryItem().setBeaconmap(null);
		    getCurrentGalleryItem().setIsBeacon(false);

		    mMissionAdapter.notifyDataSetChanged();
		    refreshBeaconLinkAdapter(getCurrentGalleryItem());
		}
	    });

	    return v;
	}
    }

    static class BeaconLinkHolder{
	TextView beacon_link_summ;
	TextView beacon_summ;

	ImageView map_thumb;

	ImageButton btn_delete;
    }



    // ===========================================================
    // Method/Functions
    // ===========================================================

    /** @return : List of GalleryItem changed to Selected Mission */
    private ArrayList<GalleryItem> getSelectedMissionItemsByGalleryList() {
	ArrayList<GalleryItem> mItems = new ArrayList<GalleryItem>();

	if(mThumbImageInfoList == null)
	    return mItems;

	for(GalleryItem item : mThumbImageInfoList ){
	    if(item.getCheckedState()){
		mItems.add(item);
	    }
	}

	return mItems;
    }


    /** BeaconLink 목록을 JSONArray로 변환 */
    public JSONArray parsingBeaconLinkListToJSONArray(ArrayList<BeaconLink> linkList) throws JSONException{
	JSONArray objArray = new JSONArray();

	if(linkList == null){
	    return objArray;
	}

	for(BeaconLink link : linkList){
	    JSONObject jsonObj = new JSONObject();

	    jsonObj.put("link_name", link.getTitle());
	    jsonObj.put("link_url", link.getUrl());

	    objArray.put(jsonObj);
	}

	return objArray;
    }


    /** [Preparation]
     * 배치 결과에 따라 화면의 링크의 조건 변경 */
    private void addBeaconLink(){
	if(mCurrentMissPos < 0){
	    return;
	}

	GalleryItem mItem = getCurrentGalleryItem();
	if(mItem != null){
	    if(mItem.getCheckedState()){
		saveBeaconDpInfo(mItem, mResultIntent);

		refreshMissLinkAdapter(getCurrentGalleryItem());
		refreshBeaconLinkAdapter(getCurrentGalleryItem());
	    }
	}

	mMissionAdapter.notifyDataSetChanged();

	updateSelectedItemNum();
    }

    /** [Preparation]
     * 배치 결과 저장 */
    private void saveBeaconDpInfo(GalleryItem galleryItem, Intent beaconDpResult){

	ArrayList<BeaconInfo> beaconDeployInfoList = beaconDpResult.getParcelableArrayListExtra("selected_beacon_list");
	BeaconMap map = beaconDpResult.getParcelableExtra("selected_map");

	galleryItem.setBeaconInfoList(beaconDeployInfoList);
	galleryItem.setBeaconmap(map);
	galleryItem.setIsBeacon(true);

	setBeaconUsingInfo(beaconDeployInfoList);
    }


    /** [Preparation]
     * 비콘 사용여부에 따른 상태 변경 */
    private void setBeaconUsingInfo(ArrayList<BeaconInfo> beaconDeployInfoList){

	// Beacons are matched with BeaconInfo.equals; each organization beacon found in the deployed
	// list is set to "1".
	for(BeaconInfo org : mOrgBeaconInfoList ){
	    for(BeaconInfo sel : beaconDeployInfoList){
		if(org.equals(sel)){
		    org.setBeacon_state("1");
		}
	    }
	}
    }

    /** 다운로드 파일 열기
     */
    private void showDownloadFile() {
	Intent intent_file = new Intent();
	intent_file.setAction(Intent.ACTION_VIEW);

	File file_object = new File(Save_Path+"/"+File_Name);
	int pos = File_Name.lastIndexOf(".");

	String extention = File_Name.substring(pos + 1);

	if ( extention.equalsIgnoreCase("mp3") ||
		extention.equalsIgnoreCase("ac3") ||
		extention.equalsIgnoreCase("wav")) {
	    // audio file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "audio/*");
	}else if ( extention.equalsIgnoreCase("mp4") ||
		extention.equalsIgnoreCase("3gp") ||
		extention.equalsIgnoreCase("mov") ||
		extention.equalsIgnoreCase("mpeg")) {
	    // movie file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "video/*");
	}else if ( extention.equalsIgnoreCase("jpg") ||
		extention.equalsIgnoreCase("jpeg") ||
		extention.equalsIgnoreCase("gif") ||
		extention.equalsIgnoreCase("png") ||
		extention.equalsIgnoreCase("bmp")) {
	    // image file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "image/*");
	}else if ( extention.equalsIgnoreCase("txt") ||
		extention.equalsIgnoreCase("text") ||
		extention.equalsIgnoreCase("rtf")) {
	    // text file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "text/*");
	}else if ( extention.equalsIgnoreCase("doc") ||
		extention.equalsIgnoreCase("docx")) {
	    // word file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "application/msword");
	}else if ( extention.equalsIgnoreCase("xls") ||
		extention.equalsIgnoreCase("xlsx") ||
		extention.equalsIgnoreCase("csv")) {
	    // excel file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "application/vnd.ms-excel");
	}else if ( extention.equalsIgnoreCase("ppt") ||
		extention.equalsIgnoreCase("pptx")) {
	    // powerpoint file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "application/vnd.ms-powerpoint");
	}else if ( extention.equalsIgnoreCase("pdf") ) {
	    // pdf file
	    intent_file.setDataAndType(Uri.fromFile(file_object), "application/pdf");
	}else if(extention.equalsIgnoreCase("zip") ||
		extention.equalsIgnoreCase("gzip")){
	    intent_file.setDataAndType(Uri.fromFile(file_object), "application/zip");
	}else if ( extention.equalsIgnoreCase("html")){
	    intent_file.setDataAndType(Uri.fromFile(file_object), "text/html");
	}else if( extention.equalsIgnoreCase("hwp")){
	    intent_file.setDataAndType(Uri.fromFile(file_object), "application/haansofthwp");
	}else{
	    Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
	    return;
	}

	try{
	    startActivity(intent_file);
	}catch(ActivityNotFoundException e){
	    Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
	}
    }

    private void setBackground() {

    }
}
