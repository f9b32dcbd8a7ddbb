/*
 * Shows a list of account transactions from a JSON array, one row per element. Each row shows
 * createDate, transactionType and transactionAccount. The title and amount colours come from the
 * hex strings leftColor and rightColor. setData replaces the array and addData appends to it.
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

import java.text.SimpleDateFormat;

public class PartP242Adapter extends BaseAdapter {

    private JSONArray data;
    private Context mContext;

    public PartP242Adapter(Context context) {
        this.mContext = context;
    }

	public void setData(JSONArray data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current array, so setData must already have been called with a non-null
	 * array.
	 */
	public void addData(JSONArray data) {
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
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
        // Inflates a fresh row on every call and ignores convertView, so no row state carries over
        // between items.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_adatper_p2_4_2_myorder, null);
		TextView title = itemView.findViewById(R.id.textView61);
		TextView time = (TextView) itemView.findViewById(R.id.textView62);
		TextView money = (TextView) itemView.findViewById(R.id.textView50);
		TextView view = (TextView) itemView.findViewById(R.id.shenhe);
		JSONObject obj = data.getJSONObject(position);

		String transactionType = obj.getString("transactionType");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		time.setText(obj.getString("createDate"));
		title.setText(obj.getString("transactionType"));
		money.setText(obj.getString("transactionAccount"));
		title.setTextColor(stringToColor(obj.getString("leftColor")));
		money.setTextColor(stringToColor(obj.getString("rightColor")));
        return itemView;
    }

	/**
	 * Adds "#" to the hex string, so "00AA00" gives green. A null or malformed value falls back to
	 * the grayFontColor resource instead of throwing.
	 */
	private int stringToColor(String color){
		int color_;
		try {
			color_ = Color.parseColor("#".concat(color));
		} catch (Exception e) {
			color_ = ContextCompat.getColor(mContext, R.color.grayFontColor);
		}

		return color_;
	}

}
