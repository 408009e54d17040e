/*
 * Holds the download status enum only; the private constructor keeps the class from being made.
 */
package com.nd.smartcan.frame.downservice;

/**
 * Values that CommonDownService broadcasts under "broadcast_download_status".
 */
public final class CommonDownServiceConstant {

    private CommonDownServiceConstant() {
    }

    public enum DOWNLOAD_STATUS {
        BEGIN,
        DOWNLOADING,
        AUTO_PAUSE,
        MANUAL_PAUSE,
        STOP,
        FAIL,
        FINISH
    }
}
