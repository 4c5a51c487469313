package scrolltable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 점수표. 3행(제목, 본문, 합계) x 6열(삭제, 팀, 이름, 미션들, 평균, 총점)의 CustomTableView 격자.
 * 미션 열은 가로로, 본문 행은 세로로 함께 스크롤된다 (드래그는 이 뷰가 받는다).
 */
public class ScrollTableView extends ViewGroup {

	/**
	 * These are row and column indexes into mViews. MIDDLE is the only column that scrolls
	 * sideways, and BODY is the only row that scrolls up and down.
	 */
	private static final int HEADER = 0, BODY = 1, FOOTER = 2;
	private static final int DEL = 0, LEFT1 = 1, LEFT2 = 2, MIDDLE = 3, RIGHT1 = 4, RIGHT2 = 5;
	private static final int COLOR_HEADER = 0xFFEEEEEE, COLOR_FOOTER = 0xFFF5F5F5, COLOR_ABSENT = 0xFFE0E0E0,
			COLOR_PASSED = 0xFFE3F2FD, COLOR_EMPTY = 0xFFFAFAFA;

	private final CustomTableView[][] mViews = new CustomTableView[3][6];
	private final int[] mColWidths = new int[6];
	private final int[] mRowHeights = new int[3];
	private final float mDensity;
	private boolean mShowDelete = false;
	private float mScrollX, mScrollY;
	private float mLastX, mLastY;

