/*
 * Abstract base for an editor object such as a photo or text: it holds the object's center, scale,
 * angle and bounds before rotation. The public setPos checks the requested scale against a minimum
 * size and a limit based on the display, then hands the values to the protected setPos. That
 * method stores them and works out the bounds from the unscaled size. Subclasses supply drawing,
 * hit tests, loading and content.
 */
package com.belvarel.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.belvarel.editor.MultiTouchController.PositionAndScale;

/**
 * 에디터 위에 놓이는 객체(사진, 글씨)의 위치/배율/회전과 화면상의 경계를 가진다.
 */
public abstract class MultiTouchEntity {

	/**
	 * Smallest side, in pixels, an object may shrink to.
	 */
	private static final float MIN_SIZE = 20;

	protected boolean mFirstLoad = true;

	/**
	 * Unscaled size; when it is 0, the bounds all collapse to the center.
	 */
	protected int mWidth;
	protected int mHeight;

	// 객체 중심과 배율, 회전(라디안)
	protected float mCenterX;
	protected float mCenterY;
	protected float mScaleX = 1f;
	protected float mScaleY = 1f;
	protected float mAngle;

	// 회전 전의 경계
	protected float mMinX;
	/**
	 * Axis-aligned box of the scaled object with rotation ignored.
	 */
	protected float mMaxX;
	protected float mMinY;
	protected float mMaxY;

	protected float mStartMidX;
	protected float mStartMidY;

	protected String mText;

	/**
	 * Screen size, used for the upper size limit.
	 */
	protected int mDisplayWidth;
	protected int mDisplayHeight;

	public MultiTouchEntity(Resources res) {
		getMetrics(res);
	}

	protected void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;
	}

	/** 컨트롤러가 계산한 새 위치/배율/각도를 적용한다. 너무 작게 줄이거나 화면보다 크게 키우면 거부한다. */
	public boolean setPos(PositionAndScale newImgPosAndScale) {
		// Either flag takes both scale values from the input, which the controller sets equal when
		// only uniform scaling is used.
		boolean useScale = newImgPosAndScale.isUsingScale() || newImgPosAndScale.isUsingScaleXY();
		float scaleX = useScale ? newImgPosAndScale.getScaleX() : mScaleX;
		float scaleY = useScale ? newImgPosAndScale.getScaleY() : mScaleY;
		float angle = newImgPosAndScale.isUsingAngle() ? newImgPosAndScale.getAngle() : mAngle;
		float w = mWidth * scaleX, h = mHeight * scaleY;
		// The sign says whether the area is shrinking or growing, so an object already below a
		// limit can still move back inside it.
		float change = scaleX * scaleY - mScaleX * mScaleY;
		// Example: a 100 px wide object at scale 0.15 is 15 px wide and is refused when shrinking;
		// on a 1080x1920 screen, growing past 3840 px is refused.
		if ((change < 0 && Math.min(w, h) < MIN_SIZE) || (change > 0 && Math.max(w, h) > 2 * Math.max(mDisplayWidth, mDisplayHeight)))
			return false;
		// A refused change also drops the move, so the object stays where it was.
		setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(), scaleX, scaleY, angle);
		return true;
	}

	protected void setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		// Half of the scaled width and height, measured out from the center.
		float ws = mWidth / 2f * scaleX, hs = mHeight / 2f * scaleY;
		mCenterX = centerX;
		mCenterY = centerY;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mAngle = angle;
		mMinX = centerX - ws;
		mMaxX = centerX + ws;
		mMinY = centerY - hs;
		mMaxY = centerY + hs;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public float getAngle() {
		return mAngle;
	}

	public float getMinX() {
		return mMinX;
	}

	public float getMaxX() {
		return mMaxX;
	}

	public float getMinY() {
		return mMinY;
	}

	public float getMaxY() {
		return mMaxY;
	}

	public abstract void draw(Canvas canvas);

	public abstract void unload();

	public abstract boolean containsPoint(float touchX, float touchY);

	public abstract void load(Context context, Drawable del, Drawable modify, String text);

	public abstract Drawable getDraw();

	public abstract float getX();

	public abstract float getY();

	public abstract void setX(float x);

	public abstract void setY(float y);

	public abstract void setWidth(float width);

	public abstract void setHeight(float height);

	public abstract void setText(String text);

	public abstract String getText();

	public abstract void setView(boolean view);

	public abstract boolean getView();

	public abstract Rect getRectDraw();

	public abstract String getPath();

	public abstract String getImageType();

	public abstract Rect getRectRightDraw();

	public abstract void setBm(Bitmap bm);

	public abstract int getFontSize();

	public abstract int getPaintColor();

	public abstract void setFontSize(int fontSize);

	public abstract void setPaintColor(int paintColor);
}
