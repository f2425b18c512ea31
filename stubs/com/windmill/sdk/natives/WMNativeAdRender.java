// Stand-in for the Windmill ad SDK: the app's renderer that makes and fills a native ad's view.
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T extends WMNativeAdData> {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, T nativeAdData);
}
