package android.autil.v1.conn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.autil.v1.AImg;
import android.autil.v1.ALog;
import android.autil.v1.AString;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @brief 이미지를 로딩하여 이미지를 추출하고 바로 비트맵으로 변환하여 콜백함수에서 처리할 수 있도록 한다.
 *
 */
public class ConnImgLoad extends Thread {
    /**
     * This is always invoked through the handler, even on failure, with a null bitmap. isCashUrl
     * is true only for a memory-cache hit.
     */
    public interface CallBack {
        void onResult(boolean isCashUrl, Bitmap bitmap);
    }

    private static final String TAG = "conn";

    // 원형 이미지 캐쉬 접두사
    public static final String EDIT_TYPE_CIRCLE = "circle_";

    // 타임아웃
    private final int conn_Time = 10000, read_Time = 10000;

    private Context context;

    // 접근 url
    private String strUrl;

    // 캐쉬 접두사
    private String prefix = "";

    // 핸들러: 메인쓰레드 UI 사용하기 위해서 사용
    private Handler handler;

    // 대기 다이얼로그
    private ProgressDialog pDialog;

    // 다이얼로그 노출 유무
    private boolean isShowDialog;

    // 이미지 캐쉬 사용 유무
    private boolean isUseCash;

    // 캣쉬한 이미지라면 true
    private boolean isLoadFromCash = false;

    // result 비트맵
    private Bitmap resultBitmap;

    // 리절트와 연결되는 리스너 인터페이스
    private CallBack result;

    // 리사이징 할 뷰
    private View targetView;

    /**
     * 이미지 로딩 처리 UI 생성하기 위한 함수
     *
     * @param context      화면을 관리하는 context
     * @param url          다운로드할 이미지 URL
     * @param isShowDialog UI 처리 유
     * @param v            다운로드할 이미지의 타켓 뷰
     * @param callBack     콜백 호출을 위한 객체
     */
    public static void loadImg(Context context, String url, boolean isShowDialog, View v, CallBack callBack) {
        // This overload uses the memory cache by default.
        loadImg(context, url, isShowDialog, true, v, callBack);
    }

    /**
     * 이미지 로딩 처리 UI 생성하기 위한 함수
     *
     * @param context         화면을 관리하는 context
     * @param url             다운로드할 이미지 URL
     * @param isShowDialog    UI 처리 유
     * @param isUseCash    이미지 캣쉬 유무
     * @param v               다운로드할 이미지의 타켓 뷰
     * @param callBack        콜백 호출을 위한 객체
     */
    public static void loadImg(Context context, String url, boolean isShowDialog, boolean isUseCash,
                               View v, CallBack callBack) {

        // This runs before the URL check, so it happens even when nothing is loaded. An empty URL
        // starts no thread and never calls the callback.
        AImg.recycleImg(v);

        if (AString.isEmpty(url)) {
            ALog.p(context, TAG, "~~~~~~~~~~~~~~~~~~~~ UrlConnThreadForImg strUrl == null ~~~~~~~~~~~~~~~~~~~~");
            return;
        }

        new ConnImgLoad(context, url, null, isShowDialog, isUseCash, v, callBack).start();
    }

    /**
     * 원형으로 전환하여 이미지 로딩 처리 UI 생성하기 위한 함수
     *
     * @param context      화면을 관리하는 context
     * @param url          다운로드할 이미지 URL
     * @param isShowDialog UI 처리 유
     * @param prefix       구분 파라미터
     * @param isUseCash    이미지 캣쉬 유무
     * @param v            다운로드할 이미지의 타켓 뷰
     * @param callBack     콜백 호출을 위한 객체
     */
    public static void loadCircledImg(Context context, String url, boolean isShowDialog, String prefix,
                                      boolean isUseCash, View v, CallBack callBack) {
        AImg.recycleImg(v);

        if (AString.isEmpty(url)) {
            ALog.p(context, TAG, "~~~~~~~~~~~~~~~~~~~~ UrlConnThreadForImg strUrl == null ~~~~~~~~~~~~~~~~~~~~");
            return;
        }
        // A prefix of EDIT_TYPE_CIRCLE turns the image into a circle. Any other prefix only
        // changes the cache key.
        new ConnImgLoad(context, url, null, isShowDialog, prefix, isUseCash, v, callBack).start();
    }


