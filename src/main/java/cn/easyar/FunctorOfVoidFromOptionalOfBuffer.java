/*
 * Callback taking one Buffer argument, which may be null, returning nothing.
 */
package cn.easyar;

public interface FunctorOfVoidFromOptionalOfBuffer { public void invoke(/* _Nullable */ Buffer arg0); }
