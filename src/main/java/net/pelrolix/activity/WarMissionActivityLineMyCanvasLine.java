/*
 * Strokes a single growing Path as a 10 px outline: pathMoveTo starts a new sub-path, pathLineTo
 * extends it from the last point, and each change invalidates the view.
 */
package net.pelrolix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class WarMissionActivityLineMyCanvasLine extends View {

    Paint paint = new Paint();
    /**
     * Shared by the mutators and onDraw, it holds every segment added since the last pathReset.
     */
    Path path = new Path();

    public WarMissionActivityLineMyCanvasLine(Context context) {
        super(context);
    }

    public WarMissionActivityLineMyCanvasLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);

        canvas.drawPath(path, paint);

    }

    // 경로를 갱신할 때마다 다시 그리며, 지울 때는 pathReset을 호출한다.

    public void pathMoveTo(float x, float y) {
        path.moveTo(x, y);
        invalidate();
    }

    public void pathLineTo(float x, float y) {
        path.lineTo(x, y);
        invalidate();
    }

    public void pathReset() {
        path.reset();
        invalidate();
    }

}
