/*
 * Lets the user type a mission-completion code and, when it exactly matches a fixed literal, posts
 * a gift-receive request to Education/giftReceive on a background thread. sendGiftReceiveData
 * builds the parameters from the shared PelrolixConfig session and team code and hands
 * mResponseHandler to HTTP_Network. The response handler parses the JSON reply and passes all UI
 * work to the main-thread handler as message codes: 1 is success, 2 is status 444, and 3 is a
 * network failure that offers a retry. The isSending flag stops repeat taps from starting a second
 * request until one of the reset paths clears it.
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
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.fragment.MissionListFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WarMissionComplete extends Activity{
	
	private Button btn_war_mission_approve;
	private Button btn_war_mission_back;
	private EditText et_war_mission_complete_code;
	
	// war 선물 수령시 필요한 변수
	private boolean isSending = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.war_mission_complete);
        
        // The portrait lock is applied on every API level except exactly API 26 (O); on that one
        // release the activity keeps whatever orientation the manifest or system gives it.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
	        // Activity의 화면방향 Protrait : 세로방향으로 고정, Landscape : 가로방향으로 고정
			this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        
        // 미션 완료시 선물 수령 코드 검증 로직 수행하기 위한 EditText 수신용 객체 연결 코드
        et_war_mission_complete_code = (EditText)findViewById(R.id.et_war_mission_complete_code);
        
        // 선물수령 api call 하기 위한 확인 버튼 리스너 연결
        btn_war_mission_approve = (Button)findViewById(R.id.btn_war_mission_approve);
        btn_war_mission_approve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 미션 선물 수령코드 검증
				String giftCode = et_war_mission_complete_code.getText().toString().trim();
				
				// The input is checked in three cases: empty after trim shows war_38, any other
				// non-matching text shows war_37, and only an exact match moves on to the request.
				if(giftCode.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.war_38, Toast.LENGTH_SHORT).show();
				} else if(!giftCode.equals("0758")) {
					
					Toast.makeText(getApplicationContext(), R.string.war_37, Toast.LENGTH_SHORT).show();
				} else {
					// The flag is set on the UI thread before the worker thread starts, so a
					// second tap that arrives while the request is running is ignored.
					if(!isSending) {	// 중복 전송 방어
						isSending = true;
						// Education/giftReceive.jsp 수행
						sendGiftReceiveData();
					}
				}
			}
		});
        
        // 뒤로 버튼 클릭시
        btn_war_mission_back = (Button)findViewById(R.id.btn_war_mission_back);
        btn_war_mission_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 선물 노 수령
				
				finish();
			}
		});
	}
	
	
	/**
	 * This is given to HTTP_Network in sendGiftReceiveData, so it runs on that worker thread. It
	 * must not touch views and signals the UI only through handler messages.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			String tmpStr = "";
			
			int nStatusCode = response.getStatusLine().getStatusCode(); // 상태코드 저장
			
			CLog.d("ijk_war", "상태코드는 ? "+nStatusCode);
			// Status 200 goes on to JSON parsing, 444 posts message 2, and any other status clears
			// isSending and throws.
			if (nStatusCode == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();                
				if (entity == null) {
					isSending = false;
					return null;
				}							

				String temp = EntityUtils.toString(entity);

				// The body string is encoded back to UTF-8 bytes because convJson takes a byte
				// array, not a String.
				byte [] arrb =temp.getBytes(Charset.forName("UTF-8"));

				ParserJson parserJson = new ParserJson();
				boolean bResult = parserJson.convJson(arrb);
				if(bResult == false)	{		// json parsing error
					isSending = false;
					return null;
				}
				String result = parserJson.parsingObject("result");	// 처리 결과(정상/비정상)
				tmpStr = parserJson.parsingObject("result_desc");	// 처리 결과 설명
				
				CLog.d("ijk_war", "Education/giftReceive.jsp response "+ "tmpStr:" + result + "/result_desc:" + tmpStr);

				// On result "0" the team's gift flag is set in the global config before message 1
				// is posted, so the state is already updated by the time the activity finishes. On
				// "999" only isSending is cleared, and no message is shown.
				if (result.equals("0")) {	// OK
					CLog.d("ijk_war", "Education/giftReceive.jsp Success!!");
					
					// global_gift_receive_yn에 'Y'를 반영한다.(최초 선물 수령 수행)
					PelrolixConfig.instance().getGlobalTC().g_gift_receive_yn = "Y";
					
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} else if(result.equals("999")) {
					CLog.d("ijk_war", "Education/giftReceive.jsp 999 error");
					
					
					isSending = false;
				}

			} else if(nStatusCode == 444) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				
			} else {
				
				isSending = false;
				
				// isSending has to be cleared before the throw, because no statement after the
				// throw runs.
				throw new ClientProtocolException("ijk_war Education/giftReceive Unexpected response status: " + nStatusCode);
			}

			return null;
		}

	};

	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread that
	 * creates it. This field is initialised while the activity is being constructed on the main
	 * thread, so handleMessage runs there and may update the UI.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				CLog.d("ijk_war", "war 선물 수령 완료");
				Toast.makeText(getApplicationContext(), R.string.war_43, Toast.LENGTH_SHORT).show();
				
				// The caller gets this result code through its activity result, and it is set
				// before finish so that it is delivered.
				setResult(MissionListFragment.RES_WAR_MISSION_RECEIVE_GIFT_RESULT_OK);
				finish();
				
				isSending = false;
				
			} else if (msg.what == 2) {		// 다른 기기에서 접속하여 현재 단말은 로그아웃 됨
				Intent intent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);						
				
				intent.putExtra("gcm_type", "444");
				intent.putExtra("gcm_message", "");
				
				startActivity(intent);
			} else if(msg.what == 3) {
				// The dialog cannot be cancelled, so the user must choose. The positive button
				// calls sendGiftReceiveData again directly, and the negative button only closes
				// the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionComplete.this);
				builder.setMessage(R.string.war_82)
						.setCancelable(false)
						.setPositiveButton(R.string.war_83,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
								sendGiftReceiveData();	// Educatoin/giftReceive.jsp
				    		}
				       })
						.setNegativeButton(R.string.log_op5,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
				        	   
							}
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	protected void sendGiftReceiveData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HTTP_Network http = new HTTP_Network();
				http.nAPI = 30;
				http.responseHandler = mResponseHandler;

				List<NameValuePair> galleryParams = null; // 전송 파리미터 값 설정용 변수 			
				try {
					// If reading the config throws, the stack trace is printed and the list keeps
					// only the pairs added before the failure, and that partial list is still
					// posted.
					galleryParams = new ArrayList<NameValuePair>();

					galleryParams.add(new BasicNameValuePair("type",
							"Education/giftReceive"));

					// 세션코드 전송
					galleryParams.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));

					// 팀코드 전송
					galleryParams.add(new BasicNameValuePair("team_code", PelrolixConfig.instance().getGlobalTC().g_team_code));

				} catch (Exception e) {
					e.printStackTrace();
				}

				CLog.d("ijk_war", "call Education/giftReceive");
				
				String jsp_url = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/giftReceive.jsp");
				
				String returnValue = "";
				
				// When there is no network, "http_error" is set by hand, so being offline leads to
				// the same retry dialog as a failed request.
				if(PelrolixUtil.isNetworkAvailable(getApplicationContext())){
					returnValue = http.requestPost(jsp_url, galleryParams);
				} else {
					returnValue = "http_error";
				} 
				
				CLog.d("ijk_war", "call Education/giftReceive returnValue is "+ returnValue);
				
				// Only the exact string "http_error" brings up the retry dialog. Any other return
				// value, including null, leaves the outcome to the messages sent by
				// mResponseHandler.
				if(returnValue != null && returnValue.equals("http_error")) {
					isSending = false;
					
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	};	
} // END
