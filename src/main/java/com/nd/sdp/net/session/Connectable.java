/*
 * Connects to one InetSocketAddress and then takes HeartbeatPacket2 frames through enqueuePacket
 * or sendPacket. It exposes its state, session id, packet processor and heartbeat config to the
 * code that drives it.
 */
package com.nd.sdp.net.session;

import android.content.Context;

import com.nd.sdp.im.transportlayer.businessException.TConnException;
import com.nd.sdp.net.buffer.HeartbeatPacket2;
import com.nd.sdp.net.buffer.PacketProcessor;
import com.nd.sdp.transport.state.ConnectionState;

import java.net.InetSocketAddress;

/**
 * A connection to the server that packets are queued on.
 */
public interface Connectable {

    /**
     * Failure can come back as false or as a thrown TConnException.
     */
    boolean connect(Context context, InetSocketAddress socketAddress) throws TConnException;

    boolean close2();

    ConnectionState getState();

    long getSessionId();

    String describe();

    boolean enqueuePacket(HeartbeatPacket2 packet);

    boolean sendPacket(HeartbeatPacket2 packet);

    PacketProcessor getPacketProcessor();

    HeartbeatConfig getConfig();
}
