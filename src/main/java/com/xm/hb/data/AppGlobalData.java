/*
 * Process-wide mutable fields that other classes read and assign directly, with no accessors or
 * locking. Strings start empty, numbers at 0 and flags at false.
 */
package com.xm.hb.data;

/**
 * Run state shared across the app: package info, ids, channel codes and the values the game
 * hands over through callbridge.
 */
public class AppGlobalData {
    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode = 0;
    public static String appName = "";

    /**
     * Device and user identifiers, which stay at their defaults until something assigns them.
     */
    public static String xmDeviceId = "";
    public static String xmUserId = "";
    public static int umsGroup = 0;
    public static String BD_DID = "";
    public static String OAID = "";
    public static String ShumengId = "";

    public static String channelCode = "";
    public static String apkChannelCode = "";
    public static boolean isNatureChannel = false;
    public static String stationInOut = "";
    public static String marketingPlatform = "";

    /**
     * Because every field is static, these values last only as long as the process and return to
     * their defaults after a restart.
     */
    public static String aBTestConfig = "";
    public static boolean isNewPlayer = false;
    public static int loginDayCount = 0;
    public static int drawCountSum = 0;
    public static String userTag = "";
    public static String isGoldExperience = "";
    public static String AutoWin = "";
    public static String userCity = "";
}
