/*
 * Shows one non-cancellable notice dialog for a designated order. When its button is tapped, it
 * asks the server to record the notice, and the dialog closes only on success. A single static
 * dialog and the class name of the activity showing it are shared across calls. While a dialog is
 * showing, a second request from the same activity is ignored, and a request from another activity
 * replaces the dialog.
 */
package com.pt365.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import com.fenvilin.pt.delivery.ToastUtils;

import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.pop.TipsDialog;

/**
 * 指定提示工具类
 */

public class DesignateTipUtil {

    /**
     * 指定单提示弹窗控件
     */
    @SuppressLint("StaticFieldLeak")
    private static TipsDialog tipsDialog;
    private static String currentActivityName = "";//显示弹框的页面名,同一页面不重复显示

    /**
     * The activity must be a BaseActivity, because confirmDesignate casts it to show and hide the
     * loading indicator.
     */
    public static void showTipsDialog(final Activity context, final String orderID, String message) {
        String activityName = context.getClass().getName();
        if (tipsDialog != null && tipsDialog.isShowing()) {
            // Same activity with a dialog still showing: the first dialog stays, with its message
            // and order id unchanged.
            if (currentActivityName.equals(activityName)) {
                return;
            } else {
                tipsDialog.dismiss();
            }
        }
        currentActivityName = activityName;

        tipsDialog = new TipsDialog(context);
        tipsDialog.setCancelable(false);

        tipsDialog.show();
        tipsDialog.setTitle("");
        tipsDialog.setContent(message);
        tipsDialog.setBtnText("知道了");
        tipsDialog.getBtn_tipDialog().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm request is posted to the activity's UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        confirmDesignate(context, orderID);
                    }
                });
            }
        });
    }

    /**
     * 确认指定提示，成功后关闭弹窗
     *
     * @param context
     * @param orderId
     */
    private static void confirmDesignate(final Activity context, String orderId) {
        ((BaseActivity) context).showLoading(false);

        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "agencyOrderTrackController/addDispatchFlag.do?");
        params.addBodyParameter("order_id", orderId);
        HttpUtil.doGet(context, params, new HttpCallback(context, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (canContinue) {
                    // errorcode 100 counts as success: the dialog is closed and the static
                    // reference cleared, so the next showTipsDialog call builds a new dialog. Any
                    // other code shows the server's message and leaves the dialog open, so the
                    // user can tap again.
                    if (100 == obj.getInteger("errorcode")) {
                        tipsDialog.dismiss();
                        tipsDialog = null;
                    } else {
                        ToastUtils.showToast(context, obj.getString("message"));
                    }
                    ((BaseActivity) context).dismissLoading();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ((BaseActivity) context).dismissLoading();
                ToastUtils.showToast(context, "网络错误");
            }
        });
    }
}
