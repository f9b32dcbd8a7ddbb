/*
 * A horizontal scroll view that forwards each scroll position change to one optional listener,
 * after the normal scroll handling has run.
 */
package com.pt365.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PTHorizontalScrollView extends HorizontalScrollView {
    private ScrollChangedListener scrollChangedListener;
    public PTHorizontalScrollView(Context context) {
        super(context);
    }

    public PTHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves like a plain HorizontalScrollView.
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l,t,oldl,oldt);
        }
    }
    /**
     * Only one listener is kept, and a new call replaces the previous one. Passing null stops the
     * callbacks.
     */
    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }
    public interface ScrollChangedListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
