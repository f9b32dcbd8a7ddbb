// Stand-in for a Bugtags SDK internal (user callback type, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * A user-supplied SDK callback (crash / ANR handlers, recorded events); BugtagsCallback extends it.
 */
public interface UserInfo {
    void run();
}
