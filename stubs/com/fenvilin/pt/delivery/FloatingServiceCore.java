// Stand-in for a Bugtags SDK internal (the body of the floating-button service, not served), named as the app's copied
// Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The floating button and its report screens belong to the Bugtags service, which is not served: the service lifecycle
 * is only followed, nothing is shown.
 */
public class FloatingServiceCore {
    private final Service service;

    public FloatingServiceCore(Service service) {
        this.service = service;
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void handleStartCommand(Intent intent, int flags, int startId) {
    }

    public void onDestroy() {
    }
}
