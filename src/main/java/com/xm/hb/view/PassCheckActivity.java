/*
 * Full-screen activity that loads the configured check page in a WebView with JavaScript on,
 * showing a splash image, load progress and a tip while it loads. A JsBridge object is exposed to
 * the page, and hideSplashAndSendChannel hides the splash views and passes the channel code to a
 * page function through postScript, which queues the script on the WebView. Two back presses
 * within one second finish AppActivity's instance and this activity, then kill the process.
 */
package com.xm.hb.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.xm.hb.AppActivity;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.util.Logger;

public class PassCheckActivity extends FragmentActivity {

    private WebView webView;

    private ImageView splashView;
    private ProgressBar progressBar;
    private TextView tipsView;

    /**
     * Points at the most recently created activity; nothing here clears it.
     */
    public static PassCheckActivity instance;


    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pass_check);

        webView = findViewById(R.id.web);
        splashView = findViewById(R.id.splash);
        progressBar = findViewById(R.id.fake_pb);
        tipsView = findViewById(R.id.tv_tips);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // File access is off and caching is disabled, so each load fetches the page from the
        // network.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page scripts reach the JsBridge object as window.liteGame.
        webView.addJavascriptInterface(new JsBridge(), "liteGame");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);

                // At 100 percent the tip text appears; the progress bar and splash stay until
                // hideSplashAndSendChannel hides them.
                if (newProgress >= 100) {
                    tipsView.setVisibility(View.VISIBLE);

                    Logger.log("run step: loadComp");
                }
            }
        });

        // Both branches load AppConfigDef.checkUrl; posting to the WebView delays the load until
        // its message queue runs after onCreate.
        if ("64".equals(AppGlobalData.apkChannelCode)) {
            webView.post(this::loadCheckUrl);
        } else {
            webView.post(this::reloadCheckUrl);
        }
    }

    private void loadCheckUrl() {
        JSHookAop.loadUrl(webView, AppConfigDef.checkUrl);
        webView.loadUrl(AppConfigDef.checkUrl);
    }

    private void reloadCheckUrl() {
        JSHookAop.loadUrl(webView, AppConfigDef.checkUrl);
        webView.loadUrl(AppConfigDef.checkUrl);
    }

    public void hideSplashAndSendChannel() {
        // The null check skips the call if onCreate has not yet found the views.
        if (splashView != null) {
            splashView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            tipsView.setVisibility(View.INVISIBLE);

            // The channel code is placed between single quotes as a JavaScript string argument.
            String script = String.format("xm_jsbridge_sendChannelCode('%s')", AppGlobalData.channelCode);
            postScript(script);
        }
    }

    public void postScript(String script) {
        if (webView != null) {
            // WebView methods must run on the UI thread; posting lets this be called from any
            // thread.
            webView.post(() -> evaluateScript(script));
        }
    }

    private void evaluateScript(String script) {
        // The script runs by loading it as a javascript: URL.
        JSHookAop.loadUrl(webView, "javascript:" + script);
        webView.loadUrl("javascript:" + script);
    }


    /**
     * 双击退出程序
     */
    long[] backPressTimes = new long[2];

    @Override
    public void onBackPressed() {
        /**
         * 双击退出游戏
         */
        System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
        // The array holds the last two press times: the shift drops the oldest and the newest goes
        // last, so presses at 5000 and 5600 ms uptime differ by 600 and exit, while the first
        // press ever compares against the initial 0 and shows the toast.
        backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - backPressTimes[0] <= 1000) {
            // AppActivity's instance is finished first if still alive, then this activity, then
            // the process is killed.
            if (null != AppActivity.instance && !AppActivity.instance.isFinishing()) {
                AppActivity.instance.finish();
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Toast.makeText(this, "再次点击退出程序哦", Toast.LENGTH_SHORT).show();
        }
    }
}
