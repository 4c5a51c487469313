package net.pelrolix.message.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CUUtilTest {

	@Test
	public void exifOrientationGivesDegrees() {
		assertEquals(90, CUUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_ROTATE_90));
		assertEquals(180, CUUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_ROTATE_180));
		assertEquals(270, CUUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_ROTATE_270));
		assertEquals(0, CUUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_NORMAL));
		// Undefined and flip orientations both map to 0. Only the three rotations give degrees.
		assertEquals(0, CUUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_UNDEFINED));
		assertEquals(0, CUUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
	}

	// 90도: w×h 가 h×w 로
	@Test
	public void rotateTurnsBitmap() {
		// A 90 degree turn swaps the sides, so 40×30 becomes 30×40.
		Bitmap r = CUUtil.rotate(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 90);
		assertEquals(30, r.getWidth());
		assertEquals(40, r.getHeight());
	}

	// 대부분의 사진(방향 0): 그대로 돌아온 비트맵이 해제되지 않아야 화면에 쓸 수 있다
	@Test
	public void rotateByZeroKeepsBitmapUsable() {
		// This is an immutable copy. With no turn, Bitmap.createBitmap may return the source
		// itself, so recycling the source would also recycle the result.
		Bitmap src = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		Bitmap r = CUUtil.rotate(src, 0);
		assertFalse(r.isRecycled());
		assertEquals(40, r.getWidth());
	}
}
