/*
 * Measures the default display on each calculate call and keeps the results in one shared instance
 * that the static getters read: full pixel size, size in dp, density, and status and navigation
 * bar facts. calculate must run before the getters; otherwise they log an error and return zero or
 * false defaults. Bar facts are loaded after the pixel size is stored, because the bottom-bar
 * check compares width with height.
 */
package com.fenvilin.pt.delivery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 获取屏幕信息：屏幕分辨率DP值 手机顶部BAR 底部BAR等信息
 */
public class ScreenMetrics {
    /**
     * Set only at the end of a calculate call that got a context; never reset.
     */
    private static boolean initialized = false;

    /**
     * Holder class: the instance is created on first use of the holder and shared by every call.
     */
    static final class InstanceHolder {
        private static final ScreenMetrics instance = new ScreenMetrics();
    }

    private int screenWidthPx;
    private int screenHeightPx;

    private int screenWidthDp;
    private int screenHeightDp;

    private float density;

    private BarInfo barInfo;

    /**
     * Status and navigation bar facts, refilled by each load call.
     */
    static class BarInfo {
        private int statusBarHeight;

        private int navigationBarHeight;

        private boolean hasSoftNavigationBar;

        private boolean navigationBarAtBottom;

        private BarInfo() {
        }

        /**
         * Resets every field before reading, so values from an earlier calculate never carry over.
         */
        private void load(Context ctx, ScreenMetrics sm) {
            if (ctx == null) {
                Logger2.error("Context should not be null!");
                return;
            }

            statusBarHeight = 0;
            hasSoftNavigationBar = false;
            navigationBarHeight = 0;
            navigationBarAtBottom = false;

            float density = sm.density;

            Resources res = ctx.getResources();

            int resourceID = 0;
            // Status bar
            resourceID = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceID > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceID);
            } else {
                // Fallback of 25 dp in pixels, truncated; at density 2.0 this gives 50 px.
                statusBarHeight = (int) (25 * density);
            }

            // Navigation Bar
            resourceID = res.getIdentifier("config_showNavigationBar", "bool", "android");
            // Set when the framework resource is absent or reads false; the navigation height and
            // position are read only when this flag is clear.
            hasSoftNavigationBar = resourceID <= 0 || !res.getBoolean(resourceID);

            if (!hasSoftNavigationBar) {
                // Portrait and landscape use different framework dimen names.
                resourceID = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? res
                        .getIdentifier("navigation_bar_height", "dimen", "android") : res
                        .getIdentifier("navigation_bar_height_landscape", "dimen", "android");

                if (resourceID > 0) {
                    navigationBarHeight = res.getDimensionPixelSize(resourceID);
                } else {
                    navigationBarHeight = (int) (25 * density);
                }

                Configuration config = ctx.getResources().getConfiguration();
                if (Build.VERSION.SDK_INT >= 13) {
                    // Example: 1920 by 1080 px with smallestScreenWidthDp 360 makes isTablet true
                    // with width not below height, so navigationBarAtBottom is false; 1080 by 1920
                    // gives true. Below SDK 13 it keeps the reset value false.
                    boolean isTablet = (sm.screenWidthPx != sm.screenHeightPx && config.smallestScreenWidthDp < 600);
                    navigationBarAtBottom = !isTablet || sm.screenWidthPx < sm.screenHeightPx;
                }
            }
            Logger2.debug("statusBarHeight: ", statusBarHeight);
            Logger2.debug("hasSoftNavigationBar: ", hasSoftNavigationBar);
            Logger2.debug("navigationBarHeight: ", navigationBarHeight);
            Logger2.debug("navigationBarAtBottom: ", navigationBarAtBottom);
        }
    }

    /**
     * Synchronized on the class, so two calls never interleave their writes into the shared
     * instance.
     */
    @SuppressLint("NewApi")
    public synchronized static void calculate(Context ctx) {

        if (ctx == null) {
            Logger2.error("Context should not be null!");
            return;
        }

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenWidthPx;
        int screenHeightPx;

        // display size in pixels.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            // SDK 17 and up report the real size, including system bars; 13 to 16 try the raw size
            // methods by reflection and fall back to getSize if any step throws.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(size);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    size.x = (Integer) mGetRawW.invoke(display);
                    size.y = (Integer) mGetRawH.invoke(display);
                } catch (Exception e) {
                    //safe code
                    display.getSize(size);
                }
            }
            screenWidthPx = size.x;
            screenHeightPx = size.y;
        } else {
            // Before SDK 13 only the older width and height calls are used.
            screenWidthPx = display.getWidth();
            screenHeightPx = display.getHeight();
        }

        InstanceHolder.instance.screenWidthPx = screenWidthPx;
        InstanceHolder.instance.screenHeightPx = screenHeightPx;

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        InstanceHolder.instance.density = dm.density;

        // The cast truncates: 1080 px at density 2.625 gives 411 dp.
        InstanceHolder.instance.screenWidthDp = (int) (InstanceHolder.instance.screenWidthPx / InstanceHolder.instance.density);
        InstanceHolder.instance.screenHeightDp = (int) (InstanceHolder.instance.screenHeightPx / InstanceHolder.instance.density);

        Logger2.debug("display", String.format("screen pixels %s %s", InstanceHolder.instance.screenWidthPx,
                InstanceHolder.instance.screenHeightPx));
        Logger2.debug("display", String.format("screen dp %s %s", InstanceHolder.instance.screenWidthDp,
                InstanceHolder.instance.screenHeightDp));
        Logger2.debug("display", String.format("density %s", InstanceHolder.instance.density));

        // BarInfo is created once and reloaded on every call.
        if (InstanceHolder.instance.barInfo == null) {
            InstanceHolder.instance.barInfo = new BarInfo();
        }
        InstanceHolder.instance.barInfo.load(ctx, InstanceHolder.instance);

        initialized = true;
    }

    /**
     * Returns the instance even before calculate, so callers get zeros rather than an exception.
     */
    private static ScreenMetrics getInstance() {
        if (!initialized) {
            Logger2.error("has not been calculated yet!");
        }
        return InstanceHolder.instance;
    }

    public static int getScreenHeightPx() {
        return getInstance().screenHeightPx;
    }

    public static int getScreenWidthPx() {
        return getInstance().screenWidthPx;
    }

    /**
     * Returns the hasSoftNavigationBar flag as loaded, or false before calculate has built
     * barInfo.
     */
    public static boolean hasPermanentMenuKey() {
        return getInstance().barInfo != null && getInstance().barInfo.hasSoftNavigationBar;
    }

    public static int getNavigationBarHeight() {
        return getInstance().barInfo != null ? getInstance().barInfo.navigationBarHeight : 0;
    }

    public static int getStatusBarHeight() {
        return getInstance().barInfo != null ? getInstance().barInfo.statusBarHeight : 0;
    }

    public static boolean isNavigationBarAtBottom() {
        return getInstance().barInfo != null && getInstance().barInfo.navigationBarAtBottom;
    }

}
