/*
 * Shows an AR photo next to the mission's question image, saves a screenshot of the combined
 * layout, uploads it and a thumbnail, and then submits the mission result to the server. The
 * layout tap, a leftward swipe or the next button drives the chain: onClick saves both images,
 * uploadPhotoThread runs uploadPhoto on a worker thread, and that thread posts codes to the
 * main-thread handler. Code 6 starts sendSubmitData, whose response handler posts further codes.
 * The uploaded URLs, the retry counters and the isSendingForPhoto guard are fields shared by these
 * threads. Every exit goes through finishWithResult, which notifies Unity and broadcasts the
 * outcome.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.unity3d.player.UnityPlayer;

import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.message.util.CUUtil;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for both the back and next buttons, so
 * onClick tells them apart by view identity.
 */
public class WarMissionActivityPhotoAR extends Activity implements OnClickListener{
	
	private int mServerTypeInt; /* 1 : real, 2 : test, 3 : local */
	private ServerType mServerType;
	
	/**
	 * Both come from the launching intent. downloadPrefixURL is the prefix of the URLs reported to
	 * the server, and prefixURL is the base of the multipart upload endpoint used in LOCAL mode.
	 */
	private String downloadPrefixURL;
	private String prefixURL;
	
	private String db_mission_code;
	private String war_mission_type;
	private String war_mission_title;
	private String g_file_version;
	private String g_mission_status;
	private String theme_type;
	
	private String team_code;
	
	private String session;
	private String edu_code;
	private String strPath;
	
	private String mission_code;
	private String org_code;
	private String party_code;
	private String edu_join_code;
	
	private String qnaBodyImg;
	
	/**
	 * Path of the AR photo on the device. An empty string shows a load-error toast in onCreate and
	 * blocks submission in onClick.
	 */
	private String arPhotoPath;
	
	/**
	 * Passed back unchanged in the result broadcast, except on the back path, which forces it to
	 * false.
	 */
	private boolean isAnswer;
	private String all_mission_open;
	private String is_last_mission_without_point;
	
	private String mDBA_portfolio_url;
	
	/**
	 * Kept in fields so the retry dialog (handler code 5) can run the upload again with the same
	 * local files.
	 */
	private String filePathUpload;
	private String filePathThumbUpload;
	
	/**
	 * Filled by uploadPhoto once each upload step runs, and read by sendSubmitData. Both start
	 * empty, so a submission without a finished upload sends empty strings.
	 */
	private String img_MyAWS3Urls = "";	
	private String img_MyAWS3ThumUrls = "";	

	private TextView tv_title;
	private ImageButton mBtn_back = null;
	private Button mBtn_next = null;
	
	private RelativeLayout bitmap_layout_war_mission;
	private RelativeLayout mMissionQuestionPhoto;
	private ImageView iv_war_add_photo;
	
	private TransferManager manager; //아마존s3 작업을 하는데 사용하는 핵심 관리자 객체입니다. 다중업로드, 업로드, 다중 다운로드, 다운로드와 같은 작업들은 이 객체에서 이루어 지게 됩니다.
	
	private String pathImage;
	/**
	 * Screenshot of the layout and its scaled copy. onClick recycles both right after saving them,
	 * and onDestroy recycles them again if they are still set.
	 */
	private Bitmap pBitmap;
	private Bitmap pBitmapThumb;
	private File imgFile;
	
	private Bitmap imageBitmap;
	private Bitmap imageBitmapPhoto;
	
	/**
	 * Result codes accepted by finishWithResult. Any other value makes it do nothing.
	 */
	private static final int WAR_AR_PHOTO_RESULT_NETWORK_OK = 401;
	private static final int WAR_AR_PHOTO_RESULT_NETWORK_FAIL = 402;
	private static final int WAR_AR_PHOTO_RESULT_BACK = 403;
	
	/**
	 * Set when the next button starts a save and upload, and cleared on each early failure and on
	 * the retry path. While it is true, further next clicks are ignored.
	 */
	private boolean isSendingForPhoto = false;
	
	/**
	 * X position of the last ACTION_DOWN on the layout, compared on ACTION_UP to tell a tap from a
	 * swipe.
	 */
	private float xAtDown = 0;	
	
	private OSS oss;
	
	/**
	 * Counts failed submissions across resends and is never reset. With HTTP_RETRY_COUNT at 2, the
	 * first failure offers a resend dialog and the second ends the activity.
	 */
	private int httpFailCount = 0;
	
	private final int HTTP_RETRY_COUNT = 2;
	
	//shown while uploading photo contents
	private ProgressDialog HProgressDialog;
	
	/**
	 * Counts failed upload attempts for this activity, shared by both images and by retries. The
	 * first failure posts code 5 (retry dialog), and the second or any later one posts code 3
	 * (finish as failed).
	 */
	private int uploadFailCount = 0;
	
