/*
 * Shows organizations whose names match a keyword and hands the chosen one back to the activity
 * that opened it. Init reads the "keyword" and "caller" extras, and OrgInfoListUp posts
 * getSchoolInfo on a new thread. mResponseHandler parses the reply into mArrOrgList and posts
 * message 1 to build the list, or message 2 to show the no-data text. Tapping an item stores its
 * code and name in the global PelrolixConfig fields rather than in a result Intent. It then
 * finishes with a result code that depends on whether the caller was "login".
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.OrgClass;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OrgNameListActivity extends Activity implements View.OnClickListener {
    private final int RESULT_ORG_CANCEL = 2001;
    private final int REQ_SELECT_ORG = 3100;
    private final int RESP_SELECT_ORG_OK = 3101;
    private final int RESP_SELECT_ORG_CANCEL = 3102;

    /**
     * Success and cancel codes used when the caller is not "login"; OrgAddActivity compares
     * against the 3111 value.
     */
    private final int RESP_TEACHER_SEARCH_ORG_OK = 3111;
    private final int RESP_TEACHER_SEARCH_ORG_CANCEL = 3112;

    Context mContext;
    TextView mTvOrgTitle;
    Button mTvOrgBack;
    TextView mTvNoData;

    /**
     * Replaced wholesale by each successful response; the adapter and the click listener both
     * index into it.
     */
    private ArrayList<OrgClass> mArrOrgList = null;

    ListView mLvOrgSelect;
    OrgListAdapter mAdOrgSelect;

    /**
     * 1 for the "login" caller and 2 for any other; it picks which pair of result codes is
     * returned.
     */
    private int mCaller;
    /**
     * Value copied from the global config when the activity object is constructed, not read again
     * later.
     */
    public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;


    /**
     * Bound to the Looper of the thread that builds the activity, so list changes posted from the
     * request thread run there; message 1 binds the adapter and message 2 swaps the list for the
     * no-data text.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                InitOrgListAdapter();
            }else if(msg.what == 2){
                mLvOrgSelect.setVisibility(View.GONE);        // 리스트뷰는 GONE 처리
                mTvNoData.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_org_list);

        // Portrait is forced on every SDK level except exactly Android O (API 26), where the
        // requested orientation is left unchanged.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Init();

    }

    public void Init() {
        // Title !!
        mTvOrgTitle = (TextView) findViewById(R.id.tv_org_title);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mTvNoData.setVisibility(View.GONE);

        // ListView
        mLvOrgSelect = (ListView) findViewById(R.id.lv_newuser_org_select);
        // Head
        mTvOrgBack = (Button) findViewById(R.id.org_back);
        mTvOrgBack.setOnClickListener(this);
        mContext = getApplicationContext();

        // 콜러 이름을 받아서 어느 액티비티에서 불러진 창인지 변수로 구분할 수 있도록 한다.
        String keyword =  getIntent().getExtras().getString("keyword");
        String caller = getIntent().getExtras().getString("caller");
        // Only an exact "login" after trimming selects mode 1; "profile" or any other value
        // selects mode 2.
        if(caller.trim().compareTo("login") == 0) {
            mCaller = 1;
        } else {
            mCaller = 2;
        }

        // Without a keyword no request is sent, so the screen keeps an empty list and the no-data
        // text stays hidden.
        if( keyword != null ){
            OrgInfoListUp(keyword);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvOrgBack) {
            finish();
        }
    }

    /**
     * Only the result code is set; the chosen organization travels through the global
     * g_JoinOrgCode and g_JoinOrgName fields, written just before this is called.
     */
    public void ReturnSuccessParent() {
        if (mCaller == 1) {
            setResult(RESP_SELECT_ORG_OK);
        } else {
            setResult(RESP_TEACHER_SEARCH_ORG_OK);
        }

        finish();
    }

    public void ReturnCancelParent() {
        if (mCaller == 1) {
            setResult(RESP_SELECT_ORG_CANCEL);
        } else {
            setResult(RESP_TEACHER_SEARCH_ORG_CANCEL);
        }

        finish();
    }

    /**
     * Parses the getSchoolInfo reply; the outer parser is reused for each array element, so values
     * must be read right after each chgJson call.
     */
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            int status = response.getStatusLine().getStatusCode();

            ParserJson parserJson_in = null;
            ParserJson parserJson_out = null;

            ArrayList<String> arr_json_org = null;

            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                CLog.d("JH","API 124 # Success / status : "+ status);

                if (entity != null) {
                    byte[] data = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));

                    parserJson_out = new ParserJson();

                    if( parserJson_out.convJson(data) ){

                        // 'school_info' object 를 가져온다.
                        String s_json_org = parserJson_out.parsingObject("school_info");
                        // The "school_info" value is fetched as a string and then parsed again as
                        // a JSON array of school objects.
                        arr_json_org = parserJson_out.parsingArray(s_json_org);

                        // A null array leads to message 2 and the no-data view. A non-null but
                        // empty array goes down the message 1 path with zero rows, so the list is
                        // just empty and the no-data text stays hidden.
                        if(arr_json_org != null ){

                            mArrOrgList = new ArrayList<OrgClass>();
                            for(int iCNT = 0 ; iCNT < arr_json_org.size() ; iCNT++ ){
                                String QQQ_chk = arr_json_org.get(iCNT);

                                parserJson_out.chgJson(QQQ_chk);

                                OrgClass _school_info = new OrgClass();

                                _school_info.setOrgCode(parserJson_out.parsingObject("school_code"));
                                _school_info.setOrgName(parserJson_out.parsingObject("school_name"));
                                _school_info.setOrgAddr(parserJson_out.parsingObject("school_address"));

                                mArrOrgList.add(_school_info);
                            }

                            // 학교리스트 Add 완료
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            handler.sendMessage(message);

                        }else{
                            // 학교 검색결과 없음
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        }

                    }
                }

            } else {
                // Non-200 statuses raise an exception and post no message, so the screen keeps
                // whatever it showed before.
                throw new ClientProtocolException("Unexpected response status: " + status);
            }
            return null;
        }
    };


    /**
     * Builds a new adapter over the current mArrOrgList and attaches the click listener; it runs
     * on the Handler after the list has been filled.
     */
    public void InitOrgListAdapter() {
        // Create Adpater!
        mAdOrgSelect = new OrgListAdapter(mContext, mArrOrgList);

        // Bind Adapter!
        mLvOrgSelect.setAdapter(mAdOrgSelect);

        // Create Listener!
        OrgListItemClickListener _OILC = new OrgListItemClickListener();
        mLvOrgSelect.setOnItemClickListener(_OILC);
    }

    /**
     * Adapter over the list reference it was given; getItemId uses the row position as the ID.
     */
    private class OrgListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<OrgClass> mArrOrgList;

        OrgListAdapter(Context c, ArrayList<OrgClass> _newUser) {
            mContext = c;
            mArrOrgList = _newUser;
        }

        @Override
        public int getCount() {
            return mArrOrgList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrOrgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrgListItemView _View;

            // A recycled view is reused only if it is an OrgListItemView; anything else is
            // replaced with a new row.
            if (convertView == null) {
                _View = new OrgListItemView(mContext);
            } else {
                if (convertView instanceof OrgListItemView) {
                    _View = (OrgListItemView) convertView;
                } else {
                    _View = new OrgListItemView(mContext);
                }
            }
            // The code is set even though the row keeps its code view invisible.
            _View.getTvOrgCode().setText(mArrOrgList.get(position).getOrgCode());
            // Name and address are shown with a string resource label and a space in front of
            // them.
            _View.getTvOrgName().setText(getString(R.string.orglist_op2) + " " + mArrOrgList.get(position).getOrgName());
            _View.getTvOrgAddr().setText(getString(R.string.orglist_op3) + " " + mArrOrgList.get(position).getOrgAddr());



            return _View;
        }
    }

    private class OrgListItemView extends LinearLayout {
        TextView mTv_OrgName;
        TextView mTv_OrgCode;
        TextView mTv_OrgAddr;

        public OrgListItemView(Context context) {
            super(context);
            OrgListItemViewInit(context);

        }

        public OrgListItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            OrgListItemViewInit(context);
        }

        /**
         * Inflates the row layout directly into this LinearLayout, then looks up the three text
         * views inside it.
         */
        public void OrgListItemViewInit(Context c) {
            LayoutInflater _inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _inflater.inflate(R.layout.act_org_list_item, this, true);

            mTv_OrgCode = (TextView) findViewById(R.id.tv_new_user_org_code);
            mTv_OrgName = (TextView) findViewById(R.id.tv_new_user_org_name);
            mTv_OrgAddr = (TextView) findViewById(R.id.tv_new_usr_org_addr);
            // The organization code stays invisible but still takes up layout space, unlike GONE.
            mTv_OrgCode.setVisibility(View.INVISIBLE);
        }

        public TextView getTvOrgCode() { return mTv_OrgCode; }
        public TextView getTvOrgName() {
            return mTv_OrgName;
        }
        public TextView getTvOrgAddr() {
            return mTv_OrgAddr;
        }
    }

    private class OrgListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String Pressed_OrgCode = mArrOrgList.get(position).getOrgCode();
            String Pressed_OrgName = mArrOrgList.get(position).getOrgName();

            // A row with a null name counts as a cancel, so nothing is written to the global
            // fields.
            if(Pressed_OrgName != null){
                PelrolixConfig.instance().getGlobalCP().g_JoinOrgCode = Pressed_OrgCode;
                PelrolixConfig.instance().getGlobalCP().g_JoinOrgName = Pressed_OrgName;
                ReturnSuccessParent();
            }else{
                ReturnCancelParent();
            }

        }

    }

    private void OrgInfoListUp(final String findSchool) {

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                HTTP_Network HttpNet = new HTTP_Network();
                HttpNet.responseHandler = mResponseHandler;
                // API number 124 is given to HTTP_Network along with the response handler before
                // the POST is made.
                HttpNet.nAPI = 124;

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("type", "getSchoolInfo"));
                // The search keyword is sent as the "school_name" parameter of the POST.
                params.add(new BasicNameValuePair("school_name", findSchool));
                HttpNet.requestPost(PelrolixConfig.instance().getPrefixURL() + "user/getSchoolInfo.jsp", params);
            }
        };
        Thread mThread = new Thread(myRunnable);
        mThread.start();

    }
}
