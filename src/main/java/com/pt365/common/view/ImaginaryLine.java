/*
 * Draws a dashed line through the middle of the view, either vertically (orientation 1) or
 * horizontally (any other value). The paint is set up once, either from constructor arguments or
 * from XML attributes. The path is built lazily in onDraw from the measured size and kept until
 * the next layout clears it.
 */
package com.pt365.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
/**
 * 虚线控件
 */
public class ImaginaryLine extends View {
    private Paint paint;
    private Path path;
    private int orientation;

    /**
     * Constructor for building the view in code. The lengths, line width and colour are used as
     * given, in pixels.
     */
    public ImaginaryLine(Context context, int orientation, int lineWidth, int lineColor, float solidLength, float blankLength) {
        super(context);
        this.orientation = orientation;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);        //画笔
        paint.setColor(lineColor);               //颜色
        paint.setStyle(Paint.Style.STROKE);                        //画虚线  style为STROKE
        paint.setStrokeWidth(lineWidth);                                  //线的宽度
        // Dashes alternate between solidLength drawn and blankLength empty, with the pattern
        // starting at the path's origin.
        DashPathEffect effects = new DashPathEffect(new float[]{solidLength, blankLength}, 0);    //画笔效果

        paint.setPathEffect(effects);
    }

    public ImaginaryLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ImaginaryLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.ImaginaryLine);
        int lineColor = typedArray.getColor(2,
                Color.parseColor("#CACACA"));        //默认颜色
        // Attribute defaults are raw pixel values: a 10px line and 5px dashes and gaps.
        float lineWidth = typedArray.getDimension(4, 10);//线的宽度
        float solidLength =
                typedArray.getDimension(0, 5);//实线的长度
        float blankLength =
                typedArray.getDimension(1, 5);//空白的长度
        // The default of 2 is not 1, so the line is horizontal.
        orientation = typedArray.getInteger(3, 2);//横向还是纵向
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);        //画笔
        paint.setColor(lineColor);               //颜色
        paint.setStyle(Paint.Style.STROKE);                        //画虚线  style为STROKE
        paint.setStrokeWidth(lineWidth);                                  //线的宽度
        DashPathEffect effects = new DashPathEffect(new float[]{solidLength, blankLength}, 0);    //画笔效果

        paint.setPathEffect(effects);
    }

    @Override
    public void layout(@NonNull int l, @NonNull int t, @NonNull int r, @NonNull int b) {
        super.layout(l, t, r, b);
        // Emptying the path here makes the next onDraw rebuild it with the new size. Without this
        // step the line would keep its old length after a resize.
        if (path != null) {
            path.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path == null) {
            path = new Path();
        }
        // The path is only rebuilt while it is empty, so repeated draws reuse the same geometry.
        if (path.isEmpty()) {
            if (orientation == 1) {
                // The vertical line runs through the horizontal centre from top to bottom. The
                // horizontal line below runs through the vertical centre.
                path.moveTo(getMeasuredWidth() / 2, 0);                            //竖线
                path.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
            } else {
                path.moveTo(0, getMeasuredHeight() / 2);                            //横线
                path.lineTo(getMeasuredWidth(), getMeasuredHeight() / 2);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Only the colour changes here, and the cached path and dash pattern are kept.
     */
    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}//end class
