/*
 * Runs one page of a mission worksheet: a report card (photo plus text) over a background image in
 * edit_lay, with a PhotoSortrView layer (DrawView) holding photos, text and pen strokes. init
 * loads the background from local war contents or through DownloadMWImageTaskForMission, and
 * restoreWorksheetFromDB then replays saved objects. Text, pen, erase and photo panels are
 * inflated on demand, and DrawView callbacks keep edit_lay's zoom and pivot and the open panels in
 * step. To send or save, ProgressDlg captures every touched sibling page as JPEG files under
 * soldelix/temp and temp2, then opens SubmitActivity unless only saving.
 */
package net.pelrolix.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarel.editor.PhotoSortrView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MissionWorkSheetInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.R;
import net.pelrolix.activity.BeaconDeployConfirmActivity;
import net.pelrolix.activity.MissionWorkActivity;
import net.pelrolix.activity.SubmitActivity;
import net.pelrolix.adapter.Editor_GridView_Adapter;
import net.pelrolix.adapter.MissionDBAdapter;
import net.pelrolix.message.util.CUUtil;
import net.pelrolix.util.CLog;

/**
 * The fragment is the listener for every DrawView callback it implements; init registers this
 * instance for each of them, except onZoom, which is registered only outside war mode.
 */
public class MissionWorkFragment extends Fragment implements View.OnClickListener, PhotoSortrView.onImageCompleteListener, PhotoSortrView.ClearListener, PhotoSortrView.onTextColorListener, PhotoSortrView.TextEditOpenCloseListener, PhotoSortrView.onZoomListener, PhotoSortrView.onMoveListener, PhotoSortrView.onModeCheckListener {

    /////////////////////////////////////////////////////////////////////////////////////////////
    // variable
    /////////////////////////////////////////////////////////////////////////////////////////////

    public static final int RESULT_CANCELED = 0;
    /**
     * Request codes for startActivityForResult, routed in onActivityResult. PICK_FROM_CAMERA and
     * CROP_FROM_CAMERA form a two-step capture-then-crop chain, and PICK_FROM_GALLERY is the code
     * showPicUI uses.
     */
    private static final int PICK_FROM_GALLERY = 100;
    private static final int PICK_FROM_CAMERA = 200;
    private static final int CROP_FROM_CAMERA = 300;

    /**
     * REQ_SUBMIT_OK starts SubmitActivity. The three RESULT_SUBMIT values are the result codes
     * onActivityResult tells apart, and each of them ends with the parent activity finishing.
     */
    private static final int REQ_SUBMIT_OK = 1400;
    private static final int RESULT_SUBMIT_OK = 1401;
    private static final int RESULT_SUBMIT_CANCEL = 1402;
    private static final int RESULT_SUBMIT_ERROR = 1403;

    /**
     * Must be set through setParentActivity before onCreateView, which reads the display metrics
     * through it; onDestroy clears it.
     */
    MissionWorkActivity mParentActivity;
    View vFrgment;

    /**
     * Must be set through setMissionWorkSheetInfos before the view is created. init reads its work
     * image and work code without a null check, so a null value here throws NullPointerException.
     */
    MissionWorkSheetInfo mMissionWorkSheetInfos;

    private LinearLayout war_rl_question_report_rlt;
    /**
     * Read once per instance at construction from the global user config; init separately parses
     * the same value into mUserType.
     */
    private String sUserType = PelrolixConfig.instance().getGlobalUC().g_user_type;
    private int mUserType;

    /**
     * These fields are static, so every instance shares them. Each newInstance call overwrites
     * them, and all existing pages then see the latest mode, mission code and mission index.
     */
    private static boolean mIsWar;
    private static String mission_code;
    private static int mission_index;

    public MissionWorkActivity getParentActivity() {
        return mParentActivity;
    }

    public void setParentActivity(MissionWorkActivity parentActivity) {
        this.mParentActivity = parentActivity;

    }

    private boolean mIsTouch = false;

    public PhotoSortrView getDrawView() {
        return DrawView;
    }

    public void setDrawView(PhotoSortrView drawView) {
        DrawView = drawView;
    }

    /**
     * Drawing layer found in init. It is public so the parent activity and sibling pages can reach
     * it, and onDestroy sets it to null after clearing its data.
     */
    public PhotoSortrView DrawView = null;
    /**
     * Thumbnail paths collected during a send. ProgressDlg clears the list in onPreExecute and
     * copies it into the global ms_ImgPath once progress reaches 100.
     */
    public ArrayList<String> GalleryPath = new ArrayList<String>();

    public MissionWorkSheetInfo getMissionWorkSheetInfos() {
        return mMissionWorkSheetInfos;
    }

    public void setMissionWorkSheetInfos(MissionWorkSheetInfo workSheetInfos) {
        CLog.d("kcn", "MissionWorkFragment.setMissionWorkSheetInfos()  mw:" + workSheetInfos);
        this.mMissionWorkSheetInfos = workSheetInfos;
    }

    private DownloadMWImageTaskForMission mDownloadAsync;
    /**
     * Holds the war-mode background first, and later the report card's preview photo; each photo
     * pick or restore replaces it.
     */
    private Bitmap imageBitmap;
    /**
     * Toggled by edit_popup, and set back to true whenever the erase panel or the object-erase
     * choice closes.
     */
    private boolean swEditor = true;
    /**
     * Last chosen grid positions for text and pen colours. The start value 9 is one past the last
     * index, 8, of the nine-entry colour arrays, so at first it matches no real colour position.
     */
    private int t_old_position = 9;
    private int p_old_position = 9;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    public String TEXT_MD = null;
    private boolean PenSel = true;

    private int TextColor = Color.BLACK;
    /**
     * Text_Index is the slider step, and TextSize is derived from it as 6 * index + 7, so the
     * start value 7 gives 49; setTextSize uses the same formula.
     */
    private int Text_Index = 7;
    private int TextSize = 6 * Text_Index + 7;

    private int PenSize = 7;
    private int PenColor = Color.BLACK;

    ProgressDialog mProgressDialog;
    public RelativeLayout edit_Layout, text_input_Layout;

    DisplayMetrics metrics;
    private SeekBar text_width_Bar, pen_width_Bar;
    private TextView text_width_tv, pen_width_tv;

    /**
     * These three arrays are parallel by grid position. colorImg and colorImg_on hold the plain
     * and highlighted swatch images, and colorInt holds the colour passed to Color.parseColor; for
     * example, position 4 pairs the blue swatches with #0000ff.
     */
    private int[] colorImg = { R.drawable.edit_color_red, R.drawable.edit_color_orange, R.drawable.edit_color_yellow, R.drawable.edit_color_green, R.drawable.edit_color_blue, R.drawable.edit_color_purple, R.drawable.edit_color_pink, R.drawable.edit_color_white, R.drawable.edit_color_black};
    private int[] colorImg_on = { R.drawable.edit_color_red_on, R.drawable.edit_color_orange_on, R.drawable.edit_color_yellow_on, R.drawable.edit_color_green_on, R.drawable.edit_color_blue_on, R.drawable.edit_color_purple_on, R.drawable.edit_color_pink_on, R.drawable.edit_color_white_on, R.drawable.edit_color_black_on};
    public final String[] colorInt = { "#ff0000", "#ff7f00", "#ffe400", "#00ff00", "#0000ff", "#7f007f", "#ff7fff", "#ffffff", "#000000"};
    public RelativeLayout ll_layout = null;

    /**
     * Guards against launching the gallery picker twice. It is set when the pick intent starts and
     * cleared at the top of onActivityResult, whatever the request.
     */
    private boolean callGallery = false;
    /**
     * Path and file URI of the pending camera capture. selfCaptureFromSelection chooses them and
     * onActivityResult reads them back; the URI stays a file URI even when the camera is given a
     * FileProvider URI.
     */
    private String mFilePathFromSelection;
    private Uri outputFileUriFromSelection;

    //edit

    private int pen_color = PhotoSortrView.PAINT_RED;
    private int pen_size = PhotoSortrView.STROKE_SIZE_1;
    private int text_color = Color.BLACK;
    private int text_size = PhotoSortrView.FONT_SIZE_1;

    private String mCachingTextData;

    private boolean isSamSung = false;	// SAMSUNG 대응 case 구분

    /**
     * Request code used by selfCaptureFromSelection. onActivityResult treats its result as a
     * finished capture whenever the result code is not RESULT_CANCELED (0).
     */
    private final int CAPTURE_IMAGE_FROM_SELECTION = 700;
    /**
     * Set to true at the end of restoreWorksheetFromDB, whether or not any rows were found, and
     * exposed through getIsRestoreDone.
     */
    private boolean isRestoreDone = false;
    public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

    /**
     * Inflates the layout and fills metrics before init runs, because the colour grids built later
     * pass metrics to Editor_GridView_Adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFrgment = inflater.inflate(R.layout.missionworkfragment_layout, container, false);
        metrics = new DisplayMetrics();
        getParentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        init();

        return vFrgment;
    }

    public MissionWorkFragment() {
        // Required empty public constructor
    }

    /**
     * Only touched pages are captured by ProgressDlg. edit_popup sets the flag to true, and so
     * does restoreWorksheetFromDB for every saved row it replays.
     */
    public boolean getIsTouch() {
        return this.mIsTouch;
    }

    public void setIsTouch(boolean isTouch) {
        this.mIsTouch = isTouch;
    }

    public boolean getswEditor() {
        return this.swEditor;
    }

    public void setswEditor(boolean swEditor) {
        this.swEditor = swEditor;
    }

    /**
     * Resets mIsWar to false and takes the mission index from the config's current selection.
     * mission_code keeps whatever an earlier call set.
     */
    public static final MissionWorkFragment newInstance() {
        MissionWorkFragment f = new MissionWorkFragment();
        mIsWar = false;
        mission_index = PelrolixConfig.instance().getSelectedMissionIndex(); // 앞 화면의 미션이 남지 않게

        return f;
    }
    /**
     * Sets the shared static mode, mission code and mission index. Because these are static, every
     * page of one worksheet must be created with the same values.
     */
    public static final MissionWorkFragment newInstance(boolean aIsWar, String strMsnCode, int msnIndex) {
        MissionWorkFragment f = new MissionWorkFragment();
        mIsWar = aIsWar;
        mission_code = strMsnCode;
        mission_index = msnIndex;

        return f;
    }

