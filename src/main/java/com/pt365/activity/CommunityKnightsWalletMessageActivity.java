package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.pt365.common.http.HttpAddressValues;

/**
 * 社区骑士钱包 · 提现, opened with no extra from CommunityKnightsWalletActivity: the community
 * balance (riderPageController/riderBalance, as the wallet reads it) and the amount to withdraw,
 * sent through the community proxy (riderPageController/riderWithdraw). On success
 * PartActivityWithDrawSuccessPage shows the server's message.
 */
public class CommunityKnightsWalletMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays "0" until riderBalance answers. It is shown, used by "withdraw all" and used as the
     * limit in checkMoney until then.
     */
    private String balance = "0";
    private EditText moneyEdit;
    private TextView availableView;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7b_withdraw_money);
        setStatusBarWhite();
        initTitle_V2(getString(R.string.h7b_withdraw_title));
        moneyEdit = (EditText) findViewById(R.id.et_withdraw_money);
        availableView = (TextView) findViewById(R.id.tv_withdraw_available);
        availableView.setText(getString(R.string.h7b_withdraw_available, balance));
        findViewById(R.id.btn_withdraw_all).setOnClickListener(this);
        findViewById(R.id.btn_withdraw_submit).setOnClickListener(this);
        loadBalance();
    }

    private ApiRequestParams communityParams(String interfaceName) {
        // Every community call goes to this one proxy address; interfaceName selects the community
        // interface behind it.
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "ShopEmployeeController/toShopEmployee.do");
        params.addBodyParameter("interfaceName", interfaceName);
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("areaId", AppConfig.areaId);
        return params;
    }

    private void loadBalance() {
        ApiRequestParams params = communityParams("riderPageController/riderBalance");
        showLoading();
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissLoading();
                if (!canContinue) return;
                // errorcode is compared as the string "100".
                if ("100".equals(obj.getString("errorcode"))) {
                    JSONObject data = obj.getJSONObject("data");
                    // A reply without data or empAccount keeps the previous balance.
                    if (data != null && data.getString("empAccount") != null) {
                        balance = data.getString("empAccount");
                    }
                    availableView.setText(getString(R.string.h7b_withdraw_available, balance));
                } else {
                    AlertUtils.showAlert(CommunityKnightsWalletMessageActivity.this, obj.getString("message"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the balance is left as it was, "0" at first.
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw_all:
                // Copies the balance text as-is and moves the cursor to its end.
                moneyEdit.setText(balance);
                moneyEdit.setSelection(moneyEdit.getText().length());
                break;
            case R.id.btn_withdraw_submit:
                // checkMoney runs before the submitting test, so invalid input is reported even
                // while a request is running. The flag only blocks a second submit.
                if (InputWithdrawMoneyActivity.checkMoney(this, moneyEdit.getText().toString().trim(), balance) && !submitting) {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // Set before the request and cleared in onFinished, so the button stays blocked until the
        // request ends.
        submitting = true;
        ApiRequestParams params = communityParams("riderPageController/riderWithdraw");
        // Reads the field again at send time, trimmed the same way as in the check.
        params.addBodyParameter("withdrawAccount", moneyEdit.getText().toString().trim());
        showLoading(false);
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissLoading();
                if (!canContinue) return;
                if ("100".equals(obj.getString("errorcode"))) {
                    Intent intent = new Intent(CommunityKnightsWalletMessageActivity.this, PartActivityWithDrawSuccessPage.class);
                    intent.putExtra("message", obj.getString("message"));
                    startActivity(intent);
                    // Closed so that going back from the success page does not return to this
                    // form.
                    finish();
                } else {
                    AlertUtils.showAlert(CommunityKnightsWalletMessageActivity.this, obj.getString("message"));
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
