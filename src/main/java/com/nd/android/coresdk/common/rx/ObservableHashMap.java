/*
 * A ConcurrentHashMap that calls a DataSetObserver's onChanged after each overridden mutating
 * call, so a listener can refresh when entries change. The observer runs on the calling thread
 * after the map operation has completed. It must be non-null, since every notifying mutation calls
 * it directly.
 */
package com.nd.android.coresdk.common.rx;

import android.database.DataSetObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObservableHashMap<K, V> extends ConcurrentHashMap<K, V> {

    private final DataSetObserver mObserver;

    public ObservableHashMap(DataSetObserver observer) {
        mObserver = observer;
    }

    @Override
    public V put(K key, V value) {
        return put(key, value, true);
    }

    /**
     * Passing notify=false lets a caller make several silent puts and then trigger a single
     * refresh itself, for example through a later notifying call.
     */
    public V put(K key, V value, boolean notify) {
        V old = super.put(key, value);
        if (notify) {
            mObserver.onChanged();
        }
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        super.putAll(map);
        mObserver.onChanged();
    }

    @Override
    public void clear() {
        super.clear();
        mObserver.onChanged();
    }

    @Override
    public boolean remove(Object key, Object value) {
        // The observer fires whether or not the key was mapped to that value, so a listener cannot
        // tell a real removal from a no-op here.
        boolean res = super.remove(key, value);
        mObserver.onChanged();
        return res;
    }

    @Override
    public V remove(Object key) {
        return remove(key, true);
    }

    public V remove(Object key, boolean notify) {
        V v = super.remove(key);
        if (notify) {
            mObserver.onChanged();
        }
        return v;
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
        boolean res = super.replace(key, oldValue, newValue);
        mObserver.onChanged();
        return res;
    }

    @Override
    public V replace(K key, V value) {
        // Like the conditional overloads, this notifies even when the key was absent and nothing
        // was replaced.
        V old = super.replace(key, value);
        mObserver.onChanged();
        return old;
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
