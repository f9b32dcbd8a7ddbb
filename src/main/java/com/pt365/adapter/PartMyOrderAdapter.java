/*
 * Lists cost entries from a JSON array, each row showing content and subPoint colored by leftColor
 * and rightColor, with the divider hidden on the last row. setData replaces the array and addData
 * appends to it, both refreshing the list; addData needs setData to have been called first. A new
 * row is inflated for every position.
 */
package com.pt365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvilin.pt.delivery.R;

public class PartMyOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, since setData stores the given array itself.
     */
    private JSONArray data;
    private LayoutInflater layoutInflater;

    public PartMyOrderAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(JSONArray data) {
        // Appends into the stored array, so the array the caller passed to setData grows too.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so the divider never needs
        // to be reset to visible.
        View view = layoutInflater.inflate(R.layout.item_myorder_cost, parent, false);
        TextView tv1 = (TextView) view.findViewById(R.id.text1);
        TextView tv2 = (TextView) view.findViewById(R.id.text2);
        TextView line = (TextView) view.findViewById(R.id.line);

        JSONObject obj = data.getJSONObject(position);

        tv1.setText(obj.getString("content"));
        tv2.setText(obj.getString("subPoint"));

        // A missing color gives a null string, which stringToColor maps to the default gray.
        tv1.setTextColor(stringToColor(obj.getString("leftColor")));
        tv2.setTextColor(stringToColor(obj.getString("rightColor")));

        // Only the final position hides the divider, e.g. index 4 when there are 5 entries.
        if (position == data.size() - 1) {
            line.setVisibility(View.GONE);
        }

        return view;
    }

    private int stringToColor(String color) {
        int textColor;
        // Null is checked first because "#".concat(null) throws NullPointerException, which the
        // catch below does not handle.
        if (color == null) {
            return ContextCompat.getColor(context, R.color.grayFontColor);
        }
        try {
            textColor = Color.parseColor("#".concat(color));
        } catch (IllegalArgumentException e) {
            textColor = ContextCompat.getColor(context, R.color.grayFontColor);
        }
        return textColor;
    }
}
