// Stand-in for a type of the native AR tracking engine EasyAR that the cn.easyar wrappers call; no registry serves it.
package cn.easyar;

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
