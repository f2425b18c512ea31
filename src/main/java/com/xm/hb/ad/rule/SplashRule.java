/*
 * Caches one SplashAd per slot or config ID and decides where and whether a splash ad is shown. A
 * splash can run in the current activity through showSplashAd, which drops the ad when its eCPM
 * falls below a threshold. It can also run in a separate SplashActivity started by
 * launchSplashActivity. showLaunchSplash reads the cold-start slot from the game config and shows
 * it in place. Only getOrCreateSplashAd creates the map lazily, so init() must run before the
 * scanning methods.
 */
package com.xm.hb.ad.rule;

import android.content.Intent;
import android.text.TextUtils;

import com.windmill.sdk.models.AdInfo;
import com.xm.hb.AppActivity;
import com.xm.hb.ad.AdManager;
import com.xm.hb.e.splash.SplashAd;
import com.xm.hb.e.report.AdJsonUtils;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;
import com.xm.hb.sdkinit.SdkManager;
import com.xm.hb.view.SplashActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告业务调度类，统一管理开屏广告的创建、展示和启动页拉起。
 *
 * <p>所属模块：广告模块。
 *
 * <p>主要含义：提供开屏广告展示和启动页拉起，管理冷启动开屏逻辑。
 */
public class SplashRule {

    /**
     * Static status text, set to a fixed label once showLaunchSplash passes its game-ready check.
     */
    public static String launchStatus = "";

    /** 开屏广告缓存 Map，key 为广告位或配置 ID。 */
    private Map<String, SplashAd> splashAds;

    /** 最后展示时间戳（毫秒）。 */
    private long lastShowTime = 0;

    /**
     * 检测当前是否有开屏广告正在展示。
     */
    public boolean isSplashShowing() {
        // SplashActivity's static flag is checked first, so a splash in that activity counts even
        // when no cached ad reports isShown.
        if (SplashActivity.isShowing) {
            return true;
        }

        for (Map.Entry<String, SplashAd> entry : splashAds.entrySet()) {
            SplashAd splashAd = entry.getValue();
            if (splashAd != null && splashAd.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取最后一个开屏广告的关闭时间戳（毫秒）。
     */
    public long getLastCloseTime() {
        long lastCloseTime = 0;
        for (Map.Entry<String, SplashAd> entry : splashAds.entrySet()) {
            SplashAd splashAd = entry.getValue();
            if (splashAd != null && splashAd.getCloseTime() > lastCloseTime) {
                lastCloseTime = splashAd.getCloseTime();
            }
        }

        // The result is the later of the cached ads' latest close time and
        // SplashActivity.lastCloseTime.
        return Math.max(SplashActivity.lastCloseTime, lastCloseTime);
    }

    /**
     * 生成开屏广告数据数组。
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();

        for (String key : splashAds.keySet()) {
            SplashAd splashAd = splashAds.get(key);
            JSONObject data = splashAd.getAdInfoJson();
            if (data != null) {
                jsonArray.put(data);
            }
        }

        return jsonArray;
    }

    /**
     * 获取最后展示时间戳（毫秒）。
     */
    public long getLastShowTime() {
        return lastShowTime;
    }

    /**
     * 获取或创建开屏广告实例。
     */
    public SplashAd getOrCreateSplashAd(String codeId) {
        // Unlike the other methods, this one creates the map when it is missing, so it works
        // before init().
        if (splashAds == null) {
            init();
        }

        SplashAd splashAd = splashAds.get(codeId);
        if (splashAd == null) {
            splashAd = SplashAd.create(AppActivity.instance, codeId);
            if (splashAd != null) {
                splashAds.put(codeId, splashAd);
            }
        }

        return splashAd;
    }

    /**
     * 初始化开屏广告规则。
     */
    public void init() {
        // Creates the map only when it is absent, so repeated calls keep the cached ads.
        if (splashAds == null) {
            splashAds = new HashMap<>();
        }
    }

    /**
     * 设置最后展示时间。
     */
    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    /**
     * 在当前 Activity 中展示开屏广告，eCPM 低于阈值时不展示。
     */
    public void showSplashAd(String codeId, boolean isPreGame, double minEcpm) {
        SplashAd splashAd = getOrCreateSplashAd(codeId);
        if (splashAd == null) {
            Logger.error("SplashRule::showAd->创建广告失败！！" + codeId);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showsplashback_" + codeId + "('fail')");
            return;
        }

        AdInfo adInfo = splashAd.getValidAdInfo();

        // The eCPM check applies only with a positive threshold and an available AdInfo. With
        // minEcpm 0, or no valid info, the ad is shown regardless.
        if (minEcpm > 0 && adInfo != null) {
            // Example: minEcpm 20 and a converted eCPM of 15 return here without showing the ad
            // and without any callback to the game.
            if (AdJsonUtils.convertEcpm(adInfo.geteCPM()) < minEcpm) {
                Logger.error("SplashRule::showAd->ecpm低于预期值,不播放");
                return;
            }
        }

        splashAd.show(isPreGame);
    }

    /**
     * 拉起 SplashActivity 展示开屏广告。
     *
     * @param codeId 开屏广告位 ID
     * @param isPreGame 是否为预游戏状态开屏
     * @param minEcpm 最低 eCPM 阈值
     */
    public void launchSplashActivity(String codeId, boolean isPreGame, double minEcpm) {
        if (AppActivity.instance.isFinishing()) {
            return;
        }

        // A finishing AppActivity or a refusal from AdManager.canShowAd stops the call before the
        // Intent is built.
        if (!AdManager.getInstance().canShowAd(codeId)) {
            return;
        }

        Intent intent = new Intent(AppActivity.instance, SplashActivity.class);
        intent.putExtra("splashId", codeId);
        intent.putExtra("isShowPreGame", isPreGame);
        intent.putExtra("minEcpm", minEcpm);
        AppActivity.instance.startActivity(intent);
    }

    public void showLaunchSplash() {
        if (!GameEngineManager.getInstance().isGameReady()) {
            return;
        }
        launchStatus = "启动展示开屏";

        try {
            String splashIdConfig = null;
            // 冷启动 广告下发
            SdkManager sdkManager = SdkManager.getInstance();
            // Nothing is shown and no callback is sent when the game config is null or lacks
            // splashads_cold.
            if (sdkManager.getGameConfig(null) != null && sdkManager.getGameConfig(null).has("splashads_cold")) {
                JSONObject coldSplashConfig =
                        SdkManager.getInstance().getGameConfig(null).getJSONObject("splashads_cold");
                // getString throws JSONException when "code" is missing, and the catch below
                // prints it.
                splashIdConfig = coldSplashConfig.getString("code");
            }
            Logger.info("showLaunchSplash splashIdConfig:" + splashIdConfig);

            // 有开屏广告位
            if (splashIdConfig != null) {
                if (!TextUtils.isEmpty(splashIdConfig)) {
                    // Cold start shows in the current activity with isPreGame true and threshold
                    // 0, which skips the eCPM check.
                    showSplashAd(splashIdConfig, true, 0);
                    Logger.info("splashAd splashAd: show");
                } else {
                    // An empty code sends xm_jsbridge_noSplashBack() to the game instead of
                    // showing an ad.
                    GameEngineManager.getInstance().sendToGame("xm_jsbridge_noSplashBack()");
                    Logger.info("splashAd splashAd: no");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
