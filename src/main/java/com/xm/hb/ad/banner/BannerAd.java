/*
 * Drives one banner slot. loadBanner fetches a native ad from the WindMill SDK, and showBanner
 * binds the first loaded ad into a reusable container inside the banner frame that all slots
 * share. scheduleRefresh marks the slot shown, displays it and starts a main-thread timer that
 * reloads every 30 s for as long as the container is still attached to that frame; hideBanner
 * clears the flag and stops the timer. Load results reach the game as start, success or fail
 * strings through GameEngineManager, and a load that finishes while the slot is shown puts the new
 * ad on screen.
 */
package com.xm.hb.ad.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;
import com.xm.hb.ad.AdType;
import com.xm.hb.e.report.AdJsonUtils;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;
import com.xm.hb.view.AdContainerHolder;
import com.xm.hb.view.WindmillAdRenderer;

import java.util.List;

import org.json.JSONObject;

/**
 * One banner slot: a native ad rendered by WindmillAdRenderer into the banner container. While
 * its view is in the container it is reloaded and shown again every REFRESH_INTERVAL_MS.
 */
public class BannerAd implements WMNativeAd.NativeAdLoadListener, WMNativeAdData.NativeAdInteractionListener {
    /**
     * 30 000 ms; each refresh both reloads the ad and reposts itself with this delay.
     */
    private static final long REFRESH_INTERVAL_MS = 30 * 1000;

    /**
     * Bound to the main looper so that refreshTask runs on the UI thread, where it reads and
     * changes views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String slotId;
    private WMNativeAd wmNativeAd;
    private WMNativeAdContainer adContainer;
    private WindmillAdRenderer adBinder;
    /**
     * Set by scheduleRefresh and cleared by hideBanner, or by refreshTask once another slot has
     * taken the shared frame; onFeedAdLoad displays an ad only while this is true.
     */
    private boolean shown;
    private String logTag = "BANNER -> ";

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Another slot's showBanner removes every view from the shared frame, so once this
            // container is no longer its child the slot stops refreshing until scheduleRefresh is
            // called again.
            shown = shown && adContainer.getParent() == AdContainerHolder.getInstance().getBannerContainer();
            if (shown) {
                loadBanner();
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    public static BannerAd create(Activity activity, String codeId) {
        BannerAd banner = new BannerAd();
        banner.activity = activity;
        banner.slotId = codeId;
        banner.logTag = "BANNER_" + codeId + "-> ";
        banner.wmNativeAd = new WMNativeAd(activity, new WMNativeAdRequest(codeId, null, 1, null));
        banner.adContainer = new WMNativeAdContainer(activity);
        // Full width, with height taken from the content; every showBanner of this slot reuses
        // this same container.
        banner.adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.adBinder = new WindmillAdRenderer();
        return banner;
    }

    public void loadBanner() {
        // The game-side callback name is built from slotId, so each slot reports to its own
        // function.
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadbannerback_" + slotId + "('start')");
        wmNativeAd.loadAd(this);
    }

    /**
     * Shows the banner now (or as soon as it has loaded) and starts the periodic reload.
     */
    public void scheduleRefresh() {
        shown = true;
        showBanner();
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showbannerback_" + slotId + "('start')");
        // Removing first keeps only one pending refresh when scheduleRefresh is called repeatedly;
        // without it, each call would start another 30 s chain.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
    }

    public void hideBanner() {
        shown = false;
        handler.removeCallbacks(refreshTask);
        // Hides the whole shared frame, whichever slot currently fills it.
        AdContainerHolder.getInstance().getBannerContainer().setVisibility(View.GONE);
    }

    /**
     * The ad info for the game, or null when no valid ad is cached.
     */
    public JSONObject buildAdJson() {
        List<AdInfo> adInfoList = wmNativeAd.checkValidAdCaches();
        // Only the first valid cache is reported; a null or empty list passes a null info to
        // buildAdInfoJson.
        AdInfo info = adInfoList != null && adInfoList.size() > 0 ? adInfoList.get(0) : null;
        return AdJsonUtils.buildAdInfoJson(info, slotId, AdType.Express.getCode());
    }

    /** Puts this slot's own ad in the container; a slot with none yet loads and shows on arrival. */
    private void showBanner() {
        FrameLayout container = AdContainerHolder.getInstance().getBannerContainer();
        // Clears whatever the shared frame holds, including another slot's ad, and that is what
        // makes the other slot's refreshTask stop.
        container.removeAllViews();
        List<WMNativeAdData> adList = wmNativeAd.getNativeADDataList();
        if (adList != null && adList.size() > 0) {
            WMNativeAdData adData = adList.get(0);
            adData.setInteractionListener(this);
            adData.connectAdToView(activity, adContainer, adBinder);
            container.addView(adContainer);
            container.setVisibility(View.VISIBLE);
        } else {
            // With no ad yet, a load starts here; onFeedAdLoad calls showBanner again because
            // shown is true, so the frame stays empty until the ad arrives.
            wmNativeAd.loadAd(this);
        }
    }

    @Override
    public void onFeedAdLoad(String codeId) {
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadbannerback_" + slotId + "('success')");
        // A load started by refreshTask or loadBanner replaces the view only while the slot is
        // shown.
        if (shown) {
            showBanner();
        }
    }

    @Override
    public void onError(WindMillError windMillError, String codeId) {
        Logger.log(logTag + " onAdFailed: " + windMillError.getMessage());
        // A failed load leaves the previous ad in place, and the refresh timer keeps running.
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadbannerback_" + slotId + "('fail')");
    }

    @Override
    public void onADClicked(AdInfo info) {
        Logger.log(logTag + " onAdClicked");
    }

    @Override
    public void onADError(AdInfo info, WindMillError windMillError) {
        Logger.log(logTag + " onAdError: " + windMillError.getMessage());
    }

    @Override
    public void onADExposed(AdInfo info) {
        Logger.log(logTag + " onAdShowed");
    }

    @Override
    public void onADRenderSuccess(AdInfo info, View view, float width, float height) {
    }
}
