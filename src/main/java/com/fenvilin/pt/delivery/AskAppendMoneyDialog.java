/*
 * Shows one order's choice between calling the customer, agreeing to an extra fee, or cancelling
 * the order. The agree path runs checkAppendMoney, which fetches the order's current additional
 * amount. If that amount is empty or zero, it opens a blank AppendMoneyDialog. Otherwise it opens
 * an AskDialog whose cancel button reopens AppendMoneyDialog filled with that amount. Each
 * AppendMoneyDialog confirm goes through submitPrice. The cancel path shows CancelOrderDialog2,
 * whose button runs cancelOrder. Every request shows its own LoadingDialog2 and closes it in
 * onNext or onError.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.CheckAppendMoneyBean;
import android.support.annotation.NonNull;

/**
 * @Description: 询问是否要加价的弹窗
 */

public class AskAppendMoneyDialog extends Dialog {
    /**
     * Customer number used by the dial intent and passed into every AppendMoneyDialog this class
     * opens.
     */
    private String phone;
    /**
     * Order id sent with all three server requests: submitAppendMoney, cancelOrderByUser and
     * checkAppendMoney.
     */
    private String orderId;
    /**
     * Assigned only in handleCheckResult when the server already holds a nonzero amount, so it
     * stays null until that branch has run; submitPrice checks it for null before use.
     */
    private AskDialog askDialog;
    /**
     * Set true only when cancelOrderByUser answers with errorcode 100, so a caller reading it
     * after dismissal can tell a server-side cancel apart from a plain close.
     */
    public boolean orderCancelled = false;

