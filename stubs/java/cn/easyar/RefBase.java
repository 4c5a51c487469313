// Stand-in for a type of the native AR tracking engine EasyAR that the cn.easyar wrappers call; no registry serves it.
// Base of the engine's objects: a native pointer and the object that owns it.
package cn.easyar;

public class RefBase {
	protected final long cPtr;
	protected final RefBase cPtrOwner;

	protected RefBase(long cPtr, RefBase cPtrOwner) {
		this.cPtr = cPtr;
		this.cPtrOwner = cPtrOwner;
	}
}
