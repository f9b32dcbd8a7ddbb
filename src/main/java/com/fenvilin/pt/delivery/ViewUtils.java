package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * 滑动按钮 (SlideView) 的绘制工具：背景着色、描边、dp 换算
 */
public class ViewUtils {

    public static float dpToPx(float dp, Context context) {
        return DensityUtils.dpToPx(context, dp);
    }

    /** Fills a shape background with color (other drawables are tinted). */
    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        // Mutating keeps the change from reaching other views that share this drawable's state.
        Drawable d = drawable.mutate();
        if (d instanceof GradientDrawable) {
            ((GradientDrawable) d).setColor(color);
        } else if (d instanceof ShapeDrawable) {
            ((ShapeDrawable) d).getPaint().setColor(color);
        } else if (d instanceof ColorDrawable) {
            ((ColorDrawable) d).setColor(color);
        } else {
            // SRC_IN paints every pixel in color and keeps its alpha, so a bitmap becomes a solid
            // silhouette.
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** A 1dp outline of color around a shape background. */
    public static void setDrawableStroke(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        Drawable d = drawable.mutate();
        if (d instanceof GradientDrawable) {
            // 1dp in pixels from the system density, e.g. 2.75 rounds to 3 px. Only
            // GradientDrawable gets an outline; others stay unchanged.
            int width = Math.round(Resources.getSystem().getDisplayMetrics().density);
            ((GradientDrawable) d).setStroke(width, color);
        }
    }
}
