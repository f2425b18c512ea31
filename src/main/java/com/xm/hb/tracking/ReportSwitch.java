package com.xm.hb.tracking;

/**
 * setEnabled has no body, so calling it leaves reporting unchanged.
 */
public class ReportSwitch {

    // 空实现
    public static void setEnabled(boolean enabled) {
    }
}
