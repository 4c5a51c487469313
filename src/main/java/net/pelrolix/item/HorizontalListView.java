package net.pelrolix.item;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 어댑터의 뷰들을 가로 한 줄로 놓고 손가락으로 좌우 스크롤하는 리스트. 항목을 누르면 OnItemClickListener 로 알린다.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * The largest scrollX allowed, recomputed on every layout. It is 0 when the content fits.
	 */
	private int mMaxScrollX = 0;
	private float mDownX, mLastX;
	private boolean mDragging = false;
	private final int mTouchSlop;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);
		// A new adapter always starts at the left edge.
		scrollTo(0, 0);
		reset();
	}

	/** 어댑터의 모든 항목 뷰를 다시 만든다 */
	private void reset() {
		// Every data change rebuilds all children with no view reuse (convertView is null), so the
		// cost grows with the item count.
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null)
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Out-of-range positions are ignored. The result is valid only after layout, because
		// getLeft comes from onLayout.
		if (position >= 0 && position < getChildCount())
			scrollTo(Math.min(getChildAt(position).getLeft() - getPaddingLeft(), mMaxScrollX), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxHeight = 0;
		int vPadding = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is applied exactly. WRAP_CONTENT and MATCH_PARENT get an unspecified
			// spec, so a child takes its own width rather than the view's.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, vPadding, lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + vPadding, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: three children 200 wide, padding 10 each side, view 400 wide. The content ends
		// at 10+600+10=620, so mMaxScrollX = 220.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		// Keeps the current scroll in range when content shrinks or the view grows.
		scrollTo(Math.max(0, Math.min(getScrollX(), mMaxScrollX)), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches are taken from children only after horizontal travel passes the touch slop, so
		// taps still reach them.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			startDrag();
		}
		return mDragging;
	}

	private void startDrag() {
		mDragging = true;
		// Once dragging starts, parents are asked not to intercept, so a scrolling parent can't
		// take the gesture.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop)
				startDrag();
			if (mDragging)
				scrollTo((int) Math.max(0, Math.min(getScrollX() + mLastX - x, mMaxScrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging)
				clickItemAt(x + getScrollX(), ev.getY());
			break;
		}
		// Updated on every event, so each MOVE uses the distance since the previous one.
		mLastX = x;
		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/** 누른 위치의 항목을 클릭한 것으로 알린다 */
	private void clickItemAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The child index equals the adapter position because reset adds children in
				// adapter order.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
