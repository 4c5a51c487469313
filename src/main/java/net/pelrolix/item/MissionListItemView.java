/*
 * Builds one mission list row by inflating a layout and keeping its thumbnail, title and
 * description views plus a status image. Both constructors run Init, so the children exist
 * whichever way the view is made. Setters replace only the stored references and leave the layout
 * as it is.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrolix.R;

public class MissionListItemView extends LinearLayout {

	Context mContext = null;

	ImageView mIv_MisstionThumb; // 미션 목록 이미지 
	TextView mTxt_MissionTitle; // 미션 목록 제목
	TextView mTxt_MissionDesc; // 미션 목록 내용

	public ImageView mIv_Ready; // 미션 목록 체크박스 이미지 

	public MissionListItemView(Context context) {
		super(context);
		Init(context);
	}

	public MissionListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calling Init here as well means a view inflated from XML also gets its inner layout and
		// references.
		Init(context);
	}
	
	private void Init(Context conText) {
		
		this.mContext = conText;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;

		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(infService);
		
		// Attaching to this view lets the findViewById calls below find the children, so they must
		// run after it.
		li.inflate(R.layout.schmission_item_view, this, true);
		
		mIv_MisstionThumb = (ImageView) findViewById(R.id.iv_misssion_thumb);
		mIv_MisstionThumb.setAdjustViewBounds(true);
		mIv_MisstionThumb.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mTxt_MissionTitle = (TextView)findViewById(R.id.txt_mission_title);
		mTxt_MissionDesc = (TextView)findViewById(R.id.txt_mission_desc);
		
		// The status image is public and has no getter, so callers reach it through the field.
		mIv_Ready = (ImageView)findViewById(R.id.iv_ml_ready);
		mIv_Ready.setAdjustViewBounds(true);
		// FIT_XY stretches both images to their view bounds without keeping the aspect ratio.
		mIv_Ready.setScaleType(ImageView.ScaleType.FIT_XY);
		
		

	}

	public ImageView getIv_MisstionThumb() {
		return mIv_MisstionThumb;
	}

	/**
	 * The new reference is not added to the layout; the view shown on screen stays the one found
	 * in Init.
	 */
	public void setIv_MisstionThumb(ImageView mIv_MisstionThumb) {
		this.mIv_MisstionThumb = mIv_MisstionThumb;
	}

	public TextView getTxt_MissionTitle() {
		return mTxt_MissionTitle;
	}

	public void setTxt_MissionTitle(TextView mTxt_MissionTitle) {
		this.mTxt_MissionTitle = mTxt_MissionTitle;
	}

	public TextView getTxt_MissionDesc() {
		return mTxt_MissionDesc;
	}

	public void setTxt_MissionDesc(TextView mTxt_MissionDesc) {
		this.mTxt_MissionDesc = mTxt_MissionDesc;
	}

}
