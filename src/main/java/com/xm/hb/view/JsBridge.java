/*
 * Bridge methods that a WebView page calls from JavaScript. Such calls arrive off the UI thread,
 * so each method posts its work to the shared main-thread handler. Most of them act on
 * PassCheckActivity.instance, which must be set when the posted task runs. Login goes from
 * requestLogin to SdkManager's WeChat login, and on success the code is passed back into the page
 * through PassCheckActivity.postScript. Logout clears user data and ends the process after a
 * confirm dialog.
 */
package com.xm.hb.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xm.hb.sdkinit.SdkManager;
import com.xm.hb.sdk.MpSdk;
import com.xm.hb.sdk.model.AgreementType;
import com.xm.hb.util.DataCleaner;
import com.xm.hb.util.Logger;

public class JsBridge {

    /**
     * The handler is static so the static bridge methods can use it too, and every task posted to
     * it runs on the main thread.
     */
    public static Handler mainHandler  = new Handler(Looper.getMainLooper());

    /**
     * 显示登录
     */
    @JavascriptInterface
    public void xm_jsbridge_login() {
        mainHandler.post(()->{
            requestLogin();
        });
    }

    /**
     * 登出游戏
     */
    @JavascriptInterface
    public void xm_jsbridge_logout() {
        mainHandler.post(()->{

        });
    }

    /**
     * 打开协议
     *
     * @param agreementType 协议类型："1" 用户协议，"2" 隐私协议
     */
    @JavascriptInterface
    public static void xm_jsbridge_openAgreement(String agreementType) {
        // Only "1" and "2" do anything; any other value is logged and ignored.
        mainHandler.post(()->{
            Logger.log("xm_jsbridge_openAgreement:" + agreementType);
            if (agreementType.equals("1")) {
                MpSdk.ExtraApi.showAgreement(AgreementType.USER);
            } else if (agreementType.equals("2")) {
                MpSdk.ExtraApi.showAgreement(AgreementType.PRIVACY);
            }
        });
    }

    @JavascriptInterface
    public static void xm_jsbridge_openLogoutPage() {
        // The dialog appears after a 500 ms delay and is attached to PassCheckActivity.instance.
        // Cancel simply closes it.
        mainHandler.postDelayed(() -> {
            new AlertDialog.Builder(PassCheckActivity.instance)
                    .setTitle("退出确认")
                    .setMessage("您确定要清除所有个人数据并退出游戏吗？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the data before the toast is shown and before the delayed
                            // exit is scheduled.
                            DataCleaner.clearUserData(PassCheckActivity.instance);
                            Toast.makeText(PassCheckActivity.instance, "个人数据已清除", Toast.LENGTH_SHORT).show();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            // The exit waits for the toast to be seen.
                            mainHandler.postDelayed(() -> System.exit(0), 2000L);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }, 500L);
    }

    /**
     * 打开网页，.mp4 地址用视频页播放
     */
    @JavascriptInterface
    public void xm_jsbridge_showWeb(String requestUrl) {
        mainHandler.post(() -> {
            // The check is case-sensitive and looks only at the end of the string. So "a.mp4"
            // opens VideoActivity, while "a.MP4" or "a.mp4?t=1" opens PassCheckWebActivity.
            if (requestUrl.endsWith(".mp4")) {
                PassCheckActivity.instance.startActivity(new Intent(PassCheckActivity.instance, VideoActivity.class).putExtra("url", requestUrl));
            } else {
                PassCheckActivity.instance.startActivity(new Intent(PassCheckActivity.instance, PassCheckWebActivity.class).putExtra("url", requestUrl));
            }
        });
    }

    /**
     * 反馈
     */
    @JavascriptInterface
    public void xm_jsbridge_feedback() {
        mainHandler.post(()->{
            // Unlike the show-web and enter-game paths, this one checks for a missing activity and
            // then does nothing.
            if(PassCheckActivity.instance!=null){
                Intent intent = new Intent(PassCheckActivity.instance, WebActivity.class);
                intent.putExtra("url","http://feedback.partner.example/1025002/yijianfankui.html");
                PassCheckActivity.instance.startActivity(intent);
            }
        });
    }

    /**
     * 跳转设置
     */
    @JavascriptInterface
    public void xm_jsbridge_openSetting() {
        mainHandler.post(()->{

        });
    }

    @JavascriptInterface
    public void xm_jsbridge_enterGame() {
        // The 500 ms delay also applies here before the splash is hidden and the channel is sent.
        mainHandler.postDelayed(() -> {
            PassCheckActivity.instance.hideSplashAndSendChannel();
        }, 500L);
    }

    /***
     * 显示toast
     * @param message
     */
    @JavascriptInterface
    public void xm_jsbridge_showtoast(String message) {
        // Logs on the calling thread. Null or empty messages are dropped on the main thread at
        // 212.
        Logger.log("showToast message: " + message);
        mainHandler.post(()->{
            PassCheckActivity context = PassCheckActivity.instance;
            if (context != null && !TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void requestLogin() {
        SdkManager.getInstance().loginWeChat(new SdkManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String code) {
                // For example, the code abc becomes xm_jsbridge_logincomplete('abc'). The code is
                // placed inside single quotes as given.
                String script = String.format("xm_jsbridge_logincomplete('%s')", code);
                PassCheckActivity.instance.postScript(script);
            }

            @Override
            public void onLoginFail(int code) {

            }
        });
    }
}
