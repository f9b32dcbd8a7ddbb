/*
 * Shows a full-width notice whose main line is the amount given to the constructor, formatted in
 * onCreate with a 元 suffix at a 15dp size through DensityUtils. The confirm view gets no click
 * listener here, so callers attach one through getConfirmButton after the dialog is shown.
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

public class MoneyClearDialog extends Dialog {

    private TextView titleView, confirmButton;

    private String money;

    public MoneyClearDialog(Context context, String money) {
        super(context, R.style.Dialog);
        this.money = money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_money_clear);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) findViewById(R.id.txt_tipDialog_title);
        confirmButton = (TextView) findViewById(R.id.btn_tipDialog);
        TextView txt_moneyClear_money = findViewById(R.id.txt_moneyClear_money);
        txt_moneyClear_money.setText(DensityUtils.formatMoneyWithSize(money,"元",(int) DensityUtils.dpToPx(getContext(), 15.0f)));
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // There is no null check: titleView is set in onCreate, so this must run after show(). An
        // empty title leaves the view's visibility unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }
}
