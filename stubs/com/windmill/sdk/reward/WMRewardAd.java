// Stand-in for the Windmill ad SDK: a reward video that loads at once, plays for a fixed time and then rewards.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.PlayableAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMRewardAd extends PlayableAd {
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request.placementId, request.userId, 1, true);
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loadFailed(WindMillError error, String placementId) {
        listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    protected void loaded(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void playFailed(WindMillError error, String placementId) {
        listener.onVideoAdPlayError(error, placementId);
    }

    @Override
    protected void playStarted(AdInfo ad) {
        listener.onVideoAdPlayStart(ad);
    }

    @Override
    protected void playFinished(AdInfo ad) {
        listener.onVideoRewarded(ad, new WMRewardInfo(true));
        listener.onVideoAdPlayEnd(ad);
        listener.onVideoAdClosed(ad);
    }
}
