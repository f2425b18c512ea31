// Stand-in for the Windmill ad SDK: the small "eye" view a splash may leave behind (never made here).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
