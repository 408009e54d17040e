package com.nd.sdp.im.transportlayer.LayerStrategy;

import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

/**
 * The connection as packets and the login see it.
 */
public interface ITransportOperator {

    /**
     * The id of the current session, 0 when there is none.
     */
    long getSessionID();

    boolean isNormalDown();

    void sendPacket(SDPBaseSendPacket packet);

    void onLoginSuccess();

    void onLoginFailed();

    void onLoginException();

    void onKickOffByServer();
}
