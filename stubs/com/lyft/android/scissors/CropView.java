// Stand-in for lyft scissors com.lyft.android.scissors.CropView (not served): an image view with a crop viewport that can be panned, zoomed and cropped.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap behind a viewport that spans the view's width and is width * ratio tall,
 * centred vertically; the rest is dimmed. The bitmap always covers the viewport: one finger
 * moves it, two fingers zoom it (up to 10 times the covering scale). crop() returns the part
 * under the viewport.
 */
public class CropView extends ImageView {
    private static final float MAX_ZOOM = 10f;

    private final Paint overlayPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF viewport = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float viewportRatio = 1f;
    private float minScale = 1f;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    /**
     * The library's cropview* layout attributes are not read here; the viewport ratio, maximum
     * zoom and overlay colour keep the fixed values in this class.
     */
    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        overlayPaint.setColor(0xC8000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
    }

    /**
     * @param ratio viewport height divided by its width
     */
    public void setViewportRatio(float ratio) {
        this.viewportRatio = ratio;
        layoutViewport();
    }

    /**
     * The library's extensions() for loading and cropping images is absent here; bitmaps arrive
     * only through setImageBitmap.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        layoutViewport();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutViewport();
    }

    /**
     * Places the viewport and fits the bitmap to cover it, centred.
     */
    private void layoutViewport() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float vpWidth = width;
        float vpHeight = width * (viewportRatio > 0 ? viewportRatio : 1f);
        if (vpHeight > height) {
            vpWidth = vpWidth * height / vpHeight;
            vpHeight = height;
        }
        viewport.set((width - vpWidth) / 2f, (height - vpHeight) / 2f, (width + vpWidth) / 2f, (height + vpHeight) / 2f);
        matrix.reset();
        if (bitmap != null) {
            minScale = Math.max(vpWidth / bitmap.getWidth(), vpHeight / bitmap.getHeight());
            scale = minScale;
            matrix.postScale(scale, scale);
            matrix.postTranslate(viewport.centerX() - bitmap.getWidth() * scale / 2f,
                    viewport.centerY() - bitmap.getHeight() * scale / 2f);
        }
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Moves the bitmap back so that it covers the whole viewport.
     */
    private void keepCovered() {
        if (bitmap == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.left > viewport.left) {
            dx = viewport.left - bounds.left;
        } else if (bounds.right < viewport.right) {
            dx = viewport.right - bounds.right;
        }
        if (bounds.top > viewport.top) {
            dy = viewport.top - bounds.top;
        } else if (bounds.bottom < viewport.bottom) {
            dy = viewport.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovered();
                }
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewport.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), viewport.top, overlayPaint);
        canvas.drawRect(0, viewport.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, viewport.top, viewport.left, viewport.bottom, overlayPaint);
        canvas.drawRect(viewport.right, viewport.top, getWidth(), viewport.bottom, overlayPaint);
    }

    /**
     * The part of the bitmap under the viewport, at the viewport's size in pixels, or null when
     * there is no bitmap or no viewport yet.
     */
    public Bitmap crop() {
        if (bitmap == null || viewport.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(Math.round(viewport.width()), Math.round(viewport.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix cropMatrix = new Matrix(matrix);
        cropMatrix.postTranslate(-viewport.left, -viewport.top);
        canvas.drawBitmap(bitmap, cropMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
