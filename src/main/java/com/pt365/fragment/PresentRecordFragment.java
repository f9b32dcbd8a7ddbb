/*
 * Lists withdrawal records for one key, with pull-to-refresh and paging. The key comes from the
 * arguments and is sent as checkFlag, and page and size pick the slice that loadList requests. The
 * lazy-load base calls loadData for the first fetch, and onVisible triggers a refresh on later
 * visits. The refresh layout's callbacks reset or advance page before calling loadList, and the
 * response then replaces or extends the adapter's data depending on page.
 */
package com.pt365.fragment;

import com.alibaba.fastjson.JSON;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.bean.CashInfoListBean;
import com.pt365.common.http.HttpAddressValues;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.JsonCallback;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.fenvilin.pt.delivery.PresentRecordAdapter;
import com.fenvilin.pt.delivery.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class PresentRecordFragment extends BaseLazyFragment {
    private View view;
    /**
     * The page number sent to the server starts at 1; refresh resets it and load-more increases
     * it.
     */
    private int page = 1;
    private int size = 10;
    private ListView listView;
    private TextView tipsView;
    private String key;
    private PresentRecordAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    public PresentRecordFragment() {

    }
    @SuppressLint("ValidFragment")
    public PresentRecordFragment(String key) {
        // key also goes into the arguments, which a fragment that the system recreates with the
        // no-arg constructor gets back.
        this.key = key;
        Bundle arguments = new Bundle();
        arguments.putString("key", key);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the key back from the arguments covers both constructors, including a fragment
        // the system recreates.
        if (getArguments() != null) {
            key = getArguments().getString("key");
        }
        // The view is built once and reused when the view is recreated, so the setup and the
        // adapter last as long as the fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.present_record_fragment, null);
            listView = view.findViewById(R.id.listview);
            tipsView = view.findViewById(R.id.tips);
            adapter = new PresentRecordAdapter(getActivity());
            listView.setAdapter(adapter);
            refreshLayout = view.findViewById(R.id.refreshLayout_wallet);
            setupRefresh();
        }
        // A reused view may still be attached to its old container, and Android throws when a
        // child that already has a parent is added again, so the view is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadList();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        loadList();
    }

    @Override
    public void onVisible() {
        // autoRefresh runs the onRefresh callback, which resets page to 1 before loading.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onFirstHidden() {

    }

    @Override
    public void onHidden() {

    }

    public void loadList() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "withdrawCashInfoController/queryWithdrawCashListNew.do");
        params.addBodyParameter("checkFlag", key);
        // Both numbers are sent as strings; for example, after two load-mores page is 3, which
        // asks for the third page of 10.
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("size", "" + size);
        ApiRequests.postRequest((Context) getActivity(), (RequestParams) params, new JsonCallback(getActivity(), params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CashInfoListBean cashInfoListBean = JSON.parseObject(result, CashInfoListBean.class);
                // errorcode 100 counts as success; any other code, or a null result, leaves the
                // list unchanged.
                if (cashInfoListBean != null && cashInfoListBean.errorcode == 100) {
                    List<CashInfoListBean.DataBean.TCashInfoListBean> list = cashInfoListBean.data.tCashInfoList;
                    // Page 1 replaces the data and shows the tips view when the list comes back
                    // empty, while later pages append.
                    if (PresentRecordFragment.this.page == 1) {
                        adapter.setData(list);
                        if (list.size() == 0) {
                            tipsView.setVisibility(View.VISIBLE);
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.appendData(list);
                    }
                }
                // Both finish calls run whichever gesture started the request, so the spinner
                // stops either way; onError does the same.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
