/*
 * Holds fixed session defaults and exposes buffer sizes, timeouts and the heartbeat stream
 * direction through HeartbeatConfig. There are no setters, so every instance returns the same
 * values.
 */
package com.nd.sdp.trantor.session;

import com.nd.sdp.net.session.HeartbeatConfig;
import com.nd.sdp.transport.state.StreamDirection;

public class SessionConfig implements HeartbeatConfig {

    private int readBufferSize = 8192;

    private int writeBufferSize = 8192;

    private int maxPacketSize = 1048576;

    private int socketBufferSize = 32768;

    private int connectTimeout = 30000;

    private int readTimeout = 90000;

    private int writeTimeout = 90000;

    /**
     * Both is the default, so TrantorSession.startTasks schedules the heartbeat check for every
     * session using this config.
     */
    private StreamDirection heartbeatMode = StreamDirection.Both;

    @Override
    public int getReceiveBufferSize() {
        return readBufferSize;
    }

    @Override
    public int getSendBufferSize() {
        return writeBufferSize;
    }


    @Override
    public StreamDirection getStreamDirection() {
        return heartbeatMode;
    }

    @Override
    public int getReceiveTimeout() {
        return readTimeout;
    }

    @Override
    public int getSendTimeout() {
        return writeTimeout;
    }
}
