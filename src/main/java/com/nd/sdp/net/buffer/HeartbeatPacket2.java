package com.nd.sdp.net.buffer;

/**
 * A packet to write to the wire.
 */
public interface HeartbeatPacket2 {

    /**
     * The whole frame, header included, or null when there is nothing to send.
     */
    byte[] getBody();

    /**
     * True once the packet has waited longer than its time-out for an answer.
     */
    boolean isOverTime();
}
