/*
 * Starts the Sensors analytics SDK and sends events to it, dropping whole events or single
 * properties as the game config's DaDian_Point list says. init registers the common properties,
 * the user profile and automatic app-start tracking, and identifies the user by game id and open
 * id. reportKeyValue wraps one pair and hands it to reportEvent, which filters it against the
 * config read through SdkManager.getUserConfig before tracking.
 */
package com.xm.hb.tracking;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.xm.hb.AppActivity;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.data.DadianPointBean;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.util.Logger;
import com.xm.hb.sdk.MpSdk;
import com.xm.hb.sdkinit.SdkManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策上报
 */
public class SensorsReporter {

    public static void init(){
        SAConfigOptions saConfigOptions = new SAConfigOptions("https://sensors.analytics.example/sa?project=default");
        saConfigOptions.enableLog(false);
        SensorsDataAPI.startWithConfigOptions(AppActivity.instance, saConfigOptions);
        // The identity is gameId-openId, so it depends on the open id being available when init
        // runs; SdkManager calls init last in onPrivacyAgreed.
        SensorsDataAPI.sharedInstance().identify(AppConfigDef.gameId+"-"+MpSdk.AuthApi.getOpenId());
        //注册公共属性
        try {
            JSONObject superProperties = new JSONObject();
            //业务ID
            superProperties.put("b_channel", AppConfigDef.gameId);
            //渠道号
            superProperties.put("s_channel", AppConfigDef.channeldebug);
            //版本号
            superProperties.put("app_cversion", AppGlobalData.versionCode);
            //客户端系统版本号
            superProperties.put("sdk_int", Build.VERSION.SDK_INT);
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);

        } catch (Exception e) {
        }

        //设置用户属性
        JSONObject userProperties = new JSONObject();
        try {
            //业务ID
            userProperties.put("b_channel", AppConfigDef.gameId);

            //产品ID
            userProperties.put("prd_id", AppConfigDef.gameId);
            //产品名称
            userProperties.put("b_channel_name", AppGlobalData.appName);
            //渠道号
            userProperties.put("s_channel", AppConfigDef.channeldebug);
            SensorsDataAPI.sharedInstance().profileSet(userProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //添加主动启动上报的事件列表
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        // Only the app-start event is tracked automatically.
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
    }

    public static void reportKeyValue(String eventName ,String key, String value ) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key,value);

            reportEvent(eventName, jsonObject );

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportEvent(String eventName , JSONObject jsonObject) {
        // The config is read and its list parsed again on every event, so a newer config applies
        // from the next report on.
        JSONObject userConfig = SdkManager.getInstance().getUserConfig();
        boolean isBlock = false;
        try {
            if (userConfig!=null && userConfig.has("DaDian_Point")){
                Type type = new TypeToken<List<DadianPointBean>>() { }.getType();
                List<DadianPointBean> pointBeanList =new Gson().fromJson(userConfig.getString("DaDian_Point"), type);
                if (pointBeanList!=null && pointBeanList.size()>0) {
                    for (int i= 0;i<pointBeanList.size();i++){
                        // Each entry that names this event applies in turn. When it lists
                        // properties, those keys are removed from the caller's object, and the
                        // event is dropped if nothing is left: reportKeyValue(coreEventsCy,
                        // activityStatusRaw, v) against an entry listing activity_ststus ends as
                        // {} and is not sent. When an entry lists no properties, the whole event
                        // is dropped.
                        if (pointBeanList.get(i).getEventName().equals(eventName) &&
                                pointBeanList.get(i).getEventProp()!=null && pointBeanList.get(i).getEventProp().size()>0){
                            for (String key : pointBeanList.get(i).getEventProp()) {
                                if (jsonObject!=null && jsonObject.has(key)){
                                    jsonObject.remove(key);
                                }
                            }
                            // 如果是空json,说明事件属性全部屏蔽，事件也屏蔽
                            if (jsonObject == null || jsonObject.toString().equals("{}")){
                                isBlock =true;
                            }
                        } else if (pointBeanList.get(i).getEventName().equals(eventName) &&
                                (pointBeanList.get(i).getEventProp()==null || pointBeanList.get(i).getEventProp().size()==0)){
                            isBlock =true;
                        }
                    }
                }
            }

            if (!isBlock){
                Logger.debug("ReportUtil2::reportByShenCe->" + eventName + ": jsonObject："+(jsonObject!=null?jsonObject.toString(): "null"));
                // The object tracked here is the one left after filtering, with any listed keys
                // already removed.
                SensorsDataAPI.sharedInstance().track(eventName, jsonObject);
            } else {
                Logger.debug("ReportUtil2屏蔽打点::reportByShenCe->" + eventName + ": jsonObject："+(jsonObject!=null?jsonObject.toString(): "null"));
            }

        } catch (JSONException e) {
            // A JSONException from reading DaDian_Point lands here, and the event is then not sent
            // at all.
            e.printStackTrace();
            Logger.debug("ReportUtil2" + e.getMessage());
        }
    }
}
