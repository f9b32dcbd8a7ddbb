package com.fenvilin.pt.delivery;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a TextView's text with coloured, resized or clickable parts; build()/apply() sets it.
 */
public final class SpanBuilder {
    private final TextView textView;
    private final String content;
    private final List<ClickableTextSpan> spans = new ArrayList<>();
    private OnLinkClickListener linkClickListener;

    public SpanBuilder(TextView textView, String content) {
        this.textView = textView;
        // Null content becomes empty, so every span is then skipped instead of failing.
        this.content = content == null ? "" : content;
    }

    /**
     * Spans apply in the order added; spans on the same text stack.
     */
    public SpanBuilder addSpan(ClickableTextSpan span) {
        spans.add(span);
        return this;
    }

    public SpanBuilder span(ClickableTextSpan span) {
        return addSpan(span);
    }

    public SpanBuilder setOnLinkClickListener(OnLinkClickListener listener) {
        this.linkClickListener = listener;
        return this;
    }

    /** Each span applies to the first occurrence of its text; a text not found is skipped. */
    public void build() {
        SpannableString spannable = new SpannableString(content);
        boolean hasLink = false;
        for (final ClickableTextSpan item : spans) {
            // Empty text is skipped: indexOf("") would match at 0 with zero length.
            if (item.getText() == null || item.getText().length() == 0) {
                continue;
            }
            // Only the first occurrence is marked, e.g. "a" in "aba" marks just 0 to 1.
            int start = content.indexOf(item.getText());
            if (start < 0) {
                continue;
            }
            int end = start + item.getText().length();
            if (item.getType() == ClickableTextSpan.SpanType.SIZE) {
                // With a single int, AbsoluteSizeSpan takes the size in pixels.
                spannable.setSpan(new AbsoluteSizeSpan(item.getValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new ForegroundColorSpan(item.getValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.getClickable()) {
                hasLink = true;
                // 0 means no colour override, so a SIZE link keeps the text colour; a COLOR value
                // of 0 is treated the same way.
                final int color = item.getType() == ClickableTextSpan.SpanType.COLOR ? item.getValue() : 0;
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener is read at click time, so it can be set after build.
                        if (linkClickListener != null) {
                            linkClickListener.onLinkClick(item.getText());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // keeps the span's own colour and draws no underline
                        if (color != 0) {
                            ds.setColor(color);
                        }
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (hasLink) {
            // ClickableSpan gets taps only through LinkMovementMethod. It is set only when a link
            // exists, so other text views keep their movement method.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the pressed background on a tapped link.
            textView.setHighlightColor(0);
        }
        textView.setText(spannable);
    }

    public void apply() {
        build();
    }
}
