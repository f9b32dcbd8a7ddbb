// Stand-in for SmartRefreshLayout 1.1 com.scwang.smartrefresh.layout.SmartRefreshLayout (not served): a small pull-to-refresh / load-more ViewGroup.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Hosts one content view (its first child from the layout). Pulling the content down past the
 * header height starts a refresh; pulling it up at its end past the footer height, or scrolling it
 * to its end while auto load-more is on, starts a load-more. The listeners are told on the main
 * thread and the screen ends each run with finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private View content;
    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private RefreshState state = RefreshState.None;
    /** Offset of the content: positive shows the header, negative the footer. */
    private int spinner;

    /**
     * Load-more is on from the start here; the library starts with it off and turns it on through
     * setEnableLoadMore or a load-more listener.
     */
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The srl* layout attributes, such as srlEnableLoadMore, are not read here; every setting
     * starts from the field defaults.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed text views serve as header and footer; the library takes RefreshHeader and
        // RefreshFooter views, set in code or from the layout.
        header = createIndicator(context);
        footer = createIndicator(context);
        header.setText("下拉可以刷新");
        footer.setText("上拉加载更多");
    }

    private static TextView createIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setTextColor(0xff666666);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content == null) {
            attachContent();
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /**
     * Reaching the end of the content while scrolling starts the next page by itself.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (content != null && enableAutoLoadMore && canLoadMore() && state == RefreshState.None
                    && !content.canScrollVertically(1) && content.canScrollVertically(-1)) {
                startLoadMore();
            }
        }
    };

    /**
     * The first child from the layout is the content; the header and footer go around it.
     */
    private void attachContent() {
        // The library also takes a header and a footer from the layout's children; here children
        // after the first are never measured or placed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
                break;
            }
        }
        if (content != null && header.getParent() == null) {
            addViewInLayout(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight), true);
            addViewInLayout(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight), true);
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
            // only added around a content: a measured TextView outside a parent has no layout
            // params, and its next setText would fail
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            footer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, spinner, width, spinner + content.getMeasuredHeight());
        }
        header.layout(0, spinner - headerHeight, width, spinner);
        footer.layout(0, height + spinner, width, height + spinner + footerHeight);
    }

    /**
     * The offset jumps without animation; the library animates the header and footer in and out.
     */
    private void moveSpinner(int offset) {
        spinner = offset;
        requestLayout();
        invalidate();
    }

    // ---- touch ----

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    private int dragDirection(float dy) {
        if (state != RefreshState.None || content == null || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && canLoadMore() && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragDirection(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragging == 0) {
                    dragging = dragDirection(dy);
                }
                if (dragging > 0) {
                    int offset = Math.max(0, (int) (dy * DRAG_RATE));
                    state = RefreshState.PullDownToRefresh;
                    header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
                    moveSpinner(offset);
                } else if (dragging < 0) {
                    int offset = Math.min(0, (int) (dy * DRAG_RATE));
                    state = RefreshState.PullUpToLoad;
                    footer.setText(-offset >= footerHeight ? "释放立即加载" : "上拉加载更多");
                    moveSpinner(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int direction = dragging;
                dragging = 0;
                if (direction > 0) {
                    if (spinner >= headerHeight) {
                        state = RefreshState.None;
                        startRefresh(true);
                    } else {
                        reset();
                    }
                } else if (direction < 0) {
                    if (-spinner >= footerHeight) {
                        state = RefreshState.None;
                        startLoadMore();
                    } else {
                        reset();
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- runs ----

    private void reset() {
        state = RefreshState.None;
        header.setText("下拉可以刷新");
        footer.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        moveSpinner(0);
    }

    private boolean startRefresh(boolean notify) {
        if (state != RefreshState.None) {
            return false;
        }
        state = RefreshState.Refreshing;
        header.setText("正在刷新...");
        moveSpinner(headerHeight);
        if (notify && refreshListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (state == RefreshState.Refreshing && refreshListener != null) {
                        refreshListener.onRefresh(SmartRefreshLayout.this);
                    }
                }
            });
        }
        return true;
    }

    private void startLoadMore() {
        if (state != RefreshState.None || !canLoadMore()) {
            return;
        }
        state = RefreshState.Loading;
        footer.setText("正在加载...");
        moveSpinner(-footerHeight);
        if (loadMoreListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (state == RefreshState.Loading && loadMoreListener != null) {
                        loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.refreshListener = listener;
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /**
     * Ends a refresh after the given delay in ms. A refresh reloads from the first page, so it
     * also clears the no-more-data mark left by finishLoadMoreWithNoMoreData.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    header.setText("刷新完成");
                    noMoreData = false;
                    reset();
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            reset();
        }
        return this;
    }

    /**
     * Ends the load-more and marks that there is no further page; pulling up only shows the
     * message until the next refresh.
     */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (state == RefreshState.Loading) {
            reset();
        } else {
            footer.setText("没有更多数据了");
        }
        return this;
    }

    /**
     * Sets or clears the no-more-data mark; the footer shows the matching text.
     */
    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    /**
     * Shows the refreshing header and calls the refresh listener.
     */
    @Override
    public boolean autoRefresh() {
        return startRefresh(true);
    }

    /**
     * Shows the refreshing header only; the caller loads by itself.
     */
    @Override
    public boolean autoRefreshAnimationOnly() {
        return startRefresh(false);
    }

    @Override
    public RefreshState getState() {
        return state;
    }
}
