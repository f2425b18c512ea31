/*
 * Does the SDK's local work behind MpSdk: device identification, environment checks, and the
 * privacy and real-name gates. The openId is the device id rather than a login id. It comes from a
 * stored value, then ANDROID_ID, then the IMEI, then a new stored UUID, and the singleton caches
 * it. checkProtocol and checkRealName each return early when LocalStorage already holds their key.
 * Otherwise they show a dialog or ask the game server, and report through the InitListener. Both
 * depend on the Activity that MpSdk.attach places in SysManager.
 */
package com.xm.hb.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.xm.hb.def.AppConfigDef;
import com.xm.hb.i.b.dialog.PrivacyDialog;
import com.xm.hb.i.b.dialog.RealNameDialog;
import com.xm.hb.i.b.dialog.RealNameTipDialog;
import com.xm.hb.i.b.ui.SysManager;
import com.xm.hb.i.b.ui.storage.DeviceConstants;
import com.xm.hb.i.b.ui.storage.LocalStorage;
import com.xm.hb.i.b.util.EnvironmentChecker;
import com.xm.hb.i.b.util.Logger;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.sdk.listener.InitListener;
import com.xm.hb.sdk.model.ErrorCode;
import com.xm.hb.sdk.result.SdkResult;

import java.util.UUID;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    private static SdkManager instance;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String tag = LogConfig.prefix +"MpsdkMgr";


    /**
     * Returns null on Android 10 and later without querying, since apps cannot read the IMEI
     * there. Below that it uses getImei on 8.0 and later and getDeviceId on older versions. A
     * SecurityException from a missing phone-state permission also yields null.
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return telephonyManager.getImei();
                } else {
                    return telephonyManager.getDeviceId();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lazily creates the single instance, which also holds the cached openId.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Does no setup of its own and calls onSuccess synchronously, so MpSdk marks the SDK
     * initialized before init returns.
     */
    public void init(InitListener listener) {
        Logger.info(tag, "Init->start");

        if (listener != null) {
            listener.onSuccess();
        }

    }

    /**
     * 检测是否为root设备或模拟器环境
     */
    public boolean isRootedOrEmulator() {
        boolean isRooted = EnvironmentChecker.isRooted();
        boolean isSimulator = EnvironmentChecker.isSimulator();
        // Both checks always run; the result is true if either one flags the device.
        return isRooted || isSimulator;
    }

    /**
     * 检测是否开启了开发者模式或VPN
     */
    public boolean isDeveloperModeOrVpnOn() {
        boolean isDeveloperMode = EnvironmentChecker.isDevelopmentSettingsEnabled();

        boolean isVpnActive = EnvironmentChecker.isVpnActive();

        return isDeveloperMode  || isVpnActive;

    }



    /**
     * 检查同意协议
     */
    public void checkProtocol(InitListener listener) {
        // Any stored value counts as agreement, whatever its content; only a missing key shows the
        // dialog.
        String value = LocalStorage.getInstance().getString(PrivacyDialog.AGREED_KEY);
        if (value != null) {
            Logger.debug(tag, "checkProtocol->已经通过" + getOpenId());
            // listener must not be null here or in the dialog callback, unlike in MpSdk.init.
            listener.onSuccess();
            return;
        }
        // The listener is called only on agree, so a device that never agrees gets no callback
        // from this method.
        PrivacyDialog dialog = new PrivacyDialog(SysManager.getInstance().getActivity());
        dialog.setOnAgreeListener(new PrivacyDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                listener.onSuccess();
            }
        });
        dialog.show();
    }

    /**
     * 检查实名认证
     */
    public void checkRealName(final InitListener listener) {
        Logger.debug(tag, "checkRealName->: openid:" + getOpenId());
        // Once the server or the dialog approves, "1" is stored under this key, and later calls
        // succeed without a request.
        String key = "sp_check_adult";
        String result = LocalStorage.getInstance().getString(key);
        if (result != null) {
            Logger.debug(tag, "checkRealName->已经通过" + getOpenId());
            listener.onSuccess();
            return;
        }
        // Sends gameId and the device-derived openId. The callback runs later, and each branch
        // below decides whether and how the listener is called.
        OkHttpUtils.post().url(AppConfigDef.gameServerUrl + "alipay/checkRealName.action")
                .addParams("gameId", GlobalConfig.gameId).addParams("openId", getOpenId()).build().execute(new StringCallback() {
            // Handles the RealNameDialog result. A pass is cached the same way as a server pass; a
            // fail shows a toast and reports LOGINERROR_REALNAMEFAIL.
            private void handleCheckResult(String key, InitListener listener, boolean passed) {
                if (passed) {
                    Logger.debug(tag, "checkRealName->检查通过2: " + getOpenId());
                    LocalStorage.getInstance().putString(key, "1");
                    listener.onSuccess();
                } else {
                    SysManager.getInstance().showToast("验证失败,无法进入游戏!");
                    listener.onError(new SdkResult(ErrorCode.LOGINERROR_REALNAMEFAIL, "实名认证失败"));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.debug(tag, "网络连接失败");
                // A network failure reports success without storing the key, so the next call asks
                // the server again.
                listener.onSuccess();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    Logger.debug(tag, "检查结果:" + responseJson.toString());
                    // getInt and getBoolean throw when a key is missing. That lands in the
                    // JSONException branch and reports ERROR_JSONPARSE.
                    int error = responseJson.getInt("error");
                    if (error == 0) {
                        boolean checkResult = responseJson.getBoolean("checkResult");
                        boolean canPlayGame = responseJson.getBoolean("canPlayGame");
                        if (checkResult && canPlayGame) {
                            Logger.debug(tag, "checkRealName->检查通过1: " + getOpenId());
                            LocalStorage.getInstance().putString(key, "1");
                            listener.onSuccess();
                        } else if (checkResult && !canPlayGame) {
                            RealNameTipDialog.getInstance().setExitApp(true).show();
                        } else {
                            RealNameDialog.getInstance().setCallback(passed -> handleCheckResult(key, listener, passed)).show();
                        }
                    } else {
                        // A non-zero server error becomes ERROR_OTHERERROR with the number as the
                        // description; for example, error 3 gives desc "3".
                        listener.onError(new SdkResult(ErrorCode.ERROR_OTHERERROR, error + ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(new SdkResult(ErrorCode.ERROR_JSONPARSE, e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 排除部分设备上固定返回的错误值
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            // Null tells getDeviceId to fall back to the IMEI.
            return null;
        }
        Log.i(tag, "androidId: " + androidId);
        return androidId;
    }

    /**
     * Tries a stored id, then ANDROID_ID, then the IMEI, then a random UUID. Only the UUID is
     * written to LocalStorage, so a device with none of the others keeps the same id across
     * launches. ANDROID_ID and the IMEI are read again on each call.
     */
    public String getDeviceId(Context context) {
        String deviceId = LocalStorage.getInstance().getString(DeviceConstants.localDeviceId);
        if (!TextUtils.isEmpty(deviceId))
            return deviceId;

        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId))
            return androidId;
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei))
            return imei;

        String uuidString = UUID.randomUUID().toString();
        LocalStorage.getInstance().putString(DeviceConstants.localDeviceId, uuidString);
        return uuidString;
    }
    /**
     * Cached for the life of the process once non-empty; an empty result is computed again on the
     * next call.
     */
    private String openId;
    public String getOpenId() {
        if(TextUtils.isEmpty(openId)){
            // The Context comes from SysManager, which MpSdk.attach fills.
            openId = getDeviceId(SysManager.getInstance().getActivity());
        }
        return openId;
    }

    /**
     * The context argument is not used; the value comes straight from Build, as in getModel.
     */
    public String getManufacturer(Context context) {

        return Build.MANUFACTURER;
    }

    public String getModel(Context context) {

        return Build.MODEL;
    }
}
