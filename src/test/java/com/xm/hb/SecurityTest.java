/*
 * Robolectric tests of the device checks and risk flags. deviceFacts sets developer options and
 * SIM state; after the player agrees, the security reporter sends a fixed list of codes to
 * GameServer and keeps the answers. The first test checks that code list, and that the
 * developer-mode and SIM answers follow the device facts after init rereads them. The second
 * checks that a hit login code sets the danger flag, and that a failed request keeps the earlier
 * results and flags.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.engine.SecurityReporter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

/** The device facts and risk answers behind the game's four checks. */
public class SecurityTest extends AppTestBase {

    private static void deviceFacts(int developerOptions, int simState) {
        Context app = RuntimeEnvironment.getApplication();
        // A device shows this one setting through both tables (Secure redirects it to Global);
        // Robolectric keeps two: set both.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, developerOptions);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, developerOptions);
        // SIM_STATE_ABSENT makes checkIsHaveSim false, and SIM_STATE_READY makes it true.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(simState);
    }

    @Test
    public void configReadySendsTongdunCodesInOrderAndReadsDeviceFacts() {
        deviceFacts(1, TelephonyManager.SIM_STATE_ABSENT);
        launch();
        agree();
        waitFor(() -> SecurityReporter.getInstance().getResults().size() == 27);
        // 27 codes are sent: 11301 to 11320, 11322, 11323, and 11325 to 11329. Neither 11321 nor
        // 11324 is in the list.
        assertEquals("11301,11302,11303,11304,11305,11306,11307,11308,11309,11310,11311,11312,11313,11314,11315,"
                + "11316,11317,11318,11319,11320,11322,11323,11325,11326,11327,11328,11329", GameServer.securityRequests.get(0));
        assertTrue(NativeBridge.xm_jsbridge_checkIsDevelepMode());
        assertFalse(NativeBridge.xm_jsbridge_checkIsHaveSim());

        deviceFacts(0, TelephonyManager.SIM_STATE_READY);
        // init reads the device facts again, so the flipped settings flip both answers.
        SecurityReporter.getInstance().init(activity);
        assertFalse(NativeBridge.xm_jsbridge_checkIsDevelepMode());
        assertTrue(NativeBridge.xm_jsbridge_checkIsHaveSim());
    }

    @Test
    public void aHitLoginCodeMarksRiskAndAServerErrorChangesNothing() {
        // A code in hitCodes is answered as hit. 12013 is one of the login codes, and it marks the
        // user as a danger user but not as an ad user.
        GameServer.hitCodes.add("12013");
        launch();
        agree();
        // Each answer replaces the results: the config-ready codes (27) are answered before the login codes (36) go out.
        waitFor(() -> SecurityReporter.getInstance().getResults().size() == 27);
        NativeBridge.xm_nativebridge_clientready();
        waitFor(() -> SecurityReporter.getInstance().getResults().size() == 36);
        assertFalse(NativeBridge.xm_jsbridge_checkIsAdUser());
        assertTrue(NativeBridge.xm_jsbridge_checkIsShumengDangerUser());

        GameServer.failSecurity = true;
        GameServer.hitCodes.clear();
        SecurityReporter.getInstance().reportLoginCodes();
        waitFor(() -> ShadowLog.getLogsForTag("XmileLog").stream()
                .anyMatch(item -> item.msg.startsWith("SecurityReporter request error")));
        // After the error is logged, both flags and the 36 results stay as before, even though
        // hitCodes is now empty.
        assertFalse(NativeBridge.xm_jsbridge_checkIsAdUser());
        assertTrue(NativeBridge.xm_jsbridge_checkIsShumengDangerUser());
        assertEquals(36, SecurityReporter.getInstance().getResults().size());
    }
}
