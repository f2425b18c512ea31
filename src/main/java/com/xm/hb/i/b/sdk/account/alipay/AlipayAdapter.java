/*
 * Drives Alipay account login. login records the listener and opens Alipay's OpenAuthTask
 * account-auth flow from the activity held by SysManager; a successful result passes its auth_code
 * to requestAccessToken. That method sends the code with the game id to the game server and
 * reports parsed AuthInfo to the listener when the reply's error field is 0. Every failure path,
 * including cancel and denial, goes through notifyError. The listener is set only in login, so
 * login must run before any other callback.
 */
package com.xm.hb.i.b.sdk.account.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alipay.sdk.app.OpenAuthTask;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.i.b.sdk.account.spi.AccountAdapter;
import com.xm.hb.i.b.ui.SysManager;
import com.xm.hb.i.b.util.Logger;
import com.xm.hb.sdk.auth.AuthInfo;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.sdk.listener.AuthListener;
import com.xm.hb.sdk.model.ErrorCode;
import com.xm.hb.sdk.model.Platform;
import com.xm.hb.sdk.result.SdkResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class AlipayAdapter implements AccountAdapter {
    private static String TAG = LogConfig.prefix + "AdapterAliPay";
    /**
     * Static, so the value set through setAppId is shared by all instances and read when login
     * builds the auth URL.
     */
    public static String appId;
    /**
     * Set by login and used by both the auth callback and the server callbacks.
     */
    private AuthListener listener;

    @Override
    public void requestAccessToken(String code) {
        Logger.info(TAG, "getAccessToken->" + code);
        // The action name is appended directly to gameServerUrl, followed by gameId and the code
        // as query parameters.
        String url = AppConfigDef.gameServerUrl + "getAliPayUserId.action?gameId=" + GlobalConfig.gameId + "&code=" + code;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error(TAG, "getAccessToken::onError: " + e.getMessage());
                // Transport failures and unparsable replies both report the fixed code "3".
                notifyError("3");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.info(TAG, "getAccessToken::onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when the field is missing or not numeric, which
                    // lands in the catch and reports "3"; a nonzero value is passed on as the code
                    // itself, so error 2 reports "2".
                    int error = jsonObject.getInt("error");
                    if (error == 0) {
                        // The whole response string, not the parsed object, is handed to
                        // AuthInfo.parse.
                        listener.onSuccess(AuthInfo.parse(response));
                    } else {
                        notifyError(String.valueOf(error));
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "getAccessToken::parse error: " + e.getMessage());
                    notifyError("3");
                }
            }
        });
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
        Map<String, String> bizParams = new HashMap<>();
        // Builds the authorization URL from the stored appId with the auth_user scope; if setAppId
        // was never called, string concatenation inserts "null".
        bizParams.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + appId + "&scope=auth_user&state=init");

        // 调起支付宝账户授权
        Activity activity = SysManager.getInstance().getActivity();
        // Only OpenAuthTask.OK continues to the server exchange; any other result code is reported
        // as its decimal string.
        new OpenAuthTask(activity).execute(activity.getPackageName(), OpenAuthTask.BizType.AccountAuth, bizParams, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int resultCode, String memo, Bundle bizContent) {
                Logger.info(TAG, "auth onResult: " + resultCode + ", " + memo);
                if (resultCode == OpenAuthTask.OK) {
                    requestAccessToken(bizContent.getString("auth_code"));
                } else {
                    notifyError(String.valueOf(resultCode));
                }
            }
        }, true);
    }

    /**
     * Wraps the given string in an SdkResult tagged ERROR_OTHERERROR, so listeners can tell
     * failure causes apart only by that string.
     */
    private void notifyError(String errorCode) {
        try {
            listener.onError(new SdkResult(ErrorCode.ERROR_OTHERERROR, errorCode));
            JSONObject errorJson = new JSONObject();
            errorJson.put("errorcode", errorCode);
            errorJson.toString();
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
        // Denial reports the fixed code "6".
        notifyError("6");
    }

    /**
     * 授取消时回调
     */
    @Override
    public void onCancel() {
        Log.d(TAG, "login onCancel: platform: " + Platform.ALIPAY.value);
        // Cancel reports the fixed code "5".
        notifyError("5");
    }

}
