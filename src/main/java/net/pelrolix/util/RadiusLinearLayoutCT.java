/*
 * A LinearLayout that clips what its onDraw paints to a rectangle with all four corners rounded by
 * one radius, rebuilt from the current width and height on each draw.
 */
package net.pelrolix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.pelrolix.R;

@SuppressLint("AppCompatCustomView")
public class RadiusLinearLayoutCT extends LinearLayout {
    // radius is the radius in pixels of the rounded corners
    public float radius = getContext().getResources().getDimension(R.dimen.h_30px);

    public RadiusLinearLayoutCT(Context context) {
        super(context);
    }

    public RadiusLinearLayoutCT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusLinearLayoutCT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());


        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);

        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
