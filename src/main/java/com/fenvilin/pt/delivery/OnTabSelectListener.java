/*
 * Callback pair receiving a tab position, one for selection and one for reselection.
 */
package com.fenvilin.pt.delivery;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
