/*
 * Static wrappers over android.util.Log that drop every message while enabled is false; all levels
 * share logTag, and log is the same as debug.
 */
package com.xm.hb.util;

import android.util.Log;

/**
 * The app's log, under one tag. Silent until XmileApplication has read the config.
 */
public class Logger {
    /**
     * Public and mutable, so whoever sets it turns output on for every level at once.
     */
    public static boolean enabled = false;

    public static String logTag = "XmileLog";

    public static void log(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into "null", so Log does not fail on it.
            Log.d(logTag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(logTag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(logTag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(logTag, String.valueOf(msg));
        }
    }
}
