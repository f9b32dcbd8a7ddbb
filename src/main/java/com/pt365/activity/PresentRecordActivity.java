/*
 * Shows a record screen with five swipeable pages, each a PresentRecordFragment built with its own
 * code string, under a tab strip. onCreate inflates the layout, sets the title, finds the tab
 * layout and pager, then builds the fragments and attaches the adapter. The tabTitles array and
 * the fragments list are matched by index: the adapter takes each page's content from the list and
 * its title from the array. Selecting a page in the pager also selects the tab at the same index,
 * and refreshFragment maps a position back to the matching fragment field to call onVisible.
 */
package com.pt365.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pt365.fragment.PresentRecordFragment;
import com.fenvilin.pt.delivery.BaseActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class PresentRecordActivity extends BaseActivity  {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Order must match the fragment list built in initFragments, because getPageTitle and getItem
     * use the same position; both hold five entries.
     */
    private String[] tabTitles = {"待审核", "付款中", "已成功", "待核对", "未通过"};

    private PresentRecordFragment pendingReviewFragment ;  // 待审核
    private PresentRecordFragment payingFragment;    // 付款中
    private PresentRecordFragment succeededFragment ; // 已成功
    private PresentRecordFragment pendingCheckFragment; // 待核对
    private PresentRecordFragment rejectedFragment;  // 未通过


    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_activity_present_record);

        initTitle_V2("提现记录");
        tabLayout = findViewById(R.id.tabLayout_main);
        viewPager = findViewById(R.id.viewpage);


        // initFragments has to run first: initViewPager hands the fragments list to the adapter,
        // and a null list would fail in getCount.
        initFragments();
        initViewPager();
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {

        // Creation order does not matter; the add calls below decide which tab each fragment lands
        // on, so a new page needs a title at the same index.
        pendingReviewFragment = new PresentRecordFragment("2401");
        payingFragment = new PresentRecordFragment("2405");
        succeededFragment = new PresentRecordFragment("2402");
        pendingCheckFragment = new PresentRecordFragment("2404");
        rejectedFragment = new PresentRecordFragment("2403");


        fragments = new ArrayList<>();
        fragments.add(pendingReviewFragment);
        fragments.add(payingFragment);
        fragments.add(succeededFragment);
        fragments.add(pendingCheckFragment);
        fragments.add(rejectedFragment);

    }

    /**
     * 初始化 Tablayout 和 Viewpage
     */
    private void initViewPager() {
        // The adapter is set before setupWithViewPager, which builds one tab per page from the
        // adapter's page titles.
        viewPager.setAdapter(new PresentRecordPagerAdapter(getSupportFragmentManager(), tabTitles, fragments));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position comes from the same adapter that produced the tabs, so getTabAt
                // finds a tab for every page index from 0 to 4.
                tabLayout.getTabAt(position).select();

            }

        });
    }


    /**
     * Maps a page position to the fragment field added at the same index, so position 2 refreshes
     * succeededFragment; positions outside 0 to 4 match no case and do nothing.
     */
    private void refreshFragment(int position) {


        switch (position) {
            case 0:
                // A null field or any exception from onVisible is swallowed, so a failed refresh leaves
                // the page as it was without reporting anything.
                try {
                    if (pendingReviewFragment != null) {
                        pendingReviewFragment.onVisible();
                    }
                } catch (Exception e) {
                }

                break;
            case 1:
                try {
                    if (payingFragment != null) {
                        payingFragment.onVisible();
                    }
                } catch (Exception e) {

                }

                break;
            case 2:

                try {
                    if (succeededFragment != null) {
                        succeededFragment.onVisible();
                    }
                } catch (Exception e) {

                }

                break;
            case 3:
                try {
                    if (pendingCheckFragment != null) {
                        pendingCheckFragment.onVisible();
                    }
                } catch (Exception e) {

                }
                break;
            case 4:

                try {
                    if (rejectedFragment != null) {
                        rejectedFragment.onVisible();
                    }
                } catch (Exception e) {

                }

                break;
        }
    }


    /**
     * Non-static inner class that keeps the caller's array and list references and returns the
     * same pre-built fragment each time a position is requested.
     */
    class PresentRecordPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitles;
        private List<Fragment> fragments;

        PresentRecordPagerAdapter(FragmentManager fm, String[] tabTitles, List<Fragment> fragments) {
            super(fm);
            this.tabTitles = tabTitles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the list alone, so tabTitles must hold at least as many
            // entries or getPageTitle goes past its end.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
