package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

/**
 * Packets to send once the next connection is logged in.
 */
public interface IPendingPacketPool {

    boolean isEmpty();

    boolean pushPacket(SDPBaseSendPacket packet);

    SDPBaseSendPacket popPacket();

    void clear();

    boolean hasMessage(IMessage message);

    boolean hasMessage(String localMsgId);

    void deleteMessage(IMessage message);
}
