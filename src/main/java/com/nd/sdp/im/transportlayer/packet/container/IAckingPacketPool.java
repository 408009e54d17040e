/*
 * Packets are found and removed by seq, or popped one at a time. hasMessage checks either by
 * message object or by local message id.
 */
package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

import java.util.Iterator;

/**
 * Sent packets waiting for the server's answer.
 */
public interface IAckingPacketPool {

    boolean isEmpty();

    boolean addNewPacket(SDPBaseSendPacket packet);

    SDPBaseSendPacket removePacketBySeq(int seq);

    SDPBaseSendPacket getPacketBySeq(int seq);

    SDPBaseSendPacket popPacket();

    void clear();

    Iterator<SDPBaseSendPacket> iterator();

    boolean hasMessage(IMessage message);

    boolean hasMessage(String localMsgId);

    int size();
}
