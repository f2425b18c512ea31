/*
 * Keeps one shared holder for the ad containers, which are inflated from a layout into a parent
 * frame by init. The splash, feed and banner getters return null until init has run with a
 * non-null parent. init reads AppActivity.instance, so that activity must exist first. init also
 * attaches a hidden gesture to the top view: four taps within 500 ms open the report record page.
 */
package com.xm.hb.view;

import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xm.hb.AppActivity;

public class AdContainerHolder {

    private FrameLayout splashContainer;
    private FrameLayout bannerContainer;
    private FrameLayout feedContainer;
    private View topView;
    private static AdContainerHolder instance;

    private AdContainerHolder() {

    }

    /**
     * The holder is created on the first call and the same object is returned afterward. There is
     * no locking, so the calls are expected from one thread.
     */
    public static AdContainerHolder getInstance() {
        if (instance == null) {
            instance = new AdContainerHolder();
        }
        return instance;
    }

    public FrameLayout getBannerContainer() {
        return bannerContainer;
    }

    public FrameLayout getFeedContainer() {
        return feedContainer;
    }

    public FrameLayout getSplashContainer() {
        return splashContainer;
    }

    /**
     * A null parent skips the inflation, so the containers keep their earlier values, which are
     * null on a first call. The tap listener is still attached. The top view must exist in
     * AppActivity's layout, or the call at 59 fails.
     */
    public void init(FrameLayout parent){

        topView = AppActivity.instance.findViewById(R.id.view_top);

        if(parent!=null){
            // The layout is inflated with no root and then added, so its own root layout params
            // are not applied by the inflater.
            View container = LayoutInflater.from(AppActivity.instance).inflate(R.layout.activity_app,null);
            parent.addView(container);

            splashContainer = container.findViewById(R.id.fl_ad_container_splash);
            feedContainer = container.findViewById(R.id.fl_ad_container_feed);
            bannerContainer = container.findViewById(R.id.fl_ad_container_banner);
        }

        topView.setOnClickListener(this::onTopClicked);

    }

    /**
     * Holds the last four tap times, with the oldest in slot 0. The slots start at 0, so no single
     * tap can match until four taps are recorded.
     */
    long[] tapTimes = new long[4];
    // 500 毫秒内连续点击四次打开上报记录页
    @SensorsDataInstrumented
    private void onTopClicked(View v) {
        // Shifts the times left to drop the oldest one, then stores the new time last. Example:
        // taps at 1000, 1100, 1250 and 1400 ms leave [1000, 1100, 1250, 1400], and 1400 − 1000 =
        // 400 ≤ 500 opens the page.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - tapTimes[0] <= 500L) {
            AppActivity.instance.startActivity(new Intent(AppActivity.instance, ReportRecordActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
