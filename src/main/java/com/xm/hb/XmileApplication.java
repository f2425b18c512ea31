/*
 * Application entry point that fills the global config and app data holders and prepares shared
 * services when the process starts, before any activity runs. onCreate works in order: it reads
 * AppConfig.json from assets into AppConfigDef, copies the package name, version and app name into
 * AppGlobalData, builds the shared HTTP client and registers a process-wide lifecycle observer.
 * That observer pauses the game engine when the whole app goes to the background and resumes it
 * when the app returns, separately from the activity's own pause handling.
 */
package com.xm.hb;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import com.qq.e.R;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.util.Logger;
import com.xm.hb.util.PrefsUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class XmileApplication extends Application {

    public static XmileApplication instance;

    private long startTimeMs = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, before onCreate touches classes that may
        // live in secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        loadAppConfig();
        loadPackageInfo();
        initHttpClient();
        initEmpty();
        initLifecycleListener();
    }

    private void loadAppConfig() {
        AssetManager assetManager = getAssets();
        JSONObject config = null;
        try {
            // If the asset is missing or is not valid JSON, config stays null and every
            // AppConfigDef field keeps its default.
            String content = PrefsUtil.readText(assetManager.open("AppConfig.json"));
            config = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (config != null) {
            // Keys are split into three groups, each in its own try, so a missing key aborts only
            // the rest of its group: if gameName is absent, gameId is set but gameName through
            // alipayAppId are not.
            try {
                AppConfigDef.hotUpdateBranch = config.getString("hotUpdateBranch");
                AppConfigDef.gameId = config.getString("gameId");
                AppConfigDef.gameName = config.getString("gameName");
                AppConfigDef.wxAppId = config.getString("wxAppId");
                // Built from the base URL, then gameId, then a slash; for example base "u" and
                // gameId "7" give "u7/".
                AppConfigDef.umsUrl = config.getString("umsUrl") + AppConfigDef.gameId + "/";
                AppConfigDef.gameServerUrl = config.getString("gameServerUrl");
                AppConfigDef.buglyid = config.getString("buglyid");
                AppConfigDef.checkUrl = config.getString("checkUrl");
                AppConfigDef.alipayAppId = config.getString("alipayAppId");
            } catch (JSONException e) {

                Logger.log("XmileApplication::initConfig-1>" + e.getMessage());
            }

            try {
                AppConfigDef.csjAppId = config.getString("csjAppId");
                AppConfigDef.sigmobAppId = config.getString("sigmobAppId");
                AppConfigDef.sigmobAppKey = config.getString("sigmobAppKey");
                AppConfigDef.shumeiid = config.getString("shumeiid");
            } catch (JSONException e) {
                Logger.log("XmileApplication::initConfig-2>" + e.getMessage());
            }

            try {
                // Optional keys are checked with has() and fall back to false, 0 or an empty
                // string; a present key whose value cannot be converted still throws, skipping the
                // rest of the group, including enabling Logger.
                AppConfigDef.debug = config.has("debug") ? config.getBoolean("debug") : false;
                AppConfigDef.naturedebug = config.has("naturedebug") ? config.getInt("naturedebug") : 0;
                AppConfigDef.adSparkAppId = config.has("adSparkAppId") ? config.getString("adSparkAppId") : "";
                AppConfigDef.channeldebug = config.has("channeldebug") ? config.getString("channeldebug") : "";
                AppConfigDef.realnamedebug = config.has("realnamedebug") ? config.getInt("realnamedebug") : 0;
                Logger.enabled = true;
            } catch (JSONException e) {
                Logger.log("XmileApplication::initConfig-3>" + e.getMessage());
            }

        } else {
            Logger.log("XmileApplication::initConfig->本地全局配置未加载");
        }
    }

    private void loadPackageInfo() {
        try {
            final String packageName = this.getPackageName();
            // versionName and versionCode come from two separate lookups of this app's package; if
            // the lookup fails, all four AppGlobalData fields stay unset.
            final String versionName = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
            final int versionCode = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionCode;
            AppGlobalData.packageName = packageName;
            AppGlobalData.versionName = versionName;
            AppGlobalData.versionCode = versionCode;
            AppGlobalData.appName = this.getResources().getString(R.string.app_name);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Requests made with this client are logged by this interceptor under Logger.logTag.
        builder.addInterceptor(new LoggerInterceptor(Logger.logTag));
        // Both the connect and read timeouts are 10 * 1000 ms, which is 10 s. The built client is
        // handed to OkHttpUtils for shared use.
        builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        OkHttpUtils.initClient(builder.build());
    }

    private void initEmpty(){

    }

    private void initLifecycleListener() {
        // ProcessLifecycleOwner reports the whole app's foreground state, so ON_STOP arrives when
        // no activity is visible, not on every single activity stop.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event.equals(Lifecycle.Event.ON_STOP)) {
                    // The resumable flag is changed before the engine's pause or resume call, so
                    // it is already updated when that call runs.
                    GameEngineManager.getInstance().setResumable(false);
                    GameEngineManager.getInstance().onPause();
                    Logger.debug("run step: ON_STOP");
                } else if (event.equals(Lifecycle.Event.ON_START)) {
                    GameEngineManager.getInstance().setResumable(true);
                    GameEngineManager.getInstance().onResume();
                    Logger.debug("run step: ON_START");
                }
            }
        });
        Logger.debug("run step: initLiftCycleListener");
    }
}
