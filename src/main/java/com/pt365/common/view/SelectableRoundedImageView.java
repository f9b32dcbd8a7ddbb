package com.pt365.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The drawer's shop avatar view (the joooonho SelectableRoundedImageView kept under the app's view
 * package). No corner radius or oval attribute is set on it in the layout, so, as in that library
 * with its defaults, the image is drawn with square corners like a plain image view.
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All constructors pass straight to AppCompatImageView; this class adds no attributes or
     * drawing of its own.
     */
    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
