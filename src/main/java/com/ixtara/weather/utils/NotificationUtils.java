/*
 * Posts a weather notification that opens MainActivity when tapped and dismisses itself. An
 * instance fixes the channel id and name. Each send registers that channel on Android O and later,
 * then builds the notification and posts it under the given id.
 */
package com.ixtara.weather.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixtara.weather.R;
import com.ixtara.weather.activity.MainActivity;

/**
 * 发送天气提醒通知，Android O 及以上先创建通知渠道
 */
public class NotificationUtils {
    private Context mContext;
    private String channelId;
    private String channelName;
    private NotificationManager manager;

    public NotificationUtils(Context context, String channelId, String channelName) {
        this.mContext = context;
        this.channelId = channelId;
        this.channelName = channelName;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * notifyId serves both as the PendingIntent request code and as the notification id, so
     * reusing an id updates that notification and its tap intent through FLAG_UPDATE_CURRENT.
     */
    public void sendNotification(String title, String content, int notifyId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so registering on
            // every send is harmless; on O and later a notification without a channel is not
            // shown.
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // 点击通知打开主界面
        PendingIntent intent = PendingIntent.getActivity(mContext, notifyId,
                new Intent(mContext, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId);
        // BigTextStyle lets long content expand past one line; the plain content text shows only
        // while the notification is collapsed.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_SOUND);

        manager.notify(notifyId, builder.build());
    }
}
