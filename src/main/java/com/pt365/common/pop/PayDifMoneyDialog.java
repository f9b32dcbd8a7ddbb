/*
 * Modal dialog that shows three amounts: what the user paid, the actual price and the difference,
 * each with its amount and unit highlighted in orange. onCreate builds a full-width,
 * non-cancelable window whose only exit is the confirm button. setInfo fills the three labels and
 * relies on onCreate having run, since it looks the views up in the content view.
 */
package com.pt365.common.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.text.DecimalFormat;

public class PayDifMoneyDialog extends Dialog {
    public PayDifMoneyDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_dif_money);
        // Back key and outside taps are disabled, so the confirm button is the only way to close.
        setCancelable(false);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.txt_payDifDialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDifMoneyDialog.this.dismiss();
            }
        });
    }

    public void setInfo(String userPayAmount, String empPayAmount, String difMoney) {
        ((TextView) findViewById(R.id.txt_payDifDialog_payMoney)).setText(
                Util.changeTextColor("实付金额：" + parseMoney(userPayAmount) + "元", parseMoney(userPayAmount) + "元",
                        ContextCompat.getColor(getContext(), R.color.orangeFontColor)));

        ((TextView) findViewById(R.id.txt_payDifDialog_realMoney)).setText(
                Util.changeTextColor("实际价格：" + parseMoney(empPayAmount) + "元", parseMoney(empPayAmount) + "元",
                        ContextCompat.getColor(getContext(), R.color.orangeFontColor)));

        ((TextView) findViewById(R.id.txt_payDifDialog_difMoney)).setText(
                Util.changeTextColor("差价" + parseMoney(difMoney) + "元", parseMoney(difMoney) + "元",
                        ContextCompat.getColor(getContext(), R.color.orangeFontColor)));
    }

    /**
     * Empty or null input becomes "". A value ending in ".0" is parsed via Util.stringToFloat and
     * reformatted with pattern "0", so a parsed 12.0 becomes "12". Anything else, such as "12.5",
     * is returned unchanged.
     */
    private String parseMoney(String money) {
        if (!TextUtils.isEmpty(money)) {
            if (money.endsWith(".0")) {
                DecimalFormat df = new DecimalFormat("0");
                money = df.format(Util.stringToFloat(money));
            }
        } else {
            money = "";
        }
        return money;
    }
}
