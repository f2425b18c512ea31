/*
 * Robolectric tests for game APK downloads and for other installed apps. Downloads are served by a
 * MockWebServer that answers in queue order: the first request (g1) gets a 30000-byte body and the
 * second (g2) gets a 404. Installed apps are added to the shadow package manager with a launcher
 * activity so they can be found and opened.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.xm.hb.bridge.NativeBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** APK download and install, the download list, other apps. */
public class ApkAndAppsTest extends AppTestBase {

    private static String game(MockWebServer web, String appid) {
        // Builds the game's download request JSON, with download_url pointing at the server path
        // named after the app id.
        return "{\"download_url\":\"" + web.url("/" + appid) + "\",\"appid\":\"" + appid + "\",\"title\":\"G\"}";
    }

    @Test
    public void downloadGameReportsProgressStartsInstallerAndListsTheApk() throws Exception {
        startGame();
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody(new Buffer().write(new byte[30000])));
        web.enqueue(new MockResponse().setResponseCode(404));
        web.start();
        int before = gameMessages().size();
        // Empty input starts no download and sends no message.
        NativeBridge.xm_jsbridge_downloadgame("");
        idleFor(100);
        assertEquals(before, gameMessages().size());

        NativeBridge.xm_jsbridge_downloadgame(game(web, "g1"));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The installer is opened with the APK MIME type and a content URI from the app's file
        // provider, and progress reaches 100 percent.
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("content://com.bloom.fhddx.fileprovider/downloads/g1.apk", started[0].getData().toString());
        assertEquals("xm_jsbridge_downloadprogress('{\"appid\":\"g1\",\"percent\":100}')",
                lastMessageStartingWith("xm_jsbridge_downloadprogress"));
        assertTrue(NativeBridge.xm_jsbridge_getdownloadapkinfo("0").contains("g1.apk"));
        // Only files from the begin time on are listed.
        long time = new JSONArray(NativeBridge.xm_jsbridge_getdownloadapkinfo("0")).getJSONObject(0).getLong("time");
        // The begin time is inclusive: the file's own time lists it, and time + 1 lists nothing.
        assertTrue(NativeBridge.xm_jsbridge_getdownloadapkinfo("" + time).contains("g1.apk"));
        assertEquals("[]", NativeBridge.xm_jsbridge_getdownloadapkinfo("" + (time + 1)));

        NativeBridge.xm_jsbridge_downloadgame(game(web, "g2"));
        // The 404 ends in downloadfail for g2 and leaves no g2 file in the list.
        waitFor(() -> lastMessageStartingWith("xm_jsbridge_downloadfail('g2')") != null);
        assertTrue(!NativeBridge.xm_jsbridge_getdownloadapkinfo("0").contains("g2"));
        web.shutdown();
    }

    @Test
    public void installedAppsAreSeenAndLaunched() throws Exception {
        startGame();
        String pkg = "com.other.game";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The MAIN/LAUNCHER filter gives the package a launch activity, which is the component the
        // jump below must start.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);

        assertTrue(NativeBridge.xm_jsbridge_checkAppIsInstall(pkg));
        assertTrue(!NativeBridge.xm_jsbridge_checkAppIsInstall("com.absent"));
        // The list call answers with one JSON object keyed by package name, holding true or false
        // for each.
        JSONObject both = new JSONObject(NativeBridge.xm_jsbridge_checkappinstall("[\"com.other.game\",\"com.absent\"]"));
        assertTrue(both.getBoolean(pkg) && !both.getBoolean("com.absent"));

        assertTrue(NativeBridge.xm_jsbridge_jumpotherapp(pkg));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals("xm_jsbridge_jumpothersuc('com.other.game')", lastMessageStartingWith("xm_jsbridge_jumpother"));
        // An absent package returns false, starts nothing and sends jumpotherfail.
        assertTrue(!NativeBridge.xm_jsbridge_jumpotherapp("com.absent"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("xm_jsbridge_jumpotherfail('com.absent')", lastMessageStartingWith("xm_jsbridge_jumpother"));
    }
}
