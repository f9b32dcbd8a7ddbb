// Stand-in for a Bugtags SDK internal (touch/key tracker, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns the touches an activity dispatches into taps on views: on a finger lift, the deepest
 * visible clickable view under the finger is handed to the recorder.
 */
public class ViewEvents {

    /**
     * Receives each tapped view.
     */
    public interface ViewTapListener {
        void onTap(View view);
    }

    /**
     * Marks a page of the SDK itself, whose taps are not recorded as the app's steps.
     */
    public interface IgnoredPage {
    }

    private ViewTapListener recorder;

    public void setRecorder(ViewTapListener recorder) {
        this.recorder = recorder;
    }

    public void onTouchEvent(Activity activity, MotionEvent event) {
        if (recorder == null || activity == null || event == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        View target = findTarget(activity.getWindow().getDecorView(), (int) event.getRawX(), (int) event.getRawY());
        if (target != null) {
            recorder.onTap(target);
        }
    }

    public void onKeyEvent(Activity activity, KeyEvent event) {
        if (recorder == null || activity == null || event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            recorder.onTap(focused);
        }
    }

    private View findTarget(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        if (x < loc[0] || y < loc[1] || x >= loc[0] + view.getWidth() || y >= loc[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findTarget(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
