/*
 * Shows one web page full-screen in a WebView built in code, with no title bar, taking the address
 * from the "url" intent extra; when the extra is missing or empty, the page stays blank. Pages may
 * run JavaScript, and the user can zoom by pinching or with the on-screen controls.
 */
package com.xm.hb.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 审核模式下打开的网页 (xm_jsbridge_showWeb)，无标题栏。
 */
public class PassCheckWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 须在 setContentView 之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The WebView is the whole content view, sized to match the window in both directions.
        webView = new WebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.getSettings().setJavaScriptEnabled(true);//支持JavaScript
        webView.getSettings().setSupportZoom(true);//设置是否支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 设置是否出现缩放工具
        // A wide viewport makes the page follow its viewport meta tag, or lay out at desktop width
        // when it has none.
        webView.getSettings().setUseWideViewPort(true);// 扩大比例的缩放
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        }
    }
}
