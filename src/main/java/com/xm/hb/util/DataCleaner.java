/*
 * Wipes the app's own local state. Each preferences file found in shared_prefs is emptied and then
 * deleted, and then every entry under the cache and files directories is removed, while those two
 * directories themselves stay in place.
 */
package com.xm.hb.util;

import android.content.Context;

import java.io.File;

/**
 * Clears the user's data: every preferences file of the app, its cache and its files.
 */
public class DataCleaner {

    public static void clearUserData(Context context) {
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] names = prefsDir.list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".xml")) {
                    String prefsName = name.substring(0, name.length() - 4);
                    // commit writes synchronously, so the in-memory copy is already empty before
                    // the file is deleted, and code still holding that SharedPreferences sees no
                    // old values; deleteSharedPreferences needs API 24.
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
                    context.deleteSharedPreferences(prefsName);
                }
            }
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are deleted first because File.delete fails on a non-empty directory;
                // failed deletes are ignored.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
