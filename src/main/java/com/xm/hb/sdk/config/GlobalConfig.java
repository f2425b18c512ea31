/*
 * Process-wide static settings that MpSdk writes and SdkManager reads, such as gameId for the
 * real-name request.
 */
package com.xm.hb.sdk.config;

import android.app.Activity;

public class GlobalConfig {
    public static Activity activity;
    public static String gameId;
    public static String appId;
    public static String channelId;
}
