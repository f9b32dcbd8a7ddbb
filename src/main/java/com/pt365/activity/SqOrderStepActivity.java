/*
 * Drives one order through its steps for a rider: it loads the order detail from the server, fills
 * in the title, fee, address, masked contact, goods, remark and a horizontal step timeline, and
 * lets the rider move the order on with the confirm button. The order id comes from the launching
 * intent, and onResume calls loadOrderDetail. Only the success path of that load fills the views
 * and attaches the click and scroll listeners. Advancing goes through submitOperation, which
 * reports location, posts the next operation status, and then either opens the completion screen
 * or reloads the detail. A bound LocationService and a "locate" broadcast feed the location line,
 * while one shared Handler runs the second counter, the tip rotation and load retries, each gated
 * by its own boolean flag.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.amap.api.location.AMapLocation;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.OrderDetailBean;
import com.pt365.common.bean.OrderStepCodeBean;
import com.pt365.common.bean.PushBean;
import com.pt365.common.bean.SqOrderDetailBean;
import com.pt365.common.pop.OrderReceiveCodePop;
import com.pt365.common.view.ImaginaryLine;
import com.pt365.common.view.PTHorizontalScrollView;
import com.pt365.service.LocationService;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.CodeInputCallback;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.TipsDialog;
import com.fenvilin.pt.delivery.DensityUtils;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.NetworkUtils;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.OrderConfirmDialog;
import com.fenvilin.pt.delivery.OrderProgressView;
import com.fenvilin.pt.delivery.PhoneListDialog;
import com.fenvilin.pt.delivery.PushNotifier;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.StatusBarUtil;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SqOrderStepActivity extends BaseActivity implements ServiceConnection, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, PushNotifier.PushListener {

    /**
     * Second counter for the current step. It reposts itself before incrementing, so while it runs
     * elapsedSeconds grows by one per second. It stops as soon as the order is missing,
     * isTimerRunning is cleared, or the status becomes 1209 or 1105. Those are the statuses that
     * loadOrderDetail routes to showCancelledState and that onPushMessage sets.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (orderData == null) {
                return;
            }
            if ("1209".equals(orderData.getDispatchStatus()) || "1105".equals(orderData.getDispatchStatus()) || !isTimerRunning) {
                return;
            }
            handler.postDelayed(this, 1000);
            elapsedSeconds++;
            countTimeText.setText(DensityUtils.formatSeconds(elapsedSeconds));
        }
    };
    /**
     * Last order detail from the server. It is null until the first successful load, and several
     * click handlers and listeners dereference it without a check, so they must only be reachable
     * after that load.
     */
    private SqOrderDetailBean.DataBean orderData;
    private String orderId;
    private TextView addressTitleText;
    private TextView addressText;
    private TextView infoTitleText;
    private TextView infoContentText;
    private TextView goodsNameText;
    private TextView pathButton;
    private TextView remarkText;
    private TextView countTimeText;
    private ToggleButton voiceToggle;
    private TextView bottomTipText;
    private TextView deliveryCostText;
    private FrameLayout progressLayout;
    private TextView confirmButton;
    private ImageView locationRefreshIcon;
    private TextView locationInfoText;
    private LocationService.MyBinder locationBinder;
    /**
     * Holds the code last entered in the confirm dialog or the receive-code pop; each new entry
     * overwrites it.
     */
    private String confirmCode = "";
    private OrderConfirmDialog confirmDialog;
    private ImageView cancelImage;
    private TextView currentTimeTips;
    private LinearLayout timeContainer;
    /**
     * Zero-based index of the current step, parsed in buildTimeline. onGlobalLayout uses it to
     * pick the timeline child to scroll to, so it must stay below the number of timeline children.
     */
    private int stepIndex;
    private ImageButton callButton;
    private PTHorizontalScrollView timeScrollView;
    private ViewAnimator tipsAnimator;
    private ObjectAnimator rotateAnimator;
    private OrderProgressView progressView;
    private TextView phoneDetailButton;
    private int elapsedSeconds = 0;
    /**
     * Main-thread Handler shared by the timer, tip-rotation and retry runnables. onDestroy and
     * finish remove only some of them.
     */
    private Handler handler = new Handler();
    /**
     * Neither of these two flags is read or written anywhere below; the timeline scroll state is
     * instead tracked through the scroll view's tag.
     */
    private boolean isTimeScrollInit = false;
    private boolean isTimeLayoutReady = false;

    /**
     * Receives the "locate" broadcasts registered in onCreate. It builds a readable address when
     * the AMap error code is 0; otherwise it shows the AMap error text. It then stops the refresh
     * icon's spin started in onClick.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AMapLocation aMapLocation = intent.getParcelableExtra("locationData");
            String locationInfo;
            if (aMapLocation.getErrorCode() == 0) {
                // Example: district "A", street "B", number "3", AOI "C" gives "A B 3 C"; any null
                // part appears as the text "null".
                locationInfo = aMapLocation.getDistrict() + " " + aMapLocation.getStreet() + " " + aMapLocation.getStreetNum() + " " + aMapLocation.getAoiName();
            } else {
                locationInfo = aMapLocation.getErrorInfo();
            }
            if (locationInfoText != null) {
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
                // cancel() leaves the icon at whatever angle the animation reached, so the
                // rotation is reset to 0 explicitly.
                locationRefreshIcon.setRotation(0);
                locationInfoText.setText(locationInfo);
            }
        }
    };
    /**
     * Rotates the tips ViewAnimator every 3 seconds for as long as isTimerRunning stays true; it
     * stops by simply not reposting.
     */
    private Runnable nextTipRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            if (isTimerRunning) {
                handler.postDelayed(this, 3000);
            }
        }
    };
    private boolean isTipLoopRunning = false;
    /**
     * Retry loop for loadOrderDetail, posted 2 seconds after a failed load. It reposts itself
     * every 3 seconds only while isTipLoopRunning is true. Otherwise it is a single retry, and a
     * later failure posts it again from onError.
     */
    private Runnable loadRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTipLoopRunning) {
                handler.postDelayed(this, 3000);
            }
            loadOrderDetail();
        }
    };
    /**
     * Guard that drops overlapping detail requests. It is set before the request and cleared in
     * both the success and error handlers.
     */
    private boolean isOrderLoading = false;
    /**
     * Guard that keeps submitOperation from posting a second operation while one is in flight.
     */
    private boolean isOperationRunning = false;
    /**
     * Controls both timerRunnable and nextTipRunnable. It is set by startTimer and cleared by the
     * cancel push, finish and isDestroyed.
     */
    private boolean isTimerRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sq_order_step);
        initTitle_V2("致电给寄件人");
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white), 0F);
        StatusBarUtil.fitContentToStatusBar2(this);
        findViewById(R.id.btn_grabOrder_filter).setVisibility(View.GONE);
        Intent intent = new Intent(this, LocationService.class);
        // Binding is asynchronous, so locationBinder stays null until onServiceConnected runs; the
        // location refresh click depends on that.
        bindService(intent, this, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("locate");
        registerReceiver(locationReceiver, filter);
        // The same "readOrderOpen" preference is written again by the voice toggle, finish and
        // isDestroyed.
        ConstantPrefs.putPrefBoolean(this, "readOrderOpen", true);
        bindViews();

        // The toggle starts from the global "isVoiceOpen" preference, which defaults to true when
        // unset. Its listener is attached later in bindListeners, so setting it here does not
        // write "readOrderOpen".
        if (!ConstantPrefs.getPrefBoolean(this, "isVoiceOpen", true)) {
            voiceToggle.setChecked(false);
        } else {
            voiceToggle.setChecked(true);
        }

        // Registered on a shared static list; onDestroy and finish remove it so pushes stop
        // reaching this screen.
        PushNotifier.listeners.add(this);

        Intent dataIntent = getIntent();
        // Key "orderID" must be present: every request and the push handler use orderId, and the
        // push handler calls equals on it.
        orderId = dataIntent.getStringExtra("orderID");
    }

    /**
     * Only looks up views. Listeners are attached in bindListeners after data arrives, because
     * several of them read orderData.
     */
    private void bindViews() {
        timeScrollView = findViewById(R.id.scrollView_orderStep_time);
        timeContainer = findViewById(R.id.layout_orderStep_time);
        infoTitleText = findViewById(R.id.txt_orderStep_infoTitle);
        infoContentText = findViewById(R.id.txt_orderStep_infoContent);
        bottomTipText = findViewById(R.id.txt_orderStep_bottomTip);
        locationRefreshIcon = findViewById(R.id.ic_locationInfo_refresh);
        locationInfoText = findViewById(R.id.txt_locationInfo);
        progressLayout = findViewById(R.id.layout_orderStep_progress);
        voiceToggle = findViewById(R.id.toggle_callToSender_read);
        pathButton = findViewById(R.id.btn_orderStep_path);
        remarkText = findViewById(R.id.txt_callToSender_remark);
        currentTimeTips = findViewById(R.id.txt_orderStep_currentTimeTips);
        countTimeText = findViewById(R.id.txt_callToSender_countTime);
        goodsNameText = findViewById(R.id.txt_callToSender_goodsName);
        confirmButton = findViewById(R.id.btn_orderStep_confirm);
        addressTitleText = findViewById(R.id.txt_orderStep_address_title);
        addressText = findViewById(R.id.txt_orderStep_address);
        deliveryCostText = findViewById(R.id.txt_orderStep_deliveryCost);
        phoneDetailButton = findViewById(R.id.btn_orderStep_phoneDetail);
        callButton = findViewById(R.id.btn_orderStep_call);
        cancelImage = findViewById(R.id.img_orderStep_orderCancel);
        tipsAnimator = findViewById(R.id.layout_orderStep_tips);
    }

    /**
     * Called from the success path of loadOrderDetail on every load that is not in a cancelled
     * status. Each call replaces the click, toggle and scroll listeners but adds one more
     * global-layout listener to the timeline container.
     */
    private void bindListeners() {
        locationRefreshIcon.setOnClickListener(this);
        callButton.setOnClickListener(this);
        pathButton.setOnClickListener(this);
        findViewById(R.id.btn_locationInfo_refresh).setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneDetailButton.setOnClickListener(this);
        timeContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        voiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the global voice setting is off, the toggle is forced back off. That
                // setChecked(false) re-enters this listener, so the final value stored below is
                // false.
                if (!ConstantPrefs.getPrefBoolean(SqOrderStepActivity.this, "isVoiceOpen", true)) {
                    ToastUtils.showToast(SqOrderStepActivity.this, "请在设置中打开声音提醒！");
                    voiceToggle.setChecked(false);
                }
                ConstantPrefs.putPrefBoolean(SqOrderStepActivity.this, "readOrderOpen", isChecked);
            }
        });
        // 根据滚动位置显示或隐藏左右箭头
        timeScrollView.setScrollChangedListener(new PTHorizontalScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Arrows matter only with more than four steps. Example: content width 800 and
                // viewport 400 give maxScroll 400, so scrollX 0 hides the left arrow, 400 hides
                // the right one, and anything between shows both.
                if (orderData.getStepList().size() > 4) {
                    int scrollX = timeScrollView.getScrollX(); // 获取X轴水平滚动距离
                    int maxScroll = timeScrollView.getChildAt(0).getMeasuredWidth() - timeScrollView.getMeasuredWidth();
                    if (timeScrollView.getScrollX() == 0) {
                        findViewById(R.id.img_orderStep_leftArrow).setVisibility(View.INVISIBLE);
                    } else if (timeScrollView.getScrollX() == maxScroll) {
                        findViewById(R.id.img_orderStep_rightArrow).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.img_orderStep_leftArrow).setVisibility(View.VISIBLE);
                        findViewById(R.id.img_orderStep_rightArrow).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Fetches the order detail and redraws the screen. The call order matters: the isOrderLoading
     * guard, then the request, then on success the view fill, buildTimeline and bindListeners.
     */
    private void loadOrderDetail() {
        if (isOrderLoading) {
            return;
        }
        isOrderLoading = true;
        showLoading();
        // applySchedulers wraps the request, and the raw Observer casts each emitted item to the
        // expected bean type inside onNext.
        ApiRequests.applySchedulers(
                        ApiManager.INSTANCE.getSheQuServer()
                                .setUrlParams("employeeOpeController/queryOrderOpeInfo", orderId))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleOrderDetail((SqOrderDetailBean) o);
                    }

                    // The outcomes are: a null body or null data shows a toast; status 1208 shows
                    // a toast and finishes without clearing the loading overlay or the guard;
                    // otherwise the views are filled.
                    public void handleOrderDetail(SqOrderDetailBean result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                orderData = result.getData();
                                if ("1208".equals(orderData.getDispatchStatus())) {
                                    ToastUtils.showToast(SqOrderStepActivity.this, "该订单已完成");
                                    finish();
                                    return;
                                } else {
                                    initTitle_V2(orderData.getTitleName());
                                    confirmButton.setText(orderData.getButtonName());
                                    // The tip line is hidden only when the tip text is empty and
                                    // the step is not 3. At step 3 it stays visible even with
                                    // empty text. stepIndex must be numeric, or parseInt throws.
                                    if (TextUtils.isEmpty(orderData.getTips()) && Integer.parseInt(orderData.getStepIndex()) != 3) {
                                        bottomTipText.setVisibility(View.GONE);
                                    } else {
                                        bottomTipText.setVisibility(View.VISIBLE);
                                        bottomTipText.setText(orderData.getTips());
                                    }
                                    // Every listed pay-way case falls through to default, so every
                                    // pay way renders the same online-payment label.
                                    switch (orderData.getPayWay()) {
                                        case "6800":
                                        case "6801":
                                        case "6802":
                                        case "6803":
                                        case "6804":
                                        default:
                                            String formatContent = String.format("(%s)", "在线支付");
                                            // Example: orderCost 12.5 gives "配送费 12.5元(在线支付)". The
                                            // cost string and an 18dp size in pixels are passed
                                            // along to formatPriceText.
                                            String payWayStr = "配送费 " + orderData.getOrderCost() + "元" + formatContent;
                                            deliveryCostText.setText(DensityUtils.formatPriceText(payWayStr, String.valueOf(orderData.getOrderCost()), (int) DensityUtils.dpToPx(SqOrderStepActivity.this, 18F)));
                                            break;
                                    }
                                    addressText.setText(String.format("%s %s", orderData.getAddress(), orderData.getAddressDetail()));
                                    String phone = "";
                                    if (!TextUtils.isEmpty(orderData.getUserPhone())) {
                                        // Masks the middle four of any eleven-digit run, for
                                        // example 12345678901 becomes 123****8901. Numbers that do
                                        // not match the pattern are shown unchanged.
                                        phone = orderData.getUserPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                                    }
                                    if (TextUtils.isEmpty(orderData.getUserName())) {
                                        infoContentText.setText(phone);
                                    } else {
                                        infoContentText.setText(String.format("%s %s", orderData.getUserName(), phone));
                                    }
                                    goodsNameText.setText(orderData.getGoodsName());
                                    goodsNameText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // setTitle and setContent are called after show(), so
                                            // the dialog is already built when its text is set.
                                            TipsDialog dialog = new TipsDialog(SqOrderStepActivity.this);
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            dialog.setTitle("");
                                            dialog.setContent(orderData.getGoodsName());
                                        }
                                    });
                                    remarkText.setText(orderData.getOrderNote());
                                    // The cancelled branch skips buildTimeline and bindListeners,
                                    // so the path, confirm and toggle listeners stay unattached
                                    // for cancelled orders.
                                    if ("1209".equals(orderData.getDispatchStatus()) || "1105".equals(orderData.getDispatchStatus())) {
                                        showCancelledState();
                                    } else {
                                        countTimeText.setText(orderData.getCenterName());
                                        buildTimeline(orderData);
                                        bindListeners();
                                    }
                                }
                            } else {
                                ToastUtils.showToast(SqOrderStepActivity.this, result.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(SqOrderStepActivity.this, "获取数据错误，请重试");
                        }
                        dismissLoading();
                        isOrderLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure leaves the loading overlay visible and, unless the activity is
                        // flagged destroyed, schedules loadRetryRunnable in 2 seconds.
                        isOrderLoading = false;
                        if (!isDestroy) {
                            handler.postDelayed(loadRetryRunnable, 2000);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Rebuilds the timeline from scratch on every load. The tag "hasNotScroll" makes the next
     * onGlobalLayout scroll to the current step once.
     */
    private void buildTimeline(SqOrderDetailBean.DataBean order) {
        timeContainer.removeAllViews();
        timeScrollView.setTag("hasNotScroll");
        stepIndex = Integer.parseInt(order.getStepIndex());
        for (int i = 0; i < order.getStepList().size(); i++) {
            SqOrderDetailBean.DataBean.StepListBean item = (SqOrderDetailBean.DataBean.StepListBean) order.getStepList().get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_order_step_time, timeContainer, false);
            TextView useTimeText = itemView.findViewById(R.id.txt_orderStep_timeItem_useTime);
            useTimeText.setVisibility(View.GONE);
            TextView contentText = itemView.findViewById(R.id.txt_orderStep_timeItem_content);
            ImageView badgeImage = itemView.findViewById(R.id.img_orderStep_timeItem);
            ImaginaryLine topLine = itemView.findViewById(R.id.line_orderStep_timeItem1);
            ImaginaryLine bottomLine = itemView.findViewById(R.id.line_orderStep_timeItem2);
            contentText.setText(item.getStepInfo());
            // The first item hides its upper connector and the last hides its lower one. With a
            // single step only the upper one is hidden, because the branches are exclusive.
            if (i == 0) {
                topLine.setVisibility(View.INVISIBLE);
            } else if (i == order.getStepList().size() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
            // Example with five steps and stepIndex 2: items 0 and 1 get both lines highlighted
            // and are marked selected; item 2 gets only its upper line highlighted plus selection;
            // items 3 and 4 keep the default look.
            if (i < stepIndex) {
                topLine.setLineColor(Color.parseColor("#ffc322"));
                bottomLine.setLineColor(Color.parseColor("#ffc322"));
                badgeImage.setSelected(true);
                contentText.setSelected(true);
            } else if (i == stepIndex) {
                topLine.setLineColor(Color.parseColor("#ffc322"));
                badgeImage.setSelected(true);
                contentText.setSelected(true);
            }
            timeContainer.addView(itemView);
        }
        timeContainer.invalidate();
    }

    /**
     * Puts the screen into its cancelled look: the cancel badge shows, the path and confirm
     * actions are disabled and the toggle is locked. It does not touch the timeline or the
     * counter.
     */
    private void showCancelledState() {
        initTitle_V2("订单已取消");
        cancelImage.setVisibility(View.VISIBLE);
        currentTimeTips.setVisibility(View.GONE);
        voiceToggle.setEnabled(false);
        pathButton.setEnabled(false);
        pathButton.setOnClickListener(null);
        confirmButton.setText("订单已取消");
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.drawable.bg_btn_order_step_disable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_locationInfo_refresh:
            case R.id.btn_locationInfo_refresh:
                // A running spin means a locate request is still pending; the broadcast receiver
                // stops the spin when a fix or an error arrives.
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    return;
                }
                // Requires the service to be connected; before onServiceConnected the binder is
                // null.
                locationBinder.locateOnce();
                // Spins the refresh icon indefinitely, one full turn every 2 seconds at constant
                // speed, until locationReceiver cancels it.
                rotateAnimator = ObjectAnimator.ofFloat(locationRefreshIcon, "rotation", 0f, 360f);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setDuration(2000);
                rotateAnimator.start();
                break;
            case R.id.btn_orderStep_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderData.getUserPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_orderStep_confirm:
                // A fresh dialog is built on each tap. Its callback submits the code later, but
                // the status switch below also submits immediately on the tap itself.
                confirmDialog = new OrderConfirmDialog(this);
                confirmDialog.setCallback(new OrderConfirmDialog.OrderConfirmListener() {
                    @Override
                    public void onPasswordComplete(String code) {
                        confirmCode = code;
                        // Inside the dialog, statuses 1102, 1201 and 1205 submit and then open the
                        // dialer, 1203 does nothing, and every other status submits without
                        // dialing.
                        if ("1102".equals(orderData.getDispatchStatus()) || "1201".equals(orderData.getDispatchStatus())) {
                            submitOperation(true);
                        } else if ("1203".equals(orderData.getDispatchStatus())) {
                        } else if ("1205".equals(orderData.getDispatchStatus())) {
                            submitOperation(true);
                        } else {
                            submitOperation(false);
                        }
                        // Runs after submitOperation has been called, whatever branch was taken
                        // above.
                        DensityUtils.handleConfirmCode(SqOrderStepActivity.this, confirmDialog.getPasswordLayout(), false);
                    }

                    @Override
                    public void onResendRequested() {
                        // Status 1203 turns the resend action into a cancel request; every other
                        // status sends an urge request.
                        if ("1203".equals(orderData.getDispatchStatus())) {
                            cancelOrderRequest();
                        } else {
                            urgeOrderRequest();
                        }
                    }
                });
                // On the tap itself, statuses 7202 and 1205 submit with dialing, 1203 submits
                // nothing, and every other status submits without dialing.
                if ("7202".equals(orderData.getDispatchStatus())) {
                    submitOperation(true);
                } else if ("1203".equals(orderData.getDispatchStatus())) {
                } else if ("1205".equals(orderData.getDispatchStatus())) {
                    submitOperation(true);
                } else {
                    submitOperation(false);
                }
                break;
            case R.id.btn_orderStep_path:
                if (orderData == null) {
                    return;
                }
                // Request code 1 ties this launch to the reload logic in onActivityResult.
                Intent mapIntent = new Intent(this, PartActivityP24MainMap.class);
                mapIntent.putExtra("riderLat", AppConfig.latitude);
                mapIntent.putExtra("riderLon", AppConfig.longitude);
                mapIntent.putExtra("status", orderData.getDispatchStatus());
                mapIntent.putExtra("order_id", orderId);
                mapIntent.putExtra("name", orderData.getUserName());
                mapIntent.putExtra("address", orderData.getAddress() + orderData.getAddressDetail());
                mapIntent.putExtra("phone", orderData.getUserPhone());
                mapIntent.putExtra("stepIndex", orderData.getStepIndex());
                mapIntent.putExtra("targetLat", orderData.getAddressLat());
                mapIntent.putExtra("targetLon", orderData.getAddressLon());
                // Statuses 1102, 1201 and 1203 add isToSender=true; for any other status the extra
                // is simply absent.
                switch (orderData.getDispatchStatus()) {
                    case "1102":
                    case "1201":
                    case "1203":
                        mapIntent.putExtra("isToSender", true);
                        break;
                }
                startActivityForResult(mapIntent, 1);
                break;
            case R.id.btn_orderStep_phoneDetail:
                // Shows a one-entry contact list built from the order's own name and phone.
                PhoneListDialog phoneDialog = new PhoneListDialog(this);
                phoneDialog.show();
                List<OrderDetailBean.OrderDetailData.PhoneBean> phones = new ArrayList<>();
                OrderDetailBean.OrderDetailData.PhoneBean phoneBean = new OrderDetailBean.OrderDetailData.PhoneBean();
                phoneBean.phone = orderData.getUserPhone();
                phoneBean.name = orderData.getUserName();
                phones.add(phoneBean);
                phoneDialog.addPhones(phones);
                break;
        }
    }

    /**
     * Fetches the receive-code info and opens OrderReceiveCodePop with the callback, the message,
     * the short-code URL and whether a code should be shown. The callback is passed through the
     * Bundle as a Serializable.
     */
    private void showReceiveCode() {
        CodeInputCallback callback = new CodeInputCallback() {
            @Override
            public void onCodeConfirmed(@NonNull String code, DialogFragment fragment) {
                fragment.dismiss();
                confirmCode = code;
                // Confirming a code with status 1203 submits nothing, 1205 submits and dials, and
                // every other status submits without dialing.
                if ("1203".equals(orderData.getDispatchStatus())) {
                } else if ("1205".equals(orderData.getDispatchStatus())) {
                    submitOperation(true);
                } else {
                    submitOperation(false);
                }
            }

            @Override
            public void onRejected() {
                // Rejecting with status 1203 cancels the order; any other status sends an urge
                // request.
                if ("1203".equals(orderData.getDispatchStatus())) {
                    cancelOrderRequest();
                } else {
                    urgeOrderRequest();
                }
            }
        };

        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().fetchStepCode(orderId))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleStepCode((OrderStepCodeBean) o);
                    }

                    public void handleStepCode(OrderStepCodeBean result) {
                        dismissLoading();
                        if (result != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("callback", callback);
                            // The code is shown only when errorcode is exactly 100. A null data
                            // object yields an empty URL instead of a null.
                            bundle.putSerializable("showCode", result.errorcode == 100);
                            bundle.putSerializable("message", result.message);
                            bundle.putSerializable("url", result.data == null ? "" : result.data.shortCodeUrl);
                            OrderReceiveCodePop pop = new OrderReceiveCodePop();
                            pop.setArguments(bundle);
                            pop.show(getSupportFragmentManager(), "receiveCodePop");
                        } else {
                            ToastUtils.showToast(SqOrderStepActivity.this, "获取数据失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ApiRequests.showError(SqOrderStepActivity.this, t);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the dialer or any other screen refreshes the
        // status; the isOrderLoading guard drops overlapping calls.
        loadOrderDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, for example after pressing back with no result set, triggers
        // nothing.
        if (data == null) {
            return;
        }
        String status = data.getStringExtra("status");

        switch (requestCode) {
            // 从路线页返回
            case 1:
                // The map screen reports a status string when something changed; only then is the
                // detail reloaded.
                if (StringUtil.hasText(status)) {
                    loadOrderDetail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order's next operation status. The location report fires before the in-flight
     * guard, so a repeated tap still reports location even when it posts nothing. Network loss
     * returns early, before either the report or the request.
     */
    private synchronized void submitOperation(boolean dialPhone) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络错误!");
            dismissLoading();
            return;
        }
        reportLocation();
        if (isOperationRunning) {
            return;
        }
        isOperationRunning = true;
        // Any open confirm dialog is closed before the request so it cannot be submitted twice.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        showLoading();
        ApiRequests.applySchedulers(
                        ApiManager.INSTANCE.getSheQuServer()
                                .setOpeParams("employeeOpeController/orderOpe", orderId,
                                        orderData.getNextOpeStatus()))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleOperationResponse((JSONObject) o);
                    }

                    public void handleOperationResponse(JSONObject result) {
                        isOperationRunning = false;
                        // A missing data object yields an empty status, which falls into the
                        // reload branch.
                        String status = result.getJSONObject("data") == null ? "" : result.getJSONObject("data").getString("dispatchStatus");
                        // Status 7204 hands the whole response JSON and the order id to
                        // SqOrderCompleteActivity and closes this screen; any other status reloads
                        // the detail.
                        if (status.equals("7204")) {
                            Intent intent = new Intent(SqOrderStepActivity.this, SqOrderCompleteActivity.class);
                            intent.putExtra("data", result.toJSONString());
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            loadOrderDetail();
                        }

                        // Runs after the branch above, so on 7204 it still acts on the finishing
                        // activity; it may also trigger another load, which the isOrderLoading
                        // guard then drops.
                        handleOperationResult(result, dialPhone);
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        isOperationRunning = false;
                        // 如果 confirmDialog 正在显示，则关闭
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        ApiRequests.showError(SqOrderStepActivity.this, t);
                        // After a failed operation the detail is reloaded so the buttons reflect
                        // the server's current status.
                        loadOrderDetail();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Handles the operation's error code. Code "100" closes the dialog, optionally opens the
     * dialer, and then either sets "sqreadOrderOpen" or reloads; any other code shows the server
     * message and reloads.
     */
    private void handleOperationResult(JSONObject result, boolean dialPhone) {
        // errorcode must be present in the response, or getString returns null and equals throws.
        if (result.getString("errorcode").equals("100")) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if (dialPhone) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderData.getUserPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Compares against the stepIndex of the detail loaded before this operation. Example:
            // four steps with stepIndex "3" gives 3 == 3, so the preference is set and no reload
            // is started here.
            if (orderData.getStepList().size() - 1 == Integer.parseInt(orderData.getStepIndex())) {
                ConstantPrefs.putPrefBoolean(this, "sqreadOrderOpen", true);
            } else {
                loadOrderDetail();
            }
        } else {
            ToastUtils.showToast(SqOrderStepActivity.this, result.getString("message"));
            loadOrderDetail();
        }
    }

    /**
     * Sends the current status and the coordinates held in AppConfig, as strings. Both the result
     * and any error are ignored.
     */
    private void reportLocation() {
        ApiRequests.applySchedulers(
                        ApiManager.INSTANCE.getPartTimeServer().uploadStatusLocation(
                                orderId,
                                orderData.getDispatchStatus(),
                                String.valueOf(AppConfig.longitude),
                                String.valueOf(AppConfig.latitude)))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleReportResult((BaseBean) o);
                    }

                    public void handleReportResult(BaseBean result) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Sends a cancel for this order and shows the server's message; errors go to
     * ApiRequests.showError. The screen itself is not changed here.
     */
    private void cancelOrderRequest() {
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().cancelOrder(orderId))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleCancelResult((BaseBean) o);
                    }

                    public void handleCancelResult(BaseBean result) {
                        dismissLoading();
                        // result.message may be null; the toast receives it as-is.
                        ToastUtils.showToast(SqOrderStepActivity.this, result.message);
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissLoading();
                        ApiRequests.showError(SqOrderStepActivity.this, t);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Sends an urge request for this order and toasts the server message; it has the same shape as
     * cancelOrderRequest.
     */
    private void urgeOrderRequest() {
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().urgeOrder(orderId))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleUrgeResult((BaseBean) o);
                    }

                    public void handleUrgeResult(BaseBean result) {
                        dismissLoading();
                        ToastUtils.showToast(SqOrderStepActivity.this, result.message);
                    }

                    @Override
                    public void onError(Throwable t) {
                        ApiRequests.showError(SqOrderStepActivity.this, t);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Posts the counter only on the first call while stopped, so repeated calls never stack
     * several one-second loops on the handler.
     */
    private void startTimer() {
        if (!isTimerRunning) {
            handler.postDelayed(timerRunnable, 1000);
        }
        isTimerRunning = true;
    }

    @Override
    public void onDestroy() {
        // Removes only the tip runnable here; finish removes the retry runnable, and timerRunnable
        // stops on its own once the flag is cleared.
        handler.removeCallbacks(nextTipRunnable);
        PushNotifier.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onPushMessage(PushBean.PushMessageBean message) {
        // Only pushes flagged 4005 are handled; they are marked with status 1209 here and the
        // screen switches to its cancelled look.
        if ("4005".equals(message.pushFlg)) {
            // Push callbacks may arrive off the main thread, so all view changes are posted to the
            // UI thread.
            this.runOnUiThread(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    String oId = message.orderId;
                    // The push is ignored unless it names this screen's order and the detail has
                    // already loaded.
                    if (orderId.equals(oId) && orderData != null) {
                        // Setting 1209 also makes timerRunnable exit on its next tick, on top of
                        // the explicit removal below.
                        orderData.setDispatchStatus(String.valueOf("1209"));
                        initTitle_V2("订单已取消");
                        cancelImage.setVisibility(View.VISIBLE);
                        confirmButton.setText("订单已取消");
                        confirmButton.setEnabled(false);
                        confirmButton.setBackgroundResource(R.drawable.bg_btn_order_step_disable);
                        pathButton.setEnabled(false);
                        callButton.setEnabled(false);
                        phoneDetailButton.setEnabled(false);
                        voiceToggle.setEnabled(false);
                        currentTimeTips.setVisibility(View.GONE);
                        countTimeText.setVisibility(View.INVISIBLE);
                        // Clears the texts of every timeline row but keeps the rows, so the step
                        // layout stays while its labels go blank.
                        for (int i = 0; i < timeContainer.getChildCount(); i++) {
                            View itemView = timeContainer.getChildAt(i);
                            itemView.setSelected(false);
                            TextView useTimeText = itemView.findViewById(R.id.txt_orderStep_timeItem_useTime);
                            TextView contentText = itemView.findViewById(R.id.txt_orderStep_timeItem_content);
                            contentText.setText("");
                            useTimeText.setText("");
                        }
                        // The counter is reset to 0:00, but countTimeText was made invisible just
                        // above, so the reset value is not shown.
                        elapsedSeconds = 0;
                        countTimeText.setText("0:00");
                        handler.removeCallbacks(timerRunnable);
                        isTimerRunning = false;
                    }
                }
            });
        }
    }

    /**
     * Tears down before the activity leaves: it stops the counter and the retry loop, drops the
     * push listener and resets "readOrderOpen".
     */
    @Override
    public void finish() {
        isTimerRunning = false;
        handler.removeCallbacks(loadRetryRunnable);
        PushNotifier.listeners.remove(this);
        ConstantPrefs.putPrefBoolean(this, "readOrderOpen", true);
        // Both calls throw IllegalArgumentException when nothing is registered or bound. Because
        // this teardown also runs in isDestroyed, the catch keeps repeated runs harmless, though a
        // throw from the first call skips unbindService.
        try {
            unregisterReceiver(locationReceiver);
            unbindService(this);
        } catch (Exception e) {

        }
        super.finish();
    }

    /**
     * Runs the same teardown as finish whenever anything queries isDestroyed, then returns the
     * framework's answer unchanged.
     */
    @Override
    public boolean isDestroyed() {
        isTimerRunning = false;
        ConstantPrefs.putPrefBoolean(this, "readOrderOpen", true);
        try {
            unregisterReceiver(locationReceiver);
            unbindService(this);
        } catch (Exception e) {

        }
        return super.isDestroyed();
    }

    @Override
    public void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        // Calls the base class so any loader it shows is dismissed as well, then hides the
        // overlay.
        super.dismissLoading();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Advances the tips ViewAnimator one child, sliding the old tip out upward and the new one in
     * downward.
     */
    public void showNext() {
        tipsAnimator.setOutAnimation(this, R.anim.slide_out_up);
        tipsAnimator.setInAnimation(this, R.anim.slide_in_down);
        tipsAnimator.showNext();
    }

    /**
     * Opens the screen mapped to a push or menu code; null, empty or unknown codes do nothing.
     */
    public void openPageByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        switch (code) {
            case "4404":
                startActivity(new Intent(this, PartActivityP113Message.class));
                break;
            case "4406":
                startActivity(new Intent(this, PartActivityP241MyOrder.class));
                break;
            case "4407":
                // The detail screen receives today's date in the device's default locale, for
                // example "2020-01-31" style.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // 跳转到当天的明细列表
                Intent detailIntent = new Intent(this, PartActivityP242MyOrderDetal.class);
                detailIntent.putExtra("dateTime", sdf2.format(new Date()));
                startActivity(detailIntent);
                break;
            case "4408":
                startActivity(new Intent(this, PartActivityP351MyWallet.class));
                break;
            case "4409":
                startActivity(new Intent(this, PartActivityP355MyWalletDetal.class));
                break;
            case "4410":
                startActivity(new Intent(this, PartActivityP352MyWalletRecharge.class));
                break;
            case "4411":
                startActivity(new Intent(this, PartActivityP353MyWalletWithdraw.class));
                break;
            case "4413":
                int level = -1;
                // Maps empLevel 3301, 3302 and 3303 to indexes 1, 2 and 3. Example: 3302 sends
                // index 2; any other level sends no index extra, while the raw level and name are
                // always passed.
                switch (AppConfig.empLevel) {
                    case 3301:
                        level = 1;
                        break;

                    case 3302:
                        level = 2;
                        break;

                    case 3303:
                        level = 3;
                        break;
                }
                Intent intent = new Intent(this, LevelExplainActivity.class);
                if (level != -1) {
                    intent.putExtra("index", level);
                }
                intent.putExtra("empLevel", AppConfig.empLevel);
                intent.putExtra("cavalierName", AppConfig.cavalierName);
                startActivity(intent);
                break;
            case "4414":
                startActivity(new Intent(this, MistakeRecordActivity.class));
                break;
            case "4415":
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case "4416":
                startActivity(new Intent(this, PartActivityP57MyTask.class));
                break;
            case "4420":
                // Passes the flag held in AppConfig so the setup screen can show whether a new
                // version exists.
                Intent newIntent = new Intent(this, PartActivityP8111Setup.class);
                newIntent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                startActivity(newIntent);
                break;
            case "4419":
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case "4421":
                startActivity(new Intent(this, ChangePhoneStepOneActivity.class));
                break;
            case "4422":
                ApiRequests.openActionUrl(SqOrderStepActivity.this, "empAboutUs", "关于我们");
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Saves the binder that the refresh click uses to request a single location fix.
        locationBinder = (LocationService.MyBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onGlobalLayout() {
        if (timeScrollView.getTag() == null || !timeScrollView.getTag().toString().equals("hasScroll")) {
            // 滚动到当前步骤
            View focusView = timeContainer.getChildAt(stepIndex);
            int scrollX = (int) focusView.getX();
            int childWidth = focusView.getMeasuredWidth();

            // Compares the scroll view's width with one item's width times the scroll view's own
            // child count, and hides the right arrow when the view is wider.
            if (timeScrollView.getMeasuredWidth() > childWidth * timeScrollView.getChildCount()) {
                findViewById(R.id.img_orderStep_rightArrow).setVisibility(View.GONE);
            }
            // Example: with the current step at x 300, the row scrolls smoothly to 300 so that
            // step sits at the left edge.
            timeScrollView.smoothScrollTo(scrollX, 0);
            timeScrollView.setTag("hasScroll");
        } else {
            if (orderData.getStepList().size() > 4) {
                findViewById(R.id.img_orderStep_rightArrow).setVisibility(View.VISIBLE);
            }
        }
    }
}
