/*
 * Records a heartbeat time in persisted storage and checks it at start-up to judge whether the
 * process was stopped while away. checkTask runs on startExecutor. It compares the stored
 * heartbeat with the current time and raises a persisted suspect count, which sets a persisted
 * detected flag once it reaches the threshold. It then starts resetTask on scheduler. resetTask
 * rewrites the heartbeat every interval and clears the count and flag once enough time has passed
 * since the check, and checkAlive reports the flag to a callback on aliveExecutor.
 */
package com.nd.sdp.im.transportlayer.detectBekilled;

import android.content.Context;

import com.nd.sdp.common.thread.executor.ExecutorProvider;
import com.nd.sdp.transport.thread.NamedThreadFactory;
import com.nd.sdp.im.transportlayer.Utils.TransportCommonSharedPrefUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DetectBekilledManager {

    private Context appContext;

    private static DetectBekilledManager instance;

    /**
     * Lazy singleton: only the context passed on the first call is kept, and context arguments on
     * later calls are ignored.
     */
    public static DetectBekilledManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DetectBekilledManager.class) {
                if (instance == null) {
                    instance = new DetectBekilledManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * A start counts as suspect when the gap exceeds this; it is longer than checkIntervalMs, so a
     * live process refreshing every 5 minutes stays under it.
     */
    private final long aliveTimeoutMs = 10 * 60 * 1000;//10分钟
    /**
     * Number of suspect starts in a row that sets the detected flag.
     */
    private final long beKilledThreshold = 5;//超时限定阈值
    private final long checkIntervalMs = 5 * 60 * 1000;//5分钟
    /**
     * How long after lastCheckTime resetTask waits before clearing the count and the flag.
     */
    private final long suspectResetMs = 2 * 60 * 60 * 1000;//中间两个小时

    private final String lastAliveHeartBeatTimeKey = "lastAliveHeartBeatTime";
    private final String suspectBeKilledCountKey = "suspectBeKilledCount";
    private final String lastDetectBeKilledKey = "lastDetectBeKilled";

    /**
     * Stays 0 until checkTask runs; resetTask measures its two-hour window from this value.
     */
    private long lastCheckTime = 0;

    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            long currentTimeMs = System.currentTimeMillis();
            TransportCommonSharedPrefUtils.saveLong(appContext, lastAliveHeartBeatTimeKey, currentTimeMs);

            int suspectBeKilledCount = TransportCommonSharedPrefUtils.getInt(appContext, suspectBeKilledCountKey, 0);
            boolean hasDetectBeKilled = TransportCommonSharedPrefUtils.getBoolean(appContext, lastDetectBeKilledKey, false);
            // Storage is cleared only when there is something to clear and the window has passed;
            // for a check at T, a reset run at T+125 min sees 125 > 120 and clears both.
            if ((suspectBeKilledCount > 0 || hasDetectBeKilled) && currentTimeMs - lastCheckTime > suspectResetMs) {
                TransportCommonSharedPrefUtils.saveInt(appContext, suspectBeKilledCountKey, 0);
                TransportCommonSharedPrefUtils.saveBoolean(appContext, lastDetectBeKilledKey, false);
            }
        }
    };

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            lastCheckTime = System.currentTimeMillis();
            // Defaults to 0 when nothing is stored, so the first check ever exceeds aliveTimeoutMs
            // and counts as suspect.
            long lastAliveHeartBeatTime = TransportCommonSharedPrefUtils.getLong(appContext, lastAliveHeartBeatTimeKey, 0);
            if (lastCheckTime - lastAliveHeartBeatTime > aliveTimeoutMs) {
                int suspectBeKilledCount = TransportCommonSharedPrefUtils.getInt(appContext, suspectBeKilledCountKey, 0);
                suspectBeKilledCount++;
                // Example: a stored count of 4 becomes 5, which meets the threshold, so the flag
                // is set to true and the count restarts at 0.
                if (suspectBeKilledCount >= beKilledThreshold) {
                    TransportCommonSharedPrefUtils.saveBoolean(appContext, lastDetectBeKilledKey, true);
                    TransportCommonSharedPrefUtils.saveInt(appContext, suspectBeKilledCountKey, 0);
                } else {
                    TransportCommonSharedPrefUtils.saveInt(appContext, suspectBeKilledCountKey, suspectBeKilledCount);
                }
            }
            // Zero initial delay: the heartbeat is refreshed right after this check has read the
            // old value, then every 5 minutes.
            scheduler.scheduleAtFixedRate(resetTask, 0, checkIntervalMs, TimeUnit.MILLISECONDS);
        }
    };

    private DetectBekilledManager(Context context) {
        aliveExecutor = ExecutorProvider.getInstance().getExecutor("check-alive");
        scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("detect-dead", 5));
        startExecutor = ExecutorProvider.getInstance().getExecutor("start-check-alive");
        // Holding the application context keeps the long-lived singleton from holding on to an
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    private ExecutorService startExecutor;
    public void startCheckAlive() {
        // lastCheckTime becomes nonzero only once checkTask has run, so from then on repeated
        // calls do nothing.
        if (lastCheckTime != 0) {
            return;
        }
        startExecutor.execute(checkTask);
    }

    private ScheduledExecutorService scheduler;

    private ExecutorService aliveExecutor;

    public interface IDetectBekilledCallback {
        void onDetectBeKilled(boolean hasDetectBeKilled);
    }

    /**
     * The callback runs on an aliveExecutor thread, not the caller's, and gets the flag as stored
     * when that task runs.
     */
    public void checkAlive(final IDetectBekilledCallback callback) {
        aliveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean hasDetectBeKilled = TransportCommonSharedPrefUtils.getBoolean(appContext, lastDetectBeKilledKey, false);//是否已经检测到被杀
                callback.onDetectBeKilled(hasDetectBeKilled);
            }
        });
    }


}
