/*
 * Holds one process-wide instance, bound to the application context, that registers a job running
 * KeepAliveJobService every 15 minutes on API 21 and above. Scheduling again with the same job id
 * replaces the earlier job instead of adding a second one.
 */
package com.ixtara.weather.utils;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.ixtara.weather.service.KeepAliveJobService;

/**
 * JobScheduler 管理：周期性启动 KeepAliveJobService 保活（API 21 及以上）
 */
public class JobSchedulerManager {
    private static final int JOB_ID = 1;
    // 系统允许的最小周期为15分钟
    private static final long PERIOD = 15 * 60 * 1000L;
    private static JobSchedulerManager mJobManager;
    private Context mContext;

    private JobSchedulerManager(Context context) {
        // The application context is kept so that the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
        if (mJobManager == null) {
            mJobManager = new JobSchedulerManager(context);
        }
        return mJobManager;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startJobScheduler() {
        // JobScheduler 在 Android 5.0 才有
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(mContext, KeepAliveJobService.class))
                .setPeriodic(PERIOD)
                .build();
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(jobInfo);
    }
}
