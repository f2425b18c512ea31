// Stand-in for the Windmill ad SDK: the shared entry point; its settings and start keep nothing.
package com.windmill.sdk;

import android.app.Activity;

public class WindMillAd {
    private static WindMillAd instance;

    private WindMillAd() {
    }

    public static synchronized WindMillAd sharedAds() {
        if (instance == null) {
            instance = new WindMillAd();
        }
        return instance;
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public void setDebugEnable(boolean debugEnable) {
    }

    public void startWithAppId(Activity activity, String appId, WMAdConfig config) {
    }

    /**
     * Nothing is requested here, unlike the SDK, which asks for the runtime permissions it uses.
     */
    public static void requestPermission(Activity activity) {
    }
}
