/*
 * Lets the user place beacons on a map image, attach a list of links to each beacon, and pick the
 * background map, then hands the chosen map and placed beacons back to the caller. Intent extras
 * supply the beacons for the dock, the map list and any beacons already deployed. BeaconDisplay
 * callbacks keep mCurrentBeaconInfo and mSelectedBeaconInfoList up to date. Clicks in the map
 * strip swap the background image. The link button round-trips through BeaconLinkInputActivity,
 * whose result replaces the current beacon's links. OK validates and returns all of this with the
 * mission position it was given.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.MkCache;

import java.util.ArrayList;

import net.pelrolix.Beacon.BeaconDisplay;
import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconLink;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.R;
import net.pelrolix.item.HorizontalListView;
import net.pelrolix.util.CLog;

public class BeaconDeployActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the same string as KEY_SELECTED_MAP, so both constants name one extra.
	 */
	public final static String KEY_BEACON_MAP = "selected_map";

	BeaconDisplay beaconDisplay;
	BeaconInfo mCurrentBeaconInfo;
	HorizontalListView lv_beacon_map;
	GridView lv_beacon_link;
	LinearLayout link_title_lay;
	Button btn_add_beacon_link;
	Button btn_map_dp_cancel;
	Button btn_map_dp_ok;
	ImageView iv_bg;

	public static final String KEY_BEACON_LIST = "beacon_list";
	public static final String KEY_CURRENT_MISSION_POSITION = "clicked_mission_position";
	/**
	 * When this extra holds at least one beacon, the screen runs in re-deploy mode.
	 */
	public static final String KEY_BEACON_DEPLOY_LIST = "beaconDpInfoList";
	// 지도 리스트
	public static final String KEY_MAP_LIST = "map_list";
	// 선택된지도
	public static final String KEY_SELECTED_MAP = "selected_map";
	// 선택된 비콘 리스트
	public static final String KEY_SELECTED_BEACON_LIST = "selected_beacon_list";

	BeaconLinkAdapter mBeaconLinkAdapter;
	BeaconMapAdapter mBeaconMapAdapter;

	/**
	 * Beacons currently placed on the map, returned on OK; onCreate replaces this list with the
	 * intent's deployed list when one is present.
	 */
	private ArrayList<BeaconInfo> mSelectedBeaconInfoList = new ArrayList<BeaconInfo>();
	private ArrayList<BeaconMap> mBeaconMapList;
	// 이전화면에서 선택된 지도
	BeaconMap mBeaconMap;
	/**
	 * Makes onBitmapLoaded re-add the deployed beacons once the map image's scale is known.
	 */
	boolean isReDeploy = false;

	// 지도 리스트 position별 선택 상태
	SparseBooleanArray mCheckStates;

	/**
	 * Radio buttons keyed by list position, filled as BeaconMapAdapter binds rows; onItemClick
	 * unchecks them through this map.
	 */
	SparseArray<RadioButton> mRadioButtons;
	SparseArray<ImageView> mRadioButtonBacks;

	// 이전 미션화면에서 배치 버튼 눌른 미션 position
	int mClickedMissionPosition;

	/**
	 * Request code that matches BeaconLinkInputActivity's reply in onActivityResult.
	 */
	private final static int REQ_GET_BEACON_LINK = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beacon_deploy);

		// At most one position is true at a time, because onItemClick clears the array before
		// putting the clicked position.
		mCheckStates = new SparseBooleanArray(1);
		mRadioButtons = new SparseArray<RadioButton>();
		mRadioButtonBacks = new SparseArray<ImageView>();

		// 이 비콘 리스트를 가지고 지도에 띠움
		ArrayList<BeaconInfo> beaconList = getIntent().getParcelableArrayListExtra(KEY_BEACON_LIST);
		mBeaconMapList = getIntent().getParcelableArrayListExtra(KEY_MAP_LIST);
		// Falls back to -1 when absent; the value is only echoed back in the OK result.
		mClickedMissionPosition = getIntent().getIntExtra(KEY_CURRENT_MISSION_POSITION, -1);

		iv_bg = (ImageView) findViewById(R.id.iv_bg);

		beaconDisplay = (BeaconDisplay) findViewById(R.id.beacon_mapview);
		beaconDisplay.setActivity(this);
		beaconDisplay.setDisplayType(BeaconDisplay.TYPE_DEPLOY);
		beaconDisplay.setBeaconInfoListForDock(beaconList);
		beaconDisplay.setOnBeaconDisplayEventListener(new BeaconDisplay.OnBeaconDisplayEventListener() {

			// 비콘 선택
			@Override
			public void onClieckedBeaconInfo(BeaconInfo b) {
				// The link button is enabled only while a beacon is current, because onClick
				// dereferences mCurrentBeaconInfo.
				btn_add_beacon_link.setEnabled(true);
				mCurrentBeaconInfo = b;

				// 현재선택 비콘 따로 보관
				if (!mSelectedBeaconInfoList.contains(b))
					mSelectedBeaconInfoList.add(b);

				// 선택한 비콘 객체에서 비콘링크 리스트 꺼냄
				ArrayList<BeaconLink> list = mCurrentBeaconInfo.getBeaconLinkList();
				// The adapter shares the beacon's own list, so deleting a row in the grid shrinks
				// that beacon's link list directly.
				mBeaconLinkAdapter = new BeaconLinkAdapter(BeaconDeployActivity.this, list);
				lv_beacon_link.setAdapter(mBeaconLinkAdapter);
			}

			@Override
			public void onBeaconInfoRemoved(BeaconInfo b) {
				btn_add_beacon_link.setEnabled(false);
				mCurrentBeaconInfo = null;
				mSelectedBeaconInfoList.remove(b);
				lv_beacon_link.setAdapter(null);
			}

			@Override
			public void onBitmapLoaded(BeaconDisplay.MapRatio mapRatio) {
				// 재배치 경우 미션에 등록된 비콘리스트 좌표 계산에 의해 비콘 지도좌표 돌려줌
				if (isReDeploy) {
					// 각 비콘정보 객체를 돌면서 미션에 저장된 비콘 좌표를 비율에 맞추어 계산해줌
					for (BeaconInfo info : mSelectedBeaconInfoList) {
						// Stored coordinates are divided by the ratio and truncated, e.g. beaconX
						// 601 with xRatio 2.0 gives a centre X of 300.
						info.setCenterX((int) (info.getBeaconX() / mapRatio.getxRatio()));
						info.setCenterY((int) (info.getBeaconY() / mapRatio.getyRatio()));
						beaconDisplay.addItem(info);
					}
					beaconDisplay.beaconInvalidate();
				}
			}
		});

		// 미션에 등록된 지도, 기본은 비콘지도 가져오기 맨첫번째 객체임
		mBeaconMap = getIntent().getParcelableExtra(KEY_SELECTED_MAP);

		// An explicit map from the intent wins; the first map is only a fallback.
		if (mBeaconMapList != null && !mBeaconMapList.isEmpty() && mBeaconMap == null)
			// 처음 등록시 선택된 지도가 없으면 첫번째 지도 사용
			mBeaconMap = mBeaconMapList.get(0);

		if (mBeaconMap != null)
			beaconDisplay.loadMapImage(mBeaconMap.getMapUrl());

		// 미션에 등록된 비콘 리스트, 재배치시 이 리스트에 의해 화면에 비콘들 뿌려줌
		mSelectedBeaconInfoList = getIntent().getParcelableArrayListExtra(KEY_BEACON_DEPLOY_LIST);
		if (mSelectedBeaconInfoList == null)
			mSelectedBeaconInfoList = new ArrayList<BeaconInfo>();
		if (mSelectedBeaconInfoList != null && mSelectedBeaconInfoList.size() > 0) {
			isReDeploy = true;
			// The first deployed beacon becomes current, but the link button stays disabled until
			// a beacon is clicked.
			mCurrentBeaconInfo = mSelectedBeaconInfoList.get(0);
			beaconDisplay.setSelectedBeaconInfo(mCurrentBeaconInfo);
		}

		btn_map_dp_cancel = (Button) findViewById(R.id.btn_map_dp_cancel);
		btn_map_dp_ok = (Button) findViewById(R.id.btn_map_dp_ok);
		btn_add_beacon_link = (Button) findViewById(R.id.btn_add_beacon_link);

		btn_map_dp_cancel.setOnClickListener(this);
		btn_map_dp_ok.setOnClickListener(this);
		btn_add_beacon_link.setOnClickListener(this);

		btn_add_beacon_link.setEnabled(false);

		// 수평 지도 리스트
		lv_beacon_map = (HorizontalListView) findViewById(R.id.lv_beacon_map);

		// A null map list is allowed: BeaconMapAdapter.getCount reports 0 for it.
		mBeaconMapAdapter = new BeaconMapAdapter(this, mBeaconMapList);
		lv_beacon_map.setAdapter(mBeaconMapAdapter);
		lv_beacon_map.setOnItemClickListener(this);

		lv_beacon_link = (GridView) findViewById(R.id.lv_beacon_link);
		// mBeaconLinkAdapter is still null at this point unless a beacon callback has already run,
		// so the grid starts empty.
		lv_beacon_link.setAdapter(mBeaconLinkAdapter);

		link_title_lay = (LinearLayout) findViewById(R.id.link_title_lay);
		// Stays hidden until BeaconLinkAdapter.getCount finds at least one link.
		link_title_lay.setVisibility(View.GONE);

	}

	private void setBackground() {
	}

	private void clearBackground() {
		// Drops the background drawable while the activity is stopped.
		iv_bg.setImageDrawable(null);
	}

	// 지도 리스트 변경 클릭 : 클릭한 position의 radio button 속성 checked
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mCheckStates.clear();
		mCheckStates.put(position, true);

		// Unchecks every stored button by position key before checking the clicked one.
		for (int i = 0; i < mRadioButtons.size(); i++) {
			mRadioButtons.get(i).setChecked(false);
		}
		// 클릭한 지도에 checked표시
		mRadioButtons.get(position).setChecked(true);

		// 지도 리스트에서 클릭한 BeaconMap 객체
		mBeaconMap = mBeaconMapList.get(position);

		// 백 맵 변경
		beaconDisplay.loadMapImage(mBeaconMap.getMapUrl());
	}

	@Override
	public void onStart() {
		super.onStart();
		CLog.d("kcn", "BeaconDeployActivity.onStart()");
		setBackground();
	}

	@Override
	public void onStop() {
		super.onStop();
		CLog.d("kcn", "BeaconDeployActivity.onStop()");
		clearBackground();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_beacon_link:
			Intent intent = new Intent(this, BeaconLinkInputActivity.class);
			// The current links are passed under "existing list"; this is reachable only while a
			// beacon is selected, because the button is disabled otherwise.
			intent.putParcelableArrayListExtra("existing list", mCurrentBeaconInfo.getBeaconLinkList());
			startActivityForResult(intent, REQ_GET_BEACON_LINK);
			break;

		case R.id.btn_map_dp_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.btn_map_dp_ok:
			// The map is checked before the beacon list, so with neither present only the
			// missing-map message is shown.
			if (mBeaconMap == null) {
				Toast.makeText(this, R.string.beacon_op27, Toast.LENGTH_SHORT).show();
				return;
			}

			if (mSelectedBeaconInfoList == null || mSelectedBeaconInfoList.isEmpty()) {
				Toast.makeText(this, R.string.beacon_op26, Toast.LENGTH_SHORT).show();
				return;
			}

			Intent rintent = new Intent();
			// 선택된 지도
			rintent.putExtra(KEY_SELECTED_MAP, mBeaconMap);
			// 선택된 비콘 리스트
			rintent.putExtra(KEY_SELECTED_BEACON_LIST, mSelectedBeaconInfoList);
			// 이전 미션화면에서 배치버튼 눌린 position
			rintent.putExtra(KEY_CURRENT_MISSION_POSITION, mClickedMissionPosition);
			setResult(RESULT_OK, rintent);
			finish();
			break;

		default:
			break;
		}

	}

	// URL 링크 가져옴
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_GET_BEACON_LINK) {
			// The result is ignored if the beacon was removed while the input screen was open.
			if (resultCode == RESULT_OK && mCurrentBeaconInfo != null) {
				ArrayList<BeaconLink> list = data.getParcelableArrayListExtra("url");
				// 비콘정보객체에 설정
				mCurrentBeaconInfo.setBeaconLinkList(list);

				// A new adapter is built so the grid shows the replaced list rather than the old
				// one.
				mBeaconLinkAdapter = new BeaconLinkAdapter(this, mCurrentBeaconInfo.getBeaconLinkList());
				lv_beacon_link.setAdapter(mBeaconLinkAdapter);
			}
		}
	}

	/**
	 * Shows the current beacon's links; getCount also toggles the title row, hiding it for a null
	 * or empty list.
	 */
	private class BeaconLinkAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		ArrayList<BeaconLink> beaconLinks;

		public BeaconLinkAdapter(Context context, ArrayList<BeaconLink> beaconLinks) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.beaconLinks = beaconLinks;
		}

		@Override
		public int getCount() {
			if (beaconLinks == null || beaconLinks.isEmpty()) {
				link_title_lay.setVisibility(View.GONE);
				return 0;
			}
			link_title_lay.setVisibility(View.VISIBLE);
			return beaconLinks.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			BeaconLinkHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_mission_link_list, parent, false);
				holder = new BeaconLinkHolder();
				holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
				holder.btnPreview = (RelativeLayout) convertView.findViewById(R.id.btn_preview);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvUrl = (TextView) convertView.findViewById(R.id.tv_url);

				convertView.setTag(holder);
			} else {
				holder = (BeaconLinkHolder) convertView.getTag();
			}

			// 비콘 링크 리스트에서 비콘 링크 객체 얻음
			BeaconLink link = beaconLinks.get(position);

			holder.tvTitle.setText(link.getTitle());
			holder.tvUrl.setText(link.getUrl());
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured at bind time; notifyDataSetChanged rebinds the rows, so
					// later clicks use refreshed positions.
					beaconLinks.remove(position);
					notifyDataSetChanged();
				}
			});
			holder.btnPreview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = beaconLinks.get(position).getUrl();
					Uri uri;
					if (url.contains("http")) {
						uri = Uri.parse(url);
					} else {
						uri = Uri.parse("http://" + url);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Cached in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class BeaconLinkHolder {
		ImageButton btnDelete;
		RelativeLayout btnPreview;
		TextView tvTitle;
		TextView tvUrl;
	}

	/**
	 * Horizontal list of maps, each with a thumbnail, a title and a radio button that shows the
	 * selection.
	 */
	public class BeaconMapAdapter extends BaseAdapter {
		Context context;

		int thumbWidth;
		int thumbHeight;

		ArrayList<BeaconMap> mapArr;

		public BeaconMapAdapter(Context context, ArrayList<BeaconMap> mapArr) {
			this.mapArr = mapArr;
			this.context = context;
			// Thumbnails are resized to these dimension resources before they are shown.
			thumbWidth = context.getResources().getDimensionPixelOffset(R.dimen.w_400px);
			thumbHeight = context.getResources().getDimensionPixelOffset(R.dimen.h_280px);

		}

		@Override
		public int getCount() {
			if (mapArr == null)
				return 0;
			return mapArr.size();
		}

		@Override
		public Object getItem(int position) {
			return mapArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 지도리스트 정보들에 대한 화면 표시와 선택
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.item_beacon_map, parent, false);

			ImageView iv_map_thumb = (ImageView) convertView.findViewById(R.id.iv_map_thumb);
			TextView tv_map_title = (TextView) convertView.findViewById(R.id.tv_map_title);

			// Reads from mBeaconMapList; this is the same list the adapter was built with in
			// onCreate.
			MkCache.getMkCahceInstance(getApplicationContext())
					.load(mBeaconMapList.get(position).getMapthumb_url()).resize(thumbWidth, thumbHeight)
					.into(iv_map_thumb);

			tv_map_title.setText(mapArr.get(position).getMapTitle());

			// 라디오 버튼, 현재 선택되어 있는지 SparseBooleanArray check
			RadioButton rb = (RadioButton) convertView.findViewById(R.id.radio);
			// SparseBooleanArray.get returns false for positions never clicked, so recycled rows
			// are unchecked by default.
			rb.setChecked(mCheckStates.get(position));

			// A recycled row overwrites the entry for its new position, keeping the map in step
			// with the visible buttons.
			mRadioButtons.put(position, rb);

			// The row whose map equals mBeaconMap is also checked, so the initial map shows as
			// selected before any click.
			if (mBeaconMap.equals(mBeaconMapList.get(position)))
				rb.setChecked(true);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
