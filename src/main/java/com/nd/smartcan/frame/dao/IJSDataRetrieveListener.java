package com.nd.smartcan.frame.dao;

/**
 * Results of a JS data request as JSON text.
 */
public interface IJSDataRetrieveListener {

    void onCacheDataRetrieve(String data, String info, boolean isExpire);

    void onServerDataRetrieve(String data, String info);

    void done();

    void onException(Exception e);
}
