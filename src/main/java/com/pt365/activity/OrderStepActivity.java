package com.pt365.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.DesignateOrderBean;
import com.pt365.common.bean.OrderStepCodeBean;
import com.pt365.common.bean.UpdateOrderStatusBean;
import com.fenvilin.pt.delivery.AskAppendMoneyDialog;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.MoneyClearDialog;
import com.fenvilin.pt.delivery.OrderConfirmDialog;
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
 * Pickup and delivery first check the status with the server (checkStatus) and ask for the
 * order's code (OrderConfirmDialog; resending it is fetchStepCode): the pickup then goes through
 * the photo evidence (TakeGoodsPhotoActivity, result 100 with the status), delivery is sent with
 * the code. Before pickup 加价 opens AskAppendMoneyDialog (extra money or the user's cancellation).
 */
public class OrderStepActivity extends BaseActivity implements View.OnClickListener {
    public static final String STATUS_ACCEPTED = "1102";
    public static final String STATUS_AT_SENDER = "1201";
    public static final String STATUS_PICKED_UP = "1205";
    public static final String STATUS_FINISHED = "1208";
    /** Request codes of the step sub-screens. */
    protected static final int REQUEST_PHOTO = 1, REQUEST_PRICE = 2, REQUEST_TICKET = 3, REQUEST_RECORD = 4;

    protected String orderId;
    protected String orderStatus;
    protected DesignateOrderBean.DesignateOrderDataBean order;
    private TextView statusText;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_step);
        setStatusBarWhite();
        initTitle_V2(getScreenTitle(), "加价", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askAppendMoney();
            }
        });
        orderId = getIntent().getStringExtra("orderID");
        orderStatus = getIntent().getStringExtra("orderStatus");
        // A missing status is treated as just accepted, so the first step is arriving at the
        // sender.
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

    /**
     * Every status other than 1102 and 1201 sends stepIndex 3, the delivery step; e.g. 1205 gives
     * "3".
     */
    private static String nextStepIndex(String status) {
        if (STATUS_ACCEPTED.equals(status)) return "1";
        if (STATUS_AT_SENDER.equals(status)) return "2";
        return "3";
    }

    /**
     * Used only when the reply has no dispatchStatus. Any status besides 1102 and 1201 leads to
     * 1208.
     */
    private static String statusAfter(String status) {
        if (STATUS_ACCEPTED.equals(status)) return STATUS_AT_SENDER;
        if (STATUS_AT_SENDER.equals(status)) return STATUS_PICKED_UP;
        return STATUS_FINISHED;
    }

    private void showStatus() {
        // 加价 shows only before pickup, at 1102 or 1201.
        findViewById(R.id.btn_title_right).setVisibility(STATUS_ACCEPTED.equals(orderStatus) || STATUS_AT_SENDER.equals(orderStatus) ? View.VISIBLE : View.GONE);
        statusText.setText(getStatusName(orderStatus));
        String stepName = getStepName(orderStatus);
        // A status with no next step (1208 or an unknown code) turns the button into 完 成, which
        // closes the screen.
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
                // The subscription is kept in requestDisposableList with the screen's other
                // requests.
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
                        // Receivers are numbered from 1, one per line: "1. addr\n2. addr".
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
                // Arriving at the sender is sent at once with an empty code. It skips checkStatus
                // and works even before the order has loaded.
                if (getStepName(orderStatus) == null) {
                    finish();
                } else if (STATUS_ACCEPTED.equals(orderStatus)) {
                    submitStep("");
                } else if (order == null) {
                    ToastUtils.showToast(this, "数据错误!");
                } else {
                    checkThenStep();
                }
                break;
            case R.id.btn_orderStep_route:
                openRoute();
                break;
        }
    }

    /** The pickup and delivery steps go on only while the server still has the order at this status. */
    private void checkThenStep() {
        showLoading(false);
        // The status is captured when the check is sent, so the reply leads to pickup or delivery
        // for that status even if orderStatus changes meanwhile.
        final String checked = orderStatus;
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().checkStatus(orderId, checked,
                String.valueOf(AppConfig.PLATFORM_TYPE), String.valueOf(AppConfig.APP_TYPE))).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                requestDisposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                dismissLoading();
                BaseBean result = (BaseBean) o;
                if (result == null || result.errorcode != 100) {
                    ToastUtils.showToast(OrderStepActivity.this, result == null ? "获取数据失败，请重试" : result.message);
                } else if (STATUS_AT_SENDER.equals(checked)) {
                    pickUp();
                } else {
                    deliver();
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

    /** 速递 pickup: the sender's code, then the photo evidence. */
    protected void pickUp() {
        // HelpOrderStepActivity replaces this with its own pickup flow.
        askCode("请输入取件密码", new CodeListener() {
            @Override
            public void onCode(String code) {
                Intent intent = new Intent(OrderStepActivity.this, TakeGoodsPhotoActivity.class);
                intent.putExtra("orderId", orderId);
                // stepIndex is the text "2" here, while putReceiver puts the int 2. Keep each type
                // unchanged.
                intent.putExtra("stepIndex", "2");
                intent.putExtra("dispStatus", orderStatus);
                intent.putExtra("passCode", code);
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
    }

    /** Delivery: the receiver's code goes with the step. */
    protected void deliver() {
        askCode("请输入收件密码", new CodeListener() {
            @Override
            public void onCode(String code) {
                submitStep(code);
            }
        });
    }

    protected interface CodeListener {
        void onCode(String code);
    }

    /** The code dialog; its resend (after the 60 s countdown) sends the order's code again. */
    protected void askCode(String title, final CodeListener listener) {
        final OrderConfirmDialog dialog = new OrderConfirmDialog(this);
        dialog.setCallback(new OrderConfirmDialog.OrderConfirmListener() {
            @Override
            public void onPasswordComplete(String pwd) {
                // The dialog closes before the listener runs, so the next screen or request starts
                // with the dialog gone.
                dialog.dismiss();
                listener.onCode(pwd);
            }

            @Override
            public void onResendRequested() {
                resendCode();
            }
        });
        dialog.show();
        // Title and focus are set after show(), since Dialog.onCreate runs on the first show().
        dialog.setTitle(title);
        dialog.focusInput();
    }

    private void resendCode() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().fetchStepCode(orderId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                requestDisposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                OrderStepCodeBean result = (OrderStepCodeBean) o;
                // Any reply, success or not, only gives a toast. The code dialog stays open for
                // input.
                ToastUtils.showToast(OrderStepActivity.this, result == null ? "获取数据失败，请重试" : result.message);
            }

            @Override
            public void onError(Throwable e) {
                ApiRequests.showError(OrderStepActivity.this, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == 100) {
            // The photo screen may return the new status in "status". Without it, the order counts
            // as picked up.
            stepDone(data != null && !TextUtils.isEmpty(data.getStringExtra("status")) ? data.getStringExtra("status") : STATUS_PICKED_UP);
        } else if ((requestCode == REQUEST_TICKET || requestCode == REQUEST_RECORD) && resultCode == 112) {
            // 112 from the receipt or photo-record screen marks the pickup done.
            stepDone(STATUS_PICKED_UP);
        } else if (requestCode == REQUEST_PRICE && resultCode == 100) {
            // An accepted price leads on to the receipt upload. Its 112 result then ends the
            // pickup.
            Intent intent = new Intent(this, UploadTicketActivity.class);
            putReceiver(intent);
            startActivityForResult(intent, REQUEST_TICKET);
        }
    }

    /** The order, its receiver and the step, as the receipt and photo-record screens read them. */
    protected void putReceiver(Intent intent) {
        // Reads order, so call this only after the order has loaded. Only the first receiver's
        // name and phone are passed.
        intent.putExtra("orderID", orderId);
        intent.putExtra("currentOrderStatus", orderStatus);
        intent.putExtra("stepIndex", 2);
        if (order.lAddrRece != null && !order.lAddrRece.isEmpty()) {
            intent.putExtra("receiverName", order.lAddrRece.get(0).receName);
            intent.putExtra("receiverPhone", order.lAddrRece.get(0).recePhone);
        }
    }

    private void stepDone(String status) {
        // Only updates the screen and reloads the order. No step is sent here.
        orderStatus = status;
        showStatus();
        loadOrder();
    }

    private void askAppendMoney() {
        if (order == null) {
            ToastUtils.showToast(this, "数据错误!");
            return;
        }
        final AskAppendMoneyDialog dialog = new AskAppendMoneyDialog(this, order.senderPhone, orderId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A cancellation made through the dialog closes this screen too.
                if (dialog.orderCancelled) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    private void submitStep(String code) {
        showLoading(false);
        // The status at send time fixes both the stepIndex and the fallback next status, even if
        // orderStatus changes before the reply.
        final String sentStatus = orderStatus;
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().updateOrderStatus(
                AppConfig.userId, orderId, nextStepIndex(sentStatus),
                String.valueOf(AppConfig.longitude), String.valueOf(AppConfig.latitude),
                code, "", "", "", "", "")).subscribe(new Observer() {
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
                // The server's dispatchStatus wins. For example, sent at 1201 with no
                // dispatchStatus, the screen moves to 1205.
                if (result.data != null && !TextUtils.isEmpty(result.data.dispatchStatus)) {
                    orderStatus = result.data.dispatchStatus;
                } else {
                    orderStatus = statusAfter(sentStatus);
                }
                showStatus();
                if (STATUS_FINISHED.equals(orderStatus)) {
                    ToastUtils.showToast(OrderStepActivity.this, "订单已完成");
                    // The income dialog appears only when the reply carries an income.
                    if (result.data != null && !TextUtils.isEmpty(result.data.income)) {
                        final MoneyClearDialog income = new MoneyClearDialog(OrderStepActivity.this, result.data.income);
                        income.show();
                        // Title and button are set after show(), as in askCode.
                        income.setTitle("订单已完成，本单收入");
                        income.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                income.dismiss();
                            }
                        });
                    }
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
        // Before pickup the route leads to the sender; after it, to the first receiver.
        boolean toSender = STATUS_ACCEPTED.equals(orderStatus) || STATUS_AT_SENDER.equals(orderStatus);
        Intent intent = new Intent(this, PartActivityP24MainMap.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("status", orderStatus);
        // The order kind is passed by subclass: DmOrderStepActivity or HelpOrderStepActivity.
        intent.putExtra("isDmOrder", this instanceof DmOrderStepActivity);
        intent.putExtra("isHelpOrder", this instanceof HelpOrderStepActivity);
        intent.putExtra("isToSender", toSender);
        intent.putExtra("sendLat", order.sendLat);
        intent.putExtra("sendLon", order.sendLon);
        // Without receivers, the sender stays the target even after pickup.
        if (toSender || order.lAddrRece == null || order.lAddrRece.isEmpty()) {
            intent.putExtra("targetLat", order.sendLat);
            intent.putExtra("targetLon", order.sendLon);
            intent.putExtra("address", order.sendAddr);
        } else {
            DesignateOrderBean.DesignateOrderDataBean.ReceiverBean receiver = order.lAddrRece.get(0);
            intent.putExtra("targetLat", receiver.receLat);
            intent.putExtra("targetLon", receiver.receLon);
            // Receiver and rider positions are passed only on the way to a receiver.
            intent.putExtra("recLat", receiver.receLat);
            intent.putExtra("recLon", receiver.receLon);
            intent.putExtra("riderLat", AppConfig.latitude);
            intent.putExtra("riderLon", AppConfig.longitude);
            intent.putExtra("address", receiver.receAddr);
        }
        startActivity(intent);
    }
}
