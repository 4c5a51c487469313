/*
 * Lets the user browse in an embedded WebView and collect page links, then returns the collected
 * list. The list starts from the caller's links under EXISTING_LIST, or empty. Text typed in the
 * address box is loaded directly when it starts with "http" and otherwise sent as a Google search.
 * When a page finishes, its URL appears in the list header. "Add link" pairs the header's
 * search-word text with the WebView's current URL, skipping duplicates. The footer confirm returns
 * the list under RESULT_KEY with RESULT_OK; cancel returns RESULT_CANCELED.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.pelrolix.Beacon.BeaconLink;
import net.pelrolix.R;

public class BeaconLinkInputActivity extends Activity implements
		View.OnClickListener {
	public static final String RESULT_KEY = "url";
	/**
	 * Extra name for links the caller already has; if it is absent, onCreate starts with an empty
	 * list.
	 */
	public static final String EXISTING_LIST = "existing list";

	/**
	 * The single list the adapter shows, addLink appends to, the delete buttons remove from and
	 * the footer confirm returns.
	 */
	ArrayList<BeaconLink> mBeaconLinkList = null;

	// Activity Views
	WebView mWebView;
	EditText et_webview_url_input;
	Button btn_webview_url_input;
	Button btn_webview_url_delete;

	ListView lv_link;

	RelativeLayout rl_link_input_area;
	Button btn_map_dp_cancel;
	Button btn_link_input_confirm;

	View header;
	EditText et_search_word;
	TextView tv_url;
	RelativeLayout rl_add_link;

	View footer;
	Button btn_footer_confirm;

	LinkInputAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beacon_link_input);

		mBeaconLinkList = getIntent().getParcelableArrayListExtra(EXISTING_LIST);
		if (mBeaconLinkList == null) {
			mBeaconLinkList = new ArrayList<BeaconLink>();
		}

		init();

	}

	private void init() {
		et_webview_url_input = (EditText) findViewById(R.id.et_webview_url_input);
		et_webview_url_input.setHint(getMyHint());

		btn_webview_url_input = (Button) findViewById(R.id.btn_webview_url_input);
		btn_webview_url_input.setOnClickListener(this);

		btn_webview_url_delete = (Button) findViewById(R.id.btn_webview_url_delete);
		btn_webview_url_delete.setOnClickListener(this);

		lv_link = (ListView) findViewById(R.id.lv_link);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClientClass());
		mWebView.setWebChromeClient(new WebChromeClientClient());
		// JavaScript is enabled, and the first page comes from a string resource.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(getString(R.string.beacon_op18));

		rl_link_input_area = (RelativeLayout) findViewById(R.id.rl_link_input_area);
		rl_link_input_area.setOnClickListener(this);

		btn_map_dp_cancel = (Button) findViewById(R.id.btn_map_dp_cancel);
		btn_map_dp_cancel.setOnClickListener(this);
		
		btn_link_input_confirm = (Button)findViewById(R.id.btn_link_input_confirm);
		btn_link_input_confirm.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against lv_link for layout params but not attached; addHeaderView attaches it
		// as the first list row.
		header = inflater.inflate(R.layout.header_link_input, lv_link, false);
		et_search_word = (EditText) header.findViewById(R.id.et_search_word);
		tv_url = (TextView) header.findViewById(R.id.tv_url);
		rl_add_link = (RelativeLayout) header.findViewById(R.id.rl_add_link);
		rl_add_link.setOnClickListener(this);

		footer = inflater.inflate(R.layout.footer_link_input, lv_link, false);
		btn_footer_confirm = (Button) footer
				.findViewById(R.id.btn_footer_confirm);
		btn_footer_confirm.setOnClickListener(this);

		adapter = new LinkInputAdapter(this);

		// The header and footer rows wrap the adapter's rows, so the header sits above the first
		// link and the footer below the last one.
		lv_link.setAdapter(adapter);
		lv_link.addHeaderView(header);
		lv_link.addFooterView(footer);

		// The input area starts hidden; the input-confirm button toggles it and tapping the area
		// itself hides it.
		rl_link_input_area.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_link_input_area:
			rl_link_input_area.setVisibility(View.GONE);

			break;
		case R.id.btn_map_dp_cancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
			
		case R.id.btn_link_input_confirm:
			if (rl_link_input_area.getVisibility() == View.GONE) {
				rl_link_input_area.setVisibility(View.VISIBLE);
				
			} else if (rl_link_input_area.getVisibility() == View.VISIBLE) {
				rl_link_input_area.setVisibility(View.GONE);
			}
			
			break;
		case R.id.rl_add_link:
			addLink();
			break;
		case R.id.btn_footer_confirm:
			intent = new Intent();
			// Returns the same list object that the adapter edited, so added and deleted links are
			// both reflected.
			intent.putParcelableArrayListExtra(RESULT_KEY, mBeaconLinkList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		case R.id.btn_webview_url_input:
			inputLink();
			break;

		case R.id.btn_webview_url_delete:
			et_webview_url_input.setText("");
			break;

		}
	}

	/**
	 * Empty input is ignored. Text starting with "http" (so "https" too) loads as-is; anything
	 * else becomes an encoded query, for example "beacon map" becomes q=beacon%20map.
	 */
	private void inputLink() {
		String url = et_webview_url_input.getText().toString();
		if (!url.equals("")) {
			if (url.startsWith("http")) {
				mWebView.loadUrl(url);
			} else {
				String google_url = "https://www.google.co.kr/search?q=" + Uri.encode(url);
				mWebView.loadUrl(google_url);
			}
		}
	}
	/**
	 * Needs a non-empty title and a loaded page URL, or it returns silently. A URL equal, as an
	 * exact string, to one already in the list is skipped, so "a.com" and "a.com/" are both kept.
	 */
	private void addLink() {
		String title = et_search_word.getText().toString();
		String url = mWebView.getUrl();
		
		if (title.equals("") || url == null || url.equals("")) {
			return;
		}
		
		for (BeaconLink beaconLink : mBeaconLinkList) {
			if (beaconLink.getUrl().equals(url)) {
				return;
			}
		}
		BeaconLink beaconLink = new BeaconLink(title, url);
		mBeaconLinkList.add(beaconLink);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Parses the hint resource as HTML; the ImageGetter returns null for every image source, so no
	 * drawable is supplied for images.
	 */
	private CharSequence getMyHint() {
		CharSequence myHint;

		String hint = getString(R.string.beacon_op25);

		myHint = Html.fromHtml(hint, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {

				return null;
			}
		}, null);
		return myHint;
	}

	private class WebViewClientClass extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Shows view.getUrl(), which is also the value addLink reads when the user adds the
			// current page.
			tv_url.setText(view.getUrl());

			super.onPageFinished(view, url);
		}
	}

	private class WebChromeClientClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Back first walks the WebView history; only with no history left does the default handling
	 * close the screen, leaving no result set.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	static class LinkHolder {
		ImageButton btn_delete;
		RelativeLayout btn_preview;
		TextView tv_title;
		TextView tv_url;
	}

	private class LinkInputAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public LinkInputAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			if (mBeaconLinkList == null) {
				return 0;
			} else {
				return mBeaconLinkList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return mBeaconLinkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses convertView when given and takes its child views from the LinkHolder stored
			// in the tag.
			View view = convertView;
			LinkHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_mission_link_list,
						parent, false);
				holder = new LinkHolder();

				holder.btn_delete = (ImageButton) view
						.findViewById(R.id.btn_delete);
				holder.btn_preview = (RelativeLayout) view
						.findViewById(R.id.btn_preview);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_url = (TextView) view.findViewById(R.id.tv_url);
				view.setTag(holder);
			} else {
				holder = (LinkHolder) view.getTag();
			}

			final BeaconLink beaconLink = mBeaconLinkList.get(position);
			holder.tv_title.setText(beaconLink.getTitle());
			holder.tv_url.setText(beaconLink.getUrl());

			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes from the shared list, so the deleted link is absent from the list
					// the footer confirm returns.
					mBeaconLinkList.remove(position);
					notifyDataSetChanged();

				}
			});

			holder.btn_preview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = mBeaconLinkList.get(position).getUrl();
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

}
