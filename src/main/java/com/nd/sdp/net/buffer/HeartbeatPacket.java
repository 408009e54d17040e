package com.nd.sdp.net.buffer;

/**
 * A packet read from the wire; heartbeat requests and responses are told apart from the rest.
 */
public interface HeartbeatPacket {

    boolean isHeartBeatRequest();

    boolean isHeartBeatResponse();
}
