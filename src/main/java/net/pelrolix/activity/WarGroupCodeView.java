/*
 * Shows a list of group codes fetched from a server for the session, org and party held in
 * PelrolixConfig, and lets the user copy a code or ask to purchase. onCreate binds the views in
 * Init, which then starts StudentInfoListUp on a worker thread; that thread posts a form request
 * whose reply goes to mResponseHandler. The response handler parses the JSON into
 * mArrGroupViewInfo and sends message 1 or 2 to the main-thread handler, which either builds
 * StudentListAdapter over that list or shows the no-data text. Rows are OrgListItemView instances
 * filled by the adapter, with ticket codes turned into labels by getGroupCodeTypeString.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.WarGroupCodeViewInfo;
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

/**
 * Acts as its own click listener; onClick tells the four controls apart by view id.
 */
public class WarGroupCodeView extends Activity implements View.OnClickListener{

	Context						mContext;
	ListView 					mLvStudentSelect;
	StudentListAdapter 			mAdStudentSelect;
	TextView					mSvStudentTitle;
	TextView					mSvNoData;
	Button						mStudent_Back;
	Button						mStudent_approve;
	Button                      mStudent_purchase;
	RelativeLayout				rl_btn_exit;
	ProgressBar					LoadingProgressBar;
	
	/**
	 * Result code set before finishing when the purchase button is pressed and the selected
	 * course's price is not "0"; what it means is up to the caller receiving it.
	 */
	private final int RES_WAR_GROUP_CODE_PURCHASE = 906;

