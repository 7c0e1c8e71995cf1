/*
 * Schedules and cancels daily repeating alarms that broadcast to WeatherReceiver. Both paths build
 * the PendingIntent the same way from the action and the request code, which is what lets
 * cancelAlarm match the alarm that setAlarm created.
 */
package com.ixtara.weather.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixtara.weather.receiver.WeatherReceiver;

import java.util.Calendar;

/**
 * 提醒闹钟：每天定时向 WeatherReceiver 发送广播
 */
public class RemindingUtils {

    /**
     * 设置每天 hour:minute 重复的提醒，时间已过则从明天开始。
     * 同一 action 和 requestCode 重复设置时替换原有闹钟。
     */
    public static void setAlarm(Context context, String action, int hour, int minute, int requestCode) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to tomorrow: asking for 07:00 at 09:15 first fires
        // at 07:00 the next day, so a passed time never fires immediately.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time; INTERVAL_DAY repeats every 24 hours from
        // the first trigger.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                getPendingIntent(context, action, requestCode));
    }

    /**
     * 取消 setAlarm 设置的提醒
     */
    public static void cancelAlarm(Context context, String action, int requestCode) {
        PendingIntent sender = getPendingIntent(context, action, requestCode);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        // Also cancels the PendingIntent itself, so the cached intent is dropped as well as the
        // alarm.
        sender.cancel();
    }

    private static PendingIntent getPendingIntent(Context context, String action, int requestCode) {
        // 显式广播，WeatherReceiver 按 action 区分提醒类型
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
