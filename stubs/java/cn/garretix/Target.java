// Stand-in for a type of the native AR tracking engine (EasyAR-style JNI) that cn.garretix wraps; no registry serves it.
package cn.garretix;

public class Target extends RefBase {
	protected Target(long cPtr, RefBase cPtrOwner) {
		super(cPtr, cPtrOwner);
	}

	public native String meta();

	public native void setMeta(String meta);

	public native String name();

	public native void setName(String name);

	public native String uid();

	public native int runtimeID();
}
