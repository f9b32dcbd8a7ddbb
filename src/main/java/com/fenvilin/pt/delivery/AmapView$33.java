package com.fenvilin.pt.delivery;

final class AmapView$33 implements Runnable {
    final AmapView owner;
    final int type;

    AmapView$33(AmapView owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    public final void run() {
        try {
            // Errors from the engine are printed rather than propagated onto the posting thread.
            this.owner.mapEngine.clearAllMessages(this.type);
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }
}
