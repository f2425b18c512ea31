/*
 * Renders native ads for the Windmill SDK. createView returns one view per pattern type, then
 * renderAdView fills it with the icon, texts and logo and registers the views that take clicks.
 * Each get*View helper searches the adView field, which is the view most recently returned by
 * createView. So renderAdView relies on createView having just produced the view it is filling.
 * Only pattern type 2 gets the image branch and the image binding.
 */
package com.xm.hb.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bloom.fhddx.R;
import com.bumptech.glide.Glide;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindmillAdRenderer implements WMNativeAdRender<WMNativeAdData> {

    // 按素材类型缓存已创建的视图
    private Map<Integer,View> viewCache = new HashMap<>();

    /**
     * Set by createView and read by every finder method, instead of the view passed to
     * renderAdView.
     */
    private View adView;
    private Context context;
    @Override
    public View createView(Context context, int adPatternType) {
        Log.d("ad_render","---------createView----------"+adPatternType);

        this.context = context;
        // Calls with the same pattern type get the same view object back, along with whatever
        // state the last render left in it.
        adView = viewCache.get(adPatternType);
        if(adView==null){

            // One layout serves every pattern type; renderAdView shows the parts each one uses.
            adView = LayoutInflater.from(context).inflate(getLayoutResId(), null);

            viewCache.put(adPatternType,adView);

        }
        // A view can have only one parent, so a cached view is detached before it is returned.
        // Otherwise adding it again would throw.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    public int getLayoutResId() {
        return R.layout.native_banner_ad_style_layout;
    }

    public ImageView getAdImageView() {
        return adView.findViewById(R.id.iv_ad_img);
    }

    public TextView getTitleView() {
        return adView.findViewById(R.id.tv_title);
    }

    public TextView getDescView() {
        return adView.findViewById(R.id.tv_desc);
    }

    public ImageView getIconView() {
        return adView.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public void renderAdView(View view, WMNativeAdData nativeAdData) {

        Log.d("ad_render","renderAdView:"+nativeAdData.getTitle());

        // With no icon URL, the icon's visibility and image are left as they already were.
        if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            getIconView().setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext()).load(nativeAdData.getIconUrl()).into(getIconView());
        }
        if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
            getTitleView().setText(nativeAdData.getTitle());
        } else {
            // An empty or null title falls back to fixed text, and the description below does the
            // same.
            getTitleView().setText("点开有惊喜");
        }
        if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
            getDescView().setText(nativeAdData.getDesc());
        } else {
            getDescView().setText("听说点开它的人都交了好运!");
        }
        if (nativeAdData.getAdLogo() != null) {
            getAdTagView().setVisibility(View.VISIBLE);
            getAdTagView().setImageBitmap(nativeAdData.getAdLogo());
        } else {
            // INVISIBLE hides the logo but keeps its space in the layout.
            getAdTagView().setVisibility(View.INVISIBLE);
        }
        List<View> clickViews = new ArrayList<>();
        clickViews.add(getTitleView());
        clickViews.add(getDescView());

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(getMediaView());
        List<ImageView> imageViews = new ArrayList<>();


        int patternType = nativeAdData.getAdPatternType();
        Log.d("ad_render","patternType:"+patternType);

        // For type 2, the image is shown, the video container is hidden, and the image becomes
        // both clickable and bound as an ad image. Other types leave those views as they were.
        if (patternType == 2) {

            getAdImageView().setVisibility(View.VISIBLE);
            getAdVideoContainer().setVisibility(View.GONE);

            clickViews.add(getAdImageView());

            imageViews.add(getAdImageView());
        }


        // Registers the title, the description and any type-2 image as click views on the view
        // passed in.
        nativeAdData.bindViewForInteraction(context, view, clickViews, creativeViews,  null);

        // Only type 2 fills imageViews, so this binding runs for that type alone.
        if(!imageViews.isEmpty()){
            //图片
            nativeAdData.bindImageViews(context, imageViews, 0);
        }

        String ctaText = nativeAdData.getCTAText();
        Log.d("ad_render","ctaText:"+ctaText);
        setCtaText(ctaText);

    }

    public void setCtaText(String ctaText) {

    }

    public ImageView getAdTagView() {
        return adView.findViewById(R.id.iv_ad_tag);

    }

    public ViewGroup getAdVideoContainer() {
        return adView.findViewById(R.id.iv_ad_video);
    }

    public ImageView getMediaImageView() {
        return null;
    }

    public View getMediaView() {
        return getMediaImageView();
    }


}
