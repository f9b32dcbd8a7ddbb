package com.fenvilin.pt.delivery;

import android.widget.TextView;

/**
 * Starts a SpanBuilder for a TextView and its text:
 * {@code ClickableTextHelper.INSTANCE.with(tv, text).span(new ClickableTextSpan(...)).apply()}.
 * (Kotlin object form: INSTANCE; the methods are static so Kotlin calls them on the class.)
 */
public final class ClickableTextHelper {
    /**
     * Only there so INSTANCE calls work; it holds no state.
     */
    public static final ClickableTextHelper INSTANCE = new ClickableTextHelper();

    private ClickableTextHelper() {
    }

    /**
     * All three entry points are the same; each starts a new SpanBuilder for the view and text.
     */
    public static SpanBuilder setSpanText(TextView textView, String content) {
        return new SpanBuilder(textView, content);
    }

    public static SpanBuilder setText(TextView textView, String content) {
        return new SpanBuilder(textView, content);
    }

    public static SpanBuilder with(TextView textView, String content) {
        return new SpanBuilder(textView, content);
    }
}
