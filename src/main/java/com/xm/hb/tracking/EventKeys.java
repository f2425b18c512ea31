/*
 * Holds the string names of events and properties used in analytics reports; SdkManager sends
 * coreEventsCy with activityStatusRaw through SensorsReporter. activityStatusRaw and
 * activityStatus hold different strings, so they name different properties in reports.
 */
package com.xm.hb.tracking;

/**
 * The fields are not final, so an assignment anywhere changes what every later report sends under
 * that name.
 */
public class EventKeys {

    //核心事件参数
    public static String coreEventsCy="core_events_cy";

    // CPM上报字段 开始
    public static String activityStatusRaw="activity_ststus";

    public static String ecpmNc="ecpm_nc";

    public static String ecpmNumberNc="ecpm_number_nc";

    public static String ecpmTypeNc="ecpm_type_nc";

    public static String ecpmPositionNc="ecpm_position_nc";

    public static String isFirstShow="is_first_show";

    public static String numberOfTimeNc="number_of_time_nc";

    public static String adPlace="ad_place";

    public static String notificationBar="Notification_Bar";

    // CPM上报字段 结束

    public static String activityStatus="activity_status";

    public static String showTime="show_time";

    public static String openTime="open_time";

    // 广告展示进入用户群
    public static String adShow="ad_show";

    // 广告展示分群方式
    public static String adShowType="ad_show_type";

    public static String adShowEc="ad_show_ec";

    // 重要埋点事件
    public static String tablePlaqueEvent="table_plaque_event";

    // 重要埋点事件值 activity_status
    public static String activityStatusValue="activity_status";

    // 重要埋点事件名称 table_plaque_name
    public static String tablePlaqueName="table_plaque_name";

    // 重要埋点事件失败原因 fail_reason
    public static String failReason="fail_reason";

    // 重要埋点事件ECPM table_plaque_ecpm
    public static String tablePlaqueEcpm="table_plaque_ecpm";

    // 总视频数量
    public static String totalVideo="total_video";

    // 平均ECPM
    public static String averageEcpm="average_ecpm";

    public static String currentGear="current_toaday_gear";

}
