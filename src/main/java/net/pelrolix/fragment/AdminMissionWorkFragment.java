/*
 * Runs one page of an image-annotation editor: it downloads a portfolio entry's background image
 * into edit_lay, and a PhotoSortrView laid over it lets the user add camera or gallery photos,
 * draw with a pen, place text, erase, zoom and pan. Init registers the fragment for the drawing
 * view's seven callbacks. Tool panels for text, pen and delete are inflated into edit_Layout or
 * text_input_Layout and removed again as modes change, and flags on the parent activity
 * (del_clicks, p_clicks, TextOnOff) record which panel is open. Zoom and pan callbacks keep
 * edit_lay's scale and pivot in step with the drawing view. On registration, ProgressDlg captures
 * every fragment held by the parent activity to full-size and thumbnail files, then starts the
 * assessment activity, whose result can close the parent.
 */
package net.pelrolix.fragment;

import android.app.Activity;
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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.belvarel.editor.PhotoSortrView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.PortfolioClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.pelrolix.R;
import net.pelrolix.activity.AdminAssessmentActivity;
import net.pelrolix.activity.AdminMissionWorkActivity;
import net.pelrolix.adapter.Editor_GridView_Adapter;
import net.pelrolix.message.util.CUUtil;
import net.pelrolix.util.CLog;

import picasso.Picasso;
import picasso.Target;

/**
 * Most tool state (sizes, colours, selected grid cells, first-use flags) sits in fields near the
 * end of the class and is shared between the panel builders and their listeners.
 */
public class AdminMissionWorkFragment extends Fragment implements OnClickListener,PhotoSortrView.onImageCompleteListener,PhotoSortrView.ClearListener,PhotoSortrView.onTextColorListener, PhotoSortrView.TextEditOpenCloseListener, PhotoSortrView.onZoomListener, PhotoSortrView.onMoveListener,PhotoSortrView.onModeCheckListener{

	/**
	 * Request code for the assessment activity started from ProgressDlg; RESP_ASSESS_WORK and
	 * RESP_ASSESS_WORK_CANCEL are the result codes onActivityResult checks for it.
	 */
	private final int REQ_ASSESS_WORK = 1600;
    private final int RESP_ASSESS_WORK = 1601;
    private static final int RESP_ASSESS_WORK_CANCEL = 1602;
	/**
	 * Compared with resultCode after a camera capture; it has the same value as
	 * Activity.RESULT_CANCELED, which is 0.
	 */
	public static final int RESULT_CANCELED = 0;
	
	/**
	 * Host activity, set before onCreateView; nearly every method reaches toolbar buttons, flags
	 * and the fragment list through getParentActivity(), and onDestroy sets it to null.
	 */
	AdminMissionWorkActivity mParentActivity;
	public AdminMissionWorkActivity getParentActivity() {
		return mParentActivity;
	}
	public void setParentActivity(AdminMissionWorkActivity mParentActivity) {
		this.mParentActivity = mParentActivity;
	}

	/**
	 * Absolute path of the file the camera is asked to write in selfCaptureFromSelection.
	 */
	private String mFilePathFromSelection;
	private RelativeLayout ll_layout;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	
	/**
	 * Drawing surface laid over edit_lay; captureFragmentsOneByOne reaches it in other fragments
	 * through getDrawView.
	 */
	public PhotoSortrView DrawView;
	public PhotoSortrView getDrawView() {
		return DrawView;
	}
	public void setDrawView(PhotoSortrView drawView) {
		DrawView = drawView;
	}
	/**
	 * Portfolio entry for this page; Init reads its image URL and team code, so it must be set
	 * before the view is created.
	 */
	PortfolioClass mPortfolioInfo;

	public PortfolioClass getPortfolioInfo() {
		return mPortfolioInfo;
	}
	public void setPortfolioInfos(PortfolioClass mPortfolioInfo) {
		this.mPortfolioInfo = mPortfolioInfo;
	}

    
	/**
	 * Creates the fragment with no arguments bundle; the parent activity and portfolio entry are
	 * supplied afterwards through the setters.
	 */
	public static final AdminMissionWorkFragment newInstance() {
    	AdminMissionWorkFragment f = new AdminMissionWorkFragment();
        return f;
    }
	
	public boolean getIsTouch(){
		return mIsTouch;
	}
	
	public void setIsTouch(boolean isTouch){
		mIsTouch = isTouch;
	}
	
	/**
	 * Inflates the layout and stores the parent window's display metrics, which the colour grid
	 * adapters receive later. Init runs last because it looks up views through vFrgment.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vFrgment = inflater.inflate(R.layout.adminmissionworkfragment_layout, container, false);
		
    	metrics = new DisplayMetrics();
		getParentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Init();
		
        return vFrgment;
    }
	
	/**
	 * swEditor starts true, is flipped by edit_popup and is set back to true whenever the erase
	 * box closes.
	 */
	public boolean getswEditor(){
		return swEditor;
	}
	
	public void setswEditor(boolean sw){
		swEditor = sw;
	}
	
	private Target mTarget;
	
	/**
	 * Wires the page up in order: the Picasso target, the title, the panel containers (hidden
	 * until a tool opens them), the background download, the drawing view's listeners and button
	 * images, and the keyboard-height watcher.
	 */
	private void Init(){
    	
    	// When used as a Picasso target, sets the loaded bitmap as edit_lay's background, but only
    	// while the fragment is still attached to an activity; failures and placeholders are
    	// ignored.
    	mTarget = new Target() {

			@SuppressWarnings("deprecation")
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

				if( getActivity() != null){
					BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
					edit_lay.setBackgroundDrawable(bitmapDrawable);	
				}
			}

			@Override
			public void onBitmapFailed(Drawable arg0) {
			}

			@Override
			public void onPrepareLoad(Drawable arg0) {
			}
    	};

