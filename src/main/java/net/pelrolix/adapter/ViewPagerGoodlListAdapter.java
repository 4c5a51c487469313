/*
 * Backs the good list with rows and also handles clicks on them. getView fills a recycled or new
 * GoodListItemView with a fixed title, an empty party name, the user name, the count, a
 * count-based icon and a 170x170 thumbnail from MkCache. A click builds a GoodMissionParam from
 * the global session code and the item's portfolio code. It stores the parsed code as the selected
 * index in the global config, then starts GoodMissionActivity through mFragGoodList and waits for
 * a result. No constructor sets mFragGoodList, so the caller must assign it before any click.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.GoodMissionParam;
import soldelix.apiclass.MkCache;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.GoodMissionActivity;
import net.pelrolix.fragment.GoodListFragment;
import net.pelrolix.item.GoodListItem;
import net.pelrolix.item.GoodListItemView;
import net.pelrolix.util.CLog;

public class ViewPagerGoodlListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	String TAG = "GoodListAdapter";
	/**
	 * Because the activity is started from the fragment, its result comes back to the fragment's
	 * onActivityResult with this request code.
	 */
	private final int REQ_REF = 79;
	Context mContext;
	public ArrayList<GoodListItem> mArrGood;
	public GoodListFragment mFragGoodList;
	public	int	mDeviceType 		= PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	LayoutInflater mInflater;

	private String mSessionCode;
	public class view {

	};

	/**
	 * This leaves the list and inflater null; mArrGood must be assigned before the adapter is
	 * attached, because getCount reads its size without a null check.
	 */
	public ViewPagerGoodlListAdapter(Context context) {
		mContext = context;

	}

	public ViewPagerGoodlListAdapter(Context context, ArrayList<GoodListItem> itemList, String SessionCode) {
		mContext = context;
		mArrGood = itemList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Stores the caller's session code, which getSessionCode returns.
		setSessionCode(SessionCode);
	}

	@Override
	public int getCount() {
		return mArrGood.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrGood.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View visualElement, ViewGroup parent) {
		GoodListItemView view = null;
		if (visualElement == null) {
			view = new GoodListItemView(mContext);
		} else {
			view = (GoodListItemView) visualElement;
		}
		CLog.d("JH","굿리스트 타이틀 : "+ mArrGood.get(position).getmGoodTitle());
		// The title is always the war_19 string, whatever the item's own title is.
		view.getmTv_GoodTitle().setText(mContext.getString(R.string.war_19));
		view.getmTv_GoodPartyName().setText("");
		view.getmTv_GoodUserName().setText(mArrGood.get(position).getmGoodUser());
		
		// A count that is null or not numeric throws NumberFormatException while the row is being
		// bound.
		int good_count = Integer.parseInt(mArrGood.get(position).getmGoodCount());
		
		// The icon tier is 0 for cha_02, 1 to 9 for cha_03 and 10 or more for cha_01, so 12 shows
		// cha_01; a negative count matches no branch, and a recycled row then keeps its earlier
		// icon.
		if(good_count == 0){
			
			view.getIv_GoodCount_Img().setImageResource(R.drawable.cha_02);
		} else if (good_count >= 1 && good_count <= 9) {
			view.getIv_GoodCount_Img().setImageResource(R.drawable.cha_03);
		} else if (good_count >= 10) {
			view.getIv_GoodCount_Img().setImageResource(R.drawable.cha_01);
		}

		// The raw string is shown, so "007" appears as "007" even though the tier above used 7.
		view.getmTv_GoodCount().setText(mArrGood.get(position).getmGoodCount());

		ArrayList<Object> arrayTo = new ArrayList<Object>();
		arrayTo.add(view.getmIv_GoodThumb());

		ArrayList<String> arrayFrom = new ArrayList<String>();
		arrayFrom.add(mArrGood.get(position).getmGoodThumb());

		BitmapFactory.Options bmOpt = new BitmapFactory.Options();
		bmOpt.inJustDecodeBounds = false;
		bmOpt.inSampleSize = 2;
		bmOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		bmOpt.inPurgeable = true;
		bmOpt.inDither = true;

		MkCache.getMkCahceInstance(mContext).load(mArrGood.get(position).getmGoodThumb()).resize(170,170).into(view.getmIv_GoodThumb());

		return view;
	}

	public String getSessionCode() {
		return mSessionCode;
	}

	public void setSessionCode(String SessionCode) {
		this.mSessionCode = SessionCode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		GoodMissionParam param = new GoodMissionParam();

		param.setSessionCode(PelrolixConfig.instance().getGlobalUC().g_session_code);

		param.setSelPfCode(mArrGood.get(position).getmGoodPFolio());

		// A non-numeric portfolio code throws here, before any activity is started.
		PelrolixConfig.instance().setSelectedGoodMissionIndex(Integer.parseInt(param.getSelPfCode()));
		// getActivity returns null while the fragment is detached, and this call would then throw.
		String missionTit = mFragGoodList.getActivity().getString(R.string.war_19);

		int missionPosition = position;
		String goodState = mArrGood.get(position).getmGoodyn();

		Intent intent = new Intent();

		intent.setClass(mFragGoodList.getActivity(), GoodMissionActivity.class);
		intent.putExtra("pfcode", param.getSelPfCode());
		intent.putExtra("miss_name", missionTit);
		intent.putExtra("miss_position", missionPosition);

		// The extras passed are the portfolio code, the title, the clicked position and the item's
		// good state.
		intent.putExtra("good_yn", goodState);

		mFragGoodList.startActivityForResult(intent, REQ_REF);
	}
}
