/*
 * Tip dialog with a title, content text, an amount text and a confirm button, sized to full width.
 * onCreate finds the views and makes the confirm button, the view with id bd and touches outside
 * all close the dialog. The setters and getters use those views, so they need the dialog to have
 * been created first.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 提示窗口
 */

public class TipDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView moneyView;

    public TipDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_red_bag);
        setCanceledOnTouchOutside(true);
        if(getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            // Clearing the decor padding and matching the parent width lets the dialog span the
            // screen width while its height follows the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.txt_tipDialog_title);
        contentView = findViewById(R.id.txt_tipDialog_content);
        confirmButton = findViewById(R.id.btn_tipDialog);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        moneyView=findViewById(R.id.tvmoney);
        findViewById(R.id.bd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // A null or empty title leaves the title view unchanged, including its visibility.
        if(!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        contentView.setText(content);
        // The same text goes to both the content view and the amount view.
        moneyView.setText(content);
    }

    /**
     * 设置富文本内容
     */
    public void setSpannableContent(SpannableString content) {
        contentView.setText(content);
        // The spanned text is applied to both views in the same way as setContent, keeping them
        // identical.
        moneyView.setText(content);
    }

    /**
     * 获取标题View
     */
    public TextView getTitleView() {
        // The getters let callers style the views directly; they return null before onCreate has
        // assigned the fields.
        return titleView;
    }

    /**
     * 获取内容View
     */
    public TextView getContentView() {
        return contentView;
    }

    /**
     * 设置按钮文字
     */
    public void setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
    }

    /**
     * 获取确定按钮View
     */
    public TextView getConfirmButton() {
        return confirmButton;
    }
}
