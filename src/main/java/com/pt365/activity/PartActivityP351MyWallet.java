/*
 * Shows the courier's wallet balances and links to the recharge, withdraw and record screens. Each
 * onResume posts the employee and area ids to the account endpoint, and the success reply fills
 * the three balance views. The same reply also stores the dialog strings used by the moneyinfo
 * click and decides whether the online-account row appears. When that row appears and the
 * preference allows it, a message delayed by one second through popupHandler creates the popup on
 * the first such reply. A later reply dismisses that popup instead, and onDestroy drops any
 * message still pending.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONObject;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.TipsDialog;
import com.fenvilin.pt.delivery.WebMoneyPopupWindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p3_5_1_mywallet)
public class PartActivityP351MyWallet extends BaseActivity {

    @ViewInject(R.id.allmoney)
    TextView allMoneyView;
    @ViewInject(R.id.availablemoney)
    TextView availableMoneyView;
    @ViewInject(R.id.lockmoney)
    TextView lockMoneyView;
    @ViewInject(R.id.withdrawals)
    RelativeLayout withdrawalsLayout;
    @ViewInject(R.id.withdrawalsrule)
    TextView withdrawalsRuleView;
    @ViewInject(R.id.moneyinfo)
    TextView moneyInfoView;
    /**
     * These stay null until the first successful reply, so tapping moneyinfo earlier passes null
     * title and content to the dialog.
     */
    private String moneyDetailTitle, moneyDetail;

    @ViewInject(R.id.ly_webmoney)
    LinearLayout webMoneyLayout;
    /**
     * An empty or null value hides the web money row and skips the popup.
     */
    private String onlineAccount;
    @ViewInject(R.id.webmoney)
    TextView webMoneyView;
    @ViewInject(R.id.rechargerule)
    TextView rechargeRuleView;

    // Shows the web money popup once, after a delay
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, and loadAccountInfo is its only sender.
            if (msg.what == 0) {
                // Several resumes within the one-second delay can queue several messages, and this
                // null check makes only the first one create a popup.
                if (webMoneyPopup == null) {
                    // The window is anchored to allMoneyView, which supplies the window token for
                    // showing at the screen center.
                    webMoneyPopup = new WebMoneyPopupWindow(getApplicationContext());
                    webMoneyPopup.showAtLocation(allMoneyView, Gravity.CENTER, 0, 0);
                }
            }
        }
    };
    /**
     * This field is never reset to null, so later replies find it set and dismiss it rather than
     * show a new one.
     */
    private WebMoneyPopupWindow webMoneyPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title's right-hand button opens the income and expense records screen.
        initTitle_V2("我的钱包", "收支记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PartActivityP351MyWallet.this, PartActivityP355MyWalletDetal.class));
            }
        });

        Typeface face = Typeface.createFromAsset(getAssets(), "font/DINCONDENSEDC.OTF");
        allMoneyView.setTypeface(face);
        // A userFlag of 1702 shows the recharge rule link and 1701 hides it. Any other value
        // leaves the layout's own visibility.
        String comCode = ConstantPrefs.getPrefString(this, "userFlag");
        if ("1702".equals(comCode)) {
            rechargeRuleView.setVisibility(View.VISIBLE);
        } else if ("1701".equals(comCode)) {
            rechargeRuleView.setVisibility(View.GONE);
        }
    }

    @Event({R.id.recharge, R.id.withdrawals, R.id.moneyinfo})
    private void onMoneyClick(View view) {
        switch (view.getId()) {
            case R.id.recharge:
                startActivity(new Intent(this, PartActivityP352MyWalletRecharge.class));
                break;
            case R.id.withdrawals:
                startActivity(new Intent(this, PartActivityP353MyWalletWithdraw.class));
                break;
            case R.id.moneyinfo:
                // The title, content and button text are set only after show() has been called.
                TipsDialog dialog = new TipsDialog(this);
                dialog.setCancelable(false);
                dialog.show();
                dialog.setTitle(moneyDetailTitle);
                dialog.setContent(moneyDetail);
                dialog.setButtonText("知道了");
                break;
        }
    }

    private void loadAccountInfo() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "employeeWork/getEmployeeAccount.do");
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("areaId", AppConfig.areaId);

        // The loading indicator is dismissed in onSuccess, onFinished and onError, so it closes
        // whichever way the request ends.
        showLoading();
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The base callback parses the reply into obj and sets canContinue. When that flag
                // is false, nothing here runs.
                if (!canContinue)
                    return;

                AlertUtils.dismissLoading();
                Integer errorcode = obj.getInteger("errorcode");
                // Only errorcode 100 counts as success. Any other code shows the server's message
                // and leaves the views unchanged.
                if (100 == errorcode) {
                    JSONObject data = obj.getJSONObject("data");
                    allMoneyView.setText(data.getString("totalAccount"));
                    lockMoneyView.setText(data.getString("freezeAccount"));
                    availableMoneyView.setText(data.getString("availableBalance"));
                    moneyDetailTitle = data.getString("moneyDetailTitle");
                    moneyDetail = data.getString("moneyDetail");

                    onlineAccount = data.getString("onlineAccount");
                    if (TextUtils.isEmpty(onlineAccount)) {
                        // INVISIBLE keeps the row's space in the layout, whereas GONE would
                        // collapse it.
                        webMoneyLayout.setVisibility(View.INVISIBLE);
                    } else {
                        webMoneyLayout.setVisibility(View.VISIBLE);
                        webMoneyView.setText("已缴纳(" + onlineAccount + ")");
                        // The preference defaults to true when it has never been set.
                        if (ConstantPrefs.getPrefBoolean(PartActivityP351MyWallet.this.getApplicationContext(), "showWebMoneyPop", true)) {
                            if (null != webMoneyPopup) {
                                webMoneyPopup.dismiss();
                            } else {
                                // The one-second delay lets the screen settle before the popup is
                                // shown.
                                popupHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    }
                } else {
                    AlertUtils.showMessage(PartActivityP351MyWallet.this, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                PartActivityP351MyWallet.this.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                PartActivityP351MyWallet.this.dismissLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is reloaded on every resume, so returning from the recharge or withdraw screens
        // brings fresh balances.
        loadAccountInfo();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before super.onDestroy so the delayed popup never tries to
        // attach to a destroyed window.
        popupHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Event(R.id.rechargerule)
    private void rechargerule(View view) {
        // This opens the action page keyed "extractRule", titled as the withdrawal rules.
        ApiRequests.openActionUrl(this, "extractRule", "提现规则");
    }
}
