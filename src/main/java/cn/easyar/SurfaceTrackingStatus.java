package cn.easyar;

/**
 * Int constants, not an enum; values 0 to 2 rise with tracking quality.
 */
public class SurfaceTrackingStatus {
    // Not tracking.
    public final static int NotTracking = 0;
    // Tracking is not reliable.
    public final static int BadTracking = 1;
    // Tracking is good.
    public final static int GoodTracking = 2;
}
