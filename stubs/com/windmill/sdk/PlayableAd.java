// Stand-in for the Windmill ad SDK: what its interstitial and reward video share. A load answers at
// once with one ad (an empty placement id fails); a show plays it for PLAY_DURATION_MS.
package com.windmill.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PlayableAd {
    public static final long PLAY_DURATION_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String userId;
    private final int adType;
    private final boolean rewarded;
    private AdInfo readyAd;   // loaded and not shown yet
    private AdInfo playingAd; // being shown, consumed at the end of play

    protected PlayableAd(String placementId, String userId, int adType, boolean rewarded) {
        this.placementId = placementId;
        this.userId = userId;
        this.adType = adType;
        this.rewarded = rewarded;
    }

    protected abstract void loadFailed(WindMillError error, String placementId);

    protected abstract void loaded(String placementId);

    protected abstract void playFailed(WindMillError error, String placementId);

    protected abstract void playStarted(AdInfo ad);

    protected abstract void playFinished(AdInfo ad);

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                loadFailed(new WindMillError(WindMillError.ERROR_PLACEMENT_EMPTY, "placement id is empty"), placementId);
                return;
            }
            readyAd = new AdInfo(placementId, userId, adType, rewarded, false);
            loaded(placementId);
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
            handler.post(() -> playFailed(new WindMillError(WindMillError.ERROR_AD_NOT_READY, "ad is not ready"), placementId));
            return;
        }
        readyAd = null;
        playingAd = ad;
        handler.post(() -> playStarted(ad));
        handler.postDelayed(() -> {
            if (playingAd == ad) {
                playingAd = null;
            }
            playFinished(ad);
        }, PLAY_DURATION_MS);
    }
}
