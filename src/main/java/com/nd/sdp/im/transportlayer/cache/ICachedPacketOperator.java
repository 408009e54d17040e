package com.nd.sdp.im.transportlayer.cache;

import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

import java.util.Map;

/**
 * Keeps packets that must reach the server in the database until they are answered.
 */
public interface ICachedPacketOperator {

    CachedPacket insert(String packetContent, int packetSeq, int packetType);

    /**
     * Every cached packet, rebuilt and keyed by seq.
     */
    Map<Integer, SDPBaseSendPacket> query();

    void delete(CachedPacket packet);

    void update(CachedPacket packet);

    /**
     * True when no cached packet uses the seq.
     */
    boolean validateSeq(int seq);
}
