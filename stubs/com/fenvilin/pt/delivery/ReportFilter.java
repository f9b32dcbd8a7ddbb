// Stand-in for a Bugtags SDK internal (remote-config listener, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * Told when the SDK's remote configuration changes: code 1 = restored from storage, 2 = updated
 * or purged (config null).
 */
public interface ReportFilter {
    void onConfigChanged(int code, String config);
}
