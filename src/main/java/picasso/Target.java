/*
 * Receives an image load's outcome: the bitmap and its source, an error drawable, or a placeholder
 * before loading.
 */
package picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface Target {
	/**
	 * 加载图片成功时被调用
	 */
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

	/**
	 * 加载图片失败时被调用
	 */
	public void onBitmapFailed(Drawable errorDrawable);

	/**
	 * 预加载图片时被调用
	 */
	public void onPrepareLoad(Drawable placeHolderDrawable);
}
