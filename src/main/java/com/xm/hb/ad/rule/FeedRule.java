/*
 * Keeps one FeedAd per ad-slot ID in a map and routes the game's load, show and close requests to
 * it. init() must run first, because every other method reads the map directly. Load and show go
 * through getOrCreateFeedAd, which builds and caches an ad on first use. On a null result the game
 * gets a callback string for the slot with 'fail' or 'error'. Showing only sets the ad's layout
 * from a shifted top and two scale factors, and toJsonArray exports each cached ad's info JSON.
 */
package com.xm.hb.ad.rule;

import android.text.TextUtils;

import com.xm.hb.AppActivity;
import com.xm.hb.e.feed.FeedAd;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feed 广告业务调度类，统一管理 Feed 广告的创建、展示、关闭和数据导出。
 *
 * <p>所属模块：广告模块。
 *
 * <p>主要含义：提供 Feed 广告加载、展示和关闭能力。
 */
public class FeedRule {

    /** Feed 广告缓存 Map，key 为广告位 ID。 */
    private Map<String, FeedAd> feedAds;

    /**
     * 获取或创建 Feed 广告实例。
     */
    private FeedAd getOrCreateFeedAd(String codeId) {
        // A null from create is not cached, so a later call for the same ID retries creation.
        FeedAd feedAd = feedAds.get(codeId);
        if (feedAd == null) {
            feedAd = FeedAd.create(AppActivity.instance, codeId);
            if (feedAd != null) {
                feedAds.put(codeId, feedAd);
            }
        }
        return feedAd;
    }

    /**
     * 关闭广告。
     *
     * @param codeId 广告位 ID，为空则关闭全部
     */
    public void closeAd(String codeId) {
        // A null or empty ID hides every cached feed ad; any other ID hides just that slot.
        if (TextUtils.isEmpty(codeId)) {
            if (feedAds != null && feedAds.size() > 0) {
                for (String key : feedAds.keySet()) {
                    FeedAd ad = feedAds.get(key);
                    ad.hideAd();
                }
            }
        } else {
            FeedAd feedAd = getOrCreateFeedAd(codeId);
            feedAd.hideAd();
        }
    }

    /**
     * 生成 Feed 广告数据数组。
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();

        // Ads whose getAdInfoJson returns null are left out, so the array can be shorter than the
        // cache.
        for (String key : feedAds.keySet()) {
            FeedAd feedAd = feedAds.get(key);
            JSONObject data = feedAd.getAdInfoJson();
            if (data != null) {
                jsonArray.put(data);
            }
        }

        return jsonArray;
    }

    /**
     * 初始化 Feed 广告规则。
     */
    public void init() {
        feedAds = new HashMap<>();
    }

    /** 加载 Feed 广告。 */
    public void loadFeedAd(String id) {
        FeedAd feedAd = getOrCreateFeedAd(id);
        if (feedAd == null) {
            Logger.error("FeedRule::loadExpressAd->创建广告失败！！" + id);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadexpressback_" + id + "('fail')");
            return;
        }

        feedAd.loadAd();
    }

    /** 展示 Feed 广告。 */
    public void showFeedAd(String id, int top, float scaleX, float scaleY) {
        FeedAd feedAd = getOrCreateFeedAd(id);
        // The layout top is placed 30 above the given top, so top = 200 gives 170. scaleX and
        // scaleY pass through unchanged.
        int pos = top - 30;
        if (feedAd == null) {
            Logger.error("FeedRule::showExpressAd->创建广告失败！！" + id);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showexpressback_" + id + "('error')");
            return;
        }

        // Setting the layout is the only step show takes; no separate show call is made here.
        feedAd.setLayout(pos, scaleX, scaleY);
    }
}
