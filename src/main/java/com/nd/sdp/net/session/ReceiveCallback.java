package com.nd.sdp.net.session;

import com.nd.sdp.net.buffer.Channel;

/**
 * Receives what the read task takes from the socket.
 */
public interface ReceiveCallback {

    void onRecvData(byte[] data, int length);

    void onRecvComplete(Channel header, byte[] body);

    void onRecvException(Throwable throwable);
}
