/*
 * Shows one row per order from a JSONArray held by the adapter, and reuses row views through a
 * holder stored in each view's tag. getView maps each order's dispatchStatus to a status label,
 * and an orderStatus of 1105 overrides that label as cancelled. It also wires the row button to
 * open OrderStepActivity with the order object, its id and a status code. setData replaces the
 * array and addData appends to it, and both refresh the list.
 */
package com.pt365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.OrderStepActivity;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.R;

/**
 * 已配延配取件适配器
 */
public class PartP112Already extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Order objects shown in the list. The field is null until setData runs, and getCount reports
     * that as zero rows.
     */
    private JSONArray data;

    public PartP112Already(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the array passed to setData, so setData must run first; on a fresh adapter data
     * is still null.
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder saved
        // in the tag returns the child views without another findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.part_adapter_p1_1_2_already, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final JSONObject obj = data.getJSONObject(position);
        // The forwarded marker shows when onforwardedDelivery is non-empty. INVISIBLE rather than
        // GONE keeps its space, so the row layout does not shift.
        if (StringUtil.isNotEmpty(obj.getString("onforwardedDelivery")))
            mHolder.zhipai.setVisibility(View.VISIBLE);
        else
            mHolder.zhipai.setVisibility(View.INVISIBLE);

        // The order date is the default time text; appointment orders with status 1102 or 1201
        // overwrite it below.
        mHolder.timeTv.setText(obj.getString("orderDate"));
        // Reset to visible on every bind, because a recycled row may have had the button hidden by
        // a status 1208 order.
        mHolder.btn.setVisibility(View.VISIBLE);
        // The default action passes dispatchStatus as orderStatus; a cancelled order replaces this
        // listener below.
        mHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderStepActivity.class);
                intent.putExtra("obj", obj);
                intent.putExtra("orderID", obj.getString("orderId"));
                intent.putExtra("orderStatus", obj.getString("dispatchStatus"));
                context.startActivity(intent);
            }
        });
        // Statuses 1102 and 1201 share one label unless orderFlag is 3805. For example,
        // orderAppointment "10:30" gives the time text "10:30前取件".
        if ("1102".equals(obj.getString("dispatchStatus")) || "1201".equals(obj.getString("dispatchStatus"))) {
            if ("3805".equals(obj.getString("orderFlag"))) {
                mHolder.statusTv.setText("预约订单");
                mHolder.timeTv.setText(String.format("%s前取件", obj.getString("orderAppointment")));
            } else {
                mHolder.statusTv.setText("致电寄件人");
            }
        } else if ("1203".equals(obj.getString("dispatchStatus"))) {
            mHolder.statusTv.setText("待取件");
        }else if ("1205".equals(obj.getString("dispatchStatus"))) {
            mHolder.statusTv.setText("致电收件人");
        }else if ("1206".equals(obj.getString("dispatchStatus"))) {
            mHolder.statusTv.setText("待送达");
        } else if ("1207".equals(obj.getString("dispatchStatus"))) {
            mHolder.statusTv.setText("待完成");
        }else if ("1207".equals(obj.getString("dispatchStatus"))) {
            mHolder.statusTv.setText("已送达");
        }else if ("1208".equals(obj.getString("dispatchStatus"))) {
            mHolder.statusTv.setText("已完成");
            // Completed orders (1208) have no next step, so the button is removed from the layout
            // entirely.
            mHolder.btn.setVisibility(View.GONE);
        }
        // This runs after the dispatchStatus chain, so a cancelled order's label wins over any
        // label set there. Its listener also replaces the one set above, adding from=8 and sending
        // orderStatus instead of dispatchStatus.
        if ("1105".equals(obj.getString("orderStatus"))) {
            mHolder.statusTv.setText("已取消");
            mHolder.cIv.setVisibility(View.VISIBLE);
            mHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderStepActivity.class);
                    intent.putExtra("from", 8);
                    intent.putExtra("obj", obj);
                    intent.putExtra("orderID", obj.getString("orderId"));
                    intent.putExtra("orderStatus", obj.getString("orderStatus"));
                    context.startActivity(intent);
                }
            });
        } else {
            // Cleared on each bind so that a recycled row from a cancelled order doesn't keep the
            // cancel icon.
            mHolder.cIv.setVisibility(View.INVISIBLE);
        }
        mHolder.sendTv.setText(obj.getString("senderAddress"));
        mHolder.receiveTv.setText(obj.getString("receiverAddress"));
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    private class ViewHolder {

        private final TextView sendTv;
        private final TextView receiveTv;
        private final TextView statusTv;
        private final TextView timeTv;
        private final ImageView zhipai;
        private final ImageView cIv;
        private final Button btn;

        ViewHolder(View convertView) {
            statusTv = (TextView) convertView.findViewById(R.id.status);
            timeTv = (TextView) convertView.findViewById(R.id.product_info);
            sendTv = (TextView) convertView.findViewById(R.id.send_address);
            receiveTv = (TextView) convertView.findViewById(R.id.receive_address);
            cIv = (ImageView) convertView.findViewById(R.id.imageView6);
            btn = (Button) convertView.findViewById(R.id.button4);
            zhipai = (ImageView) convertView.findViewById(R.id.imageView15);
        }

    }
}
