/*
 * Lets the user review result images saved under soldelix/temp, choose which ones to send, add
 * more from the gallery, and submit them with a description as a mission result. A background
 * AsyncTask decodes downsampled thumbnails into mThumbImageInfoList. ImageAdapter shows that list
 * in a grid, and each item's checked flag decides whether it is sent. Sending uploads each checked
 * image plus its matching small copy from the global ms_ImgPath list, then posts the collected URL
 * pairs to the submit API. REAL and TEST servers upload to the insuser bucket through
 * TransferManager; other servers use multipart POSTs. Worker threads report back only through the
 * main-thread handler, whose message codes drive finishing, error exit and retry dialogs; in war
 * mode the send starts by itself once thumbnails load.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.GalleryItem;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.UploadFileList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own three buttons through onClick. The result codes below tell the calling activity
 * how the screen ended.
 */
public class SubmitActivity extends Activity implements View.OnClickListener{

	/**
	 * Request code passed to the gallery picker and matched again in onActivityResult.
	 */
	private final int REQ_SUBMIT_RESULT=800;
	/**
	 * Result codes handed back to the caller. OK follows finishSubmitActivity, CANCEL follows the
	 * cancel button or back key, and ERROR follows handler message 4.
	 */
	private final int RESULT_SUBMIT_OK=1401;
	private final int RESULT_SUBMIT_CANCEL=1402;
	private final int RESULT_SUBMIT_ERROR=1403;
	/**
	 * With a limit of 2, an experience report's first failure shows the retry dialog and the
	 * second closes the screen through the success exit.
	 */
	private final int HTTP_RETRY_COUNT = 2;
	/**
	 * Counts failures across retries for this activity instance and is never reset, so retries
	 * started from the dialog keep adding to it.
	 */
	private int httpFailCount = 0;
	
	public Button mBtnCancel,mBtnSend,mBtnAdd;
	EditText mTvSndMsg;
	GridView  mGvSubmit;
	
	/**
	 * ImageAdapter.mArrData holds this same list object, so items added here appear in the grid
	 * after notifyDataSetChanged.
	 */
	ArrayList<GalleryItem> mThumbImageInfoList;
	/**
	 * Grid positions of the checked items, in send order. The upload loops use them to find each
	 * image's small copy in ms_ImgPath.
	 */
	private ArrayList<Integer> mSndIndexList;
	ImageAdapter mListAdapter;
	
	/**
	 * Number of result images to load from the temp folder, parsed from the rsize extra.
	 */
	public int nResult;
	/**
	 * Both values are read once from the global config when the activity object is constructed.
	 * mDeviceType selects the sizes returned by ImgWidgh and ImgHeight.
	 */
	String mUserType=PelrolixConfig.instance().getGlobalUC().g_user_type;
	public int mDeviceType=PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	
	/**
	 * Index into the global mission list, used for the mission code, theme type, title and the
	 * last-mission check.
	 */
	private int mission_index;
	ProgressDialog mLoagindDialog;
	
	ProgressDialog HProgressDialog;
	private OSS oss;
	/**
	 * Created anew on each sendSubmitData run and shut down once every upload in that run has
	 * completed.
	 */
	private TransferManager manager;
	/**
	 * In war mode the top box and send button are hidden, and the submission starts automatically
	 * once thumbnails load.
	 */
	private Boolean mIsWar = false;
	private RelativeLayout rl_top_box;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Removing the title must happen before setContentView. Assigning only FLAG_DIM_BEHIND
		// replaces the existing window flags and dims whatever lies behind at half strength.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		WindowManager.LayoutParams mWindows=getWindow().getAttributes();
        mWindows.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mWindows.dimAmount=0.5f;
        getWindow().setAttributes(mWindows);
		
