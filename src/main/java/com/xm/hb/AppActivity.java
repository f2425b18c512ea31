/*
 * Main game activity: it registers two result launchers, then either shows a server-choice dialog
 * when AppConfigDef.debug is set or goes straight into SDK initialisation, whose callbacks bring
 * up the player, ads, crash reporting and notices in stages. Web pages and external links open
 * through the launchers, and an OK result is sent back into the game as a bridge callback string.
 * Lifecycle callbacks report start and pause events and keep the shared game engine's paused flag
 * in step. A launch from the banner notice is checked in both onCreate and onResume but reported
 * once, with a five-second timer that sends a follow-up value.
 */
package com.xm.hb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.XMUnityPlayerActivity;
import com.xm.hb.ad.AdManager;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.engine.GameManager;
import com.xm.hb.engine.SecurityReporter;
import com.xm.hb.notice.NoticeManager;
import com.xm.hb.util.Logger;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.EventNames;
import com.xm.hb.tracking.EventReporter;
import com.xm.hb.tracking.ReportSwitch;
import com.xm.hb.tracking.SensorsReporter;
import com.xm.hb.view.ServerChooseDialog;
import com.xm.hb.view.AdContainerHolder;
import com.xm.hb.xm.qmosdk.view.activity.WebActivity;
import com.xm.hb.sdkinit.SdkManager;

import java.util.Calendar;

public class AppActivity extends XMUnityPlayerActivity {

    /**
     * Set in onCreate and read by the SDK callbacks and the link openers; it holds the most
     * recently created activity.
     */
    public static AppActivity instance;

    /**
     * Length of the notice follow-up timer; its ticks do nothing and only onFinish reports.
     */
    private final int noticeTimerMs = 5000;

    private final int tickIntervalMs = 1000;

    private CountDownTimer noticeTimer;

    /**
     * Set true when a banner-notice launch is handled; the timer compares it with the value it
     * captured at that moment.
     */
    public boolean noticeClicked;

