/*
 * Fixed-size queue whose add drops the oldest element when full, then appends; offer and put keep
 * ArrayBlockingQueue's behavior.
 */
package com.fenvilin.pt.delivery;

import java.util.concurrent.ArrayBlockingQueue;

public class LimitedQueue<T> extends ArrayBlockingQueue<T> {
    private int capacity;

    public LimitedQueue(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean add(T e) {
        if (super.size() == capacity) {
            remove();// 如果当前队列长度已经等于容量长度，队头元素出队，再入队
        }
        return super.add(e);
    }
}
