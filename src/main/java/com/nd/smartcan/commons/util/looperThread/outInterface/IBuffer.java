/*
 * Declares a generic buffer that items are appended to, counted, read by position and cleared,
 * with access to its raw storage.
 */
package com.nd.smartcan.commons.util.looperThread.outInterface;

/**
 * 异步循环队列的缓冲区
 */
public interface IBuffer<T> {
    IBuffer<T> newEmptyInstance();

    boolean append(T data);

    int size();

    boolean biggerThan(int newSize);

    boolean clear();

    boolean isEmpty();

    Object getOriginalStorage();

    T getValue(int position);
}
