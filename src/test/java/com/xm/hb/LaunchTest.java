/*
 * Checks the first launch. The consent dialog holds back SDK start-up, consent needs the checkbox,
 * and the choice is remembered across launches. After consent, the engine reports SDK, account,
 * channel and config ready, with the game layout and the feed container in place.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.bloom.fhddx.R;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.i.b.dialog.PrivacyDialog;
import com.xm.hb.view.AdContainerHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsConsentThenStartsSdkUnityAndConfig() throws Exception {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        // Typed text (a multi-key event) before the player exists is not the player's.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", KeyCharacterMap.VIRTUAL_KEYBOARD, 0)));

        agree();
        waitFor(() -> GameEngineManager.getInstance().isConfigReady());
        // Config readiness is awaited first, because the other flags are expected to be set by
        // then.
        assertTrue(GameEngineManager.getInstance().isSdkReady());
        assertTrue(GameEngineManager.getInstance().isAccountReady());
        assertTrue(GameEngineManager.getInstance().isChannelReady());
        assertNotNull(activity.findViewById(R.id.framelayout));
        assertNotNull(AdContainerHolder.getInstance().getFeedContainer());
        // The user config must contain splashads_cold, which comes from the server's config.
        assertTrue(com.xm.hb.sdkinit.SdkManager.getInstance().getUserConfig().has("splashads_cold"));
    }

    @Test
    public void consentNeedsTheBoxAndIsRemembered() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_yhxy).performClick();
        // Each link starts a page whose type extra is "user" or "privacy", in the order clicked.
        assertEquals("user", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        dialog.findViewById(R.id.tv_yszc).performClick();
        assertEquals("privacy", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        // Agreeing without ticking the box only shows a toast; the dialog stays open and the SDK
        // is not started.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("请确认已详细阅读", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(GameEngineManager.getInstance().isSdkReady());

        agree();
        assertFalse(dialog.isShowing());
        assertTrue(GameEngineManager.getInstance().isSdkReady());

        controller.pause().stop().destroy();
        // On relaunch the latest dialog is still the old one, so no new consent dialog was shown,
        // and the SDK stays ready.
        launch();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        assertTrue(GameEngineManager.getInstance().isSdkReady());
    }
}
