/*
 * Indexes sent packets by sequence number in a ConcurrentHashMap, so a packet can be found
 * directly from its seq, and keeps at most one packet per sequence number.
 */
package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDPOverTimePacketPool implements IOverTimePacketPool {

    /**
     * 按Seq索引的包
     */
    private Map<Integer, SDPBaseSendPacket> packetsBySeq;

    public SDPOverTimePacketPool()
    {
        packetsBySeq = new ConcurrentHashMap<>();
    }

    @Override
    public synchronized boolean addNewPacket(SDPBaseSendPacket packet)
    {
        // A packet whose seq is already stored is rejected, and the stored packet keeps its
        // original send time.
        if(packet == null || packetsBySeq.containsKey(packet.getSeq()))
            return false;
        packet.setLocalSendTime(System.currentTimeMillis());
        packetsBySeq.put(packet.getSeq(), packet);
        return true;
    }

    @Override
    public SDPBaseSendPacket getPacketBySeq(int seq)
    {
        return packetsBySeq.get(seq);
    }

    @Override
    public synchronized boolean removePacket(SDPBaseSendPacket packet)
    {
        // Removal goes by the packet's seq, not by identity, so any packet with a matching seq
        // removes the stored one.
        if(packet == null || !packetsBySeq.containsKey(packet.getSeq()))
            return false;
        packetsBySeq.remove(packet.getSeq());
        return true;
    }

    @Override
    public void clear()
    {
        packetsBySeq.clear();
    }
}
