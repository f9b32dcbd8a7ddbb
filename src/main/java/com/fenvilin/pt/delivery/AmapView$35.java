package com.fenvilin.pt.delivery;

import android.os.Message;
import android.view.MotionEvent;

import com.amap.api.maps.model.Poi;

final class AmapView$35 implements Runnable {
    final AmapView owner;
    final MotionEvent event;

    AmapView$35(AmapView owner, MotionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public final void run() {
        try {
            // The pooled message is obtained even when it goes unsent on the click path.
            Message localMessage = Message.obtain();
            // The touch coordinates are truncated to int pixels.
            Poi localPoi = this.owner.getPoiAt((int) this.event.getX(), (int) this.event.getY());
            // A POI tap is sent as message 20 only when a POI listener exists. Every other tap
            // falls back to ordinary map-click handling.
            if (this.owner.poiClickListener != null) {
                if (localPoi != null) {
                    localMessage.what = 20;
                    localMessage.obj = localPoi;
                    this.owner.handler.sendMessage(localMessage);
                } else {
                    AmapView.handleMapClick(this.owner, this.event);
                }
            } else {
                AmapView.handleMapClick(this.owner, this.event);
            }
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }
}
