/*
 * Every callback gets the Connectable itself, except onSessionClosed, which gets only the session
 * id.
 */
package com.nd.sdp.net.session;

import com.nd.sdp.net.buffer.HeartbeatPacket2;

/**
 * Told of what happens on a session.
 */
public interface SessionObserver {

    void onSendPacketSuccess(Connectable session, HeartbeatPacket2 packet);

    void onSendPacketFailed(Connectable session, HeartbeatPacket2 packet);

    void onSessionClosed(long sessionId);

    void onHeartBeatTimeOut(Connectable session);

    void onHeartBeatRequest(Connectable session);

    void onHeartBeatResponse(Connectable session);
}
