package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;
import com.pt365.common.http.HttpAddressValues;

import java.math.BigDecimal;

/**
 * 提现到微信: the amount to withdraw to the rider's WeChat account, after the WeChat sign-in of
 * the wallet screens. Extras: withdraw (the available amount as shown), from ("1" full-time wallet
 * P351, "2" part-time wallet P353), weChatArrivdMessage (arrival note), openID, nickName, avatarUrl
 * (the WeChat account). On success PartActivityWithDrawSuccessPage shows the server's message.
 */
public class InputWithdrawMoneyActivity extends BaseActivity implements View.OnClickListener {
    /** Withdrawal method code of WeChat, as the wallet screens use it. */
    private static final String PAY_TYPE_WECHAT = "1404";

    private String withdraw;
    private String from;
    private String openId;
    private String nickName;
    private EditText moneyEdit;
    /**
     * Set while a withdrawal request is in flight and cleared in onFinished, so a second tap
     * cannot send it twice.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7b_withdraw_money);
        setStatusBarWhite();
        initTitle_V2(getString(R.string.h7b_withdraw_wechat_title));
        Intent intent = getIntent();
        withdraw = intent.getStringExtra("withdraw");
        from = intent.getStringExtra("from");
        openId = intent.getStringExtra("openID");
        nickName = intent.getStringExtra("nickName");

        findViewById(R.id.layout_withdraw_account).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_withdraw_account)).setText(getString(R.string.h7b_withdraw_wechat_account, nickName == null ? "" : nickName));
        ApiRequests.loadCircleImage(this, (ImageView) findViewById(R.id.iv_withdraw_avatar),
                intent.getStringExtra("avatarUrl"), R.drawable.pic_headportrait_default1);
        String arriveMessage = intent.getStringExtra("weChatArrivdMessage");
        if (!TextUtils.isEmpty(arriveMessage)) {
            TextView tipView = (TextView) findViewById(R.id.tv_withdraw_tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(arriveMessage);
        }
        ((TextView) findViewById(R.id.tv_withdraw_available)).setText(getString(R.string.h7b_withdraw_available, withdraw == null ? "0" : withdraw));
        moneyEdit = (EditText) findViewById(R.id.et_withdraw_money);
        findViewById(R.id.btn_withdraw_all).setOnClickListener(this);
        findViewById(R.id.btn_withdraw_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw_all:
                // A null available amount leaves the field empty. The cursor goes to the end of
                // the filled-in text.
                moneyEdit.setText(withdraw);
                moneyEdit.setSelection(moneyEdit.getText().length());
                break;
            case R.id.btn_withdraw_submit:
                // checkMoney runs on every tap. A passing amount is sent only when no request is
                // already in flight.
                if (checkMoney(this, moneyEdit.getText().toString().trim(), withdraw) && !submitting) {
                    submit();
                }
                break;
        }
    }

    /** The amount must be a positive number of at most two decimals, not above the available one. */
    static boolean checkMoney(BaseActivity activity, String money, String available) {
        BigDecimal amount;
        try {
            // Empty or non-numeric text throws NumberFormatException and is refused like a missing
            // amount.
            amount = new BigDecimal(money);
        } catch (RuntimeException e) {
            amount = null;
        }
        // Scale counts the decimals as typed: "10.50" passes, "10.005" fails, and "0" or "-1" fail
        // on the sign.
        if (amount == null || amount.signum() <= 0 || amount.scale() > 2) {
            ToastUtils.showToast(activity, activity.getString(R.string.h7b_withdraw_input_money));
            return false;
        }
        BigDecimal max;
        try {
            max = new BigDecimal(available == null ? "" : available.trim());
        } catch (RuntimeException e) {
            // An unreadable available amount counts as zero, so every positive amount is then
            // refused as too much.
            max = BigDecimal.ZERO;
        }
        // compareTo ignores scale, so "20.00" against an available "20" is allowed.
        if (amount.compareTo(max) > 0) {
            ToastUtils.showToast(activity, activity.getString(R.string.h7b_withdraw_too_much));
            return false;
        }
        return true;
    }

    private void submit() {
        submitting = true;
        // The full-time wallet withdraws through its own address, as the bank withdrawal does.
        String path = "1".equals(from) ? "withdrawCashInfoController/addWithdrawFullCashInfo.do"
                : "withdrawCashInfoController/addWithdrawCashInfo.do";
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + path);
        // The entered amount is sent as withdrawAccount. It is the same trimmed text that
        // checkMoney accepted.
        params.addBodyParameter("withdrawAccount", moneyEdit.getText().toString().trim());
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("payType", PAY_TYPE_WECHAT);
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("nickName", nickName);
        showLoading(false);
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissLoading();
                // canContinue and obj come from JsonCallback and are read only after
                // super.onSuccess. Loading is dismissed before this check, so a stopped reply
                // still hides it.
                if (!canContinue) return;
                // Success is errorcode "100" compared as text. The server's message then goes to
                // the success page and this screen closes; otherwise the message is shown in an
                // alert.
                if ("100".equals(obj.getString("errorcode"))) {
                    Intent intent = new Intent(InputWithdrawMoneyActivity.this, PartActivityWithDrawSuccessPage.class);
                    intent.putExtra("message", obj.getString("message"));
                    startActivity(intent);
                    finish();
                } else {
                    AlertUtils.showAlert(InputWithdrawMoneyActivity.this, obj.getString("message"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                submitting = false;
            }
        });
    }
}
