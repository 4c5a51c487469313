/*
 * Lets the user browse in an embedded WebView and collect titled pages into a list of MyLink
 * entries, then return that list to the caller. The caller may pass a starting list under
 * EXISTING_LIST. Typing a URL or search word loads a page, and the header shows its address.
 * Entering a title and tapping add stores the current page as type "0". The footer button returns
 * the list under RESULT_KEY with RESULT_OK, and cancel returns RESULT_CANCELED. Rows of type "1"
 * are files: tapping one downloads it through DownloadFiles if needed, and showDownloadFile opens
 * it using the Save_Path and File_Name fields set by that tap.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.item.MyLink;
import net.pelrolix.util.CLog;

public class MissionLinkInputActivity extends Activity implements OnClickListener{
	
	/**
	 * RESULT_KEY is the extra key for the returned list, and EXISTING_LIST is the key for the list
	 * passed in.
	 */
	public static final String RESULT_KEY = "url", EXISTING_LIST = "existing list";
	
	ListView lv_link;
	Button btn_webview_url_input;
	EditText et_webview_url_input;
	Button btn_webview_url_delete;
	EditText et_search_word;
	WebView mWebView;
	TextView tv_url;
	
	View header;
	View footer;
	LinkInputAdapter adapter;
	RelativeLayout rl_link_input_area;
	RelativeLayout rl_add_link;
	Button btn_footer_confirm;
	
	Button btn_link_input_confirm;
	Button btn_map_dp_cancel;
	
	// 자료 보관 리스트 
	ArrayList<MyLink> mMissionLinkList = null; 
	
    /**
     * Both are set by a file row's preview tap. showDownloadFile reads them right after that tap,
     * or later when DownloadFiles returns.
     */
    private String Save_Path,File_Name;
    /**
     * REQ_DOWNLOAD_FILE is the request code. REQ_DOWNLOAD_FILE_SUCCESS is compared against the
     * result code, not against RESULT_OK.
     */
    private static final int REQ_DOWNLOAD_FILE = 800 ,REQ_DOWNLOAD_FILE_SUCCESS = 801;
    
    private static final int DOWNLOAD_PROGRESS_DIALOG_SHOW = 400 ;
    private static final int DOWNLOAD_PROGRESS_DIALOG_HIDE = 500 ;
    ProgressDialog mDownloddProgressDialog;
	Handler mProgressDialogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 400 opens the download dialog. Message 500 dismisses it, but only if one was
			// created.
			if(msg.what == DOWNLOAD_PROGRESS_DIALOG_SHOW){
				
				mDownloddProgressDialog = ProgressDialog.show(MissionLinkInputActivity.this, null, getString(R.string.regact_op29));
			
			}else if(msg.what == DOWNLOAD_PROGRESS_DIALOG_HIDE){
				
				if (mDownloddProgressDialog != null) {
					mDownloddProgressDialog.dismiss();
				}				
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀을 삭제

    	setContentView(R.layout.activity_mission_link_input);
    	
    	mMissionLinkList = getIntent().getParcelableArrayListExtra(EXISTING_LIST);
    	// A missing extra gives null, so an empty list is used instead, letting the adapter and
    	// addLink iterate without null checks.
    	if(mMissionLinkList == null){
    		mMissionLinkList = new ArrayList<MyLink>();
    	}
    	
		et_webview_url_input = (EditText) findViewById(R.id.et_webview_url_input);
		et_webview_url_input.setHint(getMyHint());
		btn_webview_url_input = (Button) findViewById(R.id.btn_webview_url_input);
		btn_webview_url_input.setOnClickListener(this);
		btn_webview_url_delete = (Button) findViewById(R.id.btn_webview_url_delete);
		btn_webview_url_delete.setOnClickListener(this);
		
		et_search_word = (EditText) findViewById(R.id.et_search_word);
		lv_link = (ListView) findViewById(R.id.lv_link);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClientClass());
		mWebView.setWebChromeClient(new WebChromeClientClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(getString(R.string.beacon_op18));
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against the list for layout parameters but not attached; addHeaderView attaches
		// it.
		header = inflater.inflate(R.layout.header_link_input, lv_link, false);
		// This replaces the earlier lookup, so addLink reads the title from the header's field.
		et_search_word = (EditText) header.findViewById(R.id.et_search_word);
		tv_url = (TextView) header.findViewById(R.id.tv_url);
		rl_add_link = (RelativeLayout) header.findViewById(R.id.rl_add_link);
		rl_add_link.setOnClickListener(this);
		
		footer = inflater.inflate(R.layout.footer_link_input, lv_link, false);
		btn_footer_confirm = (Button) footer.findViewById(R.id.btn_footer_confirm);
		btn_footer_confirm.setOnClickListener(this);
		
		// Installs a fresh WebViewClient and enables multiple windows; the WebChromeClient set
		// earlier stays in place.
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClientClass());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportMultipleWindows(true);
		
		btn_link_input_confirm = (Button) findViewById(R.id.btn_link_input_confirm);
		btn_link_input_confirm.setOnClickListener(this);
		
		btn_map_dp_cancel = (Button) findViewById(R.id.btn_map_dp_cancel);
		btn_map_dp_cancel.setOnClickListener(this);
		
		// 2. 입력 창 화면 키고, 끄는 버튼
		rl_link_input_area = (RelativeLayout) findViewById(R.id.rl_link_input_area);
		// Tapping the input area itself hides it.
		rl_link_input_area.setOnClickListener(this);
		
		// 3. ListView_사용자 추가한 객체 리스트 화면에 출력
		adapter = new LinkInputAdapter(this);
		lv_link.setAdapter(adapter);
	
		lv_link.addHeaderView(header);
		lv_link.addFooterView(footer);
		
		// The input area starts hidden; the confirm button shows and hides it.
		rl_link_input_area.setVisibility(View.GONE);
		
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (mDownloddProgressDialog != null) {
			mDownloddProgressDialog.dismiss();
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_webview_url_input:
			inputLink();
			break;
		case R.id.btn_webview_url_delete:
			et_webview_url_input.setText("");
			break;
		case R.id.rl_link_input_area:
			rl_link_input_area.setVisibility(View.GONE);
			break;
		case R.id.rl_add_link:
			addLink();
			break;
		case R.id.btn_footer_confirm:
			// The returned list holds the entries passed in, plus added ones, minus deleted ones.
			Intent i = new Intent();
			i.putParcelableArrayListExtra(RESULT_KEY, mMissionLinkList);
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.btn_link_input_confirm:
			// Toggles the input area between hidden and visible.
			if(rl_link_input_area.getVisibility() == View.GONE){
				rl_link_input_area.setVisibility(View.VISIBLE);
			}else if (rl_link_input_area.getVisibility() == View.VISIBLE) {
				rl_link_input_area.setVisibility(View.GONE);
			}
			
			break;
		case R.id.btn_map_dp_cancel:
			setResult(RESULT_CANCELED);
			finish(); // 이 액티비티에서 pop         	
			
		default:
			break;
		}
	}
	
	private void inputLink() {
		String word = et_webview_url_input.getText().toString();
		String url = "";
		
		if (word.equals("")) {
			return;
		} else if (word.startsWith("http")) {
			url = word;
		} else {
			url = "https://www.google.co.kr/search?q=" + word;
		}
		
		mWebView.loadUrl(url);
	}
	
	
	/**
	 * Takes the title from the header field and the URL from the page currently in the WebView. It
	 * does nothing if either is empty or if the URL exactly matches one already in the list. New
	 * entries get type "0", which marks a link.
	 */
	private void addLink() {
		String title = et_search_word.getText().toString();
		String url = mWebView.getUrl();
		if (title.equals("") || url == null || url.equals("")) {
			return;
		} else {
			// 이미 추가된 URL이면 추가하지 않음
			for (MyLink tmpLink : mMissionLinkList) {
				if(tmpLink.getUrl().equals(url)){
					return;
				}
			}
			
			MyLink tmp_link = new MyLink(title, url, "0");
			mMissionLinkList.add(tmp_link);
			adapter.notifyDataSetChanged();
		}
	}
	
	private class WebViewClientClass extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Shows the WebView's current URL in the header once a page finishes loading.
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
	 * Parses an HTML string resource for the hint. The image getter returns null, so no drawable
	 * is supplied for any image tag.
	 */
	private CharSequence getMyHint() {
		return Html.fromHtml(getString(R.string.beacon_op25),
				new ImageGetter() {

					public Drawable getDrawable(String source) {
						return null;
					}
				}, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history. Default handling, which leaves the
		// activity, only runs when there is no page to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			// '뒤로'버튼 처리
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Holds the views of one list row.
     */
    static class LinkHolder{
    	RelativeLayout btn_preview_;
    	TextView tv_title_;
    	TextView tv_url_;
    	ImageView iv_link_icon;
    	ImageButton btn_delete_;
    }
	
    private class LinkInputAdapter extends BaseAdapter{
    	Context context_;
    	LayoutInflater inflater_;
		public LinkInputAdapter(Context context){
			context_ = context;
			inflater_ = LayoutInflater.from(context_);
		}
		
		@Override
		public int getCount() {
			// Guards against a null list, which yields zero rows.
			if(mMissionLinkList == null){
				return 0;
			}else{
				return mMissionLinkList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return mMissionLinkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 각 열이 보여질때 호출되는 함수
		@Override
		public View getView(final int position, View convertVIew, ViewGroup parent) {
			
			CLog.d("ijk", "LinkInputAdapter getView!! position "+ position);
			
			// Every call inflates a new row and ignores convertView, so each row is rebuilt from
			// scratch.
			convertVIew = inflater_.inflate(R.layout.item_mission_link_list_for_link , parent, false);
			LinkHolder holder = new LinkHolder();
			holder.btn_delete_ = (ImageButton) convertVIew.findViewById(R.id.btn_delete);
			holder.btn_preview_ = (RelativeLayout) convertVIew.findViewById(R.id.btn_preview);
			holder.tv_title_ = (TextView) convertVIew.findViewById(R.id.tv_title);
			holder.tv_url_ = (TextView) convertVIew.findViewById(R.id.tv_url);
			holder.iv_link_icon = (ImageView) convertVIew.findViewById(R.id.iv_link_icon);
			
			// 0이면 link, 1이면 file
			if(mMissionLinkList.get(position).getType().equals("1")){
				// File rows hide the URL line and center the icon both ways. Link rows keep the
				// URL visible and place the icon horizontally centered with a top margin.
				holder.tv_url_.setVisibility(View.GONE);	
				
				String url_file = mMissionLinkList.get(position).getUrl();
				String name = new File(url_file).getName();
				String ext = name.substring(name.lastIndexOf(".")+1);
				
				LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.iv_link_icon.setLayoutParams(layoutParams);
				
			}else{
				holder.tv_url_.setVisibility(View.VISIBLE);	
				
				LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.h_50px), getResources().getDimensionPixelSize(R.dimen.h_50px));
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.h_25px);
				holder.iv_link_icon.setLayoutParams(layoutParams);
			}
			
			convertVIew.setTag(holder);  // 각 열에 대한 행동을 태그
			
			final MyLink my_data = mMissionLinkList.get(position);
			holder.tv_title_.setText(my_data.getTitle());
			holder.tv_url_.setText(my_data.getUrl());
			// 버튼 삭제
			holder.btn_delete_.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes by the position captured when this row was built;
					// notifyDataSetChanged then rebuilds the rows, so their positions match the
					// list again.
					mMissionLinkList.remove(position);
					LinkInputAdapter.this.notifyDataSetChanged();
				}
			});
			
			
			holder.btn_preview_.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// 0이면 link, 1이면 file
					if(mMissionLinkList.get(position).getType().equals("0")){
						String url = mMissionLinkList.get(position).getUrl();
						if(!url.contains("http")){
							url = "http://"+url;
						}
					    Uri uri = Uri.parse(url);
					    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					    startActivity(intent);
					    
					}else{
						
						// Creates the base folder first and then its download subfolder, since
						// mkdir makes only one level. The saved file name is the last path segment
						// of the stored URL.
						String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix";
						Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/"+"donwload";
						
						String url_file = mMissionLinkList.get(position).getUrl();
						File_Name = new File(url_file).getName();
						
						File file = new File(dirPath);
						if (!file.exists()) {
							file.mkdir();
						}
						
						File file2 = new File(Save_Path);
						if (!file2.exists()) {
							file2.mkdir();
						}
						
						File target_file = new File(Save_Path+"/"+File_Name);
						// A file not yet saved is fetched by DownloadFiles, and onActivityResult
						// opens it afterwards. A file already present is opened at once.
						if ( target_file.exists() == false) {
							
							Intent intent =  new Intent(getApplicationContext(), DownloadFiles.class);
							intent.putExtra("download_files_url", url_file);
							startActivityForResult(intent, REQ_DOWNLOAD_FILE);
							
						}else{
							
							showDownloadFile();
						}
		
					}
				
										
				}
			});
			
			
			return convertVIew;

		}
    }

    /**
     * 컨텐츠 타입에 따른 intent생성 및 다운로드 완료 파일 열기.
     */
    private void showDownloadFile(){
		// The extension is the text after the last dot and is matched case-insensitively, e.g.
		// "Report.PDF" gives "pdf" and the type "application/pdf". A name with no dot uses the
		// whole name as the extension. An unmatched extension shows a toast and opens nothing.
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File f = new File(Save_Path + "/" + File_Name);
        int end_point = File_Name.lastIndexOf(".");
        String ext = File_Name.substring(end_point + 1);
        
        if(ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("ac3") || ext.equalsIgnoreCase("wav")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "audio/*");
        	
        }else if(ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("mpeg")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "video/*");
        	
        }else if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "image/*");
        	
        }else if(ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text") || ext.equalsIgnoreCase("rtf")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "text/*");
        	
        }else if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "application/msword");
        	
        }else if(ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") || ext.equalsIgnoreCase("csv")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "application/vnd.ms-excel");
        	
        }else if(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "application/vnd.ms-powerpoint");
        	
        }else if(ext.equalsIgnoreCase("pdf")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "application/pdf");
        	
        }else if(ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("gzip")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "application/zip");
        	
        }else if(ext.equalsIgnoreCase("html")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "text/html");
        	
        }else if(ext.equalsIgnoreCase("hwp")){
        	
        	intent.setDataAndType(Uri.fromFile(f), "application/haansofthwp");
        	
        }else{
        	Toast.makeText(getApplicationContext(), R.string.regact_op30, Toast.LENGTH_SHORT).show();
        	return;
        }

        // If no installed app handles the type, a toast is shown instead of crashing.
        try {
        	
        	startActivity(intent);
        	
		} catch (ActivityNotFoundException e) {
			
			Toast.makeText(getApplicationContext(), R.string.regact_op32, Toast.LENGTH_SHORT).show();
		}


    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// The file is opened only when DownloadFiles finishes with REQ_DOWNLOAD_FILE_SUCCESS; any
    	// other result, including RESULT_OK, is ignored.
    	if(requestCode == REQ_DOWNLOAD_FILE && resultCode == REQ_DOWNLOAD_FILE_SUCCESS ){
    		
    		showDownloadFile();
    	}
    }
      
}
