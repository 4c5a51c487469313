package net.pelrolix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 작성지(프래그먼트) 목록을 페이지로 보여주는 어댑터.
 * 다시 불러올 때 새 목록으로 어댑터를 새로 만들므로, 이전 프래그먼트를 남기지 않는 FragmentStatePagerAdapter 를 쓴다.
 */
public class MissionWorkAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> mFragments;

	public MissionWorkAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
