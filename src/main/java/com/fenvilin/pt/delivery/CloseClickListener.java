/*
 * Click listener that ignores the clicked view and forwards every click to a static method of the
 * PBKeyboardActivity it was built with.
 */
package com.fenvilin.pt.delivery;

import android.view.View;

import cmb.pb.ui.PBKeyboardActivity;

public class CloseClickListener implements View.OnClickListener {
    final PBKeyboardActivity activity;

    public CloseClickListener(PBKeyboardActivity keyboardActivity) {
        this.activity = keyboardActivity;
    }

    @Override
    public void onClick(View view) {
        PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity);
    }
}
