/*
 * Shows a list of PortEdu_Item entries as PortEdu_Item_View rows, each with an image loaded
 * through MkCache at 256x170, a title and a description. The list comes only from the two-argument
 * constructor. The one-argument constructor leaves it null, so getCount reports 0 until the public
 * mPortEduItem field is set. The device type is read from the global config when the adapter is
 * created.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MkCache;

import java.util.ArrayList;
import java.util.List;

import net.pelrolix.item.PortEdu_Item;
import net.pelrolix.item.PortEdu_Item_View;

public class PortEdu_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Public and shared with the caller by reference, so changes made through it show up after the
	 * next redraw.
	 */
	public ArrayList<PortEdu_Item> mPortEduItem;
	/**
	 * Read once at construction from the global config; later changes to that config are not seen
	 * here.
	 */
	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	private String mSessionCode;

	public PortEdu_Adapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only this constructor reads the session code; the two-argument constructor leaves it
		// null.
		mSessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;
	}
	
	int mCategory;
	public PortEdu_Adapter(Context context, ArrayList<PortEdu_Item> PortEduItem) {
		mContext = context;
		mPortEduItem = PortEduItem;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PortEdu_Item_View v; 
		// Reuses a recycled row, assuming every row in this list was created here as a
		// PortEdu_Item_View.
		if(convertView == null)
			v = new PortEdu_Item_View(mContext);
		else
			v = (PortEdu_Item_View) convertView;
		
	    List<ImageView> img = null;
	    List<String> portedu_img = null;

		img = new ArrayList<ImageView>();
		img.add(v.getPortEdu_img());
		portedu_img = new ArrayList<String>();
		portedu_img.add(mPortEduItem.get(position).getPortEdu_img());

		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = false;
	       
	    options.inSampleSize = 1;
	    options.inPreferredConfig=Bitmap.Config.RGB_565;
	    options.inPurgeable = true;
	    options.inDither = true;

		MkCache
		.getMkCahceInstance(mContext)
		.load(mPortEduItem.get(position).getPortEdu_img())
		.resize(256, 170) // 크기 줄이기
		.into(v.getPortEdu_img());
		
		// 과정명
		String strTitle  = mPortEduItem.get(position).getPortEdu_title();
		// Each "(" in the title gets a space before it, so "Course(Basic)" is shown as "Course
		// (Basic)". A title without "(" is shown unchanged.
		if(strTitle.contains("("))
		{
			strTitle = strTitle.replace("(", " (");
			v.getPortEdu_title().setText(strTitle);			
		}
		else
			v.getPortEdu_title().setText(mPortEduItem.get(position).getPortEdu_title());
		
		// 과정설명
		v.getPortEdu_desc().setText(mPortEduItem.get(position).getPortEdu_desc());

		return v;
	}

	@Override
	public int getCount() {
		// The null check lets the one-argument constructor produce an empty list instead of
		// throwing.
		return mPortEduItem == null ? 0 : mPortEduItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mPortEduItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}
}
