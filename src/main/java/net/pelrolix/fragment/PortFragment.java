/*
 * Shows a grid of team portfolios for one education course, loaded from the server, and lets the
 * user pick another course or open a portfolio. Either mk_onNowEduMyPortfolio or a course returned
 * by the course list screen fills the course fields and calls sendAPI. sendAPI builds a GET
 * request on a worker thread. mResponseHandler parses the JSON reply into mPortItem and posts a
 * numbered message to handler, which updates the views: 1 shows the grid, 2 and 3 show the empty
 * panel, and 4 opens the multi-login dialog. Init, run from onCreateView, must come before any
 * request, because sendAPI and the handler use the views it looks up.
 */
package net.pelrolix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.PelrolixConfig.EduConf;
import soldelix.apiclass.HTTP_Network;

import java.io.IOException;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.AlertDialogMultiLoginActivity;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.PortEduListActivity;
import net.pelrolix.activity.PortFolioActivity;
import net.pelrolix.adapter.PortFrag_Adapter;
import net.pelrolix.item.PortFrag_Item;
import net.pelrolix.message.dto.EduDto;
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

public class PortFragment extends Fragment implements View.OnClickListener {
	
	private View view;
	private Context mContext;
	
	public TextView mPort_E_Text;
	public GridView mPort_Ms_List;
	public Button mPort_Edu_Area;
	
	/**
	 * Request code for the course list screen, matched in onActivityResult.
	 */
	private final int REQ_EDU = 77;
	
	/**
	 * Of these four strings, only mUsercode has an initialiser. It and mSessioncode are read from
	 * the global config once, when the fragment object is built, and sendAPI keeps using those
	 * values. The parse below throws NumberFormatException at construction if the user type is not
	 * numeric.
	 */
	public String mEducode, mTeamcode, mEdutitle, mUsercode = PelrolixConfig.instance().getGlobalUC().g_user_type;
	public int mUsertype = Integer.parseInt(mUsercode);
	public String  mSessioncode = PelrolixConfig.instance().getGlobalUC().g_session_code;
	private CustomFragment mRefMain;
	
	/**
	 * Theme type from the course list screen. sendAPI uses it for one request, then sets it back
	 * to null, so later requests fall back to the selected course's theme type.
	 */
	public String mThemeType = null;
	
	/**
	 * Filled by mResponseHandler on the worker thread, then read on the main thread by InitList
	 * and by the grid's click listener.
	 */
	private ArrayList<PortFrag_Item> mPortItem;
	public PortFrag_Adapter adapter;
	
	public ProgressBar mLoadingProgressBar;

	/**
	 * @return the refMain
	 */
	public CustomFragment getRefMain() {
		return mRefMain;
	}

	/**
	 * @param mRefMain the refMain to set
	 */
	public void setmRefMain(CustomFragment mRefMain) {
		this.mRefMain = mRefMain;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated before the null check. With no container the method returns null
		// and Init is skipped, so the view fields stay null.
		view = inflater.inflate(R.layout.portfrag_main, container, false);
		
		if (container == null) {
            return null;
        }
		
		Init();
		
		return view;
	}
	
	/**
	 * Request code for the portfolio screen. Only result code 79 from that screen changes the
	 * share flag of the tapped item.
	 */
	private final int REQ_PORTFOLIO_SHARE = 78;
	private final int RESULT_PORTFOLIO_SHARE = 79;

	public void Init()
	{
		// The adapter is given the application context, not the activity.
		this.setContext(getActivity().getApplicationContext());
		
		mPort_E_Text = (TextView) view.findViewById(R.id.port_e_text);
		mPort_Ms_List = (GridView) view.findViewById(R.id.port_m_grid);
		mPort_Edu_Area = (Button) view.findViewById(R.id.port_edu_area);
		mPort_Edu_Area.setOnClickListener(this);
		
		mPortFrg_noData = (RelativeLayout) view.findViewById(R.id.no_data);
		// The fragment starts in list mode: the empty panel and the progress bar stay hidden until
		// a request finishes or starts.
		mPortFrg_noData.setVisibility(View.GONE);
		
		mPortFrg_Listll = (RelativeLayout) view.findViewById(R.id.rl_bottom_box_p);
		mPortFrg_Listll.setVisibility(View.VISIBLE);
		
		mPortFrg_txt_nodata = (TextView)view.findViewById(R.id.portfrg_notext);
		mLoadingProgressBar = (ProgressBar)view.findViewById(R.id.LoadingProgressBar);
		mLoadingProgressBar.setVisibility(View.GONE);
	}
	
