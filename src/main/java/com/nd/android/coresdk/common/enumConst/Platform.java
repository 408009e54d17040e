/*
 * Maps numeric platform codes to named constants that each carry a text label.
 */
package com.nd.android.coresdk.common.enumConst;

/**
 * 平台类型
 */
public enum Platform {

    ANDROID(3, "android"),
    IOS(2, "ios"),
    WEB(4, "web"),
    PC(1, "pc"),
    UNKNOWN(-1, "unknown");

    private int value;
    private String desc;

    Platform(int i, String s) {
        this.value = i;
        this.desc = s;
    }

    /**
     * Linear scan over all constants by code; a code with no match, e.g. 5, gives UNKNOWN rather
     * than null, and -1 also lands on UNKNOWN through its own value.
     */
    public static Platform getType(int value) {
        for (Platform type : Platform.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }
}
