package com.pt365.common.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 只有文字、没有图标的 tab
 */
public class CommonTabEntity implements CustomTabEntity {
    private final String title;

    public CommonTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabUnselectedIcon() {
        // 0 means no icon resource. Both icons return 0, so the tab shows text only.
        return 0;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }
}
