/*
 * Turns an ad SDK AdInfo into the JSON payload used by the game bridge and reports. It also turns
 * eCPM strings into numbers by dividing them by 100.
 */
package com.xm.hb.e.report;

import android.text.TextUtils;

import com.windmill.sdk.models.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonUtils {

    /**
     * Returns null when adInfo is null or its eCPM is empty, so a slot with no loaded ad yields no
     * payload. On a JSONException the trace is printed and the partly filled object is still
     * returned.
     */
    public static JSONObject buildAdInfoJson(AdInfo adInfo, String slotId, int adTypeCode) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.geteCPM())) {
            return null;
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("xmCodeId", slotId);//广告代码位
            json.put("sourceId", adInfo.getPlacementId());//开发者 code id，穿山甲等各家对接的 code id
            json.put("ecpm", convertEcpm(adInfo.geteCPM()));
            json.put("stgId", adInfo.getNetworkId());
            json.put("adSourceType", adTypeCode);//广告类型编码
            json.put("adPositionType", adInfo.getAdType()); //广告类型 reward_video,interstitial_video....
            json.put("sessionId", adInfo.getUserId());
            json.put("adCodeId", adInfo.getRuleId());
            json.put("adAppPackageName", adInfo.getNetworkName());//广告渠道名称
            json.put("isRewardVerify", adInfo.getReward_timing());//激励验证打点点
            json.put("isSameResource", adInfo.getIsNativeAdSource()); //是否同画面
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Parses the string and divides by 100, so "1234" gives 12.34. A string that is not a number
     * throws NumberFormatException.
     */
    public static Double convertEcpm(String ecpm) {
        double value = Double.parseDouble(ecpm);
        value /= 100;
        return value;
    }
}
