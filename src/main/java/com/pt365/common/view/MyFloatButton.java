package com.pt365.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页右下角的圆形悬浮按钮（无背景时画橙色圆形底）
 */
public class MyFloatButton extends ImageView {

    public MyFloatButton(Context context) {
        this(context, null);
    }

    public MyFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checked after super() so a background set in XML is kept; the orange circle is only a
        // default.
        if (getBackground() == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#FF844A"));
            setBackground(circle);
        }
        setScaleType(ScaleType.CENTER_INSIDE);
        // ImageView is not clickable by default.
        setClickable(true);
    }
}
