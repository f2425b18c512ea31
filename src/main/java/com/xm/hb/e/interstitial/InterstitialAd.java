/*
 * Wraps one WindMill interstitial ad per slot and tells the game, through JS bridge calls named
 * after the slot, how loading and playback go. loadAd preloads. show plays at once when ready, or
 * sets waitingToShow and loads so that onInterstitialAdLoadSuccess plays it. Playback start marks
 * the ad played, notifies the game and sends analytics events plus the ad info. Close clears the
 * flags and stores the close time, which callers read through isPlayed and getCloseTime. A
 * playback error triggers one reload per show before failure events are reported.
 */
package com.xm.hb.e.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.xm.hb.AppActivity;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.data.GameUserData;
import com.xm.hb.ad.AdType;
import com.xm.hb.e.report.AdJsonUtils;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.SensorsReporter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏广告
 */
public class InterstitialAd implements WMInterstitialAdListener {

    /**
     * Static and separate from the feed counter, so it numbers interstitial eCPM reports across
     * every interstitial slot.
     */
    private static int reportSeq = 0;
    private Activity activity;
    private String slotId;
    /**
     * Set only by show when the ad is not ready; loadAd, reloadAd and close clear it.
     */
    private boolean waitingToShow;
    /**
     * True from playback start until the ad is closed.
     */
    private boolean played;
    /**
     * Wall-clock milliseconds of the last close; stays 0 until the first close.
     */
    private long closeTime = 0;
    private long playStartTime = 0;
    /**
     * Reset to 0 by show, so each show allows one reload after a playback error.
     */
    private int retryCount; // 重试次数
    private boolean clicked;
    private WMInterstitialAd interstitialAd;
    private WMInterstitialAdRequest adRequest;
    private String logTag = "XMInterActionAD -> ";

    /**
     * Builds the request and SDK ad with AppActivity.instance and registers this object as
     * listener, so every SDK callback for the slot arrives here.
     */
    public InterstitialAd(Activity activity, String placementId) {
        this.activity = activity;
        this.slotId = placementId;
        if (interstitialAd == null) {
            adRequest = new WMInterstitialAdRequest(slotId, null, null);
            interstitialAd = new WMInterstitialAd(AppActivity.instance, adRequest);
            interstitialAd.setInterstitialAdListener(this);
        }
    }

    public static InterstitialAd create(Activity activity, String slotId) {
        InterstitialAd interAd = new InterstitialAd(activity, slotId);
        interAd.setLogTag("XMInterActionAD " + slotId + " -> ");
        return interAd;
    }

