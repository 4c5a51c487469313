/*
 * Shows a paged list of items for a selected organization and party, ordered by popularity or
 * latest and, for some user types, filtered to my items or all. Every load goes through the
 * CustomFragment given to setmRefMain, by calling sndMainReqHTTP(100, this, mode). That fragment
 * has to be set before any load, because getRefMain returns the stored reference as is. The
 * request parameters are exposed through getOrgCode, getPartyCode, getOrder and
 * getCountforPageNumber. The org comes from GoodOrgActivity via onActivityResult, and reaching the
 * list's end requests the next page.
 */
package net.pelrolix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.GoodOrgActivity;
import net.pelrolix.adapter.ViewPagerGoodlListAdapter;
import net.pelrolix.item.GoodListItem;
import net.pelrolix.util.CLog;

public class GoodListFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Returned by getObjAdapter. onActivityResult works on the list's own adapter through
	 * mlv_GoodList.getAdapter() instead.
	 */
	public ViewPagerGoodlListAdapter adapter;
	
	/**
	 * Request code for the org picker; a result with this code replaces the org and party
	 * selection and reloads.
	 */
	private final int REQ_ORG = 78;
	/**
	 * A result with this code can bump one row's count in place without reloading.
	 */
	private final int REQ_REF = 79;
	View view;
	public ProgressBar mLoadingProgressBar;
	
	String TAG = "GoodList";
	public ListView mlv_GoodList; 
	private Button area_good_arr;
	private Button btnPopular;
	private Button btnLatest;
	private CustomFragment mRefMain;
	private ArrayList<GoodListItem> mArr_GoodItems; 
	public String mSelOrgName = null;
	public String mSelPartyName = null;
	public String mSelOrgCode;
	public String mSelPartyCode;
	private Context mContext;
	/**
	 * Set by onScroll while the last row is on screen and cleared when consumed, so one stop at
	 * the bottom requests exactly one more page.
	 */
	private boolean lastItemVisibleFlag = false;
	/**
	 * Zero-based page index sent with requests. It is reset to 0 for fresh loads, org changes and
	 * filter changes, and raised by one for each scroll to the end.
	 */
	public int mCountforPageNumber=0;
	/**
	 * Sort order sent with requests: "1" for popular, the default, and "2" for latest.
	 */
	public String mOrder="1";
	String iSelectedOrgCode;
	String GoodfrgOrgName;
	String GoodfrgSelOrgName;
	String jSelectedOrgCode;
	/**
	 * True when only my items are listed; it picks the mode passed with request 100.
	 */
	boolean mIsMy;
	
	Button btn_good_my;
	Button btn_good_all;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.good_m_list, container,false);

        	if (container == null) {
        		return null;
        	}
        	mIsMy = false;
        	Init(); 
    	 
        return view;
    }   

	public void Init() {
		// The application context is stored so getContext stays usable independent of the
		// activity's lifetime.
		setContext(this.getActivity().getApplicationContext());
		
		// Rebuilt empty on every Init, so items added through setGoodListItem do not carry over a
		// view re-creation.
		mArr_GoodItems = new ArrayList<GoodListItem>();
		
		mlv_GoodList = (ListView) view.findViewById(R.id.good_m_list);
		
		
		area_good_arr = (Button) view.findViewById(R.id.area_good_arr);
		area_good_arr.setOnClickListener(this);
		
		txt_good_title = (TextView) view.findViewById(R.id.txt_good_title);
		
		btn_good_my = (Button) view.findViewById(R.id.btn_good_my);
		btn_good_my.setOnClickListener(this);

		btn_good_all = (Button) view.findViewById(R.id.btn_good_all);
		btn_good_all.setOnClickListener(this);
		
		// Integer.parseInt throws NumberFormatException if g_user_type is null or not numeric,
		// which aborts view creation.
		int iUsertype = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type); //needed for user type

		// these user types get no "my" / "all" filter buttons
		if( iUsertype == 0 || iUsertype == 1 || iUsertype == 4)
		{
			btn_good_my.setVisibility(View.GONE);
			btn_good_all.setVisibility(View.GONE);
		}
		
		// Every new view starts with the all filter.
		setFilteringByMe( false);

		
		
		iSelectedOrgCode = PelrolixConfig.instance().getGlobalUC().g_org_code;
		jSelectedOrgCode = PelrolixConfig.instance().getGlobalPC().g_selected_orgcode;

		GoodfrgOrgName = PelrolixConfig.instance().getGlobalUC().g_org_name;
		GoodfrgSelOrgName = PelrolixConfig.instance().getGlobalPC().g_selected_orgname;
		
		mLoadingProgressBar = (ProgressBar)view.findViewById(R.id.LoadingProgressBar);
		// Hidden until a load starts; stopProgressDialogShowing hides it again.
		mLoadingProgressBar.setVisibility(View.GONE);
		
		mlv_GoodList.setOnScrollListener(new AbsListView.OnScrollListener() {
		   
			@Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
		 
		      // Example: first visible 15, 6 visible and 21 total gives 21 >= 21, so the last row
		      // is showing. An empty list never counts as being at the end.
		      lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		    }

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		            //OnScrollListener.SCROLL_STATE_IDLE is when the ListView is at rest.
		            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemVisibleFlag) {
		            	lastItemVisibleFlag = false;
		            	// Moves to the next page and requests it with the current filter, keeping
		            	// the same org and order.
		            	mCountforPageNumber++;
		            	
		            	recreate();	  
		            }
		    }
		});
		
		btnPopular = (Button) view.findViewById(R.id.btn_popularity);
		btnLatest = (Button) view.findViewById(R.id.btn_the_latest);

		btnPopular.setOnClickListener(this);
		btnLatest.setOnClickListener(this);
	}

	 
	 private void setFilteringByMe (boolean myOnly) {
		 mIsMy = myOnly;
		}
	public void mk_onDisplayGoodListForOrg()
	{
		CLog.d("kcn", "GoodListFragment.mk_onDisplayGoodListForOrg() : API 100번을 호출.   mIsMy:"+mIsMy );
		// With no org chosen yet, both the shared global selection and this fragment's selection
		// default to the user's own org and party. Once the picker has returned a code, that
		// selection is kept.
		if (mSelOrgCode == null) {
		PelrolixConfig.instance().getGlobalPC().g_selected_orgname = PelrolixConfig.instance().getGlobalUC().g_org_name;
		mSelOrgName = PelrolixConfig.instance().getGlobalPC().g_selected_orgname;
		PelrolixConfig.instance().getGlobalPC().g_selected_orgcode = PelrolixConfig.instance().getGlobalUC().g_org_code;
		PelrolixConfig.instance().getGlobalPC().g_selected_partyname = PelrolixConfig.instance().getGlobalUC().g_party_name;
		mSelPartyName = PelrolixConfig.instance().getGlobalPC().g_selected_partyname;
		mSelOrgCode = PelrolixConfig.instance().getGlobalUC().g_org_code;
		mSelPartyCode = PelrolixConfig.instance().getGlobalUC().g_party_code;
		}
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		// A fresh load always starts from page 0, for example after switching between popular and
		// latest.
		mCountforPageNumber=0;
		// Fresh loads use mode 3 for my items and 1 for all, while recreate uses 4 and 2.
		if (mIsMy){
			getRefMain().sndMainReqHTTP( 100, this , 3);	
		}
		else{
			getRefMain().sndMainReqHTTP( 100, this , 1);
		}
	}
	
	/**
	 * Requests the current page counter without resetting it. Callers that need page 0 set
	 * mCountforPageNumber to 0 before calling.
	 */
	public void recreate() { 
		CLog.d("kcn", "GoodListFragment.recreate()" + "    mIsMy:"+mIsMy );
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		if(mIsMy){
			getRefMain().sndMainReqHTTP( 100, this ,4);
		}else
			getRefMain().sndMainReqHTTP( 100, this , 2);

	}
		
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.area_good_arr :
				Intent intent = new Intent(getActivity(), GoodOrgActivity.class);
				startActivityForResult(intent, REQ_ORG);
			break;

			case R.id.btn_the_latest :
				setButtonBackground( false);
				mOrder = "2";
				mk_onDisplayGoodListForOrg();
				
			break;
			
			case R.id.btn_popularity :
				setButtonBackground( true);
				mOrder = "1";
				mk_onDisplayGoodListForOrg();
			break;
			
			case R.id.btn_good_my :
				{
					// The list reloads only when the filter actually changes, so tapping the
					// already active button does not refetch.
					boolean bChange = false;
					if (!mIsMy) 
					{	
						bChange = true;
					}
					setFilteringByMe(true);
					if (bChange) 
					{
					mCountforPageNumber =0;
					recreate(); 	
					}
				}
			break;
			
			case R.id.btn_good_all :
			{	
				boolean bChange = false;
					if (mIsMy) 
					{					
						bChange = true;
					}
					
					setFilteringByMe(false);
					if (bChange) 
					{
					mCountforPageNumber =0;
					recreate(); 	
					}
				
			}
			break;
		}
	}
	
	/**
	 * Both buttons are first reset to their off images, then only the chosen one is switched on.
	 * Nothing happens if the buttons are not yet bound.
	 */
	private void setButtonBackground( boolean isPopular) {
		if(btnPopular != null && btnLatest != null) {
			btnPopular.setBackgroundResource(R.drawable.good_btn_popular);
			btnLatest.setBackgroundResource(R.drawable.good_btn_latest);

			if(isPopular) {

				btnPopular.setBackgroundResource(R.drawable.good_btn_popular_on);

			}
			else {
				btnLatest.setBackgroundResource(R.drawable.good_btn_latest_on);
			}
		}


	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    	super.onActivityResult(requestCode, resultCode, data);  
			if (requestCode == REQ_ORG) {
				
				// A null intent leaves the selection unchanged. Otherwise all four values are
				// replaced, and any extra missing from the intent becomes null.
				if(data != null){
					mSelOrgName = data.getStringExtra("sel_Orgname");
					mSelOrgCode = data.getStringExtra("sel_Orgcode");              
					mSelPartyName = data.getStringExtra("sel_Partyname");
					mSelPartyCode = data.getStringExtra("sel_Partycode");              
					
					CLog.d("kcn", "GoodListFragment.onActivityResult()   data != null,   mSelOrgName:" + mSelOrgName +", mSelOrgCode:"+mSelOrgCode );
					mCountforPageNumber =0;
					// Reloads from page 0 for the new org with the current filter and order.
					recreate();				
				}
			}
			else if( requestCode == REQ_REF) {
				if(data != null) {
					Boolean GoodLision = false;
					int GoodListScrollItem = 0;
					
					GoodLision  =   data.getBooleanExtra("isGoodCompleted", false);
					GoodListScrollItem = data.getIntExtra("GoodListPosition", 0);

					// Updates the row in place instead of reloading: at position 2 a count of "7"
					// becomes "8", the row is marked "Y" and the adapter redraws. A non-numeric
					// count or an out-of-range position throws.
					if(GoodLision) {
						
						String strCount = ((ViewPagerGoodlListAdapter)(mlv_GoodList.getAdapter())).mArrGood.get(GoodListScrollItem).getmGoodCount();
						String strITemCount = String.valueOf(Integer.parseInt(strCount) + 1);
						((ViewPagerGoodlListAdapter)(mlv_GoodList.getAdapter())).mArrGood.get(GoodListScrollItem).setmGoodCount(strITemCount);
						((ViewPagerGoodlListAdapter)(mlv_GoodList.getAdapter())).mArrGood.get(GoodListScrollItem).setmGoodyn("Y");
						((ViewPagerGoodlListAdapter)(mlv_GoodList.getAdapter())).notifyDataSetChanged();
					}
				}
			}
	}
	
	public ArrayList<GoodListItem> getGoodListItems(){
		return mArr_GoodItems;
	}
	
	public void setGoodListItem(GoodListItem GoodListItem){
		mArr_GoodItems.add(GoodListItem);
	}
	
	public ListView getGoodList(){
		return mlv_GoodList;
	}
	
	public CustomFragment getRefMain() {
		return mRefMain;
	}

	public void setmRefMain(CustomFragment mRefWorkBook) {
		this.mRefMain = mRefWorkBook;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public void setContext(Context mContext){
		 this.mContext =mContext;
	}
	
	
	public ViewPagerGoodlListAdapter getObjAdapter(){
		return adapter;
	}
		
	/**
	 * Hides the spinner that mk_onDisplayGoodListForOrg and recreate make visible.
	 */
	public void stopProgressDialogShowing(){
		 mLoadingProgressBar.setVisibility(View.GONE);
	}
	
	public int getCountforPageNumber(){
		return mCountforPageNumber;
	}
	
	public void setCountforPageNumber(int muCountforPageNumber){
		mCountforPageNumber = muCountforPageNumber;
	}
	
	public String getOrgCode(){
		return mSelOrgCode;
	}
	
	public String getPartyCode(){
		return mSelPartyCode;
	}
	
	public String getOrder(){
		return mOrder;
	}

	public TextView txt_good_title = null;
		
	public LayoutInflater getSystemService(String name) {
		return null;
	}
}
