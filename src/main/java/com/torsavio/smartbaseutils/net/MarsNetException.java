package com.torsavio.smartbaseutils.net;

/**
 * A failed request: the HTTP status, or one of the module's own codes (9999 for an I/O error).
 */
public class MarsNetException extends Exception {

    private final int code;

    public MarsNetException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
