/*
 * Static helpers over one private preferences file, reached through XmileApplication.instance,
 * plus a stream-to-text reader, a layout helper and a debug toast. getString and putString look
 * the file up on every call, so any class can use them once the application object exists.
 * putString writes asynchronously with apply.
 */
package com.xm.hb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xm.hb.XmileApplication;
import com.xm.hb.def.AppConfigDef;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's preferences (usable from XmileApplication on), asset text and small view helpers.
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "xm_app_prefs";

    /**
     * Throws NullPointerException if called before XmileApplication.instance is set.
     */
    private static SharedPreferences prefs() {
        return XmileApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readText(InputStream in) throws IOException {
        // The stream is closed even on a read error, and bytes that are not valid UTF-8 decode to
        // U+FFFD rather than failing.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply returns before the write reaches disk, but a getString right after it already sees
        // the new value from memory.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Places a view where the game asks: top margin in pixels and scale on both axes.
     */
    public static void applyLayout(View view, int top, float scaleX, float scaleY) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only views whose parent supplies margin params are moved; other views keep their
        // position but are still scaled.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = top;
            view.setLayoutParams(params);
        }
        // Scaling pivots on the view's centre by default, so a scale below 1 also pulls the view
        // toward its middle, away from the top margin set above.
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }

    /**
     * A toast for debug builds only (AppConfigDef.debug).
     */
    public static void showDebugMessage(String msg) {
        if (AppConfigDef.debug) {
            Toast.makeText(XmileApplication.instance, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
