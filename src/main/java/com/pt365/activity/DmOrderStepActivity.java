package com.pt365.activity;

/**
 * Step screen of a 代买 (buy-for-me) order: the OrderStepActivity flow with the buying steps.
 * Opened with "orderID", "orderStatus" (and "isGrabOrder" right after grabbing).
 */
public class DmOrderStepActivity extends OrderStepActivity {

    @Override
    protected String getScreenTitle() {
        return "代买订单";
    }

    @Override
    protected String getStepName(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "到达购买地";
        if (STATUS_AT_SENDER.equals(status)) return "已购买商品";
        if (STATUS_PICKED_UP.equals(status)) return "确认送达";
        return null;
    }

    @Override
    protected String getStatusName(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "前往购买地";
        if (STATUS_AT_SENDER.equals(status)) return "购买中";
        return super.getStatusName(status);
    }
}
