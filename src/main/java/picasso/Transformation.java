package picasso;

import android.graphics.Bitmap;

/**
 * key() identifies the result in the cache, so different transformations need different keys.
 */
public interface Transformation {
	/**
	 * 对原始图像进行修改
	 * 
	 * @param source
	 *            原始图像
	 * @return 经过修改后的图像，在某些情况下，transform()可以直接返回原始图像，但是千万不能返回null
	 */
	Bitmap transform(Bitmap source);

	/**
	 * 唯一标识符，用于Transformation的缓存
	 */
	String key();
}
