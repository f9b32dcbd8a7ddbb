package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Withdrawal bank account dialog: card number and bank name, with a confirmation check box.
 * The number is shown in groups of four digits; the caller strips the spaces. setChangeBtn(true)
 * opens the fields for editing (changing the card), false shows the stored card to confirm.
 * The confirm button hands number, bank name and the check box state to the ChooseInfoCallBack;
 * the callback closes the dialog.
 */
public class BankCardInfoDialog extends Dialog {

    private EditText cardNumberEdit;
    private EditText bankNameEdit;
    private CheckBox confirmCheck;
    private TextView confirmButton;
    private ChooseInfoCallBack chooseCallBack;

    public BankCardInfoDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_bank_card_info);
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cardNumberEdit = findViewById(R.id.edt_bankCard_number);
        bankNameEdit = findViewById(R.id.edt_bankCard_bankName);
        confirmCheck = findViewById(R.id.check_bankCard_confirm);
        confirmButton = findViewById(R.id.btn_bankCard_confirm);
        findViewById(R.id.btn_bankCard_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseCallBack != null) {
                    // Values are only trimmed; the card number still holds the group spaces, which
                    // the caller strips. Nothing is validated here.
                    chooseCallBack.chooseBtn(cardNumberEdit.getText().toString().trim(),
                            bankNameEdit.getText().toString().trim(), confirmCheck.isChecked());
                }
            }
        });
    }

    public void setChooseCallBack(ChooseInfoCallBack chooseCallBack) {
        this.chooseCallBack = chooseCallBack;
    }

    /** Fills in the card; the number is shown in groups of four digits. */
    public void setCardInfo(String cardNumber, String bankName, boolean checked) {
        cardNumberEdit.setText(groupDigits(cardNumber));
        // A null bank name is shown as empty.
        bankNameEdit.setText(bankName == null ? "" : bankName);
        confirmCheck.setChecked(checked);
    }

    /** true: the card is being changed, so the fields are editable; false: confirm the card shown. */
    public void setChangeBtn(boolean change) {
        // Disabled fields still show the stored card but cannot be edited. The check box stays
        // usable in both modes.
        cardNumberEdit.setEnabled(change);
        bankNameEdit.setEnabled(change);
        confirmButton.setText(change ? "确认修改" : "确认");
    }

    /**
     * Removes the spaces already there, then inserts one before every fourth character. For
     * example, "62220212345" becomes "6222 0212 345". A null number gives "", and characters other
     * than spaces are kept.
     */
    private static String groupDigits(String number) {
        if (number == null) return "";
        String digits = number.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * banknum may contain the grouping spaces; checked is the state of the confirmation box.
     */
    public interface ChooseInfoCallBack {
        void chooseBtn(String banknum, String bankname, boolean checked);
    }
}
