/*
 * Process-wide static config values that other classes read directly; each one keeps the default
 * shown here until something assigns it.
 */
package com.xm.hb.def;

/**
 * Static app config, filled by XmileApplication.loadAppConfig from assets/AppConfig.json. A key
 * the asset lacks keeps the default here: "", false or 0.
 */
public class AppConfigDef {
    public static String hotUpdateBranch = "";
    public static String gameId = "";
    public static String gameName = "";
    public static String wxAppId = "";
    public static String alipayAppId = "";
    public static String umsUrl = "";
    public static String gameServerUrl = "";
    public static String buglyid = "";
    public static String checkUrl = "";
    public static String csjAppId = "";
    public static String sigmobAppId = "";
    public static String sigmobAppKey = "";
    public static String shumeiid = "";
    /**
     * Also controls whether PrefsUtil.showDebugMessage shows its toasts.
     */
    public static boolean debug = false;
    public static int naturedebug = 0;
    public static String adSparkAppId = "";
    public static String channeldebug = "";
    public static int realnamedebug = 0;
}
