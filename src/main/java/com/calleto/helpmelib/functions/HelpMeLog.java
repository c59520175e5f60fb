/*
 * Wraps android.util.Log so that every level forwards its tag and message only when the LOG switch
 * is true.
 */
package com.calleto.helpmelib.functions;

import android.util.Log;

/**
 * Log
 */
public class HelpMeLog {

    /**
     * A compile-time false, so each method below does nothing.
     */
    final static boolean LOG = false;

    public static void i(String tag, String string) {
        if (LOG) Log.i(tag, string);
    }
    public static void d(String tag, String string) {
        if (LOG) Log.d(tag, string);
    }
    public static void e(String tag, String string) {
        if (LOG) Log.e(tag, string);
    }
    public static void v(String tag, String string) {
        if (LOG) Log.v(tag, string);
    }
    public static void w(String tag, String string) {
        if (LOG) Log.w(tag, string);
    }

}
