/*
 * Thin wrapper over android.util.Log that forwards info, debug and error messages only while the
 * shared static enabled flag is true; setting it to false silences all three levels for the whole
 * process.
 */
package com.xm.hb.i.b.util;

import android.util.Log;

/**
 * 日志工具。
 */
public class Logger {
    public static boolean enabled = true;

    public static void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.e(tag, msg);
    }
}
