package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pt365.common.http.HttpAddressValues;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

/**
 * Payment sheet opened by a web page (js bridge 1101): shows the amount, lets the rider choose
 * Alipay (1401) or WeChat (1404) and pays the page's order through the same pay controllers as
 * RechargePopup, with the page's orderId, transId, payType and payBody. The outcome goes back to
 * the page through PayResultListener: resultCode 100 is success, 101 failure.
 * WeChat reports its result asynchronously through the static activeHandler (what 0 success,
 * anything else failure), as RechargePopup does.
 */
public class WebPayPopup extends PopupWindow implements View.OnClickListener {

    public interface PayResultListener {
        void onPayResult(String msg, int code, int resultCode);
    }

    /**
     * Static and replaced by every new WebPayPopup, so WeChat results always reach the most
     * recently built popup, even after an older one is dismissed.
     */
    public static Handler activeHandler;

    private final Activity activity;
    private final View view;
    private final String totalPrice;
    private final String orderId;
    private final String payBody;
    private final String transId;
    private final String payType;
    private final PayResultListener listener;
    /**
     * 0 means nothing chosen yet; 1401 is Alipay and 1404 is WeChat. The choice is also the code
     * passed to PayResultListener.
     */
    private int selectedPayType = 0;
    private ImageView zhifubaoIcon, weixinIcon;

    public WebPayPopup(Activity context, String totalPrice, String orderId, String payBody, String transId,
                       String payType, PayResultListener listener) {
        super(context);
        this.activity = context;
        this.totalPrice = totalPrice;
        this.orderId = orderId;
        this.payBody = payBody;
        this.transId = transId;
        this.payType = payType;
        this.listener = listener;

        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.part_activity_p3_5_2_webpay, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.MyDialogAnim);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // A tap above the sheet closes it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of out_layout is the sheet's upper edge. The listener returns true, so
                // every touch on the root is consumed.
                int height = view.findViewById(R.id.out_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                return true;
            }
        });

        ((TextView) view.findViewById(R.id.money)).setText(totalPrice);
        zhifubaoIcon = view.findViewById(R.id.payselect2);
        weixinIcon = view.findViewById(R.id.ic_wallet_paySelect_card);
        // 一网通 is a wallet-recharge channel only.
        view.findViewById(R.id.check_yiwangtong_ll).setVisibility(View.GONE);
        view.findViewById(R.id.check_zhifubao_ll).setOnClickListener(this);
        view.findViewById(R.id.check_weixin_ll).setOnClickListener(this);
        view.findViewById(R.id.recharge).setOnClickListener(this);

        // Bound to the main looper so finishPay and the listener run on the UI thread, whichever
        // thread posts the WeChat result.
        activeHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0) {
                finishPay("支付成功", 100);
            } else {
                finishPay("支付失败", 101);
            }
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_zhifubao_ll:
                selectPayType(1401);
                break;
            case R.id.check_weixin_ll:
                selectPayType(1404);
                break;
            case R.id.recharge:
                // The pay button does nothing but warn until a way is chosen.
                if (selectedPayType == 0) {
                    ToastUtils.showToast(activity, "请选择支付方式");
                } else if (selectedPayType == 1401) {
                    requestPay("alipayRechargeController/addAliPay.do");
                } else {
                    requestPay("wxRechargeController/addWeixinPay.do");
                }
                break;
        }
    }

    private void selectPayType(int type) {
        selectedPayType = type;
        zhifubaoIcon.setImageResource(type == 1401 ? R.mipmap.icon_chongzhi_xuanze : R.mipmap.icon_chongzhi_weixuanze);
        weixinIcon.setImageResource(type == 1404 ? R.mipmap.icon_chongzhi_xuanze : R.mipmap.icon_chongzhi_weixuanze);
    }

    /**
     * Asks the pay controller to create the payment for the page's order, then hands it to the
     * chosen client.
     */
    private void requestPay(String path) {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.baseUrl + path);
        params.addBodyParameter("employeeId", AppConfig.userId);
        params.addBodyParameter("totalFee", totalPrice);
        params.addBodyParameter("systemType", "2602");
        params.addBodyParameter("payType", payType);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("transId", transId);
        params.addBodyParameter("otherMsg", payBody);
        AlertUtils.showLoading(activity);
        ApiRequests.postRequest(activity, params, new JsonCallback(activity, params) {
            @Override
            public void onSuccess(String result) {
                // super.onSuccess must run first: canContinue and obj are read right after it.
                super.onSuccess(result);
                AlertUtils.dismissLoading();
                if (!canContinue) {
                    return;
                }
                // Any errorcode other than 100 is a failure, and the server's message goes to the
                // page.
                if (100 != obj.getIntValue("errorcode")) {
                    finishPay(obj.getString("message"), 101);
                    return;
                }
                JSONObject data = obj.getJSONObject("data");
                // The choice is read when the reply arrives, not when the button was tapped.
                if (selectedPayType == 1401) {
                    payByAlipay(data.getString("orderInfo"));
                } else {
                    payByWeixin(data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                AlertUtils.dismissLoading();
                finishPay("支付失败", 101);
            }
        });
    }

    private void payByAlipay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and only the
        // result goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult payResult = new PayResult(new PayTask(activity).pay(orderInfo, true));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // resultStatus 9000 means paid.
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            finishPay("支付成功", 100);
                        } else {
                            finishPay(payResult.getResultMessage(), 101);
                        }
                    }
                });
            }
        }).start();
    }

    private void payByWeixin(JSONObject data) {
        // The WeChat app id comes from the pay controller's reply, and it is registered before any
        // request is sent.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, data.getString("appid"));
        wxApi.registerApp(data.getString("appid"));
        // Without WeChat the rider only sees a toast. The listener is not called and the sheet
        // stays open.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(activity, "请安装微信客户端");
            return;
        }
        PayReq request = new PayReq();
        request.appId = data.getString("appid");
        request.partnerId = data.getString("mch_id");
        request.prepayId = data.getString("prepay_id");
        request.nonceStr = data.getString("nonce_str");
        // Taken from the device clock in milliseconds, not from the reply.
        request.timeStamp = "" + new Date().getTime();
        // Fixed value required by WeChat app payment.
        request.packageValue = "Sign=WXPay";
        request.sign = data.getString("sign");
        wxApi.sendReq(request);
    }

    /**
     * The code reported is the chosen pay type, 1401 or 1404. Only success (100) closes the sheet;
     * after a failure it stays open so the rider can try again or switch methods.
     */
    private void finishPay(String msg, int resultCode) {
        if (listener != null) {
            listener.onPayResult(msg, selectedPayType, resultCode);
        }
        if (resultCode == 100) {
            dismiss();
        }
    }
}
