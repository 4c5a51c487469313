// Stand-in for a type of the native AR tracking engine EasyAR that the cn.easyar wrappers call; no registry serves it.
package cn.easyar;

public class FrameFilterResult extends RefBase {
	protected FrameFilterResult(long cPtr, RefBase cPtrOwner) {
		super(cPtr, cPtrOwner);
	}
}
