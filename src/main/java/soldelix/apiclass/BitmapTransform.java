/*
 * Scales each image-loading result to a fixed width and height, freeing the source bitmap once a
 * new one replaces it.
 */
package soldelix.apiclass;

import android.graphics.Bitmap;

import picasso.Transformation;

public class BitmapTransform implements Transformation {
    int targetWidth = 0;
    int targetHeight = 0;
    boolean enabled = true;

    public BitmapTransform(int targetWidth, int targetHeight, boolean enabled){
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.enabled = enabled;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The enabled flag is passed as the filter argument, which controls smoothing during
        // scaling.
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, enabled);
        // Recycling only a distinct result avoids freeing the returned bitmap itself.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Key omits enabled, e.g. 200x100 either way.
        return targetWidth + "x" + targetHeight;
    }
}
