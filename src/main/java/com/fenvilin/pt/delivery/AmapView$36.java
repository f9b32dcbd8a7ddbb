package com.fenvilin.pt.delivery;

import android.os.Message;
import android.view.MotionEvent;

final class AmapView$36 implements Runnable {
    final AmapView owner;
    final MotionEvent event;

    AmapView$36(AmapView owner, MotionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public final void run() {
        // Posts message 19 with the truncated touch x in arg1 and y in arg2, for the handler to
        // process on its thread.
        Message localMessage = Message.obtain();
        localMessage.what = 19;
        localMessage.arg1 = ((int) this.event.getX());
        localMessage.arg2 = ((int) this.event.getY());
        this.owner.handler.sendMessage(localMessage);
    }
}
