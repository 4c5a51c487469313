package net.pelrolix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** 메인 화면 탭(미션, 진행률, 포트폴리오, 좋아요) 페이지 어댑터 */
public class CustomFragMentPagerAdapter extends MissionWorkAdapter {
	public CustomFragMentPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