		setContentView(R.layout.activity_submit);
		// Orientation is locked to portrait on every API level except 26.
		if(Build.VERSION.SDK_INT != 26)  // 세로 모드만 실행
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		Init();
	}
	
	private void Init() {
		mGvSubmit = (GridView) findViewById(R.id.gv_result_submit_imagelist);
		mTvSndMsg = (EditText) findViewById(R.id.et_result_submit_explain);
		mBtnCancel = (Button)findViewById(R.id.btn_result_submit_cancel);
		mBtnSend = (Button)findViewById(R.id.btn_result_submit_send);
		mBtnAdd = (Button)findViewById(R.id.btn_result_submit_addfile);
		
		mBtnCancel.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		
		
		Intent mIntent = getIntent();
		// rsize must hold a parseable integer; a missing or non-numeric extra makes parseInt throw
		// and onCreate fails.
		String imageSize = mIntent.getStringExtra("rsize");
		// Without this extra, the globally selected mission index is used.
		mission_index = mIntent.getIntExtra("war_mission_index", PelrolixConfig.instance().getSelectedMissionIndex());
		mIsWar = mIntent.getBooleanExtra("isWar", false);
		
		nResult = Integer.parseInt(imageSize);
		
		mThumbImageInfoList = new ArrayList<GalleryItem>();

		// The argument is not used; the AsyncTask reads nResult itself.
		LoadCacheResult(nResult);
		
		// These views are hidden while loading is already under way; the automatic send itself
		// happens in DoFindImageList.onPostExecute.
		if (mIsWar) {
			rl_top_box = (RelativeLayout) findViewById(R.id.rl_top_box);
			rl_top_box.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.GONE);
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
    
	/**
	 * Called on every exit path (OK, error, cancel button, back key) before finishing. It empties
	 * the global ms_ImgPath list so small copies from this screen are not carried into the next
	 * submission.
	 */
	private void clearBitmapData() {
		
		if ( mThumbImageInfoList.size() > 0)
			mThumbImageInfoList.clear();
		
		if ( PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.size() > 0)
			PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.clear();
		
		if ( mListAdapter.mArrData.size() > 0) {
			for (int i=0; i<mListAdapter.mArrData.size(); i++) {
				mListAdapter.mArrData.get(i).getBitmap().recycle();
				mListAdapter.mArrData.get(i).setBitmap(null);
				mListAdapter.mArrData.clear();
			}
		}
		
		System.gc();
	}	
	
	void LoadCacheResult(int nData) {
		DoFindImageList download = new DoFindImageList();
        download.execute();
	}
	
	/**
	 * Runs on the AsyncTask worker thread. It builds one checked GalleryItem per expected file
	 * result0.png through result{nResult-1}.png and returns a count that always equals nResult,
	 * even when files are missing.
	 */
	private long findThumbList() {
		long nLength = 0;
		String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String strFolder = SDPath + "/soldelix/temp/";
		
		for (int i = 0; i < nResult; i++) {
			GalleryItem info = new GalleryItem();
			
			String strPath = strFolder + "result" + Integer.toString(i) + ".png";

			info.setPath(strPath);

			BitmapFactory.Options fileOptions = new BitmapFactory.Options();
	        fileOptions.inJustDecodeBounds = false;
	        fileOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	        fileOptions.inDither = true;
	        
	        // A missing file reports length 0 and gets sample size 4. decodeFile then returns
	        // null, and the item is still added with a null bitmap.
	        File imgFile = new  File(strPath);
	        long lFileLength = imgFile.length();
	        
	        // Files over 100,000 bytes are decoded at 1/10 per side, smaller ones at 1/4. For
	        // example, a 3000x2000 image of 150 KB becomes 300x200, while the same dimensions at
	        // 80 KB become 750x500.
	        if ( lFileLength > 100*1000)
	        	fileOptions.inSampleSize = 10;
	        else
	        	fileOptions.inSampleSize = 4;
	        
	        CLog.d("JH", "SubmitActivity ThumbImage SampleSize ? "+fileOptions.inSampleSize);
	        
	        Bitmap bitmap = BitmapFactory.decodeFile(strPath, fileOptions);
	        CLog.d("ijk", "findThumbList /No is "+i+" /bmp is "+bitmap);
			info.setBitmap(bitmap);
			// Every loaded result starts checked, so all of them are sent unless the user unticks
			// some.
			info.setCheckedState(true);
			mThumbImageInfoList.add(info);
			
			nLength++;
		}
		
		return nLength;
	}
	
	/**
	 * Called from onPostExecute on the UI thread. The adapter wraps the same list object rather
	 * than a copy.
	 */
	private void updateUI() {
			
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell, mThumbImageInfoList);
		mGvSubmit.setAdapter(mListAdapter);
	}	
	
	 /**
	  * Entry point for the send button, the war-mode auto-send and both retry buttons. Each call
	  * builds a fresh progress dialog and a fresh index list, so a retry counts progress from zero
	  * and resends every checked item.
	  */
	 public void SendMissionWorkResult() {
		 
			initProgressDialog();
		
	        UploadFileList fileList = new UploadFileList();
	        
	        fileList.setSW(1);
	        
	        fileList.setObjActivity(this);
	        
	        String session_code = PelrolixConfig.instance().getGlobalUC().g_session_code;
	        fileList.setSessionCode(session_code);
	        
	        ArrayList<File> fileNames = new ArrayList<File>();
	        mSndIndexList = new ArrayList<Integer>();
	        // Keeps files and positions in step: fileNames.get(k) comes from
	        // mThumbImageInfoList.get(mSndIndexList.get(k)). For example, with items 0 and 2
	        // checked, fileNames holds two files and mSndIndexList is [0, 2].
	        for(int i=0; i<mThumbImageInfoList.size(); i++){
	            if( mThumbImageInfoList.get(i).getCheckedState()==true ){
	                File file = new File(mThumbImageInfoList.get(i).getPath());
	                fileNames.add(file);
	                mSndIndexList.add(i);
	            }
	        }
	        
	        // The progress maximum is the number of checked files; each uploaded image and
	        // small-copy pair adds one.
	        if (fileNames.size()>0) {
	        	HProgressDialog.setMax(fileNames.size());
	        	HProgressDialog.setProgress(0);
	        	HProgressDialog.show();
	        	
	        	fileList.setSndFileList(fileNames);
				
				// REAL and TEST servers go through the TransferManager path; any other server type
				// uses direct multipart POSTs to the app server.
				if ( PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL
						|| PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST) { 
					sendSubmitData(fileList);
				}
				else {
					sendLocalData(fileList);
				}
	        	
	        } else {
	            Toast.makeText(this, R.string.submit_op4, Toast.LENGTH_SHORT).show();
	        }

	    }
	 
		/**
		 * Builds the dialog but does not show it; SendMissionWorkResult shows it. It is not
		 * cancelable, so the user cannot dismiss it while uploads run. The title depends on war
		 * mode.
		 */
		private void initProgressDialog() {
			
			HProgressDialog = new ProgressDialog(this);
			HProgressDialog.setIcon(R.drawable.inslogo100);
			HProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			HProgressDialog.setOwnerActivity(this);
			HProgressDialog.setCancelable(false);
			HProgressDialog.setCanceledOnTouchOutside(false);
			
			if ( mIsWar)
				HProgressDialog.setTitle(R.string.war_27);
			else
				HProgressDialog.setTitle(R.string.submit_op2);
			
			HProgressDialog.setMessage(getString(R.string.submit_op3));
		}
	 
	 /**
	  * Success exit reached through finishSubmitActivity; the caller receives RESULT_SUBMIT_OK.
	  */
	 private void finishSubmit() {

		 setResult(RESULT_SUBMIT_OK);
         clearBitmapData();
         finish();
	 }
	 
	 /**
	  * Reached through handler message 4, posted by mResponseHandler for a submit reply that is
	  * not 200 with a body.
	  */
	 private void finishSubmitWithError() {
		 
		 setResult(RESULT_SUBMIT_ERROR);
         clearBitmapData();
         finish();
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		 // Sets CANCEL and clears data. Returning super's result lets the default back handling
		 // close the activity.
		 if( keyCode == KeyEvent.KEYCODE_BACK ){
			 setResult(RESULT_SUBMIT_CANCEL);
		     clearBitmapData();
		 }
		 return super.onKeyDown(keyCode, event);
	 }
	
	 /**
	  * Used for servers other than REAL and TEST. On a new thread, each checked file and its small
	  * copy are renamed to timestamped names in their own folders and posted in two separate
	  * multipart requests to fileupload.jsp. The collected URLs then go to the submit API.
	  */
	 protected void sendLocalData(final UploadFileList fileList) {
		
		 new Thread(new Runnable() {
			
			 @Override
			 public void run() {
				
				 String session_code = fileList.getSessionCode();
				
				 // Each recorded URL is the download prefix plus insuser/<session>/temp/ plus the
				 // new file name.
				 String prefixURL = PelrolixConfig.instance().getDownloadPrefixURL()+"insuser/"+session_code+"/temp/";
            	ArrayList<String> urlArray = new ArrayList<String>();
            	ArrayList<String> urlArray2 = new ArrayList<String>();
            
            	// setThreadPolicy affects only the calling thread, so the relaxed StrictMode
            	// policy applies to this worker alone.
            	if (android.os.Build.VERSION.SDK_INT > 9) {
            		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            		StrictMode.setThreadPolicy(policy);
            	}
            
            	for (int i=0; i<fileList.getSndFileList().size(); i++) {

            		try {
            			// The yyyyMMddhhmmss pattern has one-second resolution and a 12-hour hour
            			// field. Appending i keeps names distinct within one batch; for example,
            			// the fourth file becomes "t" + 14 digits + "3.png".
            			String fileExt = "t"+DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
            			String fileExt2 = "th"+DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
            			
            			String fileName = fileExt+Integer.toString(i)+".png";
            			String fileName2 = fileExt2+Integer.toString(i)+".png";
               
            			String sfile = fileList.getSndFileList().get(i).getPath();
               
            			HttpClient httpclient = new DefaultHttpClient();
           
            			String serverURI = PelrolixConfig.instance().getPrefixURL()+"upload/fileupload.jsp?session="+session_code+"&upload_type=temp";
            			HttpPost httppost = new HttpPost(serverURI);
           
            			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
           
            			File file = new File(sfile);
            			// Takes the directory up to and including the last slash, so the renamed
            			// file stays in the same folder.
            			String file_dir = file.getCanonicalPath().substring(0, file.getCanonicalPath().lastIndexOf("/")+1);
				
            			File new_file = new File(file_dir+fileName);
            			// The boolean from renameTo is not checked; the FileBody refers to the new
            			// name either way.
            			file.renameTo(new_file);
				
            			ContentBody cbFile = new FileBody(new_file);
           
            			serverURI = PelrolixConfig.instance().getPrefixURL()+"upload/fileupload.jsp?session="+session_code+"&upload_type=temp";
            			// The small copy is the ms_ImgPath entry at the item's grid position, so
            			// ms_ImgPath needs an entry for every checked position.
            			String sfile2 = PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.get(mSndIndexList.get(i)).toString();
            			HttpClient httpclient2 = new DefaultHttpClient();
            			HttpPost httppost2 = new HttpPost(serverURI);
            
            			MultipartEntity mpEntity2 = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            
            			File file2 = new File(sfile2);
            			String file_dir2 = file2.getCanonicalPath().substring(0, file2.getCanonicalPath().lastIndexOf("/")+1);
				
            			File new_file2 = new File(file_dir2+fileName2);
            			file2.renameTo(new_file2);
				
            			ContentBody cbFile2 = new FileBody(new_file2);

     				    urlArray.add(prefixURL+fileName);
     				    mpEntity.addPart("images", cbFile);
     				    
     				    CLog.d("JH", "Submit.Local URL : "+prefixURL+fileName);
     				    
     				    httppost.setEntity(mpEntity);
         
     				    // The responses of both posts are not read; only an IOException counts as
     				    // a failure.
     				    httpclient.execute(httppost);
           
     				    urlArray2.add(prefixURL+fileName2);
     				    CLog.d("JH", "Submit.Local URL2 : "+prefixURL+fileName2);
     				    
     				    mpEntity2.addPart("images2", cbFile2);
     				   
     				    httppost2.setEntity(mpEntity2);
     				    httpclient2.execute(httppost2);
     				   
     				    // Progress advances once per image and small-copy pair.
     				    if ( HProgressDialog == null)
 		        			initProgressDialog();
 		        		HProgressDialog.incrementProgressBy(1);

     				} catch (IOException e) {
     					e.printStackTrace();
     					// stop uploading the remaining files
     					handleNetworkFail();
     					return;
     				}
            	}
	               
            	// nAPI 30 tags the submit request, and mResponseHandler is handed to the network
            	// object as its reply handler.
            	HTTP_Network mNetSubmitWork = new HTTP_Network();
           
            	mNetSubmitWork.nAPI = 30;
            	mNetSubmitWork.responseHandler = mResponseHandler;
			
            	JSONObject json_data = new JSONObject();
				
            	JSONArray jsonArray = new JSONArray();
            	JSONObject item;
	    		
            	try {
				    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				    params.add(new BasicNameValuePair("session",PelrolixConfig.instance().getGlobalUC().g_session_code));
				    params.add(new BasicNameValuePair("edu_code",PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
				    params.add(new BasicNameValuePair("team_code",PelrolixConfig.instance().getGlobalTC().g_team_code));
				    
					// urlArray and urlArray2 grow together, so entry i pairs an image URL with its
					// small-copy URL inside work_list.
					for( int i=0; i<urlArray.size(); i++){
						item = new JSONObject();
						try{
							item.put("work_img", urlArray.get(i));
							item.put("work_thum_img", urlArray2.get(i));
							jsonArray.put(item);
						} catch(JSONException e){
							e.printStackTrace();
						} 
					}
					try {
						json_data.put("work_list", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					
					String strDesp = getString(R.string.submit_op5);
					
				
					if(mTvSndMsg.getText().toString()!=null){
						params.add(new BasicNameValuePair("mission_desc", mTvSndMsg.getText().toString()));
					}
					else {
						params.add(new BasicNameValuePair("mission_desc", strDesp));
					}
					
					params.add(new BasicNameValuePair("mission_data",json_data.toString()));
					params.add(new BasicNameValuePair("mission_code",PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code));
					params.add(new BasicNameValuePair("org_code",PelrolixConfig.instance().getGlobalUC().g_org_code));
					params.add(new BasicNameValuePair("party_code",PelrolixConfig.instance().getGlobalUC().g_party_code));
					params.add(new BasicNameValuePair("theme_type",PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type));
					params.add(new BasicNameValuePair("edu_join_code",PelrolixConfig.instance().getGlobalTC().g_edu_join_code));
		        
					// all_mission_open is Y or N, taken from the global config.
					String strIsAllMissionOpen = "N";
					if ( PelrolixConfig.instance().allMissionOpen() )
						strIsAllMissionOpen = "Y";
		        
					params.add(new BasicNameValuePair("all_mission_open", strIsAllMissionOpen));

					// Y only for the last mission in the list. For example, with 5 missions, index
					// 4 sends Y and indexes 0 to 3 send N.
					if ( (mission_index+1) == PelrolixConfig.instance().getGloablEMC().size() )
						params.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));
					else
						params.add(new BasicNameValuePair("is_last_mission_without_point", "N"));
				
					mNetSubmitWork.requestPost(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()+"Education/submitMissionForSelfGuide.jsp"),params);
			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	 }

	 /**
	  * Used for REAL and TEST servers. On a new thread it checks connectivity and uploads each
	  * checked image and its small copy to the insuser bucket under <session>/temp/. It waits for
	  * each pair, shuts the transfer manager down, then posts the URL list to the submit API. Loss
	  * of network, an upload exception or an http_error result all route to handleNetworkFail.
	  */
	 protected void sendSubmitData(final UploadFileList fileList) {

		// 사진 업로드
		new Thread(new Runnable() {
			 @Override
			public void run() {

				String session_code = fileList.getSessionCode();
				
				// Object keys are <session>/temp/<name>. The same relative path appended to the
				// download prefix forms the URLs sent to the server.
				String prefixURL = session_code+"/";
				String prefixURL2 = prefixURL + "temp/";
				
				ArrayList<String> urlArray = new ArrayList<String>();
				ArrayList<String> urlArray2 = new ArrayList<String>();
				
				// 네트워크 체크
				if ( PelrolixUtil.isNetworkAvailable(getApplicationContext()) == false ) {
					CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
					handleNetworkFail();

					return;
				}
				
				try {
					// baseUrl and the object keys share the <session>/temp/ part, so each saved
					// URL names the uploaded object.
					String baseUrl = PelrolixConfig.instance().getDownloadPrefixURL()+"insuser/"+prefixURL2;
				
					manager = PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());

					for (int i=0; i<fileList.getSndFileList().size(); i++) {
			 
						String fileExt = "t"+DateFormat.format("yyyyMMddhhmmss", new Date()).toString();
						String fileExt2 = "th"+DateFormat.format("yyyyMMddhhmmss", new Date()).toString();
						
						String fileName = fileExt+Integer.toString(i)+".png";
						String fileName2 = fileExt2+Integer.toString(i)+".png";
						
						// 네트워크 체크
						if ( PelrolixUtil.isNetworkAvailable(getApplicationContext()) == false ) {
							CLog.d("ijk_war", "network is not!! aws s3 upload fail because network is not available");
							handleNetworkFail();

							return;
						}

						// Starts an asynchronous upload. waitForCompletion below blocks until it
						// ends and throws if it failed; the outer catch turns that into
						// handleNetworkFail.
						Upload uploadFile = manager.upload("insuser", prefixURL2+fileName, new File(fileList.getSndFileList().get(i).toString()));
						
						// Only items with a matching ms_ImgPath entry are recorded. When
						// ms_ImgPath is shorter, the image upload still starts, but no URL is
						// added and progress does not move.
						if ( PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.size() > mSndIndexList.get(i) ) {

							Upload uploadFile2 = manager.upload("insuser", prefixURL2+fileName2, new File(PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.get(mSndIndexList.get(i))));
		
							String saveUrl = baseUrl+fileName;
							String saveUrl2 = baseUrl+fileName2;
							
							// fileList 처리
							urlArray.add(saveUrl);
							urlArray2.add(saveUrl2);

							if ( HProgressDialog == null) {
								Looper.prepare();
								initProgressDialog();
								Looper.loop(); 
							}
							HProgressDialog.incrementProgressBy(1);
							
							if ( uploadFile.isDone())
								uploadFile2.isDone();
							
							// Both waits finish before the next iteration, so at most one pair is
							// in flight at a time.
							uploadFile.waitForCompletion();
							uploadFile2.waitForCompletion();
						}
					}

				} catch(Exception ace) {
				     // Any exception from the manager or the uploads ends the thread after
				     // handleNetworkFail, and shutdownNow below is skipped.
				     CLog.d("ijk_war", "aws s3 upload fail because network is not available");
				     handleNetworkFail();

				     return;
				}

				// transferManager shutdown
				manager.shutdownNow();

				// submit API request
				HTTP_Network mNetSubmitWork = new HTTP_Network();
				mNetSubmitWork.nAPI = 30;
				mNetSubmitWork.responseHandler = mResponseHandler;
				 
				JSONObject json_data = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				JSONObject item;
				
				List<BasicNameValuePair> params = null;
				
				try {
					params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("session",PelrolixConfig.instance().getGlobalUC().g_session_code));
					params.add(new BasicNameValuePair("edu_code",PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
					params.add(new BasicNameValuePair("team_code",PelrolixConfig.instance().getGlobalTC().g_team_code));
					
					// Pairs urlArray[i] with urlArray2[i]. Both lists were filled in the same
					// branch, so their sizes match.
					for( int i=0; i<urlArray.size(); i++){
						item = new JSONObject();
						try{
							item.put("work_img", urlArray.get(i));
							item.put("work_thum_img", urlArray2.get(i));
							jsonArray.put(item);
						} catch(JSONException e){
							e.printStackTrace();
						}
					}
					
					try {
						json_data.put("work_list", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					params.add(new BasicNameValuePair("mission_data",json_data.toString()));
					String strDespFirst = getString(R.string.submit_op5);
					if(mTvSndMsg.getText().toString()!=null){
						params.add(new BasicNameValuePair("mission_desc", mTvSndMsg.getText().toString()));
					}
					else {
						params.add(new BasicNameValuePair("mission_desc", strDespFirst.toString()));
					}
					
					params.add(new BasicNameValuePair("mission_code",PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code));
					params.add(new BasicNameValuePair("org_code",PelrolixConfig.instance().getGlobalUC().g_org_code));
					params.add(new BasicNameValuePair("party_code",PelrolixConfig.instance().getGlobalUC().g_party_code));
					params.add(new BasicNameValuePair("theme_type",PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_theme_type));
					params.add(new BasicNameValuePair("edu_join_code",PelrolixConfig.instance().getGlobalTC().g_edu_join_code));
					
					String strIsAllMissionOpen = "N";
					if ( PelrolixConfig.instance().allMissionOpen() )
						strIsAllMissionOpen = "Y";
					
					params.add(new BasicNameValuePair("all_mission_open", strIsAllMissionOpen));
					
					// Same last-mission rule as in sendLocalData: Y only when mission_index is the
					// final entry.
					if ( (mission_index+1) == PelrolixConfig.instance().getGloablEMC().size() )
						params.add(new BasicNameValuePair("is_last_mission_without_point", "Y"));
					else
						params.add(new BasicNameValuePair("is_last_mission_without_point", "N"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				CLog.d("JH", "Submit parmas");
				
				String result;
				String strUrl = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()+"Education/submitMissionForSelfGuide.jsp");

				// 네트워크 체크
				if ( PelrolixUtil.isNetworkAvailable(getApplicationContext()) == false )
					result = "http_error";
				else
					result = mNetSubmitWork.requestPost(strUrl, params);

				CLog.d("ijk_war", "Submit parmas returnValue is "+result);
				
				// Only the http_error string leads to handleNetworkFail. Any other value is just
				// logged, and this method posts no success message itself.
				if (result != null && result.equals("http_error")) {
					
					CLog.d("ijk_war", "Report submit is fail because network is not available");
					
					handleNetworkFail();
					
				}
				else {
					
					CLog.d("ijk_war", "Submit report!!!!!!!!!!!!");
				}					
			}
		}).start();
	 }
	 
	 /**
	  * Runs on handler message 2, which only mPushResponseHandler posts. It sends API 301 with
	  * session, edu, mission and team codes to pushSendSubmit.jsp, using
	  * mPushSendSubmitResponseHandler for the reply.
	  */
	 public void pushSendSubmit(){
	    	
	    new Thread(new Runnable() {
				 @Override
			     public void run() {			         
			           
		            HTTP_Network mNetPushSendSubmit = new HTTP_Network();
		            mNetPushSendSubmit.nAPI = 301;
		            mNetPushSendSubmit.responseHandler = mPushSendSubmitResponseHandler;
			           
		            List<BasicNameValuePair> params = null;
				    try{
			            
				    	params = new ArrayList<BasicNameValuePair>();
				        params.add(new BasicNameValuePair("type", "pushSendSubmit" ));
				        params.add(new BasicNameValuePair("session_code",PelrolixConfig.instance().getGlobalUC().g_session_code));
				        params.add(new BasicNameValuePair("edu_code",PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code));
				        params.add(new BasicNameValuePair("miss_code",PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_code));
				        params.add(new BasicNameValuePair("team_code",PelrolixConfig.instance().getGlobalTC().g_team_code));
			        } catch(Exception e){
			        	e.printStackTrace();
			        }
				    mNetPushSendSubmit.request(PelrolixConfig.instance().getPrefixURL()+"Push/pushSendSubmit.jsp", params);
			       }
			    }).start();
		}
	 
	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		// Cancel sets the same CANCEL result as the back key, but calls finish explicitly.
		case R.id.btn_result_submit_cancel:

			setResult(RESULT_SUBMIT_CANCEL);
			
			clearBitmapData();
			
			finish();
			break;
			
		case R.id.btn_result_submit_send:
		
			SendMissionWorkResult();
			break;
			
		case R.id.btn_result_submit_addfile:
		
			LoadSubmitListFromGallery();
			break;
		}	
	}
	
	/**
	 * Opens the system image picker; the chosen image comes back in onActivityResult under
	 * REQ_SUBMIT_RESULT.
	 */
	void LoadSubmitListFromGallery()
	{
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType(MediaStore.Images.Media.CONTENT_TYPE);		
		i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQ_SUBMIT_RESULT);
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	        // resultCode is not checked; only a non-null data Intent is handled.
	        if(requestCode == REQ_SUBMIT_RESULT)            // 갤러리
	        {
	        	if(data != null)
	        	{
		        	String imgPath = getRealPathFromURI(data.getData());
		        	
		        	GalleryItem info = new GalleryItem();
		        	
		        	info.setPath(imgPath);
		
		            BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		            fileOptions.inJustDecodeBounds = false;
		            fileOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		            fileOptions.inDither = true;
					
		        	// 읽기
		            Bitmap bitmap = BitmapFactory.decodeFile(imgPath,fileOptions);
		            
		            // A path that cannot be decoded gives a null bitmap, and the pick is dropped
		            // without a message.
		            if ( bitmap != null)
		            {
		            	// preview gallery
			        	info.setBitmap(bitmap);
			        	
			        	info.setCheckedState(true);
			    		mThumbImageInfoList.add(info);
			    		
			    		//create  temp bitmap for send
			    		saveThumbImg(bitmap);
			    		
			    		mListAdapter.notifyDataSetChanged();
		            }
				}
	        }	        
	}
	
	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column of the first row.
	 * It falls back to uri.getPath when the query returns no cursor, no rows or no such column,
	 * and closes the cursor whenever one was returned.
	 */
	private String getRealPathFromURI(Uri contentUri) {

		Uri uri = contentUri;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		String filePath;
		
		if( cursor == null ){
			filePath = uri.getPath();
		} else {
			int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
	    
			filePath = idx >= 0 ? cursor.getString(idx) : uri.getPath();
	    
			cursor.close();
		}
		return filePath;
	}
	 

	/**
	 * Loads thumbnails off the UI thread; onPreExecute and onPostExecute run on the UI thread. War
	 * mode shows no loading dialog and starts the send as soon as the grid is filled.
	 */
	private class DoFindImageList extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {

			if ( mIsWar == false) {
				
				mLoagindDialog = ProgressDialog.show(SubmitActivity.this,
						null, getString(R.string.submit_op1), true, false);
			}
			
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... values) {
			
			return findThumbList();
		}
		
		@Override
		protected void onPostExecute(Long result) {
			updateUI();
			
			// The dismiss is guarded by the same mIsWar check that decided in onPreExecute whether
			// the dialog was created.
			if ( mIsWar == false)
				mLoagindDialog.dismiss();

			if ( mIsWar)
				SendMissionWorkResult();
		}
		
		@Override
		protected void onCancelled() {
			
			super.onCancelled();
		}
	}
	
	/**
	 * Grid adapter over the shared item list. Tapping a cell flips that item's checked flag, which
	 * decides whether SendMissionWorkResult includes it.
	 */
	private class ImageAdapter extends BaseAdapter {
    
		private Context mContext;
    
		private int mCellLayout;
    
		private LayoutInflater mLiInflater;
        
		public ArrayList<GalleryItem> mArrData;
        
		public ImageAdapter(Context c, int l, ArrayList<GalleryItem> arrData){
        
			this.mContext = c;
			this.mCellLayout = l;
			this.mArrData = arrData;
			mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
		
			return mArrData.size();
		}

		@Override
		public Object getItem(int position) {
		
			  return mArrData.get(position);
		}


		@Override
		public long getItemId(int position) {
		
			return position;
		}
		
		/**
		 * Reuses convertView and its cached ImageViewHolder when one is given; otherwise it
		 * inflates a cell and stores the view lookups in its tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			View v = convertView;

			if(null == v){
				v = mLiInflater.inflate(mCellLayout, parent, false);
				
				ImageViewHolder mHolder = new ImageViewHolder();
				
				mHolder.ivImage = (ImageView)v.findViewById(R.id.iv_submit_gvImage);
                mHolder.ivImage.setAdjustViewBounds(true);
                mHolder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
                mHolder.chkImage = (RadioButton)v.findViewById(R.id.chk_submit_check);
                
                v.setTag(mHolder);
			}
			
			ImageViewHolder mHolder = (ImageViewHolder)v.getTag();
			
			// Both checked and selected are set from the item every time, so a recycled cell never
			// keeps the previous item's state.
			if(mArrData.get(position).getCheckedState()==true) {
				mHolder.chkImage.setChecked(true);
				mHolder.chkImage.setSelected(true);
			}
			else {
				mHolder.chkImage.setChecked(false);
				mHolder.chkImage.setSelected(false);
			}
			
	        File imgFile = new  File(mArrData.get(position).getPath());
	        long lFileLength = imgFile.length();
	        
			CLog.d("ijk", "SubmitActivity /Position is "+position+" /Image : "+mArrData.get(position).getBitmap());
			
			// An item whose bitmap failed to decode passes null here, leaving the cell blank.
			mHolder.ivImage.setImageBitmap(mArrData.get(position).getBitmap());
			
			setProgressBarIndeterminateVisibility(false);
			
			// The listener is replaced on every bind, so the captured position always matches the
			// item now shown in this cell.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(mArrData.get(position).getCheckedState()==true) {
						mArrData.get(position).setCheckedState(false);
					}
					else {
						mArrData.get(position).setCheckedState(true);
					}
					// Redraws all cells so the radio button shows the new flag.
					mListAdapter.notifyDataSetChanged();
				}
			});
		
			return v;
		}
	}
	
	/**
	 * Per-cell cache of the image and radio views, stored in the cell's tag.
	 */
	static class ImageViewHolder {
    
    	ImageView ivImage;
    
    	RadioButton chkImage;
	}
		
	/**
	 * Device types 1, 2 and 3 map to widths 250, 550 and 350; any other type gives 0.
	 */
	public int ImgWidgh()
	{
		int rwidth = 0;
		
		if (mDeviceType==1){
			rwidth = 250;
		}
		else if (mDeviceType==2){
			rwidth = 550;
		}
		else if (mDeviceType==3){
			rwidth = 350;
		}
		
		return rwidth;
	}
	
	/**
	 * Device types 1, 2 and 3 map to heights 200, 320 and 200; any other type gives 0.
	 */
	public int ImgHeight()
	{

		int rheight = 0;
		if (mDeviceType==1){
			rheight = 200;
		}
		else if (mDeviceType==2){
			rheight = 320;
		}
		else if (mDeviceType==3){
			rheight = 200;
		}
		
		return rheight;
	}
	
	/**
	 * On a new thread, writes a quarter-size JPEG copy of the bitmap into soldelix/temp2 and
	 * appends its path to the global ms_ImgPath. The upload loops read that list by grid position
	 * to find each item's small copy.
	 */
	public void saveThumbImg(final Bitmap nBitmap) {

		new Thread(new Runnable() {
			
			@Override
			public void run(){

				File insediFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix");
				// mkdir creates only one level, so soldelix is made before soldelix/temp2.
				if(insediFolder.exists()==false)
					insediFolder.mkdir();

				File cameraFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/soldelix/temp2");
				if(cameraFolder.exists()==false)
					cameraFolder.mkdir();


				// Only 100 distinct names are possible. A repeated name overwrites the earlier
				// file, yet both saves still add their path to ms_ImgPath.
				String uuid    = "gmsthum"+new Random().nextInt(100)+".png";
	            String sdpath  = Environment.getExternalStorageDirectory().getAbsolutePath() +"/soldelix/temp2/";
	            String imgpath = sdpath+uuid;

	            FileOutputStream out = null;
	            try {
	                out = new FileOutputStream(imgpath);
			    } catch (FileNotFoundException e) {
	                   e.printStackTrace();
	                   return;
			    }

				
                // 가로, 세로를 1/4로 줄인 썸네일
                int nWidth = nBitmap.getWidth();
                int nHeight = nBitmap.getHeight();

                // Integer division per side; for example, 4032x3024 becomes 1008x756.
                nWidth = nWidth/4;
                nHeight = nHeight/4;

                Bitmap resized = Bitmap.createScaledBitmap(nBitmap,nWidth,nHeight,true);

                // The data is JPEG at quality 90 even though the name ends in .png.
                resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
                System.gc();

				try {
					out.flush();
					out.close();
					
                    System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
                // The path is added only after the stream is closed, so a listed path refers to a
                // fully written file.
                PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.add(imgpath);
			}
        }).start();
    }

	/**
	 * True only when the current mission's isbeacon field is "0" and its mission kind is "2";
	 * handleNetworkFail uses this to choose the retry rule.
	 */
	private boolean getIsChaehumReport() {
    	
    	String strIsbeacon = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_isbeacon;
		String strCameraType = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_mission_kind;
		
		if ( strIsbeacon.equals("0") && strCameraType.equals("2"))
			return true;
		else
			return false;
	}
	
	/**
	 * Called from worker threads; it only posts messages, so every dialog is built on the main
	 * thread. For the mission type flagged by getIsChaehumReport, failure 1 posts 6 (retry) and
	 * failure 2 or later posts 1 (close as finished). Other missions post 7 (pass or retry) when
	 * the global pass flag is set, otherwise 6 on every failure.
	 */
	private void handleNetworkFail() {

		if ( getIsChaehumReport() == true ) {
		    // http 통신 실패시
			httpFailCount++;
			
			// 실패한 횟수가 HTTP_RETRY_COUNT 미만인 경우 retry dialog를 띄운다
			if ( httpFailCount < HTTP_RETRY_COUNT) {
				Message msg = handler.obtainMessage();
				msg.what = 6;
	            handler.sendMessage(msg);
	            
			// 실패한 횟수가 HTTP_RETRY_COUNT(2) 이상인 경우 report 화면 종료
			} else {
			
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} else {

			if ( PelrolixConfig.instance().getPassEvenIfReportMission() == true) {

				Message msg = handler.obtainMessage();
				msg.what = 7;
				handler.sendMessage(msg);
			} else {

				Message msg = handler.obtainMessage();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Shared success exit: it dismisses progress, shows the mission title toast in war mode, then
	 * returns RESULT_SUBMIT_OK. It is also reached after repeated report failures and from the
	 * pass button of dialog 7, so OK does not always mean the upload went through.
	 */
	private void finishSubmitActivity() {
		
		if ( HProgressDialog != null) {
        	HProgressDialog.dismiss();
        	HProgressDialog = null;
        }
        
        if ( mIsWar ) {
        	String strMissionTitle = PelrolixConfig.instance().getGloablEMC().get(mission_index).g_mission_title;
        	Toast.makeText(getApplicationContext(), getString(R.string.war_26, strMissionTitle), Toast.LENGTH_SHORT).show();
        	CLog.d("ijk_war", "war report 미션 "+strMissionTitle+" 완료");
        }
        
		finishSubmit();
	}
	
	// handler Message
	final Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if ( msg.what == 1) {
				finishSubmitActivity();
			
			} else if ( msg.what == 2 ) {
				pushSendSubmit();
				
			} else if ( msg.what == 3 ) {
				
			} else if ( msg.what == 4 ) {
				finishSubmitWithError();
				
			} else if ( msg.what == 5 ) {
				
				// NEW_TASK is added because the Intent is started with the application context's
				// component rather than from a stacked task.
				Intent loginIntent = new Intent(getApplicationContext(), AlertDialogMultiLoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				loginIntent.putExtra("gcm_type", "444");
				loginIntent.putExtra("gcm_message", "");
				startActivity(loginIntent);
				
			} else if ( msg.what == 6 ) {
				// The progress dialog is dropped before the popup; a retry builds a new one in
				// SendMissionWorkResult.
				if ( HProgressDialog != null ) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				
				// 팝업
				AlertDialog.Builder builder = new AlertDialog.Builder(SubmitActivity.this);
				builder.setMessage(R.string.war_82)
						.setCancelable(false)
						.setPositiveButton(R.string.war_83, new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{
													// Retrying resends every checked item from the
													// start; httpFailCount keeps its value.
													SendMissionWorkResult();
												}
											});

					// Create the AlertDialog object and show it
					AlertDialog AD = builder.create();
					AD.show();
				
			} else if ( msg.what == 7 ) {
				if ( HProgressDialog != null ) {
					HProgressDialog.dismiss();
					HProgressDialog = null;
				}
				
				// 팝업
				AlertDialog.Builder builder = new AlertDialog.Builder(SubmitActivity.this);
				builder.setMessage(R.string.war_119)
						.setCancelable(false)
						.setPositiveButton(R.string.csf_op1, new DialogInterface.OnClickListener()
						{
										public void onClick(DialogInterface dialog, int id)
										{
											// The pass button closes through the success exit with
											// RESULT_SUBMIT_OK even though sending failed.
											finishSubmitActivity();
										}
						})
						.setNegativeButton(R.string.war_83, new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{
													SendMissionWorkResult();
												}
											});

					// Create the AlertDialog object and show it
					AlertDialog AD = builder.create();
					AD.show();
			}
		}
	};

//응답처리
ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() 
{
	@Override
	public String handleResponse(HttpResponse response) throws IOException 
	{
		// Maps the submit API reply to handler messages. A 200 with a body posts 1 (success exit);
		// a 200 without a body, a 444 or any other status posts 4 (error exit). Statuses other
		// than 200 and 444 also throw ClientProtocolException after posting 4. Every path that
		// does not throw returns null.
		int statusCode = response.getStatusLine().getStatusCode();
		
		CLog.d("JH", "상태코드는 ? "+statusCode);
		
		if (statusCode == HttpStatus.SC_OK) 
		{
			if (response.getEntity() != null) 
			{
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
		else if(statusCode == 444)
		{
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessage(msg);
				
			throw new ClientProtocolException("Unexpected response status: " + statusCode);
		}
		return null;
	}
	
};
/**
 * A status other than 200 throws without posting anything. A 200 with a body posts 2, which makes
 * the handler run pushSendSubmit.
 */
ResponseHandler<String> mPushResponseHandler = new ResponseHandler<String>() 
{
	@Override
	public String handleResponse(HttpResponse response) throws IOException 
	{
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) 
		{
			throw new ClientProtocolException("Unexpected response status: " + statusCode);
		}
		HttpEntity entity = response.getEntity();
		if (entity != null) 
		{
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
		return null;
	}
};

/**
 * Reply handler for pushSendSubmit. A status other than 200 throws; a 200 with a body posts 3,
 * which the handler takes no action on.
 */
ResponseHandler<String> mPushSendSubmitResponseHandler = new ResponseHandler<String>() 
{
	@Override
	public String handleResponse(HttpResponse response) throws IOException 
	{
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) 
		{
			throw new ClientProtocolException("Unexpected response status: " + statusCode);
		}
		HttpEntity entity = response.getEntity();
		if (entity != null) 
		{
			CLog.d("JH", "Api 301 상태값"+statusCode);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
    	return null;
    }
};
}
