/*
 * An ImageView that clips its drawing so the two left corners are rounded by the shared radius and
 * the right corners stay square. The clip is rebuilt on every draw to match the current size.
 */
package net.pelrolix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RadiusImageViewRight extends ImageView {
    // radius is the radius in pixels of the rounded corners
    public static float radius = 30.0f;


    public RadiusImageViewRight(Context context) {
        super(context);
    }

    public RadiusImageViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageViewRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        float bottom = 0;


        // The eight values are x,y radius pairs for top-left, top-right, bottom-right and
        // bottom-left. With radius 30 both left corners get 30,30 and both right corners get 0.
        clipPath.addRoundRect(rect, new float[]{ radius, radius, bottom, bottom, bottom, bottom, radius, radius }, Path.Direction.CW);

        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
