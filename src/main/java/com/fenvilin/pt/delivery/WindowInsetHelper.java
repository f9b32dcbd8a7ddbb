/*
 * Finds the LinearLayout that wraps an activity's content view and reads the bottom margin from
 * its layout params. findContentContainer walks up from android.R.id.content. getWindow2 and
 * getActivity reach the activity by unwrapping the Context, first looking for an AppCompatActivity
 * through ContextThemeWrapper layers, then for any Activity through ContextWrapper layers. When no
 * such layout is found, both public methods report no margin.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.support.v7.app.AppCompatActivity;

/**
 * 用于获取Activity内容布局的底部Margin
 */

public class WindowInsetHelper {

    /**
     * 判断该Activity的内容布局是否有底部Margin
     *
     * @return 是否有底部Margin
     */
    public static boolean hasBottomMargin(Context context) {
        // Gives the same answer as getBottomMargin(context) != 0.
        ViewGroup contentContainer = findContentContainer(context);
        int bottomMargin = 0;
        if (contentContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            bottomMargin = params.bottomMargin;
        }

        return bottomMargin != 0;
    }

    /**
     * 获得该Activity内容布局的底部Margin
     *
     * @return 底部Margin的大小，单位为像素
     */
    public static int getBottomMargin(Context context) {
        ViewGroup contentContainer = findContentContainer(context);
        if (contentContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            return params.bottomMargin;
        }
        return 0;
    }

    private static ViewGroup findContentContainer(Context context) {
        ViewGroup parentLinearLayout = null;
        // Any exception here, such as a Context with no activity behind it, ends the search with
        // null.
        try {
            if (getWindow2(context) != null) {
                ViewGroup rootView = (ViewGroup) getWindow2(context).getDecorView();
                View view = getActivity(context).findViewById(android.R.id.content);
                if (view != null) {
                    // Each pass climbs one parent. The loop stops at the first LinearLayout that
                    // is not a FitWindowsLinearLayout, or returns null once the current view sits
                    // directly under the decor view. Example: for content inside a
                    // FitWindowsLinearLayout inside a plain LinearLayout, the first pass reaches
                    // the FitWindowsLinearLayout and keeps going, and the second pass reaches the
                    // LinearLayout and returns it.
                    do {
                        if (view.getParent() == rootView) {
                            return parentLinearLayout;
                        }
                        view = (View) view.getParent();
                    }
                    while (!(view instanceof LinearLayout) || view instanceof FitWindowsLinearLayout);
                    parentLinearLayout = (ViewGroup) view;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return parentLinearLayout;
    }

    private static Window getWindow2(Context context) {
        // The AppCompatActivity search unwraps only ContextThemeWrapper layers, so findActivity,
        // which unwraps any ContextWrapper, is the fallback.
        if (findActivityContext(context) != null) {
            return findActivityContext(context).getWindow();
        }
        return findActivity(context).getWindow();
    }

    private static Activity getActivity(Context context) {
        if (findActivityContext(context) != null) {
            return findActivityContext(context);
        }
        return findActivity(context);
    }

    private static AppCompatActivity findActivityContext(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return findActivityContext(((ContextThemeWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Recurses through base contexts until it reaches an Activity, or a context that is not a
     * wrapper, in which case it returns null.
     */
    private static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
}
