package com.pt365.common.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件（大图浏览）：enable() 后支持双指缩放；getInfo() 记录自身在屏幕上的位置，
 * setOriginalUrl(info) 从该位置放大打开，zoomOutTo(info, end) 缩回该位置后执行 end。
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;

    /**
     * Length in milliseconds of both the opening and the closing animation.
     */
    private int animaDuring = 340;
    private boolean zoomEnabled;
    private float scale = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps to 1..3 and applies only the clamped step. At scale 2.5, a factor of 1.6
                // gives 3, and the matrix gets 1.2.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    /** Turns pinch zooming on. */
    public void enable() {
        zoomEnabled = true;
    }

    public void setAnimaDuring(int during) {
        this.animaDuring = during;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With two fingers the parent is told not to intercept, so a scrolling or paging parent
        // can't take the pinch, and the event is consumed here.
        if (zoomEnabled && event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
            scaleDetector.onTouchEvent(event);
            return true;
        }
        if (zoomEnabled) {
            // Single-pointer events still reach the detector so it sees each gesture's down and
            // up.
            scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void applyZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Back at 1x the pinch matrix is dropped, so the next pinch starts from the plain fit.
        if (scale <= 1f) {
            zoomMatrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // FIT_CENTER as the base, the pinch on top of it.
        Matrix base = new Matrix();
        base.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        base.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(base);
    }

    /** This view's place on screen. */
    public Info getInfo() {
        int[] location = new int[2];
        // Window coordinates; rects are only comparable between views in the same window.
        getLocationInWindow(location);
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        return new Info(rect, getScaleType());
    }

    /** Opens from the place info describes: starts there and grows to this view's own place. */
    public void setOriginalUrl(final Info from) {
        if (from == null) {
            return;
        }
        // Posted so the view has its size and place before they are read.
        post(new Runnable() {
            @Override
            public void run() {
                RectF own = getInfo().rect;
                // A zero size would divide by zero below, so the open animation is skipped.
                if (own.width() == 0 || own.height() == 0) {
                    return;
                }
                // A top-left pivot lets the translation be just the difference of the two rects'
                // left and top edges. Example: opening from a 100x100 rect at (20, 300) into a
                // 1080x1920 view at (0, 0) starts at scale 0.093 x 0.052, shifted by 20 and 300.
                setPivotX(0);
                setPivotY(0);
                setScaleX(from.rect.width() / own.width());
                setScaleY(from.rect.height() / own.height());
                setTranslationX(from.rect.left - own.left);
                setTranslationY(from.rect.top - own.top);
                animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                        .setDuration(animaDuring).start();
            }
        });
    }

    /** Shrinks back to the place info describes, then runs end. */
    public void zoomOutTo(Info to, final Runnable end) {
        RectF own = getInfo().rect;
        // With no target or no size, end still runs, at once and without animation.
        if (to == null || own.width() == 0 || own.height() == 0) {
            if (end != null) {
                end.run();
            }
            return;
        }
        // The pinch is undone first so the shrink animates the fitted image.
        scale = 1f;
        applyZoom();
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(to.rect.width() / own.width()).scaleY(to.rect.height() / own.height())
                .translationX(getTranslationX() + to.rect.left - own.left)
                .translationY(getTranslationY() + to.rect.top - own.top)
                .setDuration(animaDuring)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (end != null) {
                            end.run();
                        }
                    }
                }).start();
    }
}
