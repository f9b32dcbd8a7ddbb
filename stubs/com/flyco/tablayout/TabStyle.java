// Part of the FlycoTabLayout stand-in (com.flyco.tablayout, not served): the tl_* colours a layout gives a tab layout.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

/**
 * Reads tl_textSelectColor, tl_textUnselectColor and tl_indicator_color from the layout by
 * name (literal colours or colour resources); absent ones keep the library's defaults.
 */
final class TabStyle {
    int textSelectColor = Color.parseColor("#ffffff");
    int textUnselectColor = Color.parseColor("#AAffffff");
    int indicatorColor = Color.parseColor("#ffffff");

    /**
     * Only three tl_* attributes are read here; the library also reads others, such as
     * tl_textsize.
     */
    TabStyle(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("tl_textSelectColor".equals(name)) {
                textSelectColor = color(context, attrs, i, textSelectColor);
            } else if ("tl_textUnselectColor".equals(name)) {
                textUnselectColor = color(context, attrs, i, textUnselectColor);
            } else if ("tl_indicator_color".equals(name)) {
                indicatorColor = color(context, attrs, i, indicatorColor);
            }
        }
    }

    private static int color(Context context, AttributeSet attrs, int index, int fallback) {
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            return ContextCompat.getColor(context, resId);
        }
        return attrs.getAttributeIntValue(index, fallback);
    }
}
