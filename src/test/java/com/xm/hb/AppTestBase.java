/*
 * Runs the app's Robolectric tests against the local game server. Before every test it restores
 * each non-final static field of the listed app classes to the value it held before the first
 * test. It also clears the recorded events and server hit lists, starts the server on the first
 * run only, and points the app's config URLs at it. Tests call launch, agree and startGame in that
 * order to take the real launcher activity through consent, the config fetch and the clientready
 * handshake. The helpers run the main looper until a condition holds, and they read what the app
 * sent to the game or to AppLog from Robolectric's captured log.
 */
package com.xm.hb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bloom.fhddx.R;
import com.bytedance.applog.AppLog;
import com.unity3d.player.UnityPlayer;
import com.windmill.sdk.WindMillAd;
import com.xm.hb.ad.AdManager;
import com.xm.hb.ad.rule.SplashRule;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.data.GameUserData;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.AbTestGroupManager;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.engine.GameManager;
import com.xm.hb.engine.SecurityReporter;
import com.xm.hb.engine.ShareManager;
import com.xm.hb.i.b.dialog.RealNameDialog;
import com.xm.hb.i.b.dialog.RealNameTipDialog;
import com.xm.hb.i.b.sdk.ThirdSdkManager;
import com.xm.hb.i.b.sdk.account.alipay.AlipayAdapter;
import com.xm.hb.i.b.ui.SysManager;
import com.xm.hb.i.b.ui.storage.LocalStorage;
import com.xm.hb.notice.NoticeManager;
import com.xm.hb.sdk.MpSdk;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.tracking.EventReporter;
import com.xm.hb.tracking.ReportSwitch;
import com.xm.hb.util.ApkInstaller;
import com.xm.hb.view.AdContainerHolder;
import com.xm.hb.view.PassCheckActivity;
import com.xm.hb.view.SplashActivity;
import com.xm.hb.xm.qmosdk.thirdsdk.account.adapters.wx.WXEntryActivity;
import com.xm.hb.xm.qmosdk.thirdsdk.account.adapters.wx.WxAuthAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.GameServer;

/**
 * Starts the app as Android and the game would, against the stand-in server. The app keeps its
 * state in statics, which outlive a test inside Robolectric's sandbox: each test starts from the
 * values they had before the first test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Classes whose mutable statics are recorded and restored around each test. A class that gains
     * static state but is missing from this list keeps that state from one test into the next, so
     * results can then depend on the order tests run in.
     */
    private static final Class<?>[] STATEFUL = {
            AppActivity.class, PassCheckActivity.class, GameEngineManager.class, GameManager.class,
            com.xm.hb.sdkinit.SdkManager.class, com.xm.hb.sdk.manager.SdkManager.class, MpSdk.class,
            ThirdSdkManager.class, SysManager.class, LocalStorage.class, RealNameDialog.class,
            RealNameTipDialog.class, AdManager.class, AdContainerHolder.class, NoticeManager.class,
            SecurityReporter.class, AbTestGroupManager.class, ShareManager.class, ApkInstaller.class,
            SplashRule.class, SplashActivity.class, ReportSwitch.class, AppGlobalData.class,
            GameUserData.class, GlobalConfig.class, WXEntryActivity.class, WxAuthAdapter.class,
            AlipayAdapter.class, WindMillAd.class, GameServer.class,
    };
    /**
     * Holds each static field's value, keyed by Field. It is filled during the first run of
     * resetAppState and only read after that, so it always holds the values from before any test
     * ran.
     */
    private static final Map<Field, Object> pristine = new HashMap<>();
    /**
     * Static and created only while null, so one server serves every test. URLs are rebuilt from
     * getBaseUrl in each setup rather than stored.
     */
    protected static GameServer server;

    /**
     * Set by launch. Tests drive the lifecycle through it with pause, stop, restart, newIntent and
     * destroy.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void resetAppState() throws Exception {
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final fields are handled. Final statics are left alone, and
                // instance fields belong to no shared object.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                // The first time a field is seen, its current value is recorded; later runs write
                // that value back, so a test that replaces a singleton gets the original instance
                // again. Only the reference is restored, so changes made inside the referenced
                // object are not undone.
                if (pristine.containsKey(field)) {
                    field.set(null, pristine.get(field));
                } else {
                    pristine.put(field, field.get(null));
                }
            }
        }
        // These per-test recordings are emptied here explicitly, because they are not covered by
        // the field snapshot.
        EventReporter.getRecords().clear();
        GameServer.hitCodes.clear();
        GameServer.securityRequests.clear();
        if (server == null) {
            server = GameServer.start(0);
        }
        AppConfigDef.umsUrl = server.getBaseUrl() + "ums/" + AppConfigDef.gameId + "/";
        AppConfigDef.gameServerUrl = server.getBaseUrl() + "game/";
        AppConfigDef.checkUrl = server.getBaseUrl() + "check/index.html";
        // gameMessages and appLogEvents read from the captured log, so clearing it stops earlier
        // tests' lines from matching.
        ShadowLog.clear();
        // Alipay refuses repeated requests while the clock is near zero.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(30));
    }

    /** Launches the launcher activity that the manifest names. */
    protected AppActivity launch() {
        // Takes the launch intent from the package manager, so the activity receives the intent
        // the manifest's launcher entry produces.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // first dialog is already showing when this returns.
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Ticks the consent box and agrees, as a person would. */
    protected void agree() {
        // Acts on whichever dialog was shown last, so it must run while the consent dialog is the
        // latest one. The box is ticked before btn_yes, because agreeing without it only shows a
        // toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cb_yes).performClick();
        dialog.findViewById(R.id.btn_yes).performClick();
    }

    /** Launch, consent, config fetched and the game's clientready answered. */
    protected AppActivity startGame() {
        launch();
        agree();
        // The config fetch finishes on other threads, so this pumps the main looper until the
        // engine reports that it is ready.
        waitFor(() -> GameEngineManager.getInstance().isConfigReady());
        // Calls the entry the game calls when its client is ready; the answer shows up as a logged
        // game message.
        NativeBridge.xm_nativebridge_clientready();
        waitFor(() -> lastMessageStartingWith("xm_jsbridge_clientreadyback") != null);
        return activity;
    }

    /** Runs the main looper until the condition holds (network answers arrive meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        // Sets a ten-second wall-clock deadline. Network replies arrive on real threads, so
        // Robolectric's paused clock cannot be used to time this wait.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Runs only the tasks already due on the main looper and does not move the clock;
            // delayed posts need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // A short real sleep gives background threads time to deliver before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets posted work and timers due within the given time run. */
    protected static void idleFor(long millis) {
        // Moves Robolectric's clock forward by millis and runs the delayed tasks that fall due.
        // idleFor(0) runs only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Every message the game was sent, in order. */
    protected static List<String> gameMessages() {
        // Messages to the game are observed as log lines under UnityPlayer.LOG_TAG.
        return logs(UnityPlayer.LOG_TAG);
    }

    /**
     * Scans the whole list and keeps the last match, or returns null if none match. For example,
     * after two clientreadyback messages it returns the second one.
     */
    protected static String lastMessageStartingWith(String prefix) {
        String found = null;
        for (String message : gameMessages()) {
            if (message.startsWith(prefix)) {
                found = message;
            }
        }
        return found;
    }

    /**
     * Returns AppLog events, one line each, read from the log the same way as game messages.
     */
    protected static List<String> appLogEvents() {
        return logs(AppLog.LOG_TAG);
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