    /**
     * 이미지 로딩 처리 UI 생성하기 위한 생성자
     *
     * @param context      화면을 관리하는 context
     * @param strUrl       다운로드할 이미지 URL
     * @param handler      핸들리 객체
     * @param isShowDialog UI 처리 유무
     * @param prefix       구분 파라미터
     * @param isUseCash    이미지 캐쉬 유무
     * @param targetView   다운로드할 이미지의 타켓 뷰
     * @param result       콜백 호출을 위한 객체
     */
    public ConnImgLoad(Context context, String strUrl, Handler handler, boolean isShowDialog, String prefix,
                       boolean isUseCash, View targetView, CallBack result) {
        // A null handler becomes new Handler(), which binds to the calling thread's Looper. That
        // thread needs a Looper, and callbacks run on it.
        ALog.p(context, TAG, "~~~~~~~~~~~~~~~~~~~~ UrlConnThreadForImg ~~~~~~~~~~~~~~~~~~~~");
        this.context = context;
        this.strUrl = strUrl;
        this.prefix = prefix;
        this.handler = handler;
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.isShowDialog = isShowDialog;
        this.isUseCash = isUseCash;
        this.targetView = targetView;
        this.result = result;
    }

    /**
     * 이미지 로딩 처리 UI 생성하기 위한 생성자
     *
     * @param context      화면을 관리하는 context
     * @param strUrl       다운로드할 이미지 URL
     * @param handler      핸들리 객체
     * @param isShowDialog UI 처리 유무
     * @param isUseCash    이미지 캐쉬 유무
     * @param targetView   다운로드할 이미지의 타켓 뷰
     * @param result       콜백 호출을 위한 객체
     */
    public ConnImgLoad(Context context, String strUrl, Handler handler, boolean isShowDialog,
                       boolean isUseCash, View targetView, CallBack result) {
        // This constructor leaves prefix as "", so the cache key is the bare URL and no circle
        // conversion happens.
        ALog.p(context, TAG, "~~~~~~~~~~~~~~~~~~~~ UrlConnThreadForImg ~~~~~~~~~~~~~~~~~~~~");
        this.context = context;
        this.strUrl = strUrl;
        this.handler = handler;
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.isShowDialog = isShowDialog;
        this.isUseCash = isUseCash;
        this.targetView = targetView;
        this.result = result;
    }

