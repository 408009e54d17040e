package com.nd.smartcan.frame.dao;

import com.nd.smartcan.datalayer.cache.Api;

/**
 * A CacheDao whose api id (its cache tables) can be named: by the table name given, or by setApi.
 */
public abstract class CacheDaoByUri<T> extends CacheDao<T> {

    private Api mApi;

    public CacheDaoByUri() {
        super();
    }

    public CacheDaoByUri(String cacheTableName) {
        super();
        mApi = new Api(apiNs(), cacheTableName, false, getApiExtendInfo());
    }

    public void setApi(Api api) {
        mApi = api;
    }

    @Override
    public Api getApi() {
        return mApi != null ? mApi : super.getApi();
    }
}
