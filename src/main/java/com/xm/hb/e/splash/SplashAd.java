/*
 * Wraps one splash slot of the ad SDK, which loads and shows in a single call into the shared
 * splash container held by AdContainerHolder. show records whether this is the launch splash.
 * Unless the user is a natural-channel user, or a launch splash comes after the game has started,
 * it then makes the container visible, notifies the SplashAdCallback and starts the load. The SDK
 * callbacks report the show to analytics and the game. On failure or close they hide the
 * container, notify the callback and send launch close messages. setContainer must be called
 * before show, because that field is what is handed to the SDK.
 */
package com.xm.hb.e.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;
import com.xm.hb.ad.AdManager;
import com.xm.hb.ad.AdType;
import com.xm.hb.e.report.AdJsonUtils;
import com.xm.hb.ad.rule.SplashRule;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.engine.GameManager;
import com.xm.hb.util.Logger;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.SensorsReporter;
import com.xm.hb.view.AdContainerHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 开屏广告
 */
public class SplashAd implements WMSplashAdListener {
    /**
     * The constructor replaces this with a tag that includes the slot id.
     */
    private String logTag = "XMSplashAD -> ";

    private WMSplashAd splashAd;
    private WMSplashAdRequest request;

    private ViewGroup container; //展示广告的container
    /**
     * Optional; told when the container is shown and when the ad fails or closes.
     */
    private SplashAdCallback listener;

    private Activity activity;
    private String codeId; //广告位ID

    /**
     * Set on each show. A launch splash is skipped once the game is in progress, and it also sends
     * xm_jsbridge_laucnsplashadback messages.
     */
    private boolean launchSplash = false; //是否是启动的开屏
    /**
     * True from a successful present until close.
     */
    private boolean splashShown; //广告是否展示

    private long closeTime = 0; //广告关闭时间
    /**
     * Used only to log the load duration in onSplashAdSuccessLoad.
     */
    private long loadStartTime = 0; //开屏广告开关加载时间

    public interface SplashAdCallback {
        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * 广告关闭
         */
        void onAdClose();
    }

    /**
     * 私有化构造方法，外部不允许直接new
     * @param activity
     * @param codeId
     */
    private SplashAd(Activity activity,String codeId) {
        this.activity =activity;
        this.codeId = codeId;
        // Builds the request from the slot id alone and registers this object as the SDK listener.
        if (splashAd == null) {
            //创建广告请求和广告对象
            request =new WMSplashAdRequest(codeId,null,null);
            splashAd= new WMSplashAd(activity,request,this);
            logTag = "XMSplashAD "+codeId+" -> ";
        }
    }


    /**
     * 暴露外面用的方法
     *
     * @param activity 上下文对象
     * @param codeId 广告位ID
     * @return SplashAd
     */
    public static SplashAd create(Activity activity,String codeId) {
        return new SplashAd(activity,codeId);
    }

