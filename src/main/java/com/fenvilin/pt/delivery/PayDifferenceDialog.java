/*
 * Shows the paid amount, the real price and their difference, and offers an offline or an online
 * way to settle that difference. The dialog cannot be cancelled. The offline button only notifies
 * the listener. The online path asks for confirmation in an AskDialog and closes this dialog only
 * after notifying a listener. A repayWay of 1411 removes the online choice and changes the tip
 * text.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DecimalFormat;
import android.support.v4.content.ContextCompat;

public class PayDifferenceDialog extends Dialog {

    private String repayWay = null;
    private PayDifferenceListener listener;

    /**
     * repayWay is only read in onCreate, so it must be supplied here at construction.
     */
    public PayDifferenceDialog(Context context, String repayWay) {
        super(context, R.style.Dialog);
        this.repayWay = repayWay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_dif_money);
        setCancelable(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if(!TextUtils.isEmpty(repayWay) && repayWay.equals("1411")){
            findViewById(R.id.btn_payDifDialog_onLine).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.txt_payDifDialog_tip)).setText("记得收现金哦！");
        }
        findViewById(R.id.btn_payDifDialog_offLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss the dialog; closing it after an offline payment is left to the
                // listener's owner.
                if (listener != null){
                    listener.onOfflinePay();
                }
            }
        });

        findViewById(R.id.btn_payDifDialog_onLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AskDialog askDialog = new AskDialog(getContext());
                askDialog.show();
                askDialog.setTitle("");
                askDialog.setContent("用户支付商品差价，才会将垫付的商品金额转到您的钱包余额中");
                askDialog.setButtonTextColors(ContextCompat.getColor(getContext(),R.color.orangeFontColor),ContextCompat.getColor(getContext(),R.color.orangeFontColor));
                askDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        askDialog.dismiss();
                        if (listener != null){
                            listener.onConfirmPay();
                            // The dismiss call sits inside the listener check, so with no listener
                            // set this dialog stays open after the AskDialog closes.
                            dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses findViewById without null checks, so it must be called after show(). Each line passes
     * the formatted amount plus 元 as the part to colour orange.
     */
    public void setMoneyInfo(String payMoney, String realMoney, String difMoney) {
        ((TextView) findViewById(R.id.txt_payDifDialog_payMoney)).setText(DensityUtils.formatMoneyWithColor("实付金额：" +  formatMoney(payMoney) + "元",  formatMoney(payMoney) + "元", ContextCompat.getColor(getContext(), R.color.orangeFontColor)));
        ((TextView) findViewById(R.id.txt_payDifDialog_realMoney)).setText(DensityUtils.formatMoneyWithColor("实际价格：" + formatMoney(realMoney) + "元",  formatMoney(realMoney) + "元", ContextCompat.getColor(getContext(), R.color.orangeFontColor)));
        ((TextView) findViewById(R.id.txt_payDifDialog_difMoney)).setText(DensityUtils.formatMoneyWithColor("差价" + formatMoney(difMoney) + "元",  formatMoney(difMoney) + "元", ContextCompat.getColor(getContext(), R.color.orangeFontColor)));
    }

    private String formatMoney(String money){
        if (!TextUtils.isEmpty(money)){
            // Only a trailing .0 is dropped: 12.0 becomes 12, while 12.50 or 12 come back
            // unchanged, and null or empty input gives an empty string.
            if(money.endsWith(".0")){
               return new DecimalFormat("0").format(DensityUtils.toDouble(money));
            }else{
                return money;
            }
        }
        return "";
    }

    public void setListener(PayDifferenceListener listener) {
        this.listener = listener;
    }

    public interface PayDifferenceListener {
        //线下支付
        void onOfflinePay();

        //线上支付
        void onConfirmPay();
    }
}