    /**
     * Sends up to three analytics events: the eCPM event, with a first-show flag kept under its
     * own pref key apart from the feed one; a status event carrying the user's totals from
     * GameUserData; and a notification-bar event.
     */
    private void reportShown() {
        AdInfo info = getValidAdInfo();
        if (info == null) {
            return;
        }

        boolean isFirstShow = false;
        if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.getString("FIRTST_LOAD_INTER_SIGN", ""))) {
            PrefsUtil.putString("FIRTST_LOAD_INTER_SIGN", "sign");
            isFirstShow = true;
        }
        try {
            JSONObject ecpmObject = new JSONObject();
            ecpmObject.put(EventKeys.ecpmNumberNc, AdJsonUtils.convertEcpm(info.geteCPM()));
            ecpmObject.put(EventKeys.ecpmTypeNc,"插屏");
            ecpmObject.put(EventKeys.ecpmPositionNc, slotId);
            ecpmObject.put(EventKeys.isFirstShow, isFirstShow);
            reportSeq++;
            ecpmObject.put(EventKeys.numberOfTimeNc, reportSeq);
            ecpmObject.put(EventKeys.adPlace, "");
            SensorsReporter.reportEvent(EventKeys.ecpmNc, ecpmObject);

            JSONObject reportObject = new JSONObject();
            reportObject.put(EventKeys.activityStatusValue, "插屏展示成功");
            reportObject.put(EventKeys.tablePlaqueEcpm, AdJsonUtils.convertEcpm(info.geteCPM()));
            reportObject.put(EventKeys.tablePlaqueName, slotId);
            reportObject.put(EventKeys.totalVideo, GameUserData.VideoCNT);
            reportObject.put(EventKeys.averageEcpm, GameUserData.SixArt);
            reportObject.put(EventKeys.currentGear, GameUserData.GameLevel);
            SensorsReporter.reportEvent(EventKeys.tablePlaqueEvent, reportObject);


            // The notice flag is cleared before reporting, so one notification click produces a
            // single notification-bar event.
            if (AppActivity.instance.noticeClicked) {
                AppActivity.instance.noticeClicked = false;
                JSONObject noticeObject = new JSONObject();
                noticeObject.put(EventKeys.adShowType, "插屏");
                noticeObject.put(EventKeys.adShowEc, AdJsonUtils.convertEcpm(info.geteCPM()));
                //埋点相关
                SensorsReporter.reportEvent(EventKeys.notificationBar,noticeObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log(logTag + " reportAdShown:  SourceId: ");
    }

    /**
     * Builds the ad info JSON with the InterAction type code and sends it to the slot's show
     * callback as a quoted string argument.
     */
    private void reportClick() {
        AdInfo info = getValidAdInfo();
        if (info == null) {
            return;
        }
        try {
            JSONObject adInfoJson = AdJsonUtils.buildAdInfoJson(info, slotId, AdType.InterAction.getCode());
            adInfoJson.put("cmd", "reportpkgname");
            adInfoJson.put("isClick", clicked);
            String extraMessage = adInfoJson.toString();
            Logger.log(logTag + "广告信息: " + extraMessage);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showinterstitialback_" + this.slotId + "('" + extraMessage + "')");
        } catch (JSONException e) {
            Logger.log("JSONException: " + e.getMessage());
        }
    }

    private void showAd() {
        Logger.log(logTag + " showAd:");
        if (interstitialAd == null) {
            return;
        }
        // clicked is reset after show is requested, and each attempt logs the trigger status to
        // analytics.
        interstitialAd.show(AppActivity.instance, null);
        clicked = false;
        SensorsReporter.reportKeyValue(EventKeys.tablePlaqueEvent, EventKeys.activityStatusValue, "满足触发条件");

    }

    /**
     * Loads without the 'start' message and clears waitingToShow, so a successful reload is not
     * shown automatically.
     */
    public void reloadAd() {
        interstitialAd.loadAd();
        waitingToShow = false;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public boolean isPlayed() {
        return played;
    }

    public AdInfo getValidAdInfo() {
        List<AdInfo> adInfoList = interstitialAd.checkValidAdCaches();
        if (adInfoList != null && adInfoList.size() > 0) {
            return adInfoList.get(0);
        }
        return null;
    }

    public JSONObject getAdInfoJson() {
        AdInfo info = getValidAdInfo();
        return AdJsonUtils.buildAdInfoJson(info, slotId, AdType.InterAction.getCode());
    }

    /**
     * When an ad is already ready the game is told 'success' at once and no request is made;
     * otherwise 'start' is sent and waitingToShow is cleared so the load only caches.
     */
    public void loadAd() {
        if (!interstitialAd.isReady()) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadinterstitialback_" + slotId + "('start')");
            interstitialAd.loadAd();
            waitingToShow = false;
        } else {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadinterstitialback_" + slotId + "('success')");
        }
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * When not ready, the ad plays later from onInterstitialAdLoadSuccess; this path sends the
     * game no 'start' load message.
     */
    public void show() {
        Logger.log(logTag + " show isWaitPlay:" + waitingToShow);
        retryCount = 0;
        if (interstitialAd.isReady()) {
            showAd();
        } else {
            waitingToShow = true;
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        Logger.log(logTag + " onAdLoaded:" + placementId);
        // 'success' is sent for every completed load, whether it came from loadAd, show, reloadAd
        // or a playback retry.
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadinterstitialback_" + slotId + "('success')");

        if (waitingToShow) {
            showAd();
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindMillError windMillAdError, String placementId) {
        Logger.log(logTag + " onAdFailed:" + windMillAdError.getMessage());
        // waitingToShow is not cleared here, so if show requested the ad, a later successful load
        // still plays it.
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadinterstitialback_" + this.slotId + "('fail')");
    }

    @Override
    public void onInterstitialAdPlayError(WindMillError windMillAdError, String placementId) {
        Logger.log(logTag + " onAdShowFailed:" + windMillAdError.getMessage());
        // Example: after show, a first play error finds retryCount 0, raises it to 1 and reloads;
        // a second play error fails the test 1 < 1 and reports the two failure events instead.
        if (interstitialAd != null && retryCount < 1) {
            retryCount++;
            interstitialAd.loadAd();
        } else {
            SensorsReporter.reportKeyValue(EventKeys.tablePlaqueEvent, EventKeys.activityStatusValue, "插屏展示失败");
            SensorsReporter.reportKeyValue(EventKeys.tablePlaqueEvent, EventKeys.failReason, "插屏播放失败");
        }

    }

    @Override
    public void onInterstitialAdPlayStart(AdInfo adInfo) {
        Logger.log(logTag + " onAdShowed");
        // The analytics events and the ad info are sent only after the game has received 'start'.
        played = true;
        playStartTime = System.currentTimeMillis();
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showinterstitialback_" + slotId + "('start')");
        reportShown();
        reportClick();
    }

    @Override
    public void onInterstitialAdPlayEnd(AdInfo adInfo) {
    }

    @Override
    public void onInterstitialAdClicked(AdInfo adInfo) {
        clicked = true;
        Logger.log(logTag + " onAdClicked");
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showinterstitialback_" + slotId + "('click')");
    }

    @Override
    public void onInterstitialAdClosed(AdInfo adInfo) {
        Logger.log(logTag + " onAdClosed");
        // Clearing waitingToShow stops a later load from replaying the ad on its own; played and
        // closeTime then hold what isPlayed and getCloseTime return.
        waitingToShow = false;
        played = false;
        closeTime = System.currentTimeMillis();
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showinterstitialback_" + slotId + "('close')");
    }
}
