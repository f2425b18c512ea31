package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.OpenAuthTask;
import com.xm.hb.bridge.NativeBridge;
import com.xm.hb.i.b.sdk.ThirdSdkManager;
import com.xm.hb.sdk.model.Platform;
import com.xm.hb.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pay.alipay.result.AuthResult;
import pay.alipay.result.PayResult;

/** Issue 10: Alipay pay/auth/sign and the Alipay login. */
public class AlipayTest extends AppTestBase {

    private static long count(String message) {
        return gameMessages().stream().filter(message::equals).count();
    }

    private static Map<String, String> answer(String status, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", "");
        return map;
    }

    @Test
    public void payAndAuthAnswerTheGameAndEmptyInputsSendNothing() {
        startGame();
        NativeBridge.jsbridge_pay("");
        NativeBridge.jsbridge_auth("");
        NativeBridge.jsbridge_pay("app_id=1&biz_content=x");
        NativeBridge.jsbridge_auth("app_id=1&target_id=t");
        waitFor(() -> count("jsbridge_pay_callback('false')") == 1
                && count("jsbridge_auth_callback('{\"success\":false}')") == 1);
        idleFor(100);
        assertEquals(3, gameMessages().size());
    }

    @Test
    public void resultsAreParsedFromTheSdkAnswer() {
        String ok = "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&alipay_open_id=\"O1\"&user_id=\"U1\"";
        AuthResult auth = new AuthResult(answer("9000", ok), true);
        assertEquals("9000|200|A1|O1", auth.getResultStatus() + "|" + auth.getResultCode() + "|"
                + auth.getAuthCode() + "|" + auth.getOpenId());
        assertEquals("\"A1\"", new AuthResult(answer("9000", ok), false).getAuthCode());
        AuthResult cancelled = new AuthResult(answer("6001", ""), true);
        assertEquals("6001||", cancelled.getResultStatus() + "|" + cancelled.getResultCode() + "|" + cancelled.getAuthCode());
        assertEquals("9000", new PayResult(answer("9000", "{}")).getResultStatus());
        assertEquals("4000", new PayResult(answer("4000", "")).getResultStatus());
    }

    @Test
    public void alipayLoginFromCacheElseThroughOpenAuthAndSignReachesOpenAuth() {
        OpenAuthTask.f = 0; // the SDK's last start time (3 s guard) outlives a test in this JVM
        startGame();
        PrefsUtil.putString("ALIPAYUSER_INFO_KEY", "{\"openId\":\"a1\"}");
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        idleFor(100);
        assertEquals("xm_jsbridge_logincomplete('{\"openId\":\"a1\"}')", lastMessageStartingWith("xm_jsbridge_login"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PrefsUtil.putString("ALIPAYUSER_INFO_KEY", "");
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        idleFor(100);
        Uri page = Uri.parse(Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("url")).getQueryParameter("scheme"));
        String url = page.getQueryParameter("url");
        assertTrue(url, url.startsWith("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=")
                && url.endsWith("&scope=auth_user&state=init"));
        // The SDK answers a second authorization within 3 s with 5000: an error to the game.
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        idleFor(100);
        assertEquals(1, count("xm_jsbridge_loginerror('1')"));
        // A 9000 with an auth code goes on to the access token; its host is not reachable here.
        ThirdSdkManager.getInstance().getAccountProxy().requestAccessToken(Platform.ALIPAY, "c1");
        waitFor(() -> count("xm_jsbridge_loginerror('1')") == 2);

        NativeBridge.jsbridge_sign("sign=1");
        waitFor(() -> lastMessageStartingWith("jsbridge_sign_callback('false')") != null);
        idleFor(3100);
        NativeBridge.jsbridge_sign("sign=2");
        Intent[] h5 = new Intent[1];
        waitFor(() -> (h5[0] = shadowOf(activity).getNextStartedActivity()) != null);
        page = Uri.parse(Uri.parse(h5[0].getStringExtra("url")).getQueryParameter("scheme"));
        assertEquals("sign=2", page.getQueryParameter("sign_params"));
    }
}
