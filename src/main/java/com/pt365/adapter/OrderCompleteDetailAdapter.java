/*
 * Binds a short list of detail items to two-column rows, content on the left and points on the
 * right. One color value, when present, tints both columns, and values that do not parse fall back
 * to a gray resource. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.pt365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt365.common.bean.OrderCompleteDetailBean;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * 服务完成情况详情 点击悬浮窗，显示少量的包含详情的列表的 adapter
 */
public class OrderCompleteDetailAdapter extends BaseAdapter{

    /**
     * Held by reference; getCount treats null as empty while getItem and getView assume a non-null
     * list.
     */
    private List<OrderCompleteDetailBean.OrderCompleteItem> list_adapter;
    private Context mContext;

    public OrderCompleteDetailAdapter(List<OrderCompleteDetailBean.OrderCompleteItem> list_adapter, Context mContext) {
        this.list_adapter = list_adapter;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list_adapter == null ? 0 : list_adapter.size();
    }

    @Override
    public Object getItem(int position) {
        return list_adapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (null == convertView){
            // Inflated with a null root, so the row root's layout_* attributes are not used.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_pop,null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        OrderCompleteDetailBean.OrderCompleteItem orderCompleteItem = list_adapter.get(position);

        mHolder.txt_item_orderDetail_leftContent.setText(Util.handleString(orderCompleteItem.content));
        mHolder.txt_item_orderDetail_rightContent.setText(Util.handleString(orderCompleteItem.subPoint));

        // The raw color, not a handled copy; when it is null or empty no color is set, so a
        // recycled row keeps the colors from its last bind.
        String color = orderCompleteItem.color;
        if (!TextUtils.isEmpty(color)){
            mHolder.txt_item_orderDetail_leftContent.setTextColor(stringToColor(color));
            mHolder.txt_item_orderDetail_rightContent.setTextColor(stringToColor(color));
        }


        return convertView;
    }

    /**
     * Called only with a non-empty color, which the concat below needs; e.g. "999999" becomes
     * #999999, and any value parseColor rejects gives the gray resource.
     */
    private int stringToColor(String color) {
        int textColor;
        try {
            textColor = Color.parseColor("#".concat(color));
        } catch (IllegalArgumentException e) {
            //颜色表达式不正确，则取默认灰色
            textColor = ContextCompat.getColor(mContext,R.color.grayFontColor);
        }
        return textColor;
    }

    /**
     * Caches the two TextViews found once per inflated row.
     */
    private class ViewHolder{
        private TextView txt_item_orderDetail_leftContent,txt_item_orderDetail_rightContent;

        public ViewHolder(View itemView) {
            txt_item_orderDetail_leftContent = itemView.findViewById(R.id.txt_item_orderDetail_leftContent);
            txt_item_orderDetail_rightContent = itemView.findViewById(R.id.txt_item_orderDetail_rightContent);
        }
    }
}
