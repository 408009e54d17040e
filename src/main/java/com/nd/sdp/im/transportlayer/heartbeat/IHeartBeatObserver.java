package com.nd.sdp.im.transportlayer.heartbeat;

/**
 * An observer of heartbeats that TransportLayerInnerFactory has a place for.
 */
public interface IHeartBeatObserver {
}
