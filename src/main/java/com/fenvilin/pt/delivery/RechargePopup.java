/*
 * Shows a full-screen popup over a WebViewActivity where the user picks one of three payment
 * channels and recharges a given amount. Each channel first posts the amount, remark and user id
 * to its own server controller. An errorcode of 100 in the reply starts the channel step: an
 * Alipay order string signed with RSA and paid on a background thread, a signed WeChat PayReq sent
 * through IWXAPI, or a JSON request opened in YWTWebViewActivity. Alipay results come back through
 * mHandler, while handler, published as the static activeHandler, reacts to status codes 0, -1 and
 * 800.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.http.HttpAddressValues;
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
import org.xutils.view.annotation.ViewInject;

public class RechargePopup extends PopupWindow implements View.OnClickListener {
    private WebViewActivity activity;
    private View view;
    private String money;
    /**
     * Channel code set in onClick: 0 for none, 1401 Alipay, 1404 WeChat, 1408 YiWangTong; the
     * recharge click dispatches on its decimal text.
     */
    private int selectedPayType = 0;
    private boolean selectable = true;
    private String remark;
    private TextView moneyText;
    @ViewInject(R.id.recharge)
    Button rechargeButton;
    private LinearLayout zhifubaoLayout,weixinLayout,yiwangtongLayout;
    private ImageView zhifubaoIcon,weixinIcon,yiwangtongIcon;

    /**
     * Static, so it points at the handler of the most recently constructed popup; each constructor
     * call overwrites it.
     */
    public static Handler activeHandler;

    /**
     * 阿里支付--必要参数
     */
    private String alipaySeller;
    /**
     * These fields are filled from the addAliPay response and read by buildAlipayOrderInfo and
     * signAlipayContent, so that response must arrive before startAlipayPay runs.
     */
    private String alipayOrderId;
    private  String alipayPartner;
    private  String alipayPrivateKey;
    private  String alipayPublicKey;
    private  String alipayNotifyUrl;
    /**
     * 订单号
     */
    private String orderId;

    /**
     * 微信支付--必要参数
     */
    protected IWXAPI wxApi;
    /**
     * Read once by getIp in the constructor and sent as spbill_create_ip on WeChat requests only.
     */
    private String ip;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // PayResult parses the string returned by PayTask.pay, and only its
                    // resultStatus picks the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "充值成功", Toast.LENGTH_SHORT).show();
                        RechargePopup.this.dismiss();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "充值结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(activity, payResult.getResultMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Status codes: 0 shows success and dismisses the popup, -1 and 800 show failure and keep it
     * open, and any other code is ignored. Returning false lets the Handler's own handleMessage
     * run afterwards, which does nothing for a plain Handler.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 支付成功
                    case 0:
                        AlertUtils.showMessage(activity,"充值成功");
                        RechargePopup.this.dismiss();
                        break;
                    // 支付失败
                    case -1:
                        AlertUtils.showMessage(activity,"充值失败");
                        break;
                    case 800:
                        AlertUtils.showMessage(activity,"充值失败");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    public RechargePopup(WebViewActivity context, String money, String remark) {
        super(context);

        this.activity = context;
        this.money = money;
        this.remark = remark;

        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.part_activity_p3_5_2_webpay, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.MyDialogAnim);
        // Black with alpha 0xb0 (176 of 255), drawn as a dim backdrop behind the full-screen
        // content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // The popup fills the screen, so there is no outside area; instead a touch released above
        // the top of out_layout dismisses it. Example: out_layout starting at y=600, a release at
        // y=400 dismisses and one at y=700 does not. Returning true consumes every event reaching
        // the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.out_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Publishing this handler lets messages sent to activeHandler reach this popup instance.
        activeHandler = handler;

        // getIp reads through activity, so it has to run after activity is assigned above.
        ip = getIp();

        moneyText = (TextView) view.findViewById(R.id.money);
        // Concatenation shows money as given; a null money appears as the text null.
        moneyText.setText(""+money);


        rechargeButton = (Button) view.findViewById(R.id.recharge);
        zhifubaoLayout = (LinearLayout) view.findViewById(R.id.check_zhifubao_ll);
        weixinLayout = (LinearLayout) view.findViewById(R.id.check_weixin_ll);
        yiwangtongLayout = (LinearLayout) view.findViewById(R.id.check_yiwangtong_ll);
        zhifubaoIcon = (ImageView) view.findViewById(R.id.payselect2);
        weixinIcon = (ImageView) view.findViewById(R.id.ic_wallet_paySelect_card);
        yiwangtongIcon = (ImageView) view.findViewById(R.id.payselect4);

        zhifubaoLayout.setOnClickListener(this);
        yiwangtongLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);

        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_zhifubao_ll:
                // Each pick resets all three icons and the code first, so exactly one icon shows
                // as selected afterwards.
                selectreset();
                zhifubaoIcon.setImageResource(R.mipmap.icon_chongzhi_xuanze);
                selectedPayType = 1401;
                break;
            case R.id.check_weixin_ll:
                selectreset();
                weixinIcon.setImageResource(R.mipmap.icon_chongzhi_xuanze);
                selectedPayType = 1404;
                break;
            case R.id.check_yiwangtong_ll:
                selectreset();
                yiwangtongIcon.setImageResource(R.mipmap.icon_chongzhi_xuanze);
                selectedPayType = 1408;
                break;

            case R.id.recharge:
                // With no channel picked the code is 0, whose text matches none of the three
                // channel branches below.
                if (StringUtil.isEmpty(selectedPayType +"")){
                    ToastUtils.showToast(activity,"请选择支付方式");
                }else if ("1404".equals(selectedPayType +"")) {
                    payByWeixin(money);
                }else if ("1401".equals(selectedPayType +"")) {
                    payByAlipay(money);
                }else if ("1408".equals(selectedPayType +"")) {
                    payByOneNet(money);
                }
                break;
        }
    }

    private void selectreset() {
        // Callers set a new code right after, so 0 only persists if nothing is picked next.
        selectedPayType = 0;
        zhifubaoIcon.setImageResource(R.mipmap.icon_chongzhi_weixuanze);
        weixinIcon.setImageResource(R.mipmap.icon_chongzhi_weixuanze);
        yiwangtongIcon.setImageResource(R.mipmap.icon_chongzhi_weixuanze);
    }

    /**支付宝支付--发起支付
     */
    public void payByAlipay(String money) {
        // systemType 2602 and payType 02 are fixed values sent alike by all three pay methods.
        ApiRequestParams params =new ApiRequestParams(HttpAddressValues.baseUrl+"alipayRechargeController/addAliPay.do");
        params.addBodyParameter("employeeId", AppConfig.userId);
        params.addBodyParameter("totalFee",money);
        params.addBodyParameter("systemType", "2602");
        params.addBodyParameter("payType", "02");
        params.addBodyParameter("otherMsg",remark);
        AlertUtils.showLoading(activity);
        ApiRequests.postRequest(activity, params, new JsonCallback(activity,params) {
            @Override
            public void onSuccess(String result) {
                // super.onSuccess runs first; the check below reads obj, the response object held
                // by JsonCallback.
                super.onSuccess(result);
                // Only errorcode 100 continues; any other code ends silently here, while the
                // WeChat and YiWangTong paths show the server message.
                if (100 == obj.getInteger("errorcode").intValue()) {
                    JSONObject data =obj.getJSONObject("data");
                    alipayPartner = data.getString("partner");
                    alipaySeller = data.getString("seller");
                    alipayPrivateKey = data.getString("privateKey");
                    alipayPublicKey = data.getString("alipayPublicKey");
                    alipayOrderId = data.getString("order_id");
                    // The order id ends up in alipayOrderId for the order string, in orderId, and
                    // in AppConfig.payOrderNo with payChannel 1 for code outside this class.
                    orderId = alipayOrderId;
                    AppConfig.payOrderNo = alipayOrderId;
                    AppConfig.payChannel = "1";
                    alipayNotifyUrl =data.getString("notify_url");
                    // transactionAccount from the response, not the local money, becomes total_fee
                    // in the signed order string.
                    startAlipayPay(data.getString("transactionAccount"),alipayNotifyUrl);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback
                );

            }
        });
    }

    /**
     * Order matters: the signature covers only the order string, then the URL-encoded sign and the
     * sign_type are appended. Example: orderinfo partner="P"&... becomes
     * orderinfo&sign="<encoded>"&sign_type="RSA".
     */
    public void startAlipayPay(String fee,String notify_url) {
        String orderinfo = buildAlipayOrderInfo("用户充值","用户充值",fee,notify_url);

        String sign =  signAlipayContent(orderinfo);

        try {
            // Encoding escapes reserved characters so the signature fits the key=value& layout;
            // UTF-8 is a charset every Java runtime supports, so the catch is not expected to run.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo =orderinfo + "&sign=\"" + sign + "\"&"
                + getSignTypeParam();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
        // result to mHandler with what 1; the true argument asks the SDK to show its loading view.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask tasks = new PayTask(activity);
                String result = tasks.pay(payInfo,true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds key="value" pairs joined by &, reading partner, seller and order id from fields set
     * by payByAlipay; called earlier, those values appear as the text null. Example: price 10.00
     * adds &total_fee="10.00".
     */
    public String buildAlipayOrderInfo( String subject,String body,String price/*订单价格*/,String notifyUrl) {

        String orderInfo = "partner=" + "\"" + alipayPartner + "\"";

        orderInfo += "&seller_id=" + "\"" + alipaySeller + "\"";

        orderInfo += "&out_trade_no=" + "\"" + alipayOrderId + "\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        orderInfo += "&body=" + "\"" + body + "\"";

        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&employee_id=" + "\"1\"";

        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=" + "\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=" + "\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"" + "5m" + "\"";

        // 支付完成后跳转的页面路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * 生成商户订单号
     */
    public String createTradeNo() {
        // Ten digits of MMddHHmmss followed by a random int, cut to 15 characters. Example:
        // 0315142530 with nextInt -123456789 gives 0315142530-1234, keeping the minus sign.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String signAlipayContent(String content) {
        // The private key comes from the addAliPay response, so this must run after that response
        // has set alipayPrivateKey.
        return RsaUtils.sign(content, alipayPrivateKey);
    }

    public String getSignTypeParam() {
        // Names the RSA algorithm used by signAlipayContent so the pay string and its signature
        // agree.
        return "sign_type=\"RSA\"";
    }

    /**微信支付--发起支付
     */
    public void payByWeixin(final String money) {
        // Same order request as Alipay plus spbill_create_ip, the address read by getIp in the
        // constructor.
        ApiRequestParams params =new ApiRequestParams(HttpAddressValues.baseUrl+"wxRechargeController/addWeixinPay.do");
        params.addBodyParameter("employeeId", AppConfig.userId);
        params.addBodyParameter("totalFee",money);
        params.addBodyParameter("systemType", "2602");
        params.addBodyParameter("spbill_create_ip", ip);
        params.addBodyParameter("payType", "02");
        params.addBodyParameter("otherMsg",remark);

        AlertUtils.showLoading(activity);
        ApiRequests.postRequest(activity, params, new JsonCallback(activity,params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (100 == obj.getInteger("errorcode").intValue()) {
                    JSONObject data=obj.getJSONObject("data");
                    // Created once with the first appid received and reused afterwards, even if a
                    // later response carries a different appid.
                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(activity, data.getString("appid"));
                    }
                    // Called before the empty-field check, so it runs even when the response is
                    // incomplete.
                    boolean flag=checkWeixinAvailable(data.getString("appid"));

                    String appId = data.getString("appid");
                    String partnerId = data.getString("mch_id");
                    String nonceStr = data.getString("nonce_str");
                    String prepayId = data.getString("prepay_id");
                    // payOrderNo and payChannel 2 are stored before validation, so they change
                    // even when the failure toast below is shown.
                    AppConfig.payOrderNo = data.getString("out_trade_no");
                    AppConfig.payChannel = "2";
                    String key = data.getString("api_key");
                    // Any of the five required fields empty stops before sendReq; the client check
                    // result is only consulted after this.
                    if (StringUtil.isEmpty(appId)||StringUtil.isEmpty(partnerId)||StringUtil.isEmpty(prepayId)||StringUtil.isEmpty(nonceStr)||StringUtil.isEmpty(key)) {
                        Toast.makeText(activity, "充值失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        if(!flag){
                            Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        }else{
                            PayReq request = new PayReq();
                            request.appId = data.getString("appid");
                            request.partnerId = data.getString("mch_id");
                            request.prepayId= data.getString("prepay_id");
                            request.nonceStr= data.getString("nonce_str");
                            // Milliseconds since the epoch from Date.getTime; the same string goes
                            // into the signature, so request and sign agree.
                            request.timeStamp= "" + new Date().getTime();
                            request.packageValue = "Sign=WXPay";
                            // The signature is computed last, after every field it covers has been
                            // set on request.
                            request.sign= signWeixinRequest(request,data.getString("api_key"));
                            wxApi.sendReq(request);
                        }
                    }
                }else{
                    AlertUtils.showMessage(activity,obj.getString("message"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback
                );

            }
        });
    }

    /**微信签名
     */
    @SuppressLint("DefaultLocale")
    private String signWeixinRequest(PayReq request, String api_key) {
        // Joins the six fields as name=value& in ascending name order, appends key=api_key,
        // digests and upper-cases. Example:
        // appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Y&timestamp=T&key=K. The list
        // order is the order signed, so a new field goes in its sorted place.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // 拼接参数
        params.add(new BasicNameValuePair("appid", request.appId));
        params.add(new BasicNameValuePair("noncestr", request.nonceStr));
        params.add(new BasicNameValuePair("package", request.packageValue));
        params.add(new BasicNameValuePair("partnerid", request.partnerId));
        params.add(new BasicNameValuePair("prepayid", request.prepayId));
        params.add(new BasicNameValuePair("timestamp", request.timeStamp));
        StringBuilder str = new StringBuilder();
        for(int i=0;i<params.size();i++){
            str.append(params.get(i).getName());
            str.append('=');
            str.append(params.get(i).getValue());
            str.append('&');
        }
        str.append("key=");
        str.append(api_key);
        String sign= DensityUtils.digest(str.toString()).toUpperCase();
        return sign;
    }

    /**一网通支付--发起支付
     */
    public void payByOneNet(final String money) {
        // Unlike the other channels it sends empId, an agrNo of the user id followed by 00 (user
        // 123 gives 12300), and clientIP from NetworkUtils instead of the ip field.
        ApiRequestParams params =new ApiRequestParams(HttpAddressValues.baseUrl+"OneNetRechargeController/addOneNetPay.do");
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("totalFee",money);
        params.addBodyParameter("agrNo",AppConfig.userId + "00");
        params.addBodyParameter("systemType", "2602");
        params.addBodyParameter("clientIP", NetworkUtils.getIpAddress(activity));
        params.addBodyParameter("payType", "02");
        params.addBodyParameter("otherMsg",remark);

        AlertUtils.showLoading(activity);
        ApiRequests.postRequest(activity, params, new JsonCallback(activity,params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (100 == obj.getInteger("errorcode").intValue()) {

                    JSONObject data =obj.getJSONObject("data");
                    // 记录支付地址
                    YWTWebViewActivity.Url = data.getString("payUrl");
                    launchYiWangTongWebView(data);
                }else{
                    AlertUtils.showMessage(activity,obj.getString("message"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback
                );

            }
        });
    }

    /**
     * Rebuilds the request as JSON text by concatenation: version, charset, sign, signType and a
     * nested reqData of 23 string fields copied from data. A missing key turns into the text null
     * inside quotes.
     */
    private void launchYiWangTongWebView(JSONObject data) {

        String jsonDateStr = "{\"version\":\""+data.getString("version")+"\",";
        jsonDateStr += "\"charset\":\""+data.getString("charset")+"\",";
        jsonDateStr += "\"sign\":\""+data.getString("sign")+"\",";
        jsonDateStr += "\"signType\":\""+data.getString("signType")+"\",";
        jsonDateStr += "\"reqData\":";
        jsonDateStr += "{";
        jsonDateStr += "\"dateTime\":\""+ data.getJSONObject("reqData").getString("dateTime")+"\",";
        jsonDateStr += "\"date\":\""+ data.getJSONObject("reqData").getString("date")+"\",";
        jsonDateStr += "\"orderNo\":\""+ data.getJSONObject("reqData").getString("orderNo")+"\",";
        jsonDateStr += "\"amount\":\""+ data.getJSONObject("reqData").getString("amount")+"\",";
        jsonDateStr += "\"expireTimeSpan\":\""+ data.getJSONObject("reqData").getString("expireTimeSpan")+"\",";
        jsonDateStr += "\"payNoticeUrl\":\""+ data.getJSONObject("reqData").getString("payNoticeUrl")+"\",";
        jsonDateStr += "\"payNoticePara\":\""+ data.getJSONObject("reqData").getString("payNoticePara")+"\",";
        jsonDateStr += "\"clientIP\":\""+ data.getJSONObject("reqData").getString("clientIP")+"\",";
        jsonDateStr += "\"cardType\":\""+ data.getJSONObject("reqData").getString("cardType")+"\",";
        jsonDateStr += "\"merchantSerialNo\":\""+ data.getJSONObject("reqData").getString("merchantSerialNo")+"\",";
        jsonDateStr += "\"agrNo\":\""+ data.getJSONObject("reqData").getString("agrNo")+"\",";
        jsonDateStr += "\"branchNo\":\""+ data.getJSONObject("reqData").getString("branchNo")+"\",";
        jsonDateStr += "\"merchantNo\":\""+ data.getJSONObject("reqData").getString("merchantNo")+"\",";
        jsonDateStr += "\"mobile\":\""+ data.getJSONObject("reqData").getString("mobile")+"\",";
        jsonDateStr += "\"userID\":\""+ data.getJSONObject("reqData").getString("userID")+"\",";
        jsonDateStr += "\"lon\":\""+ data.getJSONObject("reqData").getString("lon")+"\",";
        jsonDateStr += "\"lat\":\""+ data.getJSONObject("reqData").getString("lat")+"\",";
        jsonDateStr += "\"riskLevel\":\""+ data.getJSONObject("reqData").getString("riskLevel")+"\",";
        jsonDateStr += "\"signNoticeUrl\":\""+ data.getJSONObject("reqData").getString("signNoticeUrl")+"\",";
        jsonDateStr += "\"signNoticePara\":\""+ data.getJSONObject("reqData").getString("signNoticePara")+"\",";
        jsonDateStr += "\"returnUrl\":\""+ data.getJSONObject("reqData").getString("returnUrl")+"\",";
        jsonDateStr += "\"merchantCssUrl\":\""+ data.getJSONObject("reqData").getString("merchantCssUrl")+"\",";
        // The last field has no trailing comma; a field added after it needs one added here.
        jsonDateStr += "\"merchantBridgeName\":\""+ data.getJSONObject("reqData").getString("merchantBridgeName")+"\"";
        // Closes reqData and then the outer object.
        jsonDateStr += "}}";
        Log.i("YiWangTong",jsonDateStr);

        // The JSON travels as jsonRequestData with type 0, while payUrl already sits in
        // YWTWebViewActivity.Url.
        Intent intent = new Intent(activity, YWTWebViewActivity.class);
        intent.putExtra("jsonRequestData", jsonDateStr);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    /**
     * 获取用户的ip地址
     */
    public String getIp() {
        // Reads the Wi-Fi interface address and switches Wi-Fi on first if it is off; without a
        // Wi-Fi connection the address is 0 and the result is 0.0.0.0.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIp(ipAddress);
        return ip;
    }

    private String intToIp(int i) {
        // WifiInfo keeps the first octet in the lowest byte, so octets are read low to high; the &
        // 0xFF masks keep each in 0..255 even when the sign bit is set. Example: 0x0100A8C0 gives
        // 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + ((i >> 24) & 0xFF);
    }

    /**
     * 检测是否已安装微信并支持微信支付
     */
    private boolean checkWeixinAvailable(String appId) {
        // Uses a separate IWXAPI registered with appId, and needs both an installed client and a
        // supported API level at or above the constant below.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(appId);
        // 微信客户端支持支付的最低 API 版本
        boolean isPaySupported = api.isWXAppInstalled()
                && api.getWXAppSupportAPI() >= 570425345;
        return isPaySupported;
    }

    /**
     * 字符串转换为double，转换失败返回0
     */
    private double parseDouble(String s) {
        // Any parse failure, null or non-numeric text included, yields 0.0 instead of an
        // exception.
        try {
            return Double.parseDouble(s);
        } catch (Exception err) {
            return 0.00;
        }
    }

}
