/*
 * Lists the apk files in the app's external downloads folder that were modified at or after a
 * given time, as a JSON array of path, package name, version name and time.
 */
package com.xm.hb.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已下载 apk 的信息 (ApkInstaller 的下载目录)。
 */
public class AdDownloadUtils {

    /**
     * 下载目录中 beginTime 之后(含)修改过的每个 apk：path、packageName、versionName、time。
     * 目录不存在时返回空数组。
     */
    public static JSONArray getDownloadApkInfo(Context context, Long beginTime) {
        JSONArray array = new JSONArray();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // dir is null when external storage is unavailable, and listFiles gives null when the path
        // is not a readable directory; both cases return the empty array.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return array;
        }
        for (File file : files) {
            // Subfolders and files without the apk ending are skipped; the test is case-sensitive,
            // so a name ending in ".APK" is ignored.
            if (!file.isFile() || !file.getName().endsWith(".apk")) {
                continue;
            }
            long time = file.lastModified();
            // beginTime must not be null, because the comparison unboxes it; it is compared in
            // milliseconds since the epoch, the unit lastModified returns.
            if (time < beginTime) {
                continue;
            }
            String path = file.getAbsolutePath();
            String packageName = "";
            String versionName = "";
            // 读不出包信息时留空串
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            // getPackageArchiveInfo gives null when it cannot parse the archive, for example a
            // partial download.
            if (info != null) {
                if (info.packageName != null) {
                    packageName = info.packageName;
                }
                if (info.versionName != null) {
                    versionName = info.versionName;
                }
            }
            try {
                JSONObject json = new JSONObject();
                json.put("path", path);
                json.put("packageName", packageName);
                json.put("versionName", versionName);
                json.put("time", time);
                array.put(json);
            } catch (JSONException e) {
                Logger.error("AdDownloadUtils::getDownloadApkInfo: " + e.getMessage());
            }
        }
        return array;
    }
}
