// Stand-in for a type of the native AR tracking engine (EasyAR-style JNI) that cn.garretix wraps; no registry serves it.
package cn.garretix;

public class FrameFilterResult extends RefBase {
	protected FrameFilterResult(long cPtr, RefBase cPtrOwner) {
		super(cPtr, cPtrOwner);
	}
}
