/*
 * Contract that each account platform implements so AccountSdkProxy can drive login, app id setup,
 * the code-for-token exchange and the cancel and deny outcomes without knowing which platform it
 * is talking to.
 */
package com.xm.hb.i.b.sdk.account.spi;

import com.xm.hb.sdk.listener.AuthListener;

/**
 * 账户相关的方法。
 */
public interface AccountAdapter {
    /**
     * 用户登录。
     *
     * @param listener 登录监听者
     */
    void login(AuthListener listener);

    void setAppId(String appId);

    /**
     * 用户登录拒绝。
     */
    void onDenied();

    /**
     * 用户登录取消。
     */
    void onCancel();

    /**
     * 请求访问 token。
     *
     * @param token 授权码
     */
    void requestAccessToken(String token);

}
