/*
 * Builds the high-priority heartbeat packet the client sends, and ignores send failures and
 * responses.
 */
package com.nd.sdp.im.transportlayer.heartbeat;

import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

/**
 * 描述：客户端生成心跳包
 */

public class HeartBeatRequestPacket extends SDPBaseSendPacket {
    public static final String TAG = HeartBeatRequestPacket.class.getSimpleName();

    public HeartBeatRequestPacket() {
        super(MessagePriority.HIGH, 10, 1);// 设置为高优先级
        setWriteTime(System.currentTimeMillis());
        // Both times come from separate clock reads, so they can differ by a millisecond or so.
        setLocalSendTime(System.currentTimeMillis());
    }

    /**
     * Unlike the no-argument constructor, this one takes the stream and sequence values from the
     * caller and sets no write or send time.
     */
    public HeartBeatRequestPacket(int streamID, int seq) {
        super(MessagePriority.HIGH, streamID, seq);
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        return null;
    }

    @Override
    public void onSendFailed() {

    }

    @Override
    public void onServerResponse(MsgData msgData) {

    }

    @Override
    public byte[] getBody() {
        // Logs on every call, so each body built adds one upload log line with the current
        // sequence.
        TransportLogUtils.UploadLogW(TAG, "Generate HeartBeat Req Packet. Seq:" + getSeq());
        AssemblyCmdUtil U = new AssemblyCmdUtil();
        // The body is only the packed header built from 3; the ack packet packs 4 instead.
        U.packHeardDate(3);
        return U.getBuf();
    }

}
