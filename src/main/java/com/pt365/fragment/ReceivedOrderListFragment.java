/*
 * Shows the courier's accepted orders under an ad pager and a location bar, and keeps that list
 * current. Each resume, and each push with flag "4005" while resumed, goes through autoRefresh to
 * the pull-to-refresh callback, which resets pageNo and calls loadOrders. That method checks the
 * network, requests the list and, in handleOrderList, fills the shared orderAdapter, broadcasts a
 * count to the main screen, opens cancel dialogs and starts the one-minute countdown. The
 * countdown runnable, the countdownScheduled flag and the push listener registration are all
 * released in onDestroy.
 */
package com.pt365.fragment;

import io.reactivex.Observer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.RouteReferenceActivity;
import com.pt365.common.BaseFragment;
import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.ConfirmCancelOrderBean;
import com.pt365.common.bean.PushBean;
import com.pt365.common.bean.ReceivedOrderListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AdPagerAdapter;
import com.fenvilin.pt.delivery.OrderListAdapter2;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.CancelOrderDialog;
import com.fenvilin.pt.delivery.PushNotifier;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 已接单列表
 */
public class ReceivedOrderListFragment extends BaseFragment implements View.OnClickListener, PushNotifier.PushListener {

    /**
     * Root view inflated in onCreateView; initViews finds every child through it, so it must be
     * set first.
     */
    private View view;

    /**
     * Page sent by loadOrders: onRefresh resets it to 1 and onLoadMore increments it.
     * handleOrderList replaces the list on page 1 and appends on any other page.
     */
    private int pageNo = 1;

    private ViewPager adPager;

    private TextView locationText;

    private ImageView refreshIcon;

    /**
     * Kept so a second tap is ignored while the icon spins, and so setLocation can stop the spin
     * when a location arrives.
     */
    private ObjectAnimator rotateAnimator;

    private SmartRefreshLayout refreshLayout;

    private ListView orderListView;

    /**
     * Stays null until the first non-empty page-1 response creates it, so several methods check it
     * before use.
     */
    private OrderListAdapter2 orderAdapter;

    /**
     * Shown when loadOrders finds no network, and hidden again by the next call that finds one.
     */
    private LinearLayout netLayout;

    //每分钟检查一次更新列表
    private Handler handler = new Handler();
    /**
     * Set by scheduleCountdown and cleared in onDestroy; a run already in progress then sees false
     * and does not queue itself again.
     */
    private boolean countdownScheduled = false;

    /**
     * Each run lowers countdownMinutes by one for every loaded order whose orderSource is "1310",
     * redraws the list and queues itself a minute later, so the single queued instance ticks once
     * per minute.
     */
    private Runnable countdownTask = new Runnable(){
        @Override
        public void run() {
            if(countdownScheduled){
                if(orderAdapter != null){
                    List<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> data =  orderAdapter.getDataList();
                    if(!DensityUtils.isEmpty(data)) {
                        for (ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean order : data) {
                            if ("1310".equals(order.orderSource)) {
                                // The minutes are kept as a string, so they are parsed,
                                // decremented and written back; "15" becomes "14" after one run.
                                order.countdownMinutes = String.valueOf(DensityUtils.parseInt(order.countdownMinutes) - 1);
                            }
                        }
                    }
                    orderAdapter.notifyDataSetChanged();

                }
                // The re-post sits inside the flag check, so the chain ends after the run that
                // follows onDestroy.
                handler.postDelayed(this, 1000 * 60 * 1);
            }
        }
    };

    private void scheduleCountdown() {
        // Posting only while the flag is false keeps a single runnable in the handler queue; a
        // second post would make the minute counts drop twice as fast. A reply that comes after
        // onDestroy starts nothing.
        if (!isAdded()) {
            return;
        }
        if (!countdownScheduled) {
            handler.postDelayed(countdownTask, 1000 * 60 * 1);
        }
        countdownScheduled = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than only while visible, so
        // onPushMessage checks isResumed itself.
        PushNotifier.listeners.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every return to the foreground reloads page 1, which refills the list that onPause
        // emptied.
        autoRefresh();
    }

    @Override
    public void onPause() {
        if (orderAdapter != null) {
            // Clears the adapter's own list in place, so the stale orders are gone until the
            // reload started in onResume returns.
            orderAdapter.getDataList().clear();
            orderAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.prat_fragment_p1_1_2_already, container, false);
        initViews();
        initRefreshLayout();
        // Ads are requested once per view creation, not on every resume.
        loadAds();
        return view;
    }

