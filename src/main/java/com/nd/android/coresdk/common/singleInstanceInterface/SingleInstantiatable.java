package com.nd.android.coresdk.common.singleInstanceInterface;

/**
 * A class that Instance.get creates once, through its no-argument constructor, and shares.
 */
public interface SingleInstantiatable {
}
