// Stand-in for a Bugtags SDK internal (activity lifecycle monitor, not served), named as the app's copied Bugtags files
// name it.
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when an activity resumes or pauses, and when the app comes to the foreground
 * (first resumed activity) or goes to the background (no started activity left).
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ActivityListener {
        void onBecameForeground();

        void onBecameBackground();

        void onResume(Activity activity);

        void onPause(Activity activity);
    }

    private static ActivityMonitor instance;
    private final List<ActivityListener> listeners = new ArrayList<>();
    private int started;

    public static void init(Application application) {
        if (instance == null) {
            instance = new ActivityMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static ActivityMonitor getInstance() {
        return instance;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (started == 1) {
            for (ActivityListener l : new ArrayList<>(listeners)) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        if (started == 0) {
            for (ActivityListener l : new ArrayList<>(listeners)) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityListener l : new ArrayList<>(listeners)) {
            l.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityListener l : new ArrayList<>(listeners)) {
            l.onPause(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
