/*
 * A LinearLayout that, when built from a context alone, inflates the v_port_list_item layout into
 * itself and keeps references to its image and three text views so that whoever fills a list row
 * can set them. The getters hand out those child views. The setters only swap the stored reference
 * and leave the inflated view hierarchy untouched.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrolix.R;

public class PortFrag_Item_View extends LinearLayout{
	
	ImageView mPort_Img;
	TextView mPort_m_Title;
	TextView mPort_TeamName;
	TextView mPort_UserName;
	
	Context mContext;
	
	
	/**
	 * Init is not called here, so a view made through this constructor has no inflated children
	 * and all four view fields stay null.
	 */
	public PortFrag_Item_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PortFrag_Item_View(Context context) {
		super(context);
		Init(context);
	}
	
	// 멤버 변수 초기화
	private void Init(Context _context)
	{
		mContext = _context;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)mContext.getSystemService(infService);
		// Passing attachToRoot true adds the inflated children directly under this LinearLayout,
		// which is why findViewById on this view finds them in the lines below.
		li.inflate(R.layout.v_port_list_item, this, true);
		
		mPort_Img = (ImageView)findViewById(R.id.port_m_img);
		mPort_Img.setAdjustViewBounds(true);
		// FIT_XY stretches the image to fill the view bounds without keeping its aspect ratio.
		mPort_Img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mPort_m_Title = (TextView) findViewById(R.id.port_m_title);
		mPort_TeamName = (TextView)findViewById(R.id.port_team_name);
		mPort_UserName = (TextView)findViewById(R.id.port_user_name);
		
	}
	
	public ImageView getPort_Img() {
		return mPort_Img;
	}
	public void setPort_Img(ImageView port_Img) {
		this.mPort_Img = port_Img;
	}
	public TextView getPort_m_Title() {
		return mPort_m_Title;
	}
	public void setPort_m_Title(TextView port_m_Title) {
		this.mPort_m_Title = port_m_Title;
	}
	public TextView getPort_TeamName() {
		return mPort_TeamName;
	}
	public void setPort_TeamName(TextView port_TeamName) {
		this.mPort_TeamName = port_TeamName;
	}
	public TextView getPort_UserName() {
		return mPort_UserName;
	}
	public void setPort_UserName(TextView port_UserName) {
		this.mPort_UserName = port_UserName;
	}
	
	
	
	

}
