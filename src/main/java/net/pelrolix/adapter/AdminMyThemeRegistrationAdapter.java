/*
 * Page adapter for My Theme forms; it only passes its fragment manager and fragment list to
 * MissionWorkAdapter unchanged.
 */
package net.pelrolix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/** 마이테마 작성지 페이지 어댑터 */
public class AdminMyThemeRegistrationAdapter extends MissionWorkAdapter {
	public AdminMyThemeRegistrationAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
