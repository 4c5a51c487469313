/*
 * Loads the parent accounts waiting on this user, shows them in a list, and lets the user approve
 * or refuse one pending parent. Init binds the views and starts StudentInfoListUp, which posts a
 * getParentList request on a worker thread with m125ResponseHandler attached. That handler parses
 * the reply into mArrStudentOrgList and sends message 1 or 2 to handler, which updates the views
 * on the UI thread. Tapping a row whose status is "0" stores its index in selectedRowForStudent.
 * The approve or refuse button then sends that row's user code through setParentStatus, and
 * m125ResponseHandlerForParent closes the activity once a parsable reply arrives.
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

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 학부모 승인 리스트를 올린다.
 */
public class ParentNameListActivity extends Activity implements View.OnClickListener {

	/**
	 * Application context set in Init and passed to the adapter, which inflates every row view
	 * with it.
	 */
	Context mContext;

	/* View for User Interface */
	Button mStudent_Back;
	Button mStudent_approve;
	Button mStudent_refuse;

	TextView mSvStudentTitle;
	TextView mSvNoData;
	ListView mLvStudentSelect;
	StudentListAdapter mAdStudentSelect;
	/**
	 * Index into mArrStudentOrgList of the chosen pending row. It is -1 until a row is tapped, and
	 * both action buttons do nothing while it is -1. Only the item click listener sets it, and
	 * only for rows whose status is "0".
	 */
	int selectedRowForStudent = -1;

	/* local members for Parent List */
	private ArrayList<StudentOrgClass> mArrStudentOrgList = null;

	/**
	 * Views may only be changed on the UI thread, so the worker-thread response handler sends a
	 * message here instead of touching views. A Handler made without a Looper binds to the thread
	 * that builds the activity, which is the UI thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// what 1 means mArrStudentOrgList was just replaced and the list should be rebuilt.
			// what 2 means the reply had no parent_list array.
			if (msg.what == 1) {
				// Update list UI
				InitStudentListAdapter();

			} else if (msg.what == 2) {
				// When no parent list to approve
				mSvNoData.setText(R.string.studentname_op8);
				mSvNoData.setVisibility(View.VISIBLE);
				mLvStudentSelect.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_student_list_for_approve);

		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {// SCREEN ORIENTATION에서 ANDROID VER 8에서는 제외한다.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Initializing UI
		Init();
	}

	/**
	 * Views must be bound before StudentInfoListUp runs, because the reply handler later writes to
	 * mSvNoData and mLvStudentSelect.
	 */
	public void Init() {
		mSvStudentTitle = (TextView) findViewById(R.id.tv_student_title);
		mSvStudentTitle.setText(R.string.studentname_op7);
		mLvStudentSelect = (ListView) findViewById(R.id.lv_newuser_student_select);

		mStudent_Back = (Button) findViewById(R.id.student_back);
		mStudent_Back.setOnClickListener(this);

		mStudent_approve = (Button) findViewById(R.id.btn_approve);
		mStudent_approve.setOnClickListener(this);

		mStudent_refuse = (Button) findViewById(R.id.btn_refuse);
		mStudent_refuse.setOnClickListener(this);

		mSvNoData = (TextView) findViewById(R.id.tv_no_data);
		// The no-data text starts hidden and is shown only after a what-2 message.
		mSvNoData.setVisibility(View.GONE);

		mContext = getApplicationContext();

		// When end initializing, request the parent list.
		StudentInfoListUp();
	}

