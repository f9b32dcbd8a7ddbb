// Stand-in for a Bugtags SDK internal (event holder AppEvents, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * Holder of the SDK's event type, handed to EventHandler.onEvent.
 */
public final class AppEvents {
    private AppEvents() {
    }

    /**
     * One SDK event.
     */
    public static class Event {
    }
}
