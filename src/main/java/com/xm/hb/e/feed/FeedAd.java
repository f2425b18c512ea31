/*
 * Wraps one WindMill native feed ad for a single slot and places it in the shared feed container
 * at the position and scale the game supplies. The game gets load and show progress through JS
 * bridge calls named after the slot. create builds the SDK objects once. loadAd or setLayout
 * starts a request, and onFeedAdLoad or onError report the result and set loadState. showAd puts
 * the first returned ad into the container. On exposure an eCPM event goes to analytics and the ad
 * info goes to the game. hideAd hides the container and returns to idle, so the next load makes a
 * new request.
 */
package com.xm.hb.e.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;
import com.xm.hb.AppActivity;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.ad.AdType;
import com.xm.hb.e.report.AdJsonUtils;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.SensorsReporter;
import com.xm.hb.view.AdContainerHolder;
import com.xm.hb.view.WindmillAdRenderer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches one native feed ad per slot and shows it in the shared feed container. loadState is 0
 * idle, 1 loading and 2 loaded. showPending is set once the game has supplied a layout, so
 * whichever of setLayout and onFeedAdLoad happens second shows the ad.
 */
public class FeedAd implements WMNativeAd.NativeAdLoadListener, WMNativeAdData.NativeAdInteractionListener {
    /**
     * Static, so one sequence is shared by every FeedAd slot in the process; the first report
     * sends 1, the next feed report from any slot sends 2.
     */
    private static int reportSeq = 0;
    private Activity activity;
    private String slotId;
    private boolean showPending;
    private int loadState;
    private WMNativeAdRequest adRequest;
    private WMNativeAd wmNativeAd;
    private List<WMNativeAdData> adDataList;
    /**
     * position, scaleX and scaleY come from setLayout and are handed to PrefsUtil.applyLayout on
     * each show; before the first setLayout they stay 0.
     */
    private int position = 0;
    private float scaleX = 0f;
    private float scaleY = 0f;
    /**
     * Set by onADClicked, cleared after each show, and sent to the game as isClick with the ad
     * info.
     */
    private boolean clicked = false;
    /**
     * Holds non-express ads; it is created once, reused for every show, and sized to full width
     * with wrap-content height.
     */
    WMNativeAdContainer adContainer;
    WindmillAdRenderer adBinder;
    private String logTag = "FEED -> ";

    /**
     * The request, ad and container are built once here and reused for every load; the load
     * listener is not registered here but passed on each loadAd call.
     */
    public static FeedAd create(Activity activity, String slotId) {
        FeedAd feedAd = new FeedAd();
        feedAd.activity = activity;
        feedAd.slotId = slotId;
        feedAd.setLogTag("FEED_" + slotId + "-> ");
        feedAd.adRequest = new WMNativeAdRequest(slotId, null, 1, null);
        feedAd.wmNativeAd = new WMNativeAd(activity, feedAd.adRequest);
        feedAd.adContainer = new WMNativeAdContainer(activity);
        feedAd.adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        feedAd.adBinder = new WindmillAdRenderer();
        return feedAd;
    }

    /**
     * The container is made visible and laid out before the ad list is checked, so an empty list
     * still shows an empty container. The game still receives 'start'. Only the first ad is used.
     */
    private void showAd() {
        AdContainerHolder.getInstance().getFeedContainer().setVisibility(View.VISIBLE);
        PrefsUtil.applyLayout(AdContainerHolder.getInstance().getFeedContainer(), position, scaleX, scaleY);
        List<WMNativeAdData> adList = wmNativeAd.getNativeADDataList();
        if (adList != null && adList.size() > 0) {
            WMNativeAdData adData = adList.get(0);
            adData.setInteractionListener(this);
            // Express ads supply their own view after render; other ads are bound by adBinder into
            // adContainer. Either way, removeAllViews first keeps at most one ad view in the
            // shared container.
            if (adData.isExpressAd()) {
                adData.render();
                View expressView = adData.getExpressAdView();
                if (AdContainerHolder.getInstance().getFeedContainer() != null) {
                    AdContainerHolder.getInstance().getFeedContainer().removeAllViews();
                    AdContainerHolder.getInstance().getFeedContainer().addView(expressView);
                }
            } else {
                adData.connectAdToView(AppActivity.instance, adContainer, adBinder);
                if (AdContainerHolder.getInstance().getFeedContainer() != null) {
                    AdContainerHolder.getInstance().getFeedContainer().removeAllViews();
                    AdContainerHolder.getInstance().getFeedContainer().addView(adContainer);
                }
            }
        }
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showexpressback_" + slotId + "('start')");
    }

