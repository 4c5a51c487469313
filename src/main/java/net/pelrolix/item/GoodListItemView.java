/*
 * Builds one list row by inflating a layout into this LinearLayout and keeping two image views and
 * four text views in public fields. Both constructors run Init, so a view made from code or from
 * XML has its children ready. The setters swap only the stored references and never touch the view
 * hierarchy.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrolix.R;

public class GoodListItemView  extends LinearLayout{
	
	Context mContext=null;
	
	public ImageView mIv_GoodThumb;
	public ImageView mIv_GoodCount_Img;
	public TextView mTv_GoodTitle;
	public TextView mTv_GoodPartyName;
	public TextView mTv_GoodUserName;
	public TextView mTv_GoodCount;
	
	public GoodListItemView(Context context){
		super(context);
		Init(context);
	}
	
	/**
	 * Also calls Init, so an instance created from XML inflates its own children as well.
	 */
	public GoodListItemView(Context context, AttributeSet attrs){
		super(context, attrs);
		Init(context);
	}
	
	private void Init(Context context){
		this.mContext = context;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(infService);
		
		// Attaching to this view is what lets the lookups below find the children, so they must
		// follow this call.
		li.inflate(R.layout.good_item_view, this, true);
		
		mIv_GoodThumb = (ImageView) findViewById(R.id.iv_good_thumb);
		mIv_GoodThumb.setAdjustViewBounds(true);
		mIv_GoodThumb.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The cast needs this id to be an ImageView in the layout; any other view type there
		// throws ClassCastException here.
		mIv_GoodCount_Img = (ImageView) findViewById(R.id.tv_good_count_img);
		mIv_GoodCount_Img.setAdjustViewBounds(true);
		mIv_GoodCount_Img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		mTv_GoodTitle = (TextView)findViewById(R.id.tv_good_title);
		mTv_GoodPartyName = (TextView)findViewById(R.id.tv_good_partyname);
		mTv_GoodUserName = (TextView)findViewById(R.id.tv_good_username);
		mTv_GoodCount = (TextView)findViewById(R.id.tv_good_count);
		
	}
	
	
	public ImageView getmIv_GoodThumb() {
		return mIv_GoodThumb;
	}

	/**
	 * Only the field changes, and the view already in the layout stays where it is, so later
	 * getter calls return whatever was passed here.
	 */
	public void setmIv_GoodThumb(ImageView mIv_GoodThumb) {
		this.mIv_GoodThumb = mIv_GoodThumb;
	}

	public ImageView getIv_GoodCount_Img() {
		return mIv_GoodCount_Img;
	}
	
	public TextView getmTv_GoodTitle() {
		return mTv_GoodTitle;
	}

	public void setmTv_GoodTitle(TextView mTv_GoodTitle) {
		this.mTv_GoodTitle = mTv_GoodTitle;
	}

	public TextView getmTv_GoodPartyName() {
		return mTv_GoodPartyName;
	}

	public void setmTv_GoodPartyName(TextView mTv_GoodPartyName) {
		this.mTv_GoodPartyName = mTv_GoodPartyName;
	}

	public TextView getmTv_GoodUserName() {
		return mTv_GoodUserName;
	}

	public void setmTv_GoodUserName(TextView mTv_GoodUserName) {
		this.mTv_GoodUserName = mTv_GoodUserName;
	}

	public TextView getmTv_GoodCount() {
		return mTv_GoodCount;
	}

	public void setmTv_GoodCount(TextView mTv_GoodCount) {
		this.mTv_GoodCount = mTv_GoodCount;
	}

}
