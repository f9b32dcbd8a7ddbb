/*
 * A notification prompt that cannot be cancelled. It offers two buttons, and both of them close
 * it. The "to open" button sends the user to the system notification settings through
 * DensityUtils. The "next time" button stores the current time in preferences under
 * "la_t_notify_t".
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

public final class NotifyDialog extends BaseDialog {

    public NotifyDialog(Context context) {
        super(context);
        // With cancelling off, the back key and outside touches do nothing, so only the two
        // buttons can close the prompt.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_to_open_notification);
        setupWindow(true, Gravity.CENTER);
        ClickBinder.bind(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any click that is not from the open button is treated as "next time", because
                // only these two views are bound.
                if (view.getId() == R.id.btn_openNotify_toOpen) {
                    DensityUtils.openNotificationSettings(getContext());
                } else {
                    // Remember when the user postponed the notification prompt
                    ConstantPrefs.putPrefLong(getContext(), "la_t_notify_t",
                            System.currentTimeMillis());
                }
                dismiss();
            }
        }, findViewById(R.id.btn_openNotify_nextTime),
                findViewById(R.id.btn_openNotify_toOpen));
    }
}
