package net.pelrolix.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.pelrolix.Beacon.BeaconMissionInfo;
import net.pelrolix.R;
import net.pelrolix.activity.AlertDialogMultiLoginActivity;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.JejuMinsokDetailView;
import net.pelrolix.activity.MissionWorkActivity;
import net.pelrolix.activity.WarAddGroupCode;
import net.pelrolix.activity.WarMissionActivityAR;
import net.pelrolix.activity.WarMissionActivityFour;
import net.pelrolix.activity.WarMissionActivityLine;
import net.pelrolix.activity.WarMissionActivityOX;
import net.pelrolix.activity.WarMissionActivityPhoto;
import net.pelrolix.activity.WarMissionActivityShort;
import net.pelrolix.activity.WarMissionComplete;
import net.pelrolix.activity.WarMissionCompleteEventUrl;
import net.pelrolix.activity.WarMissionCompleteNoGift;
import net.pelrolix.activity.WarPaymentActivity;
import net.pelrolix.activity.WarPaymentInAppActivity;
import net.pelrolix.activity.WarShortestPathList;
import net.pelrolix.activity.WarUnionPayNoti;
import net.pelrolix.activity.WarZoomNoti;
import net.pelrolix.adapter.ViewPagerMissionlListAdapter;
import net.pelrolix.adapter.WarQnAARDBAdapter;
import net.pelrolix.adapter.WarQnAFourDBAdapter;
import net.pelrolix.adapter.WarQnALineDBAdapter;
import net.pelrolix.adapter.WarQnAOXDBAdapter;
import net.pelrolix.adapter.WarQnAShortDBAdapter;
import net.pelrolix.adapter.WarTableDetailViewDBAdapter;
import net.pelrolix.adapter.WarTableMissionDBAdapter;
import net.pelrolix.item.MissionListItem;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every button registered in Init and setupUnionPay is
 * routed through the single onClick switch, which tells mission buttons from detail-view buttons
 * by view id.
 */
public class MissionListFragment extends Fragment implements View.OnClickListener {
    /**
     * Filled only through setMissionListItem and read only through getMissionListItems; nothing
     * else in this class touches it.
     */
    private ArrayList<MissionListItem> mArr_MissionItems;   // MissionList Item ArrayList.
    public ListView mlv_MissionList;                        // MissionList ListView Object.
    private CustomFragment mRefMain;    // Reference to parent class.
    public ViewPagerMissionlListAdapter adapter; // MissionList ListView Adapter Object.
    /**
     * ani runs the touch-hint animation started once in Init; ani_war_button_active keeps
     * whichever blinking button background was started most recently by setMissionButtonState or
     * setDetailViewButtonState.
     */
    AnimationDrawable ani, ani_war_button_active;
    private ImageView war_mission_map;
    private Button iv_war_complete, iv_war_map_mission, iv_war_map_detail_view, iv_war_union_pay;
    private RelativeLayout rl_war_mission_map, rl_war_map_mission, rl_war_map_detail_view;
    /**
     * Mission hotspot buttons 1 to 21. onClick maps each id to missionIndex 1..21, and
     * setupMapData copies the first war_mission_last_index of them from iv_war_button_array, so
     * the mission count read from the database must not exceed 21.
     */
    private Button iv_war_button_1, iv_war_button_2, iv_war_button_3, iv_war_button_4, iv_war_button_5, iv_war_button_6
		    , iv_war_button_7, iv_war_button_8, iv_war_button_9, iv_war_button_10, iv_war_button_11, iv_war_button_12
		    , iv_war_button_13, iv_war_button_14, iv_war_button_15, iv_war_button_16, iv_war_button_17
		    , iv_war_button_18, iv_war_button_19, iv_war_button_20, iv_war_button_21;
    /**
     * Detail-view hotspot buttons 1 to 30, mapped by onClick to missionIndex 1..30; the
     * detail-view count from the database must stay within 30 for the same reason.
     */
    private Button iv_war_detail_view_button_1, iv_war_detail_view_button_2, iv_war_detail_view_button_3, iv_war_detail_view_button_4
				, iv_war_detail_view_button_5, iv_war_detail_view_button_6 , iv_war_detail_view_button_7, iv_war_detail_view_button_8
				, iv_war_detail_view_button_9, iv_war_detail_view_button_10, iv_war_detail_view_button_11, iv_war_detail_view_button_12
				, iv_war_detail_view_button_13, iv_war_detail_view_button_14, iv_war_detail_view_button_15, iv_war_detail_view_button_16
				, iv_war_detail_view_button_17, iv_war_detail_view_button_18, iv_war_detail_view_button_19, iv_war_detail_view_button_20
				, iv_war_detail_view_button_21, iv_war_detail_view_button_22, iv_war_detail_view_button_23, iv_war_detail_view_button_24
				, iv_war_detail_view_button_25, iv_war_detail_view_button_26, iv_war_detail_view_button_27, iv_war_detail_view_button_28
				, iv_war_detail_view_button_29, iv_war_detail_view_button_30;
    /**
     * Static, so every instance of this fragment shares it. Holds the first war_mission_last_index
     * mission buttons in order, so element i is mission i + 1; buttonVisibility runs in parallel
     * and records which of them setMissionButtonState has made visible, which locateButton then
     * honours.
     */
    private static ArrayList<Button> buttonArrayList = new ArrayList(); 
    private static ArrayList<Boolean> buttonVisibility = new ArrayList();
    /**
     * Detail-view buttons actually in use, rebuilt by setupMapData with
     * war_mission_last_index_detail_view entries; element i is detail view i + 1.
     */
    private static ArrayList<Button> buttonArrayListDetailView = new ArrayList(); 
    /**
     * Every mission button in id order, rebuilt from scratch by Init; setupMapData takes its
     * prefix into buttonArrayList.
     */
    private static ArrayList<Button> iv_war_button_array = new ArrayList<>(); 	// 핫 스팟 버튼 어레이.
    private static ArrayList<Button> iv_war_detail_view_button_array = new ArrayList<>(); 	// 핫 스팟 디테일 뷰 버튼 어레이.
    /**
     * Hotspot positions in pixels of the original map bitmap, one entry per mission in sequence
     * order; locateButton scales them to the displayed size.
     */
    private static ArrayList<Integer> missionIconPositionX = new ArrayList<>(); 
    private static ArrayList<Integer> missionIconPositionY = new ArrayList<>(); 
    /**
     * Same as the mission positions, but for detail-view hotspots, filled from column 11 and 12 of
     * the detail-view table.
     */
    private static ArrayList<Integer> detailViewIconPositionX = new ArrayList<>(); 
    private static ArrayList<Integer> detailViewIconPositionY = new ArrayList<>(); 
    public ProgressBar mLoadingProgressBar;				// Progressbar for MissionList updating.
    View view;		// MissionListFragment's inflated view.
    private WarTableMissionDBAdapter mDBA;  // War_Table_Mission DB Helper.
    private WarTableDetailViewDBAdapter mDBADetailView;  // War_Table_Detail_View DB Helper.
    private WarQnAFourDBAdapter mDBAFour;	// War_Q&A_Four DB Helper
    private WarQnAOXDBAdapter mDBAOX;		// War_Q&A_OX DB Helper
    private WarQnAShortDBAdapter mDBAShort;	// War_Q&A_Short DB Helper
    private WarQnAARDBAdapter mDBAAR;	// War_Q&A_AR DB Helper
    private WarQnALineDBAdapter mDBALine;	// War_Q&A_Line DB Helper
    /**
     * These mDBA fields are output slots: each query method resets them to defaults, overwrites
     * them with the last cursor row, and the caller reads them straight after the call, so a
     * second query in between would replace the values being read.
     */
    private int mDBAIndex;		// DB Mission_index.
    private int mDBAIndex_detail_view;  // DB Detail View index.
    private int mDBA_mission_sequence;	// DB Mission_sequence.
    private String mDBA_mission_code;	// DB Mission_code.
    private String mDBA_mission_type;	// DB Mission_type.
    private int mDBA_mission_xpoint, mDBA_mission_ypoint;   // Hotspot Mission x, y value query from DB.
    /**
     * Media type of the last queried detail-view row; setupMissionMapAudioGuideWithoutServer skips
     * rows whose type is 3.
     */
    private int mDBA_media_type;
    private String mDBA_media_file_name, mDBA_image_file_name, mDBA_sound_file_name, mDBA_explain_text, mDBA_beacon_uuid, mDBA_major, mDBA_minor, mDBA_message_text;
    private int mDBA_tag, mDBA_xpoint, mDBA_ypoint;
    /**
     * Square side of a detail-view button in pixels, recomputed by every offset getter and by
     * decideDetailViewIconLayoutSize from the w_120px or w_150px dimension.
     */
    private int war_detail_view_bt_img_width;
    private Context mContext;		// Context for this.
    /**
     * Request codes tell onActivityResult which launched screen is replying; the result codes
     * below are compared against resultCode, not requestCode, despite the REQ prefix on some of
     * them.
     */
    private final int REQ_MISSION_WORK = 1500;      // Activity startActivityForResult request number.
    private final int REP_MISSION_WORK = 1501;      // Activity startActivityForResult reply number.
    private final int REQ_WAR_MISSION = 2000;      // Activity startActivityForResult request number.
    /**
     * Same value as Activity.RESULT_CANCELED, so leaving the payment screen with back is handled
     * like an explicit exit.
     */
    public static final int RESULT_CANCELED = 0;        // Activity result cencel number.
    public static final int RES_WAR_MISSION_RESULT_OK = 2001;        // Activity result ok number.
    public static final int RES_WAR_MISSION_RECEIVE_GIFT_RESULT_OK = 2004;        // Activity result ok number.
    private final int REQ_WAR_MISSION_RECEIVE_GIFT = 2003;      // Activity startActivityForResult request number.
    private final int REQ_WAR_PAYMENT = 900;      // Activity startActivityForResult request number.
    /**
     * Result codes of the payment and group-code screens; both are started with REQ_WAR_PAYMENT,
     * so one branch in onActivityResult serves both.
     */
    private final int REQ_WAR_PAY_IS_SUCCESS = 901;        // Activity result ok number.
    private final int REQ_WAR_PAY_IS_FAIL = 902;        // Activity result fail number.
    private final int REQ_WAR_PAY_IS_EXIT = 903;        // Activity result exit number.
    private final int REQ_WAR_PAY_IS_SUCCESS_GROUP = 904;        // Activity result ok group member.
    private final int REQ_WAR_UNION_PAY = 800;      // Activity startActivityForResult request number.
    private final int REQ_WAR_UNION_PAY_IS_SUCCESS = 801;        // Activity result ok number.
    /**
     * Set only when a map path is available; if getContentsPathForMissionMap returns null the
     * previous value is kept, and setupMapData builds no buttons while it is false.
     */
    private boolean isExistedContentFile;
    private File imgFile;
    private String pathImage;
    private Bitmap imageBitmap;
    private ImageView iv_war_touch_ani;

    /**
     * Broadcast actions received by the two receivers below; both are registered on the host
     * activity in onCreateView and unregistered in onDestroy.
     */
    public static final String BROADCAST_DOLBAL_FINISH = "net.pelrolix.activity.dolbal.finish";
    public static final String BROADCAST_DETAIL_VIEW_BLINK = "net.pelrolix.activity.detail.view.blink";

    //////// AutoClear ////////
    private AlertDialog.Builder builder, builderExpire, builderAutoClear; 	// Dialog Builder Object.
    /**
     * alertDialogExpire is also reused for the auto-clear dialog, so it always refers to whichever
     * of the two was created last.
     */
    private AlertDialog alertDialog, alertDialogExpire;		// Dialog Object.

    //////// Portfolio URL ////////
    private String mDBA_portfolio_url = "";

    /**
     * Only assigned here; the log calls in this class use literal tags instead.
     */
    String TAG = "MissionList";

    /////////// Zoom ///////////
    private boolean isFromThemeFragment = false;
    /**
     * One-shot flags set by setFromThemFragment; setupZoom clears isFromThemeFragment after it has
     * shown the zoom hint once, and setupUnionPay clears the union-pay one.
     */
    private boolean isFromThemeFragmentForUnionPay = false;
    private RelativeLayout rl_zoom_layout;
    /**
     * Number of mission and detail-view buttons currently laid out; these bound every loop over
     * the shared button and position lists.
     */
    private int war_mission_last_index = 0, war_mission_last_index_detail_view = 0;    // 미션 버튼 카운트.
    private int buttonCount = 0, buttonCountDetailView = 0;
    private Rect recZoomLayout = new Rect();
    /**
     * 1-based number of the mission currently open for play, or of the last mission once it is
     * finished; -1 until setMissionButtonState sets it. onClick blocks any non-Dolbal mission
     * above it unless all missions are open.
     */
    private int currentActiveMissionIndex = -1;
    RelativeLayout.LayoutParams mapLayoutParam;
    /**
     * Filled by locateButton from the four offset getters just before the buttons are moved.
     */
    private int offsetX, offsetY, offsetXdetailView, offsetYdetailView;  // 미션 버튼 좌표 보정용.
    /**
     * Touch modes: ACTION_DOWN starts DRAG, a second finger switches to ZOOM, and lifting any
     * finger returns to NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;    // 드래그 및 줌 구분.
    /**
     * posX1/posY1 hold the last drag reference point and are advanced after every applied drag
     * step.
     */
    private int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0; // 더블 탭 & 드래그 & 줌 사용.
    /**
     * Position of the previous ACTION_DOWN, compared with the new one to detect a double tap.
     */
    private int posX1Double = 0, posX2Double = 0, posY1Double = 0, posY2Double = 0; // 더블 탭 전용.
    /**
     * Finger spacing at the last applied zoom step and at the current move event.
     */
    private float oldDist = 1f, newDist = 1f;
    /**
     * setupZoom overwrites zoomMaxRatio with 5 when zoom is allowed or 1 when it is not; with 1
     * every clamp holds the scale at 1, which effectively disables pinch and double-tap zoom.
     */
    private float zoomMaxRatio = 5, zoomMinRatio = 1;
    /**
     * A drag is applied only after the finger has moved more than dragMargin pixels on either
     * axis, and the pivot moves dragSensibility times the finger distance divided by the current
     * scale.
     */
    private float dragMargin = 20, dragSensibility = 2;
    /**
     * A pinch step needs the finger spacing to change by more than zoomMargin pixels; the scale
     * then changes by the change divided by zoomSensibility, for example 250 px / 500 = 0.5.
     */
    private float zoomMargin = 20, zoomSensibility = 500, zoomRatio;
    private float doubleTapSensibility = 50; // 더블 탭을 줌으로 판단하기 위한 기준 값.
    private static final int MAX_DURATION = 200;    // 더블 탭을 줌으로 판단하기 위한 기준 시간.
    private long oldTime = 0, newTime = 0; //touchTimeMiliceSecond
    /**
     * Gate for dispatchTouchEvent: set by setFromThemFragment, cleared by clearZoomRatio.
     */
    private boolean isPossibleTouchEvent = false;
    /////////// Zoom ///////////

