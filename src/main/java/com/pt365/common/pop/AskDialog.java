/*
 * Provides a reusable yes/no dialog, full-width and sized to its content, whose title, text and
 * button labels callers set after it is shown. The close and cancel buttons only dismiss; the
 * confirm button gets no listener here, so callers attach their own through the getter. Every
 * setter checks its view for null because the views are looked up in onCreate, which runs when the
 * dialog is first shown or created; a setter called earlier does nothing.
 */
package com.pt365.common.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

/**
 * 询问框
 */
public class AskDialog extends Dialog {
    private TextView txt_askDialog_title, txt_askDialog_content;
    private Button btn_askDialog_confirm, btn_askDialog_cancel;
    private ImageButton btn_askDialog_close;

    public AskDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ask);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Width fills the screen while height wraps the content, unlike the full-screen dialogs in
        // this package.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        txt_askDialog_title = findViewById(R.id.txt_askDialog_title);
        txt_askDialog_content = findViewById(R.id.txt_askDialog_content);
        btn_askDialog_confirm = findViewById(R.id.btn_askDialog_confirm);
        btn_askDialog_cancel = findViewById(R.id.btn_askDialog_cancel);
        btn_askDialog_close = findViewById(R.id.btn_askDialog_close);

        btn_askDialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_askDialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shadows the Dialog title method with a String version that writes to the layout's own title
     * text rather than the window title.
     */
    public void setTitle(String title) {
        if (txt_askDialog_title != null) {
            txt_askDialog_title.setText(title);
        }
    }

    public void setContent(String content) {
        if (txt_askDialog_content != null) {
            txt_askDialog_content.setText(content);
        }
    }

    /**
     * Sets the text and its gravity together, for example Gravity.LEFT for long messages; graity
     * takes Gravity constants.
     */
    public void setContent(String content, int graity) {
        if (txt_askDialog_content != null) {
            txt_askDialog_content.setText(content);
            txt_askDialog_content.setGravity(graity);
        }
    }


    /**
     * Installs LinkMovementMethod so clickable spans inside the text respond to taps; the plain
     * String versions do not.
     */
    public void setContent(SpannableStringBuilder content) {
        if (txt_askDialog_content != null) {
            txt_askDialog_content.setText(content);
            txt_askDialog_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setConfirmText(String confirmText) {
        if (btn_askDialog_confirm != null) {
            btn_askDialog_confirm.setText(confirmText);
        }
    }

    public void setCancelText(String cancelText) {
        if (btn_askDialog_cancel != null) {
            btn_askDialog_cancel.setText(cancelText);
        }
    }

    /**
     * Returns null if called before onCreate has run, as do the two button getters below.
     */
    public TextView getTxt_askDialog_content() {
        return txt_askDialog_content;
    }

    public Button getBtn_askDialog_cancel() {
        return btn_askDialog_cancel;
    }

    public Button getBtn_askDialog_confirm() {
        return btn_askDialog_confirm;
    }

    /**
     * Only makes the close button visible; no method here hides it again.
     */
    public void showCloseButton() {
        if (btn_askDialog_close != null) {
            btn_askDialog_close.setVisibility(View.VISIBLE);
        }
    }
}
