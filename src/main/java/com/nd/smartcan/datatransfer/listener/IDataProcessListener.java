/*
 * Callbacks for a transfer: the start, progress as bytes so far against a total, success with the
 * result, and failure with its exception.
 */
package com.nd.smartcan.datatransfer.listener;

/**
 * 数据处理（下载）过程的通知
 */
public interface IDataProcessListener {
    void onNotifyBeginExecute(String url, String path, boolean isFileDown);

    void onNotifyProgress(String url, String path, boolean isFileDown, long progress, long total);

    void onNotifyPostExecute(String url, String path, boolean isFileDown, Object resultsObject);

    void onNotifyPostFail(String url, String path, boolean isFileDown, Exception e);
}
