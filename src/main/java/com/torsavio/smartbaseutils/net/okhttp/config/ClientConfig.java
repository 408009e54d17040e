package com.torsavio.smartbaseutils.net.okhttp.config;

/**
 * Connection settings of a MarsBaseOKDao client. Timeouts are in seconds.
 */
public interface ClientConfig {

    int connectTimeout();

    int readTimeout();

    int writeTimeout();

    /**
     * Whether request bodies are sent gzip-compressed.
     */
    boolean gzip();
}
