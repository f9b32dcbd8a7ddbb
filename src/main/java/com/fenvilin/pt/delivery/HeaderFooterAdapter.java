/*
 * Wraps another RecyclerView adapter, putting header rows before its items and footer rows after
 * them, and gives each header or footer its own view type. Positions fall into three bands:
 * headers first, then the inner items shifted by the header count, then footers. View-type lookup,
 * holder creation and binding all use this same mapping. Headers are inflated from a layout and
 * bound by the subclass, while footers are ready-made views shown as they are. In grid and
 * staggered layouts, headers and footers span the full row.
 */
package com.fenvilin.pt.delivery;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView header footer adapter
 */

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's view type is this offset plus its index when it was added; for example, the third
     * header added gets 1000002.
     */
    private static final int HEADER_ID_OFFSET = 1000000;

    private static final int FOOTER_ID_OFFSET = HEADER_ID_OFFSET * 2;

    /**
     * Each value is a one-entry map from a layout resource id to the data bound to that header.
     */
    private SparseArrayCompat<SparseArrayCompat> headerViews = new SparseArrayCompat<>();

    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    protected RecyclerView.Adapter innerAdapter;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    private int getInnerItemCount() {
        return innerAdapter != null ? innerAdapter.getItemCount() : 0;
    }

    public boolean isHeaderPosition(int position) {
        return getHeaderViewCount() > position;
    }

    public boolean isFooterPosition(int position) {
        return position >= getHeaderViewCount() + getInnerItemCount();
    }

    public void addHeaderView(int ViewId, Object data) {
        SparseArrayCompat elem = new SparseArrayCompat();
        elem.put(ViewId, data);
        // The key comes from the current size, so headers keep the order in which they were added.
        headerViews.put(HEADER_ID_OFFSET + headerViews.size(), elem);
    }

    public void setHeaderView(int ViewId, Object data) {
        boolean handled = false;
        // The loop has no early exit, so every header with this layout id gets the new data. A new
        // header is added only when none matched.
        for (int i = 0; i < headerViews.size(); ++i) {
            SparseArrayCompat elem = headerViews.valueAt(i);
            int viewId = elem.keyAt(0);
            if (ViewId == viewId) {
                elem.setValueAt(0, data);
                handled = true;
            }
        }
        if (!handled) {
            addHeaderView(ViewId, data);
        }
    }

    public void setHeaderViewAt(int position, int ViewId, Object data) {
        // Replacing an entry keeps its existing key, so the header keeps its view type. A position
        // past the end appends the header at the end, not at that position.
        if (headerViews.size() > position) {
            SparseArrayCompat elem = new SparseArrayCompat();
            elem.put(ViewId, data);
            headerViews.setValueAt(position, elem);
        } else if (headerViews.size() == position) {
            addHeaderView(ViewId, data);
        } else {
            addHeaderView(ViewId, data);
        }
    }

    public void addFooterView(View view) {
        // Footer view types start at 2000000; for example, the first footer added gets 2000000.
        footerViews.put(FOOTER_ID_OFFSET + footerViews.size(), view);
    }

    public void clearHeaderViews() {
        headerViews.clear();
    }

    public void clearFooterViews() {
        footerViews.clear();
    }

    public void setFooterView(View view) {
        clearFooterViews();
        addFooterView(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Example with 2 headers, 5 inner items and 1 footer: positions 0 and 1 give types
            // 1000000 and 1000001, positions 2 to 6 map to inner positions 0 to 4, and position 7
            // gives footer type 2000000.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderViewCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            // The stored layout id is inflated fresh because no convert view is passed. Position
            // -1 is used because the holder is not tied to a row yet.
            CommonViewHolder baseViewHolder = CommonViewHolder.create(parent.getContext(), null, parent, headerViews.get(viewType).keyAt(0), -1);
            return baseViewHolder;
        }
        if (footerViews.get(viewType) != null) {
            // The stored footer View instance itself becomes the item view.
            CommonViewHolder baseViewHolder = new CommonViewHolder(parent.getContext(), footerViews.get(viewType));
            return baseViewHolder;
        }
        RecyclerView.ViewHolder oriViewHolder = innerAdapter.onCreateViewHolder(parent, viewType);
        return oriViewHolder;
    }

    public abstract void onBindHeaderViewHolder(CommonViewHolder baseViewHolder, int position, int viewId, Object item);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The header's view type is its key in headerViews, and that entry's single pair gives
            // the layout id and data handed to the subclass.
            int ViewId = headerViews.get(getItemViewType(position)).keyAt(0);
            onBindHeaderViewHolder((CommonViewHolder) holder, position, ViewId, headerViews.get(getItemViewType(position)).get(ViewId));
            return;
        }
        // Footers need no binding because their view is already complete.
        if (isFooterPosition(position)) {
            // 由全部填充父控件宽度处理
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getInnerItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (innerAdapter != null) innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The earlier lookup is kept so inner items keep the span sizes they had before
            // wrapping.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // header or footer
                    int viewType = getItemViewType(position);
                    // Headers and footers take the whole row; for example, 3 spans in a 3-column
                    // grid.
                    if (headerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (footerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (originalLookup != null) {
                        return originalLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Staggered grids have no span lookup, so header and footer rows are marked full span here
        // when they attach.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                params.setFullSpan(true);
            }
        }
    }
}
