/*
 * A SeekBar that only starts a drag when the press lands on the thumb, reports completion when
 * released past progress 85, and always snaps back to zero on release. SlideView binds the
 * listener and itself through bindSlideListener.
 */
package com.pt365.common.view.slideview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v7.widget.AppCompatSeekBar;

public class Slider extends AppCompatSeekBar {

    private Drawable thumbDrawable;
    private SlideView.OnSlideCompleteListener completeListener;
    private SlideView slideView;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        thumbDrawable = thumb;
        super.setThumb(thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // A press outside the thumb returns false, so taps on the track neither move the thumb
            // nor consume the gesture.
            if(!thumbDrawable.getBounds().contains((int)event.getX(), (int)event.getY())){
                return false;
            }
            // Keeps a scrolling parent from taking over the drag; ACTION_UP releases the hold
            // again.
            getParent().requestDisallowInterceptTouchEvent(true);
            super.onTouchEvent(event);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            // Progress of 86 or more fires the listener, and 85 does not. ACTION_UP is not passed
            // to super.
            if(getProgress() > 85 && completeListener != null)
                completeListener.onSlideComplete(slideView);
            getParent().requestDisallowInterceptTouchEvent(false);
            setProgress(0);
        }
        else{
            super.onTouchEvent(event);
        }
        return true;
    }

    void bindSlideListener(SlideView.OnSlideCompleteListener listener, SlideView view){
        completeListener = listener;
        slideView = view;
    }

    @Override
    public Drawable getThumb() {
        // SeekBar.getThumb exists only from API 16, so older versions return the drawable cached
        // in setThumb.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return super.getThumb();
        else
            return thumbDrawable;
    }
}
