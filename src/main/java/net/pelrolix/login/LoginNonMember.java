/*
 * Registers a non-member on the server, then hands off to the Login activity. onCreate picks a
 * layout from the configured GUI style and whether a login security code applies. The OK button
 * checks the code and name, shows a progress dialog and runs SendData on a worker thread. SendData
 * builds a generated user id and an AES-encrypted password and posts them through HTTP_Network.
 * mResponseHandler reads the result code and posts a message to the handler. The handler stores
 * the id and starts Login, or shows an error toast.
 */
package net.pelrolix.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LoginNonMember extends Activity {
	private Button bt_non_member_ok;
	private Button btn_log_in_back;
	private EditText et_non_member_name;
	private RelativeLayout rl_login_main;
	private ProgressDialog HProgressDialog;
	/**
	 * Copied from the "is_from_group_code" extra of the launching intent and passed on unchanged
	 * to Login, so it may be null.
	 */
	private String isFromGroupCode;
	/**
	 * Written on the worker thread in SendData before the request is sent, and read later by the
	 * handler, so it already holds the new id when a success message arrives.
	 */
	private String userId;
	private String userPassword;
	
	private TextView non_member_text;
    private EditText et_non_member_security_code;
    /**
     * Stays false unless the config enables the security code and the code is neither "0" nor
     * empty, so et_non_member_security_code is only read when this is true.
     */
    private boolean hasLoginSecurityCode;
    private String loginSecurityCode;
	/**
	 * Runs for the POST started in SendData and never returns data (always null); its only output
	 * is a message posted to the handler.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		public String handleResponse(final HttpResponse response)
				throws ClientProtocolException, IOException {

			String data = null;
			int status = response.getStatusLine().getStatusCode();

			// A non-200 status throws before any message is posted, so neither the success nor the
			// failure branch of the handler runs.
			if (status != HttpStatus.SC_OK) {
				dismissProgressDialog();
				
				throw new ClientProtocolException("Unexpected response status: "
						+ status);
			}
			final HttpEntity entity = response.getEntity();

			// With a null entity no message is sent at all.
			if (entity != null) {
				data = EntityUtils.toString(entity);
				byte[] dataBytes_UTF8 = data.getBytes(Charset.forName("UTF-8"));

				ParserJson parser = new ParserJson();
				// JSON 파싱 extend
				String resp_result = null;
				String resp_result_desc = null;
				// If parsing fails, resp_result stays null and falls to the else branch, which
				// posts message 3.
				if (parser.convJson(dataBytes_UTF8)) {
					resp_result = parser.parsingObject("result");
					resp_result_desc = parser.parsingObject("result_desc");
				}

				// Result "0" posts 1 and "1104" posts 2; the handler treats both the same way.
				if ("0".equals(resp_result)) {
					// success
					Message mMessage = handler.obtainMessage();
					mMessage.what = 1;
					handler.sendMessage(mMessage);
				}else if ("1104".equals(resp_result)) {
					// success
					Message mMessage = handler.obtainMessage();
					mMessage.what = 2;
					handler.sendMessage(mMessage);
				}else{
					Message mMessage = handler.obtainMessage();
					mMessage.what = 3;
					handler.sendMessage(mMessage);
				}
			}
			return null;

		}

	};
	
	/**
	 * Created while the activity is built, so its messages run on that thread, which lets the
	 * callback touch views, dialogs and startActivity safely.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message mMessage) {
			if (mMessage.what == 1 || mMessage.what == 2) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_non_member_name.getWindowToken(), 0);
				
				// Saves the id generated in SendData so it can be read again later, then tells
				// Login that the user came from this screen.
				PelrolixUtil.PreferenceUtil.setNonMemberId(LoginNonMember.this, userId);
				Intent intent = new Intent();
				intent.putExtra("fromNonMember", true);
				intent.putExtra("is_from_group_code", isFromGroupCode);
				intent.setClass(LoginNonMember.this, Login.class);
				
				startActivity(intent);
				
				dismissProgressDialog();
				// Finishing here removes this screen, so going back from Login does not return to
				// it.
				finish();
			}else if (mMessage.what == 3) {
                Toast.makeText(getApplicationContext(), R.string.war_55, Toast.LENGTH_SHORT).show();
                
                dismissProgressDialog();
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 로그인 보안 코드 적용.
		int index = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        // The security code is taken from the EduConf entry at the current g_EduListIndex in the
        // global list.
        loginSecurityCode = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(index)).g_login_security_code;
            
        if(PelrolixConfig.instance().showLoginSecurityCode() == true){
            if(!loginSecurityCode.equals("0") && !loginSecurityCode.equals("")){
                hasLoginSecurityCode = true;
            }
        }

        // Style 1 uses the security-code layout only when a code applies and pans the window for
        // the keyboard. Other styles use one layout and resize it instead.
        if(PelrolixConfig.instance().getGUIStye() == 1){
            // New GUI Type 1
            if(hasLoginSecurityCode){
                setContentView(R.layout.login_non_member_login_security_code);
                et_non_member_security_code = (EditText)findViewById(R.id.et_non_member_security_code);
            }else{
                setContentView(R.layout.login_non_member_new_gui_1);    
            }
            
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }else{
            // Old GUI Type
            setContentView(R.layout.login_non_member);
            // The old layout always looks up the security field, but it is only read when
            // hasLoginSecurityCode is true.
            et_non_member_security_code = (EditText)findViewById(R.id.et_non_member_security_code);
            
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

		
		non_member_text = (TextView) findViewById(R.id.non_member_text);
		
		if(PelrolixConfig.instance().onlyShowNonMember()){
		    non_member_text.setText(getString(R.string.war_87));
		}
		
		Intent i = getIntent();
		isFromGroupCode = i.getStringExtra("is_from_group_code");
        
		rl_login_main = (RelativeLayout) findViewById(R.id.rl_login_main);
		et_non_member_name = (EditText) findViewById(R.id.et_non_member_name);
		
		bt_non_member_ok = (Button) findViewById(R.id.bt_non_member_ok);
		bt_non_member_ok.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

			    // 로그인 보안코드 적용.
                if(hasLoginSecurityCode){
                    // The input is trimmed and both sides are uppercased, so "ab12 " matches a
                    // stored "AB12".
                    String inputCode = et_non_member_security_code.getText().toString().trim().toUpperCase();
                    loginSecurityCode = loginSecurityCode.toUpperCase();
                    
                    if(inputCode.equals(loginSecurityCode)){
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.war_161, Toast.LENGTH_SHORT).show();
                        et_non_member_security_code.requestFocus();
                        return;
                    }
                }
                
				
				// Checks run in order: security code, then an empty name. The exact name
				// "hotdogInfo" opens a dialog of device metrics instead of registering.
				if(et_non_member_name.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), R.string.jejuminsok_11, Toast.LENGTH_SHORT).show();
				}else if(et_non_member_name.getText().toString().equals("hotdogInfo")){
				    showDebugInfo();
				}else{
				    // The dialog is shown before the thread starts and is dismissed by the
				    // handler, or by the encryption-error path in SendData.
				    showProgressDialog();
					SendData();									
				}
				
			}
		});
		
		btn_log_in_back = (Button) findViewById(R.id.btn_log_in_back);
        btn_log_in_back.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
				finish();
            }
        });
	}
	
	private void showDebugInfo(){
        String deviceInfo = "width is "+PelrolixConfig.mDeviceWidth+"\nheight is "+PelrolixConfig.mDeviceHeight+"\ndensity is "+PelrolixConfig.mDensity+"\nscaledDensity is "+PelrolixConfig.mScaledDensity+"\nDp is "+PelrolixConfig.smallestScreenWidthDp;
        
        new AlertDialog.Builder(this)   
            .setIcon(R.drawable.inslogo100)
            .setTitle("Debug Info")   
            .setMessage(deviceInfo) 
            .setPositiveButton(getString(R.string.csf_op3), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { 
                     
                }   
            }).show(); 

	}
	
	private void showProgressDialog() {
		// The dialog is built once and reused on later taps. Because it cannot be cancelled, the
		// screen stays blocked until code dismisses it.
		if (HProgressDialog == null) {
			HProgressDialog = new ProgressDialog(this);
			HProgressDialog.setMessage(getString(R.string.jejuminsok_12));
			HProgressDialog.setCancelable(false);
			HProgressDialog.setCanceledOnTouchOutside(false);
		}
		
		HProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (HProgressDialog != null) {
			HProgressDialog.dismiss();
		}
	}		
	    
	private void SendData() {
	    // The network call runs off the UI thread. Any UI work from here goes through
	    // runOnUiThread or the handler.
	    new Thread(new Runnable() {
	        public void run() {

	            // Main Connect
	            HTTP_Network httpConn = new HTTP_Network();
	            httpConn.responseHandler = mResponseHandler;
	            httpConn.nAPI = 126;

	            userId = getUniqueId();
	            String curTime = getCurrentDate();
	            String nonMemberId = PelrolixConfig.get_non_member_id();
	            // The id is the configured non-member prefix, then the device id, "_", and the
	            // 12-digit timestamp. For example, prefix P and device id X give "PX_" plus
	            // yyMMddHHmmss.
	            userId = nonMemberId+userId+"_"+curTime;
	            // The password is the same as the id. Only its encrypted form is sent.
	            userPassword = userId;

	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            nameValuePairs.add(new BasicNameValuePair("type", "addNewUser"));
	            nameValuePairs.add(new BasicNameValuePair("user_type", "2"));
	            nameValuePairs.add(new BasicNameValuePair("org_name", PelrolixConfig.get_manager_org_name()));
	            nameValuePairs.add(new BasicNameValuePair("party_name", PelrolixConfig.get_manager_party_name()));
	            nameValuePairs.add(new BasicNameValuePair("user_name",	et_non_member_name.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
	             
	            CLog.d("ijk_ct_encAES", "before encAES userPassword");
	            String userPasswordEncAES = PelrolixUtil.encAES(getApplicationContext(), userPassword);
	            // encAES reports failure through this sentinel string. The request is skipped and
	            // the dialog is closed on the UI thread.
	            if(userPasswordEncAES.equals("encAES_Error")){
	                // encAES Error
	                runOnUiThread(new Runnable() {
	                    public void run() {
	                        dismissProgressDialog();
	                        Toast.makeText(getApplicationContext(), "encAES_Error!!", Toast.LENGTH_SHORT).show();
	                    }
	                });
	                return;
	            }else{
	                CLog.d("ijk_ct_encAES", "after encAES userPasswordEncAES");
	            }

	            nameValuePairs.add(new BasicNameValuePair("user_pass", userPasswordEncAES));
	            nameValuePairs.add(new BasicNameValuePair("org_code", PelrolixConfig.get_manager_org_code()));
	            nameValuePairs.add(new BasicNameValuePair("party_code", PelrolixConfig.get_manager_party_code()));
	            
	            // The endpoint is the configured prefix URL plus "user/addNewUser.jsp". Its
	            // response is handled by mResponseHandler.
	            httpConn.requestPost(PelrolixConfig.instance().getPrefixURL()+"user/addNewUser.jsp", nameValuePairs);

	        }	        
	     }).start();	                            
	}

	
	private String getUniqueId(){
 	   String uniqueId = "";
 	   
 	   // With no adapter the fixed literal is used. It is never null and never equals the checked
 	   // value, so the fallbacks below are skipped.
 	   BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
 	   if(bta ==  null){
 		  uniqueId = "soldelixEmulator6164!"; 
 	   }else{
 		  uniqueId = bta.getAddress(); 
 	   }
 	   
 	   // When the adapter address is null or equals this fixed value, the code tries the secure
 	   // "bluetooth_address" setting, then Login.getMacAddr(), then ANDROID_ID, each only if the
 	   // previous one gave null.
 	   if(uniqueId == null || uniqueId.equals("02:00:00:00:00:00")){

 		   String btMacAddress = Settings.Secure.getString(getContentResolver(), "bluetooth_address");
 		   uniqueId = btMacAddress;
 		   if(uniqueId == null){
 			   uniqueId = Login.getMacAddr();
 		   }

 		   if(uniqueId == null){
 			  uniqueId =  Settings.Secure.getString(getContentResolver() ,Settings.Secure.ANDROID_ID); 
 		   }
 	   }
 	   
 	   CLog.d("ijk", "GCMIntentService bt mac is "+uniqueId);
 	   
 	   return uniqueId;
 	}

	
	private String getCurrentDate(){
        long systemTime = System.currentTimeMillis(); 
        // Two digits each for year, month, day, 24-hour hour, minute and second give a
        // 12-character string in the device's default time zone.
        SimpleDateFormat curYYMMddHHmmssFormat = new SimpleDateFormat ( "yyMMddHHmmss"); 
        String strCurYYMMddHHmmss = curYYMMddHHmmssFormat.format(new Date(systemTime)); 
        
        return strCurYYMMddHHmmss;
    }
	
}
