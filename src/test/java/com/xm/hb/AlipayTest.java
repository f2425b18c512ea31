/*
 * Robolectric tests for the Alipay bridge calls: pay, auth and sign answer the game through
 * callbacks, and login either returns a cached user or starts authorization. Without the wallet
 * installed, authorization opens a web page whose intent "url" extra has a "scheme" parameter that
 * is itself a URI carrying the page address or the sign parameters. The third test installs a
 * wallet package and plays the wallet's answer back through the app's own scheme.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.alipay.sdk.app.OpenAuthTask;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Alipay pay/auth/sign and the Alipay login. */
public class AlipayTest extends AppTestBase {

    private static long count(String message) {
        // Counts messages equal to the whole string, not messages that merely contain it.
        return gameMessages().stream().filter(message::equals).count();
    }

    @Test
    public void payAndAuthAnswerTheGameAndEmptyInputsSendNothing() {
        startGame();
        NativeBridge.jsbridge_pay("");
        NativeBridge.jsbridge_auth("");
        NativeBridge.jsbridge_pay("app_id=1&biz_content=x");
        NativeBridge.jsbridge_auth("app_id=1&target_id=t");
        // Empty pay and auth inputs get no answer, while the other two answer false and success
        // false.
        waitFor(() -> count("jsbridge_pay_callback('false')") == 1
                && count("jsbridge_auth_callback('{\"success\":false}')") == 1);
        // The extra 100 ms lets a late answer arrive before the total of three is checked.
        idleFor(100);
        assertEquals(3, gameMessages().size());
    }

    @Test
    public void alipayLoginFromCacheElseThroughOpenAuthAndSignReachesOpenAuth() {
        OpenAuthTask.f = 0; // the SDK's last start time (3 s guard) outlives a test in this JVM
        startGame();
        PrefsUtil.putString("ALIPAYUSER_INFO_KEY", "{\"openId\":\"a1\"}");
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        idleFor(100);
        assertEquals("xm_jsbridge_logincomplete('{\"openId\":\"a1\"}')", lastMessageStartingWith("xm_jsbridge_login"));
        // A cached user answers at once, and no authorization activity starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PrefsUtil.putString("ALIPAYUSER_INFO_KEY", "");
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        idleFor(100);
        // The started activity's url extra holds a scheme parameter, which is parsed again to read
        // the page's own url parameter.
        Uri page = Uri.parse(Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("url")).getQueryParameter("scheme"));
        assertEquals("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=2021000000000000&scope=auth_user&state=init", page.getQueryParameter("url"));
        // The SDK answers a second authorization within 3 s with 5000: an error to the game.
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        idleFor(100);
        assertEquals(1, count("xm_jsbridge_loginerror('1')"));

        NativeBridge.jsbridge_sign("sign=1");
        waitFor(() -> lastMessageStartingWith("jsbridge_sign_callback('false')") != null);
        // sign=1 answers false. Only after 3100 ms, past the 3 s window named above, does sign=2
        // open the web page.
        idleFor(3100);
        NativeBridge.jsbridge_sign("sign=2");
        Intent[] h5 = new Intent[1];
        waitFor(() -> (h5[0] = shadowOf(activity).getNextStartedActivity()) != null);
        page = Uri.parse(Uri.parse(h5[0].getStringExtra("url")).getQueryParameter("scheme"));
        assertEquals("sign=2", page.getQueryParameter("sign_params"));
    }

    @Test
    public void alipayLoginThroughTheWalletGetsTheUserFromTheServer() throws Exception {
        OpenAuthTask.f = 0;
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.eg.android.AlipayGphone";
        // The largest possible version code meets any minimum version the SDK may ask of the
        // wallet.
        wallet.versionCode = Integer.MAX_VALUE;
        wallet.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        startGame();
        walletAnswers("c1");
        waitFor(() -> lastMessageStartingWith("xm_jsbridge_login") != null);
        String user = lastMessageStartingWith("xm_jsbridge_login");
        // The user comes from the server for auth code c1, and its openId is ali-c1.
        assertTrue(user, user.startsWith("xm_jsbridge_logincomplete('{") && user.contains("\"openId\":\"ali-c1\""));

        PrefsUtil.putString("ALIPAYUSER_INFO_KEY", "");
        // The cache is cleared and 3100 ms pass, so the next login starts a new authorization. An
        // empty auth code then ends in a login error.
        idleFor(3100);
        walletAnswers("");
        waitFor(() -> count("xm_jsbridge_loginerror('1')") == 1);
    }

    /** Logs in with Alipay and answers as the wallet does: the app's scheme, with the session and the auth code. */
    private void walletAnswers(String authCode) throws Exception {
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        idleFor(100);
        Uri request = shadowOf(activity).getNextStartedActivity().getData();
        // The payload query parameter is Base64-encoded JSON carrying the mqpURL and the session
        // that the answer must return.
        JSONObject payload = new JSONObject(new String(Base64.decode(request.getQueryParameter("payload"), Base64.DEFAULT), UTF_8));
        assertTrue(payload.getString("mqpURL").contains("app_id%3D2021000000000000%26"));
        Bundle result = new Bundle();
        result.putString("auth_code", authCode);
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getPackageName() + "://oauth"))
                .putExtra("session", payload.getString("session")).putExtra("result", result);
        // The answer goes to whichever activity the manifest registers for the app's scheme. It is
        // looked up and built here because Robolectric does not start it.
        String target = activity.getPackageManager().resolveActivity(back, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), back).setup();
    }
}
