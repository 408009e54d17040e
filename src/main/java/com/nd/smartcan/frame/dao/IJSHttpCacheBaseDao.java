/*
 * Declares the cached list and detail calls offered to JS, each in a blocking form that returns
 * JSON text and in listener forms that report through IJSDataRetrieveListener.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

/**
 * Cached list and detail requests for JS; rows are JSON text, guid names the cache table.
 */
public interface IJSHttpCacheBaseDao {

    String list(String resourceUri, String param, String query, boolean isRefresh, String guid) throws DaoException;

    void list(String resourceUri, IJSDataRetrieveListener listener, String param, String query, boolean isRefresh,
              String guid) throws DaoException;

    /**
     * Like the listener overload above, with an options map added.
     */
    void list(String resourceUri, IJSDataRetrieveListener listener, String param, String query, boolean isRefresh,
              String guid, Map<String, Object> options) throws DaoException;

    List<String> searhListCache(String key, int pageNo, int pageSize, String guid);

    String get(String resourceUri, String param, boolean isRefresh, String guid) throws DaoException;

    void get(String resourceUri, IJSDataRetrieveListener listener, String param, boolean isRefresh, String guid)
            throws DaoException;

    /**
     * Like the listener overload above, with an options map added.
     */
    void get(String resourceUri, IJSDataRetrieveListener listener, String param, boolean isRefresh, String guid,
             Map<String, Object> options) throws DaoException;

    String getFromListCache();

    void clearListCache();

    void clearDetailCache();

    void recycle();
}
