/*
 * Drives WeChat login for the SDK's account layer, and setAppId must run first. setAppId builds
 * and registers the api, stores the app id in a static field that WXEntryActivity reads, and
 * shares the api with that activity. login sends an auth request tagged "TYPE_LOGIN", and the
 * reply arrives in WXEntryActivity. requestAccessToken takes the resulting code, asks the game
 * server to log in and reports to the listener saved by login. Every failure reaches that same
 * listener as an ERROR_OTHERERROR result with a short code string.
 */
package com.xm.hb.xm.qmosdk.thirdsdk.account.adapters.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.sdk.listener.AuthListener;
import com.xm.hb.sdk.auth.AuthInfo;
import com.xm.hb.sdk.manager.SdkManager;
import com.xm.hb.i.b.ui.SysManager;
import com.xm.hb.i.b.sdk.account.spi.AccountAdapter;
import com.xm.hb.i.b.util.Logger;
import com.xm.hb.sdk.model.ErrorCode;
import com.xm.hb.sdk.model.Platform;
import com.xm.hb.sdk.result.SdkResult;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class WxAuthAdapter implements AccountAdapter {
    /**
     * Static, even though an instance method sets it, so the last call to setAppId decides the
     * value for every reader.
     */
    public static String appId;
    private static String TAG = LogConfig.prefix + "AdapterWX";
    private IWXAPI wxApi;
    private static String loginUrl = "https://app-login.example/MiniLogin/data/GetWxOPlatId.action";

    private static String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo";
    private AuthListener loginListener;
    private BroadcastReceiver refreshReceiver;

    @Override
    public void setAppId(String appId) {
        wxApi = WXAPIFactory.createWXAPI(SysManager.getInstance().getActivity(), appId, true);
        wxApi.registerApp(appId);
        this.appId = appId;
        // One receiver on the application for the whole process: it holds no activity, and it
        // registers the newest api and app id.
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                    wxApi.registerApp(WxAuthAdapter.appId);
                }
            };
            SysManager.getInstance().getActivity().getApplicationContext().registerReceiver(refreshReceiver,
                    new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }

        WXEntryActivity.wxApi = wxApi;
    }

    @Override
    public void login(AuthListener listener) {
        // Saved before the checks so that the early failures below can still reach this listener.
        loginListener = listener;

        // send oauth request
        if (wxApi == null) {
            // wxApi is still null here when setAppId has not run; this case reports "1", and a
            // missing WeChat client below reports "2".
            notifyError("1");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            Logger.error(TAG, "请先安装微信客户端");
            notifyError("2");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_test_state";
        // Must match the tag that WXEntryActivity.onResp checks, or the reply never reaches its
        // auth handler.
        req.transaction = "TYPE_LOGIN";
        wxApi.sendReq(req);
    }

    private void notifyError(String code) {
        // The catch also covers a null listener when login has never been called.
        try {
            loginListener.onError(new SdkResult(ErrorCode.ERROR_OTHERERROR, code));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "login onCancel: platform: " + Platform.WX.value);
        notifyError("5");
    }

    @Override
    public void onDenied() {
        Log.d(TAG, "login onDenied: platform: " + Platform.WX.value);
        notifyError("6");
    }

    /**
     * Hands the raw server text to AuthInfo.parse unchanged; only the "error" field has been read
     * so far.
     */
    public void onAccessTokenSuccess(String response) {
        loginListener.onSuccess(AuthInfo.parse(response));
    }

    @Override
    public void requestAccessToken(final String code) {
        Logger.info(TAG, "getAccessToken->" + code);
        // Query values are joined without encoding, so the code goes into the URL exactly as
        // received.
        String requestUrl =  AppConfigDef.gameServerUrl + "wxLogin.action?gameId=" + GlobalConfig.gameId + "&openId=" + SdkManager.getInstance().getOpenId() + "&code=" + code;
        OkHttpUtils.get().
                url(requestUrl)
                .build()
                .execute(new StringCallback() {

                    public void onError(Call call, Exception error, int id) {
                        com.xm.hb.util.Logger.log(TAG + "::getGameConfig::onError: id: " + id + " message: " + error.getMessage());
                        loginListener.onError(new SdkResult(ErrorCode.ERROR_OTHERERROR, "3"));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        com.xm.hb.util.Logger.log(TAG + "::getGameConfig::onResponse: " + response);

                        try {
                            Logger.info(TAG, "getAccessToken::onSuccess" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when "error" is missing or not a number.
                            // That lands in the catch and reports "3", the same code as a network
                            // failure.
                            int error = jsonObject.getInt("error");
                            if (error == 0) {
                                onAccessTokenSuccess(response);
                            } else {
                                // A nonzero server error is forwarded as its decimal text; for
                                // example, error 101 gives code "101".
                                loginListener.onError(new SdkResult(ErrorCode.ERROR_OTHERERROR, error + ""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyError("3");
                        }
                    }
                });
    }

}