	/**
	 * Builds a new adapter over the list reference current at call time, because each reply
	 * replaces mArrStudentOrgList rather than filling it in place. The row listener is attached
	 * here, so rows cannot be tapped until the first list arrives.
	 */
	public void InitStudentListAdapter() {
		mAdStudentSelect = new StudentListAdapter(mContext, mArrStudentOrgList);
		mLvStudentSelect.setAdapter(mAdStudentSelect);
		StudentListItemClickListener mLvStudentListItemClickListener = new StudentListItemClickListener();
		mLvStudentSelect.setOnItemClickListener(mLvStudentListItemClickListener);
	}

	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btn_approve) {
			// With nothing selected the button is ignored and no request is sent.
			if (selectedRowForStudent != -1) {

				CLog.d("ijk", "ParentNameListActivity approved!! selectedRowForStudent is " + selectedRowForStudent);
				// Approve sends check "1" and refuse sends "0" for the selected row's user code.
				// The toast appears right away, before the server answers.
				setParentStatus(mArrStudentOrgList.get(selectedRowForStudent).getUserCode(), "1");

				// toast notification
				Toast.makeText(getApplicationContext(), getString(R.string.studentname_op15), Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.btn_refuse) {
			if (selectedRowForStudent != -1) {

				CLog.d("ijk", "ParentNameListActivity refused!! selectedRowForStudent is " + selectedRowForStudent);
				setParentStatus(mArrStudentOrgList.get(selectedRowForStudent).getUserCode(), "0");

				// toast notification
				Toast.makeText(getApplicationContext(), getString(R.string.studentname_op14), Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.student_back) {
			// The back button closes the screen without sending anything.
			finish();
		}
	}

	/**
	 * Network calls are not allowed on the Android main thread, so the request runs on its own
	 * thread. It sends the session code from the global config with type getParentList.
	 */
	private void StudentInfoListUp() {
		new Thread(new Runnable() {
			public void run() {

				HTTP_Network mHTTPNetwork = new HTTP_Network();
				mHTTPNetwork.responseHandler = m125ResponseHandler;
				mHTTPNetwork.nAPI = 125;
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("type", "getParentList"));
				nameValuePairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));

				// The full URL is the configured prefix plus the page path, passed through
				// jspConvertToDo.
				String url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/getParentList.jsp");
				mHTTPNetwork.requestPost(url, nameValuePairs);
			}
		}).start();
	}

	/**
	 * Runs on the request thread. A status other than 200 throws ClientProtocolException. A null
	 * entity or an unparsable body returns without sending a message, so the screen keeps its
	 * initial state. It always returns null.
	 */
	ResponseHandler<String> m125ResponseHandler = new ResponseHandler<String>() {

		public String handleResponse(final HttpResponse response) throws IOException {
			// Check status if 200 OK and get data from server.
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			HttpEntity entity = response.getEntity();
			CLog.d("JH", "API 125 for ParentNameListActivity # Success / Status : " + status);
			if (entity != null) {
				// The body is read to a String and turned into UTF-8 bytes, which is the form
				// ParserJson.convJson takes.
				byte[] buf = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));
				// Json parsing
				ParserJson parserJ = new ParserJson();
				if (parserJ.convJson(buf)) {// If sucess parsing data.
					String tmpStr = parserJ.parsingObject("parent_list");
					CLog.d("kcn", "ParentNameListActivity m125ResponseHandler tmpStr:" + tmpStr);
					ArrayList<String> jsonData = parserJ.parsingArray(tmpStr);
					// A missing parent_list array leads to message 2. An array that is present but
					// empty gives an empty list and message 1, so the list is empty and the
					// no-data text stays hidden.
					if (jsonData != null) {

						// The field is swapped for a fresh list, and the message is sent only
						// after the loop ends, so the UI thread sees a complete list.
						mArrStudentOrgList = new ArrayList<StudentOrgClass>();

						for (int i = 0; i < jsonData.size(); i++) {
							// chgJson points the parser at one array element, so the parsingObject
							// calls below read that parent's fields.
							parserJ.chgJson(jsonData.get(i));
							StudentOrgClass mStudentOrgInfo = new StudentOrgClass();

							mStudentOrgInfo.setUserCode(parserJ.parsingObject("user_code"));
							mStudentOrgInfo.setUserEmail(parserJ.parsingObject("user_email"));
							mStudentOrgInfo.setUserName(parserJ.parsingObject("user_name"));
							mStudentOrgInfo.setOrgNameList("");// list 아님
							mStudentOrgInfo.setStatus(parserJ.parsingObject("parent_status"));

							mArrStudentOrgList.add(mStudentOrgInfo);
						}
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);

					} else {
						// No parent list.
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
	 * parentCode is the selected row's user code and check is "1" or "0". The same API number 125
	 * is used as for the list request, but with type setParentStatus and a different response
	 * handler.
	 */
	private void setParentStatus(final String parentCode, final String check) {
		new Thread(new Runnable() {
			public void run() {

				HTTP_Network mHTTPNetwork = new HTTP_Network();
				mHTTPNetwork.responseHandler = m125ResponseHandlerForParent;
				mHTTPNetwork.nAPI = 125;
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("type", "setParentStatus"));
				nameValuePairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				nameValuePairs.add(new BasicNameValuePair("parent", parentCode));
				nameValuePairs.add(new BasicNameValuePair("check", check));

				String url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/setParentStatus.jsp");
				mHTTPNetwork.requestPost(url, nameValuePairs);
			}
		}).start();
	}

	/**
	 * Runs on the request thread. The result code is logged only for 0, 100 and 101. Any other
	 * parsed code is not logged, but the activity still closes.
	 */
	ResponseHandler<String> m125ResponseHandlerForParent = new ResponseHandler<String>() {

		public String handleResponse(final HttpResponse response) throws IOException {
			// Check status if 200 OK and get data from server.
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			HttpEntity entity = response.getEntity();
			CLog.d("JH", "API 125 for ParentNameListActivity setParentStatus # Success / Status : " + status);
			if (entity != null) {
				byte[] buf = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));
				// Json parsing
				ParserJson parserJ = new ParserJson();
				if (parserJ.convJson(buf)) {// If sucess parsing data.
					String tmpStr = parserJ.parsingObject("result");
					CLog.d("kcn", "ParentNameListActivity setParentStatus m125ResponseHandler tmpStr:" + tmpStr);
					/*
					 100 - 존재하지 않는 학생
					 101 - 이미 어레이 되어있는 학부모
					*/

					if (tmpStr.equals("0")) {
						CLog.d("ijk", "Success!!");

					} else if (tmpStr.equals("100")) {
						CLog.d("ijk", "No existed!!");

					} else if (tmpStr.equals("101")) {
						CLog.d("ijk", "Already existed!!");
					}
					// The activity closes after any parsable reply whatever its result, so the
					// list is not refreshed here. It stays open if the status is not 200 or the
					// body does not parse.
					finish();
				}
			}
			return null;
		}
	};

	private class StudentListItemClickListener implements AdapterView.OnItemClickListener {
		public StudentListItemClickListener() {

		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only rows with status "0" can be selected, so taps on approved rows leave the
			// selection as it was.
			if (mArrStudentOrgList.get(position).getStatus().equals("0")) {

				// After selecting a row,
				// To update view of the list. 색상 변화만 표시한다.
				selectedRowForStudent = position;
				// Redraws every visible row so getView can move the selected background to the new
				// position.
				mAdStudentSelect.notifyDataSetChanged();
			}
		}
	}

	// All list Adapter
	private class StudentListAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * This field hides the activity's field of the same name. It keeps the list reference
		 * given to the constructor, so it remains the list that was current when
		 * InitStudentListAdapter ran.
		 */
		private ArrayList<StudentOrgClass> mArrStudentOrgList;

		StudentListAdapter(Context c, ArrayList<StudentOrgClass> e) {
			mContext = c;
			mArrStudentOrgList = e;
		}

		public int getCount() {
			return mArrStudentOrgList.size();
		}

		public Object getItem(int position) {
			return mArrStudentOrgList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView only when it is an OrgListItemView and otherwise builds a new one.
		 * Name and email are prefixed with label strings. A status "0" row gets the selected
		 * background if its position equals selectedRowForStudent, and the plain pending
		 * background if not. Any other status gets the approved text and background.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			CLog.d("ijk", "ParentNameListActivity getView!! position " + position);

			OrgListItemView Oliv = null;

			if (convertView == null) {
				Oliv = new OrgListItemView(mContext);

			} else {

				if (convertView instanceof OrgListItemView) {
					Oliv = (OrgListItemView) convertView;

				} else {
					Oliv = new OrgListItemView(mContext);
				}
			}

			Oliv.getSvName().setText(getString(R.string.teachname_op2) + " " + mArrStudentOrgList.get(position).getUserName());
			Oliv.getSvEmail().setText(getString(R.string.studentname_op4) + " " + mArrStudentOrgList.get(position).getUserEmail());

			// 0 : 미승인
			if (mArrStudentOrgList.get(position).getStatus().equals("0")) {
				Oliv.getSv_Approve().setText(R.string.studentname_op13);

				if (position == selectedRowForStudent) {
					Oliv.getSv_rl_student_background().setBackgroundResource(R.drawable.a_team_sel_btn_no_press_selected);

				} else {
					Oliv.getSv_rl_student_background().setBackgroundResource(R.drawable.a_team_sel_btn_for_parent_no_press);
				}

			} else {
				Oliv.getSv_Approve().setText(R.string.studentname_op6);
				Oliv.getSv_rl_student_background().setBackgroundResource(R.drawable.a_team_sel_btn_no_press_approved);
			}

			return Oliv;
		}
	}

	/**
	 * A row view that inflates its item layout into itself and keeps references to its child
	 * views. getView can then fill a reused row without searching for the children again.
	 */
	private class OrgListItemView extends LinearLayout {

		RelativeLayout mSv_rl_student_background;
		TextView mSv_Name;
		TextView mSv_Approve;
		TextView mSv_Email;

		public OrgListItemView(Context c) {
			super(c);
			OrgListItemViewInit(c);
		}

		public OrgListItemView(Context c, AttributeSet attrs) {
			super(c, attrs);
			OrgListItemViewInit(c);
		}

		public void OrgListItemViewInit(Context c) {

			LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With attachToRoot set to true, the inflated layout becomes a child of this view, so
			// the findViewById calls below search inside it.
			inflater.inflate(R.layout.act_parent_list_item, this, true);

			mSv_rl_student_background = (RelativeLayout) findViewById(R.id.rl_student_background);
			mSv_Name = (TextView) findViewById(R.id.tv_student_name);
			mSv_Approve = (TextView) findViewById(R.id.tv_parent_approve);
			mSv_Email = (TextView) findViewById(R.id.tv_student_email);
		}

		public RelativeLayout getSv_rl_student_background() {
			return mSv_rl_student_background;
		}

		public TextView getSv_Approve() {
			return mSv_Approve;
		}

		public TextView getSvEmail() {
			return mSv_Email;
		}

		public TextView getSvName() {
			return mSv_Name;
		}
	}
}