    /**
     * 数数 开屏广告展示上报
     */
    private static int sequenceNum = 0;
    /**
     * Reports the cached ad's eCPM, with SplashRule.launchStatus as the ad place. sequenceNum is
     * static and separate from the rewarded counter. The preference key makes isFirstShow true
     * only once per install, for new players.
     */
    private void reportShowEvent() {
        AdInfo adInfo = getValidAdInfo();
        if (adInfo == null) {
            return;
        }
        boolean isFirstShow = false;
        if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.getString("FIRTST_LOAD_SPLASH_SIGN", ""))) {
            PrefsUtil.putString("FIRTST_LOAD_SPLASH_SIGN", "sign");
            isFirstShow = true;
        }

        //数数 上报ecpm展现
        try {
            JSONObject sensorsJson = new JSONObject();
            sensorsJson.put(EventKeys.ecpmNumberNc, AdJsonUtils.convertEcpm(adInfo.geteCPM()));
            sensorsJson.put(EventKeys.ecpmTypeNc, "开屏");
            sensorsJson.put(EventKeys.ecpmPositionNc, codeId);
            sensorsJson.put(EventKeys.isFirstShow, isFirstShow);
            sequenceNum++;
            sensorsJson.put(EventKeys.numberOfTimeNc, sequenceNum);
            sensorsJson.put(EventKeys.adPlace, SplashRule.launchStatus);
            SensorsReporter.reportEvent(EventKeys.ecpmNc, sensorsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 传递给js广告信息
     */
    private void sendAdInfoToClient() {
        AdInfo adInfo = getValidAdInfo();
        if (adInfo == null) {
            return;
        }

        try {
            // The payload has isClick fixed to false and goes to a single splash info hook, not to
            // one named by slot id.
            JSONObject adInfoJson = AdJsonUtils.buildAdInfoJson(adInfo, codeId, AdType.Splash.getCode());
            adInfoJson.put("cmd", "reportpkgname");
            adInfoJson.put("isClick", false);//是否点击过广告
            String adInfoStr = adInfoJson.toString();
            Logger.info(logTag+"sendAdInfoToClient: 广告信息: " + adInfoStr);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_splashadinfo('" + adInfoStr + "')");
        } catch (JSONException e) {
            Logger.info("JSONException: " + e.getMessage());
        }
    }


    /**
     * 展示广告
     */
    private void showAd() {
        //自然量用户不播放广告
        if (AppGlobalData.isNatureChannel) {
            // Hides the container and returns before the listener is notified or any load starts.
            Logger.warn(logTag + " 自然量用户不播放插屏");
            AdContainerHolder.getInstance().getSplashContainer().setVisibility(View.INVISIBLE);
            return;
        }
        //进入游戏后不播放广告
        if (launchSplash && GameManager.getInstance().isInGame()) {
            // A launch splash that arrives after the game has started is dropped the same way.
            Logger.warn(logTag + " 已经进入游戏，不播放开屏广告了");
            AdContainerHolder.getInstance().getSplashContainer().setVisibility(View.INVISIBLE);
            return;
        }
        // Old views are cleared before the SDK fills the container.
        AdContainerHolder.getInstance().getSplashContainer().removeAllViews();
        AdContainerHolder.getInstance().getSplashContainer().setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAdShow();
        }
        // Start time for the duration log in onSplashAdSuccessLoad.
        loadStartTime = System.currentTimeMillis();
        // Load and show happen in one call, into the container set through setContainer.
        splashAd.loadAdAndShow(container);
        Logger.info(logTag + "showAd: 展示开屏广告");
        GameEngineManager.getInstance().sendToGame("xm_jsbridge_showsplashback_" + codeId + "('start')");
        if (launchSplash) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_laucnsplashadback('start')");
        }
    }


    /**
     * 销毁广告
     */
    public void destroy() {
        // Also hides the shared container; the listener is not notified.
        splashAd.destroy();
        AdContainerHolder.getInstance().getSplashContainer().setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the first valid cached ad, or null when the list is null or empty.
     */
    public AdInfo getValidAdInfo() {
        List<AdInfo> cacheList = splashAd.checkValidAdCaches();
        if (cacheList != null && cacheList.size() > 0) {
            return cacheList.get(0);
        }
        return null;
    }

    /**
     * 广告关闭时间
     * @return
     */
    public long getCloseTime() {
        return closeTime;
    }

    /**
     * 判断广告是否展示
     * @return
     */
    public boolean isShown() {
        return splashShown;
    }


    /**
     * Null when no ad is cached or its eCPM is empty.
     */
    public JSONObject getAdInfoJson() {
        AdInfo adInfo = getValidAdInfo();
        return AdJsonUtils.buildAdInfoJson(adInfo, codeId, AdType.Splash.getCode());
    }


    ///////////////////////////对外暴露的方法///////////////////////////

    public void setListener(SplashAdCallback listener) {
        this.listener = listener;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * 展示广告
     * 如果launchSplash为true，表示 启动开屏，否则Las开屏
     */
    public void show(boolean launchSplash) {
        this.launchSplash = launchSplash; //启动时展示
        if (splashAd != null) {
            Logger.debug(logTag + " show: isReady:" + splashAd.isReady());
            showAd();
        } else { //开屏广告未初始化
            Logger.warn(logTag + " 尚未初始化开屏广告！");
        }
    }

    //=============WMSplashAdListener回调start=====================================================
    //广告请求失败
    @Override
    public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
        Logger.debug(logTag+" failed:" + windMillError.getMessage());
        // The failure status reaches the game only once it is in game; before that only the
        // listener, launch and container steps below run.
        if (GameManager.getInstance().isInGame()) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_loadsplashback_" + codeId + "('fail')");
        }
        // A page showing this ad (SplashActivity) closes with it, and so do the launch flow and
        // the container.
        if (listener != null) {
            listener.onAdClose();
        }
        if (launchSplash) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_laucnsplashadback('close')");
        }
        AdContainerHolder.getInstance().getSplashContainer().setVisibility(View.INVISIBLE);
    }

    //广告请求成功
    @Override
    public void onSplashAdSuccessLoad(String placementId) {
        long now = System.currentTimeMillis();
        // Logs the millis since showAd set loadStartTime.
        Logger.debug(logTag+" onAdLoaded: 加载时间:" + ((now - loadStartTime)));
    }

    //展示成功
    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        // Both reports read the SDK cache, not the adInfo argument, and do nothing when the cache
        // is empty.
        splashShown = true;
        reportShowEvent();
        sendAdInfoToClient();
    }

    //点击开屏
    @Override
    public void onSplashAdClicked(AdInfo adInfo) {

    }

    //广告关闭回调
    @Override
    public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd splashEyeAd) {
        Logger.debug(logTag+" close");
        // Close mirrors failure: launch close message, listener close, then the container is
        // emptied and hidden.
        splashShown = false;
        closeTime = System.currentTimeMillis();

        if (launchSplash) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_laucnsplashadback('close')");
        }

        if (listener != null) {
            listener.onAdClose();
        }
        AdContainerHolder.getInstance().getSplashContainer().removeAllViews();
        AdContainerHolder.getInstance().getSplashContainer().setVisibility(View.INVISIBLE);

        //更新插屏的最近展示时间，给插屏显示时做频率控制
        AdManager.getInstance().getSplashAd().setLastShowTime(System.currentTimeMillis());
    }
    //=============WMSplashAdListener回调end=======================================================


}
