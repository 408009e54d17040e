package com.nd.android.coresdk.service;

/**
 * 连接服务
 */
public interface ConnectService {

    void startIM();

    void stopIM();

    /**
     * One of the IMConnectionStatusConst values.
     */
    int getConnectionStatus();
}
