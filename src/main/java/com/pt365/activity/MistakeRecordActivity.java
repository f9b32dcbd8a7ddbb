package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.adapter.MistakeListAdapter;
import com.pt365.common.bean.MistakeBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;

/**
 * 差错记录: the rider's mistake (deduction) records, one row per order with its mistakes
 * (MistakeListAdapter, which opens the appeal screens). Opened with no extras from the drawer, the
 * achievement screen and page flag 4414. The list reloads whenever the screen comes back, so an
 * appeal reported, changed or withdrawn on those screens shows at once.
 */
public class MistakeRecordActivity extends BaseActivity {
    private MistakeListAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7_list);
        setStatusBarWhite();
        initTitle_V2("差错记录");
        emptyText = (TextView) findViewById(R.id.tv_list_empty);
        emptyText.setText("暂无差错记录");
        // Starts empty; the rows come from the load in onResume.
        adapter = new MistakeListAdapter(this, new ArrayList<MistakeBean.MistakeItemBean>());
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load too. Adding a load in
        // onCreate would send the request twice.
        loadRecords();
    }

    private void loadRecords() {
        showLoading();
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "mEmployeeScoreLog/queryMistakeList.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!canContinue) {
                    return;
                }
                MistakeBean bean = JSON.parseObject(result, MistakeBean.class);
                if (bean != null && bean.errorcode == 100) {
                    // The adapter's own list is cleared and refilled, so no rows from an earlier
                    // load remain.
                    adapter.getList_adapter().clear();
                    if (bean.data != null) {
                        adapter.getList_adapter().addAll(bean.data);
                    }
                    adapter.notifyDataSetChanged();
                    // Checked on the refilled list, so the note shows for null data as well as for
                    // an empty list.
                    emptyText.setVisibility(adapter.getList_adapter().isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtils.showToast(MistakeRecordActivity.this, bean == null ? "获取数据失败" : bean.message);
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showToast(MistakeRecordActivity.this, "网络错误");
                dismissLoading();
            }
        });
    }
}
