/*
 * Static entry point that lazily creates one cached instance per class. Classes that implement
 * AccountRelative live in a per-user holder, which is replaced whenever the logged-in user id
 * changes. All other classes live in a single process-wide holder. clear and remove act on both
 * holders.
 */
package com.nd.android.coresdk.common;

import android.util.Log;

import com.nd.android.coresdk.common.singleInstanceInterface.AccountRelative;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.sdp.android.proxylayer.ucProxy.UCProxy;

/**
 * 对象工厂
 */
public class Instance {

    private static final String TAG = "Instance";

    private static InstanceHolder mInstanceHolder = new InstanceHolder();

    /**
     * volatile so that the double-checked creation below makes the new holder visible to other
     * threads.
     */
    private static volatile AccountInstanceHolder mAccountInstanceHolder;

    public static <T extends SingleInstantiatable> T get(Class<T> clz) {
        if (AccountRelative.class.isAssignableFrom(clz)) {
            // The user id is read before locking and compared again inside the lock. A mismatch
            // swaps in a new, empty holder, and the old user's instances are simply dropped here;
            // neither clear nor onDestroy is called on them.
            long currentUserId = UCProxy.getCurrentUserId();
            if (mAccountInstanceHolder == null) {
                synchronized (AccountInstanceHolder.class) {
                    if (mAccountInstanceHolder == null) {
                        mAccountInstanceHolder = new AccountInstanceHolder(currentUserId);
                    }
                }
            } else if (currentUserId != mAccountInstanceHolder.getUid()) {
                synchronized (AccountInstanceHolder.class) {
                    if (currentUserId != mAccountInstanceHolder.getUid()) {
                        Log.d(TAG, "account changed:current = " + currentUserId + ",last = " + mAccountInstanceHolder.getUid());
                        mAccountInstanceHolder = new AccountInstanceHolder(currentUserId);
                    }
                }
            }
            // The holder is read again from the field, so a concurrent account switch can decide
            // which holder serves this call.
            return mAccountInstanceHolder.get(clz);
        }
        return mInstanceHolder.get(clz);
    }

    public static void clear() {
        if (mAccountInstanceHolder != null) {
            mAccountInstanceHolder.clear();
        }
        mInstanceHolder.clear();
    }

    public static <T extends SingleInstantiatable> void remove(Class<T> clz) {
        if (mAccountInstanceHolder != null) {
            mAccountInstanceHolder.remove(clz);
        }
        mInstanceHolder.remove(clz);
    }

}
