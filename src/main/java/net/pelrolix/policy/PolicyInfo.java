/*
 * Shows the service, personal-information and location policy texts for reading only, in the
 * style-1 layout or the default one. The RelativeLayout confirm and the Button confirm both close
 * the screen, and no agreement state is kept.
 */
package net.pelrolix.policy;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;

public class PolicyInfo extends Activity implements View.OnClickListener
{
	RelativeLayout btn_confirm;
	private Button btn_confirm_bt;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(PelrolixConfig.instance().getGUIStye() == 1){
			setContentView(R.layout.policy_info_use_new_gui_1);
		}else{
			setContentView(R.layout.policy_info_use);
		}

		// Each confirm control gets this activity as listener, and onClick finishes the activity
		// for either one.
		btn_confirm = (RelativeLayout) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_confirm_bt = (Button) findViewById(R.id.btn_confirm_bt);
		btn_confirm_bt.setOnClickListener(this);

		// 서비스 이용식
		TextView tv_service_des = (TextView) findViewById(R.id.tv_service_des);
		// A high line cap plus ScrollingMovementMethod lets each long text scroll inside its own
		// view. Only the service text is filled in here, with the service name formatted into its
		// template.
		tv_service_des.setMaxLines(10000);
		tv_service_des.setVerticalScrollBarEnabled(true);
		tv_service_des.setMovementMethod(new ScrollingMovementMethod());
		tv_service_des.setText(String.format(getString(R.string.policy_agreement_01), getString(R.string.policy_agreement_01_name)));

		// 개인 정보 보호경책
		TextView tv_personal_des = (TextView) findViewById(R.id.tv_personal_des);
		tv_personal_des.setMaxLines(10000);
		tv_personal_des.setVerticalScrollBarEnabled(true);
		tv_personal_des.setMovementMethod(new ScrollingMovementMethod());

		// 위치정보 보호경책
		TextView tv_location_des = (TextView) findViewById(R.id.tv_location_des);
		tv_location_des.setMaxLines(10000);
		tv_location_des.setVerticalScrollBarEnabled(true);
		tv_location_des.setMovementMethod(new ScrollingMovementMethod());

		initButton();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_confirm:
			case R.id.btn_confirm_bt:
				finish();
				break;

			default:
				break;
		}
	}



	void initButton()
	{

	}
}
