/*
 * Record of one traced piece of work: the thread it ran on, its start time in elapsedRealtime
 * milliseconds, its name, extra info and a timeout in milliseconds. afterExecute compares elapsed
 * time against getTimeOut.
 */
package com.nd.sdp.im.common.executor;

class WorkTraceInfo {

    /**
     * 5 seconds, in milliseconds.
     */
    public static final long DEFAULT_TIME_OUT = 5 * 1000;

    private long mThreadId;
    private long mStartTime;
    private String mWorkName;
    private String mWorkInfo;
    private long mTimeOut;

    public WorkTraceInfo(long threadId, long startTime, String workName, String workInfo, long timeout) {
        mThreadId = threadId;
        mStartTime = startTime;
        mWorkName = workName;
        mWorkInfo = workInfo;
        mTimeOut = timeout;
    }

    /**
     * WorkTraceManager uses this constructor, so traces it records get the 5000 ms default.
     */
    public WorkTraceInfo(long threadId, long satrtTime, String workName, String workInfo) {
        mThreadId = threadId;
        mStartTime = satrtTime;
        mWorkName = workName;
        mWorkInfo = workInfo;
        mTimeOut = DEFAULT_TIME_OUT;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getWorkName() {
        return mWorkName;
    }

    public String getWorkInfo() {
        return mWorkInfo;
    }

    /**
     * A timeout of zero or less falls back to the default. For example, -1 yields 5000.
     */
    public long getTimeOut() {
        return mTimeOut > 0 ? mTimeOut : DEFAULT_TIME_OUT;
    }

}
