/*
 * Counts started activities to tell when the app enters the foreground, and then starts the
 * exception upload. The upload runs on one shared single-thread executor, so uploads from
 * successive foregrounds queue behind each other instead of running in parallel.
 */
package com.nd.android.exception;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Lazy upload mode: each time the app comes to the foreground (its first activity starts), the
 * stored exceptions are uploaded on a background thread.
 */
class ExceptionUploaderLifecycleDetector implements Application.ActivityLifecycleCallbacks {
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private int mStartedActivities;

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old count: going from 0 to 1 (the first started activity)
        // triggers the upload, while going from 1 to 2 does not.
        if (mStartedActivities++ == 0) {
            ExceptionUploader.startUploadService(mExecutor);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going negative when a stop arrives without a matching start, which
        // would otherwise spoil the next zero test.
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
