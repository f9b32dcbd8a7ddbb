/*
 * Handles a click only when a value obtained from PBKeyboardActivity is non-null. It tries to set
 * that object's text from a string resource, then gives it a click listener taken from the
 * activity. It puts another keyboard onto a view of the activity and passes
 * KeyboardType.NUMBER_WITH_CHANGE_KEYBOARD_TYPE to a static call on the activity.
 */
package com.fenvilin.pt.delivery;

import android.view.View;

import cmb.pb.ui.PBKeyboardActivity;

public class FinishClickListener implements View.OnClickListener {

    final PBKeyboardActivity activity;

    public FinishClickListener(PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity) != null) {
            int resId = 0;

            try {
                // A missing resource or any other failure is swallowed, which leaves the text
                // unchanged while the listener and keyboard steps below still run.
                resId = ResourceLookup.getResourceId(PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity), "string", "cmbkb_finish_id");
                String e = this.activity.getResources().getString(resId);
                PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity).setText(e);
            } catch (Exception ignored) {
            }

            PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity).setOnClickListener(PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity));
            PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity).setKeyboard(PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity));
            PBKeyboardActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this.activity, KeyboardType.NUMBER_WITH_CHANGE_KEYBOARD_TYPE);
        }

    }
}
