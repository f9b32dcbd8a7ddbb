/*
 * Hosts the delivery rider's main screen. It switches between a rider fragment and a community
 * (SheQu) fragment, runs a left drawer menu, and routes broadcasts, location fixes, push messages,
 * EventBus events and intent "flag" extras into those fragments or into other screens. On a fresh
 * start onCreate fires the startup server requests (update check, ads, message sync, activity
 * status) and an employee check whose success can switch the visible fragment to the community
 * one. The two fragment references and the shared fragmentManager/fragmentTransaction fields are
 * the state that onItemSelected, checkEmployee, the receivers and handleIntentFlag all work on.
 * Receivers and the service binding are released in both finish and onDestroy, and EventBus
 * registration lasts from onStart to onStop.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.CheckActiveBean;
import com.pt365.common.bean.CheckUpdateBean;
import com.pt365.common.bean.MessageListBean;
import com.pt365.common.bean.OrderItemBean;
import com.pt365.common.bean.PushBean;
import com.pt365.common.bean.SqOrderListBean;
import com.pt365.common.view.MyFloatButton;
import com.pt365.fragment.NewDrawerMenuFragment;
import com.pt365.fragment.RiderFragment;
import com.pt365.fragment.SheQuFragment;
import com.pt365.service.LocationService;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppLog;
import com.fenvilin.pt.delivery.CheckFlagDialog;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.PrefKeys;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.pt365.common.pop.ADDialog;
import com.pt365.common.pop.ActiveDialog;
import com.fenvilin.pt.delivery.PopupDialog;
import com.fenvilin.pt.delivery.NotifyDialog;
import com.fenvilin.pt.delivery.ApkUpdateDialog;
import com.fenvilin.pt.delivery.AppVersionInfo;
import com.fenvilin.pt.delivery.MessageDao;
import com.fenvilin.pt.delivery.PushNotifier;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.PermissionUtils2;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.StatusBarUtil;
import io.reactivex.disposables.Disposable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the ServiceConnection for LocationService, the click listener for the menu, message and
 * float buttons, and a PushNotifier listener, so all four callbacks land on this one instance.
 */
