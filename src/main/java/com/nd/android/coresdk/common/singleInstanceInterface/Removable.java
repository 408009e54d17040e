package com.nd.android.coresdk.common.singleInstanceInterface;

/**
 * A shared instance that is not kept when a clear runs while it is being created.
 */
public interface Removable extends SingleInstantiatable {
}
