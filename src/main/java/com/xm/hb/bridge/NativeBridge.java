/*
 * Exposes static entry points that the game's script engine calls by name to reach native
 * features: platform login, Alipay authorization, payment and deduction signing, several ad
 * formats, toasts, web pages, APK download and install, clipboard, sharing and event reporting.
 * Results go back to the game only as script expressions passed to GameEngineManager.sendToGame,
 * such as xm_jsbridge_pay_callback('true'), so the game must define those global functions. Work
 * that touches views, windows or SDK UI is posted to mHandler and runs on the main thread. Alipay
 * calls run on new threads, and the query methods that return values run synchronously on whatever
 * thread calls them. Nearly every method reads AppActivity.instance, which must already be set
 * before the game calls in.
 */
package com.xm.hb.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import pay.alipay.result.AuthResult;
import pay.alipay.result.PayResult;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.hb.AppActivity;
import com.xm.hb.ad.AdManager;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.data.GameUserData;
import com.xm.hb.data.OutGameBean;
import com.xm.hb.data.ShareInfoBean;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.engine.GameManager;
import com.xm.hb.engine.SecurityReporter;
import com.xm.hb.engine.ShareManager;
import com.xm.hb.sdkinit.SdkManager;
import com.xm.hb.sdk.model.AgreementType;
import com.xm.hb.sdk.MpSdk;
import com.xm.hb.util.AdDownloadUtils;
import com.xm.hb.util.ApkInstaller;
import com.xm.hb.util.Logger;
import com.xm.hb.tracking.EventReporter;
import com.xm.hb.util.report.ReportEventType;
import com.xm.hb.tracking.SensorsReporter;
import com.xm.hb.view.ToastHelper;
import com.xm.hb.view.VideoToast;
import com.xm.hb.view.WebActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类封装了JavaScript与原生Java通信的接口
 */
public class NativeBridge {
    public static final String TAG = "NativeBridge";

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread in posting
     * order. This is why calls that touch windows, views, ads or SDK login are wrapped in
     * mHandler.post and return to the caller before their work has happened.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    //1.引擎JS调用原生 (引擎 ---->   原生)

