package com.fenvilin.pt.delivery;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the grab-order lists: new orders slide in with the default add animation,
 * and a changed row is redrawn in place without the cross-fade (so a row's distance update does
 * not flicker).
 */
public class GrabItemAnimator extends DefaultItemAnimator {

    public GrabItemAnimator() {
        // With change animations off, a rebind keeps the same holder, so the row does not
        // cross-fade.
        setSupportsChangeAnimations(false);
        setAddDuration(300);
        setRemoveDuration(300);
    }
}