    private void initViews() {
        adPager = (ViewPager) view.findViewById(R.id.pager_homepage_add);
        locationText = (TextView) view.findViewById(R.id.txt_locationInfo);
        refreshIcon = (ImageView) view.findViewById(R.id.ic_locationInfo_refresh);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout_receiveOrder);
        orderListView = (ListView) view.findViewById(R.id.list_receivedOrder);
        netLayout = (LinearLayout) view.findViewById(R.id.net_layout);
        // ListView shows this image whenever its adapter is null or empty, which covers both the
        // first load and an empty result.
        orderListView.setEmptyView(view.findViewById(R.id.img_noData_receive));

        refreshIcon.setOnClickListener(this);
        view.findViewById(R.id.btn_locationInfo_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_receiveOrder_guideRoute).setOnClickListener(this);
        view.findViewById(R.id.btn_grabOrder_filter).setVisibility(View.GONE);
    }

    private void initRefreshLayout() {
        // Only pull-to-refresh is active; the onLoadMore callback below stays wired but is not
        // triggered while load-more is off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout
                                                                    refreshLayout) {
                if (getActivity() != null) {
                    // The work is posted to the UI thread because loadOrders changes views; the
                    // null check skips it once the fragment is detached.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Setting page 1 makes handleOrderList replace the list and send the
                            // count broadcast.
                            pageNo = 1;
                            loadOrders();
                        }
                    });
                }
            }


            @Override
            public void onLoadMore(@NonNull RefreshLayout
                                                                    refreshLayout) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page is incremented before the request, so the next page is
                            // fetched and then appended.
                            pageNo++;
                            loadOrders();
                        }
                    });
                }
            }
        });
    }

    private void loadOrders() {
        // Without a network, both refresh indicators are stopped here, because no request runs
        // whose callbacks would stop them.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if(netLayout!=null){
                netLayout.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }else{
            if(netLayout!=null){
                netLayout.setVisibility(View.GONE);
            }
        }

        // The response reaches onNext as a ReceivedOrderListBean; onComplete or onError then ends
        // the refresh indicator.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getReceivedOrderList()).subscribe(new Observer() {
            @Override
            public void onNext(Object value) {
                handleOrderList((ReceivedOrderListBean) value);
            }

            // errorcode 100 means success. A null response or any other code shows a toast and
            // leaves the shown list unchanged.
            public void handleOrderList(ReceivedOrderListBean response) {
                if (response == null) {
                    ToastUtils.showToast(getContext(), "获取数据失败");
                    return;
                }
                if (response.errorcode != 100) {
                    ToastUtils.showToast(getContext(), response.message);
                    return;
                }
                final ReceivedOrderListBean.ReceivedOrderListDataBean data = response.data; //已接单返回的数据
                if (data != null) {
                    if (pageNo == 1) {
                        if (data.children != null && data.children.size() != 0) {
                            // Puts the field's adapter back on the ListView if the view holds a
                            // different one; while the field is still null, the branch below
                            // creates and sets it.
                            if (orderListView.getAdapter() != orderAdapter) {
                                orderListView.setAdapter(orderAdapter);
                            }
                            if (orderAdapter == null) {
                                // The first non-empty result creates the adapter over
                                // data.children. Later results are copied into the adapter's
                                // existing list, which keeps the list reference that other code
                                // gets from getDataList.
                                orderAdapter = new OrderListAdapter2(getActivity(), data.children);
                                orderListView.setAdapter(orderAdapter);
                            } else {
                                orderAdapter.getDataList().clear();
                                orderAdapter.getDataList().addAll(data.children);
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page-1 result clears the list so the empty view appears; if
                            // no adapter exists yet, nothing changes.
                            if (orderAdapter != null) {
                                orderAdapter.getDataList().clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                        //通知主界面刷新接单数量
                        Intent intent = new Intent();
                        intent.setAction("MainReceiver");
                        // Counts only this response's orders whose dispatchStatus is neither
                        // "1105" nor "1209". For example, five orders with one "1105" and one
                        // "1209" give 3. The count stays 0 while no adapter exists.
                        int size = 0;

                        if (orderAdapter != null && data.children != null) {
                            for (int i = 0; i < data.children.size(); i++) {
                                // equals is called on dispatchStatus, so each order is expected to
                                // carry one.
                                if (!(data.children.get(i).dispatchStatus.equals("1105")) && !(data.children.get(i).dispatchStatus.equals("1209"))) {
                                    size++;
                                }
                            }
                        }

                        intent.putExtra("receiveCount", size);
                        intent.putExtra("refreshCount", true);
                        if (getContext() != null) {
                            // Skipped once the fragment is detached, when getContext returns null.
                            getContext().sendBroadcast(intent);
                        }
                    } else {
                        // On later pages a null children list only shows a toast; otherwise the
                        // orders are appended to the current list.
                        if (data.children == null) {
                            ToastUtils.showToast(getContext(), "没有更多数据");
                        } else {
                            orderAdapter.getDataList().addAll(data.children);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }

                    // Checked for every response: each order with waitEmpOpeCancel equal to 1
                    // opens its own dialog, so two such orders give two dialogs. A later refresh
                    // that still carries the flag shows the dialog again.
                    if (!DensityUtils.isEmpty(data.children)) {
                        for (ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean order : data.children) {
                            if (order.waitEmpOpeCancel == 1) {
                                Context context = getContext();
                                if (context != null) {
                                    ConfirmCancelOrderBean cancelOrderBean = new ConfirmCancelOrderBean(order.senderAddress, order.orderId, order.orderFlag, order.receiverAddress);
                                    CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(context);
                                    cancelOrderDialog.show();
                                    cancelOrderDialog.bindOrder(cancelOrderBean);
                                }
                            }
                        }
                    }

                    // Started after any response that has data, even an empty one; the flag stops
                    // repeated responses from queuing the runnable more than once.
                    scheduleCountdown();
                } else {
                    ToastUtils.showToast(getContext(), response.message);
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiRequests.showError(getContext(), e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // The request has ended, whether it failed or succeeded, so the list is measured
                // and drawn again.
                orderListView.requestLayout();
                orderListView.postInvalidate();
            }

            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                orderListView.requestLayout();
                orderListView.postInvalidate();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 自动加载列表
     */
    public void autoRefresh() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A refresh starts only when the layout is idle, so a push that arrives during a
                // load does not start a second one. The layout's autoRefresh then calls onRefresh.
                if (refreshLayout != null && refreshLayout.getState() == RefreshState.None) {
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first, so a run that is already executing does not queue itself
        // again after removeCallbacks.
        countdownScheduled = false;
        handler.removeCallbacks(countdownTask);
        PushNotifier.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onPushMessage(PushBean.PushMessageBean message) {
        // Pushes are acted on only while the fragment is resumed; ones that arrive while it is
        // paused are dropped, and onResume reloads the list anyway.
        if (isResumed() && "4005".equals(message.pushFlg)) {
            autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_locationInfo_refresh:
            case R.id.ic_locationInfo_refresh:
                // Taps are ignored while the icon is still spinning, so only one location refresh
                // runs at a time.
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    return;
                }
                if (getActivity() != null) {
                    ((PartActivityP111Main) getActivity()).refreshLocation();
                }
                // The icon turns once every 2000 ms and keeps going until setLocation cancels the
                // animation.
                rotateAnimator =ObjectAnimator.ofFloat(refreshIcon, "Rotation", 0, 360);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setDuration(2000);
                rotateAnimator.start();
                break;
            case R.id.btn_receiveOrder_guideRoute:
                // With no adapter yet, the route screen opens without a list extra.
                if (orderAdapter == null) {
                    startActivity(new Intent(getContext(), RouteReferenceActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), RouteReferenceActivity.class);
                    ArrayList<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> data = new ArrayList<>();
                    for (ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean order : orderAdapter.getDataList()) {
                        // Orders with "1105" are left out of the route list; unlike the count,
                        // orders with "1209" stay in.
                        if (order.dispatchStatus.equals("1105"))
                            continue;
                        data.add(order);
                    }
                    intent.putExtra("dataList", data);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Called with the new location text. It stops the spin even when the text is unchanged, and it
     * does nothing before the view exists. location must be non-null because equals is called on
     * it.
     */
    public void setLocation(String location) {
        if (locationText != null) {
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            if (location.equals(locationText.getText().toString()))
                return;

            // cancel leaves the icon at whatever angle it reached, so it is set back to upright.
            refreshIcon.setRotation(0);
            locationText.setText(location);
        }
    }

    /**
     * The ad request uses the fixed codes "4218" and "2602" together with the city and area held
     * in AppConfig.
     */
    private void loadAds(){
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer().getAdList("4218", "2602", AppConfig.busCityCode, AppConfig.areaId)).subscribe(new Observer(){
            @Override
            public void onNext(Object value) {
                handleAdList((ADListBean) value);
            }

            public void handleAdList(ADListBean response) {
                // dismissLoading runs on both the success path and the error path.
                dismissLoading();
                if (response != null && response.errorcode == 100 && response.data != null && response.data.size() > 0) {
                    // The offscreen limit is set to the ad count, so every ad page stays built
                    // while swiping; with 3 ads, all 3 are kept.
                    adPager.setOffscreenPageLimit(response.data.size());
                    adPager.setAdapter(new AdPagerAdapter(getActivity(), response.data));
                } else {
                    // A failed or empty response hides the pager. A transport error goes to
                    // onError instead, which only shows the error and leaves the pager visible.
                    adPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ApiRequests.showError(getActivity(), e);
            }


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
            }
        });
    }
}
