/*
 * Shows one selected portfolio and its attachments, and lets the user share it. onCreate reads the
 * team and portfolio codes from the launching intent, then starts two requests: sndReqHTTP fetches
 * the portfolio info and loadMissionLink fetches the attachment links on a worker thread. The
 * response handlers parse the JSON on that worker thread and post a message to handler, which
 * updates the views on the main thread. Attachments open either as web links, through
 * DownloadFiles plus a viewer chosen by file extension, or in a draggable audio player whose seek
 * bar is driven by MyThread. Sharing goes to the server (portfolio_ok) or to SNS apps, and the
 * shared state is returned through setResult with the isShared extra.
 */
package net.pelrolix.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MissionLink;
import soldelix.apiclass.MkCache;
import picasso.Picasso;
import soldelix.apiclass.PortFolioMyClass;
import soldelix.http.Apibox;
import soldelix.http.HCli;
import soldelix.parserjson.ParserJson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.adapter.PortFolio_PagerAdapter;
import net.pelrolix.adapter.ViewPagerMissionWork;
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

public class PortFolioActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Result code that the exit button and both share-response branches pass to setResult, always
     * with an "isShared" extra of "N" or "Y".
     */
    private static final int RESULT_PORTFOLIO_SHARE = 79;
    /**
     * Toggle for the link list panel: true means the next toggle shows the panel, false means it
     * hides it. onClick and showDownloadFile both flip it.
     */
    private boolean LinkClick = true;
    /**
     * volatile because MyThread reads it in its polling loop while the main thread sets it from
     * the player controls, onPause and stopMusic.
     */
    private volatile boolean isPlaying = false;
    /**
     * Drag state for the floating player: mParamsx/mParamsy hold its current top-left position,
     * and PREV_X/PREV_Y copy that position at touch-down so moves are applied relative to it.
     */
    private int PREV_X,PREV_Y,mParamsx,mParamsy;
    private float START_X, START_Y;
    private int deviceWidth =0;
    private int deviceHeight =0;

    private int mMusicLayoutWidth =0;
    private int mMusicLayoutHeight =0;

    /**
     * -1 means the drag bounds are not computed yet; the first ACTION_DOWN fills them in through
     * setMaxPosition.
     */
    private int MAX_X =-1,MAX_Y =-1;

    /**
     * portfolio_ok does nothing until setPFShareButtonText sets this flag to true.
     */
    private boolean isShowingTextForShare = false;
    /**
     * Blocks a second share request while one is in flight. It is set in onClick and cleared by
     * the share response handling.
     */
    private boolean isSending = false;
    /**
     * "Y" once the portfolio is shared, seeded by setPFShareButtonText and set by a successful
     * share reply. Any value other than "N" is reported to the caller as "Y".
     */
    private String shareStatus = "N";

    private int pos;
    public Button link_Btn;
    private ListView lv_link;
    private ArrayList<MissionLink> missionLinkArr;
    public LinkInputAdapter adapter;
    private RelativeLayout rl_link_list_area;
    private RelativeLayout rl_media_player;
    private TextView textView1, tv_music_seekbar_left, tv_music_seekbar_right;
    private SeekBar sb;
    private MediaPlayer mp;
    private Button bStart, bStop;
    private String Save_Path, File_Name,Title_Name;


    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private String shareTitle;
    private String shareDescription;
    private String sharePortfolioUrl;
    private String shareHomePageTitle;
    private String shareHomePageUrl;

    ProgressDialog mDownloddProgressDialog;

    private ArrayList<Fragment> mArrPortFolioFrgments; //fragments

    public ArrayList<Fragment> getArrPortFolioFrgments() {
        return mArrPortFolioFrgments;
    }

    public void setArrPortFolioFrgments(ArrayList<Fragment> mArrPortFolioFrgments) {
        this.mArrPortFolioFrgments = mArrPortFolioFrgments;
    }


    /**
     * These public copies are what sndReqHTTP reads. onCreate also stores the same values through
     * setTeamCode/setPfCode, and loadMissionLink and sharePortfolio read those copies.
     */
    public String mTeam_Code; // 사용자가 선택한 team_idx 값....
    public String mPF_Code; //사용자가 선택한 PF_idx 값...

    /**
     * Read live by PortThumbAdapter and by the four SNS share buttons; it stays null until
     * setPFList is called.
     */
    private ArrayList<PortFolioMyClass> mPFList;


    public String getEduMissState() {
        return mEduMissState;
    }

    public void setEduMissState(String mEduMissState) {
        this.mEduMissState = mEduMissState;
    }

    private String mEduMissState;

    public String getPfConfirm() {
        return mPfConfirm;
    }

    public void setPfConfirm(String mPfConfirm) {
        this.mPfConfirm = mPfConfirm;
    }

    private String mPfConfirm; //사용자가 선택한 포트폴리오의 상태

    public String getTeamCode() {
        return mTeamCode;
    }

    public void setTeamCode(String mTeamCode) {
        this.mTeamCode = mTeamCode;
    }

    private String mTeamCode;

    public String getPfCode() {
        return mPfCode;
    }

    public void setPfCode(String mPfCode) {
        this.mPfCode = mPfCode;
    }

    private String mPfCode;

    private static final int REQ_DOWNLOAD_FILE = 800;
    private static final int REQ_DOWNLOAD_FILE_SUCCESS = 801;

    public ArrayList<PortFolioMyClass> getPFList() {
        return mPFList;
    }

    public void setPFList(ArrayList<PortFolioMyClass> mPFList) {
        this.mPFList = mPFList;
    }

    /**
     * Enables the share button and seeds shareStatus. With "Y", a later tap on portfolio_ok only
     * shows a toast instead of sending a request.
     */
    public void setPFShareButtonText(String isShard) {
        isShowingTextForShare = true;
        shareStatus = isShard;
    }


    /**
     *  서버에 포트폴리오 파일들의 path가 들어있는 링크 리스트를 요청
     */
    public void loadMissionLink() {
        // The request is built and posted off the main thread. mResponseHandler receives the
        // reply, so all view updates come back through handler.
        Thread HTTP_Thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HTTP_Network mHttpGet = null;
                mHttpGet = new HTTP_Network();
                mHttpGet.responseHandler = mResponseHandler;
                mHttpGet.nAPI = 139;

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // The parameters are the session, the current pf code and a type name that repeats
                // the endpoint name.
                String strURL = PelrolixConfig.instance().getPrefixURL();
                String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
                String mPFCode = getPfCode();

                nameValuePairs.add(new BasicNameValuePair("type", "getPortfolioAttachment"));

                nameValuePairs.add(new BasicNameValuePair("session", session));

                nameValuePairs.add(new BasicNameValuePair("pf_code", mPFCode ));

                strURL += "Education/getPortfolioAttachment.jsp";

                // The URL goes through jspConvertToDo before posting, the same step used in
                // sharePortfolio and in the api 92 path of sndReqHTTP.
                strURL = PelrolixUtil.jspConvertToDo(strURL);

                mHttpGet.requestPost(strURL, nameValuePairs);
            } // run
        });
        HTTP_Thread.start();
    }

    /**
     * Posts share_yn=Y for the current pf code and the edu code of the education selected in the
     * global config. mResponseHandlerForSharePortfolio turns the reply into handler message 3 or
     * 4. The caller sets isSending to true beforehand.
     */
    public void sharePortfolio() { //여기 서버로 text bool 값을 보내주고 쓰레드 핸들러를 통해 성공여부를 리턴받는다...
        Thread HTTP_Thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HTTP_Network mHttpGet = null;
                mHttpGet = new HTTP_Network();
                mHttpGet.responseHandler = mResponseHandlerForSharePortfolio;
                mHttpGet.nAPI = 139;

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                String strURL = PelrolixConfig.instance().getPrefixURL();
                String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
                String mPFCode = getPfCode();
                // Index into the global education list; that entry's g_edu_code identifies the
                // education the share applies to.
                final int selected = PelrolixConfig.instance().getSelectedEduIndex();
                PelrolixConfig.EduConf item;
                item = PelrolixConfig.instance().getGlobalEC().get( selected );
                String mEduCode = item.g_edu_code;

                nameValuePairs.add(new BasicNameValuePair("type", "setPortfolioShare"));

                nameValuePairs.add(new BasicNameValuePair("session", session));
                nameValuePairs.add(new BasicNameValuePair("edu_code", mEduCode ));

                nameValuePairs.add(new BasicNameValuePair("pf_code", mPFCode ));
                nameValuePairs.add(new BasicNameValuePair("share_yn", "Y" ));

                strURL += "Category/setPortfolioShare.jsp";

                strURL = PelrolixUtil.jspConvertToDo(strURL);

                mHttpGet.requestPost(strURL, nameValuePairs);
            } // run
        });
        HTTP_Thread.start();
    }

    /**
     * 첨부 링크 목록 응답을 파싱해서 missionLinkArr 를 채운다.
     * attach_code, pf_link, pf_link_title, pf_group, pf_link_type
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        // A non-200 status throws before missionLinkArr is replaced, so any earlier list stays in
        // place. Otherwise the list is recreated empty before parsing, which drops entries from
        // any previous load.
        @Override
        public String handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException {
            String result = "";
            HttpEntity entity;
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) throw new ClientProtocolException("Unexpected response status: " + statusCode);

            byte[] raw_buff;
            entity = httpResponse.getEntity();

            missionLinkArr = new ArrayList<MissionLink>();

            if( entity != null ) {
                result = EntityUtils.toString( entity );
                result = result.trim();
                // The trimmed body is re-encoded as UTF-8 bytes because convJson takes a byte
                // array.
                raw_buff = result.getBytes(Charset.forName("UTF-8"));
                byte[] rBuff = raw_buff;

                ParserJson pj = new ParserJson();
                boolean isJsonResponse = pj.convJson(rBuff);

                if (isJsonResponse) {
                    // The "data" value is split into one JSON string per attachment. If the array
                    // cannot be parsed, message 2 hides the link button.
                    String objStr = pj.parsingObject("data");
                    ArrayList<String> objArr = pj.parsingArray(objStr);
                    if(objArr != null){

                        for (int i = 0; i < objArr.size(); i++) {
                            String objStrC = objArr.get(i);
                            // The same parser is reloaded with each element through chgJson, so
                            // the parsingObject calls below read fields of the current attachment
                            // only.
                            pj.chgJson(objStrC);

                            String attachCode = pj.parsingObject("attach_code");
                            String link = pj.parsingObject("pf_link");
                            String title = pj.parsingObject("pf_link_title");
                            String pfGroup = pj.parsingObject("pf_group");
                            String linkType = pj.parsingObject("pf_link_type");
                            // MissionLink takes its arguments in the order title, link, group,
                            // attach code, type, which differs from the order the fields are read.
                            MissionLink ml = new MissionLink(title,link,pfGroup,attachCode,linkType);
                            missionLinkArr.add(ml);
                        }

                        // Message 1 is sent only after the loop finishes, so setUpLinkLv on the
                        // main thread binds a fully built list. When the body is not JSON or there
                        // is no entity, no message is sent and the link button stays hidden as
                        // Init left it.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }
            return null;
        }
    };


    /**
     * 성과 공유 요청을 보내면 결과를 리턴받는다.
     * 성공적으로 공유 되었다고 보내면, 포트폴리오의 상태 처럼, 이미 공유 되었다고 표시를 해야한다.
     */
    ResponseHandler<String> mResponseHandlerForSharePortfolio = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException {
            String result = "";
            HttpEntity entity;
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // isSending is cleared before throwing so the share button can be tapped again after
            // an HTTP error.
            if (statusCode != HttpStatus.SC_OK) {
                isSending = false;
                throw new ClientProtocolException("Unexpected response status: " + statusCode);
            }

            byte[] raw_buff;
            entity = httpResponse.getEntity();

            missionLinkArr = new ArrayList<MissionLink>();

            if( entity != null ) {
                result = EntityUtils.toString( entity );
                result = result.trim();
                raw_buff = result.getBytes(Charset.forName("UTF-8"));
                byte[] rBuff = raw_buff;

                ParserJson pj = new ParserJson();
                boolean isJsonResponse = pj.convJson(rBuff);

                if (isJsonResponse) {
                    // The server's "result" field decides the outcome. "0" counts as success; any
                    // other value, including null, is a failure.
                    String dstr = pj.parsingObject("result");
                    CLog.d("ijk_war", "mResponseHandlerForSharePortfolio result is " + dstr + " /result_desc is " + pj.parsingObject("result_desc"));

                    Message msg = handler.obtainMessage();
                    if ("0".equals(dstr)) {
                        msg.what = 3;
                        // shareStatus is updated on the worker thread before the message is sent,
                        // so the main-thread branch for message 3 already reports "Y".
                        shareStatus = "Y";
                    } else {
                        msg.what = 4;
                    }
                    handler.sendMessage(msg);

                }
            }
            return null;
        }
    };

    /**
     * Created in a field initializer, so it binds to the main thread's looper and its branches can
     * touch views. Message 1 builds the link list, 2 hides the link button, and 3 and 4 end a
     * share request.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == 1){
                setUpLinkLv();
            }else if(msg.what == 2){
                link_Btn.setVisibility(View.GONE);
            }else if(msg.what == 3){//공유 완료 처리를 해 주자...
                // Both share branches clear isSending and set the activity result immediately. The
                // caller therefore sees the latest shared state even if the user leaves with the
                // back key instead of the exit button.
                Toast.makeText(PortFolioActivity.this.getApplicationContext(), R.string.war_28, Toast.LENGTH_SHORT).show();
                isSending = false;

                Intent rtnIntent = new Intent();
                if (shareStatus.equals("N")) {
                    rtnIntent.putExtra("isShared", "N");
                }else{
                    rtnIntent.putExtra("isShared", "Y");
                }
                setResult(RESULT_PORTFOLIO_SHARE,rtnIntent);

            }else if(msg.what == 4){//공유하기 실패 한 경우이다.
                Toast.makeText(PortFolioActivity.this.getApplicationContext(), R.string.war_29, Toast.LENGTH_SHORT).show();
                isSending = false;

                Intent rtnIntent = new Intent();
                if (shareStatus.equals("N")) {
                    rtnIntent.putExtra("isShared", "N");
                }else{
                    rtnIntent.putExtra("isShared", "Y");
                }
                setResult(RESULT_PORTFOLIO_SHARE,rtnIntent);

            }
        }
    };

    /**
     * Message codes for mProgressDialogHandler: SHOW creates a new dialog and keeps it in
     * mDownloddProgressDialog, and HIDE dismisses whichever dialog is stored there.
     */
    private static final int DOWNLOAD_PROGRESS_DIALOG_SHOW = 400;
    private static final int DOWNLOAD_PROGRESS_DIALOG_HIDE = 500;

    Handler mProgressDialogHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == DOWNLOAD_PROGRESS_DIALOG_SHOW){
                mDownloddProgressDialog = ProgressDialog.show(PortFolioActivity.this, null, PortFolioActivity.this.getString(R.string.regact_op29));
            }else if(msg.what == DOWNLOAD_PROGRESS_DIALOG_HIDE){
                if(mDownloddProgressDialog != null) mDownloddProgressDialog.dismiss();
            }
        }
    };



    Button btn_close;
    Button btn_portfolio_ok;

    Button sns_share_kakao;
    Button sns_share_naver_band;
    Button sns_share_facebook;
    Button sns_share_etc;
    HorizontalListView port_img_lv;
    public PortFolio_PagerAdapter mFolioAdater;


    public ViewPagerMissionWork mMyFolioVpager;

    TextView txt_title;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.portfolio_main);

        // Portrait is locked on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }



        /* facebook callback manager*/
        callbackManager = CallbackManager.Factory.create();

        /* ShareDialog*/
        shareDialog = new ShareDialog(PortFolioActivity.this);

        /* callback registration*/
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                CLog.d("ijk_facebook", "onSuccess " + result);
                Toast.makeText(getApplicationContext(), R.string.war_93, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                CLog.d("ijk_facebook", "onCancel ");
            }

            @Override
            public void onError(FacebookException error) {
                CLog.d("ijk_facebook", "onError " + error);
                Toast.makeText(getApplicationContext(), R.string.war_94, Toast.LENGTH_SHORT).show();
            }

        });

        // Init has to run before the lines below because they use btn_portfolio_ok and txt_title,
        // which Init looks up.
        Init();

        shareTitle = getString(R.string.jejuminsok_20);
        shareDescription = getString(R.string.jejuminsok_21);
        sharePortfolioUrl = ""; //공유 버튼을 누를 때 포트폴리오 이미지 url로 채운다.
        shareHomePageTitle = getString(R.string.jejuminsok_18);
        // These share strings are shared by the Kakao, Band, Facebook and system share paths.
        // sharePortfolioUrl is filled at tap time from the last portfolio item.
        shareHomePageUrl = PelrolixConfig.get_manager_homepage();

        btn_portfolio_ok.setBackgroundResource(R.drawable.war_share_war);

        // The intent supplies the extras teamcode, pfcode and title. The codes must be set before
        // the two requests below, which read them.
        Intent tIntent = getIntent();
        if(tIntent != null) {
            mTeam_Code = tIntent.getStringExtra("teamcode");
            setTeamCode(mTeam_Code);

            mPF_Code = tIntent.getStringExtra("pfcode");
            setPfCode(mPF_Code);

            title = tIntent.getStringExtra("title");
            txt_title.setText(title);
        }

        // api 92 with net_type 3 uses this activity as the reference object, so the reply is tied
        // to this activity. The attachment list is requested separately right after.
        sndReqHTTP(92, this, 3); //포트폴리오 정보를 요청한다.
                                 //첨부 파일(mp3, pdf 등)은 loadMissionLink로 따로 받는다.

        loadMissionLink();
    }

    /**
     * Looks up and wires every view. The link button, the link list panel and the music player all
     * start hidden; the link button appears only once attachments load.
     */
    public void Init(){
        btn_close = (Button)findViewById(R.id.btn_exit);
        btn_close.setOnClickListener(this);

        btn_portfolio_ok = (Button)findViewById(R.id.portfolio_ok);
        btn_portfolio_ok.setOnClickListener(this);

        sns_share_kakao = (Button)findViewById(R.id.sns_share_kakao);
        sns_share_kakao.setOnClickListener(this);

        sns_share_naver_band = (Button)findViewById(R.id.sns_share_naver_band);
        sns_share_naver_band.setOnClickListener(this);

        sns_share_facebook = (Button)findViewById(R.id.sns_share_facebook);
        sns_share_facebook.setOnClickListener(this);

        sns_share_etc = (Button)findViewById(R.id.sns_share_etc);
        sns_share_etc.setOnClickListener(this);


        txt_title = (TextView)findViewById(R.id.txt_title);

        port_img_lv = (HorizontalListView)findViewById(R.id.port_img_lv);
        // The adapter reads mPFList on each call, so it shows nothing until the list is set.
        // Tapping thumbnail i moves the pager to page i, which requires mMyFolioVpager to have
        // been assigned.
        PortThumbAdapter ptAdp = new PortThumbAdapter(this);

        port_img_lv.setAdapter(ptAdp);

        port_img_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mMyFolioVpager.setCurrentItem(i);
            }
        });

        link_Btn = (Button)findViewById(R.id.btn_edit_link);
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
        sb = (SeekBar)findViewById(R.id.seekBar1);

        // Progress is in milliseconds because startMusic sets the max to the track duration.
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
                // For example, progress 125000 gives 125 s, which shows as "02:05". Hours are
                // dropped by % 3600, so 3725 s also shows "02:05".
                int second = progress / 1000;

                int minute = second % 3600 / 60;
                second = second % 60;

                String time = String.format("%02d:%02d", minute, second);
                tv_music_seekbar_left.setText(time);

                // Only user drags seek the player; progress set by MyThread would otherwise feed
                // back into seekTo.
                if (fromUser) {
                    mp.seekTo(progress);
                }
                // Treats the track as finished within 300 ms of the end. With a max of 180000,
                // progress 179750 stops the loop, rewinds to 0 and pauses.
                if(progress+300>=seekBar.getMax()){
                    isPlaying = false;
                    seekBar.setProgress(0);
                    mp.seekTo(0);
                    mp.pause();
                }
            }
        });

        bStart = (Button)findViewById(R.id.button1);
        bStop = (Button)findViewById(R.id.button4);

        // Toggles play and pause. Each resume starts a new MyThread because the previous one exits
        // as soon as isPlaying turns false.
        bStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying == false) {
                    pos = mp.getCurrentPosition();
                    mp.seekTo(pos);
                    mp.start();
                    isPlaying = true;
                    MyThread mt = new MyThread();
                    mt.start();
                }
                else {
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
     * Builds parameters only for api 92 (session, pf, edu and team codes); for any other api value
     * parStr stays null when passed to Apibox. Apibox turns the api number, parameters and
     * net_type into the URL, and HCli sends it with ref_obj attached.
     */
    public void sndReqHTTP(int api, Object ref_obj, int net_type) {
        HCli cli = new HCli();
        Apibox apibox = new Apibox();
        String url = "";
        String[] parStr = null;
        String sessionStr = "session=" + PelrolixConfig.instance().getGlobalUC().g_session_code;

        switch (api) {
            case 92:
                //포트폴리오 후기 내용
                final int selected = PelrolixConfig.instance().getSelectedEduIndex();
                PelrolixConfig.EduConf item;
                item = PelrolixConfig.instance().getGlobalEC().get( selected );
                String str = item.g_edu_code;
                parStr = new String[4];
                parStr[0] = sessionStr;
                parStr[1] = "pf_code=" + mPF_Code; // 포트폴리오 PF코드
                parStr[2] = "edu_code=" + str; //교육 edu 코드....
                parStr[3] = "team_code=" + mTeam_Code;//team_code = team idx값...
                break;
        }

        url = apibox.getAPI_URL(api, parStr, net_type);
        if (api == 92) {
            url = PelrolixUtil.jspConvertToDo(url);
        }

        cli.setRefObject(ref_obj);
        cli.setURL(url);
        cli.reqHTTP(api, ref_obj, net_type);
    }


    /**
     * The four SNS buttons share the image URL of the last entry of mPFList. With three items,
     * index 2 is used. With a null or empty list the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.sns_share_facebook:
                if(mPFList != null && !mPFList.isEmpty()){ //포트폴리오 리스트의 마지막 항목을 공유하자...
                    int mSize = mPFList.size();
                    PortFolioMyClass pf = mPFList.get(mSize-1);
                    sharePortfolioUrl = pf.getPfImgUrl();
                    shareFacebook();
                }
                break;

            case R.id.sns_share_naver_band:
                if(mPFList != null && !mPFList.isEmpty()){
                    int mSize = mPFList.size();
                    PortFolioMyClass pf = mPFList.get(mSize-1);
                    sharePortfolioUrl = pf.getPfImgUrl();
                    naverBandCall();
                }
                break;

            case R.id.sns_share_kakao:
                if(mPFList != null && !mPFList.isEmpty()){
                    int mSize = mPFList.size();
                    PortFolioMyClass pf = mPFList.get(mSize-1);
                    sharePortfolioUrl = pf.getPfImgUrl();
                    kakaoLinkCall();
                }
                break;

            case R.id.sns_share_etc:
                if(mPFList != null && !mPFList.isEmpty()){
                    int mSize = mPFList.size();
                    PortFolioMyClass pf = mPFList.get(mSize-1);
                    sharePortfolioUrl = pf.getPfImgUrl();
                    shareBySystem();
                }
                break;

            // Reports the share state before finishing, using the same "N"/"Y" mapping as the
            // share handler.
            case R.id.btn_exit:

                Intent exIntent = new Intent();
                if (shareStatus.equals("N")) {
                    exIntent.putExtra("isShared", "N");
                }else{
                    exIntent.putExtra("isShared", "Y");
                }
                setResult(RESULT_PORTFOLIO_SHARE,exIntent);


                finish();
                break;

            case R.id.portfolio_ok:
                // isSending is set before anything else so a second tap is ignored while a request
                // is pending.
                if(isShowingTextForShare == true && isSending == false){
                    isSending = true;
                    if(shareStatus.equals("Y")){
                        Toast.makeText(this.getApplicationContext(), R.string.war_79, Toast.LENGTH_SHORT).show();
                    }else{
                        sharePortfolio();
                    }
                }
                break;

            // Both the link button and the panel itself flip the panel's visibility, so tapping
            // the open panel closes it.
            case R.id.btn_edit_link:
            case R.id.rl_link_list_area:
                if(LinkClick){
                    rl_link_list_area.setVisibility(View.VISIBLE);
                    LinkClick = false;
                }else{
                    rl_link_list_area.setVisibility(View.GONE);
                    LinkClick = true;
                }
        }
    }

    /**
     * Runs on the main thread for message 1. The adapter keeps the list reference current at that
     * moment, and the link button's listener is attached only here, once links exist.
     */
    private void setUpLinkLv() {
        adapter = new LinkInputAdapter(getApplicationContext(),missionLinkArr );
        lv_link.setAdapter(adapter);
        link_Btn.setVisibility(View.VISIBLE);
        link_Btn.setOnClickListener(this);
    }

    /**
     * Copies the player position into the seek bar in a continuous loop for as long as isPlaying
     * stays true. It takes the activity lock, the same lock stopMusic and showDownloadFile hold
     * while releasing mp, and rechecks the flag inside it so the position is not read after a
     * release made under that lock.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            while (isPlaying) {
                int pos;
                synchronized (PortFolioActivity.this) {
                    if (!isPlaying) break;
                    pos = mp.getCurrentPosition();
                }
                sb.setProgress(pos);
            }
        }
    }

    /**
     * Read-only list of attachment links over the list passed in; getCount returns 0 for a null or
     * empty list.
     */
    private class LinkInputAdapter extends BaseAdapter{
        LayoutInflater inflater_;
        Context context_;
        ArrayList<MissionLink> missionLinkArr;

        public LinkInputAdapter(Context context,ArrayList<MissionLink> missionLink){
            context_ = context;
            inflater_ = LayoutInflater.from(context_);
            missionLinkArr = missionLink;
        }

        @Override
        public int getCount() {
            if(missionLinkArr != null){
                if (!missionLinkArr.isEmpty()) {
                    return missionLinkArr.size();
                } else {
                    return 0;
                }
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return missionLinkArr.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CLog.d("ijk", "MissionWorkActivity getView!! position " + position);
            // A new row is inflated on every call; the recycled view passed in is not reused.
            view = inflater_.inflate(R.layout.item_mission_link_list_for_link,viewGroup, false);

            ImageButton delete_btn = (ImageButton)view.findViewById(R.id.btn_delete);
            RelativeLayout preview_btn = (RelativeLayout)view.findViewById(R.id.btn_preview);
            TextView link_title = (TextView)view.findViewById(R.id.tv_title);
            TextView link_url = (TextView)view.findViewById(R.id.tv_url);

            MissionLink ml = missionLinkArr.get(position);

            link_title.setText(ml.getTitle());
            link_url.setText(ml.getUrl());

            ImageView iv_link_icon = (ImageView)view.findViewById(R.id.iv_link_icon);

            // Type "2" rows hide the URL text and centre the icon both ways. All other types show
            // the URL and pin the icon to the top with a margin.
            if (missionLinkArr.get(position).getType().equals("2")) {
                link_url.setVisibility(View.GONE);
                String url = missionLinkArr.get(position).getUrl();
                String fileNme = new File(url).getName();
                String extension = fileNme.substring(fileNme.lastIndexOf(".")+1);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px),
                        getResources().getDimensionPixelSize(R.dimen.h_50px));

                param.addRule(RelativeLayout.CENTER_VERTICAL); //이걸 해야 해당 리소스가 딱 가운대에 오게 됩니다.
                param.addRule(RelativeLayout.CENTER_HORIZONTAL); // 가로 기준도 동일하네요 텍스트가 없을때는
                iv_link_icon.setLayoutParams(param);

            } else{
                link_url.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px),
                        getResources().getDimensionPixelSize(R.dimen.h_50px));

                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.topMargin = getResources().getDimensionPixelSize(R.dimen.h_25px);
                iv_link_icon.setLayoutParams(param);

            }

            // The delete button is always hidden because this screen only views links.
            delete_btn.setVisibility(View.GONE);

            preview_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (missionLinkArr.get(position).getType().equals("0")) {//링크 미리보기.
                        String url = missionLinkArr.get(position).getUrl();
                        Uri uri = null;
                        if (!url.contains("http")) {
                            url = "http://" + url;
                            uri = Uri.parse(url);
                        } else {
                            uri = Uri.parse(url);
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);

                    }else{
                        // The path, file name and title are kept in fields because
                        // showDownloadFile reads them later, including after DownloadFiles returns
                        // through onActivityResult. The parent folder is created first since mkdir
                        // creates one level only.
                        String tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix";
                        Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/donwload";
                        String url = missionLinkArr.get(position).getUrl();

                        File_Name = new File(url).getName();
                        Title_Name = missionLinkArr.get(position).getTitle();
                        File dir = new File(tempDirPath);

                        if(!dir.exists())
                            dir.mkdir();
                        File file = new File(Save_Path);

                        if(!file.exists())
                            file.mkdir();
                        file = new File(Save_Path + "/" + File_Name);
                        // A file already present at Save_Path/File_Name opens directly. Otherwise
                        // DownloadFiles fetches it, and result code REQ_DOWNLOAD_FILE_SUCCESS
                        // leads to showDownloadFile.
                        if(!file.exists()){

                            Intent intent = new Intent(getApplicationContext(), DownloadFiles.class);
                            intent.putExtra("download_files_url", url);
                            startActivityForResult(intent, REQ_DOWNLOAD_FILE);
                        } else {
                            showDownloadFile();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Dismisses any download dialog still showing so it does not outlive the visible activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mDownloddProgressDialog != null){
            mDownloddProgressDialog.dismiss();
        }
    }

    /**
     * The extension is everything after the last dot, compared case-insensitively:
     * "song.final.MP3" gives "MP3". A name without a dot yields the whole name, because
     * lastIndexOf returns -1 and substring starts at 0.
     */
    private void showDownloadFile(){
        File file = new File(Save_Path + "/" + File_Name);

        int idx = File_Name.lastIndexOf(".");
        String ext = File_Name.substring(idx + 1);

        if(ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("ac3") || ext.equalsIgnoreCase("wav")) {

            // Stops the polling thread and releases any previous player under the lock it shares
            // with MyThread, before a new player is created.
            synchronized (this) {
                isPlaying = false;

                if(mp != null){
                    mp.release();
                }
            }
            // Flips the link panel; since files are opened from the open panel, this normally
            // closes it.
            if(LinkClick){
                rl_link_list_area.setVisibility(View.VISIBLE);
                LinkClick = false;
            }else{
                rl_link_list_area.setVisibility(View.GONE);
                LinkClick = true;
            }

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            deviceWidth = dm.widthPixels;
            deviceHeight = dm.heightPixels;

            rl_media_player.setVisibility(View.VISIBLE);

            mMusicLayoutWidth = getResources().getDimensionPixelSize(R.dimen.w_600px);
            mMusicLayoutHeight = getResources().getDimensionPixelSize(R.dimen.h_200px);

            //뮤직 플레이어 크기 설정...
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(mMusicLayoutWidth, mMusicLayoutHeight);
            rl_media_player.setLayoutParams(rparams);

            //초기 위치 설정....
            mParamsx = deviceWidth-mMusicLayoutWidth;
            mParamsy = deviceHeight-mMusicLayoutHeight-getResources().getDimensionPixelSize(R.dimen.h_200px);

            rl_media_player.setX(mParamsx);
            rl_media_player.setY(mParamsy);
            rl_media_player.setAlpha(1.0f);

            // Dragging is handled by mViewTouchListener, which consumes all touches on the player
            // container.
            rl_media_player.setOnTouchListener(mViewTouchListener);

            textView1.setText(Title_Name);
            startMusic(Uri.fromFile(file));
        } else {

            // Non-audio files go to an external viewer, with the MIME type chosen from the
            // extension.
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            if(ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("mpeg")) {
                intent.setDataAndType(Uri.fromFile(file), "video/*");
            } else if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")) {
                intent.setDataAndType(Uri.fromFile(file), "image/*");
            } else if(ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text") || ext.equalsIgnoreCase("rtf")) {
                intent.setDataAndType(Uri.fromFile(file), "text/*");
            } else if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
                intent.setDataAndType(Uri.fromFile(file), "application/msword");
            } else if(ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") || ext.equalsIgnoreCase("csv")) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
            } else if(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
            } else if(ext.equalsIgnoreCase("pdf")) {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            } else if(ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("gzip")) {
                intent.setDataAndType(Uri.fromFile(file), "application/zip");
            } else if(ext.equalsIgnoreCase("html")) {
                intent.setDataAndType(Uri.fromFile(file), "text/html");
            } else if(ext.equalsIgnoreCase("hwp")) {
                intent.setDataAndType(Uri.fromFile(file), "application/haansofthwp");
            } else {
                // Unknown extensions show a toast and stop here.
                Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
                return;
            }

            // A device with no app for the MIME type shows a toast instead of a crash.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the music and hides the player, then default handling still runs and may
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopMusic();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MediaPlayer.create returns null when the file cannot be prepared; in that case the player is
     * hidden and the same unsupported toast is shown.
     */
    private void startMusic(Uri f){
        mp = MediaPlayer.create(getApplicationContext(), f);
        if(mp == null){
            rl_media_player.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
            return;
        }

        mp.setLooping(false);
        mp.start();
        int time = mp.getDuration();
        // The seek bar range is the duration in milliseconds, which the seek bar listener formats
        // as mm:ss and compares against for the end-of-track check.
        sb.setMax(time);

        isPlaying = true;
        MyThread mt = new MyThread();
        mt.start();

        // Set here as "00:00:00", then replaced with mm:ss as soon as progress changes.
        tv_music_seekbar_left.setText("00:00:00");
        int second = time / 1000;
        int minute = second % 3600 / 60;
        second = second % 60;
        String timeStr = String.format("%02d:%02d", minute, second);
        tv_music_seekbar_right.setText(timeStr);
    }

    /**
     * Holds the lock shared with MyThread so the loop cannot read the player while it is being
     * released.
     */
    private void stopMusic(){
        synchronized (this) {
            isPlaying = false;
            rl_media_player.setVisibility(View.GONE);
            if(mp != null){
                mp.release();
            }
        }
    }


    /**
     * Pauses playback and clears isPlaying so MyThread exits; the start button resumes from the
     * paused position.
     */
    @Override
    protected void onPause() {
        if(isPlaying) {
            mp.pause();
            isPlaying = false;
        }

        super.onPause();
    }

    /**
     * The drag bounds are computed once, on the first touch-down, from the screen size and player
     * size recorded in showDownloadFile.
     */
    private void setMaxPosition(){
        MAX_X = deviceWidth-mMusicLayoutWidth;
        MAX_Y = deviceHeight-mMusicLayoutHeight;
    }

    /**
     * Clamps the player inside the screen. With MAX_X = 480, a drag to x 600 becomes 480, and a
     * drag to x -50 becomes 0.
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
     * Moves the player by the raw-pixel offset from the touch-down point, added to the position
     * held at touch-down. Down at raw x 500 with mParamsx 300, then a move to raw x 560, gives
     * 360. Returning true consumes every event, so the container's click listener does not fire.
     */
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            switch(action){
                case MotionEvent.ACTION_DOWN:
                    if(MAX_X == -1){
                        setMaxPosition();
                    }
                    START_X = event.getRawX();
                    START_Y = event.getRawY();

                    PREV_X = mParamsx;
                    PREV_Y = mParamsy;

                    break;

                case MotionEvent.ACTION_MOVE:
                    int OFFSET_X = (int) (event.getRawX() - START_X);
                    int OFFSET_Y = (int) (event.getRawY() - START_Y);

                    mParamsx = PREV_X + OFFSET_X;
                    mParamsy = PREV_Y + OFFSET_Y;

                    optimizePosition();
                    v.setX(mParamsx);
                    v.setY(mParamsy);
            }
            return true;
        }
    };

    /**
     * Every result is forwarded to the Facebook CallbackManager first. A download request that
     * returns REQ_DOWNLOAD_FILE_SUCCESS opens the file whose name and path the link row stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        CLog.d("ijk_facebook","onActivityResult /requestCode is " + requestCode + "/resultCode is " + resultCode + "/data is " + data);

        if(requestCode == REQ_DOWNLOAD_FILE) {
            if(resultCode == REQ_DOWNLOAD_FILE_SUCCESS) {
                showDownloadFile();
            }
        }
    }

    /**
     * Builds a Kakao feed message with the title, description and portfolio image; the image links
     * to itself, and one button links to the home page. The callbacks only log the outcome.
     */
    final private void kakaoLinkCall(){
        String imageUrl = sharePortfolioUrl;
        String mWebUrl = shareHomePageUrl;
        String mobileWebUrl = mWebUrl;

        String tTitle = shareTitle;
        String tDesc = shareDescription;
        String mLinkText = shareHomePageTitle;

        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(tTitle,imageUrl,
                        LinkObject.newBuilder().setWebUrl(imageUrl)
                                .setMobileWebUrl(imageUrl).build()).setDescrption(tDesc).build()
                )
                .addButton(new ButtonObject(mLinkText,
                        LinkObject.newBuilder().setWebUrl(mWebUrl).setMobileWebUrl(mobileWebUrl).build()))
                .build();

        KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                CLog.d("ijk_kakao", "fail " + errorResult.toString());
                Log.d("ijk_kakao", "fail " + errorResult.toString());
            }
            @Override
            public void onSuccess(KakaoLinkResponse result) {
                CLog.d("ijk_kakao", "success " + result.toString());
                Log.d("ijk_kakao", "success " + result.toString());
            }
        });
    }

    /**
     * The share text and home URL are concatenated into the bandapp query as they are. Any
     * exception, such as no app handling the scheme, opens the app's store page instead.
     */
    private void naverBandCall(){
        try{
            String tTitle = shareTitle + "\n" + shareDescription;
            String imageUrl = sharePortfolioUrl;
            String mBtnText = shareHomePageTitle;
            String mWebUrl = shareHomePageUrl;

            String displayData1 = tTitle  + "\n" + imageUrl + "\n\n" + mBtnText + "\n" + mWebUrl;
            String encodedUrl = "bandapp://create/post?text="+displayData1+"&route="+mWebUrl;
            Uri localUri = Uri.parse(encodedUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, localUri));
        }catch (Exception e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band")));
        }
    }

    /**
     * Shares the portfolio image URL as a link, only when the share dialog can show link content.
     * The outcome arrives at the callback registered in onCreate.
     */
    private void shareFacebook(){
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(sharePortfolioUrl))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Sends the same text as the Band path as plain text through the system chooser.
     */
    private void shareBySystem(){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareDescription + "\n" + sharePortfolioUrl + "\n\n" + shareHomePageTitle + "\n" + shareHomePageUrl);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.jejuminsok_19)));
    }

    /**
     * Thumbnail strip over mPFList; each thumbnail is loaded by URL into a view sized from the
     * w_140px and h_176px dimensions.
     */
    public class PortThumbAdapter extends BaseAdapter{

        Context mContext;
        int imageWidth_;
        int imageHeight_;

        PortThumbAdapter(Context mContext) {
            this.mContext = mContext;
            this.imageWidth_ = mContext.getResources().getDimensionPixelOffset(R.dimen.w_140px);
            this.imageHeight_ = mContext.getResources().getDimensionPixelOffset(R.dimen.h_176px);
        }

        @Override
        public int getCount() {
            if (mPFList != null) {
                if (!mPFList.isEmpty()) {
                    return mPFList.size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (mPFList != null) {
                if (!mPFList.isEmpty()) {
                    return mPFList.get(i);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call, and mPFList is indexed directly, so getView
            // relies on getCount having returned a size greater than zero.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_port_work_thumb, viewGroup, false);
            ImageView thumb = (ImageView) v.findViewById(R.id.iv_port_thumb);
            thumb.setAdjustViewBounds(true);
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);

            PortFolioMyClass pfMC = (PortFolioMyClass) mPFList.get(i);

            BitmapFactory.Options option = new BitmapFactory.Options();

            option.inJustDecodeBounds = false;
            option.inSampleSize = 6;

            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inPurgeable = true;
            option.inDither = true;

            // Loads the image through the Picasso instance from MkCache, resized to the thumbnail
            // size.
            Picasso mMkCache = MkCache.getMkCahceInstance(getApplicationContext());
            mMkCache.load(pfMC.getPfImgUrl()).resize(imageWidth_, imageHeight_).into(thumb);

            return v;
        }
    }

}
