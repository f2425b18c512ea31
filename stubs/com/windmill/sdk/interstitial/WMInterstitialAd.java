// Stand-in for the Windmill ad SDK: an interstitial ad that loads at once and plays for a fixed time.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMInterstitialAd {
    public static final long PLAY_DURATION_MS = 3000;
    private static final int AD_TYPE = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private AdInfo readyAd;   // loaded and not shown yet
    private AdInfo playingAd; // being shown, consumed at the end of play

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request != null ? request.placementId : null;
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onInterstitialAdLoadError(new WindMillError(WindMillError.ERROR_PLACEMENT_EMPTY, "placement id is empty"), placementId);
                }
                return;
            }
            readyAd = new AdInfo(placementId, request.userId, AD_TYPE, false, false);
            if (listener != null) {
                listener.onInterstitialAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> list = new ArrayList<>();
        AdInfo ad = readyAd != null ? readyAd : playingAd;
        if (ad != null) {
            list.add(ad);
        }
        return list;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final AdInfo ad = readyAd;
        if (ad == null) {
            final String placementId = request != null ? request.placementId : null;
            handler.post(() -> {
                if (listener != null) {
                    listener.onInterstitialAdPlayError(new WindMillError(WindMillError.ERROR_AD_NOT_READY, "ad is not ready"), placementId);
                }
            });
            return;
        }
        readyAd = null;
        playingAd = ad;
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdPlayStart(ad);
            }
        });
        handler.postDelayed(() -> {
            if (playingAd == ad) {
                playingAd = null;
            }
            if (listener != null) {
                listener.onInterstitialAdPlayEnd(ad);
                listener.onInterstitialAdClosed(ad);
            }
        }, PLAY_DURATION_MS);
    }
}
