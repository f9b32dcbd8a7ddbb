package com.pt365.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 + 上拉加载更多：包着一个 ListView 的 SwipeRefreshLayout。列表滚到最后一行时
 * 调用 OnLoadListener.onLoad()，setLoading(true/false) 显示 / 去掉列表底部的“加载中”。
 */
public class RefreshAndLoadListView extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView listView;
    private View footerView;
    private OnLoadListener onLoadListener;
    private boolean loading;

    public RefreshAndLoadListView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        footerView = footer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children from XML are not attached yet in the constructor, so the ListView is looked up
        // on the first layout.
        if (listView == null) {
            findListView();
        }
    }

    private void findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the first ListView child is used, and any OnScrollListener it already had is
            // replaced.
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (canLoad(firstVisibleItem, visibleItemCount, totalItemCount)) {
                            // Set before onLoad so later onScroll calls in the same scroll don't
                            // load again. The owner must call setLoading(false) when loading ends,
                            // or no further load happens.
                            setLoading(true);
                            onLoadListener.onLoad();
                        }
                    }
                });
                return;
            }
        }
    }

    /** The last row is on screen, the list fills more than the screen and nothing is loading. */
    private boolean canLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount > visibleItemCount keeps a list that fits on screen from loading.
        // isRefreshing() keeps a pull-down refresh and a load from overlapping.
        return onLoadListener != null && !loading && !isRefreshing()
                && totalItemCount > visibleItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (listView == null) {
            // setLoading can come before the first layout; with no list found yet, only the flag
            // is kept.
            findListView();
        }
        if (listView == null) {
            return;
        }
        if (loading) {
            // Repeated setLoading(true) calls add the footer only once.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView, null, false);
            }
        } else if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }
}
