/*
 * Holds the singletons of one user id. On clear it empties its map first and then calls onDestroy
 * on each Destroyable in the snapshot. The base holder instead keeps its entries and calls clear
 * on the Clearable ones.
 */
package com.nd.android.coresdk.common;

import com.nd.android.coresdk.common.singleInstanceInterface.Destroyable;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.Map;

public class AccountInstanceHolder extends InstanceHolder {

    private long mUid = 0;

    AccountInstanceHolder(long uid) {
        super();
        mUid = uid;
    }

    long getUid() {
        return mUid;
    }

    @Override
    protected void startClear(Map<Class<? extends SingleInstantiatable>, Object> tempMap) {
        // The map is emptied before the destroy calls, so a later get builds a fresh instance
        // rather than returning a destroyed one.
        mInstanceMap.clear();
        for (Map.Entry<Class<? extends SingleInstantiatable>, Object> entry : tempMap.entrySet()) {
            Object o = entry.getValue();
            if (o instanceof Destroyable) {
                LogProxy.d(TAG, "destroy: " + o);
                ((Destroyable) o).onDestroy();
            }
        }
    }

}
