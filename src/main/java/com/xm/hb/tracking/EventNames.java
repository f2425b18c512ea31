/*
 * Holds the event names and one property key that are passed to EventReporter for AppLog events.
 */
package com.xm.hb.tracking;

public class EventNames {

    //首次进入广告ECPM打点
    public static String firstLoadEcpm="first_load_ecpm";

    public static String firstPlayInfo="first_play_info";

    public static String unityHotStart="unity_hotStart";

    //微信授权登录
    public static String unityWechatLogin="unity_wechat_login";

    //支付宝授权登录
    public static String unityAlipayLogin="unity_alipay_login";

    //进入前检查
    public static String joinPrepare="joinprepare";

    /**
     * The property key under which joinPrepare reports its step numbers, 300 and 500, from
     * SdkManager.
     */
    public static String position="postion";

    //客户端授权登录
    public static String unityLoginProcess="unity_loginProcess";

    public static String realName="real_name";

}
