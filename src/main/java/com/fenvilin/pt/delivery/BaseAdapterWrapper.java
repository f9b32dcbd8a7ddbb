package com.fenvilin.pt.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter base over a list of T: subclasses create the holder (createHolder) and bind
 * one item to it (handleItemView).
 */
public abstract class BaseAdapterWrapper<T, H extends BaseHolder> extends RecyclerView.Adapter<H> {

    protected Context mContext;
    /**
     * getDataList hands out this list itself. Changes to it do not notify the adapter, so a notify
     * call must follow them.
     */
    protected List<T> dataList = new ArrayList<>();

    public BaseAdapterWrapper(Context context) {
        mContext = context;
    }

    public abstract H createHolder(ViewGroup parent, int viewType);

    public abstract void handleItemView(H holder, T itemData, int position);

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // position must lie within dataList; if the list changes without a notify, get can throw.
        handleItemView(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
