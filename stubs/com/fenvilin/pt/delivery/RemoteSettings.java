// Stand-in for a Bugtags SDK internal (remote settings view, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * The SDK settings as given by its remote configuration.
 */
public class RemoteSettings extends Core {
    private final RemoteConfig config;

    public RemoteSettings(RemoteConfig config) {
        super(new DefaultSink());
        this.config = config;
    }
}
