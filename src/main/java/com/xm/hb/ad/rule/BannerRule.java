/*
 * Keeps one BannerAd per ad-slot ID in a map and routes the game's load, show and close requests
 * to it. init() must run before any other method, because each one reads the map directly. Load
 * and show both go through getOrCreateBannerAd, which builds and caches an ad on first use. When
 * creation yields null, the game gets a callback string for that slot carrying 'fail' or 'error'
 * instead. toJsonArray gathers each cached ad's JSON for export.
 */
package com.xm.hb.ad.rule;

import android.text.TextUtils;

import com.xm.hb.AppActivity;
import com.xm.hb.ad.banner.BannerAd;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 横幅广告业务调度类，统一管理横幅广告的创建、展示、关闭和数据导出。
 *
 * <p>所属模块：广告模块。
 *
 * <p>主要含义：提供横幅广告加载、展示和关闭能力。
 */
public class BannerRule {

    /** 横幅广告缓存 Map，key 为广告位 ID。 */
    private Map<String, BannerAd> bannerAds;

    /**
     * 获取或创建横幅广告实例。
     */
    private BannerAd getOrCreateBannerAd(String codeId) {
        // Cached instances are reused per ID. A null from create is not stored, so the next call
        // for that ID tries creation again.
        BannerAd bannerAd = bannerAds.get(codeId);
        if (bannerAd == null) {
            bannerAd = BannerAd.create(AppActivity.instance, codeId);
            if (bannerAd != null) {
                bannerAds.put(codeId, bannerAd);
            }
        }
        return bannerAd;
    }

    /**
     * 关闭广告。
     *
     * @param codeId 广告位 ID，为空则关闭全部
     */
    public void closeAd(String codeId) {
        // isEmpty is true for both null and an empty string, so either one hides every cached
        // banner.
        if (TextUtils.isEmpty(codeId)) {
            if (bannerAds != null && bannerAds.size() > 0) {
                for (String key : bannerAds.keySet()) {
                    BannerAd ad = bannerAds.get(key);
                    ad.hideBanner();
                }
            }
        } else {
            BannerAd bannerAd = getOrCreateBannerAd(codeId);
            bannerAd.hideBanner();
        }
    }

    /**
     * 生成横幅广告数据数组。
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();

        for (String key : bannerAds.keySet()) {
            BannerAd bannerAd = bannerAds.get(key);
            JSONObject data = bannerAd.buildAdJson();
            if (data != null) {
                jsonArray.put(data);
            }
        }

        return jsonArray;
    }

    /**
     * 初始化横幅广告规则。
     */
    public void init() {
        bannerAds = new HashMap<>();
    }

    /** 加载横幅广告。 */
    public void loadBannerAd(String id) {
        BannerAd bannerAd = getOrCreateBannerAd(id);
        if (bannerAd == null) {
            Logger.error("BannerRule::loadBannerAd->创建广告失败！！" + id);
            // The callback name carries the slot ID, so id "b1" yields
            // xm_jsbridge_loadbannerback_b1('fail').
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadbannerback_" + id + "('fail')");
            return;
        }

        bannerAd.loadBanner();
    }

    /** 展示横幅广告。 */
    public void showBannerAd(String id) {
        BannerAd bannerAd = getOrCreateBannerAd(id);
        if (bannerAd == null) {
            Logger.error("BannerRule::loadBannerAd->创建广告失败！！" + id);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showbannerback_" + id + "('error')");
            return;
        }

        // Showing does not call loadBanner here; it hands the instance to scheduleRefresh.
        bannerAd.scheduleRefresh();
    }
}
