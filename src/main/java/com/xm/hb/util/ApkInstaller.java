/*
 * Downloads an apk with the shared OkHttpUtils client, writes it as <appid>.apk in the app's
 * external downloads folder, and hands it to the system installer through a FileProvider URI. The
 * body is written to disk inside parseResponse, which reports progress by posting to a main-thread
 * Handler, while failure and completion arrive through onError and onResponse. isAppInstalled
 * checks a package by asking PackageManager for its info. The caller keeps the order: download
 * first, then installApk with the path of the file it received.
 */
package com.xm.hb.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载、安装 apk，检测应用是否已安装。
 * apk 放在应用自己的下载目录 (getExternalFilesDir(DIRECTORY_DOWNLOADS)) 下，名为 <appid>.apk。
 */
public class ApkInstaller {
    private static ApkInstaller instance;

    /**
     * The MIME type the system package installer accepts for an apk archive.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * saveApk runs inside parseResponse; posting to this handler moves every progress call onto
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    private ApkInstaller() {
    }

    /**
     * 下载回调，全部在主线程回调。
     */
    public interface DownloadCallback {
        void onFailed();

        void onProgress(float percent);

        void onComplete(File file);
    }

    /**
     * 下载 apk 到下载目录，下载中回传进度(0-100，每个整数百分比最多一次)，完成后回传文件。
     * 用 OkHttpUtils 的共享 client；地址不合法、http 出错、写入失败都回调 onFailed。
     */
    public void downloadApk(Context context, String url, String appid, String title, DownloadCallback callback) {
        Logger.debug("ApkInstaller::downloadApk: " + title + ", " + url);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        OkHttpUtils.get().url(url).build().execute(new Callback<File>() {
            @Override
            public File parseResponse(Response response, int id) throws IOException {
                // The body is streamed straight to disk here, and the file returned is the one
                // onResponse receives.
                return saveApk(response.body(), dir, appid, callback);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("ApkInstaller::downloadApk onError: " + e.getMessage());
                callback.onFailed();
            }

            @Override
            public void onResponse(File apkFile, int id) {
                Logger.debug("ApkInstaller::downloadApk complete: " + apkFile.getAbsolutePath());
                callback.onComplete(apkFile);
            }
        });
    }

    /**
     * 写入 <appid>.apk。
     */
    private File saveApk(ResponseBody body, File dir, String appid, DownloadCallback callback) throws IOException {
        if (body == null) {
            throw new IOException("empty body");
        }
        // An earlier download for the same appid is overwritten, because FileOutputStream
        // truncates an existing file.
        File apkFile = new File(dir, appid + ".apk");
        // contentLength is -1 when the server sends no length; then no progress is reported at
        // all, only completion.
        long total = body.contentLength();
        long read = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                read += len;
                if (total > 0) {
                    // Example: with total 2 000 000 and every read filling the 8192-byte buffer,
                    // the first chunk gives 0.41, which is posted because 0 > -1; the next post
                    // comes at read 24 576, giving 1.23. The posted value is the float itself, not
                    // its integer part.
                    float percent = read * 100f / total;
                    // 每个整数百分比只回传一次
                    if ((int) percent > lastPercent) {
                        lastPercent = (int) percent;
                        // percent is a fresh variable in each iteration, so every posted lambda
                        // keeps its own value.
                        mainHandler.post(() -> callback.onProgress(percent));
                    }
                }
            }
            // try-with-resources closes both streams whether the loop ends normally or with a
            // thrown exception.
            out.flush();
        }
        return apkFile;
    }

    /**
     * 调起系统安装器安装 apk。
     */
    public void installApk(Context context, String path) {
        Logger.debug("ApkInstaller::installApk: " + path);
        File file = new File(path);
        // The authority must match a provider declared as <package>.fileprovider, and the file
        // must lie under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // The read grant lets the installer open the content URI, and NEW_TASK is needed because
        // context may not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 包名对应的应用是否已安装。
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException for a package that is not installed or is not visible
            // to this app.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
