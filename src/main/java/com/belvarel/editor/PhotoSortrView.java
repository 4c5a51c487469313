/*
 * Implements a touch-driven canvas over a background image that holds two kinds of items in one
 * ordered list: movable image or text entities, and freehand pen strokes. Each TotalItem carries
 * either image data or path data, and the path-data null check is how every loop tells the two
 * kinds apart. The public mode value mUIType decides what a touch does. It can scroll, place a
 * staged bitmap or text, hand the gesture to MultiTouchController for dragging, zooming or
 * rotating, draw a stroke, or erase what lies under the finger. The controller calls back through
 * the MultiTouchObjectCanvas methods to find, select, move, flag, modify and delete entities.
 * mServerData mirrors mData for getData() and is updated alongside it. Listener interfaces report
 * additions, edits, deletions, zoom, pan and editor open or close to the hosting screen.
 */
package com.belvarel.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.belvarel.editor.MultiTouchController.PointInfo;
import com.belvarel.editor.MultiTouchController.PositionAndScale;

import soldelix.apiclass.PelrolixConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.pelrolix.EditorItemView.KeyBoardView;
import net.pelrolix.EditorItemView.PencilView;
import net.pelrolix.R;
import net.pelrolix.util.CLog;

public class PhotoSortrView extends ImageView implements MultiTouchController.MultiTouchObjectCanvas<MultiTouchEntity>, View.OnClickListener, View.OnTouchListener {
	/**
	 * Clears isModifyTimer when its delayed message arrives; modifyObject posts that message 100
	 * ms after it sets the flag, so NULL-mode touches are ignored during that window.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			isModifyTimer = false;
		}
	};
	
	/**
	 * Clears isModifyTimerReenter when its delayed message arrives; onTouch sets that flag in NULL
	 * mode and posts here 100 ms later, which keeps MOVE-mode touches away from the multi-touch
	 * controller meanwhile.
	 */
	final Handler handlerReenter = new Handler() {
		public void handleMessage(Message msg) {
			isModifyTimerReenter = false;
		}
	};
	
	private static final float SCREEN_MARGIN=100;
	/**
	 * Bit flags tested against mUIMode in getPositionAndScale; trackballClicked cycles mUIMode
	 * through 0, 1 and 2, so 1 means isotropic scale plus rotation, 2 means separate X/Y scale
	 * with no rotation, and 0 means isotropic scale with no rotation.
	 */
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	/**
	 * Touch modes stored in mUIType; MOVE has no initializer, so it holds 0 unless something
	 * assigns it.
	 */
	public static int ADD = 1;
	public static int DEL = 2;
	public static int PEN = 3;
	public static int SCROLL = 4;
	public static int NULL = 5;
	public static int MOVE;
	public static int PAINT_RED = Color.RED;
	public static int PAINT_BLUE = Color.BLUE;
	public static int PAINT_GREEN = Color.GREEN;
	public static int PAINT_BLACK = Color.BLACK;
	public static int FONT_SIZE_1 = 40;
	public static int FONT_SIZE_2 = 60;
	public static int FONT_SIZE_3 = 80;
	public static int STROKE_SIZE_1 = 10;
	public static int STROKE_SIZE_2 = 20;
	public static int STROKE_SIZE_3 = 30;
	/**
	 * Segment kinds accepted by addLineFromDB: START begins a stroke, MOVE extends it, and END
	 * closes it into a stored item.
	 */
	public static int LINE_START = 0;
	public static int LINE_MOVE = 1;
	public static int LINE_END = 2;
	public static String IMAGE_PHOTO = "PHOTO";
	public static String IMAGE_TEXT = "TEXT";
	/**
	 * Alpha values for the two pen styles chosen in setPenSetting(boolean, int, int).
	 */
	public static int LINE_ALPHA_255 = 255;
	public static int LINE_ALPHA_88 = 88;
	
	public onImageCompleteListener mOnImageCompleteListener;
	public onOkButtonStateListener mOnOkButtonStateListener;
	public onImageStateListener mOnImageStateListener;
	public onTextColorListener mOnTextColorListener;
	public TextEditOpenCloseListener mTextEditOpenCloseListener;
	public onZoomListener mOnZoomListener;
	public onMoveListener mOnMoveListener;
	public onModeCheckListener mOnModeCheckListener;
	public ClearListener mClearListener;
	private int displayWidth;
	private int displayHeight;
	private ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();
	/**
	 * Items in drawing order: the last entry is painted on top and is hit-tested first.
	 * selectObject moves the selected entity to the end, so the order changes during use.
	 */
	private ArrayList<TotalItem> mData = new ArrayList<TotalItem>();
	/**
	 * Parallel list returned by getData(). It is added to, replaced at and removed from at the
	 * same indices as mData in most paths, but selectObject reorders only mData.
	 */
	private ArrayList<TotalItem> mServerData = new ArrayList<TotalItem>();
	private boolean isKitkat = true;
	private Paint drawPaint;
	private Paint drawPenPaint;
	private Path drawPath;
	private Button mButton;
	public EditText mEditText;
	public RelativeLayout mLayout;
	private boolean isWord = false;
	private String mImagePath = null;
	public String mImageType = null;
	private String mText = null;
	private int paintColor = PAINT_RED;
	private int paintPenColor = PAINT_BLACK;
	private int mPenStroke = STROKE_SIZE_1;
	private int mFontSize = FONT_SIZE_1;
	private Drawable mDelButton = null;
	private Drawable mModifyButton = null;
	/**
	 * Receives the raw touch events in MOVE mode and in multi-finger PEN mode, and uses this view
	 * as its MultiTouchObjectCanvas.
	 */
	private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(this);
	private PointInfo currTouchPoint = new PointInfo();
	private boolean mShowDebugInfo = false;
	private int mUIMode = UI_MODE_ROTATE;
	public int mUIType = NULL;
	private Paint mLinePaintTouchPointCircle = new Paint();
	private Bitmap mBm=null;
	private Region r = null;
	private String mSavePath=null;
	/**
	 * Last pen coordinates; onTouch's ACTION_UP branch shadows them with local variables of the
	 * same names.
	 */
	float mX = 0.0f;
	float mY = 0.0f;
	/**
	 * Current zoom of the enclosing layout, supplied through setLayoutScale. The value 1.0 on both
	 * axes means not zoomed, and addText and onTouch branch on that value.
	 */
	float mLayoutScaleX = 1.0f;
	float mLayoutScaleY = 1.0f;
	float mLayoutWidth = 0.0f;
	float mLayoutHeight = 0.0f;
	float mLayoutPivotX = 0.0f;
	float mLayoutPivotY = 0.0f;
	
	KeyBoardView keyBoardView;
	PencilView pencilView;
	private boolean isDown = false;
	/**
	 * Points of the stroke being drawn, each tagged with the layout scale at the time it was
	 * recorded. The list is created on pen-down and handed to the finished TotalItem on pen-up.
	 */
	private ArrayList<PathPoint> arraypoint = null;
	Path mPath = null;
	private ScrollView sv;
	public boolean mIsPenModeNow = false;
	/**
	 * Counts consecutive multi-pointer PEN events, capped at 2 and floored at 0. A two-finger
	 * gesture is only passed to the controller from its second event onward.
	 */
	private int touchCountForPen = 0;
	
	/**
	 * isModify is true between modifyObject selecting an entity and the OK button or selectObject
	 * finishing the edit. While it is set, the OK button rewrites TextObj instead of adding a new
	 * text.
	 */
	public boolean isModify = false;
	public boolean isModifyTimer = false;
	public boolean isModifyTimerReenter = false;
	/**
	 * Entity currently being edited, set by modifyObject and rewritten by modifyText.
	 */
	private MultiTouchEntity TextObj = null;
	private int height;
	private int width;
	
