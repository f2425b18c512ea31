// Stand-in for the Windmill ad SDK: a native ad loader that answers one image ad at once.
package com.windmill.sdk.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {
    private static final int AD_TYPE = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> adDataList = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        final String placementId = request != null ? request.placementId : null;
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onError(new WindMillError(WindMillError.ERROR_PLACEMENT_EMPTY, "placement id is empty"), placementId);
                }
                return;
            }
            adDataList.clear();
            adDataList.add(new WMNativeAdData(new AdInfo(placementId, request.userId, AD_TYPE, false, true)));
            if (listener != null) {
                listener.onFeedAdLoad(placementId);
            }
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return new ArrayList<>(adDataList);
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> list = new ArrayList<>();
        if (!adDataList.isEmpty()) {
            list.add(adDataList.get(0).getAdInfo());
        }
        return list;
    }

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }
}
