/*
 * Represents one bitmap placed on an editing canvas, with its position, scale, rotation, text,
 * font size and paint color, plus delete and modify button images. The constructors only store
 * values; load() must run before draw() because it builds the bitmap drawable and receives the two
 * button drawables, and unload() drops the bitmap drawable again. draw() rotates the canvas about
 * the image center, paints the image, then computes button rectangles from the rotated corners.
 * containsPoint() reuses those rectangles for hit testing, so they reflect the most recent draw.
 */
package com.belvarel.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * ImageEntity holds the business logic for each image in the viewer.
 *
 *         This class is only responsible for the following:
 *
 *         1) Holding data
 *         2) Implementing logic related to data (i.e. load())
 *         3) Render itself when asked
 *
 *         This class does not handle anything to do with user events. Thus it
 *         is abstracted from the Activity class.
 *
 *         However, due to Android and its Drawable class, we do need the
 *         application context to do our work. Drawable objects are not
 *         serialized - they are held in transient fields. So this means we
 *         need a load() function that is able to reload itself
 */
public class ImageEntity extends MultiTouchEntity {

    private static final double INITIAL_SCALE_FACTOR = 0.15;

    // Transient objects don't get serialized, so we need a way to reload them
    private transient Drawable mDrawable;
    /**
     * Delete and modify button images, supplied only through load(); drawEditButtons sets their
     * bounds without a null check, so draw() needs a prior load().
     */
    private transient Drawable mDelDrawable;
    private transient Drawable mModifyDrawable;

    /**
     * The bitmap that load() wraps; replacing it with setBm() takes effect only at the next
     * load().
     */
    private Bitmap mResourceId;
    /**
     * Starting position that load() uses when mFirstLoad is set; the first constructor also copies
     * it into the center.
     */
    private float mY;
    private float mX;

    private String mPath = null;
    private String mImageType = null;
    private int mFont_size;
    private int mPaint_color;
    /**
     * When true, drawEditButtons draws the buttons and their black outlines; toggled through
     * setView().
     */
    private boolean mType;

    Paint paint = new Paint();
    Rect ourRect;

    /**
     * Delete-button hit rectangle, created at the first draw and refreshed on every draw; until
     * then it is null, and so is getRectDraw().
     */
    Rect mActualRect =null;

    /**
     * Modify-button hit rectangle, created only for IMAGE_TEXT entities and otherwise left null.
     */
    Rect mActualRightRect =null;

    /**
     * Divides the fixed button offsets and the outline width, so a larger scale gives smaller
     * buttons in canvas units.
     */
    private float mLayoutScaleX = 1f;

    private float mLayoutScaleY = 1f;

    /**
     * Restores a saved entity: center, scale and angle come from the arguments and mFirstLoad is
     * cleared, so load() places it at (_x, _y) with these scales instead of scale 1.
     */
    public ImageEntity(Bitmap resourceId,String path,String imageType, Resources res, float _x, float _y,
            String _text, boolean _type, float scaleX, float scaleY, float angle,
            int _font_size, int _paint_color, float layoutScaleX, float layoutScaleY) {
        super(res);

        mResourceId = resourceId;
        mPath = path;
        mImageType = imageType;
        mX = _x;
        mY = _y;
        mCenterX = _x;
        mCenterY = _y;

        mText = _text;
        mType = _type;

        mScaleX = scaleX;
        mScaleY = scaleY;

        mAngle = angle;
        mFont_size = _font_size;
        mPaint_color = _paint_color;

        mFirstLoad = false;

        mLayoutScaleX = layoutScaleX;
        mLayoutScaleY = layoutScaleY;
    }

