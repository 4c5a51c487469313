/*
 * Draws a grid of string cells row by row, shifted by a scroll offset set from outside, and visits
 * only the rows and columns that reach into the view. Each cell gets a background fill, a bottom
 * and right divider, then centered ellipsized text, or that text moved left beside a sort triangle
 * in the sort column. In delete mode it gets a red circle instead of text, and only for cells
 * holding "true". Content size and the touch-to-cell mapping both come from the fixed cell size
 * and the column count of the first row.
 */
package scrolltable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 칸(cell)으로 이루어진 표 한 조각. 자기 스크롤 위치(mScrollX, mScrollY)만큼 옮겨 그리고,
 * 터치 위치를 스크롤을 반영한 칸 위치로 바꿔 준다. 터치를 소비하지 않으므로 드래그는 부모(ScrollTableView)가 받는다.
 */
public class CustomTableView extends View {

	private ArrayList<ArrayList<String>> mCells = new ArrayList<ArrayList<String>>();
	private int[][] mColors;
	/**
	 * Cell sizes start at 1, and setData keeps them at least 1, so the divisions in
	 * getPositionFromLocation and onDraw never divide by zero.
	 */
	private int mCellWidth = 1;
	private int mCellHeight = 1;
	private int mScrollX;
	private int mScrollY;

	private boolean mShowDeleteIcon = false;
	private boolean mShowSortIcon = false;
	private int mSortIconColumnIndex = 0;
	private boolean mSortIconDirection = true;

	private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint();
	private final Paint mLinePaint = new Paint();
	private final Path mIconPath = new Path();
	/**
	 * Screen density converts the dp sizes of the padding and icons into pixels when drawing.
	 */
	private final float mDensity;

	public CustomTableView(Context context) {
		this(context, null);
	}

