package com.nd.sdp.im.imcore.callback;

/**
 * Marker for every callback that CoreCallbackService can hold.
 */
public interface ICommonCallback {
}
