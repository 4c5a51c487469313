/*
 * Shows the choice between member and non-member login and passes the is_from_group_code extra it
 * received on to whichever screen comes next. The member button opens Login. The non-member button
 * opens LoginNonMember when no non-member id is stored yet, and otherwise opens Login flagged with
 * fromNonMember. Each forward and the back button finish this activity, so it does not stay on the
 * back stack.
 */
package net.pelrolix.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;
import net.pelrolix.util.PelrolixUtil;

public class ChoiceMember extends Activity { 
	Button bt_choice_member;
	Button bt_choice_non_member;
	Button btn_log_in_back;
	private String isFromGroupCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    // The GUI style from the shared config picks the layout; both layouts must define the
	    // three button ids looked up below.
	    if(PelrolixConfig.instance().getGUIStye() == 1){
            // New GUI Type 1
            setContentView(R.layout.choice_member_gui_new_1);
        }else{
            // Old GUI Type
            setContentView(R.layout.choice_member);
        }
		
		Intent i = getIntent();
		// This may be null when the caller set no extra; it is forwarded unchanged either way.
		isFromGroupCode = i.getStringExtra("is_from_group_code");

		bt_choice_member = (Button) findViewById(R.id.bt_choice_member);
		bt_choice_member.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("is_from_group_code", isFromGroupCode);
				intent.setClass(getApplicationContext(), Login.class);
				startActivity(intent);
				
				finish();
			}
		});

		bt_choice_non_member = (Button) findViewById(R.id.bt_choice_non_member);
		bt_choice_non_member
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						String userId =  PelrolixUtil.PreferenceUtil.getNonMemberId(getApplicationContext());
						// Null and empty both mean no earlier non-member registration, so the user
						// is sent to register first.
						if(userId==null || userId.equals("")){
							Intent intent = new Intent();
							intent.putExtra("is_from_group_code", isFromGroupCode);
							intent.setClass(getApplicationContext(), LoginNonMember.class);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent();
							intent.putExtra("is_from_group_code", isFromGroupCode);
							// A stored id already exists, so Login is told the user came from the
							// non-member path and skips registration.
							intent.putExtra("fromNonMember", true);
							intent.setClass(getApplicationContext(), Login.class);
							startActivity(intent);
							finish();
						}
					}
				});

		btn_log_in_back = (Button) findViewById(R.id.btn_log_in_back);
        btn_log_in_back.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
				finish();
            }
        });
		

	}

}
