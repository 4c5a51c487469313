/*
 * Presents a policy agreement screen with three agreement checkboxes and an all-agree checkbox,
 * and opens the Join screen for a result only once the three individual boxes are checked. The
 * layout is picked from the GUI style, then initButton wires every checkbox, label and button to
 * this activity as listener. Checkbox changes arrive in onCheckedChanged and label and button
 * clicks in onClick. A successful Join result is passed on to this screen's caller with the login
 * id and password before the screen closes.
 */
package net.pelrolix.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;
import net.pelrolix.join.Join;

public class Policy extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	CheckBox cb_agree_01, cb_agree_02, cb_agree_03, cb_agree_04;

	TextView cb_agree_01_text, cb_agree_02_text, cb_agree_03_text, cb_agree_04_text;

	RelativeLayout btn_confirm, btn_cancel;

	private TextView tv_confirm;
	private TextView tv_cancel;


	/**
	 * Request code for Join; onActivityResult ignores results that arrive under any other request
	 * code.
	 */
	private final static int REQCODE_JOIN = 2000;
	/**
	 * Custom result code returned to the caller after a successful sign-up; it differs from
	 * RESULT_OK, so the caller must test for this value.
	 */
	private static final int WAR_GO_TO_POLICY_SUCCESS = 401;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Style 1 selects the alternate layout; initButton looks up the same ids in either one,
		// and looks up tv_confirm and tv_cancel only in style 1.
		if(PelrolixConfig.instance().getGUIStye() == 1){
			setContentView(R.layout.policy_new_gui_1);
		}else{
			setContentView(R.layout.policy);
		}


		// Must run after setContentView, because it looks up views in the layout that was just
		// set.
		initButton();
	}

	void initButton()
	{
		cb_agree_01 = (CheckBox) findViewById(R.id.cb_agree_01);
		cb_agree_01.setOnCheckedChangeListener(this);

		cb_agree_02 = (CheckBox) findViewById(R.id.cb_agree_02);
		cb_agree_02.setOnCheckedChangeListener(this);

		cb_agree_03 = (CheckBox) findViewById(R.id.cb_agree_03);
		cb_agree_03.setOnCheckedChangeListener(this);

		cb_agree_04 = (CheckBox) findViewById(R.id.cb_agree_04);
		cb_agree_04.setOnCheckedChangeListener(this);

		cb_agree_01_text = (TextView) findViewById(R.id.cb_agree_01_text);
		cb_agree_01_text.setOnClickListener(this);

		cb_agree_02_text = (TextView) findViewById(R.id.cb_agree_02_text);
		cb_agree_02_text.setOnClickListener(this);

		cb_agree_03_text = (TextView) findViewById(R.id.cb_agree_03_text);
		cb_agree_03_text.setOnClickListener(this);

		cb_agree_04_text = (TextView) findViewById(R.id.cb_agree_04_text);
		cb_agree_04_text.setOnClickListener(this);

		// 서비스 이용식
		TextView tv_service_des = (TextView) findViewById(R.id.tv_service_des);
		// A very large line cap together with ScrollingMovementMethod lets the long policy text
		// scroll inside its view instead of being cut off.
		tv_service_des.setMaxLines(10000);
		tv_service_des.setVerticalScrollBarEnabled(true);
		tv_service_des.setMovementMethod(new ScrollingMovementMethod());
		// The agreement template gets the service name inserted through String.format.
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

		btn_confirm = (RelativeLayout) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_cancel = (RelativeLayout) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		int guiStyle = PelrolixConfig.instance().getGUIStye();
		// These two views are looked up only for GUI style 1; in the other style the fields stay
		// null, and only btn_confirm and btn_cancel confirm or cancel.
		if(guiStyle == 1){
			tv_confirm = (TextView) findViewById(R.id.tv_confirm);
			tv_confirm.setOnClickListener(this);
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only cb_agree_04 acts as a master toggle: checking it checks boxes 01 to 03, and
		// unchecking it clears them. Changing 01 to 03 one by one leaves cb_agree_04 as it is, so
		// it can show checked while one of the three is clear.
		switch (buttonView.getId())
		{

			case R.id.cb_agree_04:
				cb_agree_01.setChecked(isChecked);
				cb_agree_02.setChecked(isChecked);
				cb_agree_03.setChecked(isChecked);
				break;

			default:
				break;
		}
	}

	private void setAgreeBtnCheck(boolean isChecked)
	{
		cb_agree_04.setChecked(isChecked);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_confirm:
			case R.id.tv_confirm:
				// Only boxes 01 to 03 gate sign-up; cb_agree_04 need not be checked. Example: with
				// 01 and 02 checked and 03 clear, the policy_op1 toast appears and the screen
				// stays open.
				if (cb_agree_01.isChecked() && cb_agree_02.isChecked() && cb_agree_03.isChecked()){
					Intent intent = new Intent(this, Join.class);
					startActivityForResult(intent, REQCODE_JOIN);
				}else{
					Toast.makeText(getApplicationContext(), R.string.policy_op1, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_cancel:
			case R.id.tv_cancel:
				finish();
				break;

			// 각 체크 항목의 경우
			case R.id.cb_agree_01_text:
				// Tapping a label toggles the checkbox that belongs to it.
				if (cb_agree_01.isChecked())
				{
					cb_agree_01.setChecked(false);
				}
				else
				{
					cb_agree_01.setChecked(true);
				}
				break;

			case R.id.cb_agree_02_text:
				if (cb_agree_02.isChecked())
				{
					cb_agree_02.setChecked(false);
				}
				else
				{
					cb_agree_02.setChecked(true);
				}
				break;

			case R.id.cb_agree_03_text:
				if (cb_agree_03.isChecked())
				{
					cb_agree_03.setChecked(false);
				}
				else
				{
					cb_agree_03.setChecked(true);
				}
				break;

			case R.id.cb_agree_04_text:
				// Toggling cb_agree_04 from its label also fires onCheckedChanged, so tapping this
				// label checks or clears all three other boxes at once.
				if (cb_agree_04.isChecked())
				{
					cb_agree_04.setChecked(false);
				}
				else
				{
					cb_agree_04.setChecked(true);
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		// Only RESULT_OK under REQCODE_JOIN is handled; a cancelled Join leaves this screen open.
		// The returned Intent must be non-null here, because its extras are read directly.
		if (reqCode == REQCODE_JOIN)
			if (resCode == RESULT_OK)
			{
				Intent intent = new Intent();
				String war_login_id = data.getStringExtra("war_login_id");
				String war_login_pw = data.getStringExtra("war_login_pw");
				intent.putExtra("war_login_id", war_login_id);
				intent.putExtra("war_login_pw", war_login_pw);
				// Passes the credentials Join returned on to this activity's own caller under
				// WAR_GO_TO_POLICY_SUCCESS, then closes.
				setResult(WAR_GO_TO_POLICY_SUCCESS, intent);
				finish();
			}
	}
}
