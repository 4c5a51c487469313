/*
 * Shows team progress rows from a PercentListItem list supplied by the caller. Each row has a team
 * title, a clear icon at exactly 100 percent, and a bar image chosen by 5-point band. It also has
 * a star with the rate text, pushed right by a left margin that grows with the band. Only the
 * three-argument constructor sets the list, so after the one-argument constructor mArrPercent must
 * be assigned before getCount or getView run. The session code is only stored and returned, and
 * taps are received but do nothing.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.fragment.PercentFragment;
import net.pelrolix.item.PercentListItem;
import net.pelrolix.item.PercentListItemView;

public class ViewPagerPercentListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	String TAG = "ViewPagerPercentListAdapter";
	
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Public, and read on every getView and getCount call; the constructor keeps the caller's
	 * reference, so later edits to that list show after notifyDataSetChanged.
	 */
	public ArrayList<PercentListItem> mArrPercent;
	private String mSessionCode;
	
	public PercentFragment mFragPercentList;
	

	public ViewPagerPercentListAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Sets the list, takes the layout inflater from the context's system service, and stores the
	 * session code through setSessionCode.
	 */
	public ViewPagerPercentListAdapter(Context context, ArrayList<PercentListItem> arrList, String session) {
		mContext = context;
		mArrPercent = arrList;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setSessionCode(session);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PercentListItemView listItemView;
		
		// Reuses the recycled row when one is passed, which is why the clear icon's visibility is
		// set in both directions below.
		if (convertView == null) {
			listItemView = new PercentListItemView(mContext);
		}else {
			listItemView = (PercentListItemView) convertView;
		}
		String teamStr = mArrPercent.get(position).getmTeamTitle();
		// Every occurrence of a fixed Korean word in the title is replaced by the message_op2
		// string, and the result is prefixed by misslistf_op2 and a space.
		String TeamStrValue = teamStr.replace("팀", mContext.getString(R.string.message_op2));
		listItemView.getmTxt_PercentTeamTitle().setText(mContext.getString(R.string.misslistf_op2)+" "+TeamStrValue);
		// The rate must be a numeric string. Exactly 100 shows the clear icon, and any other value
		// hides it so a recycled row does not keep it.
		if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) == 100) {
			listItemView.getIv_PercentClear().setVisibility(View.VISIBLE);
		} else {
			listItemView.getIv_PercentClear().setVisibility(View.GONE);
		}
		// Anything thrown while choosing the bar and placing the star, such as a non-numeric rate,
		// is swallowed. The row is then returned with whatever it already showed.
		try{
					
		int marginRate = 0;
		
		// Rate 0 shows the empty box image and leaves the star at margin 0.
		if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) == 0) {
			marginRate = 0;
			listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.progress_box_progress);
		} else {
			
		    // Each band picks the next bar image and a larger margin dimen. The range 1 to 9 uses
		    // bar_progress01 with w_40px, and each later 5-point band adds one image and 40 in the
		    // dimen name. For example, rate 37 falls in 35 to 39 and gets bar_progress07 with
		    // w_280px.
		    if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 1 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 9) {
		    	listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress01);
				// getDimensionPixelSize turns the dimen resource into whole pixels for the current
				// screen, so the margin is in pixels.
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_40px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 10 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 14) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress02);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_80px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 15 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 19) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress03);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_120px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 20 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 24) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress04);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_160px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 25 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 29) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress05);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_200px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 30 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 34) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress06);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_240px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 35 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 39) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress07);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_280px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 40 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 44) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress08);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_320px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 45 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 49) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress09);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_360px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 50 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 54) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress10);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_400px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 55 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 59) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress11);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_440px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 60 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 64) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress12);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_480px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 65 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 69) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress13);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_520px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 70 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 74) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress14);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_560px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 75 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 79) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress15);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_600px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 80 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 84) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress16);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_640px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 85 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 89) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress17);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_680px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 90 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 94) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress18);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_720px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) >= 95 && Integer.parseInt(mArrPercent.get(position).getmProgressRate()) <= 99) {
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress19);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_750px);
			} else if (Integer.parseInt(mArrPercent.get(position).getmProgressRate()) == 100) {
				// Exactly 100 uses bar_progress20 with w_770px, and the last two steps in the
				// dimen names are 30 and 20 rather than 40. A rate above 100 or below 0 matches no
				// branch, so marginRate stays 0 and the bar image is left as it was.
				listItemView.getmIv_PercentProgress_01().setImageResource(R.drawable.bar_progress20);
				marginRate = mContext.getResources().getDimensionPixelSize(R.dimen.w_770px);
			}
			
		}
		
		
		// The star text shows the raw rate string, not its band.
		listItemView.get_iv_percent_star_text().setText(mArrPercent.get(position).getmProgressRate());
		
		
		// The star is a square h_60px on each side, placed below the title with marginRate on the
		// left and h_10px on top.
		int wdp = mContext.getResources().getDimensionPixelSize(R.dimen.h_60px); 
		int mTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.h_10px); 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wdp, wdp);
		lp.addRule(RelativeLayout.BELOW, R.id.txt_percent_title);
		lp.setMargins(marginRate, mTopMargin, 0, 0);
		// One LayoutParams object is given to both the star image and its text, so the text sits
		// over the star at the same spot.
		listItemView.get_iv_percent_star().setLayoutParams(lp);
		listItemView.get_iv_percent_star_text().setLayoutParams(lp);
		} catch (Exception e) {
			
		}
		
		return listItemView;
	}
	@Override
	public int getCount() {
		return mArrPercent.size();
	}
	@Override
	public Object getItem(int position) {
		return mArrPercent.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay fixed when the list changes.
		return position;
	}
	public class view {
	}
	
	/**
	 * Apart from this getter, nothing in the adapter reads the stored session.
	 */
	public String getSessionCode() {
		return mSessionCode;
	}

	public void setSessionCode(String sessionCode) {
		this.mSessionCode = sessionCode;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		
	}
}
