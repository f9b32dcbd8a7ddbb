// Stand-in for a Bugtags SDK internal (network tracking options, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * Which requests the SDK's network tracking records and how many it keeps.
 */
public class NetworkConfig {
    private String trackingUrlFilter;
    private int logCapacity;

    public void setTrackingUrlFilter(String trackingUrlFilter) {
        this.trackingUrlFilter = trackingUrlFilter;
    }

    public void setLogCapacity(int logCapacity) {
        this.logCapacity = logCapacity;
    }

    /**
     * The tracking URL filter (RequestCache).
     */
    public String getUrlPattern() {
        return trackingUrlFilter;
    }

    /**
     * How many request records are kept (RequestCache).
     */
    public int getRequestQueueSize() {
        return logCapacity;
    }
}
