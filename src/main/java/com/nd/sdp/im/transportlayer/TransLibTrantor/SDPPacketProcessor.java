/*
 * Connects the transport library's packet callbacks to the IM layer. It builds an SDPPacketHeader
 * from raw header bytes, turns the header plus body bytes into a MsgData, and hands each received
 * MsgData to PacketHelper.procNewPacketArrived. Heartbeat request and ack packets come from the
 * heartbeat package's own classes. The transport manager passed in is consulted only to choose
 * whether delivery runs inline or on the shared executor.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.net.buffer.Channel;
import com.nd.sdp.net.buffer.HeartbeatPacket;
import com.nd.sdp.net.buffer.HeartbeatPacket2;
import com.nd.sdp.net.buffer.PacketProcessor;
import com.nd.sdp.net.session.Connectable;
import com.nd.sdp.transport.thread.TransportExecutors;
import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.heartbeat.HeartBeatAckPacket;
import com.nd.sdp.im.transportlayer.heartbeat.HeartBeatRequestPacket;

import java.util.concurrent.ExecutorService;

public class SDPPacketProcessor implements PacketProcessor {
    public static String TAG = "SDPPacketProcessor";
    private ExecutorService executor = TransportExecutors.getInstance().getExecutor();
    private ITransportLayerManager transportManager = null;

    public SDPPacketProcessor(ITransportLayerManager transportManager) {

        this.transportManager = transportManager;
    }

    @Override
    public HeartbeatPacket generatePacketFromRawData(Channel header, byte[] data) {
        // The cast assumes the header came from generatePacketHeader. Any other Channel
        // throws ClassCastException.
        int op = ((SDPPacketHeader) header).getOperation();
        // operations 4 and 3 carry no body
        if (op == 4 || op == 3) {
            // For these operations the body bytes are ignored and a MsgData with content length 0
            // is built directly, bypassing PacketHelper.
            MsgData msgAck = new MsgData();
            msgAck.setOp(op);
            msgAck.setContentLength(0);
            msgAck.setHeader(header);
            return msgAck;

        }
        // Any other operation is decoded by PacketHelper over the whole data array, and a null
        // result is passed back to the caller unchanged.
        MsgData pkt = PacketHelper.createMsgData((byte)op, data, data.length);
        if (pkt == null) {
            return null;
        }
        pkt.setHeader(header);
        return pkt;
    }

    @Override
    public Channel generatePacketHeader(byte[] data, int needLen) {
        return new SDPPacketHeader(data, needLen);
    }

    @Override
    public HeartbeatPacket2 generateHeartbeatRequestPacket() {
        return new HeartBeatRequestPacket();
    }

    @Override
    public HeartbeatPacket2 generatrHeartbeatAckPacket() {
        return new HeartBeatAckPacket();
    }

    @Override
    public void onNewPacketReceived(Connectable session,
                                    HeartbeatPacket packet) {
        // The cast relies on generatePacketFromRawData having produced the packet. The session ID
        // and session are attached before dispatch on either path.
        final MsgData msgData = (MsgData) packet;
        ((MsgData) msgData).setSessionID(session.getSessionId());
        ((MsgData) msgData).setSession(session);
        // 未连接时直接在当前线程处理，已连接后交给线程池处理
        if (!transportManager.isConnected()) {
            PacketHelper.procNewPacketArrived(msgData);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    PacketHelper.procNewPacketArrived(msgData);
                }
            });
        }
    }

}
