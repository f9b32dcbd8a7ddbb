// Stand-in for a Bugtags SDK internal (network request tracker, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * Holds the network-tracking options and the agent configuration they apply to.
 */
public class NetWatcher {
    private final NetworkConfig config;
    private AgentConfig host;

    public NetWatcher(NetworkConfig config) {
        this.config = config;
    }

    public void setHost(AgentConfig host) {
        this.host = host;
    }
}
