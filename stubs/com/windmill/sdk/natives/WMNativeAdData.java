// Stand-in for the Windmill ad SDK: one loaded native (self-rendered, image) ad and its view binding.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

public class WMNativeAdData {
    private static final int PATTERN_IMAGE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdInfo adInfo;
    private NativeAdInteractionListener listener;

    WMNativeAdData(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    AdInfo getAdInfo() {
        return adInfo;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isExpressAd() {
        return false;
    }

    /** Only express ads draw themselves; this ad is self-rendered, so there is nothing to do. */
    public void render() {
    }

    public View getExpressAdView() {
        return null;
    }

    public int getAdPatternType() {
        return PATTERN_IMAGE;
    }

    public String getTitle() {
        return "今日推荐";
    }

    public String getDesc() {
        return "点开看看今天为你准备的好内容";
    }

    public String getIconUrl() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getCTAText() {
        return "立即查看";
    }

    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender<WMNativeAdData> render) {
        View view = render.createView(activity, getAdPatternType());
        if (view == null) {
            return;
        }
        render.renderAdView(view, this);
        if (container != null) {
            container.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onADExposed(adInfo);
            }
        });
    }

    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View ctaView) {
        if (clickViews == null) {
            return;
        }
        for (View clickView : clickViews) {
            if (clickView != null) {
                clickView.setOnClickListener(v -> handler.post(() -> {
                    if (listener != null) {
                        listener.onADClicked(adInfo);
                    }
                }));
            }
        }
    }

    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultResId) {
        if (imageViews == null) {
            return;
        }
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
            }
        }
    }

    public interface NativeAdInteractionListener {
        void onADClicked(AdInfo adInfo);

        void onADError(AdInfo adInfo, WindMillError error);

        void onADExposed(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);
    }
}
