/*
 * Holds packets that have been sent and are waiting for the server's acknowledgement, in the order
 * they were added, in a ConcurrentLinkedQueue. addNewPacket stamps the send time and enqueues a
 * packet. removePacketBySeq takes a packet out when its sequence number matches. getPacketBySeq
 * and the hasMessage lookups only scan and never change the queue. Most changing methods are
 * synchronized on the pool, while the concurrent queue lets the unsynchronized calls run alongside
 * them.
 */
package com.nd.sdp.im.transportlayer.packet.container;

import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPMessageSendPacket;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SDPAckingPacketPool implements IAckingPacketPool {

    public static final String TAG = "SDPAckingPacketPool";

    /**
     * 已发送队列
     * 发送后的包放入此队列等待服务端回包确认
     */
    private Queue<SDPBaseSendPacket> ackingPackets;

    public SDPAckingPacketPool()
    {
        ackingPackets = new ConcurrentLinkedQueue<>();
    }

    @Override
    public boolean isEmpty() {
        return ackingPackets.isEmpty();
    }

    @Override
    public synchronized  boolean addNewPacket(SDPBaseSendPacket packet)
    {
        if (packet == null)
            return false;
        // The send time is stamped before the duplicate check. Adding the same packet object again
        // refreshes its timestamp and still returns true, without a second queue entry.
        packet.setLocalSendTime(System.currentTimeMillis());
        // contains scans the whole queue using equals, so the cost of an add grows with the number
        // of packets waiting.
        if(!ackingPackets.contains(packet)){
            TransportLogUtils.UploadLogW(TAG, "Add Packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());
            return ackingPackets.offer(packet);
        }else{
            return true;
        }

    }

    @Override
    public synchronized SDPBaseSendPacket removePacketBySeq(int seq) {
        // Sequence numbers of zero or below never match, so they return null without scanning.
        if (seq <= 0 || ackingPackets.isEmpty())
            return null;
        Iterator<SDPBaseSendPacket> packetIterator = ackingPackets.iterator();
        while(packetIterator.hasNext()){
            SDPBaseSendPacket currentPacket = packetIterator.next();
            if (currentPacket.getSeq() == seq) {
                TransportLogUtils.UploadLogW(TAG, "Remove Packet:" + currentPacket.getClass().getSimpleName() + " Seq:" + seq);
                // Only the first packet with this seq is removed. remove(Object) scans again from
                // the head and drops the first element equal to currentPacket.
                ackingPackets.remove(currentPacket);
                return currentPacket;
            }
        }
        return null;
    }

    @Override
    public synchronized SDPBaseSendPacket getPacketBySeq(int seq) {
        // Same filtering as removePacketBySeq, but the matched packet stays in the queue.
        if (seq <= 0 || ackingPackets.isEmpty())
            return null;
        Iterator<SDPBaseSendPacket> packetIterator = ackingPackets.iterator();
        while(packetIterator.hasNext()){
            SDPBaseSendPacket currentPacket = packetIterator.next();
            if (currentPacket.getSeq() == seq) {
                return currentPacket;
            }
        }
        return null;
    }

    @Override
    public SDPBaseSendPacket popPacket()
    {
        // poll also returns null on an empty queue, so the result is null whenever nothing is
        // queued.
        if (ackingPackets.isEmpty())
            return null;
        return ackingPackets.poll();
    }

    @Override
    public synchronized void clear()
    {
        ackingPackets.clear();
    }

    @Override
    public synchronized Iterator<SDPBaseSendPacket> iterator(){
        // Returns the queue's own weakly consistent iterator, so callers see the live contents and
        // can remove through it. The pool's lock is released as soon as this returns.
        return ackingPackets.iterator();
    }

    @Override
    public synchronized boolean hasMessage(IMessage message)
    {
        if (message == null) {
            return false;
        }

        Iterator<SDPBaseSendPacket> iterator = ackingPackets.iterator();
        while (iterator.hasNext()) {
            SDPBaseSendPacket packet = iterator.next();
            if (packet instanceof SDPMessageSendPacket) {
                // Only SDPMessageSendPacket entries are compared, by local message ID and ignoring
                // case; other packet types are skipped.
                if (((SDPMessageSendPacket) packet).getMessage().getLocalMsgID().equalsIgnoreCase(
                        message.getLocalMsgID())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasMessage(String localMsgId)
    {
        // A null or empty ID returns false without scanning.
        if (TextUtils.isEmpty(localMsgId)) {
            return false;
        }

        Iterator<SDPBaseSendPacket> iterator = ackingPackets.iterator();
        while (iterator.hasNext()) {
            SDPBaseSendPacket packet = iterator.next();
            if (packet instanceof SDPMessageSendPacket) {
                if (((SDPMessageSendPacket) packet).getMessage().getLocalMsgID().equalsIgnoreCase(
                        localMsgId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int size(){
        // ConcurrentLinkedQueue.size walks the whole queue, so this costs time in proportion to
        // the number of packets.
        return ackingPackets.size();
    }
}
