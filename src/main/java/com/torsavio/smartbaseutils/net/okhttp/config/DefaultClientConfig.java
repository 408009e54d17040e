/*
 * Gives the connect, read and write timeouts the same value and sends request bodies uncompressed,
 * since gzip() returns false.
 */
package com.torsavio.smartbaseutils.net.okhttp.config;

public class DefaultClientConfig implements ClientConfig {

    /**
     * The three timeouts share this value, so changing it changes all of them.
     */
    private static final int TIMEOUT_SECONDS = 30;

    @Override
    public int connectTimeout() {
        return TIMEOUT_SECONDS;
    }

    @Override
    public int readTimeout() {
        return TIMEOUT_SECONDS;
    }

    @Override
    public int writeTimeout() {
        return TIMEOUT_SECONDS;
    }

    @Override
    public boolean gzip() {
        return false;
    }
}
