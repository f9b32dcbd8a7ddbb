package com.fenvilin.pt.delivery;

/**
 * Receives the text of a clickable span of a ClickableTextHelper text.
 */
public interface OnLinkClickListener {
    /**
     * clickContent is the span's text, so listeners tell spans apart by it.
     */
    void onLinkClick(String clickContent);
}
