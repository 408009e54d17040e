/*
 * Sends every insert to the head of the deque; since take and poll also remove from the head, the
 * newest element is returned first. For example, adding 1, 2, 3 yields 3, 2, 1.
 */
package com.nd.smartcan.commons.util.deque;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 后进先出的阻塞队列：新元素放到队头，取出也从队头
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean offer(T e) {
        return super.offerFirst(e);
    }

    @Override
    public boolean add(T e) {
        super.addFirst(e);
        return true;
    }

    @Override
    public void put(T e) throws InterruptedException {
        super.putFirst(e);
    }
}
