// Stand-in for the Windmill ad SDK: a splash that loads at once, shows a blank view and closes after a fixed time.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class WMSplashAd {
    public static final long PLAY_DURATION_MS = 3000;
    private static final int AD_TYPE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private AdInfo adInfo; // valid from load until close
    private View adView;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(final ViewGroup container) {
        final String placementId = request != null ? request.placementId : null;
        if (TextUtils.isEmpty(placementId)) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSplashAdFailToLoad(new WindMillError(WindMillError.ERROR_PLACEMENT_EMPTY, "placement id is empty"), placementId);
                }
            });
            return;
        }
        handler.post(() -> {
            adInfo = new AdInfo(placementId, request.userId, AD_TYPE, false, false);
            if (listener != null) {
                listener.onSplashAdSuccessLoad(placementId);
            }
        });
        handler.post(() -> {
            removeAdView();
            if (container != null) {
                adView = new View(container.getContext());
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (listener != null) {
                listener.onSplashAdSuccessPresent(adInfo);
            }
        });
        handler.postDelayed(() -> {
            AdInfo shown = adInfo;
            adInfo = null;
            removeAdView();
            if (listener != null) {
                listener.onSplashClosed(shown, null);
            }
        }, PLAY_DURATION_MS);
    }

    public boolean isReady() {
        return adInfo != null;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> list = new ArrayList<>();
        if (adInfo != null) {
            list.add(adInfo);
        }
        return list;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adInfo = null;
        removeAdView();
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
