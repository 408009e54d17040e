/*
 * What a processor asks its task while working: the downloader, the stop and pause state, and
 * where to report progress.
 */
package com.nd.smartcan.datatransfer.listener;

import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;

/**
 * 数据处理器使用的任务状态和进度回调
 */
public interface IDataProcessListenerForAdapter {
    BaseFileDownLoader getDecodeFile();

    boolean isStop();

    boolean isPause();

    void onNotifyProgress(long progress, long total);
}
