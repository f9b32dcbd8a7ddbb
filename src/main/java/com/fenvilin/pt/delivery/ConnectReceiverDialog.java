package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Asks the rider to contact the receiver before submitting without a ticket: shows the
 * receiver's name and phone, a call button (getOrderMaker(), the caller dials) and a close button.
 */
public class ConnectReceiverDialog extends Dialog {

    /**
     * Filled by setUserName; nothing in this class fills it otherwise.
     */
    private TextView nameView;
    private TextView callButton;

    public ConnectReceiverDialog(Activity activity) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.dialog_connect_receiver);
        if (getWindow() != null) {
            // Without this padding the default dialog frame insets the layout, so the dialog would
            // not span the full width set below.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        nameView = findViewById(R.id.txt_connectReceiver_name);
        callButton = findViewById(R.id.btn_connectReceiver_call);
        findViewById(R.id.btn_connectReceiver_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setUserName(String name, String phone) {
        // Null parts show as empty, and two spaces separate name and phone, so a missing phone
        // leaves trailing spaces.
        nameView.setText((name == null ? "" : name) + "  " + (phone == null ? "" : phone));
    }

    /** The call button; the caller sets what it does. */
    public View getOrderMaker() {
        return callButton;
    }
}
