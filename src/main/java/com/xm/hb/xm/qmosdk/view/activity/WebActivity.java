/*
 * Opens the page named by the "url" extra in a WebView with file access turned off. It closes when
 * the back button is tapped or no URL was given. The back button, a missing URL and the system
 * back key all close through the overridden finish, so a caller that started it for a result gets
 * RESULT_OK.
 */
package com.xm.hb.xm.qmosdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class WebActivity extends Activity {

    private WebView webView;
    private Button backButton;

    @Override
    public void finish() {
        // Set before super.finish so the result is in place when the activity closes; the Intent
        // carries no extras.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qmoview_activity_protocol);
        webView = findViewById(R.id.web);
        webView.getSettings().setAllowFileAccess(false);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        String url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty treats a missing extra and an empty one alike, and either one closes
        // the activity at once.
        if (!TextUtils.isEmpty(url)) {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else {
            finish();
        }

    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

}