	/**
	 * Stays null until the response handler parses a reply, and is replaced by a new list on every
	 * parsed reply.
	 */
	private ArrayList<WarGroupCodeViewInfo>   		mArrGroupViewInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_student_list_for_approve);

		// Portrait is locked on every API level except 26, where the orientation is left as it is.
		if(Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Init();
	}

	public void Init() {

		mSvStudentTitle = (TextView)findViewById(R.id.tv_student_title);
		mSvStudentTitle.setText(R.string.war_125);
		mLvStudentSelect = (ListView)findViewById(R.id.lv_newuser_student_select);
		
		mStudent_Back = (Button) findViewById(R.id.student_back);
		mStudent_Back.setOnClickListener(this);
		
		rl_btn_exit = (RelativeLayout) findViewById(R.id.rl_btn_exit);
		rl_btn_exit.setOnClickListener(this);
		
		mStudent_approve = (Button) findViewById(R.id.btn_approve);
		mStudent_approve.setOnClickListener(this);

		mStudent_purchase = (Button) findViewById(R.id.btn_purchase);
		mStudent_purchase.setOnClickListener(this);
		
		LoadingProgressBar = (ProgressBar)findViewById(R.id.LoadingProgressBar);
		
		mSvNoData = (TextView)findViewById(R.id.tv_no_data);
		mSvNoData.setVisibility(View.GONE);

		// The application context, not the activity, is what the adapter and its row views are
		// later created with.
		mContext = getApplicationContext();
		// Started only after every view above is bound, since the reply path ends in handler
		// touching LoadingProgressBar, mSvNoData and mLvStudentSelect.
		StudentInfoListUp();
	}
	
	/**
	 * Called only from handler on message 1; replaces any previous adapter with one over the
	 * current mArrGroupViewInfo.
	 */
	public void InitStudentListAdapter() {
		mAdStudentSelect = new StudentListAdapter(mContext, mArrGroupViewInfo);
		mLvStudentSelect.setAdapter(mAdStudentSelect);
	}
	
	/**
	 * Created with no Looper argument while the activity is constructed, so it runs on the main
	 * thread; this is how the network thread gets UI changes done. what 1 shows the list, what 2
	 * shows the no-data text and hides the list, and both hide the spinner.
	 */
	final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
            	InitStudentListAdapter();
            	LoadingProgressBar.setVisibility(View.INVISIBLE);
            } else if(msg.what == 2) {
            	mSvNoData.setText(R.string.war_126);
        		mSvNoData.setVisibility(View.VISIBLE);
        		mLvStudentSelect.setVisibility(View.GONE);
            	LoadingProgressBar.setVisibility(View.INVISIBLE);
            }
        }
	};
	
	@Override
	public void onClick(View view) {

		switch(view.getId()) {
			case    R.id.btn_purchase :
				// g_EduListIndex picks the currently selected course out of the global course
				// list, and the element found there is cast to EduConf.
				int nEduIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
				PelrolixConfig.EduConf eoInfo;
				eoInfo	= (PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(nEduIndex);

				// A price of exactly "0" shows a toast and finishes with no result; any other
				// string, e.g. "5000", sets RES_WAR_GROUP_CODE_PURCHASE. Either way the activity
				// closes.
				if(eoInfo.g_edu_price.equals("0")) {
					Toast.makeText(getApplicationContext(), getString(R.string.war_151), Toast.LENGTH_SHORT).show();
				} else {
					setResult(RES_WAR_GROUP_CODE_PURCHASE);
				}
				finish();
			break;

			// These three controls all close the screen without setting a result.
			case	R.id.rl_btn_exit :
			case 	R.id.btn_approve :
			case	R.id.student_back :
				finish();
				break;
		}
	}
	
	/**
	 * Handles the reply to API 125. A non-200 status, a JSON parse failure, a missing array or an
	 * array with no type-"1" entries all end in message 2; only a list with at least one kept
	 * entry sends message 1. Every path that does not throw returns null.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

			int status = response.getStatusLine().getStatusCode();
			// Message 2 is sent before throwing so the screen leaves its loading state even though
			// the exception ends this call.
			if (status != HttpStatus.SC_OK) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);

				throw new ClientProtocolException("Unexpected response status: " + status);
			} else { // 정상 수신
				HttpEntity entity = response.getEntity();

				CLog.d("JH", "API 125 for WarGroupCodeView # " + "Success / "+ "Status : " + status);

				if (entity != null) {
					// The body is read as a string and turned into UTF-8 bytes because convJson
					// takes a byte array.
					String str = EntityUtils.toString(entity);
					byte[] data = str.getBytes(Charset.forName("UTF-8"));

					boolean bsucc = false;

					ParserJson mJp = new ParserJson();
					bsucc = mJp.convJson(data);

					if (bsucc) {
						String tmpStr = mJp.parsingObject("data");
						CLog.d("kcn", "WarGroupCodeView m125ResponseHandler tmpStr:" + tmpStr);

						// The "data" field is read as a JSON array; each element string is loaded
						// back into the same parser with chgJson before its fields are read, so
						// the parser's earlier contents are replaced.
						ArrayList<String> list = mJp.parsingArray(tmpStr);

						if(list != null) {
							mArrGroupViewInfo = new ArrayList<>();
							for(int i = 0; i< list.size();i++) {
								mJp.chgJson(list.get(i));
								String sType = mJp.parsingObject("join_code_type");
								// Only entries whose join_code_type is "1" become rows; e.g. an
								// array with types "1", "2", "1" yields two items.
								if(sType.equals("1")) {
									WarGroupCodeViewInfo item = new WarGroupCodeViewInfo();
									// The ticket_code value is stored as the item's type and later
									// mapped to a label by getGroupCodeTypeString.
									item.setType(mJp.parsingObject("ticket_code"));
									item.setTotalNumber(mJp.parsingObject("use_limit_amt"));
									item.setAvailableNumber(mJp.parsingObject("use_valid_amt"));
									item.setGroupCode(mJp.parsingObject("edu_join_code"));
									item.setEduTitle(mJp.parsingObject("edu_name"));

									mArrGroupViewInfo.add(item);
								}
							}

							// After filtering, an empty list is treated the same as no data.
							if(mArrGroupViewInfo == null || mArrGroupViewInfo.size() <= 0) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} else {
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
	 * Runs the request on a new thread each time it is called, so the network work in requestPost
	 * stays off the main thread.
	 */
	private void StudentInfoListUp() {
		Thread StudentListThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network nw = new HTTP_Network();

				// The reply is routed to mResponseHandler; nAPI tags the request as API 125,
				// matching the number in that handler's log text.
				nw.responseHandler = mResponseHandler;
				nw.nAPI = 125;
				String json_url = null;

				// Form fields are a fixed type plus the session, org and party codes read from the
				// global user config at the moment the thread runs.
				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("type", "getPaymentListForMobile"));
				pairs.add(new BasicNameValuePair(
						"session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				pairs.add(new BasicNameValuePair(
						"org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
				pairs.add(new BasicNameValuePair(
						"party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));

				// The endpoint is built from the configured URL prefix, then passed through
				// jspConvertToDo before posting.
				json_url = PelrolixUtil.jspConvertToDo(
						PelrolixConfig.instance().getPrefixURL() + "Payment/getPaymentListForMobile.jsp");
				nw.requestPost(json_url, pairs);
			}
		});
		StudentListThread.start();
	}

	/**
	 * One list row: inflates its layout into itself and keeps references to its six text views so
	 * getView can fill them without looking them up again.
	 */
	private class OrgListItemView extends LinearLayout {

		TextView     mSv_availableCount;
		TextView     mSv_groupCode;
		TextView     mSv_eduTitle;
		TextView     mSv_totalCount;
		TextView     mSv_type;
		TextView     mSv_copyGroupCode;
		public OrgListItemView(Context context) {
			super(context);

			OrgListItemViewInit(context);
		}

		public OrgListItemView(Context context, AttributeSet attrs ) {
			super(context, attrs);

			OrgListItemViewInit(context);
		}

		public void OrgListItemViewInit(Context context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is true, so the inflated children belong to this LinearLayout and the
			// findViewById calls below search them.
			inflater.inflate(R.layout.act_parent_list_item_war_group_code_view, this, true);

			mSv_type	= (TextView)findViewById(R.id.tv_war_group_type);
			// This view acts as the copy control; getView attaches the clipboard listener to it.
			mSv_copyGroupCode = (TextView)findViewById(R.id.tv_parent_approve);
			mSv_availableCount	= (TextView)findViewById(R.id.tv_war_group_available_count);
			mSv_groupCode = (TextView)findViewById(R.id.tv_war_group_code);
			mSv_eduTitle = (TextView)findViewById(R.id.tv_war_edu_title);
			mSv_totalCount = (TextView)findViewById(R.id.tv_war_group_total_count);
		}

		public TextView getSv_copyGroupCode() {
			return mSv_copyGroupCode;
		}

		public TextView getSvAvailableCount() {
			return mSv_availableCount;
		}

		public TextView getSvGroupCode() {
			return mSv_groupCode;
		}

		public TextView getSvType() {
			return mSv_type;
		}

		public TextView getmSvEduTitle() {
			return mSv_eduTitle;
		}

		public TextView getSvTotalCount() {
			return mSv_totalCount;
		}
	}
	
	// Maps a ticket code to its display label
	private String getGroupCodeTypeString(String type) {
		// Codes "1" to "11" combine one of three base labels with an optional suffix in
		// parentheses; e.g. "7" gives war_117 followed by " (", war_121 and ")". Any other code
		// gives war_133. type must be non-null since equals is called on it.
		if(type.equals("1")) {
            return(getString(R.string.war_117));
		} else if(type.equals("2")) {
            return(getString(R.string.war_115));
		} else if(type.equals("3")) {
			return(getString(R.string.war_116) + " (" + getString(R.string.war_120) + ")");
		} else if(type.equals("4")) {
            return(getString(R.string.war_116) + " (" + getString(R.string.war_121) + ")");
		} else if(type.equals("5")) {
            return(getString(R.string.war_116) + " (" + getString(R.string.war_122) + ")");
		} else if(type.equals("6")) {
            return(getString(R.string.war_117) + " (" + getString(R.string.war_120) + ")");
		} else if(type.equals("7")) {
            return(getString(R.string.war_117) + " (" + getString(R.string.war_121) + ")");
		} else if(type.equals("8")) {
            return(getString(R.string.war_117) + " (" + getString(R.string.war_122) + ")");
		} else if(type.equals("9")) {
            return( getString(R.string.war_115) + " (" + getString(R.string.war_120) + ")");
		} else if(type.equals("10")) {
            return( getString(R.string.war_115) + " (" + getString(R.string.war_121) + ")");
		} else if(type.equals("11")) {
            return( getString(R.string.war_115) + " (" + getString(R.string.war_122) + ")");
		} else {
			return getString(R.string.war_133);
		}
	}

	/**
	 * Keeps the list it is given by reference, so getCount needs it to be non-null.
	 */
	private class StudentListAdapter extends BaseAdapter {

		private Context											mContext;
		private ArrayList<WarGroupCodeViewInfo>   		mArrGroupCodeViewInfo;

		StudentListAdapter(Context context, ArrayList<WarGroupCodeViewInfo> lsresult) {

			mContext					= context;
			mArrGroupCodeViewInfo		= lsresult;
		}

		@Override
		public int getCount() {

			// Non-null here because handler only builds this adapter after message 1, which needs
			// a non-empty list.
			return mArrGroupCodeViewInfo.size();
		}

		@Override
		public Object getItem(int position) {

			return mArrGroupCodeViewInfo.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id; items carry no key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrgListItemView listItemView = null;
			CLog.d("ijk", "WarGroupCodeView getView!! position " + position);
			// Recycled rows are reused only when they are OrgListItemView; any other view is
			// discarded and a new row is built.
			if (convertView == null) {
				listItemView = new OrgListItemView(mContext);
			} else {
				if(convertView instanceof OrgListItemView) {
					listItemView = (OrgListItemView)convertView;
				} else {
					listItemView = new OrgListItemView(mContext);
				}
			}

			// Each text view gets a localized prefix, a space, then the raw field value from the
			// item.
			listItemView.getmSvEduTitle().setText(getString(R.string.modify_op9) + " " + mArrGroupCodeViewInfo.get(position).getEduTitle());

			listItemView.getSvType().setText(getString(R.string.war_127) + " " + getGroupCodeTypeString(mArrGroupCodeViewInfo.get(position).getType()));

			listItemView.getSvGroupCode().setText(getString(R.string.war_129) + " " + mArrGroupCodeViewInfo.get(position).getGroupCode());

			listItemView.getSvAvailableCount().setText(getString(R.string.war_128) + " " + mArrGroupCodeViewInfo.get(position).getAvailableNumber());

			listItemView.getSvTotalCount().setText(getString(R.string.war_132) + " " + mArrGroupCodeViewInfo.get(position).getTotalNumber());

			// A new listener is set on every bind, replacing the one from this row's previous
			// position so the copy always uses the current item's code.
			listItemView.getSv_copyGroupCode().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Copies the group code as plain text under the label pelrolix_group_code and
					// shows a toast; returning false leaves the touch event unconsumed.
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("pelrolix_group_code", mArrGroupCodeViewInfo.get(position).getGroupCode());
					clipboard.setPrimaryClip(clip);

					Toast.makeText(getApplicationContext(), getString(R.string.war_131), Toast.LENGTH_SHORT).show();
					return false;
				}
			});

			return listItemView;
		}
	}
}
