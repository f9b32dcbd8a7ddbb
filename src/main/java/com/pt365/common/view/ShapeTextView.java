/*
 * A text view whose background is a GradientDrawable built from XML attributes and rebuilt by the
 * setters. initAttributes reads the colours, stroke and radii, then calls updateBackground.
 * updateBackground chooses a gradient, solid or outline fill and applies either per-corner or
 * uniform rounding. Each setter changes state and rebuilds the background, except setStrokeColor,
 * which waits for the next rebuild.
 */
package com.pt365.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;
import android.support.annotation.Nullable;
import com.fenvilin.pt.delivery.R;
public class ShapeTextView extends AppCompatTextView {
    @TagType
    private int tagType;
    private int color;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private int[] gradientColors;

    /**
     * This constructor reads no attributes and sets no background. The fields keep their Java
     * defaults until a setter calls updateBackground.
     */
    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public ShapeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        tagType = typedArray.getInt(8, TagType.SOLID);
        color = typedArray.getColor(2,
                getResources().getColor(R.color.mainFontColor));
        strokeColor = typedArray.getColor(6, Color.WHITE);
        strokeWidth = (int) typedArray.getDimension(7, 1);
        int startColor = typedArray.getColor(5, Color.WHITE);
        int endColor = typedArray.getColor(3, Color.WHITE);
        cornerRadius = typedArray.getDimension(4, 10);
        // -1 marks a corner radius that was not set. Per-corner rounding is used only when all
        // four corners have a value.
        topLeftRadius = typedArray.getDimension(9, -1);
        topRightRadius = typedArray.getDimension(10, -1);
        bottomRightRadius = typedArray.getDimension(1, -1);
        bottomLeftRadius = typedArray.getDimension(0, -1);
        typedArray.recycle();

        // White doubles as "no gradient". A gradient is kept only if the start colour is not
        // white, and the end colour may still be white.
        if (startColor != Color.WHITE) {
            gradientColors = new int[] {startColor, endColor};
        }

        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();

        switch (tagType) {
            case TagType.SOLID:
                // A gradient replaces the solid colour and skips the stroke entirely.
                if (gradientColors != null) {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            gradientColors);
                    break;
                }
                gradientDrawable.setColor(color);
                // White also means "no stroke" in solid mode.
                if (strokeColor != Color.WHITE) {
                    gradientDrawable.setStroke(strokeWidth, strokeColor);
                }
                break;
            case TagType.STROKE:
                // Stroke mode draws only an outline in the main colour, with no fill.
                gradientDrawable.setStroke(strokeWidth, color);
                break;
            default:
                break;
        }
        if (topLeftRadius != -1 && topRightRadius != -1 && bottomRightRadius != -1
                && bottomLeftRadius != -1) {
            // GradientDrawable takes an x and y radius for each corner, in the order top-left,
            // top-right, bottom-right, bottom-left.
            float[] radii =
                    new float[] {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                            bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
            gradientDrawable.setCornerRadii(radii);
        } else {
            gradientDrawable.setCornerRadius(cornerRadius);
        }

        // A new drawable replaces the background on every update, so earlier settings do not carry
        // over except through the fields.
        setBackgroundDrawable(gradientDrawable);
    }

    public void setTagColor(int color) {
        setTagTypeAndColor(tagType, color);
    }

    public void setTagTypeAndColor(@TagType int type, int color) {
        tagType = type;
        this.color = color;
        updateBackground();
    }

    public void setTagType(@TagType int type) {
        tagType = type;
        updateBackground();
    }

    /**
     * Passing null colours returns the solid type to its single fill colour.
     */
    public void setTagTypeAndColors(@TagType int type, int[] colors) {
        tagType = type;
        gradientColors = colors;
        updateBackground();
    }

    public void setTagColors(int[] colors) {
        setTagTypeAndColors(tagType, colors);
    }

    /**
     * The stored colour only shows up at the next updateBackground call, which happens through one
     * of the tag setters.
     */
    public void setStrokeColor(int color, int width) {
        strokeColor = color;
    }

    /**
     * Values for tagType. SOLID fills the shape, and STROKE outlines it with the tag colour.
     */
    public @interface TagType {
        //实体
        int SOLID = 0;
        //描边
        int STROKE = 1;
    }
}
