/*
 * Binds each record object to a row of three texts: date, type and account. The type and account
 * are tinted from the record's own hex colours, and a colour that does not parse falls back to a
 * gray resource. setCostList swaps in a new array and appendCostList extends the one held, and
 * both trigger a redraw.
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
import android.widget.TextView;

import java.text.SimpleDateFormat;
import android.support.v4.content.ContextCompat;

/**
 * One transaction record per row, from a JSONArray of objects with createDate, transactionType,
 * transactionAccount, leftColor and rightColor.
 */
public class IncomeRecordAdapter extends BaseAdapter {

    private JSONArray costList;
    private Context mContext;

    public IncomeRecordAdapter(Context context) {
       mContext = context;
    }

    public void setCostList(JSONArray costList) {
        this.costList = costList;
        notifyDataSetChanged();
    }

    /**
     * Adds to the array already held, so setCostList must first have been called with a non-null
     * array.
     */
    public void appendCostList(JSONArray costList) {
        this.costList.addAll(costList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (costList != null) {
            return costList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the record's JSONObject itself, not a copy built for the row.
        return costList.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .part_adatper_p2_4_2_myorder, null);
        TextView textView61 = (TextView) convertView.findViewById(R.id.textView61);
        TextView textView62 = (TextView) convertView.findViewById(R.id.textView62);
        TextView textView50 = (TextView) convertView.findViewById(R.id.textView50);
        TextView shenhe = (TextView) convertView.findViewById(R.id.shenhe);
        JSONObject item = costList.getJSONObject(position);
        String transactionType = item.getString("transactionType");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        textView62.setText(item.getString("createDate"));
        textView61.setText(item.getString("transactionType"));
        textView50.setText(item.getString("transactionAccount"));
        // Colour strings are hex digits without '#'. For example, "FF6600" parses as opaque
        // orange, while a missing value or one that already starts with '#' falls back to
        // grayFontColor.
        int lefColor = parseColorOrDefault(item.getString("leftColor"));
        textView61.setTextColor(lefColor);
        int rightColor = parseColorOrDefault(item.getString("rightColor"));
        textView50.setTextColor(rightColor);
        return convertView;
    }

    /**
     * Prefixes '#' and passes the result to Color.parseColor, which takes six or eight hex digits.
     * Any exception, including the one thrown for a malformed string, yields the gray resource
     * colour.
     */
    private int parseColorOrDefault(String color) {
        try {
            return Color.parseColor("#" + color);
        } catch (Exception e) {
            return ContextCompat.getColor(mContext, R.color.grayFontColor);
        }
    }
}
