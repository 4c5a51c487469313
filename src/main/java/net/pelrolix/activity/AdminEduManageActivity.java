/*
 * Loads a list of educations from the server and lets the admin delete an item, open it for
 * editing, or open its score screen. Network calls run on new threads through HTTP_Network. Their
 * ResponseHandlers parse the JSON and post integer codes to MyHandler, which forwards them to
 * handleMessage on the main thread, where all UI work happens. Codes 1 and 2 follow the list fetch
 * (API 136) and codes 3 and 4 follow a delete (API 132). Codes 100 and 200 show and hide a
 * progress dialog. mEduManage_Item is filled on the background thread and read by the adapters
 * only after code 1 arrives.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MkCache;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.item.EduManage_Item;
import net.pelrolix.item.EduManage_Item_View;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminEduManageActivity extends Activity implements View.OnClickListener {

	public LinearLayout Default_List;
	public LinearLayout Edit_List;
	public ImageButton mBack_btn;
	ImageView iv_bg;
	ImageButton btn_del;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, which is the main thread.
	 */
	MyHandler handler = new MyHandler(this);
	ProgressDialog mProgressDialog;

	public ListView mManage_List;
	public ListView mManage_delList;

	private Context mContext;
	
	/**
	 * Request codes for startActivityForResult; only REQ_MODIFY causes a refetch in
	 * onActivityResult.
	 */
	private final int REQ_MODIFY = 83;
	private final int REQ_MODIFY_SCORE = 84;

	/**
	 * Holds the activity only weakly, so a pending message does not keep a finished activity in
	 * memory. If the activity has been collected, the message is dropped.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<AdminEduManageActivity> mActivity;

		MyHandler(AdminEduManageActivity activity) {
			mActivity = new WeakReference<AdminEduManageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AdminEduManageActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	private ArrayList<EduManage_Item> mEduManage_Item;
	
	/**
	 * Session, org and party codes are read once, when the activity is constructed; later changes
	 * to the global config are not picked up.
	 */
	String mSessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;
	String mOrgCode = PelrolixConfig.instance().getGlobalUC().g_org_code;
	String mPartyCode = PelrolixConfig.instance().getGlobalUC().g_party_code;
	
	String mPrefixURL = PelrolixConfig.instance().getPrefixURL();
	String mSelEduColde = null;

	/**
	 * Kept separate from the result codes 1 to 4 so that handleMessage can test both groups
	 * independently.
	 */
	private static final int WHAT_PROGRESS_DIALOG_SHOW = 100;
	private static final int WHAT_PROGRESS_DIALOG_HIDE = 200;
	private static final int WHAT_PROGRESS_DIALOG_TOAST = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_admin_edu_manage);

		init();
	}

	public void init() {
		setContext(getApplicationContext());
		Default_List = (LinearLayout) findViewById(R.id.default_List);
		Edit_List = (LinearLayout) findViewById(R.id.edit_List);
		// Starts hidden; setLayOut(2) shows it and setLayOut(1) hides it again.
		Edit_List.setVisibility(View.INVISIBLE);

		mBack_btn = (ImageButton) findViewById(R.id.edu_manage_back);
		mBack_btn.setOnClickListener(this);

		mManage_List = (ListView) findViewById(R.id.manage_list);
		mManage_delList = (ListView) findViewById(R.id.manage_dellist);

		btn_del = (ImageButton) findViewById(R.id.btn_del);
		btn_del.setVisibility(View.GONE);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		
		// First fetch of the education list; the rows are built when code 1 arrives.
		sendAPI(136);
	}

