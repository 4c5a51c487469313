/*
 * Page adapter for submitted works to grade; it only passes its fragment manager and fragments to
 * MissionWorkAdapter.
 */
package net.pelrolix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/** 평가할 제출 작품 페이지 어댑터 */
public class AdminMissionWorkAdapter extends MissionWorkAdapter {
	public AdminMissionWorkAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
