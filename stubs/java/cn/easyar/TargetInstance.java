// Stand-in for a type of the native AR tracking engine EasyAR that the cn.easyar wrappers call; no registry serves it.
// Only named as a parameter or return type of the wrappers' native methods.
package cn.easyar;

public class TargetInstance {
}
