/*
 * Simple one-button notice dialog with an optional title, content text and button label. onCreate
 * sets a full-width window and binds the views, and the button dismisses the dialog by default.
 * The setters write to those views, so they must be called after onCreate, that is, after show().
 */
package com.pt365.common.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

public class TipsDialog extends Dialog {
    private TextView txt_tipDialog_title, txt_tipDialog_content,
            btn_tipDialog;

    public TipsDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt_tipDialog_title = (TextView) this.findViewById(R.id.txt_tipDialog_title);
        txt_tipDialog_content = (TextView) this.findViewById(R.id.txt_tipDialog_content);
        btn_tipDialog = (TextView) this.findViewById(R.id.btn_tipDialog);
        btn_tipDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog.this.dismiss();
            }
        });
    }

    /**
     * An empty or null title leaves the title view untouched, so whatever visibility and text the
     * layout or an earlier call gave it remain.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            txt_tipDialog_title.setVisibility(View.VISIBLE);
            txt_tipDialog_title.setText(title);
        }
    }

    public void setTitleColor(int color) {
        txt_tipDialog_title.setTextColor(color);
    }

    public void setContent(String content) {
        txt_tipDialog_content.setText(content);
    }

    public void setBtnText(String btnText) {
        btn_tipDialog.setText(btnText);
    }

    /**
     * Exposes the button so a caller can replace the default dismiss listener with its own.
     */
    public TextView getBtn_tipDialog() {
        return btn_tipDialog;
    }
}
