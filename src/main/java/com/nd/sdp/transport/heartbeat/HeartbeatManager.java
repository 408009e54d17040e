package com.nd.sdp.transport.heartbeat;

import com.nd.sdp.net.buffer.HeartbeatPacket;
import com.nd.sdp.net.buffer.HeartbeatPacket2;

/**
 * Keeps a session alive: checks it for idleness, sends heartbeats and tracks their answers.
 */
public interface HeartbeatManager {

    void checkIdle();

    void updateReceiveTime();

    void addPendingPacket(HeartbeatPacket2 packet);

    /**
     * A heartbeat request from the server arrived.
     */
    void onPacketReceived(HeartbeatPacket packet);

    /**
     * The server answered a heartbeat.
     */
    void resetConnection(Object arg);
}