    @Override
    public void run() {
        // run() executes on this worker thread, so the dialog must be posted to the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });

        // The do/while(false) lets a cache hit break past the download while still reaching the
        // final callback post.
        do {
            // 캣쉬 로드
            if (isUseCash) {
                // The key must match the one used when saving below: prefix + URL, or the URL
                // alone when the prefix is empty.
                resultBitmap = AImg.getBitmapFromMemoryCache(AString.isEmpty(prefix) ? strUrl : prefix + strUrl);

                // 캣쉬한 이미지가 있다면
                if (resultBitmap != null) {
                    isLoadFromCash = true;
                    break;
                }
            }

            URL myFileUrl = null;

            int nSize;

            BufferedInputStream BISForSize = null;

            try {
                myFileUrl = new URL(strUrl);

                ALog.p(context, TAG, "url : " + strUrl);

                URLConnection conn = myFileUrl.openConnection();

                conn.setDoInput(true);
                conn.setConnectTimeout(conn_Time);
                conn.setReadTimeout(read_Time);
                // The HTTP cache is bypassed, so the only cache used is the in-memory one.
                conn.setUseCaches(false);
                conn.connect();

                // This is -1 when the server sends no length. It is also the input for the sample
                // size.
                nSize = conn.getContentLength();

                ALog.p(context, TAG, "read nByte : " + nSize);

                // 길이를 알 수 없는 응답은 기본 버퍼 크기를 사용한다.
                BISForSize = nSize > 0
                        ? new BufferedInputStream(conn.getInputStream(), nSize)
                        : new BufferedInputStream(conn.getInputStream());

                // The circle conversion happens before saving, so the cache holds the circular
                // version under "circle_" + URL.
                resultBitmap = BitmapFactory.decodeStream(BISForSize, new Rect(0, 0, 0, 0), getBtmOpts(nSize));

                if (resultBitmap != null && EDIT_TYPE_CIRCLE.equals(prefix)) {
                    resultBitmap = AImg.getCircleBitmap(resultBitmap);
                }

                if (isUseCash && resultBitmap != null) {
                    if (AString.isEmpty(prefix)) {
                        AImg.saveBitmapToMemoryCache(context, strUrl, resultBitmap);
                    } else {
                        AImg.saveBitmapToMemoryCache(context, prefix + strUrl, resultBitmap);
                    }
                }

                BISForSize.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Any exception is swallowed and resultBitmap stays null. A second close after the
                // one above has no further effect.
                if (BISForSize != null) {
                    try {
                        BISForSize.close();
                    } catch (Exception e) {
                    }
                }
            }
        } while (false);

        // This is posted on every path, so the dialog is always dismissed and the callback always
        // fires.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();

                if (resultBitmap != null && targetView != null) rsBitmap();

                result.onResult(isLoadFromCash, resultBitmap);
            }
        });

        ALog.p(context, TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * Example: 800000 bytes gives 800000 / 256000 = 3, times 2 = 6, which BitmapFactory rounds
     * down to 4. Anything under 256000, or -1, gives 0, which is treated as 1.
     */
    private BitmapFactory.Options getBtmOpts(int nSize) {
        // 전체 크기로 중간 정도로 전환하기 위해서 나눠준다.
        int inSampleSize = (nSize / 256000) * 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        return options;
    }

    /**
     * This runs on the handler thread and only when both the bitmap and the view are non-null.
     */
    private void rsBitmap() {
        /*
         * -1 : 가로 세로 모두 가변
         * 0 : 가로 세로 고정
         * 1 : 가로 고정 세로 가변
         * 2 : 가로 가변 세로 고정
         */
        int sdDir = 0;

        if (targetView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                targetView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            sdDir = -1;
        } else if (targetView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            sdDir = 1;
        } else if (targetView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            sdDir = 2;
        }

        ALog.p(context, TAG, "sdDir : " + sdDir
                + " / targetView.getWidth() : " + targetView.getWidth()
                + " / targetView.getHeight() : " + targetView.getHeight()
                + " / targetView.getLayoutParams().width : " + targetView.getLayoutParams().width
                + " / targetView.getLayoutParams().height : " + targetView.getLayoutParams().height
        );

        // Both sides are fixed, so the image fits inside them. Example: a 300x200 view with a
        // 600x600 bitmap gives min(0.5, 0.333) = 0.333, which is 200x200.
        if (sdDir == 0 && targetView.getWidth() > 0 && targetView.getHeight() > 0) {
            float wSize = (float) targetView.getWidth() / resultBitmap.getWidth();
            float hSize = (float) targetView.getHeight() / resultBitmap.getHeight();

            float dSize = Math.min(wSize, hSize);
            resultBitmap = AImg.rsBitmapByRate(resultBitmap, dSize, !isUseCash);
        } else if (sdDir == 1 && targetView.getWidth() > 0) {
            // The width is fixed, so the image scales to the view width and the height follows.
            // Example: a 300-wide view with a 600x400 bitmap gives 0.5, which is 300x200.
            float dSize = (float) targetView.getWidth() / resultBitmap.getWidth();
            targetView.getLayoutParams().width = (int) (resultBitmap.getWidth() * dSize);
            targetView.getLayoutParams().height = (int) (resultBitmap.getHeight() * dSize);
            resultBitmap = AImg.rsBitmapByRate(resultBitmap, dSize, !isUseCash);
        } else if (sdDir == 2 && targetView.getHeight() > 0) {
            // The height is fixed, so the image scales to the view height and the width follows
            // the same ratio.
            float dSize = (float) targetView.getHeight() / resultBitmap.getHeight();
            targetView.getLayoutParams().width = (int) (resultBitmap.getWidth() * dSize);
            targetView.getLayoutParams().height = (int) (resultBitmap.getHeight() * dSize);
            resultBitmap = AImg.rsBitmapByRate(resultBitmap, dSize, !isUseCash);
        } else if (context instanceof Activity) {
            resultBitmap = AImg.rsBitmap((Activity) context, resultBitmap, !isUseCash);
        }
    }

    private float decodeToBitmap(InputStream in) {
        float dSize = 1.0f;

        // 뷰가 있다면 리사이징 한다.
        if (targetView != null) {

            AImg.RectSize rectSize = AImg.getViewSize(targetView);
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), options);

            // 뷰의 크기를 알 수 있다면
            if (rectSize.width > 0 || rectSize.height > 0) {
                float wSize = options.outWidth / (float) rectSize.width;
                float hSize = options.outHeight / (float) rectSize.height;

                // 1:1 비율로 설정할 수 있도록 가장 큰 값에 맞춘다.
                dSize = Math.max(wSize, hSize);
            }

            // 예외 처리
            int realSize = (int) dSize;

            if (realSize < 1) {
                realSize = 1;
            }

            options.inJustDecodeBounds = false;
            // 결정된 비율로 설정
            options.inSampleSize = realSize;
            options.inPurgeable = true;

            resultBitmap = BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), options);
        } else {
            resultBitmap = BitmapFactory.decodeStream(in);
        }

        return dSize;
    }

    /**
     * This shows the dialog at most once. Failures are ignored so loading continues without it.
     */
    private void showDialog() {
        if (isShowDialog && pDialog == null) {

            try {
                pDialog = ProgressDialog.show(context, null, null, true);
                pDialog.getWindow().setContentView(new ProgressBar(context));
            } catch (Exception e) {
            }
        }
    }

    private void dismissDialog() {
        if (pDialog != null) {
            try {
                pDialog.dismiss();
                pDialog = null;
            } catch (java.lang.Exception e) {
            }
        }
    }

}
