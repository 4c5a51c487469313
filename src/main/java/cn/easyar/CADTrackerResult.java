package cn.easyar;

import java.util.ArrayList;

// Tracking result of CADTracker.

public class CADTrackerResult extends TargetTrackerResult {
    /**
     * Wraps a native result handle; the instances list is read and written on the native side.
     */
    protected CADTrackerResult(long cPtr, RefBase cPtrOwner_) { super(cPtr, cPtrOwner_); }

    // List of tracked target instances.
    @Override
    public native void setTargetInstances(ArrayList<TargetInstance> instances);
    /**
     * Getter paired with setTargetInstances above.
     */
    @Override
    public native ArrayList<TargetInstance> targetInstances();
}
