package cn.easyar;

import java.util.ArrayList;

// Tracker of CADTarget.

public class CADTracker extends RefBase {
    /**
     * Wraps a native handle and is reached through create(). Callbacks from loadTarget and
     * unloadTarget run on the scheduler that is passed in, not on the calling thread.
     */
    protected CADTracker(long cPtr, RefBase cPtrOwner_) { super(cPtr, cPtrOwner_); }

    // If CADTracker is available for current device.
    public static native boolean isAvailable();
    // Creates a CADTracker.
    public static native CADTracker create();
    // Closes CADTracker.
    public native void close();

    // Starts CADTracker. Returns whether it started.
    public native boolean start();

    // Stops CADTracker.
    public native void stop();

    // Gets the tracker's feedback frame sink.
    public native FeedbackFrameSink feedbackFrameSink();

    // Gets the tracker's output frame source.
    public native OutputFrameSource outputFrameSource();

    // Loads a target. target - The target we want to track. scheduler - scheduler, where callback be called after load. callback - callback function.
    public native void loadTarget(Target target, CallbackScheduler scheduler, FunctorOfVoidFromTargetAndBool callback);

    // Unloads a target. target - The target we want to remove and stop tracking. scheduler - scheduler, where callback be called after unload. callback - callback function.
    public native void unloadTarget(Target target, CallbackScheduler scheduler, FunctorOfVoidFromTargetAndBool callback);

    // Returns targets associated to this tracker.
    public native ArrayList<Target> targets();

}
