/*
 * Posts an ongoing notification whose text is the user config's notice_content. init must run
 * first to create the notifier and pick a random rotation. showNoticeBar acts only once the game
 * payload was sent directly (isBackRunning), and not on builds whose fingerprint contains
 * "Harmony" or "HUAWEI". It then reports a shown event and the local hour.
 */
package com.xm.hb.notice;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.notice.push.NoticeNotifier;
import com.xm.hb.sdkinit.SdkManager;
import com.xm.hb.tracking.EventKeys;
import com.xm.hb.tracking.SensorsReporter;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;

public class NoticeManager {
    private static NoticeManager instance;

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    private NoticeNotifier notifier;

    /**
     * rotation stays in 0..cycleLength-1: random start, +1 per showNotice, and a wrap to 0 at 5,
     * e.g. 4 becomes 0.
     */
    private int cycleLength = 5;    /// 通知轮换周期
    private int rotation;
    private final int timeoutMillis = 20000;
    private final int retryMillis = 1000;

    public NoticeManager() {

    }

    private void showNotice(Activity activity) {
        if (getNotifier() == null) {
            return;
        }
        // With no config or an empty notice_content nothing is posted, yet rotation still advances
        // and showNoticeBar still reports the shown event.
        if (SdkManager.getInstance().getUserConfig() != null
                && SdkManager.getInstance().getUserConfig().has("notice_content")) {
            String noticeContent = null;
            try {
                noticeContent = SdkManager.getInstance().getUserConfig().getString("notice_content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(noticeContent)) {
                getNotifier().postNotification(activity, AppConfigDef.gameName, noticeContent);
            }
        }
        rotation = rotation + 1;
        if (rotation >= cycleLength) {
            rotation = 0;
        }
    }

    /**
     * 调用入口.
     */
    public void init(Context context) {
        notifier = new NoticeNotifier();
        rotation = new Random().nextInt(cycleLength);
    }

    public NoticeNotifier getNotifier() {
        return notifier;
    }

    /**
     * 展示通知栏
     */
    public void showNoticeBar(Activity activity) {
        if (!GameEngineManager.getInstance().isBackRunning()) {
            return;
        }
        String fingerprint = Build.FINGERPRINT; //系统构建指纹
        if (!TextUtils.isEmpty(fingerprint)) {
            //鸿蒙及华为系统不展示
            if (fingerprint.contains("Harmony") || fingerprint.contains("HUAWEI")) {
                return;
            }
        }
        // Without init, notifier is null and neither a notification nor an event happens.
        if (notifier != null) {
            showNotice(activity);
            SensorsReporter.reportKeyValue(EventKeys.notificationBar,
                    EventKeys.activityStatus, "通知栏展示");
            // HOUR_OF_DAY is the device-local hour, 0 to 23, reported as a string.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            SensorsReporter.reportKeyValue(EventKeys.notificationBar,
                    EventKeys.showTime, String.valueOf(hour));
        }
    }
}
