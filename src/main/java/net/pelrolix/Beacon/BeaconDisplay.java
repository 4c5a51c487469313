/*
 * Custom view that draws a map image fitted above a dock strip and draws the beacons placed on it.
 * loadMapImage decodes the image on a worker thread and posts the result to the UI thread.
 * requestLayoutMap then works out the drawn rectangle and the image-to-screen ratio, moves the
 * beacons to match, and reports the first layout of each new image. Touches select a placed
 * beacon. In deploy mode they also drag it, or drag a free dock beacon onto the map.
 * setItemPosition keeps each beacon's image and screen coordinates in step.
 */
package net.pelrolix.Beacon;

import android.app.Activity;
import android.autil.v1.AStream;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import net.pelrolix.util.CLog;

/**
 * 비콘 배치 지도. 지도 이미지를 화면에 맞춰 그리고 그 위에 배치된 비콘을 표시한다.
 * 배치(type 1)에서는 아래쪽 독(dock)의 비콘을 지도로 끌어 놓아 배치하고, 배치된 비콘을 옮기거나 독으로 끌어 내려 뺀다.
 * 확인(type 2)에서는 비콘을 눌러 선택만 한다.
 * 비콘의 beaconX/Y 는 지도 이미지 좌표, centerX/Y 는 화면에 그려진 지도 안의 좌표 (centerX = beaconX / xRatio).
 */
public class BeaconDisplay extends View {

	public static final int TYPE_DEPLOY = 1;
	public static final int TYPE_CONFIRM = 2;
	/**
	 * Longest decoded side is kept at or below this by power-of-two sampling.
	 */
	private static final int MAX_BITMAP_SIDE = 2048;
	/**
	 * Dock beacons in this state are drawn gray and can't be dragged.
	 */
	private static final String STATE_USED = "1";	// 다른 미션에 배치된 비콘

	public interface OnBeaconDisplayEventListener {
		void onClieckedBeaconInfo(BeaconInfo beaconInfo);

		void onBeaconInfoRemoved(BeaconInfo beaconInfo);

		void onBitmapLoaded(MapRatio mapRatio);
	}

	/** 지도 이미지 크기 / 화면에 그려진 크기 */
	public static class MapRatio {
		/**
		 * Image pixels per drawn pixel; a 2000 px wide image drawn 1000 px wide gives 2.
		 */
		private final float xRatio;
		private final float yRatio;

		MapRatio(float xRatio, float yRatio) {
			this.xRatio = xRatio;
			this.yRatio = yRatio;
		}

		public float getxRatio() {
			return xRatio;
		}

		public float getyRatio() {
			return yRatio;
		}
	}

	private Activity mActivity;
	private OnBeaconDisplayEventListener mListener;
	private Bitmap mBitmap;
	private int mImageWidth, mImageHeight;	// 원본 지도 이미지 크기 (비콘 좌표의 기준)
	/**
	 * Latest requested path; a finished decode for any other path is thrown away.
	 */
	private String mLoadingPath;
	/**
	 * Makes onBitmapLoaded fire once per new image, on the first layout that has a usable size.
	 */
	private boolean mBitmapLoadedPending = false;
	/**
	 * Drawn map rectangle in view coordinates; beacon centerX/Y are offsets from its left and top.
	 */
	private final RectF mMapRect = new RectF();
	private MapRatio mMapRatio = new MapRatio(1f, 1f);

	private final ArrayList<BeaconInfo> mItems = new ArrayList<BeaconInfo>();
	/**
	 * All candidate beacons; dockItems leaves out those already placed.
	 */
	private ArrayList<BeaconInfo> mDockList = new ArrayList<BeaconInfo>();
	private boolean mShowDock = true;
	private boolean mMoveEnable = true;
	private BeaconInfo mSelected;

	/**
	 * Beacon under the finger; while set, it is drawn at mDragX/mDragY instead of its own spot.
	 */
	private BeaconInfo mDragItem;
	private boolean mDragFromDock;
	private float mDragX, mDragY;

	private final float mDensity;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public BeaconDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/** 1: 배치 (독, 이동 가능), 2: 확인 (선택만) */
	public void setDisplayType(int type) {
		// Any type other than TYPE_DEPLOY hides the dock and turns off dragging.
		mShowDock = type == TYPE_DEPLOY;
		mMoveEnable = type == TYPE_DEPLOY;
		// The dock's height changes the map area, so the map is laid out again.
		requestLayoutMap();
	}

	public void setOnBeaconDisplayEventListener(OnBeaconDisplayEventListener listener) {
		mListener = listener;
	}

	public void setBeaconMoveEnable(boolean enable) {
		mMoveEnable = enable;
	}

	public void setBeaconInfoListForDock(ArrayList<BeaconInfo> list) {
		// A null list becomes empty; any other list is kept by reference.
		mDockList = list == null ? new ArrayList<BeaconInfo>() : list;
		invalidate();
	}

	public void removeBeaconDockView() {
		mShowDock = false;
		requestLayoutMap();
	}

