// Stand-in for a Bugtags SDK internal (component interfaces, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * SDK parts that follow the host activity's lifecycle.
 */
public interface Component {
    interface Lifecycle {
        void onResume();

        void onPause();
    }
}
