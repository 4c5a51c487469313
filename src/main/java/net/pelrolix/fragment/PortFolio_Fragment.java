package net.pelrolix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import soldelix.apiclass.MkCache;
import soldelix.apiclass.PortFolioMyClass;

import net.pelrolix.R;
import net.pelrolix.activity.PortFolioActivity;

/** 내 포트폴리오의 한 페이지: 제출한 작품 이미지를 보여준다. */
public class PortFolio_Fragment extends Fragment {
	private PortFolioActivity mParentActivity;
	private PortFolioMyClass mPortfolioInfo;

	public static PortFolio_Fragment newInstance() {
		return new PortFolio_Fragment();
	}

	public void setParentActivity(PortFolioActivity parentActivity) {
		mParentActivity = parentActivity;
	}

	public void setPortfolioInfo(PortFolioMyClass portfolioInfo) {
		mPortfolioInfo = portfolioInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setPortfolioInfo must be called before the view is created.
		return createPortfolioView(inflater, container, mPortfolioInfo.getPfImgUrl());
	}

	/** 작품 이미지 한 장을 담은 페이지 뷰 (GoodMissionFragment 도 같이 쓴다) */
	static View createPortfolioView(LayoutInflater inflater, ViewGroup container, String imgUrl) {
		// The view is not attached to the container because the caller of onCreateView adds it.
		// GoodMissionFragment uses this layout too, so a change here affects both pages.
		View v = inflater.inflate(R.layout.fragment_portfolio, container, false);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_portfolio);
		MkCache.getMkCahceInstance(inflater.getContext()).load(imgUrl).into(iv);
		return v;
	}
}
