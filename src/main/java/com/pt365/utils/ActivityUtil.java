/*
 * Keeps a process-wide, static record of open activities so any code can finish them in bulk, find
 * the newest one or search them. addActivity appends and removeActivity or finishLast take entries
 * out, so the list stays in registration order and its last entry is the newest. A second list
 * holds a separate group that finishTempAll finishes and empties in one call.
 */
package com.pt365.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pt365.activity.PartActivityP111Main;

import java.util.ArrayList;

/**
 * 活动管理器
 */
public class ActivityUtil {

    /**
     * Registration-ordered list shared by every method; index 0 is the oldest tracked activity.
     */
    private static ArrayList<Activity> arr = new ArrayList<>();
    /**
     * Separate group, touched only by addTempActivity and finishTempAll.
     */
    private static ArrayList<Activity> temp = new ArrayList<>();

    /**
     * 添加activity到数组
     *
     * @param activity
     */
    public static void addActivity(Activity activity) {
        arr.add(activity);
    }

    /**
     * Returns the most recently added activity, or null when none is registered.
     */
    public static Activity getLashActivity() {
        if (arr.size() > 0) {
            return arr.get(arr.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * 从数组中移除activity
     *
     * @param activity
     */
    public static void removeActivity(Activity activity) {
        arr.remove(activity);
    }

    /**
     * 添加到临时数组
     *
     * @param activity
     */
    public static void addTempActivity(Activity activity) {
        temp.add(activity);
    }

    /**
     * 一键关闭部分Activity界面
     */
    public static void finishTempAll() {
        if (temp != null) {
            while (temp.size() > 0) {
                temp.get(0).finish();
                // Removing index 0 after finishing it shrinks the list, so the loop ends once
                // every temp activity is finished.
                temp.remove(0);
            }
        }
    }

    /**
     * 关闭最后一个Activity界面
     */
    public static void finishLast() {
        // Requires at least one registered activity; on an empty list get(-1) throws.
        Activity activity = arr.get(arr.size() - 1);
        activity.finish();
        arr.remove(activity);
    }

    /**
     * 一键关闭Activity界面
     */
    public static void finishAll() {
        if (arr != null) {
            while (arr.size() > 0) {
                arr.get(0).finish();
            }
        }
    }

    public static View getFocusView() {
        View focusView = null;
        // Scans from oldest to newest and returns the first focused view found, or null if no
        // tracked activity has focus.
        for (int i = 0; i < arr.size(); i++) {
            focusView = arr.get(i).getCurrentFocus();
            if (focusView != null) {
                return focusView;
            }
        }
        return focusView;
    }

    /**
     * 结束参数Activity之前的所有Activity,除了第一个
     */
    public static void finishBeforeParamActivity(Class cls) {
        while (arr.size() > 1) {
            arr.get(0).finish();//从第一个开始销毁
        }
        Activity activity = arr.get(0);//取第一个activity
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
    }

    /**
     * 是否存在主页面
     */
    public static boolean hasMainPage() {
        boolean has = false;
        for (Activity a : arr) {
            // Scanning continues after a match; the result is true if any tracked activity is a
            // PartActivityP111Main.
            if (a instanceof PartActivityP111Main) {
                has = true;
            }
        }

        return has;
    }

    /**
     * Returns the live list itself, so changes made by the caller alter the shared record.
     */
    public static ArrayList<Activity> getActivityList() {
        return arr;
    }
}
