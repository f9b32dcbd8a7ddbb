/*
 * Keeps shared static lists of activities: activityStack in push order, where the last entry is
 * the top, and pendingFinish, a queue that finishPending finishes all at once. Callers push an
 * activity and drop it with removeActivity, and the other helpers read or finish entries of that
 * same list. A counter beside them tracks nested busy periods.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pt365.activity.PartActivityP111Main;

import java.util.ArrayList;

public class ActivityStack {
   
    private static ArrayList<Activity> activityStack = new ArrayList<Activity>();
    private static ArrayList<Activity> pendingFinish = new ArrayList<Activity>();

    public static void push(Activity activity) {
        activityStack.add(activity);
    }

    public static Activity getTopActivity() {
        if (activityStack.size() > 0) {
            return activityStack.get(activityStack.size()-1);
        } else {
            return null;
        }
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void addPendingFinish(Activity activity) {
        pendingFinish.add(activity);
    }

    /**
     * Removes each entry before finishing it, so the queue ends empty and this loop finishes no
     * activity twice.
     */
    public static void finishPending() {
        if (pendingFinish != null) {
            while (pendingFinish.size() > 0) {
                pendingFinish.remove(0).finish();
            }
        }
    }

    /**
     * Needs a non-empty stack, because on an empty list get(-1) throws IndexOutOfBoundsException.
     */
    public static void finishLast() {
        Activity act = activityStack.get(activityStack.size()-1);
        act.finish();
        activityStack.remove(act);
    }

    public static void finishAll() {
        if (activityStack != null) {
            while (activityStack.size() > 0) {
                activityStack.get(0).finish();
            }
        }
    }

    /**
     * Scans from the oldest entry upward, so a lower activity's focused view is returned ahead of
     * the top one's.
     */
    public static View getFocusedView() {
        for (int i = 0; i < activityStack.size(); i++) {
            View view = activityStack.get(i).getCurrentFocus();
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static void startActivityAndClear(Class<?> nextClazz) {
        while (activityStack.size() > 1) {
            activityStack.get(0).finish();
        }
        Activity curActivity = activityStack.get(0);
        curActivity.startActivity(new Intent(curActivity, nextClazz));
        curActivity.finish();
        
    }

    public static boolean hasMainActivity() {
        boolean hasActivity = false;
        for (Activity act: activityStack) {
            if (act instanceof PartActivityP111Main) {
                hasActivity = true;
            }
        }
        return hasActivity;
    }
    
    /**
     * Hands out the live list, so any change a caller makes alters the stack itself.
     */
    public static ArrayList<Activity> getStack() {
        return activityStack;
    }
    /**
     * setBusy(true) adds one and setBusy(false) subtracts one; after true, true, false the count
     * is 1 and isBusy still returns true.
     */
    private static int busyCount;
    public static void setBusy(boolean busy){
        if(busy){
            busyCount++;
        }else{
            busyCount--;
        }
    }
    public static boolean isBusy(){
        return busyCount>0;
    }
}
