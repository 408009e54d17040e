package com.nd.sdp.im.transportlayer.Utils;

/**
 * Stores the server address, the client description and the shutdown flag across restarts of the
 * process.
 */
public interface IAuthSaveContentProvider {

    void saveServerAddrAndPort(String ipAddr, int port);

    String getServerAddr();

    int getServerPort();

    void saveClientInfo(String appVer, String deviceName, String networkType);

    String getDeviceName();

    String getAppVersion();

    String getNetworkType();

    void saveNormalShutdown(boolean isNormal);

    boolean isNormalShutdown();
}
