package com.nd.android.exception;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import com.nd.android.exception.network.AbsReport;
import com.nd.android.exception.network.ReportFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.thread.MafThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExceptionJobService  extends JobService {
    private static final String TAG = ExceptionJobService.class.getSimpleName();
    /**
     * Prevents overlapping uploads from repeated starts of this service instance.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * @return 如果返回true 表示你手动处理了异步逻辑,当且仅当你的执行完毕操作后 调用JobService#jobFinished()
     *          返回false,表示不需要额外操作。
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.i(TAG,"ExceptionJobService:  onStartJob");
        final Context context = ContextProvider.getContext();
        if (context == null) {
            Logger.w(TAG,"无法获取context");
            // Returning false tells the system the job is already done.
            return false;
        }
        // A start while an upload is running submits nothing new.
        if(!running.getAndSet(true)) {
            MafThreadManager.instance().submit(new Runnable() {
                @Override
                public void run() {
                    report(context, params);
                }
            });
        } else {
            // An upload is already running; this start has no work of its own.
            return false;
        }
        // True means work continues on the thread pool and jobFinished ends the job.
        return true;
    }

    private synchronized void report(Context context, final JobParameters params) {
        Log.v(TAG, "Exception JobService report start...");
        AbsReport report = ReportFactory.newInstance(context, ExceptionReporterUtils.getUploadHost(), new AbsReport.ITask() {
            @Override
            public void onUploadFinish() {
                jobFinished(params, true);
            }
        });

        if (report != null) {
            report.doUpload();
        } else {
            // With no report available, older stored data is pruned instead of uploaded.
            ExceptionReporterUtils.deleteEarlierData(context, 10000L);
        }
        // ReportFactory keeps the ITask of the first job, so only this call is sure to finish
        // these params; a second jobFinished for a job already finished is ignored.
        jobFinished(params,false);
        // Cleared only after the upload call returns, so the next start can submit again.
        running.set(false);
    }

    /**
     *
     * @return 如果返回true 系统将重新调度该任务
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // False means a stopped job is not rescheduled. The running upload thread is not
        // interrupted.
        return false;
    }
}
