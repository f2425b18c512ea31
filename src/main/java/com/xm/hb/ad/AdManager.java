/*
 * Holds one rule object per ad kind (splash, interstitial, reward video, feed, banner) behind a
 * lazily created singleton, and callers reach each rule through its getter and call it directly.
 * init must run once before any ad call so that every rule has built its cache. canShowAd combines
 * the showing flags of the three full-screen rules, so a new full-screen ad is refused while any
 * one of them is on screen.
 */
package com.xm.hb.ad;

import com.xm.hb.ad.rule.BannerRule;
import com.xm.hb.ad.rule.FeedRule;
import com.xm.hb.ad.rule.InterActionRule;
import com.xm.hb.ad.rule.RewardRule;
import com.xm.hb.ad.rule.SplashRule;

/**
 * 广告入口：持有每种广告的业务规则，NativeBridge 通过它调度广告。
 */
public class AdManager {
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The rules are built together with the manager, so the getters never return null, but each
     * rule's cache exists only after init has run.
     */
    private final SplashRule splashRule = new SplashRule();
    private final InterActionRule interActionRule = new InterActionRule();
    private final RewardRule rewardRule = new RewardRule();
    private final FeedRule feedRule = new FeedRule();
    private final BannerRule bannerRule = new BannerRule();

    /**
     * Creates every rule's cache. Runs once the SDK init is done, before any ad call.
     */
    public void init() {
        splashRule.init();
        interActionRule.init();
        rewardRule.init();
        feedRule.init();
        bannerRule.init();
    }

    public SplashRule getSplashAd() {
        return splashRule;
    }

    public InterActionRule getInterAd() {
        return interActionRule;
    }

    public RewardRule getVideoAd() {
        return rewardRule;
    }

    public FeedRule getFeedAd() {
        return feedRule;
    }

    public BannerRule getBannerAd() {
        return bannerRule;
    }

    /**
     * 没有开屏、插屏或激励视频正在展示时才可展示新的全屏广告。
     */
    public boolean canShowAd(String codeId) {
        return !splashRule.isSplashShowing() && !interActionRule.isAdShowing() && !rewardRule.isAdShowing();
    }
}
