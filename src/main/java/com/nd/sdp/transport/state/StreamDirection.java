/*
 * Which traffic directions the heartbeat idle checks watch, from None (0) to Both (3).
 */
package com.nd.sdp.transport.state;

public enum StreamDirection {
    None(0),
    Recv(1),
    Send(2),
    Both(3);

    private int code;

    private StreamDirection(int code) {
        this.code = code;
    }
}
