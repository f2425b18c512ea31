/*
 * Holds the process-wide current Activity and a Handler on the main looper, and uses them to open
 * AgreementActivity or show a toast from any thread. setActivity must run before the other methods
 * can do anything. It also copies the activity into GlobalConfig.activity. LocalStorage,
 * EnvironmentChecker and AlipayAdapter read the activity through getActivity.
 */
package com.xm.hb.i.b.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xm.hb.i.b.util.Logger;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.sdk.config.LogConfig;
import com.xm.hb.sdk.model.AgreementType;
import com.xm.hb.xm.qmosdk.view.activity.AgreementActivity;

/**
 * 系统管理。
 */
public class SysManager {
    private static SysManager instance;
    private static String TAG = LogConfig.prefix + "SysMgr";
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread
     * whichever thread calls openAgreement or showToast.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;

    public static SysManager getInstance() {
        if (instance == null) {
            instance = new SysManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        GlobalConfig.activity = activity;
    }

    /**
     * 打开协议规则。
     */
    public void openAgreement(AgreementType agreementType) {
        Logger.info(TAG, "openAgreement: " + agreementType.value);
        // Without an activity, the request is logged and dropped rather than queued.
        if (activity == null) {
            Logger.error(TAG, "activity不存在: " + agreementType.value);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity field is read when the runnable runs, not when it was posted.
                activity.startActivity(new Intent(activity, AgreementActivity.class).putExtra("type", agreementType.value));
            }
        });

    }

    public void showToast(String message) {
        Logger.info(TAG, "showToast: " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up through getInstance when the runnable runs and used as
                // the toast's context.
                Toast.makeText(SysManager.getInstance().getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }
}
