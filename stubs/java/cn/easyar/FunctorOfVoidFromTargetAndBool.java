// Stand-in for a type of the native AR tracking engine EasyAR that the cn.easyar wrappers call; no registry serves it.
// Only named as a parameter type of CADTracker's native methods.
package cn.easyar;

public interface FunctorOfVoidFromTargetAndBool {
}
