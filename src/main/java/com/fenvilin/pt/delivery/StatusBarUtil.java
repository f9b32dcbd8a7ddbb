/*
 * Makes the window draw under the status bar and then paints that strip itself. On API 21+ the
 * system bar is set transparent and layout-fullscreen flags are used. On API 19–20 the
 * translucent-status flag is used instead, and below 19 each setter returns unchanged. Color and
 * tint come from two views added to the decor view and found again by id, so repeated calls reuse
 * them: a colored strip plus a black overlay whose alpha comes from statusBarAlpha or the caller.
 * Other helpers grow views by the bar height, set dark icons through reflection or the API 23
 * light-status-bar flag, and clear fitsSystemWindows on leaf views.
 */
package com.fenvilin.pt.delivery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.v4.view.ViewCompat;

public class StatusBarUtil {
    /**
     * Default overlay alpha for every overload that takes no alpha argument; it is static, so
     * setStatusBarAlpha changes it for all later calls.
     */
    private static float statusBarAlpha = 0.2f;

    /**
     * Views already added keep their current overlay color until the next setter call recolors
     * them.
     */
    public static void setStatusBarAlpha(@FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        StatusBarUtil.statusBarAlpha = statusBarAlpha;
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity, statusBarAlpha);
    }

    /**
     * 设置透明状态栏
     *
     * @param activity
     */
    public static void setTranslucentStatus(Activity activity, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        setTranslucentStatus(activity.getWindow(), alpha);
    }

    public static void setTranslucentStatus(Window window) {
        setTranslucentStatus(window, statusBarAlpha);

    }

    /**
     * Lets content draw behind the status bar and covers only that strip with a black overlay of
     * the given alpha. The first child of android.R.id.content is shifted only if it exists, so
     * calling before setContentView skips that step; its layout params are cast to
     * FrameLayout.LayoutParams.
     */
    public static void setTranslucentStatus(Window window, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        //判断是否是android 4.4以下的系统
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   //清除透明状态栏标志位
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  //设置系统栏可绘制
            window.setStatusBarColor(Color.TRANSPARENT);   //设置状态栏背景色为透明
            // Flags are OR-ed into the current visibility, so flags set earlier, such as a light
            // status bar, are kept.
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//设置View为全屏可绘制
            window.getDecorView().setSystemUiVisibility(option);
        } else {
            //如果Android版本低于5.0，只能设置状态栏透明，并在顶端添加一个用于衬托状态栏的View
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //设置状态栏透明
        }

        ViewGroup decorView = (ViewGroup) window.getDecorView();
        ViewGroup contentView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        View statusBarView = contentView.getChildAt(0);

        // This is 0 px when the platform dimen is missing, and then the margin is 0 and the
        // overlay has no height.
        int statusBarHeight = getStatusBarHeight(window.getContext());

        //将内容区域相对于顶端移动状态栏高度的距离
        if (statusBarView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) statusBarView.getLayoutParams();
            ViewCompat.setFitsSystemWindows(statusBarView,true);
            // A negative margin equal to the bar height moves the view up under the bar, e.g. a 72
            // px bar gives topMargin -72.
            lp.topMargin = -statusBarHeight;

            statusBarView.setLayoutParams(lp);
        }

        //添加一个View用于表示状态栏
        addTranslucentView(decorView, alpha);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The size is looked up by name in the android package; getIdentifier gives 0 when the
        // name is absent, so the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        setStatusBarColor(activity, statusColor, statusBarAlpha);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 要修改颜色的Activity
     * @param color     状态栏颜色值
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        setStatusBarColor(activity.getWindow(), color, alpha);
    }

    public static void setStatusBarColor(Window window, @ColorInt int statusColor) {
        setStatusBarColor(window, statusColor, statusBarAlpha);
        
    }

    /**
     * Unlike setTranslucentStatus, no layout-fullscreen flags and no negative margin are applied;
     * the color comes from a bar-sized view in the decor view with the black overlay over it.
     * Example: an opaque color with alpha 0.2 shows that color darkened by a 51/255 black layer.
     */
    public static void setStatusBarColor(Window window, @ColorInt int statusColor,@FloatRange(from = 0.0, to = 1.0) float alpha) {
        //判断是否是android 4.4以下的系统
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   //清除透明状态栏标志位
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  //设置系统栏可绘制
            window.setStatusBarColor(Color.TRANSPARENT);   //设置状态栏背景色为透明
        }else{
            //如果Android版本低于5.0，只能设置状态栏透明，并在顶端添加一个用于衬托状态栏的View
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //设置状态栏透明
        }

        ViewGroup decorView = (ViewGroup) window.getDecorView();
        ViewGroup contentView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        View statusBarView = contentView.getChildAt(0);

        if (statusBarView != null) {
        	ViewCompat.setFitsSystemWindows(statusBarView,true);
        }
        //在顶端添加一个用于衬托状态栏的View
        addStatusBarView(decorView, statusColor,true);
        // On first creation the overlay is appended after the color view, so it is the later child
        // and draws on top.
        addTranslucentView(decorView,alpha);
    }


    public static void  setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, @ColorInt int statusColor){
        setDrawerStatusBarColor(activity,drawerLayout,statusColor,statusBarAlpha);
    }

    /**
     * Child 0 of the DrawerLayout is treated as the main content and child 1 as the drawer, and
     * both are cast to ViewGroup. On API 21+ the DrawerLayout also paints its own status-bar
     * background with the same color.
     */
    public static void  setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, @ColorInt int statusColor,@FloatRange(from = 0.0, to = 1.0) float alpha){
        //判断是否是android 4.4以下的系统
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        Window window=activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        ViewGroup drawerLayoutContent=(ViewGroup)drawerLayout.getChildAt(0);

        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   //清除透明状态栏标志位
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  //设置系统栏可绘制
            window.setStatusBarColor(Color.TRANSPARENT);   //设置状态栏背景色为透明
            drawerLayout .setStatusBarBackgroundColor(statusColor);
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//设置View为全屏可绘制
            window.getDecorView().setSystemUiVisibility(option);
        }else{
            //如果Android版本低于5.0，只能设置状态栏透明，并在顶端添加一个用于衬托状态栏的View
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //设置状态栏透明
        }

        // 在顶端添加一个用于衬托状态栏的View
        addStatusBarView(decorView, statusColor,true,true);
        addTranslucentView(decorView,alpha);

        // Only content child 0 applies insets, so the content moves below the bar while the
        // DrawerLayout and the drawer panel ignore them.
        drawerLayout.setFitsSystemWindows(false);
        drawerLayoutContent.setFitsSystemWindows(true);
        ViewGroup viewGroup=(ViewGroup)drawerLayout.getChildAt(1);
        viewGroup.setFitsSystemWindows(false);
    }


    /**
     * 添加根据状态栏高度计算的回退的View
     *
     * @param decorView
     * @param statusBarColor
     */
    private static void addStatusBarView(ViewGroup decorView,@ColorInt int statusBarColor,boolean show,boolean isForce) {
        // The colored view is created once per decor view and found later by R.id.statusbar_view;
        // later calls only recolor it and show or hide it. With isForce it is inserted at index 0,
        // beneath the other decor children; otherwise it is appended.
        if (Build.VERSION.SDK_INT >= 19) {
            View statusBarView = decorView.findViewById(R.id.statusbar_view);

            if (statusBarView == null) {
                statusBarView = new View(decorView.getContext());
                statusBarView.setId(R.id.statusbar_view);
                // Height is fixed when the view is created, and later calls never resize it.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(decorView.getContext()));
                if(isForce){
                    decorView.addView(statusBarView,0,layoutParams);
                }else{
                    decorView.addView(statusBarView,layoutParams);
                }
            }
            statusBarView.setBackgroundColor(statusBarColor);
            statusBarView.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Appends the view rather than inserting it at index 0.
     */
    private static void addStatusBarView(ViewGroup decorView,@ColorInt int statusBarColor,boolean show) {
        addStatusBarView(decorView,statusBarColor,show,false);
    }

    /**
     * 添加一个用于表示状态栏背景色的View
     *
     * @param decorView
     * @param alpha
     */
    private static void addTranslucentView(ViewGroup decorView, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Uses the same find-or-create pattern, keyed by R.id.translucent_view and always appended
        // when first made.
        if (Build.VERSION.SDK_INT >= 19) {
            View translucentView = decorView.findViewById(R.id.translucent_view);
            if (translucentView == null) {
                translucentView = new View(decorView.getContext());
                translucentView.setId(R.id.translucent_view);
                decorView.addView(translucentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(decorView.getContext())));
            }

            // Alpha maps to 0..255 by truncation: 0.2 gives 51, 1.0 gives 255, and 0 gives a fully
            // clear overlay. RGB is always black.
            translucentView.setBackgroundColor(Color.argb((int) (255 * alpha), 0, 0, 0));
        }
    }

    /**
     * 增加height值的高度，以适合全屏的布局
     *
     * @param context
     * @param view
     */
    public static void addStatusBarHeightToView(Context context, View view) {
        // Grows the height and the top padding by the same amount, so the original area keeps its
        // size below the bar: a 56 px bar with a 72 px status bar becomes 128 px with 72 px more
        // padding. Layout params must already exist and hold a pixel height, because WRAP_CONTENT
        // (-2) would become 70 px. Each call adds again.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height += getStatusBarHeight(context);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * 增加paddingTop值的高度，以适合全屏的布局
     *
     * @param context
     * @param view
     */
    public static void addStatusBarPaddingToView(Context context, View view) {
        // Only the padding grows, and repeated calls stack it.
        if (Build.VERSION.SDK_INT >= 19) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * 增加height值的高度，以适合全屏的布局（不增加paddingTop）
     *
     * @param context
     * @param view
     */
    public static void addStatusBarHeightOnly(Context context, View view) {
        // Only the height grows, with no padding, so the content area itself gets taller.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height += getStatusBarHeight(context);
        }
    }

    public static void fitContentToStatusBar2(Activity activity) {
        StatusBarUtil.fitContentToStatusBar(activity.getWindow(),activity);
    }

    /**
     * Picks one dark-icon route in priority order: isFlymeOs reflection, then isMiuiV6 reflection,
     * then the API 23 flag. Otherwise it paints a colorPrimary bar with a zero-alpha overlay. On
     * API 23+ the final call replaces all visibility flags with exactly LIGHT_STATUS_BAR and
     * LAYOUT_FULLSCREEN, dropping any flags set before.
     */
    public static void fitContentToStatusBar(Window window,Activity activity) {
        if (isFlymeOs()) {
            setMeizuDarkIcon(window, true);
        } else if (isMiuiV6()) {
            setMiuiDarkIcon(window, true);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMarshmallowDarkIcon(window);
        }else{
            StatusBarUtil.setStatusBarColor(activity,activity.getResources().getColor(R.color.colorPrimary),0.0f);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    @TargetApi(23)
    public static void setMarshmallowDarkIcon(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // OR-ing keeps the existing visibility flags, and the light-status-bar flag asks the
        // system for dark icons over the transparent bar.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Reads a static bit from one hidden field of WindowManager.LayoutParams, then sets or clears
     * it in another hidden per-window field and reapplies the attributes. Returns true only if
     * every reflective step succeeded; missing fields throw and are logged, and a null window also
     * gives false.
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The field is static, so no target object is needed.
                int bit = darkFlag.getInt((Object) null);
                int value = meizuFlags.getInt(attributes);
                // Example: with bit 0x200 and value 0, dark gives 0x200 and light clears it back
                // to 0.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(attributes, value);
                window.setAttributes(attributes);
                result = true;
            } catch (Exception e) {
                Log.e("StatusBar", "setStatusBarDarkIcon: failed");
            }
        }

        return result;
    }


    /**
     * Reads a hidden flag constant by reflection and calls a hidden setExtraFlags on the window's
     * runtime class. The flag is always the second argument, and it is the first argument only
     * when darkmode is true. A missing class or method is caught and only printed.
     */
    public static void setMiuiDarkIcon(Window window, boolean darkmode) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so reflection ignores the object argument.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks build strings only: the fingerprint or incremental version for one marker, a
     * case-insensitive pattern on the display id, or a second display marker.
     */
    public static boolean isFlymeOs() {
        return Build.FINGERPRINT.contains("Flyme_OS_4") || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                || Pattern.compile("Flyme OS [4|5|6]", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find()
                || Build.DISPLAY.contains("Flyme 6");
    }

    /**
     * Reads the property through the hidden SystemProperties.get, strips v and V, and parses an
     * int, so "V6" passes and "V5" fails. Any failure, including a non-numeric value that makes
     * parseInt throw, yields false.
     */
    public static boolean isMiuiV6() {
        boolean isMiui6 = true;
        try {
            Class<?> clsBuildVersion = Class.forName("android.os.SystemProperties");
            Method methodGet = clsBuildVersion.getMethod("get", String.class);
            Object objVersionName = methodGet.invoke(null, "ro.miui.ui.version.name");
            String versionName = (String) objVersionName;
            versionName = versionName.replaceAll("[vV]", "");
            if (Integer.parseInt(versionName) < 6) {
                isMiui6 = false;
            }
        } catch (Exception e) {
            isMiui6 = false;
        }
        return isMiui6;
    }



    /**
     * Sets no color itself; it only runs the fitsSystemWindows walk under the content container.
     */
    public static void setStatusBarColor2(Activity activity) {
        Window window = activity.getWindow();
        fitContentToStatusBar(window);
    }

    /**
     * 适配Content到状态栏
     *
     */
    public static void fitContentToStatusBar(Window window) {
        // The walk starts at the android.R.id.content container, and the container's own flag is
        // left as it is.
        ViewGroup containerView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        fitChildrenToStatusBar(containerView);
    }


    /**
     * 适配子元素到状态栏
     *
     * @param parentViewGroup
     */
    public static void fitChildrenToStatusBar(ViewGroup parentViewGroup) {
        // Depth-first walk: nested ViewGroups are recursed into and keep their own flag, while
        // each non-group view that fits system windows has it turned off.
        if (Build.VERSION.SDK_INT >= 19) {
            int childCount = parentViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parentViewGroup.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    fitChildrenToStatusBar((ViewGroup) childView);
                } else {
                    if (ViewCompat.getFitsSystemWindows(childView)) {
                        ViewCompat.setFitsSystemWindows(childView,false);
                    }
                }
            }
        }
    }
}
