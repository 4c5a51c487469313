/*
 * Turns touch events into edits on an editor canvas: one finger drags the grabbed object or pans
 * the zoomed view, and two fingers scale and rotate the object or zoom the view. onTouchEvent
 * spots a new gesture by its down time, asks the MultiTouchObjectCanvas for the object under the
 * finger, and handles taps on its delete and modify buttons. Whenever the finger count changes, it
 * takes new start points and reads the object's start position and scale. Each later move is
 * computed from those start values, so mCurrPt, mPrevPt, mStartPt and mStartPos must stay in step
 * across events.
 */
package com.belvarel.editor;

import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * 에디터의 터치 처리.
 * - 한 손가락: 잡은 객체를 끈다. 빈 곳이면 (확대된 상태에서) 화면을 이동한다.
 * - 두 손가락: 잡은 객체를 확대/축소, 회전한다. 빈 곳이거나 펜 모드면 화면을 확대/축소한다.
 * - 선택된 객체의 삭제 버튼(왼쪽)은 삭제, 수정 버튼(오른쪽)은 글씨 수정.
 */
public class MultiTouchController<T> {

	/**
	 * Floor for finger spacing, so a ratio never divides by a near-zero distance; a start spacing
	 * of 2 px counts as 10.
	 */
	private static final float MIN_DIST = 10f;
	/**
	 * Upper limit for view zoom; the lower limit of 1 is applied where the zoom is computed.
	 */
	private static final float MAX_LAYOUT_SCALE = 4f;

	private final MultiTouchObjectCanvas<T> objectCanvas;
	/**
	 * mPrevPt holds the previous event's points, because each event copies mCurrPt into it before
	 * overwriting mCurrPt.
	 */
	private final PointInfo mCurrPt = new PointInfo();
	private final PointInfo mPrevPt = new PointInfo();
	/**
	 * Points taken at the last change in finger count; moveObject measures its deltas from here.
	 */
	private final PointInfo mStartPt = new PointInfo();
	/**
	 * Object state read when the finger count changes; every move adds its deltas to this rather
	 * than to the previous move's result.
	 */
	private final PositionAndScale mStartPos = new PositionAndScale();
	private final PositionAndScale mNewPos = new PositionAndScale();

	/**
	 * Object being dragged; null when the gesture began on empty space or in pen mode.
	 */
	private T selectedObject = null;
	/**
	 * Set after a tap on a delete or modify button, so the rest of that gesture is swallowed until
	 * a new down time resets it.
	 */
	private boolean mIgnoreGesture = false;
	/**
	 * Finger count (at most 2) that the start points belong to; 0 forces new start points on the
	 * next event.
	 */
	private int mPoints = 0;
	/**
	 * Starts at -1 so the first event always counts as a new gesture.
	 */
	private long mDownTime = -1;
	private Path mPath = null;

	// 화면(레이아웃) 배율: 두 손가락 시작 시의 배율과 손가락 사이 화면상 거리
	private float mLayoutScale = 1f;
	private float mStartLayoutScale = 1f;
	/**
	 * Finger distance at the start of a two-finger gesture, multiplied by the view zoom at that
	 * moment.
	 */
	private float mStartScreenDist = 1f;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	/** 화면 배율을 원래(1배)로 되돌린다 */
	public void setScaleAsDefaultValue() {
		mLayoutScale = 1f;
		mStartLayoutScale = 1f;
	}