/*=================배경화면설정 부분 S=======================*/
	private void setBackground() {
	}
	
	private void clearBackground() {		
		iv_bg.setImageDrawable(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		setBackground();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the background image drawable while the activity is not visible.
		clearBackground();
	}
	/*=================배경화면설정 부분 E=======================*/
	
	public void sendAPI(final int apiNum) {
		// The request runs off the main thread, and its result returns through mResponseHandler.
		Thread locThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network net = new HTTP_Network();
				net.nAPI = apiNum;
				// ====================================================
				// 136: 교육정보 조회
				// ====================================================
				if (net.nAPI == 136) {
					net.responseHandler = mResponseHandler;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("type", "getEducationList"));
					params.add(new BasicNameValuePair("session", mSessionCode));
					params.add(new BasicNameValuePair("org_code", mOrgCode));
					params.add(new BasicNameValuePair("party_code", mPartyCode));
					String url = PelrolixUtil.jspConvertToDo(
							mPrefixURL + "Education/getEducationList.jsp");
					net.request(url, params);
				}
			}
		});
		locThread.start();
	}
	
	ResponseHandler<String> mResponseDelHandler = new ResponseHandler<String>() {

	    @Override
	    public String handleResponse(HttpResponse response)
	    		throws IOException {
			// Hides the dialog that requestDelEducation showed before the status is checked, so it
			// also closes on a non-200 response.
			handler.sendEmptyMessage(WHAT_PROGRESS_DIALOG_HIDE);

	    	int status = response.getStatusLine().getStatusCode();
	    	
	    	if (status == HttpStatus.SC_OK) {
	    		HttpEntity entity = response.getEntity();
	    		CLog.d("JH", "API 132 #Success Status : " + status);
	    		if (entity != null) {
	    			String result = EntityUtils.toString(entity);
	    			byte[] b = result.getBytes(Charset.forName("UTF-8"));
	    			
	    			ParserJson json = new ParserJson();
	    			if (json.convJson(b)) {
	    				// A result of 0 posts code 3, which reloads the list. Any other number
	    				// posts code 4, which shows a toast and then reloads. A non-numeric value
	    				// makes parseInt throw NumberFormatException out of this handler.
	    				int nResult = Integer.parseInt(json.parsingObject("result"));
	    				
	    				if(nResult == 0){
	    					Message msg = handler.obtainMessage();
	    					msg.what = 3;
	    					handler.sendMessage(msg);
	    				} else{
	    					Message msg = handler.obtainMessage();
	    					msg.what = 4;
	    					handler.sendMessage(msg);
	    				}
	    			}
	    		}
	    		// The outcome is delivered only through messages. If the entity is null or
	    		// convJson fails, no message is sent and the list is not reloaded.
	    		return null;
	    	} else {
	    		throw new ClientProtocolException("Unexpected response status: " + status);
	    	}
	    }
	};
	
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

	    @Override
	    public String handleResponse(HttpResponse response)
	    		throws IOException {
	    	int status = response.getStatusLine().getStatusCode();
	    	if (status == HttpStatus.SC_OK) {
	    		HttpEntity entity = response.getEntity();
	    		CLog.d("JH", "API 136 #Success status : " + status);
	    		if (entity != null) {
	    			String result = EntityUtils.toString(entity);
	    			byte[] b = result.getBytes(Charset.forName("UTF-8"));
	    			
	    			ParserJson json = new ParserJson();
	    			
	    			if (json.convJson(b)) {
	    				// The "data" field holds an array, which parsingArray splits into one JSON
	    				// string per education.
	    				String data = json.parsingObject("data");
	    				ArrayList<String> jsonArray = json.parsingArray(data);
	    				
	    				if (jsonArray != null) {
	    					// The old list is replaced only when an array was parsed. The new list
	    					// is built on the network thread and is read on the main thread only
	    					// after code 1.
	    					mEduManage_Item = new ArrayList<EduManage_Item>();
	    					for (int i = 0; i < jsonArray.size(); i++) {
    							String temp = jsonArray.get(i);
    							// The same parser is reused: chgJson is called before each
    							// element's fields are read.
    							json.chgJson(temp);
    							
    							EduManage_Item item = new EduManage_Item();
    							item.setEduManages_img(json.parsingObject("edu_thum_img"));
    							item.setEduManages_title(json.parsingObject("edu_name"));
    							item.setEduManages_desc(json.parsingObject("edu_exp"));
    							item.setEduManages_themeCode(json.parsingObject("th_code"));
    							item.setEduManages_eduCode(json.parsingObject("edu_code"));
    							mEduManage_Item.add(item);
	    					}
	    					// Code 1 builds the lists; code 2 below closes the activity when there
	    					// is no data array.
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
	    		return null;
	    	} else {
	    		throw new ClientProtocolException("Unexpected response status: " + status);
	    	}
	    }
	};
	
	public void initList() {
		// Both ListViews get adapters over the same list instance.
		EduManage_Adapter adapter = new EduManage_Adapter(this,
				mEduManage_Item);
		mManage_List.setAdapter(adapter);
		mManage_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The position indexes mEduManage_Item directly, which matches the adapter's own
				// indexing.
				mSelEduColde = mEduManage_Item.get(position).getEduManages_eduCode();
				Intent intent = new Intent(getApplicationContext(), AdminEduModifyActivity.class);
				intent.putExtra("educode", mSelEduColde);
				// REQ_MODIFY makes onActivityResult refetch the list when this screen returns.
				startActivityForResult(intent, REQ_MODIFY);
			}
		});

		EduManage_Adapter delAdapter = new EduManage_Adapter(mContext,
				mEduManage_Item);
		mManage_delList.setAdapter(delAdapter);

	}

	public class EduManage_Adapter extends BaseAdapter {
		public ArrayList<EduManage_Item> mEduManageItem;
		Context mContext;
		public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
		
		public EduManage_Adapter(Context context,
				ArrayList<EduManage_Item> eduManage_Item) {
			this.mContext = context;
			this.mEduManageItem = eduManage_Item;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			EduManage_Item_View view;

			// Reuses a recycled row; the cast expects every row in these lists to be an
			// EduManage_Item_View.
			if (v == null) {
				view = new EduManage_Item_View(mContext);
			} else {
				view = (EduManage_Item_View) v;
			}
			// Clears the previous item's thumbnail from a recycled row before MkCache loads the
			// new image, scaled to 194 by 248.
			view.getEduManage_img().setImageDrawable(null);
			
			MkCache.getMkCahceInstance(mContext).load(mEduManageItem.get(position).getEduManages_img())
										.resize(194, 248).into(view.getEduManage_img());
			
			String title = mEduManageItem.get(position).getEduManages_title().trim();
			view.getEduManage_title().setText(title);
			view.getEduManage_desc().setText(mEduManageItem.get(position).getEduManages_desc());
			// Listeners are set again on every getView call because rows are reused, so each click
			// reads the item at the row's current position.
			view.get_btn_edu_del().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)			
						.setTitle(R.string.manage_op8)
						.setMessage(R.string.manage_op9)
						.setPositiveButton(R.string.teamsel_op3, 
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Wraps the single item in a list because requestDelEducation
								// takes a list; the request then carries one entry.
								ArrayList<EduManage_Item> al = new ArrayList<>();
								al.add(mEduManageItem.get(position));
								requestDelEducation(al);
								dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.teamsel_op4, null)
						.show();					
				}
			});
			
			view.get_btn_edu_edit().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String selEcdu = mEduManageItem.get(position).getEduManages_eduCode();
					Intent intent = new Intent(mContext, AdminEduModifyActivity.class);
					intent.putExtra("educode",selEcdu);
					startActivityForResult(intent,REQ_MODIFY);
				}
			});

			// 학생평가점수버튼 클릭 시 이벤트
			view.get_btn_edu_score().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String selectedEdu = mEduManageItem.get(position).getEduManages_eduCode();
					
					Intent intent = new Intent(mContext, ScoreManageActivity.class);
					intent.putExtra("educode",selectedEdu);
					// Returning from the score screen does not trigger a refetch.
					startActivityForResult(intent,REQ_MODIFY_SCORE);
				}
			});

			return view;
		}

		@Override
		public int getCount() {
			return mEduManageItem.size();
		}

		@Override
		public Object getItem(int position) {
			return mEduManageItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

	}


	/**
	 * Type 1 shows the default list and refetches it, type 2 shows the edit list, and any other
	 * value changes nothing.
	 */
	public void setLayOut(int type) {
		if (type == 1) {
			Default_List.setVisibility(View.VISIBLE);
			Edit_List.setVisibility(View.INVISIBLE);
			sendAPI(136);
		} else if (type == 2) {
			Default_List.setVisibility(View.INVISIBLE);
			Edit_List.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edu_manage_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Refetches for REQ_MODIFY whatever the resultCode is.
		if (requestCode == REQ_MODIFY) {
			sendAPI(136);
		}
	}
	
	private void requestDelEducation(final ArrayList<EduManage_Item> al) { 
	   	   Thread locThread = new Thread() { 
	   	       @Override 
	   	       public void run() { 
	   	           HTTP_Network net = new HTTP_Network(); 
	   	           net.nAPI = 132; 
	   	           // A null or empty list returns before any request is sent or any dialog is
	   	           // shown.
	   	           if (al == null || al.isEmpty()) { 
	   	               return; 
	   	           } 
	   	          net.responseHandler = mResponseDelHandler;
	   	          List<NameValuePair> params = null;
	   	          
	   	          JSONObject obj = new JSONObject();
	   	          JSONArray jarray = new JSONArray();
	   	          try {
		   	          params = new ArrayList<NameValuePair>();
		   	          
		               params.add(new BasicNameValuePair("type", "DelEducation"));
		   	           params.add(new BasicNameValuePair("session", mSessionCode));
		   	           params.add(new BasicNameValuePair("org_code", mOrgCode));
		   	           params.add(new BasicNameValuePair("party_code", mPartyCode));
		   	          
		   	          for (int i = 0; i < al.size(); i++) {
		   	        	  JSONObject innerObj = new JSONObject();
		   	        	  // A JSONException skips only that item; the other codes are still added.
		   	        	  try {
							innerObj.put("edu_code", al.get(i).getEduManages_eduCode());
			   	        	jarray.put(innerObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		   	          }
		   	         // Two items give {"edu_code_list":[{"edu_code":"A"},{"edu_code":"B"}]}, which
		   	         // is sent as the string parameter edu_code_data.
		   	         obj.put("edu_code_list", jarray);

		   	         params.add(new BasicNameValuePair("edu_code_data", obj.toString()));
	   	          } catch (Exception e) {
	   	        	  e.printStackTrace();
	   	          }
	   	          
	   	       // Posted from the network thread just before the request; mResponseDelHandler hides
	   	       // the dialog as its first step.
	   	       handler.sendEmptyMessage(WHAT_PROGRESS_DIALOG_SHOW);
	   	          
	   	          String url = PelrolixUtil.jspConvertToDo(mPrefixURL+"Education/delEducation.jsp");
	   	          net.request(url, params);
	   	       } 
	   	   }; 
	   	   locThread.start(); 
	   	} 


	/**
	 * Runs on the main thread through MyHandler. The result codes (1 to 4) and the dialog codes
	 * (100 to 300) are tested in two separate chains.
	 */
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			initList();
		} else if (msg.what == 2 ){
			finish();
		} else if (msg.what == 3) {
			setLayOut(1);
		} else if (msg.what == 4) {
			Toast.makeText(getApplicationContext(), R.string.manage_op1, Toast.LENGTH_SHORT).show();
			setLayOut(1);
		}
		if (msg.what == WHAT_PROGRESS_DIALOG_SHOW) {
			// Shown with no title or message. It can be cancelled with back, and the cancel
			// listener takes no further action.
			mProgressDialog = ProgressDialog.show(AdminEduManageActivity.this, null, null);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		} else if (msg.what == WHAT_PROGRESS_DIALOG_HIDE) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} else if (msg.what == WHAT_PROGRESS_DIALOG_TOAST) {
			
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
