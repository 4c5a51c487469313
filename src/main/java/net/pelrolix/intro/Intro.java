/*
 * Launch screen that records display metrics into static PelrolixConfig fields, handles Bluetooth
 * according to the configured beacon system name, and then checks the app version. When the
 * version check runs, sendData does it on a background thread: it asks the server for the current
 * app version and compares it with the installed versionName. On API 23 and later without a
 * server, it first passes through a storage-permission check. The thread reports back only through
 * mHandler, using three message codes: open CustomFragment and finish, show an update dialog, or
 * toast a network error. Push-related extras read in onCreate are kept in fields and forwarded by
 * those handlers.
 */
package net.pelrolix.intro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.activity.AlertDialogMultiLoginActivity;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.fragment.MyDialogFragment;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Intro extends Activity
{
	private Context mContext;
	
	/**
	 * Copied from the launching intent in onCreate. They are forwarded unchanged to
	 * CustomFragment, and to AlertDialogMultiLoginActivity when the update dialog appears.
	 */
	private String gcmType;
	private String gcmMessage;
	private String gcmEventUrl;
	private boolean isGcmPush;
	
	/**
	 * Message codes posted from the sendData thread and dispatched in mHandler.handleMessage on
	 * the main thread.
	 */
	private final static int WHAT_GO_LOGIN = 1;
	private final static int WHAT_SHOW_DIALOG = 2;
	private final static int WHAT_INTERNET_ERROR = 3;
	
	/**
	 * Created in onCreate before any branch that can call sendData, because the worker thread
	 * posts to it straight away.
	 */
	Handler mHandler;
	
	/**
	 * Optional extras; null when absent from the launching intent, and passed on as-is.
	 */
	String push_type;
	String room_code;
	String room_title;
	
	/**
	 * Registered in onCreate only for the "Tamra" beacon system, so that turning Bluetooth on
	 * through enable() later triggers initializeTamra on the STATE_ON broadcast.
	 */
	private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			CLog.d("BroadcastActions", "Action " + action + "received");
			
			switch(action) {
			case BluetoothAdapter.ACTION_STATE_CHANGED:
				// Falls back to -1 when the extra is missing, which matches none of the branches
				// and only logs the action.
				final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				
				if(blueState == BluetoothAdapter.STATE_OFF){
					CLog.d("ijk_TamraSDK", "Bluetooth is off");
				} else if(blueState == BluetoothAdapter.STATE_TURNING_OFF){
					CLog.d("ijk_TamraSDK", "Bluetooth is turning off");
				} else if(blueState == BluetoothAdapter.STATE_ON){
					CLog.d("ijk_TamraSDK", "Bluetooth is on");
					
					initializeTamra();
				}
				
				break;
			}
		}
		
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
		intent = getIntent();
		push_type = intent.getStringExtra("push_type");
		room_code = intent.getStringExtra("room_code");
		room_title = intent.getStringExtra("room_title");
		
		// Defaults to false, which disables the multi-login alert in the WHAT_SHOW_DIALOG branch.
		isGcmPush = intent.getBooleanExtra("from_gcm_push", false);
		gcmType =intent.getStringExtra("gcm_type");
		gcmMessage =intent.getStringExtra("gcm_message");
		gcmEventUrl =intent.getStringExtra("event_url");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro_activity);
		
		// Portrait is locked on every API level except Build.VERSION_CODES.O.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		CLog.d("JH", "현재 접속한 서버 ? " + PelrolixConfig.mServerType);
		
	    // Built with no Looper argument on the UI thread in onCreate, so it runs handleMessage on
	    // the main looper and can touch UI and start activities.
	    mHandler = new Handler()
	    {
            public void handleMessage(Message msg)
            {
            	if (msg.what == WHAT_GO_LOGIN)
            	{
            		// Global session fields are set before CustomFragment starts so they are
            		// already in place when it is created.
            		PelrolixConfig.instance().getGlobalUC().g_session_code =PelrolixConfig.get_manager_initial_session_code();
					PelrolixConfig.instance().getGlobalUC().g_user_type = "2";
					
		            Intent intent = new Intent(Intro.this, CustomFragment.class);
					intent.putExtra("from_where", "IntroClass");
					intent.putExtra("from_gcm_push", isGcmPush);
					intent.putExtra("gcm_type", gcmType);
					intent.putExtra("gcm_message", gcmMessage);
					intent.putExtra("event_url", gcmEventUrl);
					intent.putExtra("push_type", push_type);
					intent.putExtra("room_code", room_code);
					intent.putExtra("room_title", room_title);
					startActivity(intent);
					
					// Finishing removes the launch screen from the back stack, so Back from the
					// next screen does not return here.
					finish();
            	}
            	
            	else if (msg.what == WHAT_SHOW_DIALOG)
            	{
                    MyDialogFragment dlg = MyDialogFragment.newInstance(R.string.com_03, R.string.com_04);
                    dlg.setMyDialogListener(new MyDialogFragment.MyDialogListener()
					{                        
                        public void onOkClicked(MyDialogFragment dialog)
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
						// The OK button opens the store details page for this package; the dialog
						// stays non-cancelable, so the app otherwise stays blocked here.
						intent.setData(Uri.parse("market://details?id="+getPackageName()));	    				
						startActivity(intent);
						dialog.dismiss();
						}
						
						public void onCancelClicked(MyDialogFragment dialog)
						{
							// Cancel ends the whole process rather than only this activity.
							System.exit(0);
						}
					});

					dlg.setCancelable(false); // 다이얼로그영역 밖을 클릭해도 동작하지 않도록
					dlg.show(Intro.this.getFragmentManager(), "dialog");
                    
                    // Launched only when the push flag is set and both type and message are
                    // non-null; event_url may still be null.
                    if (isGcmPush && gcmType != null && gcmMessage != null)
					{
						Intent alertMultiLogin = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
						// NEW_TASK is needed because the intent starts from the application
						// context, not an activity.
						alertMultiLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						alertMultiLogin.putExtra("gcm_type", gcmType);
						alertMultiLogin.putExtra("gcm_message", gcmMessage);
						alertMultiLogin.putExtra("event_url", gcmEventUrl);
						startActivity(alertMultiLogin);
					}
            	}
            	
            	else if (msg.what == WHAT_INTERNET_ERROR)
            	{
            		Toast.makeText(getApplicationContext(), R.string.war_82, Toast.LENGTH_SHORT).show();
            	}
            }
	    };
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CLog.d("kcn", "dm" + ":" + dm);
		CLog.d("kcn", " Build.VERSION.SDK_INT" + ":" + Build.VERSION.SDK_INT);
		// Screen size and density are stored in static fields of PelrolixConfig instead of being
		// passed along.
		PelrolixConfig.mDeviceWidth = dm.widthPixels;
		PelrolixConfig.mDeviceHeight = dm.heightPixels;
		PelrolixConfig.mDensity = dm.density;
		PelrolixConfig.mScaledDensity = dm.scaledDensity;
		
		Configuration com = getResources().getConfiguration();
		CLog.d("ijk", "config.smallestScreenWidthDp is " + com.smallestScreenWidthDp);
		PelrolixConfig.smallestScreenWidthDp = com.smallestScreenWidthDp;
		
		// Branch on the beacon system name: "Tamra" listens for Bluetooth state, "Reco" only
		// switches Bluetooth on, and any other name goes straight to the version check.
		if(PelrolixConfig.instance().getBeaconSystemName().equals("Tamra")) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// The receiver is registered before enable() is called, so the later STATE_ON
			// broadcast is not missed.
			registerReceiver(mBluetoothReceiver, filter);
			CLog.d("ijk_TamraSDK", "registerReceiver(mBluetoothReceiver, filter)!!!!");
			
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// If the adapter is already on or turning on, enable() is skipped and initializeTamra
			// is called directly.
			if ((bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON)
					&& (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)) {
				bluetoothAdapter.enable();
			} else {
				initializeTamra();
			}
		} else if(PelrolixConfig.instance().getBeaconSystemName().equals("Reco")) {
			// For "Reco", enable() is called without waiting for the state change, and the version
			// check starts at once.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if ((bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON)
					&& (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)) {
				bluetoothAdapter.enable();
			}
			
			//without server 설정 분기처리
			if (PelrolixConfig.instance().withoutServer()) {
				// Without a server on API 23 and later, WRITE_EXTERNAL_STORAGE must be granted
				// before sendData runs; on older levels the install-time grant is enough.
				if (Build.VERSION.SDK_INT >= 23) {
					checkVerifyPermission();
				} else {
					sendData();
				}
			} else {
				sendData();
			}
		} else {
			//without server 설정 분기처리
			if (PelrolixConfig.instance().withoutServer()) {
				if (Build.VERSION.SDK_INT >= 23) {
					checkVerifyPermission();
				} else {
					sendData();
				}
			} else {
				sendData();
			}
		}
    }
	
	@Override
	protected void onDestroy() {
		// Unregisters only under the same condition used for registering. unregisterReceiver
		// throws IllegalArgumentException for an unregistered receiver, and the catch keeps
		// super.onDestroy reachable.
		if(PelrolixConfig.instance().getBeaconSystemName().equals("Tamra")) {
				try {
					CLog.d("ijk_TamraSDK", "unregisterReceiver(mBluetoothReceiver)!!!!");
					unregisterReceiver(mBluetoothReceiver);
				} catch (Exception e) {
					
				} finally {
					
				}
		}
		super.onDestroy();
	}
	
    private void initializeTamra() {
	}

	/**
	 * Compares dotted versions segment by segment. Each segment loses its leading zeros and
	 * anything after its first run of digits, so "03b" becomes "3". A shorter digit string ranks
	 * lower, then equal lengths compare lexically. Example: "1.10" vs "1.9" gives 2-1=1, so
	 * positive. "1.2" vs "1.2.0" gives 0, because the missing segment is "" and "0" also reduces
	 * to "".
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String da = i < pa.length ? pa[i].trim().replaceFirst("^0*(\\d*).*$", "$1") : "";
			String db = i < pb.length ? pb[i].trim().replaceFirst("^0*(\\d*).*$", "$1") : "";
			// Comparing lengths first makes lexical order match numeric order, since leading zeros
			// are already gone.
			if (da.length() != db.length()) {
				return da.length() - db.length();
			}
			int c = da.compareTo(db);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	private void sendData() {
        // Runs off the main thread because Android throws NetworkOnMainThreadException for network
        // calls on the UI thread. All results are posted back through mHandler.
        new Thread() {
            public void run() {
            	if (PelrolixConfig.instance().withoutServer()) {
					// Without a server, the version check is skipped and login is posted with no
					// delay.
					mHandler.sendEmptyMessageDelayed(WHAT_GO_LOGIN, 0);
				} else {
					//	서버의 현재 앱 버전 조회.
	           	 	HTTP_Network networkClient = new HTTP_Network();

	           	 	networkClient.nAPI = 140;
	           	 	// Returns the app_version value only for HTTP 200 with JSON that convJson
	           	 	// accepts. Any other status or parse failure returns null, which later counts
	           	 	// as a network error.
	           	 	networkClient.responseHandler = new ResponseHandler<String>() {
	           	 	@Override
	           	 	public String handleResponse(final HttpResponse response) throws IOException {
	           	 		int status = response.getStatusLine().getStatusCode();
	           	 		String szResponse = null;
	           	 		CLog.d("JH", "Intro 140 status : " + status );
	           	 		if (status == HttpStatus.SC_OK) {
	           	 			szResponse   = EntityUtils.toString(response.getEntity()).trim();
	           	 			
	           	 			//parsing json
	           	 			byte[] data = szResponse.getBytes(Charset.forName("UTF-8"));
	           	 			
	           	 			CLog.d("JH", "Intro 140 response : " + new String(data));
	           	 			ParserJson convJson = new ParserJson();
	           	 			// app_version is read after chgJson is given the "data" field, so it
	           	 			// is looked up in that nested value, not at the top level.
	           	 			if (convJson.convJson(data)) {
	           	 				convJson.chgJson(convJson.parsingObject("data"));
	           				 	return convJson.parsingObject("app_version");
	           			    }
	           	 		}	//	status == HttpStatus.SC_OK
	           	 		return null;
	           	 	}};	// handler

	           		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	           		pairs.add(new BasicNameValuePair("type", "nowAppVersion"));
	           		pairs.add(new BasicNameValuePair("device_type", "0"));
	           		pairs.add(new BasicNameValuePair("app_type", PelrolixConfig.get_manager_app_type()));
	           		String version;
	           		// With no network, the "http_error" sentinel replaces the request and takes
	           		// the same error path as a null result.
	           		if (PelrolixUtil.isNetworkAvailable(getApplicationContext())) {
	           			version = networkClient.request(PelrolixConfig.instance().getPrefixURL()+"Manage/NowAppVersion.jsp", pairs);
	           		} else {
	           			version = "http_error";
	           		}
	           		
	           		CLog.d("JH", "Curr Server Ver:" + version);
	           		
	           		if (version != null && !version.equals("http_error")) {			
	           			PackageInfo packageInfo;
		               	try {
		                	packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		                    // A positive result means the server version is newer. Example: server
		                    // "2.0.1" vs installed "2.0.0" gives 1, so the dialog shows if
		                    // checkAppVersion is true, and otherwise login is posted after 1000
		                    // ms.
		                    if (compareVersion(version, packageInfo.versionName) > 0) {	//	서버에서 가져온 버전이 현재 버전보다 Great~
		                    	if (PelrolixConfig.instance().checkAppVersion()) {
		                    		mHandler.sendEmptyMessage(WHAT_SHOW_DIALOG);	//	서버의 버전 업이 있다면 Alert 띄우고 직접 play store 로 업데이트 해야함.
								} else {
									mHandler.sendEmptyMessageDelayed(WHAT_GO_LOGIN, 1000);	//	현재 버전 업데이트에 대하여 체크 하지 않는다면 로그인 한다.
								}
		                    } else {
		                    	mHandler.sendEmptyMessageDelayed(WHAT_GO_LOGIN, 1000);	//	서버 버전이 현재 버전보다 높지 않다면 그냥 넘어간다.
				            }
		               		CLog.d("JH", "Server Ver" + packageInfo.versionName);
		               	} catch(PackageManager.NameNotFoundException e) {
		               		e.printStackTrace();
		               	}
	           		} else {	//	Error 또는 서버와의 접속이 되지 않으면,
	           			mHandler.sendEmptyMessage(WHAT_INTERNET_ERROR);
	           		}
				}
            }
        }.start();
    }
	
	public void InitPushSetting(final boolean bOn)
	{
		// The application context is kept in a field because the registration thread below reads
		// it after this method returns.
		mContext = getApplicationContext();
		
		if(bOn)
			{
			    	//check prerequisite
					GCMRegistrar.checkDevice(mContext);
					GCMRegistrar.checkManifest(mContext);			
					
					new Thread(new Runnable()
					{							
						@Override
						public void run()
						{
							CLog.d("ijk", "GCMIntentService InitPushSetting Intro " + GCMRegistrar.getRegistrationId(mContext));
							// An empty registration id triggers a new register call with the
							// project ID; otherwise the existing id is stored in the global
							// config.
							String registration = GCMRegistrar.getRegistrationId(mContext);
							
							if (registration.equals(""))
							{
								//request registration id
								GCMRegistrar.register(mContext, PelrolixConfig.instance().getPushProjectID());
							}
							
							else
							{									
								// 이미 등록된 registration id 저장
								PelrolixConfig.instance().getGlobalCP().g_GcmRegitID = registration;
							}								
						}
					}).start();		
			}
		else
			{GCMRegistrar.unregister(mContext);}
	}
	
	//AOS 6.0 Permission begin
	
	@TargetApi(23)
	public void checkVerifyPermission() {
		
		// Reached only from onCreate on API 23 and later in without-server mode. If the permission
		// is already granted, it continues straight to sendData.
		int result = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		
		if (result != PackageManager.PERMISSION_GRANTED) {
			// The rationale flag is true only after an earlier denial, so a first request skips
			// the explanation dialog.
			if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
				CLog.d("ijk_war", "deny was true");
				showPermissionRequestDialog();
			} else {
				CLog.d("ijk_war", "deny was false");
				// Request code 1 must match the case handled in onRequestPermissionsResult.
				requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
			}
		} else {
			sendData();
		}
	}
	
	@TargetApi(23)
	private void showPermissionRequestDialog() {
		// The dialog is not cancelable and offers only the positive button, which re-issues the
		// same request with code 1.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.inslogo100);
		alert.setTitle(R.string.com_03);
		alert.setMessage(R.string.war_95)
				.setCancelable(false)
				.setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// An empty grantResults array falls through to return without calling sendData or
			// finish. Each granted entry calls sendData and each denied entry finishes the
			// activity. Only one permission is requested here, so normally one of them runs.
			case 1: {
				if (grantResults.length > 0) {
					for(int i = 0; i<grantResults.length; i++) {
						CLog.d("ijk_war", "grantResults[" + i + "] is " + grantResults[i]);
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
							sendData();
						} else {
							finish();
						}
					}
				}
				return;
			}
		}
	}

	//AOS 6.0 Permission end
}
