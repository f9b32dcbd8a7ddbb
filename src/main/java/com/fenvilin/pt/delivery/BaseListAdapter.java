/*
 * Gives a ListView adapter a backing list. The list size is the item count, each position is its
 * own id, and a null list counts as empty.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ListView Adapter基类
 *
 */
public class BaseListAdapter<T> extends BaseAdapter {
    public Context mContext;
    public List<T> dataList;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null; pass only 0 <= position < getCount().
        return dataList.get(position);
    }

    /**
     * A null list is replaced by a new empty list that the adapter keeps, so items added to the
     * returned list are the ones getCount and getItem see.
     */
    public List<T> getDataList() {
        if (dataList == null) dataList = new ArrayList<>();
        return dataList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return null;
    }
}
