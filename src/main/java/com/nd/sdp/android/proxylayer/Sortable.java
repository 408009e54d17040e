package com.nd.sdp.android.proxylayer;

/**
 * An implementation found by the service lookup; ServiceLoaderUtils puts the highest priority first.
 */
public interface Sortable {
    int getPriority();
}
