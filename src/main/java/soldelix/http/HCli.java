/*
 * Sends one GET request at a time with android-async-http to a URL set beforehand through setURL,
 * then routes the response by API number. reqHTTP stores the API number, a reference object and an
 * operation code in fields, and the asynchronous callbacks read them back. A 200 response hands
 * the body to Datahandling for parsing. Failures and a 444 status act on the reference object,
 * cast to a fragment type chosen by API number. The isSending flag blocks a new request until the
 * previous one's callback has run.
 */
package soldelix.http;

import android.content.Intent;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import soldelix.parserjson.ParserJson;

import net.pelrolix.activity.AlertDialogMultiLoginActivity;
import net.pelrolix.fragment.GoodListFragment;
import net.pelrolix.fragment.MissionListFragment;
import net.pelrolix.fragment.PercentFragment;
import net.pelrolix.util.CLog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class HCli {
	private final boolean DEBUG_FLAG = true;
	private final String DEBUG_TAG = getClass().getSimpleName();
	private final String NEW_LINE = "\n";

	private AsyncHttpClient mClient = null;
	private String mURL;
	private RequestParams mParams = null;
	private StringEntity mEntity = null;
	private ParserJson mJson = null;
	private int mApinum = 0;
	/**
	 * Set when a request starts and cleared at the top of both callbacks; while it is true,
	 * reqHTTP drops new calls instead of queuing them.
	 */
	private boolean isSending;

	TextView mRefView = null;
	
	/**
	 * Caller-supplied target, typically a fragment. Its runtime type must match the API number,
	 * because the callbacks cast it without checking.
	 */
	Object mRefObj = null;
	private int sw = 0;

	private String tTestStr = null;
	
	public HCli() {
		isSending = false;
		mClient = new AsyncHttpClient();
		// Placeholder until setURL is called; reqHTTP sends whatever mURL holds.
		mURL = "localhost";
		mParams = new RequestParams();
	}
	
	/**
	 * reqHTTP dereferences mClient, so it must not be called after this.
	 */
	public void clearHCLi() {
		mClient = null;
	}
	
	public void setRefObject(Object obj) {
		mRefObj = obj;
	}
	
	public Object getRefObject() {
		return mRefObj;
	}
	
	public void setReqOperation(int sw) {
		this.sw = sw;
	}
	
	public int getReqOperation() {
		return sw;
	}

	// Request API
	public void setApinum(int num) {
		mApinum = num;
	}

	// Request URL
	public void setURL(String url) {
		mURL = url;
	}

	public void setParams() {
		mParams.put("type", "themeList");
		mParams.put("session", "1");
		mParams.put("last_index", "0");
	}

	public int getApinum() {
		return mApinum;
	}

	/**
	 * sw here is the parameter, which shadows the field; the field copy is what Datahandling
	 * receives through getReqOperation.
	 */
	public void reqHTTP(final int apinum, Object refObj, final int sw) {
		if(isSending) {
			CLog.d("ijk_war", "reqHTTP other apis are sending before completing own api!!! ignore this action!!!");
			return;
		}
		// Set before the fields are overwritten, so a second call cannot replace apinum, refObj or
		// sw while this request is in flight.
		isSending = true;
		
		setApinum(apinum);
		setRefObject(refObj);
		setReqOperation(sw);
		
		
		mClient.get(mURL, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] arg2, byte[] arg3,
					Throwable arg4) {
				isSending = false;
				
				CLog.d("kcn", "" + getApinum() + ", " + sw + " Request Fail!!! statusCode : " + statusCode);
				
				// Only API numbers 100, 109 and 34 have their fragment's progress dialog stopped
				// here; for other numbers the reference object is not touched on failure.
				if(mApinum == 100) {
					GoodListFragment frag = (GoodListFragment) getRefObject();
					frag.stopProgressDialogShowing();
				} else if (mApinum == 109) {
					MissionListFragment frag = (MissionListFragment) getRefObject();
					frag.stopProgressDialogShowing();
				} else if (mApinum == 34) {
					PercentFragment frag = (PercentFragment) getRefObject();
					frag.stopProgressDialogShowing();
				}
				if (statusCode == 444) // 중복 로그인: android-async-http 는 300 이상을 모두 실패로 넘긴다
					onSuccess(statusCode, arg2, arg3);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg2, byte[] arg3) {
				isSending = false;
				
				Intent intent = null;
				CLog.d("kcn", "" + getApinum() + ", " + sw + " Request SUCCESS!!! statusCode : " + statusCode);
				CLog.v("kcn", "" + getApinum() + ", " + sw + " Request SUCCESS!!! arg2 : " + new String(arg3).trim());
				CLog.v("JH", "Success API Num : " + apinum);
				// Only 200 is parsed; any other success code except 444 is only logged.
				if(statusCode == 200) {
					Datahandling dh = new Datahandling();
					dh.reqParsing(arg3, getApinum(), getRefObject(), getReqOperation());
				} else if (statusCode == 444) {
					if (mApinum == 34) {
						PercentFragment frag = (PercentFragment) getRefObject();
						intent = new Intent(frag.getActivity(), AlertDialogMultiLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("gcm_type", "444");
						intent.putExtra("gcm_message", "");
						frag.startActivity(intent);
					} else if (mApinum == 100) {
						GoodListFragment frag = (GoodListFragment) getRefObject();
						intent = new Intent(frag.getActivity(), AlertDialogMultiLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("gcm_type", "444");
						intent.putExtra("gcm_message", "");
						frag.startActivity(intent);
					} else if (mApinum == 109) {
						MissionListFragment frag = (MissionListFragment) getRefObject();
						intent = new Intent(frag.getActivity(), AlertDialogMultiLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("gcm_type", "444");
						intent.putExtra("gcm_message", "");
						frag.startActivity(intent); 
					}
					
				}

			} // onSuccess
		});
	}

}