    /////////// Shortest Path ///////////
    private String isShortestPath = "";
    /**
     * Request code for WarShortestPathList; only the OK result continues to the payment choice.
     */
    private final int REQ_WAR_SHORTEST_PATH_LIST = 906;      // Activity startActivityForResult request number.
    private final int REQ_WAR_SHORTEST_PATH_LIST_OK = 907;        // Activity result ok number.
    private final int REQ_WAR_SHORTEST_PATH_LIST_BACK = 908;        // Activity result back number.
    /////////// Shortest Path ///////////

    // BroadcastReceiver for Dolbal finish.
    private BroadcastReceiver broadcastReceiverForDolbalFinish = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
		    int index = intent.getIntExtra("dolbal_finish_index", -1);
		    CLog.d("ijk", "onReceive broadcastReceiverForDolbalFinish!!! index is " + index);

		    setMissionButtonState(index, 2, -1);
	    }
    };

    // BroadcastReceiver for Detail View blinking.
    private BroadcastReceiver broadcastReceiverForDetailViewButtonBlink = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
		    // A missing index extra gives -1 and is ignored; a missing blink extra gives state 0,
		    // the plain button.
		    int index = intent.getIntExtra("detail_view_button_index", -1);
		    int blinkState = intent.getIntExtra("detail_view_button_blink", 0);
		    CLog.d("ijk", "onReceive broadcastReceiverForDetailViewButtonBlink!!! index is " + index + " /state : " +  blinkState);

		    if(index != -1)
		    	setDetailViewButtonState(index, blinkState);
	    }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the null check, but with no container nothing else runs: no views are
        // bound and no receivers are registered.
        view = inflater.inflate(R.layout.schmission_m_list, container, false);
        if (container == null) {
            return null;
        }
        // Init must bind the views and rebuild the static button arrays before setupMapData, which
        // reads both.
        Init();
	    setupMapData();
	    // Receivers are registered against the host activity, so they keep receiving until
	    // onDestroy unregisters them.
	    registerDolbalFinishReceiver();
	    registerDetailViewButtonBlinkReceiver();
        return view;
    }

    /**
     * Rebuilds everything the map needs: loads the map bitmap, hides buttons from the previous
     * layout, reads counts and positions from the databases and rebuilds the shared button lists.
     * It does not place buttons; locateButton does that once the view has a size.
     */
    public void setupMapData(){
	    // Dropping the adapters makes the query methods open fresh ones, so data from a newly
	    // installed content version is read.
	    mDBA = null;
	    mDBADetailView = null;
	    buttonCount = 0;
	    buttonCountDetailView = 0;
	    iv_war_complete.setVisibility(View.INVISIBLE);
	    // BitmapFactory.decodeFile returns null when the file cannot be decoded; locateButton then
	    // returns without placing anything.
	    pathImage = getContentsPathForMissionMap();
	    if (pathImage != null) {
            imgFile = new File(pathImage);
            if (imgFile.exists()) {
            	imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            	war_mission_map.setImageBitmap(imageBitmap);
		        war_mission_map.setScaleType(ImageView.ScaleType.FIT_XY);
	            isExistedContentFile = true;
            }
            else
            	isExistedContentFile = false;
        }
	    // Hides buttons using the counts from the previous call, before those counts are
	    // recomputed below.
	    for(int i = 0; i < war_mission_last_index; i++) {
		    if(buttonArrayList.get(i) == null) {
			    continue;
		    }
		    buttonArrayList.get(i).setVisibility(View.INVISIBLE);
	    }

	    for(int i = 0; i < war_mission_last_index_detail_view; i++) {
		    if(buttonArrayListDetailView.get(i) == null) {
			    continue;
		    }
		    buttonArrayListDetailView.get(i).setVisibility(View.INVISIBLE);
	    }

	    // Positions are appended below in sequence order, so the lists must start empty for index
	    // i to mean mission i + 1.
	    if (missionIconPositionX.size() > 0)
		    missionIconPositionX.clear();
	    if (missionIconPositionY.size() > 0)
		    missionIconPositionY.clear();
	    if (detailViewIconPositionX.size() > 0)
		    detailViewIconPositionX.clear();
	    if (detailViewIconPositionY.size() > 0)
		    detailViewIconPositionY.clear();
	    // The config lookups below need both lists present and non-empty; otherwise counts stay as
	    // they were and only the button lists are rebuilt.
	    if(PelrolixConfig.instance().getGlobalCP() != null && PelrolixConfig.instance().getGlobalEC() != null && PelrolixConfig.instance().getGlobalEC().size() > 0) {
		    if(isExistedContentFile) {
			    int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
			    isShortestPath = PelrolixConfig.instance().getGlobalEC().get(index).g_is_shortest_path;
			    // Audio and map guides show detail views only, so no mission buttons are created
			    // for them.
			    if(isAudioGuide() || isMapGuide())
				    war_mission_last_index = 0;
			    else {
						if(isShortestPath.equals("Y")){
							// With shortest path the count comes from the config string; any other
							// value for isShortestPath uses the mission table's row count, which
							// is -1 on a failed read and then creates no buttons.
							war_mission_last_index = Integer.parseInt(PelrolixConfig.instance().getGlobalEC().get(index).g_shortest_path_mission_count);
						}
					    else{
							war_mission_last_index = queryMissionCount();
						}
			    }
			    // Sequence numbers are 1-based; a missing row leaves position (0, 0) because the
			    // query methods reset the output fields before reading.
			    for(int i = 0; i < war_mission_last_index; i++) {
				    if(isShortestPath.equals("Y")){
						queryShortestIcon(i + 1);
					}else{
						queryMissionTable(i + 1);
					}
			        missionIconPositionX.add(mDBA_mission_xpoint);
			        missionIconPositionY.add(mDBA_mission_ypoint);
			    }

			    // Detail-view positions are read only when the detail-view table exists; otherwise
			    // the count is forced to 0.
			    boolean existed = queryDetilViewExist();
			    if(existed) {
				    war_mission_last_index_detail_view = queryDetilViewCount();
				    for (int i = 0; i < war_mission_last_index_detail_view; i++) {
					    queryDetailView(Integer.toString(i + 1));
					    detailViewIconPositionX.add(mDBA_xpoint);
					    detailViewIconPositionY.add(mDBA_ypoint);
				    }
			    }
			    else
					war_mission_last_index_detail_view = 0;
		    }
	    }

	    // The mission and detail-view tab buttons are shown only when both kinds of hotspots can
	    // exist: content with detail views that is neither an audio guide nor a map guide.
	    if(PelrolixConfig.instance().getGlobalCP() != null && PelrolixConfig.instance().getGlobalEC() != null && PelrolixConfig.instance().getGlobalEC().size() > 0) {
		    if(isExistedContentFile) {
			    boolean existed = queryDetilViewExist();
			    if(existed) {
				    if(isAudioGuide() || isMapGuide()){
					    iv_war_map_mission.setVisibility(View.INVISIBLE);
					    iv_war_map_detail_view.setVisibility(View.INVISIBLE);
				    }
				    else {
						iv_war_map_mission.setVisibility(View.VISIBLE);
						iv_war_map_detail_view.setVisibility(View.VISIBLE);
				    }
			    }
			    else {
				    iv_war_map_mission.setVisibility(View.INVISIBLE);
				    iv_war_map_detail_view.setVisibility(View.INVISIBLE);
			    }
		    }
	    }

	    // Rebuilt after the counts are known; every mission button starts with visibility false
	    // and becomes visible only through setMissionButtonState.
	    if(buttonArrayList.size() > 0)
		    buttonArrayList.clear();
	    if(buttonVisibility.size() > 0)
		    buttonVisibility.clear();
	    for(int i = 0; i < war_mission_last_index; i++) {
		    buttonArrayList.add(iv_war_button_array.get(i));
		    buttonVisibility.add(false);
	    }
	    if(buttonArrayListDetailView.size() > 0)
		    buttonArrayListDetailView.clear();
	    for(int i = 0; i < war_mission_last_index_detail_view; i++) {
		    buttonArrayListDetailView.add(iv_war_detail_view_button_array.get(i));
	    }

	    // Restores each detail-view button's saved blink state so finished views keep their
	    // finished look across restarts.
	    for(int i = 0; i < war_mission_last_index_detail_view; i++)
		    setDetailViewButtonState(i, getDetailViewBtDetectBlink(i));
    }

    /**
     * Binds every view, wires click listeners and fills the static button arrays in id order;
     * setupMapData relies on that order.
     */
    public void Init() {
        // The application context is kept and used for toasts, intents, preferences and database
        // adapters, so it stays valid beyond the activity.
        setContext(getActivity().getApplicationContext());
        mArr_MissionItems = new ArrayList<>();
        mlv_MissionList = (ListView) view.findViewById(R.id.SchMissionList);

	    iv_war_touch_ani = (ImageView) view.findViewById(R.id.iv_war_touch_ani);
	    // The touch-hint view's background must be an AnimationDrawable, or this cast throws.
	    ani = (AnimationDrawable)iv_war_touch_ani.getBackground();
	    ani.start();

	    rl_war_mission_map = (RelativeLayout) view.findViewById(R.id.rl_war_mission_map);
	    mapLayoutParam = (RelativeLayout.LayoutParams) rl_war_mission_map.getLayoutParams();
	    rl_zoom_layout = (RelativeLayout) view.findViewById(R.id.rl_zoom_layout);
	    war_mission_map = (ImageView) view.findViewById(R.id.war_mission_map);
	    iv_war_complete = (Button) view.findViewById(R.id.iv_war_complete);
	    iv_war_complete.setOnClickListener(this);
	    iv_war_complete.setVisibility(View.INVISIBLE);
	    iv_war_map_mission = (Button) view.findViewById(R.id.iv_war_map_mission);
	    iv_war_map_mission.setOnClickListener(this);
	    iv_war_map_detail_view = (Button) view.findViewById(R.id.iv_war_map_detail_view);
	    iv_war_map_detail_view.setOnClickListener(this);
	    iv_war_union_pay = (Button) view.findViewById(R.id.iv_war_union_pay);
	    rl_war_map_mission = (RelativeLayout) view.findViewById(R.id.rl_war_map_mission);
	    rl_war_map_detail_view = (RelativeLayout) view.findViewById(R.id.rl_war_map_detail_view);
	    // The arrays are static, so they are cleared before refilling; otherwise a recreated
	    // fragment would append a second set and indices would no longer match ids.
	    if(iv_war_button_array.size() > 0)
		    iv_war_button_array.clear();
	    // Mission button n goes to position n - 1 of iv_war_button_array; each starts hidden until
	    // a state is assigned.
	    iv_war_button_1 = (Button) view.findViewById(R.id.iv_war_button_1);
	    iv_war_button_1.setOnClickListener(this);
	    iv_war_button_1.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_1);
	    iv_war_button_2 = (Button) view.findViewById(R.id.iv_war_button_2);
	    iv_war_button_2.setOnClickListener(this);
	    iv_war_button_2.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_2);
	    iv_war_button_3 = (Button) view.findViewById(R.id.iv_war_button_3);
	    iv_war_button_3.setOnClickListener(this);
	    iv_war_button_3.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_3);
		iv_war_button_4 = (Button) view.findViewById(R.id.iv_war_button_4);
	    iv_war_button_4.setOnClickListener(this);
	    iv_war_button_4.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_4);
	    iv_war_button_5 = (Button) view.findViewById(R.id.iv_war_button_5);
	    iv_war_button_5.setOnClickListener(this);
	    iv_war_button_5.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_5);
	    iv_war_button_6 = (Button) view.findViewById(R.id.iv_war_button_6);
	    iv_war_button_6.setOnClickListener(this);
	    iv_war_button_6.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_6);
	    iv_war_button_7 = (Button) view.findViewById(R.id.iv_war_button_7);
	    iv_war_button_7.setOnClickListener(this);
	    iv_war_button_7.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_7);
	    iv_war_button_8 = (Button) view.findViewById(R.id.iv_war_button_8);
	    iv_war_button_8.setOnClickListener(this);
	    iv_war_button_8.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_8);
	    iv_war_button_9 = (Button) view.findViewById(R.id.iv_war_button_9);
	    iv_war_button_9.setOnClickListener(this);
	    iv_war_button_9.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_9);
	    iv_war_button_10 = (Button) view.findViewById(R.id.iv_war_button_10);
	    iv_war_button_10.setOnClickListener(this);
	    iv_war_button_10.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_10);
	    iv_war_button_11 = (Button) view.findViewById(R.id.iv_war_button_11);
	    iv_war_button_11.setOnClickListener(this);
	    iv_war_button_11.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_11);
	    iv_war_button_12 = (Button) view.findViewById(R.id.iv_war_button_12);
	    iv_war_button_12.setOnClickListener(this);
	    iv_war_button_12.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_12);
	    iv_war_button_13 = (Button) view.findViewById(R.id.iv_war_button_13);
	    iv_war_button_13.setOnClickListener(this);
	    iv_war_button_13.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_13);
	    iv_war_button_14 = (Button) view.findViewById(R.id.iv_war_button_14);
	    iv_war_button_14.setOnClickListener(this);
	    iv_war_button_14.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_14);
	    iv_war_button_15 = (Button) view.findViewById(R.id.iv_war_button_15);
	    iv_war_button_15.setOnClickListener(this);
	    iv_war_button_15.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_15);
	    iv_war_button_16 = (Button) view.findViewById(R.id.iv_war_button_16);
	    iv_war_button_16.setOnClickListener(this);
	    iv_war_button_16.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_16);
	    iv_war_button_17 = (Button) view.findViewById(R.id.iv_war_button_17);
	    iv_war_button_17.setOnClickListener(this);
	    iv_war_button_17.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_17);
	    iv_war_button_18 = (Button) view.findViewById(R.id.iv_war_button_18);
	    iv_war_button_18.setOnClickListener(this);
	    iv_war_button_18.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_18);
	    iv_war_button_19 = (Button) view.findViewById(R.id.iv_war_button_19);
	    iv_war_button_19.setOnClickListener(this);
	    iv_war_button_19.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_19);
	    iv_war_button_20 = (Button) view.findViewById(R.id.iv_war_button_20);
	    iv_war_button_20.setOnClickListener(this);
	    iv_war_button_20.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_20);
	    iv_war_button_21 = (Button) view.findViewById(R.id.iv_war_button_21);
	    iv_war_button_21.setOnClickListener(this);
	    iv_war_button_21.setVisibility(View.INVISIBLE);
	    iv_war_button_array.add(iv_war_button_21);
	    // Detail-view buttons are not hidden here; locateButton makes every placed detail-view
	    // button visible.
	    if(iv_war_detail_view_button_array.size() > 0)
		    iv_war_detail_view_button_array.clear();
	    iv_war_detail_view_button_1 = (Button) view.findViewById(R.id.iv_war_detail_view_button_1);
	    iv_war_detail_view_button_1.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_1);
	    iv_war_detail_view_button_2 = (Button) view.findViewById(R.id.iv_war_detail_view_button_2);
	    iv_war_detail_view_button_2.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_2);
	    iv_war_detail_view_button_3 = (Button) view.findViewById(R.id.iv_war_detail_view_button_3);
	    iv_war_detail_view_button_3.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_3);
	    iv_war_detail_view_button_4 = (Button) view.findViewById(R.id.iv_war_detail_view_button_4);
	    iv_war_detail_view_button_4.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_4);
	    iv_war_detail_view_button_5 = (Button) view.findViewById(R.id.iv_war_detail_view_button_5);
	    iv_war_detail_view_button_5.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_5);
	    iv_war_detail_view_button_6 = (Button) view.findViewById(R.id.iv_war_detail_view_button_6);
	    iv_war_detail_view_button_6.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_6);
	    iv_war_detail_view_button_7 = (Button) view.findViewById(R.id.iv_war_detail_view_button_7);
	    iv_war_detail_view_button_7.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_7);
	    iv_war_detail_view_button_8 = (Button) view.findViewById(R.id.iv_war_detail_view_button_8);
	    iv_war_detail_view_button_8.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_8);
	    iv_war_detail_view_button_9 = (Button) view.findViewById(R.id.iv_war_detail_view_button_9);
	    iv_war_detail_view_button_9.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_9);
	    iv_war_detail_view_button_10 = (Button) view.findViewById(R.id.iv_war_detail_view_button_10);
	    iv_war_detail_view_button_10.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_10);
	    iv_war_detail_view_button_11 = (Button) view.findViewById(R.id.iv_war_detail_view_button_11);
	    iv_war_detail_view_button_11.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_11);
	    iv_war_detail_view_button_12 = (Button) view.findViewById(R.id.iv_war_detail_view_button_12);
	    iv_war_detail_view_button_12.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_12);
	    iv_war_detail_view_button_13 = (Button) view.findViewById(R.id.iv_war_detail_view_button_13);
	    iv_war_detail_view_button_13.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_13);
	    iv_war_detail_view_button_14 = (Button) view.findViewById(R.id.iv_war_detail_view_button_14);
	    iv_war_detail_view_button_14.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_14);
	    iv_war_detail_view_button_15 = (Button) view.findViewById(R.id.iv_war_detail_view_button_15);
	    iv_war_detail_view_button_15.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_15);
	    iv_war_detail_view_button_16 = (Button) view.findViewById(R.id.iv_war_detail_view_button_16);
	    iv_war_detail_view_button_16.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_16);
	    iv_war_detail_view_button_17 = (Button) view.findViewById(R.id.iv_war_detail_view_button_17);
	    iv_war_detail_view_button_17.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_17);
	    iv_war_detail_view_button_18 = (Button) view.findViewById(R.id.iv_war_detail_view_button_18);
	    iv_war_detail_view_button_18.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_18);
	    iv_war_detail_view_button_19 = (Button) view.findViewById(R.id.iv_war_detail_view_button_19);
	    iv_war_detail_view_button_19.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_19);
	    iv_war_detail_view_button_20 = (Button) view.findViewById(R.id.iv_war_detail_view_button_20);
	    iv_war_detail_view_button_20.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_20);
	    iv_war_detail_view_button_21 = (Button) view.findViewById(R.id.iv_war_detail_view_button_21);
	    iv_war_detail_view_button_21.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_21);
	    iv_war_detail_view_button_22 = (Button) view.findViewById(R.id.iv_war_detail_view_button_22);
	    iv_war_detail_view_button_22.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_22);
	    iv_war_detail_view_button_23 = (Button) view.findViewById(R.id.iv_war_detail_view_button_23);
	    iv_war_detail_view_button_23.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_23);
	    iv_war_detail_view_button_24 = (Button) view.findViewById(R.id.iv_war_detail_view_button_24);
	    iv_war_detail_view_button_24.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_24);
	    iv_war_detail_view_button_25 = (Button) view.findViewById(R.id.iv_war_detail_view_button_25);
	    iv_war_detail_view_button_25.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_25);
	    iv_war_detail_view_button_26 = (Button) view.findViewById(R.id.iv_war_detail_view_button_26);
	    iv_war_detail_view_button_26.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_26);
	    iv_war_detail_view_button_27 = (Button) view.findViewById(R.id.iv_war_detail_view_button_27);
	    iv_war_detail_view_button_27.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_27);
	    iv_war_detail_view_button_28 = (Button) view.findViewById(R.id.iv_war_detail_view_button_28);
	    iv_war_detail_view_button_28.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_28);
	    iv_war_detail_view_button_29 = (Button) view.findViewById(R.id.iv_war_detail_view_button_29);
	    iv_war_detail_view_button_29.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_29);
	    iv_war_detail_view_button_30 = (Button) view.findViewById(R.id.iv_war_detail_view_button_30);
	    iv_war_detail_view_button_30.setOnClickListener(this);
	    iv_war_detail_view_button_array.add(iv_war_detail_view_button_30);

        // A list tap only records the 0-based selected mission index in the shared config.
        mlv_MissionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            PelrolixConfig.instance().setSelectedMissionIndex(position);
            }
        });

        // Hidden at start; mk_onDisplayMissionStatus shows it and stopProgressDialogShowing hides
        // it again.
        mLoadingProgressBar = (ProgressBar)view.findViewById(R.id.LoadingProgressBar);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

	/**
	 * Reads the saved blink state of one detail-view button. The key has the form
	 * <emailId>_<edu_code>_index_<index>_state with a 0-based index, and 0 is returned when
	 * nothing was saved. getGlobalCP() must be non-null here.
	 */
	private int getDetailViewBtDetectBlink(int index) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String eamilId = PelrolixConfig.instance().getEmailId();
		int eduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String key = eamilId + "_" + PelrolixConfig.instance().getGlobalEC().get(eduListIndex).g_edu_code + "_index_" + index + "_state";

		return pref.getInt(key, 0);
	}

	/**
	 * Writes the state under the same key format as getDetailViewBtDetectBlink and commits
	 * synchronously, so a later read sees it at once.
	 */
	private void saveDetailViewButtonBlink(int index, int state) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		String eamilId = PelrolixConfig.instance().getEmailId();
		int eduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String key = eamilId + "_" + PelrolixConfig.instance().getGlobalEC().get(eduListIndex).g_edu_code + "_index_" + index + "_state";

		editor.putInt(key, state).commit();
	}

    /**
     * Scales stored bitmap coordinates to the displayed map and moves each button there, corrected
     * by half the button width. It returns without changes until the map has been laid out and a
     * bitmap loaded, so it must be called after layout and after setupMapData.
     */
    public void locateButton(){
        if(war_mission_map == null || imageBitmap == null)
	        return;

        int mapDeviceHeight = war_mission_map.getHeight();
        CLog.d("ijk_jejuminsok", "mapDeviceHeight is " + mapDeviceHeight);
        int mapDeviceWidth = war_mission_map.getWidth();
	    CLog.d("ijk_jejuminsok", "mapDeviceWidth is " + mapDeviceWidth);
	    int mapImageRealHeight = imageBitmap.getHeight();
	    CLog.d("ijk_jejuminsok", "mapImageRealHeight is " + mapImageRealHeight);
        int mapImageRealWidth = imageBitmap.getWidth();
	    CLog.d("ijk_jejuminsok", "mapImageRealWidth is " + mapImageRealWidth);
	    if(mapDeviceHeight == 0 || mapDeviceWidth == 0 || mapImageRealHeight == 0 || mapImageRealWidth == 0)
	    	return;

	    offsetX = getButtonOffsetX();
	    offsetY = getButtonOffsetY();
	    offsetXdetailView = getButtonOffsetXdetailView();
	    offsetYdetailView = getButtonOffsetYdetailView();
	    // Example: a 1000x2000 bitmap shown at 500x1000 gives ratios of 0.5, so a hotspot at (400,
	    // 800) lands at (200, 400) before the offsets are subtracted.
	    float ratioY = (float) mapDeviceHeight / (float) mapImageRealHeight;
	    float ratioX = (float) mapDeviceWidth / (float) mapImageRealWidth;
        for(int i = 0; i < war_mission_last_index; i++) {
	        int positionX = missionIconPositionX.get(i);
	        int positionY = missionIconPositionY.get(i);
	        int iconNewPositionY = (int) ((float) positionY * (float) ratioY);
	        int iconNewPositionX = (int) ((float) positionX * (float) ratioX);

	        if(buttonArrayList.get(i) == null) {
		        continue;
	        }

	        // With a button width of 150 px, the mission offsets are 75 and 115, so (200, 400)
	        // becomes (125, 285): centred horizontally with the lower part of the button over the
	        // spot.
	        iconNewPositionX -= offsetX;
	        iconNewPositionY -= offsetY;
	        buttonArrayList.get(i).setX(iconNewPositionX);
	        buttonArrayList.get(i).setY(iconNewPositionY);
		    // Mission buttons keep the visibility recorded by setMissionButtonState, so placing
		    // them never reveals a locked mission.
		    if(buttonVisibility.get(i) == true)
			    buttonArrayList.get(i).setVisibility(View.VISIBLE);
		    else
			    buttonArrayList.get(i).setVisibility(View.INVISIBLE);
        }

	    for(int i = 0; i < war_mission_last_index_detail_view; i++) {
		    int positionX = detailViewIconPositionX.get(i);
		    int positionY = detailViewIconPositionY.get(i);
		    int iconNewPositionY = (int) ((float) positionY * (float) ratioY);
		    int iconNewPositionX = (int) ((float) positionX * (float) ratioX);

		    if(buttonArrayListDetailView.get(i) == null) {
			    continue;
		    }

		    iconNewPositionX -= offsetXdetailView;
		    iconNewPositionY -= offsetYdetailView;
		    buttonArrayListDetailView.get(i).setX(iconNewPositionX);
		    buttonArrayListDetailView.get(i).setY(iconNewPositionY);
		    // Every placed detail-view button is shown; their look is controlled only through
		    // setDetailViewButtonState.
		    buttonArrayListDetailView.get(i).setVisibility(View.VISIBLE);
	    }
    }

	/**
	 * Builds <filesDir>/soldelix/war_contents/<edu_code>/<file_version>/map/map.png for the
	 * selected content, or returns null when the config lists are missing or empty.
	 * initializeDamagedContentsFile deletes the same versioned directory.
	 */
	private String getContentsPathForMissionMap(){
		if(PelrolixConfig.instance().getGlobalCP() == null || PelrolixConfig.instance().getGlobalEC() == null || PelrolixConfig.instance().getGlobalEC().size() <= 0) {
			return null;
		}
		int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String file_version = PelrolixConfig.instance().getGlobalEC().get(index).g_file_version;
		String basePath = getActivity().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(index).g_edu_code;
		String dirPathVersion = basePath + "/" + file_version;
		String destFullPath1 = dirPathVersion + "/map/" + "map.png";
		return destFullPath1;
	}

    // For OptionFragment. OptionPageAdapterForViewPager 에서 사용하는 함수.
    public void mk_onRefreshList() {
        // The adapter is refreshed only when the mission list is empty.
        if(PelrolixConfig.instance().getGloablEMC().isEmpty()) { // 미션이 없는 경우.
            adapter.notifyDataSetChanged(); 
        }   
    }  

    /**
     * Shows the progress bar and asks the parent to run request 109 in list-opening mode (index
     * 1); stopProgressDialogShowing hides the bar again.
     */
    public void mk_onDisplayMissionStatus() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        int index = 1;  // 미션 리스트 열기 모드.
        getRefMain().sndMainReqHTTP(109, this, index);
    }   

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == REQ_MISSION_WORK) {
			mk_onDisplayMissionStatus(); // 미션 웍 이후 실행시켜야할 함수.
	    }
	    else if(requestCode == REQ_WAR_MISSION){
		    if (resultCode == RES_WAR_MISSION_RESULT_OK) {
			    // war_mission_index is the 0-based index that startMissionActivityType put into
			    // the intent; -1 means the extra was missing and nothing is updated.
			    int index = data.getIntExtra("war_mission_index", -1);
			    if (index != -1) {
				    // A mission of kind "2" that is not a beacon mission gets state 4, which falls
				    // to the default branch of setMissionButtonState and uses the free-mission
				    // finish image.
				    boolean isForthMission = PelrolixConfig.instance().getGloablEMC().get(index).g_mission_mission_kind.equals("2") && PelrolixConfig.instance().getGloablEMC().get(index).g_mission_isbeacon.equals("0");
				    if(isForthMission)
					    setMissionButtonState(index, 4, -1);
				    else
					    setMissionButtonState(index, 2, -1);
				    // Status "4" marks a cleared mission; saveMissionClearIndex then persists
				    // every index with that status.
				    PelrolixConfig.instance().getGloablEMC().get(index).g_mission_status = "4";
				    saveMissionClearIndex();

				    int missionIndex = index, isOpen = 1;
				    // Finds the next playable mission by skipping consecutive Dolbal indices, at
				    // most one step per Dolbal entry. Example: index 2 cleared with Dolbal indices
				    // [3, 4] gives nextIndex 3, then 4, then 5. The label passed is index + 2,
				    // here 4.
				    if(missionIndex < war_mission_last_index - 1) {
					    // 마지막 미션이 아닐 경우에만 적용.
				        int nextIndex = index + 1;
						int count = PelrolixConfig.instance().getDolbalMissionIndex().size();
						boolean isDolbal = true;
						for (int i = 0; i < count; i++) {
							if(isDolbal == false)
								break;
							isDolbal = isDolbalMission(nextIndex);
							if(isDolbal)
								nextIndex += 1;
						}

					    // Clearing a Dolbal mission never opens another mission; when all missions
					    // are open the next button already has its state.
					    if(!isDolbalMission(index)) {
						    if(!PelrolixConfig.instance().allMissionOpen() && nextIndex < war_mission_last_index)
						    	setMissionButtonState(nextIndex, isOpen, index + 2);
						    if(PelrolixConfig.instance().getShowWarningPopup()) {
                                CLog.d("ijk_war", "getShowWarningPopup nextIndex is " + nextIndex + " /index is " + missionIndex);
						    }
					    }
				    }
				    else if(index == war_mission_last_index - 1){
					    showTakePresentPopup();
				    }
			    }
		    }
		    else
			    mk_onDisplayMissionStatus(); // 미션 웍 이후 실행시켜야할 함수.
	    }
	    else if(requestCode == REQ_WAR_MISSION_RECEIVE_GIFT){
		    // 선물 수령 결과는 여기서 처리하지 않음.
	    }
	    else if(requestCode == REQ_WAR_PAYMENT){
		    // Payment success clears the expiry flag and restarts CustomFragment with the same
		    // content index, so the map is rebuilt without the expired state.
		    if (resultCode == REQ_WAR_PAY_IS_SUCCESS) {
			    Toast.makeText(mContext, R.string.war_53, Toast.LENGTH_SHORT).show();
			    PelrolixConfig.instance().getGlobalTC().g_isExpiration = "0";
			    Intent intent = new Intent(mContext, CustomFragment.class);
			    intent.putExtra("from_where", "LoginClass");
			    intent.putExtra("edu_list_index", PelrolixConfig.instance().getGlobalCP().g_EduListIndex);
			    startActivity(intent);
		    }
		    else if (resultCode == REQ_WAR_PAY_IS_FAIL) {
			    Toast.makeText(mContext, R.string.war_54, Toast.LENGTH_SHORT).show();
		    }
		    else if (resultCode == REQ_WAR_PAY_IS_EXIT || resultCode == RESULT_CANCELED) {
			    Toast.makeText(mContext, R.string.war_54, Toast.LENGTH_SHORT).show();
		    }
			else if (resultCode == REQ_WAR_PAY_IS_SUCCESS_GROUP) {
				getRefMain().mFragTheme.setGroupCodeBackground(true);
				Toast.makeText(mContext, R.string.war_124, Toast.LENGTH_LONG).show();
			}
	    }
	    else if(requestCode == REQ_WAR_UNION_PAY){
		    // After union pay, the config is marked as used and the button switches to its
		    // completed look with no click listener, so it cannot be started twice.
		    if (resultCode == REQ_WAR_UNION_PAY_IS_SUCCESS) {
			    PelrolixConfig.instance().getGlobalTC().g_use_union_pay = "Y";
			    iv_war_union_pay.setBackgroundResource(R.drawable.war_union_pay_bt_complete);
			    iv_war_union_pay.setOnClickListener(null);
		    }
	    }
	    else if(requestCode == REQ_WAR_SHORTEST_PATH_LIST){
		    // Only the OK result continues to the payment choice; going back from the list does
		    // nothing.
		    if (resultCode == REQ_WAR_SHORTEST_PATH_LIST_OK){
				showChoiceListForPaying();
		    }
	    }
    }

    public ArrayList<MissionListItem> getMissionListItems() {
        return mArr_MissionItems;
    }

    public void setMissionListItem(MissionListItem missionListItem) {
        this.mArr_MissionItems.add(missionListItem);
    }

    public ListView getSchMissionList() {
        return mlv_MissionList;
    }

    public CustomFragment getRefMain() {
        return mRefMain;
    }

    public void setmRefMain(CustomFragment refMain) {
        this.mRefMain = refMain;
    }

    /**
     * Returns the stored application context rather than the host activity; it is null until Init
     * has run.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public ViewPagerMissionlListAdapter getObjAdapter() {
        return adapter;
    }

    public void stopProgressDialogShowing() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * buttonName 1 means a mission button and 2 a detail-view button, and missionIndex is the
     * 1-based number from the id; the other buttons act inside the switch and leave buttonName at
     * 0.
     */
    @Override
    public void onClick(View v) {
	    int buttonName = 0, missionIndex = 0;
	    switch (v.getId()) {
		    case R.id.iv_war_button_1:
			    buttonName = 1;
			    missionIndex = 1;
			    break;
		    case R.id.iv_war_button_2:
			    buttonName = 1;
			    missionIndex = 2;
				break;
		    case R.id.iv_war_button_3:
			    buttonName = 1;
			    missionIndex = 3;
				break;
		    case R.id.iv_war_button_4:
			    buttonName = 1;
			    missionIndex = 4;
				break;
		    case R.id.iv_war_button_5:
			    buttonName = 1;
			    missionIndex = 5;
				break;
		    case R.id.iv_war_button_6:
			    buttonName = 1;
			    missionIndex = 6;
				break;
		    case R.id.iv_war_button_7:
			    buttonName = 1;
			    missionIndex = 7;
				break;
		    case R.id.iv_war_button_8:
			    buttonName = 1;
			    missionIndex = 8;
				break;
		    case R.id.iv_war_button_9:
			    buttonName = 1;
			    missionIndex = 9;
				break;
		    case R.id.iv_war_button_10:
			    buttonName = 1;
			    missionIndex = 10;
				break;
		    case R.id.iv_war_button_11:
			    buttonName = 1;
			    missionIndex = 11;
				break;
		    case R.id.iv_war_button_12:
			    buttonName = 1;
			    missionIndex = 12;
				break;
		    case R.id.iv_war_button_13:
			    buttonName = 1;
			    missionIndex = 13;
				break;
		    case R.id.iv_war_button_14:
			    buttonName = 1;
			    missionIndex = 14;
				break;
		    case R.id.iv_war_button_15:
			    buttonName = 1;
			    missionIndex = 15;
				break;
		    case R.id.iv_war_button_16:
			    buttonName = 1;
			    missionIndex = 16;
				break;
		    case R.id.iv_war_button_17:
			    buttonName = 1;
			    missionIndex = 17;
				break;
		    case R.id.iv_war_button_18:
			    buttonName = 1;
			    missionIndex = 18;
				break;
		    case R.id.iv_war_button_19:
			    buttonName = 1;
			    missionIndex = 19;
			    break;
		    case R.id.iv_war_button_20:
			    buttonName = 1;
			    missionIndex = 20;
			    break;
		    case R.id.iv_war_button_21:
			    buttonName = 1;
			    missionIndex = 21;
			    break;
		    case R.id.iv_war_detail_view_button_1:
			    buttonName = 2;
			    missionIndex = 1;
			    break;
		    case R.id.iv_war_detail_view_button_2:
			    buttonName = 2;
			    missionIndex = 2;
				break;
		    case R.id.iv_war_detail_view_button_3:
			    buttonName = 2;
			    missionIndex = 3;
				break;
		    case R.id.iv_war_detail_view_button_4:
			    buttonName = 2;
			    missionIndex = 4;
				break;
		    case R.id.iv_war_detail_view_button_5:
			    buttonName = 2;
			    missionIndex = 5;
				break;
		    case R.id.iv_war_detail_view_button_6:
			    buttonName = 2;
			    missionIndex = 6;
				break;
		    case R.id.iv_war_detail_view_button_7:
			    buttonName = 2;
			    missionIndex = 7;
				break;
		    case R.id.iv_war_detail_view_button_8:
			    buttonName = 2;
			    missionIndex = 8;
				break;
		    case R.id.iv_war_detail_view_button_9:
			    buttonName = 2;
			    missionIndex = 9;
				break;
		    case R.id.iv_war_detail_view_button_10:
			    buttonName = 2;
			    missionIndex = 10;
				break;
		    case R.id.iv_war_detail_view_button_11:
			    buttonName = 2;
			    missionIndex = 11;
				break;
		    case R.id.iv_war_detail_view_button_12:
			    buttonName = 2;
			    missionIndex = 12;
				break;
		    case R.id.iv_war_detail_view_button_13:
			    buttonName = 2;
			    missionIndex = 13;
				break;
		    case R.id.iv_war_detail_view_button_14:
			    buttonName = 2;
			    missionIndex = 14;
				break;
		    case R.id.iv_war_detail_view_button_15:
			    buttonName = 2;
			    missionIndex = 15;
				break;
		    case R.id.iv_war_detail_view_button_16:
			    buttonName = 2;
			    missionIndex = 16;
				break;
		    case R.id.iv_war_detail_view_button_17:
			    buttonName = 2;
			    missionIndex = 17;
				break;
		    case R.id.iv_war_detail_view_button_18:
			    buttonName = 2;
			    missionIndex = 18;
				break;
		    case R.id.iv_war_detail_view_button_19:
			    buttonName = 2;
			    missionIndex = 19;
			    break;
		    case R.id.iv_war_detail_view_button_20:
			    buttonName = 2;
			    missionIndex = 20;
			    break;
		    case R.id.iv_war_detail_view_button_21:
			    buttonName = 2;
			    missionIndex = 21;
			    break;
		    case R.id.iv_war_detail_view_button_22:
			    buttonName = 2;
			    missionIndex = 22;
			    break;
		    case R.id.iv_war_detail_view_button_23:
			    buttonName = 2;
			    missionIndex = 23;
			    break;
		    case R.id.iv_war_detail_view_button_24:
			    buttonName = 2;
			    missionIndex = 24;
			    break;
		    case R.id.iv_war_detail_view_button_25:
			    buttonName = 2;
			    missionIndex = 25;
			    break;
		    case R.id.iv_war_detail_view_button_26:
			    buttonName = 2;
			    missionIndex = 26;
			    break;
		    case R.id.iv_war_detail_view_button_27:
			    buttonName = 2;
			    missionIndex = 27;
			    break;
		    case R.id.iv_war_detail_view_button_28:
			    buttonName = 2;
			    missionIndex = 28;
			    break;
		    case R.id.iv_war_detail_view_button_29:
			    buttonName = 2;
			    missionIndex = 29;
			    break;
		    case R.id.iv_war_detail_view_button_30:
			    buttonName = 2;
			    missionIndex = 30;
			    break;
		    // Shows a toast when the gift has already been received; otherwise opens the
		    // completion screen again.
		    case R.id.iv_war_complete:
			    if(PelrolixConfig.instance().getGlobalTC().g_gift_receive_yn.equals("Y"))
				    Toast.makeText(mContext, R.string.war_41, Toast.LENGTH_SHORT).show();
			    else
			        showTakePresentPopup();
			    break;
		    // The two tab buttons switch between the mission layer and the detail-view layer;
		    // exactly one layer is visible and its tab drawable is the "on" one.
		    case R.id.iv_war_map_mission:
			    iv_war_map_mission.setBackgroundResource(R.drawable.war_map_mission_on);
			    iv_war_map_detail_view.setBackgroundResource(R.drawable.war_map_detail_view_off);
			    rl_war_map_mission.setVisibility(View.VISIBLE);
			    rl_war_map_detail_view.setVisibility(View.INVISIBLE);
			    break;
		    case R.id.iv_war_map_detail_view:
			    iv_war_map_mission.setBackgroundResource(R.drawable.war_map_mission_off);
			    iv_war_map_detail_view.setBackgroundResource(R.drawable.war_map_detail_view_on);
			    rl_war_map_mission.setVisibility(View.INVISIBLE);
			    rl_war_map_detail_view.setVisibility(View.VISIBLE);
			    break;
		    // Opens the union pay notice with API calls enabled; the reply is handled under
		    // REQ_WAR_UNION_PAY.
		    case R.id.iv_war_union_pay:
			    Intent intentUnionPay = new Intent();
				intentUnionPay.setClass(mContext, WarUnionPayNoti.class);
				intentUnionPay.putExtra("api_call_enable", "Y");
				startActivityForResult(intentUnionPay, REQ_WAR_UNION_PAY);
			    break;
	    }

	    // Detail View Button
	    if(buttonName == 2) {
		    // Expiry state "2" blocks both kinds of buttons and offers payment instead.
		    if (PelrolixConfig.instance().getGlobalTC().g_isExpiration.equals("2")) {
			    showExpireAndPay();
			    return;
		    }
		    int index = missionIndex - 1;

			// A button that was never blinking stays plain; any other saved state, such as 1
			// (blinking), becomes 2 (finished) and is saved, so opening a detail view once marks
			// it finished.
			int blinkState = getDetailViewBtDetectBlink(index);
			if(blinkState == 0) {
				setDetailViewButtonState(index, 0);
				saveDetailViewButtonBlink(index, 0);
		    } else {
				setDetailViewButtonState(index, 2);
				saveDetailViewButtonBlink(index, 2);
		    }

		    // JejuMinsokDetailView receives the 1-based index, matching the detail-view table's
		    // sequence numbers.
		    Intent intent = new Intent();
		    intent.putExtra("detail_view_db_index", missionIndex);
		    intent.setClass(mContext, JejuMinsokDetailView.class);
		    startActivity(intent);
		    return;
	    }

		// Mission Button
		if (buttonName == 1) {
			// Ignores taps on buttons beyond the current mission count.
			if (missionIndex < 1 || missionIndex > war_mission_last_index)
				return;

			// Without all missions open, missions above currentActiveMissionIndex are locked
			// unless they are Dolbal. Auto clear is offered only for the next non-Dolbal mission.
			// Example: active 3 and Dolbal [1]: tapping 4 gives 3 == 2 + 1, so the dialog opens;
			// tapping 5 gives 4, so only a toast.
			if(!PelrolixConfig.instance().allMissionOpen()) {
				if (missionIndex > currentActiveMissionIndex && !isDolbalMission(missionIndex - 1)) {
					if(PelrolixConfig.instance().getAutoClearEnable()) {
						if (missionCountExceptDolbal(missionIndex) == missionCountExceptDolbal(currentActiveMissionIndex) + 1)
							showAutoMissionClear(false);
						else
							Toast.makeText(mContext, R.string.war_31, Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(mContext, R.string.war_31, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (PelrolixConfig.instance().getGlobalTC().g_isExpiration.equals("2")) {
				showExpireAndPay();
				return;
			}

			// With shortest path the button position is mapped to its mission sequence through the
			// shortest-path list, and that position's mission title is replaced with the war_150
			// text formatted with the 1-based number.
			if(isShortestPath.equals("Y"))
			{
				ArrayList<Integer> currentShortestList = PelrolixConfig.instance().getShortestPath();
				int index = missionIndex - 1;
				queryMissionTable(currentShortestList.get(index));
				String string = getString(R.string.war_150);
				PelrolixConfig.instance().getGloablEMC().get(index).g_mission_title = String.format(string, missionIndex);
			}else{
				queryMissionTable(missionIndex);
			}

			// Stored 0-based; startMissionActivityType passes it on as war_mission_index, which
			// comes back in onActivityResult.
			PelrolixConfig.instance().setSelectedMissionIndex(missionIndex - 1);

			// AR mission types "4" and "8" cannot run while AR is not ready, so the auto-clear
			// dialog with the AR message is shown instead.
			boolean arIsReady = !PelrolixConfig.instance().getARIsNotReady();
			if(!arIsReady && (mDBA_mission_type.equals("4") || mDBA_mission_type.equals("8")))
				showAutoMissionClear(true);
			else
				startMissionActivityType(mDBA_mission_type, mDBA_mission_code);
		}
    }

    /**
     * Expiry dialog: confirming goes to the shortest-path list first when the content uses it,
     * otherwise straight to the payment choice.
     */
    private void showExpireAndPay(){
	    builderExpire = new AlertDialog.Builder(getActivity());
	    builderExpire.setTitle(R.string.war_60);
	    builderExpire.setMessage(R.string.war_59);
	    builderExpire.setCancelable(false);
	    builderExpire.setIcon(R.drawable.inslogo100);
		builderExpire.setPositiveButton(R.string.csf_op3,new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
			    int eduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
				// This local reads the flag fresh from the config and hides the field of the same
				// name.
				String isShortestPath = PelrolixConfig.instance().getGlobalEC().get(eduListIndex).g_is_shortest_path;
			    if(isShortestPath.equals("Y"))
			    {
					Intent intent = new Intent();
					intent.setClass(mContext, WarShortestPathList.class);
					startActivityForResult(intent, REQ_WAR_SHORTEST_PATH_LIST);
				}else{
				    showChoiceListForPaying();
			    }
		    }
	    });
		builderExpire.setNegativeButton(R.string.csf_op4, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
		    }
	    });
	    // The dialog is not cancelable, so back would otherwise do nothing; this listener cancels
	    // it on back and returns false.
	    builderExpire.setOnKeyListener(new DialogInterface.OnKeyListener(){
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			    if (keyCode == KeyEvent.KEYCODE_BACK) {
				    dialog.cancel();
			    }
			    return false;
		    }
	    });
	    alertDialogExpire = builderExpire.create();
	    alertDialogExpire.show();
    }

	/**
	 * Item 0 opens payment and item 1 the group-code screen; both are started with REQ_WAR_PAYMENT
	 * and share one result branch.
	 */
	private void showChoiceListForPaying(){
		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.war_45);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.inslogo100);
		builder.setItems(R.array.war_select_dialog_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				if (index == 0) {
					dialog.cancel();
					showPayment();
				}
				else if(index == 1){
					dialog.cancel();
					showAddGroupCode();
				}
			}
		});
		builder.setNegativeButton(R.string.profile_op8,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(
					android.content.DialogInterface dialog, int keyCode,
					android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				}
				return false;
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	private void showAddGroupCode(){
		Intent intent = new Intent();
		intent.setClass(mContext, WarAddGroupCode.class);
		startActivityForResult(intent, REQ_WAR_PAYMENT);
	}

	/**
	 * Picks the in-app payment screen when in-app payment is enabled and content is selected,
	 * otherwise the regular payment screen; the result arrives under REQ_WAR_PAYMENT.
	 */
	private void showPayment(){
	    Intent intent = new Intent();
	    boolean enableInappPayment = PelrolixConfig.instance().enableInApp();
	    if(enableInappPayment) {
		    int index = PelrolixConfig.instance().getSelectedEduIndex();
		    if(index != -1) {
			    String audioGuideYN = PelrolixConfig.instance().getGlobalEC().get(index).g_is_audio_guide;
			    String current_language = getResources().getConfiguration().locale.getLanguage();
			    if (audioGuideYN.equals("Y")) {
				    intent.setClass(mContext, WarPaymentInAppActivity.class);
			    } else
				    intent.setClass(mContext, WarPaymentInAppActivity.class);
		    }
	    }
	    else {
		    intent.setClass(mContext, WarPaymentActivity.class);
	    }
		startActivityForResult(intent, REQ_WAR_PAYMENT);
    }

    /**
     * Mission type codes map to screens: "1" four-choice, "2" OX, "3" short answer, "4" and "8" AR
     * (the type is passed along so the screen can tell them apart), "5" MissionWorkActivity with
     * isWar, "6" line, "7" photo. Unknown types only show a toast.
     */
    private void startMissionActivityType(String missionType, String missionCode) {
	    Intent missionActivity = new Intent();
	    missionActivity.putExtra("war_mission_code", missionCode);
	    missionActivity.putExtra("war_mission_index", PelrolixConfig.instance().getSelectedMissionIndex());
	    switch (missionType) {
		    case "1":
			    missionActivity.setClass(mContext, WarMissionActivityFour.class);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    case "2":
			    missionActivity.setClass(mContext, WarMissionActivityOX.class);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    case "3":
			    missionActivity.setClass(mContext, WarMissionActivityShort.class);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    case "4":
			    missionActivity.setClass(mContext, WarMissionActivityAR.class);
			    missionActivity.putExtra("war_mission_type", missionType);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    case "5":
			    missionActivity.setClass(mContext, MissionWorkActivity.class);
			    missionActivity.putExtra("isWar", true);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    case "6":
			    missionActivity.setClass(mContext, WarMissionActivityLine.class);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    case "7":
			    missionActivity.setClass(mContext, WarMissionActivityPhoto.class);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    case "8":
			    missionActivity.setClass(mContext, WarMissionActivityAR.class);
			    missionActivity.putExtra("war_mission_type", missionType);
			    startActivityForResult(missionActivity, REQ_WAR_MISSION);
			    break;
		    default:
			    Toast.makeText(mContext, R.string.war_30, Toast.LENGTH_SHORT).show();
			    break;
	    }
    }

	/**
	 * Looks up the mission row for a 1-based sequence number and copies index, sequence, code,
	 * type and map position into the mDBA fields. Fields are reset first, so a missing row leaves
	 * index -1, empty code and type, and position (0, 0); with several rows the last one wins.
	 */
	private void queryMissionTable(int seq) {
        Cursor cursor;

        if(mDBA == null){
	        mDBA = new WarTableMissionDBAdapter(getActivity().getApplicationContext()).open();
        }

        cursor = mDBA.fetchdb(seq);

        mDBAIndex = -1;
        mDBA_mission_sequence = -1;
        mDBA_mission_code = ""; 
        mDBA_mission_type = "";
        mDBA_mission_xpoint = 0;
        mDBA_mission_ypoint = 0;

        if(cursor != null) {
            CLog.d("ijk_war", "queryMissionTable seuqence is " + seq + "/count is " + cursor.getCount());
            if(cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
	                mDBAIndex = cursor.getInt(0);
	                mDBA_mission_sequence = cursor.getInt(1);
	                mDBA_mission_code = cursor.getString(2);
	                mDBA_mission_type = cursor.getString(3);
	                mDBA_mission_xpoint = cursor.getInt(4);
	                mDBA_mission_ypoint = cursor.getInt(5);
                }
            }

            cursor.close();
        }
    }

	/**
	 * Same pattern as queryMissionTable for shortest-path icons: only index and position are reset
	 * and filled, so code and type keep values from an earlier query.
	 */
	private void queryShortestIcon(int seq) {
		Cursor cursor;

		if(mDBA == null){
			mDBA = new WarTableMissionDBAdapter(getActivity().getApplicationContext()).open();
		}

		cursor = mDBA.fetchdbShortestIcon(seq);

		mDBAIndex = -1;
		mDBA_mission_xpoint = 0;
		mDBA_mission_ypoint = 0;

		if(cursor != null) {
			CLog.d("ijk_war", "queryShortestIcon seuqence is " + seq + "/count is " + cursor.getCount());
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					mDBAIndex = cursor.getInt(0);
					mDBA_mission_xpoint = cursor.getInt(1);
					mDBA_mission_ypoint = cursor.getInt(2);
				}
			}

			cursor.close();
		}
	}

	/**
	 * Returns the mission row count, or -1 when the read throws; in that case the content
	 * directory is deleted and a popup ends the process.
	 */
	private int queryMissionCount(){
		if(mDBA == null){
			mDBA = new WarTableMissionDBAdapter(getActivity().getApplicationContext()).open();
		}

		int result = -1;
		try{
        	result = mDBA.getMissionCount();
		}
		catch(Exception e){
			initializeDamagedContentsFile();
			showFileDamagePopup();
		}

		return result;
	}

	// 콘텐츠 파일이 손상된 경우 처리 방법.
	private void initializeDamagedContentsFile(){
		CLog.d("ijk_war", "initializeDamagedContentsFile!!!");
        int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String file_version = PelrolixConfig.instance().getGlobalEC().get(index).g_file_version;
        String basePath = getActivity().getApplicationContext().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(index).g_edu_code;
        String dirPathVersion = basePath + "/" + file_version;

        CLog.d("ijk_war", "initializeDamagedContentsFile remove files");
        removeDir(dirPathVersion);

		// Current language 재설정.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
		String currentEduCode = PelrolixConfig.instance().getGlobalEC().get(index).g_edu_code;
		String currentLanguage = "No";
		String key = currentEduCode;
		editor.putInt(key, 0 - 1);

		String key2 = currentEduCode + "_" + "Current_Language";
		editor.putString(key2, currentLanguage).commit();
    }

    /**
     * Deletes the directory tree: files directly, subdirectories through removeSubDir, then the
     * directory itself once empty.
     */
    private void removeDir(String path){
        File dir = new File(path);
        if(dir.exists()){
            File[] childs = dir.listFiles();
            if(childs != null) for(File child : childs){
                if(child.isDirectory()) {
                    removeSubDir(child.getAbsolutePath());
                }
                else{
                    child.delete();
                }
            }
            dir.delete();
        }
    }

    private void removeSubDir(String path){
        File dir = new File(path);
        if(dir.exists()){
            File[] childs = dir.listFiles();
            for(File child : childs){
                if(child.isDirectory()) {
                    removeSubDir(child.getAbsolutePath());
                }
                else{
                    child.delete();
                }
            }
            dir.delete();
        }
    }

    /**
     * Not cancelable; its only button calls System.exit(0), so the app restarts with the damaged
     * content already removed.
     */
    private void showFileDamagePopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(R.string.war_103)
                .setIcon(R.drawable.inslogo100)
                .setTitle(R.string.war_102)
                .setCancelable(false)
                .setPositiveButton(R.string.log_op3,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
								System.exit(0);
							}
                        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

	/**
	 * The detail-view adapter is opened lazily and then reused by the three detail-view queries
	 * below until setupMapData clears it.
	 */
	public boolean queryDetilViewExist(){
		boolean result;
		if(mDBADetailView == null){
			mDBADetailView = new WarTableDetailViewDBAdapter(getActivity().getApplicationContext()).open();
		}
		result = mDBADetailView.isExisted();
		return result;
	}

	public int queryDetilViewCount(){
		if(mDBADetailView == null){
			mDBADetailView = new WarTableDetailViewDBAdapter(getActivity().getApplicationContext()).open();
		}
		int result = mDBADetailView.getMissionCount();
		return result;
	}

	/**
	 * Looks up a detail-view row by its 1-based sequence number, given as a string. All output
	 * fields are reset first, so a missing row leaves empty strings, media type and tag -1, and
	 * position (0, 0).
	 */
	public void queryDetailView(String index) {
		Cursor cursor;

		if(mDBADetailView == null){
			mDBADetailView = new WarTableDetailViewDBAdapter(getActivity().getApplicationContext()).open();
		}

		cursor = mDBADetailView.fetchdb(index);

		mDBAIndex_detail_view = 0;
		mDBA_media_type = -1;
		mDBA_media_file_name = "";
		mDBA_image_file_name = "";
		mDBA_sound_file_name = "";
		mDBA_explain_text = "";
		mDBA_beacon_uuid = "";
		mDBA_major = "";
		mDBA_minor = "";
		mDBA_message_text = "";
		mDBA_tag = -1;
		mDBA_xpoint = 0;
		mDBA_ypoint = 0;

		if(cursor != null) {
			CLog.d("ijk", "MissionListFragment queryDetailView sequence is " + index + "/count is " + cursor.getCount());
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					mDBAIndex_detail_view = cursor.getInt(0);
					mDBA_media_type = cursor.getInt(1);
					mDBA_media_file_name = cursor.getString(2);
					mDBA_image_file_name = cursor.getString(3);
					mDBA_sound_file_name = cursor.getString(4);
					mDBA_explain_text = cursor.getString(5);
					mDBA_beacon_uuid = cursor.getString(6);
					mDBA_major = cursor.getString(7);
					mDBA_minor = cursor.getString(8);
					mDBA_message_text = cursor.getString(9);
					mDBA_tag = cursor.getInt(10);
					mDBA_xpoint = cursor.getInt(11);
					mDBA_ypoint = cursor.getInt(12);
				}
			}

			cursor.close();
		}
	}

	/**
	 * These accessors return values from the most recent queryDetailView call, so they must be
	 * read right after it.
	 */
	public String queryDetilViewUUID() {
		return mDBA_beacon_uuid;
	}

	public String queryDetilViewMajor() {
		return mDBA_major;
	}

	public String queryDetilViewMinor() {
		return mDBA_minor;
	}

	public int queryDetailViewMediaType(){
		return mDBA_media_type;
	}

	public int queryDetailViewTag() {
	    return mDBA_tag;
    }

	/**
	 * Sets one mission button's look from a state: 0 locked, 1 active, 2 finished, 3 free,
	 * anything else free finished. index is 0-based and indexText is the label number. State 1 on
	 * a non-Dolbal mission also makes it the active mission.
	 */
	public void setMissionButtonState(int index, int buttonState, int indexText){
		boolean isVisible = true;
		int newIndex = index + 1;//mission index start from '1'.
		int buttonImgResource = R.drawable.war_mission_map_button;
		String buttonText = "";
		switch(buttonState){
            // Dolbal missions stay hidden while locked; with all missions open a locked mission
            // looks active and shows its number.
            case 0:
	            if(isDolbalMission(index))
		            isVisible = false;
	            else if(PelrolixConfig.instance().allMissionOpen())
		            buttonImgResource = R.drawable.war_mission_map_button_active;
	            if(PelrolixConfig.instance().allMissionOpen())
	                buttonText = Integer.toString(indexText);
                break;
            case 1:
				// Dolbal missions get their own blinking image and no label, and they never become
				// the active mission.
				if(isDolbalMission(index))
					buttonImgResource = R.drawable.anim_war_dolbal_button_active;
				else{
					buttonImgResource = !PelrolixConfig.instance().allMissionOpen() ? R.drawable.anim_war_button_active : R.drawable.war_mission_map_button_active;
					buttonText = Integer.toString(indexText);
					currentActiveMissionIndex = newIndex;
				}
				break;
            case 2:
	            buttonImgResource = isDolbalMission(index) ? R.drawable.war_dolbal_mission_map_button_finish : R.drawable.war_mission_map_button_finish;
	            // Finishing the last mission shows the complete button unless the no-gift system
	            // is on, and keeps currentActiveMissionIndex at the last mission.
	            if(newIndex == war_mission_last_index) {
		            if(PelrolixConfig.instance().getNoGiftSystem())
			            iv_war_complete.setVisibility(View.INVISIBLE);
		            else
			            iv_war_complete.setVisibility(View.VISIBLE);
		            currentActiveMissionIndex = newIndex;
	            }
				break;
            case 3:
                buttonImgResource = R.drawable.war_free_mission_button;
                break;
            default:
                buttonImgResource = R.drawable.war_free_mission_finish;
                break;
		}
		CLog.d("ijk_war", "index is " + index + " /state is " + buttonState + " /indexText is " + indexText + " /isVisible is " + isVisible + " /isDolbal is " + isDolbalMission(index));
		// Does nothing while the lists are empty, before setupMapData has filled them.
		if(buttonArrayList.size() > 0) {
			buttonArrayList.get(index).setBackgroundResource(buttonImgResource);
			buttonArrayList.get(index).setText(buttonText);
			// Only state 1 with missions locked uses animation drawables, so only then is the
			// background cast and started.
			if(!PelrolixConfig.instance().allMissionOpen() && buttonState == 1) {
				ani_war_button_active = (AnimationDrawable) buttonArrayList.get(index).getBackground();
				ani_war_button_active.start();
			}

			// Visibility is only ever turned on here and recorded in buttonVisibility, so a later
			// locateButton keeps the button visible.
			if(isVisible == true) {
				buttonVisibility.set(index, true);
				buttonArrayList.get(index).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets a detail-view button's look: 0 plain, 1 blinking, 2 finished, with numbered variants
	 * for audio guides. Other states keep the plain image.
	 */
	public void setDetailViewButtonState(int index, int buttonState){
		int buttonImgResource = R.drawable.war_button_selection_detail_view;
		String buttonText = "";
		if(isAudioGuide()) {
			switch (buttonState) {
				case 0:
					break;
				case 1:
					buttonImgResource = R.drawable.anim_war_detail_view_button_active_number;
					break;
				case 2:
					buttonImgResource = R.drawable.war_map_detail_view_button_finish_number;
					break;
			}
		}
		else {
			switch (buttonState) {
				case 0:
					break;
				case 1:
					buttonImgResource = R.drawable.anim_war_detail_view_button_active;
					break;
				case 2:
					buttonImgResource = R.drawable.war_map_detail_view_button_finish;
					break;
			}
		}

		buttonArrayListDetailView.get(index).setBackgroundResource(buttonImgResource);
		String indexText = Integer.toString(index + 1);
		// For audio guides only the text colour changes with state (gray finished, white blinking,
		// blue plain); the text itself is always cleared.
		if(isAudioGuide()) {
			if(buttonState == 2)
				buttonArrayListDetailView.get(index).setTextColor(Color.GRAY);
			else if(buttonState == 1)
				buttonArrayListDetailView.get(index).setTextColor(Color.WHITE);
			else
				buttonArrayListDetailView.get(index).setTextColor(Color.parseColor("#0099FF"));

			buttonArrayListDetailView.get(index).setText(buttonText);
		}
		else
			buttonArrayListDetailView.get(index).setText(buttonText);

		// Blinking images are animation drawables and must be started explicitly; with all
		// missions open a blinking background is set but not started.
		if(!PelrolixConfig.instance().allMissionOpen() && buttonState == 1) {
			ani_war_button_active = (AnimationDrawable)buttonArrayListDetailView.get(index).getBackground();
			ani_war_button_active.start();
		}
	}

    /**
     * Horizontal offset is half the button width, so the button's centre sits over the hotspot;
     * e.g. 150 px gives 75.
     */
    public int getButtonOffsetX() {
        if(isAudioGuide())
			war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_120px);
		else
			war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_150px);
		return (int)((float) war_detail_view_bt_img_width / 2);
    }

    /**
     * Vertical offset is the width divided by 1.3, so 150 px gives 115 and the button sits above
     * and over the hotspot.
     */
    public int getButtonOffsetY() {
	    if(isAudioGuide())
		    war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_120px);
	    else
		    war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_150px);
	    return (int)((float)war_detail_view_bt_img_width / (float)1.3);
    }

    public int getButtonOffsetXdetailView() {
	    if(isAudioGuide())
		    war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_120px);
	    else
		    war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_150px);
	    return (int)((float) war_detail_view_bt_img_width / 2);
    }

    /**
     * Vertical offset for detail views is the full width; because decideDetailViewIconLayoutSize
     * makes these buttons square, their bottom edge rests on the hotspot.
     */
    public int getButtonOffsetYdetailView() {
	    if(isAudioGuide())
		    war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_120px);
	    else
		    war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_150px);
	    return (int)((float) war_detail_view_bt_img_width);
    }

	/**
	 * Makes every detail-view button a square of the current size; one LayoutParams instance is
	 * shared by all 30 buttons.
	 */
	public void decideDetailViewIconLayoutSize(){
		if(isAudioGuide())
			war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_120px);
		else
			war_detail_view_bt_img_width = (int) getResources().getDimensionPixelOffset(R.dimen.w_150px);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(war_detail_view_bt_img_width, war_detail_view_bt_img_width);
		for(int i = 0; i < iv_war_detail_view_button_array.size(); i++){
			iv_war_detail_view_button_array.get(i).setLayoutParams(param);
		}
	}

	/**
	 * Audio and map guides show only the detail-view layer; other content starts on the mission
	 * layer with the mission tab selected.
	 */
	public void initializeMap(){
		if(isAudioGuide() || isMapGuide()) {
			rl_war_map_mission.setVisibility(View.INVISIBLE);
			rl_war_map_detail_view.setVisibility(View.VISIBLE);
		}
        else {
			iv_war_map_mission.setBackgroundResource(R.drawable.war_map_mission_on);
			iv_war_map_detail_view.setBackgroundResource(R.drawable.war_map_detail_view_off);
			rl_war_map_mission.setVisibility(View.VISIBLE);
			rl_war_map_detail_view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Chooses the completion screen. With no gift: an event with a non-empty URL opens
	 * WarMissionCompleteEventUrl; non-event content with a non-empty URL passes it as
	 * complete_message; otherwise the plain no-gift screen. With gifts, WarMissionComplete is
	 * started for a result that onActivityResult ignores.
	 */
	private void showTakePresentPopup() {
		Intent intent = new Intent();
		if(PelrolixConfig.instance().getNoGiftSystem()){
			int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
			String is_event = PelrolixConfig.instance().getGlobalEC().get(index).g_is_event;
			String event_url = PelrolixConfig.instance().getGlobalEC().get(index).g_event_url;
			if(is_event.equals("Y")){
				if(event_url == null || event_url.equals("")){
					intent.setClass(mContext, WarMissionCompleteNoGift.class);
					startActivity(intent);
				}
				else{
					intent.setClass(mContext, WarMissionCompleteEventUrl.class);
					intent.putExtra("jeju_evenUrl", event_url);
					startActivity(intent);
				}
			}
			else{
				if(event_url == null || event_url.equals("")){
					intent.setClass(mContext, WarMissionCompleteNoGift.class);
					startActivity(intent);
				}
				else{
					intent.setClass(mContext, WarMissionCompleteNoGift.class);
					intent.putExtra("complete_message", event_url);
					startActivity(intent);
				}
			}
		}
		else {
			intent.setClass(mContext, WarMissionComplete.class);
			startActivityForResult(intent, REQ_WAR_MISSION_RECEIVE_GIFT);
		}
	}

	/**
	 * Linear search of the 0-based Dolbal indices; comparing Integer to int unboxes, so the test
	 * is numeric.
	 */
	private boolean isDolbalMission(int index){
		int lastIndex = PelrolixConfig.instance().getDolbalMissionIndex().size();
		for(int i = 0; i < lastIndex; i++){
			if(PelrolixConfig.instance().getDolbalMissionIndex().get(i) == index)
				return true;
		}
		return false;
	}

	/**
	 * Subtracts the Dolbal indices below index, which turns a position into a count of regular
	 * missions. Example: index 5 with Dolbal [1, 3, 6] gives 5 - 2 = 3.
	 */
	private int missionCountExceptDolbal(int index) {
		int countExceptionDolbal = index;
		int lastIndex = PelrolixConfig.instance().getDolbalMissionIndex().size();
		for(int i = 0; i < lastIndex; i++) {
			if(PelrolixConfig.instance().getDolbalMissionIndex().get(i) < index) {
				countExceptionDolbal -= 1;
			}
		}
		return countExceptionDolbal;
	}

	private void registerDolbalFinishReceiver() {
		IntentFilter iff  = new IntentFilter(BROADCAST_DOLBAL_FINISH);
		getActivity().registerReceiver(broadcastReceiverForDolbalFinish, iff);
	}

	private void unregisterDolbalFinishReceiver() {
		// Exceptions are swallowed so that a receiver that was never registered or is already
		// removed does not throw out of onDestroy.
		try {
			getActivity().unregisterReceiver(broadcastReceiverForDolbalFinish);
		}
		catch (Exception e){
		}
	}

	private void registerDetailViewButtonBlinkReceiver() {
		IntentFilter iff  = new IntentFilter(BROADCAST_DETAIL_VIEW_BLINK);
		getActivity().registerReceiver(broadcastReceiverForDetailViewButtonBlink, iff);
	}

	private void unregisterDetailViewButtonBlinkReceiver() {
		try {
			getActivity().unregisterReceiver(broadcastReceiverForDetailViewButtonBlink);
		}
		catch (Exception e){
		}
	}

	/**
	 * Receivers are unregistered before super.onDestroy while getActivity() is still available.
	 */
	@Override
	public void onDestroy() {
		unregisterDolbalFinishReceiver();
		unregisterDetailViewButtonBlinkReceiver();
		super.onDestroy();
	}

	/////////// AutoClear ///////////
	private void showAutoMissionClear(boolean isARDeactivated) {
		String string = String.format(getString(R.string.war_78), missionCountExceptDolbal(currentActiveMissionIndex));
		String message = isARDeactivated ? getString(R.string.war_118) : string;
		builderAutoClear = new AlertDialog.Builder(getActivity());
		builderAutoClear.setTitle(R.string.war_77);
		builderAutoClear.setMessage(message);
		builderAutoClear.setCancelable(false);
		builderAutoClear.setIcon(R.drawable.inslogo100);
		builderAutoClear.setPositiveButton(R.string.csf_op3,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();

				if(isShortestPath.equals("Y"))
				{
					ArrayList<Integer> currentShortestList = PelrolixConfig.instance().getShortestPath();
					// currentActiveMissionIndex is 1-based, so position - 1 reads the
					// shortest-path list, which gives the sequence number to query.
					int mission_seq = currentShortestList.get(currentActiveMissionIndex - 1);
					queryMissionTable(mission_seq);
				}else{
					queryMissionTable(currentActiveMissionIndex);
				}

				if(getMissionPortfolioURL(mDBA_mission_type, mDBA_mission_code))
					sendSubmitData();
			}
		});
		builderAutoClear.setNegativeButton(R.string.csf_op4, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builderAutoClear.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				}
				return false;
			}
		});
		alertDialogExpire = builderAutoClear.create();
		alertDialogExpire.show();
	}

	/**
	 * Fills mDBA_portfolio_url from the Q&A table matching the mission type and returns true;
	 * types "5" and "7" and unknown types only show a toast and return false, so nothing is
	 * submitted for them.
	 */
	private boolean getMissionPortfolioURL(String missionType, String missionCode) {
		boolean isOK = false;
		switch (missionType) {
			case "1":
				queryMissionFour(missionCode);
				isOK = true;
				break;
			case "2":
				queryMissionOX(missionCode);
				isOK = true;
				break;
			case "3":
				queryMissionShort(missionCode);
				isOK = true;
				break;
			case "4":
			case "8":
				queryMissionAR(missionCode);
				isOK = true;
				break;
			case "5":
				Toast.makeText(mContext, "Error and report!", Toast.LENGTH_SHORT).show();
				break;
			case "6":
				queryMissionLine(missionCode);
				isOK = true;
				break;
			case "7":
				Toast.makeText(mContext, "Error and photo!", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(mContext, "Error and default!", Toast.LENGTH_SHORT).show();
				break;
		}
		return isOK;
	}

	/**
	 * Send submit data to server.
	 */
	protected void sendSubmitData() {
		Thread networkTask = new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> imageString = new ArrayList<>();
				ArrayList<String> thumbnailString = new ArrayList<>();
				HTTP_Network mHTTP_Network = new HTTP_Network();
				mHTTP_Network.nAPI = 30;
				mHTTP_Network.responseHandler = mResponseHandler;
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				ArrayList<NameValuePair> nameValuePairs = null;
				try {
					nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
					nameValuePairs.add(new BasicNameValuePair("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));

					nameValuePairs.add(new BasicNameValuePair("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code));

					// One work entry, with the portfolio URL as both image and thumbnail, so
					// mission_data becomes {"work_list":[{"work_img":url,"work_thum_img":url}]}.
					imageString.add(mDBA_portfolio_url);
					thumbnailString.add(mDBA_portfolio_url);

					for (int i = 0; i < imageString.size(); i++) {
						JSONObject mJSONObject = new JSONObject();

						try {
							mJSONObject.put("work_img", imageString.get(i));
							mJSONObject.put("work_thum_img", thumbnailString.get(i));
							jsonArray.put(mJSONObject);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					try {
						jsonObject.put("work_list", jsonArray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					nameValuePairs.add(new BasicNameValuePair("mission_data", jsonObject.toString()));
					String missionCode = getString(R.string.submit_op5);
					nameValuePairs.add(new BasicNameValuePair("mission_desc", missionCode.toString()));

					// The active mission number is 1-based, so subtracting 1 gives the row in the
					// shared mission list.
					int missionListIndex = currentActiveMissionIndex - 1;
					nameValuePairs.add(new BasicNameValuePair("mission_code", PelrolixConfig.instance().getGloablEMC().get(missionListIndex).g_mission_code));
					nameValuePairs.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
					nameValuePairs.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));
					nameValuePairs.add(new BasicNameValuePair("theme_type", PelrolixConfig.instance().getGloablEMC().get(missionListIndex).g_mission_theme_type));
					String edu_join_code = PelrolixConfig.instance().getGlobalTC().g_edu_join_code;
					nameValuePairs.add(new BasicNameValuePair("edu_join_code", edu_join_code));

					boolean allMissionOpen = PelrolixConfig.instance().allMissionOpen();
					String value = allMissionOpen ? "Y" : "N";
					nameValuePairs.add(new BasicNameValuePair("all_mission_open", value));
					// The last-mission flag is "Y" only when this row is the final one in the
					// mission list.
					if((missionListIndex + 1) == PelrolixConfig.instance().getGloablEMC().size())
						nameValuePairs.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));
					else
						nameValuePairs.add(new BasicNameValuePair("is_last_mission_without_point", "N"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				String response = "";

				CLog.d("ijk_war", "Submit parmas");

				String filepath = "Education/submitMissionForSelfGuide.jsp";
				String postURL = PelrolixConfig.instance().getPrefixURL() + filepath;
				// The JSP path is built on the configured URL prefix and passed through
				// PelrolixUtil.jspConvertToDo before posting.
				filepath = PelrolixUtil.jspConvertToDo(postURL);

				if (PelrolixUtil.isNetworkAvailable(getActivity())) {
					response = mHTTP_Network.requestPost(filepath, nameValuePairs);
				} else {
					response = "http_error";
				}

				CLog.d("ijk_war", "Submit parmas returnValue is "+ response);

				// Only "http_error" is acted on here; other outcomes are reported by
				// mResponseHandler.
				if(response != null) {
					if (response.equals("http_error")) {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		});
		networkTask.start();
	}

	/**
	 * 미션 제출 PORTFOLIO URL 값 추출.
	 */
	private void queryMissionFour(String missioncode){
		Cursor cursor;

		if(mDBAFour == null){
			mDBAFour = new WarQnAFourDBAdapter(mContext).open();
		}

		cursor = mDBAFour.fetchdbPortfolioURL(missioncode);

		if(cursor != null) {
			CLog.d("ijk", "queryMissionFour missionCode is " + missioncode + "/count is " + cursor.getCount());
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					mDBA_portfolio_url = cursor.getString(0);
				}
			}

			cursor.close();
		}
	}

	private void queryMissionOX(String missioncode){
		Cursor cursor;

		if(mDBAOX == null){
			mDBAOX = new WarQnAOXDBAdapter(mContext).open();
		}

		cursor = mDBAOX.fetchdbPortfolioURL(missioncode);

		if(cursor != null) {
			CLog.d("ijk", "queryMissionOX missionCode is " + missioncode + "/count is " + cursor.getCount());
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					mDBA_portfolio_url = cursor.getString(0);
				}
			}

			cursor.close();
		}
	}

	private void queryMissionShort(String missioncode){
		Cursor cursor;

		if(mDBAShort == null){
			mDBAShort = new WarQnAShortDBAdapter(mContext).open();
		}

		cursor = mDBAShort.fetchdbPortfolioURL(missioncode);

		if(cursor != null) {
			CLog.d("ijk", "queryMissionShort missionCode is " + missioncode + "/count is " + cursor.getCount());
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					mDBA_portfolio_url = cursor.getString(0);
				}
			}

			cursor.close();
		}
	}

	private void queryMissionAR(String missioncode){
		Cursor cursor;

		if(mDBAAR == null){
			mDBAAR = new WarQnAARDBAdapter(mContext).open();
		}

		cursor = mDBAAR.fetchdbPortfolioURL(missioncode);

		if(cursor != null) {
			CLog.d("ijk", "queryMissionAR missionCode is " + missioncode + "/count is " + cursor.getCount());
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					mDBA_portfolio_url = cursor.getString(0);
				}
			}

			cursor.close();
		}
	}

	private void queryMissionLine(String missioncode){
		Cursor cursor;

		if(mDBALine == null){
			mDBALine = new WarQnALineDBAdapter(mContext).open();
		}

		cursor = mDBALine.fetchdbPortfolioURL(missioncode);

		if(cursor != null) {
			CLog.d("ijk", "queryMissionLine missionCode is " + missioncode + "/count is " + cursor.getCount());
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					mDBA_portfolio_url = cursor.getString(0);
				}
			}

			cursor.close();
		}
	}

	/**
	 * 미션 제출 Handler
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 means success and refreshes the map, 2 means the server reported another login and
			// opens the multi-login alert in a new task, 3 means a network failure and asks
			// whether to retry.
			if (msg.what == 1) {
				autoMissionClearRefresh();
			}
			else if(msg.what == 2)
			{
				Intent intent1 = new Intent(mContext, AlertDialogMultiLoginActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.putExtra("gcm_type", "444");
				intent1.putExtra("gcm_message", "");
				startActivity(intent1);
			}
			else if(msg.what == 3)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.war_82).setCancelable(false).setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
					// Retry runs the whole submission again with the current active mission and
					// portfolio URL.
					sendSubmitData();
				}
				}).setNegativeButton(R.string.log_op5, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();

			}
		}
	};

	/**
	 * Status 200 with a body posts message 1, but 200 without a body returns null and posts
	 * nothing. Status 444 posts message 2, and any other status throws ClientProtocolException.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int state_code = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war", "상태코드는 ? " + state_code);
			if(state_code == 200) { // Success.		    
				if(response.getEntity() == null) {
					return null;
				}

				Message msg = handler.obtainMessage();
				msg.what = 1;

				handler.sendMessage(msg);
			}
			else if(state_code == 444) // Multi login.
			{
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
			else {
				throw new ClientProtocolException("ijk_war Unexpected response status: " + state_code);
			}
			return null;
		}
	};

	/**
	 * Applies a successful auto clear: finishes the active mission, marks it status "4" and opens
	 * the next non-Dolbal mission. Unlike the mission-screen path, the label comes from
	 * missionCountExceptDolbal; e.g. active 3 with Dolbal [1] labels the next mission 3.
	 */
	private void autoMissionClearRefresh() {
		int index = currentActiveMissionIndex - 1, isOpen = 1;
		setMissionButtonState(index, 2, -1);
		PelrolixConfig.instance().getGloablEMC().get(index).g_mission_status = "4";
		if(index < war_mission_last_index - 1) {
			int nextIndex = index + 1;
			int count = PelrolixConfig.instance().getDolbalMissionIndex().size();
			boolean isDolbal = true;
			for (int i = 0; i < count; i++) {
				if(isDolbal == false)
					break;
				isDolbal = isDolbalMission(nextIndex);
				if(isDolbal)
					nextIndex += 1;
			}
			if(nextIndex < war_mission_last_index)
				setMissionButtonState(nextIndex, isOpen, missionCountExceptDolbal(currentActiveMissionIndex) + 1);
		}
	}

	/**
	 * Resets the map to scale 1 and stops touch handling until setFromThemFragment enables it
	 * again.
	 */
	public void clearZoomRatio(){
		rl_zoom_layout.setScaleX(zoomMinRatio);
		rl_zoom_layout.setScaleY(zoomMinRatio);
		isPossibleTouchEvent = false;
	}

	public void setFromThemFragment(boolean isFrom){
		isFromThemeFragment = isFrom;
		isPossibleTouchEvent = true;
		isFromThemeFragmentForUnionPay = isFrom;
	}

	/**
	 * Allows zoom up to 5x for audio guides, map guides or when zoom is enabled, and shows the
	 * zoom hint once per setFromThemFragment call; otherwise the maximum of 1 keeps the map fixed.
	 */
	public void setupZoom() {
		if(isAudioGuide() || isMapGuide() || PelrolixConfig.instance().getZoomEnable()) {
			zoomMaxRatio = 5.0f;
			if(isFromThemeFragment){
				isFromThemeFragment = false;
				Intent intent = new Intent(mContext, WarZoomNoti.class);
				startActivity(intent);
			}
		}
        else
			zoomMaxRatio = 1.0f;
    }

	/**
	 * The union pay button appears only when union pay applies and the content is not in expiry
	 * state "2"; once used it shows the completed image and has no click listener.
	 */
	public void setupUnionPay() {
		String isExpiration = PelrolixConfig.instance().getGlobalTC().g_isExpiration;
		if (isUnionPay() && !isExpiration.equals("2")){
			iv_war_union_pay.setVisibility(View.VISIBLE);
			if (!usedUnionPay()) {
				if (isFromThemeFragmentForUnionPay) {
					isFromThemeFragmentForUnionPay = false;
				}
				iv_war_union_pay.setBackgroundResource(R.drawable.war_union_pay_button);
				iv_war_union_pay.setOnClickListener(this);
			} else {
				iv_war_union_pay.setBackgroundResource(R.drawable.war_union_pay_bt_complete);
				iv_war_union_pay.setOnClickListener(null);
			}
		}
		else{
			iv_war_union_pay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Receives touches from the host. Touches above or left of the zoom layout are dropped; right
	 * and bottom edges are not checked. A down within 200 ms and under 50 px on both axes of the
	 * previous down counts as a double tap, and every down then starts a drag.
	 */
	public void dispatchTouchEvent(MotionEvent event) {
		if(!isPossibleTouchEvent)
			return;

		rl_zoom_layout.getGlobalVisibleRect(recZoomLayout);
		float yTop = (float) recZoomLayout.top;
		float xLeft = (float) recZoomLayout.left;
		if(event.getX() < xLeft || event.getY() < yTop)// zoom layout 의 left top 바깥 터치는 무시.
			return;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// first finger down only
				{
					newTime = System.currentTimeMillis();
					posX2Double = (int)event.getX();
					posY2Double = (int)event.getY();
					CLog.d("zoom", "double tap timeDiff is " + (newTime - oldTime));
					CLog.d("zoom", "double tap xDiff is " + Math.abs(posX2Double - posX1Double));
					CLog.d("zoom", "double tap yDiff is " + Math.abs(posY2Double - posY1Double));
					if(newTime - oldTime <= MAX_DURATION && Math.abs(posX2Double - posX1Double) < doubleTapSensibility && Math.abs(posY2Double - posY1Double) < doubleTapSensibility) {
						CLog.d("zoom", "double tap  here!!!");
						doubleTapZoom(event);
					}
					oldTime = newTime;
					posX1Double = posX2Double;
					posY1Double = posY2Double;

					handleTouchDown(event);
					break;
				}
			case MotionEvent.ACTION_POINTER_UP:// second finger lifted
				{
					mode = NONE;
					break;
				}
			case MotionEvent.ACTION_UP:// first finger lifted
				{
					mode = NONE;
					break;
				}
			case MotionEvent.ACTION_POINTER_DOWN:// first and second finger down
				{
					handleTouchPointDown(event);
					break;
				}
			case MotionEvent.ACTION_MOVE:
				{
					handleTouchMove(event);
					break;
				}
		}
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(MotionEvent event) throws IllegalArgumentException{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Toggles zoom: any scale other than 1 resets to the minimum, otherwise the map zooms to the
	 * maximum around the tap. Example: layout top-left at (0, 200) and tap at (300, 500) give
	 * pivot (300, 300), clamped to the layout's size.
	 */
	private void doubleTapZoom(MotionEvent event){
		if(!(rl_zoom_layout.getScaleX() == 1 && rl_zoom_layout.getScaleY() == 1)) {
			rl_zoom_layout.setScaleX(zoomMinRatio);
			rl_zoom_layout.setScaleY(zoomMinRatio);
			return;
		}

		float moveX = event.getX();
		float moveY = event.getY();
		float yTop = (float) recZoomLayout.top;
		float xLeft = (float) recZoomLayout.left;
		float yDiff = moveY - yTop;
		CLog.d("zoom", "double tap!!! moveY is " + moveY);
		CLog.d("zoom", "double tap!!! yTop is " + yTop);
		CLog.d("zoom", "double tap!!! yDiff is " + yDiff);
		float xDiff = moveX - xLeft;
		xDiff = xDiff > rl_zoom_layout.getWidth() ? rl_zoom_layout.getWidth() : xDiff;
		xDiff = xDiff < 0 ? 0 : xDiff;
		yDiff = yDiff > rl_zoom_layout.getHeight() ? rl_zoom_layout.getHeight() : yDiff;
		yDiff = yDiff < 0 ? 0 : yDiff;
		rl_zoom_layout.setPivotX(xDiff);
		rl_zoom_layout.setPivotY(yDiff);
		rl_zoom_layout.setScaleX(zoomMaxRatio);
		rl_zoom_layout.setScaleY(zoomMaxRatio);
	}

	private void handleTouchDown(MotionEvent event){
		posX1 = (int)event.getX();
		posY1 = (int)event.getY();
		mode = DRAG;
		CLog.d("zoom", "mode=DRAG");
	}

	/**
	 * A drag moves the pivot against the finger by dragSensibility times the distance over the
	 * scale: at scale 5, a 100 px drag moves it 40 px, clamped to the layout. A pinch changes the
	 * scale by the spacing change over zoomSensibility.
	 */
	private void handleTouchMove(MotionEvent event){
		float diffX, diffY, moveX, moveY;
		if (mode == DRAG) {
			posX2 = (int)event.getX();
			posY2 = (int)event.getY();
			if(Math.abs(posX2 - posX1) > dragMargin || Math.abs(posY2 - posY1) > dragMargin) {
				diffX = posX2 - posX1;
				diffY = posY2 - posY1;
				CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);
				moveX = rl_zoom_layout.getPivotX() - dragSensibility * diffX / rl_zoom_layout.getScaleX();
				moveY = rl_zoom_layout.getPivotY() - dragSensibility * diffY / rl_zoom_layout.getScaleY();
				moveX = moveX > rl_zoom_layout.getWidth() ? rl_zoom_layout.getWidth() : moveX;
				moveX = moveX < 0 ? 0 : moveX;
				moveY = moveY > rl_zoom_layout.getHeight() ? rl_zoom_layout.getHeight() : moveY;
				moveY = moveY < 0 ? 0 : moveY;
				CLog.d("zoom", "moveX!!! moveX is " + moveX + "/moveY is " + moveY);
				rl_zoom_layout.setPivotX(moveX);
				rl_zoom_layout.setPivotY(moveY);
				posX1 = posX2;
				posY1 = posY2;
				CLog.d("zoom", "drag!!! diffX is " + diffX + "/diffY is " + diffY);
			}
		}
		else if(mode == ZOOM) {
			try {
				newDist = spacing(event);
			}
			catch (IllegalArgumentException e){
				CLog.d("zoom", "exception during spacing process!!! missionListFragment");
				return;
			}
			CLog.d("zoom", "newDist=" + newDist);
			CLog.d("zoom", "oldDist=" + oldDist);
			if(newDist - oldDist > zoomMargin){
				float step = ((newDist - oldDist)) / zoomSensibility;
				step = step > zoomMaxRatio ? zoomMaxRatio : step;
				zoomRatio = rl_zoom_layout.getScaleX();
				zoomRatio += step;
				zoomRatio = zoomRatio > zoomMaxRatio ? zoomMaxRatio : zoomRatio;
				CLog.d("zoom", "zoom in!!! zoomRatio is " + zoomRatio);
				oldDist = newDist;

				// The pivot is set only while the map is still unzoomed, so the first zoom step
				// centres on the finger position and later steps keep that centre.
				if(rl_zoom_layout.getScaleX() == 1 && rl_zoom_layout.getScaleY() == 1) {
					moveX = event.getX();
					moveY = event.getY();
					moveX = moveX > rl_zoom_layout.getWidth() ? rl_zoom_layout.getWidth() : moveX;
					moveX = moveX < 0 ? 0 : moveX;
					moveY = moveY > rl_zoom_layout.getHeight() ? rl_zoom_layout.getHeight() : moveY;
					moveY = moveY < 0 ? 0 : moveY;
					rl_zoom_layout.setPivotX(moveX);
					rl_zoom_layout.setPivotY(moveY);
				}

				rl_zoom_layout.setScaleX(zoomRatio);
				rl_zoom_layout.setScaleY(zoomRatio);
			}
			else if(oldDist - newDist > zoomMargin){
				float step = ((oldDist - newDist)) / zoomSensibility;
				step = step > zoomMaxRatio ? zoomMaxRatio : step;
				zoomRatio = rl_zoom_layout.getScaleX();
				zoomRatio -= step;
				zoomRatio = zoomRatio < zoomMinRatio ? zoomMinRatio : zoomRatio;
				CLog.d("zoom", "zoom out!!! zoomRatio is " + zoomRatio);
				oldDist = newDist;

				if(rl_zoom_layout.getScaleX() == 1 && rl_zoom_layout.getScaleY() == 1) {
					moveX = event.getX();
					moveY = event.getY();
					moveX = moveX > rl_zoom_layout.getWidth() ? rl_zoom_layout.getWidth() : moveX;
					moveX = moveX < 0 ? 0 : moveX;
					moveY = moveY > rl_zoom_layout.getHeight() ? rl_zoom_layout.getHeight() : moveY;
					moveY = moveY < 0 ? 0 : moveY;
					rl_zoom_layout.setPivotX(moveX);
					rl_zoom_layout.setPivotY(moveY);
				}

				rl_zoom_layout.setScaleX(zoomRatio);
				rl_zoom_layout.setScaleY(zoomRatio);
			}
		}
	}

	/**
	 * Both distances start equal, so the first move must differ by more than zoomMargin before any
	 * zoom step is applied.
	 */
	private void handleTouchPointDown(MotionEvent event){
		mode = ZOOM;
		/** Determine the space between the first two fingers */
		newDist = spacing(event);
		oldDist = spacing(event);
		CLog.d("zoom", "newDist=" + newDist);
		CLog.d("zoom", "oldDist=" + oldDist);
		CLog.d("zoom", "mode=ZOOM");
	}

	/**
	 * With no content selected (index -1) the placeholder "Not Ready" never equals "Y", so the
	 * result is false.
	 */
	private boolean isAudioGuide(){
		int index = PelrolixConfig.instance().getSelectedEduIndex();
		String audioGuideYN = "Not Ready";
		if(index != -1)
			audioGuideYN = PelrolixConfig.instance().getGlobalEC().get(index).g_is_audio_guide;
		return audioGuideYN.equals("Y");
	}

	private boolean isMapGuide(){
		int index = PelrolixConfig.instance().getSelectedEduIndex();
		String map_guide = "Not Ready";
		if(index != -1)
			map_guide = PelrolixConfig.instance().getGlobalEC().get(index).g_is_map_guide;
		return map_guide.equals("Y");
	}

	/**
	 * Union pay applies only when the flag is neither null, "0" nor empty.
	 */
	private boolean isUnionPay(){
		String isUnoionPay = PelrolixConfig.instance().getGlobalTC().g_is_union_pay;
		return isUnoionPay != null && !isUnoionPay.equals("0") && !isUnoionPay.equals("");
	}

	/**
	 * Counts as used unless the flag is null, "N" or empty.
	 */
	private boolean usedUnionPay(){
		String isUnoionPay = PelrolixConfig.instance().getGlobalTC().g_use_union_pay;
		return isUnoionPay != null && !isUnoionPay.equals("N") && !isUnoionPay.equals("");
	}

	/**
	 * Saves the indices of every mission with status "4" as the list's string form, e.g. "[0, 1,
	 * 3]", under <emailId>_<edu_code>_mission_clear_index.
	 */
	private void saveMissionClearIndex() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		String eamilId = PelrolixConfig.instance().getEmailId();
		int eduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String eduCode = PelrolixConfig.instance().getGlobalEC().get(eduListIndex).g_edu_code;
		ArrayList<Integer> clearIndexList = new ArrayList<>();
		for (int i = 0; i < PelrolixConfig.instance().getGloablEMC().size(); i++) {
			if (PelrolixConfig.instance().getGloablEMC().get(i).g_mission_status.equals("4"))
				clearIndexList.add(i);
		}
		String key = eamilId + "_" + eduCode + "_mission_clear_index";
		CLog.d("ijk_msg", "saveMissionClearIndex and " + key + " -> " + clearIndexList);
		editor.putString(key, "" + clearIndexList);
		editor.commit();
	}

	/**
	 * Builds map state from local data only. It adds one beacon entry per detail-view row,
	 * skipping media type 3, then runs the setup steps in the order they depend on each other, and
	 * turns the beacon service on or off for user type 2.
	 */
	public void setupMissionMapAudioGuideWithoutServer(){
		if (PelrolixConfig.instance().getDolbalMissionStatus().size() > 0)
			PelrolixConfig.instance().getDolbalMissionStatus().clear();
		boolean existed = queryDetilViewExist();
		if(existed) {
			int detailViewCount = queryDetilViewCount();
			for(int i = 0; i < detailViewCount; i++){
		        queryDetailView(Integer.toString(i + 1));
			    if(queryDetailViewMediaType() == 3) {
				    continue;
			    }
				PelrolixConfig.EduMissionConf eduMissionConf = new PelrolixConfig.EduMissionConf();
				ArrayList<BeaconMissionInfo> arrayList = new ArrayList<>();
				String minor = queryDetilViewMinor();
				String major = queryDetilViewMajor();
				String beacon_uuid = queryDetilViewUUID();
				int beacon_tag = queryDetailViewTag();
				// The UUID is stored with its dashes removed; x and y are fixed at "0" and the map
				// URL is a placeholder value.
				String beacon_uuid_resize = beacon_uuid.replaceAll("-", "");
				BeaconMissionInfo PriorityInfo = new BeaconMissionInfo(beacon_uuid_resize, major, minor);
				PriorityInfo.setDolbalOrDetailView("DetailView");
				PriorityInfo.setDolbalIndex(i);
				PriorityInfo.setBeacon_index(Integer.toString(i + 1));
				PriorityInfo.setBeacon_tag(Integer.toString(beacon_tag));
				PriorityInfo.setBeacon_beacon_jeju_id(Integer.toString(beacon_tag));
				PriorityInfo.setMap_index(Integer.toString(i + 1));
				PriorityInfo.setMap_url("dummy");
				PriorityInfo.setX("0");
				PriorityInfo.setY("0");
				arrayList.add(PriorityInfo);
				eduMissionConf.setBeaconMissionInfoList(arrayList);
				PelrolixConfig.instance().getGloablEMC_Detail_View().add(eduMissionConf);

				// The beacon flag is set to true when any entry is added but is not reset to false
				// here, so it keeps an earlier true value.
				PelrolixConfig.instance().getGlobalCP().g_isCurrentEduInlcudedBeaconMission = true;
			}
		}

		// setupMapData must come before locateButton so positions and button lists exist, and
		// initializeMap picks the visible layer first.
		setupMapData();
		initializeMap();
		locateButton();
		setupZoom();
		decideDetailViewIconLayoutSize();
		setupUnionPay();

		if(Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type) == 2) {
		    if(PelrolixConfig.instance().getGlobalCP().g_isCurrentEduInlcudedBeaconMission)
			    getRefMain().BeaconService_on();
			else
				getRefMain().BeaconService_off();
		}
    }

	public LayoutInflater getSystemService(String name) {
		return null;
	}
}
