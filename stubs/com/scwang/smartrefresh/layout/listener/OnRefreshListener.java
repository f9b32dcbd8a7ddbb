// Stand-in for SmartRefreshLayout 1.1 com.scwang.smartrefresh.layout.listener.OnRefreshListener (not served).
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when the layout starts a refresh; the caller reloads and then calls finishRefresh.
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
