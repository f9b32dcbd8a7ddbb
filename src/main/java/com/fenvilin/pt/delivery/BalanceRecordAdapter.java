/*
 * Binds a JSON array of balance records to list rows, each showing the operation time, the trade
 * text and an amount whose sign and color come from tradeFlag. setRecordList replaces the array
 * and appendRecords adds to it, and both then tell the list to redraw. The array starts null, so
 * setRecordList has to be called before appendRecords.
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

public class BalanceRecordAdapter extends BaseAdapter {
    private JSONArray recordList;
    private Context mContext;

    public BalanceRecordAdapter(Context context) {
        mContext = context;
    }

    public void setRecordList(JSONArray list) {
        recordList = list;
        notifyDataSetChanged();
    }

    public void appendRecords(JSONArray addList) {
        recordList.addAll(addList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until a list is set this reports zero rows, so the list view never calls getView or
        // getItem on a null array.
        if (null != recordList) {
            return recordList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return recordList.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A fresh row is inflated on every call and convertView is not reused, so no state carries
        // over from an earlier row.
        View view = inflater.inflate(R.layout.part_adatper_p2_4_2_myorder, null);
                TextView shenhe = (TextView) view
                        .findViewById(R.id.textView61);
                TextView title = (TextView) view.findViewById(R.id.textView62);
                TextView money = (TextView) view.findViewById(R.id.textView50);
        TextView status = (TextView) view.findViewById(R.id.shenhe);
        final JSONObject record = recordList.getJSONObject(position);
        String tradeFlag = record.getString("tradeFlag");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        title.setText(record.getString("operateTime"));
        shenhe.setText(record.getString("tradeText"));
        // Only tradeFlag "1" counts as income: account "20.00" shows "+20.00" in orange. Any other
        // flag, including a missing one, shows "-20.00" in the main font color. The account string
        // is shown as received.
        if ("1".equals(tradeFlag)) {
            shenhe.setTextColor(mContext.getResources().getColor(R.color.orangeFontColor));
            money.setTextColor(mContext.getResources().getColor(R.color.orangeFontColor));
            money.setText("+" + record.getString("account"));
        } else {
            shenhe.setTextColor(mContext.getResources().getColor(R.color.mainFontColor));
            money.setTextColor(mContext.getResources().getColor(R.color.mainFontColor));
            money.setText("-" + record.getString("account"));
        }

        return view;
    }

    private int parseColorOrDefault(String color) {
        try {
            // The "#" is prepended to bare hex digits, so "FF8800" parses as "#FF8800". Any
            // failure, including a null argument, falls back to the gray font color.
            return Color.parseColor("#".concat(color));
        } catch (Exception e) {
            return ContextCompat.getColor(mContext, R.color.grayFontColor);
        }
    }

}
