package com.pt365.common.view.photoview;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Where a PhotoView sits on screen (its rect in window coordinates) and how it shows its image,
 * so another PhotoView can open from or close to that place.
 */
public class Info {
    /** The view's rect on screen. */
    final RectF rect = new RectF();
    final ImageView.ScaleType scaleType;

    Info(RectF rect, ImageView.ScaleType scaleType) {
        // Copies the values, so later changes to the caller's RectF do not move this Info.
        this.rect.set(rect);
        this.scaleType = scaleType;
    }
}
