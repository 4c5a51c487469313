package com.belvarel.editor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import net.pelrolix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 보고서 에디터(PhotoSortrView)에 사진을 놓고, 한 손가락으로 끌고 두 손가락으로 벌린다
@RunWith(RobolectricTestRunner.class)
public class MultiTouchControllerTest {

	private PhotoSortrView view;

	/** 손가락 좌표 (x1, y1, x2, y2 ...) 의 터치 이벤트를 에디터에 보낸다 */
	private void touch(long downTime, int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		MotionEvent e = MotionEvent.obtain(downTime, downTime, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void dragMovesAndPinchScalesPhoto() {
		view = new PhotoSortrView(RuntimeEnvironment.getApplication());
		view.setTextEditOpenCloseListener(isOpen -> { });
		view.setOnImageCompleteListener(() -> { });
		view.addImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), "/photo.jpg");
		view.setMode(PhotoSortrView.ADD);
		touch(1, MotionEvent.ACTION_DOWN, 200, 300);
		MultiTouchEntity photo = view.getData().get(0).getImageData();
		assertEquals(200f, photo.getCenterX(), 0.01f);

		// 한 손가락으로 (210,310) 을 잡아 (260,350) 으로
		touch(2, MotionEvent.ACTION_DOWN, 210, 310);
		touch(2, MotionEvent.ACTION_MOVE, 260, 350);
		touch(2, MotionEvent.ACTION_UP, 260, 350);
		assertEquals(250f, photo.getCenterX(), 0.01f);
		assertEquals(340f, photo.getCenterY(), 0.01f);
		assertEquals(1f, photo.getScaleX(), 0.001f);

		// 두 손가락 사이를 50 에서 100 으로 (가운데는 그대로)
		touch(3, MotionEvent.ACTION_DOWN, 225, 340);
		touch(3, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 225, 340, 275, 340);
		touch(3, MotionEvent.ACTION_MOVE, 200, 340, 300, 340);
		assertEquals(2f, photo.getScaleX(), 0.001f);
		assertEquals(2f, photo.getScaleY(), 0.001f);
		assertEquals(250f, photo.getCenterX(), 0.01f);
		assertEquals(340f, photo.getCenterY(), 0.01f);
	}

	// 글자 색 팔레트(KeyBoardView)에서 고른 색이 에디터의 글자 색이 된다
	@Test
	public void paletteColourBecomesTextColour() {
		PhotoSortrViewWrapper wrapper = new PhotoSortrViewWrapper(RuntimeEnvironment.getApplication());
		wrapper.ShowKeyBoard();
		GridView palette = wrapper.findViewById(R.id.text_color_gv);
		palette.performItemClick(null, 4, 4);
		assertEquals(Color.BLUE, ((PhotoSortrView) wrapper.getChildAt(0)).getTextColor());
	}
}
