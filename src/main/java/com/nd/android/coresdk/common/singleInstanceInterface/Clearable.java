package com.nd.android.coresdk.common.singleInstanceInterface;

/**
 * A shared instance whose state Instance.clear wipes, for example on logout.
 */
public interface Clearable extends SingleInstantiatable {

    void clear();
}
