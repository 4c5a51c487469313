/*
 * Shows one war shortest path map entry passed in whole through intent extras and lets the user
 * mark it checked or unchecked, reporting the change to the caller. onCreate reads the thumbnail,
 * title, description, a "Y"/"N" checked flag and the list position; Init binds the views, then
 * setupData wraps the extras in a one-item list that Init_Lay displays. No network is used. A
 * result is set only when the choice changes the flag, so an unchanged state returns with no
 * result set.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldelix.apiclass.MkCache;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.item.EduModify_Item;

// 전쟁시 최단경로 맵 목록에서 체크여부 확인 및 변경 하는 액티비티
public class AdminEduModifyActivityWarShortestPathList extends Activity implements android.view.View.OnClickListener {
	ImageButton mBtnEduModify_Back; 
	Button mBtnEduModify_Ok;
	Button mBtnEduModify_Cancel;
	
	ImageView mEduModify_img;
	TextView mEduModify_title;
	TextView mEduModify_desc;
	
	TextView edu_title;
	
	public ArrayList<EduModify_Item> mEduModify_Item;
	
	String mWarShortestThumb;
	String mWarShortestTitle;
	String mWarShortestDesc;
	String mWarShortestIsChecked;
	/**
	 * Defaults to -1 when the caller sends no position; it is echoed back unchanged in the result.
	 */
	int mWarShortestPosition;
	
	/**
	 * Result codes the caller reads to tell a newly checked entry from a newly unchecked one.
	 */
	private final int RES_WAR_SHORTEST_PATH_LIST_CHECKED = 250;
	private final int RES_WAR_SHORTEST_PATH_LIST_UNCHECKED = 251;

	RelativeLayout rl_btn_exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_admin_edu_modify_war_shortest_path_list);
		
		if ( Build.VERSION.SDK_INT != Build.VERSION_CODES.O ) setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent sent = getIntent();
			mWarShortestThumb = sent.getStringExtra("war_shortest_path_list_view_thumb");
			mWarShortestTitle = sent.getStringExtra("war_shortest_path_list_view_title");
			mWarShortestDesc = sent.getStringExtra("war_shortest_path_list_view_desc");
			mWarShortestIsChecked = sent.getStringExtra("war_shortest_path_list_view_is_checked");
			mWarShortestPosition = sent.getIntExtra("war_shortest_path_list_view_position", -1);
		
		Init();
	}
	
	public void Init() {
		mEduModify_img = (ImageView) findViewById(R.id.edu_modify_img);
		mEduModify_img.setAdjustViewBounds(true);
		mEduModify_img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mEduModify_title = (TextView) findViewById(R.id.edu_modify_title);		
		mEduModify_desc = (TextView) findViewById(R.id.edu_modify_desc);		
		
		mBtnEduModify_Back = (ImageButton) findViewById(R.id.edu_modify_back);
		mBtnEduModify_Back.setOnClickListener(this);
		
		rl_btn_exit = (RelativeLayout) findViewById(R.id.rl_btn_exit);
		rl_btn_exit.setOnClickListener(this);
		
		mBtnEduModify_Ok = (Button) findViewById(R.id.edu_modify_ok);
		mBtnEduModify_Ok.setOnClickListener(this);
		
		mBtnEduModify_Cancel = (Button) findViewById(R.id.edu_modify_cancel);
		mBtnEduModify_Cancel.setOnClickListener(this);
		
		edu_title = (TextView) findViewById(R.id.edu_title);
		
		// setupData must run first because Init_Lay reads item 0 of the list it builds.
		setupData();
		Init_Lay();
	}
	
	public void Init_Lay() {
		MkCache.getMkCahceInstance(getApplicationContext())
			.load(mEduModify_Item.get(0).getEduModify_Thumb())
			.resize(942, 670).into(mEduModify_img);
		
		mEduModify_title.setText(mEduModify_Item.get(0).getEduModify_Title());
		mEduModify_desc.setText((mEduModify_Item.get(0).getEduModify_Desc()));
	}

	@Override
	public void onClick(View v) {		
		// Both the exit area and the back button close without setting a result.
		switch( v.getId() )
		{
			case R.id.rl_btn_exit:
			case R.id.edu_modify_back:
				finish();
				break;
			case R.id.edu_modify_ok:
				// OK reports the entry as newly checked only if it was "N"; an entry already "Y"
				// just closes. The flag extra must be present, as it is compared without a null
				// check.
				if(mWarShortestIsChecked.equals("N")) 
				{
					Intent returningIntent = new Intent();
					returningIntent.putExtra("war_shortest_path_list_view_position_return", mWarShortestPosition);
					
					setResult(RES_WAR_SHORTEST_PATH_LIST_CHECKED, returningIntent);
				}
				finish();
				break;
			case R.id.edu_modify_cancel:
				// Cancel is the mirror case: only a "Y" entry is reported as unchecked, with code
				// 251 and its position.
				if(mWarShortestIsChecked.equals("Y")) 
				{
					Intent returningIntent = new Intent();
					returningIntent.putExtra("war_shortest_path_list_view_position_return", mWarShortestPosition);
					
					setResult(RES_WAR_SHORTEST_PATH_LIST_UNCHECKED, returningIntent);
				}
				finish();
				break;
		}
	}
	
	private void setupData() {
		mEduModify_Item = new ArrayList<EduModify_Item>();

		EduModify_Item mItem = new EduModify_Item();
		
		mItem.setEduModify_Thumb(mWarShortestThumb);
		mItem.setEduModify_Title(mWarShortestTitle);
		mItem.setEduModify_Desc(mWarShortestDesc);
		
		mEduModify_Item.add(mItem);
	}
}