public class PartActivityP111Main extends BaseActivity implements ServiceConnection, View.OnClickListener, PushNotifier.PushListener {
    /**
     * Stays null until onServiceConnected runs; refreshLocation checks it before asking for a fix.
     */
    private LocationService.MyBinder locationBinder;
    private DrawerLayout drawerLayout;
    private NewDrawerMenuFragment drawerMenuFragment;
    /**
     * Set in bindViews and used by onItemSelected and checkEmployee to open new transactions.
     */
    private FragmentManager fragmentManager;
    private RiderFragment riderFragment;
    private SheQuFragment sheQuFragment;
    private MyFloatButton floatButton;
    /**
     * Shared slot reassigned by each switch in onItemSelected and checkEmployee; every use opens a
     * new transaction, fills it, then commits it in the same method.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Kept so showFloatDialog can tell whether a dialog it opened earlier is still on screen.
     */
    private ActiveDialog floatDialog;
    /**
     * 接收主页广播
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        // Each boolean extra picks one action and the else-if chain takes the first one set, in
        // the order shown. Extras without the "Sq" prefix go to riderFragment and those with it go
        // to sheQuFragment. The work is posted with runOnUiThread because it changes tab titles
        // and lists.
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new grabbable order: add it to the rider grab list, then re-sort that
                        // tab by time.
                        if (intent.getBooleanExtra("receiveOrderData", false)) {
                            OrderItemBean orderData = (OrderItemBean) intent.getSerializableExtra("orderData");


                            riderFragment.updateGrabOrder(orderData);
                            riderFragment.refreshGrabTabByTime();
                        } else if (intent.getBooleanExtra("SqreceiveOrderData", false)) {
                            SqOrderListBean.DataBean orderData = (SqOrderListBean.DataBean) intent.getSerializableExtra("orderData");
                            if (sheQuFragment != null) {
                                sheQuFragment.updateGrabOrder(orderData);
                                sheQuFragment.refreshGrabTab();
                            }
                        } else if (intent.getBooleanExtra("cancelOrder", false)) {
                            // A cancelled order id is handed to the rider grab list so the rider
                            // fragment can drop it from the query.
                            riderFragment.setGrabOrderQuery(intent.getStringExtra("orderId"));
                        } else if (intent.getBooleanExtra("SqcancelOrder", false)) {
                            if (sheQuFragment != null)
                                sheQuFragment.filterGrabOrders(intent.getStringExtra("orderId"));
                        } else if (intent.getBooleanExtra("grabOrder", false)) {
                            riderFragment.setGrabOrderSort(intent.getStringExtra("orderId"));
                        } else if (intent.getBooleanExtra("SqgrabOrder", false)) {
                            if (sheQuFragment != null)
                                sheQuFragment.sortGrabOrders(intent.getStringExtra("orderId"));
                        } else if (intent.getBooleanExtra("refreshDesignate", false)) {
                            if (riderFragment != null && riderFragment.homePageFragment != null)
                                riderFragment.homePageFragment.initDesignate();
                        } else if (intent.getBooleanExtra("refreshBanner", false)) {
                            if (riderFragment != null && riderFragment.homePageFragment != null)
                                riderFragment.homePageFragment.getEmpDayInfo();
                            if (sheQuFragment != null && sheQuFragment.homePageFragment != null)
                                sheQuFragment.homePageFragment.loadHomePageInfo();
                        } else if (intent.getBooleanExtra("selectTabOne", false)) {
                            // Looks the tab up by its title, so the switch still works if the tab
                            // order changes; indexOf returns -1 when no tab is titled "抢单", and
                            // nothing happens.
                            int closeIndex = riderFragment.pageTitles.indexOf("抢单");
                            if (closeIndex >= 0)
                                riderFragment.tabLayout.setCurrentTab(closeIndex);
                        } else if (intent.getBooleanExtra("SqselectTabOne", false)) {
                            TabLayout.Tab tabAt = null;
                            // In the community fragment the grab tab is expected at position 1; it
                            // is selected only when that title matches.
                            if (sheQuFragment.tabTitles[1].equals("抢单"))
                                tabAt = sheQuFragment.tabLayout.getTabAt(1);
                            if (tabAt != null)
                                tabAt.select();
                        } else if (intent.getBooleanExtra("refreshCount", false)) {
                            // The last rider tab gets the count, e.g. receiveCount 5 gives
                            // "待完成(5)", and a missing extra gives 0.
                            if (riderFragment!=null && riderFragment.tabLayout!=null)
                            riderFragment.tabLayout.getTitleView(riderFragment.tabLayout.getTabCount() - 1).setText("待完成(" + intent.getIntExtra("receiveCount", 0) + ")");
                        } else if (intent.getBooleanExtra("sqRefreshCount", false)) {
                            if (sheQuFragment != null) {
                                // Same title update for the community fragment's last tab.
                                // getTabAt can return null, hence the check.
                                TabLayout.Tab tabAt = sheQuFragment.tabLayout.getTabAt(sheQuFragment.tabLayout.getTabCount() - 1);
                                if (tabAt != null)
                                    tabAt.setText("待完成(" + intent.getIntExtra("receiveCount", 0) + ")");
                            }
                        } else if (intent.getBooleanExtra("designate", false)) {
                            riderFragment.receivedOrderFragment.autoRefresh();
                        }
                    }
                });
            }
        }
    };
    /**
     * 接收定位消息
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        // Builds one address line from district, street, street number and AOI name, joined by
        // spaces. Any non-zero AMap error code shows "定位失败" instead. The text is then pushed to up
        // to four fragments, and any fragment or child not yet created is skipped.
        @Override
        public void onReceive(Context context, Intent intent) {
            AMapLocation location = intent.getParcelableExtra("locationData");
            String address;
            if (location.getErrorCode() == 0) {
                address = location.getDistrict() + " " + location.getStreet() + " "
                        + location.getStreetNum() + " " + location.getAoiName();
            } else {
                address = "定位失败";
            }
            if (riderFragment != null && riderFragment.grabOrderFragment != null) {
                riderFragment.grabOrderFragment.setLocationText(address);
            }
            if (riderFragment != null && riderFragment.receivedOrderFragment != null) {
                riderFragment.receivedOrderFragment.setLocation(address);
            }
            if (sheQuFragment != null && sheQuFragment.grabOrderFragment != null) {
                sheQuFragment.grabOrderFragment.setLocationText(address);
            }
            if (sheQuFragment != null && sheQuFragment.receivedOrderFragment != null) {
                sheQuFragment.receivedOrderFragment.setLocationText(address);
            }
        }
    };


    /**
     * Holds the dialog built when the server's upgradeFlag is 0. installUpdateWithPermission
     * checks it before upgradeDialog.
     */
    private ApkUpdateDialog forceUpdateDialog;
    /**
     * Holds the dialog built for any other upgradeFlag value.
     */
    private ApkUpdateDialog upgradeDialog;
    private TextView redPointMessage;
    private ImageView riderTabIcon;
    private ImageView sheQuTabIcon;
    private boolean pendingFlag = false;

