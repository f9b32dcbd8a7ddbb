package com.pt365.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;

/**
 * Recharge success page, the counterpart of PartActivityWithDrawSuccessPage: opened by
 * PartActivityP352MyWalletRecharge with the recharged amount in the String extra "paymessage".
 * 完成 closes it.
 */
public class PartActivityPaySuccessPage extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initTitle_V2("充值成功");
        String payMessage = getIntent().getStringExtra("paymessage");
        TextView contentText = (TextView) findViewById(R.id.tv_paySuccess_content);
        // A missing or empty extra shows the plain text. Otherwise the amount is inserted as
        // given, so "50" becomes "成功充值50元".
        contentText.setText(TextUtils.isEmpty(payMessage) ? "充值成功" : "成功充值" + payMessage + "元");
        findViewById(R.id.btn_paySuccess_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
