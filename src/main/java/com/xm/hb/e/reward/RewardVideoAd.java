/*
 * Wraps one rewarded-video slot of the ad SDK. create builds the request and ad and registers the
 * instance as its own listener; prepare and show drive loading and playback. The SDK callbacks
 * report each stage to the game script through xm_jsbridge_loadrewardvideoback_ or
 * xm_jsbridge_showrewardvideoback_ calls named with the slot id. loadState goes from 0 to 1 in
 * requestLoad, to 2 in handleLoadSuccess, and back to 0 when a show starts or a load or play
 * fails. A show requested before the ad is ready sets pendingShow, which handleLoadSuccess then
 * carries out. Play start and close also send analytics events and update timing held by
 * AdManager.
 */
package com.xm.hb.e.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;
import com.xm.hb.ad.AdManager;
import com.xm.hb.ad.AdType;
import com.xm.hb.e.report.AdJsonUtils;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.EventNames;
import com.xm.hb.tracking.EventReporter;
import com.xm.hb.tracking.SensorsReporter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 激励视频广告
 */
public class RewardVideoAd implements WMRewardAdListener {
    private Activity activity;

    private WMRewardAdRequest rewardRequest; // 广告请求对象
    private WMRewardAd rewardAd; //激励视频广告对象

    private boolean clicked; //是否点击
    private boolean rewarded; //是否发放奖励

    private String codeId = "";
    private boolean playing; //正在播放
    /**
     * Set by show when the ad is not ready, so handleLoadSuccess plays the ad as soon as a load
     * finishes; showAd and a play error clear it.
     */
    private boolean pendingShow; //加载完成后是否需要展示
    /**
     * Counts show calls made while a load is running; once it passes 3 a fresh load is started,
     * and only showAd resets it to 0.
     */
    private int waitCount = 0;

    /**
     * Stays 0 until the first close, then holds the wall-clock millis of the latest close.
     */
    private long closeTime = 0;
    private long playStartTime = 0;

    //视频广告状态
    private int loadState; //加载状态

    private String toastMessage; //播放中弹窗内容
    private String toastTitle; //播放中弹窗标题

    /**
     * create replaces this with a tag that includes the slot id.
     */
    private String logTag = "XMRewardVideoAD -> ";

    // 第一次加载视频广告已经成功 标记
    private final String FIRTST_LOAD_SIGN_KEY = "FIRTST_LOAD_VIDEO_SIGN";
    // 第一次成功看视频广告标记
    private final String FIRTST_SHOW_SIGN_KEY = "FIRTST_SHOW_VIDEO_SIGN";


    /**
     * Private so instances come only from create, which wires up the SDK objects and the listener.
     */
    private RewardVideoAd() {
    }

    /**
     * 对外暴露的方法
     *
     * @param activity
     * @param codeId
     * @return
     */
    public static RewardVideoAd create(Activity activity, String codeId) {
        RewardVideoAd video = new RewardVideoAd();
        video.activity = activity;
        video.codeId = codeId;
        // The request carries the slot id and the global device id. The instance registers itself
        // as listener before resetState, so all SDK callbacks land in this object.
        video.rewardRequest = new WMRewardAdRequest(codeId, AppGlobalData.xmDeviceId, null);
        video.rewardAd = new WMRewardAd(activity, video.rewardRequest);
        video.rewardAd.setRewardedAdListener(video);
        video.resetState();
        video.setLogTag("XMRewardVideoAD "+codeId+" -> ");
        return video;
    }

    private void resetState() {
        this.loadState = 0;
        this.pendingShow = false;
        this.clicked = false;
        this.rewarded = false;
    }

    //======对外暴露方法======

