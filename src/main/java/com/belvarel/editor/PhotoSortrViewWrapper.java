/*
 * Lays out a full-size PhotoSortrView inside a RelativeLayout and keeps a KeyBoardView ready as a
 * centered overlay. Each of the three constructors runs init(), which adds the editing view at
 * once but only builds the keyboard view; ShowKeyBoard() and RemoveKeyBoard() attach and detach
 * it. Most public methods forward straight to the inner PhotoSortrView, so callers set listeners,
 * button images, pen settings and mode through this wrapper.
 */
package com.belvarel.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.pelrolix.EditorItemView.KeyBoardView;
import net.pelrolix.R;

public class PhotoSortrViewWrapper extends RelativeLayout  {

    /**
     * Receives every forwarded call; replacing it with setPhotoSortrView() redirects those calls
     * but does not change the child already added to the layout.
     */
    PhotoSortrView mPhotoSortrView;
    KeyBoardView mKeyBoardView;
    /**
     * Filled only by setMetrics(); init() reads display metrics from the resources instead and
     * leaves this field unset.
     */
    DisplayMetrics metrics;
    public PhotoSortrViewWrapper(Context context) {
        super(context);
        init(context, null);
    }
    public PhotoSortrViewWrapper(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    public PhotoSortrViewWrapper(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        mPhotoSortrView = new PhotoSortrView(context, attrs);
        RelativeLayout.LayoutParams mParams =new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mPhotoSortrView.setLayoutParams(mParams);
        addView(mPhotoSortrView);

        // Built with the editing view and the display metrics, but not added to the layout here.
        mKeyBoardView = new KeyBoardView(context,mPhotoSortrView, displayMetrics);

        // getDimension already returns pixels and COMPLEX_UNIT_PX leaves a value unchanged, so
        // these are the dimension resources' pixel sizes truncated to int.
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.w_480px) , displayMetrics);
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.w_700px), displayMetrics);

        RelativeLayout.LayoutParams mParams_menu =new RelativeLayout.LayoutParams(width, height);
        // Centers the fixed-size keyboard box within this layout.
        mParams_menu.addRule(RelativeLayout.CENTER_IN_PARENT);
        mKeyBoardView.setLayoutParams(mParams_menu);


    }

    public void ShowKeyBoard(){
        // Appends the keyboard as the last child, so it draws above the editing view; adding a
        // view that already has a parent throws IllegalStateException, so calls must alternate
        // with RemoveKeyBoard().
        this.addView(mKeyBoardView);
    }

    public void RemoveKeyBoard(){
        this.removeView(mKeyBoardView);
    }

    public void setMetrics(DisplayMetrics _metrics){
        metrics = _metrics;
    }

    public DisplayMetrics getMetrics(){
        return metrics;
    }

    public void setPhotoSortrView(PhotoSortrView photoSortrView){
        mPhotoSortrView =photoSortrView;
    }

    public PhotoSortrView getPhotoSortrView(){
        return mPhotoSortrView;
    }



    public void setTextEditOpenCloseListener(PhotoSortrView.TextEditOpenCloseListener TextEditOpenCloseListener){
    	mPhotoSortrView.setTextEditOpenCloseListener(TextEditOpenCloseListener);
    }
    public void setOnImageCompleteListener(PhotoSortrView.onImageCompleteListener onImageCompleteListener){
    	mPhotoSortrView.setOnImageCompleteListener(onImageCompleteListener);
    }
    
    public void setClearListener(PhotoSortrView.ClearListener ClearListener){
    	mPhotoSortrView.setClearListener(ClearListener);
    }

    public void setOnTextColorListener(PhotoSortrView.onTextColorListener onTextColorListener){
        mPhotoSortrView.setOnTextColorListener(onTextColorListener);
    }

    public void setButtonImage(Drawable del, Drawable mo){
    	mPhotoSortrView.setButtonImage(del, mo);
    }
    /**
     * Sets the drawing-cache flag of the inner view, not of this wrapper.
     */
    public void setDrawingCacheEnableds(boolean drawingCacheEnabled){
    	mPhotoSortrView.setDrawingCacheEnabled(drawingCacheEnabled);
    }
    /**
     * Returns whatever list the inner view returns; no copy is made here.
     */
    public ArrayList<TotalItem> getData(){
    	return mPhotoSortrView.getData();
    }
    
    public void allDelete(){
    	mPhotoSortrView.allDelete();
    }
    
    public RelativeLayout getTextLayout(){
    	return mPhotoSortrView.getTextLayout();
    }
    public void ClearTextLayout(){
    	mPhotoSortrView.ClearTextLayout();
    }
    
    public void saveView(){
    	mPhotoSortrView.saveView();
    }
    
    public void setPenSetting(boolean type,int width,int color){
    	mPhotoSortrView.setPenSetting(type, width, color);
    }
    
    public void setMode(int mode){
    	mPhotoSortrView.setMode(mode);
    }
    
    public EditText getEditText(){
    	return mPhotoSortrView.getEditText();
    }
    
    public void addTextLayout(EditText et,Button color_bt,RelativeLayout rl){
    	mPhotoSortrView.addTextLayout(et, color_bt, rl);
    }



    public void addImage(Bitmap mBitmap, String path){
        mPhotoSortrView.addImage(mBitmap, path);
    }

}
