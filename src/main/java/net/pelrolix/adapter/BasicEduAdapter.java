package net.pelrolix.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import soldelix.apiclass.MkCache;
import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.ThemeClass;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.AdminBasicThemeRegActivity;
import net.pelrolix.fragment.AdminEduListFragment;

/** 기본(카탈로그) 테마 그리드. 테마를 누르면 그 테마로 교육을 만드는 AdminBasicThemeRegActivity 를 연다. */
public class BasicEduAdapter extends BaseAdapter {
	// AdminEduListFragment.REQ_BASIC_REG: 등록을 마치면(REP_BASIC_REG) 목록 화면도 닫는다
	private static final int REQ_BASIC_REG = 1300;

	/**
	 * Requests start from the fragment, so the fragment's onActivityResult receives REQ_BASIC_REG.
	 */
	private final AdminEduListFragment mFragment;
	private final ArrayList<ThemeClass> mThemes;

	public BasicEduAdapter(AdminEduListFragment fragment, ArrayList<ThemeClass> themes) {
		mFragment = fragment;
		mThemes = themes;
	}

	@Override
	public int getCount() {
		return mThemes.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Clearing the image first stops the previous theme's thumbnail from
		// showing while the new one loads.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basic_edu, parent, false);
		}
		final ThemeClass theme = mThemes.get(position);
		ImageView thumb = (ImageView) v.findViewById(R.id.iv_basic_edu_thumb);
		thumb.setImageDrawable(null);
		MkCache.getMkCahceInstance(parent.getContext()).load(theme.getThemeThumb()).into(thumb);
		((TextView) v.findViewById(R.id.tv_basic_edu_name)).setText(theme.getThemeName());

		// The listener is set again on every bind, so a recycled row opens the theme it now shows.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// AdminBasicThemeRegActivity 는 전역 테마 코드로 상세를 요청하고, 인텐트의 themecode 로 기본 정보를 보여준다
				PelrolixConfig.instance().getGlobalRC().g_theme_code = theme.getThemeCode();
				Intent intent = new Intent(mFragment.getActivity(), AdminBasicThemeRegActivity.class);
				intent.putExtra("themecode", theme.getThemeCode());
				mFragment.startActivityForResult(intent, REQ_BASIC_REG);
			}
		});
		return v;
	}
}
