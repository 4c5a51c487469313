/*
 * Shows a tappable list whose first row is the fixed war_143 text and whose other rows are the
 * shortest-path titles of the education entry selected in PelrolixConfig. Init finds the views,
 * builds mArrGroupViewInfo in setupList and attaches StudentListAdapter with its click listener.
 * Tapping a row opens PortEduListActivityWarShortestPathList with the row position. Whatever that
 * screen returns, this activity passes OK (907) or back (908) to its caller and finishes. The exit
 * buttons and the back key return 908.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.WarGroupCodeViewInfo;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;

public class WarShortestPathList extends Activity implements View.OnClickListener {

    Context mContext;

    ListView mLvStudentSelect;

    Button mStudent_Back;

    StudentListAdapter mAdStudentSelect;

    ProgressBar LoadingProgressBar;

    TextView mSvStudentTitle, mSvNoData;

    RelativeLayout rl_btn_exit;

    /**
     * Row data for the adapter; index 0 is the fixed first row, so title k of
     * g_shortest_path_list_title sits at index k + 1.
     */
    private ArrayList<WarGroupCodeViewInfo> mArrGroupViewInfo = null;

    /**
     * Result codes this screen returns to its caller.
     */
    private final int REQ_WAR_SHORTEST_PATH_LIST_OK = 907;
    private final int REQ_WAR_SHORTEST_PATH_LIST_BACK = 908;

    /**
     * Request code for the mission list and the two result codes it sends back; only 921 counts as
     * success here.
     */
    private final int REQ_WAR_SHORTEST_PATH_MISSION_LIST = 920;
    private final int RES_WAR_SHORTEST_PATH_MISSION_LIST_OK = 921;
    private final int RES_WAR_SHORTEST_PATH_MISSION_LIST_FAIL = 922;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_student_list_for_approve_war_shortest_path_list);

        // Lock to portrait, except on Android 8.0 (API 26)
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Init();
    }

    public void Init() {
        mSvStudentTitle = ((TextView) findViewById(R.id.tv_student_title));
        mSvStudentTitle.setText(R.string.war_135);

        mLvStudentSelect = ((ListView) findViewById(R.id.lv_newuser_student_select));

        mStudent_Back = ((Button) findViewById(R.id.student_back));
        mStudent_Back.setOnClickListener(this);

        rl_btn_exit = (RelativeLayout) findViewById(R.id.rl_btn_exit);
        rl_btn_exit.setOnClickListener(this);

        LoadingProgressBar = (ProgressBar) findViewById(R.id.LoadingProgressBar);

        mSvNoData = (TextView) findViewById(R.id.tv_no_data);
        mSvNoData.setVisibility(View.GONE);

        mContext = getApplicationContext();

        // The list is built synchronously from config, so the progress bar is hidden straight
        // after and the adapter attached.
        setupList();

        LoadingProgressBar.setVisibility(View.INVISIBLE);

        InitStudentListAdapter();
    }

    private void setupList() {
        mArrGroupViewInfo = new ArrayList<WarGroupCodeViewInfo>();

        WarGroupCodeViewInfo GroupCodeViewInfo = new WarGroupCodeViewInfo();

        GroupCodeViewInfo.setEduTitle(getString(R.string.war_143));
        mArrGroupViewInfo.add(GroupCodeViewInfo);

        // getSelectedEduIndex must point to an existing entry of getGlobalEC(), whose title list
        // supplies the remaining rows.
        int nIndex = PelrolixConfig.instance().getSelectedEduIndex();

        ArrayList<String> strShortestPathListTitle = PelrolixConfig.instance().getGlobalEC().get(nIndex).g_shortest_path_list_title;

        // For example, two titles give three rows: war_143, then the two titles in order.
        for(int i=0; i<strShortestPathListTitle.size(); i++){
            GroupCodeViewInfo = new WarGroupCodeViewInfo();
            GroupCodeViewInfo.setEduTitle(strShortestPathListTitle.get(i));
            mArrGroupViewInfo.add(GroupCodeViewInfo);
        }
    }

    public void InitStudentListAdapter() {
        // The adapter keeps a reference to mArrGroupViewInfo itself rather than a copy.
        mAdStudentSelect = new StudentListAdapter(mContext, mArrGroupViewInfo);
        mLvStudentSelect.setAdapter(mAdStudentSelect);

        StudentListItemClickListener itemClickListener = new StudentListItemClickListener();
        mLvStudentSelect.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.rl_btn_exit || id == R.id.student_back) {
            setResult(REQ_WAR_SHORTEST_PATH_LIST_BACK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the result; the default back handling in super then closes the activity, so
        // the caller still sees 908.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(REQ_WAR_SHORTEST_PATH_LIST_BACK);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored. Any result other than 921, including a
        // cancel, is returned as 908.
        if (requestCode == REQ_WAR_SHORTEST_PATH_MISSION_LIST) {
            if(resultCode == RES_WAR_SHORTEST_PATH_MISSION_LIST_OK) {
                setResult(REQ_WAR_SHORTEST_PATH_LIST_OK);
                finish();
            } else {
                setResult(REQ_WAR_SHORTEST_PATH_LIST_BACK);
                finish();
            }
        }
    }

    /**
     * Plain adapter over the shared row list; item IDs are simply the positions.
     */
    private class StudentListAdapter extends BaseAdapter {

        private Context mContext = null;

        private ArrayList<WarGroupCodeViewInfo> mArrGroupCodeViewInfo = null;

        StudentListAdapter(Context mContext, ArrayList<WarGroupCodeViewInfo> mArrGroupCodeViewInfo) {

            this.mContext = mContext;

            this.mArrGroupCodeViewInfo = mArrGroupCodeViewInfo;
        }

        @Override
        public int getCount() {
            return mArrGroupCodeViewInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrGroupCodeViewInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CLog.d("ijk", "WarShortestPathList getView!! position " + position);

            OrgListItemView itemView;
            // A recycled view is reused only if it is an OrgListItemView; any other view gets a
            // fresh row.
            if (convertView == null) {
                itemView = new OrgListItemView(mContext);
            } else if (convertView instanceof OrgListItemView) {
                itemView = (OrgListItemView) convertView;
            } else {
                itemView = new OrgListItemView(mContext);
            }

            itemView.getmSvEduTitle().setText(mArrGroupCodeViewInfo.get(position).getEduTitle());

            return itemView;
        }
    }

    private class OrgListItemView extends LinearLayout {

        TextView mSv_eduTitle;

        public OrgListItemView(Context context) {
            super(context);
            OrgListItemViewInit(context);
        }

        public OrgListItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            OrgListItemViewInit(context);
        }

        /**
         * Inflates the row layout into this LinearLayout with attachToRoot set, and keeps the
         * title TextView for getView to fill.
         */
        public void OrgListItemViewInit(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.act_parent_list_item_war_shortest_path_list, this, true);

            mSv_eduTitle = (TextView) findViewById(R.id.tv_war_edu_title);
        }

        public TextView getmSvEduTitle() {
            return mSv_eduTitle;
        }
    }

    private class StudentListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CLog.d("ijk_war", "WarShortestPathList onItemClick!!! position is " + position);

            Intent intent = new Intent();

            // The position counts the fixed first row, so 0 is the war_143 row and position k is
            // title k - 1 of the config list.
            intent.putExtra("war_shortest_path_list_index", position);
            intent.setClass(getApplicationContext(), PortEduListActivityWarShortestPathList.class);

            // The mission list's result comes back in onActivityResult, which finishes this screen
            // either way.
            startActivityForResult(intent, REQ_WAR_SHORTEST_PATH_MISSION_LIST);
        }
    }
}
