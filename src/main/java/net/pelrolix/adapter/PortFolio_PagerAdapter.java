package net.pelrolix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/** 내 포트폴리오 페이지 어댑터 */
public class PortFolio_PagerAdapter extends MissionWorkAdapter {
	/**
	 * Adds nothing to MissionWorkAdapter; pages follow the order of the fragments list.
	 */
	public PortFolio_PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
