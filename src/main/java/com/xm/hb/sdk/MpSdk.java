/*
 * Static entry point the game calls to start the SDK, attach it to an Activity, set the WeChat app
 * id, log in and run compliance checks. init starts the third-party proxy and then hands off to
 * SdkManager. It marks the SDK initialized only in the success callback. attach stores gameId and
 * gives the Activity to SysManager; SdkManager later uses that Activity for dialogs and for the
 * device-based openId. The nested AuthApi and ExtraApi classes only forward to ThirdSdkManager,
 * SdkManager and SysManager.
 */
package com.xm.hb.sdk;

import android.app.Activity;
import android.content.Context;

import com.xm.hb.i.b.sdk.ThirdSdkManager;
import com.xm.hb.i.b.ui.SysManager;
import com.xm.hb.i.b.util.Logger;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.sdk.listener.AuthListener;
import com.xm.hb.sdk.listener.InitListener;
import com.xm.hb.sdk.manager.SdkManager;
import com.xm.hb.sdk.model.AgreementType;
import com.xm.hb.sdk.model.Platform;
import com.xm.hb.sdk.result.SdkResult;

public class MpSdk {
    private static final String logTag = LogConfig.prefix+"QMOSDK";
    /**
     * Set only in the init success callback, so a failed init leaves it false and a later init
     * call runs again. SdkManager.init calls onSuccess synchronously, so this becomes true before
     * init returns.
     */
    private static boolean initialized = false;
    public static void init( final InitListener listener) {
        if(initialized){
            Logger.error(logTag, "sdk初始化失败,重复初始化");
            return;
        }
        // The proxy is started on every call that passes the guard, including a retry after a
        // failed init.
        ThirdSdkManager.getInstance().getShuMengProxy().init();
        SdkManager.getInstance().init(new InitListener() {
            @Override
            public void onError(SdkResult result) {
                Logger.info(logTag, "mpsdk初始化失败"+result.toString());
                if(listener != null)
                    listener.onError(result);
            }
            @Override
            public void onSuccess() {
                Logger.info(logTag, "mpsdk初始化成功");
                initialized = true;
                if(listener != null)
                    listener.onSuccess();
            }
        });
    }

    public static void attach(Activity activity, String gameId) {
        // gameId is stored even when activity is null, so the real-name request in
        // SdkManager.checkRealName still receives it; only the Activity is skipped.
        GlobalConfig.gameId = gameId;
        if (activity == null) {
            Logger.error(logTag, "sdk初始化失败,context不能为null");
            return;
        }
        // SdkManager takes this Activity for the privacy dialog and as the Context for deriving
        // the openId, so attach must run before checkProtocol or getOpenId.
        SysManager.getInstance().setActivity(activity);
    }

    /**
     * 设置WxAppId
     */
    public static void setWxAppId(final String wxAppId) {
        // Kept in GlobalConfig and also handed to the account proxy under Platform.WX.
        GlobalConfig.appId = wxAppId;
        ThirdSdkManager.getInstance().getAccountProxy().setAppId(Platform.WX, wxAppId);
    }

    public static class AuthApi{
        public static void login(Platform platform, AuthListener listener){
            // platform must not be null, because platform.value is read here before the call is
            // delegated.
            Logger.debug(logTag, "Auth->"+platform.value);
            ThirdSdkManager.getInstance().getAccountProxy().login(platform, listener);
        }

        public static String getOpenId(){
            // SdkManager derives this from the device id on first use, not from a login result.
            return SdkManager.getInstance().getOpenId();
        }
    }

    public static class ExtraApi {
        public static void checkProtocol(InitListener listener) {
            SdkManager.getInstance().checkProtocol(listener);
        }

        public static void checkRealName(InitListener listener) {
            Logger.debug(logTag, "checkRealName->");
            SdkManager.getInstance().checkRealName(listener);
        }

        public static boolean isDeveloperModeAndVpnOff() {
            // Inverts SdkManager's check, so this is true only when developer options are off and
            // no VPN is active.
            return !SdkManager.getInstance().isDeveloperModeOrVpnOn();
        }

        public static String getAndroidId(Context context) {
            return SdkManager.getInstance().getAndroidId(context);
        }

        public static String getImei(Context context) {
            return SdkManager.getInstance().getImei(context);
        }

        public static String getManufacturer(Context context) {
            return SdkManager.getInstance().getManufacturer(context);
        }

        public static String getModel(Context context) {
            return SdkManager.getInstance().getModel(context);
        }

        public static  boolean isNotRootedOrEmulator( ) {
            // True only when EnvironmentChecker finds the device neither rooted nor an emulator.
            return !SdkManager.getInstance().isRootedOrEmulator();
        }

        public static void showAgreement(AgreementType type) {
            SysManager.getInstance().openAgreement(type);
        }
    }
}
