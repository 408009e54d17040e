package com.nd.sdp.im.transportlayer;

/**
 * An observer kept in the transport layer's list of connection status observers.
 */
public interface IIMConnectionStatusObserver {
}
