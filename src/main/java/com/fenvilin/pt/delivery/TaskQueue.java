package com.fenvilin.pt.delivery;

/**
 * Holds and runs upload tasks.
 */
public interface TaskQueue {

    /**
     * Adds a task to the queue.
     */
    void addTask(UploadTask t);

    /**
     * Called when a task has finished its work.
     */
    void finishTask(UploadTask t);

    /**
     * Takes a task off the queue.
     */
    void removeTask(UploadTask t);

    /**
     * Returns the task to be executed.
     */
    UploadTask getCurrentTask();
}
