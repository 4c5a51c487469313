package cn.easyar;

// Frame wrapper of input_frame, transform and status.

public class MotionTrackerResult extends FrameFilterResult {
    /**
     * status() returns a plain int code, not an enum type.
     */
    protected MotionTrackerResult(long cPtr, RefBase cPtrOwner_) { super(cPtr, cPtrOwner_); }

    // Status.
    public native int status();

    // Transform.
    public native Matrix44F transform();

}
