package com.nd.sdp.im.transportlayer.cache;

import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

/**
 * A packet that can be stored in the database and rebuilt from it.
 */
public interface IPacketSupportCacheOperator {

    String serializePacket();

    SDPBaseSendPacket deserializePacket(String packetJson);

    void cache();

    /**
     * The CACHED_PACKET.PACKET_TYPE value: 0 burn after read, 1 read receipt, 2 delivery receipt.
     */
    int getPacketType();
}
