/*
 * Turns raw channel bytes into a HeartbeatPacket through the PacketProcessor and routes the
 * result. Heartbeat requests and responses go to the HeartbeatManager, and all other packets go
 * back to the PacketProcessor along with the session. Parsing, dispatching and delivering are
 * separate protected steps that subclasses can override one at a time.
 */
package com.nd.sdp.net.buffer;

import com.nd.sdp.transport.heartbeat.HeartbeatManager;
import com.nd.sdp.net.session.Connectable;

public class HeartbeatPacketHandler implements PacketDecoder {
    private Connectable session = null;
    private PacketProcessor packetProcessor = null;
    private HeartbeatManager heartbeatManager = null;

    public HeartbeatPacketHandler(Connectable session, PacketProcessor packetProcessor, HeartbeatManager heartbeatManager) {
        // All three collaborators are required, so the later steps use them without null checks.
        if (session == null || heartbeatManager == null || packetProcessor == null) {
            throw new IllegalArgumentException("Wrong Argument, Session:" + session + " Heartbeat Manager:" + heartbeatManager + " PacketProcessor:" + packetProcessor);
        }
        this.session = session;
        this.packetProcessor = packetProcessor;
        this.heartbeatManager = heartbeatManager;
    }

    @Override
    public void decode(Channel channel, byte[] buffer) {
        HeartbeatPacket packet = parsePacket(channel, buffer);
        // A packet the processor could not build is dropped silently.
        if (packet == null) {
            return;
        }
        // Only heartbeat packets take the dispatch path; every other packet is handed on as
        // application data.
        if (packet.isHeartBeatResponse() || packet.isHeartBeatRequest()) {
            dispatchPacket(packet);
        } else {
            deliverPacket(packet);
        }
    }

    /**
     * 解析数据包
     */
    protected HeartbeatPacket parsePacket(Channel channel, byte[] buffer) {
        return packetProcessor.generatePacketFromRawData(channel, buffer);
    }

    /**
     * 对心跳数据包进行处理
     */
    protected void dispatchPacket(HeartbeatPacket packet) {
        if (packet == null) {
            return;
        }
        // Requests go to onPacketReceived and responses to resetConnection; a packet that is
        // neither is ignored here.
        if (packet.isHeartBeatRequest()) {
            heartbeatManager.onPacketReceived(packet);
        } else if (packet.isHeartBeatResponse()) {
            heartbeatManager.resetConnection(packet);
        }
    }

    /**
     * 分发网络数据包
     */
    protected void deliverPacket(HeartbeatPacket packet) {
        // The session is passed along so the processor knows which connection the packet came
        // from.
        packetProcessor.onNewPacketReceived(session, packet);
    }
}
