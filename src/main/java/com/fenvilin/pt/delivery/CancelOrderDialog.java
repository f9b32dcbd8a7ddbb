/*
 * Shows an order's sender and receiver addresses and lets the user confirm or decline its
 * cancellation, sending that choice to the server. The dialog must be shown first so that onCreate
 * finds its views. bindOrder then fills them from a ConfirmCancelOrderBean and wires the buttons.
 * onClick either opens the order detail screen, or posts cancelOrder with the order id and a "1"
 * or "0" flag while a loading dialog stays up until the response or error arrives.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.ConfirmCancelOrderBean;
import io.reactivex.disposables.Disposable;
import android.support.annotation.NonNull;

/**
 * 确认取消订单逻辑
 */
public class CancelOrderDialog extends Dialog implements View.OnClickListener {
    private TextView senderAddressView;
    private LinearLayout receiverContainer;
    private ImageView orderFlagIcon;
    /**
     * Stored by bindOrder so onClick can send them; both stay null until bindOrder runs.
     */
    private String orderId;
    private String orderFlag;

    public CancelOrderDialog(@NonNull Context context) {
        // The back key does not close it; it closes only through dismiss, which runs after a
        // non-null response.
        super(context, R.style.Dialog);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm_cancel_order);
        // Removing the decor padding and using MATCH_PARENT makes the layout span the full screen
        // width.
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        senderAddressView = (TextView) findViewById(R.id.txt_confirmCancel_sendAddress);
        receiverContainer = (LinearLayout) findViewById(R.id.container_receiveAddress);
        orderFlagIcon = (ImageView) findViewById(R.id.ic_confirmCancel_senderAddress);
    }

    /**
     * Requires onCreate to have run, or the view fields are null. Each call appends one row per
     * receiver address and never clears earlier rows; a null receiverAddress list throws when
     * iterated.
     */
    public void bindOrder(ConfirmCancelOrderBean bean) {
        // Only the flags 3806/3807 and 3810/3811 change the icon; any other flag leaves the
        // layout's default image.
        switch (bean.orderFlag) {
            case "3806":
            case "3807":
                orderFlagIcon.setImageResource(R.drawable.icon_gou);
                break;
            case "3810":
            case "3811":
                orderFlagIcon.setImageResource(R.drawable.icon_bang);
                break;
            default:
                break;
        }

        orderId = bean.orderId;
        orderFlag = bean.orderFlag;

        senderAddressView.setText(bean.senderAddress);
        for (String address : bean.receiverAddress) {
            // Passing false for attachToRoot gives the row the container's layout params type, but
            // the row is added explicitly below with its own margin.
            View addressView = LayoutInflater.from(getContext()).inflate(R.layout.item_confirm_cancel_receiver_address, receiverContainer, false);

            TextView textView = (TextView) addressView.findViewById(R.id.txt_receiverAddress_item);
            textView.setText(address);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5 dp top margin, converted to pixels, separates consecutive address rows.
            layoutParams.topMargin = (int) DensityUtils.dpToPx(getContext(), 5);
            addressView.setLayoutParams(layoutParams);

            receiverContainer.addView(addressView);
        }

        // The buttons are wired here rather than in onCreate, so clicks before bindOrder do
        // nothing.
        findViewById(R.id.btn_confirmCancel_yes).setOnClickListener(this);
        findViewById(R.id.btn_confirmCancel_no).setOnClickListener(this);

        findViewById(R.id.layout_confirmCancel_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An unmatched view id leaves this empty and falls through to the request.
        String isConfirm = "";
        switch (v.getId()) {
            // Opening the detail screen returns before any request is made, so this dialog stays
            // open; orderCount is always sent as "0".
            case R.id.layout_confirmCancel_address:
                Bundle bundle = new Bundle();
                bundle.putString("orderID", orderId);
                bundle.putString("orderCount", "0");
                bundle.putString("orderFlag", orderFlag);
                ApiRequests.openActionUrlWithBundle(getContext(), "empOrderDetail", "订单详情", bundle);
                return;
            case R.id.btn_confirmCancel_yes:
                isConfirm = "1";
                break;
            case R.id.btn_confirmCancel_no:
                isConfirm = "0";
                break;
            default:
                break;
        }
        // A new loading dialog is created per click; the response path and the error path both
        // dismiss it.
        LoadingDialog2 loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().cancelOrder(orderId,isConfirm))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseBean)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ApiRequests.showErrorMessage(getContext(),e,"提交失败,请重试");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Any non-null response closes this dialog and toasts the server message
                    // whatever its content; a null response keeps the dialog open and shows a
                    // retry toast.
                    public void handleResult(BaseBean response) {
                        loadingDialog.dismiss();
                        if (response != null) {

                            dismiss();
                            ToastUtils.showToast(getContext(), response.message);
                        } else {
                            ToastUtils.showToast(getContext(), "获取数据失败，请重试");
                        }
                    }
                });

    }
}
