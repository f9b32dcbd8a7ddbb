/*
 * Receives a ScreenshotCapture.ScreenshotCallback as the event to handle.
 */
package com.fenvilin.pt.delivery;

public interface EventHandler {
    void onEvent(ScreenshotCapture.ScreenshotCallback event);
}
