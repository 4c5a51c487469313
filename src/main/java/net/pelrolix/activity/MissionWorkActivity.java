/*
 * Hosts the screen for answering one mission's worksheets: a pager of drawable worksheet pages, an
 * edit toolbar, a mission link list and a draggable audio player. In normal mode it asks the
 * server for worksheets and links. In war mode (the isWar extra) it builds the pages itself from a
 * stored report whose JSON maps "1".."n" to explanation images, adds a text-answer page, and walks
 * them with next/previous buttons and a progress bar. Toolbar toggles drive the current page's
 * MissionWorkFragment and its PhotoSortrView through shared flags. That page's drawing and text
 * are saved when the activity stops.
 */
package net.pelrolix.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarel.editor.PhotoSortrView;
import com.belvarel.editor.TotalItem;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MissionLink;
import soldelix.apiclass.MissionWorkSheetInfo;
import soldelix.http.Apibox;
import soldelix.http.HCli;
import soldelix.parserjson.ParserJson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.R;
import net.pelrolix.adapter.MissionDBAdapter;
import net.pelrolix.adapter.MissionWorkAdapter;
import net.pelrolix.adapter.ViewPagerMissionWork;
import net.pelrolix.adapter.WarQnAReportDBAdapter;
import net.pelrolix.fragment.MissionWorkFragment;
import net.pelrolix.util.CLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionWorkActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Toggles editing for the current page through switch_onoff; for user type 3 it stays visible
     * but ignores taps.
     */
    public Button switch_Btn;

    /**
     * Null until a pager is assigned (in war mode by loadWarMissionReport); onClick ignores every
     * click while it is null.
     */
    public ViewPagerMissionWork mMWVpager;
    public MissionWorkAdapter mMWAdapter;
    public Button right_Btn;
    public Button left_Btn;

    public Button back_Btn, link_Btn, beacon_Btn;
    private ListView lv_link;
    private RelativeLayout rl_link_list_area;
    /**
     * Replaced with a new list by the link response handler, then handed to LinkInputAdapter on
     * the main thread once message 1 arrives.
     */
    private ArrayList<MissionLink> missionLinkArr;
    public LinkInputAdapter adapter;

    /**
     * The mwa_ fields are scratch holders for one database row in saveWorksheetToDB; each item
     * overwrites them before createMWAdb is called, so afterwards they hold only the last item
     * written.
     */
    public float mwa_scale_x;
    public float mwa_scale_y;
    public String mwa_image_text;
    public String mwa_work_code;
    public float mwa_angle;
    public float mwa_center_y;
    public float mwa_center_x;
    public String mwa_line_path;
    public String mwa_image_path;
    public String mwa_image_type;
    public int mwa_image_text_font_size;
    public int mwa_image_text_paint_color;
    public String mwa_email_id;
    public String mwa_edu_miss_code;

    /**
     * Position of the item within the page's item list; also the last part of the
     * SharedPreferences name for stroke points.
     */
    public int mwa_mission_sheet_index;

    /**
     * Static, so every instance of the activity shares it; Init opens a new adapter each time and
     * replaces the previous one.
     */
    public static MissionDBAdapter mDBA;


    DisplayMetrics metrics;
    MissionWorkFragment mMissionWorkFrg;
    public TextView tv_title;

    public Button vp_btn_war_input_photo;
    public Button vp_btn_war_input_text;
    public TextView tv_btn_war_input_photo;
    public TextView tv_btn_war_input_text;

    /**
     * Fragments in page order; onClick and the save code index this list with the pager's current
     * item, so it must match the adapter's pages one for one.
     */
    private ArrayList<Fragment> mArrMissionWorkFrgments;
    private ArrayList<MissionWorkSheetInfo> mArrMssionWorkSheetInfos;
    private ArrayList<BeaconInfo> mArrBeaconDpInfos;
    private BeaconMap mBeaconMap;

    //event object
    public Button text_Btn, gallery_Btn, pen_Btn, eraser_Btn,
            btn_send;


    /**
     * Read when the activity object is constructed, before onCreate; Integer.parseInt throws
     * NumberFormatException if the stored type is not a decimal number. Types 0, 1 and 4 get the
     * save path and the mission title, other types the send path and status-based titles.
     */
    private String sUserType = PelrolixConfig.instance().getGlobalUC().g_user_type;
    private int iUserType = Integer.parseInt(sUserType);


    /**
     * Set before edit_send_for_war so repeated next taps on the last war page send only once; only
     * setIsSending changes it back.
     */
    private boolean isSending=false;    //是否正在傳送作答資料


    // 砲擊專用
    private Boolean mIsWar = false;             // 砲擊狀況下的判斷值
    private int mission_index;            // 取得所屬任務在API.EducationMission內容裡的index
    private String mission_code;          // 所屬任務code
    private WarQnAReportDBAdapter mDBAReport;
    /**
     * Filled by queryMissionReport from the matching report row; reset to 0 or empty strings
     * first, so a missing row leaves empty values.
     */
    private int mDBAIndex;
    private String mDBA_mission_code;
    private String mDBA_explain_image;
    private String mDBA_qnabody_img;

    /**
     * Explanation image names in key order "1".."n", built by loadWarMissionReport;
     * explainArrarySize holds n.
     */
    private List<String> explainArrary;
    private int explainArraryCurrentIndex;
    private int explainArrarySize;
    /**
     * Playback position read when play resumes from a pause.
     */
    private int pos;

    private Button war_next_Btn;
    private Button war_previous_Btn, war_previous_Btn_2;

    private RelativeLayout war_rl_page_progress;
    private RelativeLayout war_rl_page_progress_bar_bg;
    private RelativeLayout war_rl_page_progress_bar_point;
    private int currentMissionIndex; // 第幾個MissionIndex(使用者看到的)
    private int totalMissionCount; // 一輪測驗總共多少任務數


    // 所用的相關物件
    private TextView tv_music_seekbar_left;
    private TextView tv_music_seekbar_right;

    private SeekBar sb;
    private Button bStart;
    private Button bStop;
    private MediaPlayer mp;

    /**
     * Volatile, and also changed inside synchronized(this) blocks, so the MyThread polling loop
     * sees a stop before the player is released; false ends that loop.
     */
    private volatile boolean isPlaying = false;
    /**
     * X of the last ACTION_DOWN seen by the war pager's move listener, compared with ACTION_UP to
     * tell taps from swipes.
     */
    private float xAtDown=0;


    /**
     * true means the next pen press (p_clicks) or eraser press (del_clicks) enters that mode, and
     * false means it leaves it; the other toolbar buttons reset both to true.
     */
    public boolean p_clicks = true, del_clicks = true;

    private boolean mSWblock = false;
    /**
     * true while the link list is hidden, so the next toggle shows it.
     */
    private boolean LinkClick = true;

    /**
     * true when no text input is open; the war photo input button is ignored while it is false.
     */
    public boolean TextOnOff = true;
    /**
     * true while editing is off, so the next image-popup press calls switch_onoff(true);
     * switch_onoff flips it each time.
     */
    protected boolean sw_OnOff = true;
    /**
     * Nine colors in #rrggbb form.
     */
    public final String[] colorInt = {"#ff0000", "#ff7f00", "#ffe400", "#00ff00"
            , "#0000ff", "#7f007f", "#ff7fff", "#ffffff", "#000000"};

    /**
     * Created with the activity on the main thread, so the link response handler posts here to
     * touch views: what 1 builds the link list, what 2 hides the link button.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setUpLinkLv();
            } else if (msg.what == 2) {
                link_Btn.setVisibility(View.GONE);
            }
        }
    };

    public ArrayList<Fragment> getArrMissionWorkFrgments() { return mArrMissionWorkFrgments; }

    public void setArrMissionWorkFrgments(ArrayList<Fragment> arrMissionWorkFrgments) { mArrMissionWorkFrgments = arrMissionWorkFrgments; }

    public ArrayList<MissionWorkSheetInfo> getArrMssionWorkSheetInfos() { return mArrMssionWorkSheetInfos; }

    public void setArrMssionWorkSheetInfos(ArrayList<MissionWorkSheetInfo> arrMssionWorkSheetInfos) { mArrMssionWorkSheetInfos = arrMssionWorkSheetInfos; }

    /**
     * Both beacon setters refresh the beacon button, so it appears once a map and a non-empty list
     * are both set, whichever is set first.
     */
    public void setBeaconInfoList(ArrayList<BeaconInfo> beaconInfoList){
        this.mArrBeaconDpInfos = beaconInfoList;
        updateBeconBtnVisibility();
    }

    public ArrayList<BeaconInfo> getBeaconInfoList(){

        return  this.mArrBeaconDpInfos;
    }

    /**
     * Ignores the map; true only for a non-null, non-empty list.
     */
    public boolean isExistBeacon(){

        return (this.mArrBeaconDpInfos!=null&&!this.mArrBeaconDpInfos.isEmpty()?  true:  false);
    }

    public BeaconMap getBeaconMap(){

        return  this.mBeaconMap;
    }

    public void setBeaconMap(BeaconMap beaconMap){

        this.mBeaconMap=beaconMap;
        updateBeconBtnVisibility();
    }



    /**
     * Opens BeaconDeployConfirmActivity with the map and list as extras when both are usable.
     * Otherwise it hides the beacon button and shows a toast for each part that is null; a
     * non-null but empty list hides the button with no toast.
     */
    private void beaconBtnset() {

        if( (getBeaconMap()!=null&&getBeaconInfoList()!=null&&!getBeaconInfoList().isEmpty()) ){

            Intent intent =new Intent(getApplicationContext(),BeaconDeployConfirmActivity.class);
            intent.putExtra("selected_map",getBeaconMap());
            intent.putExtra("beaconDpInfoList",getBeaconInfoList());

            startActivity(intent);
        }
        else{
            beacon_Btn.setVisibility(View.GONE);

            if(getBeaconMap()==null){

                Toast.makeText(this, "beaconMap == null", Toast.LENGTH_SHORT).show();
            }

            if(getBeaconInfoList()==null){

                Toast.makeText(this, "beaconInfoList == null", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The no-title feature has to be requested before setContentView, and mIsWar has to be read
     * before Init, which branches on it throughout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mission_work);

        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mIsWar = getIntent().getBooleanExtra("isWar", false);

        Init();
    }

    /**
     * Saves the current page each time the activity leaves the screen, and dismisses any download
     * progress dialog that is still showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveWorksheetToDB();
        if (mDownloddProgressDialog != null) {
            mDownloddProgressDialog.dismiss();
        }
    }

    /**
     * Order matters: the mission index and, in war mode, the report row are needed before the
     * title and requests use them. Views are looked up before the war branch at the end builds the
     * pager, and disappearButton runs last because it hides buttons found earlier. The edit
     * buttons start unclickable until switch_onoff enables them.
     */
    public void Init()
    {
        // 砲擊專用：找出題目所對應mission_index
        if (mIsWar) {
            Intent intent = this.getIntent();
            // Defaults to -1 when the extra is absent; the index is later passed directly to
            // getGloablEMC().get().
            mission_index = intent.getIntExtra("war_mission_index", -1);
            mission_code = intent.getStringExtra("war_mission_code");
            // Must run before loadWarMissionReport, which parses the mDBA_explain_image value
            // filled here.
            queryMissionReport(mission_code);
        } else
            mission_index = PelrolixConfig.instance().getSelectedMissionIndex();


        mDBA = new MissionDBAdapter(getApplicationContext()).open();

        // An empty mission list calls RestartActivity to rebuild it; the worksheet and link
        // requests are sent only when the list has entries and the screen is not in war mode.
        if(PelrolixConfig.instance().getGloablEMC().isEmpty())
        {//恢復Mission資料
            RestartActivity.doRestart(this);
        }
        else
        {
            if (!mIsWar) {
                sndMWReqHTTP(86, this, 1);
                loadMissionLink();
            }
        }

        rl_link_list_area = (RelativeLayout)findViewById(R.id.rl_link_list_area);
        rl_link_list_area.setVisibility(View.GONE);
        rl_link_list_area.setOnClickListener(this);

        lv_link = (ListView)findViewById(R.id.lv_link);

        // Mission status as a number; it picks the title for users whose type is not 0, 1 or 4. A
        // status outside 0 to 4 leaves the title unchanged.
        int iState = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_status);

        back_Btn = (Button)findViewById(R.id.btn_cancel);
        back_Btn.setOnClickListener(this);

        link_Btn = (Button)findViewById(R.id.btn_edit_link);
        link_Btn.setVisibility(View.GONE);//預設先隱藏

        beacon_Btn = (Button)findViewById(R.id.btn_beacon_link);
        updateBeconBtnVisibility();


        switch_Btn = (Button)findViewById(R.id.btn_imagepopup);
        switch_Btn.setOnClickListener(this);


        war_rl_page_progress = (RelativeLayout) findViewById(R.id.war_rl_page_progress);
        war_rl_page_progress_bar_bg = (RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_bg);
        war_rl_page_progress_bar_point = (RelativeLayout) findViewById(R.id.war_rl_page_progress_bar_point);




        if (iUserType == 3)
        {
            switch_Btn.setClickable(false);
        }


        btn_send = (Button)findViewById(R.id.btn_send);

        // Only war mode uses the next and previous buttons; both previous buttons start invisible
        // because the first page has nothing before it.
        if (mIsWar) {
            war_next_Btn = (Button) findViewById(R.id.war_btn_next);
            war_next_Btn.setVisibility(View.VISIBLE);
            war_next_Btn.setOnClickListener(this);

            war_previous_Btn = (Button) findViewById(R.id.war_btn_prev);
            war_previous_Btn.setVisibility(View.INVISIBLE);
            war_previous_Btn.setOnClickListener(this);


            war_previous_Btn_2 = (Button) findViewById(R.id.war_btn_prev_2);
            war_previous_Btn_2.setVisibility(View.INVISIBLE);
            war_previous_Btn_2.setOnClickListener(this);


        }

        tv_title = (TextView)findViewById(R.id.tv_title);

        if(iUserType==0 || iUserType==1 || iUserType==4)
        {
            String title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
            tv_title.setText(title);
        }
        else
        {

            if(iState==4)
            {
                if (mIsWar) {
                    tv_title.setText(R.string.war_24);
                }
                else {
                    tv_title.setText(R.string.missworkf_op2);
                }
            }
            else if(iState==3)
            {
                tv_title.setText(R.string.missworkf_op3);
            }
            else if(iState==2)
            {
                tv_title.setText(R.string.missworkf_op4);
            }
            else if(iState==1||iState==0)
            {
                String title = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
                tv_title.setText(title);
            }
        }

        left_Btn = (Button)findViewById(R.id.vp_btn_left);
        left_Btn.setOnClickListener(this);
        // The arrows stay hidden until vp_btn_set decides them from the page count.
        left_Btn.setVisibility(View.GONE);

        right_Btn = (Button)findViewById(R.id.vp_btn_right);
        right_Btn.setOnClickListener(this);
        right_Btn.setVisibility(View.GONE);

        vp_btn_war_input_photo = (Button)findViewById(R.id.vp_btn_war_input_photo);
        vp_btn_war_input_photo.setOnClickListener(this);

        vp_btn_war_input_text = (Button)findViewById(R.id.vp_btn_war_input_text);
        vp_btn_war_input_text.setOnClickListener(this);

        tv_btn_war_input_photo = (TextView)findViewById(R.id.tv_btn_war_input_photo);
        tv_btn_war_input_text = (TextView)findViewById(R.id.tv_btn_war_input_text);




        // Only the photo input button keeps its layout visibility; the text input and both
        // captions start invisible.
        vp_btn_war_input_text.setVisibility(View.INVISIBLE);
        tv_btn_war_input_photo.setVisibility(View.INVISIBLE);
        tv_btn_war_input_text.setVisibility(View.INVISIBLE);




        ////////////////////////////// Edit ////////////////////////////////
        mMissionWorkFrg = new MissionWorkFragment();
        text_Btn = (Button)findViewById(R.id.btn_edit01);
        text_Btn.setOnClickListener(this);

        gallery_Btn = (Button)findViewById(R.id.btn_edit02);
        gallery_Btn.setOnClickListener(this);

        pen_Btn= (Button)findViewById(R.id.btn_edit03);
        pen_Btn.setOnClickListener(this);

        eraser_Btn= (Button)findViewById(R.id.btn_edit04);
        eraser_Btn.setOnClickListener(this);



        // Both branches give the send button the same grey, inactive look; only the label differs,
        // save for types 0, 1 and 4 and submit for the others.
        if(iUserType==0 || iUserType==1 || iUserType==4)
        {
            btn_send.setBackgroundResource(R.drawable.bt_positive_on);
            btn_send.setTextColor(Color.GRAY);
            btn_send.setText(R.string.snapshot_op12);
        }
        else
        {
            btn_send.setBackgroundResource(R.drawable.bt_positive_on);
            btn_send.setTextColor(Color.GRAY);
            btn_send.setText(R.string.submit_op9);
        }



        btn_send.setOnClickListener(this);
        // Send stays unclickable, like the four edit tools below, until switch_onoff(true) enables
        // them.
        btn_send.setClickable(false);

        text_Btn.setClickable(false);
        gallery_Btn.setClickable(false);
        pen_Btn.setClickable(false);
        eraser_Btn.setClickable(false);






        // Hidden until an audio link is opened. Registering it with onClick makes it clickable,
        // and onClick's default case takes no action for it.
        rl_media_player = (RelativeLayout)findViewById(R.id.rl_media_player);
        rl_media_player.setVisibility(View.GONE);
        rl_media_player.setOnClickListener(this);


        textView1 = (TextView)findViewById(R.id.textView1);

        tv_music_seekbar_left = (TextView)findViewById(R.id.tv_music_seekbar_left);
        tv_music_seekbar_right = (TextView)findViewById(R.id.tv_music_seekbar_right);

        sb = (SeekBar)findViewById(R.id.seekBar1);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // progress is in milliseconds. For 125000: utime 125, hour = 125 % 3600 / 60 = 2,
                // min = 125 % 60 = 5, so the label reads 02:05, whole minutes within the hour
                // followed by seconds.
                int utime = progress / 1000 ;
                int hour = utime  % (60*60) / 60;
                int min = utime  % 60;
                String DurationTime = String.format("%02d:%02d", hour,min);

                tv_music_seekbar_left.setText(DurationTime);

                // Only user drags seek the player; updates from MyThread arrive with fromUser
                // false and just refresh the label.
                if (fromUser) {
                    mp.seekTo(progress);
                }

                // Within 300 ms of the end (max 180000, progress 179700 or more) playback counts
                // as finished: the flag stops MyThread, the bar and player rewind to 0, and the
                // player is paused rather than released, so play starts over.
                if( (progress+300) >= seekBar.getMax())
                {
                    isPlaying = false;
                    seekBar.setProgress(0);
                    mp.seekTo(0);
                    mp.pause();
                }
            }
        });
        bStart = (Button)findViewById(R.id.button1);
        bStop = (Button)findViewById(R.id.button4);

        // Acts as play/pause. On play it seeks to the current position and starts a new MyThread,
        // because the previous one ended when isPlaying went false.
        bStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {
                    pos = mp.getCurrentPosition();

                    mp.seekTo(pos);
                    mp.start();

                    isPlaying = true;
                    new MyThread().start();

                } else {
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

        // War mode builds its pages here from the report queried at the top of Init, then hides
        // the controls that war mode does not use.
        if (mIsWar) {

            loadWarMissionReport();
            disappearButton();
        }


    }

    /**
     * Sets the arrows for the current page, then replaces the pager's page listener so later page
     * changes keep them in step. With 3 pages, page 0 shows only right, page 1 both, and page 2
     * only left. A single page at item 0 matches neither branch, so the arrows keep their earlier
     * visibility until a page is selected.
     */
    public void vp_btn_set()
    {
        if((mMWVpager.getCurrentItem()==0) && ( (mMWAdapter.getCount()>=2) ) )
        {
            left_Btn.setVisibility(View.GONE);
            right_Btn.setVisibility(View.VISIBLE);
        }
        else if((mMWVpager.getCurrentItem()>0))
        {
            if((mMWVpager.getCurrentItem()+1)==mMWAdapter.getCount())
            {
                right_Btn.setVisibility(View.GONE);
                left_Btn.setVisibility(View.VISIBLE);
            }
            else
            {
                right_Btn.setVisibility(View.VISIBLE);
                left_Btn.setVisibility(View.VISIBLE);
            }
        }

        mMWVpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position)
            {
                // With fewer than two pages there is nowhere to move, so both arrows are hidden.
                if(mMWAdapter.getCount()>=2)
                {
                    if(position!=0)
                    {
                        left_Btn.setVisibility(View.VISIBLE);
                        if((position+1)==mMWAdapter.getCount())
                        {
                            right_Btn.setVisibility(View.GONE);
                        }
                        else
                        {
                            right_Btn.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(position==0)
                    {
                        left_Btn.setVisibility(View.GONE);
                        right_Btn.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    left_Btn.setVisibility(View.GONE);
                    right_Btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows the beacon button and attaches this activity as its listener only when a map is set
     * and the list has at least one entry; otherwise the button is gone.
     */
    private void updateBeconBtnVisibility() {
        if (getBeaconMap()!=null&&getBeaconInfoList()!=null&&!getBeaconInfoList().isEmpty()) {

                if( (getBeaconMap()!=null&&getBeaconInfoList()!=null&&!getBeaconInfoList().isEmpty()) ){

                    beacon_Btn.setVisibility(View.VISIBLE);
                    beacon_Btn.setOnClickListener(this);
                }
            }
            else{
                beacon_Btn.setVisibility(View.GONE);
            }
    }


    /**
     * Drops the pager, adapter and fragment list and releases any media player before the
     * superclass tears the activity down; afterwards onClick returns early because the pager is
     * null.
     */
    @Override
    protected void onDestroy() {
        mMWAdapter = null;

        if (mMWVpager != null) {
            mMWVpager.removeAllViews();
        }
        mMWVpager = null;

        if (mArrMissionWorkFrgments!=null) {
            mArrMissionWorkFrgments.clear();
            mArrMissionWorkFrgments=null;
        }

        // stopMusic also hides the player panel, so it relies on Init having looked up
        // rl_media_player.
        stopMusic();
        System.gc();
        super.onDestroy();
    }

    /**
     * Counts the current page as modified only when the photo input button is not visible and the
     * page's answer text is non-empty; drawings alone do not count.
     */
    public boolean checkWorksheetIsModified()
    {//檢查作答狀況
        int current = mMWVpager.getCurrentItem();
        MissionWorkFragment fragment = ((MissionWorkFragment)mArrMissionWorkFrgments.get(current));

        if (
            vp_btn_war_input_photo.getVisibility()!=View.VISIBLE &&
            !(fragment.new_report_gui_text.getText().toString().equals(""))
            ) {
            return true;
        }

        return false;
    }

    /**
     * Saves only the page the pager is showing. Each drawn item becomes one database row keyed by
     * email, mission code, work code and item index. Strokes keep their points in a separate
     * SharedPreferences file named in the row, and the page's answer text goes to a shared
     * preferences file. Nothing happens when the pager or the fragment list is missing or empty.
     */
    public void saveWorksheetToDB()
    {
        if(mArrMissionWorkFrgments!=null && mMWVpager!=null && mArrMissionWorkFrgments.size()>0)
        {
            mwa_email_id = PelrolixConfig.instance().getEmailId();
            mwa_edu_miss_code = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_edu_miss_code;

            int current = mMWVpager.getCurrentItem();
            MissionWorkFragment fragment = ((MissionWorkFragment)mArrMissionWorkFrgments.get(current));

            MissionWorkSheetInfo info = fragment.getMissionWorkSheetInfos();
            PhotoSortrView DrawView = fragment.getDrawView();
            mwa_work_code = info.getWorkCode();

            ArrayList<TotalItem> mwa_data = DrawView.getmData();
            int mwa_data_size = mwa_data.size();

            Boolean isRestoreDone = fragment.getIsRestoreDone();
            CLog.d("ijk", "check mDBA deleteMWAdb isRestoreDone is " + isRestoreDone);
            // Rows are deleted and rewritten only after the fragment reports that its restore has
            // finished; before that, the stored answers are left as they are.
            if (isRestoreDone) {
                //刪除DB內與該次作答相同身分的作答資料
                Boolean deleteMWAdb = mDBA.deleteMWAdb(mwa_email_id, mwa_edu_miss_code, mwa_work_code);
                CLog.d("ijk", "deleteMWAdb (" + mwa_email_id + "/" + mwa_edu_miss_code + "/" + mwa_work_code + ") result is " + deleteMWAdb);
                CLog.d("ijk", "mwa_data_size is " + mwa_data_size);

                if (mwa_data != null && mwa_data_size > 0) {
                    for (int i = 0; i < mwa_data_size; i++) {
                        mwa_mission_sheet_index = i;

                        // Image and text items store their placement and style, with an empty line
                        // path.
                        if (mwa_data.get(i).getImageData() != null) {
                            mwa_image_type = mwa_data.get(i).getImageData().getImageType();
                            mwa_image_text = mwa_data.get(i).getImageData().getText();
                            mwa_image_text_font_size = mwa_data.get(i).getImageData().getFontSize();
                            mwa_image_text_paint_color = mwa_data.get(i).getImageData().getPaintColor();
                            mwa_image_path = mwa_data.get(i).getImageData().getPath();

                            mwa_center_x = mwa_data.get(i).getImageData().getCenterX();
                            mwa_center_y = mwa_data.get(i).getImageData().getCenterY();
                            mwa_scale_x = mwa_data.get(i).getImageData().getScaleX();
                            mwa_scale_y = mwa_data.get(i).getImageData().getScaleY();
                            mwa_angle = mwa_data.get(i).getImageData().getAngle();

                            mwa_line_path = "";
                        }


                        // Stroke items zero every image field and point the row at their own
                        // SharedPreferences file.
                        if (mwa_data.get(i).getPathData() != null) {
                            mwa_image_type = "";
                            mwa_image_text = "";
                            mwa_image_text_font_size = 0;
                            mwa_image_text_paint_color = 0;
                            mwa_image_path = "";

                            mwa_center_x = 0;
                            mwa_center_y = 0;
                            mwa_scale_x = 0;
                            mwa_scale_y = 0;
                            mwa_angle = 0;

                            // 筆跡的點資料另存在以此路徑命名的SharedPreferences
                            mwa_line_path = mwa_email_id + "_" + mwa_edu_miss_code + "_" + mwa_work_code + "_" + mwa_mission_sheet_index;
                            // With email a, mission m, work w and item 2, the file is named
                            // a_m_w_2. clear() runs first, so points left by a longer earlier
                            // stroke are removed. The keys are alpha, stroke, color and count,
                            // then x0, y0 through x(count-1), y(count-1); three points give x0 to
                            // x2 and y0 to y2.
                            SharedPreferences shared = getSharedPreferences(mwa_line_path, 0);
                            SharedPreferences.Editor editor = shared.edit();
                            editor.clear();
                            editor.putInt("alpha", mwa_data.get(i).getColor().getAlpha());
                            editor.putFloat("stroke", mwa_data.get(i).getColor().getStrokeWidth());
                            editor.putInt("color", mwa_data.get(i).getColor().getColor());
                            int count = mwa_data.get(i).getPoint().size();
                            editor.putInt("count", count);

                            for (int k = 0; k < count; k++) {
                                editor.putFloat("x" + k, mwa_data.get(i).getPoint().get(k).getPosX());
                                editor.putFloat("y" + k, mwa_data.get(i).getPoint().get(k).getPosY());
                            }
                            // commit writes synchronously, before the row that names this file is
                            // created.
                            editor.commit();
                        }

                        mDBA.createMWAdb(mwa_email_id, mwa_edu_miss_code, mwa_work_code, mwa_mission_sheet_index, mwa_image_type, mwa_image_text, mwa_image_text_font_size, mwa_image_text_paint_color, mwa_image_path, mwa_center_x, mwa_center_y, mwa_scale_x, mwa_scale_y, mwa_angle, mwa_line_path);
                    }
                }


                // The text key joins email, mission code and work code with no separator, and all
                // pages share one preferences file.
                if (fragment.new_report_gui_text != null) {
                    SharedPreferences shared = getSharedPreferences("new_report_gui_text", 0);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("new_report_gui_text_" + mwa_email_id + mwa_edu_miss_code + mwa_work_code, fragment.new_report_gui_text.getText().toString());
                    editor.commit();
                }
            }
        }
    }

    public boolean getSWblock(){return mSWblock;}
    public void setSWblock(boolean block){mSWblock = block;}


    /**
     * Builds the query from the selected mission's session, mission code, theme type and edu
     * mission code, turns it into a URL with Apibox, and sends it through HCli with objRef as the
     * reference object. Only API 86 fills szData; any other number shows a failure toast and still
     * builds a URL with null data.
     */
    public void sndMWReqHTTP(int nAPI, Object objRef, int nSeq)
    {
        HCli C = new HCli();
        Apibox api = new Apibox();
        String[] szData = null;

        String session = "session="+ PelrolixConfig.instance().getGlobalUC().g_session_code;
        String miss_code = "miss_code="+PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code;
        String theme_type = "theme_type="+PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type;
        String edu_miss_code = "edu_miss_code="+PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_edu_miss_code;

        switch(nAPI)
        {
            case 86:
                szData= new String[]{"type=getWorkSheetlist",session,miss_code,theme_type,edu_miss_code};
                CLog.d("kcn","MissionWorkActivity.sndMWReqHTTP() api 86 param : type=getWorkSheetlist, "+session+", "+miss_code+", "+theme_type+", "+edu_miss_code);
                break;
            default:
                Toast.makeText(getApplicationContext(),"Load Fail for MissionWorksheet API(86)",Toast.LENGTH_SHORT).show();
                break;
        }
        String url = api.getAPI_URL(nAPI,szData,nSeq);

        C.setRefObject(objRef);
        C.setURL(url);
        C.reqHTTP(nAPI,objRef,nSeq);
    }


    /*Link*/
    public void loadMissionLink(){
        // Runs the link request on a new thread, with mResponseHandler set to process the server's
        // answer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HTTP_Network nw = new HTTP_Network();
                nw.responseHandler = mResponseHandler;
                nw.nAPI = 139;
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

                // The mission index is read when the thread runs, not when it is created.
                String prefixURL = PelrolixConfig.instance().getPrefixURL();
                String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
                String edu_miss_code = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_edu_miss_code;

                params.add(new BasicNameValuePair("type","getLinkToMission"));
                params.add(new BasicNameValuePair("session", session));
                params.add(new BasicNameValuePair("edu_miss_code", edu_miss_code));

                nw.requestPost(prefixURL + "Education/getLinkToMission.jsp",params);
            }
        }).start();
    }
    /**
     * Accepts only HTTP 200 and throws ClientProtocolException otherwise. Each entry of the body's
     * "data" array becomes a MissionLink. A parsed array, even an empty one, posts message 1 to
     * show the list; a missing array posts 2 to hide the link button. A null body or JSON that
     * fails to parse posts nothing, so the button stays hidden. It always returns null.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException
        {
            String strResFinal = null;
            int nHTTPStatus = 0;

            nHTTPStatus = response.getStatusLine().getStatusCode();
            if (nHTTPStatus == HttpStatus.SC_OK) {//Status OK
            } else {
                throw new ClientProtocolException("Unexpected response status: " + nHTTPStatus);
            }

            // Get hold of the response entity
            HttpEntity entity = response.getEntity();
            // Replaced before parsing, so a failed parse leaves an empty list rather than the
            // previous links.
            missionLinkArr = new ArrayList<MissionLink>();
            if (entity != null) {
                strResFinal = EntityUtils.toString(entity);
                strResFinal = strResFinal.trim();
                byte[] byteArray = strResFinal.getBytes(Charset.forName("UTF-8"));

                ParserJson pj = new ParserJson();
                if (pj.convJson(byteArray)) {
                    String result = pj.parsingObject("data");
                    ArrayList<String> arrayList = pj.parsingArray(result);
                    if (arrayList != null) {

                        for (int i = 0; i < arrayList.size(); i++) {
                            pj.chgJson(arrayList.get(i));

                            String edu_miss_code = pj.parsingObject("edu_miss_code");
                            String url = pj.parsingObject("edu_link");
                            String title = pj.parsingObject("edu_link_title");
                            String edu_link_code = pj.parsingObject("edu_link_code");
                            String edu_link_type = pj.parsingObject("edu_link_type");

                            MissionLink missionLink = new MissionLink(title,url,edu_link_code,edu_miss_code,edu_link_type);
                            missionLinkArr.add(missionLink);
                        }

                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);

                    } else {

                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
            }
            return null;
        }
    };
    /**
     * Runs on the main thread from message 1; the link button gets this activity as its listener
     * only now.
     */
    private void setUpLinkLv() {

        adapter = new LinkInputAdapter(getApplicationContext(),missionLinkArr);
        lv_link.setAdapter(adapter);
        link_Btn.setVisibility(View.VISIBLE);
        link_Btn.setOnClickListener(this);
    }
    /**
     * List adapter for the mission links; it keeps its own reference to the list passed to it.
     */
    private class LinkInputAdapter extends BaseAdapter {

        Context context_;
        ArrayList<MissionLink> missionLinkArr;

        LayoutInflater inflater_;

        public LinkInputAdapter(Context context, ArrayList<MissionLink> missionLinkArr) {
            this.context_ = context;
            this.inflater_ = LayoutInflater.from(context_);
            this.missionLinkArr = missionLinkArr;
        }

        @Override
        public int getCount() {

            // Null and empty lists both report zero rows.
            if (missionLinkArr == null || missionLinkArr.isEmpty()) {

                return 0;
            }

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

        /**
         * Inflates a new row on every call instead of reusing convertView, so each row's click
         * listener is bound to its own position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CLog.d("ijk","MissionWorkActivity getView!! position " + position);

            convertView = inflater_.inflate(R.layout.item_mission_link_list_for_link, parent, false);

            ImageButton btnDelete = (ImageButton)convertView.findViewById(R.id.btn_delete);
            RelativeLayout btnPreview = (RelativeLayout) convertView.findViewById(R.id.btn_preview);
            TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            TextView tvUrl = (TextView)convertView.findViewById(R.id.tv_url);

            MissionLink result = missionLinkArr.get(position);

            tvTitle.setText(result.getTitle());

            tvUrl.setText(result.getUrl());

            final ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_link_icon);

            // Type "1" links hide the URL text and center the icon both ways; other types show the
            // URL below an icon with a top margin.
            if (missionLinkArr.get(position).getType().equals("1")) {
                tvUrl.setVisibility(View.GONE);
                final String url = missionLinkArr.get(position).getUrl();
                String name = new File(url).getName();
                String ext = name.substring(name.lastIndexOf(".") + 1);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ivIcon.setLayoutParams(params);
            } else {
                tvUrl.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.h_25px);
                ivIcon.setLayoutParams(params);
            }

            // Rows here only open links, so the delete button is hidden for every row.
            btnDelete.setVisibility(View.GONE);

            btnPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type "0" opens in a browser. A URL with no "http" anywhere gets that prefix
                    // added, so a URL beginning with https is left as it is.
                    if (missionLinkArr.get(position).getType().equals("0")) {
                        String url = missionLinkArr.get(position).getUrl();

                        if (!url.contains("http")){
                            url = "http://" + url;
                        }

                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {

                        // Other types are files under the external storage directory. mkdir
                        // creates one level only, so the parent folder is made before the download
                        // folder. Save_Path, File_Name and Title_Name are kept on the activity
                        // because showDownloadFile reads them, possibly later from
                        // onActivityResult.
                        String file_path_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix";
                        Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/donwload";
                        String urlLink = missionLinkArr.get(position).getUrl();
                        File_Name = new File(urlLink).getName();
                        Title_Name = missionLinkArr.get(position).getTitle();
                        File dirFace = new File(file_path_Path);
                        if (!dirFace.exists()) {
                            dirFace.mkdir();
                        }
                        File dir = new File(Save_Path);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }

                        // Files already downloaded open at once; others go through DownloadFiles,
                        // whose result returns under REQ_DOWNLOAD_FILE.
                        File file = new File(Save_Path + "/" + File_Name);
                        if (!file.exists()) {
                            Intent intent = new Intent(getApplicationContext(), DownloadFiles.class);
                            intent.putExtra("download_files_url", urlLink);
                            startActivityForResult(intent, REQ_DOWNLOAD_FILE);
                        } else {
                            showDownloadFile();
                        }

                    }


                }
            });

            return convertView;
        }
    }
    /**
     * Shown and dismissed through mProgressDialogHandler, and dismissed again in onStop.
     */
    ProgressDialog mDownloddProgressDialog;
    private final static int DOWNLOAD_PROGRESS_DIALOG_SHOW = 400;
    private final static int DOWNLOAD_PROGRESS_DIALOG_HIDE = 500;
    /**
     * Request code for DownloadFiles; onActivityResult opens the file only when that activity
     * returns the custom code 801 rather than RESULT_OK.
     */
    private final static int REQ_DOWNLOAD_FILE = 800;
    private final static int REQ_DOWNLOAD_FILE_SUCCESS = 801;
    private String Save_Path;
    private String File_Name;
    private String Title_Name;
    /**
     * Creates or dismisses the download dialog on the thread that owns this handler, for messages
     * 400 and 500.
     */
    Handler mProgressDialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWNLOAD_PROGRESS_DIALOG_SHOW) {
                mDownloddProgressDialog = ProgressDialog.show(MissionWorkActivity.this, null, getString(R.string.regact_op29));
            } else if (msg.what == DOWNLOAD_PROGRESS_DIALOG_HIDE) {
                if (mDownloddProgressDialog != null) {
                    mDownloddProgressDialog.dismiss();
                }
            }
        }
    };


    /**
     * Sets pen mode on the current page's drawing view only.
     */
    public void setPenMode(boolean boolMode)
    {
        int current = mMWVpager.getCurrentItem();
        ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = boolMode;
    }

    /**
     * Draggable audio panel; PREV_X and PREV_Y hold its position at ACTION_DOWN, and START_X and
     * START_Y hold the raw touch point.
     */
    private RelativeLayout rl_media_player;
    // 拖曳播放器時的起始位置
    private int PREV_X;
    private int PREV_Y;
    private float START_X;
    private float START_Y;

    private TextView textView1;
    /**
     * Toolbar, pager and link clicks land here and act on the page the pager shows. Each edit-tool
     * case first clears the drawing's pending type with setType(null, false) and resets the other
     * tools' toggle flags, so a new tool starts from a known state.
     */
    @Override
    public void onClick(View v)
    {
        if(mMWVpager==null)
        {
            return;
        }
        int current = mMWVpager.getCurrentItem();
        switch(v.getId())
        {
            case R.id.btn_send:
            {
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setType(null, false);


                // Types 0, 1 and 4 save locally through edit_save; other types submit through
                // edit_send.
                if (iUserType == 0 || iUserType == 1 || iUserType == 4){
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_save();
                }
                else
                {
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_send();
                }

                break;
            }

            case R.id.btn_cancel: {
                stopMusic();
                finish();
                break;
            }

            // Example with two explanation pages: the adapter holds 3 pages and lastIndex is 2.
            // From page 0 the last branch moves on; from page 1 (lastIndex - 1) it enters the text
            // page and sets it up; on page 2 it sends the answers.
            case R.id.war_btn_next:
            {
                int lastIndex = this.mMWAdapter.getCount() - 1;
                if (current == lastIndex) {
                    // isSending stays true until setIsSending(false) is called, so further taps do
                    // nothing until then.
                    if (!isSending) {
                        isSending = true;
                        ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_send_for_war();
                    }
                } else if (current == (lastIndex - 1)) {
                    mMWVpager.setCurrentItem((current + 1), true);
                    war_previous_Btn.setVisibility(View.INVISIBLE);
                    war_previous_Btn_2.setVisibility(View.VISIBLE);

                    war_next_Btn.setText(R.string.war_21);

                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current+1)).showNewReportGUI(true);

                    // The photo button shows on the text page unless the page already holds a
                    // PHOTO item; TEXT items change nothing here.
                    vp_btn_war_input_photo.setVisibility(View.VISIBLE);

                    PhotoSortrView DrawView = ((MissionWorkFragment)mArrMissionWorkFrgments.get(current+1)).DrawView;

                    ArrayList<TotalItem> mwa_data = DrawView.getmData();

                    int mwa_data_size = mwa_data.size();
                    if (mwa_data != null&&mwa_data_size>0) {
                        for (int i = 0; i < mwa_data_size; i++) {
                            if (mwa_data.get(i).getImageData() != null) {
                                String mwa_image_type_temp = mwa_data.get(i).getImageData().getImageType();

                                if (mwa_image_type_temp.equals("PHOTO")) {
                                    vp_btn_war_input_photo.setVisibility(View.INVISIBLE);
                                }
                                if (mwa_image_type_temp.equals("TEXT")) {

                                }
                            }
                        }
                    }

                    // The drawing is hidden on the text page, and showtEditButton then enables the
                    // editing tools there.
                    DrawView.setVisibility(View.INVISIBLE);

                    showtEditButton(current+1);
                    // currentMissionIndex is 1-based and moves with the page, so the progress bar
                    // advances one step.
                    currentMissionIndex++;
                    showPrgoressPage();
                }
                else if(current < lastIndex)
                {
                    mMWVpager.setCurrentItem((current + 1), true);
                    war_previous_Btn.setVisibility(View.VISIBLE);
                    currentMissionIndex++;
                    showPrgoressPage();
                }

                break;
            }
            case R.id.vp_btn_left:
            {
                mMWVpager.setCurrentItem((current - 1), true);
                break;
            }

            case R.id.vp_btn_right:
            {
                mMWVpager.setCurrentItem((current + 1), true);
                break;
            }

            // Both previous buttons share this case. Leaving the text page undoes what next set up
            // there: the previous-button swap, the next label, the report GUI and the edit tools.
            // From page 1 the previous button is hidden, because page 0 comes next.
            case R.id.war_btn_prev:
            case R.id.war_btn_prev_2:
            {
                int lastIndex = this.mMWAdapter.getCount() -1;
                if (current <= lastIndex) {
                    if (current == lastIndex) {
                        war_previous_Btn.setVisibility(View.VISIBLE);
                        war_previous_Btn_2.setVisibility(View.INVISIBLE);

                        war_next_Btn.setText(R.string.war_3);


                        ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).showNewReportGUI(false);

                        text_Btn.setVisibility(View.GONE);
                        gallery_Btn.setVisibility(View.GONE);
                        pen_Btn.setVisibility(View.GONE);
                        eraser_Btn.setVisibility(View.GONE);
                        vp_btn_war_input_photo.setVisibility(View.GONE);


                    }

                    if (current == 1) {
                        war_previous_Btn.setVisibility(View.INVISIBLE);
                    }
                    mMWVpager.setCurrentItem((current - 1), true);
                    currentMissionIndex--;
                    showPrgoressPage();
                }
                break;
            }

            // Text toggle shared by the war text button and the toolbar text button. The first
            // press opens the keyboard editor with item moves disabled; the second removes it and
            // returns the drawing to MOVE.
            case R.id.vp_btn_war_input_text:
            case R.id.btn_edit01:
            {
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setType(null, false);
                p_clicks = true;
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = false;
                del_clicks = true;

                if (TextOnOff) {
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.NULL;

                    //text_Btn
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).setTEXT_MD("BTN");
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).showKeyboardUI();
                    TextOnOff = false;
                } else {

                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.MOVE;
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).removeEditorText();
                    TextOnOff = true;
                }
                break;
            }

            // Ignored while a text input is open; otherwise it falls through to the gallery case,
            // so both buttons open the gallery.
            case R.id.vp_btn_war_input_photo:
                if (!TextOnOff)
                    break;
            case R.id.btn_edit02:
            {
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setType(null, false);
                TextOnOff = true;
                p_clicks = true;
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = false;
                del_clicks = true;
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_gallery();

                break;
            }

            // The first press shows the edit layer, locks the other tools and turns pen mode on.
            // The second press hides and empties the edit layer, unlocks the tools and returns to
            // MOVE.
            case R.id.btn_edit03:
            {
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setType(null, false);
                TextOnOff = true;
                del_clicks = true;
                if(p_clicks)
                {
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_Layout.setVisibility(View.VISIBLE);
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.NULL;
                    text_Btn.setClickable(false);
                    gallery_Btn.setClickable(false);

                    eraser_Btn.setClickable(false);
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).removeEditorText();

                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).showEditUI(false);
                    p_clicks = false;

                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = true;
                }
                else
                {
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.MOVE;
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_Layout.setVisibility(View.GONE);
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_Layout.removeAllViews();

                    text_Btn.setClickable(true);
                    gallery_Btn.setClickable(true);

                    eraser_Btn.setClickable(true);
                    p_clicks = true;
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = false;
                }
                break;
            }

            // Same toggle pattern as the pen: the first press starts edit_del with the other tools
            // locked, and the second clears the edit layer and unlocks them.
            case R.id.btn_edit04:
            {
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setType(null, false);
                TextOnOff = true;
                p_clicks = true;
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = false;
                if(del_clicks)
                {
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.NULL;
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_Layout.setVisibility(View.VISIBLE);
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_del();
                    pen_Btn.setClickable(false);
                    gallery_Btn.setClickable(false);

                    text_Btn.setClickable(false);
                    del_clicks=false;
                }
                else
                {
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.MOVE;
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_Layout.setVisibility(View.GONE);
                    ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_Layout.removeAllViews();
                    pen_Btn.setClickable(true);
                    gallery_Btn.setClickable(true);

                    text_Btn.setClickable(true);
                    del_clicks=true;
                }

                break;
            }

            // Toggles editing using the current sw_OnOff value, then opens the popup editor and
            // resets every tool flag.
            case R.id.btn_imagepopup:
            {
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setType(null, false);

                switch_onoff(sw_OnOff, current);

                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_popup();
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).removeEditorText();
                TextOnOff = true;

                p_clicks = true;
                ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = false;
                del_clicks = true;
                break;
            }

            // The link button and the list area both toggle the list, so a tap on the open area
            // also closes it.
            case R.id.btn_edit_link:
            case R.id.rl_link_list_area: {

                if (LinkClick) {
                    rl_link_list_area.setVisibility(View.VISIBLE);
                    LinkClick=false;
                }
                else {

                    rl_link_list_area.setVisibility(View.GONE);
                    LinkClick=true;
                }
                break;
            }

            case R.id.btn_beacon_link:{
                //加入beacon 連走

                beaconBtnset();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Sizes the filled part of the progress bar in proportion to the page reached. With a 600 px
     * track, page 2 of 4 gives 600 * 2 / 4 = 300 px; multiplying first stops integer division from
     * rounding the fraction to 0. Before layout the track width is 0, so onWindowFocusChanged
     * calls this again once sizes are known.
     */
    private void showPrgoressPage() {
        CLog.d("ijk_war", "totalMissionCount is " + totalMissionCount + " /currentMissionIndex is " + currentMissionIndex);
        // totalMissionCount is set only by loadWarMissionReport, so outside war mode it stays 0
        // and this returns before dividing.
        if (totalMissionCount <= 0) {
            return;
        }
        int width = war_rl_page_progress_bar_bg.getWidth() * currentMissionIndex / totalMissionCount;
        CLog.d("ijk_war", "war_rl_page_progress_bar_bg.getWidth() is " + war_rl_page_progress_bar_bg.getWidth() + "/barPointWidth is " + width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        war_rl_page_progress_bar_point.setLayoutParams(params);
    }

    //切換是否支援點圖、影像、編輯筆記功能
    private void switch_onoff(boolean onOff, int current)
    {
        // Turning editing on hides the page arrows, enables and restyles the four tools and the
        // send button, and lets the drawing move items.
        if(onOff)
        {//允許編輯筆記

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

            if(iUserType==0 || iUserType==1 || iUserType==4)
            {
                btn_send.setBackgroundResource(R.drawable.btn_save_selector_edit);
                btn_send.setTextColor(Color.WHITE);
            }
            else
            {
                btn_send.setBackgroundResource(R.drawable.btn_send_selector);
                btn_send.setTextColor(Color.WHITE);
            }
            btn_send.setClickable(true);

            switch_Btn.setBackgroundResource(R.drawable.btn_imagepopup_stop_selector);
            sw_OnOff = false;

            ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.MOVE;

        }
        else
        {//取消編輯筆記
            // Turning editing off restores the arrows, clears the edit layer, greys out the tools
            // and the send button, and returns the page and drawing to their default scale.
            vp_btn_set();

            if( ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_Layout!=null) {
                ((MissionWorkFragment) mArrMissionWorkFrgments.get(current)).edit_Layout.removeAllViews();
                ((MissionWorkFragment) mArrMissionWorkFrgments.get(current)).edit_Layout.setVisibility(View.GONE);
            }

            text_Btn.setClickable(false);
            gallery_Btn.setClickable(false);
            pen_Btn.setClickable(false);
            eraser_Btn.setClickable(false);

            if(iUserType==0 || iUserType==1 || iUserType==4)
            {
                btn_send.setBackgroundResource(R.drawable.bt_positive_on);
                btn_send.setTextColor(Color.GRAY);
            }
            else
            {
                btn_send.setBackgroundResource(R.drawable.bt_positive_on);
                btn_send.setTextColor(Color.GRAY);
            }
            btn_send.setClickable(false);

            switch_Btn.setBackgroundResource(R.drawable.btn_imagepopup_selector);
            sw_OnOff = true;

            ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mUIType = PhotoSortrView.NULL;
            ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_lay.setScaleX(1.0f);
            ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_lay.setScaleY(1.0f);
            ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setScaleAsDefaultValue();
        }

    }

    /**
     * Opens the file named by Save_Path and File_Name according to its extension, the text after
     * the last dot; a name with no dot uses the whole name. Audio plays in the in-app panel, other
     * known types go to an external viewer through ACTION_VIEW with a MIME type, and unknown types
     * show a toast.
     */
    private void showDownloadFile() {
        File file = new File(Save_Path + "/" + File_Name);
        int last = File_Name.lastIndexOf(".");
        String type = File_Name.substring(last+1);
        if (type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("ac3") || type.equalsIgnoreCase("wav")) {
            // The previous player is released under the same lock MyThread polls with, after
            // isPlaying is cleared, so that loop stops first.
            synchronized (this) {
                isPlaying = false;
                if(mp != null)
                    mp.release();
            }

            // Toggles the link list the same way its button does, which closes the list when it is
            // open.
            if (LinkClick) {
                rl_link_list_area.setVisibility(View.VISIBLE);
                LinkClick=false;
            }
            else {

                rl_link_list_area.setVisibility(View.GONE);
                LinkClick=true;
            }

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            deviceWidth = dm.widthPixels;
            deviceHeight = dm.heightPixels;

            rl_media_player.setVisibility(View.VISIBLE);

            // Places the panel at the bottom right, raised by one more h_200px height: on a 1080 x
            // 1920 screen with dimensions of 600 and 200 px it lands at x 480, y 1520.
            mMusicLayoutWidth = getResources().getDimensionPixelSize(R.dimen.w_600px);
            mMusicLayoutHeight = getResources().getDimensionPixelSize(R.dimen.h_200px);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMusicLayoutWidth, mMusicLayoutHeight);
            rl_media_player.setLayoutParams(params);

            int temp = getResources().getDimensionPixelSize(R.dimen.h_200px);
            mParamsx = deviceWidth - mMusicLayoutWidth;
            mParamsy = deviceHeight - mMusicLayoutHeight - temp;

            rl_media_player.setX(mParamsx);
            rl_media_player.setY(mParamsy);

            rl_media_player.setAlpha(1);
            rl_media_player.setOnTouchListener(mViewTouchListener);
            textView1.setText(Title_Name);
            // startMusic replaces mp and starts a new MyThread for the new player.
            startMusic(Uri.fromFile(file));
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);

            if (type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("3gp") || type.equalsIgnoreCase("mov") || type.equalsIgnoreCase("mpeg")) {
                intent.setDataAndType(Uri.fromFile(file), "video/*");
            } else if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("gif") || type .equalsIgnoreCase("png") || type.equalsIgnoreCase("bmp")) {
                intent.setDataAndType(Uri.fromFile(file), "image/*");
            } else if (type.equalsIgnoreCase("txt") || type.equalsIgnoreCase("text") || type.equalsIgnoreCase("rtf")) {
                intent.setDataAndType(Uri.fromFile(file), "text/*");
            } else if (type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("docx")) {
                intent.setDataAndType(Uri.fromFile(file), "application/msword");
            } else if (type.equalsIgnoreCase("xls") || type.equalsIgnoreCase("xlsx") || type.equalsIgnoreCase("csv")) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
            } else if (type.equalsIgnoreCase("ppt") || type.equalsIgnoreCase("pptx")) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
            } else if (type.equalsIgnoreCase("pdf")) {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            } else if (type.equalsIgnoreCase("zip") || type.equalsIgnoreCase("gzip")) {
                intent.setDataAndType(Uri.fromFile(file), "application/zip");
            } else if (type.equalsIgnoreCase("html")) {
                intent.setDataAndType(Uri.fromFile(file), "text/html");
            } else if (type.equalsIgnoreCase("hwp")) {
                intent.setDataAndType(Uri.fromFile(file), "application/haansofthwp");
            } else {
                Toast.makeText(getApplicationContext(),R.string.regact_op30,Toast.LENGTH_SHORT).show();
                return;
            }
            // If no installed app handles the MIME type, ActivityNotFoundException is caught and
            // reported with a toast.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),R.string.regact_op32, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private int deviceWidth = 0;
    private int deviceHeight = 0;



    private int mParamsx = 0;
    private int mParamsy = 0;

    private int mMusicLayoutWidth = 0;
    private int mMusicLayoutHeight = 0;

    /**
     * -1 marks the drag limits as not yet computed; they are computed once, on the first touch,
     * from the screen size stored by showDownloadFile.
     */
    private int MAX_X = -1;
    private int MAX_Y = -1;
    private void setMaxPosition(){
        MAX_X = deviceWidth - mMusicLayoutWidth;
        MAX_Y = deviceHeight - mMusicLayoutHeight;
    }

    /**
     * Clamps the panel to the screen. With MAX_X 480, x 520 becomes 480 and x -30 becomes 0. The
     * upper bound is checked first, so when the panel is wider than the screen (a negative limit)
     * the result is 0.
     */
    private void optimizePosition(){
        if(mParamsx > MAX_X){
            mParamsx = MAX_X;
        }
        if(mParamsy > MAX_Y){
            mParamsy = MAX_Y;
        }
        if(mParamsx < 0){
            mParamsx = 0;
        }
        if(mParamsy < 0){
            mParamsy = 0;
        }
    }

    /**
     * Uses raw screen coordinates, which do not shift as the panel moves, and adds the finger's
     * travel since ACTION_DOWN to the panel's position at that moment. Returning true consumes the
     * touch, so the MOVE events keep arriving.
     */
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:{
                    if(MAX_X == -1){
                        setMaxPosition();
                    }
                    START_X = event.getRawX();
                    START_Y = event.getRawY();
                    PREV_X = mParamsx;
                    PREV_Y = mParamsy;
                    break;
                }

                case MotionEvent.ACTION_MOVE:{
                    int x_cord = (int)(event.getRawX() - START_X);
                    int y_cord = (int)(event.getRawY() - START_Y);
                    mParamsx = PREV_X + x_cord;
                    mParamsy = PREV_Y + y_cord;

                    optimizePosition();

                    v.setX(mParamsx);
                    v.setY(mParamsy);

                }

            }

            return true;
        }
    };

    /**
     * MediaPlayer.create returns null when the file cannot be prepared; then the panel is hidden
     * and a toast is shown. Otherwise the seek bar's range is the duration in milliseconds, a new
     * MyThread follows playback, and the right label shows the total in the same two-field format
     * as the seek label.
     */
    private void startMusic(Uri uri){
        mp = MediaPlayer.create(getApplicationContext(), uri);
        if(mp == null){

            rl_media_player.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(),R.string.regact_op30,Toast.LENGTH_SHORT).show();
            return;
        }
        mp.setLooping(false);
        mp.start();
        int dur = mp.getDuration();


        sb.setMax(dur);

        isPlaying = true;

        new MyThread().start();

        tv_music_seekbar_left.setText("00:00:00");

        int utime = dur / 1000 ;
        int hour = utime  % (60*60) / 60;
        int min = utime  % 60;
        String DurationTime = String.format("%02d:%02d", hour,min);

        tv_music_seekbar_right.setText( DurationTime );
    }


    /**
     * Clears isPlaying in its own locked step before releasing, so MyThread leaves its loop before
     * the player goes away. With no player, it only hides the panel.
     */
    private void stopMusic(){
        synchronized (this) {
            isPlaying = false;
        }

        rl_media_player.setVisibility(View.GONE);

        synchronized (this) {
            if(mp != null)
                mp.release();
        }


    }

    /**
     * Back stops and hides the audio, then the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopMusic();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses audio when the activity leaves the foreground; clearing isPlaying also ends MyThread,
     * and the play button starts a new one.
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
     * Only a DownloadFiles return with code 801 opens the downloaded file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_DOWNLOAD_FILE && resultCode == REQ_DOWNLOAD_FILE_SUCCESS) {
            showDownloadFile();
        }
    }


    /**
     * Reads the war report row for a mission code into the mDBA_ fields, from columns 0 to 3 in
     * order. If several rows match, the last one wins; with none, the fields keep their reset
     * values. The report adapter is opened once and then reused.
     */
    private void queryMissionReport(String mission_code) {

        if (mDBAReport == null) {
            mDBAReport = new WarQnAReportDBAdapter(getApplicationContext()).open();
        }
        Cursor cursor = mDBAReport.fetchdb(mission_code);

        mDBAIndex = 0;
        mDBA_mission_code = "";
        mDBA_explain_image = "";
        mDBA_qnabody_img = "";

        if (cursor != null) {
            CLog.d("ijk", "queryMissionReport missionCode is " + mission_code + "/count is " + cursor.getCount());

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    mDBAIndex = cursor.getInt(0);
                    mDBA_mission_code = cursor.getString(1);
                    mDBA_explain_image = cursor.getString(2);
                    mDBA_qnabody_img = cursor.getString(3);
                }
            }

            cursor.close();
        }
    }

    /**
     * Builds the war pages from mDBA_explain_image, a JSON object keyed "1".."n". For
     * {"1":"a.png","2":"b.png"} it makes pages with work codes code_1 and code_2 showing those
     * images, plus a text-answer page code_3, three fragments in all. Pager swiping is turned off,
     * and the move listener reads gestures instead.
     */
    private void loadWarMissionReport() {

        try {
            JSONObject jObject = new JSONObject(mDBA_explain_image);
            explainArrarySize = jObject.length();

            explainArrary = new ArrayList<String>();
            ArrayList<MissionWorkSheetInfo> arrayList = new ArrayList<MissionWorkSheetInfo>();
            for (int i = 0; i < explainArrarySize; i++) {
                explainArrary.add(jObject.getString(String.valueOf(i + 1)));

                MissionWorkSheetInfo missionWorkSheetInfo = new MissionWorkSheetInfo();
                missionWorkSheetInfo.setWorkCode(mDBA_mission_code + "_" + (i + 1));
                missionWorkSheetInfo.setWorkImage(jObject.getString(String.valueOf(i + 1)));
                arrayList.add(missionWorkSheetInfo);
            }

            // 文字的作答
            MissionWorkSheetInfo missionWorkSheetInfo = new MissionWorkSheetInfo();
            missionWorkSheetInfo.setWorkCode(mDBA_mission_code + "_" + (explainArrarySize + 1));
            arrayList.add(missionWorkSheetInfo);

            ArrayList<Fragment> arrFrgments = new ArrayList<Fragment>();


            for (int i = 0; i < arrayList.size(); i++)
            {

                arrFrgments.add(MissionWorkFragment.newInstance(true, mission_code, mission_index));

                ((MissionWorkFragment)arrFrgments.get(i)).setMissionWorkSheetInfos(arrayList.get(i));
                ((MissionWorkFragment)arrFrgments.get(i)).setParentActivity(this);
            }
            setArrMissionWorkFrgments(arrFrgments);

            mMWAdapter = new MissionWorkAdapter(getSupportFragmentManager(), arrFrgments);
            mMWVpager = (ViewPagerMissionWork)findViewById(R.id.vp_mw);
            mMWVpager.setAdapter(mMWAdapter);
            // An offscreen limit equal to the page count keeps every fragment's views alive, since
            // onClick and the save code reach into the fragments directly.
            mMWVpager.setOffscreenPageLimit(arrayList.size());
            mMWVpager.setPagingEnabled(false);

            // Turns gestures into button presses, and is ignored on the last page. A horizontal
            // travel under 50 px counts as a tap. Moving left presses next if it is visible;
            // moving right presses the second previous button if either previous button is
            // visible, since both share one onClick case.
            mMWVpager.setOnMoveListener(new ViewPagerMissionWork.MoveListener() {
                @Override
                public void onReceiveMoveEvent(MotionEvent motionEvent) {

                    int lastIndex = mMWAdapter.getCount() - 1;
                    int iCurrent = mMWVpager.getCurrentItem();

                    if (iCurrent == lastIndex) {
                        return;
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        xAtDown = motionEvent.getX();
                        CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is " + xAtDown);

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        float xEvent = motionEvent.getX();
                        float xDelta = Math.abs(xAtDown - xEvent);

                        CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is " + xEvent);
                        CLog.d("ijk", "act_war_mission onTouch ACTION_UP xDelta is " + xDelta);

                        if (50 > xDelta) {
                            CLog.d("ijk", "act_war_mission onTouch touch");

                        } else if (xEvent < xAtDown) {
                            CLog.d("ijk", "act_war_mission onTouch move right");

                            if (war_next_Btn.getVisibility() == View.VISIBLE) {
                                war_next_Btn.performClick();
                            }

                        } else {
                            CLog.d("ijk", "act_war_mission onTouch move left");

                            if (war_previous_Btn.getVisibility() == View.VISIBLE || war_previous_Btn_2.getVisibility() == View.VISIBLE) {
                                war_previous_Btn_2.performClick();
                            }
                        }
                    }
                }
            });

        }
        catch (JSONException e) {
            e.printStackTrace();
        }




        // Set even when the JSON parse fails. With two images the total is 3 and the first page is
        // 1; a parse that fails before the size is read leaves a total of 1.
        totalMissionCount = 0;
        currentMissionIndex = 1;

        totalMissionCount += explainArrarySize; // 圖片筆數
        totalMissionCount += 1; // 文字


    }

    // 播放中持續更新播放進度
    class MyThread extends Thread {
        @Override
        public void run() {
            // Captures the player at start. The loop ends when playback stops or mp is replaced,
            // so an old thread stops updating the bar once a newer player exists. The position is
            // read under the activity lock that stopMusic and showDownloadFile hold when
            // releasing. Thread.yield between reads keeps this a tight polling loop.
            MediaPlayer player = mp;
            while(true){
                synchronized (MissionWorkActivity.this) {
                    if (!isPlaying || mp != player || player == null) {
                        break;
                    }
                    int current = player.getCurrentPosition();
                    sb.setProgress(current);
                }
                Thread.yield();
            }

        }
    }

    /**
     * Recomputes the progress bar when focus changes, once the window's views have a width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        showPrgoressPage();

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Hides the normal-mode controls that war mode does not use; later war steps show some of them
     * again.
     */
    private void disappearButton() {
        switch_Btn.setVisibility(View.GONE);
        text_Btn.setVisibility(View.GONE);
        gallery_Btn.setVisibility(View.GONE);
        pen_Btn.setVisibility(View.GONE);
        eraser_Btn.setVisibility(View.GONE);
        btn_send.setVisibility(View.GONE);
        left_Btn.setVisibility(View.GONE);
        right_Btn.setVisibility(View.GONE);
        vp_btn_war_input_photo.setVisibility(View.GONE);
    }

    /** 砲擊模式下，開啟編輯畫面，直接顯示按鈕 showtEditButton
     * */
    private void showtEditButton(int current) {
        ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.setType(null, false);
        // Forces editing on whatever sw_OnOff holds, unlike the image-popup toggle, then resets
        // the tools the same way that case does.
        switch_onoff(true, current);
        ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).edit_popup();
        ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).removeEditorText();
        TextOnOff = true;

        p_clicks = true;
        ((MissionWorkFragment)mArrMissionWorkFrgments.get(current)).DrawView.mIsPenModeNow = false;
        del_clicks = true;
    }

    /**
     * 設定是否為作答狀況中
     * */
    public void setIsSending(boolean isSending){
        // While this is true, next on the last war page does nothing.
        this.isSending = isSending;
    }

    /**
     * 顯示影像按鈕
     */
    public void showWarInputPhotoButton(boolean show){
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (show){
            vp_btn_war_input_photo.setVisibility(View.VISIBLE);
        } else {
            vp_btn_war_input_photo.setVisibility(View.INVISIBLE);
        }
    }

}
