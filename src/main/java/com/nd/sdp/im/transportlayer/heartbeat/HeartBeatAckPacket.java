/*
 * Builds the high-priority packet the client sends to answer a server heartbeat, and ignores any
 * send failure or reply.
 */
package com.nd.sdp.im.transportlayer.heartbeat;

import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

/**
 * 描述：客户端对服务器心跳做的应答
 */

public class HeartBeatAckPacket extends SDPBaseSendPacket {
    public static final String TAG = HeartBeatAckPacket.class.getSimpleName();

    public HeartBeatAckPacket() {
        // Uses the same arguments as HeartBeatRequestPacket's no-argument constructor.
        super(MessagePriority.HIGH, 10, 1);// 设置为高优先级
        setWriteTime(System.currentTimeMillis());
    }

    @Override
    public void onSendFailed() {

    }

    @Override
    public void onServerResponse(MsgData msgData) {

    }

    /**
     * Always false, so this packet is never treated as timed out.
     */
    @Override
    public boolean isOverTime() {
        return false;
    }

    /**
     * Returns null, so no copy of this packet is produced.
     */
    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        return null;
    }

    @Override
    public byte[] getBody() {
        // The body is only the packed header built from 4; the request packet packs 3 instead.
        AssemblyCmdUtil U = new AssemblyCmdUtil();
        U.packHeardDate(4);
        return U.getBuf();
    }
}
