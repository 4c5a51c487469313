/*
 * A BaseAdapter for a GridView in which every cell is a bare View sized as a fixed square, whose
 * background is the palette drawable for its position. The selected cell is fixed when the adapter
 * is built, so showing a new selection means building a new adapter.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import net.pelrolix.R;

/**
 * 편집기(글자/펜)의 색상 팔레트. 호출하는 쪽의 colorInt 와 같은 순서
 * (빨강, 주황, 노랑, 초록, 파랑, 보라, 분홍, 흰색, 검정)이고, selected 위치의 칸은 선택 이미지(_on)로 보인다.
 */
public class Editor_GridView_Adapter extends BaseAdapter {
	private static final int CELL_DP = 40;

	/**
	 * COLOR_IMG and COLOR_IMG_ON are read with the same position index, so both must keep the same
	 * length and order; getCount takes its size from COLOR_IMG alone.
	 */
	private static final int[] COLOR_IMG = { R.drawable.edit_color_red, R.drawable.edit_color_orange,
			R.drawable.edit_color_yellow, R.drawable.edit_color_green, R.drawable.edit_color_blue,
			R.drawable.edit_color_purple, R.drawable.edit_color_pink, R.drawable.edit_color_white,
			R.drawable.edit_color_black };
	private static final int[] COLOR_IMG_ON = { R.drawable.edit_color_red_on, R.drawable.edit_color_orange_on,
			R.drawable.edit_color_yellow_on, R.drawable.edit_color_green_on, R.drawable.edit_color_blue_on,
			R.drawable.edit_color_purple_on, R.drawable.edit_color_pink_on, R.drawable.edit_color_white_on,
			R.drawable.edit_color_black_on };

	private final Context mContext;
	private final int mCellSize;
	private final int mSelected;

	public Editor_GridView_Adapter(Context context, DisplayMetrics metrics, int selected) {
		mContext = context;
		// A 40 dp cell turned into pixels, truncated: at density 1.5 it is 60 px, and at 2.0 it is
		// 80 px.
		mCellSize = (int) (CELL_DP * metrics.density);
		// A value that matches no position, such as -1, leaves every cell unselected.
		mSelected = selected;
	}

	@Override
	public int getCount() {
		return COLOR_IMG.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable resource id, boxed as an Integer.
		return COLOR_IMG[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused and gets its size and background set again, so a reused cell
		// never keeps its previous color or selection.
		View cell = convertView != null ? convertView : new View(mContext);
		cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
		cell.setBackgroundResource(position == mSelected ? COLOR_IMG_ON[position] : COLOR_IMG[position]);
		return cell;
	}
}
