package net.pelrolix.message.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** 사진 파일/회전과 화면 전환 애니메이션 도우미 */
public class CUUtil {

	/** EXIF 방향 값을 회전 각도로 바꾼다. */
	public static int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/** 비트맵을 degree 만큼 돌린 새 비트맵을 돌려주고 원본은 해제한다. (AdminEduQuickModeActivity.rotate 와 같은 방식) */
	public static Bitmap rotate(Bitmap src, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		if (rotated != src) {
			src.recycle();
		}
		return rotated;
	}

	/** file:// 이면 그 경로, 갤러리(content://)면 미디어 DB 의 파일 경로. 찾지 못하면 null. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int col = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			return (col >= 0 && cursor.moveToFirst()) ? cursor.getString(col) : null;
		} finally {
			cursor.close();
		}
	}

	/** 화면 밖 오른쪽으로 밀려 나가는 애니메이션 */
	public static Animation outToRightAnimation() {
		Animation outToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outToRight.setDuration(300);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}
}
