/*
 * Shows the education items now in progress and returns the one the user taps. Half a second after
 * creation, it installs an adapter over listRows and posts a curEduList request through
 * ConnClientR. On success listRows is refilled and the adapter redrawn, and failures appear as a
 * toast or a dialog. Tapping a row writes the item's code, title and theme type into the global
 * config, sets the call-flow index to 2, returns RESULT_OK and finishes.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.autil.v1.AJson;
import android.autil.v1.Parser;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MkCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.message.dto.EduDto;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.util.PelrolixUtil;

import org.json.JSONException;

public class PercentEduActivity extends Activity implements View.OnClickListener {
	private ImageView iv_bg;
	private ImageButton mBtn_back = null;
	private PercentEduListAdapter EduAdapter;

	private String mType;
	private String mSession;
	public int mDeviceType;
	private String index = "0";
	private final String TAG = "PercentEduActivity";

	private List<EduDto> listRows;

	private ListView mListview;

    /**
     * Session code and device type are read from the global config when the object is built, so
     * later changes to them are not seen here.
     */
    public PercentEduActivity() {
        mListview = null;
        listRows = new ArrayList<>();
        mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
        mType = "curEduList";
        mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_percent_edu);

		iv_bg = (ImageView) findViewById(R.id.iv_bg);

		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);

		mListview = (ListView) findViewById(R.id.listv_edu);

		try {
			Handler mHandler1 = new Handler();
			// The adapter is set before the request starts, so EduAdapter already exists when
			// onSuccess calls notifyDataSetChanged.
			mHandler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					setAdapter();
					isHttpConntion();
				}
			}, 500);
		} catch (Exception e) {
		}

	}

	/**
	 * Sends the org and party codes from the global config, with edu_type "progress" and version
	 * "2". last_index comes from index, which stays "0" in this code, so every request asks for
	 * the list from the start.
	 */
	private void isHttpConntion() {
		String g_org_code = PelrolixConfig.instance().getGlobalUC().g_org_code;
		String g_party_code = PelrolixConfig.instance().getGlobalUC().g_party_code;

		final Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", mType);
		paramMap.put("session", mSession);
		paramMap.put("org_code", g_org_code);
		paramMap.put("party_code", g_party_code);
		paramMap.put("last_index", index);
		paramMap.put("edu_type", "progress");
		paramMap.put("version", "2");
		ConnClientR.connPostJson(TAG, this, PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/getNowEdu.jsp"), paramMap, new ConnClientR.CallBack() {

            @Override
            public void onSuccess(Parser.Data result) {
                // The list is cleared before refilling so a repeated request does not add
                // duplicate rows. Each of the getListCnt entries becomes one EduDto.
                listRows.clear();
                for (int i = 0; i < result.getListCnt(); i++) {
                    listRows.add(new EduDto(AJson.parseJSONObject(result.getListData(), i)));
                }

                int getListCount = listRows.size();
                EduAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String message) {
                final int typeNetworkFail = 1;
                // The value 1 is passed to DialogAlert as the network-failure type.
                HttpController.DialogAlert(typeNetworkFail, message);
            }

            @Override
            public void onError(String message, Parser.Data result) {
                try {
                    int resultCode = result.getData().getInt("result");
                    // Result 1205 shows only the server's result_desc toast. Any other code shows
                    // the toast and then the failure dialog through onFail. If result or
                    // result_desc is missing, the JSONException is printed and nothing is shown.
                    if (resultCode == 1205) {
                        Toast.makeText(PercentEduActivity.this, result.getData().getString("result_desc"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PercentEduActivity.this, result.getData().getString("result_desc"), Toast.LENGTH_SHORT).show();
                        onFail(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}

	private void setBackground() {
	}

	private void clearBackground() {
		iv_bg.setImageDrawable(null);
	}

	@Override
	public void onResume() {

		super.onResume();

		setBackground();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Removes the background drawable when the activity finishes.
		clearBackground();
	}

	public void onClick(View view) {
		if (view == mBtn_back) {
			finish();
		}
	}

	private void setAdapter() {
		EduAdapter = new PercentEduListAdapter(this);
		mListview.setAdapter(EduAdapter);
	}

	private class PercentEduListAdapter extends BaseAdapter {
		LayoutInflater inflater_;

		PercentEduListAdapter(Context pContext) {
			inflater_ = LayoutInflater.from(pContext);
		}

		@Override
		public int getCount() {
			// The null and empty checks both return 0 and otherwise return the current size of
			// listRows.
			if (listRows == null || listRows.isEmpty())
				return 0;

			return listRows.size();
		}

		@Override
		public Object getItem(int position) {
			return listRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final EduDto eduDto = listRows.get(position);

			// A new row is inflated on every call, and convertView is not reused.
			View viewHold = inflater_.inflate(R.layout.act_percent_edu_item, parent, false);

			ImageView img_thumb = (ImageView) viewHold.findViewById(R.id.img_thumb);
			img_thumb.setAdjustViewBounds(true);
			img_thumb.setScaleType(ImageView.ScaleType.FIT_XY);

			TextView txt_title = (TextView) viewHold.findViewById(R.id.txt_act_percent_edu_item_title);
			TextView txt_contents = (TextView) viewHold.findViewById(R.id.txt_contents);

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inDither = true;

			// Loads the item's thumbnail through MkCache, resized to 256 by 170, into the row's
			// image view.
			MkCache.getMkCahceInstance(getApplicationContext()).load(eduDto.getEdu_thumb()).resize(256, 170).into(img_thumb);

			String edu_title = eduDto.getEdu_title();

			// Inserts a space before every "(" because replace changes all matches. For example
			// "Math(A)(B)" becomes "Math (A) (B)".
			if (edu_title.contains("(")) {
				edu_title = edu_title.replace("(", " (");
				txt_title.setText(edu_title);
			} else
				txt_title.setText(edu_title);

			txt_contents.setText(eduDto.getEdu_desc());

			viewHold.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String eduCode = String.valueOf(eduDto.getEdu_code());
					String eduName = String.valueOf(eduDto.getEdu_title());
					String themeType = String.valueOf(eduDto.getTheme_type());

					// Index 2 tells PercentTeamActivity to take the edu code and theme type from
					// these selected values rather than from the indexed education list.
					PelrolixConfig.instance().getGlobalPC().g_selected_educode = eduCode;
					PelrolixConfig.instance().getGlobalPC().g_selected_eduname = eduName;
					PelrolixConfig.instance().getGlobalPC().g_selected_edu_themetype = themeType;
					PelrolixConfig.instance().getGlobalPC().g_callflow_index = 2;
					setResult(RESULT_OK);
					finish();

				}
			});

			return viewHold;
		}
	}
}