    private ActivityResultLauncher<Intent> webLauncher;
    private ActivityResultLauncher<Intent> browserLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // Both launchers are registered in onCreate because the activity result API requires
        // registration before the activity is started.
        webLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.d("sign", "Authorization: back");
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        GameEngineManager.getInstance().sendToGame("xm_jsbridge_openAuthorizationCallback('1')");
                    }
                }
        );
        browserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.d("sign", "PayAndAuthorization: back");
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        GameEngineManager.getInstance().sendToGame("xm_jsbridge_openPayAndAuthorizationCallback('1')");
                    }
                }
        );

        GameEngineManager.getInstance().init(mUnityPlayer);
        GameManager.getInstance().register(this);
        showDebugDialogOrStart();
        handleNoticeIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("AppActivity::---------------onResume");
        GameManager.getInstance().onResume();
        // Calls the parent version directly, skipping this class's logging override, so the player
        // is told it has focus on every resume, even before the window reports it.
        super.onWindowFocusChanged(true);
        EventReporter.reportKeyValue(EventNames.unityHotStart, "start", "1");
        GameEngineManager.getInstance().setPaused(false);
        GameEngineManager.getInstance().onResume();
        ReportSwitch.setEnabled(true);
        // Also runs from onCreate; since the handled extra is removed, a first launch from the
        // notice is reported once, not twice.
        handleNoticeIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("AppActivity::---------------onPause");
        GameManager.getInstance().onPause();
        EventReporter.reportKeyValue(EventNames.unityHotStart, "pause", "1");
        GameEngineManager.getInstance().setPaused(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("AppActivity::---------------onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.log("AppActivity::---------------onStop");
        super.onStop();
        // Runs after super.onStop, each time the activity leaves the screen.
        NoticeManager.getInstance().showNoticeBar(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.log("AppActivity::---------------onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("AppActivity::---------------onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupCrashReport() {
        CrashReport.setDeviceModel( this, Build.MODEL );
        CrashReport.setAppChannel( this, AppConfigDef.gameId );
        try {
            // If the version lookup fails, the version stays unset and crash reporting still
            // initialises below.
            String versionName = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
            CrashReport.setAppVersion( this, versionName );
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CrashReport.setAppPackage( this, getPackageName() );
        // Initialisation comes after the model, channel, version and package have been set above.
        CrashReport.initCrashReport( this, AppConfigDef.buglyid,false);
    }

    private void showDebugDialogOrStart(){
        if( AppConfigDef.debug ){
            ServerChooseDialog dialog = new ServerChooseDialog(this);
            // The chosen URL replaces the one loaded from AppConfig.json, and nothing starts until
            // the dialog reports a choice.
            dialog.setListener(this::applyServerUrl);
            dialog.show();
        }
        else{
            initSdkAndStartGame();
        }
    }

    private void applyServerUrl(String gameServerUrl) {
        AppConfigDef.gameServerUrl = gameServerUrl;
        initSdkAndStartGame();
    }

    private void initSdkAndStartGame() {
        //开始加入游戏前置准备流程
        EventReporter.reportKeyValue(EventNames.joinPrepare, EventNames.position, "1000");
        // Progress positions 1000, 1002, 1003 and 1001 are reported before init and from the
        // start, config-ready and done callbacks.
        SdkManager.getInstance().init(new SdkManager.InitCallback()
        {
            @Override
            public void onInitStart() {
                EventReporter.reportKeyValue(EventNames.joinPrepare, EventNames.position, "1002");
                // The device ID is set on the crash reporter here; setupCrashReport initialises
                // the reporter later, in onInitDone.
                CrashReport.setDeviceId( XmileApplication.instance , AppGlobalData.xmDeviceId );
            }

            @Override
            public void onConfigReady() {
                SdkManager.getInstance().initSigmob();
                EventReporter.reportKeyValue(EventNames.joinPrepare, EventNames.position, "1003");
                SecurityReporter.getInstance().init(instance);
                SecurityReporter.getInstance().reportTongdunCodes();
                AdManager.getInstance().getSplashAd().showLaunchSplash();
            }

            @Override
            public void onInitDone() {
                // startUnity must come first: it inflates the layout that sets mFrameLayout, which
                // the ad container needs on the next line.
                startUnity();
                AdContainerHolder.getInstance().init( mFrameLayout );
                AdManager.getInstance().init();
                setupCrashReport();
                EventReporter.reportKeyValue(EventNames.joinPrepare, EventNames.position, "1001");
                GameEngineManager.getInstance().startReadyPolling();
                NoticeManager.getInstance().init(AppActivity.this);
            }
        });
    }

    public void openWebPage(final String url) {
        Intent webIntent = new Intent(this, WebActivity.class);
        webIntent.putExtra("url", url);
        // The intent targets this app's own WebActivity; on an OK result the launcher sends the
        // authorization callback with argument '1' to the game.
        if (webIntent.resolveActivity(instance.getPackageManager()) != null) {
            webLauncher.launch(webIntent);
        } else {
            Toast.makeText(instance, "No browser available to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    public void openExternalUrl(final String url) {
        // Opens the URL with whichever app handles ACTION_VIEW; if none resolves, only a toast is
        // shown and no callback reaches the game.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(instance.getPackageManager())!= null) {
            browserLauncher.launch( intent);
        } else {
            Toast.makeText(instance, "No browser available to open this link", Toast.LENGTH_SHORT).show();
        }
    }
    private void handleNoticeIntent(){
        Intent intent = getIntent();
        // Only an intent whose noticeTag is bannerNotice counts; the extra is removed so later
        // onResume calls skip it.
        if (intent != null && "bannerNotice".equals(intent.getStringExtra("noticeTag"))) {
            intent.removeExtra("noticeTag");
            noticeClicked = true;
            SensorsReporter.reportKeyValue(EventKeys.notificationBar, EventKeys.activityStatus, "用户点击通知栏成功进入应用");
            // The launch hour is reported in 0 to 23 form, for example 21 for a 9 pm launch.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            SensorsReporter.reportKeyValue(EventKeys.notificationBar,EventKeys.openTime,String.valueOf(hour));
            // A timer still running from an earlier notice launch is cancelled, so each handling
            // ends in a single onFinish report.
            if(noticeTimer != null){
                noticeTimer.cancel();
                noticeTimer = null;
            }
            // clicked captures noticeClicked as it is now, which is always true here; after five
            // seconds the field is read again. The adShow value "是" is sent only if the field was
            // reset to false in the meantime, which nothing in this class does; otherwise "否" is
            // sent.
            boolean clicked =  noticeClicked;
            noticeTimer = new CountDownTimer(noticeTimerMs, tickIntervalMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    if (!noticeClicked&&clicked) {
                        SensorsReporter.reportKeyValue(EventKeys.notificationBar, EventKeys.adShow,"是");
                    }else {
                        SensorsReporter.reportKeyValue(EventKeys.notificationBar, EventKeys.adShow,"否");
                    }
                }
            };
            noticeTimer.start();
        }
    }
}
