// Stand-in for FlycoTabLayout com.flyco.tablayout.listener.OnTabSelectListener (not served).
package com.flyco.tablayout.listener;

/**
 * Told when a tab is tapped: a new tab, or the current one again.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
