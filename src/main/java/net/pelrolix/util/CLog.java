package net.pelrolix.util;

import android.util.Log;

import soldelix.apiclass.PelrolixConfig;

/**
 * Thin wrapper over android.util.Log. Calls without a tag use "kcn".
 */
public class CLog {

    private static final String TAG = "kcn";
    /**
     * Copied once when the class loads, so later changes to PelrolixConfig.mIsReleaseMode are not
     * seen here.
     */
    private static boolean mIsReleaseMode = PelrolixConfig.mIsReleaseMode;


    public static void v(final String tag, String text) {
        printLog(Log.VERBOSE, tag, text);
    }


    public static void v(String text) {
        printLog(Log.VERBOSE, TAG, text);
    }


    public static void d(String text) {
        printLog(Log.DEBUG, TAG, text);
    }


    public static void d(final String tag, String text) {
        printLog(Log.DEBUG, tag, text);
    }


    public static void e(String text) {
        printLog(Log.ERROR, TAG, text);
    }


    public static void e(final String tag, String text) {
        printLog(Log.ERROR, tag, text);
    }


    public static void i(String text) {
        printLog(Log.INFO, TAG, text);
    }


    public static void i(final String tag, String text) {
        printLog(Log.INFO, tag, text);
    }


    /**
     * Writes nothing in release mode. Only VERBOSE, INFO, DEBUG and ERROR are handled; any other
     * level, such as Log.WARN, is silently dropped.
     */
    private static void printLog(int nLevel, final String tag, String text) {

         if (mIsReleaseMode)
            return;

        switch (nLevel) {
            case Log.VERBOSE:
                Log.v(tag, text);
                break;

            case Log.INFO:
                Log.i(tag, text);
                break;

            case Log.DEBUG:
                Log.d(tag, text);
                break;

            case Log.ERROR:
                Log.e(tag, text);
                break;

            default:
                break;
        }
    }
}
