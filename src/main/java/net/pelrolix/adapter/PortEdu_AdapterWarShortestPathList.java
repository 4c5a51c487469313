/*
 * Binds a list of shortest-path items to rows of a list view, either building a new row view or
 * reusing a recycled one. Each row is filled from the item at its position: a thumbnail loaded
 * through MkCache, a title with a space put before each "(", a description and a checked state.
 * The row is also handed the item itself and the owning activity. The adapter keeps the caller's
 * list object, not a copy, so changes the caller makes to it are what getCount and getView read.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MkCache;

import java.util.ArrayList;

import net.pelrolix.activity.PortEduListActivityWarShortestPathList;
import net.pelrolix.item.PortEdu_ItemWarShortestPathList;
import net.pelrolix.item.PortEdu_Item_ViewWarShortestPathList;

public class PortEdu_AdapterWarShortestPathList extends BaseAdapter {
	Context mContext;
	public ArrayList<PortEdu_ItemWarShortestPathList> mPortEduItem;
	/**
	 * Read once from the global config when the adapter is created, so a later change to the
	 * global value is not seen here.
	 */
	public	int	mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	
	LayoutInflater mInflater;
	PortEduListActivityWarShortestPathList warShortPathList;
	
	public PortEdu_AdapterWarShortestPathList(Context context, ArrayList<PortEdu_ItemWarShortestPathList> itemList,PortEduListActivityWarShortestPathList warShortPathList) {
		mContext = context;
		mPortEduItem = itemList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.warShortPathList = warShortPathList;
	}

	public int getCount() {
		// A null list gives an empty list view instead of a NullPointerException.
		if (mPortEduItem == null) {
			return 0;
		}
		return mPortEduItem.size();
	}

	public Object getItem(int position) {
		return mPortEduItem.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids change when items are inserted or removed.
		return position;
	}
	
	public View getView(int position, View thisItem, ViewGroup parent) {

		PortEdu_Item_ViewWarShortestPathList portEdu_view = null;
		// Android passes null when there is no row to recycle; the cast in the else branch relies
		// on every row having this view type.
		if (thisItem == null) {
			portEdu_view = new PortEdu_Item_ViewWarShortestPathList(mContext); 				
		} else {
			portEdu_view = (PortEdu_Item_ViewWarShortestPathList) thisItem;
		}

		ArrayList<Object> arrayTo = new ArrayList<Object>();
		arrayTo.add(portEdu_view.getPortEdu_img());

		ArrayList<String> arrayFrom = new ArrayList<String>();
		arrayFrom.add(mPortEduItem.get(position).getPortEdu_thumb_img());
		
		BitmapFactory.Options bmOpt = new BitmapFactory.Options();
		bmOpt.inJustDecodeBounds = false;
		bmOpt.inSampleSize = 1;
		bmOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		bmOpt.inPurgeable = true;
		bmOpt.inDither = true;
		// The thumbnail source is resized to 256x170 before it is placed in the row's image view.
		MkCache.getMkCahceInstance(mContext).load(mPortEduItem.get(position).getPortEdu_thumb_img()).resize(256,170).into(portEdu_view.getPortEdu_img());

		String title;	

		title =  mPortEduItem.get(position).getPortEdu_title();		
		// Every "(" gets a space before it, e.g. "Route(A)" becomes "Route (A)"; a null title
		// throws here.
		if(title.contains("(")){		 
			title =  title.replace("(", " (");			
			portEdu_view.getPortEdu_title().setText(title);
		} else {
			portEdu_view.getPortEdu_title().setText(mPortEduItem.get(position).getPortEdu_title());
		}

		portEdu_view.getPortEdu_desc().setText(mPortEduItem.get(position).getPortEdu_desc());
		// Recycled rows still hold the previous item and activity, so both are set again on every
		// bind.
		portEdu_view.setPortEdu_Item(mPortEduItem.get(position));
		portEdu_view.setPortEdu_List(warShortPathList);
		
		// Only exactly "Y" checks the row; "y", "N" or "" uncheck it, and both branches run so a
		// recycled row never keeps an old state.
		if(mPortEduItem.get(position).getPortEdu_is_check_box().equals("Y")){
			
			portEdu_view.setPortEdu_isChecked(true);
		} else {
			portEdu_view.setPortEdu_isChecked(false);
		}
		
		return portEdu_view;
	}
}
