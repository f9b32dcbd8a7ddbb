/*
 * Shows the list of orders a courier can grab, with an optional ad banner as the list header,
 * pull-to-refresh, a type filter popup and a location refresh button. A load (loadOrders) checks
 * context, network, area and coordinates, fetches the list, replaces the adapter's orders, stamps
 * a new refreshTag and asks DistanceMeasurer for each order's straight-line distance. Each result
 * returns through onTaggedDistance to updateDistance, which ignores results carrying an old tag,
 * writes the distance text and re-sorts the list with sortOrders. Pushed orders enter through
 * addOrder and are recorded in pendingInsertIds so the re-sort can announce them as inserted rows,
 * while setGrabAnimation and setCancelAnimation remove or flag orders by id. The host activity is
 * cast to PartActivityP111Main, so the fragment must live inside that activity.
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
import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.OrderItemBean;
import com.pt365.common.bean.OrderListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AdPagerAdapter;
import com.fenvilin.pt.delivery.OrderListAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as click listener for its own buttons and for the filter popup's option buttons, because
 * the popup is built with this fragment as its listener, and as the receiver of tagged distance
 * results.
 */
public class GrabOrderFragment extends BaseFragment implements View.OnClickListener, DistanceMeasurer.DistanceCallback {
    private ViewPager pagerAd;
    private View mView;
    private ImageView noDataImage; //无数据时显示这张图
    /**
     * Stamp of the latest successful list load; distance results whose tag differs are dropped in
     * updateDistance. It stays empty until the first successful load, so orders pushed before then
     * are measured with an empty tag.
     */
    private String refreshTag = "";
    /**
     * Ids of orders appended by addOrder whose distance has not yet come back; sortOrders takes an
     * id out when it announces that row as inserted. Each successful full load clears it.
     */
    private final List<String> pendingInsertIds = new ArrayList<>();
    private TextView noNetworkView; // 无网络时显示,把请求后的自然数据列表清空
    private TextView filterButton;
    /**
     * Sent as the last argument of the order request; it is null until a filter option is picked,
     * "" for all orders, otherwise one of the option codes set in onClick.
     */
    private String orderFilterType; //抢单的过滤条件
    private FilterPopupWindow filterPopup;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView orderRecyclerView;
    private OrderListAdapter orderAdapter;
    /**
     * Chooses the request argument "2" when true and "1" when false. It keeps its value after
     * refresh(), so a later pull-to-refresh reuses the last setting.
     */
    private volatile boolean urgentMode = false; // 影响当前请求的紧急程度
    private ImageView locationRefreshIcon;
    private OrderItemBean selectedOrder;
    private ObjectAnimator locateAnimator;
    private TextView locationInfoText;
    /**
     * Set at the start of every loadOrders call, including calls that stop early for lack of
     * network or location, so refreshIfStale counts those attempts too.
     */
    private long lastRefreshTime; //记录刷新的时间，保证每次回到界面时，刷新都不要超过8s

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before listeners are attached, and the adapter exists before loadAds,
        // whose success handler sets its header on orderAdapter.
        mView = inflater.inflate(R.layout.fragment_grab_order, container, false);
        initViews();
        initListeners();
        loadAds();
        return mView;
    }

    private void initViews() {
        locationInfoText = mView.findViewById(R.id.txt_locationInfo);
        locationInfoText.requestFocus();
        noDataImage = mView.findViewById(R.id.img_grabOrder_noData);
        locationRefreshIcon = mView.findViewById(R.id.ic_locationInfo_refresh);
        refreshLayout = mView.findViewById(R.id.refreshLayout_grabOrder);
        noNetworkView = mView.findViewById(R.id.view_grabOrder_noNetWork);
        filterButton = mView.findViewById(R.id.btn_grabOrder_filter);
        mView.findViewById(R.id.btn_grabOrder_filter).setVisibility(View.VISIBLE);

        orderRecyclerView = mView.findViewById(R.id.list_grabOrder);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        orderRecyclerView.setItemAnimator(new GrabItemAnimator());
        orderAdapter = new OrderListAdapter(getActivity());
        // The adapter receives the no-data image as its empty view.
        orderAdapter.setEmptyView(noDataImage);
        orderRecyclerView.setAdapter(orderAdapter);
    }

    private void initListeners() {
        filterButton.setOnClickListener(this);
        locationRefreshIcon.setOnClickListener(this);
        mView.findViewById(R.id.btn_locationInfo_refresh).setOnClickListener(this);
        // A pull-to-refresh loads with whatever urgentMode was last set by refresh().
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadOrders();
            }
        });
    }

    /**
     * Runs four guards in order: no context, no network, no area id, no coordinates. Each one
     * stops the refresh animation and returns before any request is made. Load-more is switched
     * off on every call.
     */
    private synchronized void loadOrders() {
        refreshLayout.setEnableLoadMore(false);
        lastRefreshTime = System.currentTimeMillis();

        if (getContext() == null) {
            finishRefresh();
            return;
        }
        // Without network the banner is shown and the list is emptied, so orders from an earlier
        // load are not left on screen.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.VISIBLE);
            }
            finishRefresh();
            if (orderAdapter != null) {
                orderAdapter.getOrders().clear();
                orderAdapter.refresh();
            }
            return;
        }

        if (noNetworkView != null)
            noNetworkView.setVisibility(View.GONE);

        // areaId is first read from the stored "areaID" pref. If it is still empty, the fragment
        // asks the activity for a location, finishes the refresh and stops.
        if (TextUtils.isEmpty(AppConfig.areaId)) {
            AppConfig.areaId = ConstantPrefs.getPrefString(getContext(), "areaID");
            if (TextUtils.isEmpty(AppConfig.areaId)) {
                ((PartActivityP111Main) getActivity()).refreshLocation();
                finishRefresh();
                ToastUtils.showToast(getContext(), "获取定位中，请稍后");
                return;
            }
        }

        // A longitude or latitude of exactly 0 counts as not located yet; the activity is asked to
        // locate again and the user is told to wait.
        if (AppConfig.longitude == 0 || AppConfig.latitude == 0) {
            ((PartActivityP111Main) getActivity()).refreshLocation();
            finishRefresh();
            ToastUtils.showToast(getContext(), "获取定位中，请稍后");
            return;
        }


        // The response arrives through a raw Observer, so onNext casts the object to
        // OrderListBean.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getOrderList(
                AppConfig.areaId, AppConfig.busCityCode, String.valueOf(AppConfig.longitude),
                String.valueOf(AppConfig.latitude), urgentMode ? "2" : "1", orderFilterType)).subscribe(
                new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleOrderList((OrderListBean) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    // On errorcode 100 the list is replaced, not merged. Pending insert ids from
                    // the old list are dropped and a fresh refreshTag is made, then one distance
                    // request goes out per order. Any other errorcode, or a null bean, empties the
                    // list and shows a toast.
                    public void handleOrderList(OrderListBean orderBean) {
                        noNetworkView.setVisibility(View.GONE);

                        if (orderBean != null) {
                            if (orderBean.errorcode == 100) {
                                List<OrderItemBean> givenOrderList = orderBean.data.orderList;
                                // Rebuilds the adapter the same way initViews does if it was ever
                                // cleared.
                                if (orderAdapter == null) {
                                    orderAdapter = new OrderListAdapter(getActivity());
                                    orderAdapter.setEmptyView(noDataImage);
                                    orderRecyclerView.setAdapter(orderAdapter);
                                }

                                orderAdapter.getOrders().clear();
                                orderAdapter.getOrders().addAll(givenOrderList);
                                pendingInsertIds.clear();
                                orderAdapter.refresh();
                                orderAdapter.cityName = String.valueOf(System.currentTimeMillis());
                                // The tag must change before the distance loop below, because
                                // requestOrderDistance attaches the current tag; results still
                                // pending from the previous load carry the old tag and are ignored
                                // when they arrive.
                                refreshTag = String.valueOf(System.currentTimeMillis());

                                //加载到新的订单列表,重新请求一次距离
                                OrderItemBean item;
                                // Every result comes back through onTaggedDistance, and each
                                // matching result triggers a full re-sort, so the list can reorder
                                // several times while distances arrive.
                                for (int i = 0; i < givenOrderList.size(); i++) {
                                    item = givenOrderList.get(i);
                                    requestOrderDistance(item);
                                }

                            } else {
                                clearData();

                                ToastUtils.showToast(getContext(), orderBean.message);
                            }
                        } else {
                            clearData();

                            ToastUtils.showToast(getContext(), "请求失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the current list is kept; only the refresh animation is
                        // stopped.
                        ApiRequests.showError(getContext(), e);
                        finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        finishRefresh();
                    }
                }
        );
    }

    /**
     * @param urgent 当前请求是否紧急
     */
    private void refresh(boolean urgent) {
        // autoRefreshAnimationOnly shows the refreshing header without firing the refresh
        // listener, so loadOrders is called here directly and runs once, not twice.
        urgentMode = urgent;
        refreshLayout.autoRefreshAnimationOnly();
        loadOrders();
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            // The refresh header closes 500 ms after this call.
            refreshLayout.finishRefresh(500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
    }

    /**
     * 刷新订单列表，一般是回到主页面时调用
     * 该方法判断是否距离上次刷新时间已经超过8s，超过则重新刷新订单列表
     */
    public void refreshIfStale() {
        long currentTime = System.currentTimeMillis();
        if ((lastRefreshTime > 0 && currentTime - lastRefreshTime > 8000)) {
            refresh(true);
        } else {
            if (refreshLayout.getState() == RefreshState.None) {
                refresh(true);
            }
        }
    }


    /**
     * 当前订单数据改变了，要向后台重新请求,主页动作
     *
     * @param orderItemBean 新添加进来的订单，null要重新请求
     */
    public synchronized void addOrder(OrderItemBean orderItemBean) {
        if (orderItemBean == null && refreshLayout != null) {
            refresh(true);
            return;
        }

        if (orderAdapter != null && orderItemBean != null) {
            // 已经存在这个orderId时，不再添加这个订单
            if (orderAdapter.indexOfOrder(orderItemBean.orderId) != -1) {
                return;
            }

            orderAdapter.getOrders().add(orderItemBean);
            pendingInsertIds.add(orderItemBean.orderId);

            requestOrderDistance(orderItemBean);
        }
    }

    /**
     * 向地图模块请求当前订单的直线距离
     */
    private synchronized void requestOrderDistance(OrderItemBean orderItemBean) {
        LatLonPoint point = new LatLonPoint(AppConfig.latitude, AppConfig.longitude);
        LatLonPoint sendPoint = new LatLonPoint(Double.parseDouble(orderItemBean.sendLat), Double.parseDouble(orderItemBean.sendLon));
        DistanceMeasurer.measureDistanceWithTag(getContext(), orderItemBean.orderId
                , 1, point, sendPoint, refreshTag, this);
    }

    /**
     * 指定一个item，开始启动动画
     *
     * @param orderId orderId
     */
    public synchronized void setGrabAnimation(String orderId) {
        if (orderAdapter == null || TextUtils.isEmpty(orderId)) {
            return;
        }

        int position = orderAdapter.indexOfOrder(orderId);
        if (position == -1) {
            return;
        }
        int firstVisiblePosition = ((LinearLayoutManager) orderRecyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager) orderRecyclerView.getLayoutManager())
                .findLastVisibleItemPosition();

        // Only the header case needs the shift; without a header, layout positions and list
        // indices match.
        if (orderAdapter.getHeaderView() != null) {
            if (firstVisiblePosition > 0) {
                firstVisiblePosition--;
            }

            lastVisiblePosition--;
        }

        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            //直接更新数据
            orderAdapter.getOrders().remove(position);
            orderAdapter.refresh();

            return;
        }

        for (int i = 0; i < orderAdapter.getOrders().size(); i++) {
            if (orderId.equals(orderAdapter.getOrders().get(i).orderId)) {
                //播放动画
                orderAdapter.getOrders().get(i).startAni = orderId;
                orderAdapter.getOrders().get(i).startAniType = "4007";
                orderAdapter.refresh();
                break;
            }
        }
    }

    /**
     * 指定一个item，开始启动取消动画
     *
     * @param orderId orderId
     */
    public synchronized void setCancelAnimation(String orderId) {
        if (orderAdapter == null || TextUtils.isEmpty(orderId)) {
            return;
        }

        int position = orderAdapter.indexOfOrder(orderId);
        int firstVisiblePosition = ((LinearLayoutManager) orderRecyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager) orderRecyclerView.getLayoutManager())
                .findLastVisibleItemPosition();

        if (orderAdapter.getHeaderView() != null) {
            if (firstVisiblePosition > 0) {
                firstVisiblePosition--;
            }

            lastVisiblePosition--;
        }

        // The position >= 0 test keeps an unknown id (-1, which is below any visible start) from
        // reaching remove(-1).
        if ((position < firstVisiblePosition || position > lastVisiblePosition) && position >= 0) {
            //不在可视区域,直接删除
            orderAdapter.getOrders().remove(position);
            orderAdapter.refresh();

            return;
        }

        //在可视区域或不在列表中,播放取消动画
        for (int i = 0; i < orderAdapter.getOrders().size(); i++) {
            if (orderId.equals(orderAdapter.getOrders().get(i).orderId)) {
                orderAdapter.getOrders().get(i).startAni = orderId;
                orderAdapter.getOrders().get(i).startAniType = "4006";
                orderAdapter.refresh();
                break;
            }
        }
    }

    /**
     * Example: a load sets tag T1 and sends its requests, then a reload sets T2. Results that
     * still carry T1 return here with no effect. senderDistance keeps the raw value used for
     * sorting, while only the display text uses the formatted value.
     */
    private synchronized void updateDistance(float distance, String orderNo, String tag) {
        if (!tag.equals(refreshTag)) {
            return;
        }

        List<OrderItemBean> orders = orderAdapter.getOrders();
        boolean isSelected = false;
        // The sort preference defaults to 1 when unset, and only the value 1 lets sortOrders
        // announce a single inserted row.
        int distanceSortType = ConstantPrefs.getPrefInt(getContext(), PrefKeys.computeTypeKey, 1);
        OrderItemBean item;

        for (int i = 0; i < orders.size(); i++) {
            item = orders.get(i);
            if (!item.orderId.equals(orderNo)) {
                continue;
            }

            item.senderDistance = distance;

            String unit = "公里";
            // For flags 3810 and 3811 a distance under 100 is shown unformatted in metres, for
            // example 80 becomes "直线距离\n80.0米". Every other case goes through formatKilometers and
            // is shown in kilometres.
            if ("3810".equals(item.orderFlag) || "3811".equals(item.orderFlag)) {
                if (distance < 100) {
                    unit = "米";
                } else {
                    distance = DensityUtils.formatKilometers(distance);
                }
            } else {
                distance = DensityUtils.formatKilometers(distance);
            }

            item.senderDistanceStr = "直线距离\n" + distance + unit;
            item.tag = -100;

            isSelected = true;
            break;
        }

        // The order may have left the list since its distance was requested; then the list is not
        // re-sorted.
        if (!isSelected) {
            return;
        }

        sortOrders(distanceSortType, orderNo);
    }

    /**
     * 预约时间超过30分钟的订单排在后面，两组各自按距离排序
     */
    private synchronized void sortOrders(int distanceSortType, String newOrderNo) {
        List<OrderItemBean> orders = orderAdapter.getOrders();
        OrderItemBean item;

        ArrayList<OrderItemBean> immediateOrderList = new ArrayList<>();
        ArrayList<OrderItemBean> scheduledOrderList = new ArrayList<>();

        for (OrderItemBean item1 : orders) {
            item = item1;
            if (item.orderFlag.equals("3805") || item.orderFlag.equals("3807")) {
                String apoTime = item.appoTime;
                SimpleDateFormat simOrder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                try {
                    Date toDate = simOrder.parse(apoTime);
                    // The limit is 30 * 60 * 1000 = 1,800,000 ms. An appointment 45 minutes away
                    // goes to the later group; one 20 minutes away stays in the first group.
                    if ((toDate.getTime() - new Date().getTime()) > 30 * 60 * 1000) {
                        scheduledOrderList.add(item);
                        continue;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            immediateOrderList.add(item);
        }

        orders.clear();

        Collections.sort(immediateOrderList, new Comparator<OrderItemBean>() {
            @Override
            public int compare(OrderItemBean o1, OrderItemBean o2) {
                return Float.compare(o1.senderDistance, o2.senderDistance);
            }
        });
        Collections.sort(scheduledOrderList, new Comparator<OrderItemBean>() {
            @Override
            public int compare(OrderItemBean o1, OrderItemBean o2) {
                return Float.compare(o1.senderDistance, o2.senderDistance);
            }
        });

        orders.addAll(immediateOrderList);
        orders.addAll(scheduledOrderList);

        int newOrderPos = -1;
        // Finds where the order whose distance just arrived landed after sorting.
        for (int i = 0; i < orderAdapter.getOrders().size(); i++) {
            if (orderAdapter.getOrders().get(i).orderId.equals(newOrderNo)) {
                newOrderPos = i;
                break;
            }
        }

        // The item-inserted notification is used only when the sort pref is 1, the order is
        // still found and it was added by addOrder; any other case redraws the whole list.
        if (newOrderPos == -1) {
            orderAdapter.refresh();
        } else if (distanceSortType == 1 && pendingInsertIds.remove(newOrderNo)) {
            // An order appended by addOrder was never announced, so this is the adapter's first
            // notice of that row. Removing the id means a later re-sort falls back to a full
            // redraw.
            orderAdapter.notifyItemInserted(newOrderPos);
        } else {
            orderAdapter.refresh();
        }
    }

    // 清空列表所有的订单，一般是请求失败时调用
    private void clearData() {
        if (orderAdapter == null) {
            return;
        }

        orderAdapter.getOrders().clear();
        orderAdapter.refresh();
    }

    @Override
    public void onClick(View v) {
        int rightOff;
        int id = v.getId();
        if (id == R.id.btn_grabOrder_filter) {//全部订单，速递，代买，帮帮
            // Shifts the popup left so it lines up with the button's right edge. Example: at 2 px
            // per dp with a 100 px button, the offset is -(184 - 100 + 20) = -104 px.
            rightOff = (int) -(DensityUtils.dp2px(getContext(), 92)
                    - filterButton.getMeasuredWidth() + DensityUtils.dp2px(getContext(), 10));
            filterPopup = new FilterPopupWindow(getContext(), orderFilterType, this);
            filterPopup.showAsDropDown(filterButton, rightOff, 0);

            //按筛选按钮宽度调整弹窗内容的右边距
            rightOff = (int) (filterButton.getMeasuredWidth() / 2 -
                    DensityUtils.dp2px(getContext(), 10));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterPopup.contentLayout
                    .getLayoutParams();
            layoutParams.rightMargin = rightOff;
            filterPopup.contentLayout.setLayoutParams(layoutParams);

        } else if (id == R.id.btn_locationInfo_refresh
                || id == R.id.ic_locationInfo_refresh) {//重新定位
            // The spinner starts only when the activity reports that relocation began, and a
            // spinner that is already running is not restarted.
            if (!((PartActivityP111Main) getActivity()).refreshLocation()) {
                return;
            }

            if (locateAnimator != null && locateAnimator.isRunning()) {
                return;
            }

            // One full turn every 2000 ms, repeated until setLocationText cancels it.
            locateAnimator = ObjectAnimator.ofFloat(locationRefreshIcon, "rotation",
                    0, 360);
            locateAnimator.setInterpolator(new LinearInterpolator());
            locateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            locateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            locateAnimator.setDuration(2000);
            locateAnimator.start();
        } else if (id == R.id.btn_orderFilter_all) {
            // Each filter option closes the popup, stores its code and reloads as non-urgent
            // unless a refresh is already running. The button label changes even when the reload
            // is skipped, and the new code applies to the next load.
            filterPopup.dismiss();
            orderFilterType = "";
            if (refreshLayout.getState() != RefreshState.Refreshing) {
                refresh(false);
            }
            filterButton.setText("全部订单");
        } else if (id == R.id.btn_orderFilter_generalOrder) {
            filterPopup.dismiss();
            orderFilterType = "2901";
            if (refreshLayout.getState() != RefreshState.Refreshing) {
                refresh(false);
            }
            filterButton.setText("速递订单");
        } else if (id == R.id.btn_orderFilter_dmOrder) {
            filterPopup.dismiss();
            orderFilterType = "2902";
            if (refreshLayout.getState() != RefreshState.Refreshing) {
                refresh(false);
            }
            filterButton.setText("代买订单");
        } else if (id == R.id.btn_orderFilter_helpOrder) {
            filterPopup.dismiss();
            orderFilterType = "2903";
            if (refreshLayout.getState() != RefreshState.Refreshing) {
                refresh(false);
            }
            filterButton.setText("帮帮订单");
        }

    }

    /**
     * Any call stops the location spinner, even if the text is unchanged. The icon is reset to 0°
     * only when the text actually changes.
     */
    public void setLocationText(String text) {
        if (locationInfoText != null) {
            if (locateAnimator != null && locateAnimator.isRunning()) {
                locateAnimator.cancel();
            }

            if (text.equals(locationInfoText.getText().toString())) {
                return;
            }

            locationRefreshIcon.setRotation(0);
            locationInfoText.setText(text);
        }
    }

    /**
     * Opens the screen matching a function code. Empty input, the codes with empty cases and
     * unknown codes do nothing.
     */
    public void openPageByCode(String funFlag) {
        if (TextUtils.isEmpty(funFlag)) {
            return;
        }

        switch (funFlag) {
            case "4401":
                break;
            case "4404":
                startActivity(new Intent(getContext(), PartActivityP113Message.class));
                break;
            case "4405":
                break;
            case "4406":
                startActivity(new Intent(getContext(), PartActivityP241MyOrder.class));
                break;
            case "4407":
                // Passes today's date as "yyyy-MM-dd" in the "dateTime" extra.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Intent dayOrderIntent = new Intent(getContext(), PartActivityP242MyOrderDetal.class);
                dayOrderIntent.putExtra("dateTime", sdf.format(new Date()));
                startActivity(dayOrderIntent);
                break;
            case "4408":
                startActivity(new Intent(getContext(), PartActivityP351MyWallet.class));
                break;
            case "4409":
                startActivity(new Intent(getContext(), PartActivityP355MyWalletDetal.class));
                break;
            case "4410":
                startActivity(new Intent(getContext(), PartActivityP352MyWalletRecharge.class));
                break;
            case "4411":
                startActivity(new Intent(getContext(), PartActivityP353MyWalletWithdraw.class));
                break;
            case "4412":
                break;
            case "4413":
                // Levels 3301, 3302 and 3303 map to index 1, 2 and 3. Any other level sends no
                // "index" extra but still sends the raw level.
                int currentType = AppConfig.empLevel;
                int defaultIndex = -1;
                if (currentType == 3301) {
                    defaultIndex = 1;
                } else if (currentType == 3302) {
                    defaultIndex = 2;
                } else if (currentType == 3303) {
                    defaultIndex = 3;
                }


                Intent positionIntent = new Intent(getContext(), LevelExplainActivity.class);
                if (defaultIndex != -1) {
                    positionIntent.putExtra("index", defaultIndex);
                }
                positionIntent.putExtra("empLevel", currentType);
                positionIntent.putExtra("cavalierName", AppConfig.cavalierName);
                startActivity(positionIntent);
                break;
            case "4414"://我的违规记录
                startActivity(new Intent(getContext(), MistakeRecordActivity.class));
                break;
            case "4415"://邀请有礼
                startActivity(new Intent(getContext(), InviteActivity.class));
                break;
            case "4416"://我的任务
                startActivity(new Intent(getContext(), PartActivityP57MyTask.class));
                break;
            case "4417":
                break;
            case "4419"://修改密码
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
            case "4420"://设置
                Intent intent = new Intent(getContext(), PartActivityP8111Setup.class);
                intent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                startActivity(intent);
                break;
            case "4421"://修改手机号
                startActivity(new Intent(getContext(), ChangePhoneStepOneActivity.class));
                break;
            case "4422"://关于我们
                // Casts the context to Activity, so the fragment must be attached when this runs.
                ApiRequests.openActionUrl(((Activity) getContext()), "empAboutUs", "关于我们");
                break;
            case "4423":
                break;
            case "4424":
                break;
            case "4425":
                break;
            default:
                break;
        }
    }

    /**
     * Requests the ad list with fixed codes and whatever areaId and city code hold when the view
     * is created. The subscription is added to the base fragment's requestDisposableList.
     */
    private void loadAds() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer().getAdList("4217", "2602", AppConfig.areaId, AppConfig.busCityCode))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleAds((ADListBean) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposableList.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ApiRequests.showError(getActivity(), e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleAds(ADListBean adBean) {
                        dismissLoading();
                        if (adBean == null || adBean.errorcode != 100 || adBean.data == null
                                || adBean.data.size() <= 0) {
                            return;
                        }

                        View adView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grab_order_list_ad,
                                orderRecyclerView, false);
                        pagerAd = adView.findViewById(R.id.pager_homepage_add);
                        // Keeps every ad page alive by setting the offscreen limit to the number
                        // of ads.
                        pagerAd.setOffscreenPageLimit(adBean.data.size());
                        pagerAd.setAdapter(new AdPagerAdapter(getActivity(), adBean.data));

                        // Installing the header shifts every row one layout position down, which
                        // the animation methods correct for.
                        orderAdapter.setHeaderView(adView);
                    }
                });
    }

    @Override
    public void onTaggedDistance(String orderId, float distance, String tag) {
        updateDistance(distance, orderId, tag);
    }
}
