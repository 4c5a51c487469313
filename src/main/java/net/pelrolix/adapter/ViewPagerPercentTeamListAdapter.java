/*
 * Binds a list of PercentTeamListItem rows to PercentTeamListItemView rows. Each row shows a
 * prefixed mission title, a thumbnail loaded through MkCache, and a progress bar image chosen from
 * the row's rate string. getView reuses a recycled row when one is given. It then maps the rate
 * into one of twenty-one bands, and each band sets both the bar drawable and a pixel margin that
 * shifts a star icon and its rate text sideways. getView, getCount and getItem all read
 * mArrPercentTeam, which only the three-argument constructor assigns.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import soldelix.apiclass.MkCache;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.item.PercentTeamListItem;
import net.pelrolix.item.PercentTeamListItemView;
import net.pelrolix.util.CLog;

public class ViewPagerPercentTeamListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	final String TAG = "Percent_Team_Selected";
	Context mContext = null;
	/**
	 * Kept for callers through getSessionCode and setSessionCode; getView does not read it.
	 */
	private String mSessionCode = null;

	/**
	 * Rows indexed by list position in getView and getItem. The constructor stores the caller's
	 * list reference rather than a copy, so edits to that list appear on the next redraw.
	 */
	private ArrayList<PercentTeamListItem> mArrPercentTeam;

	LayoutInflater mInflater;

	public ViewPagerPercentTeamListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Only this constructor sets the row list and the inflater, and it also stores the session
	 * code through the setter.
	 */
	public ViewPagerPercentTeamListAdapter(Context context,
			ArrayList<PercentTeamListItem> arrPercentTeam, String SessionCode) {
		mContext = context;
		mArrPercentTeam = arrPercentTeam;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setSessionCode(SessionCode);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PercentTeamListItemView percentTeamListItemView;

		// A null convertView means no recycled row is available, so a new item view is built;
		// otherwise the old row is rebound in place.
		if (convertView == null) {
			percentTeamListItemView = new PercentTeamListItemView(mContext);
		} else {
			// Recycled rows must be PercentTeamListItemView instances, or this cast throws
			// ClassCastException.
			percentTeamListItemView = (PercentTeamListItemView) convertView;
		}

		// The title is the string resource, one space, then the mission title; for example, a
		// prefix "Mission" and title "Bridge" give "Mission Bridge".
		percentTeamListItemView.getmTxt_PercentTeamMissionTitle().setText(
				mContext.getString(R.string.misslistf_op2) + " "
						+ mArrPercentTeam.get(position).getmPercentTeamMissionTitle());

		// Thumbnail views and their source strings are paired by index in two lists, so the loop
		// below runs once for the single thumbnail.
		ArrayList<View> viewlistThumb = new ArrayList<View>();
		viewlistThumb.add(percentTeamListItemView
				.getmIv_PercentTeamThumb_01());

		ArrayList<String> srcListThumb = new ArrayList<String>();
		srcListThumb.add(mArrPercentTeam.get(position).getmPercentTeamMissionThumb());

		// Decode options are built here but not passed to the image loader
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 2;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inDither = true;

		for (int xx = 0; xx < viewlistThumb.size(); xx++) {

				// A null thumbnail string throws NullPointerException here, before the try block,
				// so it leaves getView uncaught.
				CLog.d("kcn", "ViewPagerPercentTeamListAdapter.getView()" + srcListThumb.get(xx).toString());

				// Asks MkCache to load the thumbnail string, resize it to 170 by 170, and put it
				// into the row's ImageView.
				MkCache
						.getMkCahceInstance(mContext)
						.load(srcListThumb.get(xx).toString())
						.resize(170, 170)
						.into((ImageView) viewlistThumb.get(xx));
			
		}

		// Everything that depends on the rate string sits inside this try, so a failure leaves the
		// rest of the row as already bound.
		try {
			// Stays 0 for a rate of 0, and also for rates outside 0 to 100, such as -5 or 101,
			// because no branch matches them.
			int margin = 0;

			// The rate string is parsed again at each comparison. For "37", the checks for 0, 1 to
			// 9 and each earlier band of five fail, 35 to 39 matches, and the row gets
			// bar_progress07 with margin w_287px. A non-integer such as "" or "3.5" throws
			// NumberFormatException on the first parse, so the bar image, star text and star
			// position keep the values the recycled row had.
			if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) == 0) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.progress_box_progress);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 1
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 9) {
				// Rates from 1 to 9 share the first bar image. From 10 up, each band covers five
				// values, and the margin resource grows by 41 in its name at each step.
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress01);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_41px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 10
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 14) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress02);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_82px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 15
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 19) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress03);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_123px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 20
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 24) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress04);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_164px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 25
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 29) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress05);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_205px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 30
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 34) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress06);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_246px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 35
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 39) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress07);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_287px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 40
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 44) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress08);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_328px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 45
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 49) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress09);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_369px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 50
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 54) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress10);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_410px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 55
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 59) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress11);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_451px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 60
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 64) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress12);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_492px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 65
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 69) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress13);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_533px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 70
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 74) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress14);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_574px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 75
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 79) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress15);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_615px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 80
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 84) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress16);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_656px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 85
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 89) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress17);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_697px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 90
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 94) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress18);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_738px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) >= 95
					&& Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) <= 99) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress19);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_769px);
			} else if (Integer.parseInt(mArrPercentTeam.get(position).getmPercentTeamProgressRate()) == 100) {
				percentTeamListItemView.getmIv_PercentTeamProgress_01().setImageResource(
						R.drawable.bar_progress20);
				margin = mContext.getResources().getDimensionPixelSize(
						R.dimen.w_790px);
			}

			// Shows the raw rate string, such as "37", and not the band it fell into.
			percentTeamListItemView.get_iv_percent_star_text().setText(
					mArrPercentTeam.get(position).getmPercentTeamProgressRate() );

			// Square side for both the star icon and its text, read as pixels from dimension
			// resources.
			int progress_star = (int) mContext.getResources().getDimensionPixelSize(R.dimen.h_60px);
			int margin_top = (int) mContext.getResources().getDimensionPixelSize(R.dimen.h_10px);

			// The icon and the text each get their own LayoutParams object, even though both hold
			// identical values.
			RelativeLayout.LayoutParams txt_layoutParams 		= new RelativeLayout.LayoutParams(progress_star,progress_star); 
			RelativeLayout.LayoutParams star_txt_layoutParams 	= new RelativeLayout.LayoutParams(progress_star,progress_star); 

			// Puts the view below the title and offsets it from the left by the band margin, so
			// higher rates move the star further right; for example, rate 0 leaves it at margin 0.
			txt_layoutParams.addRule(RelativeLayout.BELOW,R.id.txt_percent_team_title);
			txt_layoutParams.setMargins(margin,margin_top,0,0);

			star_txt_layoutParams.addRule(RelativeLayout.BELOW,R.id.txt_percent_team_title);
			star_txt_layoutParams.setMargins(margin,margin_top,0,0); 

			percentTeamListItemView.get_iv_percent_team_star().setLayoutParams(txt_layoutParams); 
			percentTeamListItemView.get_iv_percent_star_text().setLayoutParams(star_txt_layoutParams); 

		} catch (Exception e) {
		}

		// The row is returned even when the try block failed part way.
		return percentTeamListItemView;
	}

	@Override
	public int getCount() {
		// Row count comes straight from the list; it needs mArrPercentTeam to be set by the
		// three-argument constructor.
		return mArrPercentTeam.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrPercentTeam.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when rows are added or removed earlier in
		// the list.
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public String getSessionCode() {
		return mSessionCode;
	}

	public void setSessionCode(String mSessionCode) {
		this.mSessionCode = mSessionCode;
	}

	public class view {

	}
}
