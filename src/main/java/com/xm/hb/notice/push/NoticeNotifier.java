/*
 * Builds and posts one notification on "push_channel" whose custom RemoteViews layout shows the
 * given text and a button that opens AppActivity. postNotification creates the channel on Android
 * 8.0 and later, wires the PendingIntent, and notifies with the fixed id 666, so each post
 * replaces the previous one.
 */
package com.xm.hb.notice.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.xm.hb.AppActivity;

public class NoticeNotifier {


    /**
     * 创建通知
     *
     * @param context     上下文
     * @param title       标题
     * @param content     内容
     * @param remoteViews 集成了布局的remoteViews
     * @return 通知
     */
    private Notification buildNotification(Context context, String title, String content, RemoteViews remoteViews) {
        // The empty title and text passed in are overridden visually by assigning contentView, the
        // custom collapsed layout. setOngoing keeps the notification from being swiped away, while
        // setAutoCancel removes it when its body is tapped.
        Notification notification = new NotificationCompat.Builder(context, "push_channel")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setAutoCancel(true)//点击清除
                .build();
        notification.contentView = remoteViews;
        return notification;
    }

    public void postNotification(Activity context, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "push_channel";
        String channelName = "推送";
        // Re-creating an existing channel id on every post is allowed; an existing channel keeps
        // the importance the user set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//安卓8.0必须配置通道
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, importance);
            channel.setDescription("描述");
            channel.setShowBadge(false);///不显示角标
            notificationManager.createNotificationChannel(channel);
        }


        ///RemoteViews显示到通知栏
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notific_0);
        remoteViews.setTextViewText(R.id.notific_candraw_text2, content);
        ///设置进入App的PendingIntent
        Intent buttonIntent = new Intent(context, AppActivity.class);
        // The extra noticeTag="bannerNotice" travels with the launch intent to AppActivity.
        buttonIntent.putExtra("noticeTag", "bannerNotice");
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
        // FLAG_IMMUTABLE states the mutability that Android 12+ targets must declare. The same
        // request code and intent resolve to the same PendingIntent on each post. The two
        // PushAutoTrackHelper calls around it let the Sensors SDK record the intent.
        PendingIntent buttonOnclickIntent = PendingIntent.getActivity(context, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(buttonOnclickIntent, context, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);

        // Only the button in the layout carries this click intent; the notification itself gets no
        // content intent.
        remoteViews.setOnClickPendingIntent(R.id.notific_candraw_btn2, buttonOnclickIntent);
        Notification notification = buildNotification(context, "", "", remoteViews);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(666, notification);
    }
}
