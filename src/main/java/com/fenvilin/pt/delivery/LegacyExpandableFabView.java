/*
 * Replaces the animated menu with a static row: expand() and collapse() only flip the expanded
 * flag, and onLayout gives each item its own slot. Measuring reuses the parent's formula (base
 * size plus overshoot plus each item's width and spacing), so the row and the measured width
 * agree.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lays out the menu items side by side without animating them
 */
public class LegacyExpandableFabView extends ExpandableFabView {

    public LegacyExpandableFabView(Context context) {
        this(context, null);
    }


    public LegacyExpandableFabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void expand() {
        // The direction branches do nothing, so items stay where onLayout put them whatever the
        // flag says.
        if (expanded) return;

        if (expandDir == RIGHT_TO_LEFT) {

        } else if (expandDir == LEFT_TO_RIGHT) {

        }
        expanded = true;
    }


    @Override
    public void collapse() {
        if (!expanded) return;

        expanded = false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int w = menuBaseSize + itemOvershoot;
        int h = 0;

        for (View altFab : menuItems) {

            w += (altFab.getMeasuredWidth() + itemSpacing);
            h = Math.max(h, altFab.getMeasuredHeight());
        }
        LogUtils.print(w, ":", h);
        setMeasuredDimension(w, h);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();

        if (expandDir == RIGHT_TO_LEFT) {

            //  the base component is right aligned so we ignore the overshoot
            int baseX = w - menuBaseSize;

            // Items are placed leftward from the base slot: with width 172 and base 56, baseX is
            // 116, so items 40 and 48 wide with spacing 10 land at 76–116 and 18–66.
            int currX = baseX;
            for (View altFab : menuItems) {

                int itemWidth = altFab.getMeasuredWidth();
                int itemHeight = altFab.getMeasuredHeight();

                int itemTop = (h - itemHeight) / 2;
                int itemBottom = itemTop + itemHeight;

                altFab.layout(currX - itemWidth, itemTop, currX, itemBottom);
                currX -= (itemWidth + itemSpacing);
            }

        } else {

            // Left-to-right starts after the base slot: with base 56 and spacing 10, items 40 and
            // 48 wide land at 56–96 and 106–154.
            int currX = menuBaseSize;
            for (View altFab : menuItems) {

                int itemWidth = altFab.getMeasuredWidth();
                int itemHeight = altFab.getMeasuredHeight();

                int itemTop = (h - itemHeight) / 2;
                int itemBottom = itemTop + itemHeight;

                altFab.layout(currX, itemTop, currX + itemWidth, itemBottom);
                currX += (itemWidth + itemSpacing);
            }
        }
    }

}
