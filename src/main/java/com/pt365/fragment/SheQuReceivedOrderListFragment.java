/*
 * Shows the courier's received orders from the community server, plus an ad banner and a location
 * line. Each resume, and each push with flag "4005", asks the SmartRefreshLayout to refresh. Its
 * onRefresh resets pageIndex to 1 and calls loadOrders, whose handleOrders fills or clears the
 * adapter and broadcasts a count of active orders. The location buttons ask the host activity for
 * a new fix and spin the icon until setLocationText is called back. Ads are fetched once per view
 * creation.
 */
package com.pt365.fragment;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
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
import com.pt365.common.bean.PushBean;
import com.pt365.common.bean.SqADListBean;
import com.pt365.common.bean.SqReceivedOrderListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.pt.delivery.BannerPagerAdapter;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.NetworkUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.fenvilin.pt.delivery.PushNotifier;
import com.fenvilin.pt.delivery.R;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.OrderListAdapter3;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SheQuReceivedOrderListFragment extends BaseFragment implements View.OnClickListener, PushNotifier.PushListener {

    private TextView locationText;
    private ImageView locationRefreshIcon;
    /**
     * Created only when the first page comes back non-empty, so it stays null until then; several
     * branches below check for that.
     */
    private OrderListAdapter3 orderAdapter;
    private ListView orderListView;
    private LinearLayout networkErrorLayout;
    private View view;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number sent to the server; refresh sets it to 1 and load-more adds one, and
     * the value 1 selects the replace-and-broadcast branch in handleOrders.
     */
    private int pageIndex = 1;
    /**
     * A running animator marks a location refresh in progress: onClick ignores repeat taps and
     * setLocationText cancels it.
     */
    private ObjectAnimator rotateAnimator;
    private ViewPager bannerPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on the shared PushNotifier list; onDestroy removes it again, so the list drops
        // the fragment once it is destroyed.
        PushNotifier.listeners.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes through the refresh layout rather than calling loadOrders directly, so the spinner
        // shows and onRefresh supplies pageIndex = 1.
        autoRefresh();
    }

    @Override
    public void onPause() {
        if(orderAdapter!=null){
            // Emptying the rows on pause means the list shows its empty view until the refresh
            // started by the next onResume returns.
            orderAdapter.getDataList().clear();
            orderAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.prat_fragment_p1_1_2_already, container, false);
        bannerPager = view.findViewById(R.id.pager_homepage_add);
        locationText = view.findViewById(R.id.txt_locationInfo);
        locationRefreshIcon = view.findViewById(R.id.ic_locationInfo_refresh);
        refreshLayout = view.findViewById(R.id.refreshLayout_receiveOrder);
        orderListView = view.findViewById(R.id.list_receivedOrder);
        networkErrorLayout = view.findViewById(R.id.net_layout);
        // 设置列表为空时的视图
        orderListView.setEmptyView(view.findViewById(R.id.img_noData_receive));
        locationRefreshIcon.setOnClickListener(this);
        view.findViewById(R.id.btn_locationInfo_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_receiveOrder_guideRoute).setOnClickListener(this);
        view.findViewById(R.id.btn_receiveOrder_guideRoute).setVisibility(View.GONE);
        initRefresh();
        loadAds();
        return view;
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // With load-more off, only onRefresh fires from this setup, so pageIndex stays 1 and
        // handleOrders takes its first-page branch.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Advancing before the request makes loadOrders ask for the next page,
                            // which handleOrders appends instead of replacing.
                            pageIndex++;
                            loadOrders();
                        }
                    });
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex = 1;
                            loadOrders();
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载订单
     */
    private void loadOrders() {
        // When offline, no request is made; both refresh states are ended here because onComplete
        // and onError will not run to end them.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if (networkErrorLayout != null) {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        } else {
            if (networkErrorLayout != null) {
                networkErrorLayout.setVisibility(View.GONE);
            }
        }

        // Requests page pageIndex with a page size of 10, both passed as strings; the untyped
        // Observer receives the parsed body in onNext.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer().getPagedList("employeeOpeController/queryReceivedOrderList", String.valueOf(pageIndex), "10"))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object obj) {
                        // The cast assumes the response type is SqReceivedOrderListBean; any other
                        // type throws ClassCastException here.
                        SqReceivedOrderListBean orderList = (SqReceivedOrderListBean) obj;
                        handleOrders(orderList);
                    }

                    /**
                     * 订单列表
                     * @param orderList
                     */
                    public void handleOrders(SqReceivedOrderListBean orderList){
                        if (orderList != null) {
                            // An errorcode of 100 counts as success; any other code shows the
                            // server's message and leaves the list as it is.
                            if (orderList.errorcode == 100) {
                                if(orderList.data!= null) {
                                    if (pageIndex == 1) {
                                        if (orderList.data != null && orderList.data.size() != 0) {
                                            // Puts the current adapter back if the ListView holds
                                            // a different one; when both are null the two match
                                            // and nothing changes.
                                            if (orderListView.getAdapter() != orderAdapter) {
                                                orderListView.setAdapter(orderAdapter);
                                            }
                                            // The first non-empty page builds the adapter from the
                                            // response list; later first pages reuse it by
                                            // swapping the contents of getDataList.
                                            if(orderAdapter==null){
                                                orderAdapter = new OrderListAdapter3(getActivity(), orderList.data);
                                                orderListView.setAdapter(orderAdapter);
                                            }else{
                                                orderAdapter.getDataList().clear();
                                                orderAdapter.getDataList().addAll(orderList.data);
                                                orderAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // An empty first page clears any rows already shown;
                                            // with no adapter there is nothing to clear and the
                                            // empty view stays.
                                            if (orderAdapter != null) {
                                                orderAdapter.getDataList().clear();
                                                orderAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        //广播已接订单数量
                                        Intent intent = new Intent();
                                        intent.setAction("MainReceiver");
                                        //统计状态不为1105和1209的订单数量
                                        int receiveCount=0;
                                        if(orderAdapter!=null){
                                            // Counts orders whose dispatchStatus is neither "1105"
                                            // nor "1209": statuses 1105, 1300, 1209 and 1400 give
                                            // 2. With no adapter, or an empty page, the count sent
                                            // is 0.
                                            for (int i=0;i<orderList.data.size();i++){
                                                if(!orderList.data.get(i).dispatchStatus.equals("1105") && !orderList.data.get(i).dispatchStatus.equals("1209")){
                                                    receiveCount++;
                                                }
                                            }
                                        }
                                        // Receivers of the "MainReceiver" action get the count and
                                        // the sqRefreshCount flag; nothing is sent while
                                        // getContext() is null.
                                        intent.putExtra("receiveCount", receiveCount);
                                        intent.putExtra("sqRefreshCount", true);
                                        if (getContext() != null) {
                                            getContext().sendBroadcast(intent);
                                        }
                                    } else {
                                        if (orderList.data == null) {
                                            ToastUtils.showToast(getContext(), "没有更多数据");
                                        } else {
                                            // Later pages are added after the rows already shown,
                                            // keeping earlier pages in place.
                                            orderAdapter.getDataList().addAll(orderList.data);
                                            orderAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }else{
                                    // A success code with a null data list shows the server
                                    // message instead of touching the list.
                                    ToastUtils.showToast(getContext(),orderList.message);
                                }
                            } else {
                                ToastUtils.showToast(getContext(), orderList.message);
                            }
                        } else {
                            // A null body gets a generic failure toast.
                            ToastUtils.showToast(getContext(), "获取数据失败");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Both refresh states are ended on error too, so the spinner stops
                        // whichever way the request ends; the list is then laid out and redrawn.
                        ApiRequests.showError(getContext(), e);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        orderListView.requestLayout();
                        orderListView.postInvalidate();
                    }

                    @Override
                    public void onComplete() {
                        // By RxJava's contract, onComplete or onError ends a stream, never both,
                        // so this and onError each end the refresh once.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        orderListView.requestLayout();
                        orderListView.postInvalidate();
                    }
                });

    }


    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // Runs the layout call on the UI thread, whoever calls autoRefresh; the None check starts
        // a refresh only when the layout is idle, so a push or resume during a refresh adds none.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.getState() == RefreshState.None) {
                    refreshLayout.autoRefresh();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Removes this fragment from the shared listener list registered in onCreate.
        PushNotifier.listeners.remove(this);
        super.onDestroy();
    }


    /**
     * 收到推送消息
     */
    @Override
    public void onPushMessage(PushBean.PushMessageBean message) {
        // The constant is compared first, so a null pushFlg simply fails the test; every other
        // flag is ignored.
        if ("4005".equals(message.pushFlg)) {
            autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_receiveOrder_guideRoute:
                // Before any order has loaded, the route screen opens with no extras.
                if (orderAdapter == null) {
                    startActivity(new Intent(getContext(), RouteReferenceActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), RouteReferenceActivity.class);
                    List<SqReceivedOrderListBean.DataBean> dataBeans = new ArrayList<>();
                    // Sends every shown order except status "1105"; the cast to ArrayList picks
                    // the Serializable putExtra overload, so DataBean items must be serializable
                    // as well.
                    for (SqReceivedOrderListBean.DataBean item : orderAdapter.getDataList()) {
                        //排除状态为1105的订单
                        if (!item.dispatchStatus.equals("1105")) {
                            dataBeans.add(item);
                        }
                    }
                    intent.putExtra("dataList", (ArrayList) dataBeans);
                    startActivity(intent);
                }
                break;
            case R.id.btn_locationInfo_refresh:
            case R.id.ic_locationInfo_refresh:
                // Taps while the icon spins are ignored, so one location refresh is requested per
                // spin.
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    return;
                }
                ((PartActivityP111Main) getActivity()).refreshLocation();
                // One full turn every 2000 ms at constant speed, repeating until setLocationText
                // cancels it.
                rotateAnimator = ObjectAnimator.ofFloat(locationRefreshIcon, "Rotation", 0f, 360f);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setDuration(2000);
                rotateAnimator.start();
                break;
            default:

                break;
        }
    }

    /**
     * Called back with a location description; the spin stops even when the text is unchanged, but
     * the icon's angle is reset to 0 only when the text differs.
     */
    public void setLocationText(String locationDesc) {
        if (locationText != null) {
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            if (locationDesc.equals(locationText.getText().toString())) {
                return;
            }
            locationRefreshIcon.setRotation(0);
            locationText.setText(locationDesc);
        }
    }
    private void loadAds() {
        // Asks for ads with the fixed code "6904" and the current AppConfig.areaId; the response
        // arrives as an untyped object cast in onNext.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer().queryAds("riderPageController/adInfo", "6904", AppConfig.areaId))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object obj) {
                        handleAds((SqADListBean) obj);
                    }

                    /**
                     * 广告列表
                     *
                     * @param adList
                     */
                    public void handleAds(SqADListBean adList) {

                        // The loading indicator is dismissed on both the shown and the hidden
                        // outcome.
                        dismissLoading();
                        // The banner shows only when errorcode is 100 and adverInfo has items; the
                        // offscreen limit equals the item count, so every page stays loaded.
                        if (adList != null && adList.errorcode == 100 && adList.data.adverInfo != null && adList.data.adverInfo.size() > 0) {
                            bannerPager.setOffscreenPageLimit(adList.data.adverInfo.size());
                            bannerPager.setAdapter(new BannerPagerAdapter(getActivity(), adList.data.adverInfo));
                        } else {
                            bannerPager.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading indicator is dismissed and the error shown, while
                        // the pager keeps its current visibility.
                        dismissLoading();

                        ApiRequests.showError(getActivity(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
