package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pt365.common.bean.DesignateOrderBean;
import com.pt365.common.bean.UpdateOrderStatusBean;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Step screen of an accepted order (速递; the 代买, 帮帮 and custom-order screens extend it and only
 * name their steps differently). Opened from the grab, pending and my-order lists with "orderID"
 * and "orderStatus" (the dispatch status; some legacy callers also pass "from" and the row "obj").
 * It shows the order (getOrderDetail) and one button for the next step, sent as
 * updateOrderStatus(empId, orderId, stepIndex, lon, lat, ...):
 *   1102 接单 → stepIndex 1 (arrived at the sender) → 1201 → stepIndex 2 (picked up) → 1205 →
 *   stepIndex 3 (delivered) → 1208 finished (the lists read 1105 and 1209 as cancelled).
 * The reply's data.dispatchStatus (when present) is the new status. 路线 opens the order map
 * (PartActivityP24MainMap) towards the sender before pickup and towards the first receiver after.
 */
public class OrderStepActivity extends BaseActivity implements View.OnClickListener {
    public static final String STATUS_ACCEPTED = "1102";
    public static final String STATUS_AT_SENDER = "1201";
    public static final String STATUS_PICKED_UP = "1205";
    public static final String STATUS_FINISHED = "1208";

    protected String orderId;
    protected String orderStatus;
    private DesignateOrderBean.DesignateOrderDataBean order;
    private TextView statusText;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_step);
        setStatusBarWhite();
        initTitle_V2(getScreenTitle());
        orderId = getIntent().getStringExtra("orderID");
        orderStatus = getIntent().getStringExtra("orderStatus");
        if (TextUtils.isEmpty(orderStatus)) {
            orderStatus = STATUS_ACCEPTED;
        }
        ((TextView) findViewById(R.id.tv_orderStep_orderId)).setText("订单号：" + (orderId == null ? "" : orderId));
        statusText = (TextView) findViewById(R.id.tv_orderStep_status);
        nextButton = (Button) findViewById(R.id.btn_orderStep_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_orderStep_route).setOnClickListener(this);
        showStatus();
        loadOrder();
    }

    protected String getScreenTitle() {
        return "订单详情";
    }

    /**
     * Button text of the step that follows the given status; null when the order is finished.
     */
    protected String getStepName(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "到达取件地";
        if (STATUS_AT_SENDER.equals(status)) return "确认取件";
        if (STATUS_PICKED_UP.equals(status)) return "确认送达";
        return null;
    }

    protected String getStatusName(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "前往取件地";
        if (STATUS_AT_SENDER.equals(status)) return "已到达取件地";
        if (STATUS_PICKED_UP.equals(status)) return "配送中";
        if (STATUS_FINISHED.equals(status)) return "已完成";
        return status;
    }

    private static String nextStepIndex(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "1";
        if (STATUS_AT_SENDER.equals(status)) return "2";
        return "3";
    }

    private static String statusAfter(String status) {
        if (STATUS_ACCEPTED.equals(status)) return STATUS_AT_SENDER;
        if (STATUS_AT_SENDER.equals(status)) return STATUS_PICKED_UP;
        return STATUS_FINISHED;
    }

    private void showStatus() {
        statusText.setText(getStatusName(orderStatus));
        String stepName = getStepName(orderStatus);
        if (stepName == null) {
            nextButton.setText("完 成");
        } else {
            nextButton.setText(stepName);
        }
    }

    private void loadOrder() {
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getOrderDetail(orderId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                requestDisposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                handleOrder((DesignateOrderBean) o);
            }

            public void handleOrder(DesignateOrderBean bean) {
                dismissLoading();
                if (bean == null || bean.errorcode != 100 || bean.data == null) {
                    ToastUtils.showToast(OrderStepActivity.this, bean == null ? "获取数据错误，请重试" : bean.message);
                    return;
                }
                order = bean.data;
                ((TextView) findViewById(R.id.tv_orderStep_sender)).setText(order.sendAddr);
                StringBuilder receivers = new StringBuilder();
                if (order.lAddrRece != null) {
                    for (int i = 0; i < order.lAddrRece.size(); i++) {
                        if (i > 0) receivers.append('\n');
                        receivers.append(i + 1).append(". ").append(order.lAddrRece.get(i).receAddr);
                    }
                }
                ((TextView) findViewById(R.id.tv_orderStep_receivers)).setText(receivers.toString());
                ((TextView) findViewById(R.id.tv_orderStep_goods)).setText(order.goodsInfo);
                ((TextView) findViewById(R.id.tv_orderStep_note)).setText(order.orderNote);
                ((TextView) findViewById(R.id.tv_orderStep_fee)).setText(TextUtils.isEmpty(order.costDispatch) ? "" : order.costDispatch + "元");
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ApiRequests.showError(OrderStepActivity.this, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_orderStep_next:
                if (getStepName(orderStatus) == null) {
                    finish();
                } else {
                    submitStep();
                }
                break;
            case R.id.btn_orderStep_route:
                openRoute();
                break;
        }
    }

    private void submitStep() {
        showLoading(false);
        final String sentStatus = orderStatus;
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().updateOrderStatus(
                AppConfig.userId, orderId, nextStepIndex(sentStatus),
                String.valueOf(AppConfig.longitude), String.valueOf(AppConfig.latitude),
                "", "", "", "", "", "")).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                requestDisposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                handleStepResult((UpdateOrderStatusBean) o);
            }

            public void handleStepResult(UpdateOrderStatusBean result) {
                dismissLoading();
                if (result == null) {
                    ToastUtils.showToast(OrderStepActivity.this, "提交失败，请重试");
                    return;
                }
                if (result.errorcode != 100) {
                    ToastUtils.showToast(OrderStepActivity.this, result.message);
                    return;
                }
                if (result.data != null && !TextUtils.isEmpty(result.data.dispatchStatus)) {
                    orderStatus = result.data.dispatchStatus;
                } else {
                    orderStatus = statusAfter(sentStatus);
                }
                showStatus();
                if (STATUS_FINISHED.equals(orderStatus)) {
                    ToastUtils.showToast(OrderStepActivity.this, "订单已完成");
                } else if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.showToast(OrderStepActivity.this, result.message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ApiRequests.showError(OrderStepActivity.this, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void openRoute() {
        if (order == null) {
            ToastUtils.showToast(this, "数据错误!");
            return;
        }
        boolean toSender = STATUS_ACCEPTED.equals(orderStatus) || STATUS_AT_SENDER.equals(orderStatus);
        Intent intent = new Intent(this, PartActivityP24MainMap.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("status", orderStatus);
        intent.putExtra("isDmOrder", this instanceof DmOrderStepActivity);
        intent.putExtra("isHelpOrder", this instanceof HelpOrderStepActivity);
        intent.putExtra("isToSender", toSender);
        intent.putExtra("sendLat", order.sendLat);
        intent.putExtra("sendLon", order.sendLon);
        if (toSender || order.lAddrRece == null || order.lAddrRece.isEmpty()) {
            intent.putExtra("targetLat", order.sendLat);
            intent.putExtra("targetLon", order.sendLon);
            intent.putExtra("address", order.sendAddr);
        } else {
            DesignateOrderBean.DesignateOrderDataBean.ReceiverBean receiver = order.lAddrRece.get(0);
            intent.putExtra("targetLat", receiver.receLat);
            intent.putExtra("targetLon", receiver.receLon);
            intent.putExtra("recLat", receiver.receLat);
            intent.putExtra("recLon", receiver.receLon);
            intent.putExtra("riderLat", AppConfig.latitude);
            intent.putExtra("riderLon", AppConfig.longitude);
            intent.putExtra("address", receiver.receAddr);
        }
        startActivity(intent);
    }
}
