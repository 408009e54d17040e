/*
 * Connection states, each with a fixed numeric code from 1 to 3, plus a readable label.
 */
package com.nd.sdp.transport.state;

public enum ConnectionState {
    Connected(1),
    Connecting(2),
    Disconnected(3);

    private int code = 0;

    private ConnectionState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Compares codes, not constants; any code other than 1 or 2 yields "Disconnected".
     */
    public String getLabel() {
        if (this.code == Connected.getCode())
            return "Connected";

        if (this.code == Connecting.getCode())
            return "Connecting";

        if (this.code == Disconnected.getCode())
            return "Disconnected";
        else
            return "Disconnected";
    }
}
