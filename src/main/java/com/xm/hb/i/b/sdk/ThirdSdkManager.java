/*
 * Lazily creates one process-wide instance of itself and, on that instance, a single
 * AccountSdkProxy and ShuMengProxy, each built on first request and reused afterwards. Creation
 * relies on plain null checks with no locking.
 */
package com.xm.hb.i.b.sdk;

import com.xm.hb.i.b.sdk.account.AccountSdkProxy;
import com.xm.hb.i.b.sdk.shumeng.ShuMengProxy;
import com.xm.hb.sdk.config.LogConfig;

/**
 * 第三方 SDK 代理管理。
 */
public class ThirdSdkManager {
    private static ThirdSdkManager instance;
    private static String TAG = LogConfig.prefix + "ThirdSDKMgr";

    private AccountSdkProxy accountProxy;
    private ShuMengProxy shuMengProxy;

    public static ThirdSdkManager getInstance() {
        if (instance == null) {
            instance = new ThirdSdkManager();
        }
        return instance;
    }

    public AccountSdkProxy getAccountProxy() {
        if (accountProxy == null) {
            accountProxy = new AccountSdkProxy();
        }
        return accountProxy;
    }

    public ShuMengProxy getShuMengProxy() {
        if (shuMengProxy == null) {
            shuMengProxy = new ShuMengProxy();
        }
        return shuMengProxy;
    }

}
