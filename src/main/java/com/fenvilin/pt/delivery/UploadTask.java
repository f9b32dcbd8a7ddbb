package com.fenvilin.pt.delivery;

/**
 * A unit of upload work that belongs to a task queue and can be cancelled.
 */
public abstract class UploadTask {

    /**
     * The owning queue; subclasses cast it to IssueRecord.
     */
    private TaskQueue queue;

    private boolean cancelled;

    /**
     * Marks whether the task is cancelled.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public UploadTask(TaskQueue r) {
        queue = r;
    }

    public TaskQueue getQueue() {
        return queue;
    }

    /**
     * Implementations report the result through the listener; a cancelled task may return without
     * calling it.
     */
    public abstract void execute(UploadTask.ResultListener l);


    public interface ResultListener {
        public void onSuccess(UploadTask t);

        public void onFailure(UploadTask t);
    }

    public interface StartCallback {
        public void onJobStarted(UploadTask t);
    }

    public interface Callback2 {
        public void onDone(UploadTask t);
    }
}
