package com.fenvilin.pt.delivery;

final class AmapView$34 implements Runnable {
    final AmapView owner;

    AmapView$34(AmapView owner) {
        this.owner = owner;
    }

    public final void run() {
        // Delegates to the owner's queued-task runner.
        AmapView.runQueuedTask(this.owner);
    }
}
