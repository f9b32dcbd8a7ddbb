package com.fenvilin.pt.delivery;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One span of a ClickableTextHelper text: the part text, what it changes (its colour or its size
 * in px, given by value) and whether it is a link reported to the OnLinkClickListener.
 */
public final class ClickableTextSpan {
    public enum SpanType {
        SIZE, COLOR
    }

    private final String text;
    private final SpanType type;
    /**
     * A colour for COLOR, or a text size in px for SIZE.
     */
    private final int value;
    private final boolean clickable;

    public ClickableTextSpan(String text, SpanType type, int value, boolean clickable) {
        this.text = text;
        this.type = type;
        this.value = value;
        this.clickable = clickable;
    }

    /** Kotlin default-argument constructor: bit 8 of mask leaves clickable at its default, false. */
    public ClickableTextSpan(String text, SpanType type, int value, boolean clickable, int mask,
                             DefaultConstructorMarker marker) {
        // The mask value 8 is the fourth parameter's flag (1 << 3). Other bits are ignored, so
        // text, type and value are always used as passed.
        this(text, type, value, (mask & 8) == 0 && clickable);
    }

    public String getText() {
        return text;
    }

    public SpanType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean getClickable() {
        return clickable;
    }
}
