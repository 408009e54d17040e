/*
 * Lazily creates each class through its no-argument constructor by reflection and caches one
 * instance per class. Creation locks on the class object, so only one thread builds a given class
 * at a time. clear calls Clearable.clear on a snapshot of the cache. A Removable instance whose
 * creation overlapped a clear is returned to the caller but not cached.
 */
package com.nd.android.coresdk.common;

import android.util.Log;

import com.nd.android.coresdk.common.singleInstanceInterface.Clearable;
import com.nd.android.coresdk.common.singleInstanceInterface.Removable;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

class InstanceHolder {

    static final String TAG = "InstanceHolder";

    final Map<Class<? extends SingleInstantiatable>, Object> mInstanceMap = new ConcurrentHashMap<>();

    /**
     * Holds "SimpleName,thread" markers for get calls in progress. clear empties this set, and
     * that is how a creating thread detects that a clear happened meanwhile.
     */
    private final ConcurrentSkipListSet<String> mSynchronizedClasses = new ConcurrentSkipListSet<>();

    /**
     * True only while clear runs. Instances created in that window are returned but not cached.
     */
    private volatile boolean mIsClear = false;

    <T extends SingleInstantiatable> T get(Class<T> clz) {
        // Fast path with no lock when the instance already exists.
        SingleInstantiatable s = (SingleInstantiatable) mInstanceMap.get(clz);
        if (s != null) {
            return (T) s;
        }

        String sleepValue = clz.getSimpleName() + "," + Thread.currentThread();
        mSynchronizedClasses.add(sleepValue);
        synchronized (clz) {
            // Checks again after taking the lock, because another thread may have cached the
            // instance while this one waited.
            s = (SingleInstantiatable) mInstanceMap.get(clz);
            if (s != null) {
                mSynchronizedClasses.remove(sleepValue);
                return (T) s;
            }
            Log.d(TAG, "get: create a new instance for:" + clz.getSimpleName());
            // A null result goes back to the caller and is not cached.
            s = ReflectUtils.createNoArgumentInstanceFromClass(clz);
            if (s != null && !mIsClear) {
                // If clear removed this call's marker, a Removable instance is not cached.
                // Instances of other types are cached anyway.
                if (mSynchronizedClasses.contains(sleepValue) || !(s instanceof Removable)) {
                    mInstanceMap.put(clz, s);
                } else {
                    System.out.println("abandon on clear:" + sleepValue);
                }
            }
            mSynchronizedClasses.remove(sleepValue);
            return (T) s;
        }
    }

    void clear() {
        mIsClear = true;
        mSynchronizedClasses.clear();
        // Callbacks run over a copy, so they iterate a fixed set while other threads may change
        // the live map.
        Map<Class<? extends SingleInstantiatable>, Object> tempMap = new ConcurrentHashMap<>(mInstanceMap);
        startClear(tempMap);
        mIsClear = false;
    }

    <T extends SingleInstantiatable> void remove(Class<T> clz) {
        mInstanceMap.remove(clz);
    }

    /**
     * The base version keeps the entries in the map and only resets each Clearable.
     */
    protected void startClear(Map<Class<? extends SingleInstantiatable>, Object> tempMap) {
        for (Map.Entry<Class<? extends SingleInstantiatable>, Object> entry : tempMap.entrySet()) {
            Object o = entry.getValue();
            if (o instanceof Clearable) {
                Log.d(TAG, "clear: " + o);
                ((Clearable) o).clear();
            }
        }
    }
}
