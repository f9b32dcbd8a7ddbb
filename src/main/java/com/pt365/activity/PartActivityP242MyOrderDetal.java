/*
 * Shows a paged list of one courier's order income records for a day, loaded from the server.
 * onCreate reads the day and flag from the launching Intent, binds the adapter and the refresh
 * listener, then requests page 1. A refresh resets pageNo to 1 and a load-more increments it, and
 * each then calls loadData again. Each response replaces the list on page 1 or appends to it on
 * later pages. The shared pageNo is rolled back when a later page fails to load.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.IncomeRecordAdapter;
import com.fenvilin.pt.delivery.JsonCallback;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.fenvilin.pt.delivery.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p2_4_2_myorder)
public class PartActivityP242MyOrderDetal extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.swipeRefreshLayout)
    private SmartRefreshLayout refreshLayout;

    private IncomeRecordAdapter incomeAdapter;
    private TextView emptyView;

    /**
     * Day and flag come from the Intent extras "dateTime" and "flag" and are sent unchanged with
     * every page request.
     */
    private String queryDay;
    private String flag;
    /**
     * pageNo is 1-based and sent as "start"; it is shared by refresh, load-more and the request
     * callback, which may decrement it.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle_V2("订单收支记录");
        loadData();
    }

    private void initView() {
        queryDay = getIntent().getStringExtra("dateTime");
        flag = getIntent().getStringExtra("flag");
        emptyView = (TextView) findViewById(R.id.no_detal);
        incomeAdapter = new IncomeRecordAdapter(this);
        listView.setAdapter(incomeAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request so loadData asks for the next page; onFinished
                // undoes this if that page did not arrive.
                pageNo++;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageNo = 1;
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_img) {
            finish();
        }
    }

    /**
     * 网络请求,请求收支记录数据
     */
    private void loadData() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "dispatchOrderController/queryOrderIncomeRecord.do");
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("start", pageNo + "");
        params.addBodyParameter("queryDay", queryDay);
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("flag", flag);
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            // Set only on errorcode 100, and each request gets its own callback object, so
            // onFinished can tell whether this particular page succeeded.
            private boolean pageLoaded;

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!canContinue)
                    return;
                if (100 == obj.getInteger("errorcode")) {
                    pageLoaded = true;
                    JSONArray data = obj.getJSONArray("data");
                    if (data != null) {
                        // A short page means the server has no more rows, e.g. 7 rows with
                        // pageSize 10 turns load-more off.
                        if (data.size() < pageSize) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Only the first page decides the empty view, so an empty later page does
                        // not show it over an already filled list.
                        if (pageNo == 1) {
                            emptyView.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        if (pageNo > 1) {
                            incomeAdapter.appendCostList(data);
                        } else {
                            incomeAdapter.setCostList(data);
                        }
                    }
                } else {
                    // Any errorcode other than 100 shows the server's message and leaves
                    // pageLoaded false, which triggers the rollback in onFinished.
                    AlertUtils.showMessage(PartActivityP242MyOrderDetal.this, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                if (canContinue) {
                    dismissLoading();
                }
                // Rolls back a failed load-more, e.g. a pageNo of 3 that got no data goes back to
                // 2 so the next pull asks for page 3 again; page 1 is never decremented.
                if (!pageLoaded && pageNo > 1) {
                    pageNo--;
                }
                // Both indicators are stopped on every finish, success or failure, since either
                // gesture may have started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
