/*
 * Requests a team's progress detail (API 35) through HCli as soon as it is created, with this
 * activity as the receiver. The request carries the session, the selected team index, an edu code
 * and a theme type from the global config. When the call-flow index is 1, edu code and theme type
 * come from the selected entry of the education list; otherwise they come from the selection
 * PercentEduActivity stored. The back button sets the call-flow index back to 1 before finishing,
 * and onStop clears the background image.
 */
package net.pelrolix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.http.Apibox;
import soldelix.http.HCli;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.adapter.ViewPagerPercentTeamListAdapter;
import net.pelrolix.item.PercentTeamListItem;

public class PercentTeamActivity extends FragmentActivity implements View.OnClickListener {

	/* Frame Setting Members */
	private Context mContext;
	private PercentTeamActivity mRefMain;
	public ListView mlv_PercentTeamList;

	/* View for User Interface */
	public ViewPagerPercentTeamListAdapter adapter; // For ViewPager
	View view;
	String TAG = "PercentTeamList";
	private ImageButton mBtn_back = null;
	ImageView iv_bg;

	public ArrayList<PercentTeamListItem> mArrPercentTeamFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.percent_team_p_list);

		Init();
	}

	public void Init() {

		iv_bg = (ImageView) findViewById(R.id.iv_bg);

		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);

		mlv_PercentTeamList = (ListView) findViewById(R.id.PercentTeamList);
		mArrPercentTeamFragments = new ArrayList<PercentTeamListItem>();

		// Passes API 35, this activity as the receiver, and 1 as nUD.
		sndMainReqHTTP(35, this, 1);
	}

	private void setBackground() {
	}

	private void clearBackground() {
		iv_bg.setImageDrawable(null);
	}

	@Override
	public void onStart() {

		super.onStart();

		setBackground();
	}

	@Override
	public void onStop() {

		super.onStop();
		clearBackground();
	}

	@Override
	public void finish() {
		super.finish();

	}

	public void onClick(View view) {
		if (view == mBtn_back) {
			// Resets the flow to 1 so the next team request reads the edu code from the indexed
			// education list again.
			PelrolixConfig.instance().getGlobalPC().g_callflow_index = 1;
			finish();
		}
	}

	/* Send Some HTTP Requests for Main Process */
	public void sndMainReqHTTP(int nAPI, Object mReceiver, int nUD) {

		String mAddr = "NOT-YET";
		HCli mHCli;

		mHCli = new HCli();

		Apibox mApibox = new Apibox();

		String mURI_Main[] = null;

		String mCode_Member = "session="
				+ PelrolixConfig.instance().getGlobalUC().g_session_code;
		String mCode_team = "team_code="
				+ PelrolixConfig.instance().getSelectedPercentTeamIndex();

		switch (nAPI) {

		case 35:

			// The indexed list entry is always looked up first. For example, with index 2 left by
			// PercentEduActivity, edu_code and theme_type are then replaced by g_selected_educode
			// and g_selected_edu_themetype.
			int g_callflow_index = PelrolixConfig.instance().getGlobalPC().g_callflow_index;
			String code_edu = "edu_code="
					+ PelrolixConfig.instance().getGlobalEC()
							.get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code;
			String themeType = "theme_type="
					+ PelrolixConfig.instance().getGlobalEC()
							.get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_th_type;
			if (g_callflow_index != 1) {
				code_edu = "edu_code="
						+ PelrolixConfig.instance().getGlobalPC().g_selected_educode;
				themeType = "theme_type="
						+ PelrolixConfig.instance().getGlobalPC().g_selected_edu_themetype;
			}

			// Every request asks from last_index=0, starting at the beginning of the list.
			mURI_Main = new String[] { "type=teamProgressDetail", mCode_Member,
					code_edu, mCode_team, themeType, "last_index=0" };
			break;
		}

		// Only case 35 fills mURI_Main, so any other nAPI passes a null parameter array to
		// getAPI_URL. HCli is given the receiver and the URL before reqHTTP is called.
		mAddr = mApibox.getAPI_URL(nAPI, mURI_Main, nUD);
		mHCli.setRefObject(mReceiver);
		mHCli.setURL(mAddr);

		mHCli.reqHTTP(nAPI, mReceiver, nUD);
	}
}
