/*
 * Draws a circular progress ring with the value and a "%" sign in the middle, and animates the
 * ring from 0 up to whatever value setProgress receives. initPaints runs from every constructor
 * and reads the XML attributes. onLayout then fits a centred square into the view and builds the
 * gradient shaders from that square. onDraw paints a full background circle, the progress arc and
 * the text, and it shows nothing while animatedProgress is negative. Each progress update from the
 * animator redraws the view.
 */
package com.pt365.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.R;
public class CircleProgress extends View {
    private Paint backgroundPaint, progressPaint;
    private Paint textPaint, percentPaint;
    /**
     * progress holds the requested value, and animatedProgress holds the value currently drawn.
     * textSize is the number size in pixels and is also used to raise the "%" sign.
     */
    private int textBaseline, progress, contentPadding = 10, animatedProgress = 0, textSize = 20;
    private RectF progressRect;
    private boolean drawPercentText = true;
    private boolean useCustomColor ;

    public CircleProgress(Context context) {
        super(context);
        initPaints(null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs);
    }

    private void initPaints(AttributeSet attrs) {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(dpToPx(getContext(), 9));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.orangeFontColor));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStrokeWidth(dpToPx(getContext(), 9));
        backgroundPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.mainFontColor));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(5);

        percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setColor(ContextCompat.getColor(getContext(), R.color.grayFontColor));
        percentPaint.setStrokeWidth(2);
        percentPaint.setTextSize(50);
        percentPaint.setTextAlign(Paint.Align.LEFT);

        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgress);
            // If attributes are supplied, the drawn value starts at -1 unless the layout sets one,
            // which keeps the view blank until setProgress runs. A view built in code starts at 0
            // and shows "0%".
            animatedProgress = typedArray.getInt(3, -1);

            contentPadding =
                    typedArray.getDimensionPixelOffset(0, 10);
            textSize = typedArray.getDimensionPixelOffset(4, 20);
            useCustomColor=typedArray.getBoolean(1, false);
            // A custom colour keeps this flat fill, because onLayout only installs its gradient
            // shader when useCustomColor is false.
            if(useCustomColor){
                progressPaint.setColor(Color.parseColor("#f69249"));
            }
            int guideTextSize = typedArray.getDimensionPixelOffset(2, 20);
            percentPaint.setTextSize(guideTextSize);

            typedArray.recycle();
        }
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The rect is created once and then resized in place on each layout.
        if (progressRect == null) {
            progressRect = new RectF();
        }

        int width = getWidth();
        int height = getHeight();
        int rectWH;

        // The ring's square side equals the shorter dimension minus padding on both sides, and the
        // square is centred along the longer axis. For example, a 200×100 view with padding 10
        // gives a side of 80, left 60 and top 10.
        if (width < height) {
            rectWH = width - contentPadding * 2;

            progressRect.left = contentPadding;
            progressRect.top = (height - rectWH) / 2;
        } else if (width > height) {
            rectWH = height - contentPadding * 2;

            progressRect.left = (width - rectWH) / 2;
            progressRect.top = contentPadding;
        } else {
            rectWH = width - contentPadding * 2;

            progressRect.left = contentPadding;
            progressRect.top = contentPadding;
        }

        progressRect.right = progressRect.left + rectWH;
        progressRect.bottom = progressRect.top + rectWH;

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The text is centred vertically in the view. With height 100, top -20 and bottom 5, the
        // baseline is (100 - 5 - 20) / 2 + 20 = 57.
        textBaseline = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;

        int radius = (int)(rectWH / 2);

        // A view too small for a positive radius still gets a usable gradient radius of 100dp.
        if (radius<=0)
        {
            radius = (int) DensityUtils.dpToPx(getContext(),100);
        }

        // The shaders are rebuilt on every layout so that their centre follows the ring's current
        // position.
        RadialGradient radialGradient = new RadialGradient(
                progressRect.centerX(),
                progressRect.centerY(), radius,
                Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(radialGradient);
        if(!useCustomColor){
            RadialGradient gradient = new RadialGradient(progressRect.centerX(), progressRect.centerY(), radius, Color.parseColor("#ec5120"), Color.parseColor("#fe5722"), Shader.TileMode.CLAMP);
            progressPaint.setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animatedProgress >= 0) {
            canvas.drawArc(progressRect, 0, 360f, false, backgroundPaint);
            // The arc starts at 12 o'clock (-90°) and sweeps clockwise by the percentage of a full
            // turn. A value of 50 sweeps 180°.
            canvas.drawArc(progressRect, -90, animatedProgress / 100f * 360f, false, progressPaint);

            if (drawPercentText) {
                canvas.drawText(String.valueOf(animatedProgress), progressRect.centerX(),
                        textBaseline, textPaint);
                float percentWidth = textPaint.measureText(String.valueOf(animatedProgress));
                // The "%" starts at the right edge of the centred number and sits half a textSize
                // above its baseline. That offset uses the textSize field, which setTextSize
                // leaves unchanged.
                canvas.drawText("%", progressRect.centerX() + percentWidth / 2,
                        textBaseline - textSize / 2, percentPaint);
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 9dp at density
        // 1.5 is 13.5 + 0.5, which gives 14.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Each call starts a new animation from 0, even when the same value is already shown.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        animateProgress(this.progress);
    }

    private void animateProgress(int value) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, value);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every animation frame overwrites the drawn value and requests a redraw. The
                // sweep takes 2 seconds at a linear rate.
                animatedProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.start();
    }

    /**
     * set whether the percent will be drawn ,default with true
     */
    public void setDrawPercentText(boolean drawPercentText) {
        this.drawPercentText = drawPercentText;
    }

    public int getProgress() {
        return progress;
    }
    public void setTextSize(float textSize) {
        // The size is taken as sp and converted to pixels, so it follows the user's font scale.
        int textSize2= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getContext().getResources().getDisplayMetrics()
        );
        textPaint.setTextSize(textSize2);
        invalidate();
    }
}
