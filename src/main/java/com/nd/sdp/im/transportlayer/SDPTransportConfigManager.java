/*
 * Keeps the transport layer's connection settings in one object. The constructor requires a
 * Context and reads the server address and port from CoreSharePrefUtils. setServerAddrAndPort
 * writes a changed pair back to preferences. All other timing and retry settings live only in
 * memory, so they return to their field defaults whenever a new instance is created.
 */
package com.nd.sdp.im.transportlayer;

import android.content.Context;

import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;

public class SDPTransportConfigManager  implements ITransportConfigManager{
    /**
     * This initial value and the port below are always overwritten in the constructor by
     * loadConfigFromPrefs, whatever the preferences return.
     */
    private String serverAddr = "im-server.example";
    private int serverPort = 22200;
    private long connectTimeout = 30000;    //毫秒
    private int heartBeatInterval = 90; //秒
    private int maxReconnectTimes = 3;  //次数
    private long reconnectInterval = 20000; //毫秒
    private long loginReqTimeOut = 20000;   //毫秒
    /**
     * Has no unit comment, unlike the timing fields above it. It is only read and written through
     * the getter and setter pair at the end of the class.
     */
    private long waitConnectSpan = 3000;
    private Context context = null;

    /**
     * Constants shared with other transport classes. MAX_BUFFER_SIZE is 65536 bytes for normal
     * messages, and MAX_BUFFER_LIMIT is 262144 bytes for the special case.
     */
    public final static int PACKETHEADLEN = 8;
    public final static int BUFFERSIZEEXCEED = -2;
    //正常消息的最大Buffer长度
    public final static int MAX_BUFFER_SIZE = 64 * 1024;
    //在特定情况特定消息下的最大Buffer长度
    public final static int MAX_BUFFER_LIMIT = 256 * 1024;
    //三秒钟等待Connect
    public final static int WAIT_TIMEOUT = 3000;
    //初始值
    public final static int OFFLINEFLAG = -1;

    public SDPTransportConfigManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        this.context = context;
        // Loading has to come after the context is stored, because the preference helper is
        // obtained from that context.
        loadConfigFromPrefs();
    }

    private void loadConfigFromPrefs() {

        CoreSharePrefUtils prefUtils = CoreSharePrefUtils.getInstance(context);
        this.serverAddr = prefUtils.getServerAddr();
        this.serverPort = prefUtils.getServerPort();
    }

    @Override
    public void setServerAddrAndPort(String serverAddr, int serverPort) {
        // When the address matches ignoring case and the port is equal, both the field update and
        // the preference write are skipped. For example, calling with "IM-SERVER.EXAMPLE" and
        // 22200 while holding "im-server.example" and 22200 changes nothing and saves nothing.
        if(this.serverAddr.equalsIgnoreCase(serverAddr) && this.serverPort == serverPort){
            return;
        }
        this.serverAddr = serverAddr;
        this.serverPort = serverPort;
        // Only the address and port are persisted. The setters below change memory alone.
        CoreSharePrefUtils.getInstance(context).saveServerAddrAndPort(serverAddr,serverPort);
    }

    @Override
    public String getServerAddr() {
        return serverAddr;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public void setReconnectInterval(long reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    @Override
    public long getReconnectInterval() {
        return reconnectInterval;
    }

    @Override
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public long getConnectTimout() {
        return connectTimeout;
    }

    @Override
    public void setHeartBeatInterval(int heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    @Override
    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    @Override
    public void setMaxReconnectTimes(int reconnectTimes) {
        this.maxReconnectTimes = reconnectTimes;
    }

    @Override
    public int getMaxReconnectTimes() {
        return maxReconnectTimes;
    }

    @Override
    public void setLoginReqTimeOut(long loginReqTimeOut) {
        this.loginReqTimeOut = loginReqTimeOut;
    }

    @Override
    public long getLoginReqTimeOut() {
        return loginReqTimeOut;
    }

    @Override
    public long getWaitConnectSpan() {
        return waitConnectSpan;
    }

    @Override
    public void setWaitConnectSpan(long waitConnectSpan) {
        this.waitConnectSpan = waitConnectSpan;
    }
}
