package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面统计：记录每个页面的进入与离开，离开时输出停留时长
 */
public class PageTracker {
    private static final String TAG = "PageTracker";
    /**
     * Keyed by the Activity's simple class name, so two instances of one page share an entry and a
     * second start overwrites the first. This is a plain HashMap.
     */
    private static final Map<String, Long> startTimes = new HashMap<>();

    public static void onPageStart(Activity activity) {
        String page = activity.getClass().getSimpleName();
        startTimes.put(page, System.currentTimeMillis());
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(Activity activity) {
        String page = activity.getClass().getSimpleName();
        Long start = startTimes.remove(page);
        // An end without a matching start logs 0 ms.
        long duration = start == null ? 0 : System.currentTimeMillis() - start;
        Log.d(TAG, "page end: " + page + " (" + duration + " ms)");
    }

    public static void pageStart(Activity activity) {
        onPageStart(activity);
    }

    public static void pageEnd(Activity activity) {
        onPageEnd(activity);
    }
}
