/*
 * Shows an event screen built from a JSON string in the "jeju_evenUrl" extra: an "enable" flag, an
 * image "url" and a "text" message. When enable is "Y", it also collects a phone number and posts
 * it to user/setUserPhoneNum on a background thread. mResponseHandler turns the server reply into
 * handler messages: 1 is success, 2 is status 444, 4 is server result "999", and
 * sendParticipateEvent posts 3 for a network failure, which offers a retry. The isSending flag
 * blocks repeat taps until a reset path clears it.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

public class WarMissionCompleteEventUrl extends Activity{
	
	private Button btn_war_mission_approve;
	private Button btn_war_mission_back;
	private EditText et_war_mission_phone;
	private ImageView iv_war_mission_complete;
	private TextView tv_war_mission_complete_message;
	/**
	 * Holds the "enable" value from the intent JSON. It stays null if the JSON could not be read,
	 * and in that case the approve button only closes the screen.
	 */
	private String enableYorN;
	
	
	// war 선물 수령시 필요한 변수
	private boolean isSending = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.war_mission_complete_event_url);
        
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
	        // Activity의 화면방향 Protrait : 세로방향으로 고정, Landscape : 가로방향으로 고정
	        
			this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        
        btn_war_mission_approve = (Button)findViewById(R.id.btn_war_mission_approve);
        btn_war_mission_approve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only when enable is "Y" does the approve button check the phone field and send.
				// For any other value, or null, it simply finishes, so on this screen the button
				// acts as a close button.
				if(enableYorN != null && enableYorN.equals("Y")) {
					String phone = et_war_mission_phone.getText().toString().trim();
					
					if(phone.equals("")) {
						Toast.makeText(getApplicationContext(), getString(R.string.war_154), Toast.LENGTH_SHORT).show();
					} else {
						// The flag is set on the UI thread before the worker starts, so taps made
						// while a request is running do nothing.
						if(!isSending) {	// 중복 전송 방어
							isSending = true;
							// 이벤트 참여 api call
							sendParticipateEvent();
						}
					}
				} else {
					finish();
				}
			}
		});
        // This field is looked up after the approve listener is attached. That still works because
        // the listener only reads it on a click, which comes after onCreate returns.
        et_war_mission_phone = (EditText)findViewById(R.id.et_war_mission_phone);
        
        // 뒤로 버튼 클릭시
        btn_war_mission_back = (Button)findViewById(R.id.btn_war_mission_back);
        btn_war_mission_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 선물 노 수령
				
				finish();
			}
		});

        
		tv_war_mission_complete_message = (TextView) findViewById(R.id.tv_war_mission_complete_message);
		
		iv_war_mission_complete = (ImageView) findViewById(R.id.iv_war_mission_complete);
        
		Intent intent = getIntent();
		String jeju_evenUrl = intent.getStringExtra("jeju_evenUrl");
		
		try {
			
			// Each getString throws JSONException when its key is missing, which skips every step
			// after it. For example, JSON with "enable" but no "url" sets the field's visibility
			// but loads no image and sets no text.
			JSONObject json = new JSONObject(jeju_evenUrl);
			enableYorN = json.getString("enable");
			
			if(enableYorN != null && enableYorN.equals("Y")) {
				et_war_mission_phone.setVisibility(View.VISIBLE);
			} else {
				et_war_mission_phone.setVisibility(View.GONE);
			}
			
			String url = json.getString("url");
			
			// FIT_XY stretches the downloaded image to fill the view's bounds without keeping its
			// aspect ratio.
			iv_war_mission_complete.setAdjustViewBounds(true);
			iv_war_mission_complete.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// MkCache loads the image from the JSON url into the ImageView through the instance
			// tied to the application context.
			MkCache.getMkCahceInstance(getApplicationContext())
					.load(url)
					.into(iv_war_mission_complete);
			
			String text = json.getString("text");
			tv_war_mission_complete_message.setText(text);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * This is given to HTTP_Network in sendParticipateEvent and runs on that worker thread, so it
	 * reaches the UI only through handler messages.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			String tmpStr = "";
			
			int nStatusCode = response.getStatusLine().getStatusCode(); // 상태코드 저장
			
			CLog.d("ijk_war", "상태코드는 ? "+nStatusCode);
			if (nStatusCode == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();                
				if (entity == null) {
					isSending = false;
					return null;
				}							

				String temp = EntityUtils.toString(entity);

				byte [] arrb =temp.getBytes(Charset.forName("UTF-8"));

				ParserJson parserJson = new ParserJson();
				boolean bResult = parserJson.convJson(arrb);
				if(bResult == false)	{		// json parsing error
					isSending = false;
					return null;
				}
				String result = parserJson.parsingObject("result");	// 처리 결과(정상/비정상)
				tmpStr = parserJson.parsingObject("result_desc");	// 처리 결과 설명
				
				CLog.d("ijk_war", "user/setUserPhoneNum.jsp response "+ "tmpStr:" + result + "/result_desc:" + tmpStr);

				// Unlike the gift screen, result "999" here posts message 4, and the main thread
				// shows a toast and clears isSending there.
				if (result.equals("0")) {	// OK
					CLog.d("ijk_war", "user/setUserPhoneNum.jsp Success!!");
					
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} else if(result.equals("999")) {
					CLog.d("ijk_war", "user/setUserPhoneNum.jsp 999 error");

					Message msg = handler.obtainMessage();
					msg.what = 4;
					handler.sendMessage(msg);
				}

			} else if(nStatusCode == 444) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				
			} else {
				
				// isSending is cleared before the throw, because nothing after the throw runs.
				isSending = false;
				
				throw new ClientProtocolException("ijk_war Education/giftReceive Unexpected response status: " + nStatusCode);
			}

			return null;
		}

	};

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// On success the screen shows war_155 and closes. It sets no activity result, so the
			// caller is not told the outcome.
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), getString(R.string.war_155), Toast.LENGTH_SHORT).show();
				
				finish();
				
				isSending = false;
				
			} else if (msg.what == 2) {		// 다른 기기에서 접속하여 현재 단말은 로그아웃 됨
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				// NEW_TASK is needed because the activity is started from the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);						
				
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");
				
				startActivity(intent);
			} else if(msg.what == 3) {
				// The dialog cannot be cancelled. The positive button sends the same phone number
				// again, and the negative button only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionCompleteEventUrl.this);
				builder.setMessage(R.string.war_82)
						.setCancelable(false)
						.setPositiveButton(R.string.war_83,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
								sendParticipateEvent();	// user/setUserPhoneNum.jsp
				    		}
				       })
						.setNegativeButton(R.string.log_op5,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
				        	   
							}
				       });
				AlertDialog alert = builder.create();
				alert.show();
			} else if(msg.what == 4) {
				Toast.makeText(getApplicationContext(), getString(R.string.war_55), Toast.LENGTH_SHORT).show();
				
				// Clearing the flag after the server error lets the user correct the number and
				// tap approve again.
				isSending = false;
			}
		}
	};
	protected void sendParticipateEvent() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HTTP_Network http = new HTTP_Network();
				http.nAPI = 30;
				http.responseHandler = mResponseHandler;
				
				List<NameValuePair> galleryParams = null; // 전송 파리미터 값 설정용 변수 			
				try {
					galleryParams = new ArrayList<NameValuePair>();
					
					galleryParams.add(new BasicNameValuePair("type",
							"user/setUserPhoneNum"));
					
					// 세션코드 전송
					galleryParams.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
					
					// 폰번호 전송
					galleryParams.add(new BasicNameValuePair("user_phone_num", et_war_mission_phone.getText().toString())); // 전화번호
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				CLog.d("ijk_war", "call user/setUserPhoneNum");
				
				String jsp_url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/setUserPhoneNum.jsp");
				
				String returnValue = "";
				
				// When there is no network, "http_error" is set by hand, so being offline leads to
				// the same retry dialog as a failed request.
				if(PelrolixUtil.isNetworkAvailable(getApplicationContext())){
					returnValue = http.requestPost(jsp_url, galleryParams);
				} else {
					returnValue = "http_error";
				} 
				
				CLog.d("ijk_war", "call user/setUserPhoneNum returnValue is "+ returnValue);
				
				// Only the exact string "http_error" brings up the retry dialog. Any other return
				// value, including null, leaves the outcome to mResponseHandler's messages.
				if(returnValue != null && returnValue.equals("http_error")) {
					isSending = false;
					
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	};	
}
