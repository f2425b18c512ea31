/*
 * Gates the hand-off from native start-up to the Unity game using five ReadyFlag objects: game,
 * SDK, account, channel and config. Each setter flips its flag once, reports a joinPrepare event
 * and posts a readiness check to the main thread. When all five are set, tryRunClientReadyback
 * runs once. It builds a JSON client-info payload and either hands it to PassCheckActivity (nature
 * channel) or sends it to the game through UnitySendMessage. startReadyPolling refetches account
 * and config until both are ready. init must run before the account, channel, config and SDK
 * setters, because they use their flags without a null check.
 */
package com.xm.hb.engine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;
import com.xm.hb.AppActivity;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.data.BlackPassConfigBean;
import com.xm.hb.data.RealNameConfigBean;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.sdkinit.SdkManager;
import com.xm.hb.sdk.MpSdk;
import com.xm.hb.sdk.listener.InitListener;
import com.xm.hb.sdk.result.SdkResult;
import com.xm.hb.util.Logger;
import com.xm.hb.tracking.EventNames;
import com.xm.hb.tracking.EventReporter;
import com.xm.hb.tracking.ReportSwitch;
import com.xm.hb.view.PassCheckActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEngineManager {
    /**
     * scheduleReadyCheck posts through this handler, so tryRunClientReadyback, and the
     * CountDownTimer it may create, run on the main looper.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static GameEngineManager instance;

    public static GameEngineManager getInstance() {
        if (instance == null) {
            instance = new GameEngineManager();
        }
        return instance;
    }

    /**
     * Set true only when the payload goes straight to the game; NoticeManager.showNoticeBar reads
     * it through isBackRunning and shows nothing while it is false.
     */
    private boolean backRunning = false;
    /**
     * Incremented on the first complete readback and never reset, so later checks return early and
     * the payload is built and sent at most once for this instance.
     */
    private int readbackCount;
    private UnityPlayer unityPlayer;
    private ReadyFlag gameReady;
    private ReadyFlag sdkReady;             ///< sdk初始化完毕
    private ReadyFlag accountReady;         ///< 账号获取完毕
    private ReadyFlag channelReady;         ///< 渠道获取完毕
    private ReadyFlag configReady;          ///< 配置获取完毕
    /**
     * 200 ms ticks over 60000 ms give about 300 polling ticks per timer.
     */
    private final int tickMillis = 200;
    private final int timeoutMillis = 60000;
    /**
     * onResume forwards to the game only when both this and paused were set through the setters
     * below.
     */
    public boolean resumable = false;
    public boolean paused = false;

    /**
     * Each call replaces the account, channel, SDK and config flags, clearing their ready state
     * and elapsed time; gameReady is kept if it already exists. Account and config get a 3000 ms
     * refetch timeout for polling; the others keep -1 and are never polled.
     */
    public void init(UnityPlayer unityPlayer) {
        this.unityPlayer = unityPlayer;
        if (gameReady == null) {
            gameReady = new ReadyFlag();
        }
        accountReady = new ReadyFlag(3000);
        channelReady = new ReadyFlag();
        sdkReady = new ReadyFlag();
        configReady = new ReadyFlag(3000);
    }

    /**
     * The call targets the Unity object "NativeListenerSingleton", method "OnNativeListener", with
     * methodName as its single string argument. Before the game is ready the message is dropped
     * with an error log, not queued.
     */
    public void sendToGame(String methodName) {
        if (isGameReady()) {
            UnityPlayer.UnitySendMessage("NativeListenerSingleton", "OnNativeListener", methodName);
        } else {
            Logger.error("GameEngineMgr::invoke->游戏引擎还未启动");
        }
    }

    /**
     * The null checks in these getters report "not ready" before init or setGameReady has created
     * the flag.
     */
    public boolean isGameReady() {
        if (gameReady == null) {
            return false;
        }
        return gameReady.ready;
    }

    public boolean isBackRunning() {
        return backRunning;
    }

    public boolean isAccountReady() {
        if (accountReady == null) {
            return false;
        }
        return accountReady.ready;
    }

    public boolean isChannelReady() {
        if (channelReady == null) {
            return false;
        }
        return channelReady.ready;
    }

    public boolean isConfigReady() {
        if (configReady == null) {
            return false;
        }
        return configReady.ready;
    }

    public boolean isSdkReady() {
        if (sdkReady == null) {
            return false;
        }
        return sdkReady.ready;
    }

    public void onPause() {
        if (isGameReady()) {
            sendToGame("xm_jsbridge_onpause()");
        }
    }

    public void onResume() {
        if (isGameReady() && paused && resumable) {
            sendToGame("xm_jsbridge_onresume()");
        }
    }

    public void scheduleReadyCheck() {
        mainHandler.post(() -> tryRunClientReadyback());
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * The only setter that creates its flag when missing, so the game can report ready before
     * init, and init keeps that flag. Like the other setters, it acts only on the first
     * transition: repeat calls neither re-report nor re-check.
     */
    public void setGameReady() {
        if (gameReady == null) {
            gameReady = new ReadyFlag();
        }
        if (!gameReady.ready) {
            Logger.info("GameEngineMgr::setGameReady->游戏引擎准备完毕");
            gameReady.ready = true;
            // Position codes used by the setters: 900 game, 901 config, 902 account, 903 channel,
            // 904 SDK; 1004 is reported after the payload is sent to the game.
            EventReporter.reportKeyValue(EventNames.joinPrepare,
                    EventNames.position, "900");
            // Posting instead of calling directly means the check runs later on the main thread,
            // even when a setter is called from another thread.
            scheduleReadyCheck();
        }
    }

    public void setAccountReady() {
        if (!accountReady.ready) {
            Logger.info("GameEngineMgr::setXmAccountReady->星舟账号准备完毕");
            accountReady.ready = true;
            EventReporter.reportKeyValue(EventNames.joinPrepare,
                    EventNames.position, "902");
            scheduleReadyCheck();
        }
    }

    public void setChannelReady() {
        if (!channelReady.ready) {
            Logger.info("GameEngineMgr::setXmChannelReady->星舟渠道准备完毕");
            channelReady.ready = true;
            EventReporter.reportKeyValue(EventNames.joinPrepare,
                    EventNames.position, "903");
            scheduleReadyCheck();
        }
    }

    public void setConfigReady() {
        if (!configReady.ready) {
            Logger.info("GameEngineMgr::setXmConfigReady->星舟配置准备完毕");
            configReady.ready = true;
            EventReporter.reportKeyValue(EventNames.joinPrepare,
                    EventNames.position, "901");
            scheduleReadyCheck();
        }
    }

    public void setSdkReady() {
        if (!sdkReady.ready) {
            Logger.info("GameEngineMgr::setXmSDKReady->星舟sdk初始化完毕");
            sdkReady.ready = true;
            EventReporter.reportKeyValue(EventNames.joinPrepare,
                    EventNames.position, "904");
            scheduleReadyCheck();
        }
    }


    /**
     * Must follow init, since the checks read the account and config flags. The timer stops early
     * once both are ready. onFinish marks nothing, so after 60 s refetching simply stops.
     */
    public void startReadyPolling() {
        /// 轮询账号和配置是否准备完毕
        new CountDownTimer(timeoutMillis, tickMillis) {  // 每次等待200ms，等待60秒
            public void onTick(long millisUntilFinished) {
                if (checkAccountAndConfig()) {
                    cancel();
                }
            }
            public void onFinish() {
                cancel();
            }
        }.start();
    }

    private boolean checkAccountAndConfig() {
        // & and not &&: both checks run on every tick, so each refetches on its own schedule.
        return checkAccountReady() & checkConfigReady();
    }

    /**
     * Each unready tick adds 200 ms. At 3000 ms, which is 15 ticks, the counter resets and
     * initCoreService runs again, so one 60 s poll refetches about 20 times.
     */
    private boolean checkAccountReady() {
        if (isAccountReady()) {
            return true;
        }

        accountReady.elapsed += tickMillis;
        if (accountReady.elapsed >= accountReady.timeout) {
            accountReady.elapsed = 0;
            Logger.info("GameEngineMgr::checkXMUserIdReady->重新获取星舟账号");
            SdkManager.getInstance().initCoreService();
        }
        return false;
    }

    private boolean checkConfigReady() {
        if (isConfigReady()) {
            return true;
        }

        // Same scheme as the account check: getGameConfig(null) is retried every 15 ticks (3000
        // ms) until config is ready.
        configReady.elapsed += tickMillis;
        if (configReady.elapsed >= configReady.timeout) {
            configReady.elapsed = 0;
            Logger.info("GameEngineMgr::checkXMUserIdReady->重新获取星舟配置");
            SdkManager.getInstance().getGameConfig(null);
        }
        return false;
    }

    /**
     * All five flags must be set. readbackCount is checked only after readiness, so early calls do
     * not use up the single run.
     */
    private void tryRunClientReadyback() {
        final boolean isReady = isSdkReady() && isGameReady()
                && isAccountReady() && isConfigReady() && isChannelReady();
        if (!isReady) {
            Logger.info("GameEngineMgr::runClientReadyback->some data not ready! "
                    + " isXmSDKReady:" + isSdkReady()
                    + " isGameReady:" + isGameReady()
                    + " isXmAccountReady:" + isAccountReady()
                    + " isXmChannelReady:" + isChannelReady());
            return;
        }
        if (readbackCount > 0) {
            return;
        }
        readbackCount++;
        Logger.info("GameEngineMgr::runClientReadyback->all ready! ");

        // Fallback user ID is the current time in milliseconds written as a decimal string, so the
        // payload's userId is never empty.
        if (TextUtils.isEmpty(AppGlobalData.xmUserId)) {
            AppGlobalData.xmUserId = "" + System.currentTimeMillis();
            Logger.info("GameEngineMgr::runClientReadyback->xmUserId 未获取到,自动生成: " + AppGlobalData.xmUserId);
        }

        //判断修改渠道包
        modifyChannelInfo();
        // modifyChannelInfo runs first because its callback may overwrite channelCode and
        // isNatureChannel, which both the payload and the branch below read. The result has the
        // form xm_jsbridge_clientreadyback('{"debug":…}').
        String methodName = "xm_jsbridge_clientreadyback"
                + "('" + buildClientInfo().toString() + "')";
        // Nature channel: the game does not receive the payload here. It travels to
        // PassCheckActivity as the "backString" extra. The timer repeats the launch every 200 ms
        // until PassCheckActivity.instance is non-null or 60 s pass.
        if (AppGlobalData.isNatureChannel) {
            backRunning = false;
            startPassCheckActivity(methodName);
            new CountDownTimer(timeoutMillis, tickMillis) {  // 每次等待
                public void onTick(long millisUntilFinished) {
                    if (PassCheckActivity.instance != null) {
                        cancel();
                    } else {
                        startPassCheckActivity(methodName);
                    }
                }
                public void onFinish() {
                    cancel();
                }
            }.start();
        } else {
            Logger.info("GameEngineMgr::runClientReadyback->run back:" + methodName);
            // Setting this enables the notification bar in NoticeManager; login codes are then
            // sent and position 1004 is reported.
            backRunning = true;
            reportRealName();

            sendToGame(methodName);
            ///发送登录时的风控码
            SecurityReporter.getInstance().reportLoginCodes();
            EventReporter.reportKeyValue(EventNames.joinPrepare,
                    EventNames.position, "1004");
        }
        // The unityLoginProcess event is reported in both branches with version, nature flag and
        // the final channel code.
        try {
            JSONObject json = new JSONObject();
            json.put("game_version", AppGlobalData.versionName);
            json.put("native", AppGlobalData.isNatureChannel);
            json.put("channel_code", AppGlobalData.channelCode);
            EventReporter.reportJsonEvent(EventNames.unityLoginProcess, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ReportSwitch.setEnabled(false);
    }

    /**
     * Builds a flat JSON of config values, IDs and device details. An exception stops the filling,
     * so the returned object, never null, holds only the keys put before the failure.
     */
    private JSONObject buildClientInfo() {
        JSONObject clientInfo = new JSONObject();
        try {
            clientInfo.put("debug", AppConfigDef.debug);
            clientInfo.put("gameid", AppConfigDef.gameId);
            clientInfo.put("gameName", AppConfigDef.gameName);
            clientInfo.put("gameserverurl", AppConfigDef.gameServerUrl);
            clientInfo.put("versionCode", AppGlobalData.versionName); //此处versionCode实际写成versionName
            clientInfo.put("userId", AppGlobalData.xmUserId);
            clientInfo.put("deviceId", AppGlobalData.xmDeviceId);
            clientInfo.put("signatureD", SdkManager.getInstance().getEmptyValue());
            clientInfo.put("channelCode", AppGlobalData.channelCode);
            clientInfo.put("apkChannelCode", AppGlobalData.apkChannelCode);
            clientInfo.put("isNatureChannel", AppGlobalData.isNatureChannel);
            clientInfo.put("stationInOut", AppGlobalData.stationInOut);
            clientInfo.put("marketingPlatform", AppGlobalData.marketingPlatform);
            clientInfo.put("packageName", AppGlobalData.packageName);
            clientInfo.put("oaid", AppGlobalData.OAID);
            clientInfo.put("shumengId", AppGlobalData.ShumengId);
            clientInfo.put("umsGroup", AppGlobalData.umsGroup);
            clientInfo.put("imei", MpSdk.ExtraApi.getImei(AppActivity.instance));
            clientInfo.put("androidId", MpSdk.ExtraApi.getAndroidId(AppActivity.instance));
            clientInfo.put("versionName", AppGlobalData.versionName);
            clientInfo.put("phoneModel", MpSdk.ExtraApi.getModel(AppActivity.instance));
            clientInfo.put("phoneBrand", MpSdk.ExtraApi.getManufacturer(AppActivity.instance));
            clientInfo.put("bd_did", AppGlobalData.BD_DID);
            clientInfo.put("scId", MpSdk.ExtraApi.isDeveloperModeAndVpnOff());
            clientInfo.put("gyId", MpSdk.ExtraApi.isNotRootedOrEmulator());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("JSONException:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Exception:" + e.getMessage());
        }
        return clientInfo;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set on the intent, and overridePendingTransition(0, 0) removes the
     * transition animation. Each call issues a fresh start request.
     */
    private void startPassCheckActivity(String backString) {
        Logger.info("GameEngineMgr::startPassCheckActivity->");
        Intent intent = new Intent(AppActivity.instance, PassCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("backString", backString);
        AppActivity.instance.startActivity(intent);
        AppActivity.instance.overridePendingTransition(0, 0);
    }

    /**
     * A non-empty channeldebug other than "0" overrides channelCode. The "blackpass" config list
     * is then scanned in order, and a hit sets naturedebug to 1, which clears isNatureChannel.
     * naturedebug 2 instead forces nature with channel "0". Example:
     * [{"version":"1.2","onoff":1,"isActivityChannel":false,"channel":"c1"}] with versionName 1.2
     * and apkChannelCode c1 gives blackPass true, then isNatureChannel false.
     */
    private void modifyChannelInfo() {
        ///调试渠道号不为空且不为0时覆盖渠道号
        if (!TextUtils.isEmpty(AppConfigDef.channeldebug) && !"0".equals(AppConfigDef.channeldebug)) {
            AppGlobalData.channelCode = AppConfigDef.channeldebug;
        }
        try {
            String currPackageName = AppActivity.instance.getPackageName();
            // If this lookup throws, getGameConfig is never called and only the channeldebug
            // override applies.
            PackageInfo packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(currPackageName, 0);
            // Config is ready here, so gameConfig is in memory and this callback runs before
            // getGameConfig returns: the payload built next already carries its channel changes.
            SdkManager.getInstance().getGameConfig(new SdkManager.ConfigCallback() {
                @Override
                public void onConfigLoaded(JSONObject config) {
                    boolean blackPass=false;
                    try{
                        if (config != null && config.has("blackpass")) {
                            String configSet = config.getString("blackpass");
                            Logger.debug("GameEngineMgrblackpass: " + configSet);
                            Type listType = new TypeToken<ArrayList<BlackPassConfigBean>>() {}.getType();
                            Gson gson = new Gson();
                            List<BlackPassConfigBean> configItemList = gson.fromJson(configSet, listType);
                            if (configItemList != null && configItemList.size() > 0) {
                                for (BlackPassConfigBean item : configItemList) {
                                    // A "0" version entry decides and ends the scan whatever its
                                    // onoff, so later entries are never read. Other entries must
                                    // match the installed versionName with onoff 1, then compare
                                    // channelCode or apkChannelCode depending on
                                    // isActivityChannel.
                                    if (item.getVersion().equals("0")) {
                                        if (item.getOnoff() == 1) {
                                            blackPass = true;
                                        }
                                        break;
                                    } else if (item.getVersion().equals(packageInfo.versionName) && item.getOnoff() == 1) {
                                        if (item.getIsActivityChannel()) {
                                            if (AppGlobalData.channelCode.equals(item.getChannel())) {
                                                blackPass = true;
                                                break;
                                            }
                                        } else {
                                            if (AppGlobalData.apkChannelCode.equals(item.getChannel())) {
                                                blackPass = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }catch (Exception e){
                        Logger.debug("GameEngineMgrblackpass:" + e.getMessage());
                    }
                    // Written into the static naturedebug, so the override persists for any later
                    // read in this process.
                    if (blackPass){
                        AppConfigDef.naturedebug = 1;
                    }
                    if (AppConfigDef.naturedebug == 1) {
                        AppGlobalData.isNatureChannel = false;
                    } else if (AppConfigDef.naturedebug == 2) {
                        AppGlobalData.isNatureChannel = true;
                        AppGlobalData.channelCode = "0";
                    }
                }

                @Override
                public void onError() {
                    Logger.debug("GameEngineMgrblackpass load game config error");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("modifyChannelInfo Exception:" + e.getMessage());
        }

    }

    /**
     * Decides whether to start the SDK real-name check. realnamedebug 1 forces it on, 0 reads the
     * "Real_Name" config list, and other values leave it off. When on, a realName event is
     * reported and MpSdk.ExtraApi.checkRealName runs; its outcome is only logged.
     */
    private void reportRealName() {
        try {
            String pkgName = AppActivity.instance.getPackageName();
            PackageInfo packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(pkgName, 0);
            SdkManager.getInstance().getGameConfig(new SdkManager.ConfigCallback() {
                @Override
                public void onConfigLoaded(JSONObject config) {
                    boolean isRealName = false;
                    try {
                        if (AppConfigDef.realnamedebug == 0) {
                            if (config != null && config.has("Real_Name")) {
                                String configSet = config.getString("Real_Name");
                                Logger.debug("GameEngineMgrReal_Name: " + configSet);
                                Type listType = new TypeToken<ArrayList<RealNameConfigBean>>() {}.getType();
                                Gson gson = new Gson();
                                List<RealNameConfigBean> configItemList = gson.fromJson(configSet, listType);
                                if (configItemList != null && configItemList.size() > 0) {
                                    // 以第一条匹配的配置为准
                                    for (RealNameConfigBean item : configItemList) {
                                        // Three match rules, tested per entry in list order.
                                        // Channel "-1" with the installed version matches any
                                        // channel. Version "-1" with the current channel matches
                                        // any version. Otherwise version and channel must both
                                        // match with onoff 1. Example: a first entry
                                        // {"channel":"-1","version":"1.2","onoff":0} on version
                                        // 1.2 stops the scan with false.
                                        if (item.getChannel().equals("-1") && item.getVersion().equals(packageInfo.versionName)) {
                                            if (item.getOnoff() == 1) {
                                                isRealName = true;
                                            }
                                            break;
                                        } else if (item.getVersion().equals("-1") && item.getChannel().equals(AppGlobalData.channelCode)) {
                                            if (item.getOnoff() == 1) {
                                                isRealName = true;
                                            }
                                            break;
                                        } else if (item.getVersion().equals(packageInfo.versionName) && item.getOnoff() == 1 && item.getChannel().equals(AppGlobalData.channelCode)) {
                                            isRealName = true;
                                            break;
                                        }
                                    }
                                }

                            }
                        } else if (AppConfigDef.realnamedebug == 1) {
                            isRealName = true;
                        }
                        Logger.debug("GameEngineMgrReal_Name: isBan: " + isRealName);
                        if (isRealName) {
                            ///渠道实名包埋点
                            JSONObject json = new JSONObject();
                            json.put("openTimes", 1);
                            json.put("real_name_qudao", AppGlobalData.channelCode);
                            json.put("real_name_ver", packageInfo.versionName);
                            EventReporter.reportJsonEvent(EventNames.realName, json);
                            MpSdk.ExtraApi.checkRealName(new InitListener() {
                                @Override
                                public void onError(SdkResult sdkResult) {
                                    Logger.info("GameEngineMgr实名检测失败!");
                                }

                                @Override
                                public void onSuccess() {
                                    Logger.info("GameEngineMgr实名检测成功!");
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A config load error is ignored, so no real-name check starts.
                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
