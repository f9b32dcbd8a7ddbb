/*
 * Shows a full-width tip with a title, content and a single button that dismisses the dialog.
 * Views are assigned in onCreate and the setters have no null checks, so callers show the dialog
 * before setting text.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 提示框
 *
 */

public class TipsDialog extends Dialog {

    private TextView titleView, contentView;
    private TextView confirmButton;

    public TipsDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_mywallet);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) findViewById(R.id.txt_tipDialog_title);
        contentView = (TextView) findViewById(R.id.txt_tipDialog_content);
        confirmButton = (TextView) findViewById(R.id.btn_tipDialog);
        // A caller that replaces this listener through getConfirmButton loses the automatic
        // dismiss.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // An empty title leaves visibility as the layout set it; only a non-empty one forces the
        // view visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 设置按钮文字
     *
     * @param text
     */
    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }
}
