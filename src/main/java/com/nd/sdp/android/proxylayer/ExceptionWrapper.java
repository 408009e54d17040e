package com.nd.sdp.android.proxylayer;

/**
 * An exception that carries the numeric code and the error code of the failure it wraps.
 */
public interface ExceptionWrapper {
    int getCode();

    String getErrorCode();
}
