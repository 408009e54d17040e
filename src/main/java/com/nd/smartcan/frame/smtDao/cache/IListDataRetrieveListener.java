package com.nd.smartcan.frame.smtDao.cache;

import android.os.Handler;

import java.util.List;
import java.util.Map;

/**
 * Receives the result of an asynchronous list request; done() always comes last.
 */
public interface IListDataRetrieveListener<T> {

    void onCacheDataRetrieve(List<T> data, Map<String, Object> global, boolean isExpire);

    void onServerDataRetrieve(List<T> data, Map<String, Object> global);

    void onException(Exception e);

    void done();

    /**
     * The handler that the callbacks are posted to, or null to call them on the calling thread.
     */
    Handler getCallBackLooperHandler();
}