    /**
     * 判断广告是否已准备好
     */
    public boolean isReady() {
        return rewardAd.isReady();
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * 关闭时间
     *
     * @return
     */
    public long getCloseTime() {
        return closeTime;
    }

    /**
     * Returns the first valid cached ad from the SDK, or null when the cache list is null or
     * empty; the eCPM and network fields in every report come from this entry.
     */
    public AdInfo getValidAdInfo() {
        List<AdInfo> cacheList =  rewardAd.checkValidAdCaches();
        if (cacheList != null && cacheList.size() > 0) {
            return cacheList.get(0);
        }
        return null;
    }

    /**
     * Null when there is no request, no cached ad, or the cached eCPM is empty.
     */
    public JSONObject getAdInfoJson() {
        if (rewardRequest == null) {
            return null;
        }
        AdInfo adInfo = getValidAdInfo();
        return AdJsonUtils.buildAdInfoJson(adInfo, codeId, AdType.RewardVideo.getCode());
    }

    /**
     * 预加载广告
     */
    public void prepare() {
        //已经准备好了
        if (isReady()) {
            // A ready ad skips loading, and the game gets 'repeat' instead of 'start'.
            loadState = 2;
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadrewardvideoback_" + codeId + "('repeat')");
        } else if (loadState == 0) {
            // Loads only from state 0, so prepare does nothing while a load is running (1) or when
            // the state is 2 but the SDK no longer reports ready.
            requestLoad();
        }
    }

    public void setLogTag(String logTag){
        this.logTag = logTag;
    }

    public void setToastMessage(String toast){
        // The literal text "null" is stored as null, which suppresses the toast at play start.
        toastMessage = "null".equals(toast) ? null: toast;
    }

    /**
     * 展示广告，未准备好时先加载
     */
    public void show() {
        Logger.info(logTag + "show: isReady: " + isReady() + ", mLoadState" + loadState);
        if (isReady()) {
            showAd();
        } else if (loadState == 1) { //正在加载
            // While loading, the show waits for handleLoadSuccess. For example, the fourth show
            // call during one load makes waitCount 4, which passes 3 and starts another load.
            pendingShow = true;
            waitCount++;
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('loading')");
            if (waitCount > 3) {
                requestLoad();
            }
        } else {
            // Covers idle, and loaded but not ready. The show is marked pending and a load starts,
            // and its success plays the ad.
            pendingShow = true;
            requestLoad();
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('loading')");
        }
    }

    /**
     *此方法方便JS端toast展示
     * @param text
     */
    public void setToastTitle(String text){
        toastTitle = "null".equals(text) ? null: text;
    }


    //======激励视频attach回调方法======
    private int retryCount = 0;
    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        AdInfo adInfo = getValidAdInfo();
        if (adInfo != null) {
            PrefsUtil.showDebugMessage("加载成功：" + codeId);
            // The first-load event fires at most once per install, and only for new players.
            reportFirstLoad(adInfo);
        }
        // A load counts as successful only if the SDK reports ready and a cached ad exists;
        // otherwise another load is requested and loadState stays 1.
        if (isReady() == false || adInfo == null) {
            requestLoad();
        } else {
            handleLoadSuccess();
        }
    }

