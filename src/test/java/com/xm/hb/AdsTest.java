/*
 * Robolectric tests that drive each ad type through the NativeBridge calls the game makes, then
 * check what the game is sent back. A test notes sent() before an action and checks only later
 * messages with expect, so earlier traffic cannot satisfy it. idle() runs only work already posted
 * to the main looper. idleFor is called with a playback length such as PlayableAd.PLAY_DURATION_MS
 * so that shown ads reach their end and close. assertLoaded reads the loaded-info answer each ad
 * type offers.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bloom.fhddx.R;
import com.windmill.sdk.PlayableAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.xm.hb.ad.AdManager;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.tracking.EventReporter;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.view.AdContainerHolder;
import com.xm.hb.view.SplashActivity;
import com.xm.hb.view.WindmillAdRenderer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTestBase {

    /**
     * Runs every task already queued on the main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the number of messages sent to the game so far, which serves as the start index for
     * expect.
     */
    private static int sent() {
        return gameMessages().size();
    }

    /** The game got, after its first {@code from} messages, messages holding these parts in this order. */
    private static void expect(int from, String... parts) {
        List<String> all = gameMessages();
        int i = from;
        for (String part : parts) {
            // Each part must appear in a later message than the one that matched the part before
            // it. For messages [a, b], expect(0, "a", "b") matches a at 0 and b at 1, while
            // expect(0, "b", "a") fails because nothing after b holds a.
            while (i < all.size() && !all.get(i).contains(part)) {
                i++;
            }
            // The post-increment moves past the matched message, so one message cannot satisfy two
            // parts. Reaching the end means the part was not found.
            if (i++ >= all.size()) {
                fail("no " + part + " in " + all.subList(from, all.size()));
            }
        }
    }

    /** The loaded-info answer lists the slot with the stand-in's eCPM. */
    private static void assertLoaded(String id, String json) throws Exception {
        // Only the first slot of the JSON array is checked, and its eCPM must equal 12.5 exactly
        // because the delta is 0.
        JSONObject info = new JSONArray(json).getJSONObject(0);
        assertEquals(id, info.getString("xmCodeId"));
        assertEquals(12.5, info.getDouble("ecpm"), 0);
    }

    private static long errorLogs() {
        // Counts entries under the XmileLog tag whose text contains the lowercase word "error".
        return ShadowLog.getLogsForTag("XmileLog").stream().filter(item -> item.msg.contains("error")).count();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void interstitialLoadsShowsKeepsTheCloseGapAndForceShows() throws Exception {
        startGame();
        int before = sent();
        NativeBridge.xm_jsbridge_loadinterstitialad("{\"id\":\"i1\"}");
        idle();
        expect(before, "loadinterstitialback_i1('start')", "loadinterstitialback_i1('success')");
        assertLoaded("i1", NativeBridge.xm_jsbridge_interstitialloadedinfo());

        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"i1\"}");
        idle();
        // The play duration passes so the interstitial closes, and reportpkgname must come between
        // its start and its close.
        idleFor(PlayableAd.PLAY_DURATION_MS);
        expect(before, "showinterstitialback_i1('start')", "\"cmd\":\"reportpkgname\"", "showinterstitialback_i1('close')");

        // Right after the close, the same slot is shown again and no message at all is sent. With
        // forceShow true, it shows anyway.
        before = sent();
        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"i1\"}");
        idle();
        assertEquals(before, sent());
        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"i1\",\"forceShow\":true}");
        idle();
        idleFor(PlayableAd.PLAY_DURATION_MS);
        expect(before, "showinterstitialback_i1('start')", "showinterstitialback_i1('close')");
    }

    @Test
    public void rewardVideoPlaysWithToastsAndRewards() throws Exception {
        startGame();
        int before = sent();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"r1\"}");
        idle();
        expect(before, "loadrewardvideoback_r1('start')", "loadrewardvideoback_r1('success')");
        assertLoaded("r1", NativeBridge.xm_jsbridge_getrewardloadedinfo());
        NativeBridge.xm_jsbridge_syncEcpmAve(12.5f);

        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"r1\",\"title\":\"T1\",\"message\":\"M1\"}");
        idle();
        // The toast is built from the title and message passed with the show call.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("T1", text(toast, R.id.title));
        assertEquals("M1", text(toast, R.id.message));
        idleFor(PlayableAd.PLAY_DURATION_MS);
        expect(before, "showrewardvideoback_r1('start')", "\"cmd\":\"reportpkgname\"", "showrewardvideoback_r1('reward')",
                "showrewardvideoback_r1('end')", "showrewardvideoback_r1('close')", "\"isRewardVerify\":true");

        // Loaded before the game says the player is new, then played twice: the first play and the first
        // show are reported once, and the first load is still reported by the next load.
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"r1\"}");
        idle();
        NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"isNewPlayer\",\"param\":true}");
        controller.pause().resume(); // back on the page, events are recorded again
        for (int play = 0; play < 2; play++) {
            NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"r1\"}");
            idle();
            idleFor(PlayableAd.PLAY_DURATION_MS);
        }
        assertEquals(1, EventReporter.getRecords().stream().filter(r -> r.contains(" first_play_info ")).count());
        assertEquals(1, EventReporter.getRecords().stream().filter(r -> r.contains(" first_load_ecpm ")).count());
        List<Boolean> firstShows = ShadowLog.getLogsForTag("XmileLog").stream()
                .filter(item -> item.msg.contains("reportByShenCe->ecpm_nc") && item.msg.contains("激励视频"))
                .map(item -> item.msg.contains("\"is_first_show\":true")).collect(Collectors.toList());
        // Three rewarded shows are logged. The one above, made before isNewPlayer, is not a first
        // show; of the two plays after it, only the first is.
        assertEquals(Arrays.asList(false, true, false), firstShows);
    }

    /** Launch and consent with the config answer held until the game is ready, as on a slow network. */
    private void gameReadyBeforeTheConfig() {
        // The semaphore starts with no permits, so every HTTP request waits in the interceptor
        // until the release below. Each request then hands the permit back, so later requests pass
        // straight through.
        Semaphore gate = new Semaphore(0);
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            gate.acquireUninterruptibly();
            gate.release();
            return chain.proceed(chain.request());
        }).build());
        launch();
        agree();
        // The game's ready call is made, and its main-thread work is run, while the config request
        // is still held; that order is what this helper sets up.
        NativeBridge.xm_nativebridge_clientready();
        idle();
        gate.release();
        // waitFor polls until the config is ready, then idle runs whatever main-thread work
        // followed.
        waitFor(() -> GameEngineManager.getInstance().isConfigReady());
        idle();
    }

    @Test
    public void splashColdStartOnDemandAndInItsOwnPage() throws Exception {
        gameReadyBeforeTheConfig();
        // The cold-start splash is shown with no game call, after the held config arrives, using
        // splash_cold as its slot id.
        expect(0, "showsplashback_splash_cold('start')", "laucnsplashadback('start')", "splashadinfo(");
        assertTrue(visible(AdContainerHolder.getInstance().getSplashContainer()));
        assertLoaded("splash_cold", NativeBridge.xm_jsbridge_splashloadedinfo());
        idleFor(WMSplashAd.PLAY_DURATION_MS);
        expect(0, "laucnsplashadback('close')");
        assertFalse(visible(AdContainerHolder.getInstance().getSplashContainer()));

        int before = sent();
        // A show with a delay sends nothing yet, while the same slot without a delay starts at
        // once.
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"s1\",\"delay\":10}");
        idle();
        assertEquals(before, sent());
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"s1\"}");
        idle();
        expect(before, "showsplashback_s1('start')");
        before = sent();
        // A minEcpm of 13 is above the 12.5 eCPM the slot loaded with, and this show sends
        // nothing.
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"s1\",\"minEcpm\":13}");
        idle();
        assertEquals(before, sent());
        idleFor(WMSplashAd.PLAY_DURATION_MS);

        AdManager.getInstance().getSplashAd().launchSplashActivity("s2", false, 0);
        // Robolectric only records started intents, so the page is built from the recorded intent
        // to run its lifecycle.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SplashActivity> pageController = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        SplashActivity page = pageController.get();
        // isShowing is a static flag that is set while the page is up and cleared once it
        // finishes.
        assertTrue(SplashActivity.isShowing);
        assertFalse(page.isFinishing());
        ViewGroup box = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, box.getChildCount());
        idleFor(WMSplashAd.PLAY_DURATION_MS);
        assertTrue(page.isFinishing());
        assertFalse(SplashActivity.isShowing);
        assertTrue(SplashActivity.lastCloseTime > 0);
        // Shown in place after its page has gone, the slot no longer reaches the page.
        pageController.destroy();
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"s2\"}");
        idle();
        expect(before, "showsplashback_s2('start')");
        assertFalse(SplashActivity.isShowing);
        idleFor(WMSplashAd.PLAY_DURATION_MS);

        // A launch splash that fails to load still closes the launch flow and hides its container.
        before = sent();
        AdManager.getInstance().getSplashAd().showSplashAd("", true, 0);
        idle();
        expect(before, "laucnsplashadback('start')", "laucnsplashadback('close')");
        assertFalse(visible(AdContainerHolder.getInstance().getSplashContainer()));
    }

    @Test
    public void coldStartConfigWithAnEmptySplashIdTellsTheGame() {
        // The cached config is used when the config host fails.
        PrefsUtil.putString("USER_CONFIG_DATA", "{\"splashads_cold\":{\"code\":\"\"}}");
        // The cached config's cold splash entry has an empty code, and the expected answer is
        // xm_jsbridge_noSplashBack rather than any splash callback.
        AppConfigDef.umsUrl = server.getBaseUrl() + "missing/";
        gameReadyBeforeTheConfig();
        expect(0, "xm_jsbridge_noSplashBack()");
    }

    @Test
    public void expressShowsAtThePlaceAndCloses() throws Exception {
        startGame();
        int before = sent();
        NativeBridge.xm_jsbridge_loadexpressad("{\"id\":\"f1\"}");
        idle();
        expect(before, "loadexpressback_f1('start')", "loadexpressback_f1('success')");
        assertLoaded("f1", NativeBridge.xm_jsbridge_expressloadedinfo());

        NativeBridge.xm_jsbridge_showexpressad("{\"id\":\"f1\",\"top\":200,\"scaleX\":0.5,\"scaleY\":0.8}");
        idle();
        FrameLayout feed = AdContainerHolder.getInstance().getFeedContainer();
        assertTrue(visible(feed));
        // The top margin is 170 for the top of 200 the game passed, so the value is converted
        // before use. scaleX is applied unchanged.
        assertEquals(170, ((ViewGroup.MarginLayoutParams) feed.getLayoutParams()).topMargin);
        assertEquals(0.5f, feed.getScaleX(), 0);
        assertEquals("今日推荐", text(feed, R.id.tv_title));
        expect(before, "showexpressback_f1('start')", "\"cmd\":\"reportpkgname\"");

        NativeBridge.xm_jsbridge_closeexpressad("{\"id\":\"f1\"}");
        idle();
        assertFalse(visible(feed));

        // Shown before it has loaded, then loaded: one request, and the ad shows as it arrives.
        before = sent();
        NativeBridge.xm_jsbridge_showexpressad("{\"id\":\"f2\",\"top\":200,\"scaleX\":0.5,\"scaleY\":0.8}");
        // Show is called before load within the same main-thread turn, and only then is the looper
        // idled, so the show has to wait for the load.
        NativeBridge.xm_jsbridge_loadexpressad("{\"id\":\"f2\"}");
        idle();
        expect(before, "loadexpressback_f2('success')", "showexpressback_f2('start')");
        assertEquals(1, gameMessages().subList(before, sent()).stream().filter(m -> m.contains("f2('success')")).count());
        assertTrue(visible(feed));
        // Every pattern type gets the ad layout, not only image (2) and video (4) ads.
        assertNotNull(new WindmillAdRenderer().createView(activity, 3));
    }

    @Test
    public void bannerShowsRefreshesAndCloses() throws Exception {
        startGame();
        int before = sent();
        NativeBridge.xm_jsbridge_loadbannerad("{\"id\":\"b1\"}");
        idle();
        expect(before, "loadbannerback_b1('start')", "loadbannerback_b1('success')");
        assertLoaded("b1", NativeBridge.xm_jsbridge_bannerloadedinfo());

        before = sent();
        NativeBridge.xm_jsbridge_showbannerad("{\"id\":\"b1\"}");
        idle();
        FrameLayout banner = AdContainerHolder.getInstance().getBannerContainer();
        assertTrue(visible(banner));
        assertEquals("今日推荐", text(banner, R.id.tv_title));
        expect(before, "showbannerback_b1('start')");
        before = sent();
        // 30 s after the show, the slot reloads on its own and sends a fresh start and success.
        idleFor(30000);
        expect(before, "loadbannerback_b1('start')", "loadbannerback_b1('success')");

        NativeBridge.xm_jsbridge_closebannerad("{\"id\":\"b1\"}");
        idle();
        assertFalse(visible(banner));
        before = sent();
        // Once the banner is closed, a full 60 s passes without any message, so the refresh has
        // stopped.
        idleFor(60000);
        assertEquals(before, sent());

        // Each slot shows its own ad, one never loaded as soon as it loads; the one it replaced stops refreshing.
        NativeBridge.xm_jsbridge_showbannerad("{\"id\":\"b1\"}");
        idle();
        View first = banner.getChildAt(0);
        // b2 is shown 9 s into b1's showing. idleFor(21000) below ends exactly 30 s after b1's
        // show, which is when b1 would have refreshed had it kept running.
        idleFor(9000);
        NativeBridge.xm_jsbridge_showbannerad("{\"id\":\"b2\"}");
        idle();
        assertTrue(visible(banner));
        assertEquals("今日推荐", text(banner, R.id.tv_title));
        // The comparison is by identity, so the child must be a new view object and not b1's.
        assertNotSame(first, banner.getChildAt(0));
        before = sent();
        idleFor(21000);
        assertNotSame(first, banner.getChildAt(0));
        assertFalse(gameMessages().subList(before, sent()).stream().anyMatch(m -> m.contains("loadbannerback_b1")));
    }

    @Test
    public void errorsSkipFailOrAreLogged() throws Exception {
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"r1\"}");
        idle();
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"r1\"}");
        idle();
        // The rewarded video was only idled, never played for its duration, so its playback has
        // not ended when the interstitial show is tried; that show sends nothing.
        int before = sent();
        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"i1\"}");
        idle();
        assertEquals(before, sent());

        // Each load with an empty id answers fail, with the callback name ending in the empty id.
        NativeBridge.xm_jsbridge_loadinterstitialad("{\"id\":\"\"}");
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"\"}");
        NativeBridge.xm_jsbridge_loadexpressad("{\"id\":\"\"}");
        NativeBridge.xm_jsbridge_loadbannerad("{\"id\":\"\"}");
        idle();
        expect(before, "loadinterstitialback_('fail')");
        expect(before, "loadrewardvideoback_('fail')");
        expect(before, "loadexpressback_('fail')");
        expect(before, "loadbannerback_('fail')");

        before = sent();
        long errors = errorLogs();
        // Input that is not JSON sends the game nothing and adds exactly one error log entry.
        NativeBridge.xm_jsbridge_loadinterstitialad("{id");
        idle();
        assertEquals(before, sent());
        assertEquals(1, errorLogs() - errors);
    }
}
