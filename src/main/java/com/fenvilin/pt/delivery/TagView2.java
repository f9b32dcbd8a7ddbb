/*
 * Lays out a tag made of a RippleView marker and a single-line text label side by side, with the
 * marker on the left when dir is 0 and on the right otherwise. Callers first measure candidate
 * text with one of the measure*TagWidth methods, which also store the width limit that onMeasure
 * later applies to the label. onLayout places both children and passes the marker's centre to
 * tagData, which setText and setDir also update. getAnchorPos turns that centre into parent
 * coordinates.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bugtags.library.obfuscated.bz;

public class TagView2 extends ViewGroup {

    private RippleView rippleView;
    private TextView textView;

    /**
     * 0 puts the ripple left of the text; any other value puts it on the right.
     */
    private int dir;
    private bz tagData;

    public void setData(bz data) {
        tagData = data;
    }

    public bz getData() {
        return tagData;
    }

    /**
     * 图钉高度
     */
    private int maxHeight;
    /**
     * 文案最大宽度
     */
    private int maxTextWidth;

    public TagView2(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        // Children may draw beyond this view's bounds.
        setClipChildren(false);

        tagData = new bz();

        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);
        }
        // rippleSize is read before the RippleView is built because its layout params use it.
        rippleSize = getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_size);
        maxHeight = getResources().getDimensionPixelOffset(R.dimen.btg_tag_height_max);

        if (rippleView == null) {
            rippleView = new RippleView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rippleSize, rippleSize);
            addView(rippleView, params);
        }

        requestLayout();

    }

    public int getDir() {
        return dir;
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
            tagData.Mm(text);
        }

        requestLayout();
    }

    /**
     * Measures how wide tagText would be with the ripple on the left, without changing the shown
     * text: it sets the text, measures, then restores the old text. The limit is the given width
     * minus this view's left edge and ripple width, e.g. 1080 - (200 + 40) = 840, and it is kept
     * as maxTextWidth for the next onMeasure.
     */
    public int measureRightTagWidth(String tagText, int maxW) {
        if (textView != null) {
            String tmp = (String) textView.getText();
            textView.setText(tagText);

            maxW = maxW - (getLeft() + rippleView.getWidth());

            Logger2.debug("measureRightTagWidth : getLeft: ", getLeft(),
                    " mTextView.getWidth(): ", textView.getWidth());
            Logger2.debug("maxW: ", maxW);
            measureChild(textView,
                    MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
            int measureWidth = textView.getMeasuredWidth();

            textView.setText(tmp);

            maxTextWidth = maxW;

            return measureWidth;
        }

        return 0;
    }

    public int measureLeftTagWidth(String tagText, int maxW) {
        if (textView != null) {
            String tmp = (String) textView.getText();
            textView.setText(tagText);

            // The limit here is the space left of the ripple: left edge plus width minus ripple
            // width, e.g. 500 + 300 - 40 = 760.
            maxW = getLeft() + getWidth() - rippleView.getWidth();

            Logger2.debug("measureLeftTagWidth : getWidth(): ", getWidth(), " getLeft(): ",
                    getLeft(), " mRippleView.getWidth():", rippleView.getWidth());
            Logger2.debug("maxW: ", maxW);
            measureChild(textView,
                    MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
            int measureWidth = textView.getMeasuredWidth();

            textView.setText(tmp);

            maxTextWidth = maxW;

            return measureWidth;
        }

        return 0;
    }

    /**
     * In parent coordinates: with dir 0 the x is the left edge plus half the ripple size, e.g. 100
     * + 20 = 120; otherwise it is the right edge minus that half. The y is the vertical middle.
     */
    public Point getAnchorPos() {
        Point anchor = new Point();
        if (dir == 0) {
            anchor.x = getLeft() + getAnchorOffset().x;
        } else {
            anchor.x = getRight() - getAnchorOffset().x;
        }
        anchor.y = getTop() + getMeasuredHeight() / 2;

        return anchor;
    }

    /**
     * 图钉中心位置
     */
    public Point getAnchorOffset() {
        // Half rippleSize on both axes, taken from the ripple's edge of the view.
        return new Point(rippleSize / 2, rippleSize / 2);
    }

    public void setRippleDrawables(int centerres, int pulseres) {
        if (rippleView != null) {
            rippleView.setDrawables(getResources().getDrawable(centerres), getResources()
                    .getDrawable(pulseres));
        }

        requestLayout();
    }

    private int leftBackground;
    private int rightBackground;
    private int rippleSize;

    /**
     * Stores both and applies the one that matches the current dir; setDir reapplies it on each
     * change. A resource id of 0 clears the background.
     */
    public void setBackgroundResources(int left, int right) {
        leftBackground = left;
        rightBackground = right;
        textView.setBackgroundResource(dir == 0 ? leftBackground : rightBackground);

        requestLayout();
    }

    public void setDir(int dir) {
        this.dir = dir;
        textView.setBackgroundResource(dir == 0 ? leftBackground : rightBackground);
        tagData.fn(dir);
    }

    public void toggleDir() {
        // Flips between 0 and 1; any non-zero dir becomes 0.
        setDir(dir == 0 ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int ws = MeasureSpec.getSize(widthMeasureSpec);

        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int hs = MeasureSpec.getSize(heightMeasureSpec);

        Logger2.debug("onMeasure: wm:", wm, " ws: ", ws, " hm:", hm, " hs:", hs);

        // The ripple gets the parent's width spec and at most maxHeight in height.
        if (rippleView != null) {
            measureChild(rippleView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));
        }
        if (textView != null && rippleView != null) {
            // Until a measure*TagWidth call sets maxTextWidth it is 0, so the label is measured
            // with at most zero width.
            measureChild(textView,
                    MeasureSpec.makeMeasureSpec(maxTextWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }

        if (rippleView != null && textView != null) {
            // Width is the sum of both children; height follows the label alone.
            setMeasuredDimension(
                    rippleView.getMeasuredWidth() + textView.getMeasuredWidth(),
                    textView.getMeasuredHeight());

            Logger2.debug("measure result: mw: ", getMeasuredWidth(), " mh: ",
                    getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public RippleView getRippleView() {
        return rippleView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Logger2.debug("onLayout: changed: ", changed, " l:", l, " t:", t, " r:", r,
                " b: ", b);

        int tw = textView.getMeasuredWidth();
        int th = textView.getMeasuredHeight();

        Logger2.debug("tw:", tw, " th:", th);

        int rw = rippleView.getMeasuredWidth();
        int rh = rippleView.getMeasuredHeight();

        // The ripple is centred on the vertical middle: with height 60 and ripple height 40 it
        // spans 10 to 50.
        int mid = getMeasuredHeight() / 2;

        Logger2.debug("rw:", rw, " rh:", rh);

        if (dir == 0) {
            rippleView.layout(0, mid - rh / 2, rw, mid - rh / 2 + rh);
            // Passes the ripple centre, x then y, to tagData; in the right-side case x is shifted
            // by the text width.
            tagData.Kkkkkkkkkkkkkkkk(rw / 2).Kkkkkkkkkkkkkkk(mid);
            textView.layout(rw, 0, rw + tw, th);
        } else {
            rippleView.layout(tw, mid - rh / 2, tw + rw, mid - rh / 2 + rh);
            tagData.Kkkkkkkkkkkkkkkk(rw / 2 + tw).Kkkkkkkkkkkkkkk(mid);
            textView.layout(0, 0, tw, th);
        }
    }
}
