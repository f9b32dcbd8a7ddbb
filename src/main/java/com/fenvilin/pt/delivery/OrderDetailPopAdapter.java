/*
 * Shows label and value pairs in an order-detail popup, one recycled row per item, with content on
 * the left and subPoint on the right. An item with empty content shows the leftLine view;
 * otherwise that view is removed from the layout. A non-empty colour string on an item tints both
 * of its texts.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt365.common.bean.OrderCompleteDetailBean;
import com.pt365.common.view.ImaginaryLine;

import java.util.List;
import android.support.v4.content.ContextCompat;

public class OrderDetailPopAdapter extends BaseAdapter {

    private List<OrderCompleteDetailBean.OrderCompleteItem> itemList;
    private Context mContext;

    public OrderDetailPopAdapter(List<OrderCompleteDetailBean.OrderCompleteItem> itemList, Context context) {
        this.itemList = itemList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailPopHolder holder;
        // Views are looked up once per inflated row and then fetched from the tag on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_pop, null);
            holder = new OrderDetailPopHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailPopHolder) convertView.getTag();
        }

        OrderCompleteDetailBean.OrderCompleteItem item = itemList.get(position);

        // GONE rather than INVISIBLE, so the line takes up no space on rows that have content.
        holder.leftLine.setVisibility(TextUtils.isEmpty(item.content)
                ? View.VISIBLE
                : View.GONE);

        holder.leftText.setText(DensityUtils.valueOrEmpty(item.content));
        holder.rightText.setText(DensityUtils.valueOrEmpty(item.subPoint));
        String color = item.color;
        // A colour is applied only when it is non-empty. Otherwise the text colours stay as they
        // were, which on a recycled row means the previous item's colours. For example, "FF0000"
        // tints both texts red.
        if (!TextUtils.isEmpty(color)) {
            holder.leftText.setTextColor(parseColorOrDefault(color));
            holder.rightText.setTextColor(parseColorOrDefault(color));
        }
        return convertView;
    }

    /**
     * Catches IllegalArgumentException from Color.parseColor. Malformed hex is covered too,
     * because NumberFormatException extends that class, and the fallback is grayFontColor.
     */
    private int parseColorOrDefault(String color) {
        try {
            return Color.parseColor("#" + color);
        } catch (IllegalArgumentException e) {
            return ContextCompat.getColor(mContext, R.color.grayFontColor);
        }
    }

    class OrderDetailPopHolder {
        private ImaginaryLine leftLine;
        private TextView leftText;
        private TextView rightText;

        public OrderDetailPopHolder(View view) {
            leftLine = (ImaginaryLine) view.findViewById(R.id.line_item_orderDetail_leftContent);
            leftText = (TextView) view.findViewById(R.id.txt_item_orderDetail_leftContent);
            rightText = (TextView) view.findViewById(R.id.txt_item_orderDetail_rightContent);
        }
    }
}