    /**
     * Leaves center, scale, angle and mFirstLoad as the parent sets them; load() chooses its
     * placement from that flag.
     */
    public ImageEntity(Bitmap resourceId, String path, String imageType, Resources res, float _x, float _y,
                       String _text, boolean _type, int _font_size, int _paint_color, float layoutScaleX, float layoutScaleY) {
        super(res);
        mResourceId = resourceId;
        mPath = path;
        mImageType = imageType;
        mX = _x;
        mY = _y;
        mText = _text;
        mType = _type;
        mFont_size =_font_size;
        mPaint_color = _paint_color;
        mLayoutScaleX = layoutScaleX;
        mLayoutScaleY = layoutScaleY;
    }
    /**
     * Constructor requires that in order to create a new ImageEntity, the class
     * must be supplied with a MultiTouchEntity to replicate
     *
     * @param entity
     *            - multi touch entity to replicate
     */
    public ImageEntity(ImageEntity entity, Resources res) {
        // Copies references, so the copy shares the source's bitmap and drawable objects; the
        // button drawables are not copied, so the copy needs load() before draw().
        super(res);
        mDrawable = entity.mDrawable;
        mPath = entity.mPath;
        mImageType = entity.mImageType;

        mResourceId = entity.mResourceId;

        mScaleX = entity.mScaleX;
        mScaleY = entity.mScaleY;

        mCenterX = entity.mCenterX;
        mCenterY = entity.mCenterY;
        mAngle = entity.mAngle;

        mX = entity.mX;
        mY = entity.mY;
        mText = entity.mText;
        mType = entity.mType;
        mFont_size = entity.mFont_size;
        mPaint_color = entity.mPaint_color;
        mLayoutScaleX = entity.mLayoutScaleX;
        mLayoutScaleY = entity.mLayoutScaleY;
        mFirstLoad = entity.mFirstLoad;
    }
    @Override
    public void draw(Canvas canvas) {
        // The saved canvas state is restored at the end, so the rotations below do not leak into
        // later drawing.
        canvas.save();
        // Center of the current bounds, used as the rotation pivot.
        float cx = mMaxX+mMinX;
        cx/=2;
        float cy = mMaxY+mMinY;
        cy/=2;

        mDrawable.setBounds((int)mMinX,(int)mMinY,(int)mMaxX,(int)mMaxY);


            ourRect = new Rect();


        canvas.translate(cx,cy);

        // mAngle is in radians while Canvas.rotate takes degrees, so an angle of π/2 becomes 90.
        canvas.rotate(mAngle*180/(float)Math.PI);

        canvas.translate(-cx, -cy);

        mDrawable.draw(canvas);


        // Undoing the rotation keeps the buttons upright; drawEditButtons rotates only their
        // positions, by hand.
        canvas.translate(cx,cy);
        canvas.rotate(-(mAngle*180/(float)Math.PI));
        canvas.translate(-cx, -cy);


        drawEditButtons(canvas);
        canvas.restore();
    }

    private void drawEditButtons(Canvas canvas){
        if(mActualRect==null){
            mActualRect = new Rect();
        }
        if(mImageType.equals(PhotoSortrView.IMAGE_TEXT)){
            if(mActualRightRect == null){
                mActualRightRect = new Rect();
            }
        }
        float cx = mMaxX+mMinX;
        cx/=2;

        float cy = mMaxY+mMinY;
        cy/=2;

        // Offset of the top-left corner from the center; both parts are zero or negative.
        float offsetX = mMinX - cx;
        float offsetY = mMinY - cy;



        // Worked case: bounds (0,0)-(100,100) give center (50,50), radius about 70.71, thetaForY =
        // acos(-0.7071) = 3π/4 and an initial angle of 7π/4; with mAngle 0 the left point is (0,0)
        // and the right point (100,100). Other angles turn both corners about the center by
        // mAngle, matching the rotation in draw().
        double radius = Math.sqrt(Math.pow(offsetX, 2)+Math.pow(offsetY, 2));
        float thetaForY = (float)Math.acos(offsetX/radius);

        // rotate the top-left corner around the center to find the button positions
        float intialTheta = thetaForY + (float)Math.PI;
        double leftRate = Math.cos(mAngle - intialTheta);
        double rightRate = Math.sin(mAngle - intialTheta);



        // The left point is the rotated top-left corner; the right point is its mirror through the
        // center, the rotated bottom-right corner.
        float newLeftX = (float) (cx - (radius * leftRate));
        float newLeftY = (float) (cy - (radius * rightRate));

        float newRightX = (float) (cx + (radius * leftRate));
        float newRightY = (float) (cy + (radius * rightRate));


        // Each button box spans from 40/scale up and left of its anchor to 20/scale down and
        // right, so at scale 1 it is 60 by 60 with the anchor off-center.
        float del_x = 40/mLayoutScaleX;
        float del_y = 40/mLayoutScaleY;
        float mo_x = 20/mLayoutScaleX;
        float mo_y = 20/mLayoutScaleY;

        // Kept for containsPoint(), which tests touches in the same canvas coordinates.
        mActualRect.left = (int)(newLeftX- del_x);
        mActualRect.top = (int)(newLeftY -del_y);
        mActualRect.right = (int)(newLeftX+mo_x);
        mActualRect.bottom = (int)(newLeftY+mo_y);


        if(mImageType.equals(PhotoSortrView.IMAGE_TEXT)){
            mActualRightRect.left = (int)(newRightX- del_x);
            mActualRightRect.top = (int)(newRightY -del_y);
            mActualRightRect.right = (int)(newRightX+mo_x);
            mActualRightRect.bottom = (int)(newRightY+mo_y);
        }

        mDelDrawable.setBounds((int)(newLeftX- del_x),(int) (newLeftY -del_y),(int)(newLeftX+mo_x),(int)(newLeftY+mo_y));
        mModifyDrawable.setBounds((int) (newRightX- del_x),(int)  (newRightY -del_y),(int)(newRightX+mo_x),(int)(newRightY+mo_y));

        // The rectangles above are updated even when the buttons are hidden, so containsPoint()
        // still tests them.
        if(mType) {

            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(4/mLayoutScaleX);
            paint.setStyle(Paint.Style.STROKE);

            mDelDrawable.draw(canvas);
            if(mImageType.equals(PhotoSortrView.IMAGE_TEXT)) {
                mModifyDrawable.draw(canvas);
            }
            canvas.drawRect(mActualRect, paint);

            if(mImageType.equals(PhotoSortrView.IMAGE_TEXT)) {
                canvas.drawRect(mActualRightRect, paint);
            }

        }
    }
    @Override
    public void unload() {
        // Only the image drawable is released; the bitmap stays in mResourceId so load() can
        // rebuild it.
        mDrawable = null;
    }

