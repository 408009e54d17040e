/*
 * Network kinds with fixed integer codes and short text labels.
 */
package com.nd.sdp.im.transportlayer.enumConst;

public enum IMNetwokType {
    UNKNOWN(0),
    WIFI(1),
    SECOND_GENERATION(2),
    THIRD_GENERATION(3),
    FOURTH_GENERATION(4);

    private int mValue;

    IMNetwokType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Searches the constants one by one and returns null for any value outside 0–4.
     */
    public static IMNetwokType getType(int value) {
        for (IMNetwokType type : IMNetwokType.values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Each constant has its own branch, so the final empty string is reached by none of them, and
     * UNKNOWN yields "UNKOWN" spelled as written.
     */
    public String getDesc() {
        if (WIFI == this) {
            return "WIFI";
        } else if (SECOND_GENERATION == this) {
            return "2G";
        } else if (THIRD_GENERATION == this) {
            return "3G";
        } else if (FOURTH_GENERATION == this) {
            return "4G";
        } else if (UNKNOWN == this) {
            return "UNKOWN";
        }
        return "";
    }

}
