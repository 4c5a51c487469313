/*
 * Lists the students already linked to a parent, with an entry point for adding one more. Init
 * reads the parent code from the intent and StudentInfoListUp fetches the list on a new thread.
 * m125ResponseHandler fills mArrStudentOrgList from "student_list" and signals the handler, which
 * binds the adapter or shows the no-data text. Tapping the add row opens StudentAddActivity for a
 * result, and a RESULT_OK reply shows a toast and fetches the list again. Rows have no click
 * handling: they only show name, email and a status line.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class StudentNameListActivityAfterLogInFail extends Activity implements View.OnClickListener
{
	Context mContext;
	TextView mSvStudentTitle;
	ListView mLvStudentSelect;
	Button mStudent_Back;
	StudentListAdapter mAdStudentSelect;
	TextView mSvNoData;
	RelativeLayout rl_add_student;
    String sessionParentCode;
	/**
	 * Request code matched in onActivityResult to recognise the reply from StudentAddActivity.
	 */
	private final int REQ_ADD_STUDENT = 100;
	private ArrayList<StudentOrgClass> mArrStudentOrgList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// action bar hide
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_student_list);

		if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Init();
	}

	public void Init()
	{
		// The add-student row is made visible here and routed to onClick; the shared layout keeps
		// it for this screen.
		rl_add_student = findViewById(R.id.rl_add_student);
		rl_add_student.setVisibility(View.VISIBLE);
		rl_add_student.setOnClickListener(this);
		mSvStudentTitle = (TextView) findViewById(R.id.tv_student_title);
		mLvStudentSelect = (ListView) findViewById(R.id.lv_newuser_student_select);
		mStudent_Back = (Button) findViewById(R.id.student_back);
		mStudent_Back.setOnClickListener(this);
		mSvNoData = (TextView) findViewById(R.id.tv_no_data);
		mSvNoData.setVisibility(View.GONE);
        mContext = getApplicationContext();
        // The parent code both drives the list request and is passed on to StudentAddActivity;
        // without it no list is ever fetched.
        sessionParentCode = getIntent().getExtras().getString("session_parent_code");
        if(sessionParentCode !=null)StudentInfoListUp();
	}

	/**
	 * Only binds the adapter; unlike the search screen, no item click listener is set, so tapping
	 * a row does nothing.
	 */
	public void InitStudentListAdapter()
	{
        mAdStudentSelect = new StudentListAdapter(mContext, mArrStudentOrgList);
        mLvStudentSelect.setAdapter(mAdStudentSelect);
	}

	@Override
	public void onClick(View v)
	{
		if (v == mStudent_Back)
		{
			finish();
		}else if(v==rl_add_student){
            // The extras tell StudentAddActivity which screen opened it and which parent code to
            // use for the new student.
            Intent intent = new Intent(StudentNameListActivityAfterLogInFail.this, StudentAddActivity.class);
            intent.putExtra("fromWhatActivity", "StudentNameListActivityAfterLogInFail");
            intent.putExtra("sessionParentCode", sessionParentCode);
            startActivityForResult(intent, REQ_ADD_STUDENT);
        }
	}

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
			CLog.d("ijk","StudentNameListActivityAfterLogInFail getView!! position "+position);
			OrgListItemView OrgListItemView;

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

			OrgListItemView.getSvName().setText(getString(R.string.teachname_op2) + " " + mArrStudentOrgList.get(position).getUserName());
            // Status "0" shows the studentname_op13 text; every other status clears it, which also
            // wipes text left on a recycled row.
            if(mArrStudentOrgList.get(position).getStatus().equals("0")){
                OrgListItemView.getSv_Status().setText(getString(R.string.studentname_op13));
            } else {
                OrgListItemView.getSv_Status().setText("");
            }
			//학생 이메일 주소 표시
			OrgListItemView.getSvEmail().setText(getString(R.string.studentname_op4) + " " + mArrStudentOrgList.get(position).getUserEmail());
			return OrgListItemView;
		}
	}

	private class OrgListItemView extends LinearLayout
	{
		TextView mSv_Name;
        TextView mSv_Status;
		TextView mSv_Email;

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
            inflater.inflate(R.layout.act_student_list_item_for_parent, this, true);

			mSv_Name = (TextView) findViewById(R.id.tv_student_name);
            mSv_Status = (TextView) findViewById(R.id.tv_student_status);
			mSv_Email = (TextView) findViewById(R.id.tv_student_email);
		}

        public TextView getSv_Status()
        {
            return mSv_Status;
        }

        public TextView getSvEmail()
		{
			return mSv_Email;
		}

		public TextView getSvName()
		{
			return mSv_Name;
		}

	}

	/**
	 * Message 1 also hides the no-data text and shows the list again, so a refresh after an empty
	 * result restores the list.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				InitStudentListAdapter();
				mSvNoData.setVisibility(View.GONE);
				mLvStudentSelect.setVisibility(View.VISIBLE);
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
			int status = response.getStatusLine().getStatusCode();
			String strResponse="";
			if (status == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();

				CLog.d("JH", "API 125 for StudentNameListActivityAfterLogInFail # Success / Status : " + status);

				String tmpStr;
				ParserJson mPSManager;

				if (entity != null)
				{
					strResponse = EntityUtils.toString(entity);
					byte[] result = strResponse.getBytes(Charset.forName("UTF-8"));

					mPSManager = new ParserJson();

					if (mPSManager.convJson(result))
					{
						// The students are read from a "student_list" array in this response.
						tmpStr = mPSManager.parsingObject("student_list");
						CLog.d("kcn", "StudentNameListActivityAfterLogInFail m125ResponseHandler tmpStr:" + tmpStr);
						ArrayList<String> jsonArrayStr = mPSManager.parsingArray(tmpStr);

						if (jsonArrayStr != null)
						{
							mArrStudentOrgList = new ArrayList<StudentOrgClass>();

							for (int i = 0; i < jsonArrayStr.size(); i++)
							{
								strResponse = jsonArrayStr.get(i);
								mPSManager.chgJson(strResponse);

								StudentOrgClass items = new StudentOrgClass();
								items.setUserCode(mPSManager.parsingObject("user_code"));
								items.setUserEmail(mPSManager.parsingObject("user_email"));
								items.setUserName(mPSManager.parsingObject("user_name"));
								// This response has no org name field, so it is set to an empty
								// string rather than left null.
								items.setOrgNameList("");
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
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			return null;
		}
	};

	/**
	 * Reads sessionParentCode when the thread runs; callers check it for null first.
	 */
	private void StudentInfoListUp()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				HTTP_Network mHTTPNetwork = new HTTP_Network();
				mHTTPNetwork.responseHandler = m125ResponseHandler;
				mHTTPNetwork.nAPI = 125;

                List<NameValuePair> formparams = new ArrayList<NameValuePair>();
                // Only the request type and parent code are sent, so the server returns the
                // parent's current students, not a keyword search.
                formparams.add(new BasicNameValuePair("type", "getCurrentStudentListOfParent"));
                formparams.add(new BasicNameValuePair("parent_code",sessionParentCode));
                mHTTPNetwork.requestPost(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/getCurrentStudentListOfParent.jsp"), formparams);
			}
		}).start();
	}
    /**
     * Only a RESULT_OK reply to REQ_ADD_STUDENT triggers the toast and a fresh request; other
     * results leave the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQ_ADD_STUDENT){
            if(resultCode==RESULT_OK){
                Toast.makeText(getApplicationContext(), R.string.message_op10, Toast.LENGTH_SHORT).show();
                // Fetches the list again so the newly added student appears; the handler then
                // replaces the adapter with one over the new list.
                if(sessionParentCode !=null)StudentInfoListUp();
            }
        }
    }
}
