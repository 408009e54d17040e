/*
 * Holds one download task; the url and path are fixed and only the status changes.
 */
package com.nd.smartcan.frame.downservice;

/**
 * One download task of CommonDownService: where from, where to, and its state.
 */
public class DownBean {

    public enum DOWN_STATUS {
        DOWNING,
        AUTO_PAUSE,
        MANUAL_PAUSE,
        STOP
    }

    private final String mUrl;
    private final String mPath;
    /**
     * Volatile because orders set it on one thread while the download job reads it on the executor
     * thread; null until the first start.
     */
    private volatile DOWN_STATUS mStatus;

    public DownBean(String url, String path) {
        mUrl = url;
        mPath = path;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    public DOWN_STATUS getStatus() {
        return mStatus;
    }

    public void setStatus(DOWN_STATUS status) {
        mStatus = status;
    }
}