	public RelativeLayout mPortFrg_Listll, mPortFrg_noData;
	public TextView mPortFrg_txt_nodata;
	
	
	public void mk_onNowEduMyPortfolio(){
			
			// The team code is taken only for user types 2 and 3, the same types for which sendAPI
			// sends team_code.
			int GetUserType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
			
			if(GetUserType == 2 || GetUserType == 3){
				mTeamcode 			= PelrolixConfig.instance().getGlobalTC().g_team_code;
			}
			
			mEdutitle 			= PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_name;
			mEducode 			= PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code;
			
			sendAPI();
	}
	
	
	public void sendAPI(){
		
		// Set on the caller's thread before the worker starts. The handler hides the bar again
		// when it receives any message.
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		
		Thread mThread = new Thread(new Runnable(){  
			
			
		    public void run() {
	    		
		    	EduConf temp_EduConf; 
		    	// without a chosen theme type, fall back to the selected education's one
		    	String Pram_Theme_type = null;
		    	// The theme type comes from the course list screen if one was given. Otherwise it
		    	// comes from the selected course. With no course selected (index below zero), the
		    	// thread ends without sending a request.
		    	if(mThemeType==null||mThemeType.equals("")){
			    	if(PelrolixConfig.instance().getSelectedEduIndex()<0){
				    	return;
				    }else{
				    	temp_EduConf = PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex());
				    }
		    		Pram_Theme_type = temp_EduConf.g_edu_th_type;
		    	}else{
		    		Pram_Theme_type = mThemeType;
		    	}
		      
		    	
			    	// API number 131 is attached to the request, and the response handler's log
			    	// lines refer to it.
			    	int nIdx = 131;
					HTTP_Network myHttp_net = new HTTP_Network();
					myHttp_net.responseHandler = mResponseHandler;
					myHttp_net.nAPI = nIdx;
					
					eduDto = new EduDto();
					ArrayList<NameValuePair> nameValuePairs_1 = new ArrayList<NameValuePair>();  
					nameValuePairs_1.add(new BasicNameValuePair("type","getTeamPortfolioListForSelfGuide"));
					nameValuePairs_1.add(new BasicNameValuePair("session",mSessioncode));
					nameValuePairs_1.add(new BasicNameValuePair("org_code",PelrolixConfig.instance().getGlobalUC().g_org_code));
					nameValuePairs_1.add(new BasicNameValuePair("party_code",PelrolixConfig.instance().getGlobalUC().g_party_code));
					nameValuePairs_1.add(new BasicNameValuePair("edu_code",mEducode));
					nameValuePairs_1.add(new BasicNameValuePair("theme_type",Pram_Theme_type));
					// Cleared right after use, so a picked theme type applies to this request
					// only.
					mThemeType = null;
 					
					if(mUsertype==2 || mUsertype==3){
						nameValuePairs_1.add(new BasicNameValuePair("team_code",mTeamcode));
					}
					
					 // The URL is the config prefix plus the JSP path, passed through
					 // jspConvertToDo. mResponseHandler, attached above, sends its results back to
					 // the UI only through messages to handler.
					 myHttp_net.requestGet(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()+"Category/getTeamPortfolioListForSelfGuide.jsp"), nameValuePairs_1);
	        }
	    });mThread.start();
		
	}
	
	
	/**
	 * network response message handler
	 */
	final Handler handler = new Handler()
	{	@Override
		public void handleMessage(Message msg)
		{
			// Runs on the thread that created the fragment. Codes: 1 means rows were parsed, 2
			// means an empty or missing portfolio array, 3 means server result 2005, and 4 means
			// HTTP status 444.
			mLoadingProgressBar.setVisibility(View.GONE);
            if (msg.what == 1)
            {
            	// Builds a new adapter over the list that the response handler has just replaced.
            	InitList();
            	
            	int GetIndex = mEdutitle.indexOf("(");
            	
            	if(GetIndex>=0){
            			mPort_E_Text.setText(R.string.war_33);
            	}else{
            		mPort_E_Text.setText(R.string.war_33);
            	}
            	if(mPortFrg_Listll!=null)
    				{mPortFrg_Listll.setVisibility(View.VISIBLE);}
            	if(mPortFrg_noData!=null)
    				{mPortFrg_noData.setVisibility(View.GONE);}
            }else if(msg.what == 2){
            	
            	if(mPort_E_Text!=null){
            		mPort_E_Text.setText(R.string.war_33);
            	}
            	
            
            	if(mPortFrg_Listll!=null)
    				{mPortFrg_Listll.setVisibility(View.GONE);}
            	if(mPortFrg_noData!=null)
    				{mPortFrg_noData.setVisibility(View.VISIBLE);}
            	
            }else if(msg.what == 3)
            {
            	mPort_E_Text.setText(R.string.war_33);
            	
            	
            	if(mPortFrg_Listll!=null)
    				{mPortFrg_Listll.setVisibility(View.GONE);}
            	if(mPortFrg_noData!=null)
    				{mPortFrg_noData.setVisibility(View.VISIBLE);}
            }
            else if (msg.what == 4)
            {
            	// Status 444 opens the multi-login dialog with gcm_type "444" and an empty
            	// message.
            	Intent intent = new Intent(getActivity(), AlertDialogMultiLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 
                intent.putExtra("gcm_type", "444");
 				intent.putExtra("gcm_message", ""); 
 				startActivity(intent);
            }
		} 
    }; // end of Handler
    
    public void InitList()
    {
    	// A new adapter is made on each successful reply. The click listener reads this fragment's
    	// mPortItem by position, while onActivityResult reads the adapter's own item list.
    	adapter = new PortFrag_Adapter(mContext, mPortItem);
		mPort_Ms_List.setAdapter ( adapter );
		mPort_Ms_List.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{	@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				String mPw_pf_code = mPortItem.get(position).getPort_m_pfcode();
				String mPw_team_code = mPortItem.get(position).getPort_m_teamcode();

				final Intent intent = new Intent(getActivity(), PortFolioActivity.class);
				intent.putExtra("teamcode", mPw_team_code);
				intent.putExtra("pfcode", mPw_pf_code);
				intent.putExtra("title", mPortItem.get(position).getPort_m_title());
				// Stores the tapped row so that the share result from PortFolioActivity can be
				// applied to it.
				sharePosition = position;
				startActivityForResult(intent, REQ_PORTFOLIO_SHARE);
			}});
		
    }
    
    /**
     * -1 means no row has been tapped yet, and onActivityResult then ignores share results.
     */
    private int sharePosition = -1;
    
    
    ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() 
    {               
    	public String handleResponse(final HttpResponse response) 
    	throws IOException   
    	{              
    		JSONObject mJSONcheck;
    		// For a status other than 200, 444 posts message 4 and any other status throws
    		// ClientProtocolException out of the handler.
    		int status = response.getStatusLine().getStatusCode();
    		if (status == HttpStatus.SC_OK) 
    		{
    		
    			HttpEntity entity = response.getEntity(); 
    			CLog.d("JH", "API 131 # status ? "+status);
    			if (entity != null) 
    			{           
    				String ResponseMsg = EntityUtils.toString(entity);
    				CLog.d("kcn", "PortFragment api 131 res : "+ResponseMsg.trim());
    					
    				try {
    					mJSONcheck 		= new JSONObject(ResponseMsg);
    					// Result 2005 posts message 3. Any other result reads portfolio_info; if
    					// that key is absent, getJSONArray throws, the catch below handles it, and
    					// no message is posted.
    					int result = mJSONcheck.getInt("result");
    					if(result==2005)
                		{
    						Message msg = handler.obtainMessage();
            	    		msg.what = 3;
            	    		handler.sendMessage(msg);
                		}else{
                			final JSONArray jarray = mJSONcheck.getJSONArray("portfolio_info");
  							if((jarray==null)||(jarray.length()==0))
  							{
  								Message msg = handler.obtainMessage();
  								msg.what = 2;
  								handler.sendMessage(msg);
  							}else{
  								  // The old list is replaced as a whole rather than appended to.
  								  mPortItem = new ArrayList<PortFrag_Item>();
	  	              			 if (mPortItem != null)
                  				 {
                  				         int length = jarray.length();
                  				         for ( int i=0; i<length; i++ )
                  				         {
                  				            JSONObject jObject = jarray.getJSONObject(i);                        
                  				            PortFrag_Item item = new PortFrag_Item();
                  				            
                  				            item.setPort_m_user( jObject.getString( "user_name" ) );
                  				            // The title joins the mission name and the
                  				            // registration date with one space, so "Quiz" and "D1"
                  				            // give "Quiz D1".
                  				            item.setPort_m_title( jObject.getString( "miss_name" )+" "+jObject.getString( "pf_reg_date" ) );
                  				            item.setPort_m_team( jObject.getString( "team_name" ) );
                  				            item.setPort_m_img( jObject.getString( "pf_thum_img" ) );
                  				            item.setPort_m_pfcode( jObject.getString( "pf_code" ) );
                  				            item.setPort_m_share_yn( jObject.getString( "share_yn" ) );
                  				            item.setPort_m_teamcode( jObject.getString( "team_code" ) );
                  				            mPortItem.add( item );
                  				         }
                  				 }
	  	              			 
	  	              		Message msg = handler.obtainMessage();
				    		msg.what = 1;
				    		handler.sendMessage(msg);
               		 
  							}
                		}

    				} catch (JSONException e) {
    					// A JSON error anywhere, including a missing key in a single row, ends
    					// parsing without posting a message, so the views keep their earlier
    					// state.
    					e.printStackTrace();
    				} 
    			}
    		}else {
    			if(status == 444)
    			{
    				Message msg = handler.obtainMessage();
		    		msg.what = 4;
		    		handler.sendMessage(msg);
    			} else {
    			throw new ClientProtocolException("Unexpected "+
    			"response status: "+status);   
    			}
    		}  
			// The return value is null in every path, so results reach the UI only through handler
			// messages.
			return null;             
    	}  
    };  
	
	/**
	 * @param mContext the mContext to set
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	
	@Override
	public void onClick(View v) 
	{
		// port_edu_area is the only id handled, and it opens the course list for a result.
		switch (v.getId()) 
		{

		case R.id.port_edu_area:
			Intent intent = new Intent(getActivity(),PortEduListActivity.class);
			
			startActivityForResult(intent, REQ_EDU);
			break; 
		}
	}
	
	EduDto eduDto;
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		super.onActivityResult(requestCode, resultCode, data);
		
		if ( requestCode == REQ_EDU )
		{		
			// Any course list result that has data is used, whatever its resultCode. The extras
			// overwrite all four course fields, including mTeamcode for any user type, and the
			// list is then requested again.
			if ( data != null)
			{
				mTeamcode 			= data.getStringExtra("Teamcode");
				mEdutitle 			= data.getStringExtra("Edutitle");
				mEducode			= data.getStringExtra("Educode");
				mThemeType 			= data.getStringExtra("Theme_type");
				sendAPI();
			}
		}else if (requestCode == REQ_PORTFOLIO_SHARE) {
			CLog.d("ijk_war", "REQ_PORTFOLIO_SHARE!!!");
			if (resultCode == RESULT_PORTFOLIO_SHARE) {
				if (sharePosition == -1) {
					return;
				}
				
				// The isShared value is written to the tapped row in the adapter's list and the
				// grid is redrawn, with no new request.
				String shareYN = data.getStringExtra("isShared");
				((PortFrag_Adapter) mPort_Ms_List.getAdapter()).mPortItem.get(sharePosition).setPort_m_share_yn(shareYN);
				((PortFrag_Adapter) mPort_Ms_List.getAdapter()).notifyDataSetChanged();
			}
		}
	}
    
}
