package com.pt365.activity;

/**
 * Step screen of a custom order (orderSource 1310): the OrderStepActivity flow.
 * Opened with "orderID" and "orderStatus".
 */
public class CustomOrderStepActivity extends OrderStepActivity {

    /**
     * Only the title is overridden; every step follows OrderStepActivity.
     */
    @Override
    protected String getScreenTitle() {
        return "定制订单";
    }
}
