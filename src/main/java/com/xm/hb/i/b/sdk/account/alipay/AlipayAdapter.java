package com.xm.hb.i.b.sdk.account.alipay;

import android.util.Log;

import com.xm.hb.i.b.sdk.account.spi.AccountAdapter;
import com.xm.hb.i.b.util.Logger;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.sdk.listener.AuthListener;
import com.xm.hb.sdk.model.ErrorCode;
import com.xm.hb.sdk.model.Platform;
import com.xm.hb.sdk.result.SdkResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAdapter implements AccountAdapter {
    private static String TAG = LogConfig.prefix + "AdapterAliPay";
    public static String appId;
    private static String accessTokenUrl = "https://login.example/MiniLogin/data/getAliPayUserId.action";
    private AuthListener listener;

    @Override
    public void requestAccessToken(String code) {
        Logger.info(TAG, "getAccessToken->" + code);
        String url = accessTokenUrl + "?gameId=" + GlobalConfig.gameId + "&code=" + code;
    }

    @Override
    public void setAppId(String appId) {
        AlipayAdapter.appId = appId;
    }

    /**
     * 用户登录。
     */
    @Override
    public void login(AuthListener listener) {
        this.listener = listener;
        Logger.info(TAG, "Login:" + appId);
        Map<String, String> ex = new HashMap<>();
        ex.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + appId + "&scope=auth_user&state=init");
    }

    private void notifyError(String errorCode) {
        try {
            listener.onError(new SdkResult(ErrorCode.ERROR_OTHERERROR, errorCode));
            JSONObject ob = new JSONObject();
            ob.put("errorcode", errorCode);
            ob.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户拒绝时回调
     */
    @Override
    public void onDenied() {
        Log.d(TAG, "login onDenied: platform: " + Platform.ALIPAY.value);
        notifyError("6");
    }

    /**
     * 授取消时回调
     */
    @Override
    public void onCancel() {
        Log.d(TAG, "login onCancel: platform: " + Platform.ALIPAY.value);
        notifyError("5");
    }

}
