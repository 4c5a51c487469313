/*
 * Loads one education entry by the code passed in the launching Intent, shows its image, title and
 * description in editable fields, and sends edits back to the server. onCreate reads the code and
 * calls Init, which binds the views and starts the detail request (137) on a worker thread.
 * mEduDetailHandler parses the reply into mEduModify_Item and posts message 1, so Init_Lay fills
 * the views on the main thread. Confirming the OK dialog sends request 135 with the field
 * contents, and mEduModifyHandler turns the server result into message 3 (success toast and
 * finish) or 2 (error toast). Network work runs off the UI thread and reaches the views only
 * through the shared handler.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MkCache;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.item.EduModify_Item;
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

public class AdminEduModifyActivity extends Activity implements android.view.View.OnClickListener {
	ImageButton mBtnEduModify_Back; 
	Button mBtnEduModify_Ok;
	
	ImageView mEduModify_img;
	EditText mEduModify_title;
	EditText mEduModify_desc;
	
	TextView edu_title;
	/**
	 * Holds the "educode" extra from the launching Intent; it is null if the extra is absent and
	 * is sent as-is in both requests.
	 */
	String mReceiveEducode = null;
	/**
	 * Filled by mEduDetailHandler with a single item at index 0; it stays null until the detail
	 * reply is parsed, and the modify request is not sent while it is null.
	 */
	public ArrayList<EduModify_Item> mEduModify_Item;
	
	/**
	 * The session code and URL prefix are read once, when the activity instance is created, not
	 * for each request.
	 */
	String mSessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;	
	String mPrefixURL = PelrolixConfig.instance().getPrefixURL();
	
	/**
	 * Compared against 1, 2 and 3 when choosing the thumbnail field of the detail reply.
	 */
	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_admin_edu_modify);
		
		// Portrait is locked on every SDK level except Android O (API 26), where the requested
		// orientation is left unchanged.
		if ( Build.VERSION.SDK_INT != Build.VERSION_CODES.O ) setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent receiveIntent = getIntent(); 
		mReceiveEducode = receiveIntent.getStringExtra("educode");
		
		Init();
	}
	
	public void Init() {
		
		
		mEduModify_img = (ImageView) findViewById(R.id.edu_modify_img);
		mEduModify_img.setAdjustViewBounds(true);
		mEduModify_img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mEduModify_title = (EditText) findViewById(R.id.edu_modify_title);		
		mEduModify_desc = (EditText) findViewById(R.id.edu_modify_desc);		
		
		mBtnEduModify_Back = (ImageButton) findViewById(R.id.edu_modify_back);
		mBtnEduModify_Back.setOnClickListener(this);
		
		mBtnEduModify_Ok = (Button) findViewById(R.id.edu_modify_ok);
		mBtnEduModify_Ok.setOnClickListener(this);
		
		edu_title = (TextView) findViewById(R.id.edu_title);
		// The detail fetch starts only after every view is bound, because its reply eventually
		// writes into them.
		sendAPI(137);
	}
	
	/**
	 * Runs the request on a new thread because HTTP calls may not run on the main thread; apiNum
	 * picks which request is built, and any value other than 135 or 137 starts a thread that sends
	 * nothing.
	 */
	public void sendAPI(final int apiNum) {
		new Thread(new Runnable() {
			public void run() {
				HTTP_Network http_Network = new HTTP_Network();
				
				http_Network.nAPI = apiNum;	
				
				// The modify request needs the loaded item, so pressing OK before the detail reply
				// arrives sends nothing.
				if ( apiNum == 135 && mEduModify_Item != null ) {
					http_Network.responseHandler = mEduModifyHandler;
					
					String EduModify_Title = mEduModify_Item.get(0).getEduModify_Title();
					String EduModify_Desc = mEduModify_Item.get(0).getEduModify_Desc();
					
					String Edu_name = mEduModify_title.getText().toString();
					String Edu_exp = mEduModify_desc.getText().toString();
					
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						
					params.add(new BasicNameValuePair("type", "modifyEducation"));
					params.add(new BasicNameValuePair("session", mSessionCode));
					params.add(new BasicNameValuePair("edu_code", mReceiveEducode));			
					
					// Both branches send a string equal to the current field text; a title "A"
					// edited to "B" sends edu_name "B".
					if ( EduModify_Title.equals(Edu_name) ) params.add(new BasicNameValuePair("edu_name", EduModify_Title));
					else params.add(new BasicNameValuePair("edu_name", Edu_name));
						
					if ( EduModify_Desc.equals(Edu_exp) ) params.add(new BasicNameValuePair("edu_exp", EduModify_Desc));
					else params.add(new BasicNameValuePair("edu_exp", Edu_exp));			
									
					// The .jsp path goes through jspConvertToDo before the request, and the reply
					// is handled by mEduModifyHandler.
					http_Network.request(PelrolixUtil.jspConvertToDo(mPrefixURL + "Education/" + "modifyEducation.jsp"), params);
				}
				if ( apiNum == 137 ) {
					http_Network.responseHandler = mEduDetailHandler;					
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								
					params.add(new BasicNameValuePair("type", "getEducationDetail"));
					params.add(new BasicNameValuePair("session", mSessionCode));
					params.add(new BasicNameValuePair("edu_code", mReceiveEducode));
					
					http_Network.request(PelrolixUtil.jspConvertToDo(mPrefixURL + "Education/" + "getEducationDetail.jsp"), params);
				}
			}
		}).start();
	}
	
	/**
	 * Called only from handler on message 1, so mEduModify_Item is already set and holds one item.
	 */
	public void Init_Lay() {
		// Loads the thumbnail URL through the cache loader, resized to 942 by 670 pixels and
		// stretched by FIT_XY into the image view.
		MkCache.getMkCahceInstance(getApplicationContext())
			.load(mEduModify_Item.get(0).getEduModify_Thumb())
			.resize(942, 670).into(mEduModify_img);
		mEduModify_Item.get(0).getEduModify_Title();
		mEduModify_title.setText(mEduModify_Item.get(0).getEduModify_Title());
		mEduModify_desc.setText((mEduModify_Item.get(0).getEduModify_Desc()));
	}
	
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity, the main thread. This lets the response handlers, which run on the worker
	 * thread, update the UI. Message codes: 1 means the detail loaded, 2 an error, 3 a successful
	 * modify.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				Init_Lay();
			}
			else if(msg.what == 2) {
				Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == 3) {
				Toast.makeText(getApplicationContext(), R.string.modify_op1, Toast.LENGTH_SHORT).show();						
				// Closes the screen after a successful update, returning to the previous activity.
				finish();
			}
		}
	};
	
	/**
	 * Handles the modify reply: only a 200 status is parsed, and any other status throws
	 * ClientProtocolException to the caller.
	 */
	ResponseHandler<String> mEduModifyHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				
				CLog.d("JH","API " + 135 + " #Success status : " + status);
						
				if (entity != null) {
					byte[] data = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));
					
					ParserJson parserJson = new ParserJson();
					
					if(parserJson.convJson(data)) {
						String resultObject = parserJson.parsingObject("result");
						String resultDescObject = parserJson.parsingObject("result_desc");
						String typeObject = parserJson.parsingObject("type");
						
						// A reply without "type" posts nothing, so the screen stays open and shows
						// no toast.
						if (typeObject != null) {
							Message msg = handler.obtainMessage();
							// A result of "0" maps to 3 (success); any other value, including a
							// missing result, maps to 2.
							msg.what = "0".equals(resultObject) ? 3 : 2;
							handler.sendMessage(msg);							
						}
					}
				}				
			} else {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			
			return null;
		}
	};
	
	/**
	 * Parses the detail reply by reading the "data" value as an array and using only its first
	 * element.
	 */
	ResponseHandler<String> mEduDetailHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				CLog.d("JH","API " + 137 + " Success status : " + status);
				
				if (entity != null) {
					byte[] data = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));
					
					ParserJson parserJson = new ParserJson();
					
					if(parserJson.convJson(data)) {
						String dataObject = parserJson.parsingObject("data");
						ArrayList<String> dataLists = parserJson.parsingArray(dataObject);
						
						// If "data" cannot be read as an array, message 2 shows an error toast and
						// the fields stay empty.
						if(dataLists != null) {				
							mEduModify_Item = new ArrayList<EduModify_Item>();

							// Points the parser at the first data element, so the following
							// parsingObject calls read that element's fields.
							parserJson.chgJson(dataLists.get(0));
							
							EduModify_Item mItem = new EduModify_Item();
							
							// device types 1 and 2 are phones, 3 is a tablet
							if ( mDeviceType == 1 || mDeviceType == 2 )
								mItem.setEduModify_Thumb(parserJson.parsingObject("edu_img"));
							else if ( mDeviceType == 3 )
								mItem.setEduModify_Thumb(parserJson.parsingObject("edu_img"));
							
							mItem.setEduModify_Title(parserJson.parsingObject("edu_name"));
							mItem.setEduModify_Desc(parserJson.parsingObject("edu_exp"));
							// mEduModify_Item is replaced on the worker thread before message 1 is
							// sent, so Init_Lay reads the new item.
							mEduModify_Item.add(mItem);				
									
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}				
			} else {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			
			return null;
		}
	};

	@Override
	public void onClick(View v) {		
		// Both checks run in turn, and a view matches at most one of them.
		if ( v == mBtnEduModify_Back ) {
			finish();
		}
		if ( v == mBtnEduModify_Ok ) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(R.drawable.inslogo100);
			alert.setTitle(R.string.modify_op2);
			alert.setMessage(R.string.modify_op3);
			// The modify request is sent only when the positive button is pressed; the negative
			// button has a null listener and only closes the dialog.
			alert.setPositiveButton(R.string.modify_op4,new DialogInterface.OnClickListener()  {
				
				public void onClick(DialogInterface dialog, int which) {
					sendAPI(135);
					dialog.dismiss();
				}
			});
			alert.setNegativeButton(R.string.modify_op5,null);
			alert.show();	
		}
	}
}
