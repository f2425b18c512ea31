/*
 * Caches one RewardVideoAd per ad-slot ID and drives preparing and showing reward videos for the
 * game. init() must run first, as every method reads the map directly. Load and show share
 * getOrCreateRewardAd, and both report a creation failure through the same show callback with
 * 'error'. The class also stores a reward name, user ID, eCPM, slot ID and minimum eCPM that
 * callers set; the first two can be read back through getters. isAdShowing and getLastCloseTime
 * scan all cached ads.
 */
package com.xm.hb.ad.rule;

import com.xm.hb.AppActivity;
import com.xm.hb.ad.AdManager;
import com.xm.hb.e.reward.RewardVideoAd;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 激励视频广告业务调度类，统一管理激励视频广告的创建、播放和数据导出。
 *
 * <p>所属模块：广告模块。
 *
 * <p>主要含义：提供激励视频广告加载和展示，管理广告缓存。
 */
public class RewardRule {
    /** 激励视频广告缓存 Map，key 为广告位 ID。 */
    private Map<String, RewardVideoAd> rewardAds;

    /**
     * Holds the value passed to setMinEcpm.
     */
    private float minEcpm;

    /** 激励视频奖励名称。 */
    private String rewardName;

    /** 激励视频用户 ID。 */
    private String userId;

    /** 最近一次开播的激励视频 eCPM。 */
    private String ecpm;

    /** 最近一次开播的激励视频广告位 ID。 */
    private String codeId;

    private RewardVideoAd getOrCreateRewardAd(String codeId) {
        // A null from create is not cached, so a later call for the same ID tries again.
        RewardVideoAd rewardVideoAd = rewardAds.get(codeId);
        if (rewardVideoAd == null) {
            rewardVideoAd = RewardVideoAd.create(AppActivity.instance, codeId);
            if (rewardVideoAd != null) {
                rewardAds.put(codeId, rewardVideoAd);
            }
        }
        return rewardVideoAd;
    }

    /**
     * 检查是否有激励视频广告正在播放。
     */
    public boolean isAdShowing() {
        // Returns true when any cached ad reports isPlaying; false for an empty cache.
        for (Map.Entry<String, RewardVideoAd> entry : rewardAds.entrySet()) {
            RewardVideoAd rewardVideoAd = entry.getValue();
            if (rewardVideoAd != null && rewardVideoAd.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the latest close time over all cached ads in milliseconds, or 0 when there are none
     * or none has closed.
     */
    public long getLastCloseTime() {
        long lastCloseTime = 0;
        for (Map.Entry<String, RewardVideoAd> entry : rewardAds.entrySet()) {
            RewardVideoAd rewardVideoAd = entry.getValue();
            if (rewardVideoAd != null && rewardVideoAd.getCloseTime() > lastCloseTime) {
                lastCloseTime = rewardVideoAd.getCloseTime();
            }
        }

        return lastCloseTime;
    }

    /** 获取激励视频奖励名称。 */
    public String getRewardName() {
        return rewardName;
    }

    /** 获取激励视频用户 ID。 */
    public String getUserId() {
        return userId;
    }

    /**
     * 生成激励视频广告数据数组。
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();

        for (String key : rewardAds.keySet()) {
            RewardVideoAd rewardVideoAd = rewardAds.get(key);
            JSONObject data = rewardVideoAd.getAdInfoJson();
            if (data != null) {
                jsonArray.put(data);
            }
        }

        return jsonArray;
    }

    /**
     * Replaces the map, so calling it again drops every cached ad.
     */
    public void init() {
        rewardAds = new HashMap<>();
    }

    /**
     * Loading only calls prepare() here. A failure reports 'error' to the same show callback that
     * showRewardVideo uses.
     */
    public void loadRewardVideo(String id) {
        RewardVideoAd rewardVideoAd = getOrCreateRewardAd(id);
        if (rewardVideoAd == null) {
            Logger.error("RewardRule::loadRewardVideoAd->创建广告失败！！" + id);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + id + "('error')");
            return;
        }
        rewardVideoAd.prepare();
    }

    /** 设置最近一次开播的 eCPM。 */
    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    /** 设置最近一次开播的广告位 ID。 */
    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setMinEcpm(float minEcpm) {
        this.minEcpm = minEcpm;
    }

    /**
     * 设置激励视频奖励名称。
     */
    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    /**
     * 设置激励视频用户 ID。
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Unlike loading, showing first passes toastTitle and toastMessage to the ad. On a creation
     * failure nothing is set and only the 'error' callback is sent.
     */
    public void showRewardVideo(String codeId, String toastTitle, String toastMessage) {
        RewardVideoAd rewardVideoAd = getOrCreateRewardAd(codeId);
        if (rewardVideoAd == null) {
            Logger.error("RewardRule::showRewardedVideoAd->创建广告失败！！" + codeId);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('error')");
            return;
        }
        rewardVideoAd.setToastMessage(toastMessage);
        rewardVideoAd.setToastTitle(toastTitle);
        // After show(), every interstitial is closed through closeAd(null), which calls reloadAd
        // on each cached interstitial because the ID is null.
        rewardVideoAd.show();
        // 通知插屏广告关闭
        AdManager.getInstance().getInterAd().closeAd(null);
    }
}
