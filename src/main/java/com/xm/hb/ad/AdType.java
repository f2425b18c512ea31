/*
 * Maps each ad kind to the fixed integer the game receives as adSourceType; BannerAd reports its
 * banners as Express, code 4.
 */
package com.xm.hb.ad;

/**
 * Ad kinds, with the code the game receives as adSourceType in the ad info.
 */
public enum AdType {
    Splash(1),
    InterAction(2),
    RewardVideo(3),
    Express(4);

    private final int code;

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