    @Override
    public boolean containsPoint(float x, float y) {


        boolean bResult_1;
        boolean bResult_2 = false;
        boolean bResult_3 = false;

        // Tests the unrotated bounds, not the rotated outline of the image.
        bResult_1 = ( x >= mMinX && x <= mMaxX && y >= mMinY && y <= mMaxY);

        // A rectangle that is still null throws here and counts as a miss; bResult_2 is set before
        // the right rectangle is read, so a delete-button hit still counts when the modify
        // rectangle is null.
        try {
            bResult_2 = mActualRect.contains( (int)x,(int) y );
            bResult_3 = mActualRightRect.contains((int) x, (int) y);
        } catch(Exception e) {

        }

        if (bResult_1 == true || bResult_2 == true || bResult_3 == true) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void load(Context ctx, Drawable d, Drawable mo, String _text) {
        Resources res = ctx.getResources();
        getMetrics(res);

        // getX() and getY() report these start values, not the current center.
        mStartMidX = mX;
        mStartMidY = mY;

        mDrawable = new BitmapDrawable(res,mResourceId);
        mDelDrawable = d;
        mModifyDrawable = mo;
        // Size comes from the drawable's intrinsic size, which BitmapDrawable scales to the
        // density of the given resources.
        mWidth = mDrawable.getIntrinsicWidth();
        mHeight = mDrawable.getIntrinsicHeight();

        float startScaleX = 1;
        float startScaleY = 1;
        float startRotate = 0;
        float startPointX = mX;
        float startPointY = mY;

        // The first load places the image at (mX, mY) with scale 1 and clears the flag; any later
        // load, such as after unload(), restores the saved center and scale.
        if(mFirstLoad) {
            startPointX = mX;
            startPointY = mY;
            mFirstLoad = false;
        } else {
            startPointX = mCenterX;
            startPointY = mCenterY;
            startScaleX = mScaleX;
            startScaleY = mScaleY;
            startRotate = mAngle;
        }

        setPos(startPointX, startPointY, startScaleX, startScaleY, mAngle);
    }

    @Override
    public Drawable getDraw() {
        return mDrawable;
    }

    @Override
    public float getX() {
        return mStartMidX;
    }

    @Override
    public float getY() {
        return mStartMidY;
    }

    @Override
    public void setX(float x) {
        mStartMidX = x;
    }

    @Override
    public void setY(float y) {
        mStartMidY = y;
    }

    @Override
    public void setWidth(float width){
        mWidth = (int)width;
    }
    @Override
    public void setHeight(float height){
        mHeight = (int)height;
    }

    @Override
    public void setText(String _text){
        mText = _text;
    }
    @Override
    public String getText(){
        return mText;
    }
    @Override
    public void setView(boolean view){
        mType = view;
    }
    @Override
    public boolean getView(){
        return mType;
    }

    @Override
    public Rect getRectDraw() {
        return mActualRect;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getImageType() {
        return mImageType;
    }

    @Override
    public Rect getRectRightDraw() {
        return mActualRightRect;
    }

    @Override
    public void setBm(Bitmap bm) {
        mResourceId = bm;

    }

    @Override
    public int getFontSize() {
        return mFont_size;
    }

    @Override
    public int getPaintColor() {
        return mPaint_color;
    }

    @Override
    public void setFontSize(int font_size) {
        mFont_size = font_size;
    }

    @Override
    public void setPaintColor(int paint_color) {
        mPaint_color = paint_color;
    }

    /**
     * Takes effect at the next draw(), when button sizes and the outline width are recomputed.
     */
    public void setLayoutScaleX(float layoutScaleX){
        mLayoutScaleX = layoutScaleX;
    }

    public void setLayoutScaleY(float layoutScaleY){
        mLayoutScaleY = layoutScaleY;
    }

}
