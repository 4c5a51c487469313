package cn.easyar;

public class MotionTracker extends RefBase {
    /**
     * Frames enter through inputFrameSink and leave through outputFrameSource. start and stop
     * control processing, and close releases the tracker.
     */
    protected MotionTracker(long cPtr, RefBase cPtrOwner_) { super(cPtr, cPtrOwner_); }

    // If MotionTracker is available for current device.
    public static native boolean isAvailable();
    // Creates a MotionTracker.
    public static native MotionTracker create();
    // Closes MotionTracker.
    public native void close();

    // Starts MotionTracker. Returns whether it started.
    public native boolean start();

    // Stops MotionTracker.
    public native void stop();

    // Gets the MotionTracker's input frame sink.
    public native InputFrameSink inputFrameSink();

    // Gets the MotionTracker's output frame source.
    public native OutputFrameSource outputFrameSource();

}
