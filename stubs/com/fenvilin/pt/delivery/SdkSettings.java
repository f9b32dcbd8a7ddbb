// Stand-in for a Bugtags SDK internal (SDK settings, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * Settings of the running SDK, as BugtagsFacade.getSettings returns them.
 */
public class SdkSettings {
}
