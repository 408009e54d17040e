/*
 * Declares how buffered data is persisted: setConfigParam supplies a context, storage counts and
 * sizes, a directory, a name and extras, then saveLog writes an IBuffer.
 */
package com.nd.smartcan.commons.util.looperThread.outInterface;

import android.content.Context;

import java.util.Map;

/**
 * 缓冲区数据的持久化
 */
public interface IDataSave<T> {
    void setConfigParam(Context context, int singleStorageNumber, int singleStorageSize, String storageDir,
                        String storageName, Map extend);

    boolean saveLog(IBuffer buff);

    String getName();
}