    /**
     * Only stores the arguments; the views and listeners are created later in onCreate, on the
     * first show().
     */
    public AskAppendMoneyDialog(@NonNull Activity context, String phone, String orderId) {
        super(context, R.style.Dialog);
        this.phone = phone;
        this.orderId = orderId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ask_append_money);
        // Removing the decor padding and using MATCH_PARENT width lets the dialog span the full
        // screen width while its height wraps the content.
        if (this.getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // One listener serves all four buttons and chooses the action by the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dialog_close:
                        AskAppendMoneyDialog.this.dismiss();
                        break;
                    case R.id.btn_askAppend_connectUser:
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in
                        // and leaves placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        break;
                    case R.id.btn_askAppend_userAgree:
                        checkAppendMoney();
                        break;
                    case R.id.btn_askAppend_cancelOrder:
                        // show() runs before the setters, so the cancel dialog is on screen before
                        // its title, subtitle and content are filled in.
                        final CancelOrderDialog2 cancelDialog = new CancelOrderDialog2(getContext());
                        cancelDialog.show();
                        // Not cancelable, so the back key cannot close it; it closes through
                        // cancelOrder after a successful request.
                        cancelDialog.setCancelable(false);
                        cancelDialog.getTitleView().setTextSize(15);
                        cancelDialog.setTitle("已和用户协商，用户自愿取消订单");
                        cancelDialog.setSubTitle("等待用户取消订单");
                        cancelDialog.getSubTitleView().setTextColor(Color.parseColor("#999999"));
                        cancelDialog.setContent("请不要恶意操作，会将受到平台惩罚");
                        cancelDialog.getButtonView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm dialog is passed in so cancelOrder can close it
                                // together with this dialog on success.
                                cancelOrder(cancelDialog);
                            }
                        });
                        break;
                }
            }
        };
        findViewById(R.id.btn_askAppend_connectUser).setOnClickListener(listener);
        findViewById(R.id.btn_askAppend_userAgree).setOnClickListener(listener);
        findViewById(R.id.btn_askAppend_cancelOrder).setOnClickListener(listener);
        findViewById(R.id.btn_dialog_close).setOnClickListener(listener);
    }

    /**
     * Sends the chosen price for this order; appendDialog is the dialog that produced the price,
     * and it is closed only when the server accepts the price.
     */
    private void submitPrice(String price, final AppendMoneyDialog appendDialog) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().submitAppendMoney(orderId, price))
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        BaseBean result = (BaseBean) o;
                        handleSubmitResult(result);
                    }

                    public void handleSubmitResult(BaseBean result) {
                        loadingDialog.dismiss();
                        // A null result gives a fixed retry toast; a non-null result always toasts
                        // the server's message, whether or not it succeeded.
                        if (result != null) {
                            if (result.errorcode == 100) {
                                if (null != askDialog && askDialog.isShowing()) {
                                    askDialog.show();
                                }
                                // On errorcode 100 both the price dialog and this dialog are
                                // dismissed; on any other code they stay open so the user can try
                                // again.
                                appendDialog.dismiss();
                                AskAppendMoneyDialog.this.dismiss();
                            }
                            ToastUtils.showToast(getContext(), result.message);
                        } else {
                            ToastUtils.showToast(getContext(), "提交失败请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request, ApiRequests reports the error and the loading
                        // dialog is closed.
                        ApiRequests.showError(getContext(), e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the server to cancel this order; dialog is the CancelOrderDialog2 whose button started
     * the request.
     */
    private void cancelOrder(final Dialog dialog) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().cancelOrderByUser(orderId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                BaseBean result = (BaseBean) o;
                handleCancelResult(result);
            }

            public void handleCancelResult(BaseBean result) {
                loadingDialog.dismiss();
                if (result != null) {
                    if (result.errorcode == 100) {
                        // The flag is set before the dismiss calls, so a dismiss listener that
                        // reads orderCancelled already sees true.
                        orderCancelled = true;
                        dialog.dismiss();
                        AskAppendMoneyDialog.this.dismiss();
                    }
                    ToastUtils.showToast(getContext(), result.message);
                } else {
                    ToastUtils.showToast(getContext(), "提交失败请重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ApiRequests.showError(getContext(), e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the extra fee already recorded for this order and opens the matching follow-up
     * dialog.
     */
    private void checkAppendMoney() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().checkAppendMoney(orderId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                CheckAppendMoneyBean result = (CheckAppendMoneyBean) o;
                handleCheckResult(result);
            }

            public void handleCheckResult(final CheckAppendMoneyBean result) {
                if (result != null) {
                    if (result.errorcode == 100) {
                        // Example: an amount of "" or "0" opens an empty AppendMoneyDialog, while
                        // "5" opens the AskDialog, which offers the price dialog filled with "5".
                        if (TextUtils.isEmpty(result.data.additionalMoney) || DensityUtils.toDouble(result.data.additionalMoney) == 0) {
                            final AppendMoneyDialog appendDialog = new AppendMoneyDialog(getContext(), phone, "");
                            appendDialog.show();
                            appendDialog.setConfirmListener(new AppendMoneyDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(String price) {
                                    submitPrice(price, appendDialog);
                                }
                            });
                        } else {
                            askDialog = new AskDialog(getContext());
                            // AskDialog finds its views in onCreate, which runs on the first
                            // show(), so show() must come first; before that its getters return
                            // null.
                            askDialog.show();
                            // An empty title makes AskDialog hide its title view.
                            askDialog.setTitle("");
                            askDialog.setContent("已通知用户，请不要频繁操作");
                            askDialog.getContentView().setTextColor(Color.parseColor("#303030"));
                            askDialog.getCancelButton().setTextColor(Color.parseColor("#999999"));
                            askDialog.getCancelButton().setText("修改价格");
                            // This replaces AskDialog's own cancel listener, which only dismissed
                            // it; the new listener dismisses this dialog and opens the price
                            // dialog filled with the server's amount.
                            askDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AskAppendMoneyDialog.this.dismiss();
                                    final AppendMoneyDialog appendDialog = new AppendMoneyDialog(getContext(), phone, result.data.additionalMoney);
                                    appendDialog.show();
                                    appendDialog.setConfirmListener(new AppendMoneyDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm(String price) {
                                            submitPrice(price, appendDialog);
                                        }
                                    });
                                }
                            });
                            askDialog.getConfirmButton().setTextColor(Color.parseColor("#FF844A"));
                            // The confirm button only closes the notice and leaves this dialog
                            // open.
                            askDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        ToastUtils.showToast(getContext(), result.message);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "获取数据失败，请重试");
                }
                // The loading dialog closes after every branch, so it stays up until the follow-up
                // dialog or toast has been shown.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog closes before ApiRequests reports the error.
                loadingDialog.dismiss();
                ApiRequests.showError(getContext(), e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
