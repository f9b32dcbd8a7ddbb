/*
 * Hosts a tabbed ViewPager of up to four child pages (forum, home, grab-order and received-order
 * fragments) and keeps its tab strip in step as tabs are added or removed at runtime. onCreateView
 * builds the titles. initFragments then pairs each title with a fragment and installs
 * TabPagerAdapter. initTabs wires the tab strip after layout and asks the forum server whether the
 * forum tab should show. pageTitles and pageFragments are shared parallel lists read by position
 * in the adapter and in onPageSelected, so every insert or remove touches both and then notifies
 * the adapter.
 */
package com.pt365.fragment;

import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.pt365.common.BaseFragment;
import com.pt365.common.bean.DispatchBean;
import com.pt365.common.bean.ForumOpenInfoBean;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.OrderItemBean;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.AppLog;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import android.support.v4.app.FragmentPagerAdapter;
import com.fenvilin.pt.delivery.ConstantPrefs;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.app.FragmentManager;
import com.fenvilin.pt.delivery.DensityUtils;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.OrderErrorDialog;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ResultSubscriber;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RiderFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    /**
     * Parallel to pageTitles: entry i is the fragment shown under title i, so both lists must keep
     * the same length and order.
     */
    public List<Fragment> pageFragments;
    public ArrayList<String> pageTitles;

    /**
     * Cached root view; once inflated, later onCreateView calls return it without rebuilding tabs
     * or fragments.
     */
    private View mView;
    private TabPagerAdapter pagerAdapter;
    public GrabOrderFragment grabOrderFragment;
    public ReceivedOrderListFragment receivedOrderFragment;
    public HomePageFragment homePageFragment;
    public ForumFragment forumFragment;
    private View tabBottomLine;
    /**
     * True while a dispatch-info request is in flight, so repeated page selections start at most
     * one request at a time.
     */
    private boolean dispatchLoading = false;
    private boolean firstShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Default order is forum, home, grab, then received titles, matching the order in
            // which initFragments adds the fragments.
            if (DensityUtils.isListEmpty(pageTitles)) {
                pageTitles = new ArrayList<>();
                pageTitles.add("\u5708\u5b50");
                pageTitles.add("\u9996\u9875");
                pageTitles.add("\u62a2\u5355");
                pageTitles.add("\u5f85\u5b8c\u6210");
            }
            mView = inflater.inflate(R.layout.fragment_rider, container, false);
            AppLog.d("");
            // Views, fragments and tabs are set up whether or not there is saved state.
            initViews();
            initFragments();
            initTabs();
        }
        return mView;
    }

    private void initViews() {
        tabLayout = mView.findViewById(R.id.tabLayout_main);
        viewPager = mView.findViewById(R.id.pager_main);
        tabBottomLine = mView.findViewById(R.id.line_rider_tabBottom);
        // A limit of 3 with four pages keeps every other page attached while any one is shown.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Does nothing until initFragments has set grabOrderFragment.
     */
    public void updateGrabOrder(OrderItemBean orderItemBean) {
        if (grabOrderFragment != null) {
            grabOrderFragment.addOrder(orderItemBean);
        }
    }

    public void setGrabOrderQuery(String type) {
        if (grabOrderFragment != null) {
            grabOrderFragment.setGrabAnimation(type);
        }
    }

    /**
     * Forwards the order type to the grab page's setCancelAnimation; like the two forwarders
     * above, it is a no-op before the fragments exist.
     */
    public void setGrabOrderSort(String orderType) {
        if (grabOrderFragment != null) {
            grabOrderFragment.setCancelAnimation(orderType);
        }
    }

    private synchronized void initFragments() {
        // FragmentPagerAdapter reuses fragments it finds by tag without calling getItem, so after
        // a restore the existing instances must be picked up here; otherwise new instances would
        // never be shown and calls through the fields would reach the wrong objects.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        AppLog.d("fragments \uff1a" + fragments);
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof GrabOrderFragment) {
                    grabOrderFragment = (GrabOrderFragment) fragment;
                } else if (fragment instanceof ReceivedOrderListFragment) {
                    receivedOrderFragment = (ReceivedOrderListFragment) fragment;
                } else {
                    if (fragment instanceof HomePageFragment) {
                        homePageFragment = (HomePageFragment) fragment;
                    }
                    if (fragment instanceof ForumFragment) {
                        forumFragment = (ForumFragment) fragment;
                    }
                }
            }
        }
        // Any page not restored from the child manager is created fresh.
        if (forumFragment == null) {
            forumFragment = new ForumFragment();
        }
        if (grabOrderFragment == null) {
            grabOrderFragment = new GrabOrderFragment();
        }
        if (receivedOrderFragment == null) {
            receivedOrderFragment = new ReceivedOrderListFragment();
        }
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
        }
        if (pageFragments == null) {
            pageFragments = new ArrayList<>();
        }
        // Rebuilt in the same order as the default titles: forum 0, home 1, grab 2, received 3.
        pageFragments.clear();
        pageFragments.add(forumFragment);
        pageFragments.add(homePageFragment);
        pageFragments.add(grabOrderFragment);
        pageFragments.add(receivedOrderFragment);
        // The adapter is created once; on a rebuild the existing one is only notified.
        if (pagerAdapter == null) {
            pagerAdapter = new RiderFragment.TabPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * init home data
     */
    public void refreshHomePage() {
        // Precondition: initFragments must have run, or homePageFragment is null.
        homePageFragment.openSheQu();
    }

    private void initTabs() {
        // Posted so it runs after the view is laid out. Selecting tab 1 before adding the page
        // listener means onPageSelected does not fire for this initial home selection.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setViewPager(viewPager);
                tabLayout.setCurrentTab(1);
                viewPager.addOnPageChangeListener(RiderFragment.this);
                loadForumOpenInfo();
            }
        });
    }

    private void checkUnreadAssignment() {
        if (dispatchLoading) {
            return;
        }
        dispatchLoading = true;
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getDispatchInfo()).subscribe(new Observer<DispatchBean>() {
            @Override
            public void onNext(@NonNull DispatchBean bean) {
                // Only errorcode 100 with unreadAssignmentOrder "1" refreshes the received list
                // and, if still attached to an activity, shows the dialog with the order id and
                // message.
                if (100 == bean.errorcode) {
                    if (bean.data != null && "1".equals(bean.data.unreadAssignmentOrder)) {//have new order
                        receivedOrderFragment.autoRefresh();
                        if (getActivity() != null) {
                            OrderErrorDialog.showErrorDialog(getActivity(),
                                bean.data.unreadAssignmentOrderid, bean.data.unreadAssignmentOrderMessage);
                        }
                    }
                }
                // The flag is cleared on both result and error so the next page selection can poll
                // again.
                dispatchLoading = false;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dispatchLoading = false;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }
        });
    }

    private boolean hasGrabTab() {
        return pageTitles.contains("\u62a2\u5355");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // The line under the tab strip is shown only while the forum page is selected.
        tabBottomLine.setVisibility(View.GONE);
        // Positions shift as tabs come and go, so each case inspects the titles to find which page
        // sits there. Example: with [forum, home, grab, received], page 2 refreshes grab; with
        // [home, grab, received], page 2 calls hideAssignHint for the received page.
        switch (page) {
            // With the forum tab removed, position 0 holds the home page.
            case 0://first tab
                if (pageTitles.contains("\u5708\u5b50")) {
                    forumFragment.loadPostData();
                    tabBottomLine.setVisibility(View.VISIBLE);
                } else {
                    homePageFragment.getEmpDayInfo();
                }
                break;
            case 1:
                // Position 1 is home when the forum tab exists; otherwise it is grab if present,
                // else received.
                final String tabHome = pageTitles.get(1);
                if (tabHome.contains("\u9996\u9875")) {
                    homePageFragment.getEmpDayInfo();
                } else if (tabHome.contains("\u62a2\u5355")) {
                    grabOrderFragment.refreshIfStale();
                } else if (tabHome.contains("\u5f85\u5b8c\u6210")) {
                    hideAssignHint();
                }
                break;
            case 2:
                if (pageTitles.contains("\u5708\u5b50")
                    && pageTitles.contains("\u62a2\u5355")) {
                    grabOrderFragment.refreshIfStale();
                } else {
                    hideAssignHint();
                }
                break;
            // Position 3 exists only with all four tabs, where it holds the received page.
            case 3:
                hideAssignHint();
                break;
        }
        // Every selection, whatever the page, polls for unread dispatched orders.
        checkUnreadAssignment();
    }

    /**
     * remove prompt dot
     */
    private void hideAssignHint() {
        // Clears the unread-dispatch hint: it refreshes the received list, stores "showZhipai" as
        // false and hides the shared red dot view held in AppConfig.
        receivedOrderFragment.autoRefresh();
        ConstantPrefs.putPrefBoolean(getActivity(), "showZhipai", false);
        AppConfig.receiveRedPoint.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Precondition: context must be an Activity, since it is cast to one; any other Context throws
     * ClassCastException.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public void addGrabTab() {
        if (hasGrabTab()) {
            return;
        }
        // Grab goes right after home: index 2 if the forum tab is first, else 1. Example: [forum,
        // home, received] becomes [forum, home, grab, received].
        int index = pageTitles.contains("\u5708\u5b50") ? 2 : 1;
        pageTitles.add(index, "\u62a2\u5355");
        pageFragments.add(index, grabOrderFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    public void removeGrabTab() {
        if (!hasGrabTab()) {
            return;
        }
        // Removes by value from both lists, keeping them parallel; the adapter then re-queries
        // every page because getItemPosition returns POSITION_NONE.
        pageTitles.remove("\u62a2\u5355");
        pageFragments.remove(grabOrderFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    public void refreshGrabTabByTime() {
        // Without both window bounds, the stored "grabOrderScreen" preference decides: "0" removes
        // the grab tab, and any other value adds it.
        if (TextUtils.isEmpty(AppConfig.gosStartTime) || TextUtils.isEmpty(AppConfig.gosEndTime)) {
            if ("0".equals(ConstantPrefs.getPrefString(getActivity(), "grabOrderScreen"))) {
                removeGrabTab();
            } else {
                addGrabTab();
            }
            return;
        }
        // The current time and both bounds are parsed as times of day with this one pattern, so
        // only clock time is compared.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        Date startD;
        Date endD;
        try {
            startD = df.parse(df.format(date));
            endD = df.parse(AppConfig.gosEndTime);
            // The tab is hidden only strictly inside the window. Example: with start 09:00:00 and
            // end 18:00:00, it is removed at 12:30:00 and added at exactly 09:00:00 or 18:00:00. A
            // start later than the end, such as 22:00:00 to 06:00:00, matches no time, so the tab
            // is added.
            if (startD.compareTo(df.parse(AppConfig.gosStartTime)) > 0 && startD.compareTo(endD) < 0) {
                removeGrabTab();
            } else {
                addGrabTab();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setForumTabVisible(boolean isVisible) {
        // Set only when the lists actually change, so the pager is reset only then.
        boolean hasVisible = false;
        if (isVisible) {
            if (!pageTitles.contains("\u5708\u5b50")) {
                // Forum goes first in both lists, shifting every other page right by one.
                pageTitles.add(0, "\u5708\u5b50");
                pageFragments.add(0, forumFragment);
                hasVisible = true;
            }

        } else {
            if (pageTitles.contains("\u5708\u5b50")) {
                pageTitles.remove("\u5708\u5b50");
                pageFragments.remove(forumFragment);
                hasVisible = true;
            }
        }
        if (hasVisible) {
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
            // The listener is detached around the jump to tab 0 so that this selection does not
            // trigger onPageSelected's forum load and dispatch poll.
            viewPager.removeOnPageChangeListener(this);
            tabLayout.setCurrentTab(0);
            viewPager.addOnPageChangeListener(this);
        }
    }

    private void loadForumOpenInfo() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().getForumOpenInfo())
            .subscribe(new ResultSubscriber<ForumOpenInfoBean>(getContext()) {
                @Override
                public void onData(ForumOpenInfoBean data, String message, String code) {
                    // Any isOpen other than 1 removes the forum tab; onFailed does nothing, so a
                    // failed request leaves the tabs as they were.
                    setForumTabVisible(data.isOpen == 1);
                }

                @Override
                public void onFailed(HttpFailedData failed) {

                }
            });
    }

    /**
     * Count, titles and fragments all come from the outer parallel lists by position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {


        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int number = pageFragments.size();
            return number;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each fragment it creates with this id. Keying it on the
            // title keeps each page bound to its fragment when inserts and removals shift
            // positions. Example: after the forum tab is removed, home moves from position 1 to 0
            // but keeps its id.
            return pageTitles.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager re-query every page after a change, since existing
            // pages may have moved.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // Keeps the tab strip's tabs in step with every adapter change.
            super.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered to onRiderStateEvent on the main thread while this fragment is started.
     */
    public static class RiderStateEvent {

        public static final int STATE_ACTIVE = 1;
        public int state;

        public RiderStateEvent(int state) {
            this.state = state;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiderStateEvent(RiderStateEvent event) {
        // Only the first STATE_ACTIVE event clears firstShow; later events and other states change
        // nothing.
        if (event.state == RiderStateEvent.STATE_ACTIVE && firstShow) {
            firstShow = false;
        }
    }
}
