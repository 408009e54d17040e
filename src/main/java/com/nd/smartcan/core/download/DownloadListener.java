/*
 * Receives a download outcome: a local URI on success, or an integer status on failure.
 */
package com.nd.smartcan.core.download;

/**
 * 下载结果监听
 */
public interface DownloadListener {
    void onDownloadFinished(String localUri);

    void onDownloadFailed(int status);
}
