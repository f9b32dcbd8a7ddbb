/*
 * Shows a full-width message dialog from a single layout, with two title lines, two content lines,
 * a tips line, confirm and cancel buttons and a close button. The view fields are only filled in
 * onCreate, which Dialog runs on the first show(), so most setters check for null and do nothing
 * when called earlier; callers show the dialog first and then fill it in. Close and cancel both
 * dismiss the dialog, but confirm gets no listener here, so callers attach their own through
 * getConfirmButton.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holds direct references to the views of the dialog layout; they stay null until onCreate runs.
 */
public class MessageDialog extends Dialog {

    private TextView titleView;
    private TextView title2View;
    private TextView contentView;
    private TextView content2View;
    private TextView tipsView;
    private Button confirmButton, cancelButton;
    private ImageButton closeButton;

    public MessageDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_ask);
        // Removing the decor padding and setting MATCH_PARENT width lets the layout span the whole
        // screen width, while the height follows the content.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = findViewById(R.id.txt_askDialog_title);
        contentView = findViewById(R.id.txt_askDialog_content);
        title2View = findViewById(R.id.txt_askDialog_title2);
        content2View = findViewById(R.id.txt_askDialog_content2);
        confirmButton = findViewById(R.id.btn_askDialog_confirm);
        cancelButton = findViewById(R.id.btn_askDialog_cancel);
        closeButton = findViewById(R.id.btn_askDialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tipsView = findViewById(R.id.tips);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // An empty or null title hides the view; a non-empty one only sets the text and leaves
        // visibility as it is, so a view hidden by an earlier empty call stays hidden.
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleWithGravity(String title, int gravity) {
        // Follows the same rule as setTitle; the gravity is only applied when there is text to
        // show.
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setGravity(gravity);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContentWithGravity(String content, int gravity) {
        if (contentView != null) {
            contentView.setText(content);
            contentView.setGravity(gravity);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle2(String title) {
        // Applies the same hide-on-empty rule as setTitle to the second title line.
        if (title2View != null) {
            if (!TextUtils.isEmpty(title)) {
                title2View.setText(title);
            } else {
                title2View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle2WithGravity(String title, int gravity) {
        if (title2View != null) {
            if (!TextUtils.isEmpty(title)) {
                title2View.setText(title);
                title2View.setGravity(gravity);
            } else {
                title2View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContent2(String content) {
        if (content2View != null) {
            content2View.setText(content);
        }
    }

    /**
     * 设置提示内容
     *
     * @param content2
     */
    public void setContent2WithGravity(String content2, int gravity) {
        if (content2View != null) {
            content2View.setText(content2);
            content2View.setGravity(gravity);
        }
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContentSpannable(SpannableStringBuilder content) {
        // LinkMovementMethod is what makes clickable spans inside the text react to taps; without
        // it they would render but do nothing.
        if (contentView != null) {
            contentView.setText(content);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setTips(String tipsText) {
        if (tipsView != null) {
            tipsView.setText(tipsText);
        }
    }

    /**
     * 设置按钮文字
     *
     * @param text
     */
    public void setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    /**
     * 设置按钮文字
     *
     * @param text
     */
    public void setCancelText(String text) {
        // Setting the cancel text also forces the button visible, whatever its earlier visibility.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
        }
    }

    /**
     * 设置按钮文字颜色
     *
     * @param confirmTextColor
     * @param cancelTextColor
     */
    public void setButtonTextColors(int confirmTextColor, int cancelTextColor) {
        // Each button is coloured on its own, and a missing button is skipped without affecting
        // the other.
        if (confirmButton != null) {
            confirmButton.setTextColor(confirmTextColor);
        }
        if (cancelButton != null) {
            cancelButton.setTextColor(cancelTextColor);
        }
    }

    /**
     * Returns null before the dialog has been shown, since the field is assigned in onCreate.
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
     * 显示关闭按钮
     */
    public void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部按钮是否显示
     *
     * @param visible
     */
    public void setButtonsVisible(boolean visible) {
        // The button row is looked up by id on each call rather than cached, and GONE removes it
        // from the layout so the dialog shrinks.
        if (findViewById(R.id.ly_button) != null) {
            if (visible) {
                findViewById(R.id.ly_button).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ly_button).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标题栏是否显示
     *
     * @param visible
     */
    public void setTitleViewVisible(boolean visible) {
        // Toggles the title area by id, looked up fresh on each call like the button row.
        if (findViewById(R.id.titleview) != null) {
            if (visible) {
                findViewById(R.id.titleview).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.titleview).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置提示是否显示
     *
     * @param visible
     */
    public void setTipsVisible(boolean visible) {
        // Unlike the other setters, this has no null check, so it needs the layout set by
        // onCreate, which means the dialog must already be shown.
        if (visible) {
            findViewById(R.id.tips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tips).setVisibility(View.GONE);
        }
    }
}
