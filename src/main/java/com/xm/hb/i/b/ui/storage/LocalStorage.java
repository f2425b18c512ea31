/*
 * Reads and writes string values in the private SharedPreferences of the activity registered with
 * SysManager, using getPreferences. Those preferences belong to the activity class, so values are
 * found again only while an activity of the same class is registered.
 */
package com.xm.hb.i.b.ui.storage;

import android.content.Context;

import com.xm.hb.i.b.ui.SysManager;
import com.xm.hb.i.b.util.Logger;
import com.xm.hb.sdk.config.LogConfig;

/**
 * 本地存储。
 */
public class LocalStorage {
    private static LocalStorage instance;
    private static String TAG = LogConfig.prefix + "LocalStorageMgr";

    public static LocalStorage getInstance() {
        if (instance == null) {
            instance = new LocalStorage();
        }
        return instance;
    }

    public String getString(String key) {
        if (SysManager.getInstance().getActivity() == null) {
            Logger.error(TAG, "getActivity未准备好");
            // Returns null both when no activity is registered and when the key is absent.
            return null;
        }
        return SysManager.getInstance().getActivity().getPreferences(Context.MODE_PRIVATE).getString(key, null);
    }

    public void putString(String key, String value) {
        if (SysManager.getInstance().getActivity() == null) {
            Logger.error(TAG, "getActivity未准备好");
            return;
        }
        // Null values are refused and logged instead of stored.
        if (value == null) {
            Logger.error(TAG, "存储数据不能为NULL");
            return;
        }
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        SysManager.getInstance().getActivity().getPreferences(Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

}