	/** @param mode PhotoSortrView 의 모드 (MOVE 또는 펜 모드에서 두 손가락일 때 PEN) */
	public boolean onTouchEvent(MotionEvent event, int mode) {
		int action = event.getActionMasked();
		mPrevPt.set(mCurrPt);
		mCurrPt.set(event);

		if (action == MotionEvent.ACTION_DOWN || event.getDownTime() != mDownTime) {
			// 새 제스처 (펜 모드에서는 ACTION_DOWN 없이 두 손가락 이벤트부터 들어온다)
			mDownTime = event.getDownTime();
			mIgnoreGesture = false;
			mPoints = 0;
			mPath = null;
			// Makes the first move's delta zero instead of a jump from the last gesture's final
			// point.
			mPrevPt.set(mCurrPt);
			// Pen mode never grabs an object, so two fingers there always zoom the view.
			selectedObject = mode == PhotoSortrView.PEN ? null : objectCanvas.getDraggableObjectAtPoint(mCurrPt);
			if (selectedObject != null) {
				// The buttons only count once the object already shows them; the first tap on an
				// object just selects it.
				if (objectCanvas.getType(selectedObject)) {
					int x = (int) mCurrPt.getX(), y = (int) mCurrPt.getY();
					Rect del = objectCanvas.getDraw(selectedObject);
					Rect modify = objectCanvas.getRightDraw(selectedObject);
					if (del != null && del.contains(x, y)) {
						objectCanvas.ClearObject(false, selectedObject);
						objectCanvas.delObject(selectedObject);
						// The removed object is dropped and the remaining moves of this gesture
						// are ignored.
						return ignoreGesture();
					} else if (modify != null && modify.contains(x, y)) {
						objectCanvas.modifyObject(selectedObject);
						return ignoreGesture();
					}
				}
				// Marks the object as showing its buttons, so a later tap on them reaches the
				// branch above.
				objectCanvas.setType(selectedObject, true);
				objectCanvas.selectObject(selectedObject, mCurrPt);
			} else if (mode != PhotoSortrView.PEN) {
				// An empty-space tap calls setType with null and false, and starts a path at the
				// touch point for panning.
				objectCanvas.setType(null, false);
				mPath = new Path();
				mPath.moveTo(mCurrPt.getX(), mCurrPt.getY());
			}
		}
		if (mIgnoreGesture)
			return true;

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			objectCanvas.selectObject(null, mCurrPt);
			selectedObject = null;
			mPoints = 0;
			return true;
		}

		// Fingers past the second are ignored; PointInfo already stops reading at two.
		int points = Math.min(mCurrPt.getNumTouchPoints(), 2);
		// When a second finger lands, new start points make the scale ratio start at 1 instead of
		// jumping.
		if (points != mPoints) {
			// 손가락 수가 바뀌면 기준점을 다시 잡는다
			mPoints = points;
			mStartPt.set(mCurrPt);
			mPrevPt.set(mCurrPt);
			if (selectedObject != null)
				objectCanvas.getPositionAndScale(selectedObject, mStartPos);
			mStartLayoutScale = mLayoutScale;
			mStartScreenDist = Math.max(mCurrPt.getDist(), MIN_DIST) * mLayoutScale;
			return true;
		}
		// Pointer down or up events that leave the count unchanged only refresh the points.
		if (action != MotionEvent.ACTION_MOVE)
			return true;

