package com.nd.sdp.transport.heartbeat;

import com.nd.sdp.net.buffer.HeartbeatPacket;

/**
 * Told of heartbeat events on a session.
 */
public interface HeartbeatListener {

    /**
     * A heartbeat went unanswered.
     */
    void onTimeout();

    /**
     * The server answered a heartbeat.
     */
    void onResponse();

    /**
     * The server sent a heartbeat request.
     */
    void onRequest(HeartbeatPacket heartbeat);
}
