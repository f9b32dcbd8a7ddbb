package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Lets the rider enter the real price of the goods. After the dialog closes, money holds the
 * amount entered, or -1 when it was closed without a valid amount.
 */
public class InputMoneyDialog extends Dialog {

    /**
     * -1 means no amount. The field is public and is read after the dialog closes.
     */
    public float money = -1;
    private EditText moneyEdit;

    public InputMoneyDialog(Activity activity) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.dialog_input_money);
        if (getWindow() != null) {
            // Removes the window's default padding, so MATCH_PARENT spans the full screen width.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        moneyEdit = findViewById(R.id.edt_inputMoney);
        findViewById(R.id.btn_inputMoney_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the value, so an amount from an earlier confirm on the same dialog
                // is not kept.
                money = -1;
                dismiss();
            }
        });
        findViewById(R.id.btn_inputMoney_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = moneyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(getContext(), "请输入商品金额");
                    return;
                }
                // On a parse error the dialog stays open and money keeps its previous value.
                try {
                    money = Float.parseFloat(text);
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(getContext(), "请输入正确的金额");
                    return;
                }
                dismiss();
            }
        });
    }
}
