/*
 * Shows a view-only map of beacon placements for confirmation, plus the web links of the selected
 * beacon. onCreate reads the beacon list, the map and a flag from the launching intent, then asks
 * the BeaconDisplay to load the map image. Once the bitmap is loaded, each beacon's coordinates
 * are scaled by the map ratio and the beacon is added to the display. Tapping a beacon swaps the
 * link grid to that beacon's links, unless the flag sent under KEY_BEACON_NOT_OPEN_STATE is set. A
 * broadcast with the finish action closes the screen, and onPause hands the beacon list back as
 * the result.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.pelrolix.Beacon.BeaconDisplay;
import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconLink;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.R;
import net.pelrolix.util.CLog;

public class BeaconDeployConfirmActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Action for the finish broadcast; the receiver below calls finish() for any intent carrying
	 * it, from registration in onCreate until onDestroy unregisters it.
	 */
	public static final String BROADCAST_FINISH_BEACON_ACTIVITY_ACTION = "net.pelrolix.activity.finish.BeaconDeployConfirmActivity";

	LinearLayout link_title_lay;

	public static final String KEY_BEACON_MAP = "selected_map";
	public static final String KEY_BEACON_DEPLOY_LIST = "beaconDpInfoList";
	/**
	 * Extra name for a boolean; when it is true, neither onCreate nor a beacon tap installs a link
	 * adapter, so the empty-link text stays visible.
	 */
	public static final String KEY_BEACON_NOT_OPEN_STATE = "beaconNotOpenState";

	ArrayList<BeaconInfo> mBeaconInfoList;
	BeaconMap mBeaconMap;

	BeaconDisplay beaconDisplay;
	GridView lv_beacon_link;
	BeaconLinkAdapter mBeaconLinkAdapter;

	ImageView iv_bg;

	BeaconInfo mCurrentBeaconInfo;
	TextView tv_empty_beacon_link;

	boolean mBeaconNotOpenState = false;
	/**
	 * Closes the screen on any broadcast that matches the filter built in registerFinishReceiver.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CLog.d("ijk",
					"onReceive finish BeaconDeployConfirmActivity activity!!!");
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setContentView(R.layout.activity_beacon_deply_confirm);
		// Registered first thing in onCreate and paired with unregisterFinishReceiver in
		// onDestroy, so the broadcast can close the screen for its whole lifetime.
		registerFinishReceiver();
		mBeaconInfoList = getIntent().getParcelableArrayListExtra(
				KEY_BEACON_DEPLOY_LIST);
		mBeaconMap = (BeaconMap) getIntent().getParcelableExtra(KEY_BEACON_MAP);
		mBeaconNotOpenState = getIntent().getBooleanExtra(KEY_BEACON_NOT_OPEN_STATE, false);
		beaconDisplay = (BeaconDisplay) findViewById(R.id.beacon_mapview);
		beaconDisplay.setActivity(this);
		beaconDisplay.setDisplayType(BeaconDisplay.TYPE_CONFIRM);
		beaconDisplay.setOnBeaconDisplayEventListener(new BeaconDisplay.OnBeaconDisplayEventListener() {

			@Override
			public void onBeaconInfoRemoved(BeaconInfo beaconInfo) {
			}

			@Override
			public void onClieckedBeaconInfo(BeaconInfo beaconInfo) {
				if (!mBeaconNotOpenState) {
					// The tapped object is looked up in mBeaconInfoList with equals, and the
					// list's own element supplies the links for a fresh adapter.
					int idx = mBeaconInfoList.indexOf(beaconInfo);
					mCurrentBeaconInfo = mBeaconInfoList.get(idx);
					ArrayList<BeaconLink> link_list = mCurrentBeaconInfo
							.getBeaconLinkList();
					mBeaconLinkAdapter = new BeaconLinkAdapter(
							BeaconDeployConfirmActivity.this, link_list);
					lv_beacon_link.setAdapter(mBeaconLinkAdapter);
				}

			}

			@Override
			public void onBitmapLoaded(BeaconDisplay.MapRatio ratio) {

				// Each beacon's stored X and Y are divided by the ratio reported for the loaded
				// bitmap to get its on-screen center. For example, X 800 with an xRatio of 2.0
				// gives centerX 400, and the int cast truncates 801 / 2.0 to 400 as well.
				for (BeaconInfo beaconInfo : mBeaconInfoList) {
					beaconInfo.setCenterX((int)(beaconInfo.getBeaconX() / ratio
							.getxRatio()));
					beaconInfo.setCenterY((int)(beaconInfo.getBeaconY() / ratio
							.getyRatio()));

					beaconDisplay.addItem(beaconInfo);
					

				}
				// One redraw after every beacon is added, rather than one per item.
				beaconDisplay.beaconInvalidate();

			}
		});
		// Beacons are added only inside onBitmapLoaded, so they appear on the map only once this
		// image load reports back.
		beaconDisplay.loadMapImage(mBeaconMap.getMapUrl());
		// Beacon dragging is switched off and the dock view is removed, leaving the map for
		// viewing only.
		beaconDisplay.setBeaconMoveEnable(false);
		beaconDisplay.removeBeaconDockView();
		// Preselects the first beacon; an empty list leaves mCurrentBeaconInfo null, which the
		// link setup below checks for.
		if (mBeaconInfoList.size() > 0) {
			mCurrentBeaconInfo = mBeaconInfoList.get(0);
			beaconDisplay.setSelectedBeaconInfo(mCurrentBeaconInfo);
		}

		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_empty_beacon_link = (TextView) findViewById(R.id.tv_empty_beacon_link);
		// Starting state: the empty-link text is shown and the link header is hidden until an
		// adapter's getCount finds links.
		tv_empty_beacon_link.setVisibility(View.VISIBLE);
		link_title_lay = (LinearLayout) findViewById(R.id.link_title_lay);
		link_title_lay.setVisibility(View.GONE);
		lv_beacon_link = (GridView) findViewById(R.id.lv_beacon_link);
		lv_beacon_link.setOnItemClickListener(this);

		Button btn = (Button) findViewById(R.id.btn_map_dp_cancel);
		btn.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.beacon_op23));

		// A link adapter is built only when the flag is off, a beacon is selected and that beacon
		// has at least one link.
		if (!mBeaconNotOpenState && mCurrentBeaconInfo != null
				&& mCurrentBeaconInfo.getBeaconLinkList().size() > 0) {
			mBeaconLinkAdapter = new BeaconLinkAdapter(this,
					mCurrentBeaconInfo.getBeaconLinkList());
			lv_beacon_link.setAdapter(mBeaconLinkAdapter);

			// select the first link
			lv_beacon_link.performItemClick(lv_beacon_link.getAdapter()
					.getView(0, null, null), 0, lv_beacon_link.getAdapter()
					.getItemId(0));
		}

	}

	/**
	 * Grid item clicks do nothing, including the one performItemClick fires in onCreate; each row
	 * handles its own delete and preview buttons.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Called from onStop to drop the background drawable while the screen is not visible.
	 */
	private void clearBackground() {
		iv_bg.setImageDrawable(null);
	}

	private void setBackground() {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_map_dp_cancel:
			finish();
			break;

		}
	}

	/**
	 * Stores RESULT_OK with the current beacon list every time the activity pauses, so the caller
	 * gets the list without an explicit confirm.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra(KEY_BEACON_DEPLOY_LIST,
				mBeaconInfoList);
		setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Holds a row's child views; getView stores a fresh holder as each row's tag.
	 */
	static class BeaconLinkHolder {
		ImageButton btn_delete;
		RelativeLayout btn_preview;
		TextView tv_title;
		TextView tv_url;
	}

	/**
	 * Adapter over one beacon's links that also toggles the outer activity's link header and
	 * empty-link text.
	 */
	private class BeaconLinkAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<BeaconLink> beaconLinks;

		public BeaconLinkAdapter(Context context,
				ArrayList<BeaconLink> beaconLinks) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.beaconLinks = beaconLinks;
		}

		@Override
		public int getCount() {
			// Visibility is switched here as a side effect, so each time the grid asks for the
			// count, the header and the empty text follow the list. A null or empty list counts as
			// 0.
			if ((beaconLinks == null) || beaconLinks.isEmpty()) {
				link_title_lay.setVisibility(View.GONE);
				tv_empty_beacon_link.setVisibility(View.VISIBLE);
				return 0;
			} else {
				link_title_lay.setVisibility(View.VISIBLE);
				tv_empty_beacon_link.setVisibility(View.GONE);
				return beaconLinks.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return beaconLinks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			View view = inflater.inflate(R.layout.item_mission_link_list,
					parent, false);
			BeaconLinkHolder holder = new BeaconLinkHolder();

			holder.btn_delete = (ImageButton) view
					.findViewById(R.id.btn_delete);
			holder.btn_preview = (RelativeLayout) view
					.findViewById(R.id.btn_preview);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_url = (TextView) view.findViewById(R.id.tv_url);
			view.setTag(holder);

			final BeaconLink beaconLink = beaconLinks.get(position);
			holder.tv_title.setText(beaconLink.getTitle());
			holder.tv_url.setText(beaconLink.getUrl());

			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position captured when this row was built, then notifies the
					// grid so it rebuilds its rows.
					beaconLinks.remove(position);
					notifyDataSetChanged();
				}
			});

			holder.btn_preview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = beaconLinks.get(position).getUrl();
					if (!url.contains("http")) {
						url = "http://" + url;
					}

					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});

			return view;
		}

	}

	private void registerFinishReceiver() {
		IntentFilter intentFitler = new IntentFilter(
				BROADCAST_FINISH_BEACON_ACTIVITY_ACTION);
		registerReceiver(broadcastReceiver, intentFitler);
	}

	private void unregisterFinishReceiver() {
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFinishReceiver();
	}
}
