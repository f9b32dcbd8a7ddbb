/*
 * Builds a bounded trail of user activity as Breadcrumbs: taps and activity and fragment resumes
 * and pauses are recorded through addRecord. addRecord stamps the time, appends under a lock on
 * the queue and then forwards the rendered line to an optional listener. Taps are attributed to
 * the activity last seen in onActivityResumed, so the lifecycle hooks must be called for tap
 * tracking to work. Pages marked ViewEvents.IgnoredPage and the tagged floating button are
 * filtered out.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 解析用户行进过程中，依次点击过的控件
 */
public class ViewEventTracker implements DataSource, ViewEvents.ViewTapListener {

    /**
     * Weak so the tracker does not keep a finished activity alive; set only by onActivityResumed.
     */
    private WeakReference<Activity> activityRef;
    private final LimitedQueue<Breadcrumb> records;

    private DataListener listener;

    public ViewEventTracker(int capacity) {
        records = new LimitedQueue<>(capacity);
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public void clear() {
        clearRecords();
    }

    public String dump() {
        return collectText();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onTap(View view) {

        // Taps are dropped until an activity has resumed, once that activity is collected, on
        // ignored pages, and on the tagged button.
        if (activityRef == null) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        if (isBugtagsPage(activity)) return;
        if (isBugtagsFab(view)) return;

        Breadcrumb crumb = new Breadcrumb();
        crumb.setAction("tap");
        crumb.setEvent("click");
        crumb.setTarget(activity.getClass().getName());
        // A null view leaves viewId and viewType unset, which appendTo prints as " View".
        if (view != null) {
            String targetStr = "@null";
            try {
                // Positive ids resolve to their resource entry name. View.NO_ID (-1) gives
                // "resource ID=-1", and a lookup that throws falls back to the same numeric form.
                if (view.getId() > 0) {
                    targetStr = activity.getResources().getResourceEntryName(view.getId());
                } else {
                    targetStr = String.format("resource ID=%d", view.getId());
                }
            } catch (Exception e) {
                try {
                    targetStr = String.format("resource ID=%d", view.getId());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            crumb.setViewId(targetStr);
            crumb.setViewType(view.getClass().getName());
        }
        addRecord(crumb);
    }

    public void onActivityPaused(Activity activity) {
        String target = activity.getClass().getName();
        if (isBugtagsPage(activity)) {
            return;
        }
        Breadcrumb crumb = new Breadcrumb();
        crumb.setAction("pause").setTarget(target);
        addRecord(crumb);
    }

    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
        String target = activity.getClass().getName();
        String action = "resume";

        // Unlike ignored fragments, an ignored activity is still recorded, but only as "@bugtags".
        if (isBugtagsPage(activity)) {
            target = "@bugtags";
            action = "bugtags";
        }
        Breadcrumb crumb = new Breadcrumb();
        crumb.setAction(action).setTarget(target);
        addRecord(crumb);
    }

    private boolean isBugtagsPage(Object target) {
        return target instanceof ViewEvents.IgnoredPage;
    }

    private boolean isBugtagsFab(View view) {
        return view != null && ("X-COM-BUGTAGS-FAB-VIEW-TAG".equals(view.getTag()));
    }

    private void clearRecords() {
        synchronized (records) {
            records.clear();
        }
    }

    public void addRecord(Breadcrumb crumb) {
        crumb.setTimestamp(System.currentTimeMillis());
        // Records are locked for both writes and reads, while dispatch runs outside the lock so a
        // slow listener does not block them.
        synchronized (records) {
            records.add(crumb);
        }
        dispatch(crumb);
    }

    private void dispatch(Breadcrumb crumb) {
        if (listener != null) {
            StringBuilder text = new StringBuilder();
            crumb.appendTo(text);
            listener.onData(this, text.toString());
        }
    }

    @Override
    public int type() {
        return 1;
    }

    private String collectText() {
        // Every record, the last one included, ends with a newline.
        synchronized (records) {
            StringBuilder builder = new StringBuilder();
            for (Breadcrumb record : records) {
                record.appendTo(builder);
                builder.append("\n");
            }
            return builder.toString();
        }
    }

    public void onFragmentResumed(Fragment fragment) {
        String target = fragment.getClass().getName();

        // Ignored fragments produce no entry at all.
        if (isBugtagsPage(fragment)) return;
        Breadcrumb crumb = new Breadcrumb();
        crumb.setAction("resume").setTarget(target);
        addRecord(crumb);
    }

    public void onFragmentPaused(Fragment fragment) {
        String target = fragment.getClass().getName();
        if (isBugtagsPage(fragment)) return;
        Breadcrumb crumb = new Breadcrumb();
        crumb.setAction("pause").setTarget(target);
        addRecord(crumb);
    }
}
