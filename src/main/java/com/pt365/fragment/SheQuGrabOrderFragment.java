/*
 * Shows the list of orders a rider can grab, with an ad banner above it and a location bar that
 * can be refreshed. loadOrders fetches the list from the server and replaces the adapter's items.
 * It then starts one distance lookup per order from the rider's stored position to the sender,
 * tagged with the order id and the current requestId. updateSenderDistance writes each result
 * back, and any callback from an older load is dropped. addOrder, refreshOrderItem and removeOrder
 * change single rows in the same adapter list, and these item-changing methods are synchronized on
 * the fragment.
 */
package com.pt365.fragment;

import io.reactivex.Observer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.pt365.activity.ChangePasswordActivity;
import com.pt365.activity.ChangePhoneStepOneActivity;
import com.pt365.activity.InviteActivity;
import com.pt365.activity.LevelExplainActivity;
import com.pt365.activity.MistakeRecordActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP113Message;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP242MyOrderDetal;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP352MyWalletRecharge;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.pt365.activity.PartActivityP57MyTask;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.common.BaseFragment;
import com.pt365.common.bean.SqADListBean;
import com.pt365.common.bean.SqOrderListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.BannerPagerAdapter;
import com.fenvilin.pt.delivery.GrabOrderAdapter;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.PrefKeys;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.FilterPopupWindow;
import com.fenvilin.pt.delivery.DistanceMeasurer;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.GrabItemAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SheQuGrabOrderFragment extends BaseFragment implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView orderList;
    private TextView locationText;
    private ImageView noDataImage, locationRefreshIcon;
    private GrabOrderAdapter orderAdapter;

    /**
     * Set by refresh to its showLoading argument; nothing else here reads it.
     */
    private volatile boolean refreshing = false;
    /**
     * Tag for the latest order load, made from the clock in handleOrders. Distance callbacks carry
     * the tag they started with, so results from an older load can be told apart and ignored.
     */
    private String requestId = "";

    private View mView;
    private TextView noNetworkView;
    private ObjectAnimator locationRotateAnimator;
    private TextView filterButton;
    private FilterPopupWindow filterPopup;

    /**
     * Holds the order type code chosen in the filter popup. It is also passed back into the popup
     * so it can show the current choice; an empty string stands for all orders.
     */
    private String orderTypeFilter;
    /**
     * Time of the last loadOrders call in milliseconds, used by refreshIfStale. It stays 0 until
     * the first load.
     */
    private long lastRefreshTime;

    private ViewPager adPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before listeners are attached. The adapter must exist before
        // loadAds' callback adds its header to it.
        mView = inflater.inflate(R.layout.fragment_grab_order, container, false);
        initViews();
        initListeners();
        // 广告
        loadAds();
        return mView;
    }

    private void initViews() {
        locationText = mView.findViewById(R.id.txt_locationInfo);
        // Gives the location label focus when the view is built.
        locationText.requestFocus();
        noDataImage = mView.findViewById(R.id.img_grabOrder_noData);
        locationRefreshIcon = mView.findViewById(R.id.ic_locationInfo_refresh);
        refreshLayout = mView.findViewById(R.id.refreshLayout_grabOrder);
        noNetworkView = mView.findViewById(R.id.view_grabOrder_noNetWork);
        filterButton = mView.findViewById(R.id.btn_grabOrder_filter);
        // The filter button starts hidden; no code shown here makes it visible again.
        filterButton.setVisibility(View.GONE);

        orderList = mView.findViewById(R.id.list_grabOrder);

        orderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Custom item animator for inserted, changed and removed rows.
        orderList.setItemAnimator(new GrabItemAnimator());

        orderAdapter = new GrabOrderAdapter(getActivity());
        // The adapter shows noDataImage when it has no items, so the no-data state needs no
        // separate handling.
        orderAdapter.setEmptyView(noDataImage);
        orderList.setAdapter(orderAdapter);
    }

    private void initListeners() {
        filterButton.setOnClickListener(this);
        locationRefreshIcon.setOnClickListener(this);
        mView.findViewById(R.id.btn_locationInfo_refresh).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadOrders();
            }
        });
    }

    private synchronized void loadOrders() {

        // Load-more is turned off on every load, since a load replaces the whole list instead of
        // paging.
        refreshLayout.setEnableLoadMore(false);
        // The time is stamped before any early exit. A load that fails on network or location
        // still counts as recent for refreshIfStale's 8-second check.
        lastRefreshTime = System.currentTimeMillis();

        // Without a context the network and prefs calls below cannot run, so the spinner is closed
        // and nothing else happens.
        if (getContext() == null) {
            finishRefresh();
            return;
        }

        // With no connection, the stale list is cleared and the no-network view is shown, so old
        // orders are not offered for grabbing.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.VISIBLE);
            }
            finishRefresh();
            if (orderAdapter != null) {
                orderAdapter.getItems().clear();
                orderAdapter.notifyDataChanged();
            }
            return;
        }

        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.GONE);
        }

        // The area id is taken from memory first, then from the "areaID" preference. If both are
        // empty, the host activity is asked to locate the rider again and the load is dropped
        // until that finishes.
        if (TextUtils.isEmpty(AppConfig.areaId)) {
            AppConfig.areaId = ConstantPrefs.getPrefString(getContext(), "areaID");
            if (TextUtils.isEmpty(AppConfig.areaId)) {
                ((PartActivityP111Main) getActivity()).refreshLocation();
                ToastUtils.showToast(getContext(), "获取定位中，请稍后");
                // Like the other early exits, this path closes the refresh indicator before
                // returning.
                finishRefresh();
                return;
            }
        }

        // A latitude or longitude of exactly 0.0 counts as "no fix yet". Without a fix, every
        // order distance would be measured from that point, so the load waits for a new location.
        if (AppConfig.longitude == 0.0 || AppConfig.latitude == 0.0) {
            ((PartActivityP111Main) getActivity()).refreshLocation();
            finishRefresh();
            ToastUtils.showToast(getContext(), "获取定位中，请稍后");
            return;
        }

        // The request runs on the schedulers chosen by applySchedulers. onNext handles the list,
        // while onError and onComplete both close the refresh indicator.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer().queryList("employeeOpeController/queryGrabOrderList"))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object obj) {
                        final SqOrderListBean bean = (SqOrderListBean) obj;
                        handleOrders(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiRequests.showError(getContext(), e);
                        finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        finishRefresh();
                    }

                    public void handleOrders(SqOrderListBean bean) {
                        // Any reply, even an error code, proves the network is up, so the
                        // no-network view is hidden.
                        noNetworkView.setVisibility(View.GONE);
                        if (bean != null) {
                            // Only error code "100" counts as success. Any other code clears the
                            // list and shows the server message, and a null body clears it with a
                            // generic retry message.
                            if (bean.getErrorcode().equals("100")) {
                                List<SqOrderListBean.DataBean> items = bean.getData();
                                // The adapter is rebuilt if it was lost, so the item replacement
                                // below never runs on null.
                                if (orderAdapter == null) {
                                    orderAdapter = new GrabOrderAdapter(getActivity());
                                    orderAdapter.setEmptyView(noDataImage);
                                    orderList.setAdapter(orderAdapter);
                                }
                                // The server result fully replaces the current items, so orders
                                // that are gone on the server drop out here.
                                orderAdapter.getItems().clear();
                                orderAdapter.getItems().addAll(items);
                                orderAdapter.notifyDataChanged();

                                // A fresh tag is made before the lookups start. Callbacks still
                                // pending from an earlier load then fail the requestId check in
                                // updateSenderDistance.
                                requestId = String.valueOf(System.currentTimeMillis());
                                for (int i = 0; i < bean.getData().size(); i++) {

                                    LatLonPoint bossLatlonPoint = new LatLonPoint(AppConfig.latitude, AppConfig.longitude);
                                    LatLonPoint senderLatlonPoint = new LatLonPoint(items.get(i).getSenderAddressLat(),
                                            items.get(i).getSenderAddressLon());

                                    LatLng latlngBoss = new LatLng(bossLatlonPoint.getLatitude(), bossLatlonPoint.getLongitude());
                                    LatLng latlngSender = new LatLng(senderLatlonPoint.getLatitude(), senderLatlonPoint.getLongitude());

                                    // Distance mode comes from preferences and defaults to 1.
                                    // updateSenderDistance labels mode 1 as straight-line distance
                                    // and any other value as actual distance.
                                    int distanceMode = ConstantPrefs.getPrefInt(getContext(), PrefKeys.computeTypeKey, 1);
                                    // Each lookup is tagged with the order id, so the callback can
                                    // find its row even if the list has been reordered by then.
                                    DistanceMeasurer.measureDistanceWithTag(getContext(), items.get(i).getOrderId(), distanceMode,
                                            bossLatlonPoint,
                                            senderLatlonPoint,
                                            requestId, new DistanceMeasurer.DistanceCallback() {
                                                @Override
                                                public void onTaggedDistance(String tag, float distance, String requestId) {
                                                    updateSenderDistance(distance, tag, requestId);
                                                }
                                            });
                                }
                                // Sorting runs right after the lookups start, by each item's
                                // getDistance value, before any lookup callback has come back.
                                sortOrders();
                            } else {
                                clearData();
                                ToastUtils.showToast(getContext(), bean.getMessage());
                            }
                        } else {
                            clearData();
                            ToastUtils.showToast(getContext(), "请求失败，请重试");
                        }
                    }
                });

    }

    /**
     * autoRefreshAnimationOnly only shows the pull-down animation without firing onRefresh, so
     * loadOrders is called directly here. This way the load does not run twice.
     */
    private void refresh(boolean showLoading) {
        refreshing = showLoading;
        refreshLayout.autoRefreshAnimationOnly();
        loadOrders();
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            // SmartRefreshLayout closes the header after a 500 ms delay, so even an instant
            // failure shows the spinner briefly.
            refreshLayout.finishRefresh(500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
    }

    /**
     * Reloads when the last load was more than 8 seconds ago, or when the layout is idle. For
     * example, if the last load was at 10,000 ms and it is now 19,000 ms, the difference is 9,000,
     * which is over 8,000, so it reloads. On the first resume lastRefreshTime is 0, so the
     * decision depends only on the layout state being None.
     */
    public void refreshIfStale() {
        long currentTime = System.currentTimeMillis();
        if (lastRefreshTime > 0 && currentTime - lastRefreshTime > 8000) {
            refresh(true);
        } else if (refreshLayout != null && refreshLayout.getState() == RefreshState.None) {
            refresh(true);
        }
    }

    public synchronized void addOrder(final SqOrderListBean.DataBean order) {

        // A null order is a request for a full reload. The duplicate check below dereferences the
        // order, so it only runs for a real order.
        if (order == null && refreshLayout != null) {
            refresh(true);
            return;
        }

        if (orderAdapter != null) {

            // An order already in the list by id is ignored, so pushing the same order twice does
            // not add two rows.
            int position = orderAdapter.findPosition(order.getOrderId());
            if (position != -1) {
                return;
            }

            int distanceMode = ConstantPrefs.getPrefInt(getContext(), PrefKeys.computeTypeKey, 1);

            orderAdapter.getItems().add(order);
            LatLonPoint myLatlonPoint = new LatLonPoint(AppConfig.latitude, AppConfig.longitude);
            LatLonPoint senderLatlonPoint = new LatLonPoint(order.getSenderAddressLat(), order.getSenderAddressLon());

            // Modes other than 1 append the row now and fill its distance later through the tagged
            // lookup. The insert notice is only sent when the new index is above 0, meaning the
            // list already had rows.
            if (distanceMode != 1) {
                int itemCount = orderAdapter.getItems().size() - 1;
                if (itemCount > 0) {
                    orderAdapter.notifyItemInserted(itemCount);
                }

                // The current requestId is reused, so this lookup's result is accepted unless a
                // full load has started since.
                DistanceMeasurer.measureDistanceWithTag(getContext(), order.getOrderId(), distanceMode, myLatlonPoint,
                        senderLatlonPoint, requestId, new DistanceMeasurer.DistanceCallback() {
                            @Override
                            public void onTaggedDistance(String tag, float distance, String requestId) {
                                updateSenderDistance(distance, tag, requestId);
                            }
                        });
            } else {
                // Mode 1 computes the straight-line distance here without waiting, then sorts so
                // the new order takes its place by distance.
                LatLng myLatlng = new LatLng(myLatlonPoint.getLatitude(), myLatlonPoint.getLongitude());
                LatLng senderLatlng = new LatLng(senderLatlonPoint.getLatitude(), senderLatlonPoint.getLongitude());
                float width = AMapUtils.calculateLineDistance(myLatlng, senderLatlng);
                width = DensityUtils.metersToKilometers(width);
                // Rounds to two decimals. For example, 1.23456 becomes Math.round(123.456) = 123,
                // then 123 / 100.0F = 1.23.
                width = Math.round(width * 100) / 100.0F;
                order.setDistance(width);
                sortOrders();
            }
        }
    }

    public synchronized void refreshOrderItem(String orderId) {
        if (orderAdapter == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        int position = orderAdapter.findPosition(orderId);
        if (position == -1) {
            return;
        }
        // Visibility is judged from the first and last visible positions of the linear layout
        // manager. This cast assumes the manager set in initViews.
        int firstPosition = ((LinearLayoutManager) orderList.getLayoutManager()).findFirstVisibleItemPosition();
        int lastPosition = ((LinearLayoutManager) orderList.getLayoutManager()).findLastVisibleItemPosition();
        // A visible row is only redrawn. A row that is scrolled out of view is removed from the
        // list instead.
        if (position >= firstPosition && position <= lastPosition) {
            for (int i = 0; i < orderAdapter.getItems().size(); i++) {
                SqOrderListBean.DataBean bean = (SqOrderListBean.DataBean) orderAdapter.getItems().get(i);
                if (orderId.equals(bean.getOrderId())) {
                    orderAdapter.notifyDataChanged();
                    break;
                }
            }
        } else {
            // Removes by index, since findPosition has already located the row.
            orderAdapter.getItems().remove(position);
            orderAdapter.notifyDataChanged();
        }
    }

    public synchronized void removeOrder(String orderId) {
        if (orderAdapter == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        int position = orderAdapter.findPosition(orderId);
        int firstPosition = ((LinearLayoutManager) orderList.getLayoutManager()).findFirstVisibleItemPosition();
        int lastPosition = ((LinearLayoutManager) orderList.getLayoutManager()).findLastVisibleItemPosition();
        // An on-screen row, or an id that findPosition does not report, is only redrawn. An
        // off-screen row is taken out of the list.
        if ((position >= firstPosition && position <= lastPosition)
                || position < 0) {
            for (int i = 0; i < orderAdapter.getItems().size(); i++) {
                SqOrderListBean.DataBean bean = (SqOrderListBean.DataBean) orderAdapter.getItems().get(i);
                if (orderId.equals(bean.getOrderId())) {
                    orderAdapter.notifyDataChanged();
                    break;
                }
            }
        } else {
            orderAdapter.getItems().remove(position);
            orderAdapter.notifyDataChanged();
        }
    }

    private synchronized void updateSenderDistance(float meters, String orderId, String requestId) {

        // Drops callbacks that were started under an older requestId, so a slow lookup cannot
        // overwrite distances from a newer load.
        if (!requestId.equals(this.requestId)) {
            return;
        }

        List<SqOrderListBean.DataBean> list = orderAdapter.getItems();
        boolean foundData = false;
        int distanceMode = ConstantPrefs.getPrefInt(getContext(), PrefKeys.computeTypeKey, 1);

        for (int i = 0; i < list.size(); i++) {

            SqOrderListBean.DataBean bean = list.get(i);

            if (bean.getOrderId().equals(orderId)) {
                // The raw meters are kept in senderDistance. The label shows the kilometer value
                // with a prefix for straight-line or actual distance, depending on the mode.
                bean.senderDistance = meters;
                float distance = DensityUtils.metersToKilometers(meters);
                if (distanceMode == 1) {
                    bean.senderDistanceStr = "直线距离\n" + distance + "公里";
                } else {
                    bean.senderDistanceStr = "实际距离\n" + distance + "公里";
                }
                // Sets the row's tag field to -100 once its distance has arrived.
                bean.tag = -100;
                foundData = true;
                break;
            }

        }

        // A callback for an order no longer in the list, for example one removed in the meantime,
        // changes nothing.
        if (foundData == false) {
            return;
        }

        // The list is searched again for the row's position. If it is not found, the whole list is
        // refreshed anyway.
        int position = -1;
        for (int i = 0; i < orderAdapter.getItems().size(); i++) {
            SqOrderListBean.DataBean bean = (SqOrderListBean.DataBean) orderAdapter.getItems().get(i);
            if (bean.getOrderId().equals(orderId)) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            orderAdapter.notifyDataChanged();
            return;
        }

        // The row already exists, so the list is redrawn in every mode to show the new distance.
        if (distanceMode == 1) {
            orderAdapter.notifyDataChanged();
        } else {
            orderAdapter.notifyDataChanged();
        }
    }

    private void sortOrders() {

        // The adapter's own list is cleared and refilled, so the adapter keeps its list object.
        // Items are copied out first, because clearing the list before copying would lose them.
        final List<SqOrderListBean.DataBean> list = orderAdapter.getItems();
        final List<SqOrderListBean.DataBean> normalList = new ArrayList<>();
        final List<SqOrderListBean.DataBean> filteredList = new ArrayList<>();

        for (SqOrderListBean.DataBean item : list) {
            normalList.add(item);
        }

        list.clear();

        // Orders are sorted ascending by getDistance, so the nearest sender comes first.
        // Float.compare also gives a fixed order for NaN values.
        Collections.sort(normalList, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                SqOrderListBean.DataBean obj1 = (SqOrderListBean.DataBean) a;
                SqOrderListBean.DataBean obj2 = (SqOrderListBean.DataBean) b;
                return compareByDistance(obj1, obj2);
            }

            public int compareByDistance(SqOrderListBean.DataBean a, SqOrderListBean.DataBean b) {
                return Float.compare(a.getDistance(), b.getDistance());
            }
        });

        // filteredList gets no items in this method, so appending it after normalList adds nothing
        // and the result is simply the distance-sorted list.
        Collections.sort(filteredList, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                SqOrderListBean.DataBean obj1 = (SqOrderListBean.DataBean) a;
                SqOrderListBean.DataBean obj2 = (SqOrderListBean.DataBean) b;
                return compareByDistance(obj1, obj2);
            }

            public int compareByDistance(SqOrderListBean.DataBean a, SqOrderListBean.DataBean b) {
                return Float.compare(a.getDistance(), b.getDistance());
            }
        });

        list.addAll(normalList);
        list.addAll(filteredList);
        normalList.clear();
        filteredList.clear();

        orderAdapter.notifyDataChanged();
    }

    /**
     * Empties the list and redraws it, which shows the empty view when the adapter exists.
     */
    private void clearData() {
        if (orderAdapter != null) {
            orderAdapter.getItems().clear();
            orderAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_grabOrder_filter:
            case R.id.btn_locationInfo_refresh:
            case R.id.ic_locationInfo_refresh:
                // Both location controls share this branch. refreshLocation returning false stops
                // the spinner from starting, and a spinner that is already running is not started
                // again.
                if (view.getId() != R.id.btn_grabOrder_filter) {
                    if (((PartActivityP111Main) getActivity()).refreshLocation() == false) {
                        return;
                    }
                    if (locationRotateAnimator != null && locationRotateAnimator.isRunning()) {
                        return;
                    }
                    // Spins the icon 360° every 2 seconds without end. setLocationText cancels it
                    // once a new address arrives.
                    locationRotateAnimator = ObjectAnimator.ofFloat(locationRefreshIcon, "rotation", 0f, 360f);
                    locationRotateAnimator.setInterpolator(new LinearInterpolator());
                    locationRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                    locationRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    locationRotateAnimator.setDuration(2000);
                    locationRotateAnimator.start();
                    break;
                } else {
                    FrameLayout.LayoutParams contentViewLayoutParam;
                    // Shifts the popup left so its 92dp-wide content lines up with the button's
                    // right side plus a 10dp margin. For example, if dpToPx gives 276 for 92dp and
                    // 30 for 10dp, a 120-pixel button gives an offset of -(276 - 120 + 30) = -186.
                    int offsetX = (int) -(DensityUtils.dpToPx(getContext(), 92.0f) - filterButton.getMeasuredWidth()
                            + DensityUtils.dpToPx(getContext(), 10.0f));
                    filterPopup = new FilterPopupWindow(getContext(), orderTypeFilter, this);
                    filterPopup.showAsDropDown(filterButton, offsetX, 0);
                    // Places the popup's content so its right margin is half the button width
                    // minus 10dp. Using the numbers above, 60 - 30 gives 30 pixels.
                    int rightMargin = (int) (filterButton.getMeasuredWidth() / 2 - DensityUtils.dpToPx(getContext(), 10.0f));
                    contentViewLayoutParam = (FrameLayout.LayoutParams) filterPopup.contentLayout.getLayoutParams();
                    contentViewLayoutParam.rightMargin = rightMargin;
                    filterPopup.contentLayout.setLayoutParams(contentViewLayoutParam);
                }

                break;
            // Each filter option closes the popup, stores its type code, starts a reload unless
            // one is already running, and sets the button label.
            case R.id.btn_orderFilter_generalOrder:
                filterPopup.dismiss();
                orderTypeFilter = "2901";
                if (refreshLayout.getState() != RefreshState.Refreshing) {
                    refresh(false);
                }
                filterButton.setText("速递订单");
                break;
            case R.id.btn_orderFilter_dmOrder:
                filterPopup.dismiss();
                orderTypeFilter = "2902";
                if (refreshLayout.getState() != RefreshState.Refreshing) {
                    refresh(false);
                }
                filterButton.setText("代买订单");
                break;
            case R.id.btn_orderFilter_helpOrder:
                filterPopup.dismiss();
                orderTypeFilter = "2903";
                if (refreshLayout.getState() != RefreshState.Refreshing) {
                    refresh(false);
                }
                filterButton.setText("帮帮订单");
                break;
            case R.id.btn_orderFilter_all:
                filterPopup.dismiss();
                orderTypeFilter = "";
                if (refreshLayout.getState() != RefreshState.Refreshing) {
                    refresh(false);
                }
                filterButton.setText("全部订单");
                break;
        }
    }

    public void setLocationText(String address) {
        if (locationText != null) {
            // The spinner stops even when the address has not changed, so a location reply always
            // ends the animation.
            if (locationRotateAnimator != null && locationRotateAnimator.isRunning()) {
                locationRotateAnimator.cancel();
            }

            // When the text is unchanged, the method returns before the icon is reset, so the icon
            // keeps the angle it stopped at.
            if(address.equals(locationText.getText().toString())){
                return;
            }

            locationRefreshIcon.setRotation(0.0f);
            locationText.setText(address);
        }
    }

    /**
     * Opens the screen for the given menu code. Empty or unknown codes do nothing.
     */
    public void navigateByMenuCode(String menuCode) {
        if (TextUtils.isEmpty(menuCode)) {
            return;
        }
        switch (menuCode) {
            case "4406":
                startActivity(new Intent(getContext(), PartActivityP241MyOrder.class));
                break;
            case "4407": {
                // The detail screen receives today's date in the device locale as yyyy-MM-dd.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Intent intent = new Intent(getContext(), PartActivityP242MyOrderDetal.class);
                intent.putExtra("dateTime", dateFormat.format(new Date()));
                startActivity(intent);
            }
            break;
            case "4416":
                startActivity(new Intent(getContext(), PartActivityP57MyTask.class));
                break;
            case "4408":
                startActivity(new Intent(getContext(), PartActivityP351MyWallet.class));
                break;
            case "4410":
                startActivity(new Intent(getContext(), PartActivityP352MyWalletRecharge.class));
                break;
            case "4411":
                startActivity(new Intent(getContext(), PartActivityP353MyWalletWithdraw.class));
                break;
            case "4409":
                startActivity(new Intent(getContext(), PartActivityP355MyWalletDetal.class));
                break;
            case "4413":
                int equityCategory;
                // Employee levels 3301, 3302 and 3303 map to tab indexes 1, 2 and 3. Any other
                // level sends no "index" extra, so the target screen uses its own default.
                switch (AppConfig.empLevel) {
                    case 3301:
                        equityCategory = 1;
                        break;
                    case 3302:
                        equityCategory = 2;
                        break;
                    case 3303:
                        equityCategory = 3;
                        break;
                    default:
                        equityCategory = -1;
                        break;
                }
                Intent ext = new Intent(getContext(), LevelExplainActivity.class);
                if (equityCategory != -1) {
                    ext.putExtra("index", equityCategory);
                }
                ext.putExtra("empLevel", AppConfig.empLevel);
                ext.putExtra("cavalierName", AppConfig.cavalierName);
                startActivity(ext);
                break;
            case "4414":
                startActivity(new Intent(getContext(), MistakeRecordActivity.class));
                break;
            case "4404":
                startActivity(new Intent(getContext(), PartActivityP113Message.class));
                break;
            case "4415":
                startActivity(new Intent(getContext(), InviteActivity.class));
                break;
            case "4420": {
                Intent intent = new Intent(getContext(), PartActivityP8111Setup.class);
                intent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                startActivity(intent);
                break;
            }
            case "4421":
                startActivity(new Intent(getContext(), ChangePhoneStepOneActivity.class));
                break;
            case "4419":
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
            case "4422": {
                String url = "empAboutUs";
                String title = "关于我们";
                // This cast assumes the fragment's context is an Activity.
                ApiRequests.openActionUrl((Activity) getContext(), url, title);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 获取广告
     */
    private void loadAds() {

        // Requests ads with a fixed type code and the current areaId. It runs from onCreateView,
        // before loadOrders may have filled areaId from preferences.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer().queryAds("riderPageController/adInfo", "6903", AppConfig.areaId))
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object obj) {

                        SqADListBean adListBean = (SqADListBean) obj;
                        handleAds(adListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ApiRequests.showError(getActivity(), e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleAds(SqADListBean adListBean) {

                        dismissLoading();

                        // 广告
                        if (adListBean != null && adListBean.errorcode == 100 &&
                                adListBean.data.adverInfo != null &&
                                adListBean.data.adverInfo.size() > 0) {

                            View headAddView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grab_order_list_ad, orderList, false);
                            adPager = headAddView.findViewById(R.id.pager_homepage_add);
                            // The offscreen limit equals the number of ads, so every banner page
                            // stays loaded while swiping.
                            adPager.setOffscreenPageLimit(adListBean.data.adverInfo.size());
                            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity(), adListBean.data.adverInfo);
                            adPager.setAdapter(bannerPagerAdapter);
                            // The header is added to the order adapter, so it sits above the
                            // orders as the first row of the list.
                            orderAdapter.addHeaderView(headAddView);
                        }
                    }
                });

    }
}
