package net.pelrolix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;

import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.PortfolioGoodClass;
import soldelix.parserjson.ParserJson;

import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.GoodMissionActivity;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

/** 참여작품(좋아요 목록) 상세의 한 페이지: 작품 이미지를 보여주고, 좋아요를 보낸다. */
public class GoodMissionFragment extends Fragment {
	private GoodMissionActivity mParentActivity;
	private PortfolioGoodClass mPortfolioInfo;

	public static GoodMissionFragment newInstance() {
		return new GoodMissionFragment();
	}

	public void setParentActivity(GoodMissionActivity parentActivity) {
		mParentActivity = parentActivity;
	}

	public void setPortfolioInfos(PortfolioGoodClass portfolioInfo) {
		mPortfolioInfo = portfolioInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setPortfolioInfos must be called before the view is created. The info is not taken from
		// the arguments.
		return PortFolio_Fragment.createPortfolioView(inflater, container, mPortfolioInfo.getPfImgUrl());
	}

	/**
	 * 이 작품에 좋아요를 보낸다(Category/setPortfolioGood). 성공하면 하트를 채우고,
	 * 좋아요 목록(GoodListFragment)이 그 항목의 수를 올리도록 결과(isGoodCompleted, GoodListPosition)를 남긴다.
	 */
	public void sendAPI() {
		// The activity is read once so the worker thread and the UI callback both use the same
		// reference, even if setParentActivity is called again while the request runs.
		final GoodMissionActivity activity = mParentActivity;
		// Cleared before the request starts and set back to true only on failure, so after a
		// success it stays false and the count can't go up twice.
		activity.isAvailableGoodCountUp = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HTTP_Network network = new HTTP_Network();
				network.responseHandler = new BasicResponseHandler();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "setPortfolioGood"));
				params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				params.add(new BasicNameValuePair("pf_code", mPortfolioInfo.getPfCode()));
				String url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Category/setPortfolioGood.jsp");
				String response = network.requestPost(url, params);

				ParserJson pj = new ParserJson();
				// Success needs all three: a non-null response, JSON that parses, and result
				// exactly "0". A network failure or an unparsable body also counts as failure.
				final boolean success = response != null && pj.convJson(response.getBytes(Charset.forName("UTF-8")))
						&& "0".equals(pj.parsingObject("result"));
				CLog.d("GoodMissionFragment", "setPortfolioGood pf_code " + mPortfolioInfo.getPfCode() + " success " + success);

				// The heart image, the result and the toast all touch the activity, so they run on
				// the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							activity.iv_heart.setBackgroundResource(R.drawable.good_sticker_heart);
							Intent result = new Intent();
							result.putExtra("isGoodCompleted", true);
							result.putExtra("GoodListPosition", activity.getPositionFromList());
							// This only records the result. The caller receives it when the
							// activity finishes, with the position from getPositionFromList.
							activity.setResult(Activity.RESULT_OK, result);
						} else {
							activity.isAvailableGoodCountUp = true;
							Toast.makeText(activity, R.string.good_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
