/*
 * Builds a bare FrameLayout and hands it, with this activity as listener, to the SplashAd cached
 * by SplashRule for the splashId extra, then asks the rule to show it using the isShowPreGame and
 * minEcpm extras. The static isShowing flag, set in onAdShow and cleared on close or destroy,
 * decides in onCreate whether the page stays open, and lastCloseTime records when an ad here
 * closed. onDestroy detaches the container and listener so the cached ad keeps no reference to the
 * finished page.
 */
package com.xm.hb.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.xm.hb.ad.AdManager;
import com.xm.hb.ad.rule.SplashRule;
import com.xm.hb.e.splash.SplashAd;

/**
 * Full-screen page for one splash ad, started by SplashRule.launchSplashActivity. It finishes when
 * the ad closes or fails, or at once when the ad is not shown (eCPM below minEcpm, nature channel,
 * launch splash after the game has started).
 */
public class SplashActivity extends Activity implements SplashAd.SplashAdCallback {

    /** True while this page shows its ad. */
    public static boolean isShowing = false;

    /** When the last ad shown here closed, in ms, or 0. */
    public static long lastCloseTime = 0;

    private SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        String splashId = getIntent().getStringExtra("splashId");
        boolean isPreGame = getIntent().getBooleanExtra("isShowPreGame", false);
        // Missing extras default to no pre-game flag and a minimum eCPM of 0.
        double minEcpm = getIntent().getDoubleExtra("minEcpm", 0);

        SplashRule splashRule = AdManager.getInstance().getSplashAd();
        splashAd = splashRule.getOrCreateSplashAd(splashId);
        // getOrCreateSplashAd may return null; then nothing is shown, isShowing stays false and
        // the page closes at once.
        if (splashAd != null) {
            splashAd.setContainer(container);
            splashAd.setListener(this);
            splashRule.showSplashAd(splashId, isPreGame, minEcpm);
        }
        // onAdShow runs inside showSplashAd when the ad goes on screen.
        if (!isShowing) {
            finish();
        }
    }

    @Override
    public void onAdShow() {
        isShowing = true;
    }

    @Override
    public void onAdClose() {
        isShowing = false;
        // Wall-clock milliseconds, so changing the device clock shifts this value.
        lastCloseTime = System.currentTimeMillis();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared on every exit path, not only in onAdClose, so a page torn down while its ad is
        // up does not leave the flag true for the next page.
        isShowing = false;
        if (splashAd != null) {
            splashAd.setContainer(null);
            splashAd.setListener(null);
        }
        super.onDestroy();
    }
}
