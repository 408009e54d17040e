/*
 * Maps connection states to fixed integers and back, and gives a text label for each state.
 */
package com.nd.sdp.im.transportlayer.enumConst;

public enum IMConnectionLayerStatus {
    Connected(1),
    Connecting(2),
    Disconnected(3);
    private int value;

    IMConnectionLayerStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the constants one by one and returns null for any value outside 1–3.
     */
    public static IMConnectionLayerStatus getType(int value) {
        for (IMConnectionLayerStatus type : IMConnectionLayerStatus.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public String getDesc() {
        if (this.value == Connected.getValue()) {
            return "Connected";
        } else if (this.value == Connecting.getValue()) {
            return "Connecting";
        } else if (this.value == Disconnected.getValue()) {
            return "Disconnected";
        } else {
            return "Disconnected";
        }

    }

    /**
     * A fixed name, the same string on every call, that callers can use for connection-status
     * change broadcasts.
     */
    public static String getBroadcastName() {
        return "transportlayer.connectionstatus.changed";
    }

}
