package com.nd.sdp.im.transportlayer.Utils;

/**
 * Priority of a packet to send. The ordinal grows with the priority, so HIGH comes last here and
 * sorts first in SDPBaseSendPacket.compareTo.
 */
public enum MessagePriority {
    NORMAL,
    MIDDLE,
    HIGH
}
