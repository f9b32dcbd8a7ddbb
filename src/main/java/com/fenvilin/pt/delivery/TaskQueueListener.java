/*
 * Declares one callback, onAttached, which receives a TaskQueue.
 */
package com.fenvilin.pt.delivery;

public interface TaskQueueListener {
    public void onAttached(TaskQueue rq);
}
