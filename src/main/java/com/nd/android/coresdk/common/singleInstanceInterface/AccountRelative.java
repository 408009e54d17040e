package com.nd.android.coresdk.common.singleInstanceInterface;

/**
 * A shared instance that belongs to one user: Instance.get gives each user a new one.
 */
public interface AccountRelative extends SingleInstantiatable {
}
