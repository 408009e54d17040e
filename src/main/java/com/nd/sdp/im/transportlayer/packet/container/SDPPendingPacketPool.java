/*
 * Queues packets that are waiting to be sent, first in first out, and refuses any packet whose
 * sequence number is already queued. pushPacket and popPacket are the two ends of the queue.
 * hasMessage tells whether a message is still unsent, and deleteMessage withdraws one before it
 * goes out. Only pushPacket is synchronized, so its duplicate check and enqueue happen together
 * with respect to other pushes; the other methods rely on the concurrent queue alone.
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

public class SDPPendingPacketPool implements IPendingPacketPool {

    public static final String TAG = "SDPPendingPacketPool";
    /**
     * 发送前队列
     */
    private Queue<SDPBaseSendPacket> pendingPackets;

    public SDPPendingPacketPool()
    {
        pendingPackets = new ConcurrentLinkedQueue<>();
    }

    @Override
    public boolean isEmpty()
    {
        return pendingPackets.isEmpty();
    }

    @Override
    public synchronized boolean pushPacket(SDPBaseSendPacket packet)
    {
        if (packet == null) {
            return false;
        }
        // Duplicates are judged by seq alone, not by object equality as in the acking pool. A
        // packet whose seq is already queued returns false and is not added.
        if (hasPacketWithSeq(packet)) {
            return false;
        } else {
            TransportLogUtils.UploadLogW(TAG, "Push Packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq() +
                    " size:"+pendingPackets.size());
            return pendingPackets.offer(packet);
        }
    }

    /**
     * Linear scan comparing seq values. The caller must already have checked packet for null.
     */
    private boolean hasPacketWithSeq(SDPBaseSendPacket packet)
    {
        Iterator<SDPBaseSendPacket> iterator = pendingPackets.iterator();
        while (iterator.hasNext()) {
            SDPBaseSendPacket temp = iterator.next();
            if (packet.getSeq() == temp.getSeq()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SDPBaseSendPacket popPacket()
    {
        // Returns null when empty. Otherwise it removes and returns the head, which is the
        // earliest pushed packet still queued.
        if (pendingPackets.isEmpty())
            return null;
        SDPBaseSendPacket packet = pendingPackets.poll();
        TransportLogUtils.UploadLogW(TAG, "Pop Packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());
        return packet;
    }

    @Override
    public void clear()
    {
        pendingPackets.clear();
    }

    @Override
    public boolean hasMessage(IMessage message)
    {
        if (message == null) {
            return false;
        }
        Iterator<SDPBaseSendPacket> iterator = pendingPackets.iterator();
        while (iterator.hasNext()) {
            SDPBaseSendPacket packet = iterator.next();
            // Matching is by local message ID, ignoring case, and only SDPMessageSendPacket
            // entries are considered.
            if (packet instanceof SDPMessageSendPacket) {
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
        Iterator<SDPBaseSendPacket> iterator = pendingPackets.iterator();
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
    public void deleteMessage(IMessage message)
    {
        if (message == null) {
            return;
        }
        // Removes only the first matching SDPMessageSendPacket, through the iterator, and then
        // stops. Packets of other types are never removed here.
        Iterator<SDPBaseSendPacket> iterator = pendingPackets.iterator();
        while (iterator.hasNext()) {
            SDPBaseSendPacket packet = iterator.next();
            if (packet instanceof SDPMessageSendPacket) {
                if (((SDPMessageSendPacket) packet).getMessage().getLocalMsgID().equalsIgnoreCase(
                        message.getLocalMsgID())) {
                    iterator.remove();
                    TransportLogUtils.UploadLogW(TAG, "remove packet from pending pool: " + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());
                    return;
                }
            }
        }
    }
}
