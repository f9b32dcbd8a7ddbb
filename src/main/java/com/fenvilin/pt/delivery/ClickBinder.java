package com.fenvilin.pt.delivery;

import android.view.View;

/**
 * 批量设置点击监听：一个监听器绑定到多个 View（null 的 View 跳过）
 */
public class ClickBinder {

    /**
     * A null array and null entries are skipped. A null listener removes each view's click
     * listener.
     */
    public static void bind(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void bindClick(View.OnClickListener listener, View... views) {
        // Same as bind; bindAll is the same too.
        bind(listener, views);
    }

    public static void bindAll(View.OnClickListener listener, View... views) {
        bind(listener, views);
    }
}
