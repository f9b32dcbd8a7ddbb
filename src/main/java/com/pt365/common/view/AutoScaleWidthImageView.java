/*
 * Sizes the image so it fills the width it is offered and takes its height from the drawable's
 * aspect ratio; without a drawable, normal ImageView measuring applies.
 */
package com.pt365.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import android.support.v7.widget.AppCompatImageView;

public class AutoScaleWidthImageView extends AppCompatImageView {
    public AutoScaleWidthImageView(Context context) {
        super(context);
    }

    public AutoScaleWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // height follows the drawable's aspect ratio, rounded up
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 300 with a 200×100 drawable gives ceil(300 × 100 / 200) =
            // 150. The measure mode is ignored, so the height can exceed what the parent allows.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }//end func onMeasure
}
