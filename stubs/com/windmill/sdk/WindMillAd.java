// Stand-in for the Windmill ad SDK: the shared entry point; it keeps the settings and records the start.
package com.windmill.sdk;

import android.app.Activity;

public class WindMillAd {
    private static WindMillAd instance;

    private boolean adult;
    private boolean personalizedAdvertisingOn;
    private boolean debugEnable;
    private boolean started;
    private String appId;
    private WMAdConfig config;

    private WindMillAd() {
    }

    public static synchronized WindMillAd sharedAds() {
        if (instance == null) {
            instance = new WindMillAd();
        }
        return instance;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalizedAdvertisingOn = on;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void startWithAppId(Activity activity, String appId, WMAdConfig config) {
        this.appId = appId;
        this.config = config;
        this.started = true;
    }

    public static void requestPermission(Activity activity) {
    }
}
