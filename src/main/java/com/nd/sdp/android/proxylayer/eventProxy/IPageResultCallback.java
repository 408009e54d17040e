package com.nd.sdp.android.proxylayer.eventProxy;

/**
 * Handed to IEventProxy.goPageForResult for the result of the opened page.
 */
public interface IPageResultCallback {
}
