package com.nd.android.coresdk.business;

/**
 * A business feature that a conversation or CoreBusinessManager hands out by its interface.
 */
public interface IBusiness {
}