    	// Integer.parseInt throws NumberFormatException if the global user type is not a decimal
    	// number.
    	mUserType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);

		if(mPortfolioInfo.getTeamCode()!=null) {
            getParentActivity().tv_title.setText(R.string.amswork_op1);
        } else {
            getParentActivity().tv_title.setText(R.string.amswork_op1);
        }
    	
		ll_layout=(RelativeLayout)vFrgment.findViewById(R.id.ll_layout);
		edit_Layout = (RelativeLayout)vFrgment.findViewById(R.id.edit_Layout);
		// Both panel containers start hidden; they become visible only when a text, pen or delete
		// panel is inflated into them.
		edit_Layout.setVisibility(View.GONE);
		text_input_Layout = (RelativeLayout)vFrgment.findViewById(R.id.text_input_Layout);
		text_input_Layout.setVisibility(View.GONE);

    	edit_lay = (LinearLayout)vFrgment.findViewById(R.id.edit_lay);
    	// The download task pairs layouts and URLs by their position in these two lists.
    	ArrayList<LinearLayout> llImagesList = new ArrayList<LinearLayout>();
    	llImagesList.add(edit_lay);
    	
		ArrayList<String> PathList = new ArrayList<String>();
		PathList.add(mPortfolioInfo.getPfImgUrl());

		mLoadingProgressBar = (ProgressBar)vFrgment.findViewById(R.id.LoadingProgressBar);
		mLoadingProgressBar.setVisibility(View.GONE);
		
		// 배경 이미지 다운로드 시작
		mDownloadAsync  = new DownloadMWImageTaskAdminMission(llImagesList, getActivity());
		// The progress bar hidden just above is shown again by the task's onPreExecute and hidden
		// in its onPostExecute.
		mDownloadAsync.execute(PathList);

		/** 配置手势布局 */
		
		DrawView = (PhotoSortrView) vFrgment.findViewById(R.id.dv);
		DrawView.setTextEditOpenCloseListener(this);
		DrawView.setOnZoomListener(this);
		DrawView.setOnMoveListener(this);
		DrawView.setOnModeCheckListener(this);
		DrawView.setOnImageCompleteListener(this);
		DrawView.setClearListener(this);
		DrawView.setOnTextColorListener(this);
		
		Drawable x = getResources().getDrawable(R.drawable.btn_x);
		Drawable mod = getResources().getDrawable(R.drawable.modify);
		DrawView.setButtonImage(x, mod);
		
		// captureFragmentsOneByOne copies getDrawingCache() from this view, and the cache is built
		// on demand only while caching is enabled.
		DrawView.setDrawingCacheEnabled(true);
    	
		// Keeps previousHeightDiffrence current so text input panels can be lifted above the soft
		// keyboard.
		checkKeyboardHeight(ll_layout); 
		
		isSamSung =false;
	}
	
	@Override
	public void onDestroy(){
		// Bitmaps from the background download are recycled; bmStreamForRecycle stays null if the
		// download never reached onPostExecute.
		if(bmStreamForRecycle!=null) {
			for(Bitmap bm : bmStreamForRecycle)
				bm.recycle();
		}
		
		/* DownloadMWImageTaskAdminMission cancel by force */
		mDownloadAsync.cancel(true);
		
		// With the download cancelled just above, its onPostExecute does not run, so it cannot
		// reach the references cleared from here on.
		mPortfolioInfo = null;
		mParentActivity = null;
		mLoagindDialog = null;
		ll_layout = null;
		builder = null;
		alertDialog = null;
		// The drawing view's data is cleared before the reference is dropped, since after this
		// line it is no longer reachable from the fragment.
		DrawView.setDrawingCacheEnabled(false);
		DrawView.getData().clear();
		DrawView.allDelete();
		DrawView = null;
		
		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * Registers a global layout listener that, on every layout pass, stores the root view's height
	 * minus the bottom of the visible window frame. For example a 1920 px root with a visible
	 * frame ending at 1100 px gives 820, which editorTextModify and onUpdate use as the text
	 * panel's bottom margin.
	 */
	private void checkKeyboardHeight(final View parentLayout) {

		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {

		Rect r = new Rect();

		parentLayout.getWindowVisibleDisplayFrame(r);

		int screenHeight = parentLayout.getRootView().getHeight();

		int heightDifference = screenHeight -  r.bottom;

		previousHeightDiffrence = heightDifference;
		}});
	}
	
	/**
	 * Flips swEditor on each call; mIsTouch is set to true in both branches.
	 */
	public void edit_popup(){
		
		if(getswEditor()){
			setswEditor(false);
			setIsTouch(true);
		}else{
			setswEditor(true);
			setIsTouch(true);
		}
	}
	
	/**
	 * Closes any open text input panel before offering the photo source dialog; nothing happens
	 * while isSamSung is true.
	 */
	public void edit_gallery(){
		if(!isSamSung){
			if (DrawView.getTextLayout() != null) {
				text_input_Layout.removeView(DrawView.getTextLayout());
				DrawView.ClearTextLayout();
			}
			showChoiceList();
		}
	}
	
	public void showChoiceList(){
		builder = new AlertDialog.Builder(getParentActivity());
		builder.setTitle(R.string.photo_select_dialog_title);
		builder.setItems(R.array.photo_select_dialog_items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 of photo_select_dialog_items starts a camera capture and item 1 opens the
				// gallery picker; other indexes are ignored.
				if (which == 0  ) {
					selfCaptureFromSelection();	
				}
				else if (which == 1) {
					showPicUI();
				}
			}

		});
		// Cancel only closes the dialog.
		builder.setNegativeButton(R.string.profile_op8,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}

		});
		builder.show();
	}
	
	private Uri outputFileUriFromSelection;
	private final int CAPTURE_IMAGE_FROM_SELECTION = 700;
	
	/**
	 * Builds a timestamped file under soldelix/takepicture on external storage and asks a camera
	 * app to write the photo there; the result returns to onActivityResult as
	 * CAPTURE_IMAGE_FROM_SELECTION. Orientation is locked to portrait before the camera starts.
	 */
	public void selfCaptureFromSelection(){
		getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = new Intent(); 
		File file;
		String capturePath;
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();

		capturePath = sd +  File.separator + "soldelix" + File.separator + "takepicture";
		
		// The file name is the 14-digit yyyyMMddhhmmss timestamp plus .png; hh is the 12-hour
		// field.
		String date =  DateFormat.format("yyyyMMddhhmmss", new Date()).toString();
		mFilePathFromSelection =  capturePath + File.separator + date + ".png" ;
		
		// mkdir creates only one level, so soldelix has to exist before takepicture can be created
		// inside it.
		file = new File(sd + File.separator + "soldelix");
		if (!file.exists()) 
			file.mkdir();
		file = new File(capturePath);
		if (!file.exists()) 
			file.mkdir();
		
		file = new File(mFilePathFromSelection);
		// This file URI is kept on every API level because onActivityResult later resolves the
		// saved file's path from it.
		outputFileUriFromSelection = Uri.fromFile(file);

		// From API 23 the capture target is passed as a FileProvider content URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The content URI handed to the camera comes from the FileProvider whose authority
            // PelrolixConfig supplies; it points at the same file.
            Uri photoURI = FileProvider.getUriForFile(getActivity(), PelrolixConfig.instance().getFileUriProvider(), file);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }else{
        	intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUriFromSelection);
        }
		
		startActivityForResult(intent, CAPTURE_IMAGE_FROM_SELECTION);
	}
	
	/**
	 * Opens the delete panel unless isSamSung is set.
	 */
	public void edit_del(){	 
		if(!isSamSung)
			showDelUI();

	}
	
	/**
	 * Starts registration: the global image path list is replaced with an empty one so
	 * saveThumbImgByIndex fills it only with this run's thumbnails, then ProgressDlg captures
	 * every page.
	 */
	public void edit_reg(){
		
		PelrolixConfig.instance().getGlobalMSP().as_ImgPath = new ArrayList<String>();
		new ProgressDlg(getParentActivity()).execute(null, null, null);

	}
	
	/**
	 * Makes sure soldelix exists and recreates temp and temp2 empty, so files from an earlier run
	 * never mix with this run's result and rethum files.
	 */
	public void directoryInitialize(){
		// 공용폴더
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix");
		if(!file.exists())
			file.mkdir();

		// 원본이미지 저장하는 임시폴더
		file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp");
		if(file.exists())
			DeleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp");
		file.mkdir();
		
		// 썸네일 임시폴더
		file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp2");
		if(file.exists())
			DeleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp2");
		file.mkdir();
	}
	
	/**
	 * Writes the full-size capture as result<count>.png in soldelix/temp at quality 100; if the
	 * file cannot be opened the method returns without writing.
	 */
	public void saveMainImgByIndex(Bitmap b, int count){

		String fileName = "result"+Integer.toString(count)+".png";
		FileOutputStream out = null;
		
		// 원본이미지 임시 저장 폴더
		try {
			out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp/" + fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		// b -> 원본 비트맵 / 100-> 원본의 질
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		
		// MediaScanner 에게 파일 앨범에 저장하라고 알려줌
		getParentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		
		// The stream is closed after the scan request; an IOException here is only logged.
		try {
			out.flush();
			out.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Writes the thumbnail as rethum<count>.png in soldelix/temp2 at quality 90 and appends its
	 * path to the global as_ImgPath list. The path is appended even when the file cannot be
	 * opened, so the list gets one entry per call, in capture order.
	 */
	public void saveThumbImgByIndex(Bitmap b, int count){
		String fileName = "rethum"+Integer.toString(count)+".png";
		FileOutputStream out = null;

		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp2/";
		String name = path + fileName;

		try {
			out = new FileOutputStream(name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			PelrolixConfig.instance().getGlobalMSP().as_ImgPath.add(name);
			return;
		}

		PelrolixConfig.instance().getGlobalMSP().as_ImgPath.add(name);

		b.compress(Bitmap.CompressFormat.JPEG, 90, out);

		System.gc();

		try {
			out.flush();
			out.close();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes a tree depth-first: files directly, subdirectories by recursion, then the directory
	 * itself. If listFiles returns null (path missing or not a directory) nothing is deleted and
	 * no broadcast is sent; otherwise one scan broadcast goes out per directory removed.
	 */
	public void DeleteDirectory(String path){
		File that = new File(path);
		File[] files = that.listFiles();
		if(files != null){
			for(File f:files){
				if(f.isDirectory()){
					DeleteDirectory(f.getAbsolutePath());
				} else {
					f.delete();
				}
			}
			that.delete();
			getParentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}
	
	/**
	 * Copies the drawing cache of the fragment at index in the parent's list after giving that
	 * view edit_lay's background, so the downloaded image is part of the capture. Thumbnail size
	 * comes from this fragment's edit_lay: full size for the LOCAL server type, otherwise a
	 * quarter, so 1000×1600 becomes 250×400. Both bitmaps are saved under the same count and
	 * recycled; the returned map is empty.
	 */
	public HashMap<String, Object> captureFragmentsOneByOne(int index, int count) {
		/** Capture the drawing view of the fragment at index */
		AdminMissionWorkFragment editor = (AdminMissionWorkFragment)getParentActivity().getArrPortfoioFragments().get(index);		
		Drawable bg = editor.edit_lay.getBackground();
		PhotoSortrView view = editor.getDrawView();
		
		view.setBackground(bg);

		HashMap<String, Object> InfoMap = new HashMap<String, Object>();
		
		// copy gives an ARGB_8888 bitmap separate from the view's cache, so recycling it below
		// leaves the cache itself untouched.
		Bitmap source = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		Bitmap resized = null;
		
		// Thumbnail size
		int desiredWidth, desiredHeight;
		if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.LOCAL) {
			desiredWidth = edit_lay.getWidth();
			desiredHeight = edit_lay.getHeight();
		}
		else{
			desiredWidth = edit_lay.getWidth()/4;
			desiredHeight = edit_lay.getHeight()/4;
		}
		resized = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, true);
		
		CLog.d("ijk","saveMainImg /Bitmap is "+resized+"/index is "+index+"/count is "+count);
		
		saveMainImgByIndex(source,count);
		saveThumbImgByIndex(resized,count);
		
		resized.recycle();
		source.recycle();
		return InfoMap;
	}
	
	private String mCachingTextData;
	
	/**
	 * Decodes a chosen image at full resolution, shrinks it if it is larger than the configured
	 * desired size and rotates it by its EXIF orientation. When data is non-null the path is
	 * resolved from its URI and the imgPath argument is replaced; every caller here passes null
	 * for imgPath.
	 */
	private Bitmap setImage(Intent data, String imgPath) {
		Bitmap bm = null;
		Bitmap DestBitmap = null;
		File imgFile;

		if(data != null){
			Uri fileUri = data.getData();
			
			imgPath = CUUtil.getPath(getParentActivity(), fileUri);
			imgFile = new File(imgPath);
		}else{
			imgFile = new File(imgPath);
		}
		
	    // inSampleSize 1 decodes every pixel; RGB_565 uses two bytes per pixel and has no alpha
	    // channel.
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = false;
    	options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inDither = true;
	    options.inSampleSize = 1;

	    bm = BitmapFactory.decodeFile(imgPath, options);
	    
	    // 추가로 사이즈를 변경하는 방법
	    int realWidth = PelrolixConfig.instance().getDesiredWidth();
	    int realHeight = PelrolixConfig.instance().getDesiredHeight();
	    
	    // outWidth and outHeight were filled by the decode above, so they hold the source size.
	    if((options.outWidth > realWidth) || (options.outHeight > realHeight)) {
	      float ratioWidth = options.outWidth/(float)realWidth;
	      float ratioHeight = options.outHeight/(float)realHeight;
	      float ratioRealWidth = 0;
	      float ratioRealHeight = 0;
	      int desiredWidth = 0;
	      int desiredHeight = 0;
	      
	      // The axis that overflows more decides the scale, and the aspect ratio is kept. With a
	      // desired 1080×1920 and a 4000×3000 photo the ratios are 3.70 and 1.56, so width becomes
	      // 1080*7/8 = 945 and height 3000*945/4000 = 708. A 1000×3000 photo gives 0.93 and 1.56,
	      // so height becomes 1920*3/5 = 1152 and width 384.
	      if( ratioWidth > ratioHeight ){
	    	  desiredWidth = realWidth*7/8;
		      ratioRealWidth = desiredWidth /(float)options.outWidth;
		      desiredHeight = (int)(options.outHeight*ratioRealWidth);		     
	      } else {
	    	  desiredHeight = realHeight*3/5;
	    	  ratioRealHeight = desiredHeight /(float)options.outHeight;
	    	  desiredWidth = (int)(options.outWidth*ratioRealHeight);
	      }
	      
	 	 CLog.d("ijk","admin Add image on edit realWidth is "+realWidth+" /realHeight is "+realHeight);
		 CLog.d("ijk","admin Add image on edit options.outWidth is "+options.outWidth+" /options.outHeight is "+options.outHeight);
		 CLog.d("ijk","admin Add image on edit ratioWidth is "+ratioWidth+" /ratioHeight is "+ratioHeight);
		 CLog.d("ijk","admin Add image on edit ratioRealWidth is "+ratioRealWidth+" /ratioRealHeight is "+ratioRealHeight);
		 CLog.d("ijk","admin Add image on edit desiredWidth is "+desiredWidth+" /desiredHeight is "+desiredHeight);
	      
	      DestBitmap = Bitmap.createScaledBitmap(bm, desiredWidth, desiredHeight, true);
	      bm.recycle();
	    }
	    else 
	    	DestBitmap = bm;
	    
	    // If the EXIF data cannot be read, orientation falls back to ORIENTATION_NORMAL.
	    ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
		int rotate = CUUtil.exifOrientationToDegrees(exifOrientation);

		return CUUtil.rotate(DestBitmap, rotate);
	}
	
	/**
	 * callGallery stops a second picker launch until onActivityResult resets it.
	 */
	private void callGalleryForInputImage(int reqCode){
		try {
			if(!callGallery){
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/image");
				intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, reqCode);
				callGallery = true;
			}
			
		} catch (ActivityNotFoundException e) {
			if(!callGallery){
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/image");
				intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, reqCode);
				callGallery = true;
			}
		}
	}
	
	/**
	 * Starts a camera capture with no output file, so the image comes back through the result
	 * Intent's data.
	 */
	private void cameraCall(int reqCode) {
		Intent intent = new Intent();
		intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, reqCode);
	}
	
	private void showPicUI() {
		callGalleryForInputImage(PICK_FROM_GALLERY);
	}
	
	/**
	 * Closes any open text panel, then inflates del_layout at the bottom of edit_Layout with two
	 * choices: DEL mode, where the drawing view removes items one at a time, and deleting
	 * everything at once.
	 */
	private void showDelUI() {
		if (DrawView.getTextLayout() != null) {
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}

		final LayoutInflater inflater =(LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View selectView = inflater.inflate(R.layout.del_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		edit_Layout.addView(selectView, params);
		Button selBtn = (Button) selectView.findViewById(R.id.btn_object);
		Button allBtn = (Button) selectView.findViewById(R.id.btn_all);

		selBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// This closes the box the way disappearEraseBox does (re-enabling text, pen and
				// gallery buttons, setting del_clicks and swEditor), but leaves mUIType alone.
				DrawView.setMode(PhotoSortrView.DEL);
				edit_Layout.removeAllViews();
				edit_Layout.setVisibility(View.GONE);
				getParentActivity().text_Btn.setClickable(true);
				getParentActivity().pen_Btn.setClickable(true);
				getParentActivity().gallery_Btn.setClickable(true);
				getParentActivity().del_clicks = true;
				setswEditor(true);
			}
		});

		allBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				DrawView.allDelete();
				disappearEraseBox();
			}
		});
	}
	
	/**
	 * Closes the delete panel and restores the toolbar; onModeCheck calls it while del_clicks is
	 * false, and mUIType is put back to MOVE.
	 */
	public void disappearEraseBox() {
		edit_Layout.removeAllViews();
		edit_Layout.setVisibility(View.GONE);
		getParentActivity().text_Btn.setClickable(true);
		getParentActivity().pen_Btn.setClickable(true);
		getParentActivity().gallery_Btn.setClickable(true);
		getParentActivity().del_clicks = true;
		setswEditor(true);
		DrawView.mUIType = PhotoSortrView.MOVE;
	}
	
	/**
	 * When textEnteredBefore is false, picks a text size once from edit_lay's zoom: the larger
	 * scale is bucketed so more zoom gives a smaller index, e.g. 2.5 falls in (2.2, 2.9] and gives
	 * index 4, TextSize 4*6+7 = 31. The current size and colour then go to the drawing view, and
	 * editorTextModify toggles the input panel.
	 */
	public void showKeyboardUI(){
		if(textEnteredBefore == false){
			textEnteredBefore = true;
			float scaleX = edit_lay.getScaleX();
			float scaleY = edit_lay.getScaleY();
			float temp = scaleX >scaleY ? scaleX : scaleY ;
			if(temp > 4.3f)
				Text_Index =1;
			else if(temp > 3.6f)
				Text_Index =2;
			else if(temp > 2.9f)
				Text_Index =3;
			else if(temp > 2.2f)
				Text_Index =4;
			else if(temp > 1.5f)
				Text_Index =5;
			else if(temp > 1.0f)
				Text_Index =6;
			else
				Text_Index = 7;
			setTextSize(Text_Index);
		}
		DrawView.setTextEdit(getTextSize(), getTextColor());
		editorTextModify();
	}
	
	private boolean callGallery = false; 
	
	/**
	 * Builds the bottom panel for the text tool (true) or the pen tool (false). Each panel pairs a
	 * size SeekBar with a nine-cell colour grid whose positions index colorInt, colorImg and
	 * colorImg_on alike.
	 */
	public void showEditUI(boolean text) {

		if (text) {

			edit_Layout.removeAllViews();

			final LayoutInflater inflater =(LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View selectView = inflater.inflate(R.layout.text_lay, (ViewGroup) vFrgment.findViewById(R.id.layout));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			edit_Layout.addView(selectView, params);

			edit_Layout.setVisibility(View.VISIBLE);

			// An index of 0 is raised to 1 so the label never shows size 0.
			int check = Text_Index;
			if(check == 0)
				Text_Index++;
			text_width_Bar = (SeekBar) selectView.findViewById(R.id.text_width_bar);
			text_width_Bar.setProgress(Text_Index);
			text_width_tv = (TextView) selectView.findViewById(R.id.text_width_tv);
			// Index 16 is labelled 15.
			if(Text_Index == 16){
				text_width_tv.setText(getString(R.string.size)+" 15");
			}else{
				text_width_tv.setText(getString(R.string.size)+" " + Text_Index);
			}


			GridView gv = (GridView) selectView.findViewById(R.id.text_color_gv);
			gv.setAdapter(new Editor_GridView_Adapter(getParentActivity(), metrics, t_old_position));


			text_width_Bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Progress p maps to index p+1 and TextSize (p+1)*6+7: progress 0 gives 13,
					// progress 6 gives 49, the starting size.
					Text_Index = progress + 1;
					if(Text_Index == 16){
						text_width_tv.setText(getString(R.string.size)+" " + seekBar.getMax());
					}else{
						text_width_tv.setText(getString(R.string.size)+" "  + Text_Index);
					}
					setTextSize(Text_Index);

					DrawView.setTextEdit(getTextSize(), getTextColor());
				}

				public void onStartTrackingTouch(SeekBar arg0) {}
				public void onStopTrackingTouch(SeekBar arg0) {}
			});

			DrawView.setTextEdit(getTextSize(), getTextColor());

			gv.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

					// Every cell gets its plain drawable, then the tapped cell gets its
					// highlighted one unless it was already selected. t_old_position starts at 9,
					// outside the cells 0 to 8, so the first tap is always highlighted.
					for(int i =0; i < parent.getCount(); i++){
						parent.getChildAt(i).setBackgroundResource(colorImg[i]);

						if(position != t_old_position) {
							parent.getChildAt(position).setBackgroundResource(colorImg_on[position]);
						}	
					}
					
					// A colour tap applies it, toggles the text input through editorTextModify and
					// hides the panel.
					setTextColor(Color.parseColor(colorInt[position]));
					DrawView.setTextEdit(getTextSize(), getTextColor());
					t_old_position = position;
					editorTextModify();
					edit_Layout.setVisibility(View.GONE);

				}
			});

			DrawView.setTextEdit(getTextSize(), getTextColor());
		} else {

			edit_Layout.removeAllViews();
			final LayoutInflater inflater =(LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View selectView = inflater.inflate(R.layout.pen_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
			
			Button basic = (Button)selectView.findViewById(R.id.basic_pen);
			Button brush = (Button)selectView.findViewById(R.id.brush_pen);
			
			// PenSel becomes the first argument of penSet; basic sets true, brush false.
			basic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PenSel = true;
				}
			});
			brush.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PenSel = false;
				}
			});
			
			pen_width_Bar = (SeekBar) selectView.findViewById(R.id.pen_width_bar);
			pen_width_tv = (TextView) selectView.findViewById(R.id.pen_width_tv);
			
			// The pen size is taken from the zoom only the first time the pen panel opens, with
			// the same buckets as showKeyboardUI; later panels reuse PenSize.
			if(penEnteredBefore == false){
				penEnteredBefore = true;
				
				float scaleX = edit_lay.getScaleX();
				float scaleY = edit_lay.getScaleY();
				float temp = scaleX >scaleY ? scaleX : scaleY ;
				if(temp > 4.3f)
					PenSize =1;
				else if(temp > 3.6f)
					PenSize =2;
				else if(temp > 2.9f)
					PenSize =3;
				else if(temp > 2.2f)
					PenSize =4;
				else if(temp > 1.5f)
					PenSize =5;
				else if(temp > 1.0f)
					PenSize =6;
				else
					PenSize = 7;
				setSize(PenSize);
			}
			
			pen_width_tv.setText(getString(R.string.size) + " " + getPenSize());
			pen_width_Bar.setProgress(getPenSize());
			
			GridView gv = (GridView) selectView.findViewById(R.id.pen_color_gv);
			gv.setAdapter(new Editor_GridView_Adapter(getParentActivity(), metrics, p_old_position));

			pen_width_Bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					// Progress is made 1-based; 16 is replaced by the bar's maximum for both the
					// label and the size.
					progress += 1;
					if(progress == 16){
						pen_width_tv.setText(getString(R.string.size) + " " + seekBar.getMax());
						setSize(seekBar.getMax());
					}else{
						pen_width_tv.setText(getString(R.string.size) + " " + progress);
						setSize(progress);
					}
				}

				public void onStartTrackingTouch(SeekBar arg0) {}
				public void onStopTrackingTouch(SeekBar arg0) {}
			});


			gv.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

					for(int i =0; i < parent.getCount(); i++){
						parent.getChildAt(i).setBackgroundResource(colorImg[i]);

						if(position != p_old_position) {
							parent.getChildAt(position).setBackgroundResource(colorImg_on[position]);
						}	
					}

					// A colour tap applies the pen settings at once through setPenState, which
					// also closes this panel.
					setColor(Color.parseColor(colorInt[position]));
					p_old_position = position;
					setPenState();

				}
			});

			// The pen panel is attached after its listeners are set, while the text branch
			// attaches its panel first.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			edit_Layout.addView(selectView, params);
			edit_Layout.setVisibility(View.VISIBLE);

		}
	}
	
	/**
	 * Colour strings in the same order as colorImg and colorImg_on; one grid position indexes all
	 * three, so each array must keep nine entries.
	 */
	public final String[] colorInt = {"#ff0000",  "#ff7f00","#ffe400", "#00ff00", "#0000ff", "#7f007f", "#ff7fff", "#ffffff", "#000000"};
 	
	/**
	 * Applies PenSel, PenSize and PenColor in PEN mode, closes the pen panel and re-enables the
	 * other tools; p_clicks set to true keeps onModeCheck from calling this again.
	 */
	public void setPenState(){		

		penSet(PenSel, getPenSize(),getPenColor());
		getParentActivity().pen_Btn.setSelected(true);
		edit_Layout.setVisibility(View.GONE);
		edit_Layout.removeAllViews();
		getParentActivity().text_Btn.setClickable(true);
		getParentActivity().eraser_Btn.setClickable(true);
		getParentActivity().gallery_Btn.setClickable(true);
		getParentActivity().p_clicks = true;
		getParentActivity().setPenMode(false); 	
	}
	
	public void penSet(boolean sel, int widthScale, int PColor){
		DrawView.setPenSetting(sel, widthScale, PColor);
		DrawView.setMode(PhotoSortrView.PEN);
	}

	/** 색상/크기 선택 다이얼로그 (type: true 텍스트, false 펜) */
	private void showColorUI(final boolean type) {
		// Radio-button dialog with three colours and three sizes, stored in pen_color and pen_size
		// or text_color and text_size, apart from the SeekBar and grid values. The checked buttons
		// mirror the stored values, each change reaches the drawing view at once, and the positive
		// button enters PEN mode or opens the text input.
		final LayoutInflater inflater =(LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View selectView = inflater.inflate(R.layout.sel_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
		RadioGroup colorGroup = (RadioGroup) selectView.findViewById(R.id.radiogroup1);
		RadioGroup sizeGroup = (RadioGroup) selectView.findViewById(R.id.radiogroup2);

		if(type){
			if(text_color == PhotoSortrView.PAINT_RED)
				((RadioButton)colorGroup.getChildAt(0)).setChecked(true);
			else if(text_color == PhotoSortrView.PAINT_BLUE)
				((RadioButton)colorGroup.getChildAt(1)).setChecked(true);
			else if(text_color == PhotoSortrView.PAINT_BLACK)
				((RadioButton)colorGroup.getChildAt(2)).setChecked(true);

			if(text_size == PhotoSortrView.FONT_SIZE_1)
				((RadioButton)sizeGroup.getChildAt(0)).setChecked(true);
			else if(text_size == PhotoSortrView.FONT_SIZE_2)
				((RadioButton)sizeGroup.getChildAt(1)).setChecked(true);
			else if(text_size == PhotoSortrView.FONT_SIZE_3)
				((RadioButton)sizeGroup.getChildAt(2)).setChecked(true);

			DrawView.setTextEdit(text_size, text_color);
		}else{
			if(pen_color == PhotoSortrView.PAINT_RED)
				((RadioButton)colorGroup.getChildAt(0)).setChecked(true);
			else if(pen_color == PhotoSortrView.PAINT_BLUE)
				((RadioButton)colorGroup.getChildAt(1)).setChecked(true);
			else if(pen_color == PhotoSortrView.PAINT_BLACK)
				((RadioButton)colorGroup.getChildAt(2)).setChecked(true);

			if(pen_size == PhotoSortrView.STROKE_SIZE_1)
				((RadioButton)sizeGroup.getChildAt(0)).setChecked(true);
			else if(pen_size == PhotoSortrView.STROKE_SIZE_2)
				((RadioButton)sizeGroup.getChildAt(1)).setChecked(true);
			else if(pen_size == PhotoSortrView.STROKE_SIZE_3)
				((RadioButton)sizeGroup.getChildAt(2)).setChecked(true);

			DrawView.setPenSetting(pen_size, pen_color);
			DrawView.setType(null, false);
		}

		colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(type){
					if(checkedId == R.id.cb_color_1)
						text_color = PhotoSortrView.PAINT_RED;
					if(checkedId == R.id.cb_color_2)
						text_color = PhotoSortrView.PAINT_BLUE;
					if(checkedId == R.id.cb_color_3)
						text_color = PhotoSortrView.PAINT_BLACK;
					DrawView.setTextEdit(text_size, text_color);
				}else{
					if(checkedId == R.id.cb_color_1)
						pen_color = PhotoSortrView.PAINT_RED;
					if(checkedId == R.id.cb_color_2)
						pen_color = PhotoSortrView.PAINT_BLUE;
					if(checkedId == R.id.cb_color_3)
						pen_color = PhotoSortrView.PAINT_BLACK;
					DrawView.setPenSetting(pen_size, pen_color);
					DrawView.setType(null, false);
				}
			}
		});

		sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(type){
					if(checkedId == R.id.cb_size_1)
						text_size = PhotoSortrView.FONT_SIZE_1;
					else if(checkedId == R.id.cb_size_2)
						text_size = PhotoSortrView.FONT_SIZE_2;
					else if(checkedId == R.id.cb_size_3)
						text_size = PhotoSortrView.FONT_SIZE_3;
					DrawView.setTextEdit(text_size, text_color);
				}else{
					if(checkedId == R.id.cb_size_1)
						pen_size = PhotoSortrView.STROKE_SIZE_1;
					else if(checkedId == R.id.cb_size_2)
						pen_size = PhotoSortrView.STROKE_SIZE_2;
					else if(checkedId == R.id.cb_size_3)
						pen_size = PhotoSortrView.STROKE_SIZE_3;
					DrawView.setPenSetting(pen_size, pen_color);
					DrawView.setType(null, false);
				}
			}
		});

		builder = new AlertDialog.Builder(getParentActivity());
		builder.setTitle(R.string.amswork_op8);
		builder.setView(selectView);
		builder.setPositiveButton(R.string.amswork_op9, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!type)
					DrawView.setMode(PhotoSortrView.PEN);
				else
					editorTextModify();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	public void removeEditorText(){
		if (DrawView.getTextLayout() != null) {
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}
	}

	/** 텍스트 입력창이 열려 있으면 닫고, 없으면 새로 띄움 */
	public void editorTextModify(){
		// Toggles the text input panel: an open one has its EditText's string form stored in
		// mCachingTextData and is removed; otherwise a new text_layout with size bar, colour grid,
		// EditText and button is built.
		if (DrawView.getTextLayout() != null) {
			mCachingTextData = DrawView.getEditText().toString();
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		} else {
			edit_Layout.removeAllViews();

			final LayoutInflater inflater =(LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View selectView = inflater.inflate(R.layout.text_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Lifts the panel by the height last measured by checkKeyboardHeight so it sits above
			// the soft keyboard.
			params.bottomMargin = previousHeightDiffrence;

			int check = Text_Index;
			if(check == 0)
				Text_Index++;
			text_width_Bar = (SeekBar) selectView.findViewById(R.id.text_width_bar);
			text_width_Bar.setProgress(Text_Index);
			text_width_tv = (TextView) selectView.findViewById(R.id.text_width_tv);
			if(Text_Index == 16){
				text_width_tv.setText(getString(R.string.size)+" 15");
			}else{
				text_width_tv.setText(getString(R.string.size)+" " + Text_Index);
			}

			GridView gv = (GridView) selectView.findViewById(R.id.text_color_gv);
			gv.setAdapter(new Editor_GridView_Adapter(getParentActivity(), metrics, t_old_position));

			text_width_Bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					Text_Index = progress + 1;
					if(Text_Index == 16){
						text_width_tv.setText(getString(R.string.size)+" " + seekBar.getMax());
					}else{
						text_width_tv.setText(getString(R.string.size)+" "  + Text_Index);
					}
					setTextSize(Text_Index);

					DrawView.setTextEdit(getTextSize(), getTextColor());
				}

				public void onStartTrackingTouch(SeekBar arg0) {}
				public void onStopTrackingTouch(SeekBar arg0) {}
			});

			gv.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

					for(int i =0; i < parent.getCount(); i++){
						parent.getChildAt(i).setBackgroundResource(colorImg[i]);

						if(position != t_old_position) {
							parent.getChildAt(position).setBackgroundResource(colorImg_on[position]);
						}	
					}

					setTextColor(Color.parseColor(colorInt[position]));
					DrawView.setTextEdit(getTextSize(), getTextColor());
					t_old_position = position;
				}
			});

			DrawView.setTextEdit(getTextSize(), getTextColor());

			EditText edt = (EditText)selectView.findViewById(R.id.edt);
			Button btn = (Button)selectView.findViewById(R.id.btn);

			// TEXT_MD must be set before this runs, since equals is called on it; MODIFY prefills
			// the field with the drawing view's current text, any other value clears isModify.
			if(getTEXT_MD().equals("MODIFY")){
				if(DrawView.getEditText() != null)
					edt.setText(DrawView.getEditText().getText().toString());
			}else{
				DrawView.isModify = false;
			}

			// The drawing view takes over the new EditText and button, and the keyboard is then
			// forced open for that EditText.
			DrawView.addTextLayout(edt, btn, (RelativeLayout)selectView);
			((InputMethodManager)getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(DrawView.getEditText(), InputMethodManager.SHOW_FORCED);
			text_input_Layout.addView(selectView, params);
			text_input_Layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Request codes handled in onActivityResult: gallery pick, plain camera capture and the crop
	 * step that follows it.
	 */
	private final int PICK_FROM_GALLERY = 100;
	private final int PICK_FROM_CAMERA = 200;
	private final int CROP_FROM_CAMERA = 300;

	public LinearLayout edit_lay;
	public RelativeLayout edit_Layout;
	public RelativeLayout text_input_Layout;
	private DownloadMWImageTaskAdminMission mDownloadAsync;
	public ProgressDialog mLoagindDialog;
	public ProgressBar mLoadingProgressBar;

	ArrayList<String> GalleryPath = new ArrayList<String>();
	/**
	 * Read from global config when the fragment object is constructed.
	 */
	public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

	private int mUserType;
	/**
	 * Height in pixels last found hidden at the window bottom, written by the layout listener and
	 * used as a bottom margin.
	 */
	int previousHeightDiffrence = 0;

	View vFrgment = null; 
	DisplayMetrics metrics;
	
	private boolean swEditor = true;		
	private boolean mIsTouch = false;
	private String TestPath = null;
	
	private int pen_color = PhotoSortrView.PAINT_RED;
	private int pen_size = PhotoSortrView.STROKE_SIZE_1;
	private int text_color = PhotoSortrView.PAINT_RED;
	private int text_size = PhotoSortrView.FONT_SIZE_1;
	private boolean isSamSung = false;
	/**
	 * editorTextModify compares it with MODIFY, and onTextColor sets it to MODIFY.
	 */
	public String TEXT_MD = null;

	private SeekBar text_width_Bar;
	private TextView text_width_tv;

	private SeekBar pen_width_Bar;
	private TextView pen_width_tv;

	/**
	 * Selected colour cells for text and pen; 9 means none of the nine cells.
	 */
	private int t_old_position = 9;
	private int p_old_position = 9;

	/**
	 * true for the basic pen, false for the brush.
	 */
	private boolean PenSel = true;
	
	private int TextColor = 0xFF000000;
	/**
	 * Text size index from 1 upward; TextSize is index*6+7, so the starting 7 gives 49.
	 */
	private int Text_Index = 7;
	/**
	 * Takes Text_Index's declared value, since field initialisers run in declaration order.
	 */
	private int TextSize = Text_Index * 6 + 7;

	private int PenSize = 7;
	private int PenColor = 0xFF000000;

	/**
	 * Guard for the one-time zoom-based size pick; text starts at true, so showKeyboardUI keeps
	 * the default index until this becomes false, while the pen starts at false.
	 */
	private boolean textEnteredBefore = true;
	private boolean penEnteredBefore = false;

	public void setTEXT_MD(String textmode){
		TEXT_MD = textmode;
	}
	public String getTEXT_MD(){
		return TEXT_MD;
	}

	private void setTextSize(int size){
		TextSize = size * 6 + 7;
	}

	private int getTextSize(){
		return TextSize;
	}

	private void setTextColor(int color){
		TextColor = color;
	}

	private int getTextColor(){
		return TextColor;
	}

	private void setSize(int size){
		PenSize = size;
	}

	private int getPenSize(){
		return PenSize;
	}

	private void setColor(int color){
		PenColor = color;
	}

	private int getPenColor(){
		return PenColor;
	}

	/**
	 * Plain and highlighted cell drawables, in the same order as colorInt.
	 */
	private final int[] colorImg = {
			R.drawable.edit_color_red,R.drawable.edit_color_orange,
			R.drawable.edit_color_yellow,R.drawable.edit_color_green,
			R.drawable.edit_color_blue,R.drawable.edit_color_purple,
			R.drawable.edit_color_pink,R.drawable.edit_color_white,
			R.drawable.edit_color_black };
	
	private final int[] colorImg_on = {
			R.drawable.edit_color_red_on,R.drawable.edit_color_orange_on,
			R.drawable.edit_color_yellow_on,R.drawable.edit_color_green_on,
			R.drawable.edit_color_blue_on,R.drawable.edit_color_purple_on,
			R.drawable.edit_color_pink_on,R.drawable.edit_color_white_on,
			R.drawable.edit_color_black_on };
	
	/**
	 * Downloaded background bitmaps, kept so onDestroy can recycle them.
	 */
	ArrayList<Bitmap> bmStreamForRecycle;
	
	/**
	 * Downloads the page background on a worker thread and sets it on the layouts passed in; with
	 * the single layout and URL Init supplies, one image is fetched.
	 */
	public class DownloadMWImageTaskAdminMission extends AsyncTask<ArrayList<String>, Void, ArrayList<Bitmap>> 
	{
        private Activity mContext;
		public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

        ArrayList<Bitmap> bmStreams;
        ArrayList<LinearLayout> llImages;
        
		public DownloadMWImageTaskAdminMission(ArrayList<LinearLayout> llImages, Activity context) {
			this.llImages = llImages;
            this.mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            
			// onPreExecute runs on the UI thread, so the progress bar can be shown here.
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected ArrayList<Bitmap> doInBackground(ArrayList<String>... urls) {

            bmStreams = new ArrayList<Bitmap>();

			for(int i= 0; i<llImages.size(); i++ ) {
                InputStream urlStream = null;
                Bitmap bmStream;
                try {
                	urlStream = new URL(urls[0].get(0).toString()).openStream();
	            	
					BitmapFactory.Options options = new BitmapFactory.Options();
				    options.inJustDecodeBounds = false;
			        options.inPreferredConfig = Bitmap.Config.RGB_565; 
				    options.inPurgeable = true;
				    options.inDither = true;
				    options.inSampleSize = 1;
	
				    bmStream = BitmapFactory.decodeStream(urlStream, null ,options);
				    
				    // 추가로 사이즈를 변경하는 방법
				    int desiredWidth = PelrolixConfig.instance().getDesiredWidth();
				    int desiredHeight = PelrolixConfig.instance().getDesiredHeight();

				    // Unlike setImage, an oversized image is scaled to exactly the desired width
				    // and height without keeping its aspect ratio: 2000×1000 with a desired
				    // 1080×1920 becomes 1080×1920.
				    if((options.outWidth > desiredWidth) || (options.outHeight > desiredHeight)) {
				      Bitmap RealImg = Bitmap.createScaledBitmap(bmStream, desiredWidth, desiredHeight, true);
	      			  bmStream.recycle();
	      			  bmStreams.add(RealImg);
				    }else {
				    	bmStreams.add(bmStream);
				    }	          
	                
	                urlStream.close();
	                urlStream = null;
	                System.gc();
                } catch (Exception e) {
                	// Any exception, including a failed decode, is only logged and that image is
                	// skipped, so the result can hold fewer bitmaps than there are layouts.
                	e.printStackTrace();
                }
			}
			return bmStreams;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) {
			// Runs on the UI thread; bitmaps are applied by position, and the list is kept for
			// recycling in onDestroy.
			bmStreamForRecycle = result;
			for(int i=0; i<result.size(); i++) {
				final BitmapDrawable background = new BitmapDrawable(result.get(i));
	        	llImages.get(i).setBackgroundDrawable(background);
			}
			mLoadingProgressBar.setVisibility(View.GONE);

			// The drawing view gets the layout size only after the background is set, and only if
			// onDestroy has not released it.
			if(DrawView != null)
				DrawView.setLayoutSize(edit_lay.getWidth(),edit_lay.getHeight());
		}
	}
	
	/**
	 * Runs the registration capture behind a horizontal progress dialog. doInBackground only
	 * sleeps and publishes progress; the captures run in onProgressUpdate on the UI thread, where
	 * views and their drawing caches are read.
	 */
	public class ProgressDlg extends AsyncTask<ArrayList<Bitmap>, Integer, Void> {

		private Context mContext;
		ProgressDialog dialog;
		
		ProgressDlg(Context context){
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(getString(R.string.amswork_op5));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Not cancellable, so the user waits until every page is captured.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
		}

		@Override
		protected Void doInBackground(ArrayList<Bitmap>... arg0) {
			
			ArrayList<Fragment> frgmList = getParentActivity().getArrPortfoioFragments();
			int nSize = frgmList.size();
			
			// Runs before any capture, so temp and temp2 are empty when the first files are
			// written.
			directoryInitialize();
			
			int index = 0;
			for (int i = 0; i < nSize; i++, index++) {
				// Integer division: with 3 fragments progress reads 33, 66 and 100, and only the
				// last step reaches 100; with none, nothing is captured. i and index advance
				// together, so fragment index and file count are equal.
				int progress = (index+1)*100/nSize;
				
				/** ProgressDialog 모습 유지용 */
				try {
					// Each page waits 500 ms, so three pages take at least 1.5 s.
					Thread.sleep(500L); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				publishProgress(progress, i, index, nSize);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// Values arrive in the order publishProgress sent them: percent, fragment index, file
			// count, total.
			int progress = values[0];
			int fragIndex = values[1];
			int count = values[2];
			int total = values[3];
			
			dialog.setProgress(progress);
			
			captureFragmentsOneByOne(fragIndex, count);
			
			// Progress 100 marks the last page; after its capture the assessment activity starts
			// with the portfolio list, and its result returns here as REQ_ASSESS_WORK.
			if (progress == 100) {
				Intent adminAssessIntent = new Intent(getParentActivity(), AdminAssessmentActivity.class);
				adminAssessIntent.putParcelableArrayListExtra("pflist",getParentActivity().getPFList());
				startActivityForResult(adminAssessIntent, REQ_ASSESS_WORK);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result re-enables the gallery picker guard set in callGalleryForInputImage.
		callGallery = false;
		
		if (requestCode == PICK_FROM_GALLERY) {
			if(data != null){
				Uri imguri = data.getData();
				String imgpath = CUUtil.getPath(getParentActivity(), imguri);

				// setImage resolves the path again from data and returns the scaled, rotated
				// bitmap.
				Bitmap bitmap = setImage(data, null);
				DrawView.addImage(bitmap, imgpath);
				
				DrawView.setMode(PhotoSortrView.MOVE);
				
				// On a zoomed page the added image gets the inverse scale, so at 2× it is loaded
				// at 0.5. It is centred on the visible area through getCenterX/Y only when both
				// axes are zoomed, otherwise on the layout centre.
				float scaleX =1.0f, scaleY =1.0f;
				if(edit_lay.getScaleX()!=1.0f || edit_lay.getScaleY() != 1.0f){
					scaleX = 1/edit_lay.getScaleX();
					scaleY = 1/edit_lay.getScaleY();
				}
				if(edit_lay.getScaleX()!=1.0f && edit_lay.getScaleY() != 1.0f){
					DrawView.loadImages(getActivity(),getCenterX(), getCenterY(),scaleX,scaleY);
				}else{
					DrawView.loadImages(getActivity(),edit_lay.getWidth()/2,edit_lay.getHeight()/2,scaleX,scaleY);
				}
			}
		}else if(requestCode == CAPTURE_IMAGE_FROM_SELECTION){
			// Any result except cancelled counts as a saved photo; the camera wrote to the file
			// chosen in selfCaptureFromSelection, so the image is read from
			// outputFileUriFromSelection rather than from data.
			if(resultCode != RESULT_CANCELED) {
				
				String imgpath = CUUtil.getPath(getParentActivity(), outputFileUriFromSelection);
				
				// Wrapping the file URI in an Intent lets setImage resolve its path the same way
				// as for a gallery pick.
				Intent tempData = new Intent();
				tempData.setData(outputFileUriFromSelection);

				Bitmap bitmap = setImage(tempData, null);

				DrawView.addImage(bitmap, imgpath);
				DrawView.setMode(PhotoSortrView.MOVE);
				
				// MediaScanner 에게 파일 앨범에 저장하라고 알려줌
				allGellaryToImgFile(getParentActivity(), outputFileUriFromSelection);
				
				float scaleX =1.0f, scaleY =1.0f;
				if(edit_lay.getScaleX()!=1.0f || edit_lay.getScaleY() != 1.0f){
					scaleX = 1/edit_lay.getScaleX();
					scaleY = 1/edit_lay.getScaleY();
				}
				if(edit_lay.getScaleX()!=1.0f && edit_lay.getScaleY() != 1.0f){
					DrawView.loadImages(getActivity(),getCenterX(), getCenterY(),scaleX,scaleY);
				}else{
					// An unzoomed capture is centred on the device size from PelrolixConfig
					// instead of the layout size used in the gallery branch.
					DrawView.loadImages(getActivity(),PelrolixConfig.mDeviceWidth/2,PelrolixConfig.mDeviceHeight/2,scaleX,scaleY);
				}

			
			}
		
		}else if(requestCode == CROP_FROM_CAMERA){
			if(data != null){
				Uri imguri = data.getData();
				String imgpath = CUUtil.getPath(getParentActivity(), imguri);
				DrawView.addImage(setImage(data, null), imgpath);
				DrawView.setMode(PhotoSortrView.ADD);
			}
		} else if (requestCode == PICK_FROM_CAMERA) {
			// A plain camera result goes to the system crop action for a 400×400 square; the crop
			// result returns as CROP_FROM_CAMERA and is added in ADD mode.
			if(data != null){
				Uri imguri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imguri, "image/*");
				intent.putExtra("scale", true);
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 400);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, CROP_FROM_CAMERA);
			}
		} else if (requestCode == REQ_ASSESS_WORK) {
            // A finished assessment sets RESP_ADMIN_MISSION_WORK on the parent and finishes it; a
            // cancel finishes it without setting a result; any other code leaves the parent open.
            if (resultCode == RESP_ASSESS_WORK) {
                getParentActivity().setResult(AdminMissionWorkActivity.RESP_ADMIN_MISSION_WORK);
                getParentActivity().finish();
            } else if (resultCode == RESP_ASSESS_WORK_CANCEL) {
                getParentActivity().finish();
            }
        }
	}
	
	/**
	 * From KITKAT on only the given file is scanned; earlier systems get a media-mounted broadcast
	 * for all external storage.
	 */
	private void allGellaryToImgFile(Context context, Uri fileUri){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(fileUri);
			context.sendBroadcast(mediaScanIntent);
		}else{
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}

	}
	
	/**
	 * Empty implementation of View.OnClickListener.
	 */
	public void onClick(View v) {}
	
	/**
	 * Called by the drawing view when text editing opens or closes. false closes the text box;
	 * true attaches a text_layout with EditText and button, lifted by the keyboard height, without
	 * wiring the size bar and colour grid as editorTextModify does.
	 */
	@Override
	public void onUpdate(boolean isEditCheck) {
		if(!isEditCheck)
			disappearTextBox();
		else{
			edit_Layout.removeAllViews();
			final LayoutInflater inflater = (LayoutInflater)getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View selectView = inflater.inflate(R.layout.text_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
			EditText edt = (EditText)selectView.findViewById(R.id.edt);
			Button btn = (Button)selectView.findViewById(R.id.btn);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
			params.bottomMargin = previousHeightDiffrence;
			DrawView.addTextLayout(edt, btn,(RelativeLayout)selectView);
			text_input_Layout.addView(selectView, params);
			text_input_Layout.setVisibility(View.VISIBLE);
		}
	}

	/** 텍스트 사라지면서 수반되는 구조 변경 */
	public void disappearTextBox(){
		// Acts only while a text panel is open; TextOnOff set to true keeps onModeCheck from
		// closing it again.
		if(DrawView.getTextLayout() != null){
			getParentActivity().TextOnOff = true;
			edit_Layout.removeAllViews();
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}		
	}
	
	/**
	 * Image placement finished; TextOnOff true marks no text panel as open.
	 */
	@Override
	public void onImageComplete() { //이미지 완료 최종리스너
		getParentActivity().TextOnOff=true;
	}
	/**
	 * Removes the text input panel; the arguments are not used.
	 */
	@Override
	public void onClear(boolean editMode,String text,String text_MD) { //텍스트 삭제 리스너
		if (DrawView.getTextLayout() != null) {
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}
	}
	/**
	 * Opens an existing text item for editing: MODIFY makes the input prefilled, the drawing view
	 * goes to NULL mode, the text UI opens, and TextOnOff false lets onModeCheck close it later.
	 */
	@Override
	public void onTextColor() {
		setTEXT_MD("MODIFY");
		DrawView.setMode(PhotoSortrView.NULL);
		showKeyboardUI();
		getParentActivity().TextOnOff = false;
	}

	/**
	 * Applies a pinch zoom to edit_lay and the drawing view together. On an already zoomed layout
	 * the gesture centre is moved into layout space as (pivotCx - pivotPx)/scale plus the current
	 * pivot: 600 and 400 at 2× with pivot 500 give 600. The pivot is clamped to the layout bounds
	 * before both views get it.
	 */
	public void onZoom(float sclX, float sclY, float pivotCx, float pivotCy, float pivotPx, float pivotPy) {

		CLog.d("zoom", "onZoom scalex:" + sclX + "/scaley:" + sclY);
		CLog.d("zoom", "onZoom pivotcx:" + pivotCx + "/pivotcy:" + pivotCy);
		CLog.d("zoom", "onZoom pivotpx:" + pivotPx + "/pivotpy:" + pivotPy);		
		CLog.d("zoom", "onZoom edit_lay.getPivotX():" + edit_lay.getPivotX() + "/edit_lay.getPivotY():" + edit_lay.getPivotY());
		
		if(edit_lay.getScaleX()!=1.0f||edit_lay.getScaleY() != 1.0f) 
		{
			float pivotX = (pivotCx - pivotPx) / sclX;
			float pivotY = (pivotCy - pivotPy) / sclY;						
			
			CLog.d("zoom", "onZoom (pivotcx - pivotpx)/scalex:" + pivotX + "/(pivotcy - pivotpy)/scaley:" + pivotY);
			
			pivotCx = pivotX + edit_lay.getPivotX();
			pivotCy = pivotY + edit_lay.getPivotY();
		}
		
		if(pivotCx < 0 ){
			pivotCx = 0;
		}
		if(pivotCy < 0 ){
			pivotCy = 0;
		}						
		if(pivotCx > edit_lay.getWidth()){
			pivotCx = edit_lay.getWidth();
		}			
		if(pivotCy > edit_lay.getHeight()){
			pivotCy = edit_lay.getHeight();
		}
		
		CLog.d("zoom", "onZoom xCalcu:" + pivotCx + "/yCalcu:" + pivotCy);		
		
		DrawView.setLayoutScale(sclX, sclY);	
		DrawView.setLayoutPivot(pivotCx, pivotCy);
		edit_lay.setScaleX(sclX);
		edit_lay.setScaleY(sclY);
		edit_lay.setPivotX(pivotCx);
		edit_lay.setPivotY(pivotCy);		
	}

	/**
	 * Pans by moving the pivot of both views by the drag distance; pivot 950 plus 80 on a 1000 px
	 * layout is clamped to 1000, so the pivot stays within the layout.
	 */
	public void onMove(float pivotPdiffX, float pivotPdiffY) {
		
		CLog.d("zoom", "onMove pivotx:" + edit_lay.getPivotX() + "/pivoty:" + edit_lay.getPivotY());
		CLog.d("zoom", "onMove pivotdiffx:" + pivotPdiffX + "/pivotdiffy:" + pivotPdiffY);		
		
		float xCalcu = edit_lay.getPivotX() + (pivotPdiffX);
		float yCalcu = edit_lay.getPivotY() + (pivotPdiffY);
				
		if(xCalcu < 0 ){
			xCalcu = 0;
		}
		if(yCalcu < 0 ){
			yCalcu = 0;
		}						
		if(xCalcu > edit_lay.getWidth()){
			xCalcu = edit_lay.getWidth();
		}			
		if(yCalcu > edit_lay.getHeight()){
			yCalcu = edit_lay.getHeight();
		}	
		
		CLog.d("zoom", "onMove xCalcu:" + xCalcu + "/yCalcu:" + yCalcu);
		
		DrawView.setLayoutPivot(xCalcu,yCalcu);
		edit_lay.setPivotX(xCalcu);
		edit_lay.setPivotY(yCalcu);		
	}
	/**
	 * Called by the drawing view on a mode change; closes each panel its flag marks open: the
	 * erase box (del_clicks false), the pen panel after applying its settings (p_clicks false) and
	 * the text box after hiding the keyboard (TextOnOff false).
	 */
	public void onModeCheck(){
		if(!getParentActivity().del_clicks)
			disappearEraseBox();
		if(!getParentActivity().p_clicks)
			setPenState();
		if(!getParentActivity().TextOnOff){
			((InputMethodManager)getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(DrawView.getEditText().getWindowToken(), 0);
			disappearTextBox();//텍스트 사라짐
			DrawView.mUIType = PhotoSortrView.MOVE;
		}
	
	}
	
	/**
	 * Horizontal centre of the visible part of a zoomed edit_lay in unscaled layout coordinates.
	 * At width 1000 and 2×, 500 px are visible and the left edge is (1000-500)*pivot/1000, so
	 * pivot 500 gives a centre of 500, pivot 0 gives 250 and pivot 1000 gives 750.
	 */
	public float getCenterX(){

		float LayoutWidth = edit_lay.getWidth();
		float currentWidth = LayoutWidth/edit_lay.getScaleX();
		float visibleLeft = (LayoutWidth-currentWidth)*(edit_lay.getPivotX()/LayoutWidth);

		return (currentWidth+visibleLeft+visibleLeft)/2;
	}

	/**
	 * The same calculation as getCenterX on the vertical axis, using scaleY and pivotY.
	 */
	public float getCenterY(){

		float LayoutHeight = edit_lay.getHeight();
		float currentHeight = LayoutHeight/edit_lay.getScaleY();
		float visibleTop = (LayoutHeight - currentHeight)*(edit_lay.getPivotY()/LayoutHeight);

		return (currentHeight+visibleTop+visibleTop)/2;
	}

}
