/*
 * Callback shared by init and by the protocol and real-name checks; success carries no data, and
 * failures carry an SdkResult.
 */
package com.xm.hb.sdk.listener;

import com.xm.hb.sdk.result.SdkResult;

public interface InitListener {
    void onSuccess();

    void onError(SdkResult result);
}