    /**
     * 引擎JS用于告诉Native："当前引擎环境已就绪!"
     * 引擎JS在各个环境已就绪后，通过该方法通知Native
     *
     */
    public static void xm_nativebridge_clientready() {
        // The ready state is set on the main thread, so GameEngineManager sees it only after this
        // posted task runs, not when this method returns.
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_nativebridge_clientready");
            GameEngineManager.getInstance().setGameReady();
        });
    }

    ////2.原生调用引擎 (原生  ----->  引擎)

    //2.1->1登录/授权功能

    /**
     * 接口功能描述：获取游戏id
     * @return 游戏id
     */
    public static String xm_jsbridge_getGameId() {
        // Read straight from static config on the calling thread; nothing here needs the UI
        // thread.
        return AppConfigDef.gameId;
    }

    /**
     * 接口功能描述：登陆平台
     *
     * @param platform 平台类型:wx/alipay
     */
    public static void xm_jsbridge_loginplatform(String platform) {
        Logger.info("NativeBridge::xm_jsbridge_loginplatform->" + platform);
        // Only "wx" and "alipay" are handled. Any other string, including null, matches neither
        // branch, and the game then gets neither a complete nor an error callback.
        mHandler.post(() -> {
            if ("wx".equals(platform)) {
                SdkManager.getInstance().loginWeChat(new SdkManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String code) {
                        // The code is wrapped in single quotes so the game receives it as a string
                        // argument. For example, code abc produces
                        // xm_jsbridge_logincomplete('abc').
                        String callbackStr = String.format("xm_jsbridge_logincomplete('%s')", code);
                        GameEngineManager.getInstance().sendToGame(callbackStr);
                    }

                    @Override
                    public void onLoginFail(int errCode) {
                        // The numeric error is turned into text before formatting, so errCode -2
                        // reaches the game as xm_jsbridge_loginerror('-2').
                        String callbackStr = String.format("xm_jsbridge_loginerror('%s')", errCode + "");
                        GameEngineManager.getInstance().sendToGame(callbackStr);
                    }
                });
            } else if ("alipay".equals(platform)) {
                // Uses the same pair of callback functions as the "wx" branch, so the game handles
                // both platforms with one success and one error handler.
                SdkManager.getInstance().loginAliPay(new SdkManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String code) {
                        String callbackStr = String.format("xm_jsbridge_logincomplete('%s')", code);
                        GameEngineManager.getInstance().sendToGame(callbackStr);
                    }

                    @Override
                    public void onLoginFail(int errCode) {
                        String callbackStr = String.format("xm_jsbridge_loginerror('%s')", errCode + "");
                        GameEngineManager.getInstance().sendToGame(callbackStr);
                    }
                });
            }
        });
    }



    /**
     * 接口功能描述：支付宝授权
     *
     * @param authInfo 支付宝登录授权签名串
     */
    public static void jsbridge_auth(final String authInfo) {
        // Empty or null input returns without any callback, so the game must not wait on
        // jsbridge_auth_callback in that case.
        if (TextUtils.isEmpty(authInfo)) {
            return;
        }
        // authV2 blocks until the user leaves the Alipay UI, so the whole exchange runs on the
        // thread started at the end of this method. The result is also sent to the game from that
        // thread, not from the main one.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(AppActivity.instance);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // 获取授权的结果信息
                AuthResult authResult = new AuthResult(result, true);
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (authResult.getResultStatus().equals("9000") && authResult.getResultCode().equals("200")) {
                    // Success needs both resultStatus "9000" and result_code "200". Either one
                    // alone falls to the failure branch.
                    Log.d(TAG, "授权成功");
                    try {
                        // The success payload looks like
                        // jsbridge_auth_callback('{"success":true,"authCode":"x","openId":"y"}').
                        // If building it throws, the exception is only printed and the game gets
                        // no callback at all.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("success",true);
                        jsonObject.put("authCode",authResult.getAuthCode());
                        jsonObject.put("openId",authResult.getOpenId());
                        GameEngineManager.getInstance().sendToGame("jsbridge_auth_callback('" + jsonObject + "')");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // 其他状态值则为授权失败
                    try{
                        // The failure payload carries no status or reason; the game only learns
                        // that authorization did not succeed.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("success",false);
                        GameEngineManager.getInstance().sendToGame("jsbridge_auth_callback('" + jsonObject + "')");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        // 在子线程中调用
        new Thread(authRunnable).start();
    }

    /**
     * 接口功能描述：打开授权界面
     *
     * @param authInfo
     */
    public static void xm_jsbridge_openAuthorization(String authInfo) {
        // The activity is read once into a local so that the null check and the call use the same
        // object. With no activity, the request is dropped without notice.
        AppActivity activity = AppActivity.instance;
        if (null != activity) {
            activity.openWebPage(authInfo);
        }
    }


    //2.2->2支付功能

    /**
     * 接口功能描述：支付宝支付
     *
     * @param payInfo 支付宝支付签名串
     */
    public static void jsbridge_pay(final String payInfo) {
        // As with authorization, empty input returns with no jsbridge_pay_callback.
        if (TextUtils.isEmpty(payInfo)) {
            return;
        }

        // payV2 blocks while the payment UI is up, so it runs on its own thread and reports back
        // from there.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AppActivity.instance);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                //将支付结果封装
                PayResult payResult = new PayResult(result);
                //获取支付结果代码
                String resultStatus = payResult.getResultStatus();
                //如果支付成功，则给游戏反馈支付成功
                if (resultStatus.equals("9000")) {
                    Log.d(TAG, "支付成功");
                    // Only the status string "9000" is reported as 'true'. Every other status
                    // string is reported as 'false', with no further detail passed on.
                    GameEngineManager.getInstance().sendToGame("jsbridge_pay_callback('true')");
                    //如果支付失败，则给游戏反馈支付失败
                } else {
                    Log.d(TAG, "支付失败");
                    GameEngineManager.getInstance().sendToGame("jsbridge_pay_callback('false')");
                }
            }
        };

        // 在子线程中调用
        new Thread(payRunnable).start();
    }

    /**
     * 接口功能描述：打开支付界面
     *
     * @param payInfo
     */
    public static void xm_jsbridge_openPayAndAuthorization(String payInfo) {
        // Follows the same null-activity rule as openAuthorization, but hands the string to
        // openExternalUrl instead of openWebPage.
        AppActivity activity = AppActivity.instance;
        if (null != activity) {
            activity.openExternalUrl(payInfo);
        }
    }

    /**
     * 接口功能描述：支付宝代扣功能
     */
    public static void jsbridge_sign(final String signParams) {
        if (TextUtils.isEmpty(signParams)) {
            return;
        }
        // OpenAuthTask.execute reports through a callback rather than a return value, yet the call
        // is still started off the main thread. sendToGame is invoked from whichever thread the
        // SDK uses for that callback.
        Runnable signRunnable = new Runnable() {

            @Override
            public void run() {

                OpenAuthTask alipayClient = new OpenAuthTask(AppActivity.instance);
                Map<String, String> bizParams = new HashMap<>();
                // The caller's string is passed unchanged under the key sign_params and is the
                // only business parameter of the Deduct request.
                bizParams.put("sign_params", signParams);
                alipayClient.execute("com.bloom.fhddx", OpenAuthTask.BizType.Deduct, bizParams, new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int resultCode, String resultContent, Bundle extraData) {
                        // The result code here is an int, so success is the number 9000, unlike
                        // the string comparisons used for pay and auth.
                        if (resultCode == 9000) {
                            Log.d(TAG, "签约成功");
                            GameEngineManager.getInstance().sendToGame("jsbridge_sign_callback('true')");
                        } else {
                            Log.d(TAG, "签约失败");
                            GameEngineManager.getInstance().sendToGame("jsbridge_sign_callback('false')");
                        }
                    }
                }, true);
            }
        };

        // 在子线程中调用
        new Thread(signRunnable).start();
    }

    //2.3->1广告功能

    //2.3->1.1 广告功能->插屏广告

    public static void xm_jsbridge_loadinterstitialad(String params) {
        // The raw params are logged on the calling thread; parsing and loading happen later on the
        // main thread.
        Logger.debug("loadinterstitialad " + params);
        mHandler.post(() -> {
            try {
                // Only id is read. A missing id or malformed JSON throws JSONException, which is
                // logged, and no load is started.
                JSONObject json = new JSONObject(params);
                String id = json.getString("id");
                AdManager.getInstance().getInterAd().loadInterstitialAd(id);
            } catch (JSONException e) {
                Logger.error("loadExpressAd message error  " + e);
            }
        });

    }

    /**
     * 接口功能描述：显示插屏广告
     *
     * @param params
     */
    public static void xm_jsbridge_showinterstitialad(String params) {
        mHandler.post(() -> {
            Logger.debug("showinterstitialad: " + params);
            try {
                JSONObject json = new JSONObject(params);
                // Each of these three values is written to its static GameUserData field only when
                // its key is present. An absent key keeps the value from an earlier call. All
                // three are stored before either show call below runs.
                if(json.has("sixart")){
                    GameUserData.SixArt = json.getDouble("sixart");
                }
                if(json.has("gamelevel")){
                    GameUserData.GameLevel = json.getInt("gamelevel");
                }
                if(json.has("videoCount")){
                    GameUserData.VideoCNT = json.getInt("videoCount");
                }
                // forceShow must be present and true to take showInterstitialAd. A missing key or
                // false goes to showAd, so {"id":"a","forceShow":false} uses showAd.
                if (json.has("forceShow") && json.getBoolean("forceShow")) {
                    // 通过forceShow传递的参数判断是否强制显示
                    AdManager.getInstance().getInterAd().showInterstitialAd(json.getString("id"));
                } else {
                    AdManager.getInstance().getInterAd().showAd(json.getString("id"));
                }
            } catch (JSONException e) {
                Logger.error("showinterstitialad message error  " + e);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. It returns the interstitial module's JSON array
     * as text, reflecting its state at the moment of the call.
     */
    public static String xm_jsbridge_interstitialloadedinfo() {
        JSONArray ary = AdManager.getInstance().getInterAd().toJsonArray();
        Logger.debug("xm_jsbridge_interstitialloadedinfo: " + ary);
        return ary.toString();
    }

    //2.4->1.2 广告功能->激励视频广告

    /**
     * 接口功能描述：加载激励视频广告
     *
     * @param params
     */
    public static void xm_jsbridge_loadrewardvideoad(String params) {
        mHandler.post(() -> {
            Logger.debug("xm_jsbridge_loadrewardvideoad --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // A load needs only id; any other keys in params are ignored.
                AdManager.getInstance().getVideoAd().loadRewardVideo(json.getString("id"));
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_loadrewardvideoad message error  " + e.getMessage());
            }
        });
    }

    /**
     * 接口功能描述：更新激励视频广告的“平均单价”数据
     */

    public static void xm_jsbridge_syncEcpmAve(float ecpmAvg) {
        // Not posted: the minimum eCPM is handed to the video module on the calling thread
        // immediately, unchanged from the float the game passed.
        Logger.debug("xm_jsbridge_syncEcpmAve: ecpmAve: " + ecpmAvg);
        AdManager.getInstance().getVideoAd().setMinEcpm(ecpmAvg);
    }

    /**
     * 接口功能描述：显示激励视频广告
     *
     * @param params
     */
    public static void xm_jsbridge_showrewardvideo(String params) {
        mHandler.post(() -> {
            Logger.debug("xm_jsbridge_showrewardvideo --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // title and message are optional and become null when absent, while id is
                // required. A missing id aborts the show and only logs the error.
                AdManager.getInstance().getVideoAd()
                        .showRewardVideo(json.getString("id"), json.has("title") ? json.getString("title") : null,
                                json.has("message") ? json.getString("message") : null);
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showrewardvideo message error  " + e.getMessage());
            }
        });

    }

    /**
     * 接口功能描述：获取已经加载的激励视频广告列表
     */
    public static String xm_jsbridge_getrewardloadedinfo() {
        // Same synchronous snapshot as the interstitial query, taken from the reward video module.
        JSONArray ary = AdManager.getInstance().getVideoAd().toJsonArray();
        Logger.debug("xm_jsbridge_getrewardloadedinfo: " + ary);
        return ary.toString();
    }


    //2.3->数美公共广告接口

    /**
     * 接口功能描述：判断是否为广告用户
     */
    public static boolean xm_jsbridge_checkIsAdUser() {
        Logger.debug("xm_jsbridge_checkIsAdUser: " + SecurityReporter.getInstance().isAdUser());
        // Returns the reporter's ad-user flag as it stands at call time; nothing is cached on this
        // side.
        return SecurityReporter.getInstance().isAdUser();
    }

    /**
     * 接口功能描述：判断是否为数美判定的危险用户
     */
    public static boolean xm_jsbridge_checkIsShumengDangerUser() {
        Logger.debug("xm_jsbridge_checkIsShumengDangerUser: " + SecurityReporter.getInstance().isDangerUser());
        // Passes through the reporter's danger-user flag at call time, on the calling thread.
        return SecurityReporter.getInstance().isDangerUser();
    }

    /**
     * 接口功能描述：判断是否为开发者模式
     */
    public static boolean xm_jsbridge_checkIsDevelepMode() {
        Logger.debug("xm_jsbridge_checkIsDevelep: "
                + SecurityReporter.getInstance().isDevelopmentSettingsOn() + ", "
                + SecurityReporter.getInstance().isAdbEnabled() + ", "
                + SecurityReporter.getInstance().isVpnActive());
        // True as soon as any one of three conditions holds: developer settings on, ADB enabled,
        // or a VPN active. For example, a device with only a VPN up still returns true.
        return SecurityReporter.getInstance().isDevelopmentSettingsOn()
                || SecurityReporter.getInstance().isAdbEnabled()
                || SecurityReporter.getInstance().isVpnActive();
    }

    /**
     * 接口功能描述：判断是否有SIM卡
     */
    public static boolean xm_jsbridge_checkIsHaveSim() {
        Logger.debug("xm_jsbridge_checkIsHaveSim: " + SecurityReporter.getInstance().isSimPresent());
        // SIM presence is read from the reporter at call time, on the calling thread.
        return SecurityReporter.getInstance().isSimPresent();
    }


    //2.3->2.2 广告功能->开屏广告

    /**
     * 接口功能描述：显示开屏广告
     */
    public static void xm_jsbridge_showsplashad(String params) {
        mHandler.post(() -> {
            Logger.debug("xm_jsbridge_showsplashad: " + params);
            try {
                JSONObject json = new JSONObject(params);
                // This is the time since the splash module last showed, in milliseconds. It is
                // compared against delay, which the game supplies in seconds.
                long interval = (System.currentTimeMillis() - AdManager.getInstance().getSplashAd().getLastShowTime());
                // -1.0 is the threshold passed to showSplashAd when the game sends no minEcpm.
                double ecpmThreshold = -1.0;
                if (json.has("minEcpm")) {
                    ecpmThreshold = json.getDouble("minEcpm");
                }
                Logger.debug("showHotSplashAd 间隔时间：" + interval + " minEcpm:" + ecpmThreshold);
                // With delay 30 and a last show 20000 ms ago, 20000 < 30000, so nothing is shown.
                // At 31000 ms the check passes. Without a delay key there is no throttling at all.
                if (json.has("delay") && interval < json.getInt("delay") * 1000) {
                    return;//间隔小于delay秒时不展示开屏广告
                }
                // A missing id skips the show quietly, whereas most other ad calls throw and log
                // on a missing id. The false argument is fixed for every splash request made from
                // here.
                if (json.has("id")) {
                    AdManager.getInstance().getSplashAd().showSplashAd(json.getString("id"), false, ecpmThreshold);
                }
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showsplashad message error  " + e);
            }
        });
    }

    /**
     * 接口功能描述：获取已经加载好的开屏广告ID
     */
    public static String xm_jsbridge_splashloadedinfo() {
        // Synchronous snapshot of the splash module's loaded ads, returned as JSON text.
        JSONArray ary = AdManager.getInstance().getSplashAd().toJsonArray();
        Logger.debug("xm_jsbridge_splashloadedinfo: " + ary);
        return ary.toString();
    }

    //2.3->3.0 广告功能->专业版的信息流/banner广告

    /**
     * 接口功能描述：加载Express广告
     *
     * @param params
     */
    public static void xm_jsbridge_loadexpressad(String params) {
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_loadexpressad --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // A feed load needs only id. Parse errors here are logged at info level rather
                // than error.
                AdManager.getInstance().getFeedAd().loadFeedAd(json.getString("id"));
            } catch (JSONException e) {
                Logger.info("NativeBridge::xm_jsbridge_loadexpressad error--> " + e.getMessage());
            }
        });
    }

    /**
     * 接口功能描述：显示Express广告
     * @param params
     */
    public static void xm_jsbridge_showexpressad(String params) {
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_showexpressad --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // All four keys are required: id, integer top, and the two scale factors, which
                // are narrowed from double to float. Any missing key throws, and no ad is shown.
                AdManager.getInstance().getFeedAd().showFeedAd(
                        json.getString("id"),
                        json.getInt("top"),
                        (float)json.getDouble("scaleX"),
                        (float)json.getDouble("scaleY")
                );
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showexpressad --> error  " + e.getMessage());
            }
        });
    }

    /**
     * 接口功能描述：关闭Express广告
     * @param params
     */
    public static void xm_jsbridge_closeexpressad(String params) {
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_closeexpressad --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // id is optional; without it closeAd receives null, and the feed module decides
                // what a null id closes.
                String id = json.has("id") ? json.getString("id") : null;
                AdManager.getInstance().getFeedAd().closeAd(id);
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showexpressad --> error  " + e.getMessage());
            }
        });
    }

    /**
     * 接口功能描述：获取Express广告列表
     * @return
     */
    public static String xm_jsbridge_expressloadedinfo() {
        // Synchronous snapshot of the feed module's loaded ads on the calling thread.
        JSONArray ary = AdManager.getInstance().getFeedAd().toJsonArray();

        Logger.debug("xm_jsbridge_expressloadedinfo: " + ary);
        return ary.toString();
    }

    public static String xm_jsbridge_getHotUpdateBranch() {
        // Static config value returned directly on the calling thread.
        return AppConfigDef.hotUpdateBranch;
    }

    /**
     * 弹出Toast
     *
     * @param msg
     */
    public static void xm_jsbridge_showtoast(String msg) {
        // The message is logged at once, but the toast is built and shown on the main thread
        // because Toast needs a looper thread. It uses LENGTH_LONG.
        Logger.debug("showToast message: " + msg);
        mHandler.post(() -> {
            Toast.makeText(AppActivity.instance, msg, Toast.LENGTH_LONG).show();
        });
    }

    public static void xm_jsbridge_showCustomtoast(String title, String msg) {
        Logger.debug("showCustomtoast message: " + title);
        // Both title and msg must be non-empty and must not equal the literal text "null". If
        // either check fails, nothing is posted or shown.
        if (!TextUtils.isEmpty(title) && !"null".equals(title) && !TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            mHandler.post(() -> ToastHelper.showToast(AppActivity.instance, title, msg));
        }
    }

    public static void xm_jsbridge_showVideoToast(String msg) {
        Logger.debug("showVideoToast message: " + msg);
        // Same empty and literal "null" guard as the custom toast, applied to the single message.
        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            mHandler.post(() -> VideoToast.showVideoToast(AppActivity.instance, msg));
        }
    }

    public static void xm_jsbridge_showWeb(String url) {
        // Unlike most UI calls, this is not posted, so startActivity runs on whatever thread
        // invoked the bridge. The url is passed as the "url" extra.
        Intent intent = new Intent(AppActivity.instance, WebActivity.class);
        intent.putExtra("url", url);
        AppActivity.instance.startActivity(intent);
    }

    public static void xm_jsbridge_openScreenshot(boolean secure) {
        mHandler.post(() -> {
            Logger.info("xm_jsbridge_openScreenshot: " + secure);
            // FLAG_SECURE makes the system block screenshots and screen recording of this window.
            // Passing true adds the flag and false clears it, and the change is applied on the
            // main thread.
            if (secure) {
                AppActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                AppActivity.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });

    }

    public static void xm_jsbridge_exitgame(String msg) {
        Logger.debug("exitGame message: " + msg);
        // System.exit ends the process at once, without running activity lifecycle callbacks. msg
        // is only logged.
        System.exit(0);
    }

    public static void xm_jsbridge_enterGame() {
        Logger.info("NativeBridge::进入游戏主界面：xm_jsbridge_enterGame");
        // The entered flag is set before the home event is reported, and both happen synchronously
        // on the calling thread.
        GameManager.getInstance().setGameEntered(true);
        EventReporter.reportKeyValue(ReportEventType.GAME_HOME, "SuccessToHome", "1");
    }

    public static boolean xm_jsbridge_feedback() {
        // Returns true immediately. The feedback page opens later, when the posted task runs, and
        // always loads the fixed address.
        mHandler.post(() -> {
            AppActivity activity = AppActivity.instance;
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "http://feedback.partner.example/1025002/yijianfankui.html");
            activity.startActivity(intent);
        });
        return true;
    }

    public static boolean xm_jsbridge_logout() {
        // Returns true right away. The logout event with click 1 is reported later on the main
        // thread, and nothing else about the session changes here.
        mHandler.post(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("click", 1);
                EventReporter.reportJsonEvent("logout", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * 打开协议页面
     * @param type 1:用户协议 2:隐私协议 3:会员协议 4:续费协议
     */
    public static void xm_jsbridge_openAgreement(String type) {
        mHandler.post(() -> {
            Logger.debug("xm_jsbridge_openAgreement:" + type);
            // Codes map as 1 user, 2 privacy, 3 member and 4 renewal agreement; any other string
            // opens nothing.
            if (type.equals("1")) {
                MpSdk.ExtraApi.showAgreement(AgreementType.USER);
            } else if (type.equals("2")) {
                MpSdk.ExtraApi.showAgreement(AgreementType.PRIVACY);
            } else if (type.equals("3")) {
                MpSdk.ExtraApi.showAgreement(AgreementType.VipProtocol);
            } else if (type.equals("4")) {
                MpSdk.ExtraApi.showAgreement(AgreementType.RenewalProtocol);
            }
        });
    }

    public static void xm_jsbridge_vibrate(String type) {
        Logger.info("vibrate:" + type);
        // Runs on the calling thread. "1" vibrates for 300 ms and "2" for 1000 ms. Anything else
        // plays a pattern that waits 1000 ms, vibrates 1000 ms, then waits 1000 ms; repeat index
        // -1 makes it play once.
        Vibrator vibrator = (Vibrator) AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        if (type.equals("1")) {
            vibrator.vibrate(300L);
        } else if (type.equals("2")) {
            vibrator.vibrate(1000L);
        } else {
            vibrator.vibrate(new long[]{1000L, 1000L, 1000L}, -1);
        }
    }

    /**
     * 处理引擎发来的命令，按cmd字段分发
     */
    public static void xm_jsbridge_callbridge(String message) {
        // The whole command is handled on the main thread. An empty message returns early, and a
        // message without a cmd key throws JSONException, which is logged.
        mHandler.post(() -> {
            try {
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                JSONObject json = new JSONObject(message);
                // cmd is compared with each known name in turn; an unknown cmd matches no branch
                // and is ignored without any reply.
                String cmd = json.getString("cmd");
                if (!TextUtils.isEmpty(cmd) && cmd.equals("realName")) {
                    if (json.has("param")) {
                        json.getString("param");
                    }
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("ABTest")) {
                    // The following branches store param into static AppGlobalData fields. ABTest,
                    // userTag, isGoldExperience and AutoWin keep text, isNewPlayer keeps a
                    // boolean, and loginDayCount and drawCountSum keep integers. Each call
                    // overwrites the previous value.
                    AppGlobalData.aBTestConfig = (String) json.get("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("isNewPlayer")) {
                    AppGlobalData.isNewPlayer = json.getBoolean("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("loginDayCount")) {
                    AppGlobalData.loginDayCount = json.getInt("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("drawCountSum")) {
                    AppGlobalData.drawCountSum = json.getInt("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("userTag")) {
                    AppGlobalData.userTag = json.getString("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("isGoldExperience")) {
                    AppGlobalData.isGoldExperience = json.getString("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("AutoWin")) {
                    AppGlobalData.AutoWin = json.getString("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("hideunitysplash")) {
                    // 延迟1秒隐藏启动页
                    new CountDownTimer(1000L, 1000L) {
                        @Override
                        public void onFinish() {
                            // The timer is created inside the posted task, so it runs on the main
                            // looper. With a single 1000 ms interval, onFinish fires once after
                            // one second and hides the start splash layout on the UI thread.
                            AppActivity.instance.startSplashLayout.setVisibility(View.GONE);
                            cancel();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {}
                    }.start();
                }
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_callbridge message error  " + e);
            }
        });
    }

    public static String xm_jsbridge_callbridgedirect(String message) {
        Logger.debug("callbridgedirect: " + message);
        try {
            // Parsed on the calling thread. Only "cashverify" is recognized: its callback is
            // posted to the main thread, and the method returns "cashverify" without waiting for
            // it. Any other cmd, or invalid JSON, returns "".
            String cmd = new JSONObject(message).getString("cmd");
            if (!TextUtils.isEmpty(cmd) && cmd.equals("cashverify")) {
                mHandler.post(() -> GameEngineManager.getInstance().sendToGame("xm_jsbridge_callbridgeback_cashverify()"));
                return cmd;
            }
        } catch (JSONException e) {
            Logger.error("xm_jsbridge_callbridge message error  " + e);
        }
        return "";
    }

    //加载下载的apk列表
    public static String xm_jsbridge_getdownloadapkinfo(String beginTime) {
        Logger.debug("xm_jsbridge_getdownloadapkinfo: begintime: " + beginTime);
        // A beginTime that is null or not a decimal long leaves beginTimeMillis at 0, so the query
        // starts from time zero.
        long beginTimeMillis = 0L;
        try {
            beginTimeMillis = Long.parseLong(beginTime);
        } catch (NumberFormatException e) {
            Logger.error("xm_jsbridge_getdownloadapkinfo: begintime error " + e);
        }
        JSONArray apkInfo = AdDownloadUtils.getDownloadApkInfo(AppActivity.instance, beginTimeMillis);
        Log.d("ADDownloaderUtils", apkInfo.toString());
        return apkInfo.toString();
    }

    //检测apk是否已安装
    public static boolean xm_jsbridge_checkAppIsInstall(String packageName) {
        Logger.debug("xm_jsbridge_checkAppIsInstall: " + ApkInstaller.getInstance().isAppInstalled(AppActivity.instance, packageName));
        // Install state comes from ApkInstaller for the given package name and is evaluated on the
        // calling thread.
        return ApkInstaller.getInstance().isAppInstalled(AppActivity.instance, packageName);
    }

    //批量检测app是否已安装，返回 包名->是否安装 的json
    public static String xm_jsbridge_checkappinstall(String packageNames) {
        Logger.debug("checkappinstall2->" + packageNames);
        List<String> list;
        try {
            // The argument must be a JSON array of strings such as ["a.b","c.d"]. A parse failure,
            // or the JSON literal null, returns null rather than an empty object.
            list = new Gson().fromJson(packageNames, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (list == null) {
            return null;
        }
        Map<String, Boolean> installMap = new HashMap<>();
        for (String packageName : list) {
            boolean installed = false;
            PackageInfo packageInfo;
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which is how false is produced. A package that resolves yields true.
                packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.info("NativeBridge::xm_jsbridge_checkappinstall->未安装该包:" + packageName);
                packageInfo = null;
            }
            if (packageInfo != null) {
                installed = true;
            }
            // Results go into a HashMap, so a repeated name collapses to one entry and the output
            // order need not match the input order.
            installMap.put(packageName, installed);
        }
        // An empty list leaves the map empty, and the method again returns null. Otherwise,
        // ["a","b"] with only a installed gives {"a":true,"b":false}.
        if (installMap.size() != 0) {
            Logger.debug(installMap.toString());
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Boolean> entry : installMap.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
        return null;
    }

    //下载游戏apk，并回传下载进度
    public static void xm_jsbridge_downloadgame(String gameInfo) {
        mHandler.post(() -> {
            Logger.debug("xm_jsbridge_downloadgame gameInfo: " + gameInfo);
            if (TextUtils.isEmpty(gameInfo)) {
                Logger.error("请传入游戏信息");
                return;
            }
            // Gson maps the JSON onto OutGameBean. Its download url, appid and title go to
            // ApkInstaller, and appid tags every callback sent to the game.
            OutGameBean gameBean = new Gson().fromJson(gameInfo, OutGameBean.class);
            ApkInstaller.getInstance()
                    .downloadApk(AppActivity.instance, gameBean.getDownload_url(), gameBean.getAppid(), gameBean.getTitle(), new ApkInstaller.DownloadCallback() {
                @Override
                public void onFailed() {
                    // On failure, the game is told only which appid failed.
                    GameEngineManager.getInstance().sendToGame("xm_jsbridge_downloadfail('" + gameBean.getAppid() + "')");
                }

                @Override
                public void onProgress(float percent) {
                    // Each progress report is a JSON object such as {"appid":"g1","percent":42.5}.
                    // If building it fails, an empty string is sent inside the quotes instead.
                    JSONObject json = new JSONObject();
                    String progressStr;
                    try {
                        json.put("appid", gameBean.getAppid());
                        json.put("percent", percent);
                        progressStr = json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressStr = "";
                    }
                    GameEngineManager.getInstance().sendToGame("xm_jsbridge_downloadprogress('" + progressStr + "')");
                }

                @Override
                public void onComplete(File file) {
                    // A finished download goes straight to the installer with the file's absolute
                    // path; no completion callback is sent to the game.
                    ApkInstaller.getInstance().installApk(AppActivity.instance, file.getAbsolutePath());
                }
            });
        });
    }

    //安装本地的apk
    public static void xm_jsbridge_installapkbypath(String path) {

        Logger.debug("xm_jsbridge_installapkbypath: path: " + path);

        // A null path returns before any other check, and a path for which isAppInstalled answers
        // true also returns without installing.
        if (path == null) {
            Logger.debug("xm_jsbridge_installapkbypath: path is null");
            return;
        }
        if (ApkInstaller.getInstance().isAppInstalled(AppActivity.instance, path)) {
            Logger.debug("xm_jsbridge_installapkbypath: this apk already is installed");
            return;
        }
        ApkInstaller.getInstance().installApk(AppActivity.instance, path);
    }

    //检测文件是否存在
    public static boolean xm_jsbridge_checkFileIsExist(String path) {
        // isFile is false for both a directory and a missing path, so only an existing regular
        // file returns true.
        File file = new File(path);
        Logger.debug("xm_jsbridge_checkFileIsExist: " + file.isFile());
        return file.isFile();
    }

    //启动另外一个app
    public static boolean xm_jsbridge_jumpotherapp(String packageName) {
        Logger.debug("jumpOtherApp: " + packageName);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry. The game then gets jumpothersuc or jumpotherfail with the package name,
        // and the boolean return repeats the same outcome.
        Intent intent = AppActivity.instance.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            AppActivity.instance.startActivity(intent);
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_jumpothersuc('" + packageName + "')");
        } else {
            Logger.debug("jumpOtherApp " + packageName + " error:  intent == null");
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_jumpotherfail('" + packageName + "')");
        }
        return intent != null;
    }

    //获取包名和版本号
    public static String xm_jsbridge_getPackInfo(String packageName) {
        Logger.debug("xm_jsbridge_getPackInfo->" + packageName);
        JSONObject json = new JSONObject();
        String packInfo = "";
        try {
            PackageInfo packageInfo;
            // A null or empty name reports this app's own package. Any failure, such as an unknown
            // package, is printed and "" is returned. Success gives text like
            // {"packageName":"p","versionName":"1.0"}.
            if (packageName == null || packageName.equals("")) {
                packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(AppActivity.instance.getPackageName(), 0);
            } else {
                packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
            }
            json.put("packageName", packageInfo.packageName);
            json.put("versionName", packageInfo.versionName);
            packInfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    private static final int DIY_KEY_POINT = 10466;
    private static final String DIY_KEY_POINT_VALUE = "10466";
    /**
     * 上报自定义锚点
     */
    public static void xm_jsbridge_diyKeyPoint() {
        Logger.info("NativeBridge::上报自定义锚点：" + DIY_KEY_POINT + ", value: " + DIY_KEY_POINT_VALUE);
    }

    /**
     * 上报自定义锚点
     * @param point  锚点
     * @param value  计费值
     */
    public static void xm_jsbridge_reportDiyAnchorPoint(int point, String value) {
        mHandler.post(() -> {
            Logger.info("NativeBridge::上报自定义锚点：" + point + ", value: " + value);
        });
    }

    /**
     * 上报埋点数据（神策）
     * @param eventName
     * @param property
     */
    public static void xm_jsbridge_reportEvent_ShenCe(String eventName, String property) {
        mHandler.post(()->{
            try {
                // Properties are optional. Empty input reports the event with null properties, and
                // invalid JSON is logged but still reported with null properties, so bad
                // properties never drop the event itself.
                if (!TextUtils.isEmpty(property)) {
                    JSONObject json = new JSONObject(property);
                    SensorsReporter.reportEvent(eventName, json);
                } else {
                    SensorsReporter.reportEvent(eventName, null);
                }
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_reportEvent: eventProp JSON解析失败" + e.getMessage());
                SensorsReporter.reportEvent(eventName, null);
            }
        });
    }

    public static void xm_jsbridge_getABTestConfig() {
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_getABTestConfig: ");
        });
    }

    /**
     * @param abType  ABTtype
     */
    public static void xm_jsbridge_getABTestGroup(String abType) {

        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_getABTestGroup: " + abType);
        });
    }

    /**
     * 获取用户所在城市
     */
    public static String xm_jsbridge_getUserCity() {
        Logger.debug("xm_jsbridge_getUserCity: " + AppGlobalData.userCity);
        // Returns the static value as currently stored, on the calling thread.
        return AppGlobalData.userCity;
    }

    public static void xm_jsbridge_reportCashSafeData() {


    }





    /**
     * 根据分享渠道分享信息
     *
     * @param jsonStr
     */
    public static void xm_jsbridge_sharewithqr(String jsonStr) {
        mHandler.post(() -> {
            Logger.debug("share message: " + jsonStr);
            // Parsed with Gson on the main thread. Only platform "wx" leads to a share; any other
            // platform is ignored.
            ShareInfoBean shareInfoBean = new Gson().fromJson(jsonStr, ShareInfoBean.class);
            Logger.debug("share message: " + shareInfoBean.getQrcodeUrl());
            if (shareInfoBean.getPlatform().equals("wx")) {
                ShareManager.getInstance().shareWithQr(shareInfoBean);
            }
        });

    }

    /**
     * 复制内容到剪切板
     *
     * @param text 内容
     */
    public static void xm_jsbridge_setclipboarddata (String text) {
        try {
            // Runs on the calling thread. The finally block always sends 'complete' after the
            // outcome, so the game receives two callbacks per call: 'success' then 'complete', or
            // 'fail' then 'complete'.
            ClipboardManager clipboard = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            // "Label" is only the clip's description label; the text argument is what gets placed
            // on the clipboard.
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_clipback('success')");
        } catch (Exception e) {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_clipback('fail')");
            e.printStackTrace();
        } finally {
            GameEngineManager.getInstance().sendToGame("xm_jsbridge_clipback('complete')");
        }
    }

    /**
     * 获取剪切板内容
     */
    public static String xm_jsbridge_getClipboardContent() {
        // Delegates to ShareManager and returns its result synchronously on the calling thread.
        String clipText = ShareManager.getInstance().getClipboardText();
        Logger.debug("xm_jsbridge_getClipboardContent：" + clipText);

        return clipText;
    }

    public static void xm_jsbridge_getUserConfig() {
        mHandler.post(() -> {
            Logger.debug("xm_jsbridge_getUserConfig");
            // The config request starts from the main thread, and both outcomes end in a call to
            // xm_jsbridge_userConfigBack.
            SdkManager.getInstance().getGameConfig(new SdkManager.ConfigCallback() {
                @Override
                public void onError() {
                    // The empty string leaves the parentheses empty, so on error the game runs
                    // xm_jsbridge_userConfigBack() with no argument.
                    String backStr = "xm_jsbridge_userConfigBack(" + "" + ")";
                    GameEngineManager.getInstance().sendToGame(backStr);
                }
                @Override
                public void onConfigLoaded(JSONObject configJson) {
                    // Unlike most callbacks here, the JSON is inserted without quotes, so the game
                    // receives an object literal rather than a string.
                    String backStr = "xm_jsbridge_userConfigBack(" + configJson.toString() + ")";
                    GameEngineManager.getInstance().sendToGame(backStr);
                }
            });
        });
    }

 // 关闭买量广告banner
    public static void xm_jsbridge_closebannerad(String params) {
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_closebannerad --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // Follows the same optional-id rule as closing a feed ad, but targets the banner
                // module.
                String id = json.has("id") ? json.getString("id") : null;
                AdManager.getInstance().getBannerAd().closeAd(id);
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showbannerad --> error  " + e.getMessage());
            }
        });
    }

    /**
     * banner广告展示
     * @param params json的string格式 {id: 代码位key}
     */
    public static void xm_jsbridge_showbannerad(String params) {
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_showbannerad --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // A banner show needs only id; unlike feed ads, no position or scale values are
                // passed.
                AdManager.getInstance().getBannerAd().showBannerAd(json.getString("id")
                );
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showbannerad --> error  " + e.getMessage());
            }
        });
    }
    /**
     * banner广告加载
     * @param params json的string格式 {id: 代码位key}
     */
    public static void xm_jsbridge_loadbannerad(String params) {
        mHandler.post(() -> {
            Logger.info("NativeBridge::xm_jsbridge_loadbannerad --> " + params);
            try {
                JSONObject json = new JSONObject(params);
                // A banner load needs only id. Parse errors are logged at info level rather than
                // error.
                AdManager.getInstance().getBannerAd().loadBannerAd(json.getString("id"));
            } catch (JSONException e) {
                Logger.info("NativeBridge::xm_jsbridge_loadbannerad error--> " + e.getMessage());
            }
        });
    }

    // 获取banner广告列表
    public static String xm_jsbridge_bannerloadedinfo() {
        // Synchronous snapshot of the banner module's loaded ads, returned as JSON text.
        JSONArray ary = AdManager.getInstance().getBannerAd().toJsonArray();
        Logger.debug("xm_jsbridge_bannerloadedinfo: " + ary);
        return ary.toString();
    }
}
