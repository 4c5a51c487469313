/*
 * Shows a paged list for the education item chosen elsewhere, loading every page through the
 * CustomFragment given to setmRefMain with sndMainReqHTTP(34, this, 1).
 * mk_onDisplayPercentForSelectedEdu starts from page 0. When the shared call-flow index is 1, it
 * also copies the selected education name into the global state. recreate requests the current
 * page counter as it stands. A scroll to the last row raises the counter, and any result from
 * PercentEduActivity calls recreate.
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
import net.pelrolix.activity.PercentEduActivity;
import net.pelrolix.adapter.ViewPagerPercentListAdapter;
import net.pelrolix.item.PercentListItem;

public class PercentFragment extends Fragment implements View.OnClickListener{
	
	public ViewPagerPercentListAdapter adapter;
	
	/**
	 * Request code for starting PercentEduActivity. onActivityResult does not check it.
	 */
	public final int PERCENT_EDE_RESULT = 5656;
	View view;
	public ProgressBar mLoadingProgressBar;
	
	String TAG = "PercentList";
	public ListView mlv_PercentList; 
	private Button area_percent_arr;
	
	private CustomFragment mRefMain;
	private ArrayList<PercentListItem> mArr_PercentItems; 
	
	private Context mContext;
	/**
	 * Set while the last row is visible and cleared when consumed, so one stop at the bottom loads
	 * one more page.
	 */
	private boolean lastItemVisibleFlag = false;
	/**
	 * Zero-based page index. mk_onDisplayPercentForSelectedEdu resets it, and scrolling to the end
	 * raises it.
	 */
	public int mCountforPageNumber=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	  view = inflater.inflate(R.layout.percent_p_list, container,false);
        if (container == null) {
        	return null;
        }   
        
        init();    
        
        return view;	
    } 
    
	public void init() {
		setContext(this.getActivity().getApplicationContext());
		
		// Rebuilt empty on each view creation; setPercentListItem appends to it.
		mArr_PercentItems = new ArrayList<PercentListItem>();
		
		mlv_PercentList = (ListView) view.findViewById(R.id.PercentList);
		
		area_percent_arr = (Button) view.findViewById(R.id.area_percent_arr);
		area_percent_arr.setOnClickListener(this);
		
		txt_edu_title = (TextView) view.findViewById(R.id.txt_edu_title);
		
		mLoadingProgressBar = (ProgressBar)view.findViewById(R.id.LoadingProgressBar);
		mLoadingProgressBar.setVisibility(View.GONE);
		
		mlv_PercentList.setOnScrollListener(new AbsListView.OnScrollListener() {
		   
			@Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
		 
		      // Example: first visible 10, 5 visible and 15 total means the last row is on screen.
		      // A list with 0 items is never at the end.
		      lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		    }

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		            //OnScrollListener.SCROLL_STATE_IDLE is when the ListView is at rest.
		            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemVisibleFlag) {
		            	lastItemVisibleFlag = false;
		            	mCountforPageNumber++;
		            	
		            	recreate();	  
		            }
		    }
		});
		
	}

	public void mk_onDisplayPercentForSelectedEdu()
	{
		// The page resets before the guard, so it is 0 even when the load is skipped.
		mCountforPageNumber=0;

		// txt_edu_title is bound only after init has run from onCreateView; before that, nothing
		// is loaded.
		if (null == txt_edu_title)
		{
			return;
		}
		
		int iCallFlow = PelrolixConfig.instance().getGlobalPC().g_callflow_index;

		// Index 0 leaves the title and the global name unchanged but still loads. Index 1 updates
		// them, and any other value just loads.
		if (iCallFlow == 0)
		{
		}
		else if (iCallFlow == 1)
		{
			int iSelectedEduIndex   = PelrolixConfig.instance().getSelectedEduIndex();
			// get throws if the selected index is outside the global EC list.
			String sEduName = PelrolixConfig.instance().getGlobalEC().get(iSelectedEduIndex).g_edu_name;
			PelrolixConfig.instance().getGlobalPC().g_selected_eduname = PelrolixConfig.instance().getGlobalEC().get(iSelectedEduIndex).g_edu_name;

			int nIndex = 0;
			nIndex     = sEduName.indexOf("(");

			// The title is always the fixed war_32 string, not the education name.
			txt_edu_title.setText(R.string.war_32);
		}		
		
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		getRefMain().sndMainReqHTTP(34, this, 1);
	}
		
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.area_percent_arr :
				Intent intent = new Intent(getActivity(), PercentEduActivity.class);
				startActivityForResult(intent, PERCENT_EDE_RESULT);
			break;

		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    	super.onActivityResult(requestCode, resultCode, data);  


			// Every result, whether cancelled or not and whatever its request code, reloads the
			// current page without resetting the page counter.
			recreate();	
	}
	private TextView txt_edu_title = null;
	public void recreate() { 
		// g_selected_eduname must be set before recreate runs, because indexOf on null throws
		// NullPointerException.
		int iEduLength = PelrolixConfig.instance().getGlobalPC().g_selected_eduname.indexOf("(");

		txt_edu_title.setText( R.string.war_32);
		
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		// Sends the same request and mode as a fresh load; only the page counter differs.
		getRefMain().sndMainReqHTTP(34, this, 1);	
	}
	
	public ArrayList<PercentListItem> getPercentListItems(){
		return mArr_PercentItems;
	}
	
	public void setPercentListItem(PercentListItem PercentListItem){
		mArr_PercentItems.add(PercentListItem);
	}
	
	public ListView getPercentList(){
		return mlv_PercentList;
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
		
	/**
	 * Hides the spinner shown by mk_onDisplayPercentForSelectedEdu and recreate.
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

	public LayoutInflater getSystemService(String name) {
		return null;
	}
}
