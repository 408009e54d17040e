package com.nd.smartcan.frame.smtDao.cache;

import android.os.Handler;

/**
 * Receives the result of an asynchronous detail request; done() always comes last.
 */
public interface IDataRetrieveListener<T> {

    void onCacheDataRetrieve(T data, boolean isExpire);

    void onServerDataRetrieve(T data);

    void onException(Exception e);

    void done();

    /**
     * The handler that the callbacks are posted to, or null to call them on the calling thread.
     */
    Handler getCallBackLooperHandler();
}
