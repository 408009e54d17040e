/*
 * Holds fixed settings copied from a Builder and passes itself to every DaoCall it creates. Each
 * step of that call reads the settings through its chain.
 */
package com.nd.smartcan.frame.smtDao;

/**
 * Settings shared by the calls it makes: time-outs, retries and whether cache writes run on a
 * background thread.
 */
public final class DaoClient {

    final int connectTimeoutMillis;
    final int readTimeoutMillis;
    final int writeTimeoutMillis;
    final int maxRetryTime;
    final boolean retryOnConnectionFailure;
    final boolean asyncSaveCache;

    /**
     * The values are copied, so the client does not change if the builder is changed or reused.
     */
    DaoClient(Builder builder) {
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.readTimeoutMillis = builder.readTimeoutMillis;
        this.writeTimeoutMillis = builder.writeTimeoutMillis;
        this.maxRetryTime = builder.maxRetryTime;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.asyncSaveCache = builder.asyncSaveCache;
    }

    public DaoCall newCall(DaoRequest request) {
        return new DaoCall(this, request);
    }

    public static final class Builder {
        /**
         * By default, connect, read and write time-outs are 10 seconds each, maxRetryTime is 1,
         * retries on connection failure are on, and asyncSaveCache is off.
         */
        int connectTimeoutMillis = 10000;
        int readTimeoutMillis = 10000;
        int writeTimeoutMillis = 10000;
        int maxRetryTime = 1;
        boolean retryOnConnectionFailure = true;
        boolean asyncSaveCache = false;

        public Builder() {
        }

        public DaoClient build() {
            return new DaoClient(this);
        }
    }
}
