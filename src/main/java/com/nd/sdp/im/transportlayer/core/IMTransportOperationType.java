/*
 * Numeric codes for transport operation kinds. getType maps a code back by scanning values() and
 * returns null, not Unknown, for a code outside 0 to 6. Example: getType(4) gives
 * SendRecallMessage, and getType(9) gives null.
 */
package com.nd.sdp.im.transportlayer.core;

public enum IMTransportOperationType {
    Unknown(0),
    SendNormalMessage(1),
    SendAckMessage(2),
    SendMarkReadConvMessage(3),
    SendRecallMessage(4),
    SendGetMaxReadConvMessageID(5),
    SendBurnMessage(6);

    private int value;

    public int getValue() {
        return value;
    }

    IMTransportOperationType(int type) {
        this.value = type;

    }

    public static IMTransportOperationType getType(int value) {
        IMTransportOperationType[] arr =values();
        for (IMTransportOperationType item : arr) {
            if(item.getValue() == value) {
                return item;
            }
        }
        return null;
    }
}
