/*
 * Shows a list of current portfolio education entries fetched from the server and returns the
 * chosen entry to the calling activity as a result. onCreate binds the views and calls sendAPI(90)
 * on a background thread. Its response handler parses the JSON "data" array into PortEdu_Item
 * objects and posts message 1 to the main-thread handler, which builds the list. Tapping an item
 * records its code, title and theme type: user types 0, 1 and 4 finish at once, while types 2 and
 * 3 first call sendAPI(133) so the team handler can set mTeamcode and post message 3, which calls
 * sendResult. The session and user fields are read from the shared PelrolixConfig instance when
 * the activity object is constructed.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.adapter.PortEdu_Adapter;
import net.pelrolix.item.PortEdu_Item;
import net.pelrolix.item.PortTeam_Item;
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

public class PortEduListActivity extends Activity implements View.OnClickListener{

	/**
	 * Application context stored by init through setContext and handed to the adapter in InitList.
	 */
	private Context mContext;
	/**
	 * Rows from API 90 in server order; InitList gives this list to the adapter, so a click
	 * position indexes straight into it. A new list replaces it on each successful response.
	 */
	private ArrayList<PortEdu_Item> mPortEduItem;
	/**
	 * Team entries from API 133; only the code of the last entry is used, through mTeamcode.
	 */
	private ArrayList<PortTeam_Item> mPortTeamItem;
	private PortEdu_Adapter adapter;
	
	private ImageView iv_bg;
	
	public ListView mPortEdu_ListView;
	public ImageView mPortEdu_backBtn;
	/**
	 * mUsercode holds the user type string from the global config; mUsertype is its parsed value
	 * and decides which extras sendResult returns.
	 */
	public String mUsercode, mSessioncode, mOrgcode, mPartycode;
	public  String mEducode, mEduTitle, mTheme_type;
	public int mUsertype;
	public String mTeamcode;
	/**
	 * Passed to setResult as the result code, not as a request code, so the caller must compare
	 * its resultCode against 77.
	 */
	private final int REQ_EDU = 77;
	private View view;
	/**
	 * Reads the session values when the activity object is created; Integer.parseInt throws
	 * NumberFormatException if g_user_type is not a decimal integer, so construction fails for
	 * such a value.
	 */
	public PortEduListActivity() {
		mUsercode = PelrolixConfig.instance().getGlobalUC().g_user_type;
    	mUsertype = Integer.parseInt(mUsercode);
    	mSessioncode = PelrolixConfig.instance().getGlobalUC().g_session_code;
    	mOrgcode = PelrolixConfig.instance().getGlobalUC().g_org_code;
    	mPartycode = PelrolixConfig.instance().getGlobalUC().g_party_code; 
    	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CLog.d("kcn", "PortEduListActivity.onCreate()");
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.portedu_main);
		// init must run before sendAPI so that mPortEdu_ListView is bound by the time message 1
		// reaches InitList.
		init();
		sendAPI(90); 

	}
	
	@Override
	public void onResume() {
		super.onResume();
		CLog.d("kcn", "PortEduListActivity.onResume()");
		setBackground();
	}
	
    private void setBackground() {
	}
    
	
    /**
     * Drops the background image while paused; iv_bg is bound in init, which runs in onCreate
     * before any pause.
     */
    private void clearBackground() {
    	iv_bg.setImageDrawable(null);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		CLog.d("kcn", "PortEduListActivity.onPause()");
		clearBackground();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		CLog.d("kcn", "PortEduListActivity.onStop()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CLog.d("kcn", "PortEduListActivity.onDestroy()");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		CLog.d("kcn", "PortEduListActivity.onStart()");
	}
    
    
    public void init(){
    	// The adapter receives the application context rather than this activity.
    	setContext(getApplicationContext());
    	mPortEdu_backBtn = (ImageView) findViewById(R.id.portedu_backbtn);
    	mPortEdu_backBtn.setOnClickListener(this);
    	mPortEdu_ListView = (ListView) findViewById(R.id.portedu_listv);
    	iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }
    

    /**
     * Builds the request for the given API number on a new thread so the network call stays off
     * the main thread. Only 90 and 133 issue a request; any other number starts a thread that does
     * nothing. Results come back through the response handler set in each case.
     */
    public void sendAPI(final int apiNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network network = null;
				network = new HTTP_Network();
				network.nAPI = apiNum;
				switch(network.nAPI) {
				case 90:
					network.responseHandler = mResponseHandler;

			    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			    	params.add(new BasicNameValuePair("type", "getNowEdu"));
			    	params.add(new BasicNameValuePair("session", mSessioncode));
			    	params.add(new BasicNameValuePair("org_code", mOrgcode));
			    	params.add(new BasicNameValuePair("party_code", mPartycode));
			    	params.add(new BasicNameValuePair("edu_type", "portfolio"));
			    	params.add(new BasicNameValuePair("version","2"));

			    	// The getNowEdu URL goes through PelrolixUtil.jspConvertToDo, while the
			    	// getTeamInfo URL below is used as built.
			    	network.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + 
			    			"Education/getNowEdu.jsp"), params);
					break;
				case 133:
					network.responseHandler = mResponseTeamHandler;

			    	ArrayList<NameValuePair> TeamInfo_params = new ArrayList<NameValuePair>();
			    	TeamInfo_params.add(new BasicNameValuePair("type", "getTeamInfo"));
			    	TeamInfo_params.add(new BasicNameValuePair("session", mSessioncode));
			    	// mEducode must already hold the tapped item's code; onItemClick sets it
			    	// before calling sendAPI(133).
			    	TeamInfo_params.add(new BasicNameValuePair("edu_code", mEducode));
			    	
			    	network.request(PelrolixConfig.instance().getPrefixURL() + "Education/getTeamInfo.jsp", TeamInfo_params);
					break;
				}
				
			}
    	}).start();
	}
	

	/**
	 * Turns the getNowEdu response into mPortEduItem and reports to the UI through handler: what 1
	 * when the "data" array parsed, what 2 when it is missing. A non-200 status throws
	 * ClientProtocolException. A null entity, or JSON that convJson rejects, sends no message, so
	 * the list stays empty with no toast. Always returns null.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK)
				throw new ClientProtocolException("Unexpected response status: " + statusCode);
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				String result = EntityUtils.toString(entity);
	            byte[] data = result.getBytes(Charset.forName("UTF-8"));
	            
	            ParserJson jsonparser = new ParserJson();
	            
	            if (jsonparser.convJson(data)){
	            	ArrayList<String> plist = jsonparser.parsingArray(jsonparser.parsingObject("data"));
	            	if(plist!=null){
	            		mPortEduItem = new ArrayList<PortEdu_Item>();
	            		for(int i =0; i<plist.size(); i++){
	            			// chgJson reloads the parser with one array element, so the field
	            			// lookups below read that element rather than the whole response.
	            			jsonparser.chgJson(plist.get(i));
	            			PortEdu_Item item = new PortEdu_Item();
	            			item.setPortEdu_educode(jsonparser.parsingObject("edu_code"));
	            			item.setPortEdu_category(jsonparser.parsingObject("edu_cate"));
	            			item.setPortEdu_desc(jsonparser.parsingObject("edu_desc"));
	            			item.setPortEdu_title(jsonparser.parsingObject("edu_title"));
	            			item.setPortEdu_img(jsonparser.parsingObject("edu_thumb"));
	            			item.setPortEdu_type(jsonparser.parsingObject("theme_type"));
	            			mPortEduItem.add(item);
	            		}
	            	
	                Message msg = handler.obtainMessage();
	                msg.what = 1;
	                // mPortEduItem is filled on this thread and read on the main thread only after
	                // this message arrives.
	                handler.sendMessage(msg);
	            	}else{
	            		Message msg = handler.obtainMessage();
		                msg.what = 2;
		                handler.sendMessage(msg);
	            	}
	            }
             
				
			}
			return null;
		}
	};
	
	public void InitList(){

		// Rebuilds the adapter from the current mPortEduItem each time it is called.
		adapter =new PortEdu_Adapter(mContext, mPortEduItem);
		mPortEdu_ListView.setAdapter(adapter);
		mPortEdu_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				mEducode = mPortEduItem.get(position).getPortEdu_educode();
				mEduTitle = mPortEduItem.get(position).getPortEdu_title();
				mTheme_type = mPortEduItem.get(position).getPortEdu_themetype();
				
				// Types 0, 1 and 4 need no team, so the result is sent at once; for any type
				// outside 0 to 4 the tap does nothing.
				if( mUsertype == 0 || mUsertype == 1 || mUsertype == 4){
					sendResult();
				}else if (mUsertype == 2 || mUsertype == 3){
					// These user types need the team code first
					sendAPI(133);

				
				}
			}
			
			});
	}
	

		/**
		 * Created while the activity is constructed, so it binds to the main thread's looper and
		 * runs list building, toasts and sendResult there, whichever thread posts the message.
		 * Codes 2 and 4 show toasts when API 90 or API 133 returned no "data" array.
		 */
		final Handler handler = new Handler() {
	    	@Override
	        public void handleMessage(Message msg) {
	    		if(msg.what == 1){
		    		InitList();
	    		}else if(msg.what == 2){
	    			Toast.makeText(getApplicationContext(), R.string.portedu_op1,Toast.LENGTH_SHORT).show();
	    		}else if(msg.what == 3){
	    			sendResult();
	    		}else if(msg.what == 4){
	    			Toast.makeText(getApplicationContext(), R.string.portedu_op2,Toast.LENGTH_SHORT).show();
	    		}
	    		
	    	}
	    };
	    
