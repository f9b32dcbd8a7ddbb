/*
 * Lets the signed-in user top up their wallet balance through one of three payment channels:
 * Alipay, WeChat Pay, or a web-based channel named OneNet. onCreate reads each channel's on/off
 * state and amount quota from preferences, and the text watcher re-checks those quotas as the
 * amount is typed, greying out channels the amount exceeds. A tap on a channel row stores its code
 * in payTypeal. The recharge button then asks the server to create an order and hands the returned
 * data to that channel's SDK or to a web page. Each create call stores orderId, so the next
 * onResume asks the matching confirm endpoint whether the payment went through before refreshing
 * the balance.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.PayResult;
import com.fenvilin.pt.delivery.RsaUtils;
import com.fenvilin.pt.delivery.wxapi.YWTWebViewActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * (充值)页面
 */
@ContentView(R.layout.part_activity_p3_5_2_mywallet)
public class PartActivityP352MyWalletRecharge extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.recharge)
    Button recharge;
    @ViewInject(R.id.rechargetv)
    private EditText rechargetv;
    /**
     * Despite its name, this view is bound to the balance widget, and loadBalance writes the
     * account total into it.
     */
    @ViewInject(R.id.balance)
    TextView titleNameTV;

    /**
     * Selected channel code: 0 means none, 1401 Alipay, 1404 WeChat, 1408 OneNet. onClick and
     * checkPayResult both branch on these exact values, and mulitSelect resets it to 0.
     */
    private int payTypeal = 0;
    private ImageView payselect2;
    private ImageView ic_wallet_paySelect_card;
    private ImageView payselect4;
    private LinearLayout check_zhifubao_ll;
    private LinearLayout check_weixin_ll;
    private LinearLayout check_yiwangtong_ll;

    /**
     * Filled from the addAliPay response in requestAlipayRecharge. They are then read by
     * buildAlipayOrderInfo and signAlipayOrder, so those two only produce a usable order after
     * that response has arrived.
     */
    private String alipayPartner;
    private String alipaySeller;

    private String alipayPrivateKey;
    private  String alipayPublicKey;
    private String alipayNotifyUrl;
    private String alipayOrderId;

    /**
     * Static reference to the instance field handler, set in onCreate, so code that holds only the
     * class can post 0, -1 or 800 result codes to the current page.
     */
    public static Handler mHandler2;

    protected IWXAPI wxApi;
    private String ip;
    /**
     * Order id of the last created order, from any channel. checkPayResult does nothing while it
     * is empty, so confirmation only starts after a create request succeeded.
     */
    private String orderId;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private TextView onenetLabel;
    private TextView textView2;
    private TextView weixinLabel;

    private TextView onenetLimitText;
    private TextView textView1;
    private TextView weixinLimitText;

    private ImageView imageView3;
    private ImageView imageView1;
    private ImageView imageView2;
    /**
     * Channel switches and quotas are kept as strings from preferences. A switch of "1" or "3"
     * lets the quota check run, while "0" or "2" disables the channel at startup. Quotas are
     * parsed with Float.parseFloat on every keystroke.
     */
    private String payTypeWeixin;
    private String payTypeOnenet;
    private String quotaOnenet;
    private String payTypeAli;
    private String quotaAli;
    private String quotaWeixin;
    /**
     * Parsed from the "payTypeMessage" preference. It supplies the notice texts shown under each
     * channel, such as AliStopNote or AliLimitFont.
     */
    private JSONObject DataJson;

    private boolean flag = true;

    private String yes = "1";



    /**
     * Receives the Alipay result string that the background pay thread posts, and shows it on the
     * main thread as a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into status, result
                    // and memo. Only the status picks which toast is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表充值成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PartActivityP352MyWalletRecharge.this, "充值成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // “8000”代表充值结果还在确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PartActivityP352MyWalletRecharge.this, "充值结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值显示返回的提示信息
                            Toast.makeText(PartActivityP352MyWalletRecharge.this, payResult.getMemo(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // Shows msg.obj verbatim after a fixed prefix.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PartActivityP352MyWalletRecharge.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle_V2("充值");
        // Publishes the callback-based handler through the static field, so outside senders reach
        // this screen's alert dialogs.
        mHandler2 = handler;

        // Read once at creation. requestWeixinRecharge sends it as spbill_create_ip.
        ip = getIp();

        check_zhifubao_ll = (LinearLayout) findViewById(R.id.check_zhifubao_ll);
        check_weixin_ll = (LinearLayout) findViewById(R.id.check_weixin_ll);
        check_yiwangtong_ll = (LinearLayout) findViewById(R.id.check_yiwangtong_ll);

        payselect2 = (ImageView) findViewById(R.id.payselect2);
        ic_wallet_paySelect_card = (ImageView) findViewById(R.id.ic_wallet_paySelect_card);
        payselect4 = (ImageView) findViewById(R.id.payselect4);

        onenetLabel = (TextView) findViewById(R.id.textViewe3);
        textView2 = (TextView) findViewById(R.id.textView2);
        weixinLabel = (TextView) findViewById(R.id.textViewe2);

        onenetLimitText = (TextView) findViewById(R.id.textView2333);
        textView1 = (TextView) findViewById(R.id.textView1);
        weixinLimitText = (TextView) findViewById(R.id.textView233);

        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);


        //添加你的按钮的监听器
        check_zhifubao_ll.setOnClickListener(this);
        check_yiwangtong_ll.setOnClickListener(this);
        check_weixin_ll.setOnClickListener(this);
        recharge.setOnClickListener(this);

        // Each preference string feeds both the startup enable/disable block and the quota checks
        // in onTextChanged. Those checks call equals on these values, so each key is expected to
        // be present.
        payTypeWeixin = ConstantPrefs.getPrefString(PartActivityP352MyWalletRecharge.this, "payTypeWeixin");
        payTypeAli = ConstantPrefs.getPrefString(PartActivityP352MyWalletRecharge.this, "payTypeAli");
        payTypeOnenet = ConstantPrefs.getPrefString(PartActivityP352MyWalletRecharge.this, "payTypeOnenet");
        quotaOnenet = ConstantPrefs.getPrefString(PartActivityP352MyWalletRecharge.this, "quotaOnenet");
        quotaAli = ConstantPrefs.getPrefString(PartActivityP352MyWalletRecharge.this, "quotaAli");
        quotaWeixin = ConstantPrefs.getPrefString(PartActivityP352MyWalletRecharge.this, "quotaWeixin");

        // Every DataJson.getString call below depends on this parse having produced an object.
        DataJson = JSON.parseObject(ConstantPrefs.getPrefString(PartActivityP352MyWalletRecharge.this, "payTypeMessage"));


        rechargetv.addTextChangedListener(new TextWatcher() {//对输入框添加监听
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check runs only for numeric text that is not a lone dot. This keeps the
                // Float.parseFloat calls below from receiving partial input such as ".".
                if (StringUtil.isNumeric(charSequence.toString()) && !".".equals(charSequence.toString())) {

                    // Only channels whose switch is "1" or "3" are re-evaluated per keystroke. A
                    // channel disabled at startup because its switch is "0" or "2" is never
                    // re-enabled here.
                    if (payTypeAli.equals("1") || payTypeAli.equals("3")) {

                        if (Float.parseFloat(charSequence.toString()) > (Float.parseFloat(quotaAli))) {

                            // Clears every channel selection, not just this one, whenever the
                            // amount exceeds any enabled channel's quota. For example, with
                            // quotaAli "5000", typing "6000" drops a WeChat selection too, and the
                            // user must pick again.
                            mulitSelect();
                            check_zhifubao_ll.setEnabled(false);
                            imageView1.setImageResource(R.mipmap.icon_zfb_n);
                            textView2.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.grayFontColor));
                            textView1.setText(DataJson.getString("AliLimitFont"));
                            textView1.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.grayFontColor));

                        } else {
                            // Typing back under the quota, for example "4000" against "5000",
                            // restores the active icon, the black label and the red stop-note
                            // text.
                            check_zhifubao_ll.setEnabled(true);
                            imageView1.setImageResource(R.mipmap.icon_zfb);
                            textView2.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.black));
                            textView1.setText(DataJson.getString("AliStopNote"));
                            textView1.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.cmbkb_red));
                        }
                    }

                    if(payTypeOnenet.equals("1") || payTypeOnenet.equals("3")){
                        
                        // Same quota rule as Alipay, using quotaOnenet and the OnenetLimitFont or
                        // OnenetStopNote texts.
                        if (Float.parseFloat(charSequence.toString()) > (Float.parseFloat(quotaOnenet))) {

                            mulitSelect();
                            check_yiwangtong_ll.setEnabled(false);
                            imageView3.setImageResource(R.mipmap.wangyin);
                            onenetLabel.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.grayFontColor));
                            onenetLimitText.setText(DataJson.getString("OnenetLimitFont"));
                            onenetLimitText.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.grayFontColor));

                        } else {
                            check_yiwangtong_ll.setEnabled(true);
                            imageView3.setImageResource(R.mipmap.icon_wangyi);
                            onenetLabel.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.black));
                            onenetLimitText.setText(DataJson.getString("OnenetStopNote"));
                            onenetLimitText.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.cmbkb_red));
                        }
                    }

                    if(payTypeWeixin.equals("1") || payTypeWeixin.equals("3")){
                        
                        // Same quota rule again for WeChat, using quotaWeixin and the Weixin
                        // notice texts.
                        if (Float.parseFloat(charSequence.toString()) > (Float.parseFloat(quotaWeixin))) {

                            mulitSelect();
                            check_weixin_ll.setEnabled(false);
                            imageView2.setImageResource(R.mipmap.icon_weixin_n);
                            weixinLabel.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.grayFontColor));
                            weixinLimitText.setText(DataJson.getString("WeixinLimitFont"));
                            weixinLimitText.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.grayFontColor));

                        } else {
                            check_weixin_ll.setEnabled(true);
                            imageView2.setImageResource(R.mipmap.icon_weixin);
                            weixinLabel.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.black));
                            weixinLimitText.setText(DataJson.getString("WeixinStopNote"));
                            weixinLimitText.setTextColor(PartActivityP352MyWalletRecharge.this.getApplication().getResources().getColor(R.color.cmbkb_red));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Limits the amount to one decimal place and strips a leading dot. This runs after
                // onTextChanged, so the quota check may already have seen the longer text.
                String s = editable.toString();
                int posDot = s.indexOf(".");
                if (posDot < 0) {
                    return;
                }
                // Counts the digits after the dot. For "12.34", posDot is 2 and 5-2-1 is 2, so the
                // character at index 4 is deleted, leaving "12.3". Each edit removes one extra
                // digit per pass.
                if (s.length() - posDot - 1 > 1) {
                    editable.delete(posDot + 2, posDot + 3);
                    ToastUtils.showToast(PartActivityP352MyWalletRecharge.this, "小数点后一位");
                } else if (posDot == 0) {
                    // For ".5", posDot is 0 and only one digit follows, so the leading dot is
                    // removed and "5" remains.
                    editable.delete(posDot, posDot + 1);
                }
            }
        });

        // Startup state: "0" or "2" greys out the row and blocks clicks. Any other value leaves
        // the row active and just shows the stop-note text under it.
        if (!payTypeAli.equals("0") && !payTypeAli.equals("2")) {
            textView1.setText(DataJson.getString("AliStopNote"));
        } else {
            check_zhifubao_ll.setEnabled(false);
            imageView1.setImageResource(R.mipmap.icon_zfb_n);
            textView2.setTextColor(getResources().getColor(R.color.grayFontColor));
            textView1.setText(DataJson.getString("AliStopNote"));
            textView1.setTextColor(getResources().getColor(R.color.grayFontColor));
        }


        if (!payTypeOnenet.equals("0") && !payTypeOnenet.equals("2")) {
            onenetLimitText.setText(DataJson.getString("OnenetStopNote"));
        } else {

            check_yiwangtong_ll.setEnabled(false);
            imageView3.setImageResource(R.mipmap.wangyin);
            onenetLabel.setTextColor(getResources().getColor(R.color.grayFontColor));
            onenetLimitText.setText(DataJson.getString("OnenetStopNote"));
            onenetLimitText.setTextColor(getResources().getColor(R.color.grayFontColor));
        }

        if (!payTypeWeixin.equals("0") && !payTypeWeixin.equals("2")) {
            weixinLimitText.setText(DataJson.getString("WeixinStopNote"));
        } else {
            check_weixin_ll.setEnabled(false);
            imageView2.setImageResource(R.mipmap.icon_weixin_n);
            weixinLabel.setTextColor(getResources().getColor(R.color.grayFontColor));
            weixinLimitText.setText(DataJson.getString("WeixinStopNote"));
            weixinLimitText.setTextColor(getResources().getColor(R.color.grayFontColor));
        }


    }


    /**
     * Result codes: 0 shows a success alert, while -1 and 800 show the same failure alert. Any
     * other code is ignored. Exceptions from showing the alert are caught so a bad message cannot
     * crash the looper.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                int code = msg.what;
                switch (code) {
                    case 0:
                        AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, "充值成功");
                        break;
                    case -1:
                        AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, "充值失败");
                        break;
                    case 800:
                        AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, "充值失败");
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing here
            // because it is not overridden.
            return false;
        }
    });

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Selecting a row first calls mulitSelect to clear all three tick icons and the code, then
        // marks only the tapped row. Exactly one channel, or none, is selected at a time.
        switch (view.getId()) {
            case R.id.check_zhifubao_ll:
                mulitSelect();
                payselect2.setImageResource(R.mipmap.icon_xuanze);
                payTypeal = 1401;
                break;
            case R.id.check_yiwangtong_ll:
                mulitSelect();
                payselect4.setImageResource(R.mipmap.icon_xuanze);
                payTypeal = 1408;
                break;
            case R.id.check_weixin_ll:
                mulitSelect();
                ic_wallet_paySelect_card.setImageResource(R.mipmap.icon_xuanze);
                payTypeal = 1404;
                break;
            case R.id.recharge:
                // The checks run in a fixed order: channel chosen, amount non-empty, amount
                // positive. Only the first failing check shows its message.
                if (payTypeal == 0) {
                    AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, "请选择支付方式");
                    break;
                }

                if (StringUtil.isEmpty(rechargetv.getText().toString().trim())) {
                    AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, "请输入充值金额");
                    break;
                }
                // parseDouble returns 0 for text it cannot parse, so input such as "." or "abc" is
                // rejected here along with zero and negative amounts.
                if (parseDouble(rechargetv.getText().toString().trim()) <= 0) {
                    AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, "输入金额有误");
                    break;
                }
                // The trimmed amount string is sent as typed. For example "12.5" becomes totalFee
                // "12.5" in whichever create request is chosen.
                if ("1404".equals(payTypeal + "")) {
                    requestWeixinRecharge(rechargetv.getText().toString().trim());
                } else if ("1401".equals(payTypeal + "")) {
                    requestAlipayRecharge(rechargetv.getText().toString().trim());
                } else if ("1408".equals(payTypeal + "")) {
                    requestOneNetRecharge(rechargetv.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * 清除已选的支付方式
     */
    private void mulitSelect() {
        // Resetting the code to 0 means the recharge button prompts for a channel again until the
        // user taps a row.
        payTypeal = 0;
        payselect2.setImageResource(R.mipmap.icon_weixuanze);
        ic_wallet_paySelect_card.setImageResource(R.mipmap.icon_weixuanze);
        payselect4.setImageResource(R.mipmap.icon_weixuanze);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs before the balance load on every resume. When a payment app or web page returns to
        // this screen, the pending order is confirmed first, and a success finishes this activity.
        checkPayResult();

        /** 查询余额 */
        loadBalance();
    }

    private void loadBalance() {

        // Posts empId and areaId from AppConfig. On errorcode 100 it writes data.totalAccount into
        // the balance view. Otherwise it shows the server's message.
        ApiRequestParams requestParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "employeeWork/getEmployeeAccount.do");
        requestParams.addBodyParameter("empId", AppConfig.userId);
        requestParams.addBodyParameter("areaId", AppConfig.areaId);
        showLoading();
        ApiRequests.postRequestFromActivity(PartActivityP352MyWalletRecharge.this, requestParams, new JsonCallback(PartActivityP352MyWalletRecharge.this, requestParams) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                int errorCode = obj.getInteger("errorcode");
                if (100 == errorCode) {
                    JSONObject object = obj.getJSONObject("data");
                    titleNameTV.setText(object.getString("totalAccount"));
                } else {
                    String patrolPlantList = obj.getString("message");
                    AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, patrolPlantList);
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The loading dialog is dismissed only when the callback's canContinue flag is
                // set. onError dismisses it unconditionally.
                if (canContinue) {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
            }
        });
    }

    private void checkPayResult() {
        // Skips confirmation when no order was created yet, or when a quota change reset the
        // selection to 0 after ordering.
        if(StringUtil.isEmpty(orderId) || payTypeal == 0) return;

        // WeChat's confirm URL is the default, so any non-zero code other than 1401 or 1408 is
        // confirmed against the WeChat endpoint.
        String url = HttpAddressValues.BASE_URL + "wxRechargeController/appConfirmWxPay.do";
        if(payTypeal == 1401){
            url = HttpAddressValues.BASE_URL + "alipayRechargeController/appConfirmAliPay.do";
        }
        if(payTypeal == 1408){
            url = HttpAddressValues.BASE_URL + "OneNetRechargeController/appConfirmOneNetPay.do";
        }
        ApiRequestParams requestParams = new ApiRequestParams(url);
        requestParams.addBodyParameter("orderId", orderId);

        ApiRequests.postRequestFromActivity(PartActivityP352MyWalletRecharge.this, requestParams, new JsonCallback(PartActivityP352MyWalletRecharge.this, requestParams) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Stops before reading obj when the callback signals not to continue.
                if(!canContinue) return;
                int errorCode = obj.getInteger("errorcode");
                if (100 == errorCode) {// 成功
                    // On confirmed payment, opens the success page with the typed amount as
                    // "paymessage" and finishes this screen, so onResume does not confirm the same
                    // order twice.
                    Intent intent = new Intent(PartActivityP352MyWalletRecharge.this,
                            PartActivityPaySuccessPage.class);
                    intent.putExtra("paymessage",rechargetv.getText().toString().trim());
                    startActivity(intent);
                    finish();
                } else {// 失败
                    String patrolPlantList = obj.getString("message");
                    AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, patrolPlantList);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if(canContinue) dismissLoading();             }
        });
    }


    /**获取支付宝支付需要的信息值*/
    public void requestAlipayRecharge(String payPrice){
        // Creates an Alipay order on the server. The response carries the partner, seller, keys,
        // order id, notify URL and amount used to build and sign the client-side order string.
        ApiRequestParams requestParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "alipayRechargeController/addAliPay.do");
        requestParams.addBodyParameter("employeeId", AppConfig.userId);
        requestParams.addBodyParameter("totalFee", payPrice);
        requestParams.addBodyParameter("systemType", "2602");
        requestParams.addBodyParameter("payType", "01");
        showLoading();
        ApiRequests.postRequestFromActivity(PartActivityP352MyWalletRecharge.this, requestParams, new JsonCallback(PartActivityP352MyWalletRecharge.this, requestParams) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                int errorCode = obj.getInteger("errorcode");
                // Only errorcode 100 proceeds. Other codes show nothing in this callback.
                if (100 == errorCode) {// 成功
                    JSONObject object = obj.getJSONObject("data");
                    alipayPartner = object.getString("partner");
                    alipaySeller = object.getString("seller");
                    alipayPrivateKey = object.getString("privateKey");
                    alipayPublicKey = object.getString("alipayPublicKey");
                    alipayOrderId = object.getString("order_id");
                    // Stored in orderId so that checkPayResult can confirm this order against the
                    // Alipay endpoint on the next resume.
                    orderId = alipayOrderId;
                    alipayNotifyUrl = object.getString("notify_url");
                    // The amount sent to Alipay is the server's transactionAccount value, not the
                    // typed text.
                    startAlipayPay(object.getString("transactionAccount"), alipayNotifyUrl);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    public void startAlipayPay(final String fee, final String notifyUrl){
        //主要是订单的信息
        String orderInfo = buildAlipayOrderInfo("用户充值","用户充值",fee,notifyUrl);

        //采用 RSA 的方式，对 orderInfo 内容进行签名
        String sign = signAlipayOrder(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }// 完整的符合支付宝参数规范的订单信息
        // Final form: the order string, then &sign="<URL-encoded signature>", then
        // &sign_type="RSA". If encoding fails, the raw signature is used.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // travels back through mHandler to be shown on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PartActivityP352MyWalletRecharge.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 阿里支付宝
     * create the order info. 创建订单信息
     *
     */
    public String buildAlipayOrderInfo(String subjec,String body, String price, String notifyUrl) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + alipayPartner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + alipaySeller + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + alipayOrderId + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subjec + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额

        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // employee_id is always sent as the literal "1", independent of the logged-in user.
        orderInfo += "&employee_id=" + "\"" + "1" + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"5m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Result shape: key="value" pairs joined by &, for example
        // partner="P"&seller_id="S"&out_trade_no="O"&...&return_url="m.alipay.com". Values are
        // inserted without escaping.
        return orderInfo;
    }

    /**
     * 根据时间戳生成订单号
     */
    public String generateOutTradeNo() {
        // Month-to-second timestamp, always 10 characters, for example "0315142530".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        // Appends Random.nextInt(), which may be negative. For example, -123456789 gives
        // "0315142530-123456789".
        key = key + r.nextInt();
        // Keeps the first 15 characters, so that example becomes "0315142530-1234".
        key = key.substring(0, 15);
        return key;
    }
    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String signAlipayOrder(String content) {
        // Signs with the private key from the last addAliPay response, so it must run after that
        // response has set alipayPrivateKey.
        return RsaUtils.sign(content, alipayPrivateKey);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Must match the algorithm RsaUtils.sign uses, because Alipay checks the signature against
        // this declared type.
        return "sign_type=\"RSA\"";
    }

    /**
     * Creates a WeChat Pay order on the server, then builds and signs a PayReq from the prepay
     * data and sends it to the WeChat app.
     */
    public void requestWeixinRecharge(String payPrice){
        //充值请求
        ApiRequestParams requestParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "wxRechargeController/addWeixinPay.do");

        requestParams.addBodyParameter("employeeId", AppConfig.userId);
        requestParams.addBodyParameter("totalFee", payPrice);
        requestParams.addBodyParameter("systemType", "2602");
        requestParams.addBodyParameter("spbill_create_ip", ip);
        requestParams.addBodyParameter("payType", "01");
        showLoading();
        ApiRequests.postRequestFromActivity(PartActivityP352MyWalletRecharge.this, requestParams, new JsonCallback(PartActivityP352MyWalletRecharge.this, requestParams) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                int errorCode = obj.getInteger("errorcode");
                if (100 == errorCode) {// 成功
                    JSONObject object = obj.getJSONObject("data");

                    // The API object is created once with the first returned appid and reused on
                    // later recharges.
                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(PartActivityP352MyWalletRecharge.this,object.getString("appid"));
                    }

                    boolean installedOrNot = isWeixinInstalled(object.getString("appid"));
                    String appid = object.getString("appid");
                    String mch_id = object.getString("mch_id");
                    String nonce_str = object.getString("nonce_str");
                    String prepay_id = object.getString("prepay_id");
                    // orderId is set before the fields are validated, so even an aborted attempt
                    // leaves an order for checkPayResult to confirm on resume.
                    orderId = object.getString("out_trade_no");
                    String api_key=object.getString("api_key");
                    // Any missing field, or a missing WeChat app, stops the flow with a toast, and
                    // no request is sent.
                    if(StringUtil.isEmpty(appid) || StringUtil.isEmpty(mch_id) || StringUtil.isEmpty(prepay_id) || StringUtil.isEmpty(nonce_str) || StringUtil.isEmpty(api_key)){
                        Toast.makeText(PartActivityP352MyWalletRecharge.this, "充值失败，请重试", Toast.LENGTH_SHORT).show();
                    }else if(!installedOrNot){
                        Toast.makeText(PartActivityP352MyWalletRecharge.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {

                        PayReq req = new PayReq();
                        req.appId = object.getString("appid");
                        req.partnerId = object.getString("mch_id");
                        req.prepayId = object.getString("prepay_id");
                        req.nonceStr = object.getString("nonce_str");
                        // Current time in milliseconds, as text.
                        req.timeStamp = new Date().getTime() + "";
                        req.packageValue = "Sign=WXPay";
                        // The signature covers the final field values, so every field of req must
                        // be set before this call.
                        req.sign = signWeixinRequest(req, object.getString("api_key"));
                        wxApi.sendReq(req);
                    }
                } else {
                    String ret = obj.getString("message");
                    AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, ret);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private String signWeixinRequest(PayReq req, String key) {

        // Keys are added in ascending alphabetical order, which the WeChat signing rule requires,
        // and no sorting is done later. A new key must be inserted in its sorted position.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        StringBuilder sb = new StringBuilder();

        // Builds "name=value&" for each pair. For example, this gives
        // "appid=A&noncestr=N&package=Sign=WXPay&partnerid=M&prepayid=P&timestamp=T&".
        for (int i = 0; i < signParams.size(); i++) {
            sb.append(signParams.get(i).getName());
            sb.append('=');
            sb.append(signParams.get(i).getValue());
            sb.append('&');
        }
        // The API key is appended last as key=K with no trailing ampersand.
        sb.append("key=");
        sb.append(key);

        // Uppercase MD5 hex of the whole string is the signature that WeChat expects in req.sign.
        String appSign = DensityUtils.md5(sb.toString()).toUpperCase();

        return appSign;

    }


    /**
     * Creates a OneNet order. The response holds the payment URL plus the signed request data that
     * launchOneNetWebView turns into JSON for the web page.
     */
    public void requestOneNetRecharge(String payPrice){

        ApiRequestParams requestParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "OneNetRechargeController/addOneNetPay.do");
        requestParams.addBodyParameter("empId", AppConfig.userId);
        requestParams.addBodyParameter("totalFee", payPrice);
        // The agreement number is the user id with "00" appended. For example, user "123" gives
        // "12300".
        requestParams.addBodyParameter("agrNo", AppConfig.userId+"00");
        requestParams.addBodyParameter("systemType", "2602");
        // This request takes the client IP from NetworkUtils, unlike the WeChat request, which
        // uses the Wi-Fi address cached in ip.
        requestParams.addBodyParameter("clientIP", NetworkUtils.getIpAddress(PartActivityP352MyWalletRecharge.this));
        requestParams.addBodyParameter("payType", "01");
        showLoading();
        ApiRequests.postRequestFromActivity(PartActivityP352MyWalletRecharge.this, requestParams, new JsonCallback(PartActivityP352MyWalletRecharge.this, requestParams) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                int errorCode = obj.getInteger("errorcode");
                if (100 == errorCode) {// 成功
                    JSONObject object = obj.getJSONObject("data");
                    // Stored in a static field of the web-view activity before it starts, so that
                    // activity can read the URL without an intent extra.
                    YWTWebViewActivity.Url = object.getString("payUrl");
                    launchOneNetWebView(object);
                } else {// 失败
                    String patrolPlantList = obj.getString("message");
                    AlertUtils.showMessage(PartActivityP352MyWalletRecharge.this, patrolPlantList);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    private void launchOneNetWebView(JSONObject object) {
        // Rebuilds the signed request as JSON text with a fixed key order and every value quoted
        // as a string. Values are copied unchanged, so the signature from the server still matches
        // them.
        String jsonRequestData = "";
        jsonRequestData+=("{");
        jsonRequestData+=("\"version\":\""+object.getString("version")+"\",");
        jsonRequestData+=("\"charset\":\""+object.getString("charset")+"\",");
        jsonRequestData+=("\"sign\":\""+object.getString("sign")+"\",");
        jsonRequestData+=("\"signType\":\""+object.getString("signType")+"\",");
        jsonRequestData+=("\"reqData\":");
        jsonRequestData+=("{");
        jsonRequestData+=("\"dateTime\":\""+object.getJSONObject("reqData").getString("dateTime")+"\",");
        jsonRequestData+=("\"date\":\""+object.getJSONObject("reqData").getString("date")+"\",");
        jsonRequestData+=("\"orderNo\":\""+object.getJSONObject("reqData").getString("orderNo")+"\",");
        jsonRequestData+=("\"amount\":\""+object.getJSONObject("reqData").getString("amount")+"\",");
        jsonRequestData+=("\"expireTimeSpan\":\""+object.getJSONObject("reqData").getString("expireTimeSpan")+"\",");
        jsonRequestData+=("\"payNoticeUrl\":\""+object.getJSONObject("reqData").getString("payNoticeUrl")+"\",");
        jsonRequestData+=("\"payNoticePara\":\""+object.getJSONObject("reqData").getString("payNoticePara")+"\",");
        jsonRequestData+=("\"clientIP\":\""+object.getJSONObject("reqData").getString("clientIP")+"\",");
        jsonRequestData+=("\"cardType\":\""+object.getJSONObject("reqData").getString("cardType")+"\",");
        jsonRequestData+=("\"merchantSerialNo\":\""+object.getJSONObject("reqData").getString("merchantSerialNo")+"\",");
        jsonRequestData+=("\"agrNo\":\""+object.getJSONObject("reqData").getString("agrNo")+"\",");
        jsonRequestData+=("\"branchNo\":\""+object.getJSONObject("reqData").getString("branchNo")+"\",");
        jsonRequestData+=("\"merchantNo\":\""+object.getJSONObject("reqData").getString("merchantNo")+"\",");
        jsonRequestData+=("\"mobile\":\""+object.getJSONObject("reqData").getString("mobile")+"\",");
        jsonRequestData+=("\"userID\":\""+object.getJSONObject("reqData").getString("userID")+"\",");
        jsonRequestData+=("\"lon\":\""+object.getJSONObject("reqData").getString("lon")+"\",");
        jsonRequestData+=("\"lat\":\""+object.getJSONObject("reqData").getString("lat")+"\",");
        jsonRequestData+=("\"riskLevel\":\""+object.getJSONObject("reqData").getString("riskLevel")+"\",");
        jsonRequestData+=("\"signNoticeUrl\":\""+object.getJSONObject("reqData").getString("signNoticeUrl")+"\",");
        jsonRequestData+=("\"signNoticePara\":\""+object.getJSONObject("reqData").getString("signNoticePara")+"\",");
        jsonRequestData+=("\"returnUrl\":\""+object.getJSONObject("reqData").getString("returnUrl")+"\",");
        jsonRequestData+=("\"merchantCssUrl\":\""+object.getJSONObject("reqData").getString("merchantCssUrl")+"\",");
        jsonRequestData+=("\"merchantBridgeName\":\""+object.getJSONObject("reqData").getString("merchantBridgeName")+"\"");
        jsonRequestData+=("}");
        jsonRequestData+=("}");

        Log.i("YiWangTong",jsonRequestData);

        // type 0 and the typed amount go to the web page as extras. The order id was already
        // stored, so resuming here will confirm against the OneNet endpoint.
        Intent intent = new Intent(PartActivityP352MyWalletRecharge.this, YWTWebViewActivity.class);
        intent.putExtra("jsonRequestData",jsonRequestData);
        intent.putExtra("type",0);
        intent.putExtra("paymessage",rechargetv.getText().toString().trim());
        PartActivityP352MyWalletRecharge.this.startActivity(intent);
    }

    public String getIp() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo returns the IPv4 address as an int with the first octet in the lowest byte.
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIpString(ipAddress);
        return ip;
    }

    private String intToIpString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    private boolean isWeixinInstalled(String appid) {
        // Uses a separate API instance with signature checking off, registered with the order's
        // appid, only to ask whether the WeChat app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid, false);
        api.registerApp(appid);
        return api.isWXAppInstalled();
    }

    private double parseDouble(String v) {
        // Any parse failure, including null or "1.2.3", returns 0. The recharge check treats 0 as
        // an invalid amount.
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
        }
        return 0;
    }

}