    /**
     * Runs on exposure and reports nothing when the SDK has no valid cached ad.
     */
    private void reportLoad() {
        AdInfo info = getValidAdInfo();
        if (info == null) {
            return;
        }
        boolean isFirstShow = false;
        // isFirstShow is true at most once per install, and only for a new player. The first such
        // exposure finds the pref empty, writes the marker and reports true. Every later exposure
        // finds the marker and reports false.
        if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.getString("FIRTST_LOAD_FEED_SIGN", ""))) {
            PrefsUtil.putString("FIRTST_LOAD_FEED_SIGN", "sign");
            isFirstShow = true;
        }
        try {
            JSONObject ecpmObject = new JSONObject();
            ecpmObject.put(EventKeys.ecpmNumberNc, AdJsonUtils.convertEcpm(info.geteCPM()));
            ecpmObject.put(EventKeys.ecpmTypeNc, "信息流");
            ecpmObject.put(EventKeys.ecpmPositionNc, slotId);
            ecpmObject.put(EventKeys.isFirstShow, isFirstShow);
            // The counter only advances when a report is actually built, because a missing ad info
            // returns earlier.
            reportSeq++;
            ecpmObject.put(EventKeys.numberOfTimeNc, reportSeq);
            ecpmObject.put(EventKeys.adPlace, "");
            SensorsReporter.reportEvent(EventKeys.ecpmNc, ecpmObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the ad info JSON, with Express as the type code plus cmd and isClick, to the slot's
     * show callback as a quoted string argument.
     */
    private void reportAdInfo() {
        AdInfo info = getValidAdInfo();
        if (info == null) {
            return;
        }
        try {
            JSONObject adInfoJson = AdJsonUtils.buildAdInfoJson(info, slotId, AdType.Express.getCode());
            adInfoJson.put("cmd", "reportpkgname");
            adInfoJson.put("isClick", clicked);
            String extraMessage = adInfoJson.toString();
            Logger.log(logTag + "广告信息: " + extraMessage);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showexpressback_" + slotId + "('" + extraMessage + "')");
        } catch (JSONException e) {
            Logger.log("JSONException: " + e.getMessage());
        }
    }

    private void showPendingAd() {
        showAd();
        // Cleared after the show so that a click on an earlier display is not reported with this
        // one.
        clicked = false;
    }

    /**
     * loadState returns to 0 even if an ad is loaded. A later setLayout therefore starts a new
     * request instead of reshowing the cached ad.
     */
    public void hideAd() {
        AdContainerHolder.getInstance().getFeedContainer().setVisibility(View.GONE);
        showPending = false;
        loadState = 0;
    }

    /**
     * Returns the first valid cached ad info, or null when the SDK reports none or an empty list;
     * the reports and getAdInfoJson all read it from here.
     */
    public AdInfo getValidAdInfo() {
        List<AdInfo> adInfoList = wmNativeAd.checkValidAdCaches();
        if (adInfoList != null && adInfoList.size() > 0) {
            return adInfoList.get(0);
        }
        return null;
    }

    public JSONObject getAdInfoJson() {
        AdInfo info = getValidAdInfo();
        // info may be null here, and it is passed on unchanged.
        return AdJsonUtils.buildAdInfoJson(info, slotId, AdType.Express.getCode());
    }

    /**
     * Only acts when idle; while loading or loaded it does nothing and the game gets no 'start'.
     * showPending is cleared, so a load started here is not shown until setLayout asks for it.
     */
    public void loadAd() {
        if (loadState == 0) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadexpressback_" + slotId + "('start')");
            wmNativeAd.loadAd(this);
            showPending = false;
            loadState = 1;
        }
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setLayout(int position, float scaleX, float scaleY) {
        // The layout is stored before any branch, so both an immediate show and a later show from
        // onFeedAdLoad use it.
        this.position = position;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Already loaded, so the ad is shown now and showPending is left as it is.
        if (loadState == 2) {
            showPendingAd();
            return;
        }
        // Not loaded yet, so the ad is marked as wanted and onFeedAdLoad will show it. When idle,
        // this starts a request itself, without the 'start' callback, and moves loadState to 1 so
        // that loadAd does not request again.
        showPending = true;
        Logger.log(logTag + " onAdLoaded:" + showPending + ", mLoadState: " + loadState);
        if (loadState == 0) {
            wmNativeAd.loadAd(this);
            loadState = 1;
        }
    }

    @Override
    public void onADClicked(AdInfo info) {
        clicked = true;
        Logger.log(logTag + " adinfo:" + new Gson().toJson(info));
    }

    @Override
    public void onADError(AdInfo info, WindMillError windMillError) {
        // An error after loading resets to idle so that the next loadAd can request again.
        loadState = 0;
        Logger.log(logTag + " onAdClosed");
    }

    @Override
    public void onADExposed(AdInfo info) {
        Logger.log(logTag + " onAdShowed");
        // Analytics are reported first, then the game receives the ad info.
        reportLoad();
        reportAdInfo();
    }

    @Override
    public void onADRenderSuccess(AdInfo info, View view, float width, float height) {
    }

    @Override
    public void onError(WindMillError windMillError, String slotId) {
        // A load failure reports 'fail' using the field slotId and returns to idle; showPending is
        // left unchanged.
        Logger.log(logTag + " onAdFailed: " + windMillError.getMessage());
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadexpressback_" + this.slotId + "('fail')");
        loadState = 0;
    }

    @Override
    public void onFeedAdLoad(String slotId) {
        // The result is read from wmNativeAd, not from the callback's slotId argument.
        List<WMNativeAdData> adList = wmNativeAd.getNativeADDataList();
        // An empty list is a failed load: the game gets 'fail' and loadState goes back to idle.
        if (adList != null && adList.size() > 0) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadexpressback_" + this.slotId + "('success')");
            adDataList = adList;
            loadState = 2;
            if (showPending) {
                showPendingAd();
            }
        } else {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadexpressback_" + this.slotId + "('fail')");
            loadState = 0;
        }
    }
}
