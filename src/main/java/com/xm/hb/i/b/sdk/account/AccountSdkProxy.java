/*
 * Routes login-related calls for a Platform to an AccountAdapter chosen by the platform's value,
 * creating a WxAuthAdapter or AlipayAdapter on first use and caching it in a map keyed by that
 * value. Because one adapter is kept per platform, state an adapter holds between login and later
 * callbacks, such as its listener, survives across calls made through this proxy.
 */
package com.xm.hb.i.b.sdk.account;

import com.xm.hb.i.b.sdk.account.alipay.AlipayAdapter;
import com.xm.hb.i.b.sdk.account.spi.AccountAdapter;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.sdk.listener.AuthListener;
import com.xm.hb.sdk.model.Platform;
import com.xm.hb.xm.qmosdk.thirdsdk.account.adapters.wx.WxAuthAdapter;

import java.util.HashMap;

public class AccountSdkProxy {
    private static String TAG = LogConfig.prefix + "AccountSDKProxy";

    private HashMap<String, AccountAdapter> adapters = new HashMap<>();

    /**
     * A cache hit returns the stored adapter; otherwise only WX and ALIPAY produce an adapter, and
     * any other platform yields null without being cached.
     */
    private AccountAdapter getAdapter(Platform platform) {
        if (adapters.containsKey(platform.value)) {
            return adapters.get(platform.value);
        }
        AccountAdapter accountAdapter = null;
        if (platform.value == Platform.WX.value) {
            accountAdapter = new WxAuthAdapter();
            adapters.put(platform.value, accountAdapter);
        }else if (platform.value == Platform.ALIPAY.value) {
            accountAdapter = new AlipayAdapter();
            adapters.put(platform.value, accountAdapter);
        }
        return accountAdapter;
    }

    /**
     * 登录。
     */
    public void login(Platform platform, AuthListener listener) {
        // The Alipay adapter stores this listener, so later requestAccessToken, cancelLogin and
        // denyLogin calls for the same platform report to it.
        getAdapter(platform).login(listener);
    }

    public void setAppId(Platform platform, String appId) {
        getAdapter(platform).setAppId(appId);
    }

    public void requestAccessToken(Platform platform, String code) {
        getAdapter(platform).requestAccessToken(code);
    }

    /**
     * 取消登录。
     */
    public void cancelLogin(Platform platform) {
        getAdapter(platform).onCancel();
    }

    /**
     * 登录拒绝。
     */
    public void denyLogin(Platform platform) {
        getAdapter(platform).onDenied();
    }

}