		if (selectedObject != null) {
			moveObject();
		} else if (points == 2) {
			// Example for the first move: zoom 1 and fingers 100 px apart at the start, then
			// spread to 150 px, gives a scale of 1.5.
			float scale = mStartLayoutScale * mCurrPt.getDist() * mLayoutScale / mStartScreenDist;
			mLayoutScale = Math.max(1f, Math.min(MAX_LAYOUT_SCALE, scale));
			objectCanvas.callOnZoom(mLayoutScale, mLayoutScale, mCurrPt.getMidX(), mCurrPt.getMidY(), mPrevPt.getMidX(), mPrevPt.getMidY());
		} else if (mPath != null) {
			// 빈 곳을 한 손가락으로 끌기: 확대된 화면을 이동
			mPath.lineTo(mCurrPt.getX(), mCurrPt.getY());
			objectCanvas.setPath(mPath);
			// Panning only happens while zoomed, by the finger's change since the previous event.
			if (mLayoutScale != 1f)
				objectCanvas.callOnMove(mCurrPt.getX() - mPrevPt.getX(), mCurrPt.getY() - mPrevPt.getY());
		}
		return true;
	}

	private boolean ignoreGesture() {
		selectedObject = null;
		mIgnoreGesture = true;
		return true;
	}

	/** 시작 시점의 위치/배율/각도에 손가락의 이동, 거리 비율, 회전을 더해 객체에 적용한다 */
	private void moveObject() {
		// With one finger all factors stay 1 and the angle stays 0, so the object is only moved.
		float scale = 1f, scaleX = 1f, scaleY = 1f, angle = 0f;
		if (mPoints == 2) {
			// Example: fingers 100 px apart at the start and now 150 px apart give a scale of 1.5.
			scale = Math.max(mCurrPt.getDist(), MIN_DIST) / Math.max(mStartPt.getDist(), MIN_DIST);
			// Per-axis ratios of the horizontal and vertical finger spread; the floor keeps
			// fingers lined up on one axis from dividing by zero.
			scaleX = Math.max(Math.abs(mCurrPt.getDx()), MIN_DIST) / Math.max(Math.abs(mStartPt.getDx()), MIN_DIST);
			scaleY = Math.max(Math.abs(mCurrPt.getDy()), MIN_DIST) / Math.max(Math.abs(mStartPt.getDy()), MIN_DIST);
			angle = mCurrPt.getAngle() - mStartPt.getAngle();
		}
		PositionAndScale s = mStartPos;
		// Objects without per-axis scaling get the uniform ratio on both axes.
		if (!s.updateScaleXY)
			scaleX = scaleY = scale;
		// The new center is the start offset plus how far the finger midpoint has moved.
		mNewPos.set(s.xOff + mCurrPt.getMidX() - mStartPt.getMidX(), s.yOff + mCurrPt.getMidY() - mStartPt.getMidY(),
				s.updateScale, s.scale * scale, s.updateScaleXY, s.scaleX * scaleX, s.scaleY * scaleY,
				s.updateAngle, s.angle + (s.updateAngle ? angle : 0));
		objectCanvas.setPositionAndScale(selectedObject, mNewPos, mCurrPt);
	}

	/** 터치 위치: 첫 손가락 (x, y)와 두 번째 손가락 (x2, y2) */
	public static class PointInfo {
		/**
		 * x2 and y2 can hold stale values when only one finger is down; every getter that reads
		 * them checks isMultiTouch first.
		 */
		private float x, y, x2, y2;
		private int numPoints;

		public PointInfo() {
		}

		void set(MotionEvent event) {
			// 떼고 있는 손가락은 제외한다
			int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			numPoints = 0;
			for (int i = 0; i < event.getPointerCount() && numPoints < 2; i++) {
				if (i == skip)
					continue;
				if (numPoints == 0) {
					x = event.getX(i);
					y = event.getY(i);
				} else {
					x2 = event.getX(i);
					y2 = event.getY(i);
				}
				numPoints++;
			}
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			x2 = other.x2;
			y2 = other.y2;
			numPoints = other.numPoints;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public boolean isMultiTouch() {
			return numPoints > 1;
		}

		float getMidX() {
			return isMultiTouch() ? (x + x2) / 2 : x;
		}

		float getMidY() {
			return isMultiTouch() ? (y + y2) / 2 : y;
		}

		float getDx() {
			return isMultiTouch() ? x2 - x : 0;
		}

		float getDy() {
			return isMultiTouch() ? y2 - y : 0;
		}

		float getDist() {
			// 0 with one finger, which is why callers apply MIN_DIST.
			return (float) Math.hypot(getDx(), getDy());
		}

		float getAngle() {
			// Radians from the first finger to the second; 0 with one finger.
			return (float) Math.atan2(getDy(), getDx());
		}
	}

	/** 객체의 중심(xOff, yOff), 배율, 각도(라디안)와 각각을 바꿀지 여부 */
	public static class PositionAndScale {
		private float xOff, yOff, scale = 1f, scaleX = 1f, scaleY = 1f, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUsingScale() {
			return updateScale;
		}

		public boolean isUsingScaleXY() {
			return updateScaleXY;
		}

		public boolean isUsingAngle() {
			return updateAngle;
		}
	}

	/** 컨트롤러가 다루는 화면 (PhotoSortrView) */
	public interface MultiTouchObjectCanvas<T> {

		/** 터치 위치에 있는 객체, 없으면 null */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		/** 객체를 잡거나(obj) 놓을 때(null) */
		void selectObject(T obj, PointInfo touchPoint);

		void callOnZoom(float scaleX, float scaleY, float pivotX, float pivotY, float prevPivotX, float prevPivotY);

		void callOnMove(float moveX, float moveY);

		/**
		 * Fills the given holder; the controller calls this only when the finger count changes.
		 */
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		void delObject(T obj);

		void ClearObject(boolean dialog, T obj);

		/** 객체가 선택되어 버튼이 보이는 상태인지 */
		boolean getType(T obj);

		/**
		 * The controller passes the object and true when grabbing it, and null and false on an
		 * empty-space tap.
		 */
		void setType(T obj, boolean type);

		/** 삭제 버튼 영역 */
		Rect getDraw(T obj);

		/** 수정 버튼 영역 */
		Rect getRightDraw(T obj);

		float getAngle(T obj);

		float getMaxX(T obj);

		float getMaxY(T obj);

		float getMinX(T obj);

		float getMinY(T obj);

		boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);

		/**
		 * Receives the same growing Path on every move of a one-finger drag over empty space.
		 */
		void setPath(Path path);

		void modifyObject(T obj);
	}
}
