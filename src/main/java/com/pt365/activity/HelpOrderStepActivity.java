package com.pt365.activity;

import android.content.Intent;

/**
 * Step screen of a 帮帮 (help) order: the OrderStepActivity flow with the helping steps.
 * Opened with "orderID" and "orderStatus". Starting to help takes the sender's code and the photo
 * record (PickRecordActivity, result 112).
 */
public class HelpOrderStepActivity extends OrderStepActivity {

    @Override
    protected String getScreenTitle() {
        return "帮帮订单";
    }

    @Override
    protected String getStepName(String status) {
        // Statuses past 1205 give null, so the base screen shows 完 成 and the button closes it.
        if (STATUS_ACCEPTED.equals(status)) return "到达帮忙地点";
        if (STATUS_AT_SENDER.equals(status)) return "开始帮忙";
        if (STATUS_PICKED_UP.equals(status)) return "完成帮忙";
        return null;
    }

    @Override
    protected String getStatusName(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "前往帮忙地点";
        if (STATUS_AT_SENDER.equals(status)) return "已到达帮忙地点";
        if (STATUS_PICKED_UP.equals(status)) return "帮忙中";
        // 1208 and unknown codes take the base names, e.g. 1208 shows 已完成.
        return super.getStatusName(status);
    }

    @Override
    protected void pickUp() {
        askCode("请输入取件密码", new CodeListener() {
            @Override
            public void onCode(String code) {
                // Reached only through checkThenStep, which requires a loaded order that
                // putReceiver reads. Result 112 on REQUEST_RECORD marks the order picked up.
                Intent intent = new Intent(HelpOrderStepActivity.this, PickRecordActivity.class);
                putReceiver(intent);
                intent.putExtra("code", code);
                startActivityForResult(intent, REQUEST_RECORD);
            }
        });
    }
}
