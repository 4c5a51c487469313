// Stand-in for a type of the native AR tracking engine (EasyAR-style JNI) that cn.garretix wraps; no registry serves it.
// Only named as a parameter or return type of the wrappers' native methods.
package cn.garretix;

public class Vec3F {
}
