package com.xm.hb.tracking;

/**
 * Turns EventReporter on and off: on from launch and on each resume, off once the client info has
 * been handed to the game.
 */
public class ReportSwitch {

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        ReportSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
