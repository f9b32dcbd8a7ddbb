package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Privacy agreement shown on the first launch. "Agree" records the answer (isAgree() becomes true)
 * and closes the dialog; "refuse" only closes it. The caller reads isAgree() in its dismiss listener.
 * The back key and outside taps do not close it, so one of the two buttons must be chosen.
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * Starts false and is reset to false by "refuse", so isAgree() always reports the last button
     * tapped.
     */
    private boolean agree = false;

    public AgreementDialog(Activity activity) {
        super(activity, R.style.Dialog);
        // The back key cannot close the dialog, so the dismiss listener only runs after one of the
        // buttons (or a dismiss() by code).
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        if (getWindow() != null) {
            // Drops the window's default padding, so the MATCH_PARENT width reaches the screen
            // edges.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView contentView = findViewById(R.id.txt_agreement_content);
        contentView.setText(R.string.agreement_content);
        findViewById(R.id.btn_agreement_agree).setOnClickListener(this);
        findViewById(R.id.btn_agreement_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only "agree" marks the agreement as accepted.
        agree = v.getId() == R.id.btn_agreement_agree;
        dismiss();
    }

    public boolean isAgree() {
        return agree;
    }
}
