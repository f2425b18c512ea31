/*
 * Receives WeChat's callback after an auth or share request and routes it. onCreate builds an api
 * from the app id that WxAuthAdapter.setAppId stored and hands it the launching intent, which
 * makes the api call back onReq or onResp on this activity. onResp picks a branch by the
 * transaction tag set on the request, which WxAuthAdapter.login sets to "TYPE_LOGIN". It finishes
 * the activity after any branch, so the activity lives for one callback only. Login results go to
 * the account proxy from ThirdSdkManager.
 */
package com.xm.hb.xm.qmosdk.thirdsdk.account.adapters.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.hb.util.Logger;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.i.b.sdk.ThirdSdkManager;
import com.xm.hb.sdk.model.Platform;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Static and shared with WxAuthAdapter, which also assigns it; each onCreate replaces it with
     * a new instance.
     */
    public static IWXAPI wxApi;
    private static final String TAG = LogConfig.prefix + WXEntryActivity.class.getSimpleName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WxAuthAdapter.appId, false);
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Logger.log("onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // A tag that matches none of these runs no branch but still reaches finish below.
        if (baseResp.transaction.equals("TYPE_LOGIN")) {
            handleAuthResponse(baseResp);
        } else if (baseResp.transaction.equals("TYPE_SHARE")) {
            onShareResponse();
        } else if (baseResp.transaction.equals("TYPE_IMAGE")) {
            onShareResponse();
        }

        finish();
    }


    /**
     * 授权信息回传
     *
     * @param baseResp
     */
    private void handleAuthResponse(BaseResp baseResp) {
        // Any errCode other than 0, -2 or -4 is reported to the proxy as a cancel, the same as -2.
        switch (baseResp.errCode) {
            /**
             *权限验证通过
             */
            case 0:

                // The cast holds only for auth replies, which is why this method runs only for the
                // "TYPE_LOGIN" tag.
                String code = ((SendAuth.Resp) baseResp).code;
                ThirdSdkManager.getInstance().getAccountProxy().requestAccessToken(Platform.WX, code);
                break;
            /****权限验证取消****/
            case -2:
                ThirdSdkManager.getInstance().getAccountProxy().cancelLogin(Platform.WX);
                break;
            /****权限验证被拒绝****/
            case -4:
                ThirdSdkManager.getInstance().getAccountProxy().denyLogin(Platform.WX);
                break;
            default:
                ThirdSdkManager.getInstance().getAccountProxy().cancelLogin(Platform.WX);
                break;
        }
    }

    private void onShareResponse() {

    }


    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
