package com.pt365.fragment;

import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pt365.common.BaseFragment;
import com.pt365.common.bean.DispatchBean;
import com.pt365.common.bean.SqOrderListBean;
import android.support.annotation.Nullable;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.OrderErrorDialog;
import com.fenvilin.pt.delivery.ConstantPrefs;
import io.reactivex.disposables.Disposable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SheQuFragment extends BaseFragment {
    private View mView;
    private Context mContext;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] tabTitles = {"首页", "抢单", "待完成"};//Tab的title
    public List<Fragment> fragments; //fragments集合

    public SheQuGrabOrderFragment grabOrderFragment;
    public SheQuReceivedOrderListFragment  receivedOrderFragment;
    public SheQuHomePageFragment homePageFragment;

    private SheQuPagerAdapter pagerAdapter;
    private boolean requesting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rider_shequ, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup runs whether or not there is saved state.
        // 初始化控件
        initViews();

        // ViewPager的适配器
        initFragments();

        // 绑定TabLayout与ViewPager
        setupTabs();

        adjustTabStripPadding(getActivity(), tabLayout);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tabLayout = (TabLayout) mView.findViewById(R.id.tabLayout_main);
        viewPager = (ViewPager) mView.findViewById(R.id.pager_main);
        // A limit of 3 keeps all three pages alive, so the grab and received fragments keep their
        // state and can be called directly.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 初始化ViewPager的适配器
     */
    private void initFragments() {
        // Fragments already held by the child manager are reused, first by tag and then by type.
        // This stops new instances from duplicating restored ones.
        grabOrderFragment = (SheQuGrabOrderFragment)this.getChildFragmentManager().findFragmentByTag("grabOrderFragment");
        receivedOrderFragment = (SheQuReceivedOrderListFragment)this.getChildFragmentManager().findFragmentByTag("receivedOrderListFragment");
        homePageFragment = (SheQuHomePageFragment)this.getChildFragmentManager().findFragmentByTag("homePageFragment");
        List<Fragment> existing = this.getChildFragmentManager().getFragments();
        if (existing.size() > 0) {
            for (Fragment fragment : existing) {
                if (fragment instanceof SheQuGrabOrderFragment) {
                    grabOrderFragment = (SheQuGrabOrderFragment) fragment;
                } else if (fragment instanceof SheQuReceivedOrderListFragment) {
                    receivedOrderFragment = (SheQuReceivedOrderListFragment) fragment;
                } else if (fragment instanceof SheQuHomePageFragment) {
                    homePageFragment = (SheQuHomePageFragment) fragment;
                }
            }
        }

        if (grabOrderFragment == null)
            grabOrderFragment = new SheQuGrabOrderFragment();

        if (receivedOrderFragment == null)
            receivedOrderFragment = new SheQuReceivedOrderListFragment();

        if (homePageFragment == null)
            homePageFragment = new SheQuHomePageFragment();

        // Page order here must match tabTitles: home, grab, received.
        if (fragments == null)
            fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(homePageFragment);
        fragments.add(grabOrderFragment);
        fragments.add(receivedOrderFragment);

        // The adapter is created once. Later calls only notify it, which rebuilds the pages from
        // the refreshed list.
        if (pagerAdapter == null) {
            pagerAdapter = new SheQuPagerAdapter(getChildFragmentManager(), tabTitles);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    public void updateGrabOrder(SqOrderListBean.DataBean grabOrderData) {
        grabOrderFragment.addOrder(grabOrderData);
    }

    public void filterGrabOrders(String orderCode) {
        grabOrderFragment.refreshOrderItem(orderCode);
    }

    public void sortGrabOrders(String orderCode) {
        grabOrderFragment.removeOrder(orderCode);
    }


    /**
     * 设置TabLayout相关信息
     */
    private void setupTabs() {
        //ViewPager和TabLayout绑定
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Index 1 holds a different page depending on tabTitles[1]. When it reads "待完成",
                // the grab tab has been removed and index 1 is the received-order list.
                int position = tab.getPosition();
                switch (position) {
                    case 1:
                        if (tabTitles[1].equals("待完成")) {
                            receivedOrderFragment.autoRefresh();
                            ConstantPrefs.putPrefBoolean(getActivity(), "showZhipai", false);
                            AppConfig.receiveRedPoint.setVisibility(View.GONE);
                        } else {
                            grabOrderFragment.refreshIfStale();
                        }
                        break;
                    case 2:
                        receivedOrderFragment.autoRefresh();
                        ConstantPrefs.putPrefBoolean(getActivity(), "showZhipai", false);
                        AppConfig.receiveRedPoint.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                checkUnreadOrders();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 调整TabLayout每个Tab之间的分割情况
     */
    public static void adjustTabStripPadding(final Context context, final TabLayout tabs) {
        // This is posted so it runs after setupWithViewPager has created the tab views in the
        // strip.
        tabs.post(new Runnable() {
            @Override public void run() {
                //拿到tabLayout的mTabStrip属性
                Class<?> tabLayoutClass = tabs.getClass();
                Field tabStripField;
                try {
                    tabStripField = tabLayoutClass.getDeclaredField("mTabStrip");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    tabStripField = null;
                }
                if (tabStripField == null) {
                    return;
                }
                tabStripField.setAccessible(true);
                LinearLayout tabStrip1 = null;
                try {
                    tabStrip1 = (LinearLayout) tabStripField.get(tabs);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (tabStrip1 == null) {
                    return;
                }
                // The margin is 20dp converted to pixels; for example, density 3.0 gives 60px on
                // each side of every tab.
                int tabHorizontalMargin = (int) (1 * (getDisplayMetrics(context).density * 20));
                int tabHorizontalMargin1 = (int) (1 * (getDisplayMetrics(context).density * 20));
                for (int i = 0; i < tabStrip1.getChildCount(); i++) {
                    View tabView = tabStrip1.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);

                    // A width of 0 with weight 1 gives every tab an equal share of the strip's
                    // width.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    layoutParams.leftMargin = tabHorizontalMargin;
                    layoutParams.rightMargin = tabHorizontalMargin1;

                    tabView.setLayoutParams(layoutParams);
                    tabView.invalidate();
                }
            }
        });
    }


    class SheQuPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is the same array as the outer tabTitles, not a copy. addGrabTab and removeGrabTab
         * rewrite element 1, and getPageTitle picks that change up.
         */
        private String[] tabTitles;
        SheQuPagerAdapter(FragmentManager fragmentManager, String[] tabTitles) {
            super(fragmentManager);
            this.tabTitles = tabTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page. Without
         * it, inserting or removing the grab tab at index 1 would leave the old fragments showing
         * at shifted positions.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Only one dispatch-info request runs at a time. The flag is cleared after any response is
     * handled and on error, so a later tab switch can query again.
     */
    private void checkUnreadOrders() {
        if (requesting) {
            return;
        }
        requesting = true;
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getDispatchInfo()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable handle) {}

            @Override
            public void onNext(Object object) {
                this.handleDispatch((DispatchBean)object);
            }

            public void handleDispatch(DispatchBean dispatchBean) {
                if (100 == dispatchBean.errorcode) {
                    if (dispatchBean.data != null) {
                        // A value of "1" means an assigned order is still unread. The received
                        // list is refreshed before the dialog shows that order's id and message.
                        if ("1".equals(dispatchBean.data.unreadAssignmentOrder)) {
                            receivedOrderFragment.autoRefresh();
                            OrderErrorDialog.showErrorDialog(getActivity(), dispatchBean.data.unreadAssignmentOrderid, dispatchBean.data.unreadAssignmentOrderMessage);
                        }
                    }
                }

                // This is reset whatever the errorcode, so a non-100 reply does not block later
                // checks.
                requesting = false;
            }

            @Override
            public void onError(Throwable e) {
                requesting = false;
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * The context must be an Activity, or the cast throws.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics screenMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        return screenMetrics;
    }

    /**
     * The title at index 1 marks whether the grab fragment is in the list, which makes repeated
     * calls no-ops. The title, the fragments list and the adapter must change together.
     */
    public void addGrabTab() {
        if (tabTitles[1].equals("抢单")) {
            return;
        }
        tabTitles[1] = "抢单";
        fragments.add(1, grabOrderFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    public void removeGrabTab() {
        if (tabTitles[1].equals("待完成")) {
            return;
        }
        tabTitles[1] = "待完成";
        // Removing index 1 shifts the received-order list from 2 to 1, matching the title just
        // set.
        fragments.remove(1);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * With no time window configured, the "grabOrderScreen" pref decides: "0" hides the grab tab
     * and any other value shows it.
     */
    public void refreshGrabTab() {
        if (TextUtils.isEmpty(AppConfig.gosStartTime) || TextUtils.isEmpty(AppConfig.gosEndTime)) {
            if ("0".equals(ConstantPrefs.getPrefString(getActivity(), "grabOrderScreen"))) {
                removeGrabTab();
            } else {
                addGrabTab();
            }
            return;
        }

        // Formatting and re-parsing with "HH:mm:ss" strips the date, so all three values are times
        // of day and compare directly.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        Date now = new Date(System.currentTimeMillis());
        try {
            Date now0 = df.parse(df.format(now));
            Date end0 = df.parse(AppConfig.gosEndTime);
            Date start0 = df.parse(AppConfig.gosStartTime);
            // The bounds are exclusive. Strictly inside the window, the grab tab is hidden; at or
            // outside either bound, it is shown. A parse failure leaves the tabs unchanged.
            if (now0.compareTo(start0) > 0 && now0.compareTo(end0) < 0) {
                removeGrabTab();
            } else {
                addGrabTab();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
