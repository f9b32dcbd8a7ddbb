package com.fenvilin.pt.delivery;

public interface EventHandler {
    void onEvent(AppEvents.Event event);
}
