/*
 * Runs the whole app once and prints what happens instead of asserting. It starts GameServer on
 * the port of AppConfigDef.gameServerUrl, launches the launcher activity, prints the first
 * dialog's texts, gives consent and makes the game's ready call. It then prints every message
 * logged under UnityPlayer.LOG_TAG and stops the server at the end.
 */
package com.xm.hb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bloom.fhddx.R;
import com.unity3d.player.UnityPlayer;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.def.AppConfigDef;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

/**
 * The start (README): the stand-in server on the configured port, the app launched from its
 * launcher activity, consent given as a person would, the game's first call, and every message
 * the game was sent. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(URI.create(AppConfigDef.gameServerUrl).getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The process lifecycle initializer is created as a content provider, under the
        // package-based authority, before the activity starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(AppActivity.class, launch).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== First screen: " + dialog.getClass().getSimpleName());
        print(dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.cb_yes).performClick();
        dialog.findViewById(R.id.btn_yes).performClick();
        System.out.println("== Consent given; the game calls xm_nativebridge_clientready()");
        NativeBridge.xm_nativebridge_clientready();

        // Polls for up to 20 s of real time, idling the main looper and sleeping 20 ms between
        // checks so background work can finish. The messages are printed even if clientreadyback
        // never came.
        long end = System.currentTimeMillis() + 20_000;
        while (!sent("xm_jsbridge_clientreadyback") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== Messages the game was sent:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            System.out.println(item.msg);
        }
        server.stop();
    }

    /**
     * Returns true when any message under the game's log tag starts with the prefix.
     */
    private static boolean sent(String prefix) {
        return ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG).stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    /**
     * Walks the view tree depth first and prints each TextView with non-empty text, together with
     * its class name.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
