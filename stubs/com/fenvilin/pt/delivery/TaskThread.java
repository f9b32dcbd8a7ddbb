// Stand-in for a Bugtags SDK internal (background worker thread, not served), named as the app's copied Bugtags files
// name it.
package com.fenvilin.pt.delivery;

/**
 * Runs its task over and over, once a second, while running is set.
 */
public class TaskThread extends Thread {
    private volatile boolean running;
    private Runnable task;

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        while (running) {
            if (task != null) {
                task.run();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
