package com.nd.android.coresdk.common.singleInstanceInterface;

/**
 * A per-account instance that is told when its account's instances are dropped.
 */
public interface Destroyable extends SingleInstantiatable {

    void onDestroy();
}
