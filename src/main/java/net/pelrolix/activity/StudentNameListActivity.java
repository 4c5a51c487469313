/*
 * Shows the students that match a search keyword and lets the user pick one. Init reads the
 * keyword and caller from the launching intent, and StudentInfoListUp posts the search on a new
 * thread. m125ResponseHandler parses the reply into mArrStudentOrgList and signals the handler,
 * which either binds StudentListAdapter or shows the no-data text. Tapping a row copies that
 * student's fields into the shared global config and ends the activity with a result code chosen
 * by mCaller. mCaller also picks the row layout and whether a status line is drawn, so it is set
 * in Init before the request that leads to any row being built.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import soldelix.apiclass.StudentOrgClass;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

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

public class StudentNameListActivity extends Activity implements View.OnClickListener
{
	Context mContext;
	TextView mSvStudentTitle;
	ListView mLvStudentSelect;
	Button mStudent_Back;
	StudentListAdapter mAdStudentSelect;
	TextView mSvNoData;
	/**
	 * Result codes sent back to the launching activity: a login caller gets the SELECT_STUDENT
	 * pair, any other caller gets the PARENT_SEARCH_ORG pair.
	 */
	private final int RESP_SELECT_STUDENT_OK = 3301;
	private final int RESP_SELECT_STUDENT_CANCEL = 3302;
	private final int RESP_PARENT_SEARCH_ORG_OK = 3313;
	private final int RESP_PARENT_SEARCH_ORG_CANCEL = 3314;

	/**
	 * 1 when launched with caller "login", 2 for every other caller; read by the result methods,
	 * the row view and the click listener.
	 */
	private int mCaller;
	/**
	 * Stays null until a successful response is parsed; it is filled on the request thread and
	 * only read on the main thread after the handler message arrives.
	 */
	private ArrayList<StudentOrgClass> mArrStudentOrgList = null;

	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// action bar hide
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title request above has to come before this call, because window features cannot
		// be requested once content has been set.
		setContentView(R.layout.act_student_list);

		// Locks the screen to portrait on every platform level except VERSION_CODES.O, where the
		// orientation is left as the system sets it.
		if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Init();
	}

	public void Init()
	{
		mSvStudentTitle = (TextView) findViewById(R.id.tv_student_title);
		mLvStudentSelect = (ListView) findViewById(R.id.lv_newuser_student_select);
		mStudent_Back = (Button) findViewById(R.id.student_back);
		mStudent_Back.setOnClickListener(this);
		mSvNoData = (TextView) findViewById(R.id.tv_no_data);
		mSvNoData.setVisibility(View.GONE);
		mContext = getApplicationContext();

        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // The launching intent is expected to carry extras, including a "caller" string that is
        // read below.
        String keyword = extra.getString("keyword");

		// Only an exact "login" (after trimming spaces) selects login mode; any other value,
		// including an empty string, selects mode 2.
		if(intent.getExtras().getString("caller").trim().compareTo("login")==0){
			mCaller = 1;
		}else{
			mCaller = 2;
		}



		// With no keyword no request is sent, so the list stays unbound and the no-data text stays
		// hidden.
		if(keyword !=null)StudentInfoListUp(keyword);
	}

	/**
	 * Ends the activity with the success code for the current caller mode; called only from a row
	 * click that passed the null checks.
	 */
	public void ReturnSuccessParent()
	{
        if(mCaller==1){
            setResult(RESP_SELECT_STUDENT_OK);
        }else{
            setResult(RESP_PARENT_SEARCH_ORG_OK);
        }
		finish();
	}

	/**
	 * Ends the activity with the cancel code for the current caller mode; used when a tapped row
	 * is missing any of its five fields.
	 */
	public void ReturnCancelParent()
	{
        if(mCaller==1){
            setResult(RESP_SELECT_STUDENT_CANCEL);
        }else{
            setResult(RESP_PARENT_SEARCH_ORG_CANCEL);
        }
		finish();
	}
	/**
	 * Runs on the main thread from the handler's message 1, after mArrStudentOrgList has been
	 * replaced; the adapter keeps a reference to that same list object.
	 */
	public void InitStudentListAdapter()
	{
		mAdStudentSelect = new StudentListAdapter(mContext, mArrStudentOrgList);

		mLvStudentSelect.setAdapter(mAdStudentSelect);

		StudentOrgListItemClickListener StudentOrgClickListener = new StudentOrgListItemClickListener();

		mLvStudentSelect.setOnItemClickListener(StudentOrgClickListener);
	}

	@Override
	public void onClick(View v)
	{
		// Finishing without setResult hands the caller the default RESULT_CANCELED instead of
		// either cancel code above.
		if (v == mStudent_Back)
		{
			finish();
		}
	}

	/**
	 * Adapter over a student list; the row position doubles as the item id.
	 */
	private class StudentListAdapter extends BaseAdapter
	{
		private ArrayList<StudentOrgClass> mArrStudentOrgList;

		private Context mContext;

		StudentListAdapter(Context c, ArrayList<StudentOrgClass> arrStudentOrgList)
		{
			mContext = c;

			mArrStudentOrgList = arrStudentOrgList;
		}

		@Override
		public int getCount()
		{
			return mArrStudentOrgList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mArrStudentOrgList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			OrgListItemView OrgListItemView;

			// Recycles a row only when it is an OrgListItemView; any other recycled view is
			// replaced by a fresh row.
			if (convertView == null)
			{
				OrgListItemView = new OrgListItemView(mContext);
			}
			else
			{
				if (convertView instanceof OrgListItemView)
				{
					OrgListItemView = (OrgListItemView) convertView;
				}
				else
				{
					OrgListItemView = new OrgListItemView(mContext);
				}
			}

			// Each label is a string resource, a space, then the field value, so a null field
			// shows up as the text "null".
			OrgListItemView.getSvName().setText(getString(R.string.teachname_op2) + " " + mArrStudentOrgList.get(position).getUserName());
			OrgListItemView.getSvOrgName().setText(getString(R.string.teachname_op3) + " " + mArrStudentOrgList.get(position).getOrgNameList());

			//학생 이메일 주소 표시
			OrgListItemView.getSvEmail().setText(getString(R.string.studentname_op4) + " " + mArrStudentOrgList.get(position).getUserEmail());
            // The status view is only looked up in mode 2, so in login mode getSvStatus returns
            // null and must not be touched.
            if(mCaller==2) {
				// Status "1" shows the studentname_op13 text in red, "2" shows studentname_op6 in
				// blue, and any other value clears the text so a recycled row keeps no old status.
				if (mArrStudentOrgList.get(position).getStatus().equals("1")) {
					OrgListItemView.getSvStatus().setText(getString(R.string.studentname_op13));
					OrgListItemView.getSvStatus().setTextColor(Color.RED);
				} else if (mArrStudentOrgList.get(position).getStatus().equals("2")) {
					OrgListItemView.getSvStatus().setText(getString(R.string.studentname_op6));
					OrgListItemView.getSvStatus().setTextColor(Color.BLUE);
				}else{
					OrgListItemView.getSvStatus().setText("");
				}
			}
			return OrgListItemView;
		}
	}

	/**
	 * One list row whose layout, and whether it has a status view, depends on mCaller at the
	 * moment the row is created.
	 */
	private class OrgListItemView extends LinearLayout
	{
		TextView mSv_Name;
		TextView mSv_OrgName;
		TextView mSv_Email;
		TextView mSv_Status;

		public OrgListItemView(Context context)
		{
			super(context);

			OrgListItemViewInit(context);
		}

		public OrgListItemView(Context context, AttributeSet attrs)
		{
			super(context, attrs);

			OrgListItemViewInit(context);
		}

		public void OrgListItemViewInit(Context context)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(mCaller==2){
                inflater.inflate(R.layout.act_student_list_item_for_parent_add, this, true);
            }else{
                inflater.inflate(R.layout.act_student_list_item, this, true);
            }

			mSv_Name = (TextView) findViewById(R.id.tv_student_name);
			mSv_OrgName = (TextView) findViewById(R.id.tv_student_org_name);
			mSv_Email = (TextView) findViewById(R.id.tv_student_email);
			if(mCaller==2){
				mSv_Status = (TextView) findViewById(R.id.tv_student_status);
			}
		}

		public TextView getSvOrgName()
		{
			return mSv_OrgName;
		}

		public TextView getSvEmail()
		{
			return mSv_Email;
		}

		public TextView getSvName()
		{
			return mSv_Name;
		}
		public TextView getSvStatus()
		{
			return mSv_Status;
		}

	}

	/**
	 * Handles row taps by reading the tapped entry from the activity's list, not from the adapter.
	 */
	private class StudentOrgListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			String g_JoinStudentUserCode      = mArrStudentOrgList.get(position).getUserCode();
			String g_JoinStudentUserEmail     = mArrStudentOrgList.get(position).getUserEmail();
			String g_JoinStudentUserName      = mArrStudentOrgList.get(position).getUserName();
			String g_JoinStudentOrgNameList   = mArrStudentOrgList.get(position).getOrgNameList();
			String g_JoinStudentStatus		=mArrStudentOrgList.get(position).getStatus();

			// A null in any of the five fields ends the activity with the cancel code and stores
			// nothing globally.
			if (g_JoinStudentUserCode == null ||
				g_JoinStudentUserEmail == null ||
				g_JoinStudentUserName == null ||
				g_JoinStudentOrgNameList == null ||
				g_JoinStudentStatus == null){
				ReturnCancelParent();
			}
			else
			{
				CLog.d("kcn", "StudentNameListActivity.onItemClick() g_JoinStudentUserCode:" + g_JoinStudentUserCode);
				CLog.d("kcn", "StudentNameListActivity.onItemClick() g_JoinStudentUserEmail:" + g_JoinStudentUserEmail);
				CLog.d("kcn", "StudentNameListActivity.onItemClick() g_JoinStudentUserName:" + g_JoinStudentUserName);
				CLog.d("kcn", "StudentNameListActivity.onItemClick() g_JoinStudentOrgNameList:" + g_JoinStudentOrgNameList);
				CLog.d("kcn", "StudentNameListActivity.onItemClick() g_JoinStudentPartyName:" + g_JoinStudentStatus);

				// These values are written to the shared global config before the mode check, so a
				// mode-2 tap on a status other than "0" still overwrites them while the activity
				// stays open.
				PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserCode = g_JoinStudentUserCode ;
				PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserEmail = g_JoinStudentUserEmail ;
				PelrolixConfig.instance().getGlobalCP().g_JoinStudentUserName = g_JoinStudentUserName ;
				PelrolixConfig.instance().getGlobalCP().g_JoinStudentOrgNameList = g_JoinStudentOrgNameList ;
				PelrolixConfig.instance().getGlobalCP().g_JoinStudentStatus = g_JoinStudentStatus ;

                // In mode 2 only a student whose status is "0" finishes with success; for "1", "2"
                // or any other status the tap has no further effect. Login mode always finishes
                // with success.
                if(mCaller==2){
                    if(g_JoinStudentStatus.equals("0")) {
                        ReturnSuccessParent();
                    }
                }else{
                    ReturnSuccessParent();
                }

			}

		}
	}


    /**
     * Created during construction, so it is bound to the main thread's looper; message 1 binds the
     * list and message 2 swaps it for the no-data text.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                InitStudentListAdapter();
            } else if (msg.what == 2) {
                mSvNoData.setText(R.string.profile_op5);
                mSvNoData.setVisibility(View.VISIBLE);
                mLvStudentSelect.setVisibility(View.GONE);
            }
        };
    };
	ResponseHandler<String> m125ResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws IOException
		{
			// Any status other than 200 goes to the exception at the end; a 200 with a null body
			// or JSON that convJson rejects sends no message, so the screen keeps its current
			// state.
			int status = response.getStatusLine().getStatusCode();
			String strResponse="";
			if (status == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();

				CLog.d("JH", "API 125 for StudentNameListActivity # Success / Status : " + status);

				String tmpStr;
				ParserJson mPSManager;

				if (entity != null)
				{
					// The body is read as a string and turned back into UTF-8 bytes because
					// convJson takes a byte array.
					strResponse = EntityUtils.toString(entity);
					byte[] result = strResponse.getBytes(Charset.forName("UTF-8"));

					mPSManager = new ParserJson();

					if (mPSManager.convJson(result))
					{
						tmpStr = mPSManager.parsingObject("user_list");
						CLog.d("kcn", "StudentNameListActivity m125ResponseHandler tmpStr:" + tmpStr);
						ArrayList<String> jsonArrayStr = mPSManager.parsingArray(tmpStr);

						// A null array shows the no-data text; an empty array still builds an
						// empty list and sends message 1, giving an empty list with no message.
						if (jsonArrayStr != null)
						{
							// A fresh list replaces the field each time; for example, a
							// two-element user_list yields two StudentOrgClass entries and a
							// two-row list.
							mArrStudentOrgList = new ArrayList<StudentOrgClass>();

							for (int i = 0; i < jsonArrayStr.size(); i++)
							{
								strResponse = jsonArrayStr.get(i);
								// The same parser is pointed at each array element in turn, so the
								// top-level object is no longer available after the loop starts.
								mPSManager.chgJson(strResponse);

								StudentOrgClass items = new StudentOrgClass();
								items.setUserCode(mPSManager.parsingObject("user_code"));
								items.setUserEmail(mPSManager.parsingObject("user_email"));
								items.setUserName(mPSManager.parsingObject("user_name"));
								items.setOrgNameList(mPSManager.parsingObject("org_name_list"));
								items.setStatus(mPSManager.parsingObject("status"));

								mArrStudentOrgList.add(items);
							}

							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
						else
						{
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}
			}
			else
			{
				// Thrown to whatever called the handler through HTTP_Network; no handler message
				// is sent, so the screen stays unchanged.
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			// The result is always null; the parsed data reaches the UI only through
			// mArrStudentOrgList and the handler message.
			return null;
		}
	};

	/**
	 * Runs the network call on a new thread; each call starts its own thread, so two calls can
	 * both replace mArrStudentOrgList.
	 */
	private void StudentInfoListUp(final String findStudent)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				HTTP_Network mHTTPNetwork = new HTTP_Network();
				// The response is routed to m125ResponseHandler, which handles a 200 reply.
				mHTTPNetwork.responseHandler = m125ResponseHandler;
				mHTTPNetwork.nAPI = 125;

                List<NameValuePair> formparams = new ArrayList<NameValuePair>();

				formparams.add(new BasicNameValuePair("type", "searchStudentList"));
				// The keyword is sent as child_name, together with the parent session code from
				// the global user config.
				formparams.add(new BasicNameValuePair("child_name", findStudent));
				formparams.add(new BasicNameValuePair("parent_code", PelrolixConfig.instance().getGlobalUC().g_session_code));
				mHTTPNetwork.requestPost(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()
						+ "user/searchStudentList.jsp"), formparams);
			}
		}).start();
	}
}
