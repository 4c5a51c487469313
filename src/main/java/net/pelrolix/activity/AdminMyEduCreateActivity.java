/*
 * Hosts the FrgCreateMyMission fragment in the container view, tagged by its class name. It is
 * added only on first creation, since on re-creation the fragment manager restores it and adding
 * again would stack a second copy.
 */
package net.pelrolix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.pelrolix.R;
import net.pelrolix.fragment.FrgCreateMyMission;

public class AdminMyEduCreateActivity extends FragmentActivity {	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_my_edu_create);
        
		if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FrgCreateMyMission(), "FrgCreateMyMission")
                    .commit();
        }
	}
}
