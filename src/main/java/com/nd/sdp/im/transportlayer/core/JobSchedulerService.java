/*
 * Job target for the job scheduled by JobSchedulerOperator. Each run checks whether CoreService is
 * running and starts it if it is not.
 */
package com.nd.sdp.im.transportlayer.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

/**
 * 在5.0以上实现保活
 */
public class JobSchedulerService extends JobService {

    private String logTag = "JobSchedulerService";

    @Override
    public void onCreate() {
        super.onCreate();
        IMLogger.i(logTag, "jobService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMLogger.i(logTag, "jobService onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        IMLogger.e(logTag, "onStartJob:" + params.getJobId());

        boolean running = AppUtils.isCoreServiceRunning(this);

        if (!running) {
            IMLogger.e(logTag, "onStartJob start CoreService");
            CoreService.start(this);
        }
        // jobFinished is called before returning, so the work is reported complete right away, and
        // true asks for the job to be rescheduled.
        jobFinished(params, true);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        IMLogger.i(logTag, "onStopJob");
        // Returning true asks the system to reschedule a job that was stopped early.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If this service is started directly and then killed, START_NOT_STICKY means the system
        // does not recreate it.
        return START_NOT_STICKY;
    }
}
