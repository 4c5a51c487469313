package cn.easyar;

public class MotionTrackerOutputFrameToInputFrameAdapter extends RefBase {
    /**
     * Feed MotionTracker output frames into input(), then take input frames from output() for the
     * next stage.
     */
    protected MotionTrackerOutputFrameToInputFrameAdapter(long cPtr, RefBase cPtrOwner_) { super(cPtr, cPtrOwner_); }

    // Creates an adapter.
    public static native MotionTrackerOutputFrameToInputFrameAdapter create();

    // Sink receiving output frames.
    public native OutputFrameSink input();

    // Source emitting input frames.
    public native InputFrameSource output();

}
