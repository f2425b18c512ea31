// Stand-in for the Windmill ad SDK: a reward video that loads at once, plays for a fixed time and then rewards.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMRewardAd {
    public static final long PLAY_DURATION_MS = 3000;
    private static final int AD_TYPE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private AdInfo readyAd;   // loaded and not shown yet
    private AdInfo playingAd; // being shown, consumed at the end of play

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request != null ? request.placementId : null;
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onVideoAdLoadError(new WindMillError(WindMillError.ERROR_PLACEMENT_EMPTY, "placement id is empty"), placementId);
                }
                return;
            }
            readyAd = new AdInfo(placementId, request.userId, AD_TYPE, true, false);
            if (listener != null) {
                listener.onVideoAdLoadSuccess(placementId);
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
                    listener.onVideoAdPlayError(new WindMillError(WindMillError.ERROR_AD_NOT_READY, "ad is not ready"), placementId);
                }
            });
            return;
        }
        readyAd = null;
        playingAd = ad;
        handler.post(() -> {
            if (listener != null) {
                listener.onVideoAdPlayStart(ad);
            }
        });
        handler.postDelayed(() -> {
            if (playingAd == ad) {
                playingAd = null;
            }
            if (listener != null) {
                listener.onVideoRewarded(ad, new WMRewardInfo(true));
                listener.onVideoAdPlayEnd(ad);
                listener.onVideoAdClosed(ad);
            }
        }, PLAY_DURATION_MS);
    }
}
