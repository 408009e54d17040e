package com.nd.sdp.net.session;

import com.nd.sdp.transport.state.StreamDirection;

/**
 * Socket buffer sizes, and which directions the heartbeat watches with their idle time-outs in
 * milliseconds.
 */
public interface HeartbeatConfig {

    int getSendBufferSize();

    int getReceiveBufferSize();

    StreamDirection getStreamDirection();

    int getReceiveTimeout();

    int getSendTimeout();
}
