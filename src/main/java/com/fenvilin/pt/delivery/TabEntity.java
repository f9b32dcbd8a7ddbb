/*
 * Supplies a tab's title and two drawable resource ids, one for each selection state.
 */
package com.fenvilin.pt.delivery;

import android.support.annotation.DrawableRes;

public interface TabEntity {
    //获取tab显示的文字
    String getTabTitle();
    //获取Tab未选中时的图标id
    @DrawableRes
    int getTabUnselectedIcon();
    //获取Tab选中时的图标id
    @DrawableRes
    int getTabSelectedIcon();
}