	/**
	 * Turns the submission's HTTP status into handler messages. It runs on the submit thread, so
	 * it only posts codes and leaves the UI to the handler.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int responseCode = response.getStatusLine().getStatusCode();
			CLog.d("ijk_war", "상태코드는 ? " + responseCode);
			String strResponse   = null;
			switch (responseCode) {
				case HttpStatus.SC_OK: { 
					final HttpEntity entity = response.getEntity();
					
					Message msg;
					// On a 200 with a body, code 1 finishes the activity as successful. With no
					// entity, no message is posted and null is returned.
					if(entity == null){
						strResponse = null;
					}
					else{
						msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					
				} break;
				// Status 444 posts code 2, which opens the multi-login alert activity.
				case 444: {	
					
					Message msg;
					msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
					
				} break;
				// For any other status, the guard is cleared so the next button works again, and
				// the thrown exception goes back to the caller of the handler.
				default: {
					isSendingForPhoto = false;
					throw new ClientProtocolException("ijk_war Unexpected response status: " + responseCode);
				}
			}
			return strResponse;
		}
	};

	/**
	 * A Handler built with no looper argument binds to the thread that creates it, here the main
	 * thread during construction. Worker threads post integer codes to it, and it does the UI
	 * work: dialogs, activity start and finish.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			
			// Codes: 1 submitted, 2 logged in elsewhere, 3 upload gave up, 4 offer resend, 5 offer
			// upload retry, 6 upload done, 7 submission gave up.
			if(msg.what == 1){
				finishWithResult(WAR_AR_PHOTO_RESULT_NETWORK_OK);
			}
			else if(msg.what == 2){
				//move to multi login activity !!
				Intent i = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("gcm_type", "444");
				i.putExtra("gcm_message", "");
				startActivity(i);
			}
			else if(msg.what == 3){	//upload failed again
				// Code 3 comes from the second or a later upload failure. The progress dialog
				// opened by uploadPhotoThread is closed before finishing as failed.
				if (HProgressDialog != null) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				
				finishWithResult(WAR_AR_PHOTO_RESULT_NETWORK_FAIL);
			}
			
			else if(msg.what == 4){
				// Code 4 follows the first submission failure. A non-cancelable dialog with a
				// single button resends the same data, so the user can only resend.
				AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityPhotoAR.this);
				builder.setMessage(R.string.war_82)
				.setCancelable(false)
				.setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						//Resend Mission Data
						sendSubmitData();
					}
				});
				builder.create().show();
			}
			
			else if(msg.what == 5){	//upload retry.!
				// Code 5 follows the first upload failure. The guard is cleared here, and the
				// dialog reruns uploadPhotoThread with the saved paths, skipping a new screenshot.
				if (HProgressDialog != null) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				
				isSendingForPhoto = false;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(WarMissionActivityPhotoAR.this);
				builder.setMessage(R.string.war_82)
				.setCancelable(false)
				.setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						//Retry photo upload
						if(filePathUpload != null){
							uploadPhotoThread(filePathUpload, filePathThumbUpload);
						}
					}
				});
				builder.create().show();
			}
			
			else if(msg.what == 6){	//upload done, submit mission data
				// Code 6 is posted only after both images are handled, so img_MyAWS3Urls and
				// img_MyAWS3ThumUrls are set before the submission reads them.
				if (HProgressDialog != null) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				
				sendSubmitData();
			}
			
			else if(msg.what == 7){
				// Code 7 comes after the second submission failure. The activity finishes as
				// failed without a dialog.
				finishWithResult(WAR_AR_PHOTO_RESULT_NETWORK_FAIL);
			}
		}//end handleMessage
	};//end handler
	
	/**
	 * Reads every mission parameter from the intent, binds the views, and loads the question image
	 * and the AR photo for display.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_war_ar_photo);
		
		Intent intent = this.getIntent();
		session 				= intent.getStringExtra("session");
		edu_code 				= intent.getStringExtra("edu_code");
		team_code 				= intent.getStringExtra("team_code");
		mDBA_portfolio_url 		= intent.getStringExtra("mDBA_portfolio_url");
		mission_code 			= intent.getStringExtra("mission_code");
		org_code 				= intent.getStringExtra("org_code");
		party_code 				= intent.getStringExtra("party_code");
		theme_type				= intent.getStringExtra("theme_type");
		edu_join_code 			= intent.getStringExtra("edu_join_code");
		strPath 				= intent.getStringExtra("strPath");
		g_mission_status 		= intent.getStringExtra("g_mission_status");
		war_mission_type 		= intent.getStringExtra("war_mission_type");
		war_mission_title 		= intent.getStringExtra("war_mission_title");
		mServerTypeInt 			= intent.getIntExtra("mServerType", -1);
		//1 : real 2 : test 3 : local
		if (mServerTypeInt == 1) {	//real
			mServerType = ServerType.REAL;
		} else if(mServerTypeInt == 2){	//test
			mServerType = ServerType.TEST;
		} else if(mServerTypeInt == 3){	//local
			mServerType = ServerType.LOCAL;
		}
		else{
			// Any value other than 1, 2 or 3 falls back to LOCAL, shows a toast and returns before
			// the remaining extras are read and the views are bound.
			mServerType = ServerType.LOCAL;
			Toast.makeText(getApplicationContext(), "mServerType Error!!!", Toast.LENGTH_SHORT).show();
			return;
		}
		downloadPrefixURL 		= intent.getStringExtra("downloadPrefixURL");
		prefixURL 				= intent.getStringExtra("prefixURL");
		qnaBodyImg 				= intent.getStringExtra("qnaBodyImg");
		g_file_version 			= intent.getStringExtra("g_file_version");
		db_mission_code 		= intent.getStringExtra("db_mission_code");
		arPhotoPath 			= intent.getStringExtra("arPhotoPath");
		isAnswer 				= intent.getBooleanExtra("isAnswer", false);
		all_mission_open 		= intent.getStringExtra("all_mission_open");
		is_last_mission_without_point 
								= intent.getStringExtra("is_last_mission_without_point");
		
		bitmap_layout_war_mission = (RelativeLayout) findViewById(R.id.bitmap_layout_war_mission);
		bitmap_layout_war_mission.setClickable(true);
		
		// A tap passes through by returning false. A horizontal move of 50 pixels or more is
		// consumed, and a leftward one acts like the next button.
		bitmap_layout_war_mission.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){	//touch
					xAtDown = event.getX();
					CLog.d("ijk", "act_war_mission onTouch ACTION_DOWN x is " + xAtDown);
					return false;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){	//move
					
					// Example: down at x=400 and up at x=320 gives xDelta 80, which is not below
					// 50, and 320 < 400 counts as a leftward swipe. Down at 400 and up at 430
					// gives 30, which is treated as a tap.
					float xAtUp = event.getX();
					float xDelta = Math.abs(xAtDown - xAtUp);
					
					CLog.d("ijk", "act_war_mission onTouch ACTION_UP x is " + xAtUp);
					CLog.d("ijk", "act_war_mission onTouch ACTION_UP xDelta is " + xDelta);
					
					if(50 > xDelta){	//touch
						CLog.d("ijk", "act_war_mission onTouch touch");
						return false;
					}
					
					if(xAtUp < xAtDown){	//move right edge
						
						CLog.d("ijk", "act_war_mission onTouch move right");	
						
						// The click is forwarded only while the next button is visible, so a
						// hidden button cannot be triggered by a swipe.
						if(mBtn_next.getVisibility() == View.VISIBLE){
							mBtn_next.performClick();			
						}
					}
				}
				
				return true;
			}
		});
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(war_mission_title);
		mBtn_back = (ImageButton) findViewById(R.id.war_btn_back);
		mBtn_back.setOnClickListener(this);
		mBtn_next = (Button) findViewById(R.id.war_btn_next);
		mBtn_next.setOnClickListener(this);
		
		mMissionQuestionPhoto = (RelativeLayout) findViewById(R.id.war_rl_question_photo);
		
		// getContentsPath ends with a slash, so the question image name is appended directly. The
		// image becomes the background only when the file exists.
		pathImage = getContentsPath() + qnaBodyImg;
		imgFile = new File(pathImage);
		
		if(imgFile.exists()){
			imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			BitmapDrawable bd = new BitmapDrawable((imageBitmap));
			mMissionQuestionPhoto.setBackground(bd);
		}
		
		iv_war_add_photo = (ImageView) findViewById(R.id.iv_war_add_photo);
		// pathImage and imgFile are reused for the AR photo. setImage reads imgFile, so it must be
		// assigned before setImage is called.
		pathImage = arPhotoPath;
		
		if(pathImage.equals("")){
			Toast.makeText(getApplicationContext(), "AR Photo Load Error-1!!!", Toast.LENGTH_SHORT).show();
		}
		else{
			imgFile = new File(pathImage);
			
			if(imgFile.exists()){
				setImage();
				iv_war_add_photo.setImageBitmap(imageBitmapPhoto);
				iv_war_add_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
			}
		}
	}

	/**
	 * Back finishes with the BACK result. Next runs the save-and-upload chain once, with the guard
	 * blocking clicks while it runs.
	 */
	@Override
	public void onClick(View v) {
		if(v == mBtn_back){
			finishWithResult(WAR_AR_PHOTO_RESULT_BACK);
		}
		else if(v == mBtn_next){
			
			if(isSendingForPhoto == true){	//1. 세이브 포토 2. 업로드 (S3 or Soldelix Server) 
				return;
			}
			
			isSendingForPhoto = true;
			
			// A mission status of 4 shows the war_25 toast and ends as a failed network result,
			// whose broadcast carries successCallAPI "NO" for this status.
			if(Integer.parseInt(g_mission_status) == 4){
				Toast.makeText(getApplicationContext(), 
						getString(R.string.war_25, war_mission_title), Toast.LENGTH_SHORT).show();
				CLog.d("ijk_war", "war four 미션 " + war_mission_title + " 이미 완료한 경우");
				
				finishWithResult(WAR_AR_PHOTO_RESULT_NETWORK_FAIL);
				return;
			}
			// The AR photo is checked again here because the file may have been removed since
			// onCreate.
			pathImage = arPhotoPath;
			imgFile = new File(pathImage);
			
			if(pathImage.equals("") || !imgFile.exists()){
				
				isSendingForPhoto = false;

				Toast.makeText(getApplicationContext(), "AR Photo Load Error-2!!!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The drawing cache captures the whole layout: the question background and the AR
			// photo as shown on screen.
			bitmap_layout_war_mission.setDrawingCacheEnabled(true);
			pBitmap = bitmap_layout_war_mission.getDrawingCache();
			
			try{
				// The copy gives this class its own bitmap, separate from the view's cache. Any
				// failure here or in savePhoto clears the guard and stops quietly.
				pBitmap = pBitmap.copy(Config.ARGB_8888, false);
				filePathUpload = savePhoto(pBitmap);
			}catch(Exception e){
				isSendingForPhoto = false;
				return;
			}
			
			int width, height;
			
			// LOCAL keeps the thumbnail at full layout size. The other types use a quarter per
			// side, so a 1080×1440 layout gives a 270×360 thumbnail.
			if(mServerType == ServerType.LOCAL){								
				width = bitmap_layout_war_mission.getWidth();
				height = bitmap_layout_war_mission.getHeight();
			}
			else{
				width = bitmap_layout_war_mission.getWidth()/4;
				height = bitmap_layout_war_mission.getHeight()/4;			
			}
		
			pBitmapThumb = Bitmap.createScaledBitmap(pBitmap, width, height, true);
			filePathThumbUpload = savePhotoThumb(pBitmapThumb);
			
			// Both bitmaps are recycled once written to files. From here on only the saved file
			// paths are used.
			pBitmap.recycle();
			pBitmapThumb.recycle();
			
			// Only the main image path is checked here. uploadPhoto itself skips both uploads if
			// either path is null.
			if(filePathUpload != null){
				uploadPhotoThread(filePathUpload, filePathThumbUpload); 
			}
		}
	}	

	/**
	 * Releases the bitmaps still held. The screenshot and thumbnail were recycled earlier in
	 * onClick, if that ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(imageBitmap != null){
			imageBitmap.recycle();
		}
		if(pBitmap != null){
			pBitmap.recycle();
		}
		if(pBitmapThumb != null){
			pBitmapThumb.recycle();
		}
		if(imageBitmapPhoto != null){
			imageBitmapPhoto.recycle();
		}
	}

	/**
	 * Builds the submission on a new thread, since the POST blocks. Success and 444 reach the
	 * handler through mResponseHandler, while the "http_error" value counts toward the resend
	 * limit.
	 */
	protected void sendSubmitData(){
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String __S3UploadImg_Urls = "";
				
				List<String> img_s3_urls;
				List<String> img_s3_thum_urls;
				
				img_s3_urls = new ArrayList<String>();
				img_s3_thum_urls = new ArrayList<String>();
				
				// nAPI and responseHandler are set on the HTTP_Network instance before the request
				// is made.
				HTTP_Network httpNetwork = new HTTP_Network();
				httpNetwork.nAPI = 30;
				httpNetwork.responseHandler = mResponseHandler;
				
				String returnValue = "";
				ArrayList<NameValuePair> a_value = null;
				
				JSONObject mJSONObject = new JSONObject();		
				JSONArray mJSONArray = new JSONArray();
				
				JSONObject mJsonObjectM = null;
				
				try {
					a_value = new ArrayList<NameValuePair>();
					
					a_value.add(new BasicNameValuePair("session"	, session));
					a_value.add(new BasicNameValuePair("edu_code"	, edu_code));
					a_value.add(new BasicNameValuePair("team_code"	, team_code));
					
					// Each list gets exactly one entry, the URLs from the last upload, so
					// work_list always holds a single object.
					__S3UploadImg_Urls = img_MyAWS3Urls;
					img_s3_urls.add(__S3UploadImg_Urls);
					
					__S3UploadImg_Urls = img_MyAWS3ThumUrls;
					img_s3_thum_urls.add(__S3UploadImg_Urls);
					
					// Example: with URLs A and B, mission_data becomes
					// {"work_list":[{"work_img":"A","work_thum_img":"B"}]}.
					for (int m = 0; m < img_s3_urls.size(); m++) {
						mJsonObjectM = new JSONObject();

						try {
							mJsonObjectM.put("work_img", img_s3_urls.get(m));
							mJsonObjectM.put("work_thum_img", img_s3_thum_urls.get(m));
							mJSONArray.put(mJsonObjectM);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					try {
						mJSONObject.put("work_list", mJSONArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The remaining fields are copied from the intent extras read in onCreate,
					// with the description taken from the submit_op5 string resource.
					a_value.add(new BasicNameValuePair("mission_data", mJSONObject.toString()));
					
					String submitDesc = getString(R.string.submit_op5); 
					
					a_value.add(new BasicNameValuePair("mission_desc", submitDesc.toString()));
					a_value.add(new BasicNameValuePair("mission_code"	, mission_code));
					a_value.add(new BasicNameValuePair("org_code"	, org_code));
					a_value.add(new BasicNameValuePair("party_code"	, party_code));
					a_value.add(new BasicNameValuePair("theme_type"	, theme_type));					
					a_value.add(new BasicNameValuePair("edu_join_code"	, edu_join_code));
					a_value.add(new BasicNameValuePair("all_mission_open"	, all_mission_open));
					a_value.add(new BasicNameValuePair("is_last_mission_without_point"	, is_last_mission_without_point));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				CLog.d("ijk_war", "Submit parmas");
				// With no network, the request is skipped and treated like an HTTP error, so it
				// takes the same resend-or-fail path.
				if(PelrolixUtil.isNetworkAvailable(getApplicationContext())){
					returnValue = httpNetwork.requestPost(strPath, a_value);
				} 
				else{
					returnValue = "http_error";
				}
				CLog.d("ijk_war","Submit parmas returnValue is " + returnValue);
				
				// Other return values do nothing here. The outcome then depends on the messages
				// posted by mResponseHandler.
				if(returnValue != null && returnValue.equals("http_error")){
					httpFailCount++;
					if(httpFailCount < HTTP_RETRY_COUNT){
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 4;
						handler.sendMessage(msg);
					}
					else{
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 7;
						handler.sendMessage(msg);
					}
				}
				
			}
		});
		t.start();
	}
	
	/**
	 * Decodes the AR photo, scales it to fit the w_950px by h_1100px dimensions while keeping its
	 * aspect ratio, and rotates it upright from its EXIF orientation.
	 */
	private void setImage(){
		
		float scaleWidth, scaleHeight;
		
		// The dimension resources are in pixels for the current density. The fit happens only when
		// both are positive; otherwise imageBitmapPhoto stays null.
		scaleWidth = (int) getResources().getDimensionPixelSize(R.dimen.w_950px);
		scaleHeight = (int) getResources().getDimensionPixelSize(R.dimen.h_1100px);
		
		if(scaleWidth > 0 && scaleHeight > 0){
			BitmapFactory.Options o = new BitmapFactory.Options();
			
			// A full decode (inJustDecodeBounds false) in RGB_565 uses half the memory of
			// ARGB_8888. The decode also fills outWidth and outHeight, which the fit below reads.
			o.inJustDecodeBounds = false;
			o.inPreferredConfig = Config.RGB_565;
			o.inDither = true;
			o.inSampleSize = 1;
			
			Bitmap image = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
			
			// Landscape or square pins the width: 4000×3000 gives ratio 0.2375 and height 712, so
			// 950×712. Portrait pins the height: 3000×4000 gives ratio 0.275 and width 825, so
			// 825×1100.
			if (o.outWidth >= o.outHeight) {
				float ratio = scaleWidth / o.outWidth;
				scaleHeight = (int) (o.outHeight * ratio);
			} else {
				float ratio = scaleHeight / o.outHeight;
				scaleWidth = (int) (o.outWidth * ratio);
			}
			imageBitmapPhoto = Bitmap.createScaledBitmap(image, (int) scaleWidth,(int) scaleHeight, true);

			ExifInterface exif = null;
			try {
				exif = new ExifInterface(imgFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}

			// If the EXIF data cannot be read, the orientation is treated as normal, which gives
			// no rotation.
			int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;

			int rotate = CUUtil.exifOrientationToDegrees(exifOrientation);

			imageBitmapPhoto = CUUtil.rotate(imageBitmapPhoto, rotate);
			// The full-size decode is recycled once the scaled and rotated copy exists.
			image.recycle();
		}
	}

	//사진을 외부 파일에 저장하는 메소드 
	public String savePhoto(Bitmap bmp){
		
		// Writes the bitmap to a timestamped file in a temp folder on external storage, creating
		// the folders when absent, and returns its path, which may be null if opening the stream
		// failed. The timestamp has one-second resolution, so two saves in the same second share a
		// name.
		String strFileName = "arPhotoMission_" + DateFormat.format("yyyyMMddhhmmss",new java.util.Date()).toString() +".png"; //이미지 명 설정
		String strFilePath = null;	//경로를 지정하기 위한 변수
		
		FileOutputStream fos = null;
		
		try {
			File imgFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix");
			if(!imgFileDir.exists()) {imgFileDir.mkdir();}
			File tempFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp");
			if(!tempFileDir.exists()) {tempFileDir.mkdir();}
				
			strFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp/" + strFileName; //경로를 sd카드 내에 지정
			fos = new FileOutputStream(strFilePath); //경로 지정으로 파일생성을 한다. 이때 파일명과 경로가 있어야 한다.
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		CLog.d("ijk", "arPhotoMission fout " + fos);
		if (fos == null){
			CLog.d("JH","fout = Null");
		}
		
		// Quality 100 for the main image. The thumbnail method uses 90.
		boolean success = bmp.compress(CompressFormat.JPEG, 100, fos); //이미지를 파일로 저장 
		
		CLog.d("ijk", "arPhotoMission success is " + success);
		
		System.gc(); //가비지콜렉션 실행
		
		// The media-scanner broadcast makes the new file visible in the device gallery.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strFilePath))); //갤러리 이미지 썸네일 갱신
		
		try{
			fos.flush(); //선택사항
			fos.close(); //자원 반납
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		// The path returned is later read by uploadPhoto, and in LOCAL mode that method renames
		// the file before sending it.
		return strFilePath;
	}
	
	/**
	 * Same steps as savePhoto for the thumbnail, with its own name prefix and quality 90. Both
	 * files go to the same temp folder.
	 */
	public String savePhotoThumb(Bitmap bmp){
		
		String strFileName = "arPhotoMissionThumb_" + DateFormat.format("yyyyMMddhhmmss",new java.util.Date()).toString() +".png"; //이미지 명 설정
		String strFilePath = null;	//경로를 지정하기 위한 변수
		
		FileOutputStream fos = null;
		
		try {
			File imgFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix");
			if(!imgFileDir.exists()) {imgFileDir.mkdir();}
			File tempFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp");
			if(!tempFileDir.exists()) {tempFileDir.mkdir();}
				
			strFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp/" + strFileName; //경로를 sd카드 내에 지정
			fos = new FileOutputStream(strFilePath); //경로 지정으로 파일생성을 한다. 이때 파일명과 경로가 있어야 한다.
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		CLog.d("ijk", "arPhotoMissionThumb fout " + fos);
		if (fos == null){
			CLog.d("JH","fout = Null");
		}
		
		boolean success = bmp.compress(CompressFormat.JPEG, 90, fos); //이미지를 파일로 저장 
		
		CLog.d("ijk", "arPhotoMissionThumb success is " + success);
		
		System.gc(); //가비지콜렉션 실행
		
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strFilePath))); //갤러리 이미지 썸네일 갱신
		
		try{
			fos.flush(); //선택사항
			fos.close(); //자원 반납
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		return strFilePath;
	}

	/**
	 * Opens a non-cancelable spinner on the calling thread, which must be the main thread, then
	 * runs uploadPhoto on a new thread. Handler codes 3, 5 and 6 dismiss the spinner.
	 */
	public void uploadPhotoThread(final String pOriginPath, final String pThumbPath) {
		
		HProgressDialog = new ProgressDialog(this);
		HProgressDialog.setIcon(R.drawable.inslogo100);
		HProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		HProgressDialog.setTitle(R.string.war_71);
		HProgressDialog.setMessage(getString(R.string.submit_op3));
		HProgressDialog.setCancelable(false);
		HProgressDialog.show();
		
		// A new thread is started on every call, including retries from the code 5 dialog.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				uploadPhoto(pOriginPath, pThumbPath);

			}
		});

		t.start();
	}
	
	/**
	 * Uploads the main image and then the thumbnail. REAL and TEST use the S3 transfer manager,
	 * and LOCAL posts multipart requests to the server. The reported URLs are stored in fields,
	 * then code 6 is posted, or code 5 or 3 through the shared failure counter.
	 */
	public void uploadPhoto(String pOriginPath, String pThumbPath) {

		String origin_uploadPath = "";
		String thumb_uploadPath = "";

		// S3 keys are grouped by session: the main image under ar_photo_img and the thumbnail
		// under ar_photo_img_thumb.
		String aws_sall_photo_path = session + "/" + "ar_photo_img" + "/";
		String aws_sall_photo_thumb_path = session + "/" + "ar_photo_img_thumb" + "/";
		
		// LOCAL reports both images under the same session temp folder, matching upload_type=temp
		// in the request.
		String temp_aws_sall_photo_path = session + "/" + "temp" + "/";
		String temp_aws_sall_photo_thumb_path = session + "/" + "temp" + "/";
		
		// REAL and TEST check the network and create the transfer manager first, so a failure here
		// stops before any file is sent.
		if(mServerType == ServerType.REAL || mServerType == ServerType.TEST){
			if(!PelrolixUtil.isNetworkAvailable(getApplicationContext())){
				CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
				uploadFailCount++;
				
				// The first failure posts code 5 (retry dialog), and the second or any later one
				// posts code 3 (give up). Each failure branch below uses the same rule.
				if(uploadFailCount >= 2){
					Message msg;
					
					msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
				else{
					Message msg;
					
					msg = handler.obtainMessage();
					msg.what = 5;
					handler.sendMessage(msg);
				}				
				return;
			}
		
			try{
				origin_uploadPath = downloadPrefixURL + "insuser/" + aws_sall_photo_path;
				thumb_uploadPath = downloadPrefixURL + "insuser/" + aws_sall_photo_thumb_path;
				// The manager is created once per upload run and shut down at the end, after both
				// uploads have completed.
				manager = PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());
				
			} catch (Exception e) {
				CLog.d("ijk_war", "aws s3 upload fail because network is not available");
				uploadFailCount++;
				
				if(uploadFailCount >= 2){
					Message msg;
					
					msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
				else{
					Message msg;
					
					msg = handler.obtainMessage();
					msg.what = 5;
					handler.sendMessage(msg);
				}
				
				return;
			}
		}
		else{
			origin_uploadPath = downloadPrefixURL + "insuser/" + temp_aws_sall_photo_path;
			thumb_uploadPath = downloadPrefixURL + "insuser/" + temp_aws_sall_photo_thumb_path;
		}

		// Both paths must be non-null. Otherwise both uploads are skipped, and code 6 is still
		// posted with whatever URLs the fields already hold.
		if (pOriginPath != null && pThumbPath != null) {
	
			/* Upload Origin Image */
			String img_server_photo_path = "";
			String img_server_photo_ext = ".png";
			
			// The server-side name is a prefix plus a timestamp and ".png". The thumbnail uses its
			// own prefix, so the two names do not collide within the same second.
			String upload_photoName = "ar_photo_mission" + DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
			img_server_photo_path = upload_photoName + img_server_photo_ext; // 이미지 명 설정
			
			// The relaxed thread policy applies only to the LOCAL branch and only to the thread
			// running this method.
			if (Build.VERSION.SDK_INT > 9 && (mServerType != ServerType.REAL) && (mServerType != ServerType.TEST)) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			
			// LOCAL branch: the local file is renamed to the server-side name, so the uploaded
			// file part carries that name.
			if((mServerType != ServerType.REAL) && (mServerType != ServerType.TEST)){
				
				String serverFilePath = "";
				try {
					HttpClient httpClient = new DefaultHttpClient();

					String reqEduCode = session;
					serverFilePath = prefixURL + "upload/fileupload.jsp?session=" + reqEduCode + "&upload_type=temp";

					HttpPost postRequest = new HttpPost(serverFilePath);
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

					File originFile = new File(pOriginPath);

					// The folder prefix is taken from the canonical path up to and including the
					// last slash, so the renamed file stays in the same folder.
					String changePath = originFile.getCanonicalPath().substring(0, originFile.getCanonicalPath().lastIndexOf("/") + 1);
					
					File newName = new File(changePath + img_server_photo_path);
					
					originFile.renameTo(newName);
					FileBody bin1 = new FileBody(newName);
			
					// The reported URL is built from the server-side name, not from the local temp
					// file name.
					img_MyAWS3Urls = origin_uploadPath + img_server_photo_path;
					reqEntity.addPart("images", bin1);
					
					postRequest.setEntity(reqEntity);
					
					// Only an IOException from the request counts as a failure, through
					// notifyUploadFail. The HTTP status of the response is not checked.
					HttpResponse reqResponse = httpClient.execute(postRequest);

				} catch (IOException e) {
					e.printStackTrace();
					notifyUploadFail();
					return;
				}
			}
			else{
				
				if(!PelrolixUtil.isNetworkAvailable(getApplicationContext())){
					CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
					uploadFailCount++;
					
					if(uploadFailCount >= 2){
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
					else{
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}				
					return;
				}
				
				try{
					// S3 branch: bucket "insuser" and a key of session folder plus server-side
					// name, uploading the local file under its original path.
					Upload myTransferManagerUpload = manager.upload("insuser", aws_sall_photo_path + img_server_photo_path, new File(pOriginPath));
					
					img_MyAWS3Urls = origin_uploadPath + img_server_photo_path;
					
					myTransferManagerUpload.isDone();
					// waitForCompletion blocks this worker thread until the upload finishes. If it
					// fails, it throws, and the catch below counts the failure.
					myTransferManagerUpload.waitForCompletion();
				} catch (Exception e) {
					CLog.d("ijk_war", "aws s3 upload fail because network is not available");
					uploadFailCount++;
					
					if(uploadFailCount >= 2){
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
					else{
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}				
					return;
				}
			}

			/* Upload Thumb Image */

			String img_server_photo_thum_path = "";
			String img_server_photo_thum_ext = ".png";
			
			// The thumbnail follows the same LOCAL or S3 split as the main image, with its own key
			// folder and name.
			String upload_photoThumbName = "ar_photo_mission_thum"+ DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
			img_server_photo_thum_path = upload_photoThumbName + img_server_photo_thum_ext; // 이미지 명 설정

			if ((mServerType != ServerType.REAL) && (mServerType != ServerType.TEST)) {
				String serverFileThumPath = "";
				try {
					HttpClient httpClient = new DefaultHttpClient();

					String reqEduCode = session;
					serverFileThumPath = prefixURL + "upload/fileupload.jsp?session=" + reqEduCode+ "&upload_type=temp";

					HttpPost postRequest = new HttpPost(serverFileThumPath);
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

					File thumFile = new File(pThumbPath);

					String changePath = thumFile.getCanonicalPath().substring(0, thumFile.getCanonicalPath().lastIndexOf("/") + 1);

					File newName = new File(changePath + img_server_photo_thum_path);
					thumFile.renameTo(newName);

					FileBody bin1 = new FileBody(newName);

					img_MyAWS3ThumUrls = thumb_uploadPath + img_server_photo_thum_path;

					reqEntity.addPart("images", bin1);
					postRequest.setEntity(reqEntity);

					HttpResponse reqResponse = httpClient.execute(postRequest);

				} catch (IOException e) {
					e.printStackTrace();
					notifyUploadFail();
					return;
				}

			} else {	//aws s3
				
				if(!PelrolixUtil.isNetworkAvailable(getApplicationContext())){
					CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
					uploadFailCount++;
					
					if(uploadFailCount >= 2){
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
					else{
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}				
					return;
				}
				
				try{
					Upload myTransferManagerUpload = manager.upload("insuser", aws_sall_photo_thumb_path + img_server_photo_thum_path, new File(pThumbPath));
					
					img_MyAWS3ThumUrls = thumb_uploadPath + img_server_photo_thum_path;
					myTransferManagerUpload.waitForCompletion();
				} catch (Exception e) {
					CLog.d("ijk_war", "aws s3 upload fail because network is not available");
					uploadFailCount++;
					
					if(uploadFailCount >= 2){
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
					else{
						Message msg;
						
						msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}				
					return;
				}
			}
		}

		// The manager exists only for REAL and TEST. Shutting it down ends its transfer threads
		// after both uploads are done.
		if(mServerType == ServerType.REAL || mServerType == ServerType.TEST){
			manager.shutdownNow();//업로드 작업을 마치고 shutdown해주어야 함
		}
		
		// Code 6 reaches the main thread, which closes the spinner and starts sendSubmitData.
		Message msg;
		
		msg = handler.obtainMessage();
		msg.what = 6;
		handler.sendMessage(msg);
	}

	/**
	 * Same counting rule as the inline failure branches: the first failure posts 5 (retry), and
	 * the second or any later one posts 3 (give up).
	 */
	private void notifyUploadFail(){
		uploadFailCount++;
		Message msg = handler.obtainMessage();
		msg.what = (uploadFailCount >= 2) ? 3 : 5;
		handler.sendMessage(msg);
	}

	/**
	 * Builds the folder of the downloaded mission content under the app's private files directory,
	 * nested by edu_code, g_file_version and db_mission_code, ending with a slash.
	 */
	private String getContentsPath(){
		String contentsPath;
		String g_session_temp = g_file_version;
		
		String session_touch_name = "war_contents";
		contentsPath = getApplicationContext().getFilesDir() + "/soldelix" + "/" + session_touch_name + "/" + edu_code;
		contentsPath = contentsPath + "/" + g_session_temp;	//version
		contentsPath = contentsPath + "/" + db_mission_code + "/";
		
		return contentsPath;
	}
	
	/**
	 * Back reports the BACK result, which broadcasts and finishes, before the default handling
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				finishWithResult(WAR_AR_PHOTO_RESULT_BACK);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each result notifies the Unity object BundleCtrl, broadcasts the mission result action with
	 * isAnswer and successCallAPI, and finishes the activity.
	 */
	private void finishWithResult(int result) {
		
		if (result == WAR_AR_PHOTO_RESULT_NETWORK_OK) {
			CLog.d("ijk_dnp", "AR PHOTO is ending. isAnswer is " + isAnswer);
			
			// The Unity message is sent before the broadcast, with the same arguments on all three
			// paths.
			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
			
			Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			
			intent.putExtra("isAnswer", isAnswer);
			intent.putExtra("successCallAPI", "YES");
			
			sendBroadcast(intent);
			
			finish();
		}
		else if (result == WAR_AR_PHOTO_RESULT_NETWORK_FAIL) {
			CLog.d("ijk_dnp", "AR PHOTO is ending. isAnswer is " + isAnswer);
			
			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
			
			Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			
			intent.putExtra("isAnswer", isAnswer);
			
			// A failed run reports "NO" only when the mission status is "4", the case onClick
			// rejects. Network failures still report "YES".
			if(g_mission_status.equals("4")){
				intent.putExtra("successCallAPI", "NO");
			}
			else{
				intent.putExtra("successCallAPI", "YES");
			}
			
			
			sendBroadcast(intent);
			
			finish();
		}
		else if (result == WAR_AR_PHOTO_RESULT_BACK) {
			// Leaving through back never reports an answer, whatever was passed in at launch.
			isAnswer = false;
			
			CLog.d("ijk_dnp", "AR PHOTO is ending. isAnswer is " + isAnswer);
			UnityPlayer.UnitySendMessage("BundleCtrl", "WaitToQuitForJarManager", "tmpStr");
			
			Intent intent = new Intent("net.pelrolix.activity.unity.ar.mission.result");
			
			intent.putExtra("isAnswer", isAnswer);
			intent.putExtra("successCallAPI", "NO");
			
			sendBroadcast(intent);
			
			finish();
		}
	}
	
	/**
	 * Picked in onCreate from the mServerType extra. REAL and TEST upload to S3, and LOCAL posts
	 * to the server at prefixURL.
	 */
	public enum ServerType {
		REAL, TEST, LOCAL
	}
}
