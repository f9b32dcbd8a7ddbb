/*
 * Shows one block per cost group held in a JSONArray. Each group's content and subPoint arrays
 * expand into nested label and value rows inside that block, and the divider under the final block
 * is hidden. setCostList replaces the array and appendCostList extends it, and both make the list
 * redraw.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

public class CostAdapter extends BaseAdapter{

    /**
     * Null until setCostList is called, and getCount then reports zero rows. Each element must be
     * an object holding content and subPoint arrays.
     */
    private JSONArray costList;
    private Context context;
    private LayoutInflater inflater;

    public CostAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCostList(JSONArray costList){
        this.costList = costList;
        notifyDataSetChanged();
    }

    /**
     * Adds to the array already held, so setCostList must first have been given a non-null array.
     * The entries go into that same JSONArray instance, the one the caller passed to setCostList.
     */
    public void appendCostList(JSONArray costList){
        this.costList.addAll(costList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (costList != null) {
            return costList.size();
        }else {
            return 0;
        }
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
        // A fresh row is inflated on every call instead of reusing convertView. The nested rows
        // added below therefore never pile up on a recycled view, and the divider always starts
        // out visible.
        convertView = inflater.inflate(R.layout.item_myorder_cost, parent, false);
        LinearLayout linear = (LinearLayout)convertView.findViewById(R.id.linely);

        View line = (View)convertView.findViewById(R.id.line);
        JSONObject costItem = costList.getJSONObject(position);
        JSONArray content = costItem.getJSONArray("content");
        JSONArray subPoint = costItem.getJSONArray("subPoint");

        // One row per content / subPoint pair
        for(int i = 0;i <content.size();i++){
            // subPoint needs at least as many entries as content, because index i is read from
            // both. For example, a content of 3 entries with a subPoint of 2 fails on the third
            // row.
            View itemview = LayoutInflater.from(context).inflate(R.layout.item_myorder_more, linear, false);
            ((TextView)itemview.findViewById(R.id.text1)).setText(content.get(i).toString());
            ((TextView)itemview.findViewById(R.id.text2)).setText(subPoint.get(i).toString());
            linear.addView(itemview);
        }

        if(position == costList.size() - 1){
            line.setVisibility(View.GONE);
        }

        return convertView;
    }

    private int parseColorOrDefault(String color) {
        try {
            return Color.parseColor("#" + color);
        } catch (IllegalArgumentException e) {
            return ContextCompat.getColor(context, R.color.grayFontColor);
        }
    }
}