//	    Returns the selected education item to the caller and closes the list
	    public void sendResult(){
	    	CLog.d("kcn", "PortEduListActivity.sendResult()");
	    	// The extras depend on the user type; types 2 and 3 also carry Teamcode. For any other
	    	// type no result is set and the activity stays open.
	    	Intent result = new Intent();
	    	if( mUsertype == 0 || mUsertype == 1 || mUsertype == 4){
	    		
	    		result.putExtra("Educode", mEducode);
	    		result.putExtra("Edutitle", mEduTitle);
	    		result.putExtra("Theme_type", mTheme_type);
	
	         setResult(REQ_EDU, result);
	         finish();
			}else if (mUsertype == 2 || mUsertype == 3){
				result.putExtra("Teamcode", mTeamcode);
				result.putExtra("Edutitle", mEduTitle);
				result.putExtra("Educode", mEducode);
				result.putExtra("Theme_type", mTheme_type);
			
				setResult(REQ_EDU, result);
			 finish();
			}
	    }
	    
	    
//	    *** API 133 code ***
		ResponseHandler<String> mResponseTeamHandler = new ResponseHandler<String>() {
			@Override
			public String handleResponse(HttpResponse response) throws IOException {
				// Parses the getTeamInfo response the same way as mResponseHandler, posting what 3
				// when the "data" array exists and what 4 when it does not. A non-200 status
				// throws, and a null entity or rejected JSON posts nothing.
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK){
					throw new ClientProtocolException("Unexpected response status: " + statusCode);
				}
				HttpEntity entity = response.getEntity();
				CLog.d("JH", "API 133 Success # status : "+statusCode);
				if (entity != null) {
					
					String result = EntityUtils.toString(entity);
		            byte[] data = result.getBytes(Charset.forName("UTF-8"));

		            ParserJson jsonparser = new ParserJson();
		            
		            if (jsonparser.convJson(data)){
		            	ArrayList<String> plist = jsonparser.parsingArray(jsonparser.parsingObject("data"));
		            	if (plist!=null){	            		
		            		mPortTeamItem = new ArrayList<PortTeam_Item>();
		            		for (int i=0;i<plist.size();i++){
		            			jsonparser.chgJson(plist.get(i));
		            			PortTeam_Item item = new PortTeam_Item();
		            			item.setPortTeam_code(jsonparser.parsingObject("team_code"));
		            			// mTeamcode is overwritten on every pass, so the last entry wins:
		            			// for teams A then B, B is returned. An empty array leaves
		            			// mTeamcode unchanged, yet message 3 is still posted.
		            			mTeamcode = item.getPortTeam_code();
		            			item.setPortTeam_name(jsonparser.parsingObject("team_name"));
		            			mPortTeamItem.add(item);

		            		}	            		
			                Message msg = handler.obtainMessage();
			                msg.what = 3;
			                handler.sendMessage(msg);
		            	}else{
		            		Message msg = handler.obtainMessage();
			                msg.what = 4;
			                handler.sendMessage(msg);
		            	}	            	
		            }
				}
					return null;
				}
		};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Back rebuilds the list from the current data, then closes without setting a result, so
		// the caller receives the default cancelled result.
		case R.id.portedu_backbtn:
			InitList();
			finish();
			break;
    	}
		
	}
	
	public void setContext(Context mContext) {
        this.mContext = mContext;
    }
}
