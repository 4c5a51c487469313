/*
 * Shows the teachers whose names match a keyword passed in by the caller and lets the user pick
 * one. Init reads the "keyword" and "caller" extras and calls TeacherInfoListUp, which posts a
 * getTeacherInfo request on a worker thread. m125ResponseHandler parses the returned teacher_info
 * array into mArrTeacherOrgList and signals handler, which either binds TeacherListAdapter or
 * shows the no-data text. Tapping a row copies its five fields into the shared config and returns
 * an OK code chosen by the caller type; the calling screen reads the selection from that config.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.TeacherOrgClass;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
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

public class TeacherNameListActivity extends Activity implements View.OnClickListener {

    TextView mTvTeacherTitle;
    ListView mLvTeacherSelect;
    Button mTeacher_Back;
    TextView mTvNoData;
    TeacherListAdapter mAdTeacherSelect;

    Context mContext;

    private final int RESP_SELECT_TEACHER_OK = 3201;
    private final int RESP_SELECT_TEACHER_CANCEL = 3202;
    private final int RESP_STUDENT_SEARCH_ORG_OK = 3113;
    private final int RESP_STDUDENT_SEARCH_ORG_CANCEL = 3114;


    private ArrayList<TeacherOrgClass> mArrTeacherOrgList = null;

    /**
     * Set to 1 when the caller extra is "login" and to 2 for any other value; it decides which
     * pair of result codes is returned.
     */
    private int mCaller = 0; // 1:login 2:profile


    /**
     * Read once, when the activity object is constructed.
     */
    public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

    /**
     * Created during construction on the thread that builds the activity, so the list views are
     * changed only here. What 1 binds the parsed list; what 2 shows the no-data text and hides the
     * list.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                InitTeacherListAdapter();
            } else if(msg.what == 2){
             mTvNoData.setText(R.string.teachname_op1);
             mTvNoData.setVisibility(View.VISIBLE);
             mLvTeacherSelect.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_teacher_list);

        // Portrait is forced on every API level except 26 (O).
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Init();
    }

    public void Init() {

        mTvTeacherTitle = (TextView) findViewById(R.id.tv_teacher_title);

        mLvTeacherSelect = (ListView) findViewById(R.id.lv_newuser_teacher_select);

        mTeacher_Back = (Button) findViewById(R.id.teacher_back);
        mTeacher_Back.setOnClickListener(this);

        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mTvNoData.setVisibility(View.GONE);
        mContext = getApplicationContext();

        // getExtras() and the "caller" string are used without null checks, so both extras must be
        // supplied; a null keyword only skips the search.
        String tSearch = getIntent().getExtras().getString("keyword");


        String tCaller = getIntent().getExtras().getString("caller").trim();
        if (tCaller.compareTo("login") == 0) mCaller = 1;
        else mCaller = 2;


        if (tSearch != null) TeacherInfoListUp(tSearch);
    }

    public void configActivityScreen() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();

        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        lp.dimAmount = 0.4f;

        lp.height = (int) (display.getHeight() * 0.8);

        lp.width = (int) (display.getWidth() * 0.8);

        lp.x = (display.getWidth() - lp.width) / 10;

        lp.y = -50;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns 3201 for the login caller and 3113 otherwise, which TeacherAddActivity treats as OK,
     * then closes.
     */
    public void ReturnSuccessParent() {

        if (mCaller == 1)
            setResult(RESP_SELECT_TEACHER_OK);
        else
            setResult(RESP_STUDENT_SEARCH_ORG_OK);
        finish();
    }

    ;

    /**
     * Returns 3202 for the login caller and 3114 otherwise, then closes.
     */
    public void ReturnCancelParent() {

        if (mCaller == 1)
            setResult(RESP_SELECT_TEACHER_CANCEL);
        else
            setResult(RESP_STDUDENT_SEARCH_ORG_CANCEL);
        finish();
    }

    ;

    /**
     * Called from handler once parsing is done; the adapter holds the same list object the click
     * listener indexes.
     */
    public void InitTeacherListAdapter() {

        mAdTeacherSelect = new TeacherListAdapter(mContext, mArrTeacherOrgList);

        mLvTeacherSelect.setAdapter(mAdTeacherSelect);
        TeacherOrgListItemClickListener mTListItemClickListener = new TeacherOrgListItemClickListener();
        mLvTeacherSelect.setOnItemClickListener(mTListItemClickListener);
    }

    /**
     * Adapter over the list passed to its constructor; each item's id is its position.
     */
    private class TeacherListAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<TeacherOrgClass> mArrTeacherOrgList;

        TeacherListAdapter(Context context, ArrayList<TeacherOrgClass> mArrOrgList) {
            mContext = context;
            mArrTeacherOrgList = mArrOrgList;
        }


        @Override
        public int getCount() {
            return mArrTeacherOrgList.size();
        }

        @Override
        public Object getItem(int position) {

            return mArrTeacherOrgList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView only when it is already an OrgListItemView and otherwise builds a new
         * row. The visible labels are a string resource, a space, then the value.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrgListItemView infoItem = null;

            if (convertView == null) {
                infoItem = new OrgListItemView(mContext);
            } else if (convertView instanceof OrgListItemView) {
                infoItem = (OrgListItemView) convertView;
            } else {
                infoItem = new OrgListItemView(mContext);
            }

            // The code views are filled even though OrgListItemViewInit hides them.
            infoItem.getTvOrgCode().setText(mArrTeacherOrgList.get(position).getTeacherOrgCode());
            infoItem.getTvPartyCode().setText(mArrTeacherOrgList.get(position).getTeacherPartyCode());
            infoItem.getTvName().setText(getString(R.string.teachname_op2)+" "+mArrTeacherOrgList.get(position).getTeacherName());
            infoItem.getTvOrgName().setText(getString(R.string.teachname_op3)+" "+mArrTeacherOrgList.get(position).getTeacherOrgName());
            infoItem.getTvPartyName().setText(getString(R.string.teachname_op4)+" "+mArrTeacherOrgList.get(position).getTeacherPartyName());


            return infoItem;
        }

        /**
         * Returns 250 for device types 1 or 3, 300 for type 2 and 0 for anything else. The
         * non-short-circuit | gives the same result as || for these comparisons.
         */
        public int ImgWidgh() {
            int mWidgh = 0;
            if (mDeviceType == 1 | mDeviceType == 3) {
                mWidgh = 250;
            } else if (mDeviceType == 2) {
                mWidgh = 300;
            }
            return mWidgh;
        }

        public int ImgHeight() {
            int mHeight = 0;
            if (mDeviceType == 1 | mDeviceType == 3) {
                mHeight = 250;
            } else if (mDeviceType == 2) {
                mHeight = 300;
            }
            return mHeight;
        }

    }

    private class TeacherOrgListItemClickListener implements ListView.OnItemClickListener {
        public TeacherOrgListItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Indexes mArrTeacherOrgList by position directly, which matches the adapter's order
            // because getItemId returns the position.
            String orgCode = mArrTeacherOrgList.get(position).getTeacherOrgCode();
            String orgName = mArrTeacherOrgList.get(position).getTeacherOrgName();
            String partyCode = mArrTeacherOrgList.get(position).getTeacherPartyCode();
            String partyName = mArrTeacherOrgList.get(position).getTeacherPartyName();
            String name = mArrTeacherOrgList.get(position).getTeacherName();

            // All five values must be non-null. A row with any null field ends the whole search
            // through ReturnCancelParent rather than being skipped.
            if (orgName != null && orgCode != null && partyCode != null && partyName != null && name != null) {
                CLog.d("kcn","TeacherNameListActivity.onItemClick() g_JoinTeacherName:"+name);
                CLog.d("kcn","TeacherNameListActivity.onItemClick() g_JoinTeacherOrgCode:"+orgCode);
                CLog.d("kcn","TeacherNameListActivity.onItemClick() g_JoinTeacherOrgName:"+orgName);
                CLog.d("kcn","TeacherNameListActivity.onItemClick() g_JoinTeacherPartyCode:"+partyCode);
                CLog.d("kcn","TeacherNameListActivity.onItemClick() g_JoinTeacherPartyName:"+partyName);


                // These writes must happen before ReturnSuccessParent, because the caller reads
                // them from the shared config in its onActivityResult.
                PelrolixConfig.instance().getGlobalCP().g_JoinTeacherName = name;
                PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgCode = orgCode;
                PelrolixConfig.instance().getGlobalCP().g_JoinTeacherOrgName =orgName ;
                PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyCode = partyCode;
                PelrolixConfig.instance().getGlobalCP().g_JoinTeacherPartyName = partyName;
                ReturnSuccessParent();


            } else {
                ReturnCancelParent();
            }

        }

    }

    /**
     * Row view that inflates act_teacher_list_item into itself, with attachToRoot set to true, and
     * keeps references to its five text views.
     */
    private class OrgListItemView extends LinearLayout {


        TextView mTv_Name;
        TextView mTv_OrgName;
        TextView mTv_OrgCode;
        TextView mTv_PartyName;
        TextView mTv_PartyCode;


        public OrgListItemView(Context context) {
            super(context);
            OrgListItemViewInit(context);
        }

        public OrgListItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            OrgListItemViewInit(context);
        }

        public void OrgListItemViewInit(Context context) {
            String infService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
            li.inflate(R.layout.act_teacher_list_item, this, true);


            mTv_Name = (TextView) findViewById(R.id.tv_teacher_name);
            mTv_OrgCode = (TextView) findViewById(R.id.tv_teacher_org_code);
            mTv_OrgName = (TextView) findViewById(R.id.tv_teacher_org_name);
            mTv_PartyCode = (TextView) findViewById(R.id.tv_teacher_party_code);
            mTv_PartyName = (TextView) findViewById(R.id.tv_teacher_party_name);

            // The codes are INVISIBLE rather than GONE, so they still take up layout space.
            mTv_OrgCode.setVisibility(View.INVISIBLE);
            mTv_PartyCode.setVisibility(View.INVISIBLE);

        }

        public TextView getTvOrgCode() {
            return mTv_OrgCode;
        }

        public TextView getTvOrgName() {
            return mTv_OrgName;
        }

        public TextView getTvPartyCode() {
            return mTv_PartyCode;
        }

        public TextView getTvPartyName() {
            return mTv_PartyName;
        }

        public TextView getTvName() {
            return mTv_Name;
        }

    }


    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED rather
        // than either cancel code.
        if (v == mTeacher_Back) finish();
    }

    /**
     * The keyword is final so the worker thread can read it. nAPI is set to 125, and the URL goes
     * through PelrolixUtil.jspConvertToDo before it is sent as a POST.
     */
    private void TeacherInfoListUp(final String findTeacher) {
        new Thread(new Runnable() {
            public void run() {
                HTTP_Network mNetwork = new HTTP_Network();

                mNetwork.responseHandler = m125ResponseHandler;
                mNetwork.nAPI = 125;

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("type", "getTeacherInfo"));
                params.add(new BasicNameValuePair("teacher_name", findTeacher));
                String m_url = PelrolixConfig.instance().getPrefixURL();
                String mUrl = m_url + "user/getTeacherInfo.jsp";

                String resultUrl = PelrolixUtil.jspConvertToDo(mUrl);

                mNetwork.requestPost(resultUrl, params);
            }
        }).start();
    }

    /**
     * Throws on any status other than 200; otherwise it reads teacher_info as a string and splits
     * it with parsingArray into one JSON string per teacher.
     */
    ResponseHandler<String> m125ResponseHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            int nResult = response.getStatusLine().getStatusCode();
            if (nResult != HttpStatus.SC_OK) {
                throw new ClientProtocolException("Unexpected response status: " + nResult);
            }
            HttpEntity responseEntity = response.getEntity();
            CLog.d("JH", "API 125 # Success / Status : " + nResult);
            if (responseEntity != null) {
                String responseString = EntityUtils.toString(responseEntity);

                byte[] temp = responseString.getBytes(Charset.forName("UTF-8"));
                ParserJson TeacherInfoJson = new ParserJson();

                // If the body does not parse or the entity is null, no message is sent, so neither
                // the list nor the no-data text changes.
                if (TeacherInfoJson.convJson(temp)) {

                    TeacherOrgClass TeacherItem;
                    String tmpStr = "";

                    tmpStr = TeacherInfoJson.parsingObject("teacher_info");
                    CLog.d("kcn","TeacherNameListActivity m125ResponseHandler tmpStr:"+tmpStr);
                    ArrayList<String> listItem = TeacherInfoJson.parsingArray(tmpStr);
                    // A null array sends what 2. An empty but non-null array still sends what 1
                    // and binds an empty list.
                    if (listItem != null) {
                        // A new list object is built on the worker thread and reaches the UI
                        // thread only through the message sent after the loop.
                        mArrTeacherOrgList = new ArrayList<TeacherOrgClass>();
                        for (int i = 0; i < listItem.size(); i++) {
                            // The same parser is pointed at each element in turn before that
                            // element's five fields are read.
                            TeacherInfoJson.chgJson(listItem.get(i));
                            TeacherItem = new TeacherOrgClass();
                            TeacherItem.setTeacherOrgCode(TeacherInfoJson.parsingObject("org_code"));
                            TeacherItem.setTeacherPartyCode(TeacherInfoJson.parsingObject("party_code"));
                            TeacherItem.setTeacherName(TeacherInfoJson.parsingObject("teacher_name"));
                            TeacherItem.setTeacherOrgName(TeacherInfoJson.parsingObject("org_name"));
                            TeacherItem.setTeacherPartyName(TeacherInfoJson.parsingObject("party_name"));
                            mArrTeacherOrgList.add(TeacherItem);
                        }

                        // obtainMessage takes a pooled Message already targeted at handler.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }
            // Returns null on every path; results reach the screen only through handler.
            return null;
        }

    };


}
