/*
 * Shows the full detail of one delivery order, looked up by the order id passed in the Intent.
 * loadData posts the id; on errorcode 100 it hands the "MDispatchOrder" object to fillSenderInfo
 * and its "psfxqList" cost lines to the adapter. fillSenderInfo fills the sender, goods, distance
 * and price fields. It uses the dispatch status and the server time to choose how much receiver
 * and sender detail to show, and decides whether the evaluate button appears. fillReceiverInfo
 * rebuilds one inflated row per receiver address on each call, and onActivityResult marks the
 * button as rated when the evaluation screen returns.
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
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p2_4_3_myorder)
public class PartActivityP243MyOrder extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.order_p243_myorder_senderName)
    TextView senderName;
    @ViewInject(R.id.order_p243_myorder_senderPhone)
    TextView senderPhone;
    @ViewInject(R.id.order_p243_myorder_senderAddress)
    TextView senderAddress;
    @ViewInject(R.id.order_p243_myorder_sendGoodsName)
    TextView sendGoodsName;
    @ViewInject(R.id.order_p243_myorder_weight)
    TextView weight;
    @ViewInject(R.id.order_p243_myorder_distance)
    TextView distance;
    @ViewInject(R.id.order_p243_myorder_transportation)
    TextView transportation;
    @ViewInject(R.id.order_p243_myorder_dispatchNote)
    TextView dispatchNote;
    @ViewInject(R.id.order_p243_myorder_payWay_money)
    TextView payMoney;
    @ViewInject(R.id.order_type)
    TextView orderType; //订单类型
    @ViewInject(R.id.orderlist)
    private ListviewInScroll orderList;
    private CostAdapter orderAdapter;
    @ViewInject(R.id.order_p243_myorder_senderLayout)
    private LinearLayout senderLayout;
    @ViewInject(R.id.orderdetailsLy)
    private LinearLayout orderDetailsLayout;
    @ViewInject(R.id.orderdetailstv)
    private TextView orderDetailsText;
    @ViewInject(R.id.to_Evaluate)
    private TextView evaluateButton;    //订单评价按钮
    @ViewInject(R.id.order_p131_received_addresseview)
    private LinearLayout receiverAddressView;
    @ViewInject(R.id.scrollviewshow)
    private ScrollView scrollView;
    @ViewInject(R.id.order_p243_myorder_receiverName)
    TextView receiverName;
    @ViewInject(R.id.order_p243_myorder_receiverPhone)
    TextView receiverPhone;
    @ViewInject(R.id.order_p243_myorder_receiverAddress)
    TextView receiverAddress;
    @ViewInject(R.id.order_p243_myorder_receiverLayout)
    private LinearLayout receiverLayout;

    private String orderId;    //订单id
    private String orderFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle_V2("订单详情");
        scrollView.smoothScrollTo(0, 20);
        orderId = (String) this.getIntent().getSerializableExtra("orderID");
        loadData();
        orderAdapter = new CostAdapter(this);
        orderList.setAdapter(orderAdapter);
        orderList.setFocusable(false); // 不获取焦点
    }

    private void loadData() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "dispatchOrderController/queryReceivedDispatchOrderDetail050400.do");
        params.addBodyParameter("order_id", orderId);
        params.addBodyParameter("order_status", "");
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!canContinue)
                    return;
                // Responses with any errorcode other than 100 are dropped without a message,
                // leaving the fields as the layout defines them.
                if (100 == obj.getInteger("errorcode")) {
                    JSONObject data = obj.getJSONObject("data");
                    if (data != null) {
                        JSONObject mDispatchOrder = data.getJSONObject("MDispatchOrder");
                        if (mDispatchOrder != null) {
                            fillSenderInfo(mDispatchOrder);
                        }
                        // Cost lines are set only when the list is present and non-empty;
                        // otherwise the adapter keeps whatever it already held.
                        if (mDispatchOrder != null && mDispatchOrder.getJSONArray("psfxqList") != null && mDispatchOrder.getJSONArray("psfxqList").size() > 0) {
                            orderAdapter.setCostList(mDispatchOrder.getJSONArray("psfxqList"));
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    private void fillSenderInfo(final JSONObject order) {
        senderName.setText(order.getString("senderName"));
        senderPhone.setText(order.getString("senderPhone"));
        sendGoodsName.setText(order.getString("sendGoodsName"));
        // Builds addresses-only rows first; each status branch below calls fillReceiverInfo again,
        // which clears and rebuilds the rows, so only the last call's mode stays visible.
        fillReceiverInfo(order, "1"); //收货人信息显示
        JSONArray sendGoodsWeight = order.getJSONArray("sendGoodsWeight");
        // Weight and distance arrive as arrays and only their first element is shown; a missing or
        // empty array leaves the view's previous text.
        if (sendGoodsWeight != null && sendGoodsWeight.size() > 0 && sendGoodsWeight.get(0) != null) {
            weight.setText(sendGoodsWeight.get(0).toString());
        }
        JSONArray distance_json = order.getJSONArray("distance");
        if (distance_json != null && distance_json.size() > 0 && distance_json.get(0) != null) {
            distance.setText(distance_json.get(0).toString() + "公里");
        }
        // Transport is a two-way choice: a match with the string form of AppConfig.REQUEST_GALLERY
        // shows car, and any other value, including null, shows electric bike.
        if (String.valueOf(AppConfig.REQUEST_GALLERY).equals(order.getString("transportation"))) {
            transportation.setText("汽车");
        } else {
            transportation.setText("电动车");
        }
        dispatchNote.setText(order.getString("orderNote"));
        orderType.setText(order.getString("payWayCode"));
        if ("1208".equals(order.getString("dispatchStatus"))) {
            String thawDate = order.getString("thawDate"); //解冻时间
            String currTime = order.getString("currTime"); //当前时间
            // Positive while thawDate is still after currTime by the server's clock; a value that
            // fails to parse gives 0 and so takes the else branch.
            int diffSeconds = dateDiffSeconds(thawDate, currTime); // 差几秒
            // For status "1208" before the thaw time, the full sender address and the receiver
            // names and phones are shown; after it, only addresses with their bracketed part cut
            // off are shown.
            if (diffSeconds > 0) {
                senderLayout.setVisibility(View.VISIBLE); //寄件人地址
                senderAddress.setText(order.getString("senderAddress"));
                fillReceiverInfo(order, "0");
            } else {
                senderAddress.setText(stripSuffix(order.getString("senderAddress")));
                fillReceiverInfo(order, "1");
            }
        } else if ("1209".equals(order.getString("dispatchStatus"))) {
            senderAddress.setText(stripSuffix(order.getString("senderAddress")));
            fillReceiverInfo(order, "1");
        } else {
            senderAddress.setText(stripSuffix(order.getString("senderAddress")));
            fillReceiverInfo(order, "0"); //收货人信息显示
        }
        // An empty OnforwardedDelivery value or "补单" makes the details section visible; other
        // values leave it as the layout sets it.
        if (StringUtil.isEmpty(order.getString("OnforwardedDelivery")) || "补单".equals(order.getString("OnforwardedDelivery"))) {
            orderDetailsLayout.setVisibility(View.VISIBLE); //订单详情
            orderDetailsText.setVisibility(View.VISIBLE);
        }
        payMoney.setText(order.getString("shipping_costs") + "元");
        //评价显示
        if ((StringUtil.isEmpty(order.getString("OnforwardedDelivery")) || "补单".equals(order.getString("OnforwardedDelivery"))) && StringUtil.isValid(order.getString("orderOverAssessCustom"))) {
            String orderOverAssessCustom = order.getString("orderOverAssessCustom");
            String currTime = order.getString("currTime");
            int diffSeconds2 = dateDiffSeconds(orderOverAssessCustom, currTime);
            // The button appears only while orderOverAssessCustom is still ahead of currTime; a
            // senderEvaluate above zero shows it as already rated and disabled.
            if (diffSeconds2 > 0) {
                evaluateButton.setVisibility(View.VISIBLE);
                order.getString("receiverEvaluate");
                String senderEvaluate = order.getString("senderEvaluate");
                if (Integer.parseInt(senderEvaluate) > 0) {
                    evaluateButton.setText("已评价");
                    evaluateButton.setBackgroundResource(R.mipmap.button_normal);
                    evaluateButton.setEnabled(false);
                    evaluateButton.setSelected(true);
                } else {
                    evaluateButton.setText("评价");
                    evaluateButton.setBackgroundResource(R.mipmap.button_sel);
                    evaluateButton.setEnabled(true);
                    evaluateButton.setSelected(false);
                }
            } else {
                evaluateButton.setVisibility(View.GONE);
            }
        }
        // The listener is attached on every load, even when the button stays hidden, and reads the
        // order object captured here when clicked.
        evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderCount = order.getString("orderCount");
                // An orderCount of "0" sends orderflag "0", and anything else, including null,
                // sends "1"; request code 1 lets onActivityResult update the button afterwards.
                if ("0".equals(orderCount)) {
                    orderFlag = "0";
                } else {
                    orderFlag = "1";
                }
                Intent intent = new Intent(PartActivityP243MyOrder.this, EvaluateActivity.class);
                intent.putExtra("orderId", order.getString("orderId"));
                intent.putExtra("flag", order.getString("flag"));
                intent.putExtra("orderflag", orderFlag);
                startActivityForResult(intent, 1);
            }
        });
    }

    // "1": only addresses are shown; any other value also shows names and phones
    private void fillReceiverInfo(JSONObject order, String bw) {
        // Name and phone arrays are read by the address index, so in the full mode they must hold
        // at least as many entries as receiverAddress.
        JSONArray receiverNames = order.getJSONArray("receiverName");
        JSONArray receiverPhones = order.getJSONArray("receiverPhone");
        JSONArray receiverAddresss = order.getJSONArray("receiverAddress");
        // Clearing first makes repeated calls replace the rows instead of adding to them.
        receiverAddressView.removeAllViews();
        if (bw == "1") {
            for (int i = 0; i < receiverAddresss.size(); i++) {
                View view = LayoutInflater.from(PartActivityP243MyOrder.this).inflate(R.layout.part_activity_myorder_item, receiverAddressView, false);
                TextView receiverAddress_tv = (TextView) view.findViewById(R.id.order_p243_myorder_receiverAddress);
                receiverAddress_tv.setText(receiverAddresss.get(i).toString());
                //隐藏姓名，电话
                LinearLayout receiverLayout = (LinearLayout) view.findViewById(R.id.order_p243_myorder_receiverLayout);
                receiverLayout.setVisibility(View.GONE);
                receiverAddressView.addView(view);

            }
        } else {
            for (int i = 0; i < receiverAddresss.size(); i++) {
                View view = LayoutInflater.from(PartActivityP243MyOrder.this).inflate(R.layout.part_activity_myorder_item, receiverAddressView, false);
                TextView receiverAddress_tv = (TextView) view.findViewById(R.id.order_p243_myorder_receiverAddress);
                String s = stripSuffix(receiverAddresss.get(i).toString());
                receiverAddress_tv.setText(s);
                TextView receiverName_tv = (TextView) view.findViewById(R.id.order_p243_myorder_receiverName);
                receiverName_tv.setText(receiverNames.get(i).toString());
                TextView receiverPhone_tv = (TextView) view.findViewById(R.id.order_p243_myorder_receiverPhone);
                receiverPhone_tv.setText(receiverPhones.get(i).toString());
                receiverAddressView.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Returns date1 minus date2 in whole seconds, parsing both with the pattern yyyy-MM-dd
     * HH:mm:ss. If date1 is 90 seconds after date2 the result is 90, and the division truncates
     * toward zero, so 1.5 seconds gives 1. Any parse failure is caught and yields 0.
     */
    private int dateDiffSeconds(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        int totalSeconds = 0;
        try {
            long millis1 = sdf.parse(date1).getTime();
            long millis2 = sdf.parse(date2).getTime();
            long diff = millis1 - millis2;
            totalSeconds = (int) (diff / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSeconds;
    }

    /**
     * Keeps the text before the first "(", so "North Gate (Block 2)" becomes "North Gate " with
     * its trailing space; text without a bracket is returned whole and null gives an empty string.
     */
    private String stripSuffix(String address) {
        if (address != null) {
            String[] split = address.split("\\(");
            if (split != null && split[0] != null) {
                return split[0];
            }
        }
        return "";
    }

    //订单评价result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with the extra "type" equal to "1" switches the button to its rated,
        // disabled look, the same state fillSenderInfo sets when senderEvaluate is above zero.
        if (resultCode == 1) {
            if (data != null && data.getStringExtra("type").equals("1")) {
                evaluateButton.setText("已评价");
                evaluateButton.setEnabled(false);
                evaluateButton.setSelected(true);
                evaluateButton.setBackgroundResource(R.mipmap.button_normal);
            }
        }
    }
}
