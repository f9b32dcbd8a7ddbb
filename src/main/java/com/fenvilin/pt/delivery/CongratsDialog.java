package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Congratulation dialog (level-up on the achievement screen): a highlighted message and one
 * button. The button closes the dialog unless the caller replaces its listener.
 */
public class CongratsDialog extends Dialog {

    private TextView contentView;
    private TextView confirmButton;

    public CongratsDialog(Activity activity) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.dialog_congrats);
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentView = findViewById(R.id.txt_congrats_content);
        confirmButton = findViewById(R.id.btn_congrats_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes a CharSequence, so spanned text keeps its highlight.
     */
    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    /**
     * Exposed so the caller can change the text or listener. Setting a listener replaces the
     * default dismiss, so the caller must then close the dialog itself.
     */
    public TextView getConfirmButton() {
        return confirmButton;
    }
}