    /**
     * Receivers and the service binding are set up on every creation. Data loading, push
     * registration, view binding and the employee check run only when there is no saved state;
     * after a restore, onRestoreInstanceState rebinds the views instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.part_activity_p1_1_1_main);
        registerReceivers();
        bindService(new Intent(this, LocationService.class), this, Context.BIND_AUTO_CREATE);
        if (savedInstanceState == null) {
            loadData();
            PushNotifier.listeners.add(this);
            bindViews();
            checkEmployee();
            setupDrawerListener();
            // The status-bar fitting and drawer status-bar color are skipped on devices whose
            // model string contains "OPPO".
            if (!Build.MODEL.contains("OPPO")) {
                StatusBarUtil.fitContentToStatusBar2(this);
                StatusBarUtil.setDrawerStatusBarColor(this, drawerLayout, 0, 0);
            }

            // Handles the launch intent's "flag"; later intents reach the same handler through
            // onNewIntent.
            handleIntentFlag(getIntent());
        }

        // Asks for the full permission set with request code 2; the granted callback does nothing,
        // so the screen goes on whether or not permission is given.
        PermissionUtils2.requestPermissionsIfNeeded(this, PermissionUtils2.ALL_PERMISSIONS, 2, new PermissionUtils2.PermissionGrantedCallback() {
            @Override
            public void onGranted() {

            }
        });
        // When notifications are off, NotifyDialog is shown if the stored time is 0 or at least
        // 7*24*60*60*1000 = 604,800,000 ms (seven days) have passed since it.
        boolean notifyEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        long currentTime = System.currentTimeMillis();
        AppLog.log("currentTime:" + currentTime);
        if (!notifyEnabled) {
            long lastOpenTime = ConstantPrefs.getPrefLong(this, "la_t_notify_t", 0);
            AppLog.log("lastOpenTime:" + lastOpenTime);
            long difTime = currentTime - lastOpenTime;
            AppLog.log("difTime:" + difTime);
            if (lastOpenTime == 0 || difTime >= 7 * 24 * 60 * 60 * 1000) {
                new NotifyDialog(this).show();
            }
        }
    }

    /**
     * Fragments added without the tags tried here can still be found, because the loop over all
     * fragments picks them up by type. Any type still missing gets a new instance. bindViews then
     * runs because onCreate skips it when state was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //riderFragment 和sheQuFragment
        riderFragment = (RiderFragment) getSupportFragmentManager().findFragmentByTag("riderFragment");
        sheQuFragment = (SheQuFragment) getSupportFragmentManager().findFragmentByTag("sheQuFragment");
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof RiderFragment) {
                    riderFragment = (RiderFragment) fragment;
                } else if (fragment instanceof SheQuFragment) {
                    sheQuFragment = (SheQuFragment) fragment;
                }
            }
        }
        if (riderFragment == null) {
            riderFragment = new RiderFragment();
        }

        if (sheQuFragment == null) {
            sheQuFragment = new SheQuFragment();
        }
        bindViews();
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // Both receivers listen for plain action strings: "MainReceiver" for order and tab events
        // and "locate" for location fixes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("MainReceiver");
        registerReceiver(mainReceiver, filter);

        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction("locate");
        registerReceiver(locationReceiver, locationFilter);
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        // Looks up the views and the drawer menu fragment, and also publishes the receive red dot
        // through the static AppConfig.receiveRedPoint so other code, including onPushMessage
        // here, can toggle it. The dot starts visible when the "showZhipai" preference is true.
        fragmentManager = getSupportFragmentManager();
        riderTabIcon = (ImageView) findViewById(R.id.img_365night);
        sheQuTabIcon = (ImageView) findViewById(R.id.img_shequnight);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_main);
        redPointMessage = (TextView) findViewById(R.id.ic_main_redPoint_message);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_main);
        floatButton = (MyFloatButton) findViewById(R.id.myfloatbutton);
        drawerMenuFragment = (NewDrawerMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer1);
        AppConfig.receiveRedPoint = (ImageView) findViewById(R.id.ic_main_redPoint_receive);
        if (ConstantPrefs.getPrefBoolean(this, "showZhipai", false))
            AppConfig.receiveRedPoint.setVisibility(View.VISIBLE);
        bindClickListeners();
    }

    /**
     * 点击事件监听
     */
    private void bindClickListeners() {
        // Wires the clicks and starts with the rider fragment. Each tab icon swaps both icons to
        // their selected or plain images before routing to onItemSelected.
        floatButton.setOnClickListener(this);
        findViewById(R.id.btn_main_menu).setOnClickListener(this);
        findViewById(R.id.btn_main_message).setOnClickListener(this);
        findViewById(R.id.textView19).setOnClickListener(this);
        riderTabIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riderTabIcon.setImageResource(R.mipmap.icon_rider_sel);
                sheQuTabIcon.setImageResource(R.mipmap.icon_shequ);
                onItemSelected(v);
            }
        });
        sheQuTabIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riderTabIcon.setImageResource(R.mipmap.icon_rider);
                sheQuTabIcon.setImageResource(R.mipmap.icon_shequ_sel);
                onItemSelected(v);
            }
        });
        // The rider fragment is added to R.id.framelayout with no tag; later showFragment calls
        // still treat it as added, so they only show or keep it.
        if (riderFragment == null)
            riderFragment = new RiderFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!riderFragment.isAdded())
            fragmentManager.beginTransaction().add(R.id.framelayout, riderFragment).commit();
        fragmentManager.beginTransaction().show(riderFragment).commit();
    }

    /**
     * Builds one transaction that hides whichever fragment is not the target and then adds or
     * shows the target. The tag is the fragment's class name. commitAllowingStateLoss lets a tap
     * after the state was saved go through without throwing.
     */
    public void onItemSelected(View view) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.img_365night:// 首页
                hideOtherFragments(fragmentTransaction, riderFragment);
                if (riderFragment == null)
                    riderFragment = new RiderFragment();
                showFragment(fragmentManager, fragmentTransaction, riderFragment, R.id.framelayout, riderFragment.getClass().toString());
                break;
            case R.id.img_shequnight:
                hideOtherFragments(fragmentTransaction, sheQuFragment);
                if (sheQuFragment == null)
                    sheQuFragment = new SheQuFragment();
                showFragment(fragmentManager, fragmentTransaction, sheQuFragment, R.id.framelayout, sheQuFragment.getClass().toString());
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示fragment
     */
    public void showFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction,
                             Fragment fragment, int container, String tag) {
        // Adds the fragment only if it is neither attached nor found under the tag; otherwise it
        // shows it if hidden. An already visible fragment is left as it is, and a null manager
        // does nothing.
        if (fragmentManager != null) {
            if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                fragmentTransaction.add(container, fragment, tag);
            } else if (fragment.isHidden()) {
                fragmentTransaction.show(fragment);
            }
        }
    }

    /**
     * 隐藏其他fragment
     */
    public void hideOtherFragments(FragmentTransaction fragmentTransaction, Fragment fragment) {
        // Hides each known fragment that is visible and is not the one about to be shown. Passing
        // null for the fragment hides both.
        if (fragmentTransaction == null)
            return;
        if (riderFragment != null && !riderFragment.isHidden() && riderFragment != fragment)
            fragmentTransaction.hide(riderFragment);
        if (sheQuFragment != null && !sheQuFragment.isHidden() && sheQuFragment != fragment)
            fragmentTransaction.hide(sheQuFragment);
    }

    /**
     * 获取服务器数据
     */
    private void loadData() {
        // The four requests run on their own and in no set order; each handles its own response.
        checkUpdate();
        loadAds();
        loadMessages();
        checkActive();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Shows any pending alert and redraws the message dot from the local unread count.
        // loadMessages does the same after it syncs with the server.
        super.onResume();
        AlertUtils.showPendingAlert(this);
        MessageDao dao = new MessageDao(this);
        int unreadCount = dao.getUnreadCount();
        if (unreadCount > 0) {
            redPointMessage.setBackgroundResource(R.drawable.common_red_circle);
        } else {
            redPointMessage.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    /**
     * Opening the drawer reloads the menu, achievement, employee info and employee check in the
     * menu fragment; closing it resets its stats text.
     */
    private void setupDrawerListener() {
        findViewById(R.id.img_main_testIcon).setVisibility(View.GONE);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerMenuFragment.loadLeftMenu();
                drawerMenuFragment.loadAchievement();
                drawerMenuFragment.loadEmpInfo();
                drawerMenuFragment.checkEmployee();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerMenuFragment.resetStatsText();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Synchronized, and it returns early while the previous dialog is still showing, so repeated
     * taps do not stack dialogs.
     */
    private synchronized void showFloatDialog() {
        if (floatDialog != null && floatDialog.isShowing()) return;
        floatDialog = new ActiveDialog(this);
        floatDialog.show();
    }

    /**
     * Only push flag "4004" is handled. When the rider tab at index 3 is the current one, the
     * "showZhipai" preference is cleared and the shared red dot hidden, on the UI thread.
     */
    @Override
    public void onPushMessage(PushBean.PushMessageBean pushMessageBean) {
        if ("4004".equals(pushMessageBean.pushFlg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (riderFragment.tabLayout.getCurrentTab() == 3) {
                        ConstantPrefs.putPrefBoolean(PartActivityP111Main.this, "showZhipai", false);
                        AppConfig.receiveRedPoint.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Each release is wrapped in try/catch because finish may already have released them, and a
     * second unregister or unbind throws.
     */
    @Override
    public void onDestroy() {
        PushNotifier.listeners.remove(this);
        try {
            unregisterReceiver(mainReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the binder so refreshLocation can ask for a single fix.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        locationBinder = (LocationService.MyBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Back closes an open drawer. Otherwise it sends the user to the home screen instead of
     * finishing, and it returns true either way, so this activity is never popped by back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Syncs the message list incrementally against local storage and then redraws the message dot
     * from the stored unread count. Only responses with errorcode 100 are used, and errors are
     * ignored.
     */
    public void loadMessages() {
        final MessageDao messageDao = new MessageDao(this);
        String direction = "";
        String date = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String latestDate = messageDao.getLatestCreateDate();
        // With no stored messages it asks "down" from the current time; otherwise it asks "up"
        // from the newest stored date, rewritten from dash-separated to slash-separated form.
        if (TextUtils.isEmpty(latestDate)) { // 全部下拉
            direction = "down";
            date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date());
        } else { // 最新数据上拉
            // If the stored date cannot be parsed, direction and date keep their initial values
            // and the request is still sent.
            try {
                Date latest = format.parse(latestDate);
                direction = "up";
                date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(latest);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Fixed arguments "1", "10" and "00" go with the user id, direction and date.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getMessageList(
                AppConfig.userId, "1", "10", "00", direction, date)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleMessages((MessageListBean) o);
            }

            public void handleMessages(MessageListBean bean) {
                if (100 == bean.errorcode) {
                    if (bean.data != null && bean.data.size() > 0) {
                        messageDao.saveMessages(bean.data);
                    }
                    int unreadCount = messageDao.getUnreadCount();
                    if (unreadCount > 0) {
                        redPointMessage.setBackgroundResource(R.drawable.common_red_circle);
                    } else {
                        redPointMessage.setBackgroundColor(ContextCompat.getColor(PartActivityP111Main.this, R.color.transparent));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public void showReadDot() {
        findViewById(R.id.ic_main_read).setVisibility(View.VISIBLE);
    }

    public void hideReadDot() {
        findViewById(R.id.ic_main_read).setVisibility(View.GONE);
    }

    /**
     * Runs later on the tab layout's queue so the tab children exist. It reads the private field
     * "mTabStrip" through reflection on the layout's runtime class and returns without changes if
     * the field is missing or cannot be read.
     */
    public static void adjustTabWidths(final Context context, final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                Class<?> tabLayoutClass = tabLayout.getClass();
                Field tabStrip = null;
                try {
                    tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                if (tabStrip == null) return;
                tabStrip.setAccessible(true);
                LinearLayout llTab = null;
                try {
                    llTab = (LinearLayout) tabStrip.get(tabLayout);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (llTab == null) return;
                // Converts 20 dp to pixels; at density 3.0 that is 60 px per side.
                int left = (int) (20 * getDisplayMetrics(context).density);
                int right = (int) (20 * getDisplayMetrics(context).density);
                for (int i = 0; i < llTab.getChildCount(); i++) {
                    View child = llTab.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 gives every tab an equal share of the strip, and
                    // padding is cleared so the margins alone set the gap.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right; 
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }
        });
    }

    /**
     * Casts the context to Activity to reach its WindowManager, so callers must pass an Activity.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    /**
     * Lets an already running main screen react to a new "flag" extra, the same way as at launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleIntentFlag(intent);
        }
    }

    /**
     * Result code 1001 clears the login state and replaces this screen with the login screen,
     * whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 1001) {
            LoginManager.clearLoginState(this);
            Intent intent = new Intent(this, PartActivityLogin.class);
            // Calling finish here also runs the overridden finish, which releases the receivers
            // and the service binding first.
            finish();
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理flag跳转
     */
    private void handleIntentFlag(Intent intent) {
        // Maps the "flag" string extra to an action: reload ads, show the activity dialog, open
        // another screen, open a web page, or move the fragments' pages. Unknown or empty flags do
        // nothing.
        if (intent == null)
            return;
        String flag = intent.getStringExtra("flag");
        Log.d("Main", "==checkFlag: " + flag);
        if (!TextUtils.isEmpty(flag)) {
            switch (flag) {
                case "4402"://活动不足转换
                    loadAds();
                    break;
                case "4403"://活动弹窗
                    new ActiveDialog(PartActivityP111Main.this).show();
                    floatButton.setVisibility(View.VISIBLE);
                    break;
                case "4404"://跳转系统消息
                    Intent intent1 = new Intent(this, PartActivityP113Message.class);
                    startActivity(intent1);
                    break;
                case "4406"://跳转我的定单
                    Intent intent2 = new Intent(this, PartActivityP241MyOrder.class);
                    startActivity(intent2);
                    break;
                case "4407"://跳转年度明细
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String dateTime = sdf.format(new Date());
                    Intent intent3 = new Intent(this, PartActivityP242MyOrderDetal.class);
                    intent3.putExtra("dateTime", dateTime);
                    startActivity(intent3);
                    break;
                case "4408"://跳转我的钱包
                    startActivity(new Intent(this, PartActivityP351MyWallet.class));
                    break;
                case "4409"://跳转钱包待到账
                    Intent walletDetail = new Intent(this, PartActivityP355MyWalletDetal.class);
                    startActivity(walletDetail);
                    break;
                case "4410":
                    Intent MyWalletRecharge = new Intent(this, PartActivityP352MyWalletRecharge.class);
                    startActivity(MyWalletRecharge);
                    break;
                case "4411":
                    Intent MyWalletWithdraw = new Intent(this, PartActivityP353MyWalletWithdraw.class);
                    startActivity(MyWalletWithdraw);
                    break;
                case "4413"://等级说明
                    // Maps 3301, 3302 and 3303 to index 1, 2 and 3. Any other level, -1 included,
                    // leaves type at -1, so the "index" extra is left out, e.g. 3302 sends index
                    // 2.
                    int empLevel = AppConfig.empLevel;
                    int type=-1;
                    switch (empLevel){
                        case -1:
                            break;
                        case 3301:
                            type=1;
                            break;
                        case 3302:
                            type=2;
                            break;
                        case 3303:
                            type=3;
                            break;
                    }
                    Intent levelExplain = new Intent(this, LevelExplainActivity.class);
                    if (type!=-1){
                        levelExplain.putExtra("index",type);
                    }
                    levelExplain.putExtra("empLevel", empLevel);
                    levelExplain.putExtra("cavalierName", AppConfig.cavalierName);
                    startActivity(levelExplain);
                    break;
                case "4414"://考试记录
                    startActivity(new Intent(this,MistakeRecordActivity.class));
                    break;
                case "4415"://邀请骑手
                    startActivity(new Intent(this, InviteActivity.class));
                    break;
                case "4416"://平台指派单
                    startActivity(new Intent(this, PartActivityP57MyTask.class));
                    break;
                case "4418":
                    // Chooses between the check-flag dialog and a plain alert using the stored
                    // "checkFlag" and "checkMsg" preferences.
                    if (PrefKeys.CODE_2402.equals(ConstantPrefs.getPrefString(this, "checkFlag"))) {
                        new CheckFlagDialog(this).showDialog();
                    } else {
                        AlertUtils.showAlert(this, ConstantPrefs.getPrefString(this, "checkMsg"));
                    }
                    break;
                case "4420":
                    Intent intent4 = new Intent(this, PartActivityP8111Setup.class);
                    intent4.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                    startActivity(intent4);
                    break;
                case "4419":
                    startActivity(new Intent(this, ChangePasswordActivity.class));
                    break;
                case "4421":
                    startActivity(new Intent(this, ChangePhoneStepOneActivity.class));
                    break;
                case "4422":
                    ApiRequests.openActionUrl(this, "empAboutUs", "关于我们");
                    break;
                case "4010":
                    ApiRequests.openActionUrl(this, "empInsurance", "骑士保险");
                    break;
                case "4426":
                    // Moves the rider pager to its last page and the community pager to page 2.
                    riderFragment.viewPager.setCurrentItem(riderFragment.pageFragments.size() - 1);
                    if (sheQuFragment != null)
                        sheQuFragment.viewPager.setCurrentItem(2);
                    break;
                case "1010"://抢单
                    // Goes to the page titled "抢单" in the rider pager, and to page 1 of the
                    // community pager when it has three fragments. Any exception while switching
                    // is caught and ignored, leaving the switch unfinished.
                    try {
                        if (riderFragment.pageTitles.indexOf("抢单") >= 0)
                            riderFragment.viewPager.setCurrentItem(riderFragment.pageTitles.indexOf("抢单"));
                        if (sheQuFragment.fragments.size() == 3)
                            sheQuFragment.viewPager.setCurrentItem(1);
                    } catch (Exception e) {
                    }
                    break;
                case "1011"://抢单
                    // Rider pager goes to its last page; the community pager goes to page 2 with
                    // three fragments, otherwise to page 1.
                    try {
                        riderFragment.viewPager.setCurrentItem(riderFragment.pageFragments.size() - 1);
                        if (sheQuFragment.fragments.size() == 3)
                            sheQuFragment.viewPager.setCurrentItem(2);
                        else
                            sheQuFragment.viewPager.setCurrentItem(1);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * The menu button toggles the drawer and reloads the menu when opening it. The message button
     * opens the message screen, and the float button opens the activity dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_menu: //菜单
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                    if (drawerMenuFragment != null) {
                        drawerMenuFragment.loadLeftMenu();
                    }
                }
                break;
            case R.id.btn_main_message: //消息中心
                startActivity(new Intent(this, PartActivityP113Message.class));
                break;
            case R.id.myfloatbutton:
                showFloatDialog();
                break;
        }
    }

    /**
     * Asks the community server whether this user is a community employee. Any other response or
     * an error leaves the community tab bar hidden.
     */
    private void checkEmployee() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer().checkDEmployee("loginController/checkDEmployee", AppConfig.userId)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleEmployee((JSONObject) o);
            }

            public void handleEmployee(JSONObject jsonResponse) {
                // Success hides the top logo, shows the rider/community switch and sets
                // PrefKeys.globalFlag; failure clears that flag.
                if ("100".equals(jsonResponse.getString("errorcode"))) {
                    findViewById(R.id.img_main_topLogo).setVisibility(View.GONE);
                    findViewById(R.id.ll_shequ).setVisibility(View.VISIBLE);
                    PrefKeys.globalFlag = true;
                    // Unless checkFlag equals CODE_2402, the screen switches to the community
                    // fragment, with icons and fragments set the same way a tap on the community
                    // icon would set them.
                    if (!PrefKeys.CODE_2402.equals(AppConfig.checkFlag)) {
                        riderTabIcon.setImageResource(R.mipmap.icon_rider);
                        sheQuTabIcon.setImageResource(R.mipmap.icon_shequ_sel);
                        riderFragment.refreshHomePage();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        hideOtherFragments(fragmentTransaction, sheQuFragment);
                        if (sheQuFragment == null)
                            sheQuFragment = new SheQuFragment();
                        showFragment(fragmentManager, fragmentTransaction, sheQuFragment, R.id.framelayout, sheQuFragment.getClass().toString());
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    PrefKeys.globalFlag = false;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 检查是否有更新
     */
    private void checkUpdate() {
        // Creates an update dialog only when errorcode is 100 and result is "1". The upgradeFlag
        // string is parsed to an int and decides which of the two dialog fields is filled.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer().checkUpdate(AppConfig.appTypeCode, AppConfig.appCode, "2602")).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleUpdate((CheckUpdateBean) o);
            }

            public void handleUpdate(CheckUpdateBean updateBean) {
                // Skips the work if the activity has been destroyed since the request started.
                if (isDestroy) return;
                if (100 == updateBean.errorcode && "1".equals(updateBean.data.result)) {
                    AppVersionInfo info = new AppVersionInfo();
                    info.setRemark(updateBean.data.remark);
                    info.setAppUrl(updateBean.data.appUrl);
                    info.setVersion(updateBean.data.appVer);
                    info.setUpgradeFlag(Integer.parseInt(updateBean.data.upgradeFlag));
                    // A value of 0 stores the dialog in forceUpdateDialog; any other value stores
                    // it in upgradeDialog. Both route their update button to the same
                    // permission-then-download path.
                    if (info.getUpgradeFlag() == 0) {
                        forceUpdateDialog = new ApkUpdateDialog(PartActivityP111Main.this, PartActivityP111Main.this,
                                updateBean.data.remark, info);
                        forceUpdateDialog.getUpdateView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                installUpdateWithPermission();
                            }
                        });
                    } else {
                        upgradeDialog = new ApkUpdateDialog(PartActivityP111Main.this, PartActivityP111Main.this, updateBean.data.remark, info);
                        upgradeDialog.getUpdateView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                installUpdateWithPermission();
                            }
                        });
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 获取广告
     */
    private void loadAds() {
        // Shows one ADDialog with every ad that still qualifies, and none when the list is empty.
        // Errors and failed responses are ignored.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer().getAdList("4201", "2602", AppConfig.areaId, AppConfig.userId)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleAds((ADListBean) o);
            }

            public void handleAds(ADListBean adListBean) {
                if (isDestroy) return;
                if (adListBean != null && adListBean.errorcode == 100) {
                    if (adListBean.data != null && adListBean.data.size() > 0) {
                        List<ADListBean.ADBean> onShowAdList = new ArrayList<>();
                        for (int i = 0; i < adListBean.data.size(); i++) {
                            ADListBean.ADBean bean = adListBean.data.get(i);
                            // An ad whose displayNum is 0 is never shown.
                            if (Integer.parseInt(bean.displayNum) != 0) {
                                // Counts are kept in preferences under "<advertId>_look" and
                                // "<advertId>_click".
                                int lookedTime = ConstantPrefs.getPrefInt(PartActivityP111Main.this, String.format("%s_look", bean.advertId), 0);
                                if (lookedTime < Integer.parseInt(bean.displayNum)) {
                                    onShowAdList.add(bean);
                                } else {
                                    int clickedTime = ConstantPrefs.getPrefInt(PartActivityP111Main.this, String.format("%s_click", bean.advertId), 0);
                                    // After the view limit is reached, an ad stays in while the
                                    // click count is under touchNum. For example displayNum 3 with
                                    // 3 views, touchNum 1 and 0 clicks is still shown.
                                    if (clickedTime < Integer.parseInt(bean.touchNum)) {
                                        onShowAdList.add(bean);
                                    }
                                }
                            }
                        }
                        if (onShowAdList.size() > 0) {
                            new ADDialog(PartActivityP111Main.this, onShowAdList).show();
                        }
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Sets the float button's visibility from the activity status request.
     */
    private void checkActive() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getActiveStatus()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleActive((CheckActiveBean) o);
            }

            public void handleActive(CheckActiveBean response) {
                // The float button appears only on errorcode 100 with data "1" and is hidden on
                // any other answer; on a request error its visibility is left as it was.
                if (response != null && response.errorcode == 100 && "1".equals(response.data.data)) {
                    floatButton.setVisibility(View.VISIBLE);
                } else {
                    floatButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Returns false while the location service is not yet connected; otherwise it asks for one fix
     * and returns true. The result then arrives through the "locate" broadcast.
     */
    public boolean refreshLocation() {
        if (locationBinder == null)
            return false;
        locationBinder.locateOnce();
        return true;
    }

    /**
     * Releases the receivers and the binding before finishing, so onDestroy's repeat attempts hit
     * the catch blocks.
     */
    @Override
    public void finish() {
        try {
            unregisterReceiver(mainReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Request code 113 ties this to onRequestPermissionsResult. The download starts on the dialog
     * that exists, with the forced one first.
     */
    private void installUpdateWithPermission() {
        PermissionUtils2.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 113, new PermissionUtils2.PermissionGrantedCallback() {
            @Override
            public void onGranted() {
                if (forceUpdateDialog != null) {
                    forceUpdateDialog.showProgressAndDownload();
                } else if (upgradeDialog != null) {
                    upgradeDialog.showProgressAndDownload();
                }
            }
        });
    }

    /**
     * Handles the answer for request 113 the same way as the granted callback; a denial shows a
     * toast asking the user to enable the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (forceUpdateDialog != null) {
                    forceUpdateDialog.showProgressAndDownload();
                } else if (upgradeDialog != null) {
                    upgradeDialog.showProgressAndDownload();
                }
            } else {
                ToastUtils.showToast(this, "请开启权限");
            }
        }
    }

    /**
     * Delivered on the main thread while the activity is between onStart and onStop. OPEN_DRAWER
     * only reloads the menu when the drawer is already open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainEvent event) {
        switch (event.code) {
            case MainEvent.POPUP:
                new PopupDialog(this).show();
                break;
            case MainEvent.OPEN_DRAWER:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    if (drawerMenuFragment != null) {
                        drawerMenuFragment.loadLeftMenu();
                    }
                }
                break;
        }
    }

    /**
     * Registering here and unregistering in onStop limits event delivery to while the screen is
     * started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Event posted through EventBus to this screen; code holds POPUP (100) or OPEN_DRAWER (101),
     * and any other value is ignored.
     */
    public static class MainEvent {
        public static final int POPUP = 100;
        public static final int OPEN_DRAWER = 101;
        public int code;

        public MainEvent(int code) {
            this.code = code;
        }
    }
}
