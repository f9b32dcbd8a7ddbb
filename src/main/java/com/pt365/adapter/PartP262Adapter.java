package com.pt365.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the achievement detail screen (P2.6.2). The screen binds no records to it yet,
 * so the list stays empty; a row shows one record line.
 */
public class PartP262Adapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The constructor and getters never add to this list, so getCount() stays 0.
     */
    private final List<String> records = new ArrayList<>();

    public PartP262Adapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; otherwise a new one is built on the
        // activity.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setText(records.get(position));
        return row;
    }
}