	/**
	 * Turns drawing on for this ImageView subclass and routes its own touches to onTouch. init
	 * then builds the paints and reads the display size.
	 */
	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setWillNotDraw(false);
		setOnTouchListener(this);

		init(context);
	}
	
	public PhotoSortrView(Context context) {
	    // Delegates through the two-argument constructor to the three-argument one, then repeats
	    // the same setup.
	    this(context, null);
	    
	    setWillNotDraw(false);
		setOnTouchListener(this);
	    
	    init(context);
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
		setWillNotDraw(false);
		setOnTouchListener(this);
		
		init(context);
	}

	/**
	 * Receives the dialog flag, the last entered text and the entity's image type when the
	 * controller asks to clear an object.
	 */
	public interface ClearListener  {
		public void onClear(boolean sound, String textMessage, String images);
    }

	public void setTextEditOpenCloseListener(TextEditOpenCloseListener CloseListener) {
		mTextEditOpenCloseListener = CloseListener;
    }

	/**
	 * Told true when the text editor should open for an existing text entity, and false after a
	 * selection or after text was submitted.
	 */
	public interface TextEditOpenCloseListener  {
		public void onUpdate(boolean isOpen);
    }
	
	public void setOnZoomListener(onZoomListener zoomListener) {
		mOnZoomListener = zoomListener;
    }

	/**
	 * Receives the layout zoom and translation that the controller computes, after this view has
	 * copied the scale into every image entity.
	 */
	public interface onZoomListener  {
		public void onZoom(float scaleX, float scaleY, float pivotX, float pivotY, float TranslationX, float TranslationY);
    }
	
	public void setOnMoveListener(onMoveListener moveListener) {
		mOnMoveListener = moveListener;
    }
	
	public interface onMoveListener  {
		public void onMove(float moveX, float moveY);
    }
	
	public void setOnModeCheckListener(onModeCheckListener modeListener)
	{
	    mOnModeCheckListener = modeListener;
	}
	
	public interface onModeCheckListener  
	{
	    public void onModeCheck();
	}
	
	public void setClearListener(ClearListener listener) {
        mClearListener = listener;
    }
	
	public void setOnImageCompleteListener(onImageCompleteListener listener) {
		mOnImageCompleteListener = listener;
    }
	
	public void setOnOkButtonStateListener(onOkButtonStateListener listener) {
		mOnOkButtonStateListener = listener;
    }
	
	public void setOnImageStateListener(onImageStateListener listener) {
		mOnImageStateListener = listener;
    }
	
	public void setOnTextColorListener(onTextColorListener listener) {
		mOnTextColorListener = listener;
    }
	
	/**
	 * Turns the staged bitmap or text (from addImage or addText) into an ImageEntity at the given
	 * point and appends it to both lists. It then calls load on every image item, not only the new
	 * one, and clears mBm. When nothing is staged it does nothing.
	 */
	public void loadImages(Context context, float TouchX, float TouchY, float layoutscaleX, float layoutscaleY) {
		Resources res = context.getResources();
		if(mBm!=null || mText!=null){
			TotalItem mTempData = new TotalItem();
			ImageEntity temp = new ImageEntity(mBm, mImagePath, mImageType, res, TouchX, TouchY, mText, true, layoutscaleX, layoutscaleY, 0, mFontSize, paintColor, mLayoutScaleX, mLayoutScaleY);
			
			mTempData.setImageData(temp);
			mTempData.setPathData(null);
			mData.add(mTempData);
			mServerData.add(mTempData);
			
			// The listener is told the index of the new item. Any exception, including one from a
			// listener that was never set, is dropped so that the add still completes.
			try {
				mOnImageStateListener.onImageState("추가", mData.size() - 1);
			} catch(Exception e) {
				
			}
			
			for(int i = 0; i < mData.size(); i++) {
				if(mData.get(i).getPathData() == null)
					mData.get(i).getImageData().load(context, mDelButton, mModifyButton, mImageType);
			}
			mBm=null;
		}
	} 
	
	/**
	 * Restores a stored entity, taking its angle, font size and colour from the arguments rather
	 * than the current text settings. It passes false where loadImages passes true. The caller
	 * must stage the bitmap first with addImageFromDB or addTextFromDB, because mBm is read here.
	 */
	public void loadImagesFromDB(Context context, float TouchX, float TouchY, float layoutscaleX, float layoutscaleY, float mAngle, int FontSize, int PaintColor, String Text) 
	{
		Resources res = context.getResources();
		if(mBm!=null || Text!=null){
			TotalItem mTempData = new TotalItem();
			ImageEntity temp = new ImageEntity(mBm, mImagePath, mImageType, res, TouchX, TouchY, Text, false, layoutscaleX, layoutscaleY, mAngle, FontSize, PaintColor, mLayoutScaleX, mLayoutScaleY);
			
			mTempData.setImageData(temp);
			mTempData.setPathData(null);
			mData.add(mTempData);
			mServerData.add(mTempData);
			
			try {
				mOnImageStateListener.onImageState("추가", mData.size() - 1);
			} catch(Exception e) {
				
			}
			
			for(int i = 0; i < mData.size(); i++) {
				if(mData.get(i).getPathData() == null)
					mData.get(i).getImageData().load(context, mDelButton, mModifyButton, mImageType);
			}
			mBm=null;
		}
	} 

	/**
	 * Finds the item whose image holds the same String reference as TextObj's text at the same x
	 * and y. It re-renders that text with the current font size and colour and stores a fresh
	 * TotalItem at that index in both lists. Exceptions for any item are ignored, and the loop
	 * continues.
	 */
	private void modifyText(String text) {
		mUIType = MOVE;

		for(int j = 0; j < mData.size(); j++) {
			try {
				 if((mData.get(j).getImageData().getText() == TextObj.getText()) && mData.get(j).getImageData().getX() == TextObj.getX() && mData.get(j).getImageData().getY() == TextObj.getY()) {
					TextObj.setText(text);
					// With isWord set, the text first goes through wordWrap, so runs longer than
					// 10 characters are broken before the bitmap is measured.
					if(isWord) {
						TextObj.setBm(writeTextOnDrawable(wordWrap(text), mFontSize, paintColor));
						TextObj.setFontSize(mFontSize);
						TextObj.setPaintColor(paintColor);
					}
					else {
						TextObj.setBm(writeTextOnDrawable(text, mFontSize, paintColor));
						TextObj.setFontSize(mFontSize);
						TextObj.setPaintColor(paintColor);
					}
					TotalItem mTempData = new TotalItem();
					
					mTempData.setImageData(TextObj);
					mTempData.setPathData(null);
					mData.set(j, mTempData);
					mServerData.set(j, mTempData);
					
					try {
						mOnImageStateListener.onImageState("수정", j);
					} catch(Exception e) {
						
					}
					
					if(mData.get(j).getPathData() == null) {
						mData.get(j).getImageData().load(getContext(), mDelButton, mModifyButton, mImageType);
					}
				}
			} catch (Exception e) {
				
			}
		}
		
		isModify = false;
	}
	
	/**
	 * Stages a photo for placement and signals the host. The bitmap is only added to the canvas by
	 * a later ADD-mode touch or a call to loadImages. mOnImageCompleteListener must be set before
	 * this is called.
	 */
	public void addImage(Bitmap bm, String Path) {
		mBm = bm;
		mImagePath = Path;
		mImageType = IMAGE_PHOTO;
		
		mOnImageCompleteListener.onImageComplete();
	}
	
	/**
	 * Same staging as addImage without the listener call, for restoring saved items through
	 * loadImagesFromDB.
	 */
	public void addImageFromDB(Bitmap bm, String Path)
	{
	    mBm = bm;
	    mImagePath = Path;
	    mImageType = IMAGE_PHOTO;
	}
	
	/**
	 * Renders text to a bitmap. The width comes from the line with the most characters (the first
	 * such line on a tie), measured in pixels and clamped between 1 and the device width minus a
	 * tenth. The height is FontSize+5 for each line plus one extra line. Any line wider than the
	 * clamp adds len/screenWidth more lines. StaticLayout then draws the text wrapped at that
	 * width. For example, two lines at size 40 give count 3 and a height of 45*3=135.
	 */
	public Bitmap writeTextOnDrawable(String text, int FontSize, int PaintColor) {
		ArrayList<Integer> mLength = new ArrayList<Integer>();
		int count=1;
		
	    String strLines[] = new String[] { "" };
	    // The loop body runs once per line, so count ends at the number of lines plus one;
	    // strLines ends up as the split result either way.
	    for (String  strLine : text.split("\n")) {
	    	strLines = text.split("\n"); 
	    	count++;
	    }
	    
	    for(int i=0; i<strLines.length; i++) {
	    	mLength.add(strLines[i].length()); 
	    }
	    
	    int index=0;
	    int max=0;
	    for (int i=0; i<strLines.length; i++) {
	    	if (strLines[i].length()>max) {
	    		max=strLines[i].length();
	    		index = i;
	    	}
	    }
	    
	    String temp = strLines[index];
		
	    TextPaint  datemPaint = new TextPaint();
		datemPaint.setColor(PaintColor);
		datemPaint.setTextSize(FontSize);
		datemPaint.setAntiAlias(true);
		int boundsWidth  = (int)datemPaint.measureText(temp);
		
		// Example: a device width of 1080 gives 1080 - 108 = 972 as the widest bitmap allowed.
		int screenWidth = PelrolixConfig.mDeviceWidth - PelrolixConfig.mDeviceWidth / 10;
		
		if (boundsWidth > screenWidth) {
			boundsWidth = screenWidth;
		}
		
		if (boundsWidth < 1) {
			boundsWidth = 1;
		}
		
		 for (String  strLine : strLines) {
			 int len = (int)datemPaint.measureText(strLine);
			 if (len > screenWidth) {
				 count += len / screenWidth;
			 }
		 }
	
		int boundsHeight = FontSize+5;
		Bitmap bitmap = Bitmap.createBitmap((int) boundsWidth, boundsHeight*count, Bitmap.Config.ARGB_8888);
		
	    
		Canvas canvas = new Canvas(bitmap);
		
	    StaticLayout mTextLayout = new StaticLayout(text, datemPaint, boundsWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
	    mTextLayout.draw(canvas);
		
	    
		return bitmap;
	}
	
	// 줄바꿈 없이 10글자가 이어지면 줄바꿈을 넣는다
	private String wordWrap(String wordString) {
		// Walking the text, count tracks characters since the last newline. When it reaches 10 at
		// a non-newline character, a newline is inserted at that position and count restarts. For
		// example, "abcdefghijkl" becomes "abcdefghij\nkl". Existing newlines also reset count.
		StringBuilder sb = new StringBuilder();
		sb.append(wordString);
		int count=0;
		for(int i=0;i<sb.length();i++){
			if(sb.charAt(i) != '\n'){
				if(i == 0 || count != 10){
					count++;
					continue;
				}
				sb.insert(i, "\n");
			}
			count=0;
		}
		return sb.toString();
	}
	
	/**
	 * Renders the text as the staged bitmap, notifies the host and places it at once through
	 * loadImages. mUIType is set to MOVE first, so the new entity can be dragged right away.
	 */
	public void addText(String text) {
		mUIType = MOVE;
		mText = text;
		if(isWord)
			mBm = writeTextOnDrawable(wordWrap(text), mFontSize, paintColor);
		else {
			mBm = writeTextOnDrawable(text, mFontSize, paintColor);
		}
		
		mImageType = IMAGE_TEXT; 
		
		mOnImageCompleteListener.onImageComplete();
		
		float layoutscaleX = 1.0f;
		float layoutscaleY = 1.0f;
		
		// The entity gets the reciprocal of the layout zoom on each axis. For example, a layout
		// zoomed by 2 gives 0.5.
		if(mLayoutScaleX == 1.0f && mLayoutScaleY == 1.0f) {
			layoutscaleX = 1.0f;
			layoutscaleY = 1.0f;
		} else {
			layoutscaleX = 1.0f / mLayoutScaleX;
			layoutscaleY = 1.0f / mLayoutScaleY;
		}
				
		// When zoomed on both axes, the text goes at the centre of the visible part of the layout.
		// The visible width is width/scale, and it is offset by the part of the hidden width that
		// lies left of the pivot. For example, width 1000, scale 2 and pivot 500 give visible 500,
		// margin 250 and centre x 500; pivot 0 gives centre x 250.
		if(mLayoutScaleX != 1.0f && mLayoutScaleY != 1.0f) {
			float DisplayWidth = mLayoutWidth / mLayoutScaleX;
			float pivotX = mLayoutPivotX;
			float leftMargin = (mLayoutWidth - DisplayWidth) * (pivotX / mLayoutWidth);
			float startX = leftMargin + 0;
			float endX = leftMargin + DisplayWidth - 0;
			float mTouchX = (startX + endX) / 2;
			
			float DisplayHeight = mLayoutHeight / mLayoutScaleY;
			float pivotY = mLayoutPivotY;
			float topMargin = (mLayoutHeight - DisplayHeight) * (pivotY / mLayoutHeight);
			float startY = topMargin + 0;
			float endY = topMargin + DisplayHeight;
			float mTouchY = (startY + endY) / 2;
			
			loadImages(getContext(), mTouchX, mTouchY, layoutscaleX, layoutscaleY);
		} else {
			// When not zoomed, the text is centred horizontally and placed at two thirds of the
			// layout height.
			float mTouchX = mLayoutWidth/2;
			float mTouchY = mLayoutHeight/(float)1.5;
			loadImages(getContext(), mTouchX, mTouchY, layoutscaleX, layoutscaleY);
		} 
	}
	
	/**
	 * Stages text for loadImagesFromDB with explicit font size and colour. Unlike addText, it does
	 * not notify the host or place the entity.
	 */
	public void addTextFromDB(String text, int FontSize, int PaintColor)
	{
	    mText = text;
	    if(isWord)
	        mBm = writeTextOnDrawable(wordWrap(text), FontSize, PaintColor);
	    else
	        mBm = writeTextOnDrawable(text, FontSize, PaintColor);
	    mImageType = IMAGE_TEXT; 
	}
	
	/**
	 * Replays one stored stroke segment into drawPath. A LINE_START must come before LINE_MOVE or
	 * LINE_END, because LINE_END appends to arraypoint without a null check. Points rebuilt here
	 * carry no layout scale.
	 */
	public void addLineFromDB(float x, float y, int mType) {
		if(mType == LINE_START) {
			mX = x;
			mY = y;
			drawPath.moveTo(mX, mY);
			arraypoint = new ArrayList<PathPoint>();
			arraypoint.clear();
			PathPoint mTempPathPoint = new PathPoint();
			mTempPathPoint.setPosX(x);
			mTempPathPoint.setPosY(y);
			mTempPathPoint.setStart(true);
			arraypoint.add(mTempPathPoint);
			isDown = true;
		}
		else if(mType == LINE_MOVE) {
			drawPath.lineTo(x, y);
			mX = x;
			mY = y;
			
			if(arraypoint!=null){
				PathPoint mTempPathPoint = new PathPoint();
				mTempPathPoint.setPosX(x);
				mTempPathPoint.setPosY(y);
				mTempPathPoint.setStart(false);
				arraypoint.add(mTempPathPoint);
			}
		}
		else if(mType == LINE_END) {
			isDown = false;
			drawPath.lineTo(x, y);
			TotalItem mTempData = new TotalItem();
			mTempData.setPathData(drawPath);
			mTempData.setColor(drawPenPaint);
			mTempData.setImageData(null);
			PathPoint mTempPathPoint = new PathPoint();
			mTempPathPoint.setPosX(x);
			mTempPathPoint.setPosY(y);
			mTempPathPoint.setStart(false);
			arraypoint.add(mTempPathPoint);
			mTempData.setPoint(arraypoint);
			
			mData.add(mTempData);
			mServerData.add(mTempData);
			drawPath = new Path();
		}
	}
	
	public void setTextEdit(int FontSize, int PaintColor) {
		mFontSize = FontSize;
		paintColor = PaintColor;
	}
	
	public void setInterceptSv(ScrollView sv)
	{
	    this.sv = sv;
	}
	
	/**
	 * Keeps the editor views, focuses the field, toggles the soft keyboard and makes this view the
	 * OK button's click handler, so onClick can tell that button apart by reference.
	 */
	public void addTextLayout(EditText editText, Button button, RelativeLayout layout) {
		mLayout = layout;
		mButton = button;
		mEditText = editText;
		mEditText.requestFocus();
		mEditText.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);
		mButton.setOnClickListener(this);
	} 
	
	public EditText getEditText() {
		return mEditText;
	}
	
	public String getmText() {
		return mText;
	}
	
	public RelativeLayout getTextLayout() {
		return mLayout;
	}
	
	public void ClearTextLayout() {
		mLayout = null;
	}
	
	/**
	 * Sets up the yellow touch-point paint, the text paint and the default pen paint. It picks the
	 * display width and height from the larger or smaller of the metrics according to orientation,
	 * so a portrait device always gets the smaller side as its width.
	 */
	private void init(Context context) {
		Resources res = context.getResources();
		mLinePaintTouchPointCircle.setColor(0xFFFFFF00);
		mLinePaintTouchPointCircle.setStrokeWidth(5);
		mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
		mLinePaintTouchPointCircle.setAntiAlias(true);
		
		drawPath = new Path();
		drawPaint = new Paint();
		drawPaint.setColor(paintColor);
	    drawPaint.setAntiAlias(true);
	    drawPaint.setStrokeWidth(10);
	    drawPaint.setStyle(Paint.Style.STROKE);
	    drawPaint.setStrokeJoin(Paint.Join.ROUND);
	    drawPaint.setStrokeCap(Paint.Cap.ROUND);
	    
	    drawPenPaint = new Paint(Paint.DITHER_FLAG);
	    drawPenPaint.setAntiAlias(true);
	    drawPenPaint.setDither(true);
	    drawPenPaint.setColor(paintPenColor);
	    drawPenPaint.setStrokeWidth(mPenStroke);
	    drawPenPaint.setStyle(Paint.Style.STROKE);
	    drawPenPaint.setStrokeJoin(Paint.Join.ROUND);
	    drawPenPaint.setStrokeCap(Paint.Cap.ROUND);
	    drawPenPaint.setXfermode(null);
	    
		DisplayMetrics metrics = res.getDisplayMetrics();
		
		displayWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
		displayHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
	}
	
	public int getPenColor() {
		return paintPenColor;
	}
	
	public int getTextColor() {
		return paintColor;
	}
	
	public int getPenSize() {
		return mPenStroke;
	}
	
	public int getTextSize() {
		return mFontSize;
	}
	
	/**
	 * Calls unload only on image items; path items have nothing to release.
	 */
	public void unloadImages() {
		
		for(int i = 0; i < mData.size(); i++) {
			if(mData.get(i).getPathData() == null)
				mData.get(i).getImageData().unload();
		}
	}
	
	/**
	 * Draws the stroke in progress, then each item in list order, then the stroke in progress
	 * again so it stays on top. It calls invalidate() at the end, so the view is redrawn
	 * continuously.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    canvas.drawPath(drawPath, drawPenPaint);
		for(int i = 0; i < mData.size(); i++) {
			if(mData.get(i).getPathData() == null) {
				mData.get(i).getImageData().draw(canvas);
				// Each image item is swapped for a fresh TotalItem holding only the entity, and
				// the same object is written into both lists at index i.
				TotalItem mTempData = new TotalItem();
				mTempData.setImageData(mData.get(i).getImageData());
				mTempData.setPoint(null);				
				mTempData.setPathData(null);
				mTempData.setRegion(null);
				mData.set(i, mTempData);
				mServerData.set(i, mTempData);
			}
			else {
				canvas.drawPath(mData.get(i).getPathData(), mData.get(i).getColor());
				TotalItem mTempData = new TotalItem();
				mTempData.setPathData(mData.get(i).getPathData());
				mTempData.setColor(mData.get(i).getColor());
				mTempData.setPoint(mData.get(i).getPoint());
				
				// A path's hit area for DEL mode is set here, not when the stroke ends. Its bounds
				// are padded by 50 px on the left and top and by 40 px on the right and bottom, so
				// a stroke cannot be erased until it has been drawn once.
				RectF mRectF = new RectF();
				mData.get(i).getPathData().computeBounds(mRectF, true);
				Rect mRect = new Rect();
				mRect.left = (int) mRectF.left - 50;
				mRect.top = (int) mRectF.top - 50;
				mRect.right = (int) mRectF.right + 40;
				mRect.bottom = (int) mRectF.bottom + 40;
				
				mTempData.setRegion(mRect);
				mData.set(i, mTempData);
				mServerData.set(i, mTempData);
			}
		}
	    canvas.drawPath(drawPath, drawPenPaint);
	    this.invalidate();
	}
	
	/**
	 * Starts a new empty in-progress path and a plain pen paint with the given width and colour;
	 * finished strokes keep the Paint objects they were created with.
	 */
	public void setPenSetting( int size, int color) {
		drawPath= new Path();
	    drawPenPaint = new Paint();
	    drawPenPaint.setColor(color);
	    drawPenPaint.setAntiAlias(true);
	    drawPenPaint.setStrokeWidth(size);
	    drawPenPaint.setStyle(Paint.Style.STROKE);
	    drawPenPaint.setStrokeJoin(Paint.Join.ROUND);
	    drawPenPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	/**
	 * true gives an opaque pen with round caps; false gives alpha 88 with butt caps. A width of 0
	 * becomes 5 px in both cases. The colour is set before the alpha, since setColor would
	 * otherwise replace the alpha.
	 */
	public void setPenSetting(boolean type, int width, int color) {
		
		drawPath= new Path();
		drawPenPaint = new Paint(Paint.DITHER_FLAG);
		drawPenPaint.setDither(true);
		drawPenPaint.setAntiAlias(true);
		drawPenPaint.setStyle(Paint.Style.STROKE);
		drawPenPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPenPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPenPaint.setXfermode(null);
		
		if (type) {
			drawPenPaint.setColor(color);
			drawPenPaint.setAlpha(LINE_ALPHA_255);
			drawPenPaint.setStrokeCap(Paint.Cap.ROUND);
			if (width == 0) {
				drawPenPaint.setStrokeWidth(5);
			} else {
				drawPenPaint.setStrokeWidth(width);
			}
		} else {
			drawPenPaint.setColor(color);
			drawPenPaint.setAlpha(LINE_ALPHA_88);
			drawPenPaint.setStrokeCap(Paint.Cap.BUTT);
			if (width == 0) {
				drawPenPaint.setStrokeWidth(5);
			} else {
				drawPenPaint.setStrokeWidth(width);
			}
		}
			
	}
	
	public void setPenStrokeWidth(int width) {
		drawPenPaint.setStrokeWidth(width);
	}
	
	public void setScaleAsDefaultValue(){
	    multiTouchController.setScaleAsDefaultValue();
	}

	public void setButtonImage(Drawable mDelButton, Drawable mModifyButton) {
		this.mDelButton = mDelButton;
		this.mModifyButton = mModifyButton;
	}
	
	public ArrayList<TotalItem> getData() {
		return mServerData;
	}
	
	/**
	 * Returns null for any index outside mServerData instead of throwing.
	 */
	public TotalItem getData(int index) {
		try {
			return mServerData.get(index);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Cycles mUIMode 0 → 1 → 2 → 0; see the UI_MODE flags for what each value allows.
	 */
	public void trackballClicked() {
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}
	
	public void setMode(int mode) {
		mUIType=mode;
	}
	
	public void setLayoutScale(float scaleX, float scaleY) {
		mLayoutScaleX = scaleX;
		mLayoutScaleY = scaleY;
	}
	
	public void setLayoutSize(float Width, float Height) {
		mLayoutWidth = Width;
		mLayoutHeight = Height;
	}
	
	public void setLayoutPivot(float PivotX, float PivotY) {
		mLayoutPivotX = PivotX;
		mLayoutPivotY = PivotY;
	}

	public String getImagePath() {
		return mSavePath;
	}
	
	/**
	 * The drawable must be a BitmapDrawable, because its bitmap is extracted by cast.
	 */
	public void setImageBackground(Drawable mDrawable) {
		this.setScaleType(ScaleType.CENTER_INSIDE);
		this.setImageBitmap(((BitmapDrawable) mDrawable).getBitmap());
	}
    
	/**
	 * Asks for confirmation, then hides every entity's controls through setView(false). It renders
	 * the whole view into a new bitmap with draw(c) and writes it under the external storage
	 * folder Editor/SAVE, named Editor_ plus a yyMMddHHmmss timestamp. It then asks the media
	 * scanner to index the file. mSavePath is cleared first and is set only after success; any
	 * exception leaves it null and leaves the dialog open.
	 */
	public void saveView() {		
		mSavePath=null;
		new AlertDialog.Builder(getContext())
			.setTitle(R.string.photosortview_01)
			.setMessage(R.string.photosortview_02)
			.setPositiveButton(R.string.photosortview_03, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					for(int i = 0; i < mData.size(); i++) {
						if(mData.get(i).getPathData() == null)
							mData.get(i).getImageData().setView(false);
					}
					invalidate();
					
					try {
						File dir = new File(Environment.getExternalStorageDirectory() + "/Editor/SAVE");

						if( !dir.exists() ) {
							if( !dir.mkdirs() ){
								Toast.makeText(getContext(), "폴더 만드는데 실패하였습니다. 다시시도해주세요.", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						SimpleDateFormat sdf = new SimpleDateFormat( "yyMMddHHmmss" );
						Date date = new Date( System.currentTimeMillis() );
			    		
						Bitmap b = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);
						// draw(c) renders directly into the offscreen canvas, so the
						// setView(false) changes above show up in the saved image without waiting
						// for the scheduled redraw.
						draw(c);
						
						String fileName = "Editor_" + sdf.format(date);
						saveImageExternalStorage(b, fileName);
						
						String filePath = Environment.getExternalStorageDirectory() + "/Editor/SAVE/";
						File mFile = new File(filePath , fileName);
						Uri uri = Uri.parse("file://" + mFile.getPath() + ".png");
						allGellaryToImgFile(getContext(), uri.getPath());
						
						mSavePath=mFile.getPath() + ".png";
					
						arg0.dismiss();
					}
					catch (Exception e) {
					}
				}
			})   
			.setNegativeButton(R.string.photosortview_04, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			}).show();
	}	 

	/**
	 * isKitkat is initialized to true and is not reassigned in this class. On API 19 and later a
	 * single-file scan is requested; earlier versions broadcast a media-mounted intent for the
	 * whole external storage.
	 */
	private void allGellaryToImgFile(Context mContext, String path) {
		if(isKitkat) {
			if( Build.VERSION.SDK_INT >= 19 ) {
				File f = new File(path);
				Uri contentUri = Uri.fromFile(f);
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(contentUri);
				mContext.sendBroadcast(mediaScanIntent);
			}
			else
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		else
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	/**
	 * Creates the folder if it is missing, writes the bitmap at quality 90 through a buffered
	 * stream and returns true. IOExceptions propagate to saveView, which discards them.
	 */
	private boolean saveImageExternalStorage(Bitmap imageData, String fileName) throws IOException {
		String extstorageURL= Environment.getExternalStorageDirectory() + "/Editor/SAVE";
		File dir = new File(extstorageURL);

		if( !dir.exists() )
			dir.mkdirs();
		
		File file = new File(extstorageURL, fileName + ".png");

		extstorageURL= extstorageURL + fileName + ".png";

		file.createNewFile(); 
		FileOutputStream fos = new FileOutputStream(file); 
		
		BufferedOutputStream bos = new BufferedOutputStream(fos); 

		imageData.compress(Bitmap.CompressFormat.JPEG, 90, bos); 
		
		allGellaryToImgFile(getContext(), extstorageURL);
				
		bos.flush();
		bos.close();
		
		return true;
	}

	/**
	 * Searches from the end of mData so the topmost, most recently drawn entity wins when several
	 * overlap. Only image items are tested, using ImageEntity.containsPoint.
	 */
	@Override
	public MultiTouchEntity getDraggableObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();

		for(int i = mData.size() - 1; i >= 0; i--) {
			if(mData.get(i).getPathData() == null) {
				ImageEntity im = (ImageEntity) mData.get(i).getImageData();
				if (im.containsPoint(x, y)) {
					return im;
				}
			}
		}
		return null;
	}
	
	/**
	 * Like getDraggableObjectAtPoint, but it tests the integer-truncated point against each
	 * entity's getRectDraw rectangle rather than containsPoint.
	 */
	public MultiTouchEntity getDraggableDelObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();

		for(int i = mData.size() - 1; i >= 0; i--) {
			if(mData.get(i).getPathData() == null) {
				Rect tempRect = mData.get(i).getImageData().getRectDraw();
				boolean isInRect = tempRect.contains((int)x, (int)y);
				if(isInRect) {
					return mData.get(i).getImageData();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Coordinate form of the same top-down search, used by the DEL branches of onTouch.
	 */
	public MultiTouchEntity getDraggableObjectAtPoint(float x, float y) {
		for(int i = mData.size() - 1; i >= 0; i--) {
			if(mData.get(i).getPathData() == null) {
				ImageEntity im = (ImageEntity) mData.get(i).getImageData();
				if (im.containsPoint(x, y)) {
					return im;
				}
			}
		}
		
		return null;
	}

	/**
	 * Records the touch point and moves the selected entity to the end of mData only, so it draws
	 * last and is hit first. It then closes the editor and ends any modify session.
	 * mTextEditOpenCloseListener must be set.
	 */
	@Override
	public void selectObject(MultiTouchEntity obj, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		if (obj != null) {
			TotalItem mTempData = new TotalItem();
			mTempData.setImageData(obj);
			mTempData.setPathData(null);
			
			for(int i = 0; i < mData.size(); i++) {
				if(mData.get(i).getImageData() == obj)
					mData.remove(i);
			}
			
			mData.add(mTempData);
		}
		
		invalidate();
		mTextEditOpenCloseListener.onUpdate(false);
		isModify = false;
	}
	
	/**
	 * Copies the new layout zoom into every image entity before forwarding the full zoom state to
	 * the host, which must have set mOnZoomListener.
	 */
	@Override
	public void callOnZoom(float scaleX, float scaleY, float pivotX, float pivotY, float TranslationX, float TranslationY) {
		for(int i = 0; i < mData.size(); i++) {
			if(mData.get(i).getPathData() == null) {
				ImageEntity im = (ImageEntity) mData.get(i).getImageData();
				im.setLayoutScaleX(scaleX);
				im.setLayoutScaleY(scaleY);
			}
		}
		
		mOnZoomListener.onZoom(scaleX, scaleY, pivotX, pivotY, TranslationX, TranslationY);
	}
	
	@Override
	public void callOnMove(float x, float y) {
	    mOnMoveListener.onMove(x, y);
	}
	
	public void callOnModeCheck() {
	    mOnModeCheckListener.onModeCheck();
	}
	
	/**
	 * The average of the X and Y scales is passed as the uniform scale. The three boolean slots
	 * turn uniform scaling, per-axis scaling and rotation on or off according to the mUIMode bits.
	 */
	@Override
	public void getPositionAndScale(MultiTouchEntity obj, PositionAndScale objPosAndScaleOut) {
		objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (obj.getScaleX() + obj.getScaleY()) / 2, 
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, obj.getScaleX(), obj.getScaleY(), 
				(mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
	}
	
	/**
	 * Only an accepted position triggers a redraw; the controller gets the same result back.
	 */
	@Override
	public boolean setPositionAndScale(MultiTouchEntity obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		boolean ok = ((ImageEntity)obj).setPos(newObjPosAndScale);
		
		if(ok)
			invalidate();
			
		return ok;
	}
	
	/**
	 * Empties both item lists and removes the background and image bitmap, leaving a blank canvas.
	 */
	public void allDelete() {
		mData.clear();
		mServerData.clear();
		this.setBackgroundDrawable(null);
		this.setImageBitmap(null);
		
		invalidate();
	}
	
	/**
	 * Removes matching entities from mData and then from mServerData and notifies the listener for
	 * each removal. When the entity is in both lists, the host is notified twice, once with the
	 * index in each list.
	 */
	@Override
	public void delObject(MultiTouchEntity obj) {
		if (obj != null) {
			for(int i = 0; i < mData.size(); i++) {
				if(mData.get(i).getPathData() == null) {
					if(mData.get(i).getImageData().equals(obj)) {
						try {
							mOnImageStateListener.onImageState("삭제", i);
						} catch(Exception e) {
							
						}
						mData.remove(i);
					}
				}
			}

			for(int i = 0; i < mServerData.size(); i++) {
				if(mServerData.get(i).getPathData() == null) {
					if(mServerData.get(i).getImageData().equals(obj)) {
						try {
							mOnImageStateListener.onImageState("삭제", i);
						} catch(Exception e) {
							
						}
						mServerData.remove(i);
					}
				}
			}
		}
		invalidate();
	}
	
	/**
	 * Passes the last entered text, not the entity's own text, along with the entity's image type;
	 * mClearListener must be set.
	 */
	@Override
	public void ClearObject(boolean dialog, MultiTouchEntity Object)
	{
		mClearListener.onClear(dialog, mText, Object.getImageType());
	}
	
	/**
	 * Finds the item whose getDraw value is identical to obj's and returns its view flag. Returns
	 * false for null or no match.
	 */
	@Override
	public boolean getType(MultiTouchEntity obj) {
		if (obj != null) {
			for(int i = 0; i < mData.size(); i++) {
				if(mData.get(i).getPathData() == null) {
					if(mData.get(i).getImageData().getDraw() == obj.getDraw()) {
						return mData.get(i).getImageData().getView();
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Turns off the view flag on every image item and turns it on only for the item matching obj
	 * by getDraw identity. Passing null therefore clears it on all items.
	 */
	@Override
	public void setType(MultiTouchEntity obj, boolean Type) {
		for(int i = 0; i < mData.size(); i++) {
			if(mData.get(i).getPathData() == null)
				mData.get(i).getImageData().setView(false);
			
			if(obj != null && mData.get(i).getPathData() == null) {
				if(mData.get(i).getImageData().getDraw() == obj.getDraw()) {
					mData.get(i).getImageData().setView(true);
				}
			}
		}
		
		invalidate();
	}
	
	/**
	 * The match is by reference, so the result is obj's own rectangle when obj is in mData, and
	 * null otherwise.
	 */
	@Override
	public Rect getDraw(MultiTouchEntity obj) {
		if (obj != null) {
			for(int i = 0; i < mData.size(); i++) {
				if(mData.get(i).getPathData() == null) {
					if(mData.get(i).getImageData().getRectDraw() == obj.getRectDraw()) {
						return mData.get(i).getImageData().getRectDraw();
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	public Rect getRightDraw(MultiTouchEntity obj) {
		if (obj != null) {
			for(int i = 0; i < mData.size(); i++) {
				if(mData.get(i).getPathData() == null) {
					if(mData.get(i).getImageData().getRectRightDraw() == obj.getRectRightDraw()) {
						return mData.get(i).getImageData().getRectRightDraw();
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same identity lookup as getType; returns 0 when obj is null or not found. The getMax and
	 * getMin bounds below follow the same rule.
	 */
	@Override
	public float getAngle(MultiTouchEntity obj) {
		for(int i = 0; i < mData.size(); i++) {
			if(obj != null && mData.get(i).getPathData() == null) {
				if(mData.get(i).getImageData().getDraw() == obj.getDraw()) {
					return mData.get(i).getImageData().getAngle();
				}
			}
		}
		
		return (float) 0.0;
	}
	
	@Override
	public float getMaxX(MultiTouchEntity obj) {
		for(int i = 0; i < mData.size(); i++) {
			if(obj != null && mData.get(i).getPathData() == null) {
				if(mData.get(i).getImageData().getDraw() == obj.getDraw())
					return mData.get(i).getImageData().getMaxX();
			}
		}
		return (float) 0.0;
	}
	
	@Override
	public float getMaxY(MultiTouchEntity obj) {
		for(int i = 0; i < mData.size(); i++) {
			if(obj != null && mData.get(i).getPathData() == null) {
				if(mData.get(i).getImageData().getDraw() == obj.getDraw())
					return mData.get(i).getImageData().getMaxY();
			}
		}
		return (float) 0.0;
	}
	
	@Override
	public float getMinX(MultiTouchEntity obj) {
		for(int i = 0; i < mData.size(); i++) {
			if(obj != null && mData.get(i).getPathData() == null) {
				if(mData.get(i).getImageData().getDraw() == obj.getDraw())
					return mData.get(i).getImageData().getMinX();
			}
		}
		return (float) 0.0;
	}
	
	@Override
	public float getMinY(MultiTouchEntity obj) {
		for(int i = 0; i < mData.size(); i++) {
			if(obj != null && mData.get(i).getPathData() == null) {
				if(mData.get(i).getImageData().getDraw() == obj.getDraw())
					return mData.get(i).getImageData().getMinY();
			}
		}
		return (float) 0.0;
	}

	/**
	 * Always false, so no point is treated as a grab area by this canvas.
	 */
	@Override
	public boolean pointInObjectGrabArea(PointInfo touchPoint, MultiTouchEntity obj) {
		return false;
	}
	
	@Override
	public void setPath(Path mPath) {
		this.mPath = mPath;
	}
	
	/**
	 * Only the OK button registered in addTextLayout is handled, and empty input is ignored.
	 * Otherwise the text is added as a new entity or written into TextObj depending on isModify.
	 * The editor is closed, the keyboard hidden and the field emptied.
	 */
	@Override
	public void onClick(View v) {
		if(v == mButton){
			if(mEditText.getText().toString() != null && !mEditText.getText().toString().equals("")){
				if(!isModify)
					addText(mEditText.getText().toString());
				else
					modifyText(mEditText.getText().toString());
				
				mTextEditOpenCloseListener.onUpdate(false);
				
				InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				
				mEditText.setText("");
			}
		}
	} 
	
	public void setModifyText(String Text){
		if(mEditText != null)
			mEditText.setText(Text);
	}
    
	/**
	 * On the first call of a session, a text entity makes the host either open the colour picker
	 * or, when no such listener is set, open the editor. The entity then becomes TextObj and its
	 * text fills the field. isModifyTimer blocks NULL-mode touch handling for 100 ms.
	 */
	@Override
	public void modifyObject(MultiTouchEntity obj){
		if (obj != null) {
			if(!isModify) {
				if(obj.getText() != null)
					if(mOnTextColorListener != null)
						mOnTextColorListener.onTextColor();
					else
						mTextEditOpenCloseListener.onUpdate(true);
			}
			isModify = true;
			TextObj = obj;
			mText = TextObj.getText();
			if(mEditText != null)
				mEditText.setText(mText);
			isModifyTimer= true;
			handler.sendMessageDelayed(handler.obtainMessage(), 100);
		}
	}
	
	/**
	 * Dispatches on mUIType. SCROLL and ADD consume the event at once. A zoomed layout in MOVE or
	 * DEL mode first checks for a double tap. MOVE goes to the multi-touch controller, and NULL
	 * reports a mode check. PEN and DEL then draw or erase. Returning true keeps the gesture's
	 * later events coming to this view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		if(mUIType == SCROLL){
	    	// Disallow the touch request for parent scroll on touch of child view
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		} 
		else if(mUIType==ADD){
			// 만약 그림또는 글씨일경우
			
			if(mBm != null || mText != null){
				float mX = event.getX();
				float mY = event.getY();
				loadImages(getContext(), mX, mY, 1, 1);

				mUIType = MOVE;
			}
			invalidate();
			return true;
		}else if((mUIType == MOVE || mUIType == DEL) && mLayoutScaleX != 1 && mLayoutScaleY != 1){
		    if(event.getPointerCount() == 1){
		        if(event.getAction() == MotionEvent.ACTION_UP){
	                boolean isDoubleTouch = true;
	                if(mUIType == PEN)
	                {
	                    if(noDrawing || 
	                        (Math.abs(event.getX() - mActionUpEventX) >= 2 ||
	                                                Math.abs(event.getY() - mActionUpEventY) >= 2))
	                        isDoubleTouch = false;
	                }
	                else if(Math.abs(event.getX() - mActionUpEventX) >= 10 ||
	                    Math.abs(event.getY() - mActionUpEventY) >= 10)
	                    isDoubleTouch = false;
		            
		            if(event.getEventTime() - mActionUpEventTime <= mDoubleTouchTimeOffse && isDoubleTouch){
		                mActionUpEventX = event.getX();
		                mActionUpEventY = event.getY();
		                mActionUpEventTime = event.getEventTime();
		                
		                // 확대 축소 되어있을 경우 더블터치시 원래 배율로 되돌린다
		                setScaleAsDefaultValue();
		                callOnZoom(1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		                
		                return true;
		            }else{
		                mActionUpEventX = event.getX();
		                mActionUpEventY = event.getY();
		                mActionUpEventTime = event.getEventTime();
		            }
		        }
		    }
		}
			
		// While isModifyTimerReenter is set, MOVE events skip the controller and fall through to
		// the code below.
		if(mUIType == MOVE && !isModifyTimerReenter) {
			return multiTouchController.onTouchEvent(event, mUIType);
		} 
		else if(mUIType==NULL && !isModifyTimer) {
		    CLog.d("zoom", "onTouch PhotoSortView NULL mode & callOnModeCheck & isModifyTimer is " + isModifyTimer);
		    callOnModeCheck();
		    setType(null, false);
		    isModifyTimerReenter = true;
		    handlerReenter.sendMessageDelayed(handler.obtainMessage(), 100);
		}
		
		if(mUIType == PEN)
		{
		    // 펜으로 그리기 상태에서 두 손가락 이상 터치시
		    CLog.d("zoom", "onTouch PhotoSortView PEN mode & event.getPointerCount() is " + event.getPointerCount() + "/event.getAction() is " + event.getAction());
			// With two or more fingers in PEN mode, the first such event is only consumed; from
			// the second one on, events go to the controller for pan and zoom. Each single-finger
			// event lowers the count again, down to 0.
			if(event.getPointerCount() >= 2){
			    touchCountForPen++;
				if(touchCountForPen >= 2)
				{
				    touchCountForPen = 2;
					return multiTouchController.onTouchEvent(event, mUIType);
				}else
					return true;
			}else
			{
			    touchCountForPen--;
			    if(touchCountForPen < 0)
			        touchCountForPen = 0;
			}
		}

		// Lets the parent intercept again. Unhandled action values return false.
		if((mUIType == PEN && event.getPointerCount() == 1) || mUIType == DEL) {
			getParent().requestDisallowInterceptTouchEvent(false);

			float mTouchX = event.getX();
			float mTouchY = event.getY();
			int action = event.getAction();
			Path path = null;
			
			switch (action) {
				default:
					return false;
				case MotionEvent.ACTION_DOWN:
					// Pen down starts a new path and point list. The first point records the
					// current layout scale, and a previous noDrawing abort is cleared.
					if(mUIType != DEL){
						mX = mTouchX;
						mY = mTouchY;
						drawPath.moveTo(mX, mY);
						CLog.d("zoom", "0 moveTo touchX:" + mTouchX + "/touchY:" + mTouchY);
						noDrawing = false;

						arraypoint = new ArrayList<PathPoint>();
						arraypoint.clear();
						PathPoint mTempPathPoint = new PathPoint();
						mTempPathPoint.setPosX(mTouchX);
						mTempPathPoint.setPosY(mTouchY);
						mTempPathPoint.setStart(true);
						mTempPathPoint.setScaleX(mLayoutScaleX);
						mTempPathPoint.setScaleY(mLayoutScaleY);
						arraypoint.add(mTempPathPoint);
						
						isDown = true;
						CLog.d("zoom", "onTouch PhotoSortView PEN DOWN");
					}
					break;

				case MotionEvent.ACTION_MOVE:
					
					// Erasing scans from the top. The first image item found makes the whole
					// top-down image search run, deleting the topmost entity under the finger if
					// there is one. Otherwise a stroke whose padded region contains the point is
					// removed from both lists at the same index.
					if(mUIType == DEL){
						for(int i = mData.size() - 1; i >= 0; i--) {
							if(mData.get(i).getPathData() == null) {
								final MultiTouchEntity im = getDraggableObjectAtPoint(mTouchX, mTouchY);
								
								if (im != null) {
									delObject(im);
									CLog.d("zoom", "onTouch PhotoSortView DEL MOVE 1");
									break;
								}
							} else if(mData.get(i).getRegion().contains((int)mTouchX, (int)mTouchY)){
								path = mData.get(i).getPathData();
								CLog.d("zoom", "onTouch PhotoSortView DEL MOVE 2");
								break;
							}
						}
						
						if (path != null) {
							for(int i = 0; i < mData.size(); i++) {
								if(path == mData.get(i).getPathData()) {
									mData.remove(i);
									mServerData.remove(i);
									
									CLog.d("zoom", "onTouch PhotoSortView DEL MOVE 3");
									break;
								}
							}
						}
					} else{
						try {
							if ((arraypoint != null)&&(arraypoint.size() >= 1)&&(arraypoint.get(arraypoint.size() - 1) != null)) {
								float lastTouchX = arraypoint.get(arraypoint.size() - 1).getPosX();
								float lastTouchY = arraypoint.get(arraypoint.size() - 1).getPosY();
								float lastScaleX = arraypoint.get(arraypoint.size() - 1).getScaleX();
								float lastScaleY = arraypoint.get(arraypoint.size() - 1).getScaleY();
								
								float distanceX = mTouchX - lastTouchX;
								CLog.d("zoom", "onTouch PhotoSortView PEN mode & MOVE & touchX is " + mTouchX + "/lastTouchX is " + lastTouchX + "/diffX is " + Math.abs(distanceX));
								
								float distanceY = mTouchY - lastTouchY;
								CLog.d("zoom", "onTouch PhotoSortView PEN mode & MOVE & touchY is " + mTouchY + "/lastTouchY is " + lastTouchY + "/diffY is " + Math.abs(distanceY));
								
								// A jump of more than fMoveThreshold (30 px) on either axis while
								// the layout scale differs from the last point's scale discards
								// the stroke and sets noDrawing. Later moves and the up event are
								// then ignored until the next pen down.
								if(Math.abs(distanceX) > fMoveThreshold || Math.abs(distanceY) > fMoveThreshold){
									CLog.d("zoom", "onTouch PhotoSortView PEN MOVE & under " + fMoveThreshold);
									if((lastScaleX != mLayoutScaleX) || (lastScaleY != mLayoutScaleY))
									{
										arraypoint.clear();
										CLog.d("zoom", "2 new");
										drawPath= new Path();
										noDrawing = true;
										return false;
									}
								}
							}
						} catch(Exception e) {
							CLog.d("zoom", "onTouch PhotoSortView PEN MOVE & exception");
						}
						
						if(noDrawing)
							return false;
						
						drawPath.lineTo(mTouchX, mTouchY);
						CLog.d("zoom", "2 lineTo touchX:" + mTouchX + "/touchY:" + mTouchY);
						mX = mTouchX;
						mY = mTouchY;
						
						CLog.d("zoom", "onTouch PhotoSortView PEN MOVE!!");
						if(arraypoint!=null){
							PathPoint mTempPathPoint = new PathPoint();
							mTempPathPoint.setPosX(mTouchX);
							mTempPathPoint.setPosY(mTouchY);
							mTempPathPoint.setStart(false);
							mTempPathPoint.setScaleX(mLayoutScaleX);
							mTempPathPoint.setScaleY(mLayoutScaleY);
							arraypoint.add(mTempPathPoint);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(mUIType==DEL){
						for(int i = mData.size() - 1; i >= 0; i--) {
							if(mData.get(i).getPathData() == null) {
								final MultiTouchEntity im = getDraggableObjectAtPoint(mTouchX, mTouchY);
								if (im != null) {
									delObject(im);
									CLog.d("zoom", "onTouch PhotoSortView DEL UP 1");
									break;
								}
							} else if(mData.get(i).getRegion().contains((int)mTouchX, (int)mTouchY)){
								path = mData.get(i).getPathData();
								CLog.d("zoom", "onTouch PhotoSortView DEL UP 2");
								break;
							}
						}
						
						
						if (path != null) {
							for(int i = 0; i < mData.size(); i++) {
								if(path == mData.get(i).getPathData()) {
									mData.remove(i);
									mServerData.remove(i);
									
									CLog.d("zoom", "onTouch PhotoSortView DEL UP 3");
									
									return false;
								}
							}
						}
						return false;
					}
					else if(mUIType==DEL){
						return false;
					} else{
						// On pen up, an end point more than fUpThreshold (30 px) from the last
						// recorded point discards the stroke instead of saving it. For example, a
						// last point of (100,100) and an up at (140,100) gives a 40 px jump, and
						// nothing is stored.
						try {
							if ((arraypoint != null)&&(arraypoint.size() >= 1)&&(arraypoint.get(arraypoint.size() - 1) != null)) {
								float lastTouchX = arraypoint.get(arraypoint.size() - 1).getPosX();
								float lastTouchY = arraypoint.get(arraypoint.size() - 1).getPosY();
								
								float distanceX = mTouchX - lastTouchX;
								CLog.d("zoom", "onTouch PhotoSortView PEN mode & UP & touchX is " + mTouchX + "/lastTouchX is " + lastTouchX + "/diffX is " + Math.abs(distanceX));
								
								float distanceY = mTouchY - lastTouchY;
								CLog.d("zoom", "onTouch PhotoSortView PEN mode & UP & touchY is " + mTouchY + "/lastTouchY is " + lastTouchY + "/diffY is " + Math.abs(distanceY));
								if(Math.abs(distanceX) > fUpThreshold || Math.abs(distanceY) > fUpThreshold)
								{
									CLog.d("zoom", "onTouch PhotoSortView PEN UP & under " + fUpThreshold);
									arraypoint.clear();
									CLog.d("zoom", "1 new");
									drawPath= new Path();
									noDrawing = true;
									return false;
								}
							}
						} catch(Exception e) {
							CLog.d("zoom", "onTouch PhotoSortView PEN UP & exception");
						}
						
						if(noDrawing)
							return false;
						
						isDown = false;
						drawPath.lineTo(mTouchX, mTouchY);
						CLog.d("zoom", "1 lineTo touchX:" + mTouchX + "/touchY:" + mTouchY);
						// The finished stroke is stored with the current pen paint and its point
						// list. drawPath is then replaced, so the stored item keeps its own path
						// while the next stroke starts empty.
						TotalItem mTempData = new TotalItem();
						mTempData.setPathData(drawPath);
						mTempData.setColor(drawPenPaint);
						mTempData.setImageData(null);
						
						PathPoint mTempPathPoint = new PathPoint();
						mTempPathPoint.setPosX(mTouchX);
						mTempPathPoint.setPosY(mTouchY);
						mTempPathPoint.setStart(false);
						mTempPathPoint.setScaleX(mLayoutScaleX);
						mTempPathPoint.setScaleY(mLayoutScaleY);
						arraypoint.add(mTempPathPoint);
						
						mTempData.setPoint(arraypoint);
						CLog.d("zoom", "onTouch PhotoSortView PEN UP!!!");
						mData.add(mTempData);
						mServerData.add(mTempData);
						drawPath= new Path();
					}
					break;
			}
		}
		
	    invalidate();
	    return true;
	}

	public String getmImagePath() {
		return mImagePath;
	}
	
	public ArrayList<TotalItem> getmData() {
		return mData;
	}
	
	public interface onImageCompleteListener {
		public void onImageComplete();
    }
	
	public interface onOkButtonStateListener {
		public void onOkButtonState();
    }
	
	public interface onImageStateListener {
		public void onImageState(String str, int index);
    }
	
	public interface onTextColorListener {
		public void onTextColor();
    }
	
	/**
	 * Maximum pen jump in px accepted on up, and on move when the layout scale has changed.
	 * fMoveThreshold takes the same value when the object is created.
	 */
	float fUpThreshold = 30;
	float fMoveThreshold = fUpThreshold;
	/**
	 * Set when a stroke is discarded; pen moves and ups return false until the next pen down
	 * clears it.
	 */
	public boolean noDrawing = false;
	/**
	 * Time and position of the last single-finger up, used for double-tap detection while zoomed.
	 * mDoubleTouchTimeOffse is the largest gap in ms that still counts as a double tap.
	 */
	private long mActionUpEventTime = 0;
	private float mActionUpEventX = 1;
	private float mActionUpEventY = 1;
	private long mDoubleTouchTimeOffse = 200;
}
