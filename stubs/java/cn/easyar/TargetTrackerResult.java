// Stand-in for a type of the native AR tracking engine EasyAR that the cn.easyar wrappers call; no registry serves it.
package cn.easyar;

import java.util.ArrayList;

public class TargetTrackerResult extends FrameFilterResult {
	protected TargetTrackerResult(long cPtr, RefBase cPtrOwner) {
		super(cPtr, cPtrOwner);
	}

	public native void setTargetInstances(ArrayList<TargetInstance> instances);

	public native ArrayList<TargetInstance> targetInstances();
}
