/*
 * Covers the debug server chooser shown before initialization, and the clientready answer the app
 * sends the game, including how channel flags set in AppConfigDef change its payload. Each test
 * sets its flags before launching. It then reads the answer either from the game messages or, for
 * the nature channel, from the intent handed to PassCheckActivity. payload extracts the JSON
 * between the outer quote and parenthesis marks.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.bloom.fhddx.R;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.i.b.dialog.PrivacyDialog;
import com.xm.hb.i.b.ui.SysManager;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.view.PassCheckActivity;
import com.xm.hb.view.ServerChooseDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The debug server chooser and the clientready handshake with its channel rules. */
public class HandshakeTest extends AppTestBase {
    /**
     * Every server button in the chooser; each must be laid out with a positive height.
     */
    private static final int[] SERVERS = {R.id.btn_taoge, R.id.btn_xiaoge, R.id.btn_huge, R.id.btn_junge,
            R.id.btn_wwcs, R.id.btn_wwzs};

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void debugChooserSetsTheServerBeforeInitAndRemembersIt() {
        AppConfigDef.debug = true;
        launch();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof ServerChooseDialog);
        // Runs the posted layout pass, so getHeight returns measured values.
        idleFor(0);
        for (int id : SERVERS) {
            assertTrue(visible(chooser.findViewById(id)) && chooser.findViewById(id).getHeight() > 0);
        }
        // Pressing OK with nothing selected keeps the same chooser open and leaves initialization
        // unstarted.
        chooser.findViewById(R.id.btn_ok).performClick();
        assertTrue(chooser.isShowing());
        assertSame(chooser, ShadowDialog.getLatestDialog());
        assertNull(SysManager.getInstance().getActivity()); // init not started

        // A host that is never asked: the test stops at the consent dialog.
        String chosen = "http://www.gamehost.example/MiniXiaoChu2/data/";
        // Choosing btn_wwcs and confirming sets gameServerUrl to that host, closes the chooser and
        // moves on to the consent dialog.
        chooser.findViewById(R.id.btn_wwcs).performClick();
        chooser.findViewById(R.id.btn_ok).performClick();
        assertFalse(chooser.isShowing());
        assertEquals(chosen, AppConfigDef.gameServerUrl);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        controller.pause().stop().destroy();
        // The URL is cleared so the second launch shows the chooser again. The remembered choice
        // comes back preselected, and OK restores the same URL.
        AppConfigDef.gameServerUrl = "";
        launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof ServerChooseDialog);
        assertTrue(((RadioButton) again.findViewById(R.id.btn_wwcs)).isChecked());
        again.findViewById(R.id.btn_ok).performClick();
        assertEquals(chosen, AppConfigDef.gameServerUrl);
    }

    @Test
    public void clientreadyIsAnsweredOnceWithTheClientInfo() throws Exception {
        // The channel code 88 must come back unchanged in the payload.
        AppConfigDef.channeldebug = "88";
        startGame();
        // startGame has already sent clientready once, so this second call, followed by a second
        // of clock time, must not produce another answer.
        NativeBridge.xm_nativebridge_clientready();
        idleFor(1000);
        assertEquals(1, gameMessages().stream().filter(m -> m.startsWith("xm_jsbridge_clientreadyback")).count());
        JSONObject info = payload(lastMessageStartingWith("xm_jsbridge_clientreadyback"));
        assertEquals("1025002", info.getString("gameid"));
        assertEquals("88", info.getString("channelCode"));
        assertFalse(info.getString("deviceId").isEmpty());
        assertFalse(info.getString("userId").isEmpty());
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals(AppConfigDef.gameServerUrl, info.getString("gameserverurl"));
        assertEquals("com.bloom.fhddx", info.getString("packageName"));
        assertFalse(info.getBoolean("isNatureChannel"));
    }

    @Test
    public void natureChannelHandsThePayloadToPassCheck() throws Exception {
        // naturedebug 2 selects the nature channel. The answer then goes in the PassCheckActivity
        // intent with channelCode "0" instead of to the game.
        AppConfigDef.naturedebug = 2;
        clientReady();
        Intent intent;
        // Skips the other started activities until the PassCheckActivity intent comes up.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(PassCheckActivity.class.getName()));
        String back = intent.getStringExtra("backString");
        assertTrue(back.startsWith("xm_jsbridge_clientreadyback('"));
        assertTrue(payload(back).getBoolean("isNatureChannel"));
        assertEquals("0", payload(back).getString("channelCode"));
        assertNull(lastMessageStartingWith("xm_jsbridge_clientreadyback"));
    }

    @Test
    public void aMatchingBlackpassEntryKeepsTheGameOffNature() throws Exception {
        AppConfigDef.naturedebug = 2;
        // The cached config is used when the config host fails.
        PrefsUtil.putString("USER_CONFIG_DATA", "{\"blackpass\":[{\"version\":\"0\",\"onoff\":1}]}");
        // Points the config host at a path the server does not have. The cached blackpass entry
        // with version "0" and onoff 1 then applies, turning naturedebug to 1 and isNatureChannel
        // to false.
        AppConfigDef.umsUrl = server.getBaseUrl() + "missing/";
        clientReady();
        assertFalse(payload(lastMessageStartingWith("xm_jsbridge_clientreadyback")).getBoolean("isNatureChannel"));
        assertEquals(1, AppConfigDef.naturedebug);
    }

    /**
     * Runs the startGame steps without waiting for a clientreadyback message, because on the
     * nature channel that message never reaches the game.
     */
    private void clientReady() {
        launch();
        agree();
        waitFor(() -> GameEngineManager.getInstance().isConfigReady());
        NativeBridge.xm_nativebridge_clientready();
        idleFor(100);
    }

    private static JSONObject payload(String message) throws Exception {
        // Takes the text after the first "('" and before the last "')". For example,
        // xm_jsbridge_clientreadyback('{"a":1}') yields {"a":1}.
        return new JSONObject(message.substring(message.indexOf("('") + 2, message.lastIndexOf("')")));
    }
}
