/*
 * Callback passed through AuthApi.login to the account proxy; it receives either the AuthInfo or
 * an SdkResult error.
 */
package com.xm.hb.sdk.listener;

import com.xm.hb.sdk.auth.AuthInfo;
import com.xm.hb.sdk.result.SdkResult;

public interface AuthListener {
    void onSuccess(AuthInfo info);

    void onError(SdkResult result);

}
