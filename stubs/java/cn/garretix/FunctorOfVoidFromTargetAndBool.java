// Stand-in for a type of the native AR tracking engine (EasyAR-style JNI) that cn.garretix wraps; no registry serves it.
// Only named as a parameter type of CADTracker's native methods.
package cn.garretix;

public interface FunctorOfVoidFromTargetAndBool {
}
