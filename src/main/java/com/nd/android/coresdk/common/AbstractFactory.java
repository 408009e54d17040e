/*
 * Keeps a concurrent map from keys to registered values, which subclasses can also read and write
 * through the protected field. Null keys and values are turned away before they reach the map,
 * because ConcurrentHashMap does not accept nulls.
 */
package com.nd.android.coresdk.common;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractFactory<KEY, VALUE>  {
    protected final Map<KEY, VALUE> mMap = new ConcurrentHashMap<KEY, VALUE>();

    /**
     * Adds only when the key is absent. A second register call with the same key returns false and
     * keeps the first value; replace is the way to overwrite.
     */
    public boolean register(KEY type, VALUE instance) {
        if (type == null || instance == null) {
            return false;
        }
        if (mMap.containsKey(type))
            return false;
        else {
            mMap.put(type, instance);
            return true;
        }
    }

    /**
     * Overwrites any existing value. It returns false only when an argument is null.
     */
    public boolean replace(KEY type, VALUE instance) {
        if (type == null || instance == null) {
            return false;
        }

        mMap.remove(type);
        mMap.put(type, instance);
        return true;
    }

    public void remove(KEY type) {
        if (type == null) {
            return;
        }
        mMap.remove(type);
    }

    public VALUE get(KEY type) {
        if (type == null) {
            return null;
        }
        return mMap.get(type);
    }

    public void clear() {
        mMap.clear();
    }

    /**
     * Returns the map's live view, so later changes to the map show up in it.
     */
    public Collection<VALUE> values(){
        return mMap.values();
    }

    public boolean contains(KEY type){
        if (type != null)
            return (mMap.containsKey(type));
        return false;
    }

}
