/*
 * Shows a list of PortFrag_Item rows: each row gets a thumbnail resized to 170x170 through
 * MkCache, the title after "▶ ", a share label and the user name. Rows are recycled when Android
 * supplies one. One constructor takes the list. The other leaves the list null, which gives an
 * empty view, and reads the session code from the global config. Field initializers run before
 * either constructor body and parse the user type from the global config.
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

import net.pelrolix.R;
import net.pelrolix.item.PortFrag_Item;
import net.pelrolix.item.PortFrag_Item_View;

public class PortFrag_Adapter extends BaseAdapter {
	Context mContext;
	public ArrayList<PortFrag_Item> mPortItem;
	
	public String mUsercode = PelrolixConfig.instance().getGlobalUC().g_user_type;
	/**
	 * A null or non-numeric user type throws NumberFormatException here, so the adapter cannot be
	 * constructed.
	 */
	public	int		mUsertype = Integer.parseInt(mUsercode);
	public	int	mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	
	LayoutInflater mInflater;
	private String mSessionCode;

	/**
	 * The list stays null, so getCount returns 0 until mPortItem is assigned.
	 */
	public PortFrag_Adapter(Context context) {
		mContext = context;
	
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only this constructor sets the session code; the list constructor leaves it null.
		mSessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;
	}

	public PortFrag_Adapter(Context context, ArrayList<PortFrag_Item> itemList) {
		mContext = context;
		mPortItem = itemList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		if (mPortItem == null) {
			return 0;
		}
		return mPortItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mPortItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View thisItem, ViewGroup parent) {
		
		PortFrag_Item_View portView = null;
		// The cast in the else branch assumes every recycled row is a PortFrag_Item_View.
		if (thisItem == null) {
			portView = new PortFrag_Item_View(mContext);
		} else {
			portView = (PortFrag_Item_View) thisItem;
		}

		ArrayList<Object> arrayTo = new ArrayList<Object>();
		arrayTo.add(portView.getPort_Img());

		ArrayList<String> arrayFrom = new ArrayList<String>();
		arrayFrom.add(mPortItem.get(position).getPort_m_img());
		
		BitmapFactory.Options bmOpt = new BitmapFactory.Options();
		bmOpt.inJustDecodeBounds = false;
		bmOpt.inSampleSize = 2;
		bmOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		bmOpt.inPurgeable = true;
		bmOpt.inDither = true;
		MkCache.getMkCahceInstance(mContext).load(mPortItem.get(position).getPort_m_img()).resize(170,170).into(portView.getPort_Img());
		
		// For example, the title "Alpha" is shown as "▶ Alpha".
		portView.getPort_m_Title().setText("▶ "+ mPortItem.get(position).getPort_m_title());
		
		String TeamName;
		
		// Each occurrence of the literal in the team text is replaced with the localized
		// message_op2 string; a null team throws.
		TeamName = mPortItem.get(position).getPort_m_team().replace("팀", mContext.getString(R.string.message_op2));
		
		// The team label shows the share state instead of the team name
		if(mPortItem.get(position).getPort_m_share_yn().equals("Y")) {
			portView.getPort_TeamName().setText(R.string.war_39);
		}
		else {
			// Any value other than exactly "Y", such as "N" or "", shows war_40.
			portView.getPort_TeamName().setText(R.string.war_40);
		}
		portView.getPort_UserName().setText(mPortItem.get(position).getPort_m_user());
		return portView;
	}
}
