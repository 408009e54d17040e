package com.nd.smartcan.frame.js;

/**
 * Error codes of the JS SDK as reported to the exception uploader.
 */
public final class JsSdkError {

    private static final JsSdkError INSTANCE = new JsSdkError();

    private JsSdkError() {
    }

    public static JsSdkError getInstance() {
        return INSTANCE;
    }

    public String getCode(int code) {
        return String.valueOf(code);
    }
}
