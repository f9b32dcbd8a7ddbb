// Stand-in for a Bugtags SDK internal (native session/config checker, not served; its native part is not in this build), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.app.Application;
import android.os.Handler;

/**
 * Keeps the session marker ("_tm") the SDK's init reply carries; without the native part there
 * is nothing to check, so scheduleCheck posts no work.
 */
public class NativeConfigChecker {
    private final Application application;
    private String config;

    public NativeConfigChecker(Application application) {
        this.application = application;
    }

    public void loadConfig(String config) {
        this.config = config;
    }

    public void scheduleCheck(Handler handler) {
    }
}
