/*
 * Process-wide map from thread id to the trace open on that thread, holding at most one trace per
 * thread. startCheckWorkTimeOut adds the trace. ImCustomThreadPoolExecutor.afterExecute reads it
 * with getWorkTraceInfo and then clears it with removeWorkTraceInfo.
 */
package com.nd.sdp.im.common.executor;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

class WorkTraceManager {
    private static final WorkTraceManager sInstance = new WorkTraceManager();

    public static WorkTraceManager getInstance() {
        return sInstance;
    }

    /**
     * A concurrent map, because many pool threads read and write their own entries at the same
     * time.
     */
    private ConcurrentHashMap<Long, WorkTraceInfo> mMap;

    private WorkTraceManager() {
        mMap = new ConcurrentHashMap<>();
    }

    private void startCheckWorkTimeOut(long threadId, long startTime, String workName, String workInfo) {
        // A null or empty work name records nothing, so no timeout check happens.
        if (TextUtils.isEmpty(workName)) return;
        WorkTraceInfo info = new WorkTraceInfo(threadId, startTime, workName, workInfo);
        mMap.put(threadId, info);
    }

    public void removeWorkTraceInfo(long threadId) {
        mMap.remove(threadId);
    }

    public WorkTraceInfo getWorkTraceInfo(long threadId) {
        return mMap.get(threadId);
    }


    /**
     * Stamps the trace with the calling thread's id and the current elapsedRealtime.
     */
    public void startCheckWorkTimeOut(String workName, String workInfo) {
        if (TextUtils.isEmpty(workName)) return;
        startCheckWorkTimeOut(Thread.currentThread().getId(),  SystemClock.elapsedRealtime(), workName, workInfo);
    }
}
