/*
 * A CopyOnWriteArrayList that calls a DataSetObserver's onChanged after each overridden add,
 * remove, set and clear, so a bound view can refresh on every change. Each override is
 * synchronized on the list, so one call's mutation and its notification finish before another
 * overridden call starts, and notifications arrive in mutation order. Readers still iterate over
 * copy-on-write snapshots and take no lock. The observer must be non-null.
 */
package com.nd.android.coresdk.common.rx;

import android.database.DataSetObserver;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableList<E> extends CopyOnWriteArrayList<E> {

    private final DataSetObserver observer;

    public ObservableList(DataSetObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized boolean add(E e) {
        boolean res = super.add(e);
        observer.onChanged();
        return res;
    }

    @Override
    public synchronized void add(int index, E e) {
        super.add(index, e);
        observer.onChanged();
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> collection) {
        boolean res = super.addAll(collection);
        observer.onChanged();
        return res;
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends E> collection) {
        boolean res = super.addAll(index, collection);
        observer.onChanged();
        return res;
    }

    @Override
    public synchronized int addAllAbsent(Collection<? extends E> collection) {
        // Notifies even when every element was already present and the returned count is 0.
        int res = super.addAllAbsent(collection);
        observer.onChanged();
        return res;
    }

    @Override
    public synchronized boolean addIfAbsent(E e) {
        boolean r = super.addIfAbsent(e);
        if (r) {
            observer.onChanged();
        }
        return r;
    }

    @Override
    public synchronized  E remove(int index) {
        E res = super.remove(index);
        observer.onChanged();
        return res;
    }

    @Override
    public synchronized boolean remove(Object o) {
        // Notifies even if the object was not found and the result is false.
        boolean res = super.remove(o);
        observer.onChanged();
        return res;
    }

    @Override
    public synchronized boolean removeAll(Collection<?> collection) {
        boolean res = super.removeAll(collection);
        observer.onChanged();
        return res;
    }

    @Override
    public synchronized E set(int index, E e) {
        E old = super.set(index, e);
        observer.onChanged();
        return old;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        observer.onChanged();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