	public void setSelectedBeaconInfo(BeaconInfo beaconInfo) {
		mSelected = beaconInfo;
		invalidate();
	}

	/** 지도 위에 비콘을 놓는다 (centerX/Y 기준). 이미 있으면 새 객체로 바꾼다 */
	public void addItem(BeaconInfo beaconInfo) {
		// Matching uses equals; a match is replaced in place, keeping the drawing order. Nothing
		// is redrawn here; beaconInvalidate does that.
		int idx = mItems.indexOf(beaconInfo);
		if (idx >= 0)
			mItems.set(idx, beaconInfo);
		else
			mItems.add(beaconInfo);
	}

	public void beaconInvalidate() {
		invalidate();
	}

	/** 지도 이미지를 읽는다: http(s) 주소면 내려받고, 아니면 파일 경로. 디코딩은 작업 스레드에서 한다 */
	public void loadMapImage(final String path) {
		// Set before the null check, so a null path also cancels the result of any decode still
		// running.
		mLoadingPath = path;
		if (path == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Lets the worker hand back the original image size along with the bitmap.
				final int[] size = new int[2];
				final Bitmap bitmap = decode(path, size);
				Runnable done = new Runnable() {
					@Override
					public void run() {
						// Results are dropped if decoding failed, a newer path was requested or
						// the activity is finishing.
						if (bitmap == null || !path.equals(mLoadingPath) || (mActivity != null && mActivity.isFinishing()))
							return;
						mBitmap = bitmap;
						mImageWidth = size[0];
						mImageHeight = size[1];
						mBitmapLoadedPending = true;
						requestLayoutMap();
					}
				};
				if (mActivity != null)
					mActivity.runOnUiThread(done);
				else
					post(done);
			}
		}).start();
	}

	/** 큰 이미지는 줄여서 읽고, 원본 크기는 size 에 담는다 */
	private static Bitmap decode(String path, int[] size) {
		InputStream is = null;
		try {
			is = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (!AStream.write(is, bos))
				return null;
			byte[] data = bos.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Bounds-only pass: fills outWidth and outHeight without decoding pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = 1;
			// Example: a 5000x3000 image gives 5000 and then 2500, both above 2048, then 1250, so
			// inSampleSize ends at 4.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_BITMAP_SIDE)
				opts.inSampleSize *= 2;
			// The original size, not the sampled one, since beacon coordinates use the full image.
			size[0] = opts.outWidth;
			size[1] = opts.outHeight;
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			CLog.e("BeaconDisplay", "loadMapImage fail " + path + " : " + e);
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}

	private float dp(float v) {
		return v * mDensity;
	}

	private float dockTop() {
		// The dock is a 64dp strip at the bottom; without it the map gets the full height.
		return mShowDock ? getHeight() - dp(64) : getHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		requestLayoutMap();
	}

	/** 지도를 (독을 뺀) 영역 가운데에 맞춰 그릴 사각형과 비율을 구하고, 새 지도면 비콘 위치를 다시 계산해 알린다 */
	private void requestLayoutMap() {
		// Needs an image and a laid-out view; otherwise it only redraws.
		if (mBitmap != null && getWidth() > 0 && dockTop() > 0) {
			// Example: view 1080 wide, map area 1600 tall, image 2000x1000 gives scale min(0.54,
			// 1.6) = 0.54, so the map is drawn 1080x540 with its top at 530.
			float scale = Math.min(getWidth() / (float) mImageWidth, dockTop() / mImageHeight);
			float w = mImageWidth * scale, h = mImageHeight * scale;
			mMapRect.set((getWidth() - w) / 2, (dockTop() - h) / 2, (getWidth() + w) / 2, (dockTop() + h) / 2);
			mMapRatio = new MapRatio(mImageWidth / w, mImageHeight / h);
			for (BeaconInfo b : mItems) {
				// Positions are worked out again from image coordinates, so beacons follow resizes
				// and new images.
				b.setCenterX((int) (b.getBeaconX() / mMapRatio.getxRatio()));
				b.setCenterY((int) (b.getBeaconY() / mMapRatio.getyRatio()));
			}
			if (mBitmapLoadedPending) {
				mBitmapLoadedPending = false;
				if (mListener != null)
					mListener.onBitmapLoaded(mMapRatio);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, null, mMapRect, null);
		for (BeaconInfo b : mItems) {
			// The dragged beacon is skipped here and drawn last, on top, at the finger.
			if (b != mDragItem)
				drawBeacon(canvas, b, mMapRect.left + b.getCenterX(), mMapRect.top + b.getCenterY(), b.equals(mSelected) ? 0xFFFF6F00 : 0xFF1E88E5, dp(80));
		}
		if (mShowDock) {
			mPaint.setColor(0xCC333333);
			canvas.drawRect(0, dockTop(), getWidth(), getHeight(), mPaint);
			ArrayList<BeaconInfo> dock = dockItems();
			// Worked out on each draw, since placing a beacon shrinks the dock.
			float slot = dockSlot(dock.size());
			for (int i = 0; i < dock.size(); i++) {
				BeaconInfo b = dock.get(i);
				if (b != mDragItem)
					drawBeacon(canvas, b, slot * (i + 0.5f), dockTop() + dp(24), STATE_USED.equals(b.getBeacon_state()) ? Color.GRAY : 0xFF1E88E5, slot);
			}
		}
		if (mDragItem != null)
			drawBeacon(canvas, mDragItem, mDragX, mDragY, 0xFFFF6F00, dp(80));
	}

	private void drawBeacon(Canvas canvas, BeaconInfo b, float cx, float cy, int color, float labelWidth) {
		mPaint.setColor(color);
		canvas.drawCircle(cx, cy, dp(12), mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, dp(5), mPaint);
		String tag = b.getBeaconTag() == null ? "" : b.getBeaconTag();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setShadowLayer(dp(2), 0, 0, Color.BLACK);
		// The label sits 26dp below the center, cut short to its width less 4dp.
		canvas.drawText(TextUtils.ellipsize(tag, mTextPaint, labelWidth - dp(4), TextUtils.TruncateAt.END).toString(), cx, cy + dp(26), mTextPaint);
	}

	/** 아직 지도에 놓이지 않은 비콘 */
	private ArrayList<BeaconInfo> dockItems() {
		ArrayList<BeaconInfo> dock = new ArrayList<BeaconInfo>();
		for (BeaconInfo b : mDockList)
			if (!mItems.contains(b))
				dock.add(b);
		return dock;
	}

	private float dockSlot(int count) {
		// Slots are up to 64dp wide and shrink to fit; with density 3, ten beacons on a 1080 px
		// view get 108 px each instead of 192.
		return count == 0 ? dp(64) : Math.min(dp(64), getWidth() / (float) count);
	}

	private BeaconInfo findItemAt(float x, float y) {
		// Searched in reverse, so the last-added beacon, drawn on top, is hit first; the hit
		// radius is 20dp.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			BeaconInfo b = mItems.get(i);
			if (Math.hypot(x - mMapRect.left - b.getCenterX(), y - mMapRect.top - b.getCenterY()) <= dp(20))
				return b;
		}
		return null;
	}

	private BeaconInfo findDockItemAt(float x, float y) {
		if (!mShowDock || y < dockTop())
			return null;
		ArrayList<BeaconInfo> dock = dockItems();
		// Slot index from x; touches past the last slot find nothing.
		int i = (int) (x / dockSlot(dock.size()));
		return i >= 0 && i < dock.size() ? dock.get(i) : null;
	}

	/** 화면 좌표를 지도 안으로 맞춰 비콘의 화면/이미지 좌표로 저장한다 */
	private void setItemPosition(BeaconInfo b, float x, float y) {
		// The point is clamped into the map rectangle, so a drop at its edge lands on the edge.
		b.setCenterX((int) (Math.max(mMapRect.left, Math.min(x, mMapRect.right)) - mMapRect.left));
		b.setCenterY((int) (Math.max(mMapRect.top, Math.min(y, mMapRect.bottom)) - mMapRect.top));
		// Example: centerX 100 with ratio 1.85 gives beaconX 185, truncated to an int.
		b.setBeaconX((int) (b.getCenterX() * mMapRatio.getxRatio()));
		b.setBeaconY((int) (b.getCenterY() * mMapRatio.getyRatio()));
	}

	private void select(BeaconInfo b) {
		mSelected = b;
		if (mListener != null)
			mListener.onClieckedBeaconInfo(b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragItem = null;
			BeaconInfo b = findItemAt(x, y);
			if (b != null) {
				select(b);
				// Selection happens even when dragging is turned off.
				if (mMoveEnable)
					mDragItem = b;
				mDragFromDock = false;
			} else if (mMoveEnable && mBitmap != null) {
				b = findDockItemAt(x, y);
				if (b != null && !STATE_USED.equals(b.getBeacon_state())) {
					mDragItem = b;
					mDragFromDock = true;
				}
			}
			// Stops a parent view from taking over the drag.
			if (mDragItem != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			if (mDragItem != null) {
				if (mDragFromDock) {
					// A dock beacon dropped outside the map stays in the dock.
					if (mMapRect.contains(x, y)) {
						setItemPosition(mDragItem, x, y);
						addItem(mDragItem);
						select(mDragItem);
					}
				} else if (mShowDock && y >= dockTop()) {
					// 독으로 끌어 내리면 배치에서 뺀다
					mItems.remove(mDragItem);
					if (mDragItem.equals(mSelected))
						mSelected = null;
					if (mListener != null)
						mListener.onBeaconInfoRemoved(mDragItem);
				} else {
					// A placed beacon dropped on the map moves there, clamped to the map.
					setItemPosition(mDragItem, x, y);
				}
			}
			mDragItem = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragItem = null;
			break;
		}
		// Stored for every event, moves included, so the dragged beacon follows the finger.
		mDragX = x;
		mDragY = y;
		invalidate();
		// Always consumes the event, so the view gets the rest of the gesture.
		return true;
	}
}
