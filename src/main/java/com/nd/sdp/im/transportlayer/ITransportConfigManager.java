/*
 * Connection settings for the transport layer, each with a matching getter. The server is set as
 * an address and port pair; the reconnect interval, connect timeout, login request timeout and
 * wait-connect span are long; the heartbeat interval and the maximum reconnect count are int.
 */
package com.nd.sdp.im.transportlayer;

/**
 * Connection settings: the server, and the time-outs and retry counts of connecting and login.
 */
public interface ITransportConfigManager {

    void setServerAddrAndPort(String serverAddr, int serverPort);

    String getServerAddr();

    int getServerPort();

    void setReconnectInterval(long reconnectInterval);

    long getReconnectInterval();

    void setConnectTimeout(long connectTimeout);

    long getConnectTimout();

    void setHeartBeatInterval(int heartBeatInterval);

    int getHeartBeatInterval();

    void setMaxReconnectTimes(int reconnectTimes);

    int getMaxReconnectTimes();

    void setLoginReqTimeOut(long loginReqTimeOut);

    long getLoginReqTimeOut();

    long getWaitConnectSpan();

    void setWaitConnectSpan(long waitConnectSpan);
}
