/*
 * Caches one InterstitialAd per ad-slot ID and decides whether an interstitial may be shown.
 * init() must run first, since every method reads the map directly. showAd is the gated entry
 * point. It refuses while a video or another interstitial is on screen, or while too little time
 * has passed since the last interstitial or video closed. Only after those checks does it call
 * showInterstitialAd, which builds or reuses the slot's ad. isAdShowing and getLastCloseTime scan
 * all cached ads, so their answers cover every slot.
 */
package com.xm.hb.ad.rule;

import android.text.TextUtils;

import com.xm.hb.AppActivity;
import com.xm.hb.ad.AdManager;
import com.xm.hb.e.interstitial.InterstitialAd;
import com.xm.hb.engine.AbTestGroupManager;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.SensorsReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插屏广告业务调度类，统一管理插屏广告的创建、展示、关闭和数据导出。
 *
 * <p>所属模块：广告模块。
 *
 * <p>主要含义：提供插屏广告加载、展示和关闭能力。
 */
public class InterActionRule {

    /** 插屏广告缓存 Map，key 为广告位 ID。 */
    private Map<String, InterstitialAd> interstitialAds;

    /**
     * 获取或创建插屏广告实例。
     */
    private InterstitialAd getOrCreateInterstitialAd(String codeId) {
        // A null from create is not cached and is retried on the next call for the same ID.
        InterstitialAd interstitialAd = interstitialAds.get(codeId);
        if (interstitialAd == null) {
            interstitialAd = InterstitialAd.create(AppActivity.instance, codeId);
            if (interstitialAd != null) {
                interstitialAds.put(codeId, interstitialAd);
            }
        }
        return interstitialAd;
    }

    /**
     * 检查是否有插屏广告正在展示。
     */
    public boolean isAdShowing() {
        // Returns true as soon as any cached ad reports isPlayed; an empty cache gives false.
        for (Map.Entry<String, InterstitialAd> entry : interstitialAds.entrySet()) {
            InterstitialAd interstitialAd = entry.getValue();
            if (interstitialAd != null && interstitialAd.isPlayed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭广告。
     *
     * @param codeId 广告位 ID，为空则关闭全部
     */
    public void closeAd(String codeId) {
        // Closing here means calling reloadAd on the ad rather than hiding it. A null or empty ID
        // applies this to every cached ad.
        if (TextUtils.isEmpty(codeId)) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (String key : interstitialAds.keySet()) {
                    InterstitialAd ad = interstitialAds.get(key);
                    ad.reloadAd();
                }
            }
        } else {
            InterstitialAd interstitialAd = getOrCreateInterstitialAd(codeId);
            interstitialAd.reloadAd();
        }
    }

    /**
     * 获取最后一个插屏广告的关闭时间戳（毫秒）。
     */
    public long getLastCloseTime() {
        // Starts at 0 and keeps the largest close time. With no ads, or none closed, the result is
        // 0, which makes the elapsed time in showAd huge and lets that check pass.
        long lastCloseTime = 0;
        for (Map.Entry<String, InterstitialAd> entry : interstitialAds.entrySet()) {
            InterstitialAd interstitialAd = entry.getValue();
            if (interstitialAd != null && interstitialAd.getCloseTime() > lastCloseTime) {
                lastCloseTime = interstitialAd.getCloseTime();
            }
        }

        return lastCloseTime;
    }

    /**
     * 生成插屏广告数据数组。
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();

        for (String key : interstitialAds.keySet()) {
            InterstitialAd interstitialAd = interstitialAds.get(key);
            JSONObject data = interstitialAd.getAdInfoJson();
            if (data != null) {
                jsonArray.put(data);
            }
        }

        return jsonArray;
    }

    /**
     * 初始化插屏广告规则。
     */
    public void init() {
        interstitialAds = new HashMap<>();
    }

    /** 加载 Interstitial 广告。 */
    public void loadInterstitialAd(String id) {
        InterstitialAd interstitialAd = getOrCreateInterstitialAd(id);
        if (interstitialAd == null) {
            Logger.error("InterActionRule::loadInterstitialAd->创建广告失败！！" + id);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadinterstitialback_" + id + "('fail')");
            return;
        }
        interstitialAd.loadAd();
    }

    /** 展示 Interstitial 广告。 */
    public void showInterstitialAd(String id) {
        InterstitialAd interstitialAd = getOrCreateInterstitialAd(id);
        if (interstitialAd == null) {
            Logger.error("InterActionRule::showInterActionAd->创建广告失败！！" + id);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showinterstitialback_" + id + "('error')");
            return;
        }
        interstitialAd.show();
    }

    /**
     * 判断是否允许展示插屏，并执行展示。
     */
    public void showAd(String codeId) {
        // 1. 检查是否有视频正在展示
        if (AdManager.getInstance().getVideoAd().isAdShowing()) {
            Logger.info("InterActionRule::showAd->当前有视频正在展示中,此次不展示 " + codeId);
            // Each refusal logs, reports the table-plaque event with a reason label, and returns
            // without any callback to the game.
            SensorsReporter.reportKeyValue(EventKeys.tablePlaqueEvent, EventKeys.failReason, "视频冲突");
            return;
        }

        // 2. 检查是否有插屏正在展示
        if (isAdShowing()) {
            Logger.info("InterActionRule::showAd->当前有插屏正在展示中,此次不展示 " + codeId);
            SensorsReporter.reportKeyValue(EventKeys.tablePlaqueEvent, EventKeys.failReason, "插屏冲突");
            return;
        }

        // 3. 检查插屏关闭时长
        String intervalKey = "cp25";
        // The wait after an interstitial closes comes from AB group key cp25, in seconds. A value
        // of 10 gives 10000 ms, while null, 0 or a negative value falls back to 5000 ms.
        Integer intervalSeconds = AbTestGroupManager.getInstance().getGroupValue(intervalKey);
        int intervalTime = intervalSeconds != null && intervalSeconds > 0 ? intervalSeconds * 1000 : 5000;
        long lastCloseTime = getLastCloseTime();
        // Example: with the default 5000 ms, a last close at t and a request at t+3000 gives 3000
        // < 5000, so this call is dropped.
        if (System.currentTimeMillis() - lastCloseTime < intervalTime) {
            Logger.info("InterActionRule::showAd->上次插屏刚刚关闭,此次不展示 " + codeId);
            SensorsReporter.reportKeyValue(EventKeys.tablePlaqueEvent, EventKeys.failReason, "插屏刚关闭");
            return;
        }

        // 4. 检查视频关闭时长
        long lastVideoCloseTime = AdManager.getInstance().getVideoAd().getLastCloseTime();
        // The gap after a video closes is a fixed 5000 ms and is not read from the AB group.
        if (System.currentTimeMillis() - lastVideoCloseTime < 5000) {
            Logger.info("InterActionRule::showAd->上次视频刚刚关闭,此次不展示 " + codeId);
            SensorsReporter.reportKeyValue(EventKeys.tablePlaqueEvent, EventKeys.failReason, "视频刚关闭");
            return;
        }

        // Reached only when all four checks pass in order. A creation failure inside still sends
        // the 'error' callback.
        showInterstitialAd(codeId);
    }
}
