/*
 * Builds one row for managing a registered item: inflates a layout holding an image, a title, a
 * description and three buttons, and keeps references to them. The getters return those references
 * so the owner can set content and attach click handlers.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrolix.R;

public class EduManage_Item_View extends LinearLayout {

	Context mContext;

	ImageView mEduManage_img;
	TextView mEduManage_title;
	TextView mEduManage_desc;
	
	// Edit, score and delete buttons
	Button btn_edu_edit;
	Button btn_edu_score;
	Button btn_edu_del;
	
	

	/**
	 * This constructor runs Init itself, so the children are ready once it returns.
	 */
	public EduManage_Item_View(Context context) {
		super(context);
		Init(context); // 생성자에서 Init 호출 .
	}

	/**
	 * This constructor does not call Init, and since Init is public the caller has to call it
	 * before using any getter.
	 */
	public EduManage_Item_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call inflates another copy of the layout into this view, and findViewById then returns
	 * the first match, so this should run once per view.
	 */
	public void Init(Context me) {
		this.mContext = me;	
		
		// LayoutInflater
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) me.getSystemService(infService);
		
		// R.layout.activity_admin_edu_manage_item을 붙임.
		li.inflate(R.layout.activity_admin_edu_manage_item,this,true);

		mEduManage_img = (ImageView)findViewById(R.id.manage_img);
		mEduManage_img.setAdjustViewBounds(true);
		// FIT_XY fills the image view in both directions without keeping the aspect ratio.
		mEduManage_img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		mEduManage_title = (TextView) findViewById(R.id.manage_title);
		mEduManage_desc = (TextView) findViewById(R.id.manage_desc);
		
		
		btn_edu_edit= (Button) findViewById(R.id.btn_edu_edit);
		btn_edu_score= (Button) findViewById(R.id.btn_edu_score);
		btn_edu_del= (Button) findViewById(R.id.btn_edu_del);

	}
	
	public ImageView getEduManage_img() {
		return mEduManage_img;
	}

	public TextView getEduManage_title() {
		return mEduManage_title;
	}

	public TextView getEduManage_desc() {
		return mEduManage_desc;
	}
	
	
	public Button get_btn_edu_edit () {
		
		return btn_edu_edit;
	}
	
	public Button get_btn_edu_score () {
		
		return btn_edu_score;
	}
	
	public Button get_btn_edu_del () {
		
		return btn_edu_del;
	}
	

}
