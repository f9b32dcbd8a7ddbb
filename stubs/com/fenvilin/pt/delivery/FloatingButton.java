// Stand-in for a Bugtags SDK internal (the floating report button, not served), named as the app's copied Bugtags files
// name it.
package com.fenvilin.pt.delivery;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the invocation mode, the resumed activity and the avatar; the button itself and its
 * report screens belong to the Bugtags service, which is not served, so nothing is drawn. A crash
 * screenshot request is answered without a file.
 */
public class FloatingButton implements ActivityMonitor.ActivityListener, EventHandler, UploadTask.StartCallback,
        UploadTask.ResultListener {
    private final UserSettings settings;
    private AgentConfig config;
    private int mode;
    private String avatarUrl;
    private WeakReference<Activity> activityRef;

    public FloatingButton(UserSettings settings) {
        this.settings = settings;
    }

    public void init(AgentConfig config) {
        this.config = config;
    }

    public void setMode(int mode, boolean isAppStart) {
        this.mode = mode;
    }

    public void setAvatar(String url) {
        this.avatarUrl = url;
    }

    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        onActivityResumed(activity);
    }

    @Override
    public void onPause(Activity activity) {
        onActivityPaused(activity);
    }

    @Override
    public void onBecameForeground() {
    }

    @Override
    public void onBecameBackground() {
    }

    @Override
    public void onEvent(ScreenshotCapture.ScreenshotCallback event) {
        if (event != null) {
            event.onScreenshot(null);
        }
    }

    @Override
    public void onJobStarted(UploadTask t) {
    }

    @Override
    public void onSuccess(UploadTask t) {
    }

    @Override
    public void onFailure(UploadTask t) {
    }
}
