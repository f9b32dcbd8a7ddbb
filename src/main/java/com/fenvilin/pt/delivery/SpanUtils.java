/*
 * Builds styled text for TextViews: a clickable colored range, colored substrings, or an icon
 * replacing a marker substring. Each method finds its target with indexOf, so only the first
 * occurrence of a substring is styled. ColorClickableSpan and ClickListener carry the click color
 * and callback for setClickSpan.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.support.annotation.NonNull;

/**
 * 文案处理工具类
 */
public class SpanUtils {
    /**
     * 对文案中的字符进行可点击设置
     */
    public static SpannableStringBuilder setClickSpan(String content, String clickText, int color, ClickListener listener) {
        // clickText must occur in content; otherwise start is −1 and setSpan rejects the range.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        int start = content.indexOf(clickText);
        int end = start + clickText.length();
        spannableString.setSpan(new ColorClickableSpan(color, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 对文案中的字符进行染色处理
     */
    public static SpannableString setColorSpans(@NonNull String content, int color, @NonNull String... spans) {
        SpannableString spannableString = new SpannableString(content);
        if (spans.length == 0)
            return spannableString;
        for (String span : spans) {
            // A null span becomes "", which indexOf finds at 0, giving a zero-length span there.
            if (span == null)
                span = "";
            int start = content.indexOf(span);
            // Substrings not found are skipped rather than failing.
            if (start < 0)
                continue;
            int end = start + span.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the range take the color,
            // but text appended at its end does not.
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 给文案设置一个图标
     */
    public static SpannableString setImageSpan(Context context, String content, Drawable drawable, String imageFlagSpan) {
        SpannableString spannableString = new SpannableString(content);
        // With no marker the text is returned unstyled; a non-empty marker must occur in content
        // or setSpan rejects the −1 start.
        if (TextUtils.isEmpty(imageFlagSpan))
            return spannableString;
        int start = content.indexOf(imageFlagSpan);
        int end = start + imageFlagSpan.length();
        // The icon is fixed at 36×20 dp, and 4 dp is passed as the bottom margin.
        drawable.setBounds(0, 0, (int) DensityUtils.dp2px(context, 36f), (int) DensityUtils.dp2px(context, 20f));
        int margeBottom = (int) DensityUtils.dp2px(context, 4f);
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 1, 0f, margeBottom);
        spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }


    // 文字设置可点击对象，重写updateDrawState，将超链接属性颜色改成你想要的颜色
    static class ColorClickableSpan extends ClickableSpan {
        private int color;
        private ClickListener clickListener;

        public ColorClickableSpan(int color, ClickListener listener) {
            this.color = color;
            this.clickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            // A null listener makes the click do nothing.
            if (clickListener != null)
                clickListener.onSpanClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }
    }

    public interface ClickListener {
        void onSpanClick();
    }
}
