package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Forum guide shown over the main screen the first time the forum tab is opened (ForumFragment
 * posts MainEvent.POPUP while the "f_g" preference is still true). Tapping the guide closes it
 * and records that it was seen, so it does not come back.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Activity activity) {
        // Back and outside taps do nothing, so the guide closes only through its button, which
        // records that it was seen.
        super(activity, R.style.Dialog);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forum_guide);
        if (getWindow() != null) {
            // Clears the dialog theme's window padding and fills the screen, so the guide covers
            // the whole main screen.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        findViewById(R.id.btn_forumGuide_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before dismiss so that ForumFragment no longer posts the guide.
                ConstantPrefs.putPrefBoolean(getContext(), ConstantPrefs.fgKey, false);
                dismiss();
            }
        });
    }
}
