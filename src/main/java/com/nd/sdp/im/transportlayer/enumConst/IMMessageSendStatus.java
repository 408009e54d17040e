/*
 * Integer codes for a message's send state: sending, success, failure.
 */
package com.nd.sdp.im.transportlayer.enumConst;

public class IMMessageSendStatus {
    public static final int SENDING = 0;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
}
