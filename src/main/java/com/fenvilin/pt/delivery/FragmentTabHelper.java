/*
 * Keeps a list of fragments in one container and switches which one is the current tab. The
 * constructor runs one chained transaction per fragment and commits it, then selects tab 0.
 * setCurrentTab gives the chosen index one transaction call and every other fragment a different
 * one. getCurrentFragment reads the stored index back from the same list.
 */
package com.fenvilin.pt.delivery;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : Fragment的管理类，用来切换Fragment（包括增加和显示）
 * </pre>
 */
public class FragmentTabHelper {
    private de fragmentManager;//Fragment的管理器
    private int containerId;//Fragment的容器
    private ArrayList<Fragment> fragments;//需要管理的Fragment
    /**
     * Index last passed to setCurrentTab. It starts as 0 from the constructor and is never
     * range-checked.
     */
    private int currentTab;

    public FragmentTabHelper(de fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    /**
     * 初始化Fragment，默认显示第一个Fragment
     */
    private void initFragments() {
        for (Fragment fragment : fragments) {
            fragmentManager
                    .gg()
                    .Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(containerId, fragment)
                    .Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(fragment)//add后默认全部隐藏
                    .commit();
        }

        // Selecting tab 0 runs only after every fragment's own transaction has been committed.
        setCurrentTab(0);
    }

    public void setCurrentTab(int tab) {
        //遍历Fragment
        for (int i = 0; i < fragments.size(); i++) {
            // Each fragment gets its own transaction, so a list of n fragments commits n
            // transactions per switch.
            dj transaction = fragmentManager.gg();

            Fragment fragment = fragments.get(i);
            if(i == tab){
                transaction.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(fragment);
            }else{
                transaction.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(fragment);
            }
            transaction.commit();
        }

        // Stored even when tab lies outside the list. In that case no fragment took the matching
        // branch, and getCurrentFragment throws IndexOutOfBoundsException.
        currentTab = tab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }
}
