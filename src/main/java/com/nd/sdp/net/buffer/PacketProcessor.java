package com.nd.sdp.net.buffer;

import com.nd.sdp.net.session.Connectable;

/**
 * The protocol a session speaks: header and packet parsing, heartbeat packets, and what to do with
 * a received packet.
 */
public interface PacketProcessor {

    Channel generatePacketHeader(byte[] data, int needLen);

    HeartbeatPacket generatePacketFromRawData(Channel header, byte[] data);

    HeartbeatPacket2 generateHeartbeatRequestPacket();

    HeartbeatPacket2 generatrHeartbeatAckPacket();

    void onNewPacketReceived(Connectable session, HeartbeatPacket packet);
}
