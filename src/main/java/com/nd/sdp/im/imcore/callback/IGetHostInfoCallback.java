package com.nd.sdp.im.imcore.callback;

/**
 * Supplies the IM server address that StartIM connects to.
 */
public interface IGetHostInfoCallback {

    String getHost();

    int getPort();
}
