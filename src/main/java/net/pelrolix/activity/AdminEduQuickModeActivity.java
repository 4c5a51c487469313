/*
 * Runs a quick theme editor. On start it launches the camera to photograph a worksheet and shows
 * the photo as the background of edit_lay. PhotoSortrView then lets the user overlay pictures, pen
 * strokes and text, while this activity opens and closes the tool panels through the p_clicks,
 * del_clicks and TextOnOff flags. Submitting flattens the canvas into a full image and a
 * quarter-size thumbnail and writes both to storage. A server chain then runs, driven by handler
 * messages 1, 2 and 3: addMyTheme, then addMyMission, then the image upload and one addMyWorkSheet
 * request per mission. Each step reads and writes theme and mission data in the shared
 * PelrolixConfig singleton.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.belvarel.editor.PhotoSortrView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.GalleryItem;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.pelrolix.R;
import net.pelrolix.adapter.Editor_GridView_Adapter;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the PhotoSortrView callback interfaces so the drawing view can report zoom, pan, mode
 * changes, text edits and clears back to the activity. The activity mirrors those changes on
 * edit_lay and on its panels.
 */
public class AdminEduQuickModeActivity extends Activity implements View.OnClickListener, PhotoSortrView.onImageCompleteListener, PhotoSortrView.ClearListener, PhotoSortrView.onTextColorListener, PhotoSortrView.TextEditOpenCloseListener,
        PhotoSortrView.onZoomListener, PhotoSortrView.onMoveListener, PhotoSortrView.onModeCheckListener{

	/**
	 * Request code used when launching AdminMyThemeRegActivity. RESP_QUICKTHEME_REG below is
	 * matched against the result code, not the request code, in onActivityResult.
	 */
	private final int REQ_QUICKTHEME_REG = 6892;
	private final int RESP_QUICKTHEME_REG = 6891;
	/**
	 * Counts addMyWorkSheet replies in mResponse3Handler. It is reset to 0 before each upload
	 * thread starts, so the count is compared against the current mission total only.
	 */
	private int mCntWorksheetLoop = 0;
	ProgressDialog HProgressDialog;
	DisplayMetrics metrics;
    /**
     * Holds the editor text taken when the text box is closed, either by editorTextModify or by
     * the back key.
     */
    private String mCachingTextData = null;
    private TransferManager manager;
    private OSS oss;
	RelativeLayout edit_lay = null;
	private boolean mIsTouch = false;
	private final int PICK_FROM_GALLERY = 100;
	private final int PICK_FROM_CAMERA = 200;
	private final int CROP_FROM_CAMERA = 300;
	private final int CAPTURE_IMAGE_CAPTURE_CODE = 600;
	/**
	 * Latest height hidden below the visible window frame, refreshed on every layout pass. It
	 * becomes the bottom margin of the text input panel so the panel sits above the soft keyboard.
	 */
	private int previousHeightDiffrence = 0;
	private AlertDialog alertDialog;
	private PhotoSortrView DrawView = null;
	Uri outputFileUri;
	private Button btn_sw = null, btn_submit = null;
	private RelativeLayout ll_layout = null,edit_Layout;
	public RelativeLayout text_input_Layout;
	private Button btn_add = null, btn_del = null, btn_pen = null,btn_back = null,btn_text = null;
	private AlertDialog.Builder builder;
	private SeekBar pen_width_Bar,text_width_Bar;
	private TextView pen_width_tv,text_width_tv;
	private final int CAPTURE_IMAGE_FROM_SELECTION = 700;

	/**
	 * Guards against launching the gallery picker twice. It is set when the picker starts and
	 * cleared at the top of onActivityResult.
	 */
	private boolean callGallery = false;
	private String TestPath = null;

	private int pen_color = PhotoSortrView.PAINT_RED;
	private int pen_size = PhotoSortrView.STROKE_SIZE_1;
	private int text_color = PhotoSortrView.PAINT_RED;
	private int text_size = PhotoSortrView.FONT_SIZE_1;
	private boolean isSamSung = false;
	private String mFilePath;
	private Uri outputFileUriFromSelection;
	private String mFilePathFromSelection;
    ArrayList<GalleryItem> mThumbImageInfoList = null;
    public ProgressDialog mLoagindDialog;
	/**
	 * Last chosen color grid positions for text and pen. The value 9 lies outside the nine
	 * positions 0 to 8, so the first pick always differs from it and gets highlighted.
	 */
	private int t_old_position = 9;
	private int p_old_position = 9;
    public String TEXT_MD = null;
    public String mQuickThemeCode;
	private boolean swEditor = true;
	/**
	 * Text size slider index, kept within 1..15. TextSize is derived as index*6+7, so the default
	 * 7 gives 49 and index 15 gives 97.
	 */
	private int Text_Index= 7;
	private int TextSize = (Text_Index*6)+7;
	private int TextColor = Color.BLACK;
	/**
	 * Panel toggle flags: true means the pen, delete or text panel is closed and the next tap
	 * opens it; false means it is open. Each tool button resets the other panels' flags to true,
	 * and onModeCheck closes whichever panel is still false.
	 */
	private boolean p_clicks = true, PenSel = true, mSWblock = false, del_clicks = true, TextOnOff = true;
	protected boolean sw_OnOff = true;
	private int PenSize = 7;
	private int PenColor = Color.BLACK;
	/**
	 * Parallel with colorImg and colorImg_on: grid position i takes colorInt[i] as its color and
	 * the two drawables at i as its off and on backgrounds. All three arrays hold nine entries and
	 * must stay the same length.
	 */
	public final String[] colorInt = { "#ff0000",
			"#ff7f00", "#ffe400", "#00ff00", "#0000ff", "#7f007f", "#ff7fff", "#ffffff", "#000000" };
	private final int colorImg[] = { R.drawable.edit_color_red,
			R.drawable.edit_color_orange, R.drawable.edit_color_yellow, R.drawable.edit_color_green, R.drawable.edit_color_blue, R.drawable.edit_color_purple,R.drawable.edit_color_pink,R.drawable.edit_color_white,R.drawable.edit_color_black};
	private final int colorImg_on[] = { R.drawable.edit_color_red_on,
			R.drawable.edit_color_orange_on, R.drawable.edit_color_yellow_on, R.drawable.edit_color_green_on, R.drawable.edit_color_blue_on, R.drawable.edit_color_purple_on,R.drawable.edit_color_pink_on,R.drawable.edit_color_white_on,R.drawable.edit_color_black_on};
    /**
     * penEnteredBefore lets showUI derive the pen size from the zoom only the first time the pen
     * panel opens. textEnteredBefore plays the same role for showKeyboardUI; it starts true, so
     * that derivation is skipped while it stays true.
     */
    private boolean penEnteredBefore = false;
    private boolean textEnteredBefore = true;
    /**
     * Filled by CaptureFragments under two keys: "origin" holds a list with the full capture, and
     * "thum" holds the scaled thumbnail. The createMyTheme thread reads and recycles both.
     */
    HashMap<String,Object> captureMap = new HashMap<String,Object>();



    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.activity_admin_edu_quick_mode);

      // Display metrics are kept for the Editor_GridView_Adapter color grids built later.
      // selfCapture then opens the camera at once, so the editor background arrives through the
      // first onActivityResult.
      metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      Init();

      selfCapture();
	}


    public void selfCapture(){

        // Locks portrait and prepares the fixed file selftheme.png under the soldelix folder,
        // which is overwritten on each run, then asks the camera to write there. The
        // CAPTURE_IMAGE_CAPTURE_CODE branch later decodes mFilePath and reads EXIF data through
        // outputFileUri.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intentCam = new Intent();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = path + File.separator + "soldelix";
        mFilePath = dir + File.separator + "selftheme.png";
        File dirFile = new File(dir);
        // mkdir creates a single level, which is enough here because soldelix sits directly under
        // the external storage root.
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        File mkdir = new File(mFilePath);
        outputFileUri = Uri.fromFile(mkdir);
        // From API 23 the camera receives a FileProvider content URI for the same file; older
        // versions get the plain file URI. Either way the photo lands at mFilePath.
        if (Build.VERSION.SDK_INT >= 23) {
            Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), PelrolixConfig.instance().getFileUriProvider() , mkdir);
            intentCam.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCam.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }else{
            intentCam.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCam.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }
        startActivityForResult(intentCam, CAPTURE_IMAGE_CAPTURE_CODE);
    }


	public boolean getIsTouch() {
		return mIsTouch;
	}

	public void setIsTouch(boolean mIsTouch) {
		this.mIsTouch = mIsTouch;
	}
	public boolean getswEditor() {
		return swEditor;
	}

	public void setswEditor(boolean b) {
		swEditor = b;
	}

	private void Init() {

		btn_sw = (Button) findViewById(R.id.btn_sw);
		// btn_sw is hidden. The remaining tool buttons share this activity's onClick, while back
		// simply finishes.
		btn_sw.setVisibility(View.GONE);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		edit_lay = (RelativeLayout) findViewById(R.id.edit_lay);
		ll_layout = (RelativeLayout) findViewById(R.id.ll_layout);
		edit_Layout = (RelativeLayout)findViewById(R.id.edit_Layout);
		edit_Layout.setVisibility(View.GONE);
		text_input_Layout  =(RelativeLayout)findViewById(R.id.text_input_Layout);
		text_input_Layout.setVisibility(View.GONE);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_text = (Button)findViewById(R.id.btn_text);
		btn_pen = (Button) findViewById(R.id.btn_pen);
		btn_back = (Button) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btn_submit.setOnClickListener(AdminEduQuickModeActivity.this);
		btn_add.setOnClickListener(AdminEduQuickModeActivity.this);
		btn_del.setOnClickListener(AdminEduQuickModeActivity.this);
		btn_pen.setOnClickListener(AdminEduQuickModeActivity.this);
		btn_text.setOnClickListener(AdminEduQuickModeActivity.this);

		// swEditor starts true, so this runs once at startup. It flips swEditor to false and sets
		// mIsTouch, which CaptureFragments needs in order to pick the view it captures.
		if (getswEditor()) {
			setswEditor(!getswEditor());
			setIsTouch(true);
		}

		DrawView = (PhotoSortrView) findViewById(R.id.dv);
		DrawView.setTextEditOpenCloseListener(this);
		DrawView.setOnZoomListener(this);
		DrawView.setOnMoveListener(this);
		DrawView.setOnModeCheckListener(this);
		DrawView.setOnImageCompleteListener(this);
		DrawView.setClearListener(this);
		DrawView.setOnTextColorListener(this);
		Drawable CrossImage = getResources().getDrawable(R.drawable.btn_x);
		Drawable modifyImage = getResources().getDrawable(R.drawable.modify);
		DrawView.setButtonImage(CrossImage, modifyImage);
		// The drawing cache must be on because CaptureFragments reads getDrawingCache() from this
		// view at submit time.
		DrawView.setDrawingCacheEnabled(true);

		checkKeyboardHeight(ll_layout);
		isSamSung = false;
        mThumbImageInfoList = new ArrayList<GalleryItem>();
	}

	private void checkKeyboardHeight(final View parentLayout) {

		// On every global layout of parentLayout, records the root view height minus the bottom of
		// the visible window frame. Example: a root of 1920 px with the keyboard up and a visible
		// bottom of 1200 px gives 720; with the keyboard hidden the value drops back near 0.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						parentLayout.getWindowVisibleDisplayFrame(r);

						int screenHeight = parentLayout.getRootView()
								.getHeight();
						int heightDifference = screenHeight - (r.bottom);
						previousHeightDiffrence = heightDifference;

					}
				});

	}

	@Override
	public void onClick(View v) {

		// Passes the canvas size to DrawView, closes any open pen, delete or text state and any
		// text box, then asks whether to take a photo or pick one from the gallery. isSamSung is
		// set false in Init, so the guarded blocks here run.
		if (v == btn_add){
			DrawView.setLayoutSize(edit_lay.getWidth(),edit_lay.getHeight());
			DrawView.setType(null, false);
			if (!isSamSung) {
				TextOnOff = true;
				p_clicks = true;
				DrawView.mIsPenModeNow = false;
				del_clicks = true;
				if (DrawView.getTextLayout() != null) {
					text_input_Layout.removeView(DrawView.getTextLayout());
					DrawView.ClearTextLayout();
				}
				showChoiceList();
			}
		}
		if (v == btn_del) {
			DrawView.setType(null, false);
			if (!isSamSung) {
				TextOnOff = true;
				p_clicks = true;
				DrawView.mIsPenModeNow = false;
				// The first tap shows the delete panel and disables the other tools so only a
				// delete choice can be made. The second tap restores MOVE mode and re-enables
				// them.
				if (del_clicks == true) {
					DrawView.mUIType = PhotoSortrView.NULL;
					edit_Layout.setVisibility(View.VISIBLE);
					showDelUI();
					btn_add.setClickable(false);
					btn_pen.setClickable(false);
					btn_text.setClickable(false);
					del_clicks = false;
				} else {
					DrawView.mUIType = PhotoSortrView.MOVE;
					edit_Layout.setVisibility(View.GONE);
					edit_Layout.removeAllViews();
					btn_add.setClickable(true);
					btn_pen.setClickable(true);
					btn_text.setClickable(true);
					del_clicks = true;
				}
			}
		}
		//
		if (v == btn_pen) {

			DrawView.setType(null, false);
			if (!isSamSung) {
				TextOnOff = true;
				del_clicks = true;
				// Opening the pen panel puts DrawView in NULL mode with mIsPenModeNow true and
				// locks the other buttons. Closing it with a second tap returns to MOVE without
				// applying settings, unlike setPenState, which a color pick or onModeCheck calls.
				if (p_clicks == true) {
					DrawView.mUIType = PhotoSortrView.NULL;
					edit_Layout.setVisibility(View.VISIBLE);
					btn_add.setClickable(false);
					btn_del.setClickable(false);
					btn_text.setClickable(false);
					removeEditorText();
					showUI(false);
					p_clicks = false;
					DrawView.mIsPenModeNow = true;
				}

				else {
					DrawView.mUIType = PhotoSortrView.MOVE;
					edit_Layout.setVisibility(View.GONE);
					edit_Layout.removeAllViews();
					btn_text.setClickable(true);
					btn_del.setClickable(true);
					btn_add.setClickable(true);
					p_clicks = true;
					DrawView.mIsPenModeNow = false;
				}
			}
		}
		//
		if (v == btn_text) {
			DrawView.setLayoutSize(edit_lay.getWidth(),edit_lay.getHeight());
			DrawView.setType(null, false);
			if (!isSamSung) {
				p_clicks = true;
				DrawView.mIsPenModeNow = false;
				del_clicks = true;
				// TEXT_MD is set to BTN before showKeyboardUI because editorTextModify reads it to
				// decide whether to prefill from an existing text item. A second tap toggles the
				// box away and returns DrawView to MOVE.
				if (TextOnOff) {
					DrawView.mUIType = PhotoSortrView.NULL;
					setTEXT_MD("BTN");
					showKeyboardUI();
					TextOnOff = false;
				} else {
					DrawView.mUIType = PhotoSortrView.MOVE;
					removeEditorText();
					TextOnOff = true;
				}
			}
		}

		if (v == btn_submit){
			DrawView.setType(null, false);
			btn_submit.setSelected(true);
			// setQuickThemeData replaces the global theme and mission list with one fresh mission
			// before the size check. createMyThemeMissionWorkSheet then captures the canvas and
			// starts the server chain.
			setQuickThemeData();

            if( PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.size() > 0 ) {
                createMyThemeMissionWorkSheet();
            } else {
                Toast.makeText( getApplicationContext(), R.string.quick_op1, Toast.LENGTH_SHORT ).show();
            }
		}

	}


    public void showChoiceList(){
        // Item 0 of photo_select_dialog_items starts a camera capture into a new file, and item 1
        // opens the gallery picker. Both results come back through onActivityResult and add an
        // image to DrawView.
        builder = new AlertDialog.Builder(AdminEduQuickModeActivity.this);
        builder.setTitle(R.string.photo_select_dialog_title);
        builder.setItems(R.array.photo_select_dialog_items,
                new DialogInterface.OnClickListener() { //Interface의 sub class 인 name이 없는 내부 객체 생성.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0) {
                            selfCaptureFromSelection();
                        }else if (which == 1) {
                            showPicUI();
                        }
                    }
                });
        builder.setNegativeButton(R.string.profile_op8, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void selfCaptureFromSelection(){

        // Each capture gets its own file, named from a yyyyMMddhhmmss stamp in
        // soldelix/takepicture, so repeated captures don't overwrite one another.
        // outputFileUriFromSelection keeps the file URI for onActivityResult.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intentCam = new Intent();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String mFolderPathForTakePicture = path + File.separator + "soldelix" + File.separator + "takepicture";
        String imageStamp = DateFormat.format("yyyyMMddhhmmss", new Date()).toString();
        mFilePathFromSelection = mFolderPathForTakePicture + File.separator + imageStamp + ".png";
        String dir = path + File.separator + "soldelix";
        File dirFile = new File(dir);
        // The parent folder is created before the takepicture folder because mkdir makes only one
        // level.
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        File folderTakePicture = new File(mFolderPathForTakePicture);
        if(!folderTakePicture.exists()){
            folderTakePicture.mkdir();
        }
        File mkdir = new File(mFilePathFromSelection);
        outputFileUriFromSelection = Uri.fromFile(mkdir);
        if (Build.VERSION.SDK_INT >= 23) {
            Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), PelrolixConfig.instance().getFileUriProvider() , mkdir);
            intentCam.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCam.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }else{
            intentCam.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCam.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUriFromSelection);
        }
        startActivityForResult(intentCam, CAPTURE_IMAGE_FROM_SELECTION);
    }

	public void setQuickThemeData(){

		// Clears the previous theme fields, then stamps the current time as yyyy.MM.dd HH:mm:ss.
		// That stamp becomes th_date in the addMyTheme request.
		PelrolixConfig.instance().getGlobalMTC().MyThemeConfClear();

		String mySimpleDate = "";
		SimpleDateFormat sdate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
		Date curDate = new Date();
		mySimpleDate = sdate.format(curDate);

        String strThumbUrl = null;
        String strThumbUrl_s = null;

        // org_code picks one of three pairs of image and thumbnail URL suffixes from resources.
        // Each pair is prefixed with the download URL plus insuser and later sent as th_img and
        // th_thum_img.
        if( PelrolixConfig.instance().getGlobalUC().g_org_code.equals( "361" )) {
            strThumbUrl = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser" + getString(R.string.url_quicktheme_img_sam);
            strThumbUrl_s = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser" + getString(R.string.url_quicktheme_thumb_sam);
        }else if( PelrolixConfig.instance().getGlobalUC().g_org_code.equals( "289" ))  {
            strThumbUrl = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser" + getString(R.string.url_quicktheme_img_sam2);
            strThumbUrl_s = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser" + getString(R.string.url_quicktheme_thumb_sam2);
        }else{
            strThumbUrl = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser" + getString(R.string.url_quicktheme_img);
            strThumbUrl_s = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser" + getString(R.string.url_quicktheme_thumb);
        }
		PelrolixConfig.instance().getGlobalMTC().g_MyThemeThumbUrl = strThumbUrl;
		PelrolixConfig.instance().getGlobalMTC().g_MyThemeThumbUrl_s = strThumbUrl_s;
		PelrolixConfig.instance().getGlobalMTC().g_MyThemeDate = mySimpleDate;
		PelrolixConfig.instance().getGlobalMTC().g_MyThemeTitle = getString(R.string.quick_op2);
		PelrolixConfig.instance().getGlobalMTC().g_MyThemeDesc = getString(R.string.quick_op3);

		// A new list holding exactly one mission, titled and described from resources, replaces
		// any older list. Later steps index mission 0 and loop over this list.
		if (PelrolixConfig.instance().getGlobalMTC().g_MyMissionList != null) {
			PelrolixConfig.instance().getGlobalMTC().g_MyMissionList = null;
		}
		//미션 생성.
		PelrolixConfig.instance().getGlobalMTC().g_MyMissionList = new ArrayList<PelrolixConfig.MyMissionClass>();
		PelrolixConfig.MyMissionClass mmc = new PelrolixConfig.MyMissionClass();
		mmc.g_MyMissionTitle = getString(R.string.quick_op4);
		mmc.g_MyMissionDesc = getString(R.string.quick_op5);
		PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.add(mmc);
	}
	/*
	 * insedu결과물 AWS 올리기시도
	 */
	public void createMyThemeMissionWorkSheet(){

        // The capture runs here on the UI thread before createMyTheme starts its worker, because
        // the worker only reads captureMap. The progress dialog has a max of 1, is advanced by the
        // upload loops and is dismissed by handler message 3.
        captureMap = CaptureFragments();

        HProgressDialog = new ProgressDialog(this);
        HProgressDialog.setIcon(R.drawable.inslogo100);
        HProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        HProgressDialog.setTitle(R.string.quick_op6);
        HProgressDialog.setMessage(getString(R.string.quick_op8));
        HProgressDialog.setMax(1);
        HProgressDialog.setProgress(0);
        HProgressDialog.show();

        createMyTheme();
	}

	/**
	 * 퀵모드테마 만들기
	 */
	public void createMyTheme(){

		// Off the UI thread, writes the capture as JPEG at quality 100 and the thumbnail as JPEG
		// at quality 90, records both paths on mission 0, and posts addMyTheme.
		// mResponse114Handler continues the chain from there.
		new Thread(new Runnable() {
			@Override
			public void run() {

				@SuppressWarnings("unchecked")
				ArrayList<Bitmap> capImgs = (ArrayList<Bitmap>) captureMap.get("origin");
				Bitmap thum = (Bitmap) captureMap.get("thum");

                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                int heapSize = am.getLargeMemoryClass();
				int aws3Idx = 0;
				//TODO generate directory - soldelix
				String tempdir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/quicktheme";
				String filePath = tempdir+"/quicktheme.png";
				String tempdir_s = Environment.getExternalStorageDirectory().getAbsolutePath()+"/quicktheme_thum";
				String filePath_s = tempdir+"/quicktheme_thum.png";
				FileOutputStream fos1 = null;
				FileOutputStream fos2 = null;
				//TODO create directory - soldelix
				DeleteDirectory(tempdir);
				DeleteDirectory(tempdir_s);
				File dir1 = new File(tempdir);
				File dir2 = new File(tempdir_s);
				if(!dir1.exists()){ dir1.mkdir(); }
				if(!dir2.exists()){ dir2.mkdir(); }

				try {
					fos1 = new FileOutputStream(filePath);
					fos2 = new FileOutputStream(filePath_s);
				}catch (FileNotFoundException e) { e.printStackTrace(); }

				((Bitmap)capImgs.get(aws3Idx)).compress(Bitmap.CompressFormat.JPEG,100,fos1);
				((Bitmap)capImgs.get(aws3Idx)).recycle();
				// Both bitmaps are recycled right after compressing, so captureMap holds no usable
				// images after this point. Another submit calls CaptureFragments again through
				// createMyThemeMissionWorkSheet.
				thum.compress(Bitmap.CompressFormat.JPEG, 90, fos2); //TODO Thum Image에 대한 Quality 를 정한다...
				thum.recycle();
				System.gc();

				// Asks the media scanner to rescan the external storage root so the new files
				// become visible to other apps.
				Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);

				try {
					// Streams are flushed and closed only after compress has written to them. A
					// stream that failed to open stays null and is skipped here.
					if(fos1!=null){
						fos1.flush();
						fos1.close();
					}
					if(fos2!=null){
						fos2.flush();
						fos2.close();
					}
				} catch (IOException e) { e.printStackTrace(); }

				//save local save loadWorkSheet and loadWorkThum

                PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(0).g_MyWorkSheetGalleryPaths = new ArrayList<String>();
                // Mission 0 now points at the two local files. createMyWorkSheets and
                // createWorkSheets_local read these lists to decide what to upload.
                PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(0).g_MyWorkSheetGalleryPaths.add(filePath);
                PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(0).g_MyWorkThumGalleryPaths = new ArrayList<String>();
                PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(0).g_MyWorkThumGalleryPaths.add(filePath_s);



                // nAPI 114 and mResponse114Handler go with this addMyTheme request. That handler
                // sends message 1, which starts createMyMission.
                HTTP_Network network = new HTTP_Network();
                network.nAPI = 114;
                network.responseHandler = mResponse114Handler;

                ArrayList<NameValuePair> postValues = null;
                try {
                    postValues = new ArrayList<NameValuePair>();
                    postValues.add(new BasicNameValuePair("type", "addMyTheme"));
                    postValues.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code)); // session キー
                    postValues.add(new BasicNameValuePair("th_date", PelrolixConfig.instance().getGlobalMTC().g_MyThemeDate));
                    postValues.add(new BasicNameValuePair("th_name", PelrolixConfig.instance().getGlobalMTC().g_MyThemeTitle));
                    postValues.add(new BasicNameValuePair("th_exp", PelrolixConfig.instance().getGlobalMTC().g_MyThemeDesc)); //my theme description
                    postValues.add(new BasicNameValuePair("th_img", PelrolixConfig.instance().getGlobalMTC().g_MyThemeThumbUrl)); //Thumb Image URL
                    postValues.add(new BasicNameValuePair("th_thum_img", PelrolixConfig.instance().getGlobalMTC().g_MyThemeThumbUrl_s)); //Thumb small Image URL
                    postValues.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code)); //org_code
                    postValues.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code)); //party_code
                    postValues.add(new BasicNameValuePair("theme_type", "1")); //My theme
                } catch (Exception e) {
                    e.printStackTrace();
                }
                network.request(PelrolixConfig.instance().getPrefixURL()+"Category/addMyTheme.jsp", postValues);
            }
		}).start();
    }

    public HashMap<String, Object> CaptureFragments() {
        // Copies edit_lay's background, the camera photo, onto DrawView so the drawing cache holds
        // the photo and overlays together. Returns that cache bitmap as the full image, plus a
        // copy scaled to a quarter of edit_lay's size; a 1080 x 1600 layout yields a 270 x 400
        // thumbnail. view is assigned only when getIsTouch() is true, which Init arranges.
        HashMap<String, Object> returnMap = new HashMap<String, Object>();
        ArrayList<Bitmap> capImgs = new ArrayList<Bitmap>();
        PhotoSortrView view = null;

        if (getIsTouch()) {
            Drawable bg = edit_lay.getBackground();
            PhotoSortrView cv = getDrawView();
            cv.setBackground(bg);
            view = cv;
        }
        Bitmap captureImg = view.getDrawingCache();
        float img_width = edit_lay.getWidth()/2;
        float img_height = edit_lay.getHeight()/2;
        Bitmap thum_bmp = Bitmap.createScaledBitmap(captureImg, edit_lay.getWidth()/4, edit_lay.getHeight()/4, true);

        capImgs.add(captureImg);

        returnMap.put("thum", thum_bmp);
        returnMap.put("origin", capImgs);
        return returnMap;
    }

	private Bitmap setImage(Intent data, String strPic) {

		// When data is given, its URI's path replaces strPic; otherwise strPic must already be a
		// file path. The file is decoded at full resolution in RGB_565 and then scaled down if it
		// exceeds the configured desired size.
		Bitmap convertBmp = null;
		File imgFile = null;

		if (data != null) {
			strPic = CUUtil.getPath(AdminEduQuickModeActivity.this, data.getData());
			imgFile = new File(strPic);
		} else {
			imgFile = new File(strPic);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		options.inSampleSize = 1;
		convertBmp = BitmapFactory.decodeFile(strPic, options);
        int desiredWidth = PelrolixConfig.instance().getDesiredWidth();
        int desiredHeight = PelrolixConfig.instance().getDesiredHeight();
        // The larger ratio decides which side is fitted: a relatively wider image is fitted to 7/8
        // of desiredWidth, otherwise to 3/5 of desiredHeight, keeping the aspect ratio. Example:
        // desired 1080 x 1920 and a 4000 x 3000 photo give ratios 3.70 and 1.56, so the width
        // becomes 1080*7/8 = 945 and the height 3000*945/4000 = 708.
        if(options.outWidth > desiredWidth || options.outHeight > desiredHeight) {
            //Determine how much to scale down the image
            float widthRatio = (float) options.outWidth / (float) desiredWidth;
            float heightRatio = (float) options.outHeight / (float) desiredHeight;
            float realWidthRatio = 0.0f;
            float realHeightRatio = 0.0f;
            float realWidth = 0.0f;
            float realHeight = 0.0f;
            if (widthRatio > heightRatio) {
                // desiredWidth*7/8 is computed in integer arithmetic before the float conversion,
                // so any fraction is truncated.
                float scaledWidth = desiredWidth*7/8;
                realWidthRatio = (float) scaledWidth / (float) options.outWidth;
                int scaledHeight = (int) (options.outHeight * realWidthRatio);
                realWidth = (float) scaledWidth;
                realHeight =  (float) scaledHeight;
            } else {
                float scaledHeight = desiredHeight*3/5;
                realHeightRatio = (float) scaledHeight / (float) options.outHeight;
                int scaledWidth = (int) (options.outWidth * realHeightRatio);
                realWidth = (float) scaledWidth;
                realHeight =  (float) scaledHeight;
            }
            CLog.d("ijk", "quick Add image on edit realWidth is "+desiredWidth+" /realHeight is "+desiredHeight);
            CLog.d("ijk", "quick Add image on edit options.outWidth is "+options.outWidth+" /options.outHeight is "+options.outHeight);
            CLog.d("ijk", "quick Add image on edit ratioWidth is "+widthRatio+" /ratioHeight is "+heightRatio);
            CLog.d("ijk", "quick Add image on edit ratioRealWidth is "+realWidthRatio+" /ratioRealHeight is "+realHeightRatio);
            CLog.d("ijk", "quick Add image on edit desiredWidth is " + (int) realWidth + " /desiredHeight is " + (int) realHeight);
            Bitmap scaledBmp = Bitmap.createScaledBitmap(convertBmp, (int) realWidth, (int) realHeight, true);
            convertBmp.recycle();
            convertBmp = scaledBmp;
        }

		// If the EXIF reader fails, the image is treated as unrotated. Otherwise the orientation
		// tag is converted to degrees and the bitmap is rotated by CUUtil.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(strPic);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
		int rotate = CUUtil.exifOrientationToDegrees(orientation);
		convertBmp = CUUtil.rotate(convertBmp, rotate);
		imgFile = null;

		return convertBmp;

	}

    private void callGalleryForInputImage(int ipn) {
        try {
            // Opens the media picker for images with request code ipn. The callGallery flag blocks
            // a second launch until onActivityResult clears it.
            if (!callGallery) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ipn);
                callGallery = true;
            }
        } catch (ActivityNotFoundException e) {
            if (!callGallery) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ipn);
                callGallery = true;
            }
        }
    }

	private void cameraCall(int aa) {
		// Starts the camera without EXTRA_OUTPUT, so the picture's URI is expected in the result
		// data. Under PICK_FROM_CAMERA, that URI goes on to the crop step.
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, aa);

	}

	private void showPicUI() {
		callGalleryForInputImage(PICK_FROM_GALLERY);
	}

	private void showDelUI() {
		// Closes any text box, then adds the delete panel with two choices. object switches
		// DrawView to DEL mode for deleting single items; all clears everything through allDelete
		// and closes the panel via disappearEraseBox.
		if(DrawView.getTextLayout()!=null){
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.del_layout, (ViewGroup)findViewById(R.id.layout));
		Button all = (Button)v.findViewById(R.id.btn_all);
		Button object = (Button)v.findViewById(R.id.btn_object);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		edit_Layout.addView(v, params);

		object.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrawView.setMode(PhotoSortrView.DEL);
				edit_Layout.removeAllViews();
				edit_Layout.setVisibility(View.GONE);
				btn_add.setClickable(true);
				btn_pen.setClickable(true);
				btn_text.setClickable(true);
				del_clicks = true;

				// setswEditor(true) matches what disappearEraseBox does when the panel closes the
				// other way.
				setswEditor(true);
			}
		});

		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrawView.allDelete();
				disappearEraseBox();
			}
		});


	}

	public void disappearEraseBox(){
		// Shared close path for the delete panel. It removes the panel, re-enables the other
		// tools, resets del_clicks so the next delete tap opens it again, and returns DrawView to
		// MOVE.
		edit_Layout.removeAllViews();
		edit_Layout.setVisibility(View.GONE);
		btn_add.setClickable(true);
		btn_pen.setClickable(true);
		btn_text.setClickable(true);
		del_clicks = true;

		setswEditor(true);

		DrawView.mUIType = PhotoSortrView.MOVE;
	}

	public void showUI(boolean t) {
		// true builds the text settings panel with a size slider and color grid; false builds the
		// pen panel with a pen type choice, size slider and color grid. Each panel is attached at
		// the bottom of edit_Layout after clearing it.
		if (t) {
			edit_Layout.removeAllViews();
			View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_lay,
					(ViewGroup) findViewById(R.id.layout));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			edit_Layout.addView(v, params);
			edit_Layout.setVisibility(View.VISIBLE);

			// Text_Index is clamped into 1..15 before it positions the slider. The slider is
			// positioned before its listener is attached, so this placement does not rewrite
			// Text_Index.
			if (Text_Index == 0){ Text_Index += 1; }

			text_width_Bar = (SeekBar) v.findViewById(R.id.text_width_bar);
			if(Text_Index == 16){ Text_Index = Text_Index-1; }
			text_width_Bar.setProgress(Text_Index);
			text_width_tv = (TextView) v.findViewById(R.id.text_width_tv);
			text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
			text_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Slider progress p maps to index p+1, with 16 folded back to 15. Example:
					// progress 4 gives index 5 and a text size of 5*6+7 = 37.
					Text_Index = progress + 1;
					if(Text_Index == 16){
						Text_Index = Text_Index-1;
					}
					text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
					setTextSize(Text_Index);
					DrawView.setTextEdit(getTextSize(), getTextColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			DrawView.setTextEdit(getTextSize(), getTextColor());


			//TODO Color Grid를 동적으로 생성...
			GridView gv = (GridView)v.findViewById(R.id.text_color_gv);
			gv.setAdapter(new Editor_GridView_Adapter(this, metrics, t_old_position));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Every cell is reset to its off drawable, then the picked cell is lit unless
					// it equals the previous pick, so tapping the same color twice leaves nothing
					// lit. Example: position 4 takes its color from colorInt[4].
					for (int i = 0; i < parent.getCount(); i++) {
						parent.getChildAt(i).setBackgroundResource(colorImg[i]);
						if (position != t_old_position) {
							parent.getChildAt(position).setBackgroundResource(colorImg_on[position]);
						}
					}
					setTextColor(Color.parseColor(colorInt[position]));
				    t_old_position = position;
					//input text modify.
					DrawView.setTextEdit(getTextSize(), getTextColor());
					// Choosing a text color here also closes the text box through editorTextModify
					// and hides the panel.
					editorTextModify();
					edit_Layout.setVisibility(View.GONE);
				}
			});

			DrawView.setTextEdit(getTextSize(), getTextColor());
		} else {
			edit_Layout.removeAllViews();
			View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pen_layout,
					(ViewGroup) findViewById(R.id.layout));
			Button basic = (Button) v.findViewById(R.id.basic_pen);
			Button brush = (Button) v.findViewById(R.id.brush_pen);

			basic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PenSel = true;
				}
			});
			brush.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PenSel = false;
				}
			});
			pen_width_Bar = (SeekBar) v.findViewById(R.id.pen_width_bar);
			pen_width_tv = (TextView) v.findViewById(R.id.pen_width_tv);

			// on first entry, derive the pen size from the current zoom
			if (!penEnteredBefore) {
				penEnteredBefore = true;
				float scaleX = edit_lay.getScaleX();
				float scaleY = edit_lay.getScaleY();
				// The larger axis scale picks a thinner pen when zoomed in, so strokes keep a
				// similar size on screen. Example: a scale of 2.5 falls in the > 2.2 band and
				// gives PenSize 4, while no zoom gives 7.
				float mScaleFactor = scaleX > scaleY ? scaleX : scaleY;
				if( mScaleFactor > 4.3f ) {
					PenSize = 1;
				} else if( mScaleFactor > 3.6f  ) {
					PenSize = 2;
				} else if( mScaleFactor > 2.9f  ) {
					PenSize = 3;
				} else if( mScaleFactor > 2.2f  ) {
					PenSize = 4;
				} else if( mScaleFactor > 1.5f  ) {
					PenSize = 5;
				} else if( mScaleFactor > 1.0f  ) {
					PenSize = 6;
				} else {
					PenSize = 7;
				}
				setSize(PenSize);
			}

			pen_width_tv.setText(getString(R.string.size) + " " + getPenSize());
			// The slider is positioned before its listener is attached, so this call does not
			// change PenSize.
			pen_width_Bar.setProgress(getPenSize());


			//TODO Color Grid를 동적으로 생성...
			GridView gv = (GridView)v.findViewById(R.id.pen_color_gv);
			gv.setAdapter(new Editor_GridView_Adapter(this, metrics, p_old_position));
			pen_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress p maps to size p+1, except at p = 15, where the bar's max is used
					// for both the label and the size.
					int tempSiz= progress + 1;
					if(tempSiz== 16){
						tempSiz= tempSiz-1;
						pen_width_tv.setText(getString(R.string.size) + " " + seekBar.getMax());
						setSize(seekBar.getMax());
					}else{
						pen_width_tv.setText(getString(R.string.size) + " " + tempSiz);
						setSize(tempSiz);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					for (int i = 0; i < parent.getCount(); i++) {
						parent.getChildAt(i).setBackgroundResource(colorImg[i]);
						if (position != p_old_position) {
							parent.getChildAt(position).setBackgroundResource(colorImg_on[position]);
						}
					}
					// Picking a pen color applies the pen type, size and color together through
					// setPenState, which also closes the panel.
					setColor(Color.parseColor(colorInt[position]));
					p_old_position = position;
					setPenState();
				}
			});

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			edit_Layout.addView(v, params);
			edit_Layout.setVisibility(View.VISIBLE);
		}
	}

	public void setPenState(){
		// Pushes the chosen pen type, size and color into DrawView, switches it to PEN mode, and
		// closes the pen panel with the other tools re-enabled. It is called after a color pick
		// and from onModeCheck when the pen panel is still open.
		penSet(PenSel,getPenSize(),getPenColor());//penSet 완료
		btn_pen.setSelected(true);
		edit_Layout.setVisibility(View.GONE);
		edit_Layout.removeAllViews();
		btn_text.setClickable(true);
		btn_del.setClickable(true);
		btn_add.setClickable(true);
		p_clicks = true;

		DrawView.mIsPenModeNow = false;
	}

	public void penSet(boolean sel,int pen_size,int pen_color){
		DrawView.setPenSetting(sel, pen_size, pen_color);
		DrawView.setMode(PhotoSortrView.PEN);
	}

	private void setTextSize(int Size) {
		// Maps the slider index linearly to a text size: index 1 gives 13, and each step adds 6.
		this.TextSize = (Size*6)+7;
	}

	private int getTextSize() {
		return TextSize;
	}
	private void setTextColor(int Color) {
		this.TextColor = Color;
	}

	private int getTextColor() {
		return TextColor;
	}
	private void setSize(int Size) {
		this.PenSize = Size;
	}

	private int getPenSize() {
		return PenSize;
	}

	private void setColor(int Color) {
		this.PenColor = Color;
	}

	private int getPenColor() {
		return PenColor;
	}

	private void showColorUI(boolean t) {
		// Builds a dialog with two radio groups; t chooses whether they edit text (true) or pen
		// (false) settings. These use the text_color, text_size, pen_color and pen_size fields,
		// which are separate from the TextColor, TextSize, PenColor and PenSize used by the slider
		// panels. Each check change is pushed to DrawView immediately.
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.sel_layout, (ViewGroup)findViewById(R.id.layout));
		RadioGroup btn1 = (RadioGroup)v.findViewById(R.id.radiogroup1);
		RadioGroup btn2 = (RadioGroup)v.findViewById(R.id.radiogroup2);

		if(t){
			if (text_color == PhotoSortrView.PAINT_RED)
				((RadioButton) btn1.getChildAt(0)).setChecked(true);
			else if (text_color == PhotoSortrView.PAINT_BLUE)
				((RadioButton) btn1.getChildAt(1)).setChecked(true);
			else if (text_color == PhotoSortrView.PAINT_BLACK)
				((RadioButton) btn1.getChildAt(2)).setChecked(true);

			if (text_size == PhotoSortrView.FONT_SIZE_1)
				((RadioButton) btn2.getChildAt(0)).setChecked(true);
			else if (text_size == PhotoSortrView.FONT_SIZE_2)
				((RadioButton) btn2.getChildAt(1)).setChecked(true);
			else if (text_size == PhotoSortrView.FONT_SIZE_3)
				((RadioButton) btn2.getChildAt(2)).setChecked(true);

			DrawView.setTextEdit(text_size, text_color);
		}else{
			if (pen_color == PhotoSortrView.PAINT_RED)
				((RadioButton) btn1.getChildAt(0)).setChecked(true);
			else if (pen_color == PhotoSortrView.PAINT_BLUE)
				((RadioButton) btn1.getChildAt(1)).setChecked(true);
			else if (pen_color == PhotoSortrView.PAINT_BLACK)
				((RadioButton) btn1.getChildAt(2)).setChecked(true);

			if (pen_size == PhotoSortrView.STROKE_SIZE_1)
				((RadioButton) btn2.getChildAt(0)).setChecked(true);
			else if (pen_size == PhotoSortrView.STROKE_SIZE_2)
				((RadioButton) btn2.getChildAt(1)).setChecked(true);
			else if (pen_size == PhotoSortrView.STROKE_SIZE_3)
				((RadioButton) btn2.getChildAt(2)).setChecked(true);

			DrawView.setPenSetting(pen_size, pen_color);
			DrawView.setType(null, false);
		}

		btn1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(t){
					// Each checked id maps to one PhotoSortrView constant; ids not listed leave
					// the value as it was.
					if (checkedId == R.id.cb_color_1)
						text_color = PhotoSortrView.PAINT_RED;
					if (checkedId == R.id.cb_color_2)
						text_color = PhotoSortrView.PAINT_BLUE;
					if (checkedId == R.id.cb_color_3)
						text_color = PhotoSortrView.PAINT_BLACK;
					DrawView.setTextEdit(text_size, text_color);
				}else{
					if (checkedId == R.id.cb_color_1)
						pen_color = PhotoSortrView.PAINT_RED;
					if (checkedId == R.id.cb_color_2)
						pen_color = PhotoSortrView.PAINT_BLUE;
					if (checkedId == R.id.cb_color_3)
						pen_color = PhotoSortrView.PAINT_BLACK;
					DrawView.setPenSetting(pen_size, pen_color);
					DrawView.setType(null, false);
				}
			}
		});
		btn2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(t){
					if (checkedId == R.id.cb_size_1)
						text_size = PhotoSortrView.FONT_SIZE_1;
					else if (checkedId == R.id.cb_size_2)
						text_size = PhotoSortrView.FONT_SIZE_2;
					else if (checkedId == R.id.cb_size_3)
						text_size = PhotoSortrView.FONT_SIZE_3;
					DrawView.setTextEdit(text_size, text_color);
				}else{
					if (checkedId == R.id.cb_size_1)
						pen_size = PhotoSortrView.STROKE_SIZE_1;
					else if (checkedId == R.id.cb_size_2)
						pen_size = PhotoSortrView.STROKE_SIZE_2;
					else if (checkedId == R.id.cb_size_3)
						pen_size = PhotoSortrView.STROKE_SIZE_3;
					DrawView.setPenSetting(pen_size, pen_color);
					DrawView.setType(null, false);
				}
			}
		});

		builder = new AlertDialog.Builder(AdminEduQuickModeActivity.this);
		builder.setTitle(R.string.quick_op9);
		builder.setView(v);
		builder.setPositiveButton(R.string.quick_op10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK puts DrawView into PEN mode for pen settings, or refreshes the text box
				// through editorTextModify for text settings.
				if (!t)
					DrawView.setMode(PhotoSortrView.PEN);
				//input text modify.
                else {
                    editorTextModify();
                }
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	public void showKeyboardUI() {
		// When textEnteredBefore is false, derives the text index from the zoom using the same
		// bands showUI uses for the pen. It then applies size and color to DrawView and toggles
		// the text box through editorTextModify.
		if (!textEnteredBefore) {
			textEnteredBefore = true;
			float scaleX = edit_lay.getScaleX();
			float scaleY = edit_lay.getScaleY();
			float mScaleFactor = scaleX > scaleY ? scaleX : scaleY;
			if( mScaleFactor > 4.3f ) {
				Text_Index = 1;
			} else if( mScaleFactor > 3.6f  ) {
				Text_Index = 2;
			} else if( mScaleFactor > 2.9f  ) {
				Text_Index = 3;
			} else if( mScaleFactor > 2.2f  ) {
				Text_Index = 4;
			} else if( mScaleFactor > 1.5f  ) {
				Text_Index = 5;
			} else if( mScaleFactor > 1.0f  ) {
				Text_Index = 6;
			} else {
				Text_Index = 7;
			}
			setTextSize(Text_Index);
		}
		DrawView.setTextEdit(getTextSize(), getTextColor());
		editorTextModify();
	}

	public void removeEditorText(){
		if(DrawView.getTextLayout()!=null){
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}
	}

	public void editorTextModify() {

		// Toggles the text input box. If DrawView already holds one, its text is cached and the
		// box removed; otherwise a new box with size slider, color grid, EditText and button is
		// inflated, registered with DrawView and shown above the keyboard.
		if (DrawView.getTextLayout() != null) {
			mCachingTextData = DrawView.getEditText().toString();
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}else{

		    edit_Layout.removeAllViews();
			View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_layout,
					(ViewGroup) findViewById(R.id.layout));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The keyboard height recorded by checkKeyboardHeight lifts the box above the soft
			// keyboard.
			params.bottomMargin = previousHeightDiffrence;


			if (Text_Index == 0){ Text_Index += 1;}

			text_width_Bar = (SeekBar) v.findViewById(R.id.text_width_bar);
			if(Text_Index == 16){ Text_Index = Text_Index-1; }
			text_width_Bar.setProgress(Text_Index);
			text_width_tv = (TextView) v.findViewById(R.id.text_width_tv);
			text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
			text_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					Text_Index = progress + 1;
					if(Text_Index == 16){
						Text_Index = Text_Index-1;
					}
					text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
					setTextSize(Text_Index);
					DrawView.setTextEdit(getTextSize(), getTextColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			//TODO Color Grid를 동적으로 생성...
			GridView gv = (GridView)v.findViewById(R.id.text_color_gv);
			gv.setAdapter(new Editor_GridView_Adapter(this, metrics, t_old_position));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					for (int i = 0; i < parent.getCount(); i++) {
						parent.getChildAt(i).setBackgroundResource(colorImg[i]);
						if (position != t_old_position) {
							parent.getChildAt(position).setBackgroundResource(colorImg_on[position]);
						}
					}
					setTextColor(Color.parseColor(colorInt[position]));
				    t_old_position = position;
					//input text modify.
					DrawView.setTextEdit(getTextSize(), getTextColor());
				}
			});

			DrawView.setTextEdit(getTextSize(), getTextColor());

			EditText edt = (EditText) v.findViewById(R.id.edt);
			Button btn = (Button) v.findViewById(R.id.btn);
			// TEXT_MD must be set before this call. MODIFY prefills the field with the text of the
			// item being edited; any other value starts the field empty and clears isModify.
			if (getTEXT_MD().equals("MODIFY")) {
				if (DrawView.getEditText() != null) {
					edt.setText(DrawView.getEditText().getText().toString());
				}
			} else {
				DrawView.isModify = false;
			}
			// DrawView must receive the views before the keyboard request, because that request
			// targets DrawView.getEditText().
			DrawView.addTextLayout(edt, btn, (RelativeLayout) v);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(DrawView.getEditText(), 2);
			text_input_Layout.addView(v, params);
			text_input_Layout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for every result so the gallery picker can be opened again after any return.
		callGallery = false;
		if (requestCode == PICK_FROM_GALLERY) {
			if (data != null) {
				// A picked gallery image is decoded by setImage and handed to DrawView with its
				// path, then placed with loadImages.
				String strPic = CUUtil.getPath(AdminEduQuickModeActivity.this, data.getData());
                DrawView.addImage(setImage(data, null),strPic);
				DrawView.setMode(PhotoSortrView.MOVE);

				// The inverse of edit_lay's scale is passed so new images appear at normal size on
				// screen; a zoom of 2 gives cX = 0.5. When either axis is at 1, the image is
				// centered in the layout; otherwise it goes to the center of the visible zoomed
				// area from getCenterX and getCenterY.
				float cX=1,cY=1;
				if(edit_lay.getScaleX() == 1 && edit_lay.getScaleY() == 1){
					cX = 1;
					cY = 1;
				}else{
					cX = (1/edit_lay.getScaleX());
					cY = (1/edit_lay.getScaleY());
				}
				if(edit_lay.getScaleX() == 1 || edit_lay.getScaleY() == 1){
					DrawView.loadImages(getApplicationContext(), edit_lay.getWidth()/2, edit_lay.getHeight()/2,cX,cY);
				}else{
					DrawView.loadImages(getApplicationContext(), getCenterX(), getCenterY(),cX,cY);
				}

			}
		} else if (requestCode == CROP_FROM_CAMERA) {
			if (data != null) {
				String strPic = CUUtil.getPath(AdminEduQuickModeActivity.this, data.getData());
				DrawView.addImage(setImage(data, null),strPic);
				DrawView.setMode(PhotoSortrView.ADD);
			}
		} else if (requestCode == PICK_FROM_CAMERA) {
			if (data != null) {
				// The camera's URI goes to the system crop activity, which returns a 400 x 400,
				// 1:1 result under CROP_FROM_CAMERA.
				Uri uri = data.getData();
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(uri, "image/*");
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("outputX", 400);
				cropIntent.putExtra("outputY", 400);
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				startActivityForResult(cropIntent, CROP_FROM_CAMERA);

			}
		} else if (requestCode == CAPTURE_IMAGE_CAPTURE_CODE) {//soldelix quick
            // A cancelled first capture, with result code 0, finishes the activity, since the
            // editor has no background without it.
            if(resultCode == 0){finish();}
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Files under 1,000,000 bytes decode at full size. Larger ones use inSampleSize 4, a
            // quarter of each side, so a 4000 x 3000 photo becomes 1000 x 750.
            if(new File(mFilePath).length() < 1000000 ) {
                options.inSampleSize = 1;
            }else {
                options.inSampleSize = 4;
            }
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inDither = true;
            Bitmap bit = BitmapFactory.decodeFile(mFilePath, options);
            try {
                ExifInterface exif = null;
                exif = new ExifInterface(getRealPathFromURI(outputFileUri));
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotate = CUUtil.exifOrientationToDegrees(orientation);
                bit = CUUtil.rotate(bit, rotate);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The rotated photo becomes the background of edit_lay, which CaptureFragments later
            // copies onto DrawView and onDestroy recycles.
            BitmapDrawable bitmap_obj = new BitmapDrawable(bit);
            edit_lay.setBackground(bitmap_obj);
            DrawView.mUIType = PhotoSortrView.MOVE;
		} else if (resultCode == RESP_QUICKTHEME_REG) {
			finish();
		} else if (requestCode == CAPTURE_IMAGE_FROM_SELECTION) {//soldelix quick
            // Unlike the first capture, a cancelled selection capture is simply ignored. The
            // result intent is rebuilt from outputFileUriFromSelection so setImage can resolve the
            // file path. When unzoomed, placement uses the device size rather than the layout
            // size.
            if(resultCode != RESULT_CANCELED) {
                String strPic = CUUtil.getPath(getApplicationContext(), outputFileUriFromSelection);
                Intent dataIntent = new Intent();
                dataIntent.setData(outputFileUriFromSelection);
                DrawView.addImage(setImage(dataIntent, null), strPic);
                DrawView.setMode(PhotoSortrView.MOVE);
                // register the captured picture in the gallery
                allGellaryToImgFile(getApplicationContext(), outputFileUriFromSelection);

				float cX = 1, cY = 1;
				if (edit_lay.getScaleX() == 1 && edit_lay.getScaleY() == 1) {
					cX = 1;
					cY = 1;
				} else {
					cX = (1 / edit_lay.getScaleX());
					cY = (1 / edit_lay.getScaleY());
				}
				if (edit_lay.getScaleX() == 1 || edit_lay.getScaleY() == 1) {
					DrawView.loadImages(getApplicationContext(), PelrolixConfig.mDeviceWidth / 2, PelrolixConfig.mDeviceHeight / 2, cX, cY);
				} else {
					DrawView.loadImages(getApplicationContext(), getCenterX(), getCenterY(), cX, cY);
                }
            }
		}

	}

	// camera: save to gallery
	private void allGellaryToImgFile( Context con, Uri uri )
	{
		// From KITKAT, only the single file is scanned; older versions broadcast a media-mounted
		// intent for the whole external storage.
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT )
		{
			Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
			Uri contentUri = uri;
			mediaScanIntent.setData( contentUri );
			con.sendBroadcast( mediaScanIntent );
		}
		else
		{
			con.sendBroadcast( new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.parse( "file://"+ Environment.getExternalStorageDirectory() ) ) );
		}
	}

	public Bitmap rotate(Bitmap src, int degree){

		// create new matrix object
		Matrix matrix = new Matrix();
		// Returns a new bitmap rotated by degree, with filtering, and recycles src, so callers
		// must switch to the returned bitmap.
		int width = src.getWidth();
		int height = src.getHeight();
		// setup rotation degree
		matrix.postRotate(degree);

		// return new bitmap rotated using matrix
		Bitmap rotate_bit = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
		src.recycle();
		return rotate_bit;
	}
	//two ways for finding the path of image
	private String getRealPathFromURI(Uri contentUri){
		// Without a cursor, the URI's own path is used; otherwise the DATA column of the first
		// row. The cursor is closed after that read.
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		String filePath;
		if (cursor == null) {
			filePath = contentUri.getPath();
		} else {
			cursor.moveToFirst();
			int col = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			filePath = cursor.getString(col);
			cursor.close();
		}
		return filePath;
	}

	@Override
	public void onUpdate(boolean t) {
		// false closes the text box. true inflates a fresh text editor and hands it to DrawView
		// without adding it to text_input_Layout.
		if (!t) {
			disappearTextBox();
		} else {
			edit_Layout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) AdminEduQuickModeActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
			final View v = inflater.inflate(R.layout.text_layout, (ViewGroup) findViewById(R.id.layout));
			final EditText edt = (EditText) v.findViewById(R.id.edt);
			Button btn = (Button) v.findViewById(R.id.btn);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = previousHeightDiffrence;

			DrawView.addTextLayout(edt, btn, (RelativeLayout) v);
		}
	}

	public void disappearTextBox() {
		// Acts only when a text box exists. Resetting TextOnOff lets the next text tap open a box
		// again.
		if (DrawView.getTextLayout() != null) {
			TextOnOff = true;
			edit_Layout.removeAllViews();
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}
	}
	@Override
	public void onImageComplete() {
		// Resets TextOnOff so the text button opens a box on its next tap.
		TextOnOff = true;
	}

	@Override
	public void onClear(boolean b, String str1, String str2) {
		if (DrawView.getTextLayout() != null) {
			text_input_Layout.removeView(DrawView.getTextLayout());
			DrawView.ClearTextLayout();
		}
	}
	@Override
	public void onTextColor() {
		// Entered when DrawView asks to edit an existing text item. MODIFY makes editorTextModify
		// prefill the field, NULL mode stops canvas gestures while typing, and TextOnOff false
		// marks the box as open for onModeCheck.
		setTEXT_MD("MODIFY");
		DrawView.setMode(PhotoSortrView.NULL);
		showKeyboardUI();
		TextOnOff = false;
	}

	public void setTEXT_MD(String str){
		TEXT_MD = str;
	}

	public String getTEXT_MD(){
		return TEXT_MD;
	}


	public PhotoSortrView getDrawView() {
		return DrawView;
	}

	public void setDrawView(PhotoSortrView mDrawView) {
		this.DrawView = mDrawView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back caches and removes any open text box before finishing; every key returns false.
		switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (DrawView.getTextLayout() != null) {
                    mCachingTextData = DrawView.getEditText().toString();
                    text_input_Layout.removeView(DrawView.getTextLayout());
                    DrawView.ClearTextLayout();
                }
                finish();
                return false;
		}
		return false;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap behind edit_lay's background, the camera photo, and detaches the
        // drawable. edit_lay is set to null only when such a bitmap was found.
        Drawable background = edit_lay.getBackground();
        if( background instanceof BitmapDrawable )
        {
            Bitmap bmp = ((BitmapDrawable) background).getBitmap();
            if( bmp != null )
            {
                bmp.recycle();
                edit_lay.setBackgroundDrawable( null );
                background.setCallback( null );
                edit_lay = null;
            }

            System.gc();
        }
    }

    @Override
    public void onZoom(float zoomX,float zoomY, float rpivotXC,float rpivotYC,float rpivotXP,float rpivotYP) {
        CLog.d("zoom", "onZoom scalex:" + zoomX + "/scaley:" + zoomY);
        CLog.d("zoom", "onZoom pivotcx:" + rpivotXC + "/pivotcy:" + rpivotYC);
        CLog.d("zoom", "onZoom pivotpx:" + rpivotXP + "/pivotpy:" + rpivotYP);
        CLog.d("zoom", "onZoom edit_lay.getPivotX():" + edit_lay.getPivotX() + "/edit_lay.getPivotY():" + edit_lay.getPivotY());
        CLog.d("zoom", "onZoom edit_lay.getWidth():" + edit_lay.getWidth() + "/edit_lay.getHeight():" + edit_lay.getHeight());
        // At scale 1, the pivot comes straight from rpivotXC/YC. When already zoomed, the shift
        // between the two reported pivots is divided by the new zoom and added to the current
        // pivot. Example: pivot 400, XC 600, XP 500 and zoom 2 give 400 + 100/2 = 450.
        float xCalcu = rpivotXC;
        float yCalcu = rpivotYC;

        if(edit_lay.getScaleX() != 1 || edit_lay.getScaleY() != 1) {
            xCalcu = (rpivotXC - rpivotXP)/zoomX;
            yCalcu = (rpivotYC - rpivotYP)/zoomY;
            CLog.d("zoom", "onZoom (pivotcx - pivotpx)/scalex:" + xCalcu + "/(pivotcy - pivotpy)/scaley:" + yCalcu);
            xCalcu += edit_lay.getPivotX();
            yCalcu += edit_lay.getPivotY();
        }

        // Pivots are clamped to 0..width and 0..height so zooming cannot move the focus off the
        // canvas.
        if( xCalcu < 0 ){
           xCalcu = 0f;
        }
        if( yCalcu < 0 ){
           yCalcu = 0f;
        }
        if( xCalcu > edit_lay.getWidth() ){
            xCalcu = edit_lay.getWidth();
        }
        if( yCalcu > edit_lay.getHeight() ){
            yCalcu = edit_lay.getHeight();
        }
        CLog.d("zoom", "onZoom xCalcu:" + xCalcu + "/yCalcu:" + yCalcu);

        // DrawView gets the same scale and pivot as edit_lay so its touch mapping matches the
        // scaled background.
        DrawView.setLayoutScale(zoomX, zoomY);
        //동적 변화에 대한 Pivot유지
        DrawView.setLayoutPivot(xCalcu,yCalcu);

        edit_lay.setScaleX(zoomX);
        edit_lay.setScaleY(zoomY);
        edit_lay.setPivotX(xCalcu);
        edit_lay.setPivotY(yCalcu);

    }

    @Override
    public void onMove(float rpivotdiffX, float rpivotdiffY) {
        CLog.d("zoom", "onMove pivotx:" + edit_lay.getPivotX() + "/pivoty:" + edit_lay.getPivotY());
        CLog.d("zoom", "onMove pivotdiffx:" + rpivotdiffX + "/pivotdiffy:" + rpivotdiffY);
        // Panning shifts the pivot by the reported difference and then clamps it. Example: with
        // width 1000, a pivot of 950 and a diff of 100 give 1050, clamped to 1000.
        float xCalcu = edit_lay.getPivotX() + rpivotdiffX;
        float yCalcu = edit_lay.getPivotY() + rpivotdiffY;

        if( xCalcu < 0 ){
            xCalcu = 0f;
        }
        if( yCalcu < 0 ){
            yCalcu = 0f;
        }
        if( xCalcu > edit_lay.getWidth() ){
            xCalcu = edit_lay.getWidth();
        }
        if( yCalcu > edit_lay.getHeight() ){
            yCalcu = edit_lay.getHeight();
        }

        CLog.d("zoom", "onMove xCalcu:" + xCalcu + "/yCalcu:" + yCalcu);
        //동적 변화에 대한 Pivot유지
        DrawView.setLayoutPivot(xCalcu,yCalcu);

        edit_lay.setPivotX(xCalcu);
        edit_lay.setPivotY(yCalcu);
    }


	public float getCenterX() {
		// Returns the layout x coordinate at the center of the visible area when zoomed about the
		// pivot. The visible width is width/scale, and its left edge lies at pivot/width of the
		// hidden width. Example: width 1000, scale 2 and pivot 0 give a visible range of 0..500
		// and a center of 250; pivot 500 gives 250..750 and a center of 500.
		float dviewWidth = edit_lay.getWidth();
		float dcalcuWidth = edit_lay.getWidth()/edit_lay.getScaleX();
		float dcenterX = dviewWidth - dcalcuWidth;
		dcenterX = edit_lay.getPivotX()/dviewWidth*dcenterX;
		dcalcuWidth += dcenterX;
		return (dcenterX+dcalcuWidth)/2;
	}
	public float getCenterY() {
		// The same calculation as getCenterX, on the vertical axis with height, scaleY and pivotY.
		float dviewHeight = edit_lay.getHeight();
		float dcalcuHeight = edit_lay.getHeight()/edit_lay.getScaleY();
		float dcenterY = dviewHeight - dcalcuHeight;
		dcenterY = edit_lay.getPivotY()/dviewHeight*dcenterY;
		dcalcuHeight += dcenterY;
		return (dcenterY+dcalcuHeight)/2;
	}

    @Override
    public void onModeCheck() {
        // DrawView calls this on a mode change; it closes whichever panel is still open. A
        // still-open pen panel is applied through setPenState rather than discarded, and an open
        // text box also hides the soft keyboard before DrawView returns to MOVE.
        if( !del_clicks ){
            disappearEraseBox();
        }
        if( !p_clicks ){
            setPenState();
        }
        if( !TextOnOff ){
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(DrawView.getEditText().getWindowToken(), 0);
            disappearTextBox();
            DrawView.mUIType = PhotoSortrView.MOVE;
        }
    }


    /**
     * Counts addMyWorkSheet replies and sends message 3 once the count reaches the mission total.
     * With the single mission from setQuickThemeData, the first 200 reply is enough. Any other
     * status throws and sends nothing, so the progress dialog stays up.
     */
    ResponseHandler<String> mResponse3Handler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                        mCntWorksheetLoop++;
                        if( mCntWorksheetLoop >= PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.size() ) {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                }
            } else {
                throw new ClientProtocolException("Unexpected response status: " + status);
            }
            return null;
        }
    };


    /**
     * Parses the addMyMission reply and stores each entry's miss_code on the mission at the same
     * index, so the server's order must match g_MyMissionList. Message 2 is sent whenever a body
     * is present, even if parsing fails.
     */
    ResponseHandler<String> mResponse2Handler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                // 데이터 파싱을 여기서 진행
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String result = EntityUtils.toString(entity);
                    byte[] data = result.getBytes(Charset.forName("UTF-8"));

                    ParserJson pj = new ParserJson();
                    boolean parsing_complete = pj.convJson(data);

                    String sParsingObject = "";
                    if(parsing_complete)
                    {
                        sParsingObject = pj.parsingObject("data");
                        ArrayList<String> jsonArray = null;
                        jsonArray = pj.parsingArray(sParsingObject); // JSONArray와 같은 형태 입니다.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                pj.chgJson(jsonArray.get(i));

                                //miss code를 셋팅한다.
                                PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyMissionCode = pj.parsingObject("miss_code");
                            }
                        }
                    }

                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            } else {
                throw new ClientProtocolException("Unexpected response status: " + status);
            }
            return null;
        }
    };


    /**
     * Reads th_code from each entry of the data array into g_MyThemeCode, with the last entry
     * winning. It then sends message 1 so createMyMission can send that code.
     */
    ResponseHandler<String> mResponse114Handler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                // 데이터 파싱을 여기서 진행
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String result = EntityUtils.toString(entity);
                    byte[] data = result.getBytes(Charset.forName("UTF-8"));
                    CLog.d("kcn", "AdminEduQuickModeActivity.mResponse114Handler.handleResponse() res:" + new String(data));

                    ParserJson pj = new ParserJson();
                    boolean parsing_complete = pj.convJson(data);

                    if(parsing_complete)
                    {
                        ArrayList<String> jsonArray = pj.parsingArray(pj.parsingObject("data"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                pj.chgJson(jsonArray.get(i));

                                //theme code를 셋팅한다.
                                PelrolixConfig.instance().getGlobalMTC().g_MyThemeCode = pj.parsingObject("th_code");
                            }
                        }
                    }

                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            } else {
                throw new ClientProtocolException("Unexpected response status: " + status);
            }
            return null;
        }
    };

    public void createMyMission(){
        // Runs on its own thread and needs g_MyThemeCode from the addMyTheme reply. Missions are
        // sent as mission_data of the form {"mission_list":[{"miss_name":…,"miss_exp":…}]} in list
        // order, which mResponse2Handler relies on when matching codes back.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //콘텐츠 등록
                HTTP_Network network = new HTTP_Network();
                network.nAPI = 115;
                network.responseHandler = mResponse2Handler;

                JSONObject jsonobj = new JSONObject(); // 문서화 하는 VO.
                JSONArray jArray = new JSONArray(); // 여러 VO의 모임
                ArrayList<NameValuePair> postValues = null;
                try {
                    postValues = new ArrayList<NameValuePair>();

                    postValues.add(new BasicNameValuePair("type", "addMyMission"));
                    postValues.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
                    postValues.add(new BasicNameValuePair("th_code", PelrolixConfig.instance().getGlobalMTC().g_MyThemeCode));

                    int mission_id = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.size();
                    for(int i=0; i<mission_id; i++) {
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("miss_name", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyMissionTitle);
                            jObj.put("miss_exp", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyMissionDesc);
                            jArray.put(jObj);
                        }catch (JSONException e) {e.printStackTrace(); }
                    }
                    try {
                        jsonobj.put("mission_list", jArray);
                    } catch (JSONException e) {e.printStackTrace();}

                    postValues.add(new BasicNameValuePair("mission_data", jsonobj.toString()));
                    postValues.add(new BasicNameValuePair("org_code",PelrolixConfig.instance().getGlobalUC().g_org_code));
                    postValues.add(new BasicNameValuePair("party_code",PelrolixConfig.instance().getGlobalUC().g_party_code));
                    postValues.add(new BasicNameValuePair("theme_type", "1"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                network.request(PelrolixConfig.instance().getPrefixURL()+"Category/addMyMission.jsp", postValues);
            }
        }).start();
    }

    /**
     * 퀵모드의 경우(For Local)
     */
    public void createWorkSheets_local(){
        // Used when the server type is neither REAL nor TEST. Each worksheet and thumbnail file is
        // renamed to a timestamped name in its own folder and posted as a multipart images part to
        // fileupload.jsp with upload_type=temp. The matching temp download URL is recorded for the
        // addMyWorkSheet requests.
        mCntWorksheetLoop = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {

                String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
                //soldelix - temp directory
                String http_temp = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + session + "/temp/";

                try{
                    // Relaxes the thread policy to permit all operations on this worker thread,
                    // which makes the blocking uploads below.
                    if (android.os.Build.VERSION.SDK_INT > 9) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                    }
                    HttpClient client;
                    //이미지 등록
                    int mission_id = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.size();
                    for(int i=0; i<mission_id; i++) {
                        int myworksheet_path = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyWorkSheetGalleryPaths.size();
                        PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls = new ArrayList<String>();
                        PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3ThumUrls = new ArrayList<String>();
                        for (int j = 0; j < myworksheet_path; j++) {
                            // Names join a yyyyMMddhhmmss stamp with the loop index, so names made
                            // within the same second differ only by that index.
                            final String imageStamp = "my" + DateFormat.format( "yyyyMMddhhmmss", new Date() ).toString();
                            String fileName = imageStamp + Integer.toString(j) + ".png";
                            String file_path = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(0).g_MyWorkSheetGalleryPaths.get(0);
                            client = new DefaultHttpClient();
                            HttpPost postRequest = new HttpPost(PelrolixConfig.instance().getPrefixURL() + "upload/fileupload.jsp?session=" + session + "&upload_type=temp");
                            MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); // 업로드 하고자 할때는 항상 이렇게 한다!

                            File file = new File(file_path);
                            // The canonical parent path keeps its trailing slash:
                            // /a/quicktheme/quicktheme.png gives /a/quicktheme/, so the renamed
                            // file stays in the same folder.
                            String file_path_t = file.getCanonicalPath().substring(0, file.getCanonicalPath().lastIndexOf("/") + 1);
                            File file_new = new File(file_path_t + fileName);
                            file.renameTo(file_new);
                            FileBody filebody = new FileBody(file_new);
                            PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls.add(http_temp + fileName);
                            multiPartEntity.addPart("images", filebody); // 파라미터명은 일단 images로 통일한다...
                            postRequest.setEntity(multiPartEntity);
                            client.execute(postRequest);
                            // Each worksheet upload advances the progress dialog by one; with a
                            // single worksheet it reaches the max of 1 set in
                            // createMyThemeMissionWorkSheet.
                            HProgressDialog.incrementProgressBy(1);
                        }


                        final String imageStamp = "my_thum" + DateFormat.format( "yyyyMMddhhmmss", new Date() ).toString();
                        String fileName = imageStamp + Integer.toString(i) + ".png";
                        String file_path = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(0).g_MyWorkThumGalleryPaths.get(0);
                        client = new DefaultHttpClient();
                        HttpPost postRequest = new HttpPost(PelrolixConfig.instance().getPrefixURL() + "upload/fileupload.jsp?session=" + session + "&upload_type=temp");
                        MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); // 업로드 하고자 할때는 항상 이렇게 한다!

                        File file = new File(file_path);
                        String file_path_t = file.getCanonicalPath().substring(0, file.getCanonicalPath().lastIndexOf("/") + 1);
                        File file_new = new File(file_path_t + fileName);
                        file.renameTo(file_new);
                        FileBody filebody = new FileBody(file_new);
                        PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3ThumUrls.add(http_temp + fileName);
                        multiPartEntity.addPart("images", filebody); // 파라미터명은 일단 images로 통일한다...
                        postRequest.setEntity(multiPartEntity);
                        client.execute(postRequest);
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                // One addMyWorkSheet request goes out per mission, all sharing mResponse3Handler,
                // whose counter was reset at the start of this method.
                HTTP_Network network = new HTTP_Network();
                network.nAPI = 116;
                network.responseHandler = mResponse3Handler;

                //워크시트 Insert
                int mission_id = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.size();
                for(int i=0; i<mission_id; i++){
                    JSONObject jsonobj = new JSONObject(); // 문서화 하는 VO.
                    JSONArray jArray = new JSONArray(); // 여러 VO의 모임
                    ArrayList<NameValuePair> postValues = null;

                    try {
                        postValues = new ArrayList<NameValuePair>();

                        postValues.add(new BasicNameValuePair("type", "addMyWorkSheet"));
                        postValues.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
                        postValues.add(new BasicNameValuePair("th_code", PelrolixConfig.instance().getGlobalMTC().g_MyThemeCode));
                        postValues.add(new BasicNameValuePair("miss_code", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyMissionCode));

                        int worksheet_id = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls.size();
                        for(int j=0; j<worksheet_id; j++) {

                            try {
                                JSONObject jObj = new JSONObject();
                                jObj.put("work_img", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls.get(j));
                                jArray.put(jObj);

                            } catch (JSONException verror) {
                                verror.printStackTrace();
                            }
                        }
                        try {
                            jsonobj.put("work_list", jArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        postValues.add(new BasicNameValuePair("work_data", jsonobj.toString()));
                        postValues.add(new BasicNameValuePair("org_code",PelrolixConfig.instance().getGlobalUC().g_org_code));
                        postValues.add(new BasicNameValuePair("party_code",PelrolixConfig.instance().getGlobalUC().g_party_code));
                        postValues.add(new BasicNameValuePair("theme_type", "1"));
                        postValues.add(new BasicNameValuePair("miss_thum_img", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3ThumUrls.get(0))); //메인게시물 Thum Link

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    network.request(PelrolixConfig.instance().getPrefixURL()+"Category/addMyWorkSheet.jsp", postValues);
                }
            }
        }).start();
    }


    /**
     * 퀵모드의 경우 테마 삭제
     */
    public void DeleteDirectory(String target) {
        // Deletes children depth first, then the folder itself, and asks the media scanner to
        // rescan storage after each folder. listFiles returns null for a missing path or a plain
        // file, in which case nothing is deleted or broadcast.
        File folder = new File(target);
        File[] childFileList = folder.listFiles();
        if(childFileList!=null){
            for(File childFile : childFileList) {
                if(childFile.isDirectory()) {
                    DeleteDirectory(childFile.getAbsolutePath());     //하위 디렉토리 루프
                }
                else {
                    childFile.delete();    //하위 파일삭제
                }
            }
            folder.delete();   //root 삭제
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Steps the upload chain on the thread that constructed the activity, so the network callbacks
     * only post messages. Message 1, after addMyTheme, starts createMyMission; message 2, after
     * addMyMission, starts the upload path chosen by server type; message 3, after all worksheets,
     * closes the dialog and opens AdminMyThemeRegActivity.
     */
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg){
            if( msg.what == 1 ) {
                createMyMission();
            } else if( msg.what == 2 ){
                    if( PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL  || PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST ) {
                        createMyWorkSheets();
                    }else{
                        createWorkSheets_local();
                    }
            } else if( msg.what == 3 ) {
                HProgressDialog.dismiss();
                HProgressDialog = null;
                Intent intent = new Intent();
                // Passes on the theme code from the addMyTheme reply; this activity finishes right
                // after starting the registration screen.
                intent.putExtra("themecode", PelrolixConfig.instance().getGlobalMTC().g_MyThemeCode);
                intent.putExtra("caller", "AdminEduQuickModeActivity");
                intent.setClass( getApplicationContext(), AdminMyThemeRegActivity.class );
                startActivityForResult(intent, REQ_QUICKTHEME_REG);
                finish();
            }
        }
    };

    /**
     * 워크시트 이미지를 AWS S3에 올리고 등록
     */
    public void createMyWorkSheets(){
        // For REAL and TEST servers. Uploads each worksheet file and each mission's first
        // thumbnail with the S3 TransferManager to bucket insuser, under session/mytheme/ and
        // session/mytheme_thumb/, waiting for each upload before starting the next. It then sends
        // the addMyWorkSheet requests with the resulting URLs.
        mCntWorksheetLoop = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {

                //soldelix aws s3
                String session = PelrolixConfig.instance().getGlobalUC().g_session_code+"/";
                String httpfilename = session+"mytheme/";
                String httpfilename_thum = session+"mytheme_thumb/";
                String http_path = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + httpfilename;
                String http_path_thum = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + httpfilename_thum;
                Upload upload;
                manager = PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());
                //이미지 등록
                int mission_id = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.size();
                for(int i=0; i<mission_id; i++) {

                    // Missions without gallery paths are skipped and get no URL lists.
                    if(PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyWorkSheetGalleryPaths!=null) {

                        int myworksheet_path = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyWorkSheetGalleryPaths.size();

                        PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls = new ArrayList<String>();
                        PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3ThumUrls = new ArrayList<String>();
                        for (int j = 0; j < myworksheet_path; j++) {
                            final String imageStamp = "my" + DateFormat.format( "yyyyMMddhhmmss", new Date() ).toString();
                            String fileName = imageStamp + Integer.toString(j) + ".png";
                            upload = manager.upload("insuser", httpfilename + fileName, new File(PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyWorkSheetGalleryPaths.get(j)));

                            // The public URL is recorded and the progress advanced as soon as the
                            // upload is queued. waitForCompletion then blocks this thread until
                            // the transfer ends, and an interrupt is only logged.
                            PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls.add(http_path + fileName);
                            HProgressDialog.incrementProgressBy(1);
                            try {
                                upload.waitForCompletion();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //AWS s3 thum image insert
                        final String imageStamp = "thum" + DateFormat.format( "yyyyMMddhhmmss", new Date() ).toString();
                        String fileName = imageStamp + Integer.toString(i) + ".png";
                        upload = manager.upload("insuser", httpfilename_thum + fileName, new File(PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyWorkThumGalleryPaths.get(0)));

                        PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3ThumUrls.add(http_path_thum + fileName);

                        try {
                            upload.waitForCompletion();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // shutdownNow releases the manager after every upload has been waited on.
                manager.shutdownNow();

                HTTP_Network network = new HTTP_Network();
                network.nAPI = 116;
                network.responseHandler = mResponse3Handler;

                //워크시트 Insert
                int mission_id2 = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.size();
                for(int i=0; i<mission_id2; i++){
                    JSONObject jsonobj = new JSONObject(); // 문서화 하는 VO.
                    JSONArray jArray = new JSONArray(); // 여러 VO의 모임
                    ArrayList<NameValuePair> postValues = null;

                    try {
                        postValues = new ArrayList<NameValuePair>();

                        postValues.add(new BasicNameValuePair("type", "addMyWorkSheet"));
                        postValues.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
                        postValues.add(new BasicNameValuePair("th_code", PelrolixConfig.instance().getGlobalMTC().g_MyThemeCode));
                        postValues.add(new BasicNameValuePair("miss_code", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyMissionCode));

                        // work_data lists every uploaded worksheet URL of the mission as
                        // {"work_list":[{"work_img":…}]}.
                        int worksheet_id = PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls.size();
                        for(int j=0; j<worksheet_id; j++) {

                            try {
                                JSONObject jObj = new JSONObject();
                                jObj.put("work_img", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3Urls.get(j));
                                jArray.put(jObj);

                            } catch (JSONException verror) {
                                verror.printStackTrace();
                            }
                        }
                        try {
                            jsonobj.put("work_list", jArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        postValues.add(new BasicNameValuePair("work_data", jsonobj.toString()));
                        postValues.add(new BasicNameValuePair("org_code",PelrolixConfig.instance().getGlobalUC().g_org_code));
                        postValues.add(new BasicNameValuePair("party_code",PelrolixConfig.instance().getGlobalUC().g_party_code));
                        postValues.add(new BasicNameValuePair("theme_type", "1"));
                        postValues.add(new BasicNameValuePair("miss_thum_img", PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.get(i).g_MyAWS3ThumUrls.get(0))); //메인게시물 Thum Link

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    network.request(PelrolixConfig.instance().getPrefixURL()+"Category/addMyWorkSheet.jsp", postValues);
                }

            }
        }).start();
    }


}
