/*
 * Hosts an AdminEduListFragment in R.id.container and sets the global g_regconf_on flag to true
 * while resumed and false once stopped.
 */
package net.pelrolix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;
import net.pelrolix.fragment.AdminEduListFragment;

public class AdminBasicEduListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_basic_edu_list);
		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// it, so no duplicate is added.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new AdminEduListFragment())
					.commit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PelrolixConfig.instance().getGlobalRC().g_regconf_on = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PelrolixConfig.instance().getGlobalRC().g_regconf_on = false;
	}
}
