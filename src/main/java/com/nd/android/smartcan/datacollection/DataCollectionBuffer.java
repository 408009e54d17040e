/*
 * An IBuffer of collected events backed by a LinkedList and measured in event count.
 * getOriginalStorage hands out the live list itself, so anything done through that Deque changes
 * this buffer's contents and size.
 */
package com.nd.android.smartcan.datacollection;

import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.commons.util.looperThread.outInterface.IBuffer;

import java.util.Deque;
import java.util.LinkedList;

/**
 * 采集事件的缓冲区，按事件条数计量
 */
class DataCollectionBuffer implements IBuffer<EventInfo> {
    private final LinkedList<EventInfo> mEvents = new LinkedList<EventInfo>();

    @Override
    public IBuffer<EventInfo> newEmptyInstance() {
        // A fresh, empty buffer; nothing is copied from this one.
        return new DataCollectionBuffer();
    }

    @Override
    public boolean append(EventInfo data) {
        return mEvents.add(data);
    }

    @Override
    public int size() {
        return mEvents.size();
    }

    @Override
    public boolean biggerThan(int newSize) {
        // Strictly greater: with 5 events, biggerThan(5) is false and biggerThan(4) is true.
        return mEvents.size() > newSize;
    }

    @Override
    public boolean clear() {
        mEvents.clear();
        return true;
    }

    @Override
    public boolean isEmpty() {
        return mEvents.isEmpty();
    }

    /**
     * 返回内部的 Deque 本身
     */
    @Override
    public Deque<EventInfo> getOriginalStorage() {
        return mEvents;
    }

    @Override
    public EventInfo getValue(int position) {
        // LinkedList.get walks the list, so cost grows with position; an out-of-range index throws
        // IndexOutOfBoundsException.
        return mEvents.get(position);
    }
}
