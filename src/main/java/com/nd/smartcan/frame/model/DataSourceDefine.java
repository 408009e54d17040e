package com.nd.smartcan.frame.model;

import com.nd.smartcan.datalayer.cache.Api;

import java.util.List;

/**
 * What a data layer fetches and how it is cached: the api id (cache tables), the mode ("list"),
 * the api url, the page size, the key and sort fields of the rows and the fields stored encrypted.
 */
public class DataSourceDefine {

    private Api mApiId;
    private String mMode;
    private String mApi;
    private int mPagesize;
    private String mKeyField;
    private String mSortField;
    private List<String> mEncrypt;

    public DataSourceDefine withApiId(Api apiId) {
        mApiId = apiId;
        return this;
    }

    public DataSourceDefine withMode(String mode) {
        mMode = mode;
        return this;
    }

    public DataSourceDefine withApi(String api) {
        mApi = api;
        return this;
    }

    public DataSourceDefine withPagesize(int pagesize) {
        mPagesize = pagesize;
        return this;
    }

    public DataSourceDefine withKeyField(String keyField) {
        mKeyField = keyField;
        return this;
    }

    public DataSourceDefine withSortField(String sortField) {
        mSortField = sortField;
        return this;
    }

    public DataSourceDefine withEncrypt(List<String> encrypt) {
        mEncrypt = encrypt;
        return this;
    }

    public Api getApiId() {
        return mApiId;
    }

    public String getApi() {
        return mApi;
    }

    public int getPagesize() {
        return mPagesize;
    }

    public String getKeyField() {
        return mKeyField;
    }

    public String getSortField() {
        return mSortField;
    }

    public List<String> getEncrypt() {
        return mEncrypt;
    }
}
