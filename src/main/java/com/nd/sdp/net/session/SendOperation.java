package com.nd.sdp.net.session;

import com.nd.sdp.net.buffer.HeartbeatPacket2;

/**
 * Feeds the send task and hears how each write went.
 */
public interface SendOperation {

    HeartbeatPacket2 takeSendPacket() throws InterruptedException;

    void onSendSuccess(HeartbeatPacket2 packet);

    void onSendException(HeartbeatPacket2 packet);
}
