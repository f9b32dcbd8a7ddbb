// Stand-in for SmartRefreshLayout 1.1 com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (not served).
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when the layout starts loading the next page; the caller loads and then calls finishLoadMore.
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
