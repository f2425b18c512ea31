/*
 * Robolectric tests of the nature-channel pass-check page. startNatureGame sets naturedebug to 2,
 * launches, agrees, waits for the engine config and calls clientready. It then builds the
 * PassCheckActivity whose intent was started, and takes that activity's WebView and the JsBridge
 * registered on it. The tests call bridge methods and check the outcome through started intents,
 * the WebView's last loaded URL, toasts and the latest alert dialog. The fields are filled only by
 * startNatureGame, so each test must call it before touching them.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.bloom.fhddx.R;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.view.JsBridge;
import com.xm.hb.view.PassCheckActivity;
import com.xm.hb.view.PassCheckWebActivity;
import com.xm.hb.view.VideoActivity;
import com.xm.hb.xm.qmosdk.view.activity.AgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pass-check mode, its bridge and pages. */
public class PassCheckTest extends AppTestBase {
    private PassCheckActivity page;
    private WebView web;
    private JsBridge bridge;

    /** The next started activity of that class (others started meanwhile are passed over). */
    private static Intent started(Class<? extends Activity> type) {
        // A one-element array carries the match out of the lambda, which may only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Each poll drains the application's queue of started intents. Intents for other
            // classes are removed as well, so a later started() call never sees them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and WebView can be queried at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game's start on a nature channel: the readyback opens the pass-check page. */
    private void startNatureGame() {
        AppConfigDef.naturedebug = 2;
        launch();
        agree();
        waitFor(() -> GameEngineManager.getInstance().isConfigReady());
        NativeBridge.xm_nativebridge_clientready();
        // clientready is what starts the pass-check page on this channel. Robolectric only records
        // the started intent, so the test builds that activity itself.
        page = open(PassCheckActivity.class, started(PassCheckActivity.class));
        web = page.findViewById(R.id.web);
        // The page registered its JsBridge on the WebView under the name liteGame; the tests call
        // it directly instead of from page script.
        bridge = (JsBridge) shadowOf(web).getJavascriptInterface("liteGame");
        idleFor(0);
    }

    @Test
    public void passCheckPageLoadsAndItsBridgeOpensPagesAndEntersTheGame() {
        startNatureGame();
        assertEquals(AppConfigDef.checkUrl, shadowOf(web).getLastLoadedUrl());

        // The same showWeb call picks the page by its URL: this .mp4 address opens VideoActivity,
        // while the agreement page address below opens PassCheckWebActivity.
        bridge.xm_jsbridge_showWeb("http://127.0.0.1/v.mp4");
        VideoActivity video = open(VideoActivity.class, started(VideoActivity.class));
        // The VideoView is the first child of the first child of the content frame, so this cast
        // chain breaks if that layout changes.
        VideoView player = (VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("http://127.0.0.1/v.mp4", shadowOf(player).getVideoURIString());
        // Firing the completion listener by hand, with a null player, shows that the video page
        // finishes itself when playback ends.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());

        bridge.xm_jsbridge_showWeb(AppConfigDef.umsUrl + "yonghuxieyi.html");
        PassCheckWebActivity other = open(PassCheckWebActivity.class, started(PassCheckWebActivity.class));
        WebView otherWeb = (WebView) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConfigDef.umsUrl + "yonghuxieyi.html", shadowOf(otherWeb).getLastLoadedUrl());

        bridge.xm_jsbridge_openAgreement("1");
        idleFor(0);
        assertEquals(AgreementActivity.class.getName(), started(AgreementActivity.class).getComponent().getClassName());

        bridge.xm_jsbridge_enterGame();
        idleFor(500);
        // After enterGame and 500 ms, the splash, fake progress bar and tips are all hidden, and
        // the last script sent to the page hands it channel code 0.
        assertFalse(visible(page.findViewById(R.id.splash)) || visible(page.findViewById(R.id.fake_pb))
                || visible(page.findViewById(R.id.tv_tips)));
        assertEquals("javascript:xm_jsbridge_sendChannelCode('0')", shadowOf(web).getLastLoadedUrl());

        // An empty text is dropped, so only the "hi" toast counts and the count is 1.
        bridge.xm_jsbridge_showtoast("");
        bridge.xm_jsbridge_showtoast("hi");
        idleFor(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the tap-again-to-exit toast and leaves the page open.
        page.onBackPressed();
        assertEquals("再次点击退出程序哦", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void pageLoginHandsTheUserToThePageAndLogoutPageClearsData() {
        startNatureGame();
        PrefsUtil.putString("WXUSER_INFO_KEY", "{\"openId\":\"w1\"}");
        // login reads the user JSON saved under WXUSER_INFO_KEY and hands it unchanged to the page
        // through xm_jsbridge_logincomplete.
        bridge.xm_jsbridge_login();
        idleFor(0);
        assertEquals("javascript:xm_jsbridge_logincomplete('{\"openId\":\"w1\"}')", shadowOf(web).getLastLoadedUrl());

        // openLogoutPage is static, and its dialog is checked only after the 500 ms idle. Its
        // title and message ask the player to confirm clearing all personal data and quitting.
        JsBridge.xm_jsbridge_openLogoutPage();
        idleFor(500);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("退出确认", dialog.getTitle().toString());
        assertEquals("您确定要清除所有个人数据并退出游戏吗？", dialog.getMessage().toString());
        // Its confirm ends the process (System.exit): not clicked here.
    }
}
