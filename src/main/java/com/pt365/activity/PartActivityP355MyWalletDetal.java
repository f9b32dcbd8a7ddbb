/*
 * Shows a paged list of wallet income and expense records, ten rows per page, from one of two
 * server endpoints picked in onCreate from the stored userFlag preference. Pull-to-refresh,
 * load-more and the footer view share pageIndex and flag, and each request reads both when it is
 * built: refresh and the footer reset pageIndex to 1, and load-more increments it. A page shorter
 * than pageSize reveals the footer. Tapping the footer switches flag to "1" to fetch older
 * records, which are appended below the current rows before the footer is removed. Refresh
 * restores flag "0" and re-adds the hidden footer.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.IncomeRecordAdapter;
import com.fenvilin.pt.delivery.JsonCallback;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.fenvilin.pt.delivery.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.Calendar;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description 收支明细<br>
 */

@ContentView(R.layout.part_activity_p3_5_5_mywallet)
public class PartActivityP355MyWalletDetal extends BaseActivity implements View.OnClickListener {

    @ViewInject (R.id.swipeRefreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject (R.id.listview)
    private ListView listView;
    /**
     * Sent as the flag body parameter: "0" for the normal list and "1" once the footer has been
     * tapped; onLoadMore keeps whatever value is current, so paging stays within the same set.
     */
    String flag = "0";

    /**
     * 1-based page number sent as start; refresh and footer taps reset it to 1, and load-more
     * increments it before the request is built.
     */
    int pageIndex = 1;
    private int pageSize = 10;
    private TextView emptyView;
    private IncomeRecordAdapter adapter;
    private String limitDate;
    private View footerView;
    private LinearLayout footerLayout;
    private TextView footerTextView;
    /**
     * Set to "1" only in the 1701 branch of onCreate; each reload path checks it, so refresh,
     * load-more and footer taps hit the same endpoint as the first load.
     */
    String useFullRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews runs first so the adapter and footer exist before any response arrives; a
        // userFlag other than these two values loads nothing until the user pulls to refresh,
        // which then uses loadIncomeRecords.
        if ("1702".equals(ConstantPrefs.getPrefString(this,"userFlag"))) {
            initTitle_V2("收支记录");
            loadIncomeRecords();
        } else if ("1701".equals(ConstantPrefs.getPrefString(this,"userFlag"))) {
            initTitle_V2("变更记录");
            useFullRecords = "1";
            loadFullIncomeRecords();
        }
    }

