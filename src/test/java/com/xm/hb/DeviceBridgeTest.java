/*
 * Exercises the bridge calls the game makes after a full startGame, and checks what reaches
 * Android or the game: toasts, started pages and the URLs they load, window flags, vibration, the
 * clipboard, state commands, the user config and lifecycle messages. Analytics are observed
 * through a Sensors SDK listener that adds each tracked event to a synchronized list. tracked
 * waits until a matching event appears, and found filters that list by event name. next takes the
 * started activities off the shadow's queue one at a time and builds each one, so the URL its
 * WebView loaded can be read.
 */
package com.xm.hb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameManager;
import com.xm.hb.sdkinit.SdkManager;
import com.xm.hb.view.WebActivity;
import com.xm.hb.xm.qmosdk.view.activity.AgreementActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import standin.GameServer;

public class DeviceBridgeTest extends AppTestBase {
    /**
     * Events can arrive from threads other than the test thread, so the list is synchronized and
     * found iterates under its lock.
     */
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only trackEvent records anything; the other callbacks exist to satisfy the interface and do
     * nothing.
     */
    private final SAEventListener listener = new SAEventListener() {
        public void trackEvent(JSONObject event) { events.add(event); }
        public void login() {}
        public void logout() {}
        public void identify() {}
        public void resetAnonymousId() {}
    };

    /**
     * The SDK instance is shared, so each test's listener is removed afterwards; otherwise
     * listeners would pile up and keep collecting events from later tests.
     */
    @After
    public void stopListening() {
        SensorsDataAPI.sharedInstance().removeEventListener(listener);
    }

