/*
 * Shows one of four agreement pages in a WebView, chosen by the "type" string extra, with a back
 * button that closes the activity. Each page URL is AppConfigDef.umsUrl plus a fixed file name.
 * onNewIntent only forwards new intents to the push analytics helper.
 */
package com.xm.hb.xm.qmosdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.sdk.model.AgreementType;

/**
 * @desc : Activity下面各个站点页面
 */
public class AgreementActivity extends Activity {

    private WebView webView;
    private Button backButton;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qmoview_activity_protocol);
        webView = findViewById(R.id.web);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                // finish only marks the activity to close, so the click tracking after it still
                // runs.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        String agreementType = getIntent().getStringExtra("type");
        // The comparison starts from the constant, so a missing extra (null) matches no branch and
        // leaves the WebView empty instead of throwing.
        if (AgreementType.USER.value.equals(agreementType)) {
            // For example, the USER type loads umsUrl followed by "yonghuxieyi.html"; the other
            // branches differ only in the file name.
            String url = AppConfigDef.umsUrl + "yonghuxieyi.html";
            // Gives the analytics JS hook the WebView and URL before the next line actually loads
            // the page.
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else if (AgreementType.PRIVACY.value.equals(agreementType)) {
            String url = AppConfigDef.umsUrl + "yingsixieyi.html";
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else if (AgreementType.VipProtocol.value.equals(agreementType)) {
            String url = AppConfigDef.umsUrl + "VipProtocol.html";
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else if (AgreementType.RenewalProtocol.value.equals(agreementType)) {
            String url = AppConfigDef.umsUrl + "RenewalProtocol.html";
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        }
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

}
