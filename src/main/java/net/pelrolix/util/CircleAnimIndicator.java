package net.pelrolix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 이미지 목록의 현재 위치를 보여 주는 점(dot) 표시기. 선택된 점은 선택 이미지로 바뀌며 서서히 나타난다.
 */
public class CircleAnimIndicator extends LinearLayout {

	private int mItemMargin = 10;
	private int mAnimDuration = 250;
	private int mDefaultCircle;
	private int mSelectCircle;
	private ImageView[] mImageDot = new ImageView[0];

	public CircleAnimIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** 점 사이 간격(px) */
	public void setItemMargin(int itemMargin) {
		mItemMargin = itemMargin;
	}

	public void setAnimDuration(int animDuration) {
		mAnimDuration = animDuration;
	}

	/**
	 * @param count 점 개수, @param defaultCircle 선택되지 않은 점 이미지, @param selectCircle 선택된 점 이미지,
	 * @param width 점 너비(px), @param height 점 높이(px)
	 */
	public void createDotPanel(int count, int defaultCircle, int selectCircle, int width, int height) {
		mDefaultCircle = defaultCircle;
		mSelectCircle = selectCircle;
		removeAllViews();
		mImageDot = new ImageView[count];
		for (int i = 0; i < count; i++) {
			mImageDot[i] = new ImageView(getContext());
			LayoutParams params = new LayoutParams(width, height);
			params.leftMargin = mItemMargin / 2;
			params.rightMargin = mItemMargin / 2;
			mImageDot[i].setLayoutParams(params);
			mImageDot[i].setImageResource(defaultCircle);
			addView(mImageDot[i]);
		}
		if (count > 0)
			selectDot(0);
	}

	public void selectDot(int position) {
		for (int i = 0; i < mImageDot.length; i++) {
			mImageDot[i].animate().cancel();
			if (i == position) {
				mImageDot[i].setImageResource(mSelectCircle);
				mImageDot[i].setAlpha(0.3f);
				mImageDot[i].animate().alpha(1f).setDuration(mAnimDuration).start();
			} else {
				mImageDot[i].setImageResource(mDefaultCircle);
				mImageDot[i].setAlpha(1f);
			}
		}
	}
}
