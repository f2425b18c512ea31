/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript and zoom enabled.
 * While the activity is alive, it is published in the static instance field.
 */
package com.xm.hb.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class WebActivity extends AppCompatActivity {

    public static WebActivity instance;
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_web);

        ActionBar actionBar = getSupportActionBar();
        // Needs a theme that provides an action bar, since the result is used without a null
        // check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);//设置是否支持JavaScript,如需将自己的js代码注入我们加载的web页面中，则应该将JS权限打开
        webView.getSettings().setSupportZoom(true);//设置是否支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 设置是否出现缩放工具
        webView.getSettings().setUseWideViewPort(true);// 扩大比例的缩放
        url = getIntent().getStringExtra("url");
        // With a missing or empty url, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points to this activity, so a newer instance created
        // earlier keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
