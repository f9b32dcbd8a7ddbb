package com.pt365.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.PayDifferenceDialog;

/**
 * Step screen of a 代买 (buy-for-me) order: the OrderStepActivity flow with the buying steps.
 * Opened with "orderID", "orderStatus" (and "isGrabOrder" right after grabbing). The purchase goes
 * through the goods price (ConfirmGoodsPriceActivity, result 100) and then the receipt
 * (UploadTicketActivity, result 112); a difference the user pays in cash is recalled
 * (PayDifferenceDialog) before delivery.
 */
public class DmOrderStepActivity extends OrderStepActivity {

    @Override
    protected String getScreenTitle() {
        return "代买订单";
    }

    @Override
    protected String getStepName(String status) {
        // Buying takes the place of pickup: at the sender the step is "bought goods", and delivery
        // follows.
        if (STATUS_ACCEPTED.equals(status)) return "到达购买地";
        if (STATUS_AT_SENDER.equals(status)) return "已购买商品";
        if (STATUS_PICKED_UP.equals(status)) return "确认送达";
        return null;
    }

    @Override
    protected String getStatusName(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "前往购买地";
        if (STATUS_AT_SENDER.equals(status)) return "购买中";
        // Statuses other than accepted and at-sender keep the base names.
        return super.getStatusName(status);
    }

    @Override
    protected void pickUp() {
        Intent intent = new Intent(this, ConfirmGoodsPriceActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("userPay", DensityUtils.toDouble(order.costUserPay));
        intent.putExtra("empPay", (float) DensityUtils.toDouble(order.costUserPay));
        intent.putExtra("phone", order.senderPhone);
        intent.putExtra("stepIndex", "2");
        startActivityForResult(intent, REQUEST_PRICE);
    }

    @Override
    protected void deliver() {
        // Extra amount the rider paid over what the user paid, e.g. empPayAmount 35.5 and
        // costUserPay 30 give 5.5.
        double difference = DensityUtils.toDouble(order.empPayAmount) - DensityUtils.toDouble(order.costUserPay);
        // The difference dialog appears only when payDifType is "1" and the rider paid more.
        // Otherwise delivery goes ahead directly.
        if (!"1".equals(order.payDifType) || difference <= 0) {
            super.deliver();
            return;
        }
        final PayDifferenceDialog dialog = new PayDifferenceDialog(this, "1411");
        dialog.setListener(new PayDifferenceDialog.PayDifferenceListener() {
            @Override
            public void onOfflinePay() {
                dialog.dismiss();
                // Qualified super call: it runs the base delivery, not this override, so the
                // dialog is not shown again.
                DmOrderStepActivity.super.deliver();
            }

            @Override
            public void onConfirmPay() {
            }
        });
        dialog.show();
        // Rounds to two decimals: 35.5 − 30.1 = 5.399999999999999 becomes "5.40", then 5.4, then
        // "5.4".
        dialog.setMoneyInfo(order.costUserPay, order.empPayAmount, String.valueOf(DensityUtils.toDouble(String.format("%.2f", difference))));
    }
}
