package com.fenvilin.pt.delivery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的图片: 图片中线对齐文字中线, 再上移 marginBottom, 左侧留出 marginLeft
 */
public class CenteredImageSpan extends ImageSpan {
    private final float marginLeft;
    private final int marginBottom;

    public CenteredImageSpan(Drawable drawable, int verticalAlignment, float marginLeft, int marginBottom) {
        super(drawable, verticalAlignment);
        this.marginLeft = marginLeft;
        this.marginBottom = marginBottom;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fontFm.ascent + fontHeight / 2;
            // The line grows only where the image sticks out past the text, centred on the text's
            // middle. For example, ascent -30, descent 10 and a 60 px image give centre -10,
            // ascent -40 and descent 20.
            fm.ascent = Math.min(fontFm.ascent, centerY - drHeight / 2);
            fm.descent = Math.max(fontFm.descent, centerY + drHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width counts from x 0 to rect.right, so the drawable's bounds are expected to start
        // at 0.
        return (int) (rect.right + marginLeft);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text's middle is the baseline plus (descent + ascent) / 2. Subtracting half the
        // image height centres the image on it, and marginBottom lifts it further.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2 - marginBottom;
        canvas.save();
        canvas.translate(x + marginLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
