package com.nd.sdp.net.buffer;

/**
 * The fixed-size header in front of every packet on the wire.
 */
public interface Channel {

    boolean isValid();

    int getContentLength();

    int getHeaderLength();
}
