// Stand-in for the Windmill ad SDK: an interstitial ad that loads at once and plays for a fixed time.
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.PlayableAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMInterstitialAd extends PlayableAd {
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.placementId, request.userId, 4, false);
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loadFailed(WindMillError error, String placementId) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    protected void loaded(String placementId) {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void playFailed(WindMillError error, String placementId) {
        listener.onInterstitialAdPlayError(error, placementId);
    }

    @Override
    protected void playStarted(AdInfo ad) {
        listener.onInterstitialAdPlayStart(ad);
    }

    @Override
    protected void playFinished(AdInfo ad) {
        listener.onInterstitialAdPlayEnd(ad);
        listener.onInterstitialAdClosed(ad);
    }
}
