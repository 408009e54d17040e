package com.nd.android.exception;

/**
 * The report server of an environment.
 */
public enum UploadEnv {
    PRODUCT(Constant.HOST_PRODUCT);

    private final String mHost;

    UploadEnv(String host) {
        mHost = host;
    }

    public String getHost() {
        return mHost;
    }
}
