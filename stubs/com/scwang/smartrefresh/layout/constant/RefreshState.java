// Stand-in for SmartRefreshLayout 1.1 com.scwang.smartrefresh.layout.constant.RefreshState (not served).
package com.scwang.smartrefresh.layout.constant;

/**
 * State of a refresh layout: idle, being pulled, or running a refresh or load-more.
 */
public enum RefreshState {
    /**
     * Five states only; the library's enum has more, such as ReleaseToRefresh.
     */
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading
}
