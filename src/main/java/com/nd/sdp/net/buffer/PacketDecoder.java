package com.nd.sdp.net.buffer;

/**
 * Turns one received frame into a packet and hands it on.
 */
public interface PacketDecoder {

    void decode(Channel channel, byte[] buffer);
}
