/*
 * A horizontal ViewGroup that keeps an ordered list of menu item views and reveals them by
 * animation rather than by layout. onLayout places every item at the same x (the base slot), and
 * expand() then spreads them out with translationX animations in the chosen direction, while
 * collapse() animates them back to their laid-out slot. Size comes from the shared static
 * dimensions read in init(): base size plus overshoot plus each item's width and spacing, computed
 * both in onMeasure and in updateExpectedSize for callers that need the size before a layout pass.
 * The expanded flag makes repeated expand or collapse calls no-ops.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;

 public class ExpandableFabView extends ViewGroup {

    /**
     * Static, so every instance shares these values and each constructor call overwrites them with
     * the same dimension resources; in edit mode they stay at whatever they held before.
     */
    public static int menuBaseSize;
    public static int itemSpacing;
    public static int itemOvershoot;

    public static final int RIGHT_TO_LEFT = 1;
    public static final int LEFT_TO_RIGHT = 0;

    /**
     * Only RIGHT_TO_LEFT and LEFT_TO_RIGHT are handled; any other value makes expand() move
     * nothing and onLayout use the left-aligned branch.
     */
    protected int expandDir = RIGHT_TO_LEFT;

    protected ArrayList<View> menuItems = new ArrayList<>();
    protected boolean expanded;
    protected int expectedWidth;
    protected int expectedHeight;

    public ExpandableFabView(Context context) {
        this(context, null);
    }


    public ExpandableFabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        if (isInEditMode()) return;

        menuBaseSize = getResources().getDimensionPixelOffset(FabMenuResIds.dimen.btg_fab_menu_base_size);
        itemSpacing = getResources().getDimensionPixelOffset(FabMenuResIds.dimen.btg_fab_menu_item_spacing);
        itemOvershoot = getResources().getDimensionPixelOffset(FabMenuResIds.dimen.btg_fab_menu_item_overshoot);
    }

    /**
     * Changes the expand direction of the menu
     */
    public void setExpandDir(int expandDir) {

        this.expandDir = expandDir;

        requestLayout();
    }

    /**
     * Adds this item to the menu
     */
    public void addMenuItem(View menuItem, ViewGroup.LayoutParams params) {

        // The list keeps insertion order, which sets the order in which items are offset and laid
        // out.
        menuItems.add(menuItem);

        addView(menuItem, params);
        // Recomputes the expected size straight away so getExpectedWidth and getExpectedHeight
        // include the new item without waiting for a layout pass.
        updateExpectedSize();
    }

    public View getMenuItem(int index) {

        // Out-of-range indexes, negative included, return null instead of throwing.
        if ((index >= 0) && (index < menuItems.size())) return menuItems.get(index);

        return null;
    }

    public void clearMenuItems() {

        menuItems.clear();
        removeAllViews();
    }


    /**
     * Expand the menu
     */
    public void expand() {
        if (expanded) return;

        if (expandDir == RIGHT_TO_LEFT) {
            int dx = 0;
            for (View altFab : menuItems) {

                // Offsets accumulate leftward, so each item clears all the ones before it: with
                // spacing 10 and widths 40 and 48, the targets are -50 and -108.
                dx -= (itemSpacing + altFab.getMeasuredWidth());
                PropertyAnimator moveAnimator = PropertyAnimator.ofFloat(altFab, "translationX", 0, dx);
                moveAnimator.setDuration(200).setInterpolator(new OvershootInterpolator());
                moveAnimator.start();
                PropertyAnimator rotateAnimator = PropertyAnimator.ofFloat(altFab, "rotation", 0, -360);
                rotateAnimator.setDuration(100);
                rotateAnimator.start();
            }
        } else if (expandDir == LEFT_TO_RIGHT) {
            // The first item starts past the base slot; with base 56, spacing 10 and widths 40 and
            // 48, the targets are 66 and 116.
            int dx = menuBaseSize + itemSpacing;
            for (View altFab : menuItems) {

                PropertyAnimator moveAnimator = PropertyAnimator.ofFloat(altFab, "translationX", 0, dx);
                moveAnimator.setDuration(200).setInterpolator(new OvershootInterpolator());
                moveAnimator.start();
                PropertyAnimator rotateAnimator = PropertyAnimator.ofFloat(altFab, "rotation", 0, 360);
                rotateAnimator.setDuration(100);
                rotateAnimator.start();
                dx += (altFab.getMeasuredWidth() + itemSpacing);
            }
        }
        expanded = true;
    }

    /**
     * Collapse the menu
     */
    public void collapse() {
        if (!expanded) return;

        for (View altFab : menuItems) {

            PropertyAnimator rotateAnimator = PropertyAnimator.ofFloat(altFab, "rotation", 0);
            rotateAnimator.setDuration(100);
            rotateAnimator.start();
            PropertyAnimator moveAnimator = PropertyAnimator.ofFloat(altFab, "translationX", 0);
            // The delay matches the 100 ms rotation, so items stop spinning before they slide
            // back.
            moveAnimator.setDuration(100).setStartDelay(100);
            moveAnimator.start();
        }
        expanded = false;
    }

    /**
     * Measure the expected size of the menu according to the collection of items
     */
    public void updateExpectedSize() {


        //  width of the view is the base component + the first margin
        expectedWidth = menuBaseSize + itemOvershoot;

        //  Now we need to sum up the measured values of all the menu items + the item spacing

        int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets each item report its natural size whatever the parent would allow.
        int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (View altFab : menuItems) {

            //  kick off the measure routine ourselves because this method might get called before the child views
            //  are actually measured

            measureChild(altFab, wSpec, hSpec);
            int itemWidth = altFab.getMeasuredWidth();
            LogUtils.log("w:", itemWidth);

            // With base 56, overshoot 8, spacing 10 and item widths 40 and 48, the width is 64 +
            // 50 + 58 = 172.
            expectedWidth += (itemWidth + itemSpacing);
            // Keeps the largest item height seen, since items are centred vertically in one row.
            expectedHeight = Math.max(expectedHeight, altFab.getMeasuredHeight());
        }
    }

    public int getExpectedHeight() {
        return expectedHeight;
    }

    public int getExpectedWidth() {
        return expectedWidth;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are measured first so their measured widths are current before they are summed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int w = menuBaseSize + itemOvershoot;
        int h = 0;

        for (View altFab : menuItems) {

            w += (altFab.getMeasuredWidth() + itemSpacing);
            h = Math.max(h, altFab.getMeasuredHeight());
        }
        LogUtils.log(w, ":", h);
        // Reports the summed size directly, without reconciling it with the specs the parent
        // passed in.
        setMeasuredDimension(w, h);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();

        if (expandDir == RIGHT_TO_LEFT) {
            //  the base component is right aligned so we ignore the overshoot
            int baseX = w - menuBaseSize;

            // currX is never advanced, so every item is laid out in the same slot and only
            // expand()'s translations separate them.
            int currX = baseX;
            for (View altFab : menuItems) {

                int itemWidth = altFab.getMeasuredWidth();
                int itemHeight = altFab.getMeasuredHeight();

                // Centres each item vertically; an item taller than the view gets a negative top.
                int itemTop = (h - itemHeight) / 2;
                int itemBottom = itemTop + itemHeight;

                altFab.layout(currX, itemTop, currX + itemWidth, itemBottom);
            }
        } else {
            // The left-to-right branch stacks all items at x = 0, and expand() shifts them right
            // past the base slot.
            int currX = 0;
            for (View altFab : menuItems) {

                int itemWidth = altFab.getMeasuredWidth();
                int itemHeight = altFab.getMeasuredHeight();

                int itemTop = (h - itemHeight) / 2;
                int itemBottom = itemTop + itemHeight;

                altFab.layout(currX, itemTop, currX + itemWidth, itemBottom);
            }
        }
    }
}