    private LinearLayout new_report_gui;
    private ImageView new_report_gui_img;
    public EditText new_report_gui_text;
    private TextView new_report_gui_text_count;

    /**
     * Finds every view, starts the background load and installs the listeners. The order matters:
     * edit_lay and mLoadingProgressBar must be found before the download task starts, because its
     * onPreExecute shows the progress bar and its onPostExecute reads edit_lay. In war mode the
     * image is read synchronously, and DrawView must exist before restoreWorksheetFromDB replays
     * saved objects into it.
     */
    private void init() {
        // Integer.parseInt throws NumberFormatException if the global user type is not a number.
        mUserType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);

        TextView txt_mwtitle = (TextView) vFrgment.findViewById(R.id.txt_mwtitle);

        ll_layout = (RelativeLayout) vFrgment.findViewById(R.id.ll_layout);
        new_report_gui = (LinearLayout) vFrgment.findViewById(R.id.new_report_gui);
        war_rl_question_report_rlt = (LinearLayout) vFrgment.findViewById(R.id.war_rl_question_report_rlt);
        war_rl_question_report_rlt.setBackgroundResource(R.drawable.ct_main_view_round_bg_edge);
        new_report_gui_img = (ImageView) vFrgment.findViewById(R.id.new_report_gui_img);
        new_report_gui_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new_report_gui_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceList();
            }
        });
        new_report_gui_text = (EditText) vFrgment.findViewById(R.id.new_report_gui_text);
        new_report_gui_text_count = (TextView) vFrgment.findViewById(R.id.new_report_gui_text_count);
        new_report_gui_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live counter shown as the current length over 60, for example "12 / 60" after
                // twelve characters.
                new_report_gui_text_count.setText(editable.length() + " / 60");
            }
        });

        edit_Layout = (RelativeLayout) vFrgment.findViewById(R.id.edit_Layout);
        edit_Layout.setVisibility(View.GONE);
        text_input_Layout = (RelativeLayout) vFrgment.findViewById(R.id.text_input_Layout);
        text_input_Layout.setVisibility(View.GONE);

        edit_lay = (LinearLayout) vFrgment.findViewById(R.id.edit_lay);

        ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
        layouts.add(edit_lay);
        ArrayList<String> stringList = new ArrayList<String>();
        // A one-element list, because the download task takes a list of URLs; only element 0 is
        // read.
        stringList.add(mMissionWorkSheetInfos.getWorkImage());

        mLoadingProgressBar = (ProgressBar)vFrgment.findViewById(R.id.LoadingProgressBar);
        mLoadingProgressBar.setVisibility(View.GONE);
        // In war mode the background is a file under getContentsPath. If that file is missing, the
        // layout keeps its default background and no message is shown.
        if(mIsWar) {
            String fullpath = getContentsPath() + mMissionWorkSheetInfos.getWorkImage();
            File imgFile = new File(fullpath);
            if (imgFile.exists()) {
                imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable d = new BitmapDrawable(imageBitmap);
                ((LinearLayout)layouts.get(0)).setBackground(d);
            }
        } else {
            // Outside war mode the background is downloaded asynchronously, and
            // restoreWorksheetFromDB runs only from the task's onPostExecute, after the bitmap has
            // been set.
            mDownloadAsync = new DownloadMWImageTaskForMission(layouts, getActivity(), mMissionWorkSheetInfos.getWorkCode());
            mDownloadAsync.execute(stringList);
        }

        DrawView = (PhotoSortrView) vFrgment.findViewById(R.id.dv);
        DrawView.setTextEditOpenCloseListener(this);
        // Zoom callbacks are wired only outside war mode, so in war mode onZoom is never reached
        // and edit_lay keeps a scale of 1.
        if(!mIsWar)
            DrawView.setOnZoomListener(this);

        DrawView.setOnMoveListener(this);
        DrawView.setOnModeCheckListener(this);

        DrawView.setOnImageCompleteListener(this);
        DrawView.setClearListener(this);
        DrawView.setOnTextColorListener(this);
        Drawable close = getResources().getDrawable(R.drawable.btn_x);
        Drawable modify = getResources().getDrawable(R.drawable.modify);


        DrawView.setButtonImage(close, modify);


        // The drawing cache is turned on here and turned off again in onDestroy.
        DrawView.setDrawingCacheEnabled(true);

        // Starts tracking the soft keyboard height in previousHeightDiffrence; text panels later
        // use that value as their bottom margin.
        checkKeyboardHeight(ll_layout);

        isSamSung = false;

        // In war mode the layer is sized to the full device dimensions and restored right away.
        // Outside war mode both steps happen in the download task's onPostExecute, using
        // edit_lay's measured size.
        if(mIsWar) {
            if(DrawView != null) {
                DrawView.setLayoutSize(PelrolixConfig.mDeviceWidth, PelrolixConfig.mDeviceHeight);
            }
            restoreWorksheetFromDB(mMissionWorkSheetInfos.getWorkCode());
        }
    }

    /**
     * Set from the download task's result. It stays null in war mode, where onDestroy recycles
     * imageBitmap instead.
     */
    ArrayList<Bitmap> bmStreamForRecycle;

    /**
     * Releases bitmaps before dropping references. Downloaded bitmaps are recycled; then war mode
     * recycles its decoded background, while other modes cancel the download task, which exists
     * only outside war mode. DrawView's data is cleared and all its objects deleted before the
     * reference is set to null.
     */
    @Override
    public void onDestroy() {

        if(bmStreamForRecycle != null)
        for(Bitmap bitmap : bmStreamForRecycle) {
            bitmap.recycle();
        }


        if(mIsWar) {
            if (imageBitmap != null)
                imageBitmap.recycle();
        } else {
            mDownloadAsync.cancel(true);
        }

        mMissionWorkSheetInfos = null;
        mParentActivity = null;
        mLoagindDialog = null;
        ll_layout = null;
        builder = null;
        alertDialog = null;

        DrawView.setDrawingCacheEnabled(false);
        DrawView.getData().clear();
        DrawView.allDelete();

        DrawView = null;

        System.gc();

        super.onDestroy();
    }

    private boolean penEnteredBefore = false;//pen size is derived from the zoom scale only the first time
    private boolean textEnteredBefore = true;//text size is derived from the zoom scale only when this is false
    int previousHeightDiffrence = 0;
    public  LinearLayout edit_lay = null;

    /**
     * Adds a global-layout listener that recomputes, on every layout pass, the gap between the
     * root view's height and the bottom of the visible frame. For example, a 1920-pixel root with
     * a visible frame ending at 1100 records 820.
     */
    private void checkKeyboardHeight(final View parentLayout) {

        parentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect r = new Rect();
                                parentLayout
                                        .getWindowVisibleDisplayFrame(r);

                                int screenHeight = parentLayout.getRootView()
                                        .getHeight();

                                // r.bottom is the position above soft keypad
                                // or
                                // device button.
                                // if keypad is shown, the r.bottom is smaller
                                // than that before.
                                int keypadHeight = screenHeight - r.bottom;

                                previousHeightDiffrence = keypadHeight;

                            }
                        });
    }

    /**
     * Flips swEditor on each call and always marks the page as touched, so the page is included in
     * the next send.
     */
    public void edit_popup()
    {
        if(getswEditor() == true)
        {
            setswEditor(false);
            setIsTouch(true);
        }
        else
        {
            setswEditor(true);
            setIsTouch(true);
        }
    }

    public void edit_text()
    {
        if (isSamSung){
            // select Textbox Type
        } else {
        }
    }

    /**
     * isSamSung is private and is set only to false, in init, so this path drops any open text
     * input box and then offers the camera-or-gallery choice.
     */
    public void edit_gallery()
    {
        if (isSamSung) {

        } else {
            if(DrawView.getTextLayout() != null) {
                text_input_Layout.removeView(DrawView.getTextLayout());
                DrawView.ClearTextLayout();
            }
            showChoiceList();
        }
    }

    //add from camera capture or gallery
    public void showChoiceList() {
        // Item 0 starts a camera capture and item 1 the gallery picker; on API 23 and higher, both
        // go through a runtime permission check first. The negative button and cancelling do
        // nothing.
        builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(R.string.photo_select_dialog_title);
        builder.setItems(R.array.photo_select_dialog_items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //카메라 호출
                    if (Build.VERSION.SDK_INT >= 23){
                        checkVerifyPermission();
                    }else {
                        selfCaptureFromSelection();
                    }
                } else if (which == 1) {
                    //add image from gallery
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkVerifyPermissionPic();
                    }else{
                        showPicUI();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.profile_op8, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    /**
     * If the camera permission is granted, the capture starts at once. Otherwise the user either
     * gets an explanation first (when the system says a rationale should be shown) or the
     * permission is requested directly with request code 1, whose answer arrives in
     * onRequestPermissionsResult.
     */
    @TargetApi(23)
    public void checkVerifyPermission() {
        int permissionCheck = getParentActivity().checkSelfPermission(Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            boolean deny = shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA);
            if (deny) {

                CLog.d("ijk_war", "deny was true");
                showPermissionRequestDialog();

            } else {

                CLog.d("ijk_war", "deny was false");
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
            }
        }else{
            selfCaptureFromSelection();
        }
    }

    /**
     * Non-cancelable explanation whose only button requests the camera permission again with the
     * same request code, 1.
     */
    @TargetApi(23)
    private void showPermissionRequestDialog(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getParentActivity());
        alertBuilder.setIcon(R.drawable.inslogo100);
        alertBuilder.setTitle(R.string.com_03);
        alertBuilder.setMessage(R.string.war_98).setCancelable(false)
                .setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
                    }
                });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Same flow as checkVerifyPermission, but for WRITE_EXTERNAL_STORAGE with request code 2,
     * ending in showPicUI when the permission is granted.
     */
    @TargetApi(23)
    public void checkVerifyPermissionPic() {
        int permissionCheck = getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            boolean deny = shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (deny) {

                CLog.d("ijk_war", "deny was true");
                showPermissionRequestDialogPic();

            } else {

                CLog.d("ijk_war", "deny was false");
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }else{
            showPicUI();
        }
    }

    @TargetApi(23)
    private void showPermissionRequestDialogPic(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getParentActivity());
        alertBuilder.setIcon(R.drawable.inslogo100);
        alertBuilder.setTitle(R.string.com_03);
        alertBuilder.setMessage(R.string.war_99).setCancelable(false)
                .setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Request code 1 resumes the camera capture and code 2 the gallery pick. The action runs once
     * per granted entry, and each request here asks for one permission, so it runs at most once. A
     * denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {

            if (grantResults.length > 0) {

                for (int i = 0; i < grantResults.length; i++) {
                    CLog.d("ijk_war", "grantResults[" + i + "] is " + grantResults[i]);

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        selfCaptureFromSelection();
                    }
                }
            }

        }else if(requestCode == 2) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    CLog.d("ijk_war", "grantResults[" + i + "] is " + grantResults[i]);

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        showPicUI();
                    }
                }
            }
        }
    }

    /**
     * Locks the activity to portrait, then names the output file after the current time, as
     * soldelix/takepicture/<yyyyMMddhhmmss>.png on external storage. The parent folder is created
     * before the takepicture folder because File.mkdir creates only one level.
     */
    public void selfCaptureFromSelection() {
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = new Intent();

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String saveFolderPath = sdcardPath + File.separator + "soldelix" + File.separator + "takepicture";

        CharSequence dataFormet = DateFormat.format("yyyyMMddhhmmss", new Date());

        mFilePathFromSelection = saveFolderPath + File.separator + dataFormet.toString() + ".png";

        File rootFile = new File(sdcardPath + File.separator + "soldelix");

        if (!rootFile.exists())
            rootFile.mkdir();

        File saveFile = new File(saveFolderPath);

        if (!saveFile.exists())
            saveFile.mkdir();

        File output = new File(mFilePathFromSelection);

        outputFileUriFromSelection = Uri.fromFile(output);

        // From API 23 on, the camera gets a FileProvider content URI for the same file, while
        // onActivityResult still reads the file through the file URI kept in
        // outputFileUriFromSelection.
        if(Build.VERSION.SDK_INT >= 23){
            Uri outFileUri = FileProvider.getUriForFile(getActivity(), PelrolixConfig.instance().getFileUriProvider() , output);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outFileUri);
        }else{
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUriFromSelection);
        }
        startActivityForResult(intent, CAPTURE_IMAGE_FROM_SELECTION);
    }


    public void edit_pen()
    {
        if (isSamSung){
            // pen

        } else {
        }
    }

    /**
     * Opens the erase panel, which offers deleting one object or all of them; isSamSung is only
     * ever false here, so the panel always opens.
     */
    public void edit_del()
    {
        if (!isSamSung) {
            showDelUI();
        }
    }

    /**
     * Both values come from the parent MissionWorkActivity. With no beacon map, or a null or empty
     * list, the parent's beacon button is hidden instead of opening the confirm screen.
     */
    public void edit_beacon()
    {
        BeaconMap selectedMap = ((MissionWorkActivity) getActivity()).getBeaconMap();
        ArrayList<BeaconInfo> selectedBeaonInfoList = ((MissionWorkActivity) getActivity()).getBeaconInfoList();
        if(selectedMap == null || selectedBeaonInfoList == null || selectedBeaonInfoList.isEmpty()) {
            getParentActivity().beacon_Btn.setVisibility(View.GONE);
        }else {
            Intent intent = new Intent(getActivity(), BeaconDeployConfirmActivity.class);
            intent.putExtra("selected_map", selectedMap);
            intent.putExtra("beaconDpInfoList", selectedBeaonInfoList);
            startActivity(intent);
        }
    }

    /**
     * Refuses when the selected mission's status field parses to 4; otherwise starts ProgressDlg.
     * parseInt throws if the status text is not a number.
     */
    public void edit_send()
    {
        if(Integer.parseInt(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status) == 4) {
            Toast.makeText(getParentActivity(), R.string.missworkf_op5, Toast.LENGTH_LONG).show();
            return;
        }

        new ProgressDlg(getParentActivity()).execute(null, null, null);
    }

    // 교사/관리자: 전송하지 않고 저장만 한다 (작성 내용은 DB 에, 그린 페이지는 edit_send 처럼 이미지로)
    private boolean mSaveOnly = false;

    /**
     * Saves the worksheet to the database through the parent, then runs the same capture as a send
     * with mSaveOnly set. The images are written and ms_ImgPath is updated, but SubmitActivity is
     * not opened. The toast appears before the capture finishes.
     */
    public void edit_save()
    {
        getParentActivity().saveWorksheetToDB();
        Toast.makeText(getParentActivity(), R.string.mission_saved, Toast.LENGTH_SHORT).show();
        mSaveOnly = true;
        new ProgressDlg(getParentActivity()).execute(null, null, null);
    }

    /**
     * Drives a send or a save. doInBackground only counts pages and paces the updates; the capture
     * itself happens in onProgressUpdate on the main thread, where views' drawing caches can be
     * read. Each published set of values carries the percentage, the page index, the zero-based
     * save number and the total count.
     */
    public class ProgressDlg extends AsyncTask<ArrayList<Bitmap>, Integer, Void> {
        ProgressDialog dialog;
        private Context mContext;

        ProgressDlg(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cleared before each run so the list reflects only this send. The list belongs to the
            // fragment that started the task, and that fragment collects the paths for every page
            // it captures.
            GalleryPath.clear();
            dialog = new ProgressDialog(mContext);

            dialog.setMessage(getString(R.string.missworkf_op6));

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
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

            // The pages come from the parent activity; each must be a MissionWorkFragment, or the
            // cast throws ClassCastException.
            ArrayList<Fragment> fragments = getParentActivity().getArrMissionWorkFrgments();

            // Empties soldelix/temp and temp2 so files from an earlier send are not mixed into
            // this one.
            directoryInitialize();


            int fragmentSize = fragments.size();
            int repoTotalSize = 0;
            int j = 0;
            int i = 0;
            // The first pass counts touched pages so the percentage has a fixed denominator.
            for(i = 0; i < fragmentSize; i++) {
                if(((MissionWorkFragment) fragments.get(i)).getIsTouch()) {
                    repoTotalSize = repoTotalSize + 1;
                }
            }

            for(i = 0; i < fragmentSize; i++)
            {
                if( (((MissionWorkFragment)fragments.get(i)).getIsTouch()))
                {

                    // j counts the touched pages seen so far; it is the progress numerator, and j
                    // - 1 is the file number. With three touched pages, progress runs 33, 66, 100
                    // by integer division, and only the last update reaches exactly 100. With no
                    // touched page nothing is published, so there is no division by zero and no
                    // submission starts.
                    j = j + 1;

                    try {
                        // Spaces the updates half a second apart; each update triggers one capture
                        // on the main thread.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    publishProgress((j * 100)/repoTotalSize, i, j - 1, repoTotalSize);
                }
            }

            return null;
        }

        /**
         * Captures one page per update. At 100 percent it copies GalleryPath into the global
         * ms_ImgPath; a save-only run stops there and resets mSaveOnly. A send instead opens
         * SubmitActivity with the touched-page count as the "rsize" string, plus the war flag and,
         * in war mode, the mission index.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            int progress = values[0];
            int index = values[1];
            int sendIndex = values[2];
            int listIndex = values[3];
            dialog.setProgress(progress);

            captureFragmentsOneByOne(index, sendIndex);


            if(progress == 100) {


                PelrolixConfig.instance().getGlobalMSP().ms_ImgPath = new ArrayList<String>();
                for(String str : GalleryPath) {
                    PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.add(str);
                }
                if(mSaveOnly) {
                    mSaveOnly = false;
                    return;
                }

                Intent intent = new Intent(getParentActivity(), SubmitActivity.class);
                intent.putExtra("rsize", Integer.toString(listIndex));
                if(mIsWar) {
                    intent.putExtra("isWar", true);
                    intent.putExtra("war_mission_index", mission_index);
                } else {
                    intent.putExtra("isWar", false);
                }
                startActivityForResult(intent, REQ_SUBMIT_OK);
            }
        }
    }

    /**
     * Makes sure the soldelix folder exists, then deletes and recreates temp and temp2 so both
     * start empty. mkdir creates only one level, which is why the soldelix folder is made first.
     */
    public void directoryInitialize()
    {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix");

        if(!f.exists())
            f.mkdir();

        File f2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp");
        if(f2.exists())
            deleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp");

        f2.mkdir();

        File f3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp2");
        if(f3.exists())
            deleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()+"/soldelix/temp2");

        f3.mkdir();
    }




    /**
     * Writes the thumbnail as temp2/msthum<saveNo>.png, compressed as JPEG at quality 90. The path
     * is added to GalleryPath even when the file cannot be opened, so the list keeps one entry per
     * captured page, in order.
     */
    public void saveThumbImgByIndex(Bitmap tmpDrawViewCacheTwo, int saveNo)
    {

        Bitmap tmpBitmap2 = tmpDrawViewCacheTwo;

        FileOutputStream fout2 = null;
        String fileName2 = "msthum" + Integer.toString(saveNo) + ".png";

        String tmpGalleryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp2/";



        String tmpGalleryFullPath = tmpGalleryPath + fileName2;

        try {
            CLog.d("kcn", "MissionWorkFragment   tmpGalleryFullPath : "+tmpGalleryFullPath);
            fout2 = new FileOutputStream(tmpGalleryFullPath);
        } catch (FileNotFoundException e) {
            CLog.d("kcn", "MissionWorkFragment   err : "+e.getMessage());
            e.printStackTrace();
            GalleryPath.add(tmpGalleryFullPath);
            return;
        }

        GalleryPath.add(tmpGalleryFullPath);

        boolean isWriteThumb= tmpBitmap2.compress(Bitmap.CompressFormat.JPEG, 90, fout2);
        CLog.d("ijk", "saveThumbImg /No is " + saveNo + " /success is " + isWriteThumb);

        System.gc();

        try {
            fout2.flush();
            fout2.close();
            System.gc();
        } catch (IOException err) {
            err.printStackTrace();
        }

    }

    /**
     * Writes the full image as temp/result<saveNo>.png, compressed as JPEG at quality 100. If the
     * stream cannot be opened, it logs and returns without writing or recording anything;
     * otherwise it sends a media-scanner broadcast for external storage.
     */
    public void saveMainImgByIndex(Bitmap tmpDrawViewCacheOne, int saveNo)
    {
        Bitmap tmpBitmap = tmpDrawViewCacheOne;

        FileOutputStream fout = null;
        String fileName = "result" + Integer.toString(saveNo) + ".png";

        try {
            fout = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/temp/" + fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        CLog.d("ijk", "saveMainImgByIndex fout " + fout);

        if(fout == null) {
            CLog.d("JH", "fout = Null");
            return;

        }

        boolean isWriteMain = tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
        CLog.d("ijk", "saveMainImgByIndex /No is " + saveNo + " /success is " + isWriteMain);

        System.gc();
        getParentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        try {
            fout.flush();
            fout.close();
            System.gc();
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

    /**
     * Deletes children depth first and then the folder itself, since File.delete fails on a folder
     * that is not empty. listFiles returns null for a missing path or a plain file, and in that
     * case nothing is deleted.
     */
    public void deleteDirectory(String path)
    {
        File path2 = new File(path);
        File[] files = path2.listFiles();
        if(files != null)
        {
            for(File f : files)
            {
                if(f.isDirectory())
                {
                    deleteDirectory(f.getAbsolutePath());
                }
                else
                    f.delete();
            }
            path2.delete();
            getParentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        System.gc();

        if(files != null)
        {
            System.gc();
        }
    }

    /**
     * i is the page's position in the parent's list and j its save number. Only touched pages are
     * captured: the report card's drawing cache is saved at full size as the main image, and a
     * scaled copy is saved as the thumbnail. The returned map is always empty.
     */
    public HashMap<String, Object> captureFragmentsOneByOne (int i, int j) {


        HashMap<String, Object> uploadAll = new HashMap<String, Object>();

        //사진에 필기가 난 것만 비트맵 파일로 저장하는 부분
        MissionWorkFragment target = (MissionWorkFragment) ((MissionWorkActivity) getParentActivity()).getArrMissionWorkFrgments().get(i);
        if(target.getIsTouch()) {

            // Bitmap으로 뽑는 부분
            target.new_report_gui.setDrawingCacheEnabled(true);
            Bitmap tmpDrawViewCacheTwo = target.new_report_gui.getDrawingCache();

            int cacheWidth = 0;
            int cacheHeight = 0;
            // The thumbnail size follows edit_lay, not the captured view. It is full size for the
            // LOCAL server type and a quarter per side otherwise; for example, 1080 x 1440 becomes
            // 270 x 360 by integer division.
            if(PelrolixConfig.mServerType == PelrolixConfig.ServerType.LOCAL) {
                cacheWidth = target.edit_lay.getWidth();
                cacheHeight = target.edit_lay.getHeight();
            } else {
                // 서버인 경우에는 썸네일 해상도를 1/4로 낮춰서 처리해줌
                cacheWidth = target.edit_lay.getWidth()/4;
                cacheHeight= target.edit_lay.getHeight()/4;
            }

            Bitmap tmpBitmap = Bitmap.createScaledBitmap(tmpDrawViewCacheTwo, cacheWidth, cacheHeight, true);

            CLog.d("ijk", "saveMainImg /Bitmap is " + tmpBitmap + "/index is " + i + "/count is " + j);

            saveMainImgByIndex(tmpDrawViewCacheTwo, j);
            saveThumbImgByIndex(tmpBitmap, j);


            // Both bitmaps are recycled only after the two files have been encoded from them.
            tmpBitmap.recycle();
            target.new_report_gui.destroyDrawingCache();
            tmpDrawViewCacheTwo.recycle();

        }

        return uploadAll;
    }

    /**
     * Loads a picture for DrawView, resized and rotated. With an Intent, the path comes from its
     * URI through CUUtil.getPath and filePath is ignored; with null data, filePath is used
     * directly. Returns null if scaling throws, which includes the case where decoding produced no
     * bitmap.
     */
    private Bitmap setImage(Intent data, String filePath)
    {
        File imgFile;
        if (data != null) {
            Uri uri = data.getData();
            filePath = CUUtil.getPath(getParentActivity(), uri);
            imgFile = new File(filePath);
        } else {
            imgFile = new File(filePath);
        }

        Bitmap similarBitmap;
        // Both branches, for files under and over 1,000,000 bytes, decode at full resolution in
        // RGB_565 and scale the same way.
        if (imgFile.length() < 1000000) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = false;
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inDither = true;
            option.inSampleSize = 1;
            Bitmap bmTmp = BitmapFactory.decodeFile(filePath, option);

            int targetHeight;
            int targetWidth;
            // Landscape or square pictures are scaled to three quarters of the device width, and
            // portrait ones to a quarter of the device height, keeping the aspect ratio. On a 1080
            // x 1920 device, a 4000 x 3000 photo becomes 810 x 607 (ratio 0.2025), and a 3000 x
            // 4000 photo becomes 360 x 480 (ratio 0.12).
            if (option.outWidth >= option.outHeight) {
                targetWidth = PelrolixConfig.mDeviceWidth * 3 / 4;
                float ratio = (float) targetWidth / option.outWidth;
                targetHeight = (int) (option.outHeight * ratio);
            } else {
                targetHeight = PelrolixConfig.mDeviceHeight * 1 / 4;
                float ratio = (float) targetHeight / option.outHeight;
                targetWidth = (int) (option.outWidth * ratio);
            }

            try {
                similarBitmap = Bitmap.createScaledBitmap(bmTmp, targetWidth, targetHeight, true);
            } catch (Exception e) {
                return null;
            }
            bmTmp.recycle();
        } else {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = false;
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inDither = true;
            option.inSampleSize = 1;
            Bitmap bmTmp = BitmapFactory.decodeFile(filePath, option);

            int targetHeight;
            int targetWidth;
            if (option.outWidth >= option.outHeight) {
                targetWidth = PelrolixConfig.mDeviceWidth * 3 / 4;
                float ratio = (float) targetWidth / option.outWidth;
                targetHeight = (int) (option.outHeight * ratio);
            } else {
                targetHeight = PelrolixConfig.mDeviceHeight * 1 / 4;
                float ratio = (float) targetHeight / option.outHeight;
                targetWidth = (int) (option.outWidth * ratio);
            }

            try {
                similarBitmap = Bitmap.createScaledBitmap(bmTmp, targetWidth, targetHeight, true);
            } catch (Exception e) {
                return null;
            }
            bmTmp.recycle();
        }

        // The EXIF orientation of the source file decides the final rotation. If the file's EXIF
        // data cannot be read, orientation NORMAL is assumed.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
        int exifDegree = CUUtil.exifOrientationToDegrees(exifOrientation);

        return CUUtil.rotate(similarBitmap, exifDegree);
    }

    /**
     * Opens the system image picker with requestCode unless a pick is already pending.
     */
    private void callGalleryForInputImage(int requestCode)
    {
        try {
            if (!callGallery) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, requestCode);
                callGallery = true;
            }
        } catch (ActivityNotFoundException e) {
            if (!callGallery) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, requestCode);
                callGallery = true;
            }
        }
    }

    /**
     * A plain capture intent with no output file. Its result comes back in the PICK_FROM_CAMERA
     * branch, which passes the image on to a crop.
     */
    private void cameraCall(int requestCode)
    {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The gallery result arrives under PICK_FROM_GALLERY in onActivityResult.
     */
    private void showPicUI()
    {
        callGalleryForInputImage(PICK_FROM_GALLERY);
    }

    public ProgressBar mLoadingProgressBar;

    /**
     * Downloads background images for the given layouts. Layout i receives bitmap i, so the result
     * list is paired by index. Any failure is logged and skipped, leaving that layout without a
     * background.
     */
    public class DownloadMWImageTaskForMission extends AsyncTask <ArrayList<String>, Void, ArrayList<Bitmap>> {
        private Activity mContext;

        public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;

        ArrayList<LinearLayout> llImages;
        public String mWorkCode;
        ArrayList<Bitmap> bmStreams;

        public DownloadMWImageTaskForMission(ArrayList<LinearLayout> llImages, Activity context, String workCode) {
            this.llImages = llImages;
            this.mContext = context;
            this.mWorkCode = workCode;
        }

        ProgressDialog imgDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(ArrayList<String>... images) {
            bmStreams = new ArrayList<Bitmap>();

            Bitmap bmTmp;
            Bitmap similarBitmap;

            for(int i = 0; i < llImages.size(); i++) {
                try{

                    // Every iteration reads the first URL of the first list; init passes one
                    // layout and one URL, so one download happens.
                    InputStream instream = new URL(images[0].get(0).toString()).openStream();

                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inJustDecodeBounds = false;
                    option.inPreferredConfig = Bitmap.Config.RGB_565;	//적은 메모리를 사용하도록
                    option.inPurgeable = true;
                    option.inDither = true;
                    option.inSampleSize = 1;

                    bmTmp = BitmapFactory.decodeStream(instream, null, option);

                    int iMaxWidth = PelrolixConfig.instance().getDesiredWidth();
                    int iMaxHeight = PelrolixConfig.instance().getDesiredHeight();
                    // 원하는 크기보다 크면 앱에서 축소시켜줌
                    if(option.outWidth > iMaxWidth || option.outHeight > iMaxHeight ) {

                        // If either dimension exceeds the configured desired size, the image is
                        // scaled to exactly the desired width and height, without keeping its
                        // aspect ratio; smaller images are kept as decoded.
                        int targetHeight = (int) iMaxHeight;
                        int targetWidth = (int) iMaxWidth;

                        similarBitmap = Bitmap.createScaledBitmap(bmTmp, targetWidth, targetHeight, true);

                        bmTmp.recycle();
                        bmStreams.add(similarBitmap);

                    } else {
                        bmStreams.add(bmTmp);
                    }
                    instream.close();
                    System.gc();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            return bmStreams;
        }


        /**
         * Runs on the main thread. It keeps the bitmaps so onDestroy can recycle them, sets each
         * one as a layout background, restores saved work, hides the spinner, and sizes DrawView
         * to edit_lay's laid-out dimensions.
         */
        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            bmStreamForRecycle = result;

            for(int i = 0; i < result.size(); i++) {
                BitmapDrawable bp = new BitmapDrawable(result.get(i));
                llImages.get(i).setBackgroundDrawable(bp);
            }

            restoreWorksheetFromDB(mWorkCode);
            mLoadingProgressBar.setVisibility(View.GONE);
            if(DrawView != null)
                DrawView.setLayoutSize(edit_lay.getWidth(), edit_lay.getHeight());

        }
    }

    public ProgressDialog mLoagindDialog;

    /**
     * Closes any open text box and shows the erase panel at the bottom of edit_Layout. The object
     * button switches DrawView to DEL mode and closes the panel; the all button deletes every
     * object and closes through disappearEraseBox. Both re-enable the text, pen and gallery
     * buttons and set del_clicks, which onModeCheck reads.
     */
    private void showDelUI()
    {
        if(DrawView.getTextLayout() != null) {
            text_input_Layout.removeView(DrawView.getTextLayout());
            DrawView.ClearTextLayout();
        }
        edit_Layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(getParentActivity().LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.del_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));

        Button btn_object = (Button) layout.findViewById(R.id.btn_object);
        Button btn_all = (Button) layout.findViewById(R.id.btn_all);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        edit_Layout.addView(layout, params);

        btn_object.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View arg0) {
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

        btn_all.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                DrawView.allDelete();
                disappearEraseBox();
            }

        });
    }

    /**
     * Also called from onModeCheck while del_clicks is false, meaning the erase panel counts as
     * open. Afterwards DrawView returns to MOVE mode.
     */
    public void disappearEraseBox()
    {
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
     * Pen settings are applied before the mode switches to PEN; penSet makes the same two calls.
     */
    public void showPenUI(boolean select, int Size, int Color)
    {
        DrawView.setPenSetting(select, Size, Color);
        DrawView.setMode(PhotoSortrView.PEN);
    }

    /**
     * Opens the text editor with the current size and colour. When textEnteredBefore is false, the
     * size index comes from edit_lay's larger scale factor, so heavier zoom gives smaller text: a
     * scale of 2.5 gives index 4 and TextSize 31, and no zoom gives index 7 and TextSize 49.
     */
    public void showKeyboardUI()
    {
        if(textEnteredBefore == false)//Don't change font size if it's already defined!
        {
            textEnteredBefore = true;
            float ratioX = edit_lay.getScaleX();
            float ratioY = edit_lay.getScaleY();
            float ratio = (ratioX > ratioY) ? ratioX : ratioY;
            if(ratio > 4.3f)//430%
            {
                Text_Index = 1;
            }
            else if(ratio > 3.6f)//360%
            {
                Text_Index = 2;
            }
            else if(ratio > 2.9f)//290%
            {
                Text_Index = 3;
            }
            else if(ratio > 2.2f)//220%
            {
                Text_Index = 4;
            }
            else if(ratio > 1.5f)//150%
            {
                Text_Index = 5;
            }
            else if(ratio > 1)
            {
                Text_Index = 6;
            }
            else
                Text_Index = 7;

            setTextSize(Text_Index);
        }

        DrawView.setTextEdit(getTextSize(), getTextColor());
        editorTextModify();
    }

    /**
     * true builds the text panel (size slider and colour grid), and false builds the pen panel
     * (basic or brush type, width slider and colour grid). Both replace edit_Layout's content and
     * make it visible.
     */
    public void showEditUI(boolean select)
    {
        if(select)
        {//Text select
            edit_Layout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(getParentActivity().LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.text_lay, (ViewGroup) vFrgment.findViewById(R.id.layout));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            edit_Layout.addView(layout, params);
            edit_Layout.setVisibility(View.VISIBLE);

            // Index 0 would put the slider at step 0, so it is raised to 1, the lowest value the
            // slider callback can produce.
            if(Text_Index == 0)
            {
                Text_Index ++;
            }

            text_width_Bar = (SeekBar) layout.findViewById(R.id.text_width_bar);
            text_width_Bar.setProgress(Text_Index);
            text_width_tv = (TextView) layout.findViewById(R.id.text_width_tv);

            // Step 16 is labelled 15 here, while the slider callback labels that step with the
            // slider's maximum.
            if(Text_Index == 16) {
                text_width_tv.setText(getString(R.string.size) + " 15");
            }
            else {
                text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
            }

			// Font Color GridView
            GridView gridview = (GridView) layout.findViewById(R.id.text_color_gv);
            gridview.setAdapter(new Editor_GridView_Adapter(getParentActivity(), metrics, t_old_position));

            text_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean arg2) {

                    // Slider progress p maps to index p + 1; for example, progress 4 gives index 5
                    // and TextSize 37. Each change is sent to DrawView at once.
                    Text_Index = (int) progress + 1;
                    if(Text_Index == 16)
                    {
                        text_width_tv.setText(getString(R.string.size) + " " + seekBar.getMax());
                    }
                    else {
                        text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
                    }
                    setTextSize(Text_Index);
                    DrawView.setTextEdit(getTextSize(), getTextColor());
                }
            });

            DrawView.setTextEdit(getTextSize(), getTextColor());

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> cpView, View cell,int position, long id)
                {
                    // Every cell is reset to its plain image, and the tapped cell gets its
                    // highlighted image when it differs from the stored position.
                    for(int i = 0; i < cpView.getCount(); i++) {
                    	/* Non Select position == img_paint */
                        cpView.getChildAt(i).setBackgroundResource(colorImg[i]);

                    	/* Select Position Change Image == img_paint_on */
                        if(position != t_old_position) {
                            cpView.getChildAt(position).setBackgroundResource(colorImg_on[position]);
                        }
                    }

                    // A colour choice applies to the text and is stored for the next grid; the
                    // text editor then reopens through editorTextModify and the panel is hidden.
                    setTextColor(Color.parseColor(colorInt[position]));
                    DrawView.setTextEdit(getTextSize(), getTextColor());

                    t_old_position = position;
                    editorTextModify();
                    edit_Layout.setVisibility(View.GONE);

                }
            });

            DrawView.setTextEdit(getTextSize(), getTextColor());
        }else{//Pen select
            edit_Layout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(getParentActivity().LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.pen_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            edit_Layout.addView(layout, params);
            edit_Layout.setVisibility(View.VISIBLE);

            Button basic_pen_btn = (Button) layout.findViewById(R.id.basic_pen);
            Button brush_pen_btn = (Button) layout.findViewById(R.id.brush_pen);
            basic_pen_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PenSel = true;
                }

            });

            brush_pen_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PenSel = false;
                }

            });
            boolean penIsBasic = PenSel;
            pen_width_Bar = (SeekBar) layout.findViewById(R.id.pen_width_bar);
            pen_width_tv = (TextView) layout.findViewById(R.id.pen_width_tv);

            // Only the first time the pen panel opens, the pen width comes from edit_lay's larger
            // scale factor, in the same bands as text: a scale of 3.0 gives width 3, and no zoom
            // gives 7. Later openings keep the last chosen width.
            if(penEnteredBefore == false) {
                penEnteredBefore = true;
                float ratioX = edit_lay.getScaleX();
                float ratioY = edit_lay.getScaleY();
                float ratio = (ratioX > ratioY) ? ratioX : ratioY;
                if(ratio > 4.3f) {
                    PenSize = 1;
                }
                else if(ratio > 3.6f) {
                    PenSize = 2;
                }
                else if(ratio > 2.9f) {
                    PenSize = 3;
                }
                else if(ratio > 2.2f) {
                    PenSize = 4;
                }
                else if(ratio > 1.5f) {
                    PenSize = 5;
                }
                else if(ratio > 1) {
                    PenSize = 6;
                }
                else {
                    PenSize = 7;
                }
                setSize(PenSize);
            }
            pen_width_tv.setText(getString(R.string.size) + " " + getPenSize());
            pen_width_Bar.setProgress(getPenSize());

		/* Pen Color GridView */
            GridView gridview = (GridView) layout.findViewById(R.id.pen_color_gv);
            gridview.setAdapter(new Editor_GridView_Adapter(getParentActivity(), metrics, p_old_position));

            pen_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean arg2) {

                    // Progress p becomes width p + 1; at step 16 the slider's maximum is used
                    // instead, for both the label and the stored width.
                    int Index = (int) progress + 1;

                    if(Index == 16)
                    {
                        pen_width_tv.setText(getString(R.string.size) + " " + seekBar.getMax());
                        setSize(seekBar.getMax());
                    }
                    else {
                        pen_width_tv.setText(getString(R.string.size) + " " + Index);
                        setSize(Index);
                    }
                }
            });

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> cpView, View cell,int position, long id)
                {
                    for(int i = 0; i < cpView.getCount(); i++) {
                    	/* Non Select position == img_paint */
                        cpView.getChildAt(i).setBackgroundResource(colorImg[i]);

                    	/* Select Position Change Image == img_paint_on */
                        if(position != p_old_position) {
                            cpView.getChildAt(position).setBackgroundResource(colorImg_on[position]);
                        }
                    }

                    // Choosing a colour commits the pen: setPenState applies type, width and
                    // colour and closes the panel. A width change without a colour tap is stored
                    // but not yet sent to DrawView.
                    setColor(Color.parseColor(colorInt[position]));
                    p_old_position = position;
                    setPenState();

                }
            });
        }
    }




    /**
     * Applies the pen to DrawView, marks the pen button selected, closes the panel and re-enables
     * the other tool buttons. Setting p_clicks to true tells onModeCheck that the pen panel is
     * closed.
     */
    public void setPenState() {
        penSet(PenSel, getPenSize(), getPenColor());
        getParentActivity().pen_Btn.setSelected(true);
        edit_Layout.setVisibility(View.GONE);
        edit_Layout.removeAllViews();
        getParentActivity().text_Btn.setClickable(true);
        getParentActivity().eraser_Btn.setClickable(true);
        getParentActivity().gallery_Btn.setClickable(true);
        getParentActivity().p_clicks = true;
        getParentActivity().setPenMode(false);
    }


    public void penSet(boolean select, int Size, int Color) {
        DrawView.setPenSetting(select, Size, Color);
        DrawView.setMode(PhotoSortrView.PEN);

    }


    /**
     * For example, index 1 gives 13, index 15 gives 97 and index 16 gives 103.
     */
    private void setTextSize(int size) {
        TextSize = 6 * size + 7;
    }

    private int getTextSize() {
        return TextSize;
    }

    private void setTextColor(int color) {
        TextColor = color;
    }

    private int getTextColor() {
        return TextColor;
    }

    private void setSize(int Size) {
        PenSize = Size;
    }

    private int getPenSize() {
        return PenSize;
    }

    private void setColor(int Color) {
        PenColor = Color;
    }

    private int getPenColor() {
        return PenColor;
    }

    public void removeEditorText() {
        if (DrawView.getTextLayout() != null) {
            text_input_Layout.removeView(DrawView.getTextLayout());
            DrawView.ClearTextLayout();
        }
    }
    /**
     * Works as a toggle. With a text box open, it caches the box's text and removes it. Otherwise
     * it builds the text panel with size slider, colour grid, input field and button, places it
     * above the keyboard using previousHeightDiffrence as the bottom margin, registers the field
     * with DrawView and shows the soft keyboard.
     */
    public void editorTextModify()
    {
        if(DrawView.getTextLayout() != null) {
            mCachingTextData = DrawView.getEditText().toString();
            text_input_Layout.removeView(DrawView.getTextLayout());
            DrawView.ClearTextLayout();
        }
        else{
            edit_Layout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(getParentActivity().LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.text_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = previousHeightDiffrence;

            if(Text_Index == 0)
            {
                Text_Index ++;
            }

            text_width_Bar = (SeekBar) layout.findViewById(R.id.text_width_bar);
            text_width_Bar.setProgress(Text_Index);
            text_width_tv = (TextView) layout.findViewById(R.id.text_width_tv);

            if(Text_Index == 16) {
                text_width_tv.setText(getString(R.string.size) + " 15");
            }
            else {
                text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
            }

			/* Font Color GridView */
            GridView gridview = (GridView) layout.findViewById(R.id.text_color_gv);
            gridview.setAdapter(new Editor_GridView_Adapter(getParentActivity(), metrics, t_old_position));

            text_width_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean arg2) {

                    Text_Index = (int) progress + 1;
                    if(Text_Index == 16)
                    {
                        text_width_tv.setText(getString(R.string.size) + " " + seekBar.getMax());
                    }
                    else {
                        text_width_tv.setText(getString(R.string.size) + " " + Text_Index);
                    }
                    setTextSize(Text_Index);
                    DrawView.setTextEdit(getTextSize(), getTextColor());
                }
            });

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> cpView, View cell,int position, long id)
                {
                    for(int i = 0; i < cpView.getCount(); i++) {
                    	/* Non Select position == img_paint */
                        cpView.getChildAt(i).setBackgroundResource(colorImg[i]);

                    	/* Select Position Change Image == img_paint_on */
                        if(position != t_old_position) {
                            cpView.getChildAt(position).setBackgroundResource(colorImg_on[position]);
                        }
                    }

                    setTextColor(Color.parseColor(colorInt[position]));
                    DrawView.setTextEdit(getTextSize(), getTextColor());

                    t_old_position = position;
                }
            });

            DrawView.setTextEdit(getTextSize(), getTextColor());

            EditText edt = (EditText) layout.findViewById(R.id.edt);
            Button btn = (Button) layout.findViewById(R.id.btn);

            // getTEXT_MD() must not be null here; onTextColor sets it to "MODIFY" before reaching
            // this point through showKeyboardUI. In MODIFY mode the field is filled from
            // DrawView's current edit text or stored text; otherwise DrawView.isModify is cleared,
            // so the entry counts as new text.
            if(getTEXT_MD().equals("MODIFY")) {
                if(DrawView.getEditText() != null) {
                    edt.setText(DrawView.getEditText().getText().toString());
                }else if(DrawView.getmText() != null){
                    edt.setText(DrawView.getmText());
                }
            }
            else {//ADD
                DrawView.isModify = false;
            }

            DrawView.addTextLayout(edt, btn, (RelativeLayout) layout);

            InputMethodManager inputMethodManager=(InputMethodManager) getParentActivity().getSystemService(getParentActivity().INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(DrawView.getEditText(), 2);

            text_input_Layout.addView(layout, params);
            text_input_Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles results for photo picks, camera capture, crop and submission. callGallery is cleared
     * first, so any result lets the gallery picker open again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);



        callGallery = false;

        if(requestCode == PICK_FROM_GALLERY) {

            if (data != null) {
                String filePath = null;

                Uri uri = data.getData();
                filePath = CUUtil.getPath(getParentActivity(), uri);

                // setImage runs once to test that the picture loads and again to get the bitmap
                // handed to DrawView. If loading fails, a toast is shown, the parent's photo-input
                // button is shown again, and nothing else changes.
                if (setImage(data, null) == null) {
                    getParentActivity().showWarInputPhotoButton(true);
                    Toast.makeText(getParentActivity(), R.string.war_57, Toast.LENGTH_SHORT).show();
                    return;
                }
                DrawView.allDelete();
                DrawView.addImage(setImage(data, null), filePath);
                DrawView.setMode(PhotoSortrView.MOVE);

                // The inverse of edit_lay's zoom is passed to DrawView; for example, a scale of 2
                // gives 0.5, and at scale 1 both values stay 1.
                float mScaleX = 1, mScaleY = 1;
                if (edit_lay.getScaleX() == 1 && edit_lay.getScaleY() == 1) {
                    mScaleX = 1;
                    mScaleY = 1;
                } else {
                    mScaleX = 1 / edit_lay.getScaleX();
                    mScaleY = 1 / edit_lay.getScaleY();
                }


                // When either scale factor is 1, the image is placed at half of edit_lay's width
                // and at the h_550px dimension; otherwise it goes to the centre of the visible
                // region from getCenterX and getCenterY.
                if (edit_lay.getScaleX() == 1 || edit_lay.getScaleY() == 1) {
                    int height = getResources().getDimensionPixelSize(R.dimen.h_550px);

                    DrawView.loadImages(getActivity(), edit_lay.getWidth() / 2, height, mScaleX, mScaleY);
                } else {
                    DrawView.loadImages(getActivity(), getCenterX(), getCenterY(), mScaleX, mScaleY);
                }

                // DrawView is hidden, and the picture appears in the report card's image view
                // instead, rotated by its EXIF orientation; the photo-input button is then hidden.
                DrawView.setVisibility(View.INVISIBLE);
                File mFile = new File(filePath);
                if (mFile.exists()) {
                    imageBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());

                    ExifInterface exif = null;

                    try {
                        exif = new ExifInterface(mFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
                    int exifDegree = CUUtil.exifOrientationToDegrees(exifOrientation);


                    imageBitmap = CUUtil.rotate(imageBitmap, exifDegree);
                    new_report_gui_img.setImageBitmap(imageBitmap);
                    getParentActivity().showWarInputPhotoButton(false);
                }
            }
        }
        else if (requestCode == CAPTURE_IMAGE_FROM_SELECTION) {
            // Any result other than RESULT_CANCELED (0) counts as a photo taken. The file is read
            // from the path fixed before the camera started, through a new Intent that carries the
            // file URI.
            if (resultCode != 0) {

                String filePath = null;

                filePath = CUUtil.getPath(getParentActivity(), outputFileUriFromSelection);

                Intent imageIntent = new Intent();
                imageIntent.setData(outputFileUriFromSelection);

                DrawView.allDelete();
                DrawView.addImage(setImage(imageIntent, null), filePath);
                DrawView.setMode(PhotoSortrView.MOVE);

                // Asks the media scanner to index the new file.
                allGellaryToImgFile(getParentActivity(), outputFileUriFromSelection);



                float mScaleX = 1, mScaleY = 1;
                if (edit_lay.getScaleX() == 1 && edit_lay.getScaleY() == 1) {
                    mScaleX = 1;
                    mScaleY = 1;
                } else {
                    mScaleX = 1 / edit_lay.getScaleX();
                    mScaleY = 1 / edit_lay.getScaleY();
                }

                // Same placement rule as the gallery branch, except that the horizontal position
                // is half the device width rather than half of edit_lay's width.
                if (edit_lay.getScaleX() == 1 || edit_lay.getScaleY() == 1) {
                    int height = getResources().getDimensionPixelSize(R.dimen.h_550px);
                    DrawView.loadImages(getActivity(), PelrolixConfig.mDeviceWidth / 2, height, mScaleX, mScaleY);
                } else {
                    DrawView.loadImages(getActivity(), getCenterX(), getCenterY(), mScaleX, mScaleY);
                }

                DrawView.setVisibility(View.INVISIBLE);
                File mFile = new File(filePath);
                if (mFile.exists()) {
                    imageBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());

                    ExifInterface exif = null;

                    try {
                        exif = new ExifInterface(mFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
                    int exifDegree = CUUtil.exifOrientationToDegrees(exifOrientation);


                    imageBitmap = CUUtil.rotate(imageBitmap, exifDegree);
                    // The rotated bitmap is written back over the captured file as JPEG at quality
                    // 100, replacing the camera's pixels at that path.
                    replaceGalleryFileForOrientation(imageBitmap, filePath);
                    new_report_gui_img.setImageBitmap(imageBitmap);
                    getParentActivity().showWarInputPhotoButton(false);
                }
            }
        }
        else if (requestCode == CROP_FROM_CAMERA) {
            // The cropped image is added in ADD mode rather than MOVE.
            if (data != null) {
                Uri uri = data.getData();
                String filePath = null;

                filePath = CUUtil.getPath(getParentActivity(), uri);
                DrawView.allDelete();
                DrawView.addImage(setImage(data, null), filePath);
                DrawView.setMode(PhotoSortrView.ADD);
            }
        }
        else if(requestCode == PICK_FROM_CAMERA) {
            // Passes the captured image to a crop activity that asks for a 400 x 400 square
            // result; the result returns under CROP_FROM_CAMERA.
            if (data != null) {
                Uri mImageCaptureUri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageCaptureUri, "image/*");
                // NOTE: Specify the size of output picture
                intent.putExtra("scale", true);
                intent.putExtra("outputX", 400);
                intent.putExtra("outputY", 400);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);

                startActivityForResult(intent, CROP_FROM_CAMERA);
            }

        }

        // Submit Result Finish!!
        else if(requestCode == REQ_SUBMIT_OK) {
            // A successful submission in war mode reports the mission index back with
            // RES_WAR_MISSION_RESULT_OK and clears the sending flag; in every mode the activity
            // then finishes.
            if(resultCode == RESULT_SUBMIT_OK) {
                if(mIsWar) {
                    Intent resultData = new Intent();
                    resultData.putExtra("war_mission_index", mission_index);
                    getActivity().setResult(MissionListFragment.RES_WAR_MISSION_RESULT_OK, resultData);
                    ((MissionWorkActivity)getActivity()).setIsSending(false);
                }
                ((MissionWorkActivity)getActivity()).finish();

            } else if(resultCode == RESULT_SUBMIT_CANCEL) {
                // Cancel and error both clear the sending flag in war mode and finish the
                // activity; any other result code leaves the activity open.
                if(mIsWar) {
                    ((MissionWorkActivity)getActivity()).setIsSending(false);
                }
                getActivity().finish();

            } else if(resultCode == RESULT_SUBMIT_ERROR) {
                if(mIsWar) {
                    ((MissionWorkActivity)getActivity()).setIsSending(false);
                }
                getActivity().finish();
            }
        }
    }

    /**
     * Overwrites the file at filePath with the bitmap encoded as JPEG at quality 100.
     */
    public void replaceGalleryFileForOrientation (Bitmap tmpBitmap, String filePath)
    {

        String fileName = "";

        FileOutputStream fout = null;
        fileName = filePath;

        try {
            fout = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        boolean isWriteMain = tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

        System.gc();

        // jpg저장 끝



        try {
            fout.flush();
            fout.close();
            System.gc();
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

    /**
     * On KitKat and later, only the new file is scanned; older versions broadcast a media-mounted
     * event for the whole external storage.
     */
    private void allGellaryToImgFile(Context context, Uri outputUri){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScannerIntent.setData(outputUri);
            context.sendBroadcast(mediaScannerIntent);
        }else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * false closes the text box; true builds a fresh text panel and passes its field and button to
     * DrawView.
     */
    @Override
    public void onUpdate(boolean flag) {
        if(!flag)
        {//TEXT BOX CLOSE
            disappearTextBox();
        }
        else
        {
            edit_Layout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(getParentActivity().LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.text_layout, (ViewGroup) vFrgment.findViewById(R.id.layout));
            EditText edt = (EditText) layout.findViewById(R.id.edt);
            Button btn = (Button) layout.findViewById(R.id.btn);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = previousHeightDiffrence;
            DrawView.addTextLayout(edt, btn, (RelativeLayout) layout);
        }
    }

    /**
     * Acts only when a text box exists. Setting TextOnOff to true tells onModeCheck that the text
     * panel is closed.
     */
    public void disappearTextBox()
    {//TEXT BOX CLOSE
        if(DrawView.getTextLayout() != null) {
            getParentActivity().TextOnOff = true;
            edit_Layout.removeAllViews();
            text_input_Layout.removeView(DrawView.getTextLayout());
            DrawView.ClearTextLayout();
        }
    }

    /**
     * Sets TextOnOff to true, the same closed state that disappearTextBox leaves.
     */
    @Override
    public void onImageComplete() {
        //Image Crop Complete
        getParentActivity().TextOnOff = true;
    }

    //Clear
    @Override
    public void onClear(boolean mode, String start, String end) {

        // Any open text box is removed when DrawView reports a clear.
        if(DrawView.getTextLayout() != null) {
            text_input_Layout.removeView(DrawView.getTextLayout());
            DrawView.ClearTextLayout();
        }

    }

    /**
     * Called when DrawView asks for text editing. It sets the mode to MODIFY, puts DrawView in
     * NULL mode, opens the editor, and sets TextOnOff to false so onModeCheck can close the editor
     * later.
     */
    @Override
    public void onTextColor() {
        setTEXT_MD("MODIFY");
        DrawView.setMode(PhotoSortrView.NULL);
        showKeyboardUI();
        getParentActivity().TextOnOff = false;
    }

    /**
     * Only the value "MODIFY" is checked, in editorTextModify; any other non-null value counts as
     * adding new text.
     */
    public void setTEXT_MD(String test) {
        this.TEXT_MD = test;
    }

    public String getTEXT_MD() {
        return TEXT_MD;
    }


    /**
     * Restores a saved photo with the same resizing and EXIF rotation as a picked photo, then
     * hands it to DrawView's database loader.
     */
    public void setDrawViewAddPhoto(String filePath) {
        Bitmap similarBitmap = setImage(null, filePath);
        DrawView.addImageFromDB(similarBitmap, filePath);
    }

    public void setDrawViewAddText(String text, int a, int b) {
        DrawView.addTextFromDB(text, a, b);
    }

    public void setDrawViewAddLine(float x, float y, int count) {
        DrawView.addLineFromDB(x, y, count);
    }

    public void setDrawViewSetPenSetting(boolean penType, int stroke, int color) {
        DrawView.setPenSetting(penType, stroke, color);
    }


    /**
     * Replays the saved objects for one work code into DrawView and restores the report text. Rows
     * are fetched by email, the mission's class code and the work code. Every row marks the page
     * as touched, so the page is included in the next send. The static mission_index must point at
     * this worksheet's mission.
     */
    public void restoreWorksheetFromDB(String workCode) {


        MissionDBAdapter mDBA = MissionWorkActivity.mDBA;
        String workEmail = PelrolixConfig.instance().getEmailId();
        String workEduCode = ((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_edu_miss_code; // edu_code 대신에 수업코드를 넣음

        String workTextPrefName = "new_report_gui_text";

        /**
         * Restore mWorkTextInfo-- START
         */

        Cursor dbcursor = mDBA.fetchMWAdb(workEmail, workEduCode, workCode);

        // Rows with no preference name are photos or text, placed with their stored translation,
        // zoom and rotation. Any other row is a pen stroke whose points are kept in a
        // SharedPreferences file of that name.
        if (dbcursor != null) {

            PhotoSortrView mDrawView = this.getDrawView();
            CLog.d("ijk", "check mDBA fetchMWAdb " + workCode + "/count is " + dbcursor.getCount() + "/mDrawView is " + mDrawView);


            // Nothing is replayed when DrawView is null, but the cursor is still closed.
            if (dbcursor.getCount() > 0 && mDrawView != null) {
                while (dbcursor.moveToNext()) {
                    this.setIsTouch(true);
                    // Columns are read by position, 0 to 15, so the query's column order is part
                    // of the contract with fetchMWAdb. The local TextSize and TextColor here hide
                    // the fields of the same names.
                    int _id = dbcursor.getInt(0);
                    String email = dbcursor.getString(1);
                    String eduCode = dbcursor.getString(2);
                    String code = dbcursor.getString(3);
                    int index = dbcursor.getInt(4);

                    String type = dbcursor.getString(5);
                    String text = dbcursor.getString(6);
                    int TextSize = dbcursor.getInt(7);
                    int TextColor = dbcursor.getInt(8);
                    String imgPath = dbcursor.getString(9);
                    float Transx = dbcursor.getFloat(10);
                    float Transy = dbcursor.getFloat(11);
                    float zoomX = dbcursor.getFloat(12);
                    float zoomY = dbcursor.getFloat(13);
                    float drawRotate = dbcursor.getFloat(14);
                    String prefName = dbcursor.getString(15); //preferences name holding this line's points

                    if (prefName.equals("")) {
                        // A photo row is restored only if its file still exists. It also becomes
                        // the report card's image, rotated by EXIF, and hides the photo-input
                        // button; a missing file leaves the button as it was.
                        if (type.equals(PhotoSortrView.IMAGE_PHOTO)) {

                            if (imgPath != null) {
                                File imgFile = new File(imgPath);

                                if (imgFile.exists()) {
                                    this.setDrawViewAddPhoto(imgPath);
                                    this.getDrawView().loadImagesFromDB(this.getActivity(), Transx, Transy, zoomX, zoomY, drawRotate, 0, 0, "");

                                    imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    ExifInterface exif = null;
                                    try {
                                        exif = new ExifInterface(imgFile.getAbsolutePath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
                                    int exifDegree = CUUtil.exifOrientationToDegrees(exifOrientation);

                                    imageBitmap = CUUtil.rotate(imageBitmap, exifDegree);
                                    new_report_gui_img.setImageBitmap(imageBitmap);
                                    getParentActivity().showWarInputPhotoButton(false);


                                } else {
                                    CLog.d("ijk_jw", "photo file is not existed. so need to show camera button");
                                }
                            }

                        } else if (type.equals(PhotoSortrView.IMAGE_TEXT)) {
                            if (text != null) {
                                this.setDrawViewAddText(text, TextSize, TextColor);
                                this.getDrawView().loadImagesFromDB(this.getActivity(), Transx, Transy, zoomX, zoomY, drawRotate, TextSize, TextColor, text);

                            }
                        }
                    } else {
                        //Get the item PenSetting Info
                        SharedPreferences LinefPrefs = this.getActivity().getSharedPreferences(prefName, this.getActivity().MODE_PRIVATE);
                        // Stroke settings: alpha selects the pen type, stroke is the width
                        // truncated to an int, color is the colour, and count is the number of
                        // points, stored as x0/y0 through x<count-1>/y<count-1>.
                        int LineType = LinefPrefs.getInt("alpha", 0);
                        int LineWidth = (int) LinefPrefs.getFloat("stroke", 0.0f);
                        int LineColor = LinefPrefs.getInt("color", 0);
                        int LineCount = LinefPrefs.getInt("count", 0);

                        // True unless alpha equals LINE_ALPHA_88, so an unknown alpha is treated
                        // the same as LINE_ALPHA_255.
                        Boolean isUserManual = (LineType == PhotoSortrView.LINE_ALPHA_255 ? true : (LineType == PhotoSortrView.LINE_ALPHA_88 ? false : true));

                        for (int i = 0; i < LineCount; i++) {
                            // Points replay as start, moves and end, with the pen settings applied
                            // once at the start. A one-point stroke sends only LINE_START, because
                            // i == 0 is checked first; two points give a start and then an end.
                            if (i == 0) {
                                setDrawViewSetPenSetting(isUserManual, LineWidth, LineColor);
                                setDrawViewAddLine(LinefPrefs.getFloat("x" + i, 0.0f), LinefPrefs.getFloat("y" + i, 0.0f), PhotoSortrView.LINE_START);
                            } else if (i == LineCount - 1) {
                                setDrawViewAddLine(LinefPrefs.getFloat("x" + i, 0.0f), LinefPrefs.getFloat("y" + i, 0.0f), PhotoSortrView.LINE_END);
                            } else {
                                setDrawViewAddLine(LinefPrefs.getFloat("x" + i, 0.0f), LinefPrefs.getFloat("y" + i, 0.0f), PhotoSortrView.LINE_MOVE);
                            }
                        }
                    }
                }
            }

            if(dbcursor != null)
                dbcursor.close();
            /**
             * Restore mWorkTextInfo-- END
             */


        }

        //REPORT EDIT TEXT
        String reportEditTextInfo = getActivity().getSharedPreferences(workTextPrefName, getActivity().MODE_PRIVATE).getString(workTextPrefName + "_" + workEmail + workEduCode + workCode, "NotFound");
        // The report text is kept in the SharedPreferences file new_report_gui_text, under the key
        // "new_report_gui_text_" + email + class code + work code. The default "NotFound" marks a
        // missing entry and leaves the field untouched.
        if (!reportEditTextInfo.equals("NotFound")) {
            new_report_gui_text.setText(reportEditTextInfo);
        }


        // Set even when the cursor was null or empty.
        isRestoreDone = true;
    }

    public Boolean getIsRestoreDone() {
        return this.isRestoreDone;
    }


    //Fragment Zoom 가능
    @Override
    public void onZoom(float scalex, float scaley, float pivotcx, float pivotcy, float pivotpx, float pivotpy) {

        // Keeps edit_lay and DrawView at the same scale and pivot. At scale 1 the gesture centre
        // becomes the pivot; once zoomed, the gesture's shift is added to the current pivot, so
        // pivot 400 with centre 620 and previous centre 600 gives 420. The result is clamped to
        // 0..width and 0..height.
        float xCalcu, yCalcu;

        CLog.d("zoom", "onZoom edit_lay.getWidth():" + edit_lay.getWidth() + "/edit_lay.getHeight():" + edit_lay.getHeight());
        CLog.d("zoom", "onZoom edit_lay.getPivotX():" + edit_lay.getPivotX() + "/edit_lay.getPivotY():" + edit_lay.getPivotY());

        CLog.d("zoom", "onZoom scalex:" + scalex + "/scaley:" + scaley);
        CLog.d("zoom", "onZoom pivotcx:" + pivotcx + "/pivotcy:" + pivotcy);
        CLog.d("zoom", "onZoom pivotpx:" + pivotpx + "/pivotpy:" + pivotpy);


        if (edit_lay.getScaleX() == 1 && edit_lay.getScaleY() == 1)//배율 1:1일때는 전달받은 기준점 그대로 사용
        {
            xCalcu = pivotcx;
            yCalcu = pivotcy;
        } else {//배율 1:1이 아닐때는 CurrentPivot에서 시작
            xCalcu = pivotcx - pivotpx + edit_lay.getPivotX();
            yCalcu = pivotcy - pivotpy + edit_lay.getPivotY();
        }

        if (xCalcu < 0) xCalcu = 0;
        if (yCalcu < 0) yCalcu = 0;
        if (xCalcu > edit_lay.getWidth())
            xCalcu = edit_lay.getWidth();
        if (yCalcu > edit_lay.getHeight())
            yCalcu = edit_lay.getHeight();
        //pivotx 음수 방지
        CLog.d("zoom", "onZoom xCalcu:" + xCalcu + "/yCalcu:" + yCalcu);

        // DrawView and edit_lay receive identical scale and pivot values.
        DrawView.setLayoutScale(scalex, scaley);
        DrawView.setLayoutPivot(xCalcu, yCalcu);

        CLog.d("zoom", "DrawView.mUIType:" + DrawView.mUIType);

        edit_lay.setScaleX(scalex);
        edit_lay.setScaleY(scaley);
        edit_lay.setPivotX(xCalcu);
        edit_lay.setPivotY(yCalcu);
    }

    //Fragment 이동 가능
    @Override
    public void onMove(float pivotx, float pivoty) {

        // Pans by moving the pivot by the given delta, clamped to the layout bounds; for example,
        // pivot 990 plus 30 on a 1000-wide layout stops at 1000.
        CLog.d("zoom", "onMove edit_lay.getPivotX():" + edit_lay.getPivotX() + "/edit_lay.getPivotY():" + edit_lay.getPivotY());

        CLog.d("zoom", "onMove pivotx:" + pivotx + "/pivoty:" + pivoty);

        float xCalcu, yCalcu;
        xCalcu = edit_lay.getPivotX() + pivotx;
        yCalcu = edit_lay.getPivotY() + pivoty;

        if (xCalcu < 0) xCalcu = 0;
        if (yCalcu < 0) yCalcu = 0;

        if (xCalcu > edit_lay.getWidth()) xCalcu = edit_lay.getWidth();
        if (yCalcu > edit_lay.getHeight()) yCalcu = edit_lay.getHeight();
        //pivotx 음수 방지
        CLog.d("zoom", "onMove xCalcu:" + xCalcu + "/yCalcu:" + yCalcu);

        DrawView.setLayoutPivot(xCalcu, yCalcu);

        edit_lay.setPivotX(xCalcu);
        edit_lay.setPivotY(yCalcu);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Closes whichever panels are open, judged by the parent's flags. del_clicks false means the
     * erase panel is open, p_clicks false the pen panel (committed through setPenState), and
     * TextOnOff false the text box. Closing the text box also hides the keyboard, which needs
     * DrawView's edit text to be non-null.
     */
    @Override
    public void onModeCheck() {
        if (!getParentActivity().del_clicks) {
            CLog.d("zoom", "disappearEraseBox!");
            disappearEraseBox();
        }
        if (!getParentActivity().p_clicks) {
            CLog.d("zoom", "setPenState!!");
            setPenState();
        }
        if (!getParentActivity().TextOnOff) {
            CLog.d("zoom", "disappearTextBox!!!");

            // 키보드와 텍스트 박스를 닫는다
            InputMethodManager inputMethodManager=(InputMethodManager) getParentActivity().getSystemService(getParentActivity().INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(DrawView.getEditText().getWindowToken(), 0);


            disappearTextBox();
            DrawView.mUIType = PhotoSortrView.MOVE;
        }
    }

    /**
     * @brief 확대/이동된 edit_lay 에서 현재 보이는 영역의 중심 좌표를 계산한다.
     */
    public float getCenterX(){
        // The visible width is width / scale, and with pivot p the left visible edge is p / width
        // * (width - visible). For width 1000, scale 2 and pivot 400, the visible width is 500,
        // the left edge 200 and the centre 450.
        float sideX = edit_lay.getWidth();
        float diffX = (sideX / edit_lay.getScaleX()) * 1;
        float originLeft = edit_lay.getPivotX() / sideX * (sideX - diffX);

        float curLeft = originLeft;
        float curRight = curLeft + diffX;
        float centerX = (curLeft + curRight) / 2;

        return centerX;

    }

    /**
     * Same as getCenterX on the vertical axis: height 1600, scale 2 and pivot 800 give a visible
     * height of 800, a top edge of 400 and a centre of 800.
     */
    public float getCenterY(){
        float sideY = edit_lay.getHeight();
        float diffY =  (sideY / edit_lay.getScaleY()) * 1;
        float originTop = edit_lay.getPivotY() / sideY * (sideY - diffY);

        float curTop = originTop;
        float curBottom = curTop + diffY;
        float centerY = (curTop + curBottom) / 2;

        return centerY;
    }

    /**
     * @brief 컨텐츠 폴더 위치 가져오기
     *
     * @return 현재 미션의 컨텐츠 폴더 경로
     */
    private String getContentsPath() {
        String resultPath = null;

        int selectedEduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String version = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(selectedEduListIndex)).g_file_version;
        String warContentsRoot = getActivity().getApplicationContext().getFilesDir() + "/soldelix/war_contents/" +
                ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(selectedEduListIndex)).g_edu_code;
        warContentsRoot = warContentsRoot + "/" + version;
        resultPath = warContentsRoot + "/" + mission_code + "/";

        return resultPath;
    }

    /**
     * INVISIBLE keeps the card's space in the layout, unlike GONE.
     */
    public void showNewReportGUI(boolean needToShow) {

        if(needToShow) {
            new_report_gui.setVisibility(View.VISIBLE);
        } else {
            new_report_gui.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * @brief 전송 직전 로컬 경로에 이미지 파일을 저장한다.
     */
    public void edit_send_for_war() {

        // The checks run in order, and each failure shows a toast and clears the parent's sending
        // flag. When all missions are open, every mission but the last in the list must have
        // status "4"; the current mission must not have status 4; and the worksheet must have
        // changed. After that, DrawView.setType(null, false) is called and ProgressDlg starts.
        if(PelrolixConfig.instance().allMissionOpen()) {
            boolean isFinishedAll = true;
            // The bound size() - 1 leaves the last entry out of the check.
            for(int i = 0; i < PelrolixConfig.instance().getGloablEMC().size() - 1; i++) {
                if(!((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(i)).g_mission_status.equals("4")) {
                    isFinishedAll = false;
                    break;
                }
            }
            if(!isFinishedAll) {
                Toast.makeText(getParentActivity(), R.string.war_159, Toast.LENGTH_LONG).show();
                ((MissionWorkActivity) getParentActivity()).setIsSending(false);
                return;
            }
        }
        if(Integer.parseInt(((PelrolixConfig.EduMissionConf) PelrolixConfig.instance().getGloablEMC().get(mission_index)).g_mission_status) == 4) {
            Toast.makeText(getParentActivity(), R.string.war_22, Toast.LENGTH_LONG).show();
            ((MissionWorkActivity) getParentActivity()).setIsSending(false);
            return;
        }
        // 미션 데이터가 변화가 없으면 보내지 않는다
        if(!((MissionWorkActivity) getActivity()).checkWorksheetIsModified()) {
            Toast.makeText(getParentActivity(), R.string.war_23, Toast.LENGTH_LONG).show();
            ((MissionWorkActivity) getParentActivity()).setIsSending(false);
            return;
        }

        DrawView.setType(null, false);

        new ProgressDlg(getParentActivity()).execute(null, null, null);


    }

    /**
     * Created along with the fragment, so it is bound to the looper of the thread that constructs
     * the fragment. Message 1 shows a cancelable spinner and sets isShowMissionLink, which
     * cancelling clears; message 2 dismisses the spinner and shows the parent's link button;
     * message 3 shows a toast; and message 4 copies GalleryPath into the global ms_ImgPath, as the
     * end of ProgressDlg does.
     */
    Handler mProgressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 로딩 메시지 생성
            if(msg.what == 1){

                mProgressDialog = ProgressDialog.show(MissionWorkFragment.this.getActivity(), null, null);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        isShowMissionLink = false;
                    }
                });
                isShowMissionLink = true;
            }else if(msg.what == 2){
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                getParentActivity().link_Btn.setVisibility(View.VISIBLE);
            }

            else if(msg.what == 3){
                Toast.makeText(getActivity(), R.string.amswork_op18, Toast.LENGTH_SHORT).show();
            }

            else if(msg.what == 4){
                PelrolixConfig.instance().getGlobalMSP().ms_ImgPath = new ArrayList<String>();
                for(String str : GalleryPath) {
                    PelrolixConfig.instance().getGlobalMSP().ms_ImgPath.add(str);
                }
            }
        }
    };

    boolean isShowMissionLink = true;

}
