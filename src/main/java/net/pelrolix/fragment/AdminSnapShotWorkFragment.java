/*
 * Runs an image editor: a background photo, read from a file path, is shown behind a
 * PhotoSortrView where the user adds images, pen strokes and text, and zooms or pans the view.
 * Init loads the photo through MkCache into a Target and wires every PhotoSortrView callback back
 * to this fragment. Bottom panels in edit_Layout and text_input_Layout set text size and colour,
 * pen size and colour, or delete options, and close again through flags held on the host
 * AdminMyWorkSheetActivity. Saving runs ProgressDlg, which captures each fragment the activity
 * lists, writes image files under external storage, records their paths in the current
 * PelrolixConfig mission and finishes the activity. setImageUri must run before onCreateView,
 * because Init opens that path.
 */
package net.pelrolix.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvarel.editor.PhotoSortrView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MkCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.pelrolix.R;
import net.pelrolix.activity.AdminMyWorkSheetActivity;
import net.pelrolix.adapter.Editor_GridView_Adapter;
import net.pelrolix.message.util.CUUtil;
import net.pelrolix.util.CLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

import picasso.Picasso;
import picasso.Target;

public class AdminSnapShotWorkFragment extends Fragment implements View.OnClickListener, PhotoSortrView.onImageCompleteListener, PhotoSortrView.ClearListener,
PhotoSortrView.onTextColorListener, PhotoSortrView.TextEditOpenCloseListener, PhotoSortrView.onZoomListener, PhotoSortrView.onMoveListener, PhotoSortrView.onModeCheckListener
{
	/**
	 * Compared with resultCode only in the CAPTURE_IMAGE_FROM_SELECTION branch; 0 is also the
	 * framework's Activity.RESULT_CANCELED value.
	 */
	public static final int RESULT_CANCELED = 0;

	/**
	 * Paths of the main images written by saveMainImgByIndex; stays null until edit_reg creates
	 * it, and is copied into the mission's worksheet paths once saving reaches 100%.
	 */
	private ArrayList<String> mGalleryPathList = null;
	/**
	 * Set only when saveThumbImgByIndex opens its file; if no thumbnail is written, the value
	 * appended at 100% is whatever it held before, possibly null.
	 */
	private String mThumImgFullPath = null;

	public LinearLayout edit_lay = null;
	public View vFrgment = null;

	private String mImageUrl;
	private int mUserType = 0; 

	/**
	 * Request codes that onActivityResult uses to route results; CAPTURE_IMAGE_FROM_SELECTION
	 * (700) is declared further down.
	 */
	private final int PICK_FROM_GALLERY = 100;
	private final int PICK_FROM_CAMERA 	= 200;
	private final int CROP_FROM_CAMERA	= 300;

	public PhotoSortrView DrawView = null;
	public RelativeLayout edit_Layout; 
	public RelativeLayout text_input_Layout;
	/**
	 * Flipped by edit_popup and put back to true whenever a delete panel closes.
	 */
	private boolean swEditor 	= true;

	/**
	 * Last chosen colour index into the nine-entry colour arrays; 9 is one past the last index, so
	 * no colour counts as chosen until the user taps one.
	 */
	private int t_old_position 	= 9;
	private int p_old_position 	= 9;

	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;

	public String TEXT_MD = null;

	/**
	 * Text_Index and TextSize stay linked through setTextSize: size = index * 6 + 7, so the
	 * starting index 7 gives 49.
	 */
	private int TextColor 	= Color.BLACK;
	private int Text_Index = 7;
	private int TextSize 	= (Text_Index * 6) + 7; 
	private SeekBar text_width_Bar;
	private TextView text_width_tv;

	private SeekBar pen_width_Bar;
	private TextView pen_width_tv;

	/**
	 * True selects the basic pen and false the brush; passed as the first argument to
	 * setPenSetting.
	 */
	private boolean PenSel 	= true;	
	private int PenSize 	= 7;
	private int PenColor 	= Color.BLACK;	

	/**
	 * colorImg, colorImg_on and colorInt are parallel by grid position 0 to 8: plain cell
	 * drawable, highlighted cell drawable, and the hex colour that Color.parseColor turns into an
	 * int.
	 */
	private int[] colorImg = { R.drawable.edit_color_red, R.drawable.edit_color_orange, 
			R.drawable.edit_color_yellow, R.drawable.edit_color_green, 
			R.drawable.edit_color_blue, R.drawable.edit_color_purple, 
			R.drawable.edit_color_pink, R.drawable.edit_color_white, 
			R.drawable.edit_color_black };	

	private int[] colorImg_on = { R.drawable.edit_color_red_on, R.drawable.edit_color_orange_on, 
			R.drawable.edit_color_yellow_on, R.drawable.edit_color_green_on, 
			R.drawable.edit_color_blue_on, R.drawable.edit_color_purple_on, 
			R.drawable.edit_color_pink_on, R.drawable.edit_color_white_on, 
			R.drawable.edit_color_black_on };

	public final String[] colorInt	= { "#ff0000", "#ff7f00", "#ffe400", "#00ff00", "#0000ff", "#7f007f", "#ff7fff", "#ffffff", "#000000", };	
	public ProgressDialog mLoagindDialog;
	/**
	 * Filled once in onCreateView and handed to every Editor_GridView_Adapter the panels create.
	 */
	DisplayMetrics metrics;

	/* what 1: 저장 경로 등록 후 종료, what 3: 썸네일 경로 등록 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 copies every collected main-image path into the mission picked by
			// g_MyMissionListIndex and then finishes the activity; what 3 only appends the
			// thumbnail path.
			if (msg.what == 1) {
				for (String str : mGalleryPathList) {
					PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(PelrolixConfig.instance().getGlobalMTC().g_MyMissionListIndex).g_MyWorkSheetGalleryPaths.add(str);
				}
				getActivity().finish();
			} else if (msg.what == 3) {
				PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(PelrolixConfig.instance().getGlobalMTC().g_MyMissionListIndex).g_MyWorkThumGalleryPaths.add(mThumImgFullPath);
			}
		}
	};

	/**
	 * Any status other than 200 throws ClientProtocolException; a response with a body posts what
	 * 1 to handler, so the bookkeeping and finish() run on the handler's thread instead of the
	 * HTTP thread. It returns null in every case.
	 */
	ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			if (response.getEntity() != null) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			return null;
		}
	};
	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so one must
	 * exist.
	 */
	public AdminSnapShotWorkFragment(){}
	
	/**
	 * Despite the name this is a file-system path: Init wraps it in new File and Uri.fromFile.
	 */
	public void setImageUri(String paramString){
		this.mImageUrl = paramString;	
	}
	
	public PhotoSortrView getDrawView() {
		return DrawView;
	}

	public void setDrawView(PhotoSortrView drawView) {
		this.DrawView = drawView;
	}
	
	/**
	 * Returns a fragment with no image path yet; the caller still has to call setImageUri before
	 * the view is created.
	 */
	public static final AdminSnapShotWorkFragment newInstance() { 
		return new AdminSnapShotWorkFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		this.vFrgment =  inflater.inflate(R.layout.adminmymissionworkfragment_layout, container, false);
		
	    // Display metrics are read once here and passed later to the colour grid adapters.
	    metrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
		Init();
		return this.vFrgment;
	}
	private Target mTarget;
	private void Init(){
		// On success the bitmap becomes edit_lay's background and DrawView is sized to match
		// edit_lay; the empty prepare and failure callbacks leave the background unset.
		mTarget = new Target() {

			@Override
			public void onPrepareLoad(Drawable d) {
			}

			@Override
			public void onBitmapFailed(Drawable d) {
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom arg1) {
				Drawable dra = new BitmapDrawable(getResources(), bmp);
				edit_lay.setBackgroundDrawable(dra);
				// DrawView is looked up only after the load has started, so a bitmap delivered
				// before that point finds it still null.
				if (DrawView != null) {
					DrawView.setLayoutSize(edit_lay.getWidth(), edit_lay.getHeight());
				}
			}
		};
		
		// Integer.parseInt throws NumberFormatException if the stored user type is null or not
		// numeric.
		this.mUserType =  Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
		
		ll_layout 		= (RelativeLayout) this.vFrgment.findViewById(R.id.ll_layout);
		this.edit_Layout= (RelativeLayout) this.vFrgment.findViewById(R.id.edit_Layout);
 		this.edit_Layout.setVisibility(View.GONE);
		this.text_input_Layout 	= (RelativeLayout) this.vFrgment.findViewById(R.id.text_input_Layout);
		this.text_input_Layout.setVisibility(View.GONE);
		this.edit_lay 			= ((LinearLayout) this.vFrgment.findViewById(R.id.edit_lay));
		
		// Files under 1,000,000 bytes decode at full size; larger ones use inSampleSize 4, keeping
		// every fourth pixel in each direction, so a 4000x3000 photo decodes as 1000x750. A
		// missing file has length 0 and takes the full-size branch.
		File localFile = new File(this.mImageUrl);
		long l = localFile.length();
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inJustDecodeBounds = false;
		if (l < 1000000L)
			localOptions.inSampleSize = 1;
		else{	
			localOptions.inSampleSize = 4;
		}
		// RGB_565 uses 2 bytes per pixel with no alpha, against 4 bytes for ARGB_8888.
		localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		localOptions.inPurgeable = true;
		localOptions.inDither = true;
		MkCache.getMkCahceInstance(getActivity().getApplicationContext())
				.load(Uri.fromFile(new File(mImageUrl))).withoptions(localOptions).into(mTarget);
		// Every listener set below is this fragment, so all DrawView events come back to the
		// methods further down.
		this.DrawView = ((PhotoSortrView) this.vFrgment.findViewById(R.id.dv));
		
		this.DrawView.setTextEditOpenCloseListener(this);
		this.DrawView.setOnZoomListener(this);
		this.DrawView.setOnMoveListener(this);
		this.DrawView.setOnModeCheckListener(this);
		this.DrawView.setOnImageCompleteListener(this);
		this.DrawView.setClearListener(this);
		this.DrawView.setOnTextColorListener(this);		
		
		Drawable deleteBG = getResources().getDrawable(R.drawable.btn_x);
		Drawable rotateBG = getResources().getDrawable(R.drawable.modify);

		this.DrawView.setButtonImage(deleteBG, rotateBG);
		
		// captureFragmentsOneByOne reads getDrawingCache, which needs the cache turned on here.
		this.DrawView.setDrawingCacheEnabled(true);
		// Starts tracking the keyboard-covered height that positions the text entry panel.
		checkKeyboardHeight(ll_layout);
		isSamSung = false;
	}
	
	private void recycleIfOtherObject(Bitmap mCapturedBitmap, Bitmap mTempBitmap) {
		// The first bitmap is recycled only when its hash code differs from the second's, so
		// passing the same object twice leaves it usable; exceptions are swallowed.
		if (mCapturedBitmap.hashCode() != mTempBitmap.hashCode()) {
			try {
				mCapturedBitmap.recycle();
				System.gc();
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	private boolean mIsTouch = false;

	public boolean getIsTouch() {
		return mIsTouch;
	}

	public void setIsTouch(boolean isTouch) {
		mIsTouch = isTouch;
	}

	public boolean getswEditor(){
		return swEditor;
	}
	public void setswEditor(boolean sw){
		swEditor = sw;
	}
	
	public void edit_text(){

	}
	public void edit_gallery(){
		// isSamSung blocks the photo source dialog when true; this file only ever assigns it
		// false.
		if(!isSamSung){
			// An open text entry box is closed first so it is not left over the photo chooser.
			if(this.DrawView.getTextLayout() != null) {
				this.text_input_Layout.removeView(this.DrawView.getTextLayout());
				this.DrawView.ClearTextLayout();
			}
			showChoiceList();
		}
	}

	public void edit_pen(){

	}
	
	public void edit_del(){
		if(!isSamSung){
			showDelUI();
		}
	}

	public void edit_popup(){
		// Both branches set the touch flag; only swEditor alternates.
		if(getswEditor()){
			setswEditor(false);
			setIsTouch(true);
		}else{
			setswEditor(true);
			setIsTouch(true);
		}
	}
	public void edit_reg(){ // 저장버튼
		// The list is created once and reused, so each later save appends to the same list.
		if(mGalleryPathList == null)
			mGalleryPathList = new ArrayList<String>();
		// doInBackground never reads its parameters, so the three nulls carry nothing.
		new ProgressDlg(getActivity()).execute(null, null, null);
	}
	public void directoryInitialize(){
		// mkdir creates only the last path level and its result is ignored, so these folders rely
		// on the storage root already existing.
		File fileTheme	= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mytheme");
		if(!fileTheme.exists())
		{
			fileTheme.mkdir();
		}

		File fileThumImg = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mythumimg");
		if(!fileThumImg.exists())
		{
			fileThumImg.mkdir();
		}		
	}
	public void saveThumbImgByIndex(Bitmap bmThum){
		// The name comes from a global counter that is bumped before the file opens, so a failed
		// open still uses up a number; counter 3 gives thumimg3.png and leaves 4 for the next
		// call.
		String strName	= "thumimg" + Integer.toString(PelrolixConfig.instance().getGlobalMTC().g_MyWorkThumIndex) + ".png" ;
		PelrolixConfig.instance().getGlobalMTC().g_MyWorkThumIndex++;
		String strFullPath  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mythumimg/" +strName;
		FileOutputStream out = null; 

		try{
			out = new FileOutputStream(strFullPath);
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}

		// On a failed open the method returns early, leaving mThumImgFullPath unchanged and the
		// bitmap not recycled.
		if(out == null) return;
		mThumImgFullPath = strFullPath;
		// Encoded as JPEG at quality 90, then the passed bitmap is recycled, so the caller must
		// not draw it again.
		bmThum.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bmThum.recycle();
		System.gc();
		try{
			out.flush();
			out.close();
			System.gc();
		}
		catch(IOException e){ 
			e.printStackTrace();
		}
	}
	
	protected void saveMainImgByIndex(Bitmap bmTheme)
	{
		// Same scheme as the thumbnail: the global worksheet counter names mymission{n}.png in
		// /mytheme and is bumped before the open.
		String strName	= "mymission" + Integer.toString(PelrolixConfig.instance().getGlobalMTC().g_MyWorksheetIndex) + ".png" ;
		PelrolixConfig.instance().getGlobalMTC().g_MyWorksheetIndex++;
		String strFullPath  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mytheme/" +strName;
		FileOutputStream out = null;

		try{
			out = new FileOutputStream(strFullPath);
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		if(out == null) return;
		// The path is recorded only after the stream opens, so mGalleryPathList lists just files
		// that were created.
		mGalleryPathList.add(strFullPath); 
		bmTheme.compress(Bitmap.CompressFormat.JPEG, 100, out);
		bmTheme.recycle();
		System.gc();
		// The media scan broadcast for the storage root goes out before the stream is flushed and
		// closed below.
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		try{
			out.flush();
			out.close();
			System.gc();
		}
		catch(IOException e)
		{ 
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Drops the layout reference that the keyboard listener was attached to.
		ll_layout = null;
		System.gc();
		super.onDestroy();
	}

	public void DeleteDirectory(String path){
		File dir = new File(path);
		// listFiles returns null for a path that is not a readable directory, and then nothing is
		// deleted or broadcast.
		File[] childFiles = dir.listFiles();
		if(childFiles != null){
			for(File childFile : childFiles){
				if(childFile.isDirectory()){
					DeleteDirectory(childFile.getAbsolutePath());
				}else{
					childFile.delete();
				}
			}
			// The directory is deleted only after its children, since a non-empty directory cannot
			// be deleted; each recursion level also sends its own scan broadcast.
			dir.delete();
			getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	/**
	 * Pixels between the root view's bottom and the visible window frame, last measured by
	 * checkKeyboardHeight; used as the text panel's bottom margin so it sits above the keyboard.
	 */
	int previousHeightDiffrence = 0;

	/**
	 * The background thread only paces the work and publishes progress; the capture itself happens
	 * in onProgressUpdate, on the UI thread, where view and drawing-cache calls are allowed.
	 */
	public class ProgressDlg extends AsyncTask<ArrayList<Bitmap>, Integer, Void> {
		ProgressDlg(Context con){
			mContext = con;
		}
		private Context mContext = null;
		ProgressDialog dialog;

		protected void onPreExecute()
		{
			super.onPreExecute();

			dialog = new ProgressDialog(mContext);
			// Horizontal style shows 0 to 100, matching the percentages published below; not
			// cancelable, so the save cannot be dismissed.
			dialog.setMessage(getString(R.string.missworkf_op6));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			dialog.show();
		}
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			dialog.dismiss();
		}

		@Override
		protected Void doInBackground(ArrayList<Bitmap>... params) {
			// The cast requires the host to be AdminMyWorkSheetActivity.
			ArrayList<Fragment> arrFragments = ((AdminMyWorkSheetActivity)getActivity()).getArrFragments();
			directoryInitialize();
			int capturedBitmaps = arrFragments.size();

			for(int i = 0; i < capturedBitmaps; i++){
				// (i+1)*100/n with integer division: for 3 fragments this gives 33, 66 and 100,
				// and the last step always gives exactly 100. With no fragments the loop never
				// runs, 100 is never reached and the activity does not finish.
				int status = ((i+1)*100)/capturedBitmaps;
				try {
					// A 500 ms pause per fragment, so n fragments take at least n/2 seconds.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sends percentage, fragment index and total; onProgressUpdate unpacks them in
				// that order.
				publishProgress(status,i,capturedBitmaps);
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

			int currStatus = progress[0];
			int i = progress[1];
			int capturedBitmaps = progress[2];

			dialog.setProgress(currStatus);
			// The capture runs before the 100% check, so the last fragment's file is already in
			// mGalleryPathList when the list is copied.
			captureFragmentsOneByOne(i);
			if(currStatus == 100){
				for(String str : mGalleryPathList)
				{
					PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(PelrolixConfig.instance().getGlobalMTC().g_MyMissionListIndex).g_MyWorkSheetGalleryPaths.add(str);
				}				
				PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(PelrolixConfig.instance().getGlobalMTC().g_MyMissionListIndex).g_MyWorkThumGalleryPaths.add(mThumImgFullPath);
				// g_isModifiedAndAdd simply mirrors g_isFromModify.
				if(PelrolixConfig.instance().getGlobalMTC().g_isFromModify)
				{
					PelrolixConfig.instance().getGlobalMTC().g_isModifiedAndAdd = true;//수정 + 추가
				}
				else
				{
					PelrolixConfig.instance().getGlobalMTC().g_isModifiedAndAdd = false; //수정               
				}
				getActivity().finish();
			}
		}

	}
	
	/**
	 * Runs on the fragment that started the save but captures the index-th fragment in the
	 * activity's list, so every entry must be an AdminSnapShotWorkFragment. The returned map is
	 * always empty.
	 */
	public HashMap<String, Object> captureFragmentsOneByOne(int index) {
		HashMap<String, Object> map = new HashMap<String, Object>();
        
		AdminSnapShotWorkFragment adminSnapShotWorkFragment = 
				 (AdminSnapShotWorkFragment) ((AdminMyWorkSheetActivity)getActivity()).getArrFragments().get(index);

		Drawable d = adminSnapShotWorkFragment.edit_lay.getBackground();
		PhotoSortrView mCaptureView = adminSnapShotWorkFragment.getDrawView();
		// Copying edit_lay's background onto the PhotoSortrView puts the photo under the strokes
		// in the drawing cache.
		mCaptureView.setBackground(d);
		Bitmap mCapturedBitmap = mCaptureView.getDrawingCache();	
		// The thumbnail is a quarter of this fragment's edit_lay size, so 1080x1440 gives 270x360.
		int nWidth = edit_lay.getWidth() / 4;
		int nHeight = edit_lay.getHeight()/ 4;
		CLog.d("JH", "MyTheme Thums / W : " + nWidth + "/ H : " + nHeight);
		Bitmap thumbsBMP = null;
		// Only the first fragment gets a thumbnail, so one save produces one thumbnail and one
		// main image per fragment.
		if(index == 0){
			thumbsBMP = Bitmap.createScaledBitmap(mCapturedBitmap, nWidth, nHeight, true); 
		}
		saveMainImgByIndex(mCapturedBitmap);
		
		if(index == 0){
			saveThumbImgByIndex(thumbsBMP);
			thumbsBMP.recycle();
		}	
		
		mCapturedBitmap.recycle();
		return map;
	}
	
	private void checkKeyboardHeight(final View parentLayout) {
		// Runs on every layout pass, so the value tracks the keyboard as it opens and closes.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						parentLayout.getWindowVisibleDisplayFrame(r);

						int screenHeight = parentLayout.getRootView().getHeight();

						// Root height minus the visible frame's bottom: a 1920-pixel root with the
						// frame ending at 1200 gives 720.
						int heightDifference = screenHeight - (r.bottom);

						previousHeightDiffrence = heightDifference;
					}
				});
	}
	private Bitmap setImage(Intent data, String uri) {
		File file;
		String previousPath;
		// A picker result gives a content Uri that CUUtil.getPath turns into a file path; without
		// an intent the uri argument is used as the path directly.
		if(data != null){
			Uri photoUri = data.getData();
			previousPath = CUUtil.getPath(getActivity(), photoUri);
			file		= new File(previousPath);  
		}
		else{
			file = new File(uri);
			previousPath = uri;
		}
		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		bmpOptions.inJustDecodeBounds = false;

		bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bmpOptions.inDither = true;
		bmpOptions.inSampleSize = 1;
		Bitmap bitmap = BitmapFactory.decodeFile(previousPath, bmpOptions);

		int width = PelrolixConfig.instance().getDesiredWidth();
		int height = PelrolixConfig.instance().getDesiredHeight(); 

		// decodeFile fills outWidth and outHeight with the image's size. When that exceeds the
		// configured size, the longer relative side is scaled to 7/8 of the target width or 3/5 of
		// the target height. With a 1080x1920 target and a 4000x3000 photo, the width ratio 3.70
		// beats 1.56, so width becomes 945 and height 3000 * 0.23625 = 708.
		if (bmpOptions.outWidth > width || bmpOptions.outHeight > height)
		{
			int realWidth = width;
			int realHeight = height;

			float ratioRealWidth = 0;
			float ratioRealHeight = 0;
			float ratioWidth = (float) bmpOptions.outWidth / (float) width;
			float ratioHeight = (float) bmpOptions.outHeight / (float) height;

			if(ratioWidth > ratioHeight) {
				realWidth = realWidth * 7 / 8;
				ratioRealWidth = (float)realWidth / (float)bmpOptions.outWidth;
				realHeight = (int)((float)bmpOptions.outHeight * (float)ratioRealWidth);
			}

			else
			{
				realHeight = realHeight * 3 / 5;
				ratioRealHeight = (float)realHeight / (float)bmpOptions.outHeight;
				realWidth = (int)((float)bmpOptions.outWidth * (float)ratioRealHeight);
			}
			CLog.d("ijk", "snapshot Add image on edit realWidth is " + width + " /realHeight is " +  height);
			CLog.d("ijk", "snapshot Add image on edit options.outWidth is " + bmpOptions.outWidth + " /options.outHeight is " +  bmpOptions.outHeight);
			CLog.d("ijk", "snapshot Add image on edit ratioWidth is " + ratioWidth + " /ratioHeight is " +  ratioHeight);
			CLog.d("ijk", "snapshot Add image on edit ratioRealWidth is " + ratioRealWidth + " /ratioRealHeight is " +  ratioRealHeight);
			CLog.d("ijk", "snapshot Add image on edit desiredWidth is " + realWidth + " /desiredHeight is " +  realHeight);

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, realWidth, realHeight, true); 
			// The full-size decode is recycled as soon as the scaled copy exists.
			bitmap.recycle();
			bitmap = scaledBitmap;
		}
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(previousPath);
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
		int exifOrientation = exif.getAttributeInt(
				ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		// The EXIF orientation tag becomes a rotation angle, and CUUtil.rotate turns the bitmap
		// upright.
		int exifDegree = CUUtil.exifOrientationToDegrees(exifOrientation);
		bitmap = CUUtil.rotate(bitmap, exifDegree);

		return bitmap;
	}
	/**
	 * Blocks a second picker launch while one is already pending; onActivityResult clears it for
	 * every request code.
	 */
	private boolean callGallery = false;
	private void callGalleryForInputImage(int flag){

		try{
			if(!callGallery)
			{
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/image");
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, flag);
				// The flag is set only after startActivityForResult returns, so a launch that
				// throws leaves it false.
				callGallery = true;
			}
		}
		catch(ActivityNotFoundException exception)
		{
			if(!callGallery)
			{               
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/image");
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, flag);
				callGallery = true;
			}
		}
	}
	private void cameraCall(int flag)
	{
		// With no output extra, the camera's result comes back through onActivityResult under the
		// given flag.
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); 
		startActivityForResult(intent, flag);
	}
	
	private void showPicUI()  {
		callGalleryForInputImage(PICK_FROM_GALLERY);
	}
	
	private RelativeLayout ll_layout = null;
	
	/**
	 * Closes any open text box first, then fills edit_Layout with the single-object and delete-all
	 * buttons.
	 */
	private void showDelUI() {
		if(this.DrawView.getTextLayout() != null) {
			this.text_input_Layout.removeView(this.DrawView.getTextLayout());
			this.DrawView.ClearTextLayout();
		}
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);    
		View layout = inflater.inflate(R.layout.del_layout,(ViewGroup) vFrgment.findViewById(R.id.layout));
		
		Button btn_object 	 = (Button) layout.findViewById(R.id.btn_object);
		Button btn_all 		 = (Button) layout.findViewById(R.id.btn_all);
		
		RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		this.edit_Layout.addView(layout, RParams);
		
		btn_object.setOnClickListener(objectClickListener);
		btn_all.setOnClickListener(allClickListener);
	}
	
	Button.OnClickListener objectClickListener = new Button.OnClickListener() {
		// Puts DrawView in DEL mode, closes the panel, re-enables the activity's other tool
		// buttons and sets del_clicks true, so onModeCheck no longer treats the delete panel as
		// open.
		public void onClick(View v) {
			DrawView.setMode(PhotoSortrView.DEL);
			edit_Layout.removeAllViews();
			edit_Layout.setVisibility(View.GONE);
			((AdminMyWorkSheetActivity)getActivity()).text_Btn.setClickable(true);
			((AdminMyWorkSheetActivity)getActivity()).gallery_Btn.setClickable(true);
			((AdminMyWorkSheetActivity)getActivity()).pen_Btn.setClickable(true);
			((AdminMyWorkSheetActivity)getActivity()).del_clicks = true;
			setswEditor(true);	
		}
	};
	
	Button.OnClickListener allClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			// Clears the whole canvas, then closes the panel the same way as a single-object
			// delete.
			DrawView.allDelete();
			disappearEraseBox();
		}
	};
	
	public void disappearEraseBox(){
		this.edit_Layout.removeAllViews();
		this.edit_Layout.setVisibility(View.GONE);
		((AdminMyWorkSheetActivity)getActivity()).text_Btn.setClickable(true);
		((AdminMyWorkSheetActivity)getActivity()).gallery_Btn.setClickable(true);
		((AdminMyWorkSheetActivity)getActivity()).pen_Btn.setClickable(true);
		((AdminMyWorkSheetActivity)getActivity()).del_clicks = true;
		setswEditor(true);
		// Unlike the single-object path, closing here also returns DrawView to MOVE.
		this.DrawView.mUIType = DrawView.MOVE;
	}
	
	public void showPenUI(boolean pens, int width, int color){
		this.DrawView.setPenSetting(pens, width, color);
		this.DrawView.setMode(PhotoSortrView.PEN);
	}
	
	private boolean textEnteredBefore = true;
	
	public void showKeyboardUI(){
		// Higher zoom gives a smaller text index, so text looks about the same size on screen:
		// scale 2.5 gives index 4 and size 31.
		if(!(textEnteredBefore)){
			textEnteredBefore=true;
			float widthScale = edit_lay.getScaleX();
			float heightScale = edit_lay.getScaleY();
			float displayScale = (widthScale > heightScale ? widthScale : heightScale);

			if(displayScale > 4.3f){ Text_Index = 1; }
			else if(displayScale > 3.6f){ Text_Index = 2; }
			else if(displayScale > 2.9f){ Text_Index = 3; }
			else if(displayScale > 2.2f){ Text_Index = 4; }
			else if(displayScale > 1.5f){ Text_Index = 5; }
			else if(displayScale > 1.0f){ Text_Index = 6; }
			else { Text_Index = 7; }

			setTextSize(Text_Index);
		}
		/* 텍스트 정보값 */
		this.DrawView.setTextEdit(getTextSize(), getTextColor());	
		// Toggles the text box: it closes one that is open or builds a new one.
		editorTextModify();
	}
	
	/* 텍스트 UI설정 */
	public void showEditUI(boolean text){
		// True builds the text size and colour panel; false builds the pen panel.
		if(text){
			this.edit_Layout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);    
			View layout = inflater.inflate(R.layout.text_lay,(ViewGroup) vFrgment.findViewById(R.id.layout));
			RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			this.edit_Layout.addView(layout, RParams);
			this.edit_Layout.setVisibility(View.VISIBLE);			
			
			// Index 0 is raised to 1, the smallest size the bar listeners produce.
			if(Text_Index == 0){Text_Index = 1;}
			text_width_Bar = (SeekBar) layout.findViewById(R.id.text_width_bar);
			text_width_Bar.setProgress(Text_Index);
			text_width_tv = (TextView) layout.findViewById(R.id.text_width_tv);
			// The top index 16 is labelled 15 rather than 16.
			if(Text_Index == 16){
				text_width_tv.setText(getString(R.string.size)+ " 15");           	
			}else{
				text_width_tv.setText(getString(R.string.size)+ " " + Text_Index);          	
			}
			
			GridView opt_gv_23 = (GridView) layout.findViewById(R.id.text_color_gv);
			opt_gv_23.setAdapter(new Editor_GridView_Adapter(getActivity(), metrics, t_old_position));
			
			text_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean param) {
					// The listener maps bar progress p to index p+1, and index 16 is labelled with
					// the bar's maximum.
					Text_Index = progress + 1;         
                     
					if(Text_Index == 16){
						text_width_tv.setText(getString(R.string.size)+ " " + seekBar.getMax());
					}else{
						text_width_tv.setText(getString(R.string.size)+ " " + Text_Index);	                
					}   
                  
					setTextSize(Text_Index);
					DrawView.setTextEdit(getTextSize(), getTextColor());
				}
			});
			/* 텍스트 정보값 */
			DrawView.setTextEdit(getTextSize(), getTextColor());	
			/* 글자 색 */
			opt_gv_23.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position,
						long arg3) {
					// Every cell is reset to its plain drawable and the tapped cell highlighted,
					// unless it was already the chosen colour, in which case all cells stay plain.
					for(int i = 0; i < arg0.getCount(); i++){
						arg0.getChildAt(i).setBackgroundResource(colorImg[i]);
						if(position != t_old_position)
							arg0.getChildAt(position).setBackgroundResource(colorImg_on[position]);
					}
					// After the colour is applied, editorTextModify toggles the entry box and the
					// panel is hidden.
					setTextColor(Color.parseColor(colorInt[position]));
					DrawView.setTextEdit(getTextSize(), getTextColor());
					t_old_position = position;
					editorTextModify();
					edit_Layout.setVisibility(View.GONE);
				}
			});
			DrawView.setTextEdit(getTextSize(), getTextColor());	
		
		}else{		
			edit_Layout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);    
			View layout = inflater.inflate(R.layout.pen_layout,(ViewGroup) vFrgment.findViewById(R.id.layout));
			Button basic_pen = (Button) layout.findViewById(R.id.basic_pen);
			Button brush_pen = (Button) layout.findViewById(R.id.brush_pen);
			
			basic_pen.setOnClickListener(basicClickListener);
			brush_pen.setOnClickListener(brushClickListener);
			
			boolean sel = PenSel; pen_width_Bar = (SeekBar) layout.findViewById(R.id.pen_width_bar);
			pen_width_tv = (TextView) layout.findViewById(R.id.pen_width_tv);
			// penEnteredBefore starts false, so only the first pen panel picks a size from the
			// zoom: scale 1.2 gives pen size 6.
			if(!(penEnteredBefore)){
				penEnteredBefore=true;
				float widthScale = edit_lay.getScaleX();
				float heightScale = edit_lay.getScaleY();
				float displayScale = (widthScale > heightScale ? widthScale : heightScale);

				if(displayScale > 4.3f){ PenSize = 1; }
				else if(displayScale > 3.6f){ PenSize = 2; }
				else if(displayScale > 2.9f){ PenSize = 3; }
				else if(displayScale > 2.2f){ PenSize = 4; }
				else if(displayScale > 1.5f){ PenSize = 5; }
				else if(displayScale > 1.0f){ PenSize = 6; }
				else {  PenSize = 7; }

				setSize(PenSize);
			}

		
			// Bar and label are set from the current pen size, so the panel reopens where the user
			// left it.
			pen_width_tv.setText(getString(R.string.size)+ " " + getPenSize());
			pen_width_Bar.setProgress(getPenSize());
			
			GridView opt_gv_23 = (GridView) layout.findViewById(R.id.pen_color_gv);
			opt_gv_23.setAdapter(new Editor_GridView_Adapter(getActivity(), metrics, p_old_position));
			
			pen_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					
				}
				
				@Override 
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
						// Progress p becomes pen size p+1; the top step 16 uses the bar's maximum
						// instead.
						int prostat = progress + 1;
                       if(prostat == 16){ 	
                           pen_width_tv.setText(getString(R.string.size) + " " + seekBar.getMax()); 
                           setSize(seekBar.getMax());    
                          }
                       else{    
                           pen_width_tv.setText(getString(R.string.size)+ " " + prostat);
                           setSize(prostat);
                           }
				}
			});
			
			/* 선 색 */
			opt_gv_23.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				for(int i = 0; i < arg0.getCount(); i++){
					arg0.getChildAt(i).setBackgroundResource(colorImg[i]);
					if(position != p_old_position)
						arg0.getChildAt(position).setBackgroundResource(colorImg_on[position]);
					}
					setColor(Color.parseColor(colorInt[position]));
					p_old_position = position;
					// Choosing a colour also applies the pen and closes the panel, so a pen change
					// takes effect at the colour tap.
					setPenState();
				}
			});
			
			RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			this.edit_Layout.addView(layout, RParams);
			this.edit_Layout.setVisibility(View.VISIBLE);
		}
	}
	Button.OnClickListener basicClickListener = new Button.OnClickListener(){
		public void onClick(View v) {
			// Only changes PenSel; DrawView sees it the next time setPenState runs.
			PenSel = true;
		}
	};
	
	Button.OnClickListener brushClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			PenSel = false;
		}
	};
	/* 펜상태설정 */
	public void setPenState(){
		// Applies pen style, width and colour, closes the panel, re-enables the tool buttons and
		// sets p_clicks true so onModeCheck stops closing the pen panel.
		penSet(PenSel, getPenSize(), getPenColor());
		((AdminMyWorkSheetActivity)getActivity()).pen_Btn.setClickable(true);
		this.edit_Layout.setVisibility(View.GONE);
		this.edit_Layout.removeAllViews();
		((AdminMyWorkSheetActivity)getActivity()).text_Btn.setClickable(true);
		((AdminMyWorkSheetActivity)getActivity()).gallery_Btn.setClickable(true);
		((AdminMyWorkSheetActivity)getActivity()).eraser_Btn.setClickable(true);
		((AdminMyWorkSheetActivity)getActivity()).p_clicks = true;
		
		((AdminMyWorkSheetActivity)getActivity()).setPenMode(false);
	}
	/* 펜기능/전체설정 */
	public void penSet(boolean pens, int width, int color){
		this.DrawView.setPenSetting(pens, width, color);
		this.DrawView.setMode(PhotoSortrView.PEN);
	}
	/* 글자크기값 */
	private void setTextSize(int size){
		// Index 1 gives size 13 and index 16 gives 103.
		TextSize = ((size * 6) + 7);
	}
	/* 글자크기값 get */
	private int getTextSize(){
		return TextSize;
	}
	/* 글자색값 */
	private void setTextColor(int color){
		TextColor = color;
	}
	/* 글자색값 get */
	private int getTextColor(){
		return TextColor;
	}
	/* 선두께값 */
	private void setSize(int size){
		PenSize = size;
	}
	/* 선두께값 get */
	private int getPenSize(){
		return PenSize;
	}
	/* 선색값 */
	private void setColor(int color){
		PenColor = color;
	}
	/* 선색값 get */
	private int getPenColor(){
		return PenColor;
	}
	/* 텍스트객체 */
	public void removeEditorText(){
		if(this.DrawView.getTextLayout()!=null)
		{    
			this.text_input_Layout.removeView(this.DrawView.getTextLayout());
			this.DrawView.ClearTextLayout();
		}
	}
	/**
	 * Holds the entry box's text as it was when editorTextModify last closed the box.
	 */
	private String mCachingTextData;
	
	public void editorTextModify(){
		// With a text box open this call just saves its text and closes it; otherwise it builds a
		// new entry panel.
		if(this.DrawView.getTextLayout()!=null)
		{    
			mCachingTextData 	= this.DrawView.getEditText().toString();
			this.text_input_Layout.removeView(this.DrawView.getTextLayout());
			this.DrawView.ClearTextLayout();
		}else{
			this.edit_Layout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);    
			View layout = inflater.inflate(R.layout.text_layout,(ViewGroup) vFrgment.findViewById(R.id.layout));
			RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          	// Raises the panel by the last measured keyboard height so the field is not covered.
          	RParams.bottomMargin = previousHeightDiffrence;
           
			if(Text_Index == 0){Text_Index = 1;}
			text_width_Bar = (SeekBar) layout.findViewById(R.id.text_width_bar);
			text_width_Bar.setProgress(Text_Index);
			text_width_tv = (TextView) layout.findViewById(R.id.text_width_tv);
			if(Text_Index == 16){
				text_width_tv.setText(getString(R.string.size)+ " 15");           	
			}else{
				text_width_tv.setText(getString(R.string.size)+ " " + Text_Index);   	
			}
			
			GridView opt_gv_23 = (GridView) layout.findViewById(R.id.text_color_gv);
			opt_gv_23.setAdapter(new Editor_GridView_Adapter(getActivity(), metrics, t_old_position));
			
			text_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean param) {
					Text_Index = progress + 1;         
					if(Text_Index == 16){
						text_width_tv.setText(getString(R.string.size)+ " " + seekBar.getMax());
					}else{
						text_width_tv.setText(getString(R.string.size)+ " " + Text_Index);	                
					}  
					setTextSize(Text_Index);
					DrawView.setTextEdit(getTextSize(), getTextColor());
				}
			});
			
			/* 글자 색 */
			opt_gv_23.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				for(int i = 0; i < arg0.getCount(); i++){
					arg0.getChildAt(i).setBackgroundResource(colorImg[i]);
					if(position != t_old_position)
						arg0.getChildAt(position).setBackgroundResource(colorImg_on[position]);
					}
					setTextColor(Color.parseColor(colorInt[position]));
					DrawView.setTextEdit(getTextSize(), getTextColor());
					t_old_position = position;
				}
				});
			DrawView.setTextEdit(getTextSize(), getTextColor());
			
			EditText edt = (EditText) layout.findViewById(R.id.edt);
			Button btn = (Button) layout.findViewById(R.id.btn);
			
			// TEXT_MD must be set before this point, since equals is called on it; MODIFY
			// pre-fills the field from DrawView's current text, anything else marks DrawView as
			// not modifying.
			if(getTEXT_MD().equals("MODIFY")){
				if(DrawView.getEditText() != null) {
					edt.setText(DrawView.getEditText().getText().toString());
				}
			}else{
				DrawView.isModify = false;
			}
			// DrawView takes over the field and button of the inflated layout, then the layout is
			// attached to text_input_Layout below.
			this.DrawView.addTextLayout(edt, btn, (RelativeLayout) layout);
			
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard even when the platform would not open it by itself.
			imm.showSoftInput(DrawView.getEditText(), InputMethodManager.SHOW_FORCED);

			this.text_input_Layout.addView(layout, RParams);
			this.text_input_Layout.setVisibility(View.VISIBLE);			
		}
	}
	private boolean penEnteredBefore = false;
	private int text_color = PhotoSortrView.PAINT_RED;
	private int text_size = PhotoSortrView.FONT_SIZE_1;
	
	private int pen_size = PhotoSortrView.STROKE_SIZE_1;
	private int pen_color =	PhotoSortrView.PAINT_RED;
	
	private String TestPath = null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result clears the guard so the picker can be opened again.
		callGallery = false;
		String getpath = null;
		if(requestCode == PICK_FROM_GALLERY)
		{
			// A null intent means the pick was cancelled; nothing is added.
			if (data == null) {
				return;
			}
			
			Uri photoUri = data.getData();
			String path = CUUtil.getPath(getActivity(), photoUri);
			Bitmap bitmap = setImage(data, null);

			DrawView.addImage(bitmap,path);
			DrawView.setMode(PhotoSortrView.MOVE);
			float scaleX;
			float scaleY;
			// Inverse scale cancels the layer's zoom, so the new image appears at its normal size:
			// a layer zoomed to 2 gives 0.5.
			if((edit_lay.getScaleX() == 1) && (edit_lay.getScaleY() == 1)){
				scaleX = 1;
				scaleY = 1;
			}else{
				scaleX = 1/edit_lay.getScaleX();
				scaleY = 1/edit_lay.getScaleY();
			}
			// When both axes are zoomed, the image goes to the centre of the visible area;
			// otherwise it goes to the layer centre.
			if((edit_lay.getScaleX() != 1) && (edit_lay.getScaleY() != 1))
				this.DrawView.loadImages(getActivity(), getCenterX(), getCenterY(), scaleX, scaleY);
			else
				this.DrawView.loadImages(getActivity(), (edit_lay.getWidth()/2), (edit_lay.getHeight()/2), scaleX, scaleY);
			
		}else if(requestCode == CAPTURE_IMAGE_FROM_SELECTION){
			// The camera was given an output file, so the image is read back from the saved Uri,
			// wrapped in a new intent for setImage, and announced to the media scanner.
			if (resultCode != RESULT_CANCELED) {
				getpath = CUUtil.getPath(getActivity(), outputFileUriFromSelection);
				Intent data1 = new Intent();
				data1.setData(outputFileUriFromSelection);
				Bitmap bitmap1 = setImage(data1,null);
				DrawView.addImage(bitmap1,getpath);
				
				DrawView.setMode(PhotoSortrView.MOVE);
				allGellaryToImgFile(getActivity(), outputFileUriFromSelection);
				float scaleX;
				float scaleY;
				if((edit_lay.getScaleX() == 1) && (edit_lay.getScaleY() == 1)){
					scaleX = 1;
					scaleY = 1;
				}else{
					scaleX = 1/edit_lay.getScaleX();
					scaleY = 1/edit_lay.getScaleY();
				}
				if((edit_lay.getScaleX() != 1) && (edit_lay.getScaleY() != 1))
					this.DrawView.loadImages(getActivity(), getCenterX(), getCenterY(), scaleX, scaleY);
				else
			    	this.DrawView.loadImages(getActivity(), PelrolixConfig.mDeviceWidth/2, PelrolixConfig.mDeviceHeight/2, scaleX, scaleY);
			}
		}else if(requestCode == CROP_FROM_CAMERA){
			// The cropped image is added in ADD mode, not MOVE as in the other branches.
			if (data == null) {
				return;
			}
			
			Uri photoUri = data.getData();
			String path = CUUtil.getPath(getActivity(), photoUri);
			
			DrawView.addImage(setImage(data, null),path);
			DrawView.setMode(PhotoSortrView.ADD);
		}else if(requestCode == PICK_FROM_CAMERA){
			if (data == null) {
				return;
			}
			Uri photoUri = data.getData();
			// Asks a crop activity for a square 400x400 result, which returns here as
			// CROP_FROM_CAMERA.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(photoUri,"image/*");
			intent.putExtra("scale", true);
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			startActivityForResult(intent, CROP_FROM_CAMERA);
		}
	}
	private void allGellaryToImgFile(Context context, Uri result) {
		// From API 19 an app may not send MEDIA_MOUNTED, so only the single file is scanned; older
		// versions rescan the whole storage root.
		if (Build.VERSION.SDK_INT >= 19) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(result);
			context.sendBroadcast(mediaScanIntent);
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory())));
		}
	}
	private boolean isSamSung = false;
	@Override
	public void onUpdate(boolean isPinch) { // 텍스트 수정 클릭 리스너
		// False closes the text box. True registers a new field and button with DrawView without
		// adding the layout to text_input_Layout.
		if(!isPinch){
			// off
			disappearTextBox();
		}else{
			// on
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);    
			View layout = inflater.inflate(R.layout.text_layout,(ViewGroup) vFrgment.findViewById(R.id.layout));
			EditText edt = (EditText) layout.findViewById(R.id.edt);
			Button btn = (Button) layout.findViewById(R.id.btn);
			RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			RParams.bottomMargin = previousHeightDiffrence;
			DrawView.addTextLayout(edt, btn, (RelativeLayout) layout);
		}
	}
	public void disappearTextBox(){
		// Sets the activity's TextOnOff true so onModeCheck no longer treats text editing as open.
		if(this.DrawView.getTextLayout()!=null)
		{    
			((AdminMyWorkSheetActivity)getActivity()).TextOnOff = true;
			this.edit_Layout.removeAllViews();
			this.text_input_Layout.removeView(this.DrawView.getTextLayout());
			this.DrawView.ClearTextLayout();
		}
	}

	@Override
	public void onImageComplete() {
		((AdminMyWorkSheetActivity)getActivity()).TextOnOff = true;
	}
	@Override
	public void onClear(boolean mode, String REDO, String UNDO) {
		// The mode and redo/undo strings are ignored; a clear only closes an open text box.
		if(this.DrawView.getTextLayout()!=null)
		{    
			this.text_input_Layout.removeView(this.DrawView.getTextLayout());
			this.DrawView.ClearTextLayout();
		}
	}
	private String mFilePathFromSelection;
	private final int CAPTURE_IMAGE_FROM_SELECTION = 700;
	private Uri outputFileUriFromSelection;
	 
	 public void showChoiceList(){
		 builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.photo_select_dialog_title);
			builder.setItems(R.array.photo_select_dialog_items, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 opens the camera and item 1 the gallery; the negative button only
					// closes the dialog.
					if(which == 0){
						 selfCaptureFromSelection();
					}else if(which == 1){
						showPicUI();
					}
				}

			});
			builder.setNegativeButton(R.string.profile_op8, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
	 }
	public void selfCaptureFromSelection() {
		 // Locks the screen to portrait before the camera opens.
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = new Intent();
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dirPath = baseDir + java.io.File.separator + "soldelix"+ java.io.File.separator + "takepicture";
		String dateStr = DateFormat.format("yyyyMMddhhmmss", new Date()).toString();
		// The file is named from the current time under soldelix/takepicture, creating each folder
		// level in turn because mkdir makes only one.
		mFilePathFromSelection = dirPath + File.separator + dateStr + ".png";
		File folder = new File(baseDir + java.io.File.separator + "soldelix");
		if(!folder.exists()) {
			folder.mkdir();
		}
		folder = new File(dirPath);
		if(!folder.exists()) {
			folder.mkdir();
		}
		File file = new File(mFilePathFromSelection);
		final Uri outputFileUri= Uri.fromFile(file);
		this.outputFileUriFromSelection = outputFileUri;
		// From API 23 the camera receives a FileProvider content Uri using PelrolixConfig's
		// authority; "output" is the key MediaStore.EXTRA_OUTPUT stands for.
		if (Build.VERSION.SDK_INT >= 23) {
			Uri uriForFile = FileProvider.getUriForFile(getActivity(), PelrolixConfig.instance().getFileUriProvider(), file);
			intent.setAction("android.media.action.IMAGE_CAPTURE");		       
			intent.putExtra("output", uriForFile);  
		} else {
			intent.setAction("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", outputFileUri);
		}
		startActivityForResult(intent, CAPTURE_IMAGE_FROM_SELECTION);
	}
	/**
	 * A tap on existing text switches to MODIFY, puts DrawView in NULL mode, opens the text box
	 * and sets TextOnOff false so onModeCheck can close it later.
	 */
	@Override
	public void onTextColor() {
		//텍스트수정
		setTEXT_MD("MODIFY");
		this.DrawView.setMode(PhotoSortrView.NULL);
		showKeyboardUI();
		((AdminMyWorkSheetActivity)getActivity()).TextOnOff = false;
	}
	/* 텍스트 수정? 추가? */
	public void setTEXT_MD(String mode){
		TEXT_MD = mode;
	}
	/* 텍스트 수정? 추가? */
	public String getTEXT_MD(){
		return TEXT_MD;
	}
	public int ImgWidgh() {
		int imgWidth = 0;
		// Device types 1, 2 and 3 map to fixed sizes (250x200, 550x320, 350x200); any other type
		// gives 0.
		if(mDeviceType == 1) imgWidth = 250;
		else if(mDeviceType == 2) imgWidth = 550;
		else if(mDeviceType == 3) imgWidth = 350;
		return imgWidth;
	}
	public int ImgHeight() {
		int imgHeight = 0;
		if(mDeviceType == 1) imgHeight = 200;
		else if(mDeviceType == 2) imgHeight = 320;
		else if(mDeviceType == 3) imgHeight = 200;
		return imgHeight;
	}
	
	/**
	 * Read once when the fragment is constructed.
	 */
	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	
	/** Zoom and Move **/
	@Override
	public void onZoom(float scalex, float scaley, float pivotcx, float pivotcy, float pivotpx, float pivotpy) {
		CLog.d("zoom","onZoom scalex:"+scalex + "/scaley:"+ scaley);
		CLog.d("zoom","onZoom pivotcx:"+pivotcx + "/pivotcy:"+ pivotcy);
		CLog.d("zoom","onZoom pivotpx:"+pivotpx + "/pivotpy:"+ pivotpy);
		
		float xCalcu = 0f, yCalcu = 0f;
		CLog.d("zoom","onZoom edit_lay.getPivotX():"+edit_lay.getPivotX() + "/edit_lay.getPivotY():"+ edit_lay.getPivotY());
		// When already zoomed, the pivot moves by the pinch-centre shift divided by the scale:
		// with scale 2 and a 40-pixel shift, a pivot of 500 becomes 520. Unzoomed, the pinch
		// centre becomes the pivot.
		if(!(edit_lay.getScaleX() == 1 &&  edit_lay.getScaleY() == 1)) {
			xCalcu = (pivotcx - pivotpx)/scalex;
			yCalcu = (pivotcy - pivotpy)/scaley;
			CLog.d("zoom","onZoom (pivotcx - pivotpx)/scalex:"+xCalcu + "/(pivotcy - pivotpy)/scaley:"+ yCalcu);
			xCalcu += edit_lay.getPivotX();
			yCalcu += edit_lay.getPivotY();
		} else {
			xCalcu = pivotcx; yCalcu = pivotcy; 
		}

        // The pivot is clamped to the layer's bounds, 0 to width and 0 to height.
        if (xCalcu < 0)
            xCalcu = 0;
        if (yCalcu < 0)
            yCalcu = 0;
        if (xCalcu > edit_lay.getWidth())
            xCalcu = edit_lay.getWidth();        
        if (yCalcu > edit_lay.getHeight())
            yCalcu = edit_lay.getHeight();
		
        CLog.d("zoom","onZoom xCalcu:"+xCalcu + "/yCalcu:"+ yCalcu);
        
		// DrawView and edit_lay get the same scale and pivot so strokes stay aligned with the
		// background photo.
		DrawView.setLayoutScale(scalex, scaley);
		DrawView.setLayoutPivot(xCalcu, yCalcu);
		
		edit_lay.setScaleX(scalex); 
		edit_lay.setScaleY(scaley); 
		edit_lay.setPivotX(xCalcu); 
		edit_lay.setPivotY(yCalcu);
	}
	
	@Override
	public void onMove(float pivotdiffx, float pivotdiffy) {
		CLog.d("zoom","onMove pivotx:"+edit_lay.getPivotX() + "/pivoty:"+ edit_lay.getPivotY());
		CLog.d("zoom","onMove pivotdiffx:"+pivotdiffx + "/pivotdiffy:"+ pivotdiffy);
		float xCalcu = 0f, yCalcu = 0f;
		// Panning shifts the pivot by the drag delta with the same clamping: a pivot of 500 moved
		// by -600 stops at 0.
		xCalcu = edit_lay.getPivotX() + pivotdiffx;
		yCalcu = edit_lay.getPivotY() + pivotdiffy;
        if (xCalcu < 0)
            xCalcu = 0;
        if (yCalcu < 0)
            yCalcu = 0;
        if (xCalcu > edit_lay.getWidth())
            xCalcu = edit_lay.getWidth();        
        if (yCalcu > edit_lay.getHeight())
            yCalcu = edit_lay.getHeight();
        
        CLog.d("zoom","onMove xCalcu:"+xCalcu + "/yCalcu:"+ yCalcu);
		
		DrawView.setLayoutPivot(xCalcu, yCalcu);
		
		edit_lay.setPivotX(xCalcu); 
		edit_lay.setPivotY(yCalcu);
	}
	@Override
	public void onModeCheck() {
		// Closes whichever panel the activity's flags still mark as open; the keyboard is hidden
		// through the entry field's window token, so DrawView must have an edit field whenever
		// TextOnOff is false.
		if(((AdminMyWorkSheetActivity)getActivity()).del_clicks == false) {
			disappearEraseBox();
		}
		if(((AdminMyWorkSheetActivity)getActivity()).p_clicks == false) {
			setPenState();
		}
		if(((AdminMyWorkSheetActivity)getActivity()).TextOnOff == false) {
			  ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(DrawView.getEditText().getWindowToken(), 0);
			disappearTextBox();
			DrawView.mUIType = DrawView.MOVE;
		}
	}
	
	public float getCenterX(){
		// The visible width is a = W / scale, the hidden part b = W - a, and the visible left edge
		// is (pivot / W) * b; the result is that span's midpoint. With W 1000, scale 2 and pivot
		// 500: a 500, left 250, centre 500.
		float mWidgh 	= edit_lay.getWidth();
		float a 		= mWidgh/edit_lay.getScaleX();
		float b 		= mWidgh - a;
		float c 		= (this.edit_lay.getPivotX()/mWidgh) * b;
		return (c + (a+c))/2;
	}
	public float getCenterY(){
		float mHeight   = edit_lay.getHeight();
		float a         = mHeight/edit_lay.getScaleY();
		float b         = mHeight - a;
		float c         = (this.edit_lay.getPivotY()/mHeight) * b;
		return (c + (a+c))/2;
	}

	@Override
	public void onClick(View v) {
	}
}
