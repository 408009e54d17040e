package com.nd.smartcan.datalayer.exception;

/**
 * A failure of the data layer, with its error code.
 */
public class SdkException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int mCode;

    public SdkException(int code, String message) {
        super(message);
        mCode = code;
    }

    public SdkException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