	public CustomTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		// A text size of 13 sp, scaled by the user's font-size setting.
		mTextPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFCCCCCC);
		mLinePaint.setStrokeWidth(1);
	}

	/** @param cells 행들의 목록 (각 행은 열의 문자열), @param colors 칸 배경색 [행][열] (null 이면 흰색) */
	public void setData(ArrayList<ArrayList<String>> cells, int[][] colors, int cellWidth, int cellHeight) {
		mCells = cells;
		mColors = colors;
		mCellWidth = Math.max(1, cellWidth);
		mCellHeight = Math.max(1, cellHeight);
		invalidate();
	}

	public int getRowCount() {
		return mCells.size();
	}

	public int getColumnCount() {
		// The column count comes from row 0 only, while onDraw walks each row's own length.
		return mCells.isEmpty() ? 0 : mCells.get(0).size();
	}

	public int getContentWidth() {
		return getColumnCount() * mCellWidth;
	}

	public int getContentHeight() {
		return getRowCount() * mCellHeight;
	}

	public void setScroll(int x, int y) {
		mScrollX = x;
		mScrollY = y;
		invalidate();
	}

	public Position getPositionFromLocation(float x, float y) {
		int col = (int) ((x + mScrollX) / mCellWidth);
		int row = (int) ((y + mScrollY) / mCellHeight);
		// Example: with 100 px cells, a scroll of 250 and a touch at x 30, the column is 2;
		// out-of-range results are clamped, and an empty table still returns (0, 0).
		return new Position(Math.max(0, Math.min(col, getColumnCount() - 1)), Math.max(0, Math.min(row, getRowCount() - 1)));
	}

	public boolean getShowDeleteIcon() {
		return mShowDeleteIcon;
	}

	/** 삭제 아이콘 모드: 글자 대신, 내용이 "true"인 칸에 삭제 아이콘을 그린다 */
	public void setShowDeleteIcon(boolean show) {
		mShowDeleteIcon = show;
		invalidate();
	}

	public void setShowSortIcon(boolean show) {
		mShowSortIcon = show;
		invalidate();
	}

	public void setSortIconColumnIndex(int index) {
		mSortIconColumnIndex = index;
		invalidate();
	}

	/** @param ascending true 면 오름차순(▲) */
	public void setSortIconDirection(boolean ascending) {
		mSortIconDirection = ascending;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ascent is negative, so subtracting half of ascent plus descent centers the text
		// vertically on cy.
		float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		// Example: scrollY 130 with 50 px rows starts at row 2, whose top at -30 is partly
		// visible.
		int firstRow = Math.max(0, mScrollY / mCellHeight), firstCol = Math.max(0, mScrollX / mCellWidth);
		for (int r = firstRow; r < mCells.size() && r * mCellHeight - mScrollY < getHeight(); r++) {
			ArrayList<String> row = mCells.get(r);
			float top = r * mCellHeight - mScrollY;
			for (int c = firstCol; c < row.size() && c * mCellWidth - mScrollX < getWidth(); c++) {
				float left = c * mCellWidth - mScrollX;
				// When colors are given, the array must cover every drawn [row][column].
				mFillPaint.setColor(mColors != null ? mColors[r][c] : Color.WHITE);
				canvas.drawRect(left, top, left + mCellWidth, top + mCellHeight, mFillPaint);
				// Both dividers are drawn 1 px inside this cell, so the next cell's fill, which
				// starts at left + mCellWidth, does not cover them.
				canvas.drawLine(left, top + mCellHeight - 1, left + mCellWidth, top + mCellHeight - 1, mLinePaint);
				canvas.drawLine(left + mCellWidth - 1, top, left + mCellWidth - 1, top + mCellHeight, mLinePaint);
				float cx = left + mCellWidth / 2f, cy = top + mCellHeight / 2f;
				String text = row.get(c) == null ? "" : row.get(c);
				if (mShowDeleteIcon) {
					if (text.equals("true"))
						drawDeleteIcon(canvas, cx, cy);
					// In delete mode text is never drawn; a cell shows the icon or stays blank.
					continue;
				}
				// 4 dp of padding on each side; the sort cell loses 10 dp more and moves its text
				// 5 dp left, half of that space.
				float textWidth = mCellWidth - 8 * mDensity;
				boolean sortCell = mShowSortIcon && c == mSortIconColumnIndex;
				if (sortCell)
					textWidth -= 10 * mDensity;
				mTextPaint.setColor(Color.BLACK);
				canvas.drawText(TextUtils.ellipsize(text, mTextPaint, textWidth, TextUtils.TruncateAt.END).toString(),
						sortCell ? cx - 5 * mDensity : cx, cy - textOffset, mTextPaint);
				if (sortCell)
					drawSortIcon(canvas, left + mCellWidth - 9 * mDensity, cy);
			}
		}
	}

	private void drawSortIcon(Canvas canvas, float cx, float cy) {
		// The sign flips the triangle: ascending puts the apex at cy - s, pointing up, with the
		// base at cy + s / 2.
		float s = 4 * mDensity, dir = mSortIconDirection ? -1 : 1;
		mIconPath.reset();
		mIconPath.moveTo(cx - s, cy - dir * s / 2);
		mIconPath.lineTo(cx + s, cy - dir * s / 2);
		mIconPath.lineTo(cx, cy + dir * s);
		mIconPath.close();
		mTextPaint.setColor(0xFF555555);
		canvas.drawPath(mIconPath, mTextPaint);
	}

	private void drawDeleteIcon(Canvas canvas, float cx, float cy) {
		float r = 9 * mDensity;
		// The icons are drawn with the text paint; onDraw sets it back to black before each cell's
		// text.
		mTextPaint.setColor(0xFFE53935);
		canvas.drawCircle(cx, cy, r, mTextPaint);
		mTextPaint.setColor(Color.WHITE);
		// A white bar half the circle's width on each side of center and 2 dp tall.
		canvas.drawRect(cx - r / 2, cy - mDensity, cx + r / 2, cy + mDensity, mTextPaint);
	}
}
