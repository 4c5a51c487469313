// Stand-in for a type of the native AR tracking engine (EasyAR-style JNI) that cn.garretix wraps; no registry serves it.
package cn.garretix;

import java.util.ArrayList;

public class TargetTrackerResult extends FrameFilterResult {
	protected TargetTrackerResult(long cPtr, RefBase cPtrOwner) {
		super(cPtr, cPtrOwner);
	}

	public native void setTargetInstances(ArrayList<TargetInstance> instances);

	public native ArrayList<TargetInstance> targetInstances();
}
