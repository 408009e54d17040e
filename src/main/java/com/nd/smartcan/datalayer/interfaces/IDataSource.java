/*
 * Each load comes in three forms: a blocking call that may throw SdkException, an async call that
 * reports to a listener, and a completion callback. The listener receives cache rows with an
 * expiry flag, server rows, and done. haveNextPage tells whether nextPage has more to fetch, and
 * the meaning of the boolean flag is left to implementations.
 */
package com.nd.smartcan.datalayer.interfaces;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.Map;

/**
 * A paged source of rows: the database, or the cache proxy in front of a server api.
 */
public interface IDataSource {

    IDataResult retrieveData(boolean flag) throws SdkException;

    void retrieveDataAsync(IDataSourceRetrieveListener listener, boolean flag);

    IDataResult nextPage(boolean flag) throws SdkException;

    void nextPageAsync(IDataSourceRetrieveListener listener);

    void nextPageWithCompletion(IDataSourceComplete completion);

    boolean haveNextPage();

    boolean hasRefreshResult();

    void setOptions(Map<String, Object> options);

    Map<String, Object> getOptions();

    void clearOptions();

    interface IDataSourceComplete {
        void completion(IDataSource dataSource);
    }

    interface IDataSourceRetrieveListener {
        void onCacheDataRetrieve(IDataSource dataSource, IDataResult result, boolean isExpire, Exception e);

        void onServerDataRetrieve(IDataSource dataSource, IDataResult result, Exception e);

        void done(IDataSource dataSource);
    }
}
