/*
 * Holds the prefix that MpSdk and SdkManager prepend to their own log tags.
 */
package com.xm.hb.sdk.config;

public class LogConfig {
    /*** 日志标签前缀*/
    public static String prefix = "[QMOSDK]::";
}
