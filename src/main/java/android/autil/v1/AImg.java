package android.autil.v1;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 이미지 유틸 (메모리 캐쉬, 리사이징, 원형 변환)
 *
 */
public class AImg {

    /** 뷰의 크기 */
    public static class RectSize {
        public int width;
        public int height;
    }

    /** 비트맵 메모리 캐쉬 (KB 단위, 앱 메모리의 1/8) */
    private static LruCache<String, Bitmap> memoryCache;

    /**
     * 이미지 뷰의 비트맵을 해제한다. 캐쉬에 있는 비트맵은 해제하지 않는다.
     * @param v 이미지 뷰
     */
    public static void recycleImg(View v) {
        if (!(v instanceof ImageView)) {
            return;
        }
        Drawable d = ((ImageView) v).getDrawable();
        ((ImageView) v).setImageDrawable(null);
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()
                    && (memoryCache == null || !memoryCache.snapshot().containsValue(bitmap))) {
                bitmap.recycle();
            }
        }
    }

    /**
     * @param key 캐쉬 키 (url)
     * @return 캐쉬한 비트맵, 없으면 null
     */
    public static Bitmap getBitmapFromMemoryCache(String key) {
        if (memoryCache == null || key == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    /**
     * @param context 캐쉬 크기를 정하기 위한 context
     * @param key 캐쉬 키 (url)
     * @param bitmap 캐쉬할 비트맵
     */
    public static synchronized void saveBitmapToMemoryCache(Context context, String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        if (memoryCache == null) {
            int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memoryCache = new LruCache<String, Bitmap>(memClass * 1024 / 8) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        memoryCache.put(key, bitmap);
    }

    /**
     * @param bitmap 원본 비트맵
     * @return 가운데를 원형으로 잘라낸 비트맵
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * @param bitmap 원본 비트맵
     * @param rate 배율
     * @param isRecycle 원본 비트맵 해제 유무
     * @return 배율만큼 리사이징한 비트맵
     */
    public static Bitmap rsBitmapByRate(Bitmap bitmap, float rate, boolean isRecycle) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * rate));
        int h = Math.max(1, Math.round(bitmap.getHeight() * rate));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (isRecycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * @param activity 화면 크기를 알기 위한 activity
     * @param bitmap 원본 비트맵
     * @param isRecycle 원본 비트맵 해제 유무
     * @return 화면 가로 크기에 맞춘 비트맵
     */
    public static Bitmap rsBitmap(Activity activity, Bitmap bitmap, boolean isRecycle) {
        float rate = (float) activity.getResources().getDisplayMetrics().widthPixels / bitmap.getWidth();
        return rsBitmapByRate(bitmap, rate, isRecycle);
    }

    /**
     * @param v 뷰
     * @return 뷰의 크기 (그려지기 전이면 레이아웃 크기, 모르면 0)
     */
    public static RectSize getViewSize(View v) {
        RectSize size = new RectSize();
        size.width = v.getWidth();
        size.height = v.getHeight();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (size.width <= 0 && lp != null && lp.width > 0) {
            size.width = lp.width;
        }
        if (size.height <= 0 && lp != null && lp.height > 0) {
            size.height = lp.height;
        }
        return size;
    }

    /**
     * 화면 가로보다 큰 고정 크기 뷰를 화면 가로에 맞춰 비율대로 줄인다. (하위 뷰 포함)
     * @param context 화면 크기를 알기 위한 context
     * @param v 뷰
     */
    public static void onResizeView(Context context, View v) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null && lp.width > screenWidth) {
            float rate = (float) screenWidth / lp.width;
            lp.width = screenWidth;
            if (lp.height > 0) {
                lp.height = (int) (lp.height * rate);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                onResizeView(context, ((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
