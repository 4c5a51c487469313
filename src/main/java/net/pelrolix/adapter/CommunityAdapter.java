package net.pelrolix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.activity.CommunityActivity;
import net.pelrolix.item.CommunityItemView;
import net.pelrolix.message.dto.CommunityDto;
import net.pelrolix.message.util.Const;

/**
 * 커뮤니티 채팅방 목록.
 * filter() 는 받은 목록(CommunityActivity.listRows)을 검색어에 맞는 방만 남기도록 바꾸므로,
 * 액티비티가 그 목록의 위치로 방을 열어도 화면과 같은 방이 열린다.
 */
public class CommunityAdapter extends BaseAdapter {
	private final CommunityActivity mActivity;
	private final List<CommunityDto> mRooms;
	private final ArrayList<CommunityDto> mAllRooms;

	public CommunityAdapter(CommunityActivity activity, List<CommunityDto> rooms) {
		mActivity = activity;
		mRooms = rooms;
		mAllRooms = new ArrayList<CommunityDto>(rooms);
	}

	@Override
	public int getCount() {
		return mRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return mRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityItemView v = convertView != null ? (CommunityItemView) convertView : new CommunityItemView(mActivity);
		CommunityDto room = mRooms.get(position);

		v.getTitle().setText(room.getRoom_title());
		v.getContents().setText(room.getLast_text().equals("") ? mActivity.getString(R.string.ms_op1) : room.getLast_text());
		// 서버 시각(유닉스 초): 오늘이면 시각, 아니면 날짜 (PersonAdapter 와 같은 표시)
		if (room.getDatetime().equals("") || room.getDatetime().equals("0")) {
			v.getTime().setText("");
		} else {
			long time = Long.parseLong(room.getDatetime());
			boolean today = Const.getDataWithoutRatio(mActivity, System.currentTimeMillis(), "yyyy-MM-dd").equals(Const.getData(mActivity, time, "yyyy-MM-dd"));
			v.getTime().setText(Const.getData(mActivity, time, today ? "a KK:mm" : "yyyy-MM-dd"));
		}
		// 읽지 않은 메시지 수
		if (room.getRemain_count().equals("") || room.getRemain_count().equals("0")) {
			v.getCount().setVisibility(View.INVISIBLE);
		} else {
			v.getCount().setVisibility(View.VISIBLE);
			v.getCount().setText(room.getRemain_count());
		}
		v.getDolbal().setVisibility(View.GONE);
		v.getmNew().setVisibility(View.GONE);
		return v;
	}

	/** 방 제목(참여자 목록)에 검색어가 들어 있는 방만 남긴다. 빈 검색어면 모두 보인다. */
	public void filter(String text) {
		mRooms.clear();
		for (CommunityDto room : mAllRooms) {
			if (text.length() == 0 || room.getRoom_title().contains(text)) {
				mRooms.add(room);
			}
		}
		notifyDataSetChanged();
	}
}
