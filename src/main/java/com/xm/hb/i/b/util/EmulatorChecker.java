/*
 * Returns true when any one of several android.os.Build values matches a marker typical of
 * emulator images. The checks are joined with short-circuit OR, so the first match decides, and a
 * real device that reports such a value is counted as an emulator too.
 */
package com.xm.hb.i.b.util;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测：按模拟器常带的构建属性判断。
 */
public class EmulatorChecker {

    /**
     * One match is enough, but the brand-and-device test needs both values to start with
     * "generic".
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
