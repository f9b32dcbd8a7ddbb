/*
 * Shows the details of a dispatch order that has one sender and several receivers. onCreate reads
 * the order id from the "orderID" extra and posts it to the detail endpoint. When errorcode is
 * 100, the MDispatchOrder object goes to bindOrderDetail. bindOrderDetail fills the sender fields,
 * adds one row per receiver, and uses secondsBetween and stripAddressSuffix to decide how much of
 * the sender address to show and whether to show the evaluate button. The cost list goes to
 * CostAdapter. The evaluate button opens EvaluateActivity, and onActivityResult switches the
 * button to its evaluated state.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.view.ListviewInScroll;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.CostAdapter;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 一对多订单详情
 */
@ContentView(R.layout.part_activity_myorder_oneformore)
public class PartActivityMyOrderOneForMore extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.order_p243_myorder_senderName)
    TextView  tv_order_p243_myorder_senderName;//发件人名字
    @ViewInject(R.id.order_p243_myorder_senderPhone)
    TextView  tv_order_p243_myorder_senderPhone;//发件人电话
    @ViewInject(R.id.order_p243_myorder_senderAddress)
    TextView  tv_order_p243_myorder_senderAddress;//发件人地址
    @ViewInject(R.id.order_p243_myorder_sendGoodsName)
    TextView  tv_order_p243_myorder_sendGoodsName;//物品名称
    @ViewInject(R.id.order_p243_myorder_weight)
    TextView  tv_order_p243_myorder_weight;//托运重量
    @ViewInject(R.id.order_p243_myorder_distance)
    TextView  tv_order_p243_myorder_distance;//配送距离
    @ViewInject(R.id.order_p243_myorder_transportation)
    TextView  tv_order_p243_myorder_transportation;//托运类型
    @ViewInject(R.id.order_p243_myorder_dispatchNote)
    TextView  tv_order_p243_myorder_dispatchNote;//托运备注
    @ViewInject(R.id.order_p243_myorder_payWay_money)
    TextView  tv_order_p243_myorder_payWay_money;//运费
    @ViewInject(R.id.order_type)
    TextView  tv_order_type;//支付方式
    @ViewInject(R.id.orderlist)
    private ListviewInScroll scrollListview;
    /**
     * Gets the "psfxqList" cost entries from the detail response.
     */
    private CostAdapter infoAdapter;
    @ViewInject(R.id.order_p243_myorder_senderLayout)
    private LinearLayout senderLayout;//发件人布局
    @ViewInject(R.id.orderdetailsLy)
    private LinearLayout orderDetailsLy;
    @ViewInject(R.id.orderdetailstv)
    private TextView orderDetails_tv;
    private String orderId;
    /**
     * Recomputed from "orderCount" on every evaluate click and passed to EvaluateActivity as
     * "orderflag".
     */
    private String orderFlag;
    @ViewInject(R.id.to_Evaluate)
    private TextView toEvaluateTv;//评价
    @ViewInject(R.id.order_p131_received_addresseview)
    private LinearLayout order_p131_received_addresseview;//收件人信息

    @ViewInject(R.id.scrollviewshow)
    private ScrollView scrollviewshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle_V2("订单详情");
        scrollviewshow.smoothScrollTo(0,20);

        // The extra is read as a Serializable and cast to String.
        orderId = (String) getIntent().getSerializableExtra("orderID");
        //load
        loadOrderDetail();

        infoAdapter = new CostAdapter(this);
        scrollListview.setAdapter(infoAdapter);
        scrollListview.setFocusable(false);
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        ApiRequestParams requestParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "dispatchOrderController/queryReceivedDispatchOrderDetail050400.do");
        requestParams.addBodyParameter("order_id", orderId);
        // The status parameter is sent empty; only the order id selects the order.
        requestParams.addBodyParameter("order_status", "");
        ApiRequests.postRequest(this, requestParams, new JsonCallback(this, requestParams) {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue and obj come from the JsonCallback base after super.onSuccess; when
                // canContinue is false, nothing on screen changes.
                if (!canContinue) {
                    return;
                }

                if (100 == obj.getInteger("errorcode")) {
                    JSONObject data=obj.getJSONObject("data");
                    if(data!=null)  {
                        JSONObject object=data.getJSONObject("MDispatchOrder");
                        if(object!=null){
                            bindOrderDetail(object);
                        }

                        // 添加的费用明细数据
                        if (object!=null&&object.getJSONArray("psfxqList")!=null&&object.getJSONArray("psfxqList").size()>0){
                            infoAdapter.setCostList(object.getJSONArray("psfxqList"));
                        }
                    }
                }


            }
        });
    }

    /**
     * 绑定订单详情
     */
    private void bindOrderDetail(final JSONObject object) {
        String senderName = object.getString("senderName");//寄件人
        String senderPhone = object.getString("senderPhone");//寄件人电话
       // The receiver arrays are parallel and read with the same index. The loop length follows
       // receiverName, so the address and weight arrays need at least as many entries.
       JSONArray receiverName = object.getJSONArray("receiverName");//收件人
        JSONArray receiverPhone = object.getJSONArray("receiverPhone");//收件人电话
        JSONArray receiverAddress = object.getJSONArray("receiverAddress");//收件人地址
        JSONArray sendGoodsWeight = object.getJSONArray("sendGoodsWeight");

        tv_order_p243_myorder_senderName.setText(senderName);
        tv_order_p243_myorder_senderPhone.setText(senderPhone);
        // Existing rows are cleared first so that binding again does not duplicate receivers.
        order_p131_received_addresseview.removeAllViews();
        //循环添加
        for (int i = 0;i<receiverName.size();i++){
            View view =  LayoutInflater.from(this).inflate(R.layout.part_activity_myorder_oneformore_item,order_p131_received_addresseview,false);

            ((TextView)view.findViewById(R.id.order_p243_myorder_receiverAddress)).setText(receiverAddress.get(i).toString());
            ((LinearLayout)view.findViewById(R.id.order_p243_myorder_receiverLayout)).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.weight)).setText(sendGoodsWeight.get(i).toString());
            order_p131_received_addresseview.addView(view);
        }

        tv_order_p243_myorder_sendGoodsName.setText(object.getString("sendGoodsName"));
        tv_order_p243_myorder_distance.setText(object.getString("totalDistance") + "公里");
        //运输方式
        String sType = String.valueOf(AppConfig.REQUEST_GALLERY);
        String transportation = object.getString("transportation");
        if (sType.equals(transportation)) {
            tv_order_p243_myorder_transportation.setText("汽车");
        } else {
            tv_order_p243_myorder_transportation.setText("电动车");
        }
        tv_order_p243_myorder_dispatchNote.setText(object.getString("orderNote"));
        // 支付方式
        tv_order_type.setText(object.getString("payWayCode"));

        // Status "1208" shows the full sender address and makes the sender layout visible only
        // when thawDate is later than currTime. For example, a thawDate 90 seconds later gives 90
        // > 0. Every other status, and a parse failure (which returns 0), shows the address with
        // its suffix stripped.
        if ("1208".equals(object.getString("dispatchStatus"))) {
            // 解冻时间在此刻之后时显示完整的寄件人地址
            if (secondsBetween(object.getString("thawDate"), object.getString("currTime")) > 0) {
                senderLayout.setVisibility(View.VISIBLE);
                 tv_order_p243_myorder_senderAddress.setText(object.getString("senderAddress"));
            } else {
                tv_order_p243_myorder_senderAddress.setText(stripAddressSuffix(object.getString("senderAddress")));
            }
        } else if ("1209".equals(object.getString("dispatchStatus"))) {
            tv_order_p243_myorder_senderAddress.setText(stripAddressSuffix(object.getString("senderAddress")));
        } else {
            tv_order_p243_myorder_senderAddress.setText(stripAddressSuffix(object.getString("senderAddress")));
        }

        // 补单
        if (StringUtil.isEmpty(object.getString("OnforwardedDelivery")) || "补单".equals(object.getString("OnforwardedDelivery"))) {
            orderDetailsLy.setVisibility(View.VISIBLE);
            orderDetails_tv.setVisibility(View.VISIBLE);
        }

        // The shipping cost is shown with the "元" (yuan) suffix.
        tv_order_p243_myorder_payWay_money.setText(object.getString("shipping_costs") + "元");

        // The evaluate button is considered only under the same "OnforwardedDelivery" rule and
        // only when an evaluation deadline is present. A deadline later than currTime shows the
        // button. When the outer condition fails, the button's visibility is left as the layout
        // set it.
        if ((StringUtil.isEmpty(object.getString("OnforwardedDelivery")) || "补单".equals(object.getString("OnforwardedDelivery")))
                && StringUtil.isNotEmpty(object.getString("orderOverAssessCustom"))) {
            // 评价截止时间在此刻之后才显示评价按钮
            if (secondsBetween(object.getString("orderOverAssessCustom"), object.getString("currTime")) > 0) {
                toEvaluateTv.setVisibility(View.VISIBLE);
                // senderEvaluate
                String senderEvaluateStr;
                String receiverEvaluateStr;

                senderEvaluateStr = object.getString("receiverEvaluate");
                receiverEvaluateStr = object.getString("senderEvaluate");

                // The value read from "senderEvaluate" decides the state: above 0 means evaluated
                // and disabled; 0 or below means enabled. A non-numeric value throws here.
                if (Integer.parseInt(receiverEvaluateStr) > 0) {
                    toEvaluateTv.setText("已评价");
                    toEvaluateTv.setBackgroundResource(R.mipmap.button_normal);
                    toEvaluateTv.setEnabled(false);
                    toEvaluateTv.setSelected(true);
                } else {
                    toEvaluateTv.setText("评价");
                    toEvaluateTv.setBackgroundResource(R.mipmap.button_sel);
                    toEvaluateTv.setEnabled(true);
                    toEvaluateTv.setSelected(false);
                }
            } else {
                toEvaluateTv.setVisibility(View.GONE);
            }
        }

        // The listener is attached whatever the button's visibility. An "orderCount" of "0" gives
        // flag "0"; any other value, including null, gives "1".
        toEvaluateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("0".equals(object.getString("orderCount"))) {
                    orderFlag = "0";
                } else {
                    orderFlag = "1";
                }

                Intent intent = new Intent(PartActivityMyOrderOneForMore.this, EvaluateActivity.class);
                intent.putExtra("orderId", object.getString("orderId"));
                intent.putExtra("flag", object.getString("flag"));
                intent.putExtra("orderflag", orderFlag);
                startActivityForResult(intent, 1);
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    /**
     * Parses both strings as "yyyy-MM-dd HH:mm:ss" in the default locale and returns the first
     * minus the second in seconds, cast to int. For example, a first time one hour after the
     * second gives 3600. Any parse failure, including a null input, leaves the result at 0.
     */
    private int secondsBetween(String stringPath, String stringDate) {
        SimpleDateFormat pathFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        int days = 0;
        try {
            Date a = pathFormat.parse(stringPath);
            Date b = nowFormat.parse(stringDate);
            days = (int)((a.getTime() - b.getTime()) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }
    /**
     * 去掉寄件人地址的后缀
     */
    private String stripAddressSuffix(String address) {
        // Keeps the text before the first "(": "A(B)" gives "A", text without "(" is returned
        // whole, a leading "(" gives "", and null gives "".
        String sender_address = "";
        if (null != address) {
            String[] addressSp = address.split("\\(");
            if (addressSp != null && addressSp[0] != null) {
                sender_address = addressSp[0];
            } else {
                sender_address = "";
            }
        }
        return sender_address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. A returned type of "1" sets the
        // same evaluated look used in bindOrderDetail.
        if (resultCode == 1) {
            if (data != null) {
                String type = data.getStringExtra("type");
                if (type.equals("1")) {
                    toEvaluateTv.setText("已评价");
                    toEvaluateTv.setEnabled(false);
                    toEvaluateTv.setSelected(true);
                    toEvaluateTv.setBackgroundResource(R.mipmap.button_normal);
                }
            }
        }
    }
}
