/*
 * Binds each timeline entry of a completed order to a recycled row with title, description and
 * detail texts and an optional appeal button. The title and detail are tinted from the entry's
 * left and right hex colours, and the button background takes the right colour. Tapping the button
 * starts one of two activities for result on the host activity. The intent carries the order id
 * and flag set through setOrderId and setOrderFlag, plus the row position so the host can find the
 * entry when the result returns.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt365.activity.ChangeAppealActivity;
import android.app.Activity;
import com.pt365.activity.ReportAbnormalActiviy;
import com.pt365.common.bean.OrderCompleteDetailBean;

import java.util.List;
import android.support.v4.content.ContextCompat;

/**
 * Lists the timeline entries of a completed order. A row may carry an appeal button, and tapping
 * it starts an activity for result on the host activity.
 */
public class OrderCompleteAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and handed out by getOrderTimeList. A null list shows no rows.
     */
    private List<OrderCompleteDetailBean.OrderTimeBean> orderTimeList;
    /**
     * orderFlag and orderId are read when the button is tapped, not when the row is bound. Setting
     * them after the list is already shown still reaches the activity that gets launched.
     */
    private String orderFlag;
    private String orderId;

    /**
     * The context must be an Activity. The click handler casts it, so any other
     * context throws ClassCastException on the first tap.
     */
    public OrderCompleteAdapter(Context context, List<OrderCompleteDetailBean.OrderTimeBean> orderTimeList) {
        mContext = context;
        this.orderTimeList = orderTimeList;
    }

    @Override
    public int getCount() {
        return orderTimeList == null ? 0 : orderTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderTimeList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderCompleteHolder holder;
        // Views are looked up once per inflated row and then reused. Every view property set below
        // must be set on each bind, or a recycled row shows the previous entry's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_complete, parent, false);
            holder = new OrderCompleteHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderCompleteHolder) convertView.getTag();
        }

        final OrderCompleteDetailBean.OrderTimeBean timeBean = orderTimeList.get(position);

        String btnDefaultText = DensityUtils.valueOrEmpty(timeBean.childrenLogContext);

        holder.titleView.setText(DensityUtils.valueOrEmpty(timeBean.info1));
        holder.descriptionView.setText(DensityUtils.valueOrEmpty(timeBean.info2));

        // The cast requires the button's background to be a GradientDrawable, and setColor changes
        // that drawable in place.
        GradientDrawable drawable = (GradientDrawable)holder.appealButton.getBackground();

        // Tint the appeal button with the right-hand color; invalid colors are ignored
        try{
            // Unlike parseColorOrDefault, this path accepts a colour with or without a leading
            // '#'. An empty or unparseable value leaves the tint unchanged, which on a recycled
            // row is the previous entry's colour.
            if (!TextUtils.isEmpty(timeBean.childrenLogRightColor)) {
                if(timeBean.childrenLogRightColor.startsWith("#")){
                    drawable.setColor(Color.parseColor(timeBean.childrenLogRightColor));
                }else {
                    drawable.setColor(Color.parseColor("#" + timeBean.childrenLogRightColor));
                }

            }
        }catch (Exception e){

        }




        // With no btnComplain, the button is hidden but keeps its space. Its listener is cleared
        // so that a recycled row cannot open an activity for an old entry.
        if (TextUtils.isEmpty(timeBean.btnComplain)) {
            holder.appealButton.setVisibility(View.INVISIBLE);
            holder.appealButton.setOnClickListener(null);
        } else {
            holder.appealButton.setText(btnDefaultText);
            holder.appealButton.setVisibility(View.VISIBLE);
            holder.appealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button text comes from childrenLogContext. When it equals this literal,
                    // ChangeAppealActivity opens with request code 18; otherwise
                    // ReportAbnormalActiviy opens with request code 17. The two targets use
                    // different extra keys for the same values: orderId versus orderID, and
                    // orderStatus versus step.
                    if("已申诉".equals(timeBean.childrenLogContext)){
                        Intent intent = new Intent(mContext, ChangeAppealActivity.class);
                        intent.putExtra("orderId", orderId);//订单id
                        intent.putExtra("childrenLogId", timeBean.childrenLogId);
                        intent.putExtra("orderStatus", timeBean.statusType);
                        intent.putExtra("content", timeBean.info1);
                        intent.putExtra("score",  timeBean.info3);
                        intent.putExtra("orderFlag", orderFlag);
                        intent.putExtra("appealPosition", position);
                        ((Activity) mContext).startActivityForResult(intent, 18);
                    }else {
                        Intent intent = new Intent(mContext, ReportAbnormalActiviy.class);
                        intent.putExtra("childrenLogId", timeBean.childrenLogId);
                        intent.putExtra("orderID", orderId);//订单号
                        intent.putExtra("step", timeBean.statusType);
                        intent.putExtra("orderFlag", orderFlag);//是否是异常订单的标志
                        intent.putExtra("isMistakeRecord", true);//是否是误操作工单
                        intent.putExtra("appealPosition", position);
                        ((Activity) mContext).startActivityForResult(intent, 17);
                    }

                }
            });
        }

        holder.detailView.setText(DensityUtils.valueOrEmpty(timeBean.info3));

        // Both colours pass through parseColorOrDefault, which adds '#' itself. For example,
        // "333333" gives dark gray, but "#333333" becomes "##333333" and falls back to
        // grayFontColor.
        int leftColor = parseColorOrDefault(timeBean.childrenLogLeftColor);
        int rightColor = parseColorOrDefault(timeBean.childrenLogRightColor);
        holder.titleView.setTextColor(leftColor);
        holder.detailView.setTextColor(rightColor);
        return convertView;
    }

    private int parseColorOrDefault(String color) {
        try {
            return Color.parseColor("#" + color);
        } catch (Exception e) {
            return ContextCompat.getColor(mContext, R.color.grayFontColor);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOrderFlag(String orderFlag) {
        this.orderFlag = orderFlag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    class OrderCompleteHolder {
        private TextView titleView;
        private TextView descriptionView;
        private TextView detailView;
        private TextView appealButton;

        OrderCompleteHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.txt_orderComplete_item_title);
            detailView = (TextView) view.findViewById(R.id.txt_orderComplete_item_detail);
            appealButton = (TextView) view.findViewById(R.id.btn_orderComplete_item_appeal);
            descriptionView = (TextView) view.findViewById(R.id.txt_orderComplete_item_description);
        }
    }

    /**
     * Returns the list object the adapter itself holds, so changes a host makes through it appear
     * after notifyDataSetChanged.
     */
    public List<OrderCompleteDetailBean.OrderTimeBean> getOrderTimeList() {
        return orderTimeList;
    }
}
