/*
 * Loads the users the current session can invite, shows them in a searchable checkbox list, and
 * creates a message room from the checked users, handing the room back to the caller through
 * setResult. onCreate calls Init, which binds views and starts StudentInfoListUp on a worker
 * thread; m125ResponseHandler parses the teacher, student and parent arrays into
 * mArrStudentOrgList and signals handler, which builds StudentListAdapter on the main thread. The
 * adapter copies every parsed entry into mAllArrayList, and filter rebuilds the visible list from
 * that copy. Both lists hold the same CommunityInviteClass objects, so checks made in a filtered
 * view survive later searches. The approve button joins the checked user codes, createMessageRoom
 * posts them, and m125ResponseHandlerForParent sets the result and finishes.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.CommunityInviteClass;
import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CommunityInviteListActivity extends Activity implements View.OnClickListener {

	TextView mSvStudentTitle;
	ListView mLvStudentSelect;
	StudentListAdapter mAdStudentSelect;
	Button mStudent_Back;
	Button mStudent_approve;
	Context mContext;
	int selectedRowForStudent = -1;
	private EditText et_search;
	/**
	 * Mirrors the search box text on every change.
	 */
	private String searchString = "";

	/**
	 * Result code for a "0" room-creation result; the Intent carries room_code and room_user_list.
	 */
	private static final int RESULT_INVITE_OK = 901;
	/**
	 * Result code for a "100" room-creation result, sent with the same two extras as
	 * RESULT_INVITE_OK.
	 */
	private static final int RESULT_INVITE_ALREADY_EXIST = 902;

	TextView mSvNoData;

	/**
	 * Filled by the response handler in teacher, student, parent order, then handed to the adapter
	 * as its visible list, which filter clears and refills in place.
	 */
	private ArrayList<CommunityInviteClass> mArrStudentOrgList = null;
	/**
	 * Full copy made in the adapter constructor; it stays null until the list has loaded, and the
	 * approve button does nothing while it is null.
	 */
	private ArrayList<CommunityInviteClass> mAllArrayList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_community_list_for_create_room);
		// Portrait is locked on every API level except O (26).
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Init();
	}

	public void Init() {
		mSvStudentTitle = (TextView) findViewById(R.id.tv_student_title);
		mLvStudentSelect = (ListView) findViewById(R.id.lv_newuser_student_select);
		mStudent_Back = (Button) findViewById(R.id.student_back);
		mStudent_Back.setOnClickListener(this);
		mStudent_approve = (Button) findViewById(R.id.btn_approve);
		mStudent_approve.setOnClickListener(this);
		mSvNoData = (TextView) findViewById(R.id.tv_no_data);
		mSvNoData.setVisibility(View.GONE);
		// The application context is used for the adapter, row inflation and toasts.
		mContext = getApplicationContext();
		et_search = (EditText) findViewById(R.id.et_search);
		// Filtering starts only once the adapter exists; text typed before the list loads is
		// stored in searchString but not applied then.
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchString = s.toString();
				if (mAdStudentSelect != null)
					mAdStudentSelect.filter(searchString);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Started after all views are bound, because the response path later touches
		// mLvStudentSelect and mSvNoData through handler.
		StudentInfoListUp();
	}

	/**
	 * Runs from handler with what == 1, after the response handler has finished filling
	 * mArrStudentOrgList. The adapter constructor takes the full copy into mAllArrayList.
	 */
	public void InitStudentListAdapter() {
		mAdStudentSelect = new StudentListAdapter(mContext, mArrStudentOrgList);
		mLvStudentSelect.setAdapter(mAdStudentSelect);
		StudentListItemClickListener atObjectListener = new StudentListItemClickListener();
		mLvStudentSelect.setOnItemClickListener(atObjectListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_approve:
			// the list is only available once the user list has been loaded
			if (mAllArrayList != null) {
				int count = mAllArrayList.size();
				if (count > 0) {
					// Codes of checked users are joined with commas and no trailing separator;
					// checked users "11" and "13" out of "11", "12", "13" give "11,13".
					String selectedUsers = "";
					for (int i = 0; i < count; i++) {
						if (mAllArrayList.get(i).getIsChecked()) {
							if (!selectedUsers.equals("")) {
								selectedUsers += ",";
							}
							selectedUsers += mAllArrayList.get(i).getUserCode();
						}
					}
					// With nothing checked a toast is shown and no request is sent.
					if (selectedUsers.equals("")) {
						Toast.makeText(mContext, R.string.message_op30, Toast.LENGTH_SHORT).show();
					} else {
						createMessageRoom(selectedUsers);
					}
				}
			}
			break;
		case R.id.student_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * touch views. what 1 means the list was parsed; what 2 means none of the three arrays came
	 * back.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				InitStudentListAdapter();
			} else if (msg.what == 2) {
				mSvNoData.setVisibility(View.VISIBLE);
				mLvStudentSelect.setVisibility(View.GONE);
			}
		}
	};

	private void StudentInfoListUp() {
		// The request runs on a new thread so the network call stays off the main thread; UI
		// changes from the response go through handler.
		Thread td = new Thread(new Runnable() {
			public void run() {
				HTTP_Network httpnetwork = new HTTP_Network();
				httpnetwork.responseHandler = m125ResponseHandler;
				httpnetwork.nAPI = 125;

				ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("type", "getRelationUserList"));
				pairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				pairs.add(new BasicNameValuePair("room_type", "1"));

				// The endpoint is the configured prefix plus the JSP path, passed through
				// jspConvertToDo before posting.
				httpnetwork.requestPost(PelrolixUtil.jspConvertToDo(
						(PelrolixConfig.instance().getPrefixURL() + "community/getRelationUserList.jsp")), pairs);
			}
		});
		td.start();
	}

	ResponseHandler<String> m125ResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			// Any status other than 200 throws before parsing, so no message reaches handler and
			// the screen keeps its initial state.
			int iTmp = response.getStatusLine().getStatusCode();
			if (iTmp != 200) {
				throw new ClientProtocolException("Unexpected response status: " + iTmp);
			}
			HttpEntity entity = response.getEntity();
			CLog.d("JH", "API 125 for CommunityInviteListActivity # Success / Status : " + iTmp);
			if(entity != null) {
				// The body is read as a string and re-encoded as UTF-8 bytes, because convJson
				// takes bytes. If convJson fails, nothing is sent to handler.
				byte[] resStr = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));

				ParserJson pJson = new ParserJson();
				if(pJson.convJson(resStr)) {
					String teacherStr = pJson.parsingObject("teacher_list");
					CLog.d("kcn", "CommunityInviteListActivity m125ResponseHandler teacherStr:" + teacherStr);
					String studentStr = pJson.parsingObject("student_list");
					CLog.d("kcn", "CommunityInviteListActivity m125ResponseHandler studentStr:" + studentStr);
					String parentStr = pJson.parsingObject("parent_list");
					CLog.d("kcn", "CommunityInviteListActivity m125ResponseHandler parentStr:" + parentStr);
					ArrayList<String> jsonSrcTeacherArr = pJson.parsingArray(teacherStr);
					ArrayList<String> jsonSrcStudentArr = pJson.parsingArray(studentStr);
					ArrayList<String> jsonSrcParentArr = pJson.parsingArray(parentStr);

					String userType = null;
					// The no-data view appears only when all three arrays are null. If only some
					// are present, or all are empty, what 1 is sent, possibly with an empty list.
					if (jsonSrcTeacherArr == null && jsonSrcStudentArr == null && jsonSrcParentArr == null) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						// A new list is built on each response, and its order is teachers, then
						// students, then parents.
						mArrStudentOrgList = new ArrayList<CommunityInviteClass>();

						if (jsonSrcTeacherArr != null) {
							for (int i = 0; i < jsonSrcTeacherArr.size(); i++) {
								// chgJson points the parser at one array element, so the
								// parsingObject calls that follow read that user's fields.
								pJson.chgJson(jsonSrcTeacherArr.get(i));

								CommunityInviteClass communityinviteclass = new CommunityInviteClass();
								communityinviteclass.setUserCode(pJson.parsingObject("user_code"));
								// A user_type of "4" is rewritten to "1", so getView and filter
								// treat it like type "1". Types other than "1", "2" and "3" get no
								// type branch in getView and are dropped by any non-empty search.
								userType = pJson.parsingObject("user_type");
								if (userType.equals("4")) {
									userType = "1";
								}
								communityinviteclass.setUserType(userType);
								communityinviteclass.setUserName(pJson.parsingObject("user_name"));
								communityinviteclass.setUserEmail(pJson.parsingObject("user_email"));
								communityinviteclass.setOrgName(pJson.parsingObject("org_name"));
								communityinviteclass.setPartyName(pJson.parsingObject("party_name"));
								communityinviteclass.setChildList(pJson.parsingObject(""));
								mArrStudentOrgList.add(communityinviteclass);
							}
						}

						if (jsonSrcStudentArr != null) {
							for (int i = 0; i < jsonSrcStudentArr.size(); i++) {
								pJson.chgJson(jsonSrcStudentArr.get(i));

								CommunityInviteClass communityinviteclass = new CommunityInviteClass();
								communityinviteclass.setUserCode(pJson.parsingObject("user_code"));
								userType = pJson.parsingObject("user_type");
								if (userType.equals("4")) {
									userType = "1";
								}
								communityinviteclass.setUserType(userType);
								communityinviteclass.setUserName(pJson.parsingObject("user_name"));
								communityinviteclass.setUserEmail(pJson.parsingObject("user_email"));
								communityinviteclass.setOrgName(pJson.parsingObject("org_name"));
								communityinviteclass.setPartyName(pJson.parsingObject("party_name"));
								communityinviteclass.setChildList(pJson.parsingObject(""));
								mArrStudentOrgList.add(communityinviteclass);
							}
						}

						// Parent entries read child_list and pass empty keys for org and party,
						// the reverse of the teacher and student loops.
						if (jsonSrcParentArr != null) {
							for (int i = 0; i < jsonSrcParentArr.size(); i++) {
								pJson.chgJson(jsonSrcParentArr.get(i));

								CommunityInviteClass communityinviteclass = new CommunityInviteClass();
								communityinviteclass.setUserCode(pJson.parsingObject("user_code"));
								userType = pJson.parsingObject("user_type");
								if (userType.equals("4")) {
									userType = "1";
								}
								communityinviteclass.setUserType(userType);
								communityinviteclass.setUserName(pJson.parsingObject("user_name"));
								communityinviteclass.setUserEmail(pJson.parsingObject("user_email"));
								communityinviteclass.setOrgName(pJson.parsingObject(""));
								communityinviteclass.setPartyName(pJson.parsingObject(""));
								communityinviteclass.setChildList(pJson.parsingObject("child_list"));
								mArrStudentOrgList.add(communityinviteclass);
							}
						}
						// Signalled only after all three loops finish, so the adapter sees the
						// complete list.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
			// The return value is null; results reach the UI only through handler.
			return null;
		}
	};

	/**
	 * arrStudentOrgList is the activity's mArrStudentOrgList object itself, not a copy, so filter
	 * changes it for the activity too.
	 */
	private class StudentListAdapter extends BaseAdapter {
		private ArrayList<CommunityInviteClass> arrStudentOrgList;
		private Context mContext;

		StudentListAdapter(Context context, ArrayList<CommunityInviteClass> arrStudentOrgList) {
			this.mContext = context;
			this.arrStudentOrgList = arrStudentOrgList;

			// The copy must be taken here, before any filter call, because filter clears the
			// visible list and refills it from this copy.
			mAllArrayList = new ArrayList<CommunityInviteClass>();
			mAllArrayList.addAll(arrStudentOrgList);
		}

		@Override
		public int getCount() {
			return arrStudentOrgList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrStudentOrgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View returnedView = convertView;
			CLog.d("ijk", "CommunityInviteListActivity getView!! position " + position);

			OrgListItemView OrgView;
			// A recycled view is reused only when it is an OrgListItemView; otherwise a new row is
			// inflated.
			if (returnedView == null) {
				OrgView = new OrgListItemView(mContext);
			} else {
				if (convertView instanceof OrgListItemView) {
					OrgView = (OrgListItemView) convertView;
				} else {
					OrgView = new OrgListItemView(mContext);
				}
			}

			// Each type sets the background and lines. Types "1" and "2" set the third line back
			// to VISIBLE because a recycled parent row may have left it GONE.
			if (arrStudentOrgList.get(position).getUserType().equals("1")) {
				// teacher
				OrgView.getSv_rl_student_background().setBackgroundResource(R.drawable.a_team_sel_btn_for_teacher);
				OrgView.getSv_1line().setText(getString(R.string.profile_dialog3) + " " + arrStudentOrgList.get(position).getUserName());
				OrgView.getSv_2line().setText(getString(R.string.profile_dialog4) + " " + arrStudentOrgList.get(position).getOrgName());
				OrgView.getSv_3line().setText(getString(R.string.profile_dialog5) + " " + arrStudentOrgList.get(position).getPartyName());
				OrgView.getSv_3line().setVisibility(View.VISIBLE);
			} else if (arrStudentOrgList.get(position).getUserType().equals("2")) {
				// student
				OrgView.getSv_rl_student_background().setBackgroundResource(R.drawable.a_team_sel_btn_for_student);
				OrgView.getSv_1line().setText(getString(R.string.profile_dialog3) + " " + arrStudentOrgList.get(position).getUserName());
				OrgView.getSv_2line().setText(getString(R.string.profile_dialog4) + " " + arrStudentOrgList.get(position).getOrgName());
				OrgView.getSv_3line().setText(getString(R.string.profile_dialog5) + " " + arrStudentOrgList.get(position).getPartyName());
				OrgView.getSv_3line().setVisibility(View.VISIBLE);
			} else if (arrStudentOrgList.get(position).getUserType().equals("3")) {
				// parent
				OrgView.getSv_rl_student_background().setBackgroundResource(R.drawable.a_team_sel_btn_for_parent_no_press);
				OrgView.getSv_1line().setText(getString(R.string.profile_dialog3) + " " + arrStudentOrgList.get(position).getUserName());
				OrgView.getSv_2line().setText(getString(R.string.profile_dialog8) + " " + arrStudentOrgList.get(position).getChildList());
				OrgView.getSv_3line().setVisibility(View.GONE);
			}

			// The check state comes from the model on every bind, since recycled rows keep the box
			// state of whatever they showed before.
			OrgView.getSv_Check().setChecked(arrStudentOrgList.get(position).getIsChecked());
			// position is the index in the filtered list at bind time. The toggle writes to the
			// shared object, so mAllArrayList, which the approve button reads, sees it as well.
			OrgView.getSv_Check().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CLog.d("ijk", "CommunityInviteListActivity clicked!!! position is " + position);
					if (arrStudentOrgList.get(position).getIsChecked()) {
						arrStudentOrgList.get(position).setIsChecked(false);
					} else {
						arrStudentOrgList.get(position).setIsChecked(true);
					}
				}
			});

			return OrgView;
		}

		/**
		 * The search is case-sensitive String.contains against the full list. For example, "ab"
		 * matches a teacher whose org name is "Lab", but a parent matches only on user name or
		 * child list. Empty text restores every entry.
		 */
		public void filter(String charText) {
			arrStudentOrgList.clear();
			if (charText.length() == 0) {
				arrStudentOrgList.addAll(mAllArrayList);
			} else {
				for (CommunityInviteClass wp : mAllArrayList) {
					if (wp.getUserType().equals("1")) {
						// teacher
						if (wp.getUserName().contains(charText) || wp.getOrgName().contains(charText) || wp.getPartyName().contains(charText)) {
							arrStudentOrgList.add(wp);
						}
					} else if (wp.getUserType().equals("2")) {
						// student
						if (wp.getUserName().contains(charText) || wp.getOrgName().contains(charText) || wp.getPartyName().contains(charText)) {
							arrStudentOrgList.add(wp);
						}
					} else if (wp.getUserType().equals("3")) {
						// parent
						if (wp.getUserName().contains(charText) || wp.getChildList().contains(charText)) {
							arrStudentOrgList.add(wp);
						}
					}
				}
			}
			// Tells the ListView to rebind rows after the in-place rebuild.
			notifyDataSetChanged();
		}
	}

	private class StudentListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedRowForStudent = position;
		}
	}

	/**
	 * Row view showing one invitable community member with a selection check box.
	 */
	private class OrgListItemView extends LinearLayout {
		RelativeLayout mSv_rl_student_background;
		TextView mSv_1line;
		TextView mSv_2line;
		TextView mSv_3line;
		CheckBox mSv_Check;

		public OrgListItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			OrgListItemViewInit(context);
		}

		public OrgListItemView(Context context) {
			super(context);
			OrgListItemViewInit(context);
		}

		/**
		 * Inflating with attachToRoot true makes the row layout a child of this LinearLayout, so
		 * the findViewById calls below search it.
		 */
		public void OrgListItemViewInit(Context context) {
			String infService = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
			li.inflate(R.layout.act_community_list_item, this, true);
			mSv_rl_student_background = (RelativeLayout) findViewById(R.id.rl_community_background);
			mSv_1line = (TextView) findViewById(R.id.tv_community_1line);
			mSv_2line = (TextView) findViewById(R.id.tv_community_2line);
			mSv_3line = (TextView) findViewById(R.id.tv_community_3line);
			mSv_Check = (CheckBox) findViewById(R.id.cb_check);
		}

		public RelativeLayout getSv_rl_student_background() {
			return mSv_rl_student_background;
		}

		public TextView getSv_1line() {
			return mSv_1line;
		}

		public TextView getSv_2line() {
			return mSv_2line;
		}

		public TextView getSv_3line() {
			return mSv_3line;
		}

		public CheckBox getSv_Check() {
			return mSv_Check;
		}
	}

	/**
	 * Posts the comma-joined user codes on a worker thread, and m125ResponseHandlerForParent
	 * handles the reply.
	 */
	private void createMessageRoom(final String room_user_list) {
		Thread td = new Thread(new Runnable() {
			public void run() {
				HTTP_Network httpnetwork = new HTTP_Network();
				httpnetwork.responseHandler = m125ResponseHandlerForParent;
				httpnetwork.nAPI = 125;

				ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("type", "createMessageRoom"));
				pairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				pairs.add(new BasicNameValuePair("room_type", "1"));
				pairs.add(new BasicNameValuePair("user_list", room_user_list));
				httpnetwork.requestPost(PelrolixUtil.jspConvertToDo(
						(PelrolixConfig.instance().getPrefixURL() + "community/createMessageRoom.jsp")), pairs);
			}
		});
		td.start();
	}

	ResponseHandler<String> m125ResponseHandlerForParent = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			// A non-200 status throws, so no result is set and the activity stays open.
			int iTmp = response.getStatusLine().getStatusCode();
			if (iTmp != 200) {
				throw new ClientProtocolException("Unexpected response status: " + iTmp);
			}
			HttpEntity entity = response.getEntity();
			CLog.d("JH", "API 125 for CommunityInviteListActivity createMessageRoom # Success / Status : " + iTmp);
			if(entity != null) {
				byte[] resStr = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));

				ParserJson pJson = new ParserJson();
				// finish runs only when the JSON parses, whatever the result value is; on a parse
				// failure the activity stays open.
				if(pJson.convJson(resStr)) {
					String tmpStr = pJson.parsingObject("result");
					String room_code = pJson.parsingObject("room_code");
					String room_user_list = pJson.parsingObject("room_user_list");

					CLog.d("kcn", "CommunityInviteListActivity createMessageRoom m125ResponseHandler tmpStr:" + tmpStr);
					// "0" and "100" each set their result code together with room_code and
					// room_user_list.
					if (tmpStr.equals("0")) {
						CLog.d("ijk", "Success!!");
						Intent intent = new Intent();
						intent.putExtra("room_code", room_code);
						intent.putExtra("room_user_list", room_user_list);
						setResult(RESULT_INVITE_OK, intent);
					} else if (tmpStr.equals("100")) {
						CLog.d("ijk", "Already existed!!");
						Intent intent = new Intent();
						intent.putExtra("room_code", room_code);
						intent.putExtra("room_user_list", room_user_list);
						setResult(RESULT_INVITE_ALREADY_EXIST, intent);
					} else if (tmpStr.equals("101")) {
						CLog.d("ijk", "No existed!!");
					}
					finish();
				}
			}
			return null;
		}
	};
}
