/*
 * Lists wallet transactions from a JSONArray, inflating a fresh row per entry that shows date,
 * type and amount. Title and amount colours come from hex strings in each entry. stringToColor
 * falls back to a grey resource, read through the owning activity, when a string is missing or
 * invalid.
 */
package com.pt365.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.fenvilin.pt.delivery.R;

/**
 * @des 我的钱包适配器
 */

public class PartP355Adapter extends BaseAdapter {

    private PartActivityP355MyWalletDetal mContext;
    private JSONArray data;

    public PartP355Adapter(PartActivityP355MyWalletDetal context) {
        this.mContext = context;
    }

    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Requires a prior setData call, because data is null until then.
     */
    public void addData(JSONArray data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so no view state carries over
        // between rows.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_adatper_p3_5_5_mywallet, null);
        TextView title = (TextView) itemView.findViewById(R.id.textView61);
        TextView time = (TextView) itemView.findViewById(R.id.textView62);
        TextView money = (TextView) itemView.findViewById(R.id.textView50);
        TextView view = (TextView) itemView.findViewById(R.id.shenhe);

        JSONObject obj = data.getJSONObject(position);
        obj.getString("transactionType");
        time.setText(obj.getString("createDate"));
        title.setText(obj.getString("transactionType"));
        money.setText(obj.getString("transactionAccount"));
        title.setTextColor(stringToColor(obj.getString("leftColor")));
        money.setTextColor(stringToColor(obj.getString("rightColor")));
        return itemView;
    }

    /**
     * Prepends "#" to the entry's hex digits, so "FF8800" becomes "#FF8800". A null string makes
     * concat throw NullPointerException, and unparseable text makes parseColor throw
     * IllegalArgumentException; both fall back to grayFontColor.
     */
    private int stringToColor(String color) {
        int parseColor;
        try {
            parseColor = Color.parseColor("#".concat(color));
        } catch (IllegalArgumentException | NullPointerException e) {
            parseColor = ContextCompat.getColor(mContext, R.color.grayFontColor);
        }
        return parseColor;
    }
}
