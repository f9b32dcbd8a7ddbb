/*
 * A general prompt dialog with a title, content text, confirm, cancel and close buttons. Its views
 * are looked up in onCreate, so each setter null-checks and does nothing until the first show();
 * callers therefore call show() first. By default the close and cancel buttons only dismiss the
 * dialog. The confirm button has no listener of its own, and callers attach behaviour through the
 * getters.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * @Description: 询问弹窗
 */

public class AskDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;
    private ImageButton closeButton;

    public AskDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ask);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = findViewById(R.id.txt_askDialog_title);
        contentView = findViewById(R.id.txt_askDialog_content);
        confirmButton = findViewById(R.id.btn_askDialog_confirm);
        cancelButton = findViewById(R.id.btn_askDialog_cancel);
        closeButton = findViewById(R.id.btn_askDialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskDialog.this.dismiss();
            }
        });
        // This default only dismisses the dialog; a caller's setOnClickListener on
        // getCancelButton() replaces it, because a view keeps just one click listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(final String title) {
        // The views exist only after onCreate, so the null check makes an early call a no-op.
        if (titleView != null) {
            // A null or empty title hides the view instead of setting text; this method never
            // makes the view visible again.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void setContent(final String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * 设置内容和对齐方式
     *
     * @param content
     * @param gravity
     */
    public void setContentGravity(final String content, int gravity) {
        if (contentView != null) {
            contentView.setText(content);
            contentView.setGravity(gravity);
        }
    }

    /**
     * 设置富文本内容
     *
     * @param content
     */
    public void setContentSpannable(SpannableStringBuilder content) {
        // LinkMovementMethod is needed so that clickable spans in the content react to taps.
        if (contentView != null) {
            contentView.setText(content);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 设置确认按钮的文字
     *
     * @param content
     */
    public void setConfirmText(final String content) {
        if (confirmButton != null) {
            confirmButton.setText(content);
        }
    }

    /**
     * 设置取消按钮的文字
     *
     * @param content
     */
    public void setCancelText(final String content) {
        if (cancelButton != null) {
            cancelButton.setText(content);
        }
    }

    /**
     * 设置确认按钮和取消按钮的文字颜色
     *
     * @param confirmColor
     * @param cancelColor
     */
    public void setButtonTextColors(final int confirmColor, final int cancelColor) {
        if (confirmButton != null) {
            confirmButton.setTextColor(confirmColor);
        }
        if (cancelButton != null) {
            cancelButton.setTextColor(cancelColor);
        }
    }

    /**
     * Returns null until the dialog has been shown once.
     */
    public TextView getContentView() {
        return contentView;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    /**
     * 显示关闭弹窗的按钮
     */
    public void showCloseButton() {
        // Only makes the close button visible; its starting visibility comes from the layout.
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

}
