/*
 * Covers WeChat login as the game triggers it, plus the authorization and pay pages. WeChat's
 * answers are injected the way its OpenSDK delivers them: an intent that resolves to the app's
 * entry activity, which is then built. The app exchanges the code with the game server and reports
 * loginerror or logincomplete to the game. A successful login is cached in prefs, and later login
 * calls are answered from that cache.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.bloom.fhddx.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.util.PrefsUtil;
import com.xm.hb.xm.qmosdk.thirdsdk.account.adapters.wx.WXEntryActivity;
import com.xm.hb.xm.qmosdk.view.activity.WebActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat login and the authorization / pay pages. */
public class LoginAndPagesTest extends AppTestBase {

    @Test
    public void weChatLoginThroughWeChatsAnswerIsCached() throws Exception {
        startGame();
        NativeBridge.xm_jsbridge_loginplatform("wx");
        idleFor(100);
        // WeChat is not installed: ErrorCode.ERROR_OTHERERROR, sent as its ordinal.
        assertEquals("xm_jsbridge_loginerror('1')", lastMessageStartingWith("xm_jsbridge_login"));

        // An answer with errCode -2 produces a second loginerror.
        answerFromWeChat(-2, null);
        assertEquals(2, gameMessages().stream().filter(m -> m.startsWith("xm_jsbridge_loginerror")).count());

        // A game server reply that is not JSON fails the login too.
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("oops"));
        web.start();
        String gameServer = AppConfigDef.gameServerUrl;
        AppConfigDef.gameServerUrl = web.url("/").toString();
        answerFromWeChat(0, "bad");
        // Waits for the third loginerror('1'), counting the two already sent.
        waitFor(() -> gameMessages().stream().filter(m -> m.equals("xm_jsbridge_loginerror('1')")).count() == 3);
        AppConfigDef.gameServerUrl = gameServer;
        web.shutdown();

        // With code c0de, the cached result must hold unionId "union-c0de" and nickName "wx-c0de",
        // and the logincomplete message must carry exactly that cached JSON.
        answerFromWeChat(0, "c0de");
        waitFor(() -> lastMessageStartingWith("xm_jsbridge_logincomplete") != null);
        String cached = PrefsUtil.getString("WXUSER_INFO_KEY", "");
        assertEquals("xm_jsbridge_logincomplete('" + cached + "')", lastMessageStartingWith("xm_jsbridge_login"));
        JSONObject auth = new JSONObject(cached);
        assertEquals("union-c0de", auth.getString("unionId"));
        assertEquals("wx-c0de", auth.getJSONObject("userInfo").getString("nickName"));

        // With the cache present, a new login answers with the same cached JSON, so the count of
        // that message becomes 2.
        NativeBridge.xm_jsbridge_loginplatform("wx");
        idleFor(100);
        assertEquals(2, gameMessages().stream().filter(m -> m.equals("xm_jsbridge_logincomplete('" + cached + "')")).count());
    }

    @Test
    public void authorizationPageReportsBackAndPayPageNeedsABrowser() {
        startGame();
        String url = "https://auth.example/page";
        NativeBridge.xm_jsbridge_openAuthorization(url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        // Back finishes the page with RESULT_OK. The result is passed to the main activity by hand
        // with receiveResult, and the game then gets the callback with '1'.
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        idleFor(100);
        assertEquals("xm_jsbridge_openAuthorizationCallback('1')",
                lastMessageStartingWith("xm_jsbridge_openAuthorizationCallback"));

        // No activity can handle the browser intent here, so the app shows this toast instead.
        NativeBridge.xm_jsbridge_openPayAndAuthorization("https://pay.example/order");
        assertEquals("No browser available to open this link", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat answers the way the OpenSDK delivers it: an intent to the app's wxapi entry. */
    private static void answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.transaction = "TYPE_LOGIN";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        // send must return true; the intent it starts is queued on the application's shadow, which
        // the next line reads.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The manifest routes WeChat's "<package>.wxapi.WXEntryActivity" to the entry activity.
        assertEquals(WXEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // Building the entry activity makes it handle the response. The idle lets the app's
        // follow-up work on the main looper run.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idleFor(100);
    }
}
