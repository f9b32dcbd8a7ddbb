package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Price dialog for an added fee (opened from AskAppendMoneyDialog): the rider enters the amount
 * agreed with the user, prefilled with the amount already asked for. The call button dials the
 * user's phone; confirm hands a non-empty amount to OnConfirmListener and leaves closing to the
 * caller, which closes it once the server accepts the amount.
 */
public class AppendMoneyDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String price);
    }

    private final EditText priceInput;
    private OnConfirmListener confirmListener;

    public AppendMoneyDialog(Context context, final String phone, String money) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_append_money);
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        priceInput = findViewById(R.id.edt_appendMoney_price);
        priceInput.setText(money);
        // Puts the cursor after the prefilled amount, so typing continues from it.
        priceInput.setSelection(priceInput.getText().length());
        findViewById(R.id.btn_appendMoney_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // The dialog's context need not be an activity, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        findViewById(R.id.btn_appendMoney_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_appendMoney_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = priceInput.getText().toString().trim();
                if (TextUtils.isEmpty(price) || DensityUtils.toDouble(price) <= 0) {
                    ToastUtils.showToast(getContext(), "请输入追加金额");
                    return;
                }
                // The dialog stays open here; the listener closes it. With no listener set,
                // confirm does nothing.
                if (confirmListener != null) {
                    confirmListener.onConfirm(price);
                }
            }
        });
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }
}
