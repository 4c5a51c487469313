/*
 * Draws up to four straight segments, each stored in slot 0–3 by setPosition and painted in onDraw
 * as a 10 px black line with round ends; slots that are never set keep their zero coordinates.
 */
package net.pelrolix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class WarMissionActivityLineMyCanvas extends View {

    /**
     * Parallel arrays indexed by segment slot, with the start point in X1/Y1 and the end point in
     * X2/Y2.
     */
    private float[] pointX1 = {0, 0, 0, 0};
    private float[] pointX2 = {0, 0, 0, 0};
    private float[] pointY1 = {0, 0, 0, 0};
    private float[] pointY2 = {0, 0, 0, 0};

    public WarMissionActivityLineMyCanvas(Context context) {
        super(context);
    }

    public WarMissionActivityLineMyCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * idx must be 0–3 or the array write throws. This method does not invalidate the view, so the
     * new line only appears on the next redraw.
     */
    public void setPosition(int idx, float x1, float y1, float x2, float y2) {
        pointX1[idx] = x1;
        pointY1[idx] = y1;
        pointX2[idx] = x2;
        pointY2[idx] = y2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // 외곽선 둥글게 처리
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Every branch sets black, so the four segments share one color.
        for(int i=0; i<4; i+=1) {

            // 선 색상 변경
            if(i == 0) {
                mPaint.setColor(Color.BLACK);
            }
            else if(i == 1) {
                mPaint.setColor(Color.BLACK);
            }
            else if(i == 2) {
                mPaint.setColor(Color.BLACK);
            }
            else {
                mPaint.setColor(Color.BLACK);
            }


            canvas.drawLine(pointX1[i], pointY1[i], pointX2[i], pointY2[i], mPaint);
        }
    }
}
