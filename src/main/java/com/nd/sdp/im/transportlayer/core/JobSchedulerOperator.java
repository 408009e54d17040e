/*
 * Schedules and cancels the periodic job that targets JobSchedulerService, and does nothing below
 * API 21, where JobScheduler does not exist.
 */
package com.nd.sdp.im.transportlayer.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public class JobSchedulerOperator {
    public static final String TAG = "JobSchedulerOperator";


    /**
     * Scheduling with an id that is already scheduled replaces that job, so calling this on every
     * onCreate does not pile up jobs.
     */
    public static void scheduleJob(Context context, int id) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (context == null) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        JobInfo info = buildJobInfo(context, id);

        if (info == null) {
            return;
        }

        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a value above zero means
        // success.
        int schedule = jobScheduler.schedule(info);

        if (schedule > 0) {
            IMLogger.i(TAG, "schedule job success");
        } else {
            IMLogger.i(TAG, "schedule job failed");
        }

    }

    /**
     * Unlike scheduleJob, this does not check for a null context. cancelAll removes every job this
     * app has scheduled, not only id 1002.
     */
    public static void cancelAllJob(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancelAll();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static JobInfo buildJobInfo(Context context, int id) {

        // The repeated version check keeps this method correct on its own, because TargetApi only
        // silences lint and does not guard at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return  null;
        }

        JobInfo.Builder builder = new JobInfo.Builder(id,
                new ComponentName(context, JobSchedulerService.class));
        // The job runs on any network, whether or not the device is charging or idle.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        builder.setPeriodic(1000);

        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);

        return builder.build();

    }


}
