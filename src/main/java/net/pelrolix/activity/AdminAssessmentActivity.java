/*
 * Shows the result images cached on external storage as a grid of checkable thumbnails, then
 * uploads the checked ones with their paired thumbnails and posts a portfolio record with a
 * description, score and state. Init reads the "pflist" extra, DoFindImageList decodes
 * result<i>.png off the main thread, and updateUI binds ImageAdapter to the same item list that
 * the taps toggle. A submit button sets mSwitchIndex to 3 or 4, and newSendMissionWorkResult
 * collects the checked positions into index-aligned lists. It then starts either a direct HTTP
 * upload or an S3 upload on a worker thread, and each ends by posting submitPortfolio with
 * mResponseHandler attached. A 200 reply posts message 1 to MyHandler, which closes the progress
 * dialog and starts the push request; that request's 200 reply posts message 2, which finishes the
 * activity. Worker threads read and write mSwitchIndex, mSndIndexList, mSndPFList and
 * HProgressDialog, which the main thread also uses.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.GalleryItem;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.PortfolioClass;
import soldelix.apiclass.UploadFileList;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpResponse;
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

// 결과 제출
public class AdminAssessmentActivity extends Activity implements View.OnClickListener {
	/**
	 * One entry per position 0..nResult-1, so position i matches mPFList entry i; each entry's
	 * checked state, toggled by grid taps, decides whether it is submitted.
	 */
	ArrayList<GalleryItem> mThumbImageInfoList;
	/**
	 * Filled from the intent; its size fixes how many result files are decoded, and its first
	 * entry supplies the upload session code.
	 */
	ArrayList<PortfolioClass> mPFList;
	/**
	 * The checked subset of mPFList in grid order; index k matches the k-th uploaded file and
	 * mSndIndexList entry k.
	 */
	ArrayList<PortfolioClass> mSndPFList;
	ImageAdapter mListAdapter;
	GridView mGvSubmit;
	TextView mTvSndMsg;
	TextView mTvSndScore;

	/**
	 * Built by initProgress, advanced by the upload threads, and dismissed and set to null when
	 * message 1 arrives.
	 */
	ProgressDialog HProgressDialog;
	public int nResult;
	Button mBtnAgain, mBtnPass, mBtnExit;
	ProgressDialog mLoagindDialog;

	/**
	 * RESP_ASSESS_WORK is returned after a completed submit in state 3 or 4;
	 * RESP_ASSESS_WORK_CANCEL is returned from the exit button or the back key.
	 */
	final private int RESP_ASSESS_WORK = 1601;
	final private int RESP_ASSESS_WORK_CANCEL = 1602;
	/**
	 * Stays 0 until a submit button sets 3 or 4; it picks the temp or portfolio folder, the
	 * default score, and the edu_miss_state and reply_index values.
	 */
	public int mSwitchIndex = 0;

    /**
     * Read once when the activity object is constructed; values 1 to 3 select the thumbnail cell
     * size, and any other value keeps the layout's own size.
     */
    public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

	private OSS oss;
	/**
	 * Obtained anew for each S3 upload run and shut down once that run's loop ends.
	 */
	private TransferManager manager;
	/**
	 * The original grid position of each checked item, used to fetch the matching thumbnail path
	 * from the global as_ImgPath list.
	 */
	private ArrayList<Integer> mSndIndexList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Assigning flags replaces every flag already set with FLAG_DIM_BEHIND alone; a dimAmount
		// of 0.5 darkens whatever lies behind the window by half.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.5f;
		getWindow().setAttributes(layoutParams);

		setContentView(R.layout.activity_admin_assessment);


        // Portrait is requested on every API level except 26, where the orientation from the
        // manifest stays in force.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Init();
    }
	@SuppressWarnings("unused")
	private void Init() {
        mGvSubmit = (GridView) findViewById(R.id.gv_result_submit_imagelist);

        mTvSndMsg = (EditText) findViewById(R.id.et_result_submit_explain);
        mTvSndScore = (EditText) findViewById(R.id.et_result_submit_score);
		// Typing "101" parses above 100, so a toast shows and the field is cleared, while "100" is
		// kept; the clear fires this watcher again with empty text, which the length check skips.
		mTvSndScore.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0) {
					if(Integer.parseInt(s.toString()) > 100) {
						Toast.makeText(getApplicationContext(),
									   R.string.score_op2, Toast.LENGTH_SHORT).show();
						mTvSndScore.setText("");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        
        mBtnAgain = (Button) findViewById(R.id.btn_result_submit_cancel);
        mBtnPass = (Button) findViewById(R.id.btn_result_submit_send);
        mBtnExit = (Button) findViewById(R.id.btn_exit);
        
        mBtnAgain.setOnClickListener(this);
        mBtnPass.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        
		// Read under the key "pflist"; nResult then drives the number of result files looked for.
		mPFList = getIntent().getParcelableArrayListExtra("pflist");
		nResult = mPFList.size();
		mThumbImageInfoList = new ArrayList<GalleryItem>();

		LoadCacheResult(nResult);
	}

	void LoadCacheResult(int nResult) {
		// Decoding runs in DoFindImageList so bitmap loading stays off the main thread.
		new DoFindImageList().execute();
	}

	/**
	 * A cancelable indeterminate dialog opens before the work, thumbnails are decoded in the
	 * background, and onPostExecute binds the grid on the main thread before dismissing the
	 * dialog.
	 */
	private class DoFindImageList extends AsyncTask<String, Integer, Long> {
		@Override
		protected void onPreExecute() {
			// 작업에 들어가기전 프로그래스바를 생성하는 단계

			mLoagindDialog = ProgressDialog.show(AdminAssessmentActivity.this, null,
					getString(R.string.assess_op1), true, true);

			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... path) {
			// Items are appended to mThumbImageInfoList here, and the adapter is only created in
			// onPostExecute, so the grid is bound to the finished list.
			Long retFiles = findThumbList();
			return retFiles;
		}

		@Override
		protected void onPostExecute(Long result) {
			updateUI();
			mLoagindDialog.dismiss();
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Builds <external storage>/soldelix/temp/result<i>.png for each i below nResult, so nResult 3
	 * reads result0.png to result2.png, and adds every item already checked; the return value is
	 * the number of items added.
	 */
	private long findThumbList() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp/";
		long counter = 0;

		for (int i = 0; i < nResult; i++) {
			GalleryItem info = new GalleryItem();

			String file_name = path + "result" + Integer.toString(i) + ".png";

			info.setPath(file_name);

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			final Bitmap.Config mInPreferredConfig = Bitmap.Config.RGB_565;

			options.inPreferredConfig = mInPreferredConfig;
			options.inDither = true;

			File mFile = new File(file_name);

			// Files over 100000 bytes are decoded with a sample size of 10 and smaller ones with
			// 4; a missing file has length 0 and takes the 4 branch. RGB_565 stores 2 bytes per
			// pixel.
			if (mFile.length() > 100000)
				options.inSampleSize = 10;
			else
				options.inSampleSize = 4;

			// decodeFile returns null when the file cannot be decoded; the item is still added and
			// still checked, with a null bitmap.
			Bitmap myBitmap = BitmapFactory.decodeFile(file_name, options);
			info.setBitmap(myBitmap);
			info.setCheckedState(true);

			mThumbImageInfoList.add(info);
			counter++;
		}

		return counter;
	}

	private void updateUI() {
		// The adapter keeps the same list object, so later toggles in the grid change what gets
		// submitted.
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell,
				mThumbImageInfoList);
		mGvSubmit.setAdapter(mListAdapter);
	}

	private void initProgress() {
		// A horizontal determinate dialog that outside touches do not close; callers set its
		// maximum and show it.
		HProgressDialog = new ProgressDialog(this);

		HProgressDialog.setIcon(R.drawable.inslogo100);
        HProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        HProgressDialog.setOwnerActivity(this);
        HProgressDialog.setCanceledOnTouchOutside(false);
        HProgressDialog.setTitle(R.string.assess_op3);
        HProgressDialog.setMessage(getString(R.string.assess_op4));
	}

	/**
	 * Returns 0 in every case. When nothing is checked, only a toast appears, but mSwitchIndex has
	 * already been set by onClick.
	 */
	public int newSendMissionWorkResult() {
        initProgress();

		UploadFileList uploadFileList = new UploadFileList();

		uploadFileList.setSW(1);

		uploadFileList.setObjActivity(this);
		// mPFList.get(0) needs at least one entry in the "pflist" extra.
		uploadFileList.setSessionCode(mPFList.get(0).getUserCode());

		List<File> fileList = new ArrayList<File>();
		mSndIndexList = new ArrayList<Integer>();
		mSndPFList = new ArrayList<PortfolioClass>();

		// Checked 되어 있던 이미지의 인덱스 값을 알기 위한 노역.
		for (int i = 0; i < mThumbImageInfoList.size(); i++) {
			// For each checked position i, the position, its portfolio entry and its file go into
			// three lists at the same index; with positions 0 and 2 checked, mSndIndexList is [0,
			// 2] and mSndPFList holds mPFList entries 0 and 2.
			if (mThumbImageInfoList.get(i).getCheckedState()) {
				mSndIndexList.add(i);
				mSndPFList.add(mPFList.get(i));
				fileList.add(
						new File(mThumbImageInfoList.get(i).getPath()));
			}
		}

		if (fileList.size() > 0) {
            // The maximum equals the file count, and each upload loop iteration adds one step.
            HProgressDialog.setMax(fileList.size());
            HProgressDialog.setProgress(0);
            HProgressDialog.show();

			uploadFileList.setSndFileList(fileList);

			// REAL and TEST go to the S3 upload; any other server type posts the files straight to
			// fileupload.jsp.
			if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL ||
				PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST) {

				// Server
				newsendSubmitData(uploadFileList);
			} else {
				// local
				newLocaSubmitData(uploadFileList);
			}
		} else {
			Toast.makeText(this, R.string.assess_op5,
										   Toast.LENGTH_SHORT).show();
		}

		return 0;
	}

	private void finishAsessment() {
		// Only states 3 and 4 report RESP_ASSESS_WORK; otherwise finish keeps any result set
		// earlier, which is RESULT_CANCELED if none was set.
		if (mSwitchIndex == 4 || mSwitchIndex == 3) {
			setResult(RESP_ASSESS_WORK);
		}

        finish();
	}

	/**
	 * Runs on the network thread: a non-200 status throws ClientProtocolException and posts
	 * nothing, while a 200 reply with a body posts message 1 to the main-thread handler. The null
	 * return value carries nothing.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int resCode = response.getStatusLine().getStatusCode();

			if (resCode != 200) {
				throw new ClientProtocolException("Unexpected response status: "
						+ resCode);
			} else {
				if (response.getEntity() != null) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			return null;
		}

	};

	/**
	 * Same checks as mResponseHandler, but a 200 reply with a body posts message 2, which ends the
	 * activity.
	 */
	ResponseHandler<String> mPushAsessmentResponseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int resCode = response.getStatusLine().getStatusCode();

			if (resCode != 200) {
				throw new ClientProtocolException("Unexpected response status: "
						+ resCode);
			} else {
				if (response.getEntity() != null) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			return null;
		}

	};

	/**
	 * Holds the activity only weakly, so a pending message does not keep a destroyed activity
	 * alive; messages that arrive after it is collected are dropped.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<AdminAssessmentActivity> mAcitivty_;

		MyHandler(AdminAssessmentActivity activity) {
			mAcitivty_ = new WeakReference<AdminAssessmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AdminAssessmentActivity aa = mAcitivty_.get();
			if (aa != null)
				aa.handleMessage(msg);
		}
	}

	/**
	 * Message 1 means the portfolio submit was accepted: the progress dialog closes and the push
	 * request starts. Message 2 means the push was accepted and the activity finishes.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (HProgressDialog != null) {
	            HProgressDialog.dismiss();
	            HProgressDialog = null;
			}

			// 결과물 제출이 완료 되었을 때
			pushAsessmnet();

		} else if (msg.what == 2) {

			// 결과물 제출이 완료 되었을 때

			finishAsessment();
		}

	}

	/**
	 * Created while the activity object is constructed on the main thread, so the no-argument
	 * Handler constructor binds it to the main looper and handleMessage runs on the UI thread.
	 */
	final MyHandler handler = new MyHandler(this);

	/**
	 * For each selected file it renames the result image and its thumbnail to timestamped names in
	 * their own folders, posts each one as multipart to fileupload.jsp, and then posts
	 * submitPortfolio with the collected URLs.
	 */
	protected void newLocaSubmitData(final UploadFileList uploadFileList) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file;
				String filename;

				String session_code = uploadFileList.getSessionCode();
				// State 3 switches both the URL folder and the upload_type query to temp; any
				// other state uses portfolio.
				String sp = "/portfolio/";
				String sp_type = "&upload_type=portfolio";

				if (mSwitchIndex == 3) {
					sp = "/temp/";
					sp_type = "&upload_type=temp";
				}

				// The download URL that the uploaded copy is later read from; path plus file name
				// becomes the entry's pf_img.
				String path = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + session_code + sp;

				ArrayList<String> saveImgPath = new ArrayList<String>();
				ArrayList<String> saveThumbImgPath = new ArrayList<String>();

				// The global list is replaced with an empty one at the start of each run.
				PelrolixConfig.instance().getGlobalMSP().as_AWSPath = new ArrayList<String>();

				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				// permitAll lets this worker thread make network and disk calls without StrictMode
				// violations; it is applied only above API 9.
				if (android.os.Build.VERSION.SDK_INT > 9) {
					StrictMode.setThreadPolicy(policy);
				}

				try {
					for (int k = 0; k < uploadFileList.getSndFileList().size(); k++) {
						HttpClient client = null;

						CharSequence cDate;
						filename = "t";
						// The name is "t", then 14 digits of the current time (hh is the 12-hour
						// clock), then k, then ".png"; for k = 2 it ends in "2.png". Adding k
						// keeps names within the same second distinct.
						cDate = DateFormat.format("yyyyMMddhhmmss", new Date());
						filename += cDate.toString();
						filename += Integer.toString(k) + ".png";

						String f_path = uploadFileList.getSndFileList().get(k)
								.toString();
						file = new File(f_path);

						// Everything up to and including the last "/" is the folder, so the file
						// is renamed inside its own folder; the FileBody then reads it under the
						// new name.
						String old_path = file.getCanonicalPath();
						int spi = old_path.lastIndexOf("/");
						old_path = old_path.substring(0, spi + 1);
						File ofile = new File(old_path + filename);
						file.renameTo(ofile);

						FileBody file_body = new FileBody(ofile);

						// Each upload uses its own DefaultHttpClient.
						client = new DefaultHttpClient();
						saveImgPath.add(path + filename);
						String upload_url = PelrolixConfig.instance().getPrefixURL()
								+ "upload/fileupload.jsp?session=" + session_code
								+ sp_type;
						HttpPost http_post = new HttpPost(upload_url);
						MultipartEntity entity = new MultipartEntity(
								HttpMultipartMode.BROWSER_COMPATIBLE);
						entity.addPart("images", file_body);
						http_post.setEntity(entity);
						HttpResponse response = client.execute(http_post);

						// ==== 여기서 부터 두번째 업로드: 썸네일 이미지를 th 접두어 이름으로 전송
						filename = "th";
						cDate = DateFormat.format("yyyyMMddhhmmss", new Date());
						filename += cDate.toString();
						filename += Integer.toString(k) + ".png";

						// k counts only checked items, so the thumbnail comes from the original
						// position: with mSndIndexList [0, 2], k = 1 reads as_ImgPath.get(2).
						f_path = PelrolixConfig.instance().getGlobalMSP().as_ImgPath.get(mSndIndexList.get(k));
						file = new File(f_path);

						old_path = file.getCanonicalPath();
						spi = old_path.lastIndexOf("/");
						old_path = old_path.substring(0, spi + 1);
						ofile = new File(old_path + filename);
						file.renameTo(ofile);

						file_body = new FileBody(ofile);

						client = new DefaultHttpClient();
						saveThumbImgPath.add(path + filename);
						upload_url = PelrolixConfig.instance().getPrefixURL()
								+ "upload/fileupload.jsp?session=" + session_code
								+ sp_type;

						http_post = new HttpPost(upload_url);

						entity = new MultipartEntity(
								HttpMultipartMode.BROWSER_COMPATIBLE);
						entity.addPart("images", file_body);
						http_post.setEntity(entity);
						response = client.execute(http_post);

	                    // Called from this worker thread, one step per uploaded image and
	                    // thumbnail pair.
	                    HProgressDialog.incrementProgressBy(1);
					}

				} catch (IOException e) {
		            // An IOException ends the remaining uploads, but the submit block below still
		            // runs with the paths saved so far.
		            e.printStackTrace();
				}

				{
					// Request 93 carries the session, the JSON portfolio list, the description,
					// the state and the score; mResponseHandler receives the reply.
					HTTP_Network net = new HTTP_Network();
					net.nAPI = 93;
					net.responseHandler = mResponseHandler;

					JSONObject obj = new JSONObject();
					JSONArray arr = new JSONArray();

					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					String poid_Pass = "";
					String pf_Desc = "";

					try {
						nameValuePairs.add(new BasicNameValuePair("session",
								PelrolixConfig.instance().getGlobalUC().g_session_code));


						// One JSON object per saved image path, matched to mSndPFList by index;
						// each entry's image URL is also updated, and poid_Pass ends up holding
						// the last entry's pf code.
						for (int k = 0; k < saveImgPath.size(); k++) {
							JSONObject itemObject = new JSONObject();

							try {
								mSndPFList.get(k).setPfImgUrl(saveImgPath.get(k));
								itemObject.put("edu_code",
										mSndPFList.get(k).getEduCode());
								itemObject.put("team_code", mSndPFList.get(k)
										.getTeamCode());
								itemObject.put("pf_code", mSndPFList.get(k).getPfCode());
								poid_Pass = mSndPFList.get(k).getPfCode();
								itemObject.put("edu_miss_code",
										mSndPFList.get(k).getEduMisscode());
								itemObject.put("user_code", mSndPFList.get(k)
										.getUserCode());
								itemObject.put("pf_count", mSndPFList.get(k).getPfCode());
								itemObject.put("pf_reg_date", mSndPFList.get(k)
										.getPfRegDate());
								itemObject.put("pf_group", mSndPFList.get(k).getPfGroup());
								itemObject.put("miss_code", mSndPFList.get(k).getMissCode());
								itemObject.put("pf_img", saveImgPath.get(k));
								itemObject.put("pf_thum_img", "");
								itemObject.put("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code);
								itemObject.put("party_code",
								               PelrolixConfig.instance().getGlobalUC().g_party_code);
								itemObject.put("theme_type",
										       mSndPFList.get(k).getPfThemeType());
								arr.put(itemObject);
							} catch (JSONException e) {
					            e.printStackTrace();
							}
						}

						try {
							obj.put("pf_list", arr);
						} catch (JSONException e) {
				            e.printStackTrace();
						}

						nameValuePairs.add(new BasicNameValuePair("pf_data", obj
								.toString()));

						// In either state the description is the field's text, or empty when the
						// field is blank.
						if (mSwitchIndex == 3) {
							if (mTvSndMsg.getText() != null &&
									!mTvSndMsg.getText().toString().equals(""))
								pf_Desc =
										mTvSndMsg.getText().toString();
						} else {
							if (mTvSndMsg.getText() != null &&
									!mTvSndMsg.getText().toString().equals(""))
								pf_Desc =
										mTvSndMsg.getText().toString();
						}
						nameValuePairs.add(new BasicNameValuePair("pf_desc", pf_Desc));
						nameValuePairs.add(new BasicNameValuePair("target_port_code", poid_Pass));
						nameValuePairs.add(new BasicNameValuePair("edu_miss_state", Integer.toString(mSwitchIndex)));
						// A blank score becomes "0" in state 3 and "100" otherwise, so pressing
						// send with the field empty submits 100.
						String score = mTvSndScore.getText().toString();
						if (score.length() == 0) {
							if (mSwitchIndex == 3)
								score = "0";
							else
								score = "100";
						}
						nameValuePairs.add(new BasicNameValuePair("edu_miss_score", score));

					} catch (Exception e) {
						e.printStackTrace();
					}

					String prefixPortfolioURL = PelrolixConfig.instance().getPrefixURL();
					String encSubmitPortfolioJSP =
							PelrolixUtil.jspConvertToDo(prefixPortfolioURL + "Education/submitPortfolio.jsp");
					net.request(encSubmitPortfolioJSP, nameValuePairs);
				}
			}
		}).start();

	}

	/**
	 * Uploads each selected image and its thumbnail to the "insuser" bucket under
	 * <session>/portfolio/ or <session>/temp/, waits for both before moving on, and then posts the
	 * same submitPortfolio request as the direct path.
	 */
	protected void newsendSubmitData(final UploadFileList uploadFileList) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String filename;

				// 리스트에서 저장된 폴더 경로값을 뽑아옴
				// 유저 UUID
				String session_code = uploadFileList.getSessionCode() + "/";
				String sp = "portfolio/";
				if (mSwitchIndex == 3) {
					sp = "temp/";
				}

				session_code = session_code + sp;
				
				ArrayList<String> saveImgPath = new ArrayList<String>();
				ArrayList<String> saveThumbImgPath = new ArrayList<String>();
				PelrolixConfig.instance().getGlobalMSP().as_AWSPath = new ArrayList<String>();
				
				String path = PelrolixConfig.instance().getDownloadPrefixURL() +
						"insuser/" + session_code;
				
				// The manager is stored in the field and shut down once every pair has finished.
				manager = PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());

				for (int k = 0; k < uploadFileList.getSndFileList().size(); k++) {
					filename = "t";
					filename += DateFormat.format("yyyyMMddhhmmss", new Date()).toString() + Integer.toString(k) + ".png";

					String thumbFilename = "th";
					thumbFilename += DateFormat.format("yyyyMMddhhmmss", new Date()).toString() + Integer.toString(k) + ".png";

					// Local files keep their names here; only the object keys are timestamped,
					// such as <session>/portfolio/t<14 digits>0.png for k = 0.
					Upload upload = manager.upload("insuser", session_code + filename, new File(uploadFileList.getSndFileList().get(k).toString()));
					Upload thumbUpload = manager.upload("insuser", session_code + thumbFilename, new File(PelrolixConfig.instance().
							getGlobalMSP().as_ImgPath.get(mSndIndexList.get(k))));

					saveImgPath.add(path + filename);
					saveThumbImgPath.add(path + thumbFilename);
					// The global list gets each thumbnail URL, rebuilt from empty on every run.
					PelrolixConfig.instance().getGlobalMSP().as_AWSPath.add(path + thumbFilename);

					// HProgressDialog is normally set by newSendMissionWorkResult before this
					// thread starts; only when it is null does this worker thread prepare its own
					// looper and build the dialog.
					if (HProgressDialog == null) {  
						Looper.prepare();
						initProgress();
						Looper.loop();
					}

					// Progress advances when a pair's uploads are started, before the wait below.
					HProgressDialog.incrementProgressBy(1);

					try {
						// Both transfers block this thread until they finish; an interrupt is
						// printed and the loop continues.
						upload.waitForCompletion();
						thumbUpload.waitForCompletion();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				manager.shutdownNow();

				HTTP_Network net = new HTTP_Network();

				net.nAPI = 93;
				net.responseHandler = mResponseHandler;

				JSONObject obj = new JSONObject();
				JSONArray arr = new JSONArray();

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				String poid_Pass = "";
				String pf_Desc = "";

				try {
					nameValuePairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));


					// Same fields as the direct path, except that pf_img is read back from the
					// entry after setPfImgUrl stores it.
					for (int k = 0; k < saveImgPath.size(); k++) {
						JSONObject itemObject = new JSONObject();

						try {
							mSndPFList.get(k).setPfImgUrl(saveImgPath.get(k));
							itemObject.put("edu_code", mSndPFList.get(k).getEduCode());
							itemObject.put("team_code", mSndPFList.get(k).getTeamCode());
							itemObject.put("pf_code", mSndPFList.get(k).getPfCode());
							poid_Pass = mSndPFList.get(k).getPfCode();
							itemObject.put("edu_miss_code", mSndPFList.get(k).getEduMisscode());
							itemObject.put("user_code", mSndPFList.get(k).getUserCode());
							itemObject.put("pf_count", mSndPFList.get(k).getPfCode());
							itemObject.put("pf_reg_date", mSndPFList.get(k).getPfRegDate());
							itemObject.put("pf_group", mSndPFList.get(k).getPfGroup());
							itemObject.put("miss_code", mSndPFList.get(k).getMissCode());
							itemObject.put("pf_img", mSndPFList.get(k).getPfImgUrl());
							itemObject.put("pf_thum_img", "");
							itemObject.put("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code);
							itemObject.put("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code);
							itemObject.put("theme_type", mSndPFList.get(k).getPfThemeType());
							arr.put(itemObject);
						} catch (JSONException e) {
				            e.printStackTrace();
						}
					}

					try {
						obj.put("pf_list", arr);
					} catch (JSONException e) {
			            e.printStackTrace();
					}

					nameValuePairs.add(new BasicNameValuePair("pf_data", obj.toString()));

					if (mSwitchIndex == 3) {
						if (mTvSndMsg.getText() != null &&
								!mTvSndMsg.getText().toString().equals(""))
							pf_Desc = mTvSndMsg.getText().toString();
					} else {
						if (mTvSndMsg.getText() != null &&
								!mTvSndMsg.getText().toString().equals(""))
							pf_Desc = mTvSndMsg.getText().toString();
					}
					
					nameValuePairs.add(new BasicNameValuePair("pf_desc", pf_Desc));
					nameValuePairs.add(new BasicNameValuePair("target_port_code", poid_Pass));
					nameValuePairs.add(new BasicNameValuePair("edu_miss_state", Integer.toString(mSwitchIndex)));
					String score = mTvSndScore.getText().toString();
					if (score.length() == 0) {
						if (mSwitchIndex == 3)
							score = "0";
						else
							score = "100";
					}
					nameValuePairs.add(new BasicNameValuePair("edu_miss_score", score));

				} catch (Exception e) {
					e.printStackTrace();
				}

				String prefixPortfolioURL = PelrolixConfig.instance().getPrefixURL();
				String encSubmitPortfolioJSP =
						PelrolixUtil.jspConvertToDo(prefixPortfolioURL + "Education/submitPortfolio.jsp");
				net.request(encSubmitPortfolioJSP, nameValuePairs);
			}
		}).start();
	}

	/**
	 * Started after message 1: it posts request 302 with the first submitted entry's edu, mission
	 * and team codes and mSwitchIndex as reply_index, and mPushAsessmentResponseHandler turns a
	 * 200 reply into message 2.
	 */
	public void pushAsessmnet() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 푸시 발송
				{
					HTTP_Network net = new HTTP_Network();

					net.nAPI = 302;
					net.responseHandler = mPushAsessmentResponseHandler;

					List<NameValuePair> nameValuePairs = null;

					try {
						nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("type",
								"pushAsessment"));
						nameValuePairs
								.add(new BasicNameValuePair("session_code",
										PelrolixConfig.instance().getGlobalUC().g_session_code));
						// mSndPFList is non-empty here because an upload only starts when at least
						// one file is checked.
						nameValuePairs.add(new BasicNameValuePair("edu_code",
								mSndPFList.get(0).getEduCode()));
						nameValuePairs.add(new BasicNameValuePair("miss_code",
								mSndPFList.get(0).getMissCode()));
						nameValuePairs.add(new BasicNameValuePair("team_code",
								mSndPFList.get(0).getTeamCode()));
						nameValuePairs.add(new BasicNameValuePair("reply_index",
								Integer.toString(mSwitchIndex)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					String prefixPushURL = PelrolixConfig.instance().getPrefixURL();
					net.requestPost(prefixPushURL + "Push/pushSendAssessment.jsp", nameValuePairs);
				}
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		// The button with the cancel id submits in state 3 (temp folder, default score 0) and the
		// send id in state 4 (portfolio folder, default score 100); exit returns the cancel code
		// without uploading.
		switch(v.getId()) {
			case R.id.btn_result_submit_cancel:

				mSwitchIndex = 3;
				newSendMissionWorkResult();

				break;
	
			case R.id.btn_result_submit_send:

				mSwitchIndex = 4;
				newSendMissionWorkResult();

				break;
	
			case R.id.btn_exit:
				setResult(RESP_ASSESS_WORK_CANCEL);
				finish();
				break;
		}
	}

	/**
	 * Binds GalleryItem entries to cells with a thumbnail and a radio button that shows the item's
	 * checked state.
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mLiInflater;
		private Context mContext;
		private int mCellLayout;
		private ArrayList<GalleryItem> mArrData;

		public ImageAdapter(Context gContext, int nCellLayout,
				ArrayList<GalleryItem> arrData) {
			mContext = gContext;
			mCellLayout = nCellLayout;
			mArrData = arrData;
			mLiInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ImageViewHolder viewHolder = null;

			// A new cell stores its views in a holder kept in the tag, so recycled cells skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = mLiInflater.inflate(mCellLayout, parent, false);
				viewHolder = new ImageViewHolder();
				viewHolder.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_submit_gvImage);
				viewHolder.chkImage = (RadioButton) convertView
						.findViewById(R.id.chk_submit_check);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ImageViewHolder) convertView.getTag();
			// Checked and selected are both set from the item on every bind, so a recycled cell
			// never shows a previous item's state.
			if (mArrData.get(position).getCheckedState()) {
				viewHolder.chkImage.setChecked(true);
				viewHolder.chkImage.setSelected(true);
			} else {
				viewHolder.chkImage.setChecked(false);
				viewHolder.chkImage.setSelected(false);
			}
			viewHolder.ivImage.setImageBitmap(mArrData.get(position).getBitmap());
            ViewGroup.LayoutParams layoutParams = viewHolder.ivImage.getLayoutParams();
            // Device types 1 to 3 take their size from ImgWidgh and ImgHeight; any other type
            // keeps the layout's size.
            if (mDeviceType == 1) {
            	layoutParams.width = ImgWidgh();
                layoutParams.height = ImgHeight();
                
                viewHolder.ivImage.setLayoutParams(layoutParams);
            } else if (mDeviceType == 2) {
            	layoutParams.width = ImgWidgh();
                layoutParams.height = ImgHeight();
                
                viewHolder.ivImage.setLayoutParams(layoutParams);
            } else if (mDeviceType == 3) {
            	layoutParams.width = ImgWidgh();
                layoutParams.height = ImgHeight();
                
                viewHolder.ivImage.setLayoutParams(layoutParams);
            }

			setProgressBarIndeterminateVisibility(false);
			// The listener is replaced on each bind and captures this position; a tap flips the
			// item's state and redraws the whole grid, so the radio button follows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean check;

					if (mArrData.get(position).getCheckedState()) {
						check = false;
						mArrData.get(position).setCheckedState(check);
					} else {
						check = true;
						mArrData.get(position).setCheckedState(check);
					}
					mListAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds a cell's image and radio button so rebinding can reach them without another lookup.
	 */
	static class ImageViewHolder {
		ImageView ivImage;
		RadioButton chkImage;
	}

	/**
	 * Width in pixels by device type: 1 gives 250, 2 gives 550, 3 gives 350, and anything else
	 * gives 0.
	 */
	public int ImgWidgh() {
		int w = 0;

		if (mDeviceType == 1) {
			w = 250;
		} else if (mDeviceType == 2) {
			w = 550;
		} else if (mDeviceType == 3) {
			w = 350;
		}

		return w;
	}

	/**
	 * Height in pixels by device type: 1 gives 200, 2 gives 320, 3 gives 200, and anything else
	 * gives 0.
	 */
	public int ImgHeight() {
		int h = 0;

		if (mDeviceType == 1) {
			h = 200;
		} else if (mDeviceType == 2) {
			h = 320;
		} else if (mDeviceType == 3) {
			h = 200;
		}

		return h;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Sets the cancel code before the default key handling runs, so backing out reports the
		// same result as the exit button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESP_ASSESS_WORK_CANCEL);
		}

		return super.onKeyDown(keyCode, event);
	}
}
