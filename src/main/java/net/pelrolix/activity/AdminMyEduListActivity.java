/*
 * Hosts AdminMyEduListFragment in the container view, adding it only on first creation so a
 * restored instance isn't added twice.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.pelrolix.R;
import net.pelrolix.fragment.AdminMyEduListFragment;

public class AdminMyEduListActivity extends FragmentActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_my_edu_list);
		
		if (savedInstanceState == null) {
	        getSupportFragmentManager().beginTransaction().add(R.id.container, new AdminMyEduListFragment()).commit();
		}
	}
	
	/**
	 * Any returning activity that reports RESULT_OK closes this screen too, whatever the request
	 * code; other result codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode)
		{
			case Activity.RESULT_OK:
				finish();
				break;
			default:
				break;
		}
	}
}