	public ScrollTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 6; c++) {
				mViews[r][c] = new CustomTableView(context);
				addView(mViews[r][c]);
			}
		}
	}

	public CustomTableView getTopTitleView() {
		return mViews[HEADER][MIDDLE];
	}

	public CustomTableView getLeftTitleView() {
		return mViews[BODY][LEFT1];
	}

	public CustomTableView getLeftTitleView2() {
		return mViews[BODY][LEFT2];
	}

	public CustomTableView getLeftTitleViewDelete() {
		return mViews[BODY][DEL];
	}

	public CustomTableView getLeftTitleViewTop1() {
		return mViews[HEADER][LEFT1];
	}

	public CustomTableView getLeftTitleViewTop2() {
		return mViews[HEADER][LEFT2];
	}

	public CustomTableView getRightTitleViewTop1() {
		return mViews[HEADER][RIGHT1];
	}

	public CustomTableView getRightTitleViewTop2() {
		return mViews[HEADER][RIGHT2];
	}

	/** 삭제 열을 보이거나 숨긴다 */
	public void showDeleteTable(boolean show) {
		mShowDelete = show;
		requestLayout();
	}

	/**
	 * @param topTitles 미션 이름 (빈 문자열은 채우기용 열), @param topTitleRealCount 실제 미션 수,
	 * @param bottomTitles 미션별 수료 인원, @param leftTitle 팀, @param leftTitleBg 학생별 참여 여부("true"/"false"),
	 * @param leftTitle2 이름, left/right Top·Bottom 은 고정 열의 제목/합계 칸, @param rightTitle 평균, @param rightTitle2 총점,
	 * @param content 학생별 미션 점수, @param contentIsPassed 학생별 미션 상태("4" 수료)
	 */
	public void setDatas(ArrayList<String> topTitles, int topTitleRealCount, ArrayList<String> bottomTitles,
			ArrayList<String> leftTitle, ArrayList<String> leftTitleBg, ArrayList<String> leftTitle2,
			ArrayList<String> leftTitleTop1, ArrayList<String> leftTitleTop2, ArrayList<String> leftTitleBottom1, ArrayList<String> leftTitleBottom2,
			ArrayList<String> rightTitle, ArrayList<String> rightTitle2, ArrayList<String> rightTitleTop1, ArrayList<String> rightTitleTop2,
			ArrayList<String> rightTitleBottom1, ArrayList<String> rightTitleBottom2,
			ArrayList<ArrayList<String>> content, ArrayList<ArrayList<String>> contentIsPassed) {
		// cols and rows come from topTitles and leftTitle. leftTitleBg needs at least rows
		// entries. Each present student's contentIsPassed row needs at least topTitleRealCount
		// entries. dp(72) at density 2 is 144px.
		int colW = dp(72), rowH = dp(40), cols = topTitles.size(), rows = leftTitle.size();
		ArrayList<String> blank = new ArrayList<String>();
		blank.add("");

		set(HEADER, DEL, column(blank), COLOR_HEADER, dp(44), dp(44));
		set(HEADER, LEFT1, column(leftTitleTop1), COLOR_HEADER, dp(56), dp(44));
		set(HEADER, LEFT2, column(leftTitleTop2), COLOR_HEADER, dp(72), dp(44));
		set(HEADER, RIGHT1, column(rightTitleTop1), COLOR_HEADER, dp(56), dp(44));
		set(HEADER, RIGHT2, column(rightTitleTop2), COLOR_HEADER, dp(56), dp(44));
		set(FOOTER, DEL, column(blank), COLOR_FOOTER, dp(44), rowH);
		set(FOOTER, LEFT1, column(leftTitleBottom1), COLOR_FOOTER, dp(56), rowH);
		set(FOOTER, LEFT2, column(leftTitleBottom2), COLOR_FOOTER, dp(72), rowH);
		set(FOOTER, RIGHT1, column(rightTitleBottom1), COLOR_FOOTER, dp(56), rowH);
		set(FOOTER, RIGHT2, column(rightTitleBottom2), COLOR_FOOTER, dp(56), rowH);

		// 미션 제목/합계 행: 채우기용 열은 흐리게
		int[][] headerColors = new int[1][cols], footerColors = new int[1][cols];
		for (int c = 0; c < cols; c++) {
			// Columns at or past topTitleRealCount are padding columns.
			headerColors[0][c] = c < topTitleRealCount ? COLOR_HEADER : COLOR_EMPTY;
			footerColors[0][c] = c < topTitleRealCount ? COLOR_FOOTER : COLOR_EMPTY;
		}
		ArrayList<ArrayList<String>> top = new ArrayList<ArrayList<String>>(), bottom = new ArrayList<ArrayList<String>>();
		top.add(topTitles);
		bottom.add(bottomTitles);
		mViews[HEADER][MIDDLE].setData(top, headerColors, colW, dp(44));
		mViews[FOOTER][MIDDLE].setData(bottom, footerColors, colW, rowH);

		// 본문: 참여하지 않은 학생은 회색, 수료한 미션은 파랗게
		int[][] rowColors = new int[rows][1], contentColors = new int[rows][cols];
		for (int r = 0; r < rows; r++) {
			// Anything other than exactly "true", null included, counts as absent.
			boolean absent = !"true".equals(leftTitleBg.get(r));
			rowColors[r][0] = absent ? COLOR_ABSENT : Color.WHITE;
			for (int c = 0; c < cols; c++)
				contentColors[r][c] = absent ? COLOR_ABSENT : c >= topTitleRealCount ? COLOR_EMPTY
						: "4".equals(contentIsPassed.get(r).get(c)) ? COLOR_PASSED : Color.WHITE;
		}
		mViews[BODY][DEL].setData(column(leftTitleBg), rowColors, dp(44), rowH);
		mViews[BODY][LEFT1].setData(column(leftTitle), rowColors, dp(56), rowH);
		mViews[BODY][LEFT2].setData(column(leftTitle2), rowColors, dp(72), rowH);
		mViews[BODY][MIDDLE].setData(content, contentColors, colW, rowH);
		mViews[BODY][RIGHT1].setData(column(rightTitle), rowColors, dp(56), rowH);
		mViews[BODY][RIGHT2].setData(column(rightTitle2), rowColors, dp(56), rowH);

		for (int c = 0; c < 6; c++)
			mColWidths[c] = c == MIDDLE ? colW * cols : mViews[HEADER][c].getContentWidth();
		mRowHeights[HEADER] = dp(44);
		mRowHeights[BODY] = rowH * rows;
		mRowHeights[FOOTER] = rowH;
		requestLayout();
	}

	private void set(int row, int col, ArrayList<ArrayList<String>> cells, int color, int w, int h) {
		int[][] colors = new int[cells.size()][1];
		for (int[] c : colors)
			c[0] = color;
		mViews[row][col].setData(cells, colors, w, h);
	}

	/** 문자열 목록을 한 열(행마다 한 칸)로 */
	private static ArrayList<ArrayList<String>> column(ArrayList<String> list) {
		ArrayList<ArrayList<String>> cells = new ArrayList<ArrayList<String>>();
		for (String s : list) {
			ArrayList<String> row = new ArrayList<String>();
			row.add(s);
			cells.add(row);
		}
		return cells;
	}

	/**
	 * Rounds to the nearest pixel: 44dp at density 2.625 is 115.5, which becomes 116.
	 */
	private int dp(int v) {
		return (int) (v * mDensity + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		// When the height is unbounded, for example inside a ScrollView, the view takes the whole
		// table height, so the body never scrolls itself.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			h = mRowHeights[HEADER] + mRowHeights[BODY] + mRowHeights[FOOTER];
		setMeasuredDimension(w, h);
		int[] widths = columnWidths(w), heights = rowHeights(h);
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 6; c++)
				mViews[r][c].measure(MeasureSpec.makeMeasureSpec(widths[c], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heights[r], MeasureSpec.EXACTLY));
	}

	/** 고정 열을 뺀 나머지 너비가 미션 열 */
	private int[] columnWidths(int w) {
		int[] widths = mColWidths.clone();
		// A hidden delete column keeps its views but gets width 0.
		if (!mShowDelete)
			widths[DEL] = 0;
		int fixed = 0;
		for (int c = 0; c < 6; c++)
			if (c != MIDDLE)
				fixed += widths[c];
		// The mission columns take the remaining width, capped at their content width and never
		// negative. For example, a 1000px view with 400px of fixed columns and 1440px of content
		// gives 600px.
		widths[MIDDLE] = Math.max(0, Math.min(mColWidths[MIDDLE], w - fixed));
		return widths;
	}

	private int[] rowHeights(int h) {
		int[] heights = mRowHeights.clone();
		// The body gets the height left between header and footer, capped the same way.
		heights[BODY] = Math.max(0, Math.min(mRowHeights[BODY], h - heights[HEADER] - heights[FOOTER]));
		return heights;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int[] widths = columnWidths(r - l), heights = rowHeights(b - t);
		int y = 0;
		for (int row = 0; row < 3; row++) {
			int x = 0;
			for (int c = 0; c < 6; c++) {
				mViews[row][c].layout(x, y, x + widths[c], y + heights[row]);
				x += widths[c];
			}
			y += heights[row];
		}
		// The scroll is clamped again because getWidth and getHeight take their new values only
		// after layout.
		scrollTable(mScrollX, mScrollY);
	}

	/** 미션 열과 본문 행을 함께 스크롤한다 */
	private void scrollTable(float x, float y) {
		// The upper bound is applied before 0. When the content fits the view the bound is
		// negative, so the scroll becomes 0.
		mScrollX = Math.max(0, Math.min(x, mColWidths[MIDDLE] - mViews[BODY][MIDDLE].getWidth()));
		mScrollY = Math.max(0, Math.min(y, mRowHeights[BODY] - mViews[BODY][MIDDLE].getHeight()));
		for (int row = 0; row < 3; row++)
			mViews[row][MIDDLE].setScroll((int) mScrollX, row == BODY ? (int) mScrollY : 0);
		for (int c = 0; c < 6; c++)
			mViews[BODY][c].setScroll(c == MIDDLE ? (int) mScrollX : 0, (int) mScrollY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the drag once it has started.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTable(mScrollX + mLastX - event.getX(), mScrollY + mLastY - event.getY());
			break;
		}
		// These update on every event, DOWN included, so each MOVE scrolls by the distance since
		// the previous event. Dragging left by 30px raises mScrollX by 30.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
