/*
 * Offers an init method that only writes a debug log line; the class holds no state.
 */
package com.xm.hb.i.b.sdk.shumeng;

import android.util.Log;

import com.xm.hb.sdk.config.LogConfig;

public class ShuMengProxy {
    private static String TAG = LogConfig.prefix + "ShuMengProxy";

    public void init() {
        Log.d(TAG, "Init->");
    }

}
