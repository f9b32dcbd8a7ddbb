/*
 * Lets the courier settle the difference between the goods amount the user already paid online and
 * the courier's own amount, both read from the launching intent, and shows that difference. The
 * courier can dial the user, type a new amount, or pick offline cash or online payment. Every
 * settling path ends in submitPayment, which sends an order status update with a payment type and
 * the current courier amount. On errorcode 100 it sets result 100 and finishes. The title back
 * button is hidden and onBackPressed does nothing, so in the shown code that finish is the way off
 * the screen.
 */
package com.pt365.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pt365.common.bean.UpdateOrderStatusBean;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.CancelOrderDialog2;
import com.fenvilin.pt.delivery.DensityUtils;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.InputMoneyDialog;
import com.fenvilin.pt.delivery.NetworkUtils;
import io.reactivex.Observer;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.Locale;

public class ConfirmGoodsPriceActivity extends BaseActivity implements View.OnClickListener {

    private TextView userPayView;
    private TextView priceView;
    private TextView changePriceButton;

    /**
     * Read once from the intent. Unlike empPayAmount, it never changes afterwards.
     */
    private double userPayAmount;
    /**
     * Starts as the intent's "empPay" value and is replaced by whatever the change-price dialog
     * returns. Its current value is sent as the amount in submitPayment.
     */
    private float empPayAmount;
    private String orderId;
    private String phone;
    /**
     * Passed through unchanged to updateOrderStatus along with orderId.
     */
    private String stepIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_goods_price);
        initTitle_V2("确认商品金额");
        // Hidden together with the empty onBackPressed below, so the user cannot leave without
        // submitting.
        findViewById(R.id.btn_title_back).setVisibility(View.GONE);
        initViews();
        initListeners();

        Intent data = getIntent();
        // Both amounts default to 0 when the extra is missing. A missing "userPay" therefore shows
        // the full courier amount as the difference.
        userPayAmount = data.getDoubleExtra("userPay", 0);
        empPayAmount = data.getFloatExtra("empPay", 0);
        orderId = data.getStringExtra("orderId");
        phone = data.getStringExtra("phone");
        stepIndex = data.getStringExtra("stepIndex");

        userPayView.setText(String.format(Locale.CHINA, "用户已在线支付商品费%s元", DensityUtils.formatPrice(userPayAmount)));
        // Computed in double and then narrowed to float before being concatenated. For example,
        // empPay 30 and userPay 20.5 give 9.5, shown as "9.5元". The "元" suffix is passed
        // separately to unitSpannable with a 25dp size converted to pixels.
        float difference = (float) (empPayAmount - userPayAmount);
        priceView.setText(
                DensityUtils.unitSpannable(difference + "元", "元", (int) DensityUtils.dpToPx(this, 25))
        );
    }

    /**
     * Must run after initViews, because changePriceButton is null until initViews assigns it.
     */
    private void initListeners() {
        changePriceButton.setOnClickListener(this);
        findViewById(R.id.btn_confirmPrice_call).setOnClickListener(this);
        findViewById(R.id.btn_confirmPrice_offlinePay).setOnClickListener(this);
        findViewById(R.id.btn_confirmPrice_onlinePay).setOnClickListener(this);
    }

    private void initViews() {
        userPayView = (TextView) findViewById(R.id.txt_confirmPrice_userPay);
        priceView = (TextView) findViewById(R.id.txt_confirmPrice_price);
        changePriceButton = (TextView) findViewById(R.id.btn_confirmPrice_changePrice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_confirmPrice_call: {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. If phone was absent from the intent, the URI becomes "tel:null".
                Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentCall);
                break;
            }
            case R.id.btn_confirmPrice_changePrice: {
                final InputMoneyDialog priceDialog = new InputMoneyDialog(this);

                priceDialog.show();
                // The listener is attached after show(). This still works because money is only
                // read when the dialog is later dismissed.
                priceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A negative amount means no new price was entered
                        if (priceDialog.money < 0) {
                            return;
                        }
                        empPayAmount = priceDialog.money;
                        float difference = (float) (empPayAmount - userPayAmount);
                        // If the new amount does not exceed what the user already paid, the order
                        // is submitted at once with an empty type. For example, user 20 and new 18
                        // give -2. Otherwise only the displayed difference is refreshed, and the
                        // courier must still choose a payment button.
                        if (difference <= 0) {
                            submitPayment("");
                        } else {
                            priceView.setText(
                                    DensityUtils.unitSpannable(difference + "元", "元", (int) DensityUtils.dpToPx(ConfirmGoodsPriceActivity.this, 25))
                            );
                        }
                    }
                });
                break;
            }
            case R.id.btn_confirmPrice_offlinePay: {
                final CancelOrderDialog2 offlinePayDialog = new CancelOrderDialog2(this);

                offlinePayDialog.show();
                offlinePayDialog.setContent("记得向用户收取现金哦!");
                offlinePayDialog.setButtonText("知道了");
                // Dismisses the dialog and submits with type "1" for cash collected from the user.
                offlinePayDialog.getButtonView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offlinePayDialog.dismiss();
                        submitPayment("1");
                    }
                });
                break;
            }
            case R.id.btn_confirmPrice_onlinePay: {
                final AskDialog onlinePayDialog = new AskDialog(this);

                onlinePayDialog.show();
                onlinePayDialog.setTitle("已和用户协商在线支付商品差价");
                onlinePayDialog.setContent("什么是在线支付：用户在线支付到示例平台，订单完成商品费和配送费一起转到您的账户余额");
                onlinePayDialog.setButtonTextColors(Color.parseColor("#FF844A"), Color.parseColor("#999999"));
                // Confirming submits with type "0" for online payment. The other button is left to
                // AskDialog's own handling.
                onlinePayDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onlinePayDialog.dismiss();

                        submitPayment("0");
                    }
                });
                break;
            }
        }
    }

    /**
     * Called from click and dismiss callbacks on the UI thread. When offline, it shows a toast and
     * sends no request.
     */
    private synchronized void submitPayment(String type) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络错误!");
            dismissLoading();
            return;
        }
        showLoading();

        // Positional arguments, in order: user id, order id, step index, longitude, latitude, an
        // empty field, the payment type, the courier amount as a string, and three more empty
        // fields. The raw Observer's onNext casts each item to UpdateOrderStatusBean.
        ApiRequests.applySchedulers(
                ApiManager.INSTANCE.getPartTimeServer().updateOrderStatus(
                        AppConfig.userId, orderId, stepIndex,
                        String.valueOf(AppConfig.longitude),
                        String.valueOf(AppConfig.latitude),
                        "", type, String.valueOf(empPayAmount), "", "", ""
                )
        ).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResult((UpdateOrderStatusBean) o);
            }

            // Errorcode 100 means success: the caller receives result code 100 and the screen
            // closes. Any other code shows the server's message. A null body shows a generic retry
            // toast.
            public void handleResult(UpdateOrderStatusBean body) {
                dismissLoading();
                if (body != null) {
                    if (body.errorcode == 100) {
                        setResult(100);
                        finish();
                    } else {
                        ToastUtils.showToast(ConfirmGoodsPriceActivity.this, body.message);
                    }
                } else {
                    ToastUtils.showToast(ConfirmGoodsPriceActivity.this, "提交失败，请重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ApiRequests.showError(ConfirmGoodsPriceActivity.this, e);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }
}
