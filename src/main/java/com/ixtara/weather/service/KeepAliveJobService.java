/*
 * Runs as the periodic job that JobSchedulerManager registers. Each run looks for
 * PlayerMusicService in the running-service list and starts it if it is absent. It catches the
 * IllegalStateException that a start from the background can throw. All the work finishes inside
 * onStartJob, so the system has nothing left to wait for.
 */
package com.ixtara.weather.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtara.weather.utils.AppLogger;

/**
 * JobSchedulerManager 周期调度的任务：后台音乐服务不在运行时重新启动它（API 21 及以上）
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!isServiceRunning(PlayerMusicService.class.getName())) {
            try {
                startService(new Intent(this, PlayerMusicService.class));
            } catch (IllegalStateException e) {
                // Android 8.0 起应用在后台时不允许启动服务
                AppLogger.e("KeepAliveJobService", e.getMessage());
            }
        }
        // 任务已同步完成
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to retry this run; the periodic schedule still
        // brings the next one.
        return false;
    }

    private boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 新系统上只返回本应用自己的服务，足够判断
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // The comparison uses the fully qualified class name, so a service with the same
            // simple name in another package does not match.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
