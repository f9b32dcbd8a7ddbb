package com.pt365.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenvilin.pt.delivery.R;

/**
 * 圆环进度（接单倒计时）：灰色底环上按 progress / max 画出橙色圆弧，从顶部顺时针
 */
public class CircleSeekBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Raised by setProgressAndAnimate but never lowered here.
     */
    private int max = 100;
    private float progress;
    /**
     * Cancelled before any new value is set, so a running animation cannot overwrite it.
     */
    private ValueAnimator animator;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 6dp wide.
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.orangeFontColor));
    }

    /**
     * Clamped to 0..max, without animation. With max 100, 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /**
     * Sets progress; a value above the current maximum becomes the maximum (a full ring). With
     * animate the arc grows to it over 300 ms.
     */
    public void setProgressAndAnimate(int progress, boolean animate) {
        // Raising max makes the ring full. With max 100, progress 120 sets max to 120.
        if (progress > max) {
            max = progress;
        }
        if (!animate) {
            setProgress(progress);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the value currently drawn, which is wherever a cancelled animation left off.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleSeekBar.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by half the stroke so the stroke stays inside the view, centred in the
        // largest square that fits.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // In a 200x100 view with a 12px stroke, size is 100 and the rect spans x 56..144 and y
        // 6..94.
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(rect, 0, 360, false, backgroundPaint);
        // The guard avoids dividing by zero.
        if (max > 0) {
            // -90 degrees is the top, and a positive sweep runs clockwise.
            canvas.drawArc(rect, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
