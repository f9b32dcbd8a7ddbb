/*
 * Runs upload task queues. onAttached appends each incoming TaskQueue to a deque and at once polls
 * the head, so every attach tries to start a queue. startJob takes the queue's current task,
 * registers it with the queue, tells nextJobListener and executes it with this sender as its
 * result listener. A successful FileUploadTask continues with the same queue. A successful
 * IssueCreateTask, or any failure, finishes or removes the task and then polls the next waiting
 * queue.
 */
package com.fenvilin.pt.delivery;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class IssueSender implements UploadTask.ResultListener, TaskQueueListener {
    /**
     * Unbounded deque, so putLast does not wait for space.
     */
    private BlockingDeque<TaskQueue> jobQueue = new LinkedBlockingDeque<>();
    private UploadTask.StartCallback nextJobListener;
    private UploadTask.ResultListener jobDoneListener;
    private AgentConfig config;
    private JobCallback idleCallback;

    public void setIdleCallback(JobCallback jobDoneCallback) {
        this.idleCallback = jobDoneCallback;
    }

    public IssueSender(AgentConfig agentConfig) {
        this.config = agentConfig;
    }

    public void setJobDoneListener(UploadTask.ResultListener listener) {
        this.jobDoneListener = listener;
    }

    public void setNextJobListener(UploadTask.StartCallback listener) {
        this.nextJobListener = listener;
    }

    @Override
    public void onAttached(TaskQueue queue) {
        // With networking disabled the queue is dropped here and not kept for later.
        if (!this.config.isNetworkEnabled()) {
            Logger2.warn("Network not enable in build.gradle!");
            return;
        }
        Logger2.debug("In send: ", queue);
        try {
            jobQueue.putLast(queue);
            assignNextJob();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(UploadTask task) {
        Logger2.debug("In onJobDone: ", task);
        // After a file upload succeeds, the same queue moves on to its next task.
        if (task instanceof FileUploadTask) {
            TaskQueue queue = task.getQueue();
            queue.finishTask(task);
            if (jobDoneListener != null) {
                jobDoneListener.onSuccess(task);
            }
            startJob(queue);
        } else if (task instanceof IssueCreateTask) {

            // An issue-create success ends the queue's work: the idle callback, then the listener,
            // then the next waiting queue.
            task.getQueue().finishTask(task);
            if (idleCallback != null) {
                idleCallback.onJobComplete();
            }

            if (jobDoneListener != null) {
                jobDoneListener.onSuccess(task);
            }
            assignNextJob();
        }
    }

    @Override
    public void onFailure(UploadTask task) {
        if (task instanceof FileUploadTask) {
            // On failure either task type is removed from its queue, and that queue is not
            // continued here.
            task.getQueue().removeTask(task);
        } else if (task instanceof IssueCreateTask) {
            task.getQueue().removeTask(task);
        }
        if (jobDoneListener != null) {
            jobDoneListener.onFailure(task);
        }
        assignNextJob();
    }

    private void assignNextJob() {
        Logger2.debug("In nextAssigner");
        // An empty deque yields null and nothing starts.
        TaskQueue queue = jobQueue.pollFirst();
        if (queue != null) {
            startJob(queue);
        }
    }

    private void startJob(TaskQueue queue) {
        // A null current task means the queue has nothing left, so no task runs and this queue is
        // not continued.
        UploadTask job = queue.getCurrentTask();
        Logger2.verbose("In nextJob: ", job);
        if (job != null) {
            queue.addTask(job);
            if (nextJobListener != null) {
                nextJobListener.onJobStarted(job);
            }
            job.execute(this);
        }
    }

    public interface JobCallback {
        void onJobComplete();
    }
}
