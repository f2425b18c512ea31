/*
 * Robolectric test of the clipboard getter and QR sharing. The clipboard getter gives an empty
 * string when nothing is copied. Sharing with a QR code downloads the image only for the wx
 * platform, then stops with the please-install-WeChat log and never reaches sendReq. logged()
 * searches the XmileLog tag for a piece of text.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.xm.hb.bridge.NativeBridge;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Share with QR to WeChat; the clipboard getter with nothing copied. */
public class ShareQrTest extends AppTestBase {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmileLog")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shareWithQrFetchesTheImageAndStopsWithoutWeChat() throws Exception {
        startGame();
        assertEquals("", NativeBridge.xm_jsbridge_getClipboardContent());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer web = new MockWebServer();
        // A 40 by 40 PNG is served as image/png; it is the only reply queued.
        web.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
        web.start();

        NativeBridge.xm_jsbridge_sharewithqr("{\"platform\":\"qq\",\"qrcodeUrl\":\"" + web.url("/qq.png") + "\"}");
        idleFor(100);
        NativeBridge.xm_jsbridge_sharewithqr("{\"platform\":\"wx\",\"qrcodeUrl\":\"" + web.url("/qr.png") + "\"}");
        waitFor(() -> logged("请先安装微信客户端"));
        // There is one request in all: the qq share fetched nothing, and the wx share fetched
        // /qr.png.
        assertEquals(1, web.getRequestCount());
        assertEquals("/qr.png", web.takeRequest().getPath());
        assertTrue(!logged("sendReq"));
        web.shutdown();
    }
}