    @Override
    public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
        Logger.info(logTag + "视频加载失败" + windMillError.getMessage());
        PrefsUtil.showDebugMessage("加载失败：" + codeId);
        // Back to idle so the next prepare or show can load again; a pending show stays set.
        loadState = 0;
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadrewardvideoback_" + codeId + "('fail')");
    }

    @Override
    public void onVideoAdPlayStart(AdInfo adInfo) {
        // playing stays true until onVideoAdClosed.
        playing = true;
        playStartTime = System.currentTimeMillis();
        Logger.info(logTag + "onAdShowed");
        reportFirstPlay(adInfo);
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('start')");
        try {
            // Besides the plain 'start' status, a JSON command stamped with the current time as
            // verifyStamp is sent, wrapped in single quotes inside the script call.
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("cmd", "reportstart");
            callbackJson.put("code", codeId);
            callbackJson.put("verifyStamp", System.currentTimeMillis());
            String jsonCallBackStr = callbackJson.toString();
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('" + jsonCallBackStr + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyAdShow(adInfo);

        if(adInfo != null)
            AdManager.getInstance().getVideoAd().setEcpm(""+AdJsonUtils.convertEcpm(adInfo.geteCPM()));
        AdManager.getInstance().getVideoAd().setCodeId(""+codeId);

        // A message with a title shows the custom toast and a message alone shows the video toast;
        // a title alone shows nothing.
        if (!TextUtils.isEmpty(toastMessage) && !TextUtils.isEmpty(toastTitle)) {
            NativeBridge.xm_jsbridge_showCustomtoast(toastMessage,toastTitle);
        }else if (!TextUtils.isEmpty(toastMessage)) {
            NativeBridge.xm_jsbridge_showVideoToast(toastMessage);
        }

        // Reports the eCPM of the current cache entry, not the adInfo passed to this callback.
        reportFirstShow();
    }

    @Override
    public void onVideoAdPlayEnd(AdInfo adInfo) {
        Logger.info(logTag + "onVideoFinish");
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('end')");
    }

    @Override
    public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
        Logger.info(logTag + "onAdShowFailed:" + windMillError.getMessage());
        // A failed play returns to idle and drops any pending show.
        loadState = 0;
        pendingShow = false;
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('error')");

        //播放出错时重新加载，展示前最多重试一次
        retryCount++;
        // showAd resets retryCount, so only the first error after each show reloads. The first
        // error makes the count 1 and reloads; a second makes it 2 and does not.
        if (retryCount < 2) {
            requestLoad();
        }
    }



    @Override
    public void onVideoAdClicked(AdInfo adInfo) {
        // clicked is read by notifyAdShow and cleared on close, on load success and in showAd.
        clicked = true;
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('click')");
        Logger.info(logTag + "onAdClicked");
    }

    @Override
    public void onVideoAdClosed(AdInfo adInfo) {
        playing = false;
        closeTime = System.currentTimeMillis();
        Logger.info(logTag + "onAdClosed");
        clicked = false;
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('close')");

        //转换为jsonObject，方便弹出结果
        try {
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("cmd", "reportclose");
            callbackJson.put("code", codeId);
            // rewarded is set by onVideoRewarded during this play and cleared only by the next
            // load success or show, so it tells whether this play earned the reward.
            callbackJson.put("isRewardVerify", rewarded);
            String jsonCallBackStr = callbackJson.toString();
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('" + jsonCallBackStr + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //更新插屏的最近展示时间，给插屏显示时做频率控制
        AdManager.getInstance().getSplashAd().setLastShowTime(System.currentTimeMillis());
    }

    @Override
    public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
        Logger.info(logTag + "onRewardArrived: " + rewarded);
        // Set before the game is notified, so the close payload that follows carries
        // isRewardVerify true.
        rewarded = true;
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('reward')");

        //转换为jsonObject，方便弹出结果
        try {
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("cmd", "reportreward");
            callbackJson.put("code", codeId);
            String jsonCallBackStr = callbackJson.toString();
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('" + jsonCallBackStr + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //======激励视频回调方法end======

    //======激励视频对内防范======
    private void requestLoad() {
        // The SDK load is started before the state moves to 1; the state stays 1 until the success
        // or error callback.
        rewardAd.loadAd();
        loadState = 1;
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadrewardvideoback_" + codeId + "('start')");
    }

    /**
     * Clears the click and reward flags for the newly loaded ad, then plays it if a show was
     * waiting.
     */
    private void handleLoadSuccess() {
        loadState = 2;
        clicked = false;
        rewarded = false;
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadrewardvideoback_" + codeId + "('success')");
        if (pendingShow) {
            showAd();
        }
    }

    /**
     * Plays without checking readiness. It resets retryCount, waitCount and the flags, and sets
     * loadState to 0 so the next prepare loads a new ad.
     */
    public void showAd() {
        Logger.info(logTag + "toShow: " + codeId);
        PrefsUtil.showDebugMessage("播放广告：" + codeId);
        retryCount = 0;
        rewardAd.show(activity, null);
        pendingShow = false;
        loadState = 0;
        clicked = false;
        rewarded = false;
        waitCount = 0;
    }

    /**
     * 数数 ecpm展现上报
     */

    private static int sequenceNum = 0;
    /**
     * Sends an eCPM show event for the cached ad. sequenceNum is static, so it counts reports
     * across all rewarded slots in the process. isFirstShow is true only the first time a new
     * player gets here, because the stored key blocks it afterwards.
     */
    private void reportFirstShow() {
        if (rewardRequest == null) {
            return;
        }

        AdInfo adInfo = getValidAdInfo();
        if (adInfo == null) {
            return;
        }
        boolean isFirstShow = false;
        if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.getString(FIRTST_SHOW_SIGN_KEY, ""))) {
            PrefsUtil.putString(FIRTST_SHOW_SIGN_KEY, "sign");
            isFirstShow = true;
        }

        //数数 上报ecpm展现
        try {
            JSONObject sensorsJson = new JSONObject();
            sensorsJson.put(EventKeys.ecpmNumberNc, AdJsonUtils.convertEcpm(adInfo.geteCPM()));
            sensorsJson.put(EventKeys.ecpmTypeNc, "激励视频");
            sensorsJson.put(EventKeys.ecpmPositionNc, codeId);
            sensorsJson.put(EventKeys.isFirstShow, isFirstShow);
            ++sequenceNum;
            sensorsJson.put(EventKeys.numberOfTimeNc, sequenceNum);
            sensorsJson.put(EventKeys.adPlace, "");
            SensorsReporter.reportEvent(EventKeys.ecpmNc, sensorsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportFirstLoad(AdInfo adInfo) {
        // Keyed in preferences, so the event fires once per install. The key is written only after
        // the event call completes without a JSONException.
        if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.getString(FIRTST_LOAD_SIGN_KEY, ""))) {
            // 首次加载成功埋点
            try {
                JSONObject json = new JSONObject();
                json.put("first_load_code", codeId);   // 填入广告位ID
                json.put("first_load_ecpm", AdJsonUtils.convertEcpm(adInfo.geteCPM()));
                EventReporter.reportJsonEvent(EventNames.firstLoadEcpm, json);
                PrefsUtil.putString(FIRTST_LOAD_SIGN_KEY, "sign");
            } catch (JSONException e) {
                Logger.warn(e.getMessage());
            }
        }
    }

    private void reportFirstPlay(AdInfo adInfo) {
        if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.getString(FIRTST_SHOW_SIGN_KEY, ""))) {
            // 首次播放视频埋点
            try {
                // A null adInfo skips the report. The show key is written by reportFirstShow,
                // which runs later in the same play start and reads it too.
                if (adInfo != null) {
                    JSONObject json = new JSONObject();
                    json.put("first_play_code", codeId);   // 填入广告位ID
                    json.put("first_play_ecpm", AdJsonUtils.convertEcpm(adInfo.geteCPM()));
                    EventReporter.reportJsonEvent(EventNames.firstPlayInfo, json);
                }
            } catch (JSONException e) {
                Logger.warn(e.getMessage());
            }
        }
    }

    /**
     * 开始播放时把广告信息传给游戏
     */
    private void notifyAdShow(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        try {
            // Reuses the shared payload and adds cmd reportpkgname plus the current click flag,
            // which is false at play start unless a click has already arrived.
            JSONObject adInfoJson = AdJsonUtils.buildAdInfoJson(adInfo, codeId, AdType.RewardVideo.getCode());
            adInfoJson.put("cmd", "reportpkgname");
            adInfoJson.put("isClick", clicked);//是否点击过广告
            String adInfoStr = adInfoJson.toString();
            Logger.info(logTag + "广告信息: " + adInfoStr);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_showrewardvideoback_" + codeId + "('" + adInfoStr + "')");
        } catch (JSONException e) {
            Logger.info("JSONException: " + e.getMessage());
        }
    }

    //======激励视频对内防范end======
}
