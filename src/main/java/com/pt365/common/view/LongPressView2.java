/*
 * Handles its own touch stream to turn a press held for 500 ms into a long click;
 * super.dispatchTouchEvent is never called, so there is no ordinary click path. While pressed it
 * shows a pressed drawable, blocks parent interception and disables the shared
 * AppSession.swipeRefreshLayout, which PartFragmentP111Grab sets. Moving past the slop, lifting,
 * cancelling or the long press firing each undo these. colorVal holds the background to restore,
 * and flag keeps the pressed drawable from overwriting it.
 */
package com.pt365.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.pt365.common.AppSession;
import com.fenvilin.pt.delivery.R;

/**
 * 长按事件view
 */

public class LongPressView2 extends Button {
    private int mLastMotionX;
    private int mLastMotionY;
    private boolean isMoved;
    /**
     * Movement allowance in pixels. The test is strict, so a 20 px drift still counts as a press,
     * but 21 px cancels it.
     */
    private static final int TOUCH_SLOP = 20;
    private int colorVal = R.drawable.common_orange_btn;
    /**
     * True from ACTION_DOWN until the press ends by moving, lifting or cancelling. While it is
     * true, setBackgroundResource changes the look without touching colorVal.
     */
    private boolean flag = false;

    public LongPressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LongPressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setColorVal(int colorVal) {
        this.colorVal = colorVal;
        setBackgroundResource(this.colorVal);
    }

    public LongPressView2(Context context) {
        this(context, null);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;
                // Set before the pressed background is applied, so that drawable is not saved as
                // the colour to restore.
                flag = true;
                //按下时的背景色
                setBackgroundResource(R.drawable.common_btn1);
                //禁止父控件拦截事件，并启动计时器，等待绑定长按事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // AppSession.swipeRefreshLayout must already be set by the fragment before the
                // first touch.
                AppSession.swipeRefreshLayout.setEnabled(false);
                postDelayed(mLongPressRunnable, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                // Checked once per gesture; after the slop is exceeded, later moves are ignored
                // until the next ACTION_DOWN.
                if (!isMoved) {
                    final int deltaX = mLastMotionX - x;
                    final int deltaY = mLastMotionY - y;
                    //如果移动距离超过误差值，说明是滑动view的事件，通知父控件进行拦截处理
                    if (Math.abs(deltaX) > TOUCH_SLOP || Math.abs(deltaY) > TOUCH_SLOP) {
                        isMoved = true;
                        //重置背景色
                        setBackgroundResource(this.colorVal);
                        flag = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        AppSession.swipeRefreshLayout.setEnabled(true);
                        //清掉runnable
                        removeCallbacks(mLongPressRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundResource(this.colorVal);
                flag = false;
                //通知父控件不拦截事件,这一点很重要，如果不处理，父控件会收不到点击事件
                getParent().requestDisallowInterceptTouchEvent(false);
                AppSession.swipeRefreshLayout.setEnabled(true);
                //清掉runnable
                removeCallbacks(mLongPressRunnable);
                break;
        }
        // Consumes every event so the whole gesture stays with this view.
        return true;
    }

    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // flag is still true here, so restoring colorVal leaves it unchanged.
            setBackgroundResource(colorVal);
            getParent().requestDisallowInterceptTouchEvent(false);
            AppSession.swipeRefreshLayout.setEnabled(true);
            performLongClick();
        }
    };

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (!flag)
            this.colorVal = resid;
    }
}
