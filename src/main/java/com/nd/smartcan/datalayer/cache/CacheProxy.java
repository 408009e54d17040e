package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.Map;

/**
 * Puts the cache of CacheProxyDb in front of one server api: answers a page or a detail from the
 * cache while it is fresh, else from the server, and stores what the server answers.
 */
public interface CacheProxy {

    void init(HttpWrapper httpClient, Api api);

    HttpWrapper httpClient();

    String getApiNs();

    String getApiName();

    CacheMode getCacheMode();

    void setCacheMode(CacheMode mode);

    void setOptionalParam(String name, Object value);

    void bindArgument(String parameter, Object argument);

    void setOptions(Map<String, Object> options);

    Map<String, Object> getOptions();

    void clearOptions();

    void setForceRequest(boolean force);

    void setPage(int page);

    void setPageSize(int pageSize);

    int getPageSize();

    void nextPage();

    void setNextPageWithLastSeq(String lastSeq);

    /**
     * The cached result of the current request, with useCache or useCacheNeedRefresh; null when
     * nothing is cached.
     */
    CacheProxyResult getCacheResult();

    /**
     * Asks the server and stores the answer; requestSuccess or the failure's state.
     */
    CacheProxyResult getServerResult();

    /**
     * A fresh cache unless forced; else a stale cache at once while the server's answer goes to
     * callBack later; else the server's answer.
     */
    CacheProxyResult sendRequestWithRefreshCallBack(CacheProxyCallBackResult callBack);

    /**
     * Asks the server for what follows the last seq and adds it to the cached list.
     */
    CacheProxyResult sendIncrementRequest();

    interface CacheProxyCallBackResult {
        void CallBackResult(CacheProxyResult result);
    }

    interface VoidBlock {
        boolean block();
    }
}
