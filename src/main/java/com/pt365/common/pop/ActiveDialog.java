/*
 * Loads the signed-in user's activity list from the server into a full-screen dialog and lets the
 * user claim a task from a row. initData fetches the list and either builds the adapter with a
 * submit callback or, on later calls, replaces the adapter's rows in place. A row's claim runs
 * submitTask, which on success shows a loading spinner and calls initData again; the reload's
 * success path hides the spinner. The isSubmitting flag allows only one claim request at a time.
 */
package com.pt365.common.pop;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.pt365.adapter.ActiveListAdapter;
import com.pt365.common.AppSession;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.ActiveListBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.R;

/**
 * 活动列表
 */
public class ActiveDialog extends Dialog {

    /**
     * The constructor casts the given context to Activity, so this dialog must be built with an
     * Activity, not an application context.
     */
    private Activity activity;
    private ListView list_activeDialog;
    private ActiveListAdapter activeListAdapter;
    /**
     * Set while a claim request is running; further taps are ignored until the request answers.
     */
    private boolean isSubmitting = false;

    public ActiveDialog(Context context) {
        super(context, R.style.Dialog);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_active);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        findViewById(R.id.btn_activeDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // initData runs after the list view is found, because the callback attaches the adapter to
        // it.
        list_activeDialog = findViewById(R.id.list_activeDialog);
        initData();
    }

    /**
     * Sends the user id from AppConfig and reads an ActiveListBean reply; an errorcode of 100 is
     * treated as success, any other code shows the server message, and a reply that parses to null
     * shows a generic error.
     */
    private void initData() {
        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "mEmpActivRule/getActivityInfo.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        HttpUtil.doGet(activity, params, new HttpCallback(activity, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Runs the handling below only when the base callback's canContinue flag is set;
                // otherwise the spinner is not dismissed here either.
                if (canContinue) {
                    ActiveListBean activeListBean = JSON.parseObject(result, ActiveListBean.class);
                    if (activeListBean != null) {
                        if (activeListBean.errorcode == 100) {
                            // The first successful load creates the adapter and hooks its submit
                            // callback; later loads reuse the same adapter and swap its rows, so
                            // the callback is bound once.
                            if (activeListAdapter == null) {
                                activeListAdapter = new ActiveListAdapter(getContext(), activeListBean.data.data);
                                list_activeDialog.setAdapter(activeListAdapter);
                                activeListAdapter.setSubCallBack(new ActiveListAdapter.SubCallBack() {
                                    @Override
                                    public void subTask(String activityId, String empActivJoinId, int position) {
                                        submitTask(activityId, empActivJoinId, position);
                                    }
                                });
                            } else {
                                activeListAdapter.getDataList().clear();
                                activeListAdapter.getDataList().addAll(activeListBean.data.data);
                                activeListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast(getContext(), activeListBean.message);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), "获取数据错误,请重试!");
                    }
                    AlertUtils.dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure hides the spinner too, since a reload started from submitTask
                // shows one before calling initData.
                AlertUtils.dismissLoading();
                ToastUtils.showToast(getContext(), "网络异常,请重试!");
                Log.d("ActiveDialog", "==ex: " + ex.getMessage());
            }
        });
    }

    /**
     * Called with the row position so a failed claim can clear that row's notClickAble flag and
     * redraw the list.
     */
    private void submitTask(String activityId, String empActivJoinId, int position) {
        if (!isSubmitting) {
            isSubmitting = true;
            HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "mEmpActivRule/receiveTask.do");
            params.addBodyParameter("activityId", activityId);
            params.addBodyParameter("empActivJoinId", empActivJoinId);
            HttpUtil.doGet(activity, params, new HttpCallback(activity, params) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (canContinue) {
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.errorcode == 100) {
                                // On success the spinner is shown and the whole list is fetched
                                // again, so the row reflects the server's new state rather than a
                                // local edit.
                                AlertUtils.showLoading(getContext());
                                initData();
                            } else {
                                ToastUtils.showToast(getContext(), baseBean.message);
                                activeListAdapter.getDataList().get(position).notClickAble = false;
                            }
                        } else {
                            activeListAdapter.getDataList().get(position).notClickAble = false;
                            ToastUtils.showToast(getContext(), "提交失败,请重试");
                        }
                        activeListAdapter.notifyDataSetChanged();
                        // The flag is released only inside the canContinue branch; if the base
                        // callback stops processing, later claims stay blocked.
                        isSubmitting = false;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Released first so a failure in the base handler still lets the user try
                    // again.
                    isSubmitting = false;
                    super.onError(ex, isOnCallback);
                    activeListAdapter.getDataList().get(position).notClickAble = false;
                    activeListAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(getContext(), "提交失败,请重试");
                }
            });
        }
    }
}
