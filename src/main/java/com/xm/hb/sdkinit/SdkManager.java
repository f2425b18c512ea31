/*
 * Drives the game's SDK start-up on Android. init attaches the account SDK, checks the new-user
 * flag and then waits for the privacy protocol; once it is accepted, onPrivacyAgreed sets the
 * device id, starts AppLog attribution, marks account, channel and config readiness on
 * GameEngineManager, and finally starts Sensors tracking. The remote game config is cached in
 * gameConfig and in preferences: getGameConfig queues ConfigCallbacks until the network answers,
 * while getUserConfig only reads what is already held. WeChat and Alipay logins reuse a stored
 * auth result when one exists, and initSigmob starts the ad SDK unless the config excludes the
 * current channel or version. All state lives in the single instance that getInstance creates
 * lazily.
 */
package com.xm.hb.sdkinit;

import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.bytedance.applog.attribution.AttributionHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WindMillAd;
import com.xm.hb.AppActivity;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.data.RealNameConfigBean;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.i.b.sdk.ThirdSdkManager;
import com.xm.hb.util.Logger;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.EventNames;
import com.xm.hb.tracking.EventReporter;
import com.xm.hb.tracking.SensorsReporter;
import com.xm.hb.sdk.MpSdk;
import com.xm.hb.sdk.auth.AuthInfo;
import com.xm.hb.sdk.listener.AuthListener;
import com.xm.hb.sdk.listener.InitListener;
import com.xm.hb.sdk.model.Platform;
import com.xm.hb.sdk.result.SdkResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Prefixes the log lines written by this class so they can be filtered together.
     */
    private final String tag = "XMMgr";
    private final String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALyxMfPpNma9/uJRo0vWI1wrKIa7Gb5pTwqt5A9DPKGPGHP67iD4Vhde1Vx7ltuiBpjdj/ZT79bU5ut1lSGnSj0CAwEAAQ==";

    private static SdkManager instance;

    /**
     * Holds the raw config, before unwrapping, and only getGameConfig sets it, from preferences or
     * the network. Nothing clears it, so once it is set every later getGameConfig call answers
     * from it without a request.
     */
    private JSONObject gameConfig;

    /**
     * Set by checkNewUser during init, and true only on a launch where the stored launch marker
     * was empty.
     */
    private boolean isNewUser;

    private boolean isInitialized = false;

    private List<?> pendingList = new ArrayList<>();
    /**
     * Holds callbacks waiting for the network answer to getGameConfig; each one is removed once it
     * has been answered.
     */
    private List<ConfigCallback> configCallbacks = new ArrayList<>();
    private Map<String,Integer> stateMap =new HashMap<>();

    /**
     * The flags array is shared with the whole init run, so each InitCallback method fires at most
     * once. onInitStart and onInitDone fire synchronously here, while onConfigReady waits for
     * getGameConfig. It fires before them if gameConfig was already set by an earlier call,
     * otherwise later from the network callback. It never fires if the request fails or returns an
     * empty body while no config is stored.
     */
    private void startInit(InitCallback callback, boolean[] callbackAction) {
        GameEngineManager.getInstance().setSdkReady();
        initCoreService();
        initChannel();
        getGameConfig(new ConfigCallback() {
            @Override
            public void onError() {
                // Only logged, so onConfigReady is not sent for this run.
                Logger.error(tag + "::afterInit::getGameConfig::Error");
            }
            @Override
            public void onConfigLoaded(JSONObject config) {
                if (callback != null && !callbackAction[0]) {
                    callback.onConfigReady();
                    callbackAction[0] = true;
                }
            }
        });
        if (callback!=null&&!callbackAction[1]){
            callback.onInitStart();
            callbackAction[1]=true;
        }
        if (callback!=null&&!callbackAction[2]){
            callback.onInitDone();
            callbackAction[2]=true;
        }
    }

    /**
     * A fresh flag array per call means calling init again lets each InitCallback method fire
     * again. Only onSuccess continues setup; on error the result is logged and no InitCallback
     * method is called.
     */
    private void checkPrivacyAgreement(InitCallback callback) {
        final boolean[] callbackAction = {false, false, false};
        MpSdk.ExtraApi.checkProtocol(new InitListener() {
            @Override
            public void onError(SdkResult result) {
                Logger.info(tag + "::afterInit::checkPrivacyAgreement::callbackAction:" + result.getDesc());
            }

            @Override
            public void onSuccess() {
                onPrivacyAgreed(callback, callbackAction);
            }
        });
    }


    /**
     * 是否跳过sigmob初始化，通过渠道+版本判断
     */
    private boolean shouldSkipSigmob() {
        // Entries are checked in list order and the first one that applies decides. An entry with
        // channel "-1" matches any channel for the installed versionName, and one with version
        // "-1" matches any version for the current channel code; either returns whether onoff is
        // 1. A full channel-and-version match returns true only when onoff is 1, otherwise the
        // search goes on. Example: with [{channel -1, version 1.2, onoff 0}, {channel c, version
        // -1, onoff 1}] on version 1.2, the first entry returns false.
        try {
            String packageName = AppActivity.instance.getPackageName();
            PackageInfo packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
            JSONObject gameCfg = SdkManager.getInstance().getUserConfig();
            // No config at all, neither fetched nor stored, means Sigmob is started.
            if (gameCfg == null) {
                return false;
            }
            try {
                if (gameCfg.has("notInitSigmob")){
                    Logger.debug("XMMgrnotInitSigmob: " + gameCfg.getString("notInitSigmob"));
                    Type type = new TypeToken<ArrayList<RealNameConfigBean>>() { }.getType();
                    // The value is a JSON array held as a string inside the config. A parse
                    // failure, or an entry with a null channel or version, ends in a catch below,
                    // and the method then answers false.
                    List<RealNameConfigBean> notInitSigmobList =new Gson().fromJson(gameCfg.getString("notInitSigmob"), type);
                    if (notInitSigmobList!=null && notInitSigmobList.size()>0) {
                        for (RealNameConfigBean bean : notInitSigmobList) {
                            if (bean.getChannel().equals("-1") && bean.getVersion().equals(packageInfo.versionName)){
                                if (bean.getOnoff() == 1){
                                    return true;
                                } else {
                                    return false;
                                }
                            } else if (bean.getVersion().equals("-1") && bean.getChannel().equals(AppGlobalData.channelCode)){
                                if (bean.getOnoff() == 1){
                                    return true;
                                } else {
                                    return false;
                                }
                            } else if (bean.getVersion().equals(packageInfo.versionName)  && bean.getOnoff() == 1 && bean.getChannel().equals(AppGlobalData.channelCode)){
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both channel codes come from the build-time debug channel. setChannelReady tells the engine
     * it may read them afterwards.
     */
    private void setChannel() {
        AppGlobalData.channelCode = AppConfigDef.channeldebug;
        AppGlobalData.apkChannelCode = AppConfigDef.channeldebug;
        GameEngineManager.getInstance().setChannelReady();
    }

    /**
     * A config nested under xiaochu6config is unwrapped to that object. A config without the key,
     * a null config, or one whose key does not hold an object is returned as it is.
     */
    private JSONObject unwrapConfig(JSONObject config) {
        if (config!=null&&config.has("xiaochu6config")){
            try {
                return config.getJSONObject("xiaochu6config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Created lazily on the first call, so every caller shares one config cache and one list of
     * pending callbacks.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    private void checkNewUser() {
        // The first launch finds no stored value, marks the user as new and writes "1", so later
        // launches count as returning.
        String gameLaunch = PrefsUtil.getString("NEW_USER_LAUNCH_GAME", "");
        if (TextUtils.isEmpty(gameLaunch)) {
            isNewUser = true;
            PrefsUtil.putString("NEW_USER_LAUNCH_GAME", "1");
        } else {
            isNewUser = false;
        }
    }

    /**
     * The listeners, BDConvert and AttributionHelper are set up before AppLog.init, so ids and
     * attribution results from start-up reach them. The debug channel code is also used as the
     * AppLog channel.
     */
    private void initAppLog(){

        final InitConfig config = new InitConfig(AppConfigDef.adSparkAppId, AppConfigDef.channeldebug);
        config.setUriConfig(0); // 设置服务区域

        AppLog.setEncryptAndCompress(true);// 开启加密压缩
        config.setLogEnable(true); //日志输出开关
        AppLog.setALinkListener(new IALinkListener() {
            @Override
            public void onAttributionData(@Nullable Map<String, String> map, @Nullable Exception e) {

            }

            @Override
            public void onALinkData(@Nullable Map<String, String> map, @Nullable Exception e) {

            }

            @Override
            public void onAttributionFailedCallback(@Nullable Exception e) {

            }
        });


        /**
         * 监听did信息，保存到全局数据
         * */
        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {

                // Reads the id through AppLog.getDid rather than from the callback arguments; both
                // id callbacks store it the same way.
                AppGlobalData.BD_DID = AppLog.getDid();
            }

            @Override
            public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {

                AppGlobalData.BD_DID = AppLog.getDid();
            }

            @Override
            public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
                Log.i("---测试---返回全部进组信息", abConfig.toString() + "");
            }

            @Override
            public void onRemoteConfigGet(boolean changed, JSONObject remoteConfig) {

            }

            @Override
            public void onAbVidsChange(String vids, String extVids) {

            }
        });

        /**
         * 获取到oaid后保存
         * */
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(@NonNull IOaidObserver.Oaid oaid) {
                // The oaid is stored in AppGlobalData through setOaid.
                if (oaid != null) {
                    setOaid(oaid.id);
                }

            }
        });



        config.setAutoStart(true); //自启动开关
        config.setAutoTrackEnabled(false); //全埋点事件

        config.enableDeferredALink(); //开启延迟DeepLink
        config.setEnablePlay(true);

        BDConvert.INSTANCE.init(AppActivity.instance,AppActivity.instance);

        AttributionHelper.INSTANCE.init();
        AppLog.init(AppActivity.instance, config, AppActivity.instance);

        AppLog.setHeaderInfo("csj_attribution", 1);

    }

    /**
     * Order matters here. The device id is read once before MpSdk.init and once after, because
     * getDeviceId keeps an id only when the open id is non-empty, so the second read can fill in a
     * value the first one missed. Sensors starts last so that its identify call uses the open id.
     */
    private void onPrivacyAgreed(InitCallback callback, boolean[] callbackAction) {
        Logger.info(tag + "::afterInit::doAfterAgreed");
        EventReporter.reportKeyValue(EventNames.joinPrepare,EventNames.position,"300");
        SensorsReporter.reportKeyValue(EventKeys.coreEventsCy,EventKeys.activityStatusRaw,"同意协议");
        AppGlobalData.xmDeviceId = getDeviceId();

        MpSdk.init(null);
        //初始化AppLog
        initAppLog();

        EventReporter.reportKeyValue(EventNames.joinPrepare,EventNames.position,"500");
        AppGlobalData.xmDeviceId = getDeviceId();
        // The readiness flags and the config request start only after AppLog is running.
        startInit(callback, callbackAction);
        //初始化神策
        SensorsReporter.init();
    }

    /**
     * A stored Alipay auth result is returned at once without calling the SDK. It is written on
     * the first success and never cleared in this class, so later calls reuse it. On failure, the
     * ordinal of the result code's enum is passed to the callback.
     */
    public void loginAliPay(LoginCallback callback) {
        Logger.info(tag + "::LoginAliPay->");
        EventReporter.reportKeyValue(EventNames.unityAlipayLogin,"StartWxLogin","1");

        String cachedUserInfo = PrefsUtil.getString("ALIPAYUSER_INFO_KEY", "");
        if (!TextUtils.isEmpty(cachedUserInfo)) {
            Logger.debug(tag + "::LoginAliPay->" + "存在缓存的微信登陆成功的信息,直接走缓存");
            EventReporter.reportKeyValue(EventNames.unityAlipayLogin,"wx_sign_reason","2");
            callback.onLoginSuccess(cachedUserInfo);
            return;
        }
        MpSdk.AuthApi.login(Platform.ALIPAY, new AuthListener() {
            @Override
            public void onError(SdkResult result) {
                callback.onLoginFail(result.getCode().ordinal());
            }

            @Override
            public void onSuccess(AuthInfo info) {
                String jsonString = info.toJson();
                PrefsUtil.putString("ALIPAYUSER_INFO_KEY", jsonString);
                callback.onLoginSuccess(jsonString);
                EventReporter.reportKeyValue(EventNames.unityAlipayLogin,"wx_sign_reason","1");
            }
        });
    }

    /**
     * Works like loginAliPay with its own cache key. It also sends Sensors steps for the start and
     * success of authorization, and an AppLog authorization event when it succeeds.
     */
    public void loginWeChat(LoginCallback callback) {
        Logger.info(tag + "::LoginWX->");
        EventReporter.reportKeyValue(EventNames.unityWechatLogin,"StartWxLogin","1");
        SensorsReporter.reportKeyValue(EventKeys.coreEventsCy,EventKeys.activityStatusRaw,"微信登录");
        String cachedUserInfo = PrefsUtil.getString("WXUSER_INFO_KEY", "");
        if (!TextUtils.isEmpty(cachedUserInfo)) {
            Logger.debug(tag + "::LoginWX->" + "存在缓存的微信登陆成功的信息,直接走缓存");
            EventReporter.reportKeyValue(EventNames.unityWechatLogin,"wx_sign_reason","2");
            callback.onLoginSuccess(cachedUserInfo);
            return;
        }
        SensorsReporter.reportKeyValue(EventKeys.coreEventsCy,EventKeys.activityStatusRaw,"发起微信授权");
        MpSdk.AuthApi.login(Platform.WX, new AuthListener() {
            @Override
            public void onError(SdkResult result) {
                callback.onLoginFail(result.getCode().ordinal());
            }

            @Override
            public void onSuccess(AuthInfo info) {
                String jsonString = info.toJson();
                Logger.info(tag + "::LoginWX->" + "onWxLoginAuthorizeResult");
                PrefsUtil.putString("WXUSER_INFO_KEY", jsonString);
                callback.onLoginSuccess(jsonString);
                AppLog.onEventV3("grown_attribution_event_authorization");

                EventReporter.reportKeyValue(EventNames.unityWechatLogin,"wx_sign_reason","1");
                SensorsReporter.reportKeyValue(EventKeys.coreEventsCy,EventKeys.activityStatusRaw,"微信授权成功");
            }
        });
    }

    /**
     * Only attach, the WeChat and Alipay app ids and the new-user check run here. Everything else waits until
     * the privacy protocol is accepted.
     */
    public void init(InitCallback callback) {
        MpSdk.attach(AppActivity.instance, AppConfigDef.gameId);
        MpSdk.setWxAppId(AppConfigDef.wxAppId);
        ThirdSdkManager.getInstance().getAccountProxy().setAppId(Platform.ALIPAY, AppConfigDef.alipayAppId);
        checkNewUser();
        // Must come last, because every other start-up step runs from its success callback.
        checkPrivacyAgreement(callback);
    }

    /**
     * Only sets the channel; startInit calls it right after initCoreService.
     */
    public void initChannel() {
        setChannel();
    }


    /**
     * Returns the stored id when there is one. Otherwise it falls back to the SDK open id and
     * stores it, together with its group, only when it is non-empty. An empty or null open id is
     * returned without being kept, so the next call asks again.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(AppGlobalData.xmDeviceId)) {
            return AppGlobalData.xmDeviceId;
        }
        String openId = MpSdk.AuthApi.getOpenId();
        if (!TextUtils.isEmpty(openId)) {
            AppGlobalData.xmDeviceId = openId;
            AppGlobalData.umsGroup = getGroupIndex(openId);
        }
        Logger.info(tag + "::deviceid->deviceid：" + openId);
        return openId;
    }

    // 按ID末位字符分组，结果为0-7
    private int getGroupIndex(String openId) {
        // Digits count as 0 to 9 and letters of either case as 10 to 35, then the value is taken
        // modulo 8: '7' gives 7, 'b' gives 11 % 8 = 3, and 'Z' gives 35 % 8 = 3. Any other last
        // character gives 0. getDeviceId only passes non-empty ids, so charAt never sees length 0.
        char lastChar = openId.charAt(openId.length() - 1);
        int group = 0;
        if (lastChar >= '0' && lastChar <= '9') {
            group = (lastChar - '0') % 8;
        } else if (lastChar >= 'a' && lastChar <= 'z') {
            group = (10 + lastChar - 'a') % 8;
        } else if (lastChar >= 'A' && lastChar <= 'Z') {
            group = (10 + lastChar - 'A') % 8;
        }
        return group;
    }

    /**
     * Unlike getGameConfig, this never sends a request or sets gameConfig. Until gameConfig is
     * set, it parses the stored text on every call, and returns null when nothing is stored or the
     * text fails to parse.
     */
    public JSONObject getUserConfig() {
        if (gameConfig != null) {
            return unwrapConfig(gameConfig);
        }
        JSONObject config = null;
        try {
            String cachedConfig = PrefsUtil.getString("USER_CONFIG_DATA", "");
            if (!cachedConfig.isEmpty()) {
                config = new JSONObject(cachedConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return unwrapConfig(config);
    }

    /**
     * When gameConfig is set, the callback is answered synchronously and nothing is fetched.
     * Otherwise the callback is queued, the stored copy (if any) becomes gameConfig, and one
     * request is sent. The return value is that stored copy, or null, before the network answers.
     * Because the stored copy sets gameConfig, a later call made while the request is running is
     * answered from it at once.
     */
    public JSONObject getGameConfig(ConfigCallback callback) {
        if (gameConfig != null) {
            if (callback != null) {
                callback.onConfigLoaded(unwrapConfig(gameConfig));
            }
            return unwrapConfig(gameConfig); // 直接返回缓存的配置文件
        }
        if (callback != null) {
            configCallbacks.add(callback);
        }
        // 首先尝试从本地存储读取配置文件
        try {
            if (!TextUtils.isEmpty(PrefsUtil.getString("USER_CONFIG_DATA", ""))){
                gameConfig = new JSONObject(PrefsUtil.getString("USER_CONFIG_DATA", ""));
            }
        } catch (Exception e) {
            Logger.error(tag+"::getGameConfig::Exception"+e.getMessage());
        }

        // 发送网络请求获取最新配置文件
        OkHttpUtils.get().url(AppConfigDef.umsUrl + "ums_sigmob.json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Queued callbacks are answered only when a config exists. With nothing stored
                // they stay in the list, receive no onError, and wait for a later request.
                Logger.info(tag + "::getGameConfig::onError: " + "id: "+id + " message: "+e.getMessage());

                // 网络请求失败时，使用本地缓存的配置文件
                if (gameConfig != null) {
                   GameEngineManager.getInstance().setConfigReady();
                }
                // Walking backwards lets remove(i) run without skipping entries. Callbacks are
                // therefore answered in reverse order of registration.
                for (int i = configCallbacks.size() - 1; i >= 0; i--) {
                    ConfigCallback callback = configCallbacks.get(i);
                    if (gameConfig != null) {
                        if (callback != null) {
                            callback.onConfigLoaded(unwrapConfig(gameConfig));
                        }
                        configCallbacks.remove(i); // 删除已回调的 ConfigCallback
                    }
                }
            }

            @Override
            public void onResponse(String responseText, int id) {
                Logger.info(tag + "::getGameConfig::onResponse: " + responseText);
                try {
                    // An empty body changes nothing, and queued callbacks keep waiting.
                    if (!TextUtils.isEmpty(responseText)) {
                        // 网络请求成功，更新本地缓存的配置文件
                        PrefsUtil.putString("USER_CONFIG_DATA", responseText);
                        // A successful parse replaces the stored copy in memory and marks the
                        // config ready before the callbacks run.
                        gameConfig = new JSONObject(responseText);
                        GameEngineManager.getInstance().setConfigReady();
                        for (int i = configCallbacks.size() - 1; i >= 0; i--) {
                            ConfigCallback callback = configCallbacks.get(i);
                            if (callback != null) {
                                callback.onConfigLoaded(unwrapConfig(gameConfig));
                            }
                            configCallbacks.remove(i); // 删除已回调的 ConfigCallback
                        }
                    }
                } catch (JSONException e) {
                    // 网络请求返回的数据不是有效的 JSON 格式，使用本地缓存的配置文件
                    Logger.error(tag + "::getGameConfig::onResponseJsonError: " + e.getMessage());
                    if (gameConfig != null) {
                        GameEngineManager.getInstance().setConfigReady();
                    }
                    // Here every queued callback is removed. Each one receives the stored config
                    // when there is one and otherwise onError; this is the only place onError is
                    // sent.
                    for (int i = configCallbacks.size() - 1; i >= 0; i--) {
                        ConfigCallback callback = configCallbacks.get(i);
                        if (gameConfig != null) {
                           if (callback != null) {
                                callback.onConfigLoaded(unwrapConfig(gameConfig));
                           }
                        } else if (callback != null) {
                           callback.onError();
                        }
                        configCallbacks.remove(i); // 删除已回调的 ConfigCallback
                    }
                }
            }
        });
        return unwrapConfig(gameConfig); // 返回最后查询到的配置文件
    }

    /**
     * Only marks the account step as ready on the engine.
     */
    public void initCoreService() {
        GameEngineManager.getInstance().setAccountReady();
    }

    //sigmob

    public void initSigmob(){
        // 按配置跳过sigmob初始化
        if (shouldSkipSigmob()) return;
        // The age, personalization and debug flags are set on the shared instance before
        // startWithAppId.
        WindMillAd sharedAds = WindMillAd.sharedAds();
        sharedAds.setAdult(true);
        sharedAds.setPersonalizedAdvertisingOn(true);
        sharedAds.setDebugEnable(false);
        Logger.info(tag + " initSigmobToBid: " +  AppConfigDef.sigmobAppId);
        // The controller keeps the SDK defaults except for external write, location and phone
        // state, which are overridden to return false. getLocation returns a blank Location object
        // rather than a real fix.
        sharedAds.startWithAppId(AppActivity.instance, AppConfigDef.sigmobAppId,new WMAdConfig.Builder()
                .customController(new WMCustomController() {
                    @Override
                    public String getDevImei() {
                        return super.getDevImei();
                    }

                    @Override
                    public List<PackageInfo> getInstalledPackages() {
                        return super.getInstalledPackages();
                    }

                    @Override
                    public String getAndroidId() {
                        return super.getAndroidId();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return super.isCanUseWifiState();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public Location getLocation() {
                        return new Location("");
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return super.isCanUsePermissionRecordAudio();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAppList() {
                        return super.isCanUseAppList();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return super.isCanUseAndroidId();
                    }

                    @Override
                    public String getDevOaid() {
                        return super.getDevOaid();
                    }
                }).build());
        // The permission request and the AppLog register event follow the start call, and both are
        // skipped along with it when shouldSkipSigmob answers true.
        WindMillAd.requestPermission(AppActivity.instance);
        AppLog.onEventV3("grown_attribution_event_register");
    }

    /**
     * onConfigLoaded always receives the unwrapped config. onError is sent only when the network
     * answer is not valid JSON and no config is stored.
     */
    public interface ConfigCallback {
        void onError();
        void onConfigLoaded(JSONObject gameConfig);
    }


    /**
     * Each method fires at most once per init call, and onConfigReady can come before or after the
     * other two, as traced in startInit.
     */
    public interface InitCallback {
        void onInitStart();
        //获取到游戏配置后回调
        void onConfigReady();

        //初始化回调
        void onInitDone();
    }

    /**
     * onLoginSuccess receives the auth result as JSON text, whether cached or fresh; onLoginFail
     * receives the ordinal of the SDK result code.
     */
    public interface LoginCallback {
        void onLoginSuccess(String data);
        void onLoginFail(int code);
    }



    /**
     * Called from the AppLog oaid observer that initAppLog registers.
     */
    public void setOaid(String id) {
        AppGlobalData.OAID = id;
    }


    public String getEmptyValue(){
        return "";
    }


}
