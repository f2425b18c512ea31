// Stand-in for the ByteDance attribution SDK: a stable device id kept in preferences, and events written to the log.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    /** Events are logged with Log.i under this tag, as name + " " + properties ("{}" when none). */
    public static final String LOG_TAG = "AppLog";
    private static final String PREFS_NAME = "applog_standin";

    private static final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private static volatile String did;
    private static volatile String iid;

    public static void init(Context context, InitConfig config, Activity activity) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String savedDid = prefs.getString("did", "");
        String savedIid = prefs.getString("iid", "");
        if (savedDid.isEmpty()) {
            savedDid = UUID.randomUUID().toString();
            savedIid = UUID.randomUUID().toString();
            prefs.edit().putString("did", savedDid).putString("iid", savedIid).apply();
        }
        did = savedDid;
        iid = savedIid;
        for (IDataObserver observer : dataObservers) {
            // The ssid is always empty here, and only observers added before init are told the
            // ids.
            observer.onIdLoaded(did, iid, "");
        }
    }

    public static String getDid() {
        return did != null ? did : "";
    }

    public static void addDataObserver(IDataObserver observer) {
        if (observer != null) {
            dataObservers.add(observer);
        }
    }

    /**
     * The observer is dropped and never told an OAID, unlike the SDK, which reports the OAID once
     * it has been read.
     */
    public static void setOaidObserver(IOaidObserver observer) {
    }

    public static void setALinkListener(IALinkListener listener) {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setHeaderInfo(String key, Object value) {
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(LOG_TAG, event + " " + (params != null ? params.toString() : "{}"));
    }
}