    /**
     * Posts start, pageSize and flag to the full-record endpoint; the callback treats errorcode
     * 100 as success, ignores a missing data array and shows the server message for any other
     * code.
     */
    final void loadFullIncomeRecords() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.baseUrl + "dispatchOrderController/queryOrderFullIncomeRecord.do");
        params.addBodyParameter("start", pageIndex + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("flag", flag);
        ApiRequests.postRequest((Context) this, (RequestParams) params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (canContinue) {
                    if (100 == obj.getInteger("errorcode")) {
                        JSONArray array = obj.getJSONArray("data");
                        if (array != null) {
                            // A short page means the server has no more rows for this flag, so the
                            // footer offering older records becomes visible.
                            if (array.size() < pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            // Older records are appended even on page 1, so they follow the rows
                            // already listed; removing the footer afterwards stops the older query
                            // from being offered again until a refresh re-adds it.
                            if ("1".equals(flag)) {
                                if (array.size() == 0 && pageIndex == 1) {
                                    ToastUtils.showToast(PartActivityP355MyWalletDetal.this,"你没有历史收支记录");
                                }
                                if (array.size() < pageSize) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                adapter.appendCostList(array);
                                listView.removeFooterView(footerView);
                            } else {
                                if (array.size() < pageSize) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                // Only the first page of the normal list replaces the adapter data
                                // and sets the empty view: with pageSize 10, a first page of 0
                                // rows shows emptyView, while 10 rows hide it and leave load-more
                                // enabled.
                                if (pageIndex > 1) {
                                    adapter.appendCostList(array);
                                } else {
                                    emptyView.setVisibility(array.size() == 0 ? View.VISIBLE : View.GONE);
                                    adapter.setCostList(array);
                                }
                            }
                        }
                    } else {
                        AlertUtils.showAlert(PartActivityP355MyWalletDetal.this,obj.getString("message"));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                PartActivityP355MyWalletDetal.this.dismissLoading();
            }

            @Override
            public void onFinished() {
                // The refresh and load-more indicators are stopped whatever the outcome, but the
                // loading dialog is dismissed here only when canContinue is set.
                super.onFinished();
                if (canContinue) {
                    PartActivityP355MyWalletDetal.this.dismissLoading();
                }
                refreshLayout.finishRefresh();/*刷新完成*/
                refreshLayout.finishLoadMore();/*加载完成*/
            }
        });
    }

    /**
     * Builds the adapter and the footer and wires the footer click and the refresh and load-more
     * listeners; the footer is added to the list hidden.
     */
    private void initViews() {
        adapter = new IncomeRecordAdapter(this);
        emptyView = (TextView) findViewById(R.id.no_detal);

        footerView = LayoutInflater.from(this).inflate(R.layout.activity_mywallet_footview, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.layout);
        footerTextView = (TextView) footerView.findViewById(R.id.bottomTv);
        limitDate = ConstantPrefs.getPrefString(this, "limitDate");
        // Only the first seven characters are used: a yyyy-MM-dd value becomes yyyy年MM, so the
        // label reads 查询yyyy年MM月以前记录. With no stored limitDate the label is not set here.
        if (StringUtil.isNotEmpty(limitDate)) {
            String date = limitDate.substring(0, 7);
            footerTextView.setText(String.format("查询%s月以前记录", date.replace("-", "年")));
        }
        footerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                // Starts the older-record query from page 1; setNoMoreData(false) re-enables
                // load-more after a short normal page turned it off.
                pageIndex = 1;
                flag = "1";
                refreshLayout.setNoMoreData(false);
                if ("1".equals(useFullRecords)) {
                    loadFullIncomeRecords();
                } else {
                    loadIncomeRecords();
                }
            }
        });
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                flag = "0";
                // An older-record page removes the footer, so refresh adds it back, hidden, to
                // offer the older query again.
                if (listView.getFooterViewsCount() <= 0) {
                    listView.addFooterView(footerView);
                    footerView.setVisibility(View.GONE);
                }
                if ("1".equals(useFullRecords)) {
                    loadFullIncomeRecords();
                } else {
                    loadIncomeRecords();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // flag is left unchanged, so loading more after a footer tap fetches further older
                // pages.
                pageIndex++;
                if ("1".equals(useFullRecords)) {
                    loadFullIncomeRecords();
                } else {
                    loadIncomeRecords();
                }
            }
        });
        refreshLayout.setEnableAutoLoadMore(true);
    }

    /**
     * Drops clicks that come within CLICK_INTERVAL of the last accepted one. For clicks at t,
     * t+600 and t+1200 ms, the handler runs for the first and third only. A click at exactly
     * t+1000 is also dropped, because the test is strict.
     */
    public abstract class DebouncedClickListener implements View.OnClickListener {

        public static final int CLICK_INTERVAL = 1000; // in milliseconds
        private long lastClickTime = 0;

        @Override
        public void onClick(View view) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > CLICK_INTERVAL) {
                lastClickTime = currentTime;
                // 执行正常的点击事件处理
                onDebouncedClick(view);
            }
        }

        protected abstract void onDebouncedClick(View view);
    }

    @Override
    public void onClick(View view) {
        // Closes the screen when the title's back image is clicked; other ids are ignored.
        switch (view.getId()) {
            case R.id.title_left_img/*返回*/:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Same paging flow as loadFullIncomeRecords, but against the income-record endpoint and with
     * the current user's empId added to the body.
     */
    final void loadIncomeRecords() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.baseUrl + "dispatchOrderController/queryIncomeRecord.do");
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("start", pageIndex + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("flag", flag);
        ApiRequests.postRequest((Context) this, (RequestParams) params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (canContinue) {
                    if (100 == obj.getInteger("errorcode")) {
                        JSONArray array = obj.getJSONArray("data");
                        if (array != null) {
                            // A short page stops load-more here for both flags, so the flag "0"
                            // branch below needs no check of its own.
                            if (array.size() < pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            if ("1".equals(flag)) {
                                if (array.size() == 0 && pageIndex == 1) {
                                    ToastUtils.showToast(PartActivityP355MyWalletDetal.this,"你没有历史收支记录");
                                }
                                if (array.size() < pageSize) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                adapter.appendCostList(array);
                                listView.removeFooterView(footerView);
                            } else {
                                if (pageIndex > 1) {
                                    adapter.appendCostList(array);
                                } else {
                                    emptyView.setVisibility(array.size() == 0 ? View.VISIBLE : View.GONE);
                                    adapter.setCostList(array);
                                }
                            }
                        }
                    } else {
                        AlertUtils.showAlert(PartActivityP355MyWalletDetal.this,obj.getString("message"));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                PartActivityP355MyWalletDetal.this.dismissLoading();
            }

            @Override
            public void onFinished() {
                if (canContinue) {
                    PartActivityP355MyWalletDetal.this.dismissLoading();
                }
                refreshLayout.finishRefresh();/*刷新完成*/
                refreshLayout.finishLoadMore();/*加载完成*/
            }
        });
    }
}