    @Test
    public void toastsShowTheGamesText() {
        startGame();
        NativeBridge.xm_jsbridge_showtoast("hello");
        // Toasts are posted to the looper, so it must run before the shadow can see them.
        idleFor(0);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // A text of "null", an empty second argument, or a video toast text of "null" shows
        // nothing, which the unchanged count proves.
        NativeBridge.xm_jsbridge_showCustomtoast("null", "m");
        NativeBridge.xm_jsbridge_showCustomtoast("t", "");
        NativeBridge.xm_jsbridge_showVideoToast("null");
        idleFor(0);
        assertEquals(shown, ShadowToast.shownToastCount());
        NativeBridge.xm_jsbridge_showVideoToast("Video");
        idleFor(0);
        // The video toast uses a custom view, so its text is read from R.id.message and the view
        // must also contain a redbug view.
        assertEquals("Video", text(ShadowToast.getLatestToast().getView(), R.id.message));
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.redbug));
    }

    @Test
    public void webAgreementAndFeedbackPagesOpen() {
        startGame();
        String url = server.getBaseUrl() + "check/index.html";
        NativeBridge.xm_jsbridge_showWeb(url);
        WebActivity web = next(WebActivity.class);
        assertEquals(url, loaded(web));
        // DISPLAY_HOME_AS_UP must be set, so the page shows an up button.
        assertNotEquals(0, web.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        String[] pages = {"yonghuxieyi", "yingsixieyi", "VipProtocol", "RenewalProtocol"};
        // Agreement types 1 to 4 map to pages[0] to pages[3]; for example, type "3" must load
        // umsUrl + "VipProtocol.html".
        for (int i = 0; i < 4; i++) {
            NativeBridge.xm_jsbridge_openAgreement(String.valueOf(i + 1));
            idleFor(0);
            assertEquals(AppConfigDef.umsUrl + pages[i] + ".html", loaded(next(AgreementActivity.class)));
        }
        // Returns true and starts a WebActivity whose URL ends in the game id path
        // 1025002/yijianfankui.html.
        assertTrue(NativeBridge.xm_jsbridge_feedback());
        idleFor(0);
        assertTrue(loaded(next(WebActivity.class)).endsWith("/1025002/yijianfankui.html"));
    }

    @Test
    public void screenshotVibrationAndClipboard() {
        startGame();
        NativeBridge.xm_jsbridge_openScreenshot(true);
        idleFor(0);
        // true sets FLAG_SECURE on the window and false clears it.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE);
        NativeBridge.xm_jsbridge_openScreenshot(false);
        idleFor(0);
        assertEquals(0, activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE);

        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE));
        // Level 1 vibrates for 300 ms, level 2 for 1000 ms, and level 3 uses the pattern {1000,
        // 1000, 1000}.
        NativeBridge.xm_jsbridge_vibrate("1");
        assertEquals(300, vibrator.getMilliseconds());
        NativeBridge.xm_jsbridge_vibrate("2");
        assertEquals(1000, vibrator.getMilliseconds());
        NativeBridge.xm_jsbridge_vibrate("3");
        assertArrayEquals(new long[] {1000, 1000, 1000}, vibrator.getPattern());

        // An empty clipboard reads as an empty string, not null.
        assertEquals("", NativeBridge.xm_jsbridge_getClipboardContent());
        // The count is taken before the write, so the sublist holds only this call's two
        // callbacks: success, then complete.
        int before = gameMessages().size();
        NativeBridge.xm_jsbridge_setclipboarddata("abc");
        assertEquals("abc", NativeBridge.xm_jsbridge_getClipboardContent());
        assertEquals(Arrays.asList("xm_jsbridge_clipback('success')", "xm_jsbridge_clipback('complete')"),
                gameMessages().subList(before, gameMessages().size()));
    }

    @Test
    public void gameStateCommandsAndQueries() throws Exception {
        startGame();
        NativeBridge.xm_jsbridge_enterGame();
        assertTrue(GameManager.getInstance().isInGame());
        // The first enterGame reports no game_home event.
        assertFalse(appLogEvents().toString().contains("game_home"));
        // After a pause and resume, entering again reports game_home with SuccessToHome "1".
        controller.pause().resume();
        NativeBridge.xm_jsbridge_enterGame();
        assertTrue(appLogEvents().contains("game_home {\"SuccessToHome\":\"1\"}"));

        // Each entry is spliced into {"cmd":"..."} JSON. The invalid loginDayCount "x" must log a
        // callbridge error and leave 3 in place. hideunitysplash is checked through the splash
        // layout.
        for (String command : new String[] {"ABTest\",\"param\":\"g2\"", "isNewPlayer\",\"param\":true",
                "loginDayCount\",\"param\":3", "drawCountSum\",\"param\":7", "userTag\",\"param\":\"vip\"",
                "isGoldExperience\",\"param\":\"1\"", "AutoWin\",\"param\":\"0\"", "loginDayCount\",\"param\":\"x\"",
                "hideunitysplash\""}) {
            NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"" + command + "}");
        }
        idleFor(0);
        assertEquals(Arrays.asList("g2", true, 3, 7, "vip", "1", "0"), Arrays.asList(AppGlobalData.aBTestConfig,
                AppGlobalData.isNewPlayer, AppGlobalData.loginDayCount, AppGlobalData.drawCountSum,
                AppGlobalData.userTag, AppGlobalData.isGoldExperience, AppGlobalData.AutoWin));
        assertTrue(ShadowLog.getLogsForTag("XmileLog").stream()
                .anyMatch(item -> item.msg.startsWith("xm_jsbridge_callbridge message error")));
        // The splash stays visible straight after the command and is hidden within one second of
        // clock time.
        assertTrue(visible(activity.startSplashLayout));
        idleFor(1000);
        assertFalse(visible(activity.startSplashLayout));

        // The direct call returns the command name at once and also posts a callback with no
        // arguments.
        assertEquals("cashverify", NativeBridge.xm_jsbridge_callbridgedirect("{\"cmd\":\"cashverify\"}"));
        idleFor(0);
        assertEquals("xm_jsbridge_callbridgeback_cashverify()", lastMessageStartingWith("xm_jsbridge_callbridgeback"));
        assertEquals("1025002", NativeBridge.xm_jsbridge_getGameId());
        assertEquals("main", NativeBridge.xm_jsbridge_getHotUpdateBranch());
        // With an empty argument, it returns the package name and version name as JSON.
        assertEquals("{\"packageName\":\"com.bloom.fhddx\",\"versionName\":\"1.0.0\"}", NativeBridge.xm_jsbridge_getPackInfo(""));
    }

    @Test
    public void userConfigGoesToTheGame() throws Exception {
        startGame();
        NativeBridge.xm_jsbridge_getUserConfig();
        idleFor(0);
        // The expected value is the JSON file the server serves, parsed and printed again so that
        // its whitespace matches the app's output.
        String served = new String(GameServer.class.getResourceAsStream("ums_sigmob.json").readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("xm_jsbridge_userConfigBack(" + new JSONObject(served) + ")",
                lastMessageStartingWith("xm_jsbridge_userConfigBack"));
    }

    @Test
    public void sensorsEventsPassTheDaDianPointFilter() throws Exception {
        startGame();
        SensorsDataAPI.sharedInstance().addEventListener(listener);
        // Writes a DaDian_Point filter straight into the live user config. An entry with only
        // eventName blocks that event; an entry with eventProp removes the listed keys.
        SdkManager.getInstance().getUserConfig().put("DaDian_Point", new JSONArray(
                "[{\"eventName\":\"blocked_ev\"},{\"eventName\":\"strip_ev\",\"eventProp\":[\"secret\"]}]"));
        // Expected outcome: blocked_ev is never tracked. Of the three strip_ev calls, only the one
        // that still has a key after stripping arrives, and it arrives once. free_ev passes
        // through unchanged.
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("blocked_ev", "{\"a\":1}");
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("strip_ev", "{\"secret\":2}");
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("strip_ev", "");
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("strip_ev", "{\"a\":1,\"secret\":2}");
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("free_ev", "{\"a\":1}");
        idleFor(0);
        tracked("free_ev", "a", "1");
        List<JSONObject> stripped = tracked("strip_ev", "a", "1");
        assertEquals(1, stripped.size());
        assertFalse(stripped.get(0).has("secret"));
        // Checked last, after the waits above, so that blocked_ev has had time to arrive if it
        // were going to.
        assertTrue(found("blocked_ev").isEmpty());
    }

    @Test
    public void noticeBarOnStopAndItsClickReportedOnce() throws Exception {
        startGame();
        SensorsDataAPI.sharedInstance().addEventListener(listener);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        String fingerprint = Build.FINGERPRINT;
        // With this fingerprint, stopping posts no notification 666. Once the real fingerprint is
        // restored, a later stop does post it.
        ShadowBuild.setFingerprint("HUAWEI/ELS-AN00/HWELS:10/user/release-keys");
        controller.pause().stop();
        assertNull(shadowOf(manager).getNotification(666));
        ShadowBuild.setFingerprint(fingerprint);
        controller.restart().resume().pause().stop();
        // The notification's RemoteViews are inflated against the activity so its text can be read
        // and its button clicked.
        View bar = shadowOf(manager).getNotification(666).contentView.apply(activity, null);
        assertEquals(SdkManager.getInstance().getUserConfig().getString("notice_content"),
                text(bar, R.id.notific_candraw_text2));

        bar.findViewById(R.id.notific_candraw_btn2).performClick();
        // The button starts AppActivity. That intent is then delivered through newIntent so the
        // app sees it as a notice click.
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), click.getComponent().getClassName());
        // More stop and restart cycles follow the click, so a repeated click report would show up
        // in the count below.
        controller.newIntent(click).restart().resume().pause().stop().restart().resume();
        // An interstitial shown within 5 s of the click counts for the notice ("是").
        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"n1\"}");
        idleFor(5000);
        tracked("Notification_Bar", "ad_show_type", "插屏");
        tracked("Notification_Bar", "ad_show", "是");
        String clicked = "用户点击通知栏成功进入应用";
        // Counts only the events whose activity_status is the click string; exactly one must
        // exist.
        assertEquals(1, tracked("Notification_Bar", "activity_status", clicked).stream()
                .filter(p -> clicked.equals(p.optString("activity_status"))).count());
    }

    @Test
    public void backgroundAndForegroundReachTheGame() {
        // Installs the process lifecycle owner, so the app can tell the whole process going to the
        // background apart from the activity merely pausing.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.bloom.fhddx.lifecycle-process");
        startGame();
        // A pause without going to the background (a page over the game) is no resume for the game.
        controller.pause().resume();
        assertNull(lastMessageStartingWith("xm_jsbridge_onresume"));
        controller.pause().stop();
        // The clock moves 800 ms before onpause is checked, so delayed lifecycle work can run.
        idleFor(800);
        assertTrue(gameMessages().contains("xm_jsbridge_onpause()"));
        assertNull(lastMessageStartingWith("xm_jsbridge_onresume"));
        controller.restart().resume();
        // onresume is checked straight after resume, with no idle in between.
        assertEquals("xm_jsbridge_onresume()", lastMessageStartingWith("xm_jsbridge_onresume"));
        controller.pause().stop().destroy();
        idleFor(800);
    }

    /** The activity the app started last, launched from its intent. */
    private <T extends Activity> T next(Class<T> type) {
        // Takes the next queued intent, so callers must consume started activities in the order
        // the app started them; it fails if the class differs.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loaded(Activity page) {
        // Reads the last URL the page's R.id.web WebView was asked to load.
        return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Properties of the events so named that reached the Sensors SDK, once one with this key and value has. */
    private List<JSONObject> tracked(String name, String key, String value) {
        // Waits until some event with this name has key equal to value. It then returns the
        // properties of every event with that name, not only the matching one.
        waitFor(() -> found(name).stream().anyMatch(p -> value.equals(p.optString(key))));
        return found(name);
    }

    private List<JSONObject> found(String name) {
        List<JSONObject> props = new ArrayList<>();
        synchronized (events) {
            for (JSONObject event : events) {
                // optJSONObject gives null for an event without properties, so the list can
                // contain null entries.
                if (name.equals(event.optString("event"))) {
                    props.add(event.optJSONObject("properties"));
                }
            }
        }
        return props;
    }
}
