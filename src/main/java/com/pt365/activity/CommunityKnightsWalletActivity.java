/*
 * Shows the rider's wallet balance and routes to the records, withdrawal, recharge and rules
 * screens. The balance is fetched on each onResume. Total and available are both filled from the
 * same empAccount value, and locked is fixed at "0". The response also stores a title and text
 * that the money-info dialog displays later. The title bar's right-hand action opens the income
 * and expense records screen.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONObject;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.TipsDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_communityknights_wallet)

public class CommunityKnightsWalletActivity extends BaseActivity {
    @ViewInject(R.id.allmoney)
    TextView allMoneyView;
    @ViewInject(R.id.withdrawals)
    RelativeLayout withdrawalsLayout;
    @ViewInject(R.id.withdrawalsrule)
    TextView withdrawalsRuleView;
    @ViewInject(R.id.availablemoney)
    TextView availableMoneyView;
    @ViewInject(R.id.lockmoney)
    TextView lockMoneyView;
    @ViewInject(R.id.recharge)
    TextView rechargeView;
    @ViewInject(R.id.rechargerule)
    TextView rechargeRuleView;
    @ViewInject(R.id.moneyinfo)
    TextView moneyInfoView;

    /**
     * Both stay null until a balance response succeeds, so the info dialog shows them as filled in
     * by the latest load.
     */
    private String moneyInfoTitle;
    private String moneyInfoContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle_V2("我的钱包", "收支记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CommunityKnightsWalletActivity.this, CommunityKnightsWalletDetalActivity.class));
            }
        });
        // The custom font comes from the app assets and is applied only to the total amount.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/DINCONDENSEDC.OTF");
        allMoneyView.setTypeface(typeFace);
    }

    private void loadBalance() {
        ApiRequestParams walletParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "ShopEmployeeController/toShopEmployee.do");
        walletParams.addBodyParameter("interfaceName", "riderPageController/riderBalance");
        walletParams.addBodyParameter("empId", AppConfig.userId);
        walletParams.addBodyParameter("areaId", AppConfig.areaId);
        showLoading();
        // On success the loading indicator is closed here and again in onFinished; on error,
        // onError also closes it.
        ApiRequests.postRequestFromActivity(this, walletParams, new JsonCallback(this, walletParams) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!canContinue) return;
                AlertUtils.dismissLoading();
                // Errorcode 100 means success; any other code shows the server's message in an
                // alert.
                if (100 == obj.getInteger("errorcode")) {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    allMoneyView.setText(jsonObject.getString("empAccount"));
                    // The locked amount is always shown as "0", so available equals total.
                    lockMoneyView.setText("0");
                    availableMoneyView.setText(jsonObject.getString("empAccount"));
                    moneyInfoTitle = jsonObject.getString("moneyDetailTitle");
                    moneyInfoContent = jsonObject.getString("moneyDetail");

                } else {
                    AlertUtils.showAlert(CommunityKnightsWalletActivity.this, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (!canContinue) return;
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
    }

    /**
     * One handler serves three views and branches on the clicked view's id.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.withdrawals, R.id.moneyinfo, R.id.recharge})
    private void onMoneyClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawals:
                startActivity(new Intent(this, CommunityKnightsWalletMessageActivity.class));
                break;
            case R.id.recharge:
                startActivity(new Intent(this, PartActivityP352MyWalletRecharge.class));
                break;
            case R.id.moneyinfo:
                TipsDialog tipsDialog = new TipsDialog(this);
                // The dialog is not cancelable, so the back key does not close it.
                tipsDialog.setCancelable(false);
                tipsDialog.show();
                tipsDialog.setTitle(moneyInfoTitle);
                tipsDialog.setContent(moneyInfoContent);
                tipsDialog.setButtonText("知道了");
                break;
        }
    }

    @Event(R.id.rechargerule)
    private void rechargerule(View v) {
        // Opens the page registered under the "extractRule" key, titled 提现规则.
        ApiRequests.openActionUrl(CommunityKnightsWalletActivity.this, "extractRule", "提现规则");
    }
}
