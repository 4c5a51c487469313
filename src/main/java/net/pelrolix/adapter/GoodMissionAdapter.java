package net.pelrolix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/** 참여작품 페이지 어댑터 */
public class GoodMissionAdapter extends MissionWorkAdapter {
	/**
	 * Adds nothing to MissionWorkAdapter; pages follow the order of the fragments list.
	 */
	public GoodMissionAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
