/*
 * Login error kinds with integer values and the error-code strings that getDesc reports for them.
 */
package com.nd.sdp.im.transportlayer.enumConst;

public enum LoginErrorMsg {
    UC_AUTH_INVALID_TIMESTAMP(1),
    UC_AUTH_TOKEN_EXPIRED(2),
    UC_AUTH_INVALID_TOKEN(3),
    AUTHDATA_ERROR(4),
    ENCRYPT_UNSUPPORTED(5),
    UC_AUTH_UNAVAILABLE_TOKEN(6),
    UC_NONCE_INVALID(7);
    private int value;

    LoginErrorMsg(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }

    /**
     * UC-prefixed strings cover the token, timestamp and nonce errors, and IMCORE-prefixed ones
     * cover the auth data and encryption errors. The "unknown" branch is reached by no current
     * constant.
     */
    public String getDesc() {
        if (UC_AUTH_INVALID_TIMESTAMP == this) {
            return "UC/AUTH_INVALID_TIMESTAMP";
        } else if (UC_AUTH_TOKEN_EXPIRED == this) {
            return "UC/AUTH_TOKEN_EXPIRED";
        } else if (UC_AUTH_INVALID_TOKEN == this) {
            return "UC/AUTH_INVALID_TOKEN";
        } else if (AUTHDATA_ERROR == this) {
            return "IMCORE/ACCESS_AUTHDATA_ERROR";
        } else if (ENCRYPT_UNSUPPORTED == this) {
            return "IMCORE/ACCESS_ENCRYPT_UNSUPPORTED";
        } else if (UC_AUTH_UNAVAILABLE_TOKEN == this) {
            return "UC/AUTH_UNAVAILABLE_TOKEN";
        } else if (UC_NONCE_INVALID == this) {
            return "UC/NONCE_INVALID";
        } else {
            return "unknown";
        }
    }

}
